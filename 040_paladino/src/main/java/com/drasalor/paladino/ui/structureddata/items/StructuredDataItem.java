/*
 * Captures one row of structured data as a map of display values read through an
 * IBasicDataLoader.IRowAccessor, together with its row key, whether it may have children, and the
 * row object itself. The constructor fills the map from the column ids, turns inline thumbnail
 * data into ByteStreamResource entries and adds an icon value from an IIconProvider.
 * setItemProperty can later add or replace entries.
 */
package com.drasalor.paladino.ui.structureddata.items;

import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.paladino.ui.common.ByteStreamResource;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IIconProvider;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StructuredDataItem {

    public static final String RESOURCE_ID_POST_FIX = "_res";

    private final String rowKey;

    private final boolean mayHaveChildren;

    /**
     * Insertion-ordered: column values in column order, each thumbnail resource right after its
     * column, then the icon value; getItemPropertyIds returns a live view of these keys.
     */
    private final Map<String, Object> properties = new LinkedHashMap<>();

    private final Object rowObject;

    public StructuredDataItem(Object rowObject, IBasicDataLoader.IRowAccessor rowAccessor, String iconPropertyId,
            StructuredDataInfo strucDataInfo, IIconProvider iconProvider, Collection<String> columnIds) {
        mayHaveChildren = rowAccessor.mayHaveChildren(rowObject);
        rowKey = rowAccessor.getRowKey(rowObject);
        for (String propertyId : columnIds) {
            String strVal = rowAccessor.getValue(propertyId, rowObject);

            // Null values and every thumbnail column are stored as "", so a thumbnail's data is
            // only kept in its resource entry.
            properties.put(propertyId, isNullOrThumbnailColumn(strVal, propertyId, strucDataInfo) ? "" : strVal);

            // A blank thumbnail value, or one starting with http in any letter case, gets no
            // resource entry. Any other value is decoded with CMBase64 and stored under the column
            // id plus "_res".
            if (strucDataInfo.isThumbnailColumn(propertyId) && isNotUrl(strVal)) {
                byte[] imageBytes = CMBase64.decode(strVal);
                ByteStreamResource res = new ByteStreamResource(imageBytes,
                        IConfigurationModel.createId(new CharSequence[]{propertyId,
                                Long.toString(System.currentTimeMillis())}));
                try {
                    // The deleted flag is read by reflection: a public no-argument isDeleted on
                    // the row object that returns TRUE marks the resource deleted. A row object
                    // without it, or any failure of the call, leaves the flag unset.
                    Method method = rowObject.getClass().getMethod("isDeleted", (Class<?>[]) null);
                    res.setDeleted(Boolean.TRUE.equals(method.invoke(rowObject)));
                } catch (Exception e) {
                    // row object without a deleted flag
                }
                properties.put(propertyId + RESOURCE_ID_POST_FIX, res);
            }
        }

        // The icon column id and the icon provider must be given together. These checks run after
        // all columns are read, so the accessor has already been called when they throw.
        if (StringUtils.isNotBlank(iconPropertyId) && (iconProvider == null)) {
            throw new IllegalArgumentException("iconResolver must be provided if iconId is specified!");
        }

        if (StringUtils.isBlank(iconPropertyId) && (iconProvider != null)) {
            throw new IllegalArgumentException("iconId must be specified if iconResolver is provided!");
        }

        if (StringUtils.isNotBlank(iconPropertyId) && (iconProvider != null)) {
            String iconId = iconProvider.getIcon(rowObject);
            // Replaces any column value already stored under the same id.
            properties.put(iconPropertyId, iconId);
        }

        this.rowObject = rowObject;
    }

    private boolean isNullOrThumbnailColumn(String strVal, String propertyId, StructuredDataInfo strucDataInfo) {
        return strVal == null || strucDataInfo.isThumbnailColumn(propertyId);
    }

    private boolean isNotUrl(String strVal) {
        return StringUtils.isNotBlank(strVal) && !strVal.toLowerCase().startsWith("http");
    }

    public void setItemProperty(String id, Object value) {
        properties.put(id, value);
    }

    public Object getItemProperty(String id) {
        return properties.get(id);
    }

    public Collection<String> getItemPropertyIds() {
        return properties.keySet();
    }

    public boolean mayHaveChildren() {
        return mayHaveChildren;
    }

    public String getRowKey() {
        return rowKey;
    }

    public Object getRowObject() {
        return rowObject;
    }
}
