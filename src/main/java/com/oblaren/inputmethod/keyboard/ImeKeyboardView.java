/*
 * Maps between keyboard coordinates and view pixels by two scale factors (view size over keyboard
 * size), which serve both to draw each key and to find the key under a touch. pressedKey links
 * touch handling to drawing: it is set on down, drawn pressed, and cleared on up, on cancel or
 * when a new keyboard is set. updateTheme reloads the shared key background, the text colour and
 * the view background, and passes the theme on to the preview and the keyboard.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * Draws a keyboard stretched over the view and sends the touched key's first code to the
 * listener, showing the key preview while the key is down.
 */
public final class ImeKeyboardView extends View implements Themable {
	private ActionKeyboard keyboard;
	private KeyboardActionListener listener;
	private final KeyPreview preview;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable keyBackground;
	private KeyBase pressedKey;

	public ImeKeyboardView(Context context) {
		super(context);
		preview = new KeyPreview(context);
		preview.setAnchorView(this);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDimension(R.dimen.keyboard_key_text_size));
		updateTheme();
	}

	public final void setKeyboard(ActionKeyboard keyboard) {
		this.keyboard = keyboard;
		pressedKey = null;
		requestLayout();
		invalidate();
	}

	public final ActionKeyboard getKeyboard() {
		return keyboard;
	}

	public final void setKeyboardActionListener(KeyboardActionListener listener) {
		this.listener = listener;
	}

	private float scaleX() {
		// Worked example: a 720 px wide keyboard in a 1080 px view gives 1.5; a keyboard must be
		// set.
		return getWidth() * 1.0f / keyboard.getWidth();
	}

	private float scaleY() {
		return getHeight() * 1.0f / keyboard.getHeight();
	}

	/**
	 * Without an exact height the view is as tall as the keyboard.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = keyboard != null ? keyboard.getHeight() : 0;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		// The width always fills the offered size; only the height follows the keyboard.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero keyboard size would make the scale factors infinite.
		if (keyboard == null || keyboard.getWidth() == 0 || keyboard.getHeight() == 0) {
			return;
		}
		float sx = scaleX();
		float sy = scaleY();
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (KeyBase key : keyboard.getKeyList()) {
			int left = (int) (key.x * sx);
			int top = (int) (key.y * sy);
			int right = (int) ((key.x + key.width) * sx);
			int bottom = (int) ((key.y + key.height) * sy);
			Drawable background = key.background != null ? key.background : keyBackground;
			if (background != null) {
				background.setState(key == pressedKey ? PRESSED_ENABLED_STATE_SET : ENABLED_STATE_SET);
				// The one-pixel inset on each side leaves a gap between neighbouring keys.
				background.setBounds(left + 1, top + 1, right - 1, bottom - 1);
				background.draw(canvas);
			}
			if (key.icon != null) {
				// The icon keeps its own bounds (its intrinsic size), scaled down to fit a smaller
				// key, and is centred on the key.
				int width = key.icon.getBounds().width();
				int height = key.icon.getBounds().height();
				// Worked example: a 64 by 64 icon on a 48 by 80 px key gives a scale of 0.75, so
				// it is drawn 48 by 48 and centred; icons never grow.
				float scale = Math.min(1, Math.min((right - left) / (float) width,
						(bottom - top) / (float) height));
				int save = canvas.save();
				canvas.translate((left + right - width * scale) / 2, (top + bottom - height * scale) / 2);
				canvas.scale(scale, scale);
				key.icon.draw(canvas);
				canvas.restoreToCount(save);
			} else if (key.label != null) {
				String label = key.label.toString();
				// ascent is negative, so with an ascent of -30 and a descent of 8 the baseline
				// sits 11 px below the centre, which centres the glyphs vertically.
				canvas.drawText(label, (left + right) / 2.0f,
						(top + bottom) / 2.0f - (fm.ascent + fm.descent) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keyboard == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touch coordinates are divided by the scales to look the key up in keyboard
			// coordinates.
			pressedKey = keyboard.getKey((int) (event.getX() / scaleX()), (int) (event.getY() / scaleY()));
			// Only a Key with at least one code gets onPress and the preview; any other key found
			// is still drawn pressed.
			if (pressedKey instanceof Key && ((Key) pressedKey).codes.length > 0) {
				int code = ((Key) pressedKey).codes[0];
				if (listener != null) {
					listener.onPress(code);
				}
				preview.showKeyIfEnabled(pressedKey.label, pressedKey.icon,
						(int) (pressedKey.x * scaleX()), (int) (pressedKey.y * scaleY()),
						(int) (pressedKey.width * scaleX()), (int) (pressedKey.height * scaleY()));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			preview.close();
			// The code sent is that of the key pressed at down, wherever the finger lifts.
			if (pressedKey instanceof Key && ((Key) pressedKey).codes.length > 0) {
				int code = ((Key) pressedKey).codes[0];
				pressedKey = null;
				if (listener != null) {
					listener.sendKey(code);
					listener.onRelease(code);
				}
			}
			pressedKey = null;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			preview.close();
			pressedKey = null;
			invalidate();
			return true;
		default:
			// Other actions, such as moves, are consumed so that the up still arrives; they change
			// nothing.
			return true;
		}
	}

	@Override
	public final void updateTheme() {
		ThemeManager2 theme = ThemeManager2.getInstance(getContext());
		keyBackground = theme.getDrawable(R.drawable.gbime_keyboard_key_bg);
		setBackgroundDrawable(theme.getDrawable(R.drawable.gbime_keyboard_bg));
		paint.setColor(theme.getColor(R.color.gbime_keyboard_key_text_color));
		preview.updateTheme();
		if (keyboard != null) {
			keyboard.updateTheme();
		}
		invalidate();
	}
}
