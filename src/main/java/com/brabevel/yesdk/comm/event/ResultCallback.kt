/*
 * Generic callback delivering either a typed result or an error code with its exception.
 */
package com.brabevel.yesdk.comm.event

interface ResultCallback<T> {

    fun onSuccess(result: T)

    fun onError(errorCode: Int, e: Exception)


}
