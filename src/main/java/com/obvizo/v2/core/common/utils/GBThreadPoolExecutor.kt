/*
 * Holds one shared pool of four daemon threads; tasks beyond four wait in the pool's unbounded
 * queue until a thread is free.
 */
package com.obvizo.v2.core.common.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the API requests off the caller's thread. Its daemon threads let the JVM end with main.
 */
object GBThreadPoolExecutor {
    private val INSTANCE = Executors.newFixedThreadPool(4) { task -> Thread(task).apply { isDaemon = true } }

    fun instance(): ExecutorService = INSTANCE
}
