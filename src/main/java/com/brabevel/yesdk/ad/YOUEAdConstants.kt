package com.brabevel.yesdk.ad

import com.bytedance.sdk.openadsdk.TTAdConstant

object YOUEAdConstants {
    /**
     * Scene of a reward video, handed on to CSJ when the video is shown.
     */
    enum class RitScenes(val mScenes: TTAdConstant.RitScenes) {
        CUSTOMIZE_SCENES(TTAdConstant.RitScenes.CUSTOMIZE_SCENES)
    }
}
