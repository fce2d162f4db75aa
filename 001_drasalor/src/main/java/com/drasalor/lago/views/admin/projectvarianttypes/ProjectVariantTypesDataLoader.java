/*
 * Loads the rows of the variant-types table for one project type. The constructor fixes the
 * visible columns and fills a per-variant-type cache of assigned users. It then captures cluster
 * and language name maps once in a row creator that shares that cache. preloadRowDatas yields
 * every variant type of the project type, loadRowDatas only requested keys, and both resolve each
 * row's master variant type before building it. handleRowDataUpdate reloads only the user
 * assignments of the changed keys; cluster and language names stay as loaded at construction.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Data source for ProjectVariantTypes
 */
class ProjectVariantTypesDataLoader extends AdminDataLoader implements IDataLoader<ProjectVariantType> {

	private final RightsChecker rightsChecker;
	private final IMasterDataAccessor masterDataAccessor;
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Set by setInitialSorting or, if still null, defaulted lazily to the name column in
	 * getInitialSorting.
	 */
	private IDataLoader.SortKey sortKey;
	private final KtyKeyObj projectType;
	private final ProjectVariantTypeRowCreator rowCreator;
	/**
	 * Shared by reference with rowCreator, so refreshing entries here changes the assigned-users
	 * text of rows built later.
	 */
	private final ListMap<KvtKeyObj, BnuKeyObj> assignmentsCache = new ListMap<>();

	public ProjectVariantTypesDataLoader(KtyKeyObj projectType, IMasterDataAccessor masterDataAccessor,
			CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		super(cursorFactory, locale);
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		this.projectType = projectType;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;

		// Copied into an ArrayList because the list from Arrays.asList cannot shrink; COPY_FROM is
		// always dropped, CLUSTER only when the cluster feature is off.
		List<ProjectVariantTypeDefs> columns = new ArrayList<>(Arrays.asList(ProjectVariantTypeDefs.values()));
		columns.remove(ProjectVariantTypeDefs.COPY_FROM);
		if (!this.rightsChecker.isClusterFeatureOn()) {
			columns.remove(ProjectVariantTypeDefs.CLUSTER);
		}
		structuredDataInfo = new StructuredDataInfo(locale, columns, false);
		// Loads assignments for every variant type of the project type before any row can be
		// created.
		fillAssignmentsCache();
		rowCreator = new ProjectVariantTypeRowCreator(getClusterNames(), getLanguageNames(), assignmentsCache);
	}

	private void fillAssignmentsCache() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<KvtKeyObj> kvtKeys = masterDataAccessor.getCatalogVariantTypes().get(projectType).stream()
					.map(KvtData::createKeyObj).toList();
			cacheUserAssignments(kvtKeys);
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	private void cacheUserAssignments(List<KvtKeyObj> kvtKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Old entries for exactly these keys are removed first, so a variant type whose users
			// were all unassigned ends up with no users instead of stale ones; other keys keep
			// their entries.
			kvtKeys.stream().forEach(assignmentsCache::remove);
			TypedKey[] variantTypes = kvtKeys.stream().map(TypedKey::createKey).toArray(TypedKey[]::new);
			ObzData[] assignments = new UserAssignmentsLoader(sqlAccess).getUserAssignments(variantTypes);
			Stream.of(assignments).forEach(obzData -> {
				// Rows are grouped by the object key they refer to, so a variant type with three
				// assignment rows gets three user keys in its list.
				assignmentsCache.put(new KvtKeyObj(obzData.getObzobjkeyi()), new BnuKeyObj(obzData.getObzbnunamc()));
			});
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	private Map<LanKeyObj, String> getLanguageNames() {
		Map<LanKeyObj, String> retval;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Collectors.toMap throws IllegalStateException if two languages share a key.
			retval = LanguageFilter.getAllLanguages(sqlAccess).stream()
					.collect(Collectors.toMap(LanData::createKeyObj, LanData::getLanbezc));
		} catch (ComoException e) {
			throw new AdminException(e);
		}
		return retval;
	}

