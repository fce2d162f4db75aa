/*
 * Builds a StoreConfiguration from a ReplicatorStoreConfigModel. It normalises the ignore lists
 * and copies the flags. If there are config entries, it first checks that entry kinds are not
 * mixed, then collects project keys, merged document keys, and shop keys expanded up their parent
 * chain by database lookups. Finally it renders the collected keys as parenthesised,
 * comma-separated SQL IN lists. Each validation failure is reported to the task connector before
 * the exception is thrown.
 */
package com.drasalor.maintenance.service.replicator.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigEntryModel;
import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigModel;
import com.drasalor.maintenance.service.replicator.ITaskConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Helper to create a StoreConfiguration
 * @see com.drasalor.maintenance.service.replicator.store.StoreConfiguration
 *
 */
public class StoreConfigurationHelper
{

	/**
	 * the current sql access
	 */
	private final SQLAccess sqlAccess;
	
	/**
	 * the task progress event logger
	 */
	private final ITaskConnector taskConnector;
	
	/**
	 * Creates a new StoreConfigurationHelper
	 */
	public StoreConfigurationHelper (final SQLAccess sqlAccess, final ITaskConnector taskConnector)
	{
		this.sqlAccess = sqlAccess;
		this.taskConnector = taskConnector;
	}
	
	/**
	 * Determine the configuration data.
	 *
	 * @param storeConfigModel the configuration of the task
	 * @return a StoreConfiguration 
	 * @throws ComoException on error 
	 */
	public StoreConfiguration getStoreConfiguration (final ReplicatorStoreConfigModel storeConfigModel) throws ComoException
	{
		final StoreConfiguration retStoreConfiguration = new StoreConfiguration();
		
		if (storeConfigModel.getIgnoreDatabaseTables() != null)
		{
			// Table names are trimmed and upper-cased, so " sho " becomes "SHO". Any later
			// comparison against these names needs upper-case input.
			retStoreConfiguration.setIgnoreTables(storeConfigModel.getIgnoreDatabaseTables().stream().map(table -> table.trim().toUpperCase()).toList());
		}
		
		if (storeConfigModel.getIgnoreLfsTypes() != null)
		{
			// Type names are trimmed and lower-cased before the FileTypes.getEnum lookup.
			retStoreConfiguration.setIgnoreTypes(storeConfigModel.getIgnoreLfsTypes().stream().map(type -> FileTypes.getEnum(type.trim().toLowerCase())).toList());
		}
		
		retStoreConfiguration.setReplaceHires(storeConfigModel.isReplaceHires());
		retStoreConfiguration.setStoreDatabaseData(storeConfigModel.isStoreDatabaseData());
		retStoreConfiguration.setStoreDatabaseHistoryData(storeConfigModel.isStoreDatabaseHistoryData());
		retStoreConfiguration.setStoreLfsData(storeConfigModel.isStoreLfsData());
		
		// There is always exactly one project type key, and Arrays.asList makes this list
		// fixed-size.
		retStoreConfiguration.setProjectTypeKeys(Arrays.asList(new KtyKeyObj(storeConfigModel.getProjectTypeKey())));

		// These start as empty mutable collections so that addDocuments and addShops can add to
		// them, and the null checks further down always pass.
		retStoreConfiguration.setProjectKeys(new ArrayList<>());
		retStoreConfiguration.setDocumentKeys(new ArrayList<>());
		retStoreConfiguration.setShopKeys(new HashMap<>());
		
		if (storeConfigModel.getConfigEntries() != null && !storeConfigModel.getConfigEntries().isEmpty())
		{
			// Validation runs before any key is collected, so a mixed configuration fails before
			// anything is added.
			checkProjectsConfigRequirements(storeConfigModel.getConfigEntries());
			
			for (final ReplicatorStoreConfigEntryModel entry : storeConfigModel.getConfigEntries())
			{
				retStoreConfiguration.getProjectKeys().add(new KatKeyObj(entry.getProjectKey()));
				addDocuments(entry, retStoreConfiguration);
				addShops(entry, retStoreConfiguration);
			}
			
			if (retStoreConfiguration.getDocumentKeys() != null && !retStoreConfiguration.getDocumentKeys().isEmpty())
			{
				// Keys appear in insertion order, so document keys 12 and 7 become "(12,7)".
				retStoreConfiguration.setDocumentKeysForInClause(retStoreConfiguration.getDocumentKeys().stream().map(String::valueOf).collect(Collectors.joining(",", "(", ")")));
			}
			
			if(retStoreConfiguration.getShopKeys() != null && !retStoreConfiguration.getShopKeys().isEmpty())
			{
				fillShopClauses(retStoreConfiguration.getShopKeys(), retStoreConfiguration);
			}

		}

		// This is always set, because the project type list always has one element; key 3 gives
		// "(3)".
		retStoreConfiguration.setProjectTypeKeysForInClause(retStoreConfiguration.getProjectTypeKeys().stream().map(data -> String.valueOf(data.getKtykeyi())).collect(Collectors.joining(",", "(", ")")));
		
		if(retStoreConfiguration.getProjectKeys() != null)
		{
			// The project key list is never null here. With no entries it is empty, and joining
			// with a prefix and suffix yields "()".
			retStoreConfiguration.setProjectKeysForInClause(retStoreConfiguration.getProjectKeys().stream().map(data -> String.valueOf(data.getKatkeyi())).collect(Collectors.joining(",", "(", ")")));
		}
		

		return retStoreConfiguration;
	}
	
