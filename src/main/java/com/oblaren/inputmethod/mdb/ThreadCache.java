package com.oblaren.inputmethod.mdb;

import java.util.HashMap;

/**
 * The download threads of the screen by library name; removing one interrupts it, which stops
 * the download.
 */
final class ThreadCache {
	private final HashMap<String, Thread> threads = new HashMap<String, Thread>();

	final void add(String name, Thread thread) {
		threads.put(name, thread);
	}

	final void remove(String name) {
		Thread thread = threads.remove(name);
		if (thread != null) {
			thread.interrupt();
		}
	}

	final void removeAll() {
		for (Thread thread : threads.values()) {
			thread.interrupt();
		}
		threads.clear();
	}
}
