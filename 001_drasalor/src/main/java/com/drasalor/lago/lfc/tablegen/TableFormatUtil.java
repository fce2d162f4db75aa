/*
 * Fills the numeric placeholders of table template strings. parseTableString handles per-cell
 * strings with row, column, join and cell-id values; parseTabDefString handles table-level strings
 * with row, column and section counts.
 */
package com.drasalor.lago.lfc.tablegen;

//*****************************************************************************
//*****************************************************************************
/**
 * Util Methoden für Tabellen
 */
public final class TableFormatUtil
{
    //-------------------------------------------------------------------------
    // construction
    //-------------------------------------------------------------------------
    private TableFormatUtil()
    {
        
    }
    
    //-------------------------------------------------------------------------
    // methods
    //-------------------------------------------------------------------------
    public static String parseTableString(
            String tabString,
            int    rowIdx,
            int    colIdx,
            int    horJoin,
            int    verJoin,
            int    cellId)
    {
        // Each index is replaced only when it is 0 or more, so a negative index leaves its
        // placeholder in the result; for example "r%R c%C" with row 2 and column -1 becomes "r2
        // c%C".
        String tagStr;
        
        //-----------------------------
        // row tag
        if (rowIdx >= 0)
        {
            tagStr = String.valueOf(rowIdx);
            tabString = tabString.replace(TableDefs.ROWTAG_PLH, tagStr);
        }
        
        //-----------------------------
        // column tag
        if (colIdx >= 0)
        {
            tagStr = String.valueOf(colIdx);
            tabString = tabString.replace(TableDefs.COLTAG_PLH, tagStr);
        }
        
        //-----------------------------
        // join tag
        if (horJoin >= 0)
        {
            tagStr = String.valueOf(horJoin);
            tabString = tabString.replace(TableDefs.HORJOINTAG_PLH, tagStr);
        }
        
        if (verJoin >= 0)
        {
            tagStr = String.valueOf(verJoin);
            tabString = tabString.replace(TableDefs.VERJOINTAG_PLH, tagStr);
        }
        
        //-----------------------------
        // cellId numbering
        if (cellId != 0)
        {
            tagStr = String.valueOf(cellId);
            tabString = tabString.replace(TableDefs.CELLID_PLH, tagStr);
        }
        
        // If no value qualifies, the input string comes back unchanged.
        return tabString;
    
    }
    
    /**
     * parseTabDefString
     * @param tabString
     * @param rows
     * @param columns
     * @param headRows
     * @param footRows
     * @return String
     */
    public static String parseTabDefString(
            String tabString,
            int    rows,
            int    columns,
            int    headRows,
            int    footRows)
    {
        // All five tags are always replaced here, so tabString must be non-null.
        String tagStr;

        //-----------------------------
        // row tag
        tagStr = String.valueOf(rows);
        // Substituted numbers contain no '%', so the order of replacements can't form a new
        // placeholder.
        tabString = tabString.replace(TableDefs.ROWTAG_PLH, tagStr);
        
        //-----------------------------
        // column tag
        tagStr = String.valueOf(columns);
        tabString = tabString.replace(TableDefs.COLTAG_PLH, tagStr);

        //-----------------------------
        // body rows tag
        tagStr = String.valueOf(rows - headRows - footRows);
        // Body rows are total rows minus head and foot rows, with no lower bound: rows 10, head 2,
        // foot 1 give 7; rows 2, head 2, foot 1 give -1.
        tabString = tabString.replace(TableDefs.BODYROWTAG_PLH, tagStr);
        
        //-----------------------------
        // head rows tag
        tagStr = String.valueOf(headRows);
        tabString = tabString.replace(TableDefs.HEADROWTAG_PLH, tagStr);
        
        //-----------------------------
        // foot rows tag
        tagStr = String.valueOf(footRows);
        tabString = tabString.replace(TableDefs.FOOTROWTAG_PLH, tagStr);
        
        return tabString;
    
    }

}
