package io.ktor.websocket

/**
 * No-argument factory that returns one WebSocketExtension of any config type.
 */
private typealias ExtensionInstaller = () -> WebSocketExtension<*>
