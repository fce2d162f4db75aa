package com.drasalor.paladino.ui.common.layouts;

import com.vaadin.flow.component.Component;

/**
 * Lets GridLayout answer a position request for the inner component using the measured wrapper
 * child.
 */
public interface HasWrappedComponent {

    /**
     * Returns a component which is wrapped by the current component
     *
     * @return wrapped component
     */
    public Component getWrappedComponent();

}
