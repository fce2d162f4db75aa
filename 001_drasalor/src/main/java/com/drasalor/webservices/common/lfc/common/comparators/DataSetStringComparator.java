/*
 * Orders DataSet objects by the text in one field, chosen by index at construction, using the
 * locale-dependent string comparison inherited from BaseComparator.
 */
package com.drasalor.webservices.common.lfc.common.comparators;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.Locale;

public class DataSetStringComparator extends BaseComparator<DataSet>
{
    final private int stringFieldIdx;
    
    public DataSetStringComparator(Locale locale, int stringFieldIdx)
    {
        super(locale);
        this.stringFieldIdx = stringFieldIdx;
    }


    @Override
    public int compare(DataSet o1, DataSet o2)
    {
        return super.compare(o1.getStringField(stringFieldIdx), o2.getStringField(stringFieldIdx));
    }
}
