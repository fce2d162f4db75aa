/*
 * Public-field record of a job template. It holds recipients by user, group, role and field, each
 * with an autoComplete variant, flags for how jobs are created, timing values, and a status to
 * finish into.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

public class AdminTemplateJobTO {
    public int key = 0;
    public String name = "";
    public int statuskey = 0;
    /**
     * The recipient arrays start as null rather than empty, so any reader has to handle null for a
     * list that was never set.
     */
    public String[] recipientsUsers = null;
    public String[] autoCompleteRecipientsUsers = null;
    public int[] recipientsGroups = null;
    public int[] autoCompleteRecipientsGroups = null;
    public int[] recipientsRoles = null;
    public int[] autoCompleteRecipientsRoles = null;
    public String[] recipientsUserInFields = null;
    public String[] recipientsGroupInFields = null;
    public boolean jobForEachReceiver = false;
    public boolean jobForGroupsInsteadTheirUsers = false;
    public boolean jobForEachOnlyOnce = false;
    public boolean jobAfterDocCreate = false;
    public boolean jobEditableByAllReceivers = false;
    public boolean sendEmail = false;
    /**
     * durationMinutes and startWhenXDaysLeft default to 0 and accept any int.
     */
    public int durationMinutes = 0;
    public int finishToStatuskey = 0;
    public boolean startImmediately = false;
    public int startWhenXDaysLeft = 0;
    public String description = "";
    public String comment = "";
    public boolean forwardComment = false;
    /**
     * conditions is the only private field, reached through a getter and setter, and it starts as
     * null.
     */
    private StringArrayTO conditions;
	    
    public int conditionSelected;
    
    public boolean createForEquivalentVariants;
    
    public boolean autoComplete;

	public StringArrayTO getConditions() {
		return conditions;
	}

	public void setConditions(StringArrayTO conditions) {
		this.conditions = conditions;
	}
}
