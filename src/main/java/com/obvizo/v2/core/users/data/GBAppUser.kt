/*
 * Holds one process-wide user; instance() returns that same object, so every caller shares userId.
 */
package com.obvizo.v2.core.users.data

/**
 * The signed-in user of the app.
 */
object GBAppUser {
    /**
     * Null until the app sets it after sign-in.
     */
    var userId: String? = null

    fun instance(): GBAppUser = this
}