	/**
	 * Splits a map of variant key to shop keys into two IN clauses. Variants with a null or empty
	 * shop list go into the variant-only clause; every other shop becomes a (shop, variant) pair.
	 * For example, {5:[], 2:[9,4]} gives "(5)" and "((4,2),(9,2))". A clause stays null when its
	 * list is empty.
	 */
	public static void fillShopClauses(Map<Integer, List<Integer>> shopKeys, StoreConfiguration config)
	{
		if (shopKeys == null || shopKeys.isEmpty())
		{
			return;
		}
		
		List<Integer> variantsOnly = new ArrayList<>();
		List<int[]> shopVariantPairs = new ArrayList<>();
		
		for (Map.Entry<Integer, List<Integer>> entry : shopKeys.entrySet())
		{
			Integer variantKey = entry.getKey();
			List<Integer> shops = entry.getValue();
			
			if (shops == null || shops.isEmpty())
			{
				variantsOnly.add(variantKey);
			}
			else
			{
				for (Integer shopKey : shops)
				{
					shopVariantPairs.add(new int[] { shopKey, variantKey });
				}
			}
		}
		
		// Sorting makes the output independent of the map's iteration order.
		shopVariantPairs.sort(Comparator.<int[]>comparingInt(p -> p[0]) // shopKey
										.thenComparingInt(p -> p[1])); // variantKey
		
		if (!variantsOnly.isEmpty())
		{
			variantsOnly.sort(Integer::compareTo);
			
			String inClause = "(" + variantsOnly.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")";
			
			// shopsVariantsOnly = (<variant1>, <variant2>, ...)
			config.setShopVariantsOnlyForInClause(inClause);
		}
		
		if (!shopVariantPairs.isEmpty())
		{
			String inClause = "(" + shopVariantPairs.stream().map(p -> "(" + p[0] + "," + p[1] + ")").collect(Collectors.joining(",")) + ")";
			
			// shops = ((<shopkey>, <shopvariantkey>), (<shopkey>, <shopvariantkey>), ...)
			config.setShopKeysWithVariantsForInClause(inClause);
		}
	}
	
	
	/**
	 * Determine document keys.
	 *
	 * @param entry the config entry holding the document keys
	 * @param storeConfiguration the configuration the document keys are added to
	 */
	private void addDocuments (final ReplicatorStoreConfigEntryModel entry, StoreConfiguration storeConfiguration)
	{
		// Keys are deduplicated with a linear contains check, so a key repeated in several entries
		// is stored once.
		if (entry.getDocumentKeys() != null && !entry.getDocumentKeys().isEmpty())
		{
			for (final Integer dokKey : entry.getDocumentKeys())
			{
				if (!storeConfiguration.getDocumentKeys().contains(dokKey))
				{
					storeConfiguration.getDocumentKeys().add(dokKey);
				}
			}

			// The limit counts distinct keys merged across all entries processed so far. Going
			// over it logs a task event and aborts the whole configuration.
			if (storeConfiguration.getDocumentKeys().size() > 1000)
			{
				final String msg = "There are more than 500 documents in the list. Replication performance will be very slow. Please use whole project replication.";
				taskConnector.addTaskEvent(msg);
				throw new ComoRuntimeException(msg);
			}
		}
	}

	
	private void addShops(final ReplicatorStoreConfigEntryModel entry, StoreConfiguration storeConfiguration) throws ComoException
	{
		if(entry.getShopKeys() != null && !entry.getShopKeys().isEmpty())
		{
			for(final Integer variantKey : entry.getShopKeys().keySet())
			{
				final List<Integer> shopKeysForVariant = entry.getShopKeys().get(variantKey);
				List<Integer> shopsHierarchy = new ArrayList<> ();
				// An empty shop list stays empty, which marks the variant as variant-only in
				// fillShopClauses.
				if (!shopKeysForVariant.isEmpty ())
				{
					shopsHierarchy = loadShopsHierarchy (variantKey, shopKeysForVariant);
				}
				
				// put replaces any earlier list for the same variant key, so the last entry that
				// names a variant wins.
				storeConfiguration.getShopKeys().put(variantKey, shopsHierarchy);
			}
		}
	}

	
	/**
	 * For each shop it adds the shop itself, then repeatedly queries ShoData rows matching the
	 * current shop and the variant, following the first positive parent key. The result is sorted
	 * ascending, so shop 9 with parent 4, whose parent is 0, gives [4,9].
	 */
	private List<Integer> loadShopsHierarchy (int variantKey, List<Integer> shopKeys) throws ComoException
	{
		List<Integer> shopsHierarchy = new ArrayList<> ();
		for (final Integer shopKey : shopKeys)
		{
			int currentKey = shopKey;
			
			shopsHierarchy.add (currentKey);
			
			// walk up the parent shops until the top is reached
			while (currentKey > 0)
			{
				final ShoData conditionShoData = new ShoData();
				conditionShoData.setShokeyi (currentKey);
				conditionShoData.setShovarkeyi (variantKey);
				
				final List<ShoData> tempData = DataSetTools.getRows(sqlAccess, ShoData.class, conditionShoData);
				// A parent key of 0 or less means the shop has no parent. Duplicate parents across
				// matching rows collapse, and the first remaining one is followed.
				final List<Integer> tempParentKeys = tempData.stream().map(ShoData::getShoshokeyi).filter(key -> key > 0).distinct().toList();
				
				if(!tempParentKeys.isEmpty())
				{
					currentKey = tempParentKeys.get(0);
					if(!shopsHierarchy.contains(currentKey))
					{
						shopsHierarchy.add(currentKey);
					}
				}
				else
				{
					// No parent row ends the walk for this shop.
					currentKey = 0;
				}				
			}
		}
		
		if(!shopsHierarchy.isEmpty())
		{
			Collections.sort(shopsHierarchy);
		}
		
		return shopsHierarchy;
	}
	
