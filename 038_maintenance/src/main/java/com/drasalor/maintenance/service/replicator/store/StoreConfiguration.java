package com.drasalor.maintenance.service.replicator.store;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;
import java.util.Map;

/**
 * The configuration for making the store task 
 */
public class StoreConfiguration
{
	/**
	 * Projects to store.
	 */
	private List<KatKeyObj> projectKeys;
	
	/**
	 * Documents to store.
	 */
	private List<Integer> documentKeys;
	
	/**
	 * Shops details.
	 */
	private Map<Integer, List<Integer>> shopKeys;
	
	/**
	 * Project types to store.
	 */
	private List<KtyKeyObj> projectTypeKeys;

	/**
	 * Project types to store for in clause.
	 */
	private String projectTypeKeysForInClause;
	
	/**
	 * Projects to store for in clause.
	 */
	private String projectKeysForInClause;
	
	/**
	 * Documents to store for in clause.
	 */
	private String documentKeysForInClause;
	
	/**
	 * Shop variants to store for in clause.
	 */
	private String shopVariantsOnlyForInClause;

	/**
	 * Shop keys with variants to store for in clause.
	 */
	private String shopKeysWithVariantsForInClause;
	
	/**
	 * Database tables to ignore.
	 */
	private List<String> ignoreTables;
	
	/**
	 * LFS file types to ignore.
	 */
	private List<FileTypes> ignoreTypes;
	
	/**
	 * Flag if hires data should be replaced.
	 */
	private boolean replaceHires;
	
	/**
	 * Flag if database data should be stored.
	 */
	private boolean storeDatabaseData;

	/**
	 * Flag if database history data should be stored.
	 */
	private boolean storeDatabaseHistoryData;
	
	/**
	 * Flag if lfs data should be stored.
	 */
	private boolean storeLfsData;
	
	/**
	 * @return the projectKeys
	 */
	public List<KatKeyObj> getProjectKeys()
	{
		// This is the live list; StoreConfigurationHelper appends to it in place, so a list set
		// here must be mutable.
		return projectKeys;
	}

	/**
	 * @param projectKeys the projectKeys to set
	 */
	public void setProjectKeys(List<KatKeyObj> projectKeys)
	{
		this.projectKeys = projectKeys;
	}

	/**
	 * @return the projectKeysForInClause
	 */
	public String getProjectKeysForInClause()
	{
		// Keys already wrapped for SQL, e.g. "(5,9)"; an empty list gives "()". Changing the key
		// list does not rebuild this string.
		return projectKeysForInClause;
	}

	/**
	 * @param projectKeysForInClause the projectKeysForInClause to set
	 */
	public void setProjectKeysForInClause(String projectKeysForInClause)
	{
		this.projectKeysForInClause = projectKeysForInClause;
	}
	
	/**
	 * @return the documentKeys
	 */
	public List<Integer> getDocumentKeys()
	{
		return documentKeys;
	}

	/**
	 * @param documentKeys the documentKeys to set
	 */
	public void setDocumentKeys(List<Integer> documentKeys)
	{
		this.documentKeys = documentKeys;
	}

	/**
	 * @return the documentKeysForInClause
	 */
	public String getDocumentKeysForInClause()
	{
		// Format "(4,8,15)". It stays null when no document keys were configured.
		return documentKeysForInClause;
	}

	/**
	 * @param documentKeysForInClause the documentKeysForInClause to set
	 */
	public void setDocumentKeysForInClause(String documentKeysForInClause)
	{
		this.documentKeysForInClause = documentKeysForInClause;
	}

	/**
	 * @return the ignoreTables
	 */
	public List<String> getIgnoreTables()
	{
		// The helper stores names trimmed and upper-cased, so compare them against upper-case
		// table names.
		return ignoreTables;
	}

	/**
	 * @param ignoreTables the ignoreTables to set
	 */
	public void setIgnoreTables(List<String> ignoreTables)
	{
		this.ignoreTables = ignoreTables;
	}

	/**
	 * @return the ignoreTypes
	 */
	public List<FileTypes> getIgnoreTypes()
	{
		// Built by FileTypes.getEnum from trimmed, lower-cased names.
		return ignoreTypes;
	}

