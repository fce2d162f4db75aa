/*
 * Callback that TableSelectionModel invokes after its selected range changes.
 */
package com.drasalor.lago.views.text.markup;

public interface TableSelectionListener {

    /**
     * Receives the model itself, so the listener reads the new range from it.
     */
    void selectionChanged(TableSelectionModel selectionModel);

}
