/*
 * Binds CommerceAPIRequestTask to GBPaymentResponse: the task sends the given JSON body to url and
 * builds the listener's answer with GBPaymentResponse's constructor, which reads status and
 * redirect_url.
 */
package com.obvizo.v2.payment.offlinepayment.core.data

import com.obvizo.v2.commerce.core.data.requests.CommerceAPIRequestTask
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse

import org.json.JSONObject

class PayOrderOfflinePaymentTask(postParams: JSONObject, listener: CommerceAPIManagerListener<GBPaymentResponse>, url: String, method: Int, tag: String) :
    CommerceAPIRequestTask<GBPaymentResponse>(postParams, listener, url, method, tag, ::GBPaymentResponse)
