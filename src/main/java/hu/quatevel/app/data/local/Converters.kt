/*
 * Turns a Connector list into Gson JSON text and back, passing null through unchanged.
 */
package hu.quatevel.app.data.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hu.quatevel.app.data.model.Connector

/**
 * Type converters for Room database.
 */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromConnectorList(value: List<Connector>?): String? {
        return value?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun toConnectorList(value: String?): List<Connector>? {
        return value?.let {
            // The TypeToken keeps the element type, so Gson builds Connector objects.
            val type = object : TypeToken<List<Connector>>() {}.type
            gson.fromJson(it, type)
        }
    }
}
