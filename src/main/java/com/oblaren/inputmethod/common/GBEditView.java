/*
 * Hosts a text-editing panel with arrow keys, a select toggle, select-all, delete, cut, copy and
 * paste. Most actions go to EditActions, and delete goes to the KeySender as a DEL key. It
 * switches among three layouts according to available height and orientation, caching each
 * inflated view by orientation and layout id in DrawableCache. Each switch rebinds the child
 * buttons, leaves selection mode and resizes the buttons from FontScaleConfig factors. During
 * layout, every icon is fitted to its button through an image matrix. Holding an arrow or delete
 * key past 200 ms queues repeat messages on EditViewHandler, which are cancelled when the key is
 * released.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.cache.DrawableCache;
import com.oblaren.inputmethod.handwrite.FontScaleConfig;
import com.oblaren.inputmethod.handwrite.KeySender;
import com.oblaren.syjymbzwinputmethod.R;

public class GBEditView extends ViewGroup implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * The only child: the root of the current layout. onMeasure and onLayout size it to fill this
     * view.
     */
    public View editView;
    private ImageButton topButton;
    private ImageButton bottomButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton deleteButton;
    private ImageButton selectButton;
    private TextView cutView;
    private TextView copyView;
    private TextView pasteView;
    private ImageButton selectAllButton;
    private LinearLayout belowLayout;

    /**
     * Set on ACTION_DOWN in onTouch to the button that was last pressed.
     */
    View pressedView = null;

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;

    private float defaultHeight;
    private float largeHeightThreshold;
    private float smallHeightThreshold;

    KeySender keySender;

    private int operateBtnHeight;
    private int selectBtnSize;
    private int compactBtnSize;
    private int arrowsBtnWidth; // 方向键的长宽
    private int layoutMargin;
    private int btnMargin;

    private float arrowsIconWidth;
    private float selectIconWidth;
    private float deleteIconWidth;

    /**
     * Receives the repeat codes 0 to 4 queued by onTouch while a key is held.
     */
    private Handler touchHandler = new EditViewHandler(this);;

    public GBEditView(Context context) {
        super(context);

        this.context = context;
        // Fetched once at construction. Delete sends nothing if it is null.
        this.keySender = GBIme.getInstance().getKeySender();

        Resources res = this.context.getResources();
        defaultHeight = res.getDimension(R.dimen.gbime_edit_view_default_height);
        // Example: a default height of 200 px gives thresholds of 150 px (large) and 100 px
        // (small), which onSizeChanged uses to pick a layout.
        largeHeightThreshold = 0.75f * defaultHeight;
        smallHeightThreshold = 0.5f * defaultHeight;

        inflater = LayoutInflater.from(context);
        // layoutId starts at 0, so this first call never returns early and always installs the
        // main layout.
        switchLayout(R.layout.gbime_edit_view);
    }

    /**
     * This initializer runs before the constructor body even though it appears after it, so the
     * first switchLayout compares against portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private void switchLayout(int layoutid) {
        int orientation = getResources().getConfiguration().orientation;
        // Nothing changes when both the layout and the orientation are the same as last time.
        if (layoutId == layoutid && orientation == this.orientation) {
            return;
        }

        if (orientation != this.orientation) {
            this.orientation = orientation;
        }

        layoutId = layoutid;

        removeView(editView);

        View preview;
        // The key is the orientation and the layout id joined as text. Example: orientation 1 with
        // id 123 gives "1123".
        String key = "" + orientation + layoutid;
        DrawableCache dc = DrawableCache.getInstance();

        preview = (View) dc.get(key);
        if (preview == null) {
            preview = inflater.inflate(layoutid, null);

            dc.put(key, preview);
        } else {
            // A view can have only one parent, so a cached view still attached to another
            // GBEditView is detached before it is added here.
            ViewParent parent = preview.getParent();
            if (parent instanceof GBEditView) {
                ((GBEditView) parent).removeView(preview);
            }
        }

        editView = preview;

        addView(editView);

        // The order matters. initView must bind the new buttons before reset and updateKeyboard
        // use them.
        initView();
        reset();
        updateKeyboard();
    }

    public void initView() {

        topButton = (ImageButton) editView.findViewById(R.id.edit_top_button);
        bottomButton = (ImageButton) editView
                .findViewById(R.id.edit_bottom_button);
        leftButton = (ImageButton) editView.findViewById(R.id.edit_left_button);
        rightButton = (ImageButton) editView
                .findViewById(R.id.edit_right_button);
        deleteButton = (ImageButton) editView
                .findViewById(R.id.edit_delete_button);
        selectButton = (ImageButton) editView
                .findViewById(R.id.edit_select_button);
        cutView = (TextView) editView.findViewById(R.id.edit_cut_imagebutton);
        copyView = (TextView) editView.findViewById(R.id.edit_copy_imagebutton);
        pasteView = (TextView) editView
                .findViewById(R.id.edit_paste_imagebutton);
        selectAllButton = (ImageButton) editView
                .findViewById(R.id.edit_select_all_button);
        belowLayout = (LinearLayout) editView
                .findViewById(R.id.edit_below_layout);

        topButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        cutView.setOnClickListener(this);
        pasteView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        deleteButton.setOnTouchListener(this);
        topButton.setOnTouchListener(this);
        bottomButton.setOnTouchListener(this);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);

        // Base sizes are in pixels, and updateKeyboard multiplies them by the scale factors.
        operateBtnHeight = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_operate_btn_height);
        selectBtnSize = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_select_all_btn_width);
        compactBtnSize = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_select_all_btn_width);
        arrowsBtnWidth = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_arrows_btn_width);
        layoutMargin = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_layout_margin);
        btnMargin = getResources().getDimensionPixelSize(
                R.dimen.gbime_edit_btn_margin);

        // Icon sizes are kept as floats for the matrix scaling in onLayout.
        arrowsIconWidth = context.getResources().getDimension(
                R.dimen.gbime_edit_arrows_icon_width);
        selectIconWidth = context.getResources().getDimension(
                R.dimen.gbime_edit_select_icon_width);
        deleteIconWidth = context.getResources().getDimension(
                R.dimen.gbime_edit_delete_icon_width);
        context.getResources().getDimension(
                R.dimen.gbime_edit_operate_icon_width);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // 向左
        case R.id.edit_left_button:
            EditActions.moveLeft();
            break;
        // 向上
        case R.id.edit_top_button:
            EditActions.moveUp();
            break;
        // 选择
        case R.id.edit_select_button:
            EditActions.toggleSelect();
            break;
        // 向下
        case R.id.edit_bottom_button:
            EditActions.moveDown();
            break;
        // 向右
        case R.id.edit_right_button:
            EditActions.moveRight();
            break;
        // 全选
        case R.id.edit_select_all_button:
            EditActions.selectAll();
            break;
        // 删除
        case R.id.edit_delete_button:
            // After sending DEL, reset leaves selection mode and clears the selected look of the
            // buttons.
            if (keySender != null) {
                keySender.sendKey(KeyEvent.KEYCODE_DEL);
            }
            reset();
            break;
        // 复制
        case R.id.edit_copy_imagebutton:
            EditActions.copy();
            break;
        // 粘贴
        case R.id.edit_paste_imagebutton:
            // Paste runs only when canPaste allows it for this context.
            if (EditActions.canPaste(context)) {
                EditActions.paste();
            }
            break;
        // 剪切
        case R.id.edit_cut_imagebutton:
            EditActions.cut();
            break;
        default:
            break;
        }

        // Runs after every click, so the selected state of the buttons follows EditActions'
        // selection mode.
        refreshKey();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The child fills the whole area in local coordinates, so a size of r - l by b - t.
        editView.layout(0, 0, r - l, b - t);

        int width = r - l;
        int height = b - t;

        // Icon fitting waits until the view has a non-zero size.
        if (width <= 0 || height <= 0) {
            return;
        }

        // 方向键
        if (topButton != null && bottomButton != null && leftButton != null
                && rightButton != null) {
            // editView.layout above has already positioned the buttons, so their current sizes are
            // used to fit the icons.
            setImageButtonDrawable(topButton, topButton.getDrawable(), true,
                    arrowsIconWidth);
            setImageButtonDrawable(bottomButton, bottomButton.getDrawable(),
                    true, arrowsIconWidth);
            setImageButtonDrawable(leftButton, leftButton.getDrawable(), true,
                    arrowsIconWidth);
            setImageButtonDrawable(rightButton, rightButton.getDrawable(), true,
                    arrowsIconWidth);

        }

        // 选择键
        if (selectButton != null) {
            // Only the main layout uses the select icon size. The compact layouts use the delete
            // icon size.
            if (layoutId == R.layout.gbime_edit_view) {
                setImageButtonDrawable(selectButton,
                        selectButton.getDrawable(), true, selectIconWidth);
            } else {
                setImageButtonDrawable(selectButton,
                        selectButton.getDrawable(), true, deleteIconWidth);
            }
        }

        // 删除 全选
        if (deleteButton != null && selectAllButton != null) {
            setImageButtonDrawable(deleteButton, deleteButton.getDrawable(),
                    true, deleteIconWidth);
            setImageButtonDrawable(selectAllButton,
                    selectAllButton.getDrawable(), true, deleteIconWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the spec mode, and the child is measured with the same
        // specs.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        View child = getChildAt(0);
        child.measure(widthMeasureSpec, heightMeasureSpec);

    }

    public void updateKeyboard(int w, int h) {
    }

    /**
     * 当view大小发生改变会执行
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Nothing happens when the size is unchanged.
        if(oldw == w && oldh == h) {
            return;
        }
        
        float scale = FontScaleConfig.getInstance(context).getHorizontalScale();

        int orientation = getResources().getConfiguration().orientation;
        // Example with a default height of 200 px: in portrait at scale 1.0, h=90 picks edit_view3
        // (at most 100), h=120 picks edit_view2, and h=160 picks the main layout. Landscape always
        // picks one of the two compact layouts.
        if ((h < largeHeightThreshold && !(scale < 1.0f))
                || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (h <= smallHeightThreshold) {
                switchLayout(R.layout.gbime_edit_view3);
            } else {
                switchLayout(R.layout.gbime_edit_view2);
            }
        } else {
            switchLayout(R.layout.gbime_edit_view);
        }
    }

    /**
     * 切换按键图片
     */
    public void refreshKey() {
        // The select key and all four arrows share one selected state, taken from
        // EditActions.isSelecting.
        if (EditActions.isSelecting()) {
            selectButton.setSelected(true);
            bottomButton.setSelected(true);
            topButton.setSelected(true);
            leftButton.setSelected(true);
            rightButton.setSelected(true);
        } else {
            selectButton.setSelected(false);
            bottomButton.setSelected(false);
            topButton.setSelected(false);
            leftButton.setSelected(false);
            rightButton.setSelected(false);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // The mode is toggled only while selecting, so reset always ends out of selection mode.
        if (EditActions.isSelecting()) {
            EditActions.toggleSelect();
        }
        refreshKey();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the same event go on to the click listeners.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressedView = v;
            break;
        case MotionEvent.ACTION_UP:
            touchHandler.removeCallbacksAndMessages(null);
            break;
        case MotionEvent.ACTION_MOVE:
            // repeat message code for the held key
            int what = 0;
            switch (v.getId()) {
            case R.id.edit_delete_button:
                what = 0;
                break;
            case R.id.edit_top_button:
                what = 1;
                break;
            case R.id.edit_bottom_button:
                what = 2;
                break;
            case R.id.edit_left_button:
                what = 3;
                break;
            case R.id.edit_right_button:
                what = 4;
                break;
            }

            // At most one message per code is pending at a time, and repeats start only after the
            // key has been held more than 200 ms. Example: a MOVE at 250 ms with nothing pending
            // queues a message for about 50 ms later.
            if (!touchHandler.hasMessages(what)
                    && (event.getEventTime() - event.getDownTime()) > 200) {
                touchHandler.sendEmptyMessageDelayed(what, 50);
            }
            break;
        // Any other action, such as ACTION_CANCEL, stops repeating as well.
        default:
            touchHandler.removeCallbacksAndMessages(null);
            break;
        }

        return false;
    }

    public void setImageButtonDrawable(ImageButton button, Drawable d,
            boolean shouldScale, float iconSize) {
        // The method returns early for a null button or drawable, and also for a drawable with
        // zero intrinsic size, which avoids dividing by zero.
        if (button == null || d == null) {
            return;
        }

        int w = button.getWidth();
        int h = button.getHeight();
        if (shouldScale) {
            FontScaleConfig f = FontScaleConfig.getInstance(context);
            iconSize = iconSize * f.getIconScale();
        }

        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        if (dw == 0 || dh == 0) {
            return;
        }

        // Example: iconSize 48 and a 96x64 drawable give scale min(0.5, 0.75) = 0.5, so 48x32. In
        // a 40x40 button, p = min(40/48, 40/32) ≈ 0.833, so the scale shrinks to about 0.417 and
        // the size to 40x26.7.
        float scale = Math.min(iconSize / dw, iconSize / dh);
        float sw = scale * dw;
        float sh = scale * dh;
        float p = Math.min(w / sw, h / sh);
        // Shrinking to fit the button happens only when shouldScale is set. Otherwise the icon may
        // overflow.
        if (shouldScale && p < 1.0f) {
            scale = scale * p;
            sw = scale * dw;
            sh = scale * dh;
        }

        // The MATRIX scale type is needed for setImageMatrix to take effect.
        button.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = button.getImageMatrix();
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        matrix.postScale(scale, scale);
        // The icon is centered in the button. Padding is subtracted because ImageView draws the
        // matrix inside the padded content area.
        matrix.postTranslate((w - sw) / 2 - button.getPaddingLeft(),
                (h - sh) / 2 - button.getPaddingTop());
        button.setImageMatrix(matrix);
    }

    public void updateKeyboard() {
        int orientation = getResources().getConfiguration().orientation;

        FontScaleConfig fsc = FontScaleConfig.getInstance(context);
        float verticalFactor = fsc.getVerticalScale(); // 竖直方向
        float horizontalFactor = fsc.getHorizontalScale(); // 水平方向
        float overallFactor = fsc.getOverallScale(); // 整体大小

        // Example: in portrait with edit_view2, factors of 1.0 become 1.1 for the vertical and
        // overall sizes.
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                && layoutId == R.layout.gbime_edit_view2) {
            verticalFactor = verticalFactor * 1.1f;
            overallFactor = overallFactor * 1.1f;
        }

        // Margins follow the horizontal factor, and button sizes follow the overall factor.
        // Example: a 60 px arrow width at 1.1 becomes 66 px.
        int newlayoutMargin = (int) (layoutMargin * horizontalFactor);
        int newbtnMargin = (int) (btnMargin * horizontalFactor);
        int newselectBtnSize = (int) (selectBtnSize * overallFactor);
        int newcompactBtnSize = (int) (compactBtnSize * overallFactor);
        int newarrowsBtnWidth = (int) (arrowsBtnWidth * overallFactor);

        if (bottomButton != null && topButton != null && leftButton != null
                && rightButton != null) {
            // One LayoutParams object is shared by all four arrow buttons, so changing it later
            // changes all of them.
            ViewGroup.LayoutParams lp = bottomButton.getLayoutParams();
            if (lp != null) {
                lp.height = newarrowsBtnWidth;
                lp.width = newarrowsBtnWidth;

                bottomButton.setLayoutParams(lp);
                topButton.setLayoutParams(lp);
                leftButton.setLayoutParams(lp);
                rightButton.setLayoutParams(lp);
            }
        }

        // 中间的选择键
        if (selectButton != null) {
            // New LinearLayout.LayoutParams are built from the current ones, which keeps the
            // existing fields before the size and margins are overwritten.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    selectButton.getLayoutParams());
            if (layoutId == R.layout.gbime_edit_view) {
                lp.height = newselectBtnSize;
                lp.width = newselectBtnSize;
                lp.setMargins(newbtnMargin, newbtnMargin, newbtnMargin,
                        newbtnMargin);
            } else {
                lp.height = newcompactBtnSize;
                lp.width = newcompactBtnSize;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.setMargins(newlayoutMargin, 0, newbtnMargin, 0);
                } else {
                    // Shifting left by one doubles the left margin in portrait. Example: 8 px
                    // becomes 16 px.
                    lp.setMargins(newbtnMargin << 1, 0, newbtnMargin, 0);
                }
            }
            selectButton.setLayoutParams(lp);
        }

        // 编辑view高度调整
        if (belowLayout != null) {
            ViewGroup.LayoutParams lp = belowLayout.getLayoutParams();
            if (lp != null) {
                // The bottom row's height is the operate button height times the vertical factor.
                // Example: 100 px × 1.1 = 110 px.
                lp.height = (int) (verticalFactor * operateBtnHeight);

                belowLayout.setLayoutParams(lp);
            }
        }

        if (selectAllButton != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    selectAllButton.getLayoutParams());
            lp.width = newcompactBtnSize;
            lp.height = newcompactBtnSize;
            // The select-all key uses the layout margin on its left and the button margin on its
            // right.
            lp.leftMargin = newlayoutMargin;
            lp.rightMargin = newbtnMargin;

            selectAllButton.setLayoutParams(lp);
        }

        if (deleteButton != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    deleteButton.getLayoutParams());
            lp.width = newcompactBtnSize;
            lp.height = newcompactBtnSize;
            // The delete key gets the button margin on all four sides, at the compact size.
            lp.setMargins(newbtnMargin, newbtnMargin, newbtnMargin, newbtnMargin);

            deleteButton.setLayoutParams(lp);
        }
    }
}
