/*
 * Looks up catalog keys for an import and caches the results, so repeated lookups run each
 * database query once. Callers set the catalog type, and for assigned catalogs also the target
 * catalog, before querying. Changing either setting drops the caches that depend on it. All
 * queries share the one SQLAccess cursor, and each query is released with endSelect even when it
 * fails.
 */
package com.drasalor.lago.lfc.stdimport.cmppickup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SourceCatalogLoader
{
	private final SQLAccess acc;
	private KtyKeyObj catalogTypeKey;
	private KatKeyObj targetCatalogKey;
	private List<KatKeyObj> assignedCatalogs;
	private Map<String, List<KatKeyObj>> importKeyCatalogs;
	
	public SourceCatalogLoader(SQLAccess acc)
	{
		this.acc = acc;
		assignedCatalogs = null;
		importKeyCatalogs = new HashMap<String, List<KatKeyObj>>();
	}
	
	// A changed catalog type invalidates all cached lookups and the target catalog
	public void setCatalogType(KtyKeyObj catalogTypeKey)
	{
		// Passing null always resets, even when the stored type is also null; an equal non-null
		// type keeps the caches.
		if (this.catalogTypeKey == null || catalogTypeKey == null || !this.catalogTypeKey.equals(catalogTypeKey))
		{
			assignedCatalogs = null;
			importKeyCatalogs = null;
			this.catalogTypeKey = catalogTypeKey;
			targetCatalogKey = null;
		}
	}
	
	public void setTargetCatalog(KatKeyObj catalogKey)
	{
		// Only the assigned-catalog cache depends on the target, so the import-key cache survives
		// a change here.
		if (targetCatalogKey == null || catalogKey == null || !targetCatalogKey.equals(catalogKey))
		{
			assignedCatalogs = null;
			targetCatalogKey = catalogKey;
		}
	}
	
	public List<KatKeyObj> getCatalogByImportKey(String catalogImportKey) throws ComoException
	{
		List<KatKeyObj> result = null;
		String sql;
		if (importKeyCatalogs == null)
		{
			importKeyCatalogs = new HashMap<String, List<KatKeyObj>>();
		}
		result = importKeyCatalogs.get(catalogImportKey);
		if (result == null)
		{
			result = new ArrayList<KatKeyObj>();
			// The list is cached before the query runs, so a key with no match is remembered as
			// empty and not queried again. A non-null catalog type must have been set earlier.
			importKeyCatalogs.put(catalogImportKey, result);
			try
			{
				sql = "SELECT katkeyi FROM kat WHERE katinac = :1 AND katktykeyi = :2";
				acc.compile(sql);
				acc.bind(0, catalogImportKey);
				acc.bind(1, catalogTypeKey.getKtykeyi());
				acc.execute();
				// Only the first matching row is taken, so the list holds at most one key.
				if (acc.fetch())
				{
					result.add(new KatKeyObj(acc.getLongValue(0)));
				}
			}
			finally
			{
				acc.endSelect();
			}
		}
		return result;
	}
	
	public List<KatKeyObj> getAssignedCatalogs() throws ComoException
	{
		String sql;
		KatKeyObj katKeyObj;
		
		if (assignedCatalogs == null)
		{
			assignedCatalogs = new ArrayList<KatKeyObj>();
			try
			{
				// Requires a non-null target catalog. Rows come back ordered by kconums, and
				// DataHandler.getRow fills each key from the row starting at column 0.
				sql = "SELECT kcosubkeyi, kconums FROM kco WHERE kcokatkeyi = :1 ORDER BY kconums";
				acc.compile(sql);
				acc.bind(0, targetCatalogKey.getKatkeyi());
				acc.execute();
				while (acc.fetch())
				{
					katKeyObj = new KatKeyObj();
					DataHandler.getRow(katKeyObj, acc, 0);
					assignedCatalogs.add(katKeyObj);
				}
			}
			finally
			{
				acc.endSelect();
			}
		}
		return assignedCatalogs;
	}
}