	/**
	 * @param ignoreTypes the ignoreTypes to set
	 */
	public void setIgnoreTypes(List<FileTypes> ignoreTypes)
	{
		this.ignoreTypes = ignoreTypes;
	}

	/**
	 * @return the replaceHires
	 */
	public boolean isReplaceHires()
	{
		return replaceHires;
	}

	/**
	 * @param replaceHires the replaceHires to set
	 */
	public void setReplaceHires(boolean replaceHires)
	{
		this.replaceHires = replaceHires;
	}

	/**
	 * @return the projectTypeKeys
	 */
	public List<KtyKeyObj> getProjectTypeKeys()
	{
		// The helper always sets exactly one project type key here.
		return projectTypeKeys;
	}

	/**
	 * @param projectTypeKeys the projectTypeKeys to set
	 */
	public void setProjectTypeKeys(List<KtyKeyObj> projectTypeKeys)
	{
		this.projectTypeKeys = projectTypeKeys;
	}

	/**
	 * @return the projectTypeKeysForInClause
	 */
	public String getProjectTypeKeysForInClause()
	{
		// Holds a single key from the helper, e.g. "(12)".
		return projectTypeKeysForInClause;
	}

	/**
	 * @param projectTypeKeysForInClause the projectTypeKeysForInClause to set
	 */
	public void setProjectTypeKeysForInClause(String projectTypeKeysForInClause)
	{
		this.projectTypeKeysForInClause = projectTypeKeysForInClause;
	}

	/**
	 * @return the storeDatabaseData
	 */
	public boolean isStoreDatabaseData()
	{
		return storeDatabaseData;
	}

	/**
	 * @param storeDatabaseData the storeDatabaseData to set
	 */
	public void setStoreDatabaseData(boolean storeDatabaseData)
	{
		this.storeDatabaseData = storeDatabaseData;
	}

	/**
	 * @return the storeDatabaseHistoryData
	 */
	public boolean isStoreDatabaseHistoryData()
	{
		return storeDatabaseHistoryData;
	}

	/**
	 * @param storeDatabaseHistoryData the storeDatabaseHistoryData to set
	 */
	public void setStoreDatabaseHistoryData(boolean storeDatabaseHistoryData)
	{
		this.storeDatabaseHistoryData = storeDatabaseHistoryData;
	}

	/**
	 * @return the storeLfsData
	 */
	public boolean isStoreLfsData()
	{
		return storeLfsData;
	}

	/**
	 * @param storeLfsData the storeLfsData to set
	 */
	public void setStoreLfsData(boolean storeLfsData)
	{
		this.storeLfsData = storeLfsData;
	}

	/**
	 * @return the shopKeys
	 */
	public Map<Integer, List<Integer>> getShopKeys()
	{
		// Keyed by shop variant key. Each value lists shop keys, including their parent shops,
		// sorted ascending; an empty list stands for the whole variant.
		return shopKeys;
	}

	/**
	 * @param shopKeys the shopKeys to set
	 */
	public void setShopKeys(Map<Integer, List<Integer>> shopKeys)
	{
		this.shopKeys = shopKeys;
	}

	/**
	 * @return the shopVariantsOnlyForInClause
	 */
	public String getShopVariantsOnlyForInClause()
	{
		// Variants without a shop list, ascending, e.g. "(3,7)". Null when every variant has
		// shops.
		return shopVariantsOnlyForInClause;
	}

	/**
	 * @param shopVariantsOnlyForInClause the shopVariantsOnlyForInClause to set
	 */
	public void setShopVariantsOnlyForInClause(String shopVariantsOnlyForInClause)
	{
		this.shopVariantsOnlyForInClause = shopVariantsOnlyForInClause;
	}

	/**
	 * @return the shopKeysWithVariantsForInClause
	 */
	public String getShopKeysWithVariantsForInClause()
	{
		// Pairs of shop key and variant key, sorted by shop and then variant, e.g.
		// "((10,3),(12,3))", for a row-value IN.
		return shopKeysWithVariantsForInClause;
	}

	/**
	 * @param shopKeysWithVariantsForInClause the shopKeysWithVariantsForInClause to set
	 */
	public void setShopKeysWithVariantsForInClause(String shopKeysWithVariantsForInClause)
	{
		this.shopKeysWithVariantsForInClause = shopKeysWithVariantsForInClause;
	}
	
	
}
