/*
 * Accepts predicates on action type and on date, which implementations apply when choosing which
 * history rows to show.
 */
package com.drasalor.lago.views.admin.history.interfaces;

import com.drasalor.lago.views.admin.history.enums.ActionType;

import java.util.Date;
import java.util.function.Predicate;

public interface IFilterable {

    void setActionFilter(Predicate<ActionType> actionFilter);

    void setPriodOfTimeFilter(Predicate<Date> periodOfTimeFilter);

}
