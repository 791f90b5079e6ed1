package com.oblaren.inputmethod.candidate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.syjymbzwinputmethod.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A running GBIme on an editor holding text, and the toolbar inflated from gbime_toolbar_view
 * with the service's context, shown in the editor's window.
 */
public final class ToolbarHost implements OnItemListener {
	public final Activity activity;
	public final EditText editor;
	public final GBIme ime;
	public final ToolbarView toolbar;
	public String inputMode;
	public Boolean singleHand;

	public ToolbarHost(String text) {
		ActivityController<Activity> activityController = Robolectric.buildActivity(Activity.class).setup();
		activity = activityController.get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		editor = new EditText(activity);
		editor.setText(text);
		root.addView(editor);
		// GBIme.onCreate cannot run on main yet: the service is attached and registered by hand.
		ServiceController<GBIme> controller = Robolectric.buildService(GBIme.class);
		ReflectionHelpers.callInstanceMethod(controller, "attach");
		ime = controller.get();
		ReflectionHelpers.setStaticField(GBIme.class, "instance", ime);
		toolbar = (ToolbarView) LayoutInflater.from(ime).inflate(R.layout.gbime_toolbar_view, root, false);
		toolbar.setOnItemListener(this);
		root.addView(toolbar);
		activity.setContentView(root);
		// keys sent to the editor's window need it focused
		activityController.windowFocusChanged(true);
		editor.requestFocus();
		ReflectionHelpers.setField(ime, "mStartedInputConnection", editor.onCreateInputConnection(new EditorInfo()));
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
