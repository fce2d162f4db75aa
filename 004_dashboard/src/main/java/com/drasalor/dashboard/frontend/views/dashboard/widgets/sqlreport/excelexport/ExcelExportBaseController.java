/*
 * Builds the form group for the SQL report Excel export: an optional notice that more rows exist,
 * followed by a file name field. The data handler is stored before the group is built, because
 * building asks it whether more rows exist. That question is asked only once, in the constructor,
 * so the notice shows the state at construction time.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeLabelUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSeparatorUnit;

public abstract class ExcelExportBaseController extends NxLagoBridgeController<String> {

    protected NxBridgeLabelUnit unitMoreRowsMessage;
    protected NxBridgeSeparatorUnit unitSeparator;

    protected NxBridgeInputTextUnit unitFilename;

    protected final IExcelExportDataHandler dataHandler;

    public static final String DEFAULT_FILENAME = "SqlReport.xlsx";

    protected ExcelExportBaseController(IExcelExportDataHandler dataHandler) {
        createVisibilityGroup = false;
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    private void createGroupBasic() {
        NxBridgeGroup group = new NxBridgeGroup(ExcelExportUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        // When true, a label and a separator are added. Otherwise both fields stay null, so
        // subclasses must not assume they exist.
        if (dataHandler.isMoreRowsExist()) {
            unitMoreRowsMessage = new NxBridgeLabelUnit(ExcelExportUnitIds.UNIT_MORE_ROWS_MESSAGE);
            unitMoreRowsMessage.setValue(getText(DashboardWidgetsResId.SqlReport_Excel_MoreRows));
            group.addUnit(unitMoreRowsMessage);

            unitSeparator = new NxBridgeSeparatorUnit(ExcelExportUnitIds.UNIT_SEPARATOR);
            group.addUnit(unitSeparator);
        }

        unitFilename = new NxBridgeInputTextUnit(ExcelExportUnitIds.UNIT_FILENAME);
        unitFilename.setLabel(getText(DashboardWidgetsResId.SqlReport_ExcelExport));
        // Prefilled with DEFAULT_FILENAME. The edit controller falls back to the same name when
        // the field is left empty.
        unitFilename.setValue(DEFAULT_FILENAME);
        group.addUnit(unitFilename);

        addGroup(group);
    }


}
