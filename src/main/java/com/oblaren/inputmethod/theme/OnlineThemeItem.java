package com.oblaren.inputmethod.theme;

/**
 * A theme of the server's list. state: 0 not downloaded, 1 downloaded, 2 waiting for its
 * download, 4 unzipping.
 */
public class OnlineThemeItem extends ThemeData {
	public String themeName;
	public String displayName;
	/** The folder in the theme root it unzips to. */
	public String dirName;
	/** The URL of its zip, also the key of its download task. */
	public String downloadKey;
	public String[] previewUrls;
	public int state;
	public String author;
	public String size;
	public String updateTime;
	public String about;
	public int minVersionCode;
}
