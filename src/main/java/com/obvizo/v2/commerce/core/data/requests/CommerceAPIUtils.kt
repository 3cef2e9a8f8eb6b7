/*
 * Builds the payment return URL by appending "payment" to the slash-ended base URL, so it ends in
 * "/payment".
 */
package com.obvizo.v2.commerce.core.data.requests

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper

object CommerceAPIUtils {

    /**
     * @return the page that PayPal or Stripe sends the buyer back to, which the app watches for
     */
    fun getCommercePaymentBaseUrl(): String = CommerceAPIUrlHelper.getCommerceApiBaseUrl(true) + "payment"
}
