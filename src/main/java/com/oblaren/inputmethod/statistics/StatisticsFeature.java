/*
 * Input method service built on BaseImeService that adds one resource read in onCreate and
 * otherwise forwards each callback to the superclass unchanged. setContext also sets the inherited
 * mContext, which onCreate uses to load the new_func_wo_activities string into mKeyWoActivities.
 */
package com.oblaren.inputmethod.statistics;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import com.oblaren.inputmethod.handwrite.BaseImeService;
import com.oblaren.syjymbzwinputmethod.R;

public class StatisticsFeature extends BaseImeService {

    /**
     * Null until onCreate loads it from resources.
     */
    private String mKeyWoActivities;

    /**
     * onCreate reads resources through mContext, so a context has to be in place, for example
     * through this method, before onCreate runs.
     */
    public void setContext(Context c) {
        super.setContext(c);
        this.mContext = c;
    }

    /**
     * From here to onWindowShown, every callback except onCreate passes its arguments to
     * BaseImeService and returns its result, so behavior matches the superclass.
     */
    public void onAppPrivateCommand(String action, Bundle data) {
        super.onAppPrivateCommand(action, data);
    }

    public void onBindInput() {
        super.onBindInput();
    }

    /**
     * The visible and content insets stay as the superclass computes them.
     */
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {
        super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
    }

    @Override
    public void onCreate() {
        // The superclass set-up runs first; the string is read only after it.
        super.onCreate();

        mKeyWoActivities = mContext.getResources().getString(R.string.new_func_wo_activities);
    }

    public View onCreateCandidatesView() {
        return super.onCreateCandidatesView();
    }

    public View onCreateExtractTextView() {
        return super.onCreateExtractTextView();
    }

    public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
        return super.onCreateInputMethodInterface();
    }

    public View onCreateInputView() {
        return super.onCreateInputView();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDisplayCompletions(CompletionInfo[] completions) {
        super.onDisplayCompletions(completions);
    }

    /**
     * The fullscreen decision is left to the superclass.
     */
    public boolean onEvaluateFullscreenMode() {
        return super.onEvaluateFullscreenMode();
    }

    public boolean onEvaluateInputViewShown() {
        return super.onEvaluateInputViewShown();
    }

    public boolean onExtractTextContextMenuItem(int chordCode) {
        return super.onExtractTextContextMenuItem(chordCode);
    }

    public void onExtractedCursorMovement(int dx, int dy) {
        super.onExtractedCursorMovement(dx, dy);
    }

    public void onExtractedSelectionChanged(int start, int end) {
        super.onExtractedSelectionChanged(start, end);
    }

    public void onExtractedTextClicked() {
        super.onExtractedTextClicked();
    }

    public void onExtractingInputChanged(EditorInfo ei) {
        super.onExtractingInputChanged(ei);
    }

    public void onFinishCandidatesView(boolean finishingInput) {
        super.onFinishCandidatesView(finishingInput);
    }

    public void onFinishInput() {
        super.onFinishInput();
    }

    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
    }

    public void onInitializeInterface() {
        super.onInitializeInterface();
    }

    /**
     * The returned boolean tells the framework whether the key was consumed; the superclass's
     * answer is passed through as is.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return super.onKeyMultiple(keyCode, count, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returning false from the framework callback keeps the input view hidden; the superclass
     * decides.
     */
    public boolean onShowInputRequested(int flags, boolean configChange) {
        return super.onShowInputRequested(flags, configChange);
    }

    public void onStartCandidatesView(EditorInfo info, boolean restarting) {
        super.onStartCandidatesView(info, restarting);
    }

    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
    }

    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
    }

    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    public void onUnbindInput() {
        super.onUnbindInput();
    }

    public void onUpdateCursor(Rect newCursor) {
        super.onUpdateCursor(newCursor);
    }

    public void onUpdateExtractedText(int token, ExtractedText text) {
        super.onUpdateExtractedText(token, text);
    }

    public void onUpdateExtractingViews(EditorInfo ei) {
        super.onUpdateExtractingViews(ei);
    }

    public void onUpdateExtractingVisibility(EditorInfo ei) {
        super.onUpdateExtractingVisibility(ei);
    }

    /**
     * The candidate range arguments are -1 when there is no composing text; they are forwarded
     * untouched.
     */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    public void onWindowHidden() {
        super.onWindowHidden();
    }

    public void onWindowShown() {
        super.onWindowShown();
    }

}
