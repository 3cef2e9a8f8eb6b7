package com.obvizo.v2.payment.paypal.core.data

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/**
 * API manager dedicated to the Commerce endpoints handling "paypal" payment.
 */
object PaypalPaymentAPIManager {
    private val TAG = PaypalPaymentAPIManager::class.java.simpleName

    private var COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.3/front/payment/"
    
    /**
     * Evaluated once at object init, so reassigning COMMERCE_API_PAYMENT_ENDPOINT later does not
     * change it. The placeholders take the webzine id, then the order id.
     */
    private var COMMERCE_GET_PAYPAL_CREATEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/paypal/createPayment/"
    private var COMMERCE_GET_PAYPAL_EXECUTEPAYMENT = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/paypal/executePayment/"

    /**
     * Create a new payment for an order using PayPal.
     * @param orderId the order identifier
     * @param sectionId the section identifier
     * @param listener Invoked when the service responds
     */
    fun payOrderPaypal(orderId: String?, sectionId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val postParams = JSONObject()
        val paypalCreatePaymentURL = getPaypalCreatePaymentURL(orderId)

        try {
            // orderId and sectionId are appended as they are, with no encoding, and a null id
            // appears as the text "null".
            postParams.put("return_url", CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId)
        } catch (e: Exception) {
            // A failed put is only logged, and the request is still sent with whatever params were
            // set.
            GBLog.e(TAG, e.message, e)
        }

        GBThreadPoolExecutor.instance().execute(PayOrderPaypalTask(postParams, listener, paypalCreatePaymentURL, 1, paypalCreatePaymentURL))
    }

    /**
     * Post the paypal payer and payment ids to execute the payment
     * @param orderId the order identifier
     * @param payerId the unique payer identifier
     * @param paymentId the paypal payment identifier
     * @param listener Invoked when the service responds
     */
    fun postPaypalExecutePayment(orderId: String?, payerId: String?, paymentId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val paypalExecutePaymentURL = getPaypalExecutePaymentURL(orderId)
        val postParams = JSONObject()

        try {
            // With org.json, putting a null value removes the key, so a null payerId or paymentId
            // is left out of the body.
            postParams.put("payer_id", payerId)
            postParams.put("payment_id", paymentId)
        } catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }

        GBThreadPoolExecutor.instance().execute(PostPaypalExecutePaymentTask(postParams, listener, paypalExecutePaymentURL, 1, paypalExecutePaymentURL))
    }

    private fun getPaypalCreatePaymentURL(orderId: String?): String {
        // The base URL plus the formatted path. For example, webzine 123 and order 456 give the
        // base followed by "/commerceapi/v1.3/front/payment/123/order/456/paypal/createPayment/".
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_GET_PAYPAL_CREATEPAYMENT, Settings.getWebzineid(), orderId)
    }

    private fun getPaypalExecutePaymentURL(orderId: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_GET_PAYPAL_EXECUTEPAYMENT, Settings.getWebzineid(), orderId)
    }

}
