package com.oblaren.inputmethod.theme;

/**
 * One theme of a list: its name, the title shown and its preview.
 */
public class ThemeData {
	/** An installed theme package. */
	public static final int TYPE_PACKAGE = 0;
	/** A theme folder in the application's own files. */
	public static final int TYPE_INTERNAL = 1;
	/** A theme folder in the shared storage (where downloads go). */
	public static final int TYPE_EXTERNAL = 2;

	public String name;
	public String title;
	/** The preview image's file name in the theme's folder. */
	public String previewPath;
	public int type;
}
