package com.mbridge.msdk.videocommon.listener;

/**
 * Stand-in for the listener Mintegral's fullscreen player tells of its ad. Its onAdClose takes other
 * arguments from one SDK version to the next, so the layer finds it by reflection on the object.
 */
public interface InterVideoOutListener {
}
