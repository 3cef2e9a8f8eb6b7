/*
 * Tests each payment manager call end to end over HTTPS against ShopBackendStub, which is started
 * once with webzine id "123" before all tests. The answer helper turns the listener callback into
 * a Result that the test thread awaits. The tests share the in-memory order state, so each one
 * uses its own order ids.
 */
package com.obvizo.v2.payment

import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.payment.offlinepayment.core.data.OfflinePaymentAPIManager
import com.obvizo.v2.payment.paypal.core.data.PaypalPaymentAPIManager
import com.obvizo.v2.payment.sandbox.core.data.SandboxPaymentAPIManager
import com.obvizo.v2.payment.stripe.core.data.StripePaymentAPIManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import stubs.ShopBackendStub
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class PaymentAPIManagersTest {

    companion object {
        @JvmStatic
        @BeforeAll
        fun startShopBackend() {
            Settings.setWebzineid("123")
            ShopBackendStub.start()
        }
    }

    /** Makes a call and awaits what its listener got. */
    private fun <T> answer(call: (CommerceAPIManagerListener<T>) -> Unit): Result<T> {
        val answer = CompletableFuture<Result<T>>()
        call(object : CommerceAPIManagerListener<T> {
            override fun onSuccess(result: T) { answer.complete(Result.success(result)) }
            override fun onFailure(message: String?) { answer.complete(Result.failure(Exception(message))) }
        })
        // Waits at most ten seconds, so a listener that is never called fails the test with a
        // TimeoutException instead of hanging it.
        return answer.get(10, TimeUnit.SECONDS)
    }

    /**
     * Returns the failure's message; on a success the first !! throws and fails the test.
     */
    private fun failure(answer: Result<*>) = answer.exceptionOrNull()!!.message!!

    @Test
    fun sandboxPayPaysTheOrder() {
        assertEquals("paid", answer { SandboxPaymentAPIManager.payOrderSandbox("sandbox-1", it) }.getOrThrow().status)
    }

    @Test
    fun offlinePayLeavesTheOrderPending() {
        assertEquals("pending", answer { OfflinePaymentAPIManager.payOrderOfflinePayment("offline-1", it) }.getOrThrow().status)
    }

    @Test
    fun paypalCreatePaymentRedirectsToTheReturnUrl() {
        val created = answer { PaypalPaymentAPIManager.payOrderPaypal("paypal-1", "section-1", it) }.getOrThrow()
        assertEquals("created", created.status)
        // Expects the redirect to begin with the payment page URL carrying orderId and sectionId,
        // followed by the newly created paymentId.
        assertTrue(created.redirectUrl!!.startsWith("https://shop-backend.example/payment?orderId=paypal-1&sectionId=section-1&paymentId="))
    }

    @Test
    fun paypalExecutePaymentPaysOnlyTheCreatedPayment() {
        val redirectUrl = answer { PaypalPaymentAPIManager.payOrderPaypal("paypal-2", "section-1", it) }.getOrThrow().redirectUrl!!
        val ids = redirectUrl.substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        // A paymentId other than the one recorded at creation is rejected with HTTP 400, and the
        // right one afterwards still pays the order.
        val wrong = answer { PaypalPaymentAPIManager.postPaypalExecutePayment("paypal-2", ids["PayerID"], "PAYID-wrong", it) }
        assertTrue(failure(wrong).startsWith("HTTP 400"))
        val paid = answer { PaypalPaymentAPIManager.postPaypalExecutePayment("paypal-2", ids["PayerID"], ids["paymentId"], it) }
        assertEquals("paid", paid.getOrThrow().status)
    }

    @Test
    fun creditCard3DSecureAnswersTheIntentAndSendsTheBodyRules() {
        fun payByCard(orderId: String, method: CommerceCheckoutPaymentMethod, isOneClickPay: Boolean) =
            answer { StripePaymentAPIManager.payOrderCreditCard3DSecure("section-1", orderId, method, isOneClickPay, it) }.getOrThrow()
        // Reads the three keys from the last body received for the order; optString with a null
        // fallback gives null for a key that was not sent.
        fun sentRules(orderId: String) = listOf("payment_label", "user_id", "save_source").map { ShopBackendStub.lastBodies[orderId]!!.optString(it, null) }

        val intent = payByCard("card-1", CommerceCheckoutPaymentMethod("CB"), false)
        assertEquals("pi_card-1", intent.id)
        assertTrue(intent.clientSecret!!.startsWith("pi_card-1_secret_"))
        assertEquals(listOf("CB", null, null), sentRules("card-1"))

        // The user id is set only around the one-click call and cleared afterwards, so later tests
        // see no user. Here the label is expected to gain "_ONECLICK", and user_id and save_source
        // "1" are expected to be sent.
        GBAppUser.instance().userId = "user-1"
        payByCard("card-2", CommerceCheckoutPaymentMethod("CB", saveCreditCard = true), true)
        GBAppUser.instance().userId = null
        assertEquals(listOf("CB_ONECLICK", "user-1", "1"), sentRules("card-2"))

        // A blank label is expected to be left out, while a saved customerSource alone still sends
        // save_source "1".
        payByCard("card-3", CommerceCheckoutPaymentMethod(" ", customerSource = "card_saved"), false)
        assertEquals(listOf(null, null, "1"), sentRules("card-3"))
    }

    @Test
    fun paymentStatusAnswersTheOrderStatusOrFails() {
        // The sandbox payment records a status for status-1 first; "never-paid" has no status, so
        // the status call fails with HTTP 404.
        answer { SandboxPaymentAPIManager.payOrderSandbox("status-1", it) }
        assertEquals("paid", answer { StripePaymentAPIManager.getPaymentStatus("status-1", it) }.getOrThrow().status)
        assertTrue(failure(answer { StripePaymentAPIManager.getPaymentStatus("never-paid", it) }).startsWith("HTTP 404"))
    }
}
