/*
 * Empty Div that implements ModuleToolbarView and adds no children or behavior of its own.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.vaadin.flow.component.html.Div;

public class EmptyModuleToolbarView extends Div implements ModuleToolbarView {

    private static final long serialVersionUID = 1L;

}
