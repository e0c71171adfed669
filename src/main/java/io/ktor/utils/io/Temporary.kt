package io.ktor.utils.io

/**
 * Platform actual is the kotlinx.coroutines class itself, so catching either is identical.
 */
public actual typealias CancellationException = kotlinx.coroutines.CancellationException
