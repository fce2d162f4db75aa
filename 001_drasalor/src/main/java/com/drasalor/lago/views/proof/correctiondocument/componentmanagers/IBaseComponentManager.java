/*
 * Defines the shared contract for a manager of one kind of graphic component on the correction
 * document: selecting one component by id, showing or hiding components, looking a component up by
 * id, and reporting the current selection. The removal, revert and unsaved-mark operations have
 * default bodies that throw UnsupportedOperationException. A caller may use them only on managers
 * that override them, or the call fails at runtime.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;

import java.util.List;

public interface IBaseComponentManager {

    void select(IGraphicComponentId id, boolean scrollToComponent);

    void setVisibility(boolean visibility, String... ids);

    default void removeUnsaved(CorrDocParamsTO corrDocParamsTO) {
        throw new UnsupportedOperationException("'removeUnsaved()' not implemented here!");
    }

    default void revertUnsaved(CorrDocParamsTO corrDocParamsTO) {
        throw new UnsupportedOperationException("'revertUnsaved()' not implemented here!");
    }

    IGraphicComponentId getSelected();

    <T> T getById(IGraphicComponentId id);

    default boolean hasUnsavedMarks() {
        throw new UnsupportedOperationException("'hasUnsavedMarks()' not implemented here!");
    }

    default void removeRemaining() {
        throw new UnsupportedOperationException("'removeRemaining()' not implemented here!");
    }

    default void removeSelected() {
        throw new UnsupportedOperationException("'removeSelected()' not implemented here!");
    }

    default void removeSelected(List<CorrDocumentController> corrDocs) {
        throw new UnsupportedOperationException("'removeSelected()' not implemented here!");
    }
}
