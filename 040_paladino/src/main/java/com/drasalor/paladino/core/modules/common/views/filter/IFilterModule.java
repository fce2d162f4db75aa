/*
 * Groups the filter views of a filtering panel, each typed by the value it filters. These are a
 * start date, an end date, a list of dates for a period, a list of shorts for change actions, a
 * search text, and search columns as combo box entries. The configuration and a table-keyed
 * observer are supplied through setters.
 */
package com.drasalor.paladino.core.modules.common.views.filter;

import com.drasalor.lago.lfc.userconfig.UserConfigObject;
import com.drasalor.lago.views.common.ETables;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.shared.ComboBoxEntry;

import java.util.Date;
import java.util.List;

public interface IFilterModule {
    IFilterView<IFilterSettings<Date>, Date> getDateFromFilter();

    IFilterView<IFilterSettings<Date>, Date> getDateToFilter();

    IFilterView<IFilterSettings<List<Date>>, List<Date>> getPeriodFilter();

    IFilterView<IFilterSettings<List<Short>>, List<Short>> getChangeActionFilter();

    IFilterView<IFilterSettings<String>, String> getSearchFieldFilter();

    IFilterView<IFilterSettings<List<ComboBoxEntry>>, List<ComboBoxEntry>> getSearchColumnFilter();

    void setConfig(UserConfigObject config);

    void setObserver(IContentViewObserver<ETables> observer);
}
