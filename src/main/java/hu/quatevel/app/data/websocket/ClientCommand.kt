package hu.quatevel.app.data.websocket

/**
 * Base class for client-to-server commands
 */
sealed class ClientCommand : RealtimeMessage() {
    /**
     * Every command subclass inherits this fixed value of 1.
     */
    override val v: Int = 1
    /**
     * This type tag is shared by every command and cannot vary per subclass.
     */
    override val type: String = "command"
}
