package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.text.DateFormat;
import java.util.Locale;

/**
 * <T> the detail
 */
public interface IColumnValueProvider<T>
{
    /**
     * @param columnId the column id
     * @param rowData the model detail
     * @return the string to display in the cell
     */
    String getValue(String columnId, T rowData);

    /**
     *  @return the DateFormat which is to be used to render the date columns
     */
    DateFormat getDateFormat();

    /**
     * True gives the localized "yes" text. False does not give a "no" text but the
     * HiddenCellContent resource text.
     */
    static String formatBooleanValue(Locale locale,boolean value)
    {
        ResourceMgr resourceMgr= ResourceMgr.getInstance(locale);
        return value?resourceMgr.getText(CommonStringsResId.CommonStrings_yes):resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
    }
}
