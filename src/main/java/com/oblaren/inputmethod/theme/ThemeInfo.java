package com.oblaren.inputmethod.theme;

/**
 * An installed theme. themeKey and themeId are what "current_theme" holds when it is in use;
 * themePath and themeSource are its folder.
 */
public class ThemeInfo extends ThemeData {
	public boolean isDefault;
	public String themeKey;
	public String themeId;
	public String themeSource;
	public String themePath;
	public String author;
	/** Bytes. */
	public String size;
	public String updateTime;
	public String about;
	/** File names of the previews in the theme's folder. */
	public String[] previewImages;
}
