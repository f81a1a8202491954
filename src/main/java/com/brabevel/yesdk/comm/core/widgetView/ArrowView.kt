/*
 * Custom view holding an anti-aliased fill paint and a replaceable Config of arrow direction and
 * color. Each constructor builds the paint and takes its color from whatever config the view holds
 * at that moment. Config.Builder starts from default values, so any field left unset keeps its
 * default. setConfig swaps the config and returns the view so calls can be chained.
 */
package com.brabevel.yesdk.comm.core.widgetView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class ArrowView : View {
    private val hostContext:Context = context
    private lateinit var paint: Paint
    /**
     * Starts as a default Config, so it is already set when the constructor bodies call initPaint.
     */
    private var config:Config = Config()
    constructor(context: Context) : super(context) {
        initPaint()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }


    /**
     * Kotlin runs property initializers before secondary constructor bodies, so config is non-null
     * here and paint gets its color.
     */
    private fun initPaint(){
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.run {
            color = config.color
            style = Paint.Style.FILL
        }
    }
    data class Config(
        val arrowDirection:Int = DIRECTION_DEFAULT,
        val color:Int = Color.parseColor("#FFFFFFFF")
    ){
        companion object{
            const val DIRECTION_TOP = 10001
            const val DIRECTION_BOTTOM = 1002
            const val DIRECTION_DEFAULT = 1003
            const val DIRECTION_CENTER = 1004
        }

        /**
         * direction and color are seeded from a default Config, and build copies that Config with
         * the chosen values.
         */
        class Builder{
            private val config:Config = Config()
            private var direction = config.arrowDirection
            private var color = config.color


            fun setDirection(direction:Int):Builder{
                this.direction = direction
                return this
            }
            fun setColor(color:Int):Builder{
                this.color = color
                return this
            }
            fun build():Config{
                return config.copy(arrowDirection = direction,color = color)
            }

        }
    }
    /**
     * Only the config field changes here; initPaint is not called again, so paint keeps the color
     * it was created with.
     */
    fun setConfig(config:Config):ArrowView{
        this.config = config
        return this
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The canvas parameter is nullable in this override, so a null canvas returns before any
        // drawing.
        canvas ?: return
    }

    private fun drawHeader(canvas:Canvas){
        val bound = Rect(left,top,right,top + 60)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun reset(){

    }
}
