/*
 * Models the server's code/data/msg response envelope and holds the result codes and JSON key
 * names used when parsing replies.
 */
package com.brabevel.yesdk.base.netwaork

/**
 * 基础响应返回
 */

data class ApiResponse<T>(
    var code: Int = -1,
    var data: T? = null,
    var msg: String? = null,
) {

    companion object {
        /**
         * A reply's code must equal CODE_SUCCESS before its data is parsed; any other code is
         * reported with CODE_FAILED.
         */
        val CODE_SUCCESS: Int = 1 //成功
        val CODE_ERROR: Int = -1 //网络有异常
        val CODE_FAILED: Int = -2 //业务处理失败
        val codeError: Int get() = CODE_ERROR
        val codeFailed: Int get() = CODE_FAILED
        val KEY_CODE: String = "code"
        val KEY_MSG: String = "msg"
        val KEY_DATA: String = "data"
        val KEY_COOKIE: String = "cookie"
    }

    override fun toString(): String {
        return "YYBaseBean(code=$code, data=$data, msg=$msg)"
    }
}
