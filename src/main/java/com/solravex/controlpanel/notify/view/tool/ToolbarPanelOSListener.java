/*
 * Callback contract for a toolbar-attached sliding panel, reporting slide progress with an offset
 * plus opened and closed events, each with the toolbar and panel view.
 */
package com.solravex.controlpanel.notify.view.tool;

import android.support.v7.widget.Toolbar;
import android.view.View;

public interface ToolbarPanelOSListener {
    void onPanelSlide(Toolbar toolbar, View drawerView, float slideOffset);
    void onPanelOpened(Toolbar toolbar, View drawerView);
    void onPanelClosed(Toolbar toolbar, View drawerView);
}
