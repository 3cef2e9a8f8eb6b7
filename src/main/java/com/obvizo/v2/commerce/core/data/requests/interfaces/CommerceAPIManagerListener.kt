/*
 * Receives the outcome of one commerce request; CommerceAPIRequestTask calls exactly one of the
 * two methods on each run.
 */
package com.obvizo.v2.commerce.core.data.requests.interfaces

/**
 * Handed to the commerce API managers, invoked from a worker thread when the service responds.
 */
interface CommerceAPIManagerListener<T> {

    fun onSuccess(result: T)

    /**
     * @param message what failed, with the HTTP status and the server's text
     */
    fun onFailure(message: String?)
}
