package com.oblaren.gbime.engine;

import java.io.File;

/**
 * Stand-in for the native input engine.
 */
public final class Decoder {

	/**
	 * userDictDir holds the user dictionaries.
	 */
	public Decoder(File userDictDir) {
	}
}
