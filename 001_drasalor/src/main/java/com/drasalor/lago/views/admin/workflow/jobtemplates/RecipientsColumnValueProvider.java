/*
 * Produces the recipients column text for a job template. It converts the template's recipients to
 * AfnData and passes them, with a new RecipientsColumnFormatter, to Recipients.getDescriptiveText.
 * A fresh formatter is made for each template because a formatter keeps adding to its text.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.util.DescriptiveTextDataProvider;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;

import java.util.Locale;

class RecipientsColumnValueProvider
 {
    private final CMCursorFactory cursorFactory;
    private final Locale locale;

    RecipientsColumnValueProvider(Locale locale, CMCursorFactory cursorFactory) {
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }
        this.locale = locale;
        this.cursorFactory = cursorFactory;
    }

    private RecipientsColumnFormatter getFormatter() {
        try {
            // The cursor is closed when the block is left; a failure to open it surfaces as
            // WorkflowAdminException.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                DescriptiveTextDataProvider dataProvider = new DescriptiveTextDataProvider(cursorFactory, locale);
                return new RecipientsColumnFormatter(locale, dataProvider);
            }
        } catch (ComoException e) {
            throw new WorkflowAdminException(e);
        }
    }

    
    public String getText(WfJobTemplate jobTemplate) 
    {
        // The array keeps the order of the template's recipient list.
        AfnData[] recipients = getRecipients(jobTemplate);
        try {
            // Calling getFormatter here gives each template a new formatter, so text from one row
            // never runs into the next.
            return Recipients.getDescriptiveText(getFormatter(),recipients);
        } catch (ComoException e) {
            throw new WorkflowAdminException(e);
        }
     }
    
    private AfnData[] getRecipients(WfJobTemplate jobTemplate) 
    {
        return jobTemplate.getRecipients().stream()
                 .map(WfRecipient::createAfnData)
                 .toArray(AfnData[]::new);
    }
    
}
