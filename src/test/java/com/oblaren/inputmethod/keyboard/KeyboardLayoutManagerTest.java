/*
 * Tests how KeyboardLayoutManager lists layout packages found under files/layouts and which
 * keyboard XML it hands out. The first test starts from two layouts (the default plus an azerty
 * package). It then adds a folder without keyboard.xml and one with it, removes one azerty
 * preview, and checks the order, paths and preview fields of a fresh getLayouts call. The second
 * test checks that getKeyboardParser follows the current layout and falls back to the default once
 * the package's keyboard.xml is gone.
 */
package com.oblaren.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.oblaren.inputmethod.layout.LayoutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutManagerTest {

	/**
	 * Creates missing parent folders first, so a package folder can be made by writing its first
	 * file.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void packagesAreTheFoldersHoldingAKeyboardFileByName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(context);
		assertEquals(2, manager.getLayouts().size());
		File dir = new File(context.getFilesDir(), "layouts");
		write(new File(dir, "aaa/readme.txt"), "no keyboard");
		write(new File(dir, "abc/keyboard.xml"), "<Keyboard />");
		// Deleting only the second preview shows each preview path is set or left null on its own.
		new File(dir, "azerty/preview2.png").delete();

		List<LayoutInfo> layouts = manager.getLayouts();
		// "aaa" holds no keyboard.xml, so only "abc" is added; the default comes first with a null
		// package path, then the packages with abc before azerty.
		assertEquals(3, layouts.size());
		assertEquals("default", layouts.get(0).layoutName);
		assertNull(layouts.get(0).packagePath);
		assertEquals("abc", layouts.get(1).layoutName);
		assertNull(layouts.get(1).preview1Path);
		LayoutInfo azerty = manager.getLayout(2);
		assertEquals(new File(dir, "azerty").getPath(), azerty.packagePath);
		assertNotNull(azerty.preview1Path);
		assertNull(azerty.preview2Path);
		assertNotNull(azerty.preview3Path);
		// An index past the last layout gives null rather than an exception.
		assertNull(manager.getLayout(3));
	}

	/**
	 * Advances the parser to the first Key start tag and returns its keyLabel, which tells apart
	 * the default keyboard ("q") from the azerty package ("a").
	 */
	private static String firstLabel(XmlPullParser parser) throws Exception {
		while (!(parser.next() == XmlPullParser.START_TAG && "Key".equals(parser.getName()))) {
		}
		return parser.getAttributeValue(null, "keyLabel");
	}

	@Test
	public void theKeyboardIsTheCurrentPackagesOrElseTheDefault() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		KeyboardLayoutManager manager = KeyboardLayoutManager.getInstance(context);
		assertEquals("q", firstLabel(manager.getKeyboardParser()));
		manager.setCurrentLayout("azerty");
		assertEquals("a", firstLabel(manager.getKeyboardParser()));
		// The current layout is still azerty, but with its keyboard.xml deleted the parser comes
		// from the default keyboard again.
		new File(context.getFilesDir(), "layouts/azerty/keyboard.xml").delete();
		assertEquals("q", firstLabel(manager.getKeyboardParser()));
	}
}
