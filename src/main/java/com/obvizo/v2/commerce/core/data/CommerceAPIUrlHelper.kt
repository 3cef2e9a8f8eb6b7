/*
 * Builds the commerce API's base URL: true appends one slash to the fixed base, and false returns
 * the base unchanged.
 */
package com.obvizo.v2.commerce.core.data

object CommerceAPIUrlHelper {
    private const val COMMERCE_API_BASE_URL = "https://shop-backend.example"

    /**
     * @param withTrailingSlash true to end the URL with "/"
     * @return the commerce API's base URL
     */
    fun getCommerceApiBaseUrl(withTrailingSlash: Boolean): String =
        if (withTrailingSlash) "$COMMERCE_API_BASE_URL/" else COMMERCE_API_BASE_URL
}
