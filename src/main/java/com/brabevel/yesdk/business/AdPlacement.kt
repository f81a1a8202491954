/*
 * Holds the settings for one ad request as an immutable data class whose constructor defaults
 * serve as the baseline values. The nested Builder seeds a private mutable field for each property
 * from a default-constructed AdPlacement. Fluent setters overwrite those fields and return the
 * same Builder so calls can be chained. build() then copies the default instance with every
 * current field value. Settings never touched keep the constructor defaults, and the Builder can
 * keep being changed and built again.
 */
package com.brabevel.yesdk.business

import com.brabevel.yesdk.ad.YOUEAdConstants

/**
 * Values are stored exactly as given: nothing in this file checks ranges, that adID is filled in,
 * or that minVideoDuration stays at or below maxVideoDuration. Two placements with identical
 * values compare equal because this is a data class.
 */
data class AdPlacement(
    val adID: String = "",//广告id（必填）
    val userID: String = "",//用户id，服务端获取广告时的验证以及激励视频奖励发放的唯一标识
    val customData: String = "",//自定义数据，自定义，服务端获取广告时验证使用   可选
    val orientation: Int = 1,  //请求广告的irt方向
    val width: Float = 500f,//渲染的宽
    val height: Float = 500f,//渲染的高
    val scenes: YOUEAdConstants.RitScenes = YOUEAdConstants.RitScenes.CUSTOMIZE_SCENES,//场景类型 (badcase信息收集用到场景值)
    val msg: String = "Custom",//自定义场景信息，badcase信息收集
    val minVideoDuration: Int = 5,//最小视频时长   可选
    val maxVideoDuration: Int = 61,//最大视频时长   可选
    val adCount: Int = 1,  //模板广告需要使用，表示请求广告数量
    val canPause: Boolean = true,//激励视频是否可插断
    val isCarousel: Boolean = false,//是否是轮播样
    val vertical: Boolean = true,//是否是纵向横版视频
    val adTimeOut: Int = 3500,//广告超时时长
    val setSplashClickType:Int = 1,//开屏广告点击区域
    val openShake: Boolean = false,  //支持插屏摇一摇
    val setInteractionType: Int = 3,  //设置点击类型
) {

    class Builder {

        /**
         * This default instance is only read, both to seed the fields below and as the base object
         * that build() copies.
         */
        private var placement = AdPlacement()

        /**
         * Each field starts from the matching default, so a setter that is never called leaves the
         * constructor value in place. For example, timeOut stays 3500 and mCount stays 1.
         */
        private var adId: String = placement.adID //广告id（必填）
        private var customUserId: String = placement.userID //用户id，服务端获取广告时的验证以及激励视频奖励发放的唯一标识
        private var customData: String = placement.customData  //自定义数据，自定义，服务端获取广告时验证使用   可选
        private var width = placement.width   //渲染的宽
        private var height = placement.height   //渲染的高
        private var orientation = placement.orientation  //请求广告的irt方向
        private var scenes = placement.scenes //场景类型 (badcase信息收集用到场景值)
        private var msg = placement.msg   //场景信息
        private var minVideoDuration: Int = placement.minVideoDuration //最小的视频时长
        private var maxVideoDuration: Int = placement.maxVideoDuration  //最大的视频时长
        /**
         * Some Builder names differ from the property they fill: mCount goes to adCount,
         * isVertical to vertical and timeOut to adTimeOut. Any rename must be kept in step with
         * build().
         */
        private var mCount: Int = placement.adCount  //请求广告的个数
        private var canPause: Boolean = placement.canPause  //激励视频是否可插断
        private var isCarousel: Boolean = placement.isCarousel  //是否是轮播样式
        private var isVertical: Boolean = placement.vertical  // 是否是纵向横版视频
        private var timeOut = placement.adTimeOut  //广告超时时长
        private var setSplashClickType: Int = placement.setSplashClickType //开屏广告点击区域
        private var openShake: Boolean = placement.openShake   //支持插屏摇一摇
        private var setInteractionType: Int = placement.setInteractionType //设置和广告的交互类型


        /**
         * 是否是轮播样式
         * @param carousel Boolean
         * @return Builder
         */
        fun isCarousel(carousel: Boolean): Builder {
            isCarousel = carousel
            return this
        }

        /**
         * 是否是纵向横版视频
         * @param vertical Boolean
         * @return Builder
         */
        fun isVertical(vertical: Boolean): Builder {
            isVertical = vertical
            return this
        }

        fun openShake(shake: Boolean): Builder {
            openShake = shake
            return this
        }

        fun setAdCount(adCount: Int): Builder {
            mCount = adCount
            return this
        }

        fun setAdId(adId: String): Builder {
            this.adId = adId
            return this
        }

        /**
         * 设置激励视频是否可插断
         * @param canPause Boolean
         * @return Builder
         */
        fun setCanInterruptVideoPlay(canPause: Boolean): Builder {
            this.canPause = canPause
            return this
        }

        /**
         * 自定义数据
         * @param customData String
         * @return Builder
         */
        fun setCustomData(customData: String): Builder {
            this.customData = customData
            return this
        }

        /**
         * 期望模板广告view的size
         * @param width Float
         * @param height Float
         * @return Builder
         */
        fun setExpressViewAcceptedSize(width: Float, height: Float): Builder {
            // Width and height are always set together. A caller who only wants to change one of
            // them must pass the other explicitly, or it is overwritten; each defaults to 500f.
            this.width = width
            this.height = height
            return this
        }

        /**
         * 交互类型
         * @param setInteractionType Int
         * @return Builder
         */
        fun setInteractionType(setInteractionType: Int): Builder {
            this.setInteractionType = setInteractionType
            return this
        }

        /**
         * 最大的视频时长
         * @param maxVideoDuration Int
         * @return Builder
         */
        fun setMaxVideoDuration(maxVideoDuration: Int): Builder {
            this.maxVideoDuration = maxVideoDuration
            return this
        }

        /**
         * 设置最小视频时长
         * @param minVideoDuration Int
         * @return Builder
         */
        fun setMinVideoDuration(minVideoDuration: Int): Builder {
            this.minVideoDuration = minVideoDuration
            return this
        }

        /**
         * 视频方向
         * @param orientation Int
         * @return Builder
         */
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * 设置场景
         * @param mScenes RitScenes
         * @param msg String
         * @return Builder
         */
        fun setScenes(mScenes: YOUEAdConstants.RitScenes, msg: String): Builder {
            // The scene and its message are replaced as a pair. Choosing any scene therefore also
            // drops the default msg "Custom" in favour of the text passed in.
            scenes = mScenes
            this.msg = msg
            return this
        }

        /**
         * 开屏广告点击区域
         * @param setSplashClickType Int
         * @return Builder
         */
        fun setSplashClickType(setSplashClickType: Int): Builder {
            this.setSplashClickType = setSplashClickType
            return this
        }

        /**
         * 广告的超时时间
         * @param adTimeOut Int
         * @return Builder
         */
        fun setTimeOut(adTimeOut: Int): Builder {
            this.timeOut = adTimeOut
            return this
        }

        fun setUserID(userID: String): Builder {
            customUserId = userID
            return this
        }

        /**
         * Every builder field is passed to copy, so the result reflects the builder's values at
         * this moment and not what placement happens to hold. Calling a setter after build()
         * changes only later results: an earlier placement built with timeOut 3500 keeps 3500 even
         * if setTimeOut(5000) follows.
         */
        fun build(): AdPlacement {
            return placement.copy(
                adID = adId,
                userID = customUserId,
                customData = customData,
                orientation = orientation,
                width = width,
                height = height,
                scenes = scenes,
                msg = msg,
                minVideoDuration = minVideoDuration,
                maxVideoDuration = maxVideoDuration,
                adCount = mCount,
                canPause = canPause,
                isCarousel = isCarousel,
                vertical = isVertical,
                adTimeOut = timeOut,
                setSplashClickType = setSplashClickType,
                openShake = openShake,
                setInteractionType = setInteractionType
            )
        }
    }

}
