/*
 * Lazily created shared pool of three threads. Once all three threads are busy, further tasks wait
 * in the pool's queue, so a slow write delays later writes, scans and removals.
 */
package com.brabevel.yesdk.base.disk

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class TaskExecutor {
    private var executor: Executor?=null

    private val poolSize = 3

    init {
        executor = Executors.newFixedThreadPool(poolSize)
    }

    fun execute(runnable: Runnable?) {
        if (executor != null) {
            executor!!.execute(runnable)
        }
    }

    companion object {
        private var instance: TaskExecutor? = null


        fun getInstance(): TaskExecutor {
            if (instance != null) {
                return instance!!
            }
            // The check is repeated under the lock so that concurrent first calls create only one
            // instance.
            synchronized(this) { if (instance == null) {
                instance = TaskExecutor()
            } }
            return instance!!
        }
    }
}
