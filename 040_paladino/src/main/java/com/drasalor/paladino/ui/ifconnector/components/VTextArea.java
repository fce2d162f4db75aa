/*
 * Wraps a Vaadin text area so the browser reports the caret or selection range back to the server.
 * On every attach, a client-side script installs a cursor listener on this element. That listener
 * calls the client-callable method, which stores the range here and forwards it to the property
 * data. The bean is autowired in the constructor, so the UI reference that the attach listener
 * uses is already set before any attach.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.textfield.TextArea;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Text area that reports its cursor position to the property data.
 *
 */
@SuppressWarnings("nls")
public class VTextArea extends TextArea implements IHasPaladinoUI {

    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient PaladinoUI paladinoUI;
    
    private final transient ITypedPropertyData<String> propertyData;
    /**
     * Both positions stay -1 until the client reports a position for the first time.
     */
    private int cursorPositionStart = -1;
    private int cursorPositionEnd = -1;

    public VTextArea(final ITypedPropertyData<String> propertyData) {
    	PaladinoUI.autowireBean(this);
        this.propertyData = propertyData;

        addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
            paladinoUI.callJS("Paladino.Common.addCursorPosListener($0)", this);
        });
    }

    @ClientCallable
    private void updateCursorPosition(int start, int end) {
        cursorPositionStart = start;
        cursorPositionEnd = end;

        if (propertyData != null) {
            propertyData.setCursorPosition(start, end);
        }
    }

    public int getCursorPositionStart() {
        return cursorPositionStart;
    }

    public int getCursorPositionEnd() {
        return cursorPositionEnd;
    }

    @Override
    public PaladinoUI getPaladinoUI() {
    	return paladinoUI;
    }
}
