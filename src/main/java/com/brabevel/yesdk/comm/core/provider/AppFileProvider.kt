package com.brabevel.yesdk.comm.core.provider

import androidx.core.content.FileProvider

/**
 *
 * 通过FileProvider创建一个content类型的Uri
 *
 */
class AppFileProvider : FileProvider()
