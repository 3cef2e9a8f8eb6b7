package com.obvizo.v2.payment.sandbox.core.data

import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/**
 * API manager dedicated to the Commerce endpoints for "sandbox payment".
 */
object SandboxPaymentAPIManager {

    private var COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.3/front/payment/"
    /**
     * getPaymentSandboxURL fills the placeholders with the webzine id, then the order id.
     */
    private var COMMERCE_PAY_SANDBOX_ORDER = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/sandbox/pay/"

    /**
     * Pay an order in sandbox
     * @param orderId the order identifier for payment
     * @param listener Invoked when the service responds
     */
    fun payOrderSandbox(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        // The sandbox pay call sends an empty JSON body, so only the URL identifies the order.
        val postParams = JSONObject()
        val paymentSandboxURL = getPaymentSandboxURL(orderId)

        GBThreadPoolExecutor.instance().execute(PayOrderSandboxTask(postParams, listener, paymentSandboxURL, 1, paymentSandboxURL))
    }

    private fun getPaymentSandboxURL(orderId: String?): String {
        // A null orderId is formatted as "null" into the path.
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_PAY_SANDBOX_ORDER, Settings.getWebzineid(), orderId)
    }

}
