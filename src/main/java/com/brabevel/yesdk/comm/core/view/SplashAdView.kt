/*
 * Shows a splash ad from an image, GIF or video path, with a skip countdown and optional click,
 * slide or shake interaction, and reports each stage to the load listener. Construction hides the
 * logo and skip label, builds the countdown and wires click handling from the placement.
 * showResource then picks a loader by media type; on success the loader sets loaded, calls
 * onLoaded, reveals logo and skip, and adds the action view and media view. The first visible
 * layout with content, or the video's shown callback, starts the countdown and reports exposure
 * once. Skip or countdown end reports onCancel, and detaching stops sensor, timer and player.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.core.component.VideoView
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.toErrCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.ShakeDetector
import java.io.File

/**
 * 开屏广告
 *
 * @property activity 上下文对象
 */
internal class SplashAdView(private val activity: Activity, private val placement: AdPlacement, private val eventListener: BaseListener.LoadListener): BaseAdView(activity) {
    private val logoView: TextView
    private var skipView: TextView
    private val container: FrameLayout

    private var actionView: View? = null
    private var gifView: YYGifView? = null
    private var videoView: VideoView? = null
    private var skipTimer: CountDownTimer? = null

    /**
     * Set by every loader on success and cleared on failure; gates click reporting and bitmap
     * recycling.
     */
    private var loaded = false
    /**
     * Guards exposure so the timer start and onAdShown happen at most once across onLayout and the
     * video callback.
     */
    private var shown = false

    /**
     * Shake clicks report the fixed position "yy" instead of the last touch position.
     */
    private val clickTypeSplash = 1
    private val clickTypeShake = 2
    /**
     * onTick overwrites this with the time left, so a timer built later by createSkipTimer resumes
     * from there: a tick at 3200 ms left makes the next timer count 3200 ms.
     */
    private var timeoutMillis = 5000L
    /**
     * Stays -1 until showResource succeeds its blank check; reportClick reports nothing for -1.
     */
    private var platform: Int = -1

    /**
     * Kept so onDetachedFromWindow can unregister the sensor; only the shake branch creates one.
     */
    private var shakeController: ShakeDetector? = null


    init {
        val contentView = View.inflate(activity, R.layout.yy_splash, this)
        logoView = contentView.findViewById<TextView>(R.id.yy_logo)
        container = contentView.findViewById<FrameLayout>(R.id.yy_fl_splash)
        skipView = contentView.findViewById<TextView>(R.id.yy_tv_skip)

        //初始化控件
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The timer built here is not started because shown is still false; exposure starts it
        // later.
        initSkipButton()
        // Placement fields are read only here, so later changes to the placement have no effect on
        // click handling.
        initClickType()
    }

    fun getView(): SplashAdView {
        return this
    }

    /** Callers reach getView() as the property view as well. */
    val view: SplashAdView @JvmName("view") get() = this

    val timer: CountDownTimer? get() {
        return skipTimer
    }

