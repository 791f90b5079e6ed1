package com.oblaren.gbime.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DebugLogTest {

	@Test
	public void detectTextTypeTellsLatinFromChineseAndMixed() {
		assertEquals(1, DebugLog.detectTextType("Tom"));
		assertEquals(0, DebugLog.detectTextType("张三"));
		assertEquals(-1, DebugLog.detectTextType("Tom张"));
		assertEquals(-1, DebugLog.detectTextType("R2"));
	}
}
