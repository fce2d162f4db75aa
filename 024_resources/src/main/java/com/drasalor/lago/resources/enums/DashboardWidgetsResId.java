/*
 * Lists the dashboard widget text keys of block 551, grouped by prefix into ranges that start at
 * 1, 10, 20, 30, 40, 50, 60, 70 and 80, with gaps between the groups. getId reads a key's @CMText
 * id by reflection and ORs it under the block number shifted up 16 bits, so the gaps mean nothing
 * to the code. Two keys given the same text id would get the same int.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 551 is 0x227, the prefix in 0x2270000; both must change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/DashboardWidgetsRes.xml", id = 551)
public enum DashboardWidgetsResId implements BlockTextId
{
    @CMText(id = 1)
    DocStatusStats_Project,

    @CMText(id = 2)
    DocStatusStats_Workflow,

    @CMText(id = 10)
    MyJobs_JobName,

    @CMText(id = 11)
    MyJobs_DueDate,

    @CMText(id = 12)
    MyJobs_Ascending,

    @CMText(id = 13)
    MyJobs_SortBy,

    @CMText(id = 14)
    MyJobs_SearchFolder,

    @CMText(id = 15)
    MyJobs_SetToDone,

    @CMText(id = 16)
    MyJobs_SetToDoneConfirm,

    @CMText(id = 20)
    HtmlPage_URL,

    @CMText(id = 21)
    HtmlPage_Source,

    @CMText(id = 22)
    Custom_CustomWidgetName,

    @CMText(id = 30)
    ArtSearch_Project,

    @CMText(id = 31)
    ArtSearch_SearchFolder,

    @CMText(id = 32)
    ArtSearch_Columns,

    @CMText(id = 33)
    ArtSearch_Properties,

    @CMText(id = 40)
    EleSearch_Project,

    @CMText(id = 41)
    EleSearch_SearchFolder,

    @CMText(id = 42)
    EleSearch_Columns,

    @CMText(id = 43)
    EleSearch_Properties,

    @CMText(id = 50)
    OpenInPim,

    @CMText(id = 51)
    OpenInProof,

    @CMText(id = 52)
    OpenInWhiteboard,

    @CMText(id = 53)
    OpenInDam,

    @CMText(id = 54)
    OpenInMonitor,

    @CMText(id = 60)
    ApplySettings,

    @CMText(id = 70)
    SqlReport_Project,

    /**
     * Text id 80 makes getId return 0x2270050.
     */
    @CMText(id = 80)
    SqlReport_ExcelExport,

    @CMText(id = 81)
    SqlReport_Excel_MoreRows,

    @CMText(id = 82)
    MemoryUsage_Target,

    @CMText(id = 83)
    MemoryUsage_Interval,

    @CMText(id = 84)
    MemoryUsage_Interval_LastHour,

    @CMText(id = 85)
    MemoryUsage_Interval_Last6Hours,

    @CMText(id = 86)
    MemoryUsage_Interval_Last24Hours,

    @CMText(id = 87)
    MemoryUsage_Interval_Last7Days,

    /**
     * The highest text id here, 88, returns 0x2270058.
     */
    @CMText(id = 88)
    MemoryUsage_Interval_Last30Days;

    @Override
    public int getId()
    {
        int idOfEntry = 0;
        try
        {
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // A missing field or a security refusal is logged and idOfEntry stays 0, giving
            // 0x2270000.
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x2270000
                            | (idOfEntry & 0xFFFF);
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(DashboardWidgetsResId.class);
    }
}