	/**
	 * Check whether there is data in conflict to each other. Throws exception when such data where found.
	 * @param storeConfigEntries the store config data 
	 */
	private void checkProjectsConfigRequirements(final List<ReplicatorStoreConfigEntryModel> storeConfigEntries)
	{
		// helper variables for checking the project configuration
		long documentsConfiguration = 0;
		// Each entry is classified exactly once. Document keys take precedence over shop keys, so
		// an entry with both counts as a document entry.
		long shopsConfiguration = 0;
		long completeProjectsConfiguration = 0;
		
		// run through project configuration and check it
		for (final ReplicatorStoreConfigEntryModel entry : storeConfigEntries)
		{
			if(entry.getDocumentKeys() != null && !entry.getDocumentKeys().isEmpty())
			{
				documentsConfiguration ++;
			}
			else if (entry.getShopKeys() != null && !entry.getShopKeys().isEmpty())
			{
				shopsConfiguration ++;
			}
			else
			{
				completeProjectsConfiguration ++;
			}
		}
		
		// check for conflicts
		if(completeProjectsConfiguration > 0)
		{
			// Whole-project entries may only appear alone; combining them with document or shop
			// entries is rejected.
			if(documentsConfiguration > 0)
			{
				String msg = "Not possible to combine projects with and without page range!!!";
				taskConnector.addTaskEvent(msg);
				throw new ComoRuntimeException(msg);
			}
			else if (shopsConfiguration > 0)
			{
				String msg = "Not possible to combine project and shop configurations!!!";
				taskConnector.addTaskEvent(msg);
				throw new ComoRuntimeException(msg);
			}
		}
		
		// Document and shop entries also exclude each other, so all entries must be of a single
		// kind.
		if (documentsConfiguration > 0 && shopsConfiguration > 0)
		{
			String msg = "Not possible to combine documents and shop configurations!!!";
			taskConnector.addTaskEvent(msg);
			throw new ComoRuntimeException(msg);
		}
	}
	
}
