package io.ktor.events

/**
 * Platform actual with no members, left open so subclasses can be declared.
 */
public actual open class EventDefinition<T>
