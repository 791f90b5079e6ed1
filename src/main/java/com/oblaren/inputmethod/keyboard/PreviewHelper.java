package com.oblaren.inputmethod.keyboard;

/**
 * Closes its key preview when run.
 */
final class PreviewHelper implements Runnable {
	private final KeyPreview preview;

	PreviewHelper(KeyPreview preview) {
		this.preview = preview;
	}

	@Override
	public void run() {
		preview.close();
	}
}
