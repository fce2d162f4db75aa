/*
 * Lists the actions of the correction-document view and pairs each with a numeric value and an
 * action id taken from the matching EControls button style. A static block builds two lookup maps
 * so that an action can be found again from either value. Unknown input gives null.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.views.common.EControls;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum CorrectionDocumentActionName {
    SAVE(0, EControls.BUTTON_SAVE.getStyle()),
    REVERT(1, EControls.BUTTON_REVERT.getStyle()),
    REMOVE_DOCUMENT_FROM_LAYOUT(2, EControls.BUTTON_REMOVE_DOC_FROM_LAYOUT.getStyle()),
    DELETE(3, EControls.BUTTON_DELETE.getStyle()),
    SET_CORRECTION_MARK_TO_DONE(4, EControls.BUTTON_SET_CORR_DOC_TO_DONE.getStyle()),
    PRINT_OPTIONS(5, EControls.BUTTON_PRINT.getStyle()),
    COMPARE_DOCUMENTS(6, EControls.BUTTON_DOCS_COMPARE_TOGGLE.getStyle()),
    OPEN_HTML_ATTACHMENT(7, EControls.BUTTON_OPEN_HTML_ATTACHMENT.getStyle()),
    ZOOM_IN(8, EControls.BUTTON_ZOOM_IN.getStyle()),
    ZOOM_OUT(9, EControls.BUTTON_ZOOM_OUT.getStyle()),
    ALIGN_HORIZONTAL(10, EControls.BUTTON_AXIS.getStyle()),
    WORKFLOW_STEP_FORWARD(11, EControls.BUTTON_WORKFLOW_STEP_FORWARD.getStyle()),
    WORKFLOW_STEP_BACKWARD(12, EControls.BUTTON_WORKFLOW_STEP_BACKWARDS.getStyle()),
    COPY_CORRECTION_MARK(13, EControls.BUTTON_CORR_COPY.getStyle()),
    SHOW_CORRECTION_MARKS(14, EControls.BUTTON_CORRECTIONMARKS.getStyle()),
    SHOW_ELEMENT_CHECKED_OVERLAY(15, EControls.BUTTON_ELEMENT_CHECKED_OVERLAY.getStyle()),
    TOGGLE_CORRECTION_DOCUMENT_SWITCHOUT(16, EControls.BUTTON_TOGGLE_CORR_DOCUMENT_SWITCHOUT.getStyle()),
    TOGGLE_STICKERS(17, EControls.BUTTON_TOGGLE_STICKERS.getStyle()),
    SHOW_INFO(18, EControls.BUTTON_INFO.getStyle()),
    STICKERS(19, EControls.BUTTON_STICKERS.getStyle()),
    DOWNLOAD_CORRECTION_DOCUMENTS(20, EControls.BUTTON_DOWNLOAD_CORR_DOCS.getStyle()),
    /**
     * The numeric values are not continuous: 21 is skipped. Use the lookup methods, not ordinal(),
     * to convert between numbers and constants.
     */
    TOGGLE_ELEMENT_CHECKED(22, EControls.BUTTON_TOGGLE_ELEMENT_CHECKED.getStyle()),
    SHOW_CORRECTIONS_INFO_IN_DOCUMENT(23, EControls.BUTTON_TOGGLE_SHOW_CORRECTIONS_INFO_IN_DOCUMENT.getStyle()),
    LAYOUT(24, EControls.BUTTON_LAYOUT.getStyle());


    /**
     * Both maps are filled in the static block. If two constants shared a number or a style
     * string, the later one in declaration order would replace the earlier one in the map.
     */
    private static final Map<Integer, CorrectionDocumentActionName> VIA_ACTION_NAME_VALUE = new HashMap<>();
    private static final Map<String, CorrectionDocumentActionName> VIA_ACTION_ID = new HashMap<>();
    public final int actionNameValue;
    public final String actionId;

    static {
        // Enum constants are built before static initializers run, so values() is complete here
        // and both maps are already created.
        Arrays.stream(CorrectionDocumentActionName.values()).forEach(actionName -> {
            VIA_ACTION_NAME_VALUE.put(actionName.actionNameValue, actionName);
            VIA_ACTION_ID.put(actionName.actionId, actionName);
        });
    }

    CorrectionDocumentActionName(int numberValue, String actionIdentifier) {
        this.actionNameValue = numberValue;
        this.actionId = actionIdentifier;
    }

    /**
     * Returns null for an unknown or null identifier, because HashMap.get allows a null key.
     */
    public static CorrectionDocumentActionName valueOfActionIdentifier(String actionIdentifier) {
        return VIA_ACTION_ID.get(actionIdentifier);
    }

    /**
     * Returns null for numbers that have no constant, for example 21.
     */
    public static CorrectionDocumentActionName valueOfActionNameValue(int number) {
        return VIA_ACTION_NAME_VALUE.get(number);
    }


}
