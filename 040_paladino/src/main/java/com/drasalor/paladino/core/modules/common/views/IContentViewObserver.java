/*
 * Declares an observer for table content that is told about selection changes, given as zero or
 * more element ids, about double clicks and about the selected row.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;

public interface IContentViewObserver<T> extends ModuleContentViewObserver {

    public void tableSelectionChangedKey(T contentType, String... elementIds);

    public void tableDoubleClick(T contentType, String elementId);

    public void setSelectedItemRowId(Object selected);
}
