package com.oblaren.gbime.engine;

/**
 * Stand-in for the native input engine.
 */
public final class Decoder {
}
