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
 * with an optional close icon at its end. The fields keep the minified names the app uses:
 * g is the close icon's click listener, r whether the touch helper is on, q the touch helper.
 */
public class Chip extends TextView {

    public View.OnClickListener g;
    public boolean r;
    public final ChipVirtualViewHelper q;

    public Chip(Context context) {
        super(context);
        q = new ChipVirtualViewHelper(this);
        setFocusable(true);
        setClickable(true);
    }

    /** Shows the close icon with its listener (null hides it); the touch helper is on while shown. */
    public void setOnCloseIconClickListener(View.OnClickListener listener) {
        g = listener;
        r = listener != null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, r ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    /** The close icon's area in the chip's coordinates, empty without the icon. */
    public void getCloseIconBounds(Rect bounds) {
        if (!r) {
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
        if (g != null) {
            g.onClick(this);
            result = true;
        }
        if (r) {
            q.sendEventForVirtualView(1, AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect closeIcon = new Rect();
        getCloseIconBounds(closeIcon);
        if (closeIcon.contains((int) event.getX(), (int) event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performCloseIconClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return r ? q.getNodeProvider() : super.getAccessibilityNodeProvider();
    }
}
