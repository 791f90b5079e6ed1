/*
 * Writes a small plugin XML file into the app's files directory and checks what PluginConfig reads
 * from it. Skins come from bundle a and layouts and keyboards from bundle b, each read into its
 * own list. Actions are kept in file order across bundles, and findAction picks by key value and
 * event. A path to a file that does not exist gives a config with no action list.
 */
package com.oblaren.inputmethod.handwrite.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

	@Test
	public void aPluginFileIsReadIntoItsBundles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "plugin.xml");
		FileOutputStream out = new FileOutputStream(file);
		// Bundle a holds a skin and an en action on key k for down; bundle b holds a layout, a
		// keyboard and a pinyin action on k for up with one option.
		out.write(("<plugin><bundle name='a'><skin name='dark' file='dark.zip'/>"
				+ "<action type='en' keyValue='k' event='down'/></bundle>"
				+ "<bundle name='b'><layout name='qwerty' displayName='全键盘' file='layouts/qwerty'/><keyboard name='num' file='n.xml'/>"
				+ "<action type='pinyin' keyValue='k' event='up'><option class='1' item='2' value='3'/></action>"
				+ "</bundle></plugin>").getBytes("UTF-8"));
		out.close();

		PluginConfig config = new PluginConfig(context, file.getPath());
		assertEquals("dark.zip", config.getSkins().get(0).file);
		assertEquals("layouts/qwerty", config.getLayouts().get(0).packagePath);
		assertEquals("n.xml", config.getKeyboards().get(0).file);
		// Actions of all bundles in order: the event picks the second.
		assertEquals("pinyin", config.findAction("k", "up").type);
		// With no event, the first action on key k is returned, the one from bundle a.
		assertSame(config.getActions().get(0), config.findAction("k", null));
		// The option's value attribute "3" is read as the number 3.
		assertEquals(3, config.findAction("k", "up").getOptionList().getItems().get(0).getValue());

		// none.xml is never written, so this path points at a missing file.
		PluginConfig none = new PluginConfig(context, new File(context.getFilesDir(), "none.xml").getPath());
		assertNull(none.getActions());
		assertNull(none.findAction("k", null));
	}
}