	private Map<CltKeyObj, String> getClusterNames() {
		Map<CltKeyObj, String> retval;
		if (rightsChecker.isClusterFeatureOn()) {
			try {
				CltData[] clusters = masterDataAccessor.getCluster();
				// A null cluster array from the master data is treated like no clusters.
				if (clusters != null) {
					retval = Stream.of(clusters).collect(Collectors.toMap(CltData::createKeyObj, CltData::getCltbezc));
				} else {
					retval = Collections.emptyMap();
				}
			} catch (ComoException e) {
				throw new AdminException(e);
			}
		} else {
			retval = Collections.emptyMap();
		}
		return retval;
	}

	/** @return Important informations about the structured data */
	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	/**
	 * Preloads row datas
	 *
	 * @param sortColumnId
	 *            Id of the column row data should be sorted by
	 */
	@Override
	public Iterator<ProjectVariantType> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CatalogVariantTypeAccessor catalogVariantTypes = masterDataAccessor.getCatalogVariantTypes();
			// The stream is lazy, so each row, including its master lookup, is built only as the
			// caller advances the returned iterator.
			return catalogVariantTypes.get(projectType).stream().map(kvtData -> toRowObject(catalogVariantTypes, kvtData))
					.iterator();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	private ProjectVariantType toRowObject(CatalogVariantTypeAccessor catalogVariantTypes, KvtData kvtData) {
		// A master key of 0 means no master; otherwise the master is taken from the same accessor,
		// e.g. a type whose master key is 5 shows the name of variant type 5 in the Master column.
		KvtData masterKvtData = kvtData.getKvtkvtkeyi() != 0
				? catalogVariantTypes.get(new KvtKeyObj(kvtData.getKvtkvtkeyi()))
				: null;
		return rowCreator.toRowObject(kvtData, masterKvtData);
	}

	/**
	 * Loads row datas with the given keys.
	 *
	 * @param entryKeys
	 *            Keys of row datas that should be loaded
	 * @return Row datas that have the given keys
	 */
	@Override
	public List<ProjectVariantType> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only key part 0 is read, matching the one-part row key from getRowKeyLength and
		// getRowKey.
		List<KvtKeyObj> keyList = entryKeys.stream().map(s -> new KvtKeyObj(s.getKeyPart(0))).toList();
		List<ProjectVariantType> retval = new ArrayList<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CatalogVariantTypeAccessor catalogVariantTypes = masterDataAccessor.getCatalogVariantTypes();
			for (KvtKeyObj kvtKey : keyList) {
				// Rows are returned in the same order as the requested keys.
				retval.add(toRowObject(catalogVariantTypes, catalogVariantTypes.get(kvtKey)));
			}
		} catch (ComoException e) {
			throw new AdminException(e);
		}
		return retval;
	}

	/** @return Initial sort key */
	@Override
	public IDataLoader.SortKey getInitialSorting() {
		if (sortKey == null) {
			// default sorting - sort by name
			sortKey = new IDataLoader.SortKey(ProjectVariantTypeDefs.NAME.getId(), false);
		}
		return sortKey;
	}

	/** Sets the column that should be sorted initially */
	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * @return Value provider that fills in view properties of the model objects
	 */
	@Override
	public IColumnValueProvider<ProjectVariantType> getColumnValueProvider() {
		return new ProjectVariantTypesColumnValueProvider(locale);
	}

	/** @return Length of object key */
	@Override
	public int getRowKeyLength() {
		return 1;
	}

	/** @return Key of an object */
	@Override
	public int[] getRowKey(ProjectVariantType rowData) {
		// The row key is the variant type's own key, which loadRowDatas reads back as key part 0.
		return new int[] { rowData.getKvtkeyi() };
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		// After the base class handles the update, the string keys are turned into variant-type
		// keys and their cached user assignments are reloaded from the database.
		super.handleRowDataUpdate(rowDataKeys);
		List<KvtKeyObj> kvtKeys = rowDataKeys.stream().map(KvtKeyObj::toKvtKeyObj).toList();
		cacheUserAssignments(kvtKeys);
	}
}
