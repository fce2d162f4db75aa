/*
 * Lets the user reorder the statuses from a data loader and stores the new order. The overrides
 * are hooks for SortDialog. getAllItems loads every status row, createTable builds the
 * drag-and-drop table, setItemOrder writes a row's position into its NUMBER column, and
 * saveNumberOrder writes the order through AdminWorkflowWeb. The constructor fills the base-class
 * configuration fields before any hook runs.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.StatusesViewResId;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class SortStatusesDialog extends SortDialog<StructuredDataTO, IDataLoader<StructuredDataTO>> {

    /**
     * Used as the table configuration id and, through DefaultPropertyId.valueOf, as the table's
     * property id.
     */
    public static final String ABP_SORT_STATUSES_CONFIG = "sortStatuses";

    /**
     * Column layout of the loaded rows; it is used only to find the index of the NUMBER column in
     * setItemOrder.
     */
    private final StructuredDataInfo dataInfo;

    public SortStatusesDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, StructuredDataInfo dataInfo) {
        super(cursorFactory, masterAccessor);
        tableConfigID = ABP_SORT_STATUSES_CONFIG;
        mainTextResId = StatusesViewResId.SortStatusesDlgDesc;
        sortDialogTitleResId = StatusesViewResId.SortStatusesDlgTitle;
        progressTextResId = StatusesViewResId.SortStatusesWillBeSaved;
        this.dataInfo = dataInfo;
        startIndexBy = 1;
    }

    @Override
    protected void saveNumberOrder(IDataLoader<StructuredDataTO> dataLoader, List<StructuredDataTO> listOrder) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Keys are taken in the order of listOrder, so the array passed to reorderStatus
            // carries the new sequence. For example, rows with keys 7, 3, 5 become StaKeyObj keys
            // 7, 3, 5 in that same order.
            List<StaKeyObj> reorderedstakeys = listOrder.stream().map(ito -> StaKeyObj.toStaKeyObj(ito.getKey())).collect(Collectors.toList());
            List<StaData> staList = DataSetTools.getRows(sqlAccess, reorderedstakeys);
            // Locale, rights checker and user name come from the master accessor, so the reorder
            // runs for the user of the surrounding view.
            AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getUserName());
            adminWorkflowWeb.reorderStatus(reorderedstakeys.toArray(StaKeyObj[]::new), staList);
        } catch (ComoException e) {
            Logger.APPLICATION.log("Cannot create export jobs! " + e.getMessage());
            AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(DialogResId.Lago), e.getMessage());
        }
    }

    @Override
    protected ITablePropertyData<StructuredDataTO> createTable(IDataLoader<StructuredDataTO> dataLoader) throws ComoException {
        // The table shows only the columns from getSortingColumns (number and name), while the row
        // accessor below reads rows with the loader's own column layout.
        StructuredDataInfoTO dataInfoTO = new StructuredDataInfo(masterAccessor.getLocale(), StatusesColumnEnum.getSortingColumns(), false).asTO();
        table = FACTORY_DATA.createTablePropertyData(DefaultPropertyId.valueOf(tableConfigID), dataInfoTO, resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));
        StructuredRowDataAccessor rowDataAccessor = new StructuredRowDataAccessor(dataLoader.getStructuredDataInfo().asTO());
        table.setRowDataAccessor(rowDataAccessor);
        table.setConfigurationId(tableConfigID);
        table.setMultiselectionSupported(true);
        // Header sorting is off, so clicking a column header cannot reorder rows; reordering is
        // left to the drag and drop that initDnD sets up.
        table.setColumnSortEnabled(false);
        table.setAutoSizeHeight(true);
        table.setShowStatusBar(false);
        initDnD(table, dataLoader);
        return table;
    }

    @Override
    protected List<StructuredDataTO> getAllItems(IDataLoader<StructuredDataTO> dataLoader) throws ComoException {
        ArrayList<StructuredDataTO> result = new ArrayList<>();
        ArrayList<IEntryKey> entryKeys = new ArrayList<>();
        // Rows are first preloaded with the NUMBER column id only to collect their keys, then
        // loaded in full below. Each key must be an integer string, or Integer.parseInt throws
        // NumberFormatException.
        Iterator<StructuredDataTO> preloadRowDatas = dataLoader.preloadRowDatas(StatusesColumnEnum.NUMBER.getId());
        while (preloadRowDatas.hasNext()) {
            StructuredDataTO data = preloadRowDatas.next();
            int id = Integer.parseInt(data.getKey());
            entryKeys.add(new DefaultEntryKey(new int[]{id}));
        }
        result.addAll(dataLoader.loadRowDatas(entryKeys));
        updateItemsOrder(result);
        return result;
    }

    @Override
    protected void setItemOrder(StructuredDataTO item, int orderNumber) {
        // The row's column array is changed in place, so the new number shows up in the same
        // StructuredDataTO the table holds. For example, orderNumber 4 becomes the text "4" in the
        // NUMBER column.
        String[] columnData = item.getColumnData();
        int indexOf = dataInfo.indexOf(StatusesColumnEnum.NUMBER.getId());
        columnData[indexOf] = Integer.toString(orderNumber);
    }
}
