/*
 * Gson request body for adding a subuser; rfidTag is sent as rfid_tag.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class AddSubuserRequest(
    val username: String,
    val email: String,
    @SerializedName("rfid_tag") val rfidTag: String
)
