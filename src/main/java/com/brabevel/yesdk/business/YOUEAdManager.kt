/*
 * Holds the app-level SDK configuration as an immutable data class with defaults, built through
 * the same seed-then-copy pattern used by AdPlacement. Its Builder copies each default into a
 * mutable field, lets chained setters replace them, and produces a new instance in build().
 */
package com.brabevel.yesdk.business

/**
 * The default controller is an anonymous subclass of YOUECustomController that overrides nothing.
 * Each default-constructed instance creates its own such object.
 */
data class YOUEAdManager(
    val appId: String = "",//(必填，开发者创建应用后生成)
    val appName: String = "",//(必填，公司名称或者 App名称等)
    val channel: Int = 5, //广告的channel
    val isDeBug: Boolean = false,
    val isMultiProcess: Boolean = false,   //支持多进程
    val setCustomController: YOUECustomController = object : YOUECustomController() {}
) {

    class Builder{
        /**
         * This manager is only read, to supply the starting values below and the base object for
         * build().
         */
        private var manager = YOUEAdManager()

        private var appId: String = manager.appId //(必填，开发者创建应用后生成)
        private var appName = manager.appName   //(必填，公司名称或者 App名称等)
        private var mChannel = manager.channel  //渠道
        private var isDeBug = manager.isDeBug    //是否打印日志
        private var isMultiProcess = manager.isMultiProcess  //支持多进程
        /**
         * Unless setCustomController is called, the Builder hands on the no-override controller
         * created with its own default manager.
         */
        private var setCustomController = manager.setCustomController  //设备信息收集


        fun appId(key: String):Builder{
            this.appId = key
            return this
        }

        fun appName(name: String):Builder{
            this.appName = name
            return this
        }

        fun setChannel(channel:Int):Builder{
            this.mChannel = channel
            return this
        }

        fun deBug(boolean: Boolean):Builder{
            this.isDeBug = boolean
            return this
        }

        /**
         * 支持多进程
         * @param boolean Boolean
         * @return Builder
         */
        fun supportMultiProcess(boolean: Boolean):Builder{
            this.isMultiProcess = boolean
            return this
        }

        fun setCustomController(customController: YOUECustomController):Builder{
            this.setCustomController = customController
            return this
        }

        /**
         * All six fields are passed to copy, so an unset value such as channel keeps its default
         * of 5 in the result.
         */
        fun build(): YOUEAdManager {
            return manager.copy(
                appId = appId,
                appName = appName,
                channel = mChannel,
                isDeBug = isDeBug,
                isMultiProcess = isMultiProcess,
                setCustomController = setCustomController
            )
        }
    }
}
