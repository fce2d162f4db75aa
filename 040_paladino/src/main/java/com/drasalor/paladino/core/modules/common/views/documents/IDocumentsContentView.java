/*
 * Declares a table-backed documents view for items of type T, observed through an
 * IContentViewObserver. It switches between display modes, shows or hides a quick-search panel,
 * and exposes item ids and the current selection. Rows can be selected either by a data-set key or
 * by a raw row id.
 */
package com.drasalor.paladino.core.modules.common.views.documents;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.views.proof.EDocumentsViewMode;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.ITableContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.search.IQuickSearchView;

import java.util.List;

public interface IDocumentsContentView<T> extends ModuleContentView<IContentViewObserver<T>>, ITableContentView<T> {

    List<String> getItemValuesList(String key, String[] keys);

    void setDocumentView(List<String> selectedItemsIds);

    void setMode(EDocumentsViewMode mode);

    EDocumentsViewMode getMode();

    void showSearchPanel(boolean visibleFlag);

    void reset();

    String[] getAllItemsIds();

    String[] getSelectedItemsIds();

    void setSearchPanel(IQuickSearchView searchPanel);

    void setCompressed(boolean compressed);

    /**
     * Takes a plain Object, unlike the String arrays returned by the id getters.
     */
    void setSelectedItemsIds(Object itemValue);

    void selectRow(DataSetKey dataSetKey);

    Object getItemId(String id);

    /**
     * An argument whose static type is DataSetKey binds to the other overload at compile time.
     */
    void selectRow(Object rowId);

    void scale(double value);
}
