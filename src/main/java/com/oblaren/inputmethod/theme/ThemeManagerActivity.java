package com.oblaren.inputmethod.theme;

/**
 * 主题管理: the local theme list, whose title bar opens the online theme list.
 */
public class ThemeManagerActivity extends LocalThemeActivity {
}