    /**
     * Stops the sensor, timer and player and reports onDetached. The bitmap is recycled only when
     * loaded, because only then was one set on gifView.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shakeController?.unregisterSensor()
        skipTimer?.cancel()
        videoView?.releaseResources()
        eventListener.onDetached()
        if (isLoaded()) recycleBitmap(gifView)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Early layout passes return here; once a loader has added the media view, the next layout
        // passes this check and reports exposure.
        if (shown) return
        if (this.visibility != View.VISIBLE) return
        if (container.childCount <= 0) return
        //开始计时
        skipTimer?.start()
        //曝光
        eventListener.onAdShown(getShownPos(), getSize())
        shown = true
    }

    override fun reset() {}

    //初始化跳过按钮
    private fun initSkipButton() {
        logoView.visibility = View.GONE
        skipView.visibility = View.GONE
        skipTimer = createSkipTimer()
        skipView.setOnClickListener {
            onSkipClick(it)
        }
    }

    private fun createGifView() {
        // Also serves static images; its render failures are reported as SP_RENDER_FAILED errors.
        gifView = YYGifView(activity).apply {
            renderListener = (object : YYGifView.RenderListener {
                override fun onRenderFailed(msg: String?) {
                    eventListener.onError(PlatformErrorCode.SP_RENDER_FAILED.toErrCode(), msg)
                }
            })
        }
    }

    private fun createMediaView() {
        videoView = VideoView(
            activity,
            object : BaseListener.PositionListener {
                override fun onAdShown(position: String?, size: String?) {
                    if (shown) return
                    // Unlike onLayout this does not check the container, since the video reports
                    // itself shown only after onPrepared added it.
                    if (this@SplashAdView.visibility != View.VISIBLE) return
                    //开始计时
                    skipTimer?.start()
                    //曝光
                    eventListener.onAdShown(getShownPos(), getSize())
                    shown = true
                }

                //视频播放开始监听
                override fun onVideoComplete() {}

                //加载视频素材出错监听
                override fun onError(errorCode: Int?, msg: String?) {
                    loaded = false
                    eventListener.onError(errorCode, msg)
                }

                //加载视频素材监听, 加载成功后方可显示广告布局
                override fun onPrepared(mp: MediaPlayer) {
                    // Set before onLoaded so clicks arriving from the listener's reaction are
                    // already accepted.
                    loaded = true

                    eventListener.onLoaded()

                    logoView.visibility = View.VISIBLE
                    skipView.visibility = View.VISIBLE
                    actionView?.let {
                        addView(it)
                    }
                    // The video joins the container only once prepared, so onLayout cannot report
                    // exposure earlier.
                    container.addView(videoView)
                }
            })
    }

    private fun createActionView() {
        // openShake wins over setInteractionType; any type other than 4 or 5 falls back to the
        // jump layout.
        actionView = if (placement.openShake || placement.setInteractionType == 4) {
            LayoutInflater.from(activity).inflate(R.layout.yy_btn_splash_shake, null)
        } else if (placement.setInteractionType == 5) {
            LayoutInflater.from(activity).inflate(R.layout.yy_btn_splash_slip, null)
        } else {
            // 跳转按钮 default action view
            LayoutInflater.from(activity).inflate(R.layout.yy_btn_splash_jump, null)
        }

        actionView?.let { view ->
            val jumpButton = view.findViewById<YYGifView>(R.id.yy_splash_jump)
            //处理自定义View
            jumpButton?.run {
                reset()
                if (placement.openShake || placement.setInteractionType == 4) { //摇一摇交互
                    //添加摇一摇监听监听
                    shakeController = createShakeDetector { reportClick(clickTypeShake) }
                } else if (placement.setInteractionType == 5) { //滑动交互
                    bindSlideAction(this) { reportClick(clickTypeSplash) }
                } else if (placement.setInteractionType == 3) { //点击交互
                    trackTouch(this)
                    //添加点击事件
                    setOnClickListener {
                        onSplashClick(it)
                    }
                }

                // Failures of the action button only reach the log, unlike media render failures.
                renderListener = LimitViewLogger()
            }
        }
    }

    private fun initClickType() {
        // Type 1 makes the whole view clickable and tracks touches for the click position; type 2
        // builds a separate action view; any other value leaves no click handling.
        when (placement.setSplashClickType) {
            1 -> {
                setOnClickListener {
                    onViewClick(it)
                }
                trackTouch(this)
            }
            2 -> {
                createActionView()
            }
        }
    }

    /**
     * 广告显示状态
     * @return true, 已经渲染成功; false, 无法展示
     */
    fun isLoaded(): Boolean {
        return loaded
    }

    fun createSkipTimer(): CountDownTimer {
        // Ticks once a second; reaching the end reports onCancel the same as tapping skip.
        return object : CountDownTimer(timeoutMillis, 1000) {
            override fun onFinish() {
                eventListener.onCancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, truncated: 4300 ms left displays 4.
                skipView.text = String.format(
                    activity.resources.getString(R.string.yy_str_skip),
                    millisUntilFinished / 1000
                )
                timeoutMillis = millisUntilFinished
            }
        }.apply {
            // When built after exposure, the new timer replaces skipTimer and starts at once.
            if (shown) { skipTimer = this; start() }
        }
    }

    //点击了跳过按钮, 判定为广告取消
    private fun onSkipClick(view: View) {
        // Cancelling first stops onFinish from sending a second onCancel.
        skipTimer?.cancel()
        eventListener.onCancel()
    }

