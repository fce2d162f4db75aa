/*
 * Declares a view that can show or hide a second view and report whether that view is shown.
 */
package com.drasalor.paladino.core.modules.common.views;

public interface IMultiModuleView {
    public void showSecondView(boolean show);
    
    public boolean isSecondViewShown();
}
