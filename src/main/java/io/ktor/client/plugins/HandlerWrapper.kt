package io.ktor.client.plugins

/**
 * Base interface for all handler wrappers.
 *
 * As long as union types are not supported,
 * we can use sealed interfaces to define a common base type.
 */
internal sealed interface HandlerWrapper
