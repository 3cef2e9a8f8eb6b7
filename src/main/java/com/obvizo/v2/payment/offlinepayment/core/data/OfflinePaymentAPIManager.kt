/*
 * Starts an offline payment for an order: it fills the pay URL with the webzine id and order id,
 * then runs a task on the shared thread pool with an empty JSON body and the listener, so the call
 * returns before any response.
 */
package com.obvizo.v2.payment.offlinepayment.core.data

import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/**
 * API manager dedicated to the Commerce endpoints for "offline payment".
 */
object OfflinePaymentAPIManager {

    private var COMMERCE_API_PAYMENT_ENDPOINT = "https://shop-backend.example/commerceapi/v1.3/front/payment/"
    /**
     * The two %s are filled in order, webzine id then order id, so 12 and A7 give
     * .../payment/12/order/A7/offline/pay/.
     */
    private var COMMERCE_GET_OFFLINEPAYMENT_EXECUTEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/offline/pay/"

    fun payOrderOfflinePayment(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val offlinePaymentURL = getOfflinePaymentURL(orderId)
        // The body stays empty because the order is identified only by the URL.
        val postParams = JSONObject()
        GBThreadPoolExecutor.instance().execute(PayOrderOfflinePaymentTask(postParams, listener, offlinePaymentURL, 1, offlinePaymentURL))
    }

    private fun getOfflinePaymentURL(orderId: String?): String {
        // A null orderId is written into the path as the text "null".
        return String.format(COMMERCE_GET_OFFLINEPAYMENT_EXECUTEPAYMENT, Settings.getWebzineid(), orderId)
    }

}
