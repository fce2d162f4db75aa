/*
 * Builds a ListMap from KatKeyObj to KavKeyObj keys for a catalog table, on top of the state kept
 * by ProjectDataLoader. The constructor sets catalog type, catalog, season, cluster,
 * search-folder, threading-group and last-opened-catalog state from the initialization transfer
 * object. getFilteredCatalogs(short) is the entry point. With neither a search folder nor a
 * threading group set, it queries the project filter directly; otherwise it hands over to the
 * three-argument overload, which reads a threading group's content or a search folder's content.
 * Each filter query receives the user's rights as negated flags.
 */
package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.FilterFactory;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.project.ProjectDataLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.model.catalog.Catalogs;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CatalogDataLoader extends ProjectDataLoader {

	protected final ExtendableSession extendableSession;
	private HirKeyObj searchFolderKey;
	private ThrKeyObj threadingGroupKey;

	public CatalogDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, ExtendableSession extendableSession, Locale locale,
			CatalogTableInitializationTO catalogTableInitializationTO){
		super(cursorFactory, masterAccessor, locale, catalogTableInitializationTO);
		try {
			// Catalog, season and cluster keys of zero or less are stored as null, so the filter
			// queries see no key at all instead of key 0.
			catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(new KtyKeyObj(catalogTableInitializationTO.getCatalogTypeKey()));
			katKey = catalogTableInitializationTO.getCatalogKey() > 0 ? new KatKeyObj(catalogTableInitializationTO.getCatalogKey()) : null;
			saiKey = catalogTableInitializationTO.getSaiKey() > 0 ? new SaiKeyObj(catalogTableInitializationTO.getSaiKey()) : null;
			cluKey = catalogTableInitializationTO.getClusterKey() > 0 ? new CltKeyObj(catalogTableInitializationTO.getClusterKey()) : null;
			this.extendableSession = extendableSession;
			// Without a positive key this field stays null, which sends getFilteredCatalogs down
			// the direct filter path; the folder key is built with a second part of 0.
			if (catalogTableInitializationTO.getSearchFolderKey() > 0) {
				searchFolderKey = new HirKeyObj(catalogTableInitializationTO.getSearchFolderKey(), 0);
			}
			if (catalogTableInitializationTO.getThreadingGroupKey() > 0) {
				threadingGroupKey = new ThrKeyObj(catalogTableInitializationTO.getThreadingGroupKey());
			}
			// A non-empty string is parsed into int catalog keys; a null or empty string leaves
			// lastOpenedCatalogs untouched.
			String lastOpenedStr = catalogTableInitializationTO.getLastOpenedCatalogs();
			if (lastOpenedStr != null && lastOpenedStr.length() > 0) {
				lastOpenedCatalogs = new ArrayList<KatKeyObj>();
				int[] katkeys = StringTools.stringToIntArray(lastOpenedStr);
				for (int k : katkeys)
					lastOpenedCatalogs.add(new KatKeyObj(k));
			}
			tableInitTO = catalogTableInitializationTO;
		} catch (ComoException e) {
			// Any ComoException while reading master data is rethrown as ComoRuntimeException, so
			// construction fails with an unchecked exception.
			throw new ComoRuntimeException(e);
		}

	}

	protected ListMap<KatKeyObj, KavKeyObj> getFilteredCatalogs(HirKeyObj searchFolderKey, ThrKeyObj threadingGroupKey, short sortColumn)
			throws ComoException {
		// When both keys are null this defers to getFilteredCatalogs(short), which queries the
		// project filter directly.
		if (threadingGroupKey == null && searchFolderKey == null) {
			return getFilteredCatalogs(sortColumn);
		} else {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				SearchfolderLoader searchFolder = new SearchfolderLoader(cursorFactory, masterAccessor, extendableSession);
				SortItemData orderField = new SortItemData();
				orderField.setField(sortColumn);
				// The quick-search filter items apply in both branches below.
				SearchItemData[] filterItems = getQSFilterItems();
				ListMap<KatKeyObj, KavKeyObj> result = new ListMap<>();
				// If both a threading group and a search folder are set, the threading group takes
				// precedence.
				if (threadingGroupKey != null) {
					Object resultObj = searchFolder.getGroupContent(tableInitTO.getThreadingRequestId(), threadingGroupKey, orderField);
					// Group content is used only when it is a Catalogs object with a non-null
					// catalog array; otherwise the empty ListMap created above is returned.
					if (resultObj instanceof Catalogs) {
						Catalogs cats = (Catalogs) resultObj;
						if (cats.getCatalogs() != null) {
							KatKeyObj[] katKeys = Arrays.stream(cats.getCatalogs()).map(catalog -> new KatKeyObj(catalog.getKey()))
									.toArray(KatKeyObj[]::new);
							// Group catalogs are first narrowed to those the user may access. A
							// catalog key fixed at initialization replaces them entirely in the
							// query.
							katKeys = rightsChecker.getAccessibleKats(katKeys);
							// The flags pass "not a project administrator" twice, then "may not
							// see archived" and "may not see done" catalogs, with the sort column
							// as the only sort item.
							result = FilterFactory.getProjectFilter(null, sqlAccess).getKeys(catalogType.getCatalogTypeDataKey(),
									getClusterKeys(), katKey != null ? new KatKeyObj[] { katKey } : katKeys, getSeasonKeys(), getCurrentUserKey(),
									!masterAccessor.getRightsChecker().mayAdministrateProjects(), !masterAccessor.getRightsChecker()
									.mayAdministrateProjects(), !masterAccessor.getRightsChecker().maySeeArchivedCatalogs(),
									!masterAccessor.getRightsChecker().maySeeDoneCatalogs(), filterItems, new SortItemData[] { orderField });
						}
					}
				} else {
					// An empty filter array is passed as null rather than as an empty list.
					result = searchFolder.getProjectContentKeys(searchFolderKey, null, orderField,
							filterItems.length > 0 ? Arrays.asList(filterItems) : null);
				}

				return result;
			}
		}
	}

	@Override
	protected ListMap<KatKeyObj, KavKeyObj> getFilteredCatalogs(short sortColumn) throws ComoException {
		if (threadingGroupKey == null && searchFolderKey == null) {
			SortItemData orderField = new SortItemData();
			orderField.setField(sortColumn);
			KatKeyObj[] katKeys = null;
			// Last-opened catalogs narrow the query only when no single catalog key was given,
			// because a non-null katKey wins in the argument below.
			if (lastOpenedCatalogs != null && !lastOpenedCatalogs.isEmpty()) {
				katKeys = lastOpenedCatalogs.toArray(new KatKeyObj[lastOpenedCatalogs.size()]);
			}
			SearchItemData[] filterItems = getQSFilterItems();
			ListMap<KatKeyObj, KavKeyObj> result = new ListMap<>();
			// The query runs while the cursor is open; only the returned key map is used after it
			// closes.
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				result = FilterFactory.getProjectFilter(null, sqlAccess).getKeys(catalogType.getCatalogTypeDataKey(), getClusterKeys(),
						katKey != null ? new KatKeyObj[] { katKey } : katKeys, getSeasonKeys(), getCurrentUserKey(),
						!masterAccessor.getRightsChecker().mayAdministrateProjects(), !masterAccessor.getRightsChecker()
								.mayAdministrateProjects(), !masterAccessor.getRightsChecker().maySeeArchivedCatalogs(),
						!masterAccessor.getRightsChecker().maySeeDoneCatalogs(), filterItems, new SortItemData[] { orderField });
			}
			return result;
		} else {
			return getFilteredCatalogs(searchFolderKey, threadingGroupKey, sortColumn);
		}
	}

	public String getLastOpenedCatalogs() {
		return tableInitTO.getLastOpenedCatalogs();
	}

	public boolean isLoadAllProjectVariants() {
		return tableInitTO.isLoadAllProjectVariants();
	}
}
