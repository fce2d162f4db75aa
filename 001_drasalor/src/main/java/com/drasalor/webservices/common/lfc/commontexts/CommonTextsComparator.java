/*
 * Orders common texts by ascending position number, then by name using BaseComparator's
 * locale-dependent comparison.
 */
package com.drasalor.webservices.common.lfc.commontexts;

import com.drasalor.lago.lfc.commontexts.CommonText;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;

import java.util.Locale;

class CommonTextsComparator extends BaseComparator<CommonText>
{
    
    public CommonTextsComparator(Locale locale)
    {
        super(locale);
    }

    @Override
    public int compare(CommonText o1, CommonText o2)
    {
        int result = 0;
        // Position decides first. For example, positions 1 and 2 give a negative result whatever
        // the names are, and only equal positions such as 3 and 3 fall through to the name
        // comparison.
        result = Integer.valueOf(o1.getCommonTextData().getHirnumi())
                        .compareTo(o2.getCommonTextData().getHirnumi());
        if (result == 0)
        {
            result = super.compare(o1.getCommonTextData().getHirbezc(), o2.getCommonTextData().getHirbezc());
        }
        return  result;
    }
}
