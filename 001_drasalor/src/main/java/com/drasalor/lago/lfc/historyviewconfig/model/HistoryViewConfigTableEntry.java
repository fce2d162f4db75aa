/*
 * Table row for one saved history view configuration, holding its display name, numeric id and the
 * user config record it came from.
 */
package com.drasalor.lago.lfc.historyviewconfig.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.webservices.common.transfers.ITransferObject;

public class HistoryViewConfigTableEntry implements ITransferObject, IKeyModel {

    private int id;
    private String viewName;
    private int projectTypeId;
    private XcgData xcgData;

    public HistoryViewConfigTableEntry(String viewName, int id, XcgData data) {
        this.viewName = viewName;
        this.id = id;
        this.xcgData = data;
    }

    public int getId() { return id; }

    public String getViewName() {  return viewName; }

    public int getProjectTypeId() { return projectTypeId; }

    @Override
    public String getKey() {
        // The key is the id in decimal, so id 42 gives "42".
        return Integer.toString(id);
    }

    @Override
    public String toString() {
        // String renderings of the entry show only the view name.
        return viewName;
    }

    /**
     * Replaces only the stored record; id and viewName keep their constructor values.
     */
    public void setData(XcgData xcgData) {
        this.xcgData = xcgData;
    }

    public XcgData getXcgData() {
        return xcgData;
    }
}
