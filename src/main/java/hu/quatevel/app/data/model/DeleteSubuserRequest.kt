package hu.quatevel.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body a subuser törlésére
 */
data class DeleteSubuserRequest(
    @SerializedName("subuser_id")
    val subuserId: Int
)
