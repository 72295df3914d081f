/*
 * Reply with a success flag, optional company details and message.
 */
package hu.quatevel.app.data.model

data class CompanyInfoResponse(
    val success: Boolean,
    val company: CompanyInfo?,
    val message: String? = null
)
