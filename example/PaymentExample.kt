/*
 * Runs each payment call once for one order against ShopBackendStub and prints one field of each
 * answer. Every call goes through printAnswer, which blocks until the listener fires, so the calls
 * run strictly in order. The PayPal execute step relies on this, since it needs the ids parsed
 * from the create step's redirect URL.
 */
package example

import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutPaymentMethod
import com.obvizo.v2.commerce.core.data.requests.interfaces.CommerceAPIManagerListener
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.payment.offlinepayment.core.data.OfflinePaymentAPIManager
import com.obvizo.v2.payment.paypal.core.data.PaypalPaymentAPIManager
import com.obvizo.v2.payment.sandbox.core.data.SandboxPaymentAPIManager
import com.obvizo.v2.payment.stripe.core.data.StripePaymentAPIManager
import stubs.ShopBackendStub
import java.util.concurrent.CompletableFuture

/**
 * Pays an order through each payment call against the stand-in.
 * @param args the webzine id, then the order id
 */
fun main(args: Array<String>) {
    // At least two arguments are needed; fewer throw an index error before anything starts.
    val (webzineId, orderId) = args
    Settings.setWebzineid(webzineId)
    GBAppUser.instance().userId = "example-user"
    ShopBackendStub.start()

    printAnswer("payOrderSandbox", { it.status }) { SandboxPaymentAPIManager.payOrderSandbox(orderId, it) }
    printAnswer("payOrderOfflinePayment", { it.status }) { OfflinePaymentAPIManager.payOrderOfflinePayment(orderId, it) }
    val created = printAnswer("payOrderPaypal", { it.redirectUrl }) { PaypalPaymentAPIManager.payOrderPaypal(orderId, "example-section", it) }
    // Splits the redirect URL's query into a map, e.g. "…?orderId=o&paymentId=P&PayerID=Q" gives
    // paymentId=P and PayerID=Q. If the create step failed, the string is empty and both ids come
    // out null.
    val ids = created?.redirectUrl.orEmpty().substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
    printAnswer("postPaypalExecutePayment", { it.status }) { PaypalPaymentAPIManager.postPaypalExecutePayment(orderId, ids["PayerID"], ids["paymentId"], it) }
    printAnswer("payOrderCreditCard3DSecure", { it.id }) {
        StripePaymentAPIManager.payOrderCreditCard3DSecure("example-section", orderId, CommerceCheckoutPaymentMethod("CB"), false, it)
    }
    // All calls share one order, and ShopBackendStub keeps only that order's latest status, so
    // this reports what the card payment stored.
    printAnswer("getPaymentStatus", { it.status }) { StripePaymentAPIManager.getPaymentStatus(orderId, it) }

    ShopBackendStub.stop()
}

/** Makes a call and prints what its listener got. */
private fun <T> printAnswer(call: String, shown: (T) -> String?, start: (CommerceAPIManagerListener<T>) -> Unit): T? {
    val answer = CompletableFuture<T?>()
    start(object : CommerceAPIManagerListener<T> {
        override fun onSuccess(result: T) { println("$call: ${shown(result)}"); answer.complete(result) }
        override fun onFailure(message: String?) { println("$call failed: $message"); answer.complete(null) }
    })
    // get() has no timeout, so a call whose listener never fires blocks main forever.
    return answer.get()
}
