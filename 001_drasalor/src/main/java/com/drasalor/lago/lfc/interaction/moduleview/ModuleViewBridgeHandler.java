/*
 * Shows or hides a view's bridge area and reports whether it is visible.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

public interface ModuleViewBridgeHandler {

    boolean isBridgeShown();

    void hideBridge();

    void showBridge();
}
