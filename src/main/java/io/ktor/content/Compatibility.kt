package io.ktor.content

/**
 * Keeps the old io.ktor.content names pointing at io.ktor.http.content types.
 */
public typealias ByteArrayContent = io.ktor.http.content.ByteArrayContent

public typealias TextContent = io.ktor.http.content.TextContent
