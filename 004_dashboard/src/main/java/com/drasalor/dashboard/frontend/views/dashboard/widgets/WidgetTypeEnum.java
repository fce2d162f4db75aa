/*
 * Maps dashboard widget kinds to string ids and looks a kind up again from its id. Most ids are
 * copied from the value of the same-named DashboardWidgetTypeEnum constant. getId exposes the id,
 * and getEnum reverses it.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets;

import com.drasalor.lago.model.enums.DashboardWidgetTypeEnum;
import com.drasalor.netix.component.common.core.INxId;

public enum WidgetTypeEnum implements INxId {
    /**
     * The first ten constants take their id from DashboardWidgetTypeEnum's value field, while the
     * last four carry their own name as a literal id.
     */
    MY_OPEN_JOBS(DashboardWidgetTypeEnum.MY_OPEN_JOBS.value), DOC_STATUS_STATISTICS(DashboardWidgetTypeEnum.DOC_STATUS_STATISTICS.value)
    , DB_TABLE_SPACES(DashboardWidgetTypeEnum.DB_TABLE_SPACES.value), TRANSFER_JOBS(DashboardWidgetTypeEnum.TRANSFER_JOBS.value), HTML_PAGE(DashboardWidgetTypeEnum.HTML_PAGE.value)
    , CUSTOM(DashboardWidgetTypeEnum.CUSTOM.value)
    , HTML_THEME(DashboardWidgetTypeEnum.HTML_THEME.value)
    , ART_SEARCH(DashboardWidgetTypeEnum.ART_SEARCH.value)
    , ELE_SEARCH(DashboardWidgetTypeEnum.ELE_SEARCH.value)
    , SQL_REPORT(DashboardWidgetTypeEnum.SQL_REPORT.value)
    , AUTO_JOBS("AUTO_JOBS")
    , DB_SESSIONS("DB_SESSIONS")
    , TOMCAT_SESSIONS("TOMCAT_SESSIONS")
    , MEMORY_USAGE("MEMORY_USAGE")
    ;

    private final String value;

    /**
     * Holds the result of values(), filled on the first getEnum call so later lookups reuse one
     * array instead of a fresh copy.
     */
    private static WidgetTypeEnum[] enums = null;

    private WidgetTypeEnum(String value) {
        this.value = value;
    }

    @Override
    public String getId() {
        return value;
    }

    /**
     * Searches linearly by id. It returns null when nothing matches, including for a null
     * argument, because equals(null) is false.
     */
    public static WidgetTypeEnum getEnum(String value) {
        if (null == enums) {
            enums = WidgetTypeEnum.values();
        }
        for (WidgetTypeEnum anEnum : enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
