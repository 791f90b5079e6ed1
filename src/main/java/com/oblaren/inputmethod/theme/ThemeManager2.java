package com.oblaren.inputmethod.theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.oblaren.inputmethod.handwrite.PreferenceHelper;

/**
 * Resources of the current theme. A theme is a folder (preference "current_theme_dir", empty for
 * the default theme) holding "<drawable name>.png" files and a "theme.properties" file with
 * "color.<color name>=#AARRGGBB" entries and config values by key. Whatever the theme does not
 * hold comes from the application's own resources.
 */
public final class ThemeManager2 {
	public static final String KEY_THEME_DIR = "current_theme_dir";

	private static ThemeManager2 instance;

	private final Context context;
	private final Resources res;
	private String themeDir = "";
	private final Properties config = new Properties();

	private ThemeManager2(Context context) {
		this.context = context;
		this.res = context.getResources();
	}

	/**
	 * The theme folder is read again on each call, so a theme applied elsewhere shows at once.
	 */
	public static synchronized ThemeManager2 getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ThemeManager2(app);
		}
		instance.reload(PreferenceHelper.getString(app, KEY_THEME_DIR, ""));
		return instance;
	}

	private void reload(String dir) {
		if (dir.equals(themeDir)) {
			return;
		}
		themeDir = dir;
		config.clear();
		File file = new File(dir, "theme.properties");
		if (dir.length() > 0 && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					config.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				config.clear();
			}
		}
	}

	private Drawable getThemeDrawable(String name) {
		if (themeDir.length() == 0) {
			return null;
		}
		File file = new File(themeDir, name + ".png");
		Bitmap bitmap = null;
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap != null ? new BitmapDrawable(res, bitmap) : null;
	}

	public final Drawable getDrawable(int id) {
		Drawable drawable = getThemeDrawable(res.getResourceEntryName(id));
		return drawable != null ? drawable : res.getDrawable(id, null);
	}

	/**
	 * By name, for drawables the application may not hold: null when neither has it.
	 */
	public final Drawable getDrawable(String name) {
		Drawable drawable = getThemeDrawable(name);
		if (drawable == null) {
			int id = res.getIdentifier(name, "drawable", context.getPackageName());
			drawable = id != 0 ? res.getDrawable(id, null) : null;
		}
		return drawable;
	}

	/**
	 * The named drawable (or altName when it is missing) drawn into the bounds (l, t, r, b), of
	 * which the part (cl, ct, cr, cb) is kept, moved by (dx, dy).
	 */
	public final Drawable getScaledDrawable(String name, String altName, int l, int t, int r, int b,
			int cl, int ct, int cr, int cb, int dx, int dy) {
		Drawable drawable = getDrawable(name);
		if (drawable == null) {
			drawable = getDrawable(altName);
		}
		if (drawable == null || r - l <= 0 || b - t <= 0 || cr - cl <= 0 || cb - ct <= 0) {
			return drawable;
		}
		Bitmap bitmap = Bitmap.createBitmap(cr - cl, cb - ct, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(dx - cl, dy - ct);
		drawable.setBounds(l, t, r, b);
		drawable.draw(canvas);
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * Bounds of the named drawable at its intrinsic size; empty when it has none.
	 */
	public final Rect getRect(String name) {
		Drawable drawable = getDrawable(name);
		if (drawable == null || drawable.getIntrinsicWidth() < 0 || drawable.getIntrinsicHeight() < 0) {
			return new Rect();
		}
		return new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	public final int getColor(int id) {
		String value = config.getProperty("color." + res.getResourceEntryName(id));
		if (value != null) {
			try {
				return Color.parseColor(value.trim());
			} catch (IllegalArgumentException e) {
				// An unreadable theme colour falls back to the application's.
			}
		}
		return res.getColor(id, null);
	}

	public final int getConfigInt(String key, int defValue) {
		try {
			return Integer.parseInt(config.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public final float getFloat(String key, float defValue) {
		try {
			return Float.parseFloat(config.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * Sets the image; fit scales it into the button keeping its aspect ratio.
	 */
	public final void setButtonImage(ImageButton button, Drawable drawable, boolean fit) {
		button.setScaleType(fit ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
		button.setImageDrawable(drawable);
	}

	/**
	 * A copy of the drawable blended half way towards the colour (red, green, blue), each 0..1.
	 */
	public final Drawable adjustDrawable(Drawable drawable, float red, float green, float blue) {
		Drawable copy = copyOf(drawable);
		ColorMatrix matrix = new ColorMatrix(new float[] {
				0.5f, 0, 0, 0, 127.5f * red,
				0, 0.5f, 0, 0, 127.5f * green,
				0, 0, 0.5f, 0, 127.5f * blue,
				0, 0, 0, 1, 0 });
		copy.setColorFilter(new ColorMatrixColorFilter(matrix));
		return copy;
	}

	private static Drawable copyOf(Drawable drawable) {
		Drawable.ConstantState state = drawable.getConstantState();
		return (state != null ? state.newDrawable() : drawable).mutate();
	}

	/**
	 * A copy of the drawable painted in one colour; null stays null.
	 */
	public static Drawable tint(Drawable drawable, int color) {
		if (drawable == null) {
			return null;
		}
		Drawable copy = copyOf(drawable);
		copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return copy;
	}

	/**
	 * normal in the plain state, active while pressed or selected.
	 */
	public static StateListDrawable createStateDrawable(Drawable normal, Drawable active) {
		StateListDrawable states = new StateListDrawable();
		if (active != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, active);
			states.addState(new int[] { android.R.attr.state_selected }, active);
		}
		if (normal != null) {
			states.addState(new int[0], normal);
		}
		return states;
	}

	/**
	 * Shows the drawable, mirrored left to right when mirrored is true.
	 */
	public static void applyImageDirection(ImageView view, Drawable drawable, boolean mirrored) {
		view.setImageDrawable(drawable);
		view.setScaleX(mirrored ? -1.0f : 1.0f);
	}
}
