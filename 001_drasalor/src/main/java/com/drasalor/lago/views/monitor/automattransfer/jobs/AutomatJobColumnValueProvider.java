/*
 * Turns one JobInfoTO row into display strings for each column of the automat jobs table, and
 * builds the priority choices used for editing. The constructor resolves the locale-bound helpers
 * once: resource texts, date formatting and priority texts. getValue then reuses them for every
 * cell. getPriorityPropertyOptions labels each priority with the same localized text that getValue
 * shows, so the table and the editor name priorities alike.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.monitor.JobInfoTO;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Value Provider for automat jobs table
 *
 */
public class AutomatJobColumnValueProvider implements IColumnValueProvider<JobInfoTO> {

    private final Locale locale;
    private final ResourceMgr resMgr;
    private final CMDate cmDate;
    private final AutoJobPriorityEnum2Resource autoJobPriorityText;

    /**
     * A null locale is rejected because every helper below is created from it.
     */
    public AutomatJobColumnValueProvider(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }
        this.locale = locale;
        this.resMgr = ResourceMgr.getInstance( this.locale );
        this.cmDate = CMDate.getInstance( this.locale );
        this.autoJobPriorityText = new AutoJobPriorityEnum2Resource( this.locale );
    }

    @Override
    public String getValue(String columnId, JobInfoTO rowObject) {
        JobInfoColumnEnum column = JobInfoColumnEnum.getEnum(columnId);
        // Column ids that match no case fall through to default and show as an empty string.
        switch (column) {
            case Automate :
                return rowObject.getAutomatName();
            case DateTime :
                // The job timestamp is formatted by the CMDate bound to the constructor locale.
                return cmDate.datetimeToString( rowObject.getTimestamp());
            case Document :
                return rowObject.getDocument();
            case ErrorText :
                return rowObject.getErrorMessage();
            case Locked :
                // The lock flag is shown as the localized Yes or No text rather than true or
                // false.
                return rowObject.isLocked()
                        ? resMgr.getText(CommonResourcesResId.CommonTexts_Yes  )
                        : resMgr.getText(CommonResourcesResId.CommonTexts_No  );
            case Priority :
                // The stored priority number is first mapped to its enum constant and then to that
                // constant's localized text.
                return  autoJobPriorityText.getText(AutoJobPriorityEnum.getEnum(rowObject.getPriority()));
            case Trials :
                // The try count is shown as plain decimal text, so 3 becomes "3".
                return String.valueOf(rowObject.getTryCount());
            case Type :
                return rowObject.getType();
            case UserName :
                return rowObject.getUser();
            default : return "";
        }
    }

    @Override
    public DateFormat getDateFormat() {
        // Looks up CMDate for the stored locale again instead of reusing the cmDate field, and
        // returns its date-time format.
        return CMDate.getInstance( this.locale ).getDateTimeFormat();
    }

    /**
     * Returns five options in order from very low to very high. Each value is the enum's value as
     * a Short, and each label is the text getValue shows for that priority. List.of makes the
     * returned list unmodifiable.
     */
    public List<IPropertyOption<Short>> getPriorityPropertyOptions() {
        ComboOption<Short> veryLow =  new ComboOption<Short>(Short.valueOf(AutoJobPriorityEnum.AJSPrio_VeryLow.value),
                autoJobPriorityText.getText(AutoJobPriorityEnum.AJSPrio_VeryLow) );
        ComboOption<Short> low =  new ComboOption<Short>(Short.valueOf(AutoJobPriorityEnum.AJSPrio_Low.value),
                autoJobPriorityText.getText(AutoJobPriorityEnum.AJSPrio_Low) );
        ComboOption<Short> middle =  new ComboOption<Short>(Short.valueOf(AutoJobPriorityEnum.AJSPrio_Middle.value),
                autoJobPriorityText.getText(AutoJobPriorityEnum.AJSPrio_Middle) );
        ComboOption<Short> high =  new ComboOption<Short>(Short.valueOf(AutoJobPriorityEnum.AJSPrio_High.value),
                autoJobPriorityText.getText(AutoJobPriorityEnum.AJSPrio_High) );
        ComboOption<Short> veryHigh =  new ComboOption<Short>(Short.valueOf(AutoJobPriorityEnum.AJSPrio_VeryHigh.value),
                autoJobPriorityText.getText(AutoJobPriorityEnum.AJSPrio_VeryHigh) );
        return List.of(veryLow, low, middle, high, veryHigh);
    }

}
