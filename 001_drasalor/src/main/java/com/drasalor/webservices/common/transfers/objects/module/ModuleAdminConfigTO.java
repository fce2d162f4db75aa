/*
 * Carries administration-module settings as public fields with no accessors or logic, so callers
 * read and write them directly. Every flag starts false except maySeeAllJobs, which starts true;
 * the fixed-field names and path tokens start as empty strings and both module arrays start empty,
 * so only transferDownloadURL is null on a new instance.
 */
package com.drasalor.webservices.common.transfers.objects.module;

public class ModuleAdminConfigTO {
	
	public boolean isUserAdmin = false;
	public boolean isStammAdmin = false;
	public boolean mayEditFieldScripts = false;
	public boolean maySeeRestrictedUpdateRights = false;
	public boolean departmentsEnabled = false;
	public boolean isClustersEnabled = false;
	public boolean isClusterCentralConfigEnabled = false;
	public boolean isClusterUser = false;
	public boolean isPrintingPlantEnabled = false;
    public boolean isOMN = false;
	public boolean isShowCommonWorkplans = false;
	public boolean isRuleBasedPlacementEnabled = false;
	public boolean isSupportMultipleCatalogTypes = false;
	public boolean isBrandingEnabled = false;
	public boolean isTransferJobsOnStatus = false;
	public boolean isCalculatorScriptsEnabled = false; // feature flag: whether helper script calculations based on javascript are to be used or not
	public boolean isMobileEnabled = false;
	public boolean channelsEnabled = false;
	public boolean isMSCCustomer = false;
	public boolean isFolioReportEnabled = false;
	public String propertyTypeFixedField1Name = "";
	public String propertyTypeFixedField2Name = "";
	public String propertyTypeFixedField3Name = "";
	public String propertyTypeFixedField4Name = "";
	public String propertyTypeFixedField5Name = "";
	public String expotPathTokens = "";
	/**
	 * Zero-length arrays instead of null let a loop over a fresh instance run zero times rather
	 * than fail.
	 */
	public String[] availableModuleIds = new String[0];
	public String[] availableModuleNames = new String[0];
	public String transferDownloadURL;
	
	public boolean maySeeAllJobs = true; // defaults to true
	
	
}
