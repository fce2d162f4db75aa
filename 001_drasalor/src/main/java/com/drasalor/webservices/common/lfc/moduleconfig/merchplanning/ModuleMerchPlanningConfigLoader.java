/*
 * Loads the merchandise planning module's configuration into a ModuleMerchPlanningConfigTO for one
 * user. getConfig reads planning view columns, feature flags, the customer and a per-user Lago URL
 * from central config. It then turns the TransferActions and ArticleExportActions tag lists into
 * serialized transfer configurations. A database query finds the kty and unt keys for each entry's
 * configuration name, filtering unt types by a fixed import type list or its complement, and those
 * keys are appended to the entry. Any ComoException is rethrown wrapped with a fixed message.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.merchplanning;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ModuleMerchPlanningConfigLoader {
	private final IAccessor centralConfigAccessor;
	private final CMCursorFactory cursorFactory;

	public ModuleMerchPlanningConfigLoader(IAccessor ccAccessor, CMCursorFactory cursorFactory) {
		this.centralConfigAccessor = ccAccessor;
		this.cursorFactory = cursorFactory;
	}
	
	public ModuleMerchPlanningConfigTO getConfig(String userName) throws ComoException {
		ModuleMerchPlanningConfigTO mpConfig = new ModuleMerchPlanningConfigTO();
		
		try {
			loadPlanningViewColumns(mpConfig, userName);
			
		    mpConfig.setMayAllocateNewArticleKey(centralConfigAccessor.getBooleanValue("LAGO", "CopyArticles", "MayAllocateNewArticleKey", true));
		    
		    setPredefinedImportConfigs(mpConfig);

		    setPredefinedArtExportConfigs(mpConfig);

		    mpConfig.setBridgeFullModeMaxElements(centralConfigAccessor.getIntValue("LAGO", "MerchPlanning", "BridgeFullModeMaxElements", 50));
		    mpConfig.setBridgeFullModeMaxArticles(centralConfigAccessor.getIntValue("LAGO", "MerchPlanning", "BridgeFullModeMaxArticles", 50));
		    
		    // Fixed cap, not read from central config.
		    mpConfig.setListsMaxItems(10000);
		    
		    return mpConfig;
		} catch (ComoException e) {
		    // Keeps the original exception as the cause, so the specific failing read stays
		    // visible under the generic message.
		    throw new ComoException("Error during loading the MerchPlanning configuration", ErrorType.UNDEFINED, e);
		} 
		
	}

	private void loadPlanningViewColumns(ModuleMerchPlanningConfigTO mpConfig, String userName) throws ComoException {
		String value;
		value = centralConfigAccessor.getValue("LAGO", "MerchPlanning", "PlanningViewArticleColumns");
		mpConfig.setPlanningViewArticleFields(value);	

		value = centralConfigAccessor.getValue("LAGO", "MerchPlanning", "PlanningViewElementColumns");
		mpConfig.setPlanningViewElementFields(value);
		
		value = centralConfigAccessor.getValue("LAGO", "MerchPlanning", "PlanningViewDocumentColumns");
		mpConfig.setPlanningViewDocumentFields(value);			

		// The WebShopEnabled entry under the WebShop section drives the Magento flag.
		Boolean enabled = centralConfigAccessor.getBooleanValue("LAGO", "WebShop", "WebShopEnabled", false);
		mpConfig.setMagentoEnabled(enabled);
		
		enabled = centralConfigAccessor.getBooleanValue("LAGO", "MerchPlanning", "SpecialTasksEnabled", false);
		mpConfig.setSpecialTaskEnabled(enabled);

		String customer = centralConfigAccessor.getCustomer();
		mpConfig.setCustomer(customer);
		
		String lagoUrl = LagoContext.getLagoUrl();
		// The locale is the JVM default, not the user's. For a base URL B, default locale de_DE
		// and user u1, this yields B?locale=de_DE&user=u1.
		lagoUrl = CMMessageFormat.format("{0}?locale={1}&user={2}", new Object[]{lagoUrl, Locale.getDefault(), userName});
		mpConfig.setPaladinoURL(lagoUrl);
		
		boolean enableWebText = LagoFeature.WEBTEXT.isVisible();
		mpConfig.setEnableWebText(enableWebText);

	}

	private void setPredefinedImportConfigs(ModuleMerchPlanningConfigTO mpConfig) throws ComoException {
		List<String> datas = new ArrayList<String>();
	    // getTags returns names and values flattened into one array.
	    String[] entries = centralConfigAccessor.getTags("LAGO", "TransferActions");
	    
	    // entries come as name/value pairs
	    for (int i = 0; i < entries.length; i++) {
	    	// The loop advances i twice per pass, so tags [a, x, b, y] give "a@x" and then "b@y".
	    	datas.add(entries[i++] + "@" + entries[i]);
	    }
	    
	    // The same list is serialized twice, once keeping only import-type unt rows and once only
	    // the others.
	    String serializedImport = serializeTransferConfigs(datas, true);
	    mpConfig.setPredefinedImportConfigs(serializedImport);

	    String serializedExport = serializeTransferConfigs(datas, false);
	    mpConfig.setPredefinedExportConfigs(serializedExport);
	}

    private void setPredefinedArtExportConfigs(ModuleMerchPlanningConfigTO mpConfig) throws ComoException {
    	List<String> datas = new ArrayList<String>();
    	String[] entries = centralConfigAccessor.getTags("LAGO", "ArticleExportActions");
    	
    	// Same pairwise walk as for TransferActions; only the non-import serialization is kept.
    	for (int i = 0; i < entries.length; i++) {
    		datas.add(entries[i++] + "@" + entries[i]);
    	}
    	
		String serializedExport = serializeTransferConfigs(datas, false);
		mpConfig.setPredefinedArticleExportConfigs(serializedExport);
    }

    private String serializeTransferConfigs(List<String> datas, boolean loadImport) {		
		String serializedExport = "";
		for (String d : datas) {
			try {
				if (d == null) {
					continue;
				}
				String[] entry = StringTools.stringToArray(d, "@");
				
				// Index 1 is the value half of the name@value pair, used as the unt name in the
				// query.
				String configName = entry[1];
				
				List<DataSetKey> ktyUntKeys = getKtyKeysOfConfig(configName, loadImport); 

				// entries without matching keys are left out
				if (ktyUntKeys.isEmpty()) {
					continue;
				}
				for (DataSetKey k : ktyUntKeys) {
					if (k instanceof KtyKeyObj) {
				    	// Keys arrive as kty then unt per row, so they are appended in that order.
				    	d += "@" + ((KtyKeyObj)k).getKtykeyi();
					} else if (k instanceof UntKeyObj) {
				    	d += "@" + ((UntKeyObj)k).getUntkeyi();
					}
				}
			} catch (Exception e) {
				// Logging does not skip the entry; execution continues to the append below.
				Logger.APPLICATION.error("Invalid CC entry for TransferConfigs: " + d, e);
			}
	    	// Also reached after a caught exception, so a failing entry is kept as it stood when
	    	// the exception was thrown.
	    	serializedExport += d + ";";
		}			
		if (serializedExport.length() > 0) {
	    	// Drops the trailing ';' left by the last entry; with nothing appended, the result
	    	// stays empty.
	    	serializedExport = serializedExport.substring(0, serializedExport.length() - 1);
		}
		return serializedExport;
    }

	/**
	 * Returns keys in pairs, a KtyKeyObj followed by its UntKeyObj for each row; the cursor is
	 * closed by try-with-resources.
	 */
	private List<DataSetKey> getKtyKeysOfConfig(String configName, boolean loadImport) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			String inClause = "";
			if (! loadImport) 
				inClause += "NOT";
			inClause += " IN (";
			inClause += UntTypeEnum.COMPIMPORT.value + ",";
			inClause += UntTypeEnum.STDIMPORT.value + ",";
			inClause += UntTypeEnum.KAUFLAND_IMPORTPRINTINGPLANTS.value + ",";
			inClause += UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT.value + ",";
			inClause += UntTypeEnum.IMPORT_MASTER_DATA.value + ",";
			inClause += UntTypeEnum.IMPORT_APRIMO_CORRECTIONS.value;
			inClause += ")";
				
			// The config name is bound as parameter :1 at index 0 rather than concatenated; only
			// the fixed enum values are inlined.
			String command = "SELECT DISTINCT ktykeyi, untkeyi FROM unt, kty WHERE untbezc = :1 AND untktykeyi = ktykeyi AND untarts " + inClause;
			sqlAcc.compile(command);
			
			sqlAcc.bind(0, configName);
			sqlAcc.execute();
						    
			List<DataSetKey> result = new ArrayList<DataSetKey>();
			// DISTINCT removes duplicate kty/unt rows, though one kty key may still appear once
			// per matching unt.
			while (sqlAcc.fetch()) {
				result.add(new KtyKeyObj(sqlAcc.getLongValue(0)));
				result.add(new UntKeyObj(sqlAcc.getLongValue(1)));
			}				
			return result;
		}
	}	
}
