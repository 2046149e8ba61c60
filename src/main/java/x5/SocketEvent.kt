package x5

/** State changes of the chat socket, posted on EventBus. */
enum class SocketEvent { CONNECTED, DISCONNECTED, CONNECT_ERROR }
