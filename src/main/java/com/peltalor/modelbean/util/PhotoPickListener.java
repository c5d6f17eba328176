package com.peltalor.modelbean.util;

/**
 * The map's host: asked for a location fix when the user taps the locate button.
 */
public interface PhotoPickListener {

    void locate();
}
