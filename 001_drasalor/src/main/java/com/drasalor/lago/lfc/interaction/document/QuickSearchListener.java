/*
 * Filters the variant type tree table of a remotely accessed property editor model by a quick
 * search text and a column index. The listener registers itself on the model when it is built. It
 * reruns the search whenever either quick search property changes value. On the first search it
 * saves the table's full row data and visible rows, so every later search filters that saved set
 * and not the last result. Rows whose key does not start with "kvt" are always kept. Other rows
 * are kept only if the chosen column contains the text, ignoring case.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class QuickSearchListener implements IPEModelListener {

    /**
     * Key prefix that marks a row as a variant row; any other key counts as a root node.
     */
    private static final String KVT = "kvt";
    private final IRemotelyAccessedPEModel model;
    /**
     * Set once from the table on the first search and then reused as the unfiltered source.
     */
    private List<StructuredDataTO> originalVariantTypeTreeRowDatas;
    private List<String> originalRowsVisible;
    /**
     * An empty text means no filtering, which restores the saved rows.
     */
    private String quickSearchText = "";
    /**
     * Column searched by default is index 0.
     */
    private Integer quickSearchIndex = 0;

    public QuickSearchListener(IRemotelyAccessedPEModel model) {
        this.model = model;
        // The listener starts receiving events as soon as it is built.
        this.model.addModelListener(this);
    }

    private void performQuickSearch() {
        if (model == null) {
            return;
        }
        // The property data is cast to a table of StructuredDataTO rows.
        ITablePropertyData<StructuredDataTO> treeTable = (ITablePropertyData<StructuredDataTO>) model
                .getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection);
        // Must run before filtering so the saved copy holds the unfiltered rows.
        keepNotFilteredData(treeTable);
        List<String> rowsToBeMadeVisible = new ArrayList<>();

        List<StructuredDataTO> filteredRowData;

        if (!StringTools.isEmpty(quickSearchText)) {
            // Filtering works on a copy, so removing rows through the iterator never shrinks the
            // saved list.
            List<StructuredDataTO> filteredRows = new LinkedList<>(originalVariantTypeTreeRowDatas);
            Iterator<StructuredDataTO> filteredRowsIterator = filteredRows.iterator();
            while (filteredRowsIterator.hasNext()) {
                StructuredDataTO rowTO = filteredRowsIterator.next();
                // For example, the key "kvt42" is a variant row that gets filtered, while "cat7"
                // is a root node that is always kept.
                boolean isRootNode = !rowTO.getKey().startsWith(KVT);
                boolean found = false;
                // A row with fewer columns than the search index counts as not found.
                if (rowTO.getColumnData().length > quickSearchIndex) {
                    String contentOfSearchColumn = rowTO.getColumnData()[quickSearchIndex];
                    // For example, the text "Pro" matches the column value "proof edition",
                    // because both sides are lowercased before the contains check.
                    found = contentOfSearchColumn != null && contentOfSearchColumn.toLowerCase().contains(quickSearchText.toLowerCase());
                }
                if (isRootNode || found) {
                    rowsToBeMadeVisible.add(rowTO.getKey());
                    continue;
                }
                // Only non-matching variant rows reach this point, and they are dropped from the
                // copy.
                if (!isRootNode) {
                    filteredRowsIterator.remove();
                }
            }
            filteredRowData = filteredRows;
        }
        else {
            // no quick search active
            filteredRowData = originalVariantTypeTreeRowDatas;
            rowsToBeMadeVisible = originalRowsVisible;
        }
        // Every row left after filtering is marked expanded. Row data is set before visibility, so
        // the visible keys refer to rows already in the table.
        List<String> filteredVariants = filteredRowData.stream().map(StructuredDataTO::getKey).toList();
        treeTable.setExpandedRows(filteredVariants);
        treeTable.setRowData(filteredRowData);
        treeTable.setRowsVisible(rowsToBeMadeVisible);        
    }
    
    private void keepNotFilteredData(ITablePropertyData<StructuredDataTO> treeTable) {
        if (originalVariantTypeTreeRowDatas == null) {
            originalVariantTypeTreeRowDatas = treeTable.getRowData();
        }
        if (originalRowsVisible == null) {
            originalRowsVisible = treeTable.getRowsVisible();
        }
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_CHANGED
                && event.getPropertyChangeEvent().isValueChanged()) {
            // Only these two property ids trigger a search. A text change reruns with the current
            // column, and a column change reruns with the current text.
            if ("quickSearchFieldData".equals(event.getPropertyId().getPropertyId()) || "quickSearchFieldChoser".equals(event.getPropertyId().getPropertyId())) {
                if ("quickSearchFieldData".equals(event.getPropertyId().getPropertyId())) {
                    // A value that is not a String leaves the old text in place, but the search
                    // below still runs.
                    if (event.getPropertyChangeEvent().getSource().getValue() instanceof String strValue) {
                        quickSearchText = strValue;
                    }
                }
                else if ("quickSearchFieldChoser".equals(event.getPropertyId().getPropertyId())) {
                    if (event.getPropertyChangeEvent().getSource().getValue() instanceof Integer intValue) {
                        quickSearchIndex = intValue;
                    }
                }
                performQuickSearch();
            }
        }
    }
}
