/*
 * Reads a payment answer's JSON; a status or redirect_url key that is absent or JSON null leaves
 * that field null.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

class GBPaymentResponse(json: JSONObject) {
    val status: String? = json.optString("status", null)
    /**
     * Where PayPal's createPayment sends the buyer to approve.
     */
    val redirectUrl: String? = json.optString("redirect_url", null)
}
