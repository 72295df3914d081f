/*
 * Body pairing subuser_id with rfid_tag, both required non-null values.
 */
package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

data class UpdateSubuserRfidRequest(
    @SerializedName("subuser_id")
    val subuserId: Int,
    @SerializedName("rfid_tag")
    val rfidTag: String
)
