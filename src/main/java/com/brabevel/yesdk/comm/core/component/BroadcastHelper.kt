/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager, prefixing every action
 * with AppInfoUtils.getAppPrefix(context) on both the register and the send side, so callers
 * always pass the bare action. A caller wraps a BroadcastListener with createListenerReceiver,
 * registers it for an action, sends with one of the send methods, and finally unregisters by the
 * same action. The singleton keeps one shared map from bare action to receiver, which allows at
 * most one registered receiver per action until unregisterReceiver removes it.
 */
package com.brabevel.yesdk.comm.core.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brabevel.yesdk.base.utils.AppInfoUtils
import com.brabevel.yesdk.utils.AdLog

object BroadcastHelper {
    /**
     * 全屏广告Action
     */
    const val FULL_VIDEO_ACTION_SUFFIX = ".yy.receiver.full_video";

    /**
     * 全屏广告回调的extra键
     */
    const val FULL_VIDEO_CALLBACK_EXTRA = "yy_full_video_callback";

    /**
     * 全屏广告错误回调的extra键
     */
    const val FULL_VIDEO_ERROR_EXTRA = "yy_full_video_error_callback";

    /**
     * Keyed by the bare action, not the prefixed one; entries hold strong references to receivers
     * until unregisterReceiver removes them.
     */
    private val receivers = HashMap<String, BroadcastReceiver?>()

    private fun getLocalBroadcastManager(context: Context): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(context)
    }

    /**
     * Builds the same prefixed single-action filter that registerReceiver creates inline.
     */
    fun createFilter(context: Context, action: String): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppInfoUtils.getAppPrefix(context) + action)
        return intentFilter
    }

    fun unregisterReceiver(
        context: Context, action: String
    ) {
        // A blank action or one with no stored receiver only logs a warning, so a second
        // unregister for the same action is a no-op.
        if (action.isBlank() || receivers[action] == null) {
            AdLog.warn("Cannot unregisterReceiver, Cause receiver is Null or unregistered")
            return
        }
        getLocalBroadcastManager(context).unregisterReceiver(receivers[action]!!)
        // Removes the one entry for this action; keys are unique, so the loop stops at the first
        // match.
        val iterator = receivers.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().key == action) {
                iterator.remove()
                break
            }
        }
    }

    class ListenerReceiver(
        private val listener: BroadcastListener
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listener.onBroadcastReceived(context, intent)
        }
    }

    fun createListenerReceiver(listener: BroadcastListener): BroadcastReceiver {
        return ListenerReceiver(listener)
    }

    interface BroadcastListener {
        fun onBroadcastReceived(context: Context, intent: Intent)
    }

    fun registerReceiver(
        context: Context, action: String, receiver: BroadcastReceiver?
    ) {
        // A null receiver is logged and dropped without touching the map.
        if (receiver == null) {
            AdLog.error("Broadcast exception, receiver is Null, cannot provide callback")
            return
        }
        // The first receiver for an action wins: registering receiver A and then B for "x" leaves
        // only A registered, and the call for B only logs.
        if (receivers[action] == null) {
            val intentFilter = IntentFilter(AppInfoUtils.getAppPrefix(context) + action)
            getLocalBroadcastManager(context).registerReceiver(
                receiver, intentFilter
            )
            receivers[action] = receiver;
        } else {
            AdLog.info("BroadcastReceiver is already registered");
        }
    }

    fun sendBroadcast(context: Context, action: String) {
        val intent = Intent()
        intent.action = AppInfoUtils.getAppPrefix(context) + action
        // LocalBroadcastManager queues delivery to receivers whose filter matches the prefixed
        // action, and they run later on the main thread.
        getLocalBroadcastManager(context).sendBroadcast(intent)
    }

    fun sendBroadcastWithExtras(
        context: Context, action: String, bundle: Bundle
    ) {
        val intent = Intent()
        intent.action = AppInfoUtils.getAppPrefix(context) + action
        // Copies every key of the bundle directly onto the intent. sendBroadcastWithBundle instead
        // nests the whole bundle under one key.
        intent.putExtras(bundle)
        getLocalBroadcastManager(context).sendBroadcast(intent)
    }

    fun sendBroadcastWithBundle(
        context: Context, action: String, bundleName: String?, bundle: Bundle?
    ) {
        val intent = Intent()
        intent.action = AppInfoUtils.getAppPrefix(context) + action
        // The receiver must read the bundle back with the same bundleName.
        intent.putExtra(bundleName, bundle)
        getLocalBroadcastManager(context).sendBroadcast(intent)
    }

    fun sendBroadcastWithString(
        context: Context, action: String, key: String, value: String
    ) {
        val intent = Intent()
        intent.action = AppInfoUtils.getAppPrefix(context) + action
        intent.putExtra(key, value)
        getLocalBroadcastManager(context).sendBroadcast(intent)
    }

    fun sendBroadcastWithInt(
        context: Context, action: String, key: String, value: Int
    ) {
        val intent = Intent()
        intent.action = AppInfoUtils.getAppPrefix(context) + action
        intent.putExtra(key, value)
        getLocalBroadcastManager(context).sendBroadcast(intent)
    }
}
