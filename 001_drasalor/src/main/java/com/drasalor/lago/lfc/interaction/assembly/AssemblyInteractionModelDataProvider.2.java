package com.drasalor.lago.lfc.interaction.assembly;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ContainerStatic;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoaderListener;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;

public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {
	private CMCursorFactory cursorFactory;
	private final KtyKeyObj ktyKey;
	private final KatKeyObj katKey;
	private final TableHierarchyBuilder tableHierarchyBuilder;
	private IMasterDataAccessor masterDataAccessor;
	private IMasterAccessor masterAccessor;
	private RightsChecker rightsChecker;
	private final IUncheckedDataSetLoader loader;

	private class ArticleLinksDataLoader extends BasicDataLoader<StructuredDataTO> {
		private final IBasicDataLoader<StructuredDataTO> delegate;
		private final Map<String, List<String>> childKeysByParent = new HashMap<>();
		private final Map<String, StructuredDataTO> childRowsByKey = new HashMap<>();
		private final List<String> rootRowKeys = new ArrayList<>();
		private final Set<String> expandedParentKeys = new HashSet<>();

		private List<StructuredDataTO> createLinkedArticleRows(String parentRowKey, List<ArtData> linkedArticles) {
			TableHierarchyContainer container = AssemblyInteractionModelDataProvider.this.getTableHierarchyBuilder()
					.dataSetsToTable(linkedArticles.toArray(new ArtData[0]), new ArtData(),
							AssemblyInteractionModelDataProvider.this.getArticleColumns(),
							AssemblyInteractionModelDataProvider.this.getTableHierarchyBuilder()
									.getValueProviderFactory().createArticleValueProvider(),
							false);
			List<StructuredDataTO> childRows = AssemblyInteractionModelDataProvider.this
					.getRowsFromTableContainer(container);
			List<StructuredDataTO> validChildRows = new ArrayList<>();
			for (int i = 0; i < childRows.size(); i++) {
				StructuredDataTO childRow = childRows.get(i);
				// Relies on dataSetsToTable returning one row per linked article in input order,
				// so row i belongs to linkedArticles[i]. Any extra row falls back to its own key,
				// and a row whose key cannot be decoded is dropped rather than attached.
				ArtKeyObj childKey = i < linkedArticles.size() ? linkedArticles.get(i).createKeyObj()
						: decodeArticleRowKey(childRow.getKey());
				if (childKey == null) {
					continue;
				}
				// The child key combines the article key with the parent's article key, the
				// parent's variant key and the position. The same article linked under two
				// parents, or twice under one parent, therefore gets distinct row keys. An
				// undecodable parent key contributes 0 and 0.
				childRow.setKey(createChildRowKey(childKey, parentRowKey, i));
				childRow.setParentKey(parentRowKey);
				childRow.setMayHaveChildren(false);
				childRow.setHasChildren(false);
				validChildRows.add(childRow);
			}
			return validChildRows;
		}

		private String createChildRowKey(ArtKeyObj childKey, String parentRowKey, int index) {
			ArtKeyObj parentKey = decodeArticleRowKey(parentRowKey);
			int parentArtKey = parentKey != null ? parentKey.getArtkeyi() : 0;
			int parentVariantKey = parentKey != null ? parentKey.getArtkavkeyi() : 0;
			return AssemblyInteractionModelTools.encodeArticleKey(childKey, String.valueOf(parentArtKey),
					String.valueOf(parentVariantKey), String.valueOf(index));
		}

		private ArtKeyObj decodeArticleRowKey(String rowKey) {
			try {
				return AssemblyInteractionModelTools.decodeArticleKey(rowKey);
			} catch (RuntimeException e) {
				return null;
			}
		}

		private void fireDataPreloaded() {
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners()) {
				listener.dataPreloaded(getTotalNumberOfPreload());
			}
		}

		@Override
		public int getTotalNumberOfPreload() {
			// The delegate's count is used when it is positive, otherwise the locally known root
			// keys. Children are counted only for expanded parents. For example, 10 roots and one
			// expanded parent with 3 links gives 13.
			int rootRowCount = delegate.getTotalNumberOfPreload() > 0 ? delegate.getTotalNumberOfPreload()
					: rootRowKeys.size();
			return rootRowCount + getExpandedChildRowCount();
		}

		@Override
		public List<String> getLastPreload() {
			return createVisibleRowKeys();
		}

		private int getExpandedChildRowCount() {
			int count = 0;
			for (String parentRowKey : expandedParentKeys) {
				count += childKeysByParent.getOrDefault(parentRowKey, Collections.emptyList()).size();
			}
			return count;
		}

		@Override
		public List<String> preloadChildren(String rowKey) {
			// Links are loaded before the parent is marked expanded, so the count reported
			// afterwards already includes them. The returned list is a copy, and a parent without
			// links yields an empty list.
			loadArticleLinkChildren(Collections.singletonList(rowKey));
			expandedParentKeys.add(rowKey);
			return new ArrayList<>(childKeysByParent.getOrDefault(rowKey, Collections.emptyList()));
		}

		@Override
		public List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
			if (rowKeys == null || rowKeys.isEmpty()) {
				return Collections.emptyList();
			}
			// Keys already cached as child rows are served from the cache. Only the rest go to the
			// delegate, and their links are loaded first so that markRootRow can flag them as
			// expandable.
			List<String> delegateRowKeys = new ArrayList<>();
			for (String rowKey : rowKeys) {
				if (!childRowsByKey.containsKey(rowKey)) {
					delegateRowKeys.add(rowKey);
				}
			}
			loadArticleLinkChildren(delegateRowKeys);
			Map<String, StructuredDataTO> rootRowsByKey = new HashMap<>();
			if (!delegateRowKeys.isEmpty()) {
				for (StructuredDataTO row : delegate.loadCompleteRowDatas(delegateRowKeys)) {
					markRootRow(row);
					rootRowsByKey.put(row.getKey(), row);
				}
			}
			// The result follows the order of the requested keys. Keys found neither among
			// children nor in the delegate's answer are left out, so the result can be shorter
			// than the request. A cached child row wins over a root row with the same key.
			List<StructuredDataTO> rows = new ArrayList<>();
			for (String rowKey : rowKeys) {
				StructuredDataTO row = childRowsByKey.get(rowKey);
				if (row == null) {
					row = rootRowsByKey.get(rowKey);
				}
				if (row != null) {
					rows.add(row);
				}
			}
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners()) {
				listener.dataLoaded();
			}
			return rows;
		}

		/**
		 * This only ever sets the flags to true. A root row without links keeps whatever flags the
		 * delegate gave it.
		 */
		private void markRootRow(StructuredDataTO row) {
			List<String> childKeys = childKeysByParent.get(row.getKey());
			if (childKeys != null && !childKeys.isEmpty()) {
				row.setMayHaveChildren(true);
				row.setHasChildren(true);
			}
		}

		@Override
		public void setInvalidRowDatas(List<String> rowKeys) {
			delegate.setInvalidRowDatas(rowKeys);
		}

		@Override
		public IDataLoader.SortKey getInitialSorting() {
			return delegate.getInitialSorting();
		}

		@Override
		public void setInitialSorting(IDataLoader.SortKey sortKey) {
			delegate.setInitialSorting(sortKey);
		}

		private class ArticleLinksRowAccessor implements IBasicDataLoader.IRowAccessor<StructuredDataTO> {
			private final IBasicDataLoader.IRowAccessor<StructuredDataTO> delegateRowAccessor;

			private ArticleLinksRowAccessor(IBasicDataLoader.IRowAccessor<StructuredDataTO> delegateRowAccessor) {
				this.delegateRowAccessor = delegateRowAccessor;
			}

			@Override
			public String getValue(String columnId, StructuredDataTO rowObject) {
				return delegateRowAccessor.getValue(columnId, rowObject);
			}

			@Override
			public DateFormat getDateFormat() {
				return delegateRowAccessor.getDateFormat();
			}

			@Override
			public boolean mayHaveChildren(StructuredDataTO rowObject) {
				List<String> childKeys = childKeysByParent.get(rowObject.getKey());
				// A row counts as expandable if links are cached for it, or if the row itself says
				// so.
				return (childKeys != null && !childKeys.isEmpty()) || rowObject.mayHaveChildren();
			}

			@Override
			public String getRowKey(StructuredDataTO rowObject) {
				return rowObject.getKey();
			}

			@Override
			public String getParentRowKey(StructuredDataTO rowObject) {
				return rowObject.getParentKey();
			}
		}
	}

	/**
	 * Null or empty input gives an empty array. If the listing check may not validate, the keys
	 * come back unfiltered and the price check is skipped too. Otherwise only keys passing both
	 * checks remain, in input order and with duplicates kept.
	 */
	private ArtKeyObj[] filterValidity(SQLAccess sqlAccess, ArtKeyObj[] keys) {
		try {
			if (keys == null || keys.length == 0) {
				return new ArtKeyObj[] {};
			}
			List<ArtKeyObj> artKeysToCheck = Arrays.asList(keys);
			ListingSynchronizer listingSync = new ListingSynchronizer(sqlAccess,
					masterAccessor.getMasterDataAccessor());
			PriceValiditySynchronizer priceSync = new PriceValiditySynchronizer(
					masterAccessor.getMasterDataAccessor(), sqlAccess);

			if (!listingSync.mayValidate()) {
				return keys;
			}
			List<Integer> keysToCheck = artKeysToCheck.stream().map(ArtKeyObj::getArtkeyi).toList();
			List<Integer> afterArtValidityCheck = listingSync.validate(keysToCheck, katKey);
			if (afterArtValidityCheck.isEmpty()) {
				return new ArtKeyObj[] {};
			}
			List<Integer> afterPriceValidityCheck = priceSync.validateWithoutNoPrvAssignment(afterArtValidityCheck,
					katKey);
			if (afterPriceValidityCheck.isEmpty()) {
				return new ArtKeyObj[] {};
			} else {
				return artKeysToCheck.stream().filter(key -> afterPriceValidityCheck.contains(key.getArtkeyi()))
						.toArray(ArtKeyObj[]::new);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

	}

	private <T extends AbstractDataSet> SearchItemData[] createSearchCriterias(List<String> searchWords,
			AssignmentSearchScopes currentSearchScope, SaiKeyObj campaign, KatKeyObj katKey, KavKeyObj kavKey,
			DokKeyObj dokKey, List<String> searchFields, Class<T> clazz) {
		List<SearchItemData> list = new ArrayList<>();

		T dataSet = instantiateDataSetFromClass(clazz);
		String table = dataSet.getTabName();

		// flags is 1 only when quick-search case sensitivity is switched off in the central
		// configuration. It applies to the word criteria only; the scope restrictions always pass
		// 0.
		int flags = 0;
		if (!CentralConfigAggregator
				.isQuickSearchCaseSensitivityEnabled(masterDataAccessor.getGlobalCentralConfigAccessor()))
			flags = 1;

		// Every word is tried against every field, and fields the data set does not have are
		// skipped. For example, 2 words and 3 matching fields give 6 criteria with 5 code-51
		// entries between them.
		for (String searchQuery : searchWords) {
			for (String searchField : searchFields) {

				int indexOf = dataSet.indexOf(searchField);
				if (indexOf == -1) {
					continue;
				}
				int fieldType = dataSet.getFieldType(indexOf);
				switch (fieldType) {
				case 1:
				case 2:
				case 12:
				case 16:
					// NumberUtils.createInteger follows Integer.decode, so "010" is read as octal
					// 8 and "0x10" as 16. A decimal, or a value outside the int range, makes it
					// throw, and the word is skipped for this field.
					if (NumberUtils.isCreatable(searchQuery)) {
						Integer value;
						try {
							value = NumberUtils.createInteger(searchQuery);
						} catch (NumberFormatException e) {
							// a number that is no integer, e.g. a decimal, cannot match this field
							break;
						}
						// A joining code is added only when the list already holds something, so
						// the list never starts with one. Every append below follows the same
						// rule.
						if (!list.isEmpty())
							list.add(SearchItemDataExt.create((short) 51));
						list.add(SearchItemDataExt.create(table, searchField, (short) 1, value.intValue(), flags));
					}
					break;
				case 5:
				case 14:
					// Wrapped in % for a contains match. Unlike the default branch, an empty word
					// is not skipped here and becomes "%%".
					String sQuery = "%" + searchQuery + "%";
					if (!list.isEmpty())
						list.add(SearchItemDataExt.create((short) 51));
					list.add(SearchItemDataExt.create(table, searchField, (short) 2, sQuery, flags));
					break;
				default:
					// Empty words are skipped for all other field types.
					if (!searchQuery.isEmpty()) {
						if (!list.isEmpty())
							list.add(SearchItemDataExt.create((short) 51));
						list.add(SearchItemDataExt.create(table, searchField, (short) 1, searchQuery, flags));
					}
					break;
				}
			}
		}
		// Codes 8 and 9 are placed at the front and end only when word criteria exist, before any
		// scope restriction is appended.
		if (!list.isEmpty()) {
			list.add(0, SearchItemDataExt.create((short) 8));
			list.add(SearchItemDataExt.create((short) 9));
		}
		if (ProData.class.equals(clazz)) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("ety", "etyktykeyi", (short) 1, ktyKey.getKtykeyi(), 0));
		}
		if (ArtData.class.equals(clazz)) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("aty", "atyktykeyi", (short) 1, ktyKey.getKtykeyi(), 0));
		}

		if (null != kavKey) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("kav", "kavkeyi", (short) 1, kavKey.getKavkeyi(), 0));
		}
		// CURRENT_DOCUMENT needs a non-null dokKey. The kat restriction uses the katKey parameter,
		// not the field of the same name. Under ALL, the campaign restriction is added only when a
		// campaign is given.
		switch (currentSearchScope) {
		case CURRENT_DOCUMENT:
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("dok", "dokkeyi", (short) 1, dokKey.getDokkeyi(), 0));
			// falls through: the document scope is also restricted to the project
		case PIM:
		case PROJECT:
		case CURRENT_PROJECT:
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			list.add(SearchItemDataExt.create("kat", "katkeyi", (short) 1, katKey, 0));
			break;
		case ALL:
			if (campaign != null) {
				if (!list.isEmpty())
					list.add(SearchItemDataExt.create((short) 50));
				list.add(SearchItemDataExt.create("sai", "saikeyi", (short) 1, campaign.getSaikeyi(), 0));
			}
			break;
		default:
			break;
		}

		// Limit the search by clusters
		if (LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters()) {
			InClauseCreator inClause = new InClauseCreator(EnumFields.KVT_KVTCLUKEY.fieldName());
			for (CltKeyObj cltKey : rightsChecker.getAccessibleClusters()) {
				inClause.addkey(cltKey);
			}

			if (!list.isEmpty()) {
				list.add(ContainerStatic.AND);
			}

			list.add(SearchItemDataExt.create(EnumFields.KVT_KVTCLUKEY.table.tablename, inClause.getClause()));
		}

		return list.toArray(new SearchItemData[] {});
	}

	private <T extends AbstractDataSet> T instantiateDataSetFromClass(Class<T> clazz) {
		try {
			// The class needs an accessible no-argument constructor. Any failure is rethrown
			// without the original exception as cause.
			T dataSet = (T) clazz.getDeclaredConstructor().newInstance();
			return dataSet;
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
				| NoSuchMethodException | SecurityException e) {
			throw new ComoRuntimeException("Could not instantiate class for name: " + clazz);
		}
	}

	@Override
	public TableHierarchyContainer searchElements(List<SearchItemData> searchItems) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElements: " + searchItems);

		// The cursor is closed by try-with-resources on every path, including when a ComoException
		// is rethrown.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			ElementFilter proFilter = new ElementFilter(sqlAcc);
			// Results are sorted by field code 2.
			SortItemData[] sortItem = { new SortItemData() };
			sortItem[0].setField((short) 2);

			List<SearchItemData> list = new ArrayList<>();
			list.addAll(searchItems);

			list.add(SearchItemDataExt.create((short) 50));
			// Callers' criteria are always narrowed to elements of the page kind.
			list.add(SearchItemDataExt.create("pro", "protyps", (short) 10, ElementKindEnum.KIND_PAGE.value, 0));

			SearchfilterData[] searchResult = proFilter.getEleKeys(null, null, list.toArray(new SearchItemData[] {}),
					false, sortItem, true, true);

			// One key per variant, whereas the word search uses getProKeys.
			ProKeyObj[] proKeysToLoad = ElementFilter.getProKeysOneKeyPerVariant(searchResult);
			ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
			return getTableHierarchyBuilder().dataSetsToTable(loadAll, new ProData(), null,
					tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(),
					true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer searchElements(List<String> searchWords,
			AssignmentSearchScopes currentSearchScope, SaiKeyObj currentCampaign, KatKeyObj currentProject,
			KavKeyObj currentVariant, DokKeyObj currentDocumentKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElements: " + searchWords + ", "
				+ currentSearchScope + ", " + currentProject + ", " + currentVariant + ", " + currentDocumentKey);

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();) {
			ElementFilter proFilter = new ElementFilter(sqlAcc);
			proFilter.setIgnoreVariants(true);
			// Variants are ignored and at most 500 hits are returned, unlike the list-based
			// search, which sets neither.
			proFilter.setResultLengthLimit(500);
			SortItemData[] sortItem = { new SortItemData() };
			sortItem[0].setField((short) 2);

			List<SearchItemData> list = new ArrayList<>();
			list.addAll(Arrays.asList(createSearchCriterias(searchWords, currentSearchScope, currentCampaign,
					currentProject, currentVariant, currentDocumentKey, getElementSearchFields(), ProData.class)));

			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));

			// Der Elementtyp des neuen Elements muss dem einer Seite ("Bl.") entsprechen
			list.add(SearchItemDataExt.create("pro", "protyps", (short) 10, ElementKindEnum.KIND_PAGE.value, 0));

			SearchfilterData[] searchResult = proFilter.getEleKeys(null, null, list.toArray(new SearchItemData[] {}),
					false, sortItem, true, true);

			ProKeyObj[] proKeysToLoad = ElementFilter.getProKeys(searchResult);
			ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
			return getTableHierarchyBuilder().dataSetsToTable(loadAll, new ProData(), null,
					tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(),
					true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

}
