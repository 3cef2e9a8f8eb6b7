/*
 * Keeps one process-wide webzine id, which stays null until setWebzineid is called.
 */
package com.obvizo.v2.data

/**
 * The app's settings, set at start.
 */
object Settings {
    private var webzineid: String? = null

    fun getWebzineid(): String? = webzineid

    fun setWebzineid(webzineid: String?) {
        this.webzineid = webzineid
    }
}
