package com.fyber.inneractive.sdk.external;

/** Stand-in for Fyber's ad spot (the loaded ad of a placement): a class the Fyber banner searches for. */
public class InneractiveAdSpot {
}
