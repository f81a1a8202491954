/*
 * Plays one video full screen and broadcasts playback events, with a countdown label that becomes
 * a skip or close button. onCreate binds the views, then builds the VideoPlayer with its playback
 * and progress listeners, then registers the surface callback that attaches the display once the
 * surface exists, and last reads path, orientation, looping and skip time from the launch Intent.
 * The player callbacks and the progress ticks share the closeEnabled flag, which decides whether
 * tapping the label ends the page. The back key is swallowed, so the label and a playback error
 * are the only ways this code finishes the activity.
 */
package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.core.component.BroadcastHelper
import com.brabevel.yesdk.comm.core.component.VideoPlayer
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy.Companion.VideoEvent
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.scaleBitmap

/**
 * info:全屏视频播放页面
 */
class YYVideoFullActivity : AppCompatActivity() {

    private var fullVideoLayout: RelativeLayout? = null
    private var videoSurface: SurfaceView? = null
    private var skipView: TextView? = null
    private var volumeCheckBox: CheckBox? = null
    private var player: VideoPlayer? = null
    /**
     * Gate for the skip/close label: updateCountdown sets or clears it on each progress tick, and
     * completion or an error set it to true.
     */
    private var closeEnabled = false
    /**
     * Seconds the viewer must watch before closing is allowed; stays 3 unless the launch Intent's
     * skip_time extra overrides it.
     */
    private var skipSeconds = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_act_yyvideo_full)
        // Views must be bound first, because the surface callback and the player listeners
        // dereference them, fitVideoToContainer with !!.
        bindViews()
        initPlayer()
        initSurface()
        readIntentExtras()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only a prepared player; before preparation, onPrepared starts playback itself.
        if (player?.isPrepared() == true) player?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only here, after the activity is torn down.
        player?.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) return true // 禁用返回键
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (player?.isPrepared() == true) {
            player?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        player?.let {
            // The isPlaying check leaves alone a player that another callback has already started.
            if (it.isPrepared() && !it.isPlaying()) {
                it.resume()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 获得焦点时隐藏系统栏
        if (hasFocus) hideSystemUi()
    }

    private fun bindViews() {
        fullVideoLayout = findViewById(R.id.yy_fl_full_video)
        videoSurface = findViewById(R.id.yy_sv_video)
        skipView = findViewById(R.id.yy_tv_skip)
        volumeCheckBox = findViewById(R.id.yy_cb_volume)

        // 设置点击事件
        setClickListeners()
        volumeCheckBox?.setOnCheckedChangeListener(createVolumeListener())
    }

    private fun setClickListeners() {
        // A tap anywhere on the video container reports CLICK; a tap on the label goes through
        // onCloseClicked, which ignores taps until closeEnabled is true.
        fullVideoLayout?.setOnClickListener { onVideoClicked(it) }
        skipView?.setOnClickListener { onCloseClicked(it) }
    }

    private fun initPlayer() {
        player = VideoPlayer(createPlayerListener()).apply {
            // Sound starts on; the volume checkbox later toggles it through onVolumeChanged.
            setVolumeEnabled(true)
        }
        player?.setProgressListener(createProgressListener())
    }

    private fun initSurface() {
        videoSurface?.apply {
            setZOrderOnTop(false)
            holder.addCallback(createSurfaceCallback())
        }
    }

    private fun readIntentExtras() {
        if (intent.hasExtra(EXTRA_PATH)) {
            // A null string falls back to an empty path; with no path extra at all, none of these
            // four settings is applied and the defaults stay.
            player?.setDataSource(intent.getStringExtra(EXTRA_PATH) ?: "")
            // Portrait is used when the flag is absent.
            requestedOrientation = if (intent.getBooleanExtra(EXTRA_IS_VERTICAL, true))
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            player?.setLooping(intent.getBooleanExtra(EXTRA_IS_LOOPING, false))
            skipSeconds = intent.getIntExtra(EXTRA_SKIP_TIME, 3)
        }
    }

    private fun createPlayerListener(): BaseListener.VideoListener {
        return object : BaseListener.VideoListener {
            override fun onPrepared(mp: MediaPlayer) {
                // Playback starts as soon as the player reports it is prepared.
                player?.resume()
                player?.getFrameBitmap()?.apply {
                    // A frame from the player, passed through scaleBitmap(50), becomes the
                    // container background behind the surface.
                    val bmp = this.scaleBitmap(50)
                    this@YYVideoFullActivity.fullVideoLayout?.background =
                        BitmapDrawable(resources, bmp)
                }
                // 视频画面可见时发送展示回调
                if (this@YYVideoFullActivity.videoSurface?.visibility == View.VISIBLE) {
                    // SHOW is broadcast only if the surface is visible at the moment of
                    // preparation.
                    sendCallback(VideoEvent.SHOW)
                }
            }

            override fun onVideoComplete() {
                this@YYVideoFullActivity.skipView?.text =
                    this@YYVideoFullActivity.resources.getString(R.string.YY_str_close)
                // After completion the label shows the close text and a tap on it finishes the
                // page.
                this@YYVideoFullActivity.closeEnabled = true
                sendCallback(VideoEvent.COMPLETE)
            }

            override fun onError(errorCode: Int?, msg: String?) {
                this@YYVideoFullActivity.skipView?.text =
                    this@YYVideoFullActivity.resources.getString(R.string.YY_str_close)
                this@YYVideoFullActivity.closeEnabled = true
                val bundle: Bundle = Bundle()
                // A null error code is replaced by the code mapped from FCV_YY_VIDEO_ERROR, so the
                // bundle always carries errCode; errMsg may be null.
                bundle.putInt("errCode", errorCode ?: ErrorCodeMapper.toErrorCode(PlatformErrorCode.FCV_YY_VIDEO_ERROR))
                bundle.putString("errMsg", msg)
                sendErrorCallback(bundle)
                // The page closes right after the error broadcast, without waiting for a tap.
                finish()
            }
        }
    }

    private fun createProgressListener(): VideoPlayer.ProgressListener {
        return object : VideoPlayer.ProgressListener {
            override fun onProgress(progress: Int) {
                updateCountdown(progress)
            }
        }
    }

    private fun createSurfaceCallback(): SurfaceHolder.Callback {
        return object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                player?.setDisplay(holder)
                // Runs on every surface creation, so the display is reattached and refitted
                // whenever the surface is recreated.
                player?.fitVideoToContainer(fullVideoLayout!!, videoSurface!!)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { /* no-op */
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) { /* no-op */
            }
        }
    }

    private fun createVolumeListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onVolumeChanged(
                buttonView,
                isChecked
            )
        }
    }

    private fun onVideoClicked(view: View?) {
        sendCallback(VideoEvent.CLICK)
    }

    private fun onCloseClicked(view: View?) {
        // Taps are ignored until a progress tick, completion or error has enabled closing.
        if (!closeEnabled) return
        player?.let {
            if (it.isPrepared() && it.isPlaying()) {
                // SKIP is sent only while a prepared player is still playing short of its end;
                // CLOSE is sent in every case, so a skip broadcasts SKIP then CLOSE.
                if (it.getDuration() > it.getCurrentPosition()) { // 当前的点击事件并且不是视频播放完成，则表示跳过
                    sendCallback(VideoEvent.SKIP)
                }
            }
        }
        sendCallback(VideoEvent.CLOSE)
        finish()
    }

    private fun onVolumeChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        player?.setVolumeEnabled(isChecked)
    }

    /**
     * 计算播放时间-刷新视图
     */
    private fun updateCountdown(progress: Int) {
        val duration: Int = player?.getDurationSeconds() ?: 0
        val remaining: Int = duration - progress
        val threshold: Int = duration - skipSeconds
        // With duration 15 and skipSeconds 3 the threshold is 12: at progress 1 remaining is 14,
        // so closing stays blocked and the skip text shows 2; from progress 3 remaining is 12 or
        // less, so closing is allowed and the label shows the remaining seconds. A video no longer
        // than skipSeconds is closable from the first tick, and a null player counts as duration 0
        // and lands there too.
        if (remaining <= threshold || duration <= skipSeconds) {
            closeEnabled = true
            skipView?.text = String.format(resources.getString(R.string.yy_str_video_remaining_time), remaining)
        } else {
            closeEnabled = false
            skipView?.text = String.format(resources.getString(R.string.YY_str_video_skip), skipSeconds-progress)
        }
    }

    fun onEmptyEvent() {

    }

    /**
     * 隐藏系统状态栏和导航栏。
     * - 使用粘性沉浸式 + 全屏 + 隐藏导航栏标志位
     */
    private fun hideSystemUi() {
        val flags
                = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // Reapplied by onWindowFocusChanged every time the window regains focus.
        window.decorView.systemUiVisibility = flags
    }

    /**
     * 发送视频播放回调广播
     */
    private fun sendCallback(status: VideoEvent) {
        // The event's string value is sent under FULL_VIDEO_CALLBACK_EXTRA; the error path uses
        // the same action suffix with a different extra key.
        BroadcastHelper.sendBroadcastWithString(this, BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX, BroadcastHelper.FULL_VIDEO_CALLBACK_EXTRA, status.event)
    }

    /**
     * 发送视频播放错误回调广播
     */
    private fun sendErrorCallback(bundle: Bundle) {
        BroadcastHelper.sendBroadcastWithBundle(this, BroadcastHelper.FULL_VIDEO_ACTION_SUFFIX, BroadcastHelper.FULL_VIDEO_ERROR_EXTRA, bundle)
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_IS_VERTICAL = "is_vertical"
        const val EXTRA_SKIP_TIME = "skip_time"
        const val EXTRA_IS_LOOPING = "is_looping"

        /**
         * Packs the four arguments into the extras that readIntentExtras reads back in onCreate.
         */
        fun start(
            context: Context,
            path: String,
            isVertical: Boolean,
            skipTime: Int,
            isLooping: Boolean
        ) {
            val intent: Intent = Intent(
                context,
                YYVideoFullActivity::class.java
            )
            intent.putExtra(EXTRA_PATH, path)
            intent.putExtra(EXTRA_IS_VERTICAL, isVertical)
            intent.putExtra(EXTRA_SKIP_TIME, skipTime)
            intent.putExtra(EXTRA_IS_LOOPING, isLooping)
            context.startActivity(intent)
        }
    }


}
