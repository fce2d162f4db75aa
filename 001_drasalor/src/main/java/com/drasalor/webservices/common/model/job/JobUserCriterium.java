package com.drasalor.webservices.common.model.job;

/**
 * Job filter criteria. Numeric keys default to 0 and string criteria default to empty, except
 * workflowObjTypes. Setters store values exactly as given, including null, with no format or range
 * check.
 */
public class JobUserCriterium {

    private int dueFilter = 0;
    private int catalogTypeKey = 0;
    private int seasonKey = 0;
    /**
     * Multi-valued criteria such as key lists are carried as one string each; this class never
     * splits or parses them.
     */
    private String catalogKeys = "";
    private String variantKeys = "";
    private String recipients = "";
    private String submittedUsers = "";
    /**
     * The from/to bounds are plain strings, so no ordering between them is enforced here.
     */
    private String wpFrom = "";
    private String wpTo = "";
    private String folioFrom = "";
    private String folioTo = "";
    private int workplanKey = 0;
    private String dosStatusesKeys = "";
    /**
     * This field has no initializer, so unlike the other string criteria it is null, not empty,
     * until set.
     */
    private String workflowObjTypes;

    /**
     * @return the dueFilter
     */
    public final int getDueFilter() {
        return this.dueFilter;
    }

    /**
     * @param dueFilter the dueFilter to set
     */
    public final void setDueFilter(int dueFilter) {
        this.dueFilter = dueFilter;
    }

    /**
     * @return the catalogTypeKey
     */
    public final int getCatalogTypeKey() {
        return this.catalogTypeKey;
    }

    /**
     * @param catalogTypeKey the catalogTypeKey to set
     */
    public final void setCatalogTypeKey(int catalogTypeKey) {
        this.catalogTypeKey = catalogTypeKey;
    }

    /**
     * @return the catalogKeys
     */
    public final String getCatalogKeys() {
        return this.catalogKeys;
    }

    /**
     * @param catalogKeys the catalogKeys to set
     */
    public final void setCatalogKeys(String catalogKeys) {
        this.catalogKeys = catalogKeys;
    }

    /**
     * @return the variantKeys
     */
    public final String getVariantKeys() {
        return this.variantKeys;
    }

    /**
     * @param variantKeys the variantKeys to set
     */
    public final void setVariantKeys(String variantKeys) {
        this.variantKeys = variantKeys;
    }

    /**
     * @return the recipients
     */
    public final String getRecipients() {
        return this.recipients;
    }

    /**
     * @param recipients the recipients to set
     */
    public final void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    /**
     * @return the submittedUsers
     */
    public final String getSubmittedUsers() {
        return this.submittedUsers;
    }

    /**
     * @param submittedUsers the submittedUsers to set
     */
    public final void setSubmittedUsers(String submittedUsers) {
        this.submittedUsers = submittedUsers;
    }

    /**
     * @return the wpFrom
     */
    public final String getWpFrom() {
        return this.wpFrom;
    }

    /**
     * @param wpFrom the wpFrom to set
     */
    public final void setWpFrom(String wpFrom) {
        this.wpFrom = wpFrom;
    }

    /**
     * @return the wpTo
     */
    public final String getWpTo() {
        return this.wpTo;
    }

    /**
     * @param wpTo the wpTo to set
     */
    public final void setWpTo(String wpTo) {
        this.wpTo = wpTo;
    }

    /**
     * @return the folioFrom
     */
    public final String getFolioFrom() {
        return this.folioFrom;
    }

    /**
     * @param folioFrom the folioFrom to set
     */
    public final void setFolioFrom(String folioFrom) {
        this.folioFrom = folioFrom;
    }

    /**
     * @return the folioTo
     */
    public final String getFolioTo() {
        return this.folioTo;
    }

    /**
     * @param folioTo the folioTo to set
     */
    public final void setFolioTo(String folioTo) {
        this.folioTo = folioTo;
    }

    /**
     * @return the workplanKey
     */
    public final int getWorkplanKey() {
        return this.workplanKey;
    }

    /**
     * @param workplanKey the workplanKey to set
     */
    public final void setWorkplanKey(int workplanKey) {
        this.workplanKey = workplanKey;
    }

    /**
     * @return the dosStatusesKeys
     */
    public final String getDosStatusesKeys() {
        return this.dosStatusesKeys;
    }

    /**
     * @param dosStatusesKeys the dosStatusesKeys to set
     */
    public final void setDosStatusesKeys(String dosStatusesKeys) {
        this.dosStatusesKeys = dosStatusesKeys;
    }

    public final int getSeasonKey() {
        return this.seasonKey;
    }

    public final void setSeasonKey(int seasonKey) {
        this.seasonKey = seasonKey;
    }

	/**
	 * These accessors are not final, unlike the rest of the class, so a subclass may override
	 * them.
	 */
	public String getWorkflowObjTypes() {
		return workflowObjTypes;
	}

	public void setWorkflowObjTypes( String workflowObjTypes ) {
		this.workflowObjTypes = workflowObjTypes;
	}
}
