/*
 * Represents a single weekday as a named model whose key is its day index and whose name is a
 * localized label from the resource manager. A static helper combines day-index strings into a bit
 * mask.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef.transfertaskmodel;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.List;

public class WeekDays implements INamedModel
{
    private int id = 0;
    private String name = "";

    /**
     * 127 is 2^7 - 1, which sets bits 0 to 6 for all seven days. 31 is 2^5 - 1, which sets bits 0
     * to 4, MONDAY to FRIDAY.
     */
    public final static int ALL_DAYS_OF_WEEK = 127;
    public final static int MO_FR = 31;

    public final static int MONDAY = 0;
    public final static int TUESDAY = 1;
    public final static int WEDNESDAY = 2;
    public final static int THURSDAY = 3;
    public final static int FRIDAY = 4;
    public final static int SATURDAY = 5;
    public final static int SUNDAY = 6;

    /**
     * The constructor is package-private, so instances can only be created within this package.
     */
    WeekDays(int id, ResourceMgr resMgr)
    {
        this.id = id;

        // An id outside 0 to 6 matches no case, and the name stays the empty string.
        switch (id)
        {
        case MONDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Monday);
            break;
        case TUESDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Tuesday);
            break;
        case WEDNESDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Wednesday);
            break;
        case THURSDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Thursday);
            break;
        case FRIDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Friday);
            break;
        case SATURDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Saturday);
            break;
        case SUNDAY:
            name = resMgr.getText(CommonStringsResId.CommonStrings_Sunday);
            break;
        }
    }

    @Override
    public String getKey()
    {
        // The key is the decimal day index, for example "4" for FRIDAY, which is the form
        // getDaysInt parses.
        return Integer.toString(id);
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    // Builds a bit mask with one bit per day index (MONDAY = bit 0)
    public static int getDaysInt(List<String> dataWeekDaysVal)
    {
        // An empty list yields 0, meaning no days.
        int days = 0;
        for (String d : dataWeekDaysVal)
        {
            // A non-numeric entry throws NumberFormatException.
            int day = Integer.parseInt(d);
            // Math.pow returns a double, and compound assignment narrows it back to int. Because
            // bits are added rather than OR-ed, ["0","4"] gives 1 + 16 = 17, but a duplicate such
            // as ["0","0"] gives 2, which is TUESDAY's bit.
            days += Math.pow(2, day);
        }
        return days;
    }
}
