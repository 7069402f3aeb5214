/*
 * Navigation handler whose primary and secondary actions behave identically: each refreshes
 * secondaryController, commits through WidgetUtils, then returns true. If either is called before
 * secondaryController is assigned, the call throws NullPointerException.
 */
package app.covers;

import navigation.NavigationHandler;

import render.ShapeRenderer;

import panel.BaseOptionPanel;

import java.util.ArrayList;

import core.WidgetConfig;
import core.WidgetUtils;

public final class OptionPanel extends BaseOptionPanel implements NavigationHandler {
    public ShapeRenderer primaryController;
    public ShapeRenderer secondaryController;
    public WidgetConfig settings;
    public ArrayList items;
    public ArrayList entries;
    public final ArrayList pending = new ArrayList();
    public final ArrayList history = new ArrayList();

    @Override
    public final boolean onPrimaryAction() {
        secondaryController.refresh();
        WidgetUtils.commit();
        return true;
    }

    @Override
    public final boolean onSecondaryAction() {
        secondaryController.refresh();
        WidgetUtils.commit();
        return true;
    }
}
