/*
 * Checks strings: null, empty and whitespace-only strings count as invalid.
 */
package com.obvizo.v2.core.common.utils

object Utils {

    /**
     * @return true when the string is not null and not blank
     */
    fun isStringValid(value: String?): Boolean = !value.isNullOrBlank()
}
