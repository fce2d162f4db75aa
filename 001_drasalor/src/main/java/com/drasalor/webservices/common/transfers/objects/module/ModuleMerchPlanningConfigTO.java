/*
 * Carries merchandise planning settings in private fields behind plain getters and setters that
 * neither check nor transform values. The three planning view field strings start empty and
 * listsMaxItems starts at 10000; the other strings start null and the remaining numbers and flags
 * start at zero or false until set.
 */
package com.drasalor.webservices.common.transfers.objects.module;

public class ModuleMerchPlanningConfigTO {

    private String planningViewArticleFields = "";
    private String planningViewElementFields = "";
    private String planningViewDocumentFields = "";
    private boolean mayAllocateNewArticleKey;
    private boolean isMagentoEnabled;
    private boolean isSpecialTaskEnabled;
    private String customer;
    private String predefinedImportConfigs;
    private String predefinedExportConfigs;
    private String predefinedArticleExportConfigs;
    /**
     * Both bridge limits stay 0 unless set; what 0 means is left to the code that reads them.
     */
    private int bridgeFullModeMaxElements;
    private int bridgeFullModeMaxArticles;
    /**
     * This cap of 10000 applies until setListsMaxItems replaces it; the setter takes any int, zero
     * or negative included.
     */
    private int listsMaxItems = 10000;
    
    private String paladinoURL;

    private boolean enableWebText;

    public boolean isEnableWebText() {
        return enableWebText;
    }

    public void setEnableWebText(boolean enableWebText) {
        this.enableWebText = enableWebText;
    }

    /**
     * Returns the customer string exactly as stored, which is null until setCustomer runs.
     */
    public String isCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }


    public boolean isMayAllocateNewArticleKey() {
        return mayAllocateNewArticleKey;
    }

    public void setMayAllocateNewArticleKey(boolean mayAllocateNewArticleKey) {
        this.mayAllocateNewArticleKey = mayAllocateNewArticleKey;
    }


    public String getPlanningViewArticleFields() {
        return planningViewArticleFields;
    }

    /**
     * Field lists are kept as one plain string; no splitting or validation happens in this class.
     */
    public void setPlanningViewArticleFields(String planningViewArticleFields) {
        this.planningViewArticleFields = planningViewArticleFields;
    }

    public String getPlanningViewElementFields() {
        return planningViewElementFields;
    }

    public void setPlanningViewElementFields(String planningViewElementFields) {
        this.planningViewElementFields = planningViewElementFields;
    }

    public String getPlanningViewDocumentFields() {
        return planningViewDocumentFields;
    }

    public void setPlanningViewDocumentFields(String planningViewDocumentFields) {
        this.planningViewDocumentFields = planningViewDocumentFields;
    }

    public boolean isMagentoEnabled() {
        return isMagentoEnabled;
    }

    public void setMagentoEnabled(boolean magentoEnabled) {
        isMagentoEnabled = magentoEnabled;
    }

    public boolean isSpecialTaskEnabled() {
        return isSpecialTaskEnabled;
    }

    /**
     * Assigns without this., which works because the parameter name differs from the field name.
     */
    public void setSpecialTaskEnabled(boolean specialTaskEnabled) {
        isSpecialTaskEnabled = specialTaskEnabled;
    }

    public String getPredefinedImportConfigs() {
        return predefinedImportConfigs;
    }

    /**
     * Config strings are stored verbatim and start null, unlike the planning view strings, which
     * start empty.
     */
    public void setPredefinedImportConfigs(String predefinedImportConfigs) {
        this.predefinedImportConfigs = predefinedImportConfigs;
    }

    public String getPredefinedExportConfigs() {
        return predefinedExportConfigs;
    }

    public void setPredefinedExportConfigs(String predefinedExportConfigs) {
        this.predefinedExportConfigs = predefinedExportConfigs;
    }

	/**
	 * @return the predefinedArticleExportConfigs
	 */
	public String getPredefinedArticleExportConfigs() {
		return predefinedArticleExportConfigs;
	}

	/**
	 * @param predefinedArticleExportConfigs the predefinedArticleExportConfigs to set
	 */
	public void setPredefinedArticleExportConfigs(String predefinedArticleExportConfigs) {
		this.predefinedArticleExportConfigs = predefinedArticleExportConfigs;
	}

	public int getBridgeFullModeMaxElements() {
		return bridgeFullModeMaxElements;
	}

	public void setBridgeFullModeMaxElements(int bridgeFullModeMaxElements) {
		this.bridgeFullModeMaxElements = bridgeFullModeMaxElements;
	}

	public int getBridgeFullModeMaxArticles() {
		return bridgeFullModeMaxArticles;
	}

	public void setBridgeFullModeMaxArticles(int bridgeFullModeMaxArticles) {
		this.bridgeFullModeMaxArticles = bridgeFullModeMaxArticles;
	}

	public int getListsMaxItems() {
		return listsMaxItems;
	}

	/**
	 * No range check: the value given is what getListsMaxItems returns.
	 */
	public void setListsMaxItems(int listsMaxItems) {
		this.listsMaxItems = listsMaxItems;
	}

    public String getPaladinoURL() {
        return paladinoURL;
    }

    /**
     * Stored as given with no format check; stays null until set.
     */
    public void setPaladinoURL(String paladinoURL) {
        this.paladinoURL = paladinoURL;
    }
}
