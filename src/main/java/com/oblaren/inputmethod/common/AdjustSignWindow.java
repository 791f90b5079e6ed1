package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.syjymbzwinputmethod.R;

/**
 * A window used to adjust sign location.
 *
 */
public final class AdjustSignWindow extends BasePopupWindow implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * All allowed handle types.
     * 
     */
    public static final int HANDLE_LEFT = 0x0000; 

    public static final int HANDLE_TOP = 0x0001; 

    public static final int HANDLE_RIGHT = 0x0002; 

    public static final int HANDLE_BOTTOM = 0x0003; 

    /**
     * HANDLE_CENTER lies outside the four-element handle arrays and stands for "no edge handle".
     * It is never used as an index, and a hit on it moves no edge.
     */
    public static final int HANDLE_CENTER = 0x0004; 

    /**
     * All allowed handles, indexed by handle type.
     * 
     */
    protected ImageView handles[] = new ImageView[4];

    /**
     * All allowed handles' visibilities, indexed by handle type.
     * 
     */
    private boolean handleVisible[] = new boolean[4];

    /**
     * The original bounds.
     * 
     */
    private Rect originalBounds = new Rect();

    /**
     * The bounds of visible area.
     * 
     */
    private Rect visibleBounds = new Rect();

    /**
     * The inner bounds limit.
     * 
     */
    private Rect limitBounds = new Rect();

    /**
     * The current bounds.
     * 
     */
    private Rect bounds = new Rect();

    /**
     * The last changed bounds.
     * 
     */
    private Rect lastBounds = new Rect();

    /**
     * The maximum allowed width.
     * 
     */
    private int maxWidth = 0;

    /**
     * The maximum allowed height.
     * 
     */
    private int maxHeight = 0;

    /**
     * The minimum allowed width.
     * 
     */
    private int minWidth = 0;

    /**
     * The minimum allowed height.
     * 
     */
    private int minHeight = 0;

    /**
     * The offset of top. Related to status bar (显示的内容向上便宜常数).
     * 
     */
    private int topOffset = 0;

    /**
     * The color of outside limit line.
     * 
     */
    protected int limitLineColor = 0;

    /**
     * The color of move line. This color is also used in handles.
     * 
     */
    protected int moveLineColor = 0;

    /**
     * The background color of adjust sign buttons.
     * 
     */
    private int buttonColor = 0;

    /**
     * Whether user has confirmed the change. (true for ok, false for cancel).
     * 
     */
    private boolean confirmed = false;

    private Context context = null;

    /**
     * The parent view this popup is associated with.
     * 
     */
    private View parentView;

    /**
     * The top mask layer.
     * 
     */
    private FrameLayout maskLayer;

    private RelativeLayout moveView;

    private AdjustSignLineView lineView;

    private TextView okButton;

    private TextView cancelButton;

    private int touchStartX = 0;

    private int touchStartY = 0;

    /**
     * Current hit handle.
     * 
     */
    private int hitHandle = HANDLE_CENTER;

    /**
     * The pressed handle.
     * 
     */
    private ImageView pressedHandle;

    /**
     * The area size used to detect whether a click is on handle.
     * 
     */
    private int clickAreaSize;

    /**
     * Listener used to watch for bounds change.
     * 
     */
    private BoundsChangeListener changeListener;

    /**
     * With this constructor, context stays null until setParentView takes it from the parent view.
     * So setParentView has to come before setContentView, which inflates with it.
     */
    public AdjustSignWindow() {
        this(null);
    }

    public AdjustSignWindow(final Context context) {
        this.context = context;
    }

    /**
     * Any previously pressed handle is released first, so at most one handle shows as pressed.
     * HANDLE_CENTER selects no handle, so it only releases.
     */
    private void setHandlePressed(final int handleType, final boolean pressed) {
        ImageView handle = null;

        switch (handleType) {
        case HANDLE_LEFT:
        case HANDLE_TOP:
        case HANDLE_RIGHT:
        case HANDLE_BOTTOM:
            handle = handles[handleType];
            break;
        }

        if (pressedHandle != null)
            pressedHandle.setPressed(false);

        if (handle != null) {
            pressedHandle = pressed ? handle : null;
            handle.setPressed(pressed);
        }
    }

    /**
     * Restores the bounds captured by the last setBounds. Layout comes before notifying, and the
     * listener receives the per-edge delta from lastBounds back to the original.
     */
    private void resetBounds() {
        bounds.set(originalBounds);

        layoutViews();
        notifyBoundsChanged();
    }

    /**
     * Hit test the handle in screen coordinate.
     * 
     * @param sx The x in screen coordinate.
     * @param sy The y in screen coordinate.
     * @return The hit handle type.
     */
    private int hitTestHandle(final int sx, final int sy) {
        // Each visible handle's screen rect is grown by clickAreaSize on every side. For example, a
        // handle spanning x 100..140 with clickAreaSize 20 accepts x 80..160. Where grown areas
        // overlap, the first handle in LEFT, TOP, RIGHT, BOTTOM order wins.
        final Rect hitRect = new Rect();

        for (int i = HANDLE_LEFT; i <= HANDLE_BOTTOM; i++) {
            final ImageView handle = handles[i];

            handle.getGlobalVisibleRect(hitRect);
            hitRect.inset(-clickAreaSize, -clickAreaSize);

            if (handle.getVisibility() == View.VISIBLE && hitRect.contains(sx, sy)) {
                return i;
            }
        }

        return HANDLE_CENTER;
    }

    /**
     * Sets correct positions of all views.
     * 
     */
    final void layoutViews() {
        // layout desired move view ...
        final FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) moveView
                .getLayoutParams();

        // bounds are in screen coordinates, but margins are relative to the mask layer. So the
        // mask's screen y is subtracted: bounds.top 600 with the mask at screen y 50 gives
        // topMargin 550. x is not adjusted, so the left margin lines up only while the mask starts
        // at screen x 0.
        final int offset[] = new int[2];

        maskLayer.getLocationOnScreen(offset);

        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParam.leftMargin = bounds.left;
        layoutParam.topMargin = bounds.top - offset[1];
        layoutParam.width = bounds.width();
        layoutParam.height = bounds.height();

        moveView.setLayoutParams(layoutParam);

        // layout line view ...
        FrameLayout.LayoutParams lineLayoutParam = (FrameLayout.LayoutParams) lineView
                .getLayoutParams();

        if (lineLayoutParam == null) {
            lineLayoutParam = new FrameLayout.LayoutParams(moveView
                    .getMeasuredWidth(), moveView.getMeasuredHeight());
        }

        final Rect frame = new Rect();
        parentView.getWindowVisibleDisplayFrame(frame);

        final int viewPos[] = new int[2];
        parentView.getLocationInWindow(viewPos);
        parentView.getLocationOnScreen(viewPos);

        final int offset2[] = new int[2];
        maskLayer.getLocationOnScreen(offset2);

        lineLayoutParam.leftMargin = bounds.left;
        lineLayoutParam.topMargin = bounds.top - offset2[1];
        lineLayoutParam.width = bounds.width();
        lineLayoutParam.height = bounds.height();
        lineLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;

        lineView.setLayoutParams(lineLayoutParam);
        // Keeps the line view's copy of the bounds in step; onDraw uses it to pick edge colors.
        lineView.setBounds(bounds);
    }

    private void notifyBoundsChanged() {
        if (changeListener != null) {
            // TODO: 这里没有理太明白
            final Rect frame = new Rect();
            moveView.getWindowVisibleDisplayFrame(frame);

            // Deltas are new minus last per edge. For example, left moving from 100 to 80 reports
            // left = -20, and the unmoved edges report 0.
            final int left = bounds.left - lastBounds.left;
            final int top = bounds.top - lastBounds.top;
            final int right = bounds.right - lastBounds.right;
            final int bottom = bounds.bottom - lastBounds.bottom;

            changeListener.onUpdate(left, top, right, bottom);

            // Advancing lastBounds means each change is reported once. Without a listener it is
            // not advanced here, but ACTION_DOWN and setBounds still reset it.
            lastBounds.set(bounds);
        }
    }

    public final void dismissWithoutReset() {
        // Skips the override below, so the current bounds stay as they are whether or not the
        // change was confirmed.
        super.dismissPopupWindow();
    }

    /**
     * Sets the maximum allowed width and height.
     * 
     * @param maxWidth Maximum allowed width.
     * @param maxHeight Maximum allowed height.
     */
    public final void setMaxSize(final int maxWidth, final int maxHeight) {
        // A value of 0 or less turns the size check off, because onTouch applies maxWidth and
        // maxHeight only when they are greater than 0.
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        if (lineView != null) {
            lineView.setMaxSize(maxWidth, maxHeight);
        }
    }

    /**
     * Sets the bounds of visible area.
     * 
     * @param visibleBounds The bounds of visible area.
     */
    public final void setVisibleBounds(final Rect visibleBounds) {
        // An empty rect turns off the outer clamp in onTouch.
        this.visibleBounds.set(visibleBounds);

        if (lineView != null) {
            lineView.setOuterBounds(visibleBounds);
        }
    }

    /**
     * Sets the change listener.
     * 
     * @param listener The change listener.
     */
    public final void setChangeListener(final BoundsChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Marks that user has confirmed the change, so the bounds are not reset
     * when this window is dismissed. The default state is {@code false}.
     * 
     * @param confirmed Ignored; the state is always set to confirmed.
     */
    public final void markConfirmed(final boolean confirmed) {
        this.confirmed = true;
    }

    /**
     * Sets visible state of handles. Default state is all true.
     * 
     * @param leftVisible Can user drag left handle?
     * @param topVisible Can user drag top handle?
     * @param rightVisible Can user drag right handle?
     * @param bottomVisible Can user drag bottom handle?
     */
    public final void setHandleVisibility(final boolean leftVisible,
            final boolean topVisible, final boolean rightVisible,
            final boolean bottomVisible) {
        // TODO: 四个 handle 可以通过 setter 来得到可见属性, 这里可以修改成可见属性一次性全变，并复写.

        handleVisible[HANDLE_LEFT] = leftVisible;
        handleVisible[HANDLE_TOP] = topVisible;
        handleVisible[HANDLE_RIGHT] = rightVisible;
        handleVisible[HANDLE_BOTTOM] = bottomVisible;

        // handles are only assigned in setContentView, and lineView is used below without a null
        // check, so this must run after setContentView.
        handles[HANDLE_LEFT].setVisibility(leftVisible ? View.VISIBLE
                : View.GONE);
        handles[HANDLE_TOP].setVisibility(topVisible ? View.VISIBLE
                : View.GONE);
        handles[HANDLE_RIGHT].setVisibility(rightVisible ? View.VISIBLE
                : View.GONE);
        handles[HANDLE_BOTTOM].setVisibility(bottomVisible ? View.VISIBLE
                : View.GONE);

        lineView.setHandleVisibility(leftVisible, topVisible, rightVisible,
                bottomVisible);
    }

    /**
     * Sets the minimum allowed width and height.
     * 
     * @param minWidth Minimum allowed width.
     * @param minHeight Minimum allowed height.
     */
    public final void setMinSize(final int minWidth, final int minHeight) {
        // A value of 0 or less turns the minimum size check off.
        this.minWidth = minWidth;
        this.minHeight = minHeight;

        if (lineView != null) {
            lineView.setMinSize(minWidth, minHeight);
        }
    }

    /**
     * Sets the inner bounds limit.
     * 
     * @param limitBounds The limit.
     */
    public final void setLimitBounds(final Rect limitBounds) {
        // An empty rect turns off the inner clamp in onTouch.
        this.limitBounds.set(limitBounds);

        if (lineView != null) {
            lineView.setInnerBounds(this.limitBounds);
        }
    }

    /**
     * Sets the current sign location bounds.
     * 
     * @param initBounds The bounds.
     */
    public final void setBounds(final Rect initBounds) {
        // All three rects are reset together, so later resets return here and later deltas are
        // measured from here.
        bounds.set(initBounds);
        originalBounds.set(bounds);
        lastBounds.set(bounds);

        if (lineView != null) {
            lineView.setBounds(initBounds);
        }
    }

    @Override
    public final void dismissPopupWindow() {
        // An unconfirmed dismissal puts the bounds back before closing. onClick sets confirmed
        // before calling, which decides between keeping and reverting.
        if (!confirmed) {
            resetBounds();
        }

        super.dismissPopupWindow();
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btnOk:
            confirmed = true;
            dismissPopupWindow();
            break;
        case R.id.btnCancel:
            confirmed = false;
            dismissPopupWindow();
            break;
        }
    }

    @Override
    public final void onKeyDown(final int keyCode) {
        super.onKeyDown(keyCode);

        // Back always reverts to the original bounds, whatever confirmed holds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetBounds();
        }
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent ev) {
        // A gesture with more than one pointer dismisses at once, reverting unless already
        // confirmed.
        if (ev.getPointerCount() == 1) {
            final int action = ev.getAction();
            // Raw coordinates are screen coordinates, the same space as bounds and
            // getGlobalVisibleRect.
            final int currentY = (int) ev.getRawY();
            final int currentX = (int) ev.getRawX();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = currentY;
                touchStartX = currentX;

                hitHandle = hitTestHandle(currentX, currentY);

                if (hitHandle != HANDLE_CENTER) {
                    lineView.setMoveLineActive(false);
                }

                setHandlePressed(hitHandle, true);

                // Taking lastBounds at touch down makes the notification at touch up report the
                // whole drag as one delta.
                lastBounds.set(bounds);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lineView.setMoveLineActive(true);
                lineView.invalidate();

                if (hitHandle != HANDLE_CENTER) {
                    notifyBoundsChanged();
                }

                hitHandle = hitTestHandle(currentX, currentY);

                setHandlePressed(hitHandle, false);
                break;

            case MotionEvent.ACTION_MOVE:
                if (hitHandle != HANDLE_CENTER) {
                    // touchStart is updated after every move, so each delta is the step since the
                    // previous event, not since touch down.
                    final int deltaX = currentX - touchStartX;
                    final int deltaY = currentY - touchStartY;

                    switch (hitHandle) {
                    case HANDLE_LEFT:
                        // An edge is first kept between the visible bounds (outer) and the limit
                        // bounds (inner), then the size limits are applied with the opposite edge
                        // held fixed. Size is checked last, so it wins over the position limits.
                        // For example, right 500, maxWidth 300, left dragged to 150 gives width
                        // 350, so left becomes 200.
                        bounds.left += deltaX;

                        // constrains it within the limits ...
                        if (!visibleBounds.isEmpty())
                            bounds.left = Math.max(bounds.left,
                                    visibleBounds.left);

                        if (!limitBounds.isEmpty())
                            bounds.left = Math.min(bounds.left,
                                    limitBounds.left);

                        if (maxWidth > 0 && bounds.width() > maxWidth) {
                            bounds.left = bounds.right - maxWidth;
                        } else if (minWidth > 0 && bounds.width() < minWidth) {
                            bounds.left = bounds.right - minWidth;
                        }
                        break;

                    case HANDLE_TOP:
                        bounds.top += deltaY;

                        // constrains it within the limits ...
                        if (!visibleBounds.isEmpty())
                            bounds.top = Math.max(bounds.top, visibleBounds.top);

                        if (!limitBounds.isEmpty())
                            bounds.top = Math.min(bounds.top, limitBounds.top);

                        if (maxHeight > 0 && bounds.height() > maxHeight) {
                            bounds.top = bounds.bottom - maxHeight;
                        } else if (minHeight > 0 && bounds.height() < minHeight) {
                            bounds.top = bounds.bottom - minHeight;
                        }
                        break;

                    case HANDLE_RIGHT:
                        // For right and bottom the clamps are mirrored: max with the inner limit,
                        // then min with the outer visible edge.
                        bounds.right += deltaX;

                        // constrains it within the limits ...
                        if (!limitBounds.isEmpty())
                            bounds.right = Math.max(bounds.right,
                                    limitBounds.right);

                        if (!visibleBounds.isEmpty())
                            bounds.right = Math.min(bounds.right,
                                    visibleBounds.right);

                        if (maxWidth > 0 && bounds.width() > maxWidth) {
                            bounds.right = bounds.left + maxWidth;
                        } else if (minWidth > 0 && bounds.width() < minWidth) {
                            bounds.right = bounds.left + minWidth;
                        }
                        break;

                    case HANDLE_BOTTOM:
                        bounds.bottom += deltaY;

                        // constrains it within the limits ...
                        if (!limitBounds.isEmpty())
                            bounds.bottom = Math.max(bounds.bottom,
                                    limitBounds.bottom);

                        if (!visibleBounds.isEmpty()) {
                            bounds.bottom = Math.min(bounds.bottom,
                                    visibleBounds.bottom);
                        }

                        if (maxHeight > 0 && bounds.height() > maxHeight) {
                            bounds.bottom = bounds.top + maxHeight;
                        } else if (minHeight > 0 && bounds.height() < minHeight) {
                            bounds.bottom = bounds.top + minHeight;
                        }
                        break;
                    }

                    layoutViews();
                } else if (moveView != v) {
                    // confirm and close ...
                    confirmed = true;
                    dismissPopupWindow();
                    return false;
                }

                touchStartY = currentY;
                touchStartX = currentX;
                break;
            }
        } else {
            dismissPopupWindow();
        }

        // returns true, so it keeps handling the following touch events ...
        return true;
    }

    @Override
    public final void run() {
        super.run();

        layoutViews();

        final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth (5); 
        linePaint.setPathEffect (new DashPathEffect(new float[]{10,5}, 1)); 
        linePaint.setColor (Color.RED); 

        Canvas canvas = new Canvas();
        canvas.drawLine (0, 1100-10, 100, 1100-10, linePaint); 

        moveView.draw(canvas); 
    }
    @Override
    public final void setContentView(final View contentView) {
        // Both the mask and the move view send touches to onTouch, and the view argument tells the
        // two apart.
        maskLayer = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.gbime_layer_mask, null);
        maskLayer.setOnTouchListener(this);

        moveView = (RelativeLayout) maskLayer
                .findViewById(R.id.adjust_move_view);
        moveView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        moveView.setOnTouchListener(this);

        okButton = (TextView) maskLayer.findViewById(R.id.btnOk);
        cancelButton = (TextView) maskLayer.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        handles[HANDLE_LEFT] = (ImageView) maskLayer.findViewById(R.id.adjust_btn_left);
        handles[HANDLE_RIGHT] = (ImageView) maskLayer.findViewById(R.id.adjust_btn_right);
        handles[HANDLE_TOP] = (ImageView) maskLayer.findViewById(R.id.adjust_btn_top);
        handles[HANDLE_BOTTOM] = (ImageView) maskLayer.findViewById(R.id.adjust_btn_bottom);

        // add line view (adjust shape)...
        lineView = new AdjustSignLineView(this, context);
        lineView.setHandleVisibility(true, true, true, true);

        lineView.setBounds(bounds);
        lineView.setInnerBounds(limitBounds);
        lineView.setOuterBounds(visibleBounds);

        maskLayer.addView(lineView);

        // initialize attributes ...
        clickAreaSize = (int) context.getResources().getDimension(
                R.dimen.adjust_sign_location_click_area);

        // updateTheme colours the handles, so it has to follow their assignment above.
        updateTheme();
        super.setContentView(maskLayer);
    }

    @Override
    public final void setParentView(final View parentView) {

        if (context == null)
            context = parentView.getContext();

        if (context instanceof Activity) {
            // mParentView is the decor view of the hosting activity or input method window.
            // setShowPoint measures the display frame from it.
            mParentView = ((Activity) context).getWindow().getDecorView();
        } else if (context instanceof InputMethodService) {
            mParentView = ((InputMethodService) context).getWindow()
                    .getWindow().getDecorView();
        }

        this.parentView = parentView;

        // The two limit rects and the original bounds all come from the global (screen) rect.
        this.parentView.getGlobalVisibleRect(visibleBounds);
        this.parentView.getGlobalVisibleRect(limitBounds);
        this.parentView.getGlobalVisibleRect(originalBounds);

        setBounds(originalBounds);
    }

    @Override
    protected final void setShowPoint() {
        final Rect rect = new Rect();
        mParentView.getWindowVisibleDisplayFrame(rect);

        final WindowManager wm = (WindowManager) mParentView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        mShowWidth = wm.getDefaultDisplay().getWidth();
        mShowHeight = wm.getDefaultDisplay().getHeight();
        // The status bar offset is added to the screen height. For example, height 1280 with
        // rect.top 50 gives mShowHeight 1330.
        mShowHeight += rect.top;

        topOffset = rect.top;
    }

    @Override
    public final void updateTheme() {
        // update background drawable ...
        super.updateTheme();

        // update theme colors ...
        final ThemeManager2 tm = ThemeManager2.getInstance(context);

        limitLineColor = tm.getColor(R.color.adjust_sign_limit_line_color);
        moveLineColor = tm.getColor(R.color.adjust_sign_move_line_color);
        buttonColor = tm.getColor(R.color.adjust_sign_button_color);

        // Sets the handles' theme colour; AdjustSignLineView.onDraw recolours a visible handle
        // with its edge colour on each draw.
        handles[HANDLE_LEFT].setBackgroundColor(buttonColor);
        handles[HANDLE_RIGHT].setBackgroundColor(buttonColor);
        handles[HANDLE_TOP].setBackgroundColor(buttonColor);
        handles[HANDLE_BOTTOM].setBackgroundColor(buttonColor);
    }
}
