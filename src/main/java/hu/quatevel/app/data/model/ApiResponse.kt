package hu.quatevel.app.data.model

/**
 * The error body the repositories parse is the plain success/message pair.
 */
typealias ApiResponse = GenericResponse
