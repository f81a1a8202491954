package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.os.Bundle

/**
 * Sets the layout, then the status bar, then the views, then the data; a null layout id sets no
 * content view.
 */
abstract class BaseActivity : Activity() {
    abstract fun getLayoutId(): Int?

    open fun initStatusBar() {}

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getLayoutId()?.let { setContentView(it) }
        initStatusBar()
        initView(savedInstanceState)
        initData()
    }
}
