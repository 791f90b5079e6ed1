/*
 * Symbol keyboard panel with a scrolling vertical list of symbol candidates, a category selector,
 * and lock, delete, page-up, page-down and back buttons. The constructor reads thirteen string
 * arrays from resources and splits each on spaces into one flat list per category. showGroup hands
 * the chosen list to a SymbolCandidateProvider and tells the candidate view to show it. Choosing a
 * candidate commits its text through the KeyboardActionListener and, unless the panel is locked,
 * sends a back key. Icons, backgrounds, the pressed tint and margins come from ThemeManager2, and
 * updateTheme reapplies them on every size change.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblaren.gbime.engine.DebugLog;
import com.oblaren.gbime.engine.EngineCandidate;
import com.oblaren.gbime.engine.EngineEvents;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.candidate.CandidateChooseListener;
import com.oblaren.inputmethod.candidate.VerticalCandidateView;
import com.oblaren.inputmethod.candidate.VerticalScrollCandidateView;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.keyboard.KeyboardActionListener;
import com.oblaren.inputmethod.theme.ThemeManager2;
import com.oblaren.inputmethod.theme.Themable;
import com.oblaren.syjymbzwinputmethod.R;

import java.util.ArrayList;

public class SymbolView extends LinearLayout implements
    View.OnClickListener, View.OnTouchListener, CandidateChooseListener, Themable
{
  // 候选项显示
  private VerticalScrollCandidateView candidateScrollView = null;
  /**
   * candidateView shows the symbols and reports choices to onChoose, while candidateScrollView is
   * the scrolling container whose offset drives paging and the arrow states.
   */
  private VerticalCandidateView candidateView = null;
  // 符号类型
  CoincidingContainer typeContainer = null;
  /**
   * Built in the constructor with a reference back to this view and attached to typeContainer in
   * onFinishInflate.
   */
  private CoincideListener coincideListener;
  // 锁定
  private ImageButton lockButton = null;
  // 删除
  ImageButton deleteButton = null;
  // 上一页
  private ImageButton upButton = null;
  // 下一页
  private ImageButton downButton = null;
  // 返回
  private ImageButton backButton = null;

  // 状态
  private boolean locked = false;
  /**
   * Rebuilt by updateButtonIcons from the unlock and lock icons and set as lockButton's image;
   * updateLockState sets the button's selected state from locked.
   */
  private StateListDrawable lockDrawable = null;
  /**
   * Holds the last non-null mode passed to setMode; a null argument keeps the old value.
   */
  private String mode;

  // 数据
  private String[][] symbolGroups = null;
  private SymbolCandidateProvider candidateProvider;
  /**
   * Index into symbolGroups of the group last shown. onChoose also uses it to index syllables for
   * the statistics event.
   */
  private int groupIndex = 0;
  /**
   * Selector position worked out in setMode; onSizeChanged reapplies it so the chosen category
   * survives a relayout.
   */
  private int modeIndex;
  private String[] syllables;

  // handler
  Handler handler = new SymbolHandler(this);

  // 管理类
  ThemeManager2 themeManager;
  
  // 按压状态文字颜色
  int pressedTextColor;

  // 事件处理回调
  KeyboardActionListener keyboardActionListener;

  /**
   * 设置syllable的字符串
   * @param syllables
   */
  public void initSyllables(String[] syllables) {
	  // Stores the array reference as given; onChoose reads syllables[groupIndex] only when this
	  // has been set.
	  this.syllables = syllables;
  }
  
  /**
   * Builds all symbol groups eagerly here, while the child-view fields stay null until
   * onFinishInflate.
   */
  public SymbolView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // 需要调用onDraw，所以置为false
    this.setWillNotDraw(false);

    // 获取管理类引用
    themeManager = ThemeManager2.getInstance(context);
    coincideListener = new CoincideListener(this);

    // 数据准备
    Resources res = getResources();
    // The English array is read first but placed second in symbolGroups below. Group order there
    // is 0 zh, 1 en, 2 expression, 3 net, and so on, which is the numbering showGroup and setMode
    // rely on.
    String[] enSymbols = res.getStringArray(R.array.en_symbols);
    String[] zhSymbols = res.getStringArray(R.array.zh_symbols);
    String[] expressionSymbols = res.getStringArray(R.array.expression_symbols);
    String[] netSymbols = res.getStringArray(R.array.net_symbols);
    String[] mathSymbols = res.getStringArray(R.array.math_symbols);
    String[] numericalSymbols = res.getStringArray(R.array.numerical_symbols);
    String[] specialSymbols = res.getStringArray(R.array.special_symbols);
    String[] tableSymbols = res.getStringArray(R.array.table_symbols);
    String[] hiraganaSymbols = res.getStringArray(R.array.hiragana_symbols);
    String[] katakanaSymbols = res.getStringArray(R.array.katakana_symbols);
    String[] latinSymbols  = res.getStringArray(R.array.latin_symbols);
    String[] greeceSymbols = res.getStringArray(R.array.greece_symbols);
    String[] russianSymbols = res.getStringArray(R.array.russian_symbols);
    // 初始化各种符号
    symbolGroups = new String[][] {
        splitSymbols(zhSymbols),
        splitSymbols(enSymbols),
        splitSymbols(expressionSymbols),
        splitSymbols(netSymbols),
        splitSymbols(mathSymbols),
        splitSymbols(numericalSymbols),
        splitSymbols(specialSymbols),
        splitSymbols(tableSymbols),
        splitSymbols(hiraganaSymbols),
        splitSymbols(katakanaSymbols),
        splitSymbols(latinSymbols),
        splitSymbols(greeceSymbols),
        splitSymbols(russianSymbols)
    };

    // 初始化按键按压状态文字颜色
    pressedTextColor = 
        themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);
  }
  
  @Override
  public void onClick(View v) {
    // keyCode starts as BACK and each branch may replace it. Delete and back leave it at BACK, so
    // after sendKey the listener also gets a press and release of KEYCODE_BACK. A view not matched
    // below reports KEYCODE_0.
    int keyCode = KeyEvent.KEYCODE_BACK;

    if (v == lockButton) {
      // 锁定
      locked = !locked;
      // Toggling only flips the flag; it takes effect in onChoose, where an unlocked panel sends
      // back after a choice. The listener is told KEYCODE_FOCUS.
      updateLockState();
      keyCode = KeyEvent.KEYCODE_FOCUS;
    } else if (v == deleteButton) {
        if (keyboardActionListener != null) {
            keyboardActionListener.sendKey(KeyEvent.KEYCODE_DEL);
        }
    } else if (v == upButton) {
      // 上一页
    	int scrollY = candidateScrollView.getScrollY() - (candidateScrollView.getMeasuredHeight()- candidateScrollView.getPaddingTop()-candidateScrollView.getPaddingBottom());
		// The target is one page up: the current offset minus the measured height less top and
		// bottom padding. For example, offset 560, height 300 and padding 10+10 give 280.
		candidateScrollView.scrollTo(candidateScrollView.getScrollX(), scrollY); 
		// Passes the offset the view reports after scrolling, not the computed target.
		updateArrowStates(candidateScrollView.getScrollY());
      keyCode = KeyEvent.KEYCODE_DPAD_UP;
      DebugLog.logEvent(this.getContext(), "SymTP_C");
      EngineEvents.commit(this.getContext());
    } else if (v == downButton) {
    	// 下一页
    	int scrollY = candidateScrollView.getScrollY() + candidateScrollView.getMeasuredHeight()- candidateScrollView.getPaddingTop()-candidateScrollView.getPaddingBottom();
		// Adds the same page size. For example, offset 0, height 300 and padding 10+10 give 280.
		candidateScrollView.scrollTo(candidateScrollView.getScrollX(), scrollY); 
		updateArrowStates(candidateScrollView.getScrollY());
        keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
        DebugLog.logEvent(this.getContext(), "SymTP_C");
        EngineEvents.commit(this.getContext());
    } else if (v == backButton) {
      //返回
        if (keyboardActionListener != null) {
        	keyboardActionListener.sendKey(KeyEvent.KEYCODE_BACK);
        }
    } else {
        keyCode = KeyEvent.KEYCODE_0;
    }
    
    // Every click, including lock and paging, ends with one press and release of keyCode.
    if (keyboardActionListener != null) {
      keyboardActionListener.onPress(keyCode);
      keyboardActionListener.onRelease(keyCode);
    }
  }

  /* (non-Javadoc)
   * @see android.view.View#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
    // 更新上下按钮状态
    updateArrowStates(candidateScrollView.getScrollY());
    invalidate();
  }

  @Override
  protected void onFinishInflate() {
    // Child views exist only after inflation, so all lookups and listener wiring happen here.
    // showGroup and the update calls below need these fields to be non-null.
    super.onFinishInflate();

    candidateScrollView = (VerticalScrollCandidateView)findViewById(
        R.id.gbime_candidate_board_vertical_candidate);
    
    candidateView = (VerticalCandidateView)findViewById(
            R.id.ime_vertical_candidateview);
    candidateView.setChooseListener(this);
    
    // 符号类型
    typeContainer = 
      (CoincidingContainer)findViewById(R.id.gbime_symbol_type);
    typeContainer.setCoincideActionListener(coincideListener);
    // 锁定
    lockButton = 
        (ImageButton)findViewById(R.id.gbime_symbol_lock);
    lockButton.setOnClickListener(this);
    lockButton.setOnTouchListener(this);
    // 删除
    deleteButton = 
        (ImageButton)findViewById(R.id.gbime_symbol_del);
    deleteButton.setOnClickListener(this);
    // Delete gets its own touch listener; onTouch's tinting covers only the other four buttons.
    deleteButton.setOnTouchListener(new DeleteTouchListener(this));
    // 上一页
    upButton = 
        (ImageButton)findViewById(R.id.gbime_symbol_up);
    upButton.setOnClickListener(this);
    upButton.setOnTouchListener(this);
    // 下一页
    downButton = 
        (ImageButton)findViewById(R.id.gbime_symbol_down);
    downButton.setOnClickListener(this);
    downButton.setOnTouchListener(this);
    // 返回
    backButton = 
    (ImageButton)findViewById(R.id.gbime_symbol_back);
    backButton.setOnClickListener(this);
    backButton.setOnTouchListener(this);
    
    // 显示
    showGroup(0);
    
    typeContainer.setListViewSelection(0);

    // 设置按钮背景
    updateButtonBackgrounds();

    // 设置按钮图标
    updateButtonIcons();

    // 锁定状态
    updateLockState();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Skips reapplying the button images while the view has zero width or height.
    if (right-left > 0 && bottom-top > 0) {
      if (lockButton != null) {
        themeManager.setButtonImage(
            lockButton, lockButton.getDrawable(), true);
      }

      if (deleteButton != null) {
        themeManager.setButtonImage(
            deleteButton, deleteButton.getDrawable(), true);
      }

      if (upButton != null) {
        themeManager.setButtonImage(
            upButton, upButton.getDrawable(), true);
      }

      if (downButton != null) {
        themeManager.setButtonImage(
            downButton, downButton.getDrawable(), true);
      }

      if (backButton != null) {
        themeManager.setButtonImage(
            backButton, backButton.getDrawable(), true);
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Every size change reapplies icons, backgrounds and margins, then moves the selector back to
    // modeIndex.
    updateTheme();

    if (typeContainer != null) {
      typeContainer.setListViewSelection(modeIndex);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v == upButton
        || v == downButton
        || v == backButton
        || v == lockButton) {
      // ACTION_DOWN tints the icon with the pressed colour, and ACTION_UP tints it white.
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        {
          ImageButton btn = (ImageButton)v;
          themeManager.setButtonImage(btn,
              ThemeManager2.tint(btn.getDrawable(), pressedTextColor), true);
        }
        break;

      case MotionEvent.ACTION_UP:
        {
          ImageButton btn = (ImageButton)v;
          themeManager.setButtonImage(btn,
              ThemeManager2.tint(btn.getDrawable(), Color.WHITE), true);
        }
        break;
      }
    }

    // Returning false lets the event go on to the click listener, so onClick still fires.
    return false;
  }

  @Override
  protected void onWindowVisibilityChanged(int visible) {
    super.onWindowVisibilityChanged(visible);

    // Hiding the window resets the selector to the first category and clears the lock, so the
    // panel reopens unlocked.
    if (visible != View.VISIBLE) {
      if (typeContainer != null) {
    	  typeContainer.setListViewSelection(0);
      }
      locked = false;
      updateLockState();
    }
  }
  
  private void updateLockState() {
    if (lockButton != null) {
      lockButton.setSelected(locked);
    }
  }

  /**
   * An out-of-range i passes a null group to the provider, and groupIndex is stored even then. The
   * provider is created on the first call and reused afterwards.
   */
  void showGroup(int i) {
    groupIndex = i;

    String[] group = null;
    if (i >= 0 && i < symbolGroups.length) {
      group = symbolGroups[i];
    }

    if (candidateProvider == null) {
      candidateProvider = new SymbolCandidateProvider(this, group);
    } else {
      candidateProvider.setSymbols(group);
    }

    candidateView.setCandidateProvider(candidateProvider);
    candidateView.showCandidates();
  }

  /**
   * Flattens resource entries into single symbols by splitting each on one space, e.g. {"a b",
   * "c"} becomes {"a", "b", "c"}. A double space inside an entry yields an empty string that is
   * kept.
   */
  private static String[] splitSymbols(String[] src) {
    ArrayList<String> dst = new ArrayList<String>();

    for (int i = 0; i < src.length; ++i) {
      String[] cs = src[i].split(" ");
      for (int j = 0; j < cs.length; ++j) {
        dst.add(cs[j]);
      }
    }

    return dst.toArray(new String[0]);
  }

  private void updateButtonBackgrounds() {
	//候选按钮
	candidateView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.gbime_candidate_board_item_bg_normal));
    //锁定按钮
    lockButton.setBackgroundDrawable(
          themeManager.getDrawable(R.drawable.gbime_keyboard_key_bg_function));
    // 删除按钮
    deleteButton.setBackgroundDrawable(
          themeManager.getDrawable(R.drawable.gbime_keyboard_key_bg_function));
    // 上一页
    upButton.setBackgroundDrawable(
          themeManager.getDrawable(R.drawable.gbime_keyboard_key_bg_function));
    // 下一页
    downButton.setBackgroundDrawable(
          themeManager.getDrawable(R.drawable.gbime_keyboard_key_bg_function));
	// 返回
    backButton.setBackgroundDrawable(
          themeManager.getDrawable(R.drawable.gbime_keyboard_key_bg_function));
  }

  /**
   * Content height is the sum of the scroll view's child heights. Up is disabled only at offset 0,
   * and down once the offset plus visible height reaches the content height. For example, height
   * 300 and content 900 disable down at offset 600.
   */
  private void updateArrowStates(int top) {
	  DebugLog.debug("SymbolView", this.getClass().getName() + "#arrow scrollY = " + top);
	int realHeight = 0;
	if(candidateScrollView.getChildCount() > 0) {
		for(int i=0, l=candidateScrollView.getChildCount(); i<l; i++) {
			View child = candidateScrollView.getChildAt(i);
			if(child != null) {
				realHeight += child.getHeight();
			}
		}
	}
	int height = candidateScrollView.getHeight();
    if (top == 0) {
      upButton.setEnabled(false);
    } else {
        upButton.setEnabled(true);
    }
    
    if (height+top >= realHeight) {
      downButton.setEnabled(false);
    } else {
        downButton.setEnabled(true);
    }
  }

  /**
   * Builds a new lockDrawable on each call, so a theme change replaces both lock icons.
   */
  private void updateButtonIcons() {
    if (lockButton != null) {
      Drawable lockIcon = this.themeManager.getDrawable(
          R.drawable.gbime_lock);
      Drawable unlockIcon = this.themeManager.getDrawable(
          R.drawable.gbime_unlock);
      lockDrawable = ThemeManager2.createStateDrawable(unlockIcon, lockIcon);
      lockButton.setImageDrawable(lockDrawable);
    }
    if (deleteButton != null) {
        deleteButton.setImageDrawable(this.themeManager.getDrawable(
                R.drawable.gbime_keyboard_delete));
    }
    if (upButton != null) {
    	upButton.setImageDrawable(
            this.themeManager.getDrawable(R.drawable.gbime_candidate_arrow_up_icon));
    }
    if (downButton != null) {
    	downButton.setImageDrawable(
            this.themeManager
                .getDrawable(R.drawable.gbime_candidate_arrow_down_icon));
    }
    if (backButton != null) {
    	backButton.setImageDrawable(this.themeManager.getDrawable
    			(R.drawable.gbime_symbol_back_enable));
    }
  }
  
  public KeyboardActionListener getKeyboardActionListener() {
    return keyboardActionListener;
  }

  public String getMode() {
    return mode;
  }

  /**
   * 返回锁定状态
   */
  public boolean isLock() {
    return locked;
  }

  /**
   * The statistics event is sent only when commitText returns true and syllables is set. When
   * unlocked, back is sent even if the candidate is null or the commit returns false, and
   * KEYCODE_0 is then pressed and released.
   */
  public void onChoose(EngineCandidate candidate) {
    if (keyboardActionListener != null) {
      if (candidate != null) {
        String text = candidate.getText();
        if (keyboardActionListener.commitText(text)) {
          if (syllables != null) {
              StatisticsAgent.onEvent(getContext(), "InputMode", "CharD_Symbol_" + syllables[groupIndex]);
          }
        }
      }

      if (!locked) { // 如果没锁，则要关闭键盘
    	  keyboardActionListener.sendKey(KeyEvent.KEYCODE_BACK);
      }

      if (keyboardActionListener != null) {
        keyboardActionListener.onPress(KeyEvent.KEYCODE_0);
        keyboardActionListener.onRelease(KeyEvent.KEYCODE_0);
      }
    }
  }

  public void setKeyboardActionListener(
      KeyboardActionListener keyboardActionListener) {
    this.keyboardActionListener = keyboardActionListener;
  }

  /**
   * Only four mode strings are recognised; any other string, or null, selects index 0. Before
   * typeContainer is set, only a null mode resets modeIndex to 0, and a non-null mode leaves it
   * unchanged.
   */
  public void setMode(String mode) {
	  if (mode != null) {
		  this.mode = mode;
	  }
    // 设置当前选中类型
    if (typeContainer != null) {
      int index = 0;
      if (mode != null) {
        if (mode.equals("symbol_zh")) {
          index = 0;
        } else if (mode.equals("symbol_en")) {
          index = 1;
        } else if (mode.equals("symbol_expression")) {
          index = 2;
        } else if (mode.equals("symbol_other")) {
          index = 3;
        }
      }
      modeIndex = index;

      typeContainer.setListViewSelection(index);
    } else if (mode == null) {
      modeIndex = 0;
    }
  }

  /**
   * 刷新键盘
   */
  public void updateKeyboard() {
    if (typeContainer != null) {
      typeContainer.updateKeyboard();
    }
    if (candidateView != null) {
        candidateView.updateKeyboard();
    }
  }
  
  public void updateKeyboard(int lang_source, int lang_target) {
	  
  }

  /**
   * 更新布局间距
   */
  public void updateLayoutMargin()
  {
    // A config value of 0 removes all margins; any other value, with 1 as the default, uses
    // keyboard_padding on all four sides.
    int marginMode = themeManager.getConfigInt(
      "gbime_config_other_1",
      1
    );

    int padding = (int)this.getContext().getResources().getDimension(
        R.dimen.keyboard_padding);
    if(marginMode == 0)
    {
      padding = 0;
    }

    // 锁定
    if (lockButton != null) {
      // Each view's layout params are cast to LinearLayout.LayoutParams, so every view handled
      // here must sit directly inside a LinearLayout.
      LinearLayout.LayoutParams param =
        (LinearLayout.LayoutParams)lockButton.getLayoutParams();
      param.setMargins(padding, padding, padding, padding);
      lockButton.setLayoutParams(param);
    }
    // 删除
    if (deleteButton != null) {
        LinearLayout.LayoutParams param =
          (LinearLayout.LayoutParams)deleteButton.getLayoutParams();
        param.setMargins(padding, padding, padding, padding);
        deleteButton.setLayoutParams(param);
      }
    // 上一页
    if (upButton != null) {
        LinearLayout.LayoutParams param =
          (LinearLayout.LayoutParams)upButton.getLayoutParams();
        param.setMargins(padding, padding, padding, padding);
        upButton.setLayoutParams(param);
      }
    // 下一页
    if (downButton != null) {
        LinearLayout.LayoutParams param =
          (LinearLayout.LayoutParams)downButton.getLayoutParams();
        param.setMargins(padding, padding, padding, padding);
        downButton.setLayoutParams(param);
      }
    // 返回
    if (backButton != null) {
        LinearLayout.LayoutParams param =
          (LinearLayout.LayoutParams)backButton.getLayoutParams();
        param.setMargins(padding, padding, padding, padding);
        backButton.setLayoutParams(param);
     }
    // typeHost 
    if (typeContainer != null) {
      LinearLayout.LayoutParams param =
         (LinearLayout.LayoutParams)typeContainer.getLayoutParams();
      param.setMargins(padding, padding, padding, padding);
      typeContainer.setLayoutParams(param);
    }
    
    //vertical_scroll_candidate 
    if (candidateScrollView != null) {
      LinearLayout.LayoutParams param =
         (LinearLayout.LayoutParams)candidateScrollView.getLayoutParams();
      param.setMargins(padding, padding, padding, padding);
      candidateScrollView.setLayoutParams(param);
    }
  }
 
  @Override
  public void updateTheme() {
    // The pressed colour is refreshed first so later touches tint with the new theme, and margins
    // are recomputed last.
    pressedTextColor = 
      themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);
    updateButtonIcons();
    updateButtonBackgrounds();
    if(typeContainer != null)
    {
      typeContainer.updateTheme();
    }
    if (candidateScrollView != null) {
    	candidateScrollView.updateTheme();
    }
    updateLayoutMargin();
  }
}
