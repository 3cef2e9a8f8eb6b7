package com.obvizo.v2.payment.stripe.core.data

import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.commerce.core.data.CommerceAPIUrlHelper
import com.obvizo.v2.commerce.core.data.requests.CommerceAPIUtils
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.commerce.models.GBStripePaymentIntent
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/**
 * API manager dedicated to the Commerce endpoints handling "Stripe" payment.
 */
object StripePaymentAPIManager {
    private val TAG = StripePaymentAPIManager::class.java.simpleName

    private var COMMERCE_API_PAYMENT_ENDPOINT = "/commerceapi/v1.3/front/payment/"

    private var COMMERCE_PAY_CREDITCARD_ORDER = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/cb/pay/"
    private var COMMERCE_GET_PAYMENT_STATUS = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/cb/getPaymentStatus/"
    /**
     * Same layout as COMMERCE_PAY_CREDITCARD_ORDER, with an extra "sca" segment before "cb".
     */
    private var COMMERCE_PAY_CREDITCARD_ORDER_3D_SECURE = COMMERCE_API_PAYMENT_ENDPOINT + "%s/order/%s/sca/cb/pay/"

    /**
     * Creates a 3D secure credit card payment in Stripe
     * @param sectionId the section identifier
     * @param orderId the order identifier for payment
     * @param paymentMethod the payment method information
     * @param isOneClickPay one click pay is used or not
     * @param listener Invoked when the service responds
     */
    fun payOrderCreditCard3DSecure(sectionId: String?, orderId: String?, paymentMethod: CommerceCheckoutPaymentMethod, isOneClickPay: Boolean, listener: CommerceAPIManagerListener<GBStripePaymentIntent>) {
        val postParams = JSONObject()
        val paymentCreditCardURL3DSecure = getPaymentCreditCardURL3DSecure(orderId)
        val userId = GBAppUser.instance().userId

        try {
            postParams.put("id_webzine", Settings.getWebzineid())
            postParams.put("order_id", orderId)
            // One-click pay always sends "CB_ONECLICK" and ignores the method's own label.
            if (isOneClickPay)
                postParams.put("payment_label", "CB_ONECLICK")
            else {
                val paymentLabel = paymentMethod.paymentLabel
                // An invalid label is left out rather than sent, so the body may carry no
                // payment_label at all.
                if (Utils.isStringValid(paymentLabel))
                    postParams.put("payment_label", paymentLabel)
            }
            // user_id is only sent when the current app user has a valid id.
            if (Utils.isStringValid(userId))
                postParams.put("user_id", userId)
            // save_source is "1" when the card should be saved or a customerSource already exists.
            // Otherwise it is omitted.
            if (paymentMethod.saveCreditCard || paymentMethod.customerSource != null) {
                postParams.put("save_source", "1")
            }
        } catch (e: Exception) {
            // A failure is only logged. The return_url and the request below still go out with the
            // params set so far.
            GBLog.e(TAG, e.message, e)
        }

        // orderId and sectionId are concatenated without encoding, and a null becomes "null".
        postParams.put("return_url", CommerceAPIUtils.getCommercePaymentBaseUrl() + "?orderId=" + orderId + "&sectionId=" + sectionId)

        GBThreadPoolExecutor.instance().execute(PayOrderCreditCard3DSecureTask(postParams, listener, paymentCreditCardURL3DSecure, 1, paymentCreditCardURL3DSecure))
    }

    /**
     * Gets the status of the payment of an order.
     * @param orderId the order identifier for payment
     * @param listener Invoked when the service responds
     */
    fun getPaymentStatus(orderId: String?, listener: CommerceAPIManagerListener<GBPaymentResponse>) {
        val paymentStatusURL = getPaymentStatusURL(orderId)
        // The status query passes no post body.
        GBThreadPoolExecutor.instance().execute(GetPaymentStatusTask(listener, paymentStatusURL, 1, paymentStatusURL))
    }

    private fun getPaymentCreditCardURL3DSecure(orderId: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_PAY_CREDITCARD_ORDER_3D_SECURE, Settings.getWebzineid(), orderId)
    }

    private fun getPaymentStatusURL(orderId: String?): String {
        return CommerceAPIUrlHelper.getCommerceApiBaseUrl(false) + String.format(COMMERCE_GET_PAYMENT_STATUS, Settings.getWebzineid(), orderId)
    }

}
