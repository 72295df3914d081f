package hu.quatevel.app.data.model

// ==================== Generic Response ====================

data class GenericResponse(
    val success: Boolean,
    val message: String?
)
