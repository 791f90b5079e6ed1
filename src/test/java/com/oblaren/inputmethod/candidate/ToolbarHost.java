package com.oblaren.inputmethod.candidate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.ImeHost;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * A running GBIme on an editor holding text (ImeHost), and a toolbar inflated from
 * gbime_toolbar_view with the service's context, shown in the editor's window.
 */
public final class ToolbarHost implements OnItemListener {
	public final Activity activity;
	public final EditText editor;
	public final GBIme ime;
	public final ToolbarView toolbar;
	public String inputMode;
	public Boolean singleHand;

	public ToolbarHost(String text) {
		ImeHost host = ImeHost.start();
		activity = host.activity;
		editor = host.editor;
		ime = host.ime;
		editor.setText(text);
		toolbar = (ToolbarView) LayoutInflater.from(ime).inflate(R.layout.gbime_toolbar_view, null);
		toolbar.setOnItemListener(this);
		activity.addContentView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a toolbar button (or any view) and lets posted work run. */
	public void tap(int id) {
		toolbar.findViewById(id).performClick();
		idle();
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

	@Override
	public void onInputModeSelected(String inputMode) {
		this.inputMode = inputMode;
	}

	@Override
	public void onSingleHandModeChanged(boolean singleHand) {
		this.singleHand = singleHand;
	}
}
