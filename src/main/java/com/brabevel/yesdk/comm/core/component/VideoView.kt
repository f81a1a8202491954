/*
 * Shows an ad video by inflating yy_media_play into itself (a background image, a volume checkbox
 * and a SurfaceView) and driving a VideoPlayer it owns. loadVideo starts loading. When the player
 * is prepared, a scaled first frame becomes the background, the view is marked ready and
 * onPrepared is forwarded to the PositionListener. When the surface is created, the player is
 * attached to it and the surface is resized to fit the view. Window and view visibility changes
 * pause or resume playback, onAdShown is reported once, and detaching releases the player and
 * recycles the background bitmap.
 */
package com.brabevel.yesdk.comm.core.component

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.BaseAdView
import com.brabevel.yesdk.utils.scaleBitmap

class VideoView(context: Context, private val mMediaViewEvent: BaseListener.PositionListener) :
    BaseAdView(context) {

    private lateinit var backgroundImage: ImageView
    private lateinit var surfaceView: SurfaceView
    private lateinit var volumeCheckBox: CheckBox
    private var player: VideoPlayer? = null
    /**
     * Set when the player is prepared and cleared on any error. It is returned by isReady and
     * gates completion forwarding.
     */
    private var playerReady = false;
    private var videoStarted = false;
    private var showReported = false;

    /**
     * initViews must run first because setupSurface uses the lateinit surfaceView.
     */
    init {
        initViews(context);
        setupSurface();
        createPlayer();
    }

    private fun createSurfaceCallback(): SurfaceHolder.Callback {
        return object : SurfaceHolder.Callback {
            /**
             * Runs when the surface exists. It attaches the player's display and sizes surfaceView
             * from this view's current width and height.
             */
            override fun surfaceCreated(holder: SurfaceHolder) {
                this@VideoView.videoStarted = true
                this@VideoView.player?.setDisplay(holder)
                fitVideoLayout();
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        }
    }

    private fun createClickListener(): OnClickListener {
        // Reports the values from getTouchPos() and getSize() at click time.
        return OnClickListener { mMediaViewEvent.onAdClicked(getTouchPos(), getSize()) }
    }

    private fun fitVideoLayout() {
        player?.fitVideoToContainer(this, this.surfaceView);
    }

    /**
     * 点击事件绑定方法
     */
    fun setupClickListener() {
        // No click listener is set during construction, so clicks are reported only after this has
        // been called.
        trackTouch(this);
        setOnClickListener(createClickListener());
    }

    private fun createPlayer() {
        player = VideoPlayer(createMediaListener());
    }

    private fun setupSurface() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.holder.addCallback(createSurfaceCallback());
    }

    private fun pausePlayer() {
        player?.pause();
    }

    private fun resumePlayer() {
        player?.resume();
    }

    fun isReady(): Boolean {
        return playerReady;
    }

    /**
     * 释放播放器及背景图资源
     */
    fun releaseResources() {
        // Child views are removed first, then the player is released, then the background bitmap
        // is recycled.
        removeAllViews(); // 移除所有子视图
        player?.release();
        // The drawable is null when no frame was set, and the is-check then skips recycling.
        backgroundImage.drawable.also {
            if (it is BitmapDrawable) {
                val bitmap = it.bitmap;
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle();
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this the inner MediaPlayer is null, so later visibility changes have no effect on
        // playback.
        releaseResources();
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onAdShown is reported at most once, on the first layout where the view is visible and the
        // player is playing.
        if (!showReported && visibility == VISIBLE && player?.isPlaying() == true) {
            mMediaViewEvent.onAdShown(getShownPos(), getSize());
            showReported = true;
        }
    }

    override fun onInit() {
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // pause does nothing unless the player is playing. resume does nothing unless it is
        // prepared and not already playing.
        if (visibility == VISIBLE) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // View visibility is handled the same way as window visibility.
        if (visibility == VISIBLE) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    fun setVolume(open: Boolean) {
        player?.setVolumeEnabled(open)
        // Setting isChecked fires the checkbox listener, which calls setVolume again with the same
        // value. The second isChecked assignment changes nothing, so the recursion stops there.
        volumeCheckBox.isChecked = open
    }

    private fun createMediaListener(): BaseListener.VideoListener {
        return object : BaseListener.VideoListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                this@VideoView.playerReady = true
                // Runs after VideoPlayer has set prepared, so the frame is available. It is shrunk
                // with scaleBitmap(50) before being shown behind the surface.
                val bitmap = this@VideoView.player?.getFrameBitmap()
                if (bitmap != null) {
                    val scaledBitmap = bitmap.scaleBitmap(50);
                    this@VideoView.backgroundImage.setImageBitmap(scaledBitmap)
                }
                mMediaViewEvent.onPrepared(mp)
            }

            override fun onVideoComplete() {
                // onVideoComplete is forwarded only after the player has been prepared.
                if (this@VideoView.playerReady) {
                    mMediaViewEvent.onVideoComplete();
                }
            }

            override fun onError(errorCode: Int?, msg: String?) {
                // Cleared so that completion callbacks after an error are not forwarded.
                playerReady = false
                mMediaViewEvent.onError(errorCode, msg);
            }

        }
    }

    private fun createVolumeListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            setVolume(isChecked);
        }
    }

    private fun initViews(context: Context) {
        // Inflating with this view as root attaches the layout's children directly to it.
        val view = View.inflate(context, R.layout.yy_media_play, this)
        backgroundImage = view.findViewById(R.id.yy_iv_bg)
        volumeCheckBox = view.findViewById(R.id.yy_rb_volume)
        surfaceView = view.findViewById(R.id.yy_sv_media)
        // The view fills its parent in both directions.
        setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        volumeCheckBox.setOnCheckedChangeListener(createVolumeListener());
    }

    fun loadVideo(context: Context, sourceUrl: String) {
        player?.load(context, sourceUrl);
    }
}
