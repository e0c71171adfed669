package com.appharbr.sdk.engine

/** An ad's state after verification; a later constant outranks an earlier one. */
enum class AdStateResult { UNKNOWN, VERIFIED, BLOCKED }
