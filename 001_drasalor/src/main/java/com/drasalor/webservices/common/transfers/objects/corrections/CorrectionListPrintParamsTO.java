package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.document.proof.model.CorrListColumnEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Printing parameters for Corr list.
 */
public final class CorrectionListPrintParamsTO {

    /**
     * Map of Corr document fields.<br>
     * KEY: Name of Corr field (e.g. KORINFC). <br>
     * VALUE: The Corr field enum.
     */
    private static final Map<String, CorrListColumnEnum> CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES = new HashMap<String, CorrListColumnEnum>();

    static {
        // Keys are upper case and defaultInstance upper-cases the caller's name before lookup. A
        // new entry must be added in upper case or it never matches.
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORSYMS", CorrListColumnEnum.Type);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORSHAS", CorrListColumnEnum.Number);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORBEZC", CorrListColumnEnum.Name);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORINFC", CorrListColumnEnum.Info);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORVARKEYI", CorrListColumnEnum.Global);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORBNAC", CorrListColumnEnum.CreatedBy);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORDATD", CorrListColumnEnum.CreatedOn);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORDTED", CorrListColumnEnum.ChangedOn);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORFLFS", CorrListColumnEnum.Processed);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORBNEC", CorrListColumnEnum.ProcessedBy);
        CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.put("KORDFSD", CorrListColumnEnum.ProcessedOn);
    }

    /**
     * Returns a default instance with all fields being defined (all fields relevant for print will be printed).<br>
     * The given string value is used to adjust the default instance, e.g. visible column, widths, etc.<br>
     * Format of the given parameter is "V1=W1,V2=W2,V3=W3,...VN=WN" where V is the name of a Corr field
     * (e.g. KORINFC) and W the width of its column.<br>
     * Entries with unknown field names or widths outside 1 to 100 are dropped.
     * 
     * @param customColumnDefinition
     *            the custom definition of visible columns or null
     * @return a default instance of column widths and the like definitions adjusted according to the given parameter
     */
    public static CorrectionListPrintParamsTO defaultInstance(final String customColumnDefinition) {

        // visibleColumns and widths are parallel: index i of each describes the same column. The
        // alignment arrays below use the same length.
        final int[] visibleColumns;
        final int[] widths;

        List<Integer> columnIndexes = null;
        List<Integer> columnWidths = null;

        /* Assemble the correction list columns and their relative widths. */
        if (customColumnDefinition != null && customColumnDefinition.length() > 0) {

            columnIndexes = new ArrayList<Integer>();
            columnWidths = new ArrayList<Integer>();
            // Entries keep their input order, and a field named twice is added twice, giving two
            // columns.
            final List<List<String>> tokens = StringTools.stringToKeyValuePairs(customColumnDefinition, ",", "=", false);
            for (List<String> keyValue : tokens) {
                String columnName = keyValue.get(0);
                final String columnWidth = keyValue.get(1);
                if (columnName != null) {
                    // Locale.ROOT keeps the mapping stable. Under a Turkish default locale "i"
                    // would upper-case to a dotted capital I, and "korvarkeyi" would miss
                    // "KORVARKEYI". A null name stays null and finds no map entry.
                    columnName = columnName.toUpperCase(Locale.ROOT);
                }

                final CorrListColumnEnum columnEnum = CORRLISTCOLUMNENUMS_BY_KOR_FIELD_NAMES.get(columnName);
                if (columnEnum != null) {
                    try {
                        // parseInt does not trim. A value such as " 20" or a null width throws
                        // NumberFormatException, and the entry is silently dropped.
                        final int width = Integer.parseInt(columnWidth);
                        // Widths are relative shares and each is kept to 1..100. Their sum is not
                        // checked, so "KORINFC=80,KORBEZC=80" is accepted.
                        if (width > 0 && width <= 100) {
                            columnIndexes.add(columnEnum.value);
                            columnWidths.add(width);
                        }
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
        }

        // Falls back to the full default layout when the input was null or empty, or when every
        // entry was dropped. The result therefore always has at least one column.
        if (columnIndexes != null && columnIndexes.size() > 0) {
            final int num = columnIndexes.size();
            visibleColumns = new int[num];
            widths = new int[num];
            for (int i = 0; i < num; i++) {
                visibleColumns[i] = columnIndexes.get(i);
                widths[i] = columnWidths.get(i);
            }
        } else {
            // Eleven columns whose widths sum to 100 (4+3+15+22+4+9+10+10+4+9+10). Both arrays
            // must keep the same length.
            visibleColumns = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

            widths = new int[] { 4, 3, 15, 22, 4, 9, 10, 10, 4, 9, 10 };
        }
        /* Now that we have the columns and the widths: instantiate the params bean. */
        final int noOfColumns = visibleColumns.length;
        final String[] hAlignments = new String[noOfColumns];
        final String[] vAlignments = new String[noOfColumns];

        // Every column gets "left" and "top". Callers change them afterwards through the setters.
        for (int i = 0; i < noOfColumns; i++) {
            hAlignments[i] = "left";
            vAlignments[i] = "top";
        }

        final CorrectionListPrintParamsTO printParams = new CorrectionListPrintParamsTO();
        printParams.setColumnHorizontalAlignments(hAlignments);
        printParams.setColumnVerticalAlignments(vAlignments);
        printParams.setColumnWidths(widths);
        printParams.setVisibleColumns(visibleColumns);
        // Starts as an empty string rather than null. tempCorrIds is left null for the caller to
        // set.
        printParams.setFilterDesc("");

        return printParams;
    }

    /**
     * The temporary Corr IDs.
     */
    private int[] tempCorrIds;

    /**
     * The enumerations of visible Corr columns.
     */
    private int[] visibleColumns;

    /**
     * The column widths for visible columns.
     */
    private int[] columnWidths;

    /**
     * The horizontal alignment for visible columns.
     */
    private String[] columnHorizontalAlignments;

    /**
     * The vertical alignment for visible columns.
     */
    private String[] columnVerticalAlignments;

    /**
     * The string describing the filter used for the list.
     */
    private String filterDesc;

    /**
     * Returns the temporary Corr IDs.
     * 
     * @return the IDs
     */
    public int[] getTempCorrIds() {
        return tempCorrIds;
    }

    /**
     * Sets the temporary Corr IDs.
     * 
     * @param tempCorrIds
     *            IDs to set
     */
    public void setTempCorrIds(int[] tempCorrIds) {
        this.tempCorrIds = tempCorrIds;
    }

    /**
     * Returns the enumerations of visible Corr columns (enum values according to {@link CorrListColumnEnum}).
     * 
     * @return the visible columns
     */
    public int[] getVisibleColumns() {
        return visibleColumns;
    }

    /**
     * Sets the enumerations of visible Corr columns (enum values according to {@link CorrListColumnEnum}).
     * 
     * @param visibleColumns
     *            the columns to set
     */
    public void setVisibleColumns(int[] visibleColumns) {
        this.visibleColumns = visibleColumns;
    }

    /**
     * Returns the widths of the visible columns.
     * 
     * @return the column widths
     */
    public int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Sets the widths of the visible columns
     * 
     * @param columnWidths
     *            the column widths to set
     */
    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    /**
     * Returns the horizontal alignments of the visible columns.
     * 
     * @return the horizontal alignments
     */
    public String[] getColumnHorizontalAlignments() {
        return columnHorizontalAlignments;
    }

    /**
     * Sets the horizontal alignments of the visible columns.<br>
     * Default is 'left'.
     * 
     * @param columnHorizontalAlignments
     *            the horizontal alignments to set
     */
    public void setColumnHorizontalAlignments(String[] columnHorizontalAlignments) {
        this.columnHorizontalAlignments = columnHorizontalAlignments;
    }

    /**
     * Returns the vertical alignments of the visible columns.
     * 
     * @return the vertical alignments
     */
    public String[] getColumnVerticalAlignments() {
        return columnVerticalAlignments;
    }

    /**
     * Sets the vertical alignments of the visible columns.<br>
     * Default is 'top'.
     * 
     * @param columnVerticalAlignments
     *            the vertical alignments to set
     */
    public void setColumnVerticalAlignments(String[] columnVerticalAlignments) {
        this.columnVerticalAlignments = columnVerticalAlignments;
    }

    /**
     * Returns the string describing the filter used for the list.
     * 
     * @return the filter string
     */
    public String getFilterDesc() {
        return filterDesc;
    }

    /**
     * Sets the string describing the filter used for the list.
     * 
     * @param filterDesc
     *            filter string to set
     */
    public void setFilterDesc(String filterDesc) {
        this.filterDesc = filterDesc;
    }

}
