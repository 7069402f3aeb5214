/*
 * A FrameLayout holding the home pages that keeps one edit-mode flag. A long press on it turns the
 * flag on, and setInEditMode walks the whole view tree below it to invalidate every widget, so
 * each one redraws against the new value of getInEditMode.
 */
package com.theme.florencialauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.BaseWidgetView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's container: holds the home pages. A long press enters edit mode, the
 * Launcher's back leaves it; the widgets read the flag and draw their overlay then.
 */
public class Workspace extends FrameLayout {

    private boolean inEditMode;

    public Workspace(Context context) {
        super(context);
        // Returning true consumes the long press, so no other long-click handling runs after edit
        // mode is entered.
        setOnLongClickListener(view -> {
            setInEditMode(true);
            return true;
        });
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    /** Enters or leaves edit mode and redraws the widgets. */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        for (BaseWidgetView widget : getWidgets()) {
            widget.invalidate();
        }
    }

    /** The widgets on the home screen. */
    public List<BaseWidgetView> getWidgets() {
        List<BaseWidgetView> widgets = new ArrayList<>();
        collectWidgets(this, widgets);
        return widgets;
    }

    /**
     * Searches depth first in child order. A BaseWidgetView is added but its own children are not
     * searched, so a widget nested inside another widget is never listed.
     */
    private static void collectWidgets(ViewGroup group, List<BaseWidgetView> widgets) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BaseWidgetView) {
                widgets.add((BaseWidgetView) child);
            } else if (child instanceof ViewGroup) {
                collectWidgets((ViewGroup) child, widgets);
            }
        }
    }
}
