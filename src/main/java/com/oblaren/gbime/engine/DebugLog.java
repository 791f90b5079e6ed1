package com.oblaren.gbime.engine;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.oblaren.inputmethod.handwrite.plugin.PluginAction;
import com.oblaren.inputmethod.handwrite.plugin.PluginBundle;
import com.oblaren.inputmethod.handwrite.plugin.PluginKeyboard;
import com.oblaren.inputmethod.handwrite.plugin.PluginLayout;
import com.oblaren.inputmethod.handwrite.plugin.PluginSkin;
import com.oblaren.inputmethod.xueu.plugin.PluginOption;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging, statistics events, and the application's resources looked up by name.
 */
public final class DebugLog {

	private DebugLog() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logEvent(Context context, String event) {
		Log.i("Event", event);
	}

	public static void logEvent(Context context, String event, String value) {
		Log.i("Event", event + ": " + value);
	}

	/**
	 * 1 for Latin letters only, 0 for Chinese characters only, -1 for anything else, e.g. "Tom"
	 * gives 1, "张三" 0 and "Tom张" -1.
	 */
	public static int detectTextType(String text) {
		boolean latin = true;
		boolean chinese = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			latin &= (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
			chinese &= Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
		}
		if (text.length() == 0) {
			return -1;
		}
		return latin ? 1 : chinese ? 0 : -1;
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/**
	 * The named string, or the name itself when there is none.
	 */
	public static String getStringByName(Context context, String name) {
		int id = getId(context, name, "string");
		return id != 0 ? context.getResources().getString(id) : name;
	}

	/**
	 * The named colour, or 0 (transparent) when there is none.
	 */
	public static int getColorByName(Context context, String name) {
		int id = getId(context, name, "color");
		return id != 0 ? context.getResources().getColor(id, null) : 0;
	}

	public static float getDimensionByName(Context context, String name, float defValue) {
		int id = getId(context, name, "dimen");
		return id != 0 ? context.getResources().getDimension(id) : defValue;
	}

	/**
	 * The named drawable, or null when there is none.
	 */
	public static Drawable getDrawableByName(Context context, String name) {
		int id = getId(context, name, "drawable");
		return id != 0 ? context.getResources().getDrawable(id, null) : null;
	}

	/**
	 * The bundles of the plugin description in an XML resource, or null when it can't be read.
	 */
	public static List<PluginBundle> parseResource(Context context, int resId) {
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			return parsePlugin(parser);
		} finally {
			parser.close();
		}
	}

	/**
	 * The bundles of the plugin description in a file (UTF-8), or null when it can't be read. The
	 * stream is closed.
	 */
	public static List<PluginBundle> parseStream(Context context, FileInputStream stream) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "UTF-8");
			return parsePlugin(parser);
		} catch (XmlPullParserException e) {
			log("DebugLog", "parseStream: " + e);
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * <plugin><bundle name><skin|keyboard name file/><layout name displayName file/>
	 * <action type keyValue event><option class item value/></action></bundle></plugin>
	 */
	private static List<PluginBundle> parsePlugin(XmlPullParser parser) {
		List<PluginBundle> bundles = new ArrayList<PluginBundle>();
		PluginBundle bundle = null;
		PluginAction action = null;
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("bundle".equals(tag)) {
					bundle = new PluginBundle();
					bundle.name = parser.getAttributeValue(null, "name");
					bundles.add(bundle);
				} else if ("action".equals(tag)) {
					action = new PluginAction();
					action.type = parser.getAttributeValue(null, "type");
					action.keyValue = parser.getAttributeValue(null, "keyValue");
					action.event = parser.getAttributeValue(null, "event");
					bundle.getActions().add(action);
				} else if ("option".equals(tag)) {
					action.getOptionList().getItems().add(new PluginOption(
							Integer.parseInt(parser.getAttributeValue(null, "class")),
							Integer.parseInt(parser.getAttributeValue(null, "item")),
							Integer.parseInt(parser.getAttributeValue(null, "value"))));
				} else if ("skin".equals(tag)) {
					PluginSkin skin = new PluginSkin();
					skin.name = parser.getAttributeValue(null, "name");
					skin.file = parser.getAttributeValue(null, "file");
					bundle.getSkins().add(skin);
				} else if ("layout".equals(tag)) {
					PluginLayout layout = new PluginLayout();
					layout.layoutName = parser.getAttributeValue(null, "name");
					layout.displayName = parser.getAttributeValue(null, "displayName");
					layout.packagePath = parser.getAttributeValue(null, "file");
					bundle.getLayouts().add(layout);
				} else if ("keyboard".equals(tag)) {
					PluginKeyboard keyboard = new PluginKeyboard();
					keyboard.name = parser.getAttributeValue(null, "name");
					keyboard.file = parser.getAttributeValue(null, "file");
					bundle.getKeyboards().add(keyboard);
				}
			}
		} catch (XmlPullParserException e) {
			log("DebugLog", "parsePlugin: " + e);
			return null;
		} catch (IOException e) {
			log("DebugLog", "parsePlugin: " + e);
			return null;
		}
		return bundles;
	}

	/**
	 * Whether the theme package is installed.
	 */
	public static boolean isThemeInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whether the installed theme package fits this application: its meta-data
	 * "gbime_theme_min_version" (0 when missing) is not above the application's versionCode.
	 */
	public static boolean isThemeCompatible(Context context, String packageName) {
		try {
			android.content.pm.PackageManager pm = context.getPackageManager();
			android.os.Bundle meta = pm.getApplicationInfo(packageName,
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			int minVersion = meta != null ? meta.getInt("gbime_theme_min_version", 0) : 0;
			return minVersion <= pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return false;
		}
	}
}
