/*
 * A screen that shows a title and a block of text passed as intent extras, with a back button that
 * finishes it. start builds the intent carrying both extras. initView binds the views from the
 * layout given by getLayoutId and fills them from those extras. initStatusBar pads the top bar by
 * the status bar height so the header sits below it.
 */
package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.utils.StatusBarUtils

class YYInfoDisplayActivity : BaseActivity() {
    private lateinit var contentView: TextView
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView

    override fun getLayoutId(): Int? {
        return R.layout.yy_act_info_display
    }

    override fun initStatusBar() {
        StatusBarUtils.setStatusBar(this, true, true)
        val topView = findViewById<ViewGroup>(R.id.yy_top)
        // Without this top padding, the header would be drawn under the status bar.
        topView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        titleView = findViewById(R.id.yy_tv_tittle)
        contentView = findViewById(R.id.yy_tv_content)
        backButton = findViewById(R.id.yy_iv_back)
        backButton.setOnClickListener { finish() }
        // An extra put as null still counts for hasExtra, so the default text is used. Without the
        // extra, the layout's own text stays.
        if (intent.hasExtra(TITLE_KEY)) {
            titleView.text = intent.getStringExtra(TITLE_KEY) ?: "隐私政策"
        }
        if (intent.hasExtra(CONTENT_KEY)) {
            contentView.text = intent.getStringExtra(CONTENT_KEY) ?: "暂无内容"
        }

    }

    companion object Launcher {
        const val TITLE_KEY = "m_tittle"
        const val CONTENT_KEY = "m_content"

        /**
         * Both extras are always put, so a null title or content shows the default text rather
         * than the layout's.
         */
        fun start(context: Context, title: String?, content: String?) {
            context.startActivity(Intent(context, YYInfoDisplayActivity::class.java).apply {
                putExtra(TITLE_KEY, title)
                putExtra(CONTENT_KEY, content)
            })

        }
    }

}
