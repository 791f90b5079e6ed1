package com.oblaren.inputmethod.layout;

/**
 * One keyboard layout: the default layout or a layout package (a folder holding keyboard.xml and
 * up to three preview images). The paths of a missing package folder or preview are null.
 */
public class LayoutInfo {
	public String layoutName;
	public String displayName;
	public String packagePath;
	public String preview1Path;
	public String preview2Path;
	public String preview3Path;
}
