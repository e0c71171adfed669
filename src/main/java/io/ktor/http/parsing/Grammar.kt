package io.ktor.http.parsing

/**
 * Common base type of all grammar nodes.
 */
internal sealed class Grammar
