package com.obvizo.v2.commerce.core.checkout.data

/**
 * The payment method chosen at checkout.
 * @param customerSource the id of a card already saved for the customer, null when none
 */
class CommerceCheckoutPaymentMethod(
    var paymentLabel: String? = null,
    var saveCreditCard: Boolean = false,
    var customerSource: String? = null
)
