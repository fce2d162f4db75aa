/*
 * Builds the ModuleAdminConfigTO that the admin module reads. getConfig creates an empty transfer
 * object, fills feature flags, user-defined field names and export path tokens from the global
 * central configuration, then adds rights-based flags, a general-workplan check against the
 * database, the list of available web modules and the transfer download URL. The SQLAccess comes
 * from the caller and is never closed here; ModuleConfigLoader opens it in a try-with-resources
 * block around getConfig. Both loading steps write into the same transfer object, so a later step
 * can read flags that an earlier step set.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.admin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.moduleconfig.transfer.ModuleTransferConfigLoader;
import com.drasalor.webservices.common.lfc.uiconfig.UIConfigurationHandler;
import com.drasalor.webservices.common.transfers.objects.module.ModuleAdminConfigTO;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdminConfigLoader {
	
	/**
	 * Both 0 and NULL must be matched explicitly, since the comparison 0 = abptyps is not true for
	 * rows where abptyps is NULL.
	 */
	private final static String SQL_count_general_workplans = "SELECT count(*) FROM abp WHERE 0 = abptyps OR abptyps IS NULL";
	/**
	 * The cursor is shared by every query in this loader and belongs to the caller, which closes
	 * it after getConfig returns.
	 */
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	
	public ModuleAdminConfigLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}
	
	/**
	 * Get the Module Admin Configuration.
	 * 
	 * @param userName: the user name of logged in user.
	 * @return the ModuleAdminConfigTO which contains the Module Admin Configuration.   
	 */
	public ModuleAdminConfigTO getConfig(String userName) throws ComoException{
		ModuleAdminConfigTO adminConfig = null;
		
		adminConfig = new ModuleAdminConfigTO();
		// Only a ComoException from either step is caught; it is rethrown with a common message
		// and kept as the cause, so callers see one error type and the original detail. userName
		// is not used in building the result.
		try {
			loadCentralConfigValues(adminConfig);
			loadOtherValues(adminConfig);
		} catch (ComoException e){
			throw new ComoException("Error during loading the Admin configuration", ErrorType.UNDEFINED, e);
		}
		return adminConfig;
    }
	
	/**
	 * Load the Admin Configuration which are kept in CentralConfig.
	 * 
	 * @param adminConfig: ModuleAdminConfigTO which will be filled.   
	 */
	private void loadCentralConfigValues(ModuleAdminConfigTO adminConfig) throws ComoException{
		IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		
		adminConfig.maySeeRestrictedUpdateRights = centralConfigAccessor.getBooleanValue("LAGO", "Placeholder", "RestrictablePlaceholderUpdate", false);
		adminConfig.mayEditFieldScripts = centralConfigAccessor.getBooleanValue("LAGO", "Script", "ScriptEnabled", false);
		adminConfig.departmentsEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Admin", "UseDepartments", false);
		// This flag uses the predefined tag constant instead of explicit section/key names, so its
		// default comes from that definition rather than a literal here.
		adminConfig.isClustersEnabled = centralConfigAccessor.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		adminConfig.isClusterCentralConfigEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Admin", "UseClusterCentralConfig", false);
		adminConfig.channelsEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Features", "Channels", false);
		// Calling equals on the constant means a null customer simply yields false.
		adminConfig.isMSCCustomer = CentralConfigDefs.DC_VAL_CUSTOMER_MSC.equals(centralConfigAccessor.getCustomer());
		adminConfig.isFolioReportEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Features", "FolioReport", false);
		// The five fixed-field names are read one by one from central config; a missing entry
		// becomes an empty string, not null.
		adminConfig.propertyTypeFixedField1Name = getPropertyTypeFixedFieldName(1);
		adminConfig.propertyTypeFixedField2Name = getPropertyTypeFixedFieldName(2);
		adminConfig.propertyTypeFixedField3Name = getPropertyTypeFixedFieldName(3);
		adminConfig.propertyTypeFixedField4Name = getPropertyTypeFixedFieldName(4);
		adminConfig.propertyTypeFixedField5Name = getPropertyTypeFixedFieldName(5);
		adminConfig.isPrintingPlantEnabled = centralConfigAccessor.getBooleanValue("LAGO", "PrintingPlantPlanning", "PrintingPlantPlanningEnabled", false);
		// Unlike the neighbouring flags, this one defaults to true when the key is absent.
		adminConfig.isSupportMultipleCatalogTypes = centralConfigAccessor.getBooleanValue("LAGO", "Types", "SupportMultipleCatalogTypes", true);
		// Read from the DTS section, not LAGO.
		adminConfig.isOMN = centralConfigAccessor.getBooleanValue("DTS", "Admin", "ActivateOMN", false);
		adminConfig.isRuleBasedPlacementEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Layout", "RuleBasedPlacement", false);
		adminConfig.isBrandingEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Features", "Branding", false);
		adminConfig.isCalculatorScriptsEnabled = centralConfigAccessor.getBooleanValue("LAGO", "Features", "Calculators", false);
		adminConfig.isMobileEnabled = centralConfigAccessor.getBooleanValue("LAGO", "LagoMobile", "Enabled", false);
		adminConfig.isTransferJobsOnStatus = LagoFeature.TRANSFER_JOBS_ON_STATUS.isVisible();
		// Must stay after isPrintingPlantEnabled is assigned above, because the token list
		// includes TokenPrintingPlant only when that flag is already true.
		adminConfig.expotPathTokens = getExportPathTokens(adminConfig);
		// Taken from the rights checker, not from central configuration.
		adminConfig.maySeeAllJobs = masterAccessor.getRightsChecker().maySeeAllJobs();
	}

	/**
	 * Load the Admin Configuration.
	 * 
	 * @param adminConfig: ModuleAdminConfigTO which will be filled.   
	 */
	private void loadOtherValues(ModuleAdminConfigTO adminConfig) throws ComoException {
		adminConfig.isUserAdmin = masterAccessor.getRightsChecker().mayAdministrateUserData();
		adminConfig.isStammAdmin = masterAccessor.getRightsChecker().mayAdministrateStammData();
		// Inverted: a user who may not see all clusters is treated as a cluster user.
		adminConfig.isClusterUser = !masterAccessor.getRightsChecker().maySeeAllClusters();
		
		// check if at least one general workplan exists.
		sqlAccess.compile(SQL_count_general_workplans);
		// Execute, fetch, read and endSelect must run in this order; the single aggregate row
		// gives the count in column 0, e.g. 3 matching workplans makes isShowCommonWorkplans true,
		// 0 makes it false.
		sqlAccess.execute();
		sqlAccess.fetch();
		int count = sqlAccess.getLongValue(0);
		sqlAccess.endSelect();
		adminConfig.isShowCommonWorkplans = 0 < count;
		
		IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		new UIConfigurationHandler(masterAccessor.getRightsChecker(), sqlAccess);
		List<LagoWebModuleModel> lagoWebModules = UIConfigurationHandler.getAvailableLagoWebModules(centralConfigAccessor);
		// The two arrays are parallel: index i holds the id and name of the same module, in the
		// order the handler returns them. An empty module list gives two empty arrays.
		String[] moduleIds = new String[lagoWebModules.size()];
		String[] moduleNames = new String[lagoWebModules.size()];
        for (int i=0; i < moduleIds.length; ++i) {
        	moduleIds[i] = lagoWebModules.get(i).getId();
        	moduleNames[i] = lagoWebModules.get(i).getName();
        }
	    adminConfig.availableModuleIds = moduleIds;
	    adminConfig.availableModuleNames = moduleNames;
	    // Static lookup; it does not use this loader's cursor or accessor.
	    adminConfig.transferDownloadURL = ModuleTransferConfigLoader.getTransferDownloadURL();
	}
	
	/**
	 * Get the name of a property type field.
	 * 
	 * @param number
	 * @return the field name for the property number
	 */
	private String getPropertyTypeFixedFieldName(int number) throws ComoException{
		IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		// The key is built by appending the number, so number 3 reads "AttrUsrFld3" in the
		// AttributeTypes section.
		String fieldName = centralConfigAccessor.getValue("LAGO", "AttributeTypes", "AttrUsrFld" + number);
		if (fieldName == null){
			fieldName = "";
		}
		return fieldName;
	}
	
	/**
	 * Collects token names in a fixed order and joins them into one string with StringTools. The
	 * parameter is only read for isPrintingPlantEnabled. The list holds 45 names, or 46 when
	 * printing-plant planning is enabled, in which case TokenPrintingPlant sits between the
	 * catalog variant levels and the Cav fields.
	 */
	private String getExportPathTokens(ModuleAdminConfigTO adminConfig) {
		List<String> tokenNames = new ArrayList<>();
		tokenNames.add(TokenEnum.TokenYear.name());
		tokenNames.add(TokenEnum.TokenMonth.name());
		tokenNames.add(TokenEnum.TokenDay.name());
		tokenNames.add(TokenEnum.TokenTime.name());
		tokenNames.add(TokenEnum.TokenUsername.name());
		tokenNames.add(TokenEnum.TokenCatalogName.name());
		tokenNames.add(TokenEnum.TokenCatImportKey.name());
		tokenNames.add(TokenEnum.TokenCatFld1.name());
		tokenNames.add(TokenEnum.TokenCatFld2.name());
		tokenNames.add(TokenEnum.TokenCatFld3.name());
		tokenNames.add(TokenEnum.TokenCatFld4.name());
		tokenNames.add(TokenEnum.TokenCatFld5.name());
		tokenNames.add(TokenEnum.TokenCatFld6.name());
		tokenNames.add(TokenEnum.TokenCatFld7.name());
		tokenNames.add(TokenEnum.TokenCatFld8.name());
		tokenNames.add(TokenEnum.TokenCatFld9.name());
		tokenNames.add(TokenEnum.TokenCatFld10.name());
		tokenNames.add(TokenEnum.TokenCatalogVarLevel1.name());
		tokenNames.add(TokenEnum.TokenCatalogVarLevel2.name());
		tokenNames.add(TokenEnum.TokenCatalogVarLevel3.name());
		if (adminConfig.isPrintingPlantEnabled) {
			tokenNames.add(TokenEnum.TokenPrintingPlant.name());
		}
		tokenNames.add(TokenEnum.TokenCavFld1.name());
		tokenNames.add(TokenEnum.TokenCavFld2.name());
		tokenNames.add(TokenEnum.TokenCavFld3.name());
		tokenNames.add(TokenEnum.TokenCavFld4.name());
		tokenNames.add(TokenEnum.TokenCavFld5.name());
		tokenNames.add(TokenEnum.TokenCavFld6.name());
		tokenNames.add(TokenEnum.TokenCavFld7.name());
		tokenNames.add(TokenEnum.TokenCavFld8.name());
		tokenNames.add(TokenEnum.TokenCavFld9.name());
		tokenNames.add(TokenEnum.TokenCavFld10.name());
		tokenNames.add(TokenEnum.TokenWorkPageFrom.name());
		tokenNames.add(TokenEnum.TokenWorkPageTo.name());
		tokenNames.add(TokenEnum.TokenPaginaFrom.name());
		tokenNames.add(TokenEnum.TokenPaginaTo.name());
		tokenNames.add(TokenEnum.TokenDocLastUser.name());
		tokenNames.add(TokenEnum.TokenDocFld1.name());
		tokenNames.add(TokenEnum.TokenDocFld2.name());
		tokenNames.add(TokenEnum.TokenDocFld3.name());
		tokenNames.add(TokenEnum.TokenDocFld4.name());
		tokenNames.add(TokenEnum.TokenDocFld5.name());
		tokenNames.add(TokenEnum.TokenDocFld6.name());
		tokenNames.add(TokenEnum.TokenDocFld7.name());
		tokenNames.add(TokenEnum.TokenDocFld8.name());
		tokenNames.add(TokenEnum.TokenDocFld9.name());
		tokenNames.add(TokenEnum.TokenDocFld10.name());
		// The joined string, not the list, is stored on the transfer object, so the order of the
		// add calls above is the order a consumer receives.
		return StringTools.stringArrayToString(tokenNames.toArray(new String[tokenNames.size()]));
	}
	
}
