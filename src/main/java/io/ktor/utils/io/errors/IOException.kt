package io.ktor.utils.io.errors

/**
 * On this platform both names are the java.io classes themselves.
 */
public actual typealias EOFException = java.io.EOFException

public actual typealias IOException = java.io.IOException
