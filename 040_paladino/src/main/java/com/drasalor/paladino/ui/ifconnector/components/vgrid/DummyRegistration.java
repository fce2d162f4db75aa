/*
 * Vaadin Registration whose remove() does nothing, so calling it has no effect.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.vaadin.flow.shared.Registration;

public class DummyRegistration implements Registration {

    private static final long serialVersionUID = 1L;

    @Override
    public void remove() {

    }

}
