/*
 * Stand-in for the shop's commerce API, for the tests and the example: it serves the payment
 * endpoints on port 443 of this machine and keeps each order's status in memory.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object ShopBackendStub {
    private val ROUTE = Regex("/commerceapi/v1\\.3/front/payment/([^/]+)/order/([^/]+)/(.+)/")
    private val statuses = ConcurrentHashMap<String, String>()
    private val paypalPaymentIds = ConcurrentHashMap<String, String>()
    /** The last JSON body received for each order. */
    val lastBodies = ConcurrentHashMap<String, JSONObject>()
    private lateinit var server: HttpsServer

    /** Serves with the key of the trust store that the JVM's flags name. */
    fun start() {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(KeyStore.getInstance(File(System.getProperty("javax.net.ssl.trustStore")), password), password)
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
        server.createContext("/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val route = ROUTE.matchEntire(exchange.requestURI.path)
        val (status, answer) = if (exchange.requestMethod != "POST" || route == null) error(404, "no such endpoint")
        else try {
            val (webzine, order, action) = route.destructured
            val body = JSONObject(exchange.requestBody.bufferedReader().readText().ifBlank { "{}" })
            lastBodies[order] = body
            answer(webzine, order, action, body)
        } catch (_: JSONException) {
            error(400, "bad JSON")
        }
        val bytes = answer.toString().toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(webzine: String, order: String, action: String, body: JSONObject): Pair<Int, JSONObject> = when (action) {
        "sandbox/pay" -> setStatus(order, "paid")
        "offline/pay" -> setStatus(order, "pending")
        "paypal/createPayment" -> body.optString("return_url", null)?.let { returnUrl ->
            val paymentId = "PAYID-" + UUID.randomUUID()
            paypalPaymentIds[order] = paymentId
            setStatus(order, "created").also { it.second.put("redirect_url", "$returnUrl&paymentId=$paymentId&PayerID=PAYER-$order") }
        } ?: error(400, "return_url is missing")
        "paypal/executePayment" ->
            if (body.has("payer_id") && body.optString("payment_id") == paypalPaymentIds[order]) setStatus(order, "paid")
            else error(400, "wrong payer or payment")
        "sca/cb/pay" ->
            if (body.optString("id_webzine") != webzine || body.optString("order_id") != order) error(400, "wrong id_webzine or order_id")
            else {
                statuses[order] = "paid"
                200 to JSONObject().put("id", "pi_$order").put("client_secret", "pi_${order}_secret_${UUID.randomUUID()}").put("status", "succeeded")
            }
        "cb/getPaymentStatus" -> statuses[order]?.let { 200 to JSONObject().put("status", it) } ?: error(404, "order $order not found")
        else -> error(404, "no such endpoint")
    }

    private fun setStatus(order: String, status: String): Pair<Int, JSONObject> {
        statuses[order] = status
        return 200 to JSONObject().put("status", status)
    }

    private fun error(status: Int, message: String) = status to JSONObject().put("error", message)
}
