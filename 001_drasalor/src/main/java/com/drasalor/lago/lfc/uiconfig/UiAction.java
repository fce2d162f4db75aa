/*
 * Marker for UI controls that are actions; adds nothing to UiControl.
 */
package com.drasalor.lago.lfc.uiconfig;

public interface UiAction extends UiControl {
}
