/*
 * Lists five context kinds, from going back to comparing documents.
 */
package com.drasalor.paladino.core.modules.common.views;

public enum EContext {
    BACK,
    ATTACHMENT,
    OPEN_PROJECT,
    ADD_DOCUMENTS_TO_LAYOUT_VIEW,
    COMPARE_DOCUMENTS
}
