/*
 * Reads a payment intent's id and client_secret; an absent or null key gives null.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

class GBStripePaymentIntent(json: JSONObject) {
    val id: String? = json.optString("id", null)
    val clientSecret: String? = json.optString("client_secret", null)
}
