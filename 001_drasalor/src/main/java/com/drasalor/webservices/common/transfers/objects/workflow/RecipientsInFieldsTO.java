/*
 * Pairs database and UI field names, which start null, with two flags that start true.
 */
package com.drasalor.webservices.common.transfers.objects.workflow;

public class RecipientsInFieldsTO {
    public String dbFieldName = null;

    public String uiFieldName = null;

    public boolean userInFields = true;

    public boolean workgroupInFields = true;
}
