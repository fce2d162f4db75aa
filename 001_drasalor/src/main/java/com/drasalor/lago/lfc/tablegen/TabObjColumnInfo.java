/*
 * Builds per-column layout data for a table from a TabMatrixData grid. fillColumnInfo makes one
 * TabObjColumnInfo per matrix column and adds each non-empty cell's field master to its column. If
 * the matrix names a type row, fillColumnInfo then passes that row to setColumnInfo. setColumnInfo
 * splits the row's elements into runs of equal group id, writes each run's group, group master and
 * body flag into the matching columns, and appends neben-1 copies of the column set. clone copies
 * every field, so those copies don't share master lists.
 */
package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.List;

//*****************************************************************************
//*****************************************************************************
/**
 * column information (group, body/join flags, masters, tags) of a table
 */
class TabObjColumnInfo implements Cloneable
{
    //-------------------------------------------------------------------------
    // data
    //-------------------------------------------------------------------------
    private boolean isBody;
    private boolean isJoin;
    private int     group;
    private int     grpMaster;
    /**
     * Each instance owns this IntArray; clone and setMasterArr add values into it rather than
     * replacing the reference.
     */
    private IntArray    masterArr = new IntArray();
    private String  colTag;
    private String  gridTag;
    
    //-------------------------------------------------------------------------
    // construction
    //-------------------------------------------------------------------------
    /**
     * constructor, 
     */
    TabObjColumnInfo() 
    {            
        // Going through clear gives a new instance group 0, group master -1, both flags false,
        // empty tags and no masters.
        clear();
    }

    @Override
	protected TabObjColumnInfo clone()
	{
        // Built with the constructor so the copy gets its own IntArray, filled by addAll below;
        // changing the copy's masters leaves this object's list alone.
        TabObjColumnInfo columnInfo = new TabObjColumnInfo();
        columnInfo.isBody = isBody;
        columnInfo.isJoin = isJoin;
        columnInfo.group = group;
        columnInfo.grpMaster = grpMaster;
        columnInfo.colTag = colTag;
        columnInfo.gridTag = gridTag;
        columnInfo.masterArr.addAll(masterArr);
        return columnInfo;
		
	}

	void clear()
    {
        this.isBody = false;
        this.isJoin = false;
        this.group = 0;
        this.grpMaster = -1;
        this.colTag = "";
        this.gridTag = "";
        this.masterArr.clear();
    }

    //-------------------------------------------------------------------------
    // handling
    //-------------------------------------------------------------------------
    /**
     * get body flage
     */
    boolean isBody()
    {
        return this.isBody;
    }

    /**
     * set body flage
     */
    void setBody(boolean isBody)
    {
        this.isBody = isBody;
    }

    /**
     * get join falge
     */
    boolean isJoin()
    {
        return this.isJoin;
    }

    /**
     * set join flage
     */
    void setJoin(boolean isJoin)
    {
        this.isJoin = isJoin;
    }

    /**
     * get group id of column
     */
    int getGroup()
    {
        return this.group;
    }

    /**
     * set group id of column
     */
    void setGroup(int group)
    {
        this.group = group;
    }

    /**
     * get group masterfield id of column
     */
    int getGrpMaster()
    {
        return this.grpMaster;
    }

    /**
     * set groupmaster id of column
     */
    void setGrpMaster(int grpMaster)
    {
        this.grpMaster = grpMaster;
    }

    /**
     * get column tag
     */
    String getColTag()
    {
        return this.colTag;
    }

    /**
     * set column tag
     */
    void setColTag(String colTag)
    {
        this.colTag = colTag;
    }

    /**
     * get cell tag
     */
    String getGridTag()
    {
        return this.gridTag;
    }

    /**
     * set cell tag
     */
    void setGridTag(String gridTag)
    {
        this.gridTag = gridTag;
    }

    /**
     * get master values
     */
    int[] getMasterArr()
    {
        return this.masterArr.getArray();
    }

    /**
     * check if master field is in array
     */
    boolean hasMaster(int master)
    {
        return this.masterArr.find(master) >= 0;
    }

    /**
     * add a master field
     */
    void addMaster(int master)
    {
        this.masterArr.add(master);
    }

    /**
     * set master array 
     */
    void setMasterArr(IntArray masterArr)
    {
        // Replaces the contents rather than the reference, so the caller's IntArray stays a
        // separate object.
        this.masterArr.clear();
        this.masterArr.addAll(masterArr);
    }

