/*
 * Unlike Material's Chip, where only setCloseIconVisible shows the close icon, setting a close
 * listener here shows it and turns the touch helper on.
 */
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.TextView;

import chiptouch.ChipVirtualViewHelper;

/**
 * Stand-in for Material Components' Chip (com.google.android.material:material): a text chip
 * with an optional close icon at its end. The app reads its close icon's click listener, whether
 * its touch helper is on, and the touch helper.
 */
public class Chip extends TextView {

    public View.OnClickListener onCloseIconClickListener;
    public boolean touchHelperEnabled;
    public final ChipVirtualViewHelper touchHelper;

    public Chip(Context context) {
        super(context);
        touchHelper = new ChipVirtualViewHelper(this);
        setFocusable(true);
        setClickable(true);
    }

    /** Shows the close icon with its listener (null hides it); the touch helper is on while shown. */
    public void setOnCloseIconClickListener(View.OnClickListener listener) {
        onCloseIconClickListener = listener;
        touchHelperEnabled = listener != null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, touchHelperEnabled ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    /** The close icon's area in the chip's coordinates, empty without the icon. */
    public void getCloseIconBounds(Rect bounds) {
        if (!touchHelperEnabled) {
            bounds.setEmpty();
        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            bounds.set(0, 0, getTotalPaddingLeft(), getHeight());
        } else {
            bounds.set(getWidth() - getTotalPaddingRight(), 0, getWidth(), getHeight());
        }
    }

    public boolean performCloseIconClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        boolean result = false;
        if (onCloseIconClickListener != null) {
            onCloseIconClickListener.onClick(this);
            result = true;
        }
        if (touchHelperEnabled) {
            touchHelper.sendEventForVirtualView(1, AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect closeIcon = new Rect();
        getCloseIconBounds(closeIcon);
        if (closeIcon.contains((int) event.getX(), (int) event.getY())) {
            // Clicks on any release inside the icon; Material's Chip also needs the press to have
            // started there.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performCloseIconClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return touchHelperEnabled ? touchHelper.getNodeProvider() : super.getAccessibilityNodeProvider();
    }
}
