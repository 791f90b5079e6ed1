package com.oblaren.inputmethod.candidate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.ImeHost;

/**
 * A running GBIme on an editor holding text (ImeHost) and the toolbar of its input view.
 */
public final class ToolbarHost {
	public final ImeHost host;
	public final EditText editor;
	public final GBIme ime;
	public final ToolbarView toolbar;

	public ToolbarHost(String text) {
		host = ImeHost.start();
		editor = host.editor;
		ime = host.ime;
		editor.setText(text);
		toolbar = find(host.getInputView(), ToolbarView.class);
	}

	/** The first view under root of this type. */
	public static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a toolbar button (or any view) and lets posted work run. */
	public void tap(int id) {
		toolbar.findViewById(id).performClick();
		host.idle();
	}

	/** The first view under root showing text. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