    //自定义点击事件
    private fun onViewClick(view: View) {
        reportClick(clickTypeSplash)
    }

    //点击事件
    private fun onSplashClick(view: View) {
        reportClick(clickTypeSplash)
    }

    private fun playMedia(mediaUrl: String) {
        videoView?.loadVideo(activity, mediaUrl)
        videoView?.setVolume(false)
    }

    private fun loadImage(imgUrl: String) {
        // placement.adTimeOut bounds the load; a success stretches the bitmap to fill with FIT_XY.
        AdServices.loadBitmap(imgUrl, placement.adTimeOut, object : ResultCallback<Bitmap>() {
            override fun success(bmp: Bitmap?) {
                AdLog.debug("resource cached >> type bitmap")

                loaded = true
                eventListener.onLoaded()

                logoView.visibility = View.VISIBLE
                skipView.visibility = View.VISIBLE
                actionView?.let { addView(it) }
                gifView?.run {
                    setImageBitmap(bmp)
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                container.addView(gifView)
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                loaded = false
                eventListener.onError(errCode, errMsg)
            }
        })
    }

    fun showResource(filePath: String?, platform: Int) {
        // Null or blank paths report SP_RESOURCE_ERROR and leave platform unchanged.
        if (filePath.isNullOrBlank()) {
            AdLog.error("cannot get resource path")
            eventListener.onError(PlatformErrorCode.SP_RESOURCE_ERROR.toErrCode(), "get resource path error")
            return
        }

        this.platform = platform
        loadResource(filePath)
    }

    private fun loadGif(imgUrl: String) {
        // A null file means failure, and its code and description go straight to onError; a GIF is
        // cropped to fill rather than stretched.
        AdServices.loadFile(activity, imgUrl, placement.adTimeOut, object : Function3<File?, Int?, String?, Unit> {
            override fun invoke(file: File?, code: Int?, desc: String?) {
                if (file == null) {
                    loaded = false
                    eventListener.onError(code, desc)
                    return
                }
                AdLog.debug("resource cached >> type gif ${file.name}")

                loaded = true
                eventListener.onLoaded()

                logoView.visibility = View.VISIBLE
                skipView.visibility = View.VISIBLE
                actionView?.let { addView(it) }
                gifView?.run {
                    setGifFile(file)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                container.addView(gifView)
            }
        })
    }

    private fun reportClick(type: Int) {
        // Clicks before any successful load are dropped with only a warning.
        if (!isLoaded()) {
            AdLog.warn("Ad is not valid")
            return
        }

        // For platforms 6 and 10 to 12, a shake reports position "yy" and other clicks the last
        // tracked touch; any other platform reports nothing.
        when (platform) {
            6 -> {
                if (type == clickTypeShake) {
                    eventListener.onAdClicked("yy", getSize())
                } else {
                    eventListener.onAdClicked(getTouchPos(), getSize())
                }
            }

            10,
            11,
            12 -> {
                if (type == clickTypeShake) {
                    eventListener.onAdClicked("yy", getSize())
                } else {
                    eventListener.onAdClicked(getTouchPos(), getSize())
                }
            }

            else -> {}
        }
    }

    private fun recycleBitmap(iv: ImageView?) {
        iv ?: return
        val bmpDrawable = iv.drawable ?: return
        // Only an unrecycled BitmapDrawable is recycled; other drawable types are left alone.
        if (bmpDrawable is BitmapDrawable) {
            val bmp = bmpDrawable.bitmap
            if (bmp != null && !bmp.isRecycled)
                bmp.recycle()
        }
    }

    private fun loadResource(resUrl: String) {
        // An unknown type reports SP_RENDER_FAILED without creating a view, so loaded stays false.
        when (AdCategory.resolveMediaType(resUrl)) {
            AdCategory.MediaType.GIF -> {
                createGifView()
                loadGif(resUrl)
            }

            AdCategory.MediaType.IMG -> {
                createGifView()
                loadImage(resUrl)
            }

            AdCategory.MediaType.MEDIA -> {
                createMediaView()
                playMedia(resUrl)
            }

            else -> {
                eventListener.onError(PlatformErrorCode.SP_RENDER_FAILED.toErrCode(), "unknown resource type")
            }
        }
    }
}
