/*
 * A Div with no content that fills the ModuleContentView role; it ignores any observer passed to
 * setObserver, so it never reports events.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.vaadin.flow.component.html.Div;

public class EmptyModuleContentView extends Div implements ModuleContentView<ModuleContentViewObserver> {

    private static final long serialVersionUID = 1L;

    @Override
    public void setObserver(final ModuleContentViewObserver observer) {
        // nothing to do
    }

}
