/*
 * PayOrderCreditCard3DSecureTask sends its JSON body and parses the answer into
 * GBStripePaymentIntent's id and client_secret. GetPaymentStatusTask passes a null body, so no
 * body or Content-Type is sent, and it parses GBPaymentResponse. Both inherit request and listener
 * handling from CommerceAPIRequestTask.
 */
package com.obvizo.v2.payment.stripe.core.data

import com.obvizo.v2.commerce.core.data.requests.CommerceAPIRequestTask
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent

import org.json.JSONObject

class PayOrderCreditCard3DSecureTask(postParams: JSONObject, listener: CommerceAPIManagerListener<GBStripePaymentIntent>, url: String, method: Int, tag: String) :
    CommerceAPIRequestTask<GBStripePaymentIntent>(postParams, listener, url, method, tag, ::GBStripePaymentIntent)

class GetPaymentStatusTask(listener: CommerceAPIManagerListener<GBPaymentResponse>, url: String, method: Int, tag: String) :
    CommerceAPIRequestTask<GBPaymentResponse>(null, listener, url, method, tag, ::GBPaymentResponse)
