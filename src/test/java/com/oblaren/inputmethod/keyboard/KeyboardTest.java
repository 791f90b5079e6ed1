/*
 * Tests that ImeKeyboard turns keyboard XML into keys with codes, positions and sizes. The XML
 * comes either from the bundled qwerty resource or from a pull parser over an inline string. A
 * further test checks that updateActionKey switches the enter key between an action label and its
 * icon. The find helper scans getKeyList for the key whose first code matches, casting each
 * KeyBase to Key.
 */
package com.oblaren.inputmethod.keyboard;

import java.io.StringReader;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import com.oblaren.syjymbzwinputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Gives null when no key has that first code, so a later field access fails the test.
	 */
	private static Key find(Keyboard keyboard, int code) {
		for (KeyBase key : keyboard.getKeyList()) {
			if (((Key) key).codes[0] == code) {
				return (Key) key;
			}
		}
		return null;
	}

	@Test
	public void parsesTheDefaultLayoutIntoRowsOfKeys() {
		ImeKeyboard keyboard = new ImeKeyboard(context, context.getResources().getXml(R.xml.gbime_keyboard_qwerty));
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The default layout uses 54 dp keys in 4 rows, so the keyboard height is 4 times this
		// pixel value.
		int keyHeight = (int) (54 * context.getResources().getDisplayMetrics().density);
		assertEquals(33, keyboard.getKeyList().size());
		assertEquals(width, keyboard.getWidth());
		assertEquals(4 * keyHeight, keyboard.getHeight());

		Key w = find(keyboard, 51);
		assertEquals("w", w.label);
		// w sits after one key of a tenth of the width on the top row: on a 1080 px screen, x =
		// 108.
		assertEquals(width / 10, w.x);
		assertEquals(0, w.y);
		Key a = find(keyboard, 29);
		assertEquals(keyHeight, a.y);
		// The a key starts the second row, at y equal to one key height, and is 15% of the width
		// wide.
		assertEquals((int) (width * 0.15f), a.width);

		Key enter = find(keyboard, 4117);
		assertNotNull(enter.icon);
		assertEquals(3 * keyHeight, enter.y);
		// The key coded 56 ends exactly enter.width pixels before the right edge, so no gap is
		// left beside the enter key.
		assertEquals(width - enter.width, find(keyboard, 56).x + find(keyboard, 56).width);
	}

	@Test
	public void parsesALayoutPackageFileWithDimensionsAndPercentages() throws Exception {
		XmlPullParser xml = Xml.newPullParser();
		// keyWidth 25%p is a quarter of the parent width and 40px is absolute. The space key
		// overrides both with 100px and 60dp, and the first row then takes the height of its
		// tallest key. So the second row's enter key starts at y = 60 dp in pixels, and the
		// keyboard height is that plus 40.
		xml.setInput(new StringReader("<Keyboard keyWidth=\"25%p\" keyHeight=\"40px\"><Row>"
				+ "<Key codes=\"29,30\" keyLabel=\"a\" /><Key codes=\"62\" keyWidth=\"100px\" keyHeight=\"60dp\" />"
				+ "</Row><Row><Key codes=\"4117\" keyIcon=\"@drawable/gbime_keyboard_enter\" /></Row></Keyboard>"));
		ImeKeyboard keyboard = new ImeKeyboard(context, xml);
		Key a = find(keyboard, 29);
		assertEquals(2, a.codes.length);
		assertEquals(30, a.codes[1]);
		// A comma list in codes gives one array entry per code.
		assertEquals(context.getResources().getDisplayMetrics().widthPixels / 4, a.width);
		assertEquals(40, a.height);
		Key space = find(keyboard, 62);
		assertEquals(a.width, space.x);
		assertEquals(100, space.width);
		int rowHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		assertEquals(rowHeight, space.height);
		Key enter = find(keyboard, 4117);
		assertEquals(rowHeight, enter.y);
		assertNotNull(enter.icon);
		assertEquals(rowHeight + 40, keyboard.getHeight());
	}

	@Test
	public void enterKeyFollowsTheEditorAction() {
		ImeKeyboard keyboard = new ImeKeyboard(context, context.getResources().getXml(R.xml.gbime_keyboard_qwerty));
		Resources res = context.getResources();
		Key enter = find(keyboard, 4117);
		int[] actions = { EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND,
				EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE };
		// Labels pair with actions by index.
		String[] labels = { "前往", "搜索", "发送", "下一项", "完成" };
		for (int i = 0; i < actions.length; i++) {
			keyboard.updateActionKey(res, actions[i]);
			assertEquals(labels[i], enter.label.toString());
			assertNull(enter.icon);
		}
		// No enter action: the default icon again.
		keyboard.updateActionKey(res, EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		assertNull(enter.label);
		assertNotNull(enter.icon);
	}
}
