package com.oblaren.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;

import org.xmlpull.v1.XmlPullParser;

/**
 * A keyboard built from a keyboard XML: &lt;Keyboard keyWidth keyHeight&gt; holding &lt;Row&gt;s of
 * &lt;Key codes keyLabel keyIcon keyWidth keyHeight&gt;. Keys are laid out left to right, rows top
 * to bottom, across the width of the screen.
 */
public class Keyboard implements Themable {
	protected final Context context;
	private final List<KeyBase> keyList = new ArrayList<KeyBase>();
	private int width;
	private int height;

	public Keyboard(Context context, XmlPullParser xml) {
		this.context = context;
		BuildState state = new BuildState(context.getResources().getDisplayMetrics().widthPixels);
		state.keyWidth = state.width / 10;
		state.keyHeight = (int) (54 * context.getResources().getDisplayMetrics().density);
		try {
			int event;
			while ((event = xml.next()) != XmlPullParser.END_DOCUMENT) {
				String tag = xml.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("Keyboard".equals(tag)) {
						state.keyWidth = state.getSize(context, xml, "keyWidth", state.keyWidth);
						state.keyHeight = state.getSize(context, xml, "keyHeight", state.keyHeight);
					} else if ("Row".equals(tag)) {
						state.x = 0;
						state.rowHeight = 0;
					} else if ("Key".equals(tag)) {
						KeyBase key = createKey(context, state, xml);
						keyList.add(key);
						state.x += key.width;
						state.rowHeight = Math.max(state.rowHeight, key.height);
					}
				} else if (event == XmlPullParser.END_TAG && "Row".equals(tag)) {
					state.y += state.rowHeight;
				}
			}
		} catch (Exception e) {
			DebugLog.log("Keyboard", "bad keyboard XML: " + e);
		}
		width = state.width;
		height = state.y;
	}

	protected KeyBase createKey(Context context, BuildState state, XmlPullParser xml) {
		return new Key(context, state, xml);
	}

	/**
	 * Every key, in the order of the XML.
	 */
	public final List<KeyBase> getKeyList() {
		return keyList;
	}

	/**
	 * The key at (x, y) in keyboard coordinates, or null.
	 */
	public final KeyBase getKey(int x, int y) {
		for (KeyBase key : keyList) {
			if (key.contains(x, y)) {
				return key;
			}
		}
		return null;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Icons are taken again from the current theme.
	 */
	@Override
	public void updateTheme() {
		ThemeManager2 theme = ThemeManager2.getInstance(context);
		for (KeyBase key : keyList) {
			if (key instanceof Key && ((Key) key).iconId != 0 && key.icon != null) {
				key.icon = theme.getDrawable(((Key) key).iconId);
				key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
			}
		}
	}
}
