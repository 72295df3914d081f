/*
 * Request body that carries a whole-number top-up amount under the key amount.
 */
package hu.quatevel.app.data.model

data class TopupRequest(
    val amount: Int
)