    //-------------------------------------------------------------------------
    // misc
    //-------------------------------------------------------------------------
    /**
     * setze colInfoArr aus einem cRow array (typerow)
     * @param matrixRow
     * @param neben
     * @param colInfoArr
     */
    static void setColumnInfo(
        TabMatrixData.TabMatrixRow matrixRow, 
        int neben, 
        List<TabObjColumnInfo> colInfoArr)
    {
        int ii;
        int ele;
        int count;
        int colIdx;
        int tGroup;
        int group;
        int start;
        boolean tBody;
        boolean isBody;
        int tGrpMaster;
        int grpMaster;
        boolean doStart;
        boolean fillMaster;
        TabMatrixData.TabRowEle rowEle;
        TabObjColumnInfo colInfo;

        if (matrixRow == null)
        {
            throw new IllegalArgumentException("matrixRow must not be null");
        }
        if (colInfoArr == null)
        {
            throw new IllegalArgumentException("colInfoArr must not be null");
        }

        colIdx = 0;
        grpMaster = -1;
        group  = -1;
        tGroup = -1;
        isBody = false;
        tBody = false;
        doStart = false;
        fillMaster = false;

        // An empty list means the caller prepared no columns: one is made per row element and the
        // row's field masters are added below. A list from fillColumnInfo arrives already filled,
        // so masters are not added twice.
        if (colInfoArr.isEmpty())
        {
            fillMaster = true;
            for (ele=0; ele < matrixRow.getEleCount(); ele++)
            {
                colInfoArr.add(new TabObjColumnInfo());
            }
        }

        // Runs one step past the shorter of element count and list size; that step takes group -1
        // and no body, forcing a final group break that writes out the last run of columns.
        for (ele=0; ele <= matrixRow.getEleCount() && ele <= colInfoArr.size(); ele++)
        {
            tGrpMaster = -1;
            if ((ele < matrixRow.getEleCount()) && (ele < colInfoArr.size()))
            {
                rowEle = matrixRow.getRowEle(ele);
                tGroup = rowEle.getGroup();
                tGrpMaster = rowEle.getGrpMaster();
                tBody = rowEle.isBody();
                if (fillMaster)
                {
                    colInfo = colInfoArr.get(ele);
                    colInfo.addMaster(rowEle.getFldMaster());
                }
            }
            else
            {
                tGroup = -1;
                tBody = false;
            }
            // Group break: columns from colIdx up to ele-1 get the finished run's group, master
            // and body flag, and their join flag is cleared. The first break only sets doStart. If
            // every element has group -1, no break happens and no column is written. Example:
            // groups 5,5,7 with body only on element 1: at ele 2 columns 0 and 1 get group 5, body
            // true; the extra step then gives column 2 group 7, body false.
            if (group != tGroup)
            {
                // group break
                if (doStart)
                {
                    // fill group columns
                    while (colIdx < ele)
                    {
                        colInfo = colInfoArr.get(colIdx++);
                        colInfo.setGroup(group);
                        colInfo.setGrpMaster(grpMaster);
                        colInfo.setBody(isBody);
                        colInfo.setJoin(false);
                    }
                }
                else
                {
                    doStart = true;
                }
                group = tGroup;
                grpMaster = tGrpMaster;
                // The body flag restarts for each run; the check below comes after the break so
                // the new run's first element can set it.
                isBody = false;
            }

            // collect info
            if (tBody)
            {
                isBody = true;
            }
        }

        // Appends neben-1 copies of the column set, each cloned from the block just before it.
        // Example: 3 columns, neben 3: columns 3-5 clone 0-2 and column 2 is joined, then 6-8
        // clone 3-5 and column 5 is joined; column 8 is not. Each clone is taken before its
        // source's join is set, so copies never inherit it. The start check keeps an empty list
        // from reading index -1.
        if (neben > 1)
        {
            count = colInfoArr.size();
            start = 0;
            for (ii=1; ii < neben; ii++)
            {
                for (colIdx=0; colIdx < count; colIdx++)
                {
                    colInfoArr.add(colInfoArr.get(start+colIdx).clone());
                }
                start += count;
                // setze Join;
                if (start > 0) colInfoArr.get(start-1).setJoin(true);
            }
        }

    }

    /**
     * 
     * fillColumnInfo
     * @param matrixData
     * @param neben
     * @return
     */
    static List<TabObjColumnInfo> fillColumnInfo(TabMatrixData matrixData, int neben)
    {
        int rowIdx;
        int colIdx;
        int typeRow;
        TabObjColumnInfo colInfo = null;
        List<TabObjColumnInfo> colInfoArr;
        TabMatrixData.TabMatrixRow matrixRow;
        TabMatrixData.TabRowEle rowEle;

        if (matrixData == null)
        {
            throw new IllegalArgumentException("matrixData must not be null");
        }

        colInfoArr = new ArrayList<TabObjColumnInfo>();

        typeRow = matrixData.getTypeRow();

        // create array
        for (colIdx=0; colIdx < matrixData.getColCount(); colIdx++)
        {
            colInfoArr.add(new TabObjColumnInfo());
        }

        // fill masters
        for (rowIdx=0; rowIdx < matrixData.getRowCount(); rowIdx++)
        {
            matrixRow = matrixData.getRow(rowIdx);
            // fill col info
            for (colIdx=0; colIdx < matrixRow.getEleCount(); colIdx++)
            {
                if (colIdx < colInfoArr.size()) colInfo = colInfoArr.get(colIdx);
                rowEle = matrixRow.getRowEle(colIdx);
                // Null or empty elements add no master, so a column gains master values only from
                // its non-empty cells.
                if (rowEle != null && colInfo != null && !rowEle.isEmpty())
                {
                    colInfo.addMaster(rowEle.getFldMaster());
                }
            }
        }
        
        // With a negative type row the columns keep only their masters and the defaults from
        // clear. With a type row, the list is already non-empty, so setColumnInfo skips its own
        // master filling.
        if (typeRow >= 0)
        {
            matrixRow = matrixData.getRow(typeRow);
            setColumnInfo(matrixRow, neben, colInfoArr);
        }

        return colInfoArr;
    }

}
