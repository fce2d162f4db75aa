/*
 * Gives row access to StructuredDataTO objects, with columns addressed by id. The column ids from
 * a StructuredDataInfoTO are turned into an id-to-index map. Text reads and writes then index into
 * each row's column data array. The constructor builds the map through setMetaInfo, and calling
 * setMetaInfo again rebuilds it for a new column layout.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the IRowDataAccessor
 */
public class StructuredRowDataAccessor implements IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO>
{
    /** Maps column ids to their index in the row's column data */

    private final Map<String, Integer> columnIndexMap = new HashMap<String, Integer>();


    /**
     * Initialize with structured data info
     * @param dataInfoTO
     */
    public StructuredRowDataAccessor( StructuredDataInfoTO dataInfoTO)
    {
        // Builds the column index map before any row access, because getText and setText depend on
        // it.
        setMetaInfo(dataInfoTO);
    }


    @Override
    public String getRowKey( StructuredDataTO rowData)
    {
        return rowData.getKey();
    }


    @Override
    public String getParentRowKey(StructuredDataTO rowData)
    {
        return rowData.getParentKey();
    }


    @Override
    public String getText(String columnId, StructuredDataTO rowData)
    {
        // With column ids [name, size], size maps to 1 and the method returns columnData[1]; an
        // unknown id makes get return null, and unboxing that throws a NullPointerException.
        return rowData.getColumnData()[columnIndexMap.get(columnId)];
    }


    @Override
    public void setText(String columnId, StructuredDataTO rowData, String text)
    {
        // Writes into the row's own column array, so the change is visible through the row object.
        rowData.getColumnData()[columnIndexMap.get(columnId)] = text;
    }


    @Override
    public boolean mayHaveChildren(StructuredDataTO rowData)
    {
        return rowData.mayHaveChildren();
    }


    @Override
    public boolean hasChildren(StructuredDataTO rowData)
    {
        // True only when the row both may have children and reports that it has them.
        return rowData.mayHaveChildren() && rowData.hasChildren();
    }


    @Override
    public void setHasChildren(StructuredDataTO rowData, boolean hasChildren)
    {
        rowData.setHasChildren(hasChildren);
    }

    /**
     * Set structured data meta info
     */
    public void setMetaInfo(StructuredDataInfoTO dataInfo)
    {
        // Clearing first stops ids from an earlier layout from surviving; if an id occurs twice,
        // the later index overwrites the earlier one.
        columnIndexMap.clear();
        for (int i = 0; i < dataInfo.getColumnIds().length; i++)
        {
            columnIndexMap.put(dataInfo.getColumnIds()[i], i);
        }
    }

}
