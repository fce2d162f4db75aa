/*
 * Reads verification modules from table crm and configurations from table crc, and turns them into
 * transfer objects. The three module queries differ only in which crm rows they pick: all rows,
 * rows linked to a configuration through cmz, or rows not linked to it. All three pass through
 * parseModules, which gets names and descriptions in the locale from VerificationWrapper and sorts
 * the entries. Configuration reads map each crc row through fillConfigurationTO. The SQL
 * connection and locale are fixed in the constructor and shared by every method.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.CrmData;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Utility class that reads verification modules and configurations.
 */

public class VerificationLoader {

	private final SQLAccess sqlAccess;
	private final Locale locale;
	
	private static final String SQL_getAllModules = "SELECT %A FROM crm";
	/**
	 * Both this query and the next take the configuration key at placeholder :1. The callers fill
	 * it with bind(0, ...).
	 */
	private static final String SQL_getAssignedModules = "SELECT %A FROM crm WHERE crmkeyi IN (SELECT cmzcrmkeyi FROM cmz WHERE cmzcrckeyi = :1)";
	private static final String SQL_getUnAssignedModules = "SELECT %A FROM crm WHERE crmkeyi NOT IN (SELECT cmzcrmkeyi FROM cmz WHERE cmzcrckeyi = :1)";
	private static final String SQL_getAllConfigurations = "SELECT %A FROM crc";
	
	
	
	/**
	 * @param sqlAccess an access to DB connection
	 */
	public VerificationLoader (SQLAccess sqlAccess, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.locale = locale;
	}


	
	/**
	 * The loop builds one TO per entry returned by the wrapper, not per element of modules. The
	 * output therefore follows VerificationComparator order rather than database row order. Each
	 * TO takes its key from the entry's crmkey and its name and description from the wrapper's
	 * text.
	 */
	private List<VerificationModuleTO> parseModules(List<CrmData> modules) throws ComoException {
		List<VerificationModuleTO> retTOs = null;
		CrmKeyObj[] keys = null;
		VerificationWrapper wrapper = null;
		Crm[] tmpDatas = null;
		VerificationModuleTO module = null;
		
		wrapper = new VerificationWrapper(locale);
		retTOs = new ArrayList<VerificationModuleTO>();
		
		// the wrapper needs CrmKeyObj-s rather than CrmData
		keys = new CrmKeyObj[modules.size()];
		for (int i = 0; i < modules.size(); i++) {
			keys[i] = modules.get(i).createKeyObj();
		}
		
		// The wrapper receives the customer value of the current database connection along with
		// the keys.
		tmpDatas = wrapper.getVerificationsAll(sqlAccess.getDb().getCustomer().value, keys);
		// Sorting happens on the wrapped entries, before any TO exists, so the comparator sees the
		// same objects whose name and desc are copied below.
		Arrays.sort(tmpDatas, new VerificationComparator(locale));
		for (int i = 0; i < tmpDatas.length; i++) {
			module = new VerificationModuleTO();
			module.setKey(tmpDatas[i].crmkey.getCrmkeyi());
			module.setName(tmpDatas[i].name);
			module.setDescription(tmpDatas[i].desc);
			
			retTOs.add(module);
		}
		return retTOs;
	}
	
	/**
	 * Gets all modules registered in system
	 * 
	 * @return List of all modules
	 */
	public List<VerificationModuleTO> getAllModules() throws ComoException {
		List<CrmData> result = null;
		Query<CrmData> query = null;
		
		query = new Query<CrmData>(SQL_getAllModules, CrmData.class, sqlAccess);
		result = query.list();
		
		return parseModules(result);
	}
	
	
	/**
	 * Gets all modules assigned to specific configuration
	 * 
	 * @param configurationKey The configuration key
	 * @return List of assigned modules
	 */
	public List<VerificationModuleTO> getAssignedModules(CrcKeyObj configurationKey) throws ComoException {
		
		SafeGuard.notNull(configurationKey, "The configuration key must be not null");
		
		List<CrmData> result = null;
		Query<CrmData> query = null;
		
		query = new Query<CrmData>(SQL_getAssignedModules, CrmData.class, sqlAccess);
		// Bind index 0 supplies the single :1 marker of SQL_getAssignedModules.
		query.bind(0, configurationKey.getCrckeyi());
		result = query.list();
		
		return parseModules(result);
	}
	
	
	/**
	 * Gets all modules not assigned to given configuration
	 * 
	 * @param configurationKey The configuration key
	 * @return List of unassigned modules
	 */
	public List<VerificationModuleTO> getUnAssignedModules(CrcKeyObj configurationKey) throws ComoException {
		
		SafeGuard.notNull(configurationKey, "The configuration key must be not null");
		
		List<CrmData> result = null;
		Query<CrmData> query = null;
		
		query = new Query<CrmData>(SQL_getUnAssignedModules, CrmData.class, sqlAccess);
		// This is the same binding as in getAssignedModules, but with the NOT IN query, so it
		// picks the crm rows with no cmz link to this configuration.
		query.bind(0, configurationKey.getCrckeyi());
		result = query.list();
		
		return parseModules(result);
	}
	
	
	/**
	 * Gets all the configurations defined in system
	 * 
	 * @return List of all configurations
	 */
	public List<VerificationConfigTO> getAllConfigurations() throws ComoException {
		
		List<VerificationConfigTO> retTOs = null;
		List<CrcData> result = null;
		Query<CrcData> query = null;
		
		query = new Query<CrcData>(SQL_getAllConfigurations, CrcData.class, sqlAccess);
		result = query.list();
		retTOs = new ArrayList<VerificationConfigTO>();
		// The list returned by query.list() is sorted in place with a locale-aware
		// DataSetComparator before conversion. The TO list therefore comes out in that
		// comparator's order.
		Collections.sort(result, DataSetComparator.createComparator(locale, new CrcData(), 2));
		for (int i = 0; i < result.size(); i++) {
			retTOs.add(fillConfigurationTO(result.get(i)));
		}	
		return retTOs;
	}
	
	
	/**
	 * Gets the specific configuration
	 * 
	 * @param configurationKey The configuration key
	 * @return The configuration
	 */
	public VerificationConfigTO getConfiguration(CrcKeyObj configurationKey) throws ComoException {
		
		SafeGuard.notNull(configurationKey, "The configuration key must be not null");
		
		CrcData data = null;
		
		data = new CrcData();
		data.setCrckeyi(configurationKey.getCrckeyi());
		// The key is set on the otherwise empty CrcData just above. selRow fills the rest of data
		// when a matching row exists, and data is then passed to fillConfigurationTO. False means
		// no row, which becomes a ComoException naming the key with ErrorType.UNDEFINED.
		if (!DataHandler.selRow(data, sqlAccess)) {
			throw new ComoException("The configuration not found (key "+configurationKey.getCrckeyi()+")", ErrorType.UNDEFINED);
		}
		
		return fillConfigurationTO(data);
	}
	
	
	/**
	 * Copies only the key, the name column crcbezc and the catalog type key. No other crc column
	 * reaches the TO.
	 */
	private VerificationConfigTO fillConfigurationTO(CrcData data) {
		
		VerificationConfigTO configTO = null;
		
		configTO = new VerificationConfigTO();
		configTO.setKey(data.getCrckeyi());
		configTO.setName(data.getCrcbezc());
		configTO.setCatalogTypeKey(data.getCrcktykeyi());
		
		return configTO;
	}
}
