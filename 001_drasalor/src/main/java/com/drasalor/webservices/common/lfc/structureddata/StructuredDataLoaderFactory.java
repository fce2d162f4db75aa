/*
 * Builds paging loaders that take rows from an IDataLoader, sort them by one column and then serve
 * fixed-size pages of full rows by their serialized keys. When the factory was created with file
 * writing on, preloading sorts entries with StartSort into files under a temp directory and pages
 * are read back from those files; otherwise the sorted keys are held in memory. The compressing
 * and hierarchical loaders fold rows whose keys differ only in the variant key part into one
 * master row, and remember each master's variant or child keys so they can be paged as children.
 * The Paladino wrappers sit on top with an LRU page cache and need preloadRowDatas called first,
 * because row keys are mapped to page numbers through the last preload result.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.webservices.common.lfc.catalog.CatalogDataLoader;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntry;
import com.drasalor.webservices.common.lfc.filtersort.entry.StructuredDataEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.KeyFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class StructuredDataLoaderFactory
{
	/**
	 * Page size used by every Paladino factory method; a row's page is its index in the preload
	 * result divided by this, so index 137 lands on page 2.
	 */
	public static final int ITEMS_PRO_PAGE = 50;
	/**
	 * Normal size limit of the wrappers' LRU page caches; a single loadCompleteRowDatas call may
	 * raise it for its duration and sets it back to this value afterwards.
	 */
	public static final int MAX_CACHED_PAGES = 100;
	/**
	 * Fallback sort column for StructuredDataLoaderWrapper when the structured data info has no
	 * column ids at all.
	 */
	public static final String DEFAULT_SORT_COLUMN = "Name";
	/**
	 * Shared start of the IllegalStateException messages thrown when a requested row cannot be
	 * taken from a cached page.
	 */
	private static final String ROW_DATA_LOAD_ERROR_PREFIX = "Cannot load row data for row key '";

	/**
	 * Carries the temp directory for file-writing loaders; a null directory is what marks the
	 * in-memory mode.
	 */
	public static class DataLoadingSettings
	{
		public final String tempDir;

		private DataLoadingSettings(final String tempDir)
		{
			this.tempDir = tempDir;
		}

		/**
		 * Passing null here gives the same result as forInMemoryDataLoading, since the mode is
		 * read only from whether tempDir is null.
		 */
		public static DataLoadingSettings forFileWrittingDataLoading(final String tempDir)
		{
			return new DataLoadingSettings(tempDir);
		}

		public static DataLoadingSettings forInMemoryDataLoading()
		{
			return new DataLoadingSettings(null);
		}

		/**
		 * The mode is decided only by tempDir being non-null; every create method below branches
		 * on this.
		 */
		public boolean isWriteFiles()
		{
			return tempDir != null;
		}
	}

	/**
	 * Fixed at construction, so one factory hands out either only file-backed or only in-memory
	 * loaders from the three non-Paladino create methods.
	 */
	private final DataLoadingSettings settings;

	/**
	 * preloadDirectory is kept only when writeFiles is true; with writeFiles false it is dropped
	 * and the in-memory loaders are built.
	 */
	public StructuredDataLoaderFactory(final String preloadDirectory, final boolean writeFiles)
	{
		this.settings = writeFiles ? DataLoadingSettings.forFileWrittingDataLoading(preloadDirectory)
				: DataLoadingSettings.forInMemoryDataLoading();
	}

	/**
	 * Returns a FlatDataLoader that writes its sorted files into the settings' directory, or a
	 * FlatMemorizingDataLoader created without a cursor factory.
	 */
	public <T> IStructuredDataLoader<T> createStandardDataLoader(final IDataLoader<T> dataLoader, final Locale locale,
			final String tempDir, final int itemsProPage)
	{
		if (this.settings.isWriteFiles())
		{
			return new FlatDataLoader<>(dataLoader, locale, this.settings.tempDir, itemsProPage);
		}
		else
		{
			return new FlatMemorizingDataLoader<>(dataLoader, null, locale, itemsProPage);
		}
	}

	/**
	 * variants are the values substituted into key part variantKeyPartIndex to expand a master key
	 * into its variant rows, and compressByAppendColumnIds is passed on to the
	 * StructuredDataTOCompressor used when folding those rows back together.
	 */
	public IStructuredDataLoader<StructuredDataTO> createCompressingDataLoader(final IDataLoader<StructuredDataTO> dataLoader, final Locale locale,
			final int itemsProPage, final int[] variants, final int variantKeyPartIndex,
			final List<String> compressByAppendColumnIds, final IColumn[] dataColumns)
	{
		if (this.settings.isWriteFiles())
		{
			return new CompressingDataLoader(dataLoader, locale, this.settings.tempDir, itemsProPage, variants, variantKeyPartIndex,
					compressByAppendColumnIds, dataColumns);
		}
		else
		{
			return new CompressingMemorizingDataLoader(dataLoader, null, locale, itemsProPage, variants, variantKeyPartIndex, compressByAppendColumnIds, dataColumns);
		}
	}

	/**
	 * In file mode this returns the same CompressingDataLoader as createCompressingDataLoader;
	 * only the in-memory case differs, using HierarchicalMemorizingDataLoader, which builds child
	 * lists from parent keys.
	 */
	public IStructuredDataLoader<StructuredDataTO> createHierarchicalDataLoader(final IDataLoader<StructuredDataTO> dataLoader, final Locale locale,
			final int itemsProPage, final int[] variants, final int variantKeyPartIndex,
			final List<String> compressByAppendColumnIds, final IColumn[] dataColumns)
	{
		if (this.settings.isWriteFiles())
		{
			return new CompressingDataLoader(dataLoader, locale, this.settings.tempDir, itemsProPage, variants, variantKeyPartIndex,
					compressByAppendColumnIds, dataColumns);
		}
		else
		{
			return new HierarchicalMemorizingDataLoader(dataLoader, locale, itemsProPage, variants, variantKeyPartIndex, compressByAppendColumnIds, dataColumns);
		}
	}

	/**
	 * Builds an in-memory compressing loader with ITEMS_PRO_PAGE rows per page regardless of the
	 * factory settings, wrapped so its page cache is cleared on every preload.
	 */
	public IBasicDataLoader<StructuredDataTO> createCompressingDataLoaderLoaderForPaladino(
			final IDataLoader<StructuredDataTO> dataLoader, final CMCursorFactory cursorFactory, final Locale locale,
			final int[] variants, final int variantKeyPartIndex, final List<String> compressByAppendColumnIds,
			final IColumn[] dataColumns)
	{
		return new CompressingDataLoaderWrapper(new CompressingMemorizingDataLoader(dataLoader, cursorFactory, locale, ITEMS_PRO_PAGE, variants, variantKeyPartIndex, compressByAppendColumnIds, dataColumns), false);
	}

	/**
	 * Same as the overload above, but isDontClearCache decides whether cached pages survive a new
	 * preload.
	 */
	public IBasicDataLoader<StructuredDataTO> createCompressingDataLoaderLoaderForPaladino(
			final IDataLoader<StructuredDataTO> dataLoader, final CMCursorFactory cursorFactory, final Locale locale,
			final int[] variants, final int variantKeyPartIndex, final List<String> compressByAppendColumnIds,
			final IColumn[] dataColumns, boolean isDontClearCache)
	{
		return new CompressingDataLoaderWrapper(new CompressingMemorizingDataLoader(dataLoader, cursorFactory, locale, ITEMS_PRO_PAGE, variants, variantKeyPartIndex, compressByAppendColumnIds, dataColumns), isDontClearCache);
	}

	/**
	 * Builds an in-memory flat loader with ITEMS_PRO_PAGE rows per page regardless of the factory
	 * settings; the wrapper clears its page cache on every preload.
	 */
	public <T> IBasicDataLoader<T> createStandardDataLoaderLoaderForPaladino(final IDataLoader<T> dataLoader, final CMCursorFactory cursorFactory, final Locale locale)
	{
		return new FlatDataLoaderWrapper<>((new FlatMemorizingDataLoader<>(dataLoader, cursorFactory, locale, ITEMS_PRO_PAGE)), false);
	}

	/**
	 * Same as the overload above, with isDontClearCache controlling whether cached pages outlive a
	 * preload.
	 */
	public <T> IBasicDataLoader<T> createStandardDataLoaderLoaderForPaladino(final IDataLoader<T> dataLoader, final CMCursorFactory cursorFactory, final Locale locale, boolean isDontClearCache)
	{
		return new FlatDataLoaderWrapper<>((new FlatMemorizingDataLoader<>(dataLoader, cursorFactory, locale, ITEMS_PRO_PAGE)), isDontClearCache);
	}

	/**
	 * Wraps an existing structured loader in StructuredDataLoaderWrapper, which reads only page 0
	 * and keeps fetched rows in a map by key.
	 */
	public BasicDataLoader<StructuredDataTO> createDataLoaderLoaderForPaladino(final IStructuredDataLoader<StructuredDataTO> dataLoader, final CMCursorFactory cursorFactory, final Locale locale)
	{
		return new StructuredDataLoaderWrapper(dataLoader, cursorFactory, locale);
	}

	/**
	 * Raw-typed twin of the method above that builds the same wrapper.
	 */
	public IBasicDataLoader createDataLoaderLoaderRowForPaladino(IStructuredDataLoader dataLoader, CMCursorFactory cursorFactory, Locale locale)
	{
		return new StructuredDataLoaderWrapper(dataLoader, cursorFactory, locale);
	}

	/**
	 * Caches pages of a FlatMemorizingDataLoader by page number and answers row requests by
	 * mapping each key to its page through the loader's last preload key list.
	 */
	private static class FlatDataLoaderWrapper<T> extends BasicDataLoader<T> implements IHasDataLoader
	{
		/**
		 * Page number to the rows getDataPaged returned for that page; the key set is what
		 * loadMissingPages compares against.
		 */
		private final LruCache<Integer, List<T>> cache;
		private final FlatMemorizingDataLoader<T> dataLoader;
		/**
		 * Sort column and direction from the last preloadRowDatas, reused when missing pages are
		 * fetched later.
		 */
		private String sortColumnId;
		private boolean descending;
		private final IBasicDataLoader.IRowAccessor<T> rowAccessor;
		/**
		 * When true, pages cached under an earlier preload stay in the cache and are looked up
		 * again by the same page numbers.
		 */
		private final boolean isDontClearCache;

		private FlatDataLoaderWrapper(FlatMemorizingDataLoader<T> dataLoader, boolean isDontClearCache)
		{
			this.dataLoader = dataLoader;
			this.cache = new LruCache<>(MAX_CACHED_PAGES);
			// The accessor serializes row keys from the inner IDataLoader's int[] keys, the same
			// form the memorizing loader stores in its key list.
			this.rowAccessor = new FlatRowAccessor<>(dataLoader.dataLoader, dataLoader.getColumnValueProvider());
			this.isDontClearCache = isDontClearCache;
		}

		@Override
		public int getTotalNumberOfPreload()
		{
			return dataLoader.getTotalNumberOfPreload();
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo()
		{
			return this.dataLoader.structuredDataInfo;
		}

		@Override
		public IBasicDataLoader.IRowAccessor<T> getRowAccessor()
		{
			return this.rowAccessor;
		}

		@Override
		public IMemorizingDataLoader getDataloader()
		{
			return dataLoader;
		}

		/**
		 * Stores the sort, optionally clears the cache, preloads, tells each listener the total
		 * item count and returns the loader's sorted key list; a ComoException comes out as
		 * ComoRuntimeException.
		 */
		@Override
		public List<String> preloadRowDatas(final IDataLoader.SortKey sortKey)
		{
			try
			{

				this.sortColumnId = sortKey.columnId;
				this.descending = sortKey.descending;
				if (!isDontClearCache)
				{
					// Page numbers are positions in the new sort order, so pages cached under the
					// previous order could hold other rows.
					this.cache.clear();
				}
				final PreloadedPagesTO preloadedPagesTO = dataLoader.preload(this.sortColumnId, this.descending);
				for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners())
				{
					listener.dataPreloaded(preloadedPagesTO.getTotalItems());
				}
				// Returns the memorizing loader's own list reference, so it changes if that loader
				// preloads again.
				return this.dataLoader.getLastPreloadResult();
			}
			catch (ComoException e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		/**
		 * Flat data has no hierarchy, so there are never children to preload.
		 */
		@Override
		public List<String> preloadChildren(String rowKey)
		{
			return Collections.emptyList();
		}

		/**
		 * Forwards the invalid keys to the inner loader, then drops every cached page holding a
		 * row whose real key is among them so it is fetched afresh next time; for example an
		 * invalid key "a" found on page 3 removes page 3.
		 */
		@Override
		public void setInvalidRowDatas(final List<String> rowKeys)
		{
			this.dataLoader.dataLoader.setInvalidRowDatas(rowKeys);
			Collection<Integer> cacheKeys = this.cache.keySet();
			List<Integer> removeList = new ArrayList<>();
			for (Integer cacheKey : cacheKeys)
			{
				final List<T> items = this.cache.get(cacheKey);
				for (T t : items)
				{
					// cached rows are expected to be transfer objects
					final ITransferObject item = (ITransferObject) t;
					boolean removePage = false;
					// Rows that are null or have a null real key match nothing; a page with
					// several matching rows is added to removeList once per match.
					for (int i = 0; item != null && item.getRealKey() != null && i < rowKeys.size(); ++i)
					{
						if (item.getRealKey().equals(rowKeys.get(i)))
						{
							removePage = true;
							break;
						}
					}
					if (removePage)
					{
						removeList.add(cacheKey);
					}
				}

			}
			// Removal waits until the walk over the cache's key set is done, so the cache is not
			// changed while its keys are being iterated.
			for (Integer r : removeList)
			{
				this.cache.remove(r);
			}
		}

		/**
		 * Synchronized because it raises and resets the shared cache limit. Keys absent from the
		 * last preload get no page and are skipped, the result keeps the order of rowKeys, and
		 * listeners get dataLoaded even for a null or empty request.
		 */
		@Override
		public synchronized List<T> loadCompleteRowDatas(final List<String> rowKeys)
		{
			final List<T> retval = new ArrayList<>();
			if (rowKeys != null && !rowKeys.isEmpty())
			{

				// load only the necessary rows
				final Map<String, Integer> pageNumberLookUp = new HashMap<>();

				for (final String rowKey : rowKeys)
				{
					final int pageNumber = this.getPageNumber(rowKey);
					if (pageNumber >= 0)
					{
						pageNumberLookUp.put(rowKey, pageNumber);
					}
				}

				try
				{
					// Loading may raise the cache limit; the finally block puts it back to
					// MAX_CACHED_PAGES even when a page load throws.
					this.loadMissingPages(pageNumberLookUp.values());

					for (final String rowKey : rowKeys)
					{
						final Integer pageNumber = pageNumberLookUp.get(rowKey);
						if (pageNumber != null)
						{
							retval.add(this.getCachedRow(rowKey, pageNumber.intValue()));
						}
					}
				}
				finally
				{
					this.cache.setMaximumEntryCount(MAX_CACHED_PAGES);
				}
			}
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners())
			{
				listener.dataLoaded();
			}
			return retval;

		}

		/**
		 * Index of the key in the last preload list divided by page size, e.g. index 137 with 50
		 * per page gives page 2; -1 when nothing was preloaded or the key is unknown.
		 */
		private int getPageNumber(final String rowKey)
		{
			final int index = this.dataLoader.lastPreloadResult != null ? this.dataLoader.lastPreloadResult.indexOf(rowKey) : -1;
			return index < 0 ? -1 : index / this.dataLoader.itemsProPage;
		}

		/**
		 * The set removes duplicate page numbers and those already cached. The limit becomes
		 * current size plus pages to load, e.g. 90 cached and 30 missing gives 120, so none of the
		 * pages needed by this request is evicted while the rest load.
		 */
		private void loadMissingPages(final Collection<Integer> pageNumbers)
		{
			final Set<Integer> pagesToLoad = new HashSet<>(pageNumbers);
			pagesToLoad.removeAll(this.cache.keySet());

			this.cache.setMaximumEntryCount(this.cache.size() + pagesToLoad.size());

			for (final Integer pageNumber : pagesToLoad)
			{
				// requestUID -1 and a null parent key are passed because flat pages have no parent
				// and the memorizing loader ignores the request id.
				final List<T> preloadResult = this.dataLoader.getDataPaged(pageNumber, null, -1, this.sortColumnId,
						this.descending);
				this.cache.put(pageNumber, preloadResult);
			}

		}

		/**
		 * Scans the cached page and compares each row's serialized key with the requested one;
		 * throws IllegalStateException when the page is not cached or the row is not on it, and
		 * skips null rows.
		 */
		private T getCachedRow(final String rowKey, final int pageNumber)
		{
			final List<T> page = this.cache.get(pageNumber);
			if (page == null)
			{
				throw new IllegalStateException(ROW_DATA_LOAD_ERROR_PREFIX + rowKey
						+ "' because page " + pageNumber + " is not cached.");
			}

			for (final T cachedRow : page)
			{
				if (cachedRow == null)
				{
					continue;
				}
				final int[] cachedRowKey = this.dataLoader.dataLoader.getRowKey(cachedRow);
				final String cachedKeyStr = new DefaultEntryKey(cachedRowKey).serialize();
				if (cachedKeyStr.equals(rowKey))
				{
					return cachedRow;
				}
			}

			throw new IllegalStateException(ROW_DATA_LOAD_ERROR_PREFIX + rowKey
					+ "' because it is not available in cached page " + pageNumber + ".");
		}

		/**
		 * Adapts flat rows for the basic loader: values come from the column value provider, and
		 * rows have no parent and no children.
		 */
		private static class FlatRowAccessor<T> implements IBasicDataLoader.IRowAccessor<T>
		{

			private final IColumnValueProvider<T> columnValueProvider;
			private final IDataLoader<T> dataLoader;

			public FlatRowAccessor(final IDataLoader<T> dataLoader, final IColumnValueProvider<T> columnValueProvider)
			{
				this.dataLoader = dataLoader;
				this.columnValueProvider = columnValueProvider;
			}

			@Override
			public String getValue(final String columnId, final Object rowObject)
			{
				// Unchecked cast; rowObject must be of the loader's row type or the provider
				// fails.
				return this.columnValueProvider.getValue(columnId, (T) rowObject);
			}

			@Override
			public DateFormat getDateFormat()
			{
				return this.columnValueProvider.getDateFormat();
			}

			@Override
			public boolean mayHaveChildren(final T rowObject)
			{
				return false;
			}

			@Override
			public String getRowKey(T rowObject)
			{
				final int[] keyParts = this.dataLoader.getRowKey(rowObject);
				return new DefaultEntryKey(keyParts).serialize();
			}

			@Override
			public String getParentRowKey(T rowData)
			{
				return null;
			}

		}

		/**
		 * Initial sorting is held by the innermost IDataLoader, not by the wrapper.
		 */
		@Override
		public IDataLoader.SortKey getInitialSorting()
		{
			return this.dataLoader.dataLoader.getInitialSorting();
		}

		@Override
		public void setInitialSorting(final IDataLoader.SortKey sortKey)
		{
			this.dataLoader.dataLoader.setInitialSorting(sortKey);

		}
	}

	/**
	 * Page cache for CompressingMemorizingDataLoader keyed by parent key plus page number, so root
	 * pages (parent null) and pages of each master's children are cached separately.
	 */
	public static class CompressingDataLoaderWrapper extends BasicDataLoader<StructuredDataTO>
	{

		private final LruCache<CacheKey, List<StructuredDataTO>> cache;
		public final CompressingMemorizingDataLoader dataLoader;
		private String sortColumnId;
		private boolean descending;
		private final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor;
		private final boolean isDontClearCache;

		private CompressingDataLoaderWrapper(final CompressingMemorizingDataLoader dataLoader, boolean isDontClearCache)
		{
			this.dataLoader = dataLoader;
			this.cache = new LruCache<>(MAX_CACHED_PAGES);
			this.rowAccessor = new RowAccessor(dataLoader.getColumnValueProvider());
			this.isDontClearCache = isDontClearCache;
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo()
		{
			return this.dataLoader.structuredDataInfo;
		}

		@Override
		public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor()
		{
			return this.rowAccessor;
		}

		/**
		 * Same steps as the flat wrapper, but the key list is copied from the keys of the loader's
		 * LinkedHashMap in insertion order, which is the order root pages are cut from.
		 */
		@Override
		public List<String> preloadRowDatas(final IDataLoader.SortKey sortKey)
		{
			try
			{
				this.sortColumnId = sortKey.columnId;
				this.descending = sortKey.descending;
				if (!isDontClearCache)
				{
					this.cache.clear();
				}
				final PreloadedPagesTO preloadedPagesTO = dataLoader.preload(this.sortColumnId, this.descending);
				for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners())
				{
					listener.dataPreloaded(preloadedPagesTO.getTotalItems());
				}
				final List<String> retval = new ArrayList<>();
				for (String rowKey : this.dataLoader.getLastPreloadResult().keySet())
				{
					retval.add(rowKey);
				}
				return retval;
			}
			catch (ComoException e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		@Override
		public int getTotalNumberOfPreload()
		{
			return dataLoader.getTotalNumberOfPreload();
		}

		/**
		 * The inner preloadChildren only counts the known children; the child keys themselves come
		 * from the last preload map and may be empty when the master's page was never loaded.
		 */
		@Override
		public List<String> preloadChildren(final String rowKey)
		{
			this.dataLoader.preloadChildren(rowKey, this.sortColumnId, this.descending);
			return this.dataLoader.getChildren(rowKey);
		}

		/**
		 * Only forwards the keys; pages already in this cache are kept.
		 */
		@Override
		public void setInvalidRowDatas(final List<String> rowKeys)
		{
			this.dataLoader.dataLoader.setInvalidRowDatas(rowKeys);
		}

		/**
		 * rowKeys must not be null. Keys are first mapped to cache keys, missing pages are loaded
		 * in one batch, then rows are taken from the cache in request order; keys not found in the
		 * preload map are skipped.
		 */
		@Override
		public synchronized List<StructuredDataTO> loadCompleteRowDatas(final List<String> rowKeys)
		{
			// first decide which rows must be loaded by calculating the page numbers

			// key=row key, value=cache key of the page containing that row
			final Map<String, CacheKey> cacheKeyLookUp = new HashMap<>();

			for (final String rowKey : rowKeys)
			{
				// With more than one variant a key may belong to a master's child list; with a
				// single variant every key is looked up as a root key.
				final String parentKey = this.dataLoader.variants.length > 1 ? getParentKey(rowKey) : null;
				final int pageNumber = this.getPageNumber(rowKey, parentKey);
				if (pageNumber >= 0)
				{
					cacheKeyLookUp.put(rowKey, new CacheKey(parentKey, pageNumber));
				}
			}

			final List<StructuredDataTO> retval = new ArrayList<>();

			try
			{
				// now load the missing pages
				this.loadMissingPages(cacheKeyLookUp.values());

				// and at last collect the requested rows from the cache
				for (final String rowKey : rowKeys)
				{
					final CacheKey cacheKey = cacheKeyLookUp.get(rowKey);
					if (cacheKey != null)
					{
						retval.add(this.getCachedRow(rowKey, cacheKey));
					}
				}
			}
			finally
			{
				this.cache.setMaximumEntryCount(MAX_CACHED_PAGES);
			}
			for (IDataLoaderListener listener : preloadListenerSupport.getAllListeners())
			{
				listener.dataLoaded();
			}
			return retval;
		}

		/**
		 * A root key's index is its position among the map's keys; a child key's index is its
		 * position in its parent's list. Either way the page is index divided by page size, or -1
		 * when not found.
		 */
		private int getPageNumber(final String rowKey, final String parentKey)
		{
			final int index;

			if (parentKey == null)
			{
				index = this.dataLoader.lastPreloadResult != null ? new ArrayList<>(this.dataLoader.lastPreloadResult.keySet()).indexOf(rowKey) : -1;

			}
			else
			{
				index = this.dataLoader.lastPreloadResult != null
						&& this.dataLoader.lastPreloadResult.get(parentKey) != null ? this.dataLoader.lastPreloadResult
								.get(parentKey).indexOf(rowKey) : -1;
			}

			return index < 0 ? -1 : index / this.dataLoader.itemsProPage;
		}

		/**
		 * Same batching as the flat wrapper, but each page is fetched with its parent key so child
		 * pages come from the parent's variant list.
		 */
		private void loadMissingPages(final Collection<CacheKey> cacheKeys)
		{
			final Set<CacheKey> pagesToLoad = new HashSet<>(cacheKeys);
			pagesToLoad.removeAll(this.cache.keySet());

			this.cache.setMaximumEntryCount(this.cache.size() + pagesToLoad.size());

			for (final CacheKey cacheKey : pagesToLoad)
			{
				final List<StructuredDataTO> preloadResult = this.dataLoader.getDataPaged(cacheKey.pageNumber,
						cacheKey.parentKey, -1, this.sortColumnId, this.descending);
				this.cache.put(cacheKey, preloadResult);
			}

		}

		/**
		 * Compares each cached row's own key string with the requested key; throws
		 * IllegalStateException when the page is absent or does not contain the row.
		 */
		private StructuredDataTO getCachedRow(final String rowKey, final CacheKey cacheKey)
		{
			final List<StructuredDataTO> page = this.cache.get(cacheKey);
			if (page == null)
			{
				throw new IllegalStateException(ROW_DATA_LOAD_ERROR_PREFIX + rowKey
						+ "' because page " + cacheKey.pageNumber + " is not cached.");
			}

			for (final StructuredDataTO cachedRow : page)
			{
				if (cachedRow != null)
				{
					if (cachedRow.getKey().equals(rowKey))
					{
						return cachedRow;
					}
				}
			}

			throw new IllegalStateException(ROW_DATA_LOAD_ERROR_PREFIX + rowKey
					+ "' because it is not available in cached page " + cacheKey.pageNumber + ".");
		}

		/**
		 * With variantKeyPartIndex 1, key parts [7,3,9] have a non-zero variant and give parent
		 * [7,0,9], while [7,0,9] itself gives null, meaning a root row. When the index is out of
		 * range the key is re-serialized unchanged and used as its own parent key.
		 */
		private String getParentKey(final String rowKey)
		{
			final IEntryKey entryKey = DefaultEntryKey.deserializeKey(rowKey);
			boolean isIndexValid = entryKey.getKeysLength() > this.dataLoader.variantKeyPartIndex && this.dataLoader.variantKeyPartIndex >= 0;
			if (isIndexValid && entryKey.getKeyPart(this.dataLoader.variantKeyPartIndex) == 0)
			{
				return null;
			}
			else
			{
				if (isIndexValid)
					entryKey.setKeyPart(this.dataLoader.variantKeyPartIndex, 0);
				return entryKey.serialize();
			}
		}

		/**
		 * Value key for the page cache: equal parent keys (both may be null) and equal page
		 * numbers hit the same cached page.
		 */
		private static class CacheKey
		{
			public final String parentKey;
			public final int pageNumber;

			private CacheKey(final String parentKey, final int pageNumber)
			{
				this.parentKey = parentKey;
				this.pageNumber = pageNumber;
			}

			@Override
			public int hashCode()
			{
				// For page 2 with a null parent: 31*1+2 = 33, then 33*31+0 = 1023.
				final int prime = 31;
				int result = 1;
				result = prime * result + this.pageNumber;
				result = prime * result + ((this.parentKey == null) ? 0 : this.parentKey.hashCode());
				return result;
			}

			@Override
			public boolean equals(final Object obj)
			{
				if (this == obj)
				{
					return true;
				}
				if (obj == null)
				{
					return false;
				}
				if (!(obj instanceof CacheKey))
				{
					return false;
				}
				final CacheKey other = (CacheKey) obj;
				if (this.pageNumber != other.pageNumber)
				{
					return false;
				}
				if (this.parentKey == null)
				{
					if (other.parentKey != null)
					{
						return false;
					}
				}
				else if (!this.parentKey.equals(other.parentKey))
				{
					return false;
				}
				return true;
			}
		}

		@Override
		public IDataLoader.SortKey getInitialSorting()
		{
			return this.dataLoader.dataLoader.getInitialSorting();
		}

		@Override
		public void setInitialSorting(final IDataLoader.SortKey sortKey)
		{
			this.dataLoader.dataLoader.setInitialSorting(sortKey);

		}

	}

	/**
	 * Reads key, parent key and mayHaveChildren straight from the StructuredDataTO; column values
	 * come from the supplied provider.
	 */
	private static class RowAccessor implements IBasicDataLoader.IRowAccessor<StructuredDataTO>
	{

		private IColumnValueProvider<StructuredDataTO> columnValueProvider;

		RowAccessor(final IColumnValueProvider<StructuredDataTO> columnValueProvider)
		{
			this.columnValueProvider = columnValueProvider;
		}

		@Override
		public String getValue(final String columnId, final StructuredDataTO rowObject)
		{
			return this.columnValueProvider.getValue(columnId, rowObject);
		}

		@Override
		public DateFormat getDateFormat()
		{
			return this.columnValueProvider.getDateFormat();
		}

		@Override
		public boolean mayHaveChildren(final StructuredDataTO rowObject)
		{
			return rowObject.mayHaveChildren();
		}

		@Override
		public String getRowKey(StructuredDataTO rowObject)
		{
			return rowObject.getKey();
		}

		@Override
		public String getParentRowKey(StructuredDataTO rowObject)
		{
			return rowObject.getParentKey();
		}

	}

	/**
	 * File-backed compressing loader: preload writes master rows made by CompressingFetcher into
	 * sorted files, root pages expand each master into its variants, load and compress them, and
	 * the variant keys are appended to an "uncompressed" file from which child lists are read.
	 */
	private static class CompressingDataLoader extends CommonDataLoader<StructuredDataTO>implements
			IFileWritingDataLoader<StructuredDataTO>,
			IStructuredDataLoader.IPreloadingDataLoader
	{

		/**
		 * Values placed into key part variantKeyPartIndex to expand a master key, e.g. {1,2,3}
		 * turns one master into three variant keys.
		 */
		private final int[] variants;
		private final int variantKeyPartIndex;
		private final List<String> compressByAppendColumnIds;
		private final IColumn[] dataColumns;

		private CompressingDataLoader(final IDataLoader<StructuredDataTO> dataLoader, final Locale locale,
				final String tempDir, final int itemsProPage, final int[] variants, final int variantKeyPartIndex,
				final List<String> compressByAppendColumnIds, final IColumn[] dataColumns)
		{
			super(dataLoader, locale, tempDir, itemsProPage);
			this.variantKeyPartIndex = variantKeyPartIndex;
			this.variants = variants;
			this.compressByAppendColumnIds = compressByAppendColumnIds;
			this.dataColumns = dataColumns;
		}

		/**
		 * An empty or unknown sort column falls back to the inner loader's initial sorting. Every
		 * exception, including ComoException, is rethrown as ComoRuntimeException, and the result
		 * is flagged as a tree structure.
		 */
		@Override
		public PreloadedPagesTO preload(String sortColumnId, boolean descending) throws ComoException
		{
			IColumn column = structuredDataInfo.getColumn(sortColumnId);
			if (sortColumnId == null || sortColumnId.isEmpty() || column == null)
			{
				// use initial sort
				final IDataLoader.SortKey initialSorting = this.dataLoader.getInitialSorting();
				sortColumnId = initialSorting.columnId;
				descending = initialSorting.descending;
				column = structuredDataInfo.getColumn(sortColumnId);
			}

			// The source iterator is wrapped so that the try block closes it when writing ends or
			// fails.
			try (final DelegateAutoCloseableIterator<StructuredDataTO> preloadRowDatas = new DelegateAutoCloseableIterator<>(
					this.dataLoader.preloadRowDatas(sortColumnId)))
			{
				final int writtenEntries = this.writePreloadData(structuredDataInfo.getColumnType(column),
						column.getId(),
						descending,
						new CompressingFetcher(column, this.variantKeyPartIndex, this.dataLoader, preloadRowDatas,
								this.dataColumns));
				final PreloadedPagesTO retval = new PreloadedPagesTO();
				retval.setTotalItems(writtenEntries);
				retval.setItemsProPage(itemsProPage);
				retval.setSortColumnId(sortColumnId);
				retval.setDescending(descending);
				retval.setTreeStructure(true);
				return retval;
			} catch (Exception e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		/**
		 * Reads the master's variant keys from the "uncompressed" file and replaces lastFetched
		 * with placeholder rows holding only key and parent key. Items per page is the smaller of
		 * page size and child count, e.g. 3 children with 50 per page gives 3, and no children
		 * gives 0.
		 */
		@Override
		public PreloadedPagesTO preloadChildren(final String rowKey, final String sortColumnId,
				final boolean descending) throws ComoException
		{
			IEntryKey masterKey = DefaultEntryKey.deserializeKey(rowKey);
			final List<IEntryKey> uncompressedEntries = this.readUncompressedEntries(masterKey);
			this.lastFetched.clear();
			for (final IEntryKey entryKey : uncompressedEntries)
			{
				final StructuredDataTO childRowTO = new StructuredDataTO();
				childRowTO.setKey(entryKey.serialize());
				childRowTO.setParentKey(rowKey);
				this.lastFetched.add(childRowTO);
			}

			final PreloadedPagesTO preloadedPagesTO = new PreloadedPagesTO();
			preloadedPagesTO.setItemsProPage(Math.min(itemsProPage, uncompressedEntries.size()));
			preloadedPagesTO.setTotalItems(uncompressedEntries.size());
			preloadedPagesTO.setTreeStructure(false);
			return preloadedPagesTO;
		}

		/**
		 * A parent key selects a slice of that master's variant keys; otherwise a root page is
		 * read from the sorted files, expanded into variants, loaded, logged to the "uncompressed"
		 * file and compressed into master rows.
		 */
		@Override
		public List<StructuredDataTO> getDataPaged(final int pageNumber, final String parentKey,
				final int requestUID, final String sortColumnId, final boolean descending) throws ComoException
		{
			if (parentKey != null)
			{
				final List<IEntryKey> uncompressedEntries = this.readUncompressedEntries(DefaultEntryKey
						.deserializeKey(parentKey));
				// With 120 children and 50 per page, page 2 spans 100 to 150, cut back to 120; a
				// start past the list end makes subList throw.
				final int pageStartIndex = itemsProPage * pageNumber;
				int pageEndIndex = pageStartIndex + itemsProPage;
				if (pageEndIndex >= uncompressedEntries.size())
				{
					pageEndIndex = uncompressedEntries.size();
				}

				final List<IEntryKey> pageRows = uncompressedEntries.subList(pageStartIndex, pageEndIndex);

				return this.loadRowDatas(pageRows);
			}
			else
			{
				// LoaderTools gives the sorted file holding this page and the page's position
				// inside that file.
				final int relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, itemsProPage);
				final String fileName = preloadDirectory + File.separator
						+ LoaderTools.getSortedFileName(itemsProPage, pageNumber);
				final Entry[] entries = LoaderTools.loadEntries(fileName, relativePageNumber, this.getEntryCreator(),
						itemsProPage, true);
				final List<IEntryKey> entryKeys = new ArrayList<>();

				for (final Entry entry : entries)
				{
					final IEntryKey baseKey = entry.getKey();

					// Each base key becomes one key per variant, so 50 entries and 3 variants mean
					// 150 keys to load.
					for (final int variant : this.variants)
					{
						entryKeys.add(this.variantizeKey(baseKey, variant));
					}
				}

				final List<StructuredDataTO> convertedRowDataTOs = this.loadRowDatas(entryKeys);

				// The file is opened in append mode, so each root page adds its variant keys after
				// those already written; readUncompressedEntries later finds a master's variants
				// as one consecutive run in this file.
				File testOut = new File(preloadDirectory + File.separator + "uncompressed");
				try (final BufferedDataOutputStream outputStream = new BufferedDataOutputStream(
						new FileOutputStream(testOut, true)))
				{
					final IColumnValueProvider<StructuredDataTO> columnValueProvider = new StructuredDataTOColumnValueProvider(
							this.structuredDataInfo.getColumnIds(), this.locale);
					final RowComparator rowComparator = new RowComparator(sortColumnId, columnValueProvider, locale);
					for (Entry entry : entries)
					{
						final IEntryKey baseKey = entry.getKey();
						final List<StructuredDataTO> allVariants = new ArrayList<>();
						for (StructuredDataTO structuredDataTO : convertedRowDataTOs)
						{
							final IEntryKey variantizedKey = DefaultEntryKey.deserializeKey(structuredDataTO.getKey());
							// Collects the loaded rows that checkKeysEqual matches to this entry's
							// base key at the variant index, so each master's variants are written
							// together.
							if (DefaultEntryKey.checkKeysEqual(baseKey, variantizedKey, this.variantKeyPartIndex))
							{
								allVariants.add(structuredDataTO);
							}
						}

						// RowComparator has no direction, so variants are written in ascending
						// order of their sort column value even when descending is set.
						Collections.sort(allVariants, rowComparator);

						for (StructuredDataTO variantRow : allVariants)
						{
							final IEntryKey variantizedKey = DefaultEntryKey.deserializeKey(variantRow.getKey());
							KeyFileOperations.writeToFile(variantizedKey, outputStream);
						}
					}
				}
				catch (Exception e)
				{
					Logger.APPLICATION.error(e);
					throw new ComoRuntimeException(e);
				}

				final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
						Arrays.asList(this.structuredDataInfo.getColumnIds()), this.compressByAppendColumnIds,
						new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);
				return compressor.compress(convertedRowDataTOs, true);
			}
		}

		/**
		 * Builds a new StructuredDataTO provider from the column ids on every call rather than
		 * reusing the inner loader's provider.
		 */
		@Override
		public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
		{
			return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfoTo().getColumnIds(), this.locale);
		}

		protected List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys)
		{
			return this.dataLoader.loadRowDatas(entryKeys);
		}

		/**
		 * Keys whose variant part is 0 are masters: all their variants are loaded and compressed
		 * so the master row can be returned; other keys are loaded directly. For masters m and
		 * variant key v, the loaded rows are m's variants plus v; m comes from the compressed map
		 * and v from the full one, in the order of rowKeys.
		 */
		@Override
		public List<StructuredDataTO> loadRows(final List<String> rowKeys)
		{
			final List<StructuredDataTO> retval = new ArrayList<>();
			final List<IEntryKey> rowKeysToLoad = new ArrayList<>();
			boolean reloadCompressedKeys = false;

			for (String rowKey : rowKeys)
			{
				final IEntryKey entryKey = DefaultEntryKey.deserializeKey(rowKey);
				// variantKeyPartIndex must be within the key length, as it is read without a
				// bounds check.
				if (entryKey.getKeyPart(this.variantKeyPartIndex) == 0)
				{
					for (int variant : this.variants)
					{
						rowKeysToLoad.add(this.variantizeKey(entryKey, variant));
						// The flag is set inside the variant loop, so with an empty variants array
						// master keys load nothing and are left out of the result.
						reloadCompressedKeys = true;
					}
				}
				else
				{
					rowKeysToLoad.add(entryKey);
				}
			}

			final List<StructuredDataTO> rowDatas = this.loadRowDatas(rowKeysToLoad);
			final Map<String, StructuredDataTO> allRowsMap = this.buildMap(rowDatas);
			final Map<String, StructuredDataTO> compressedRowsMap;
			if (reloadCompressedKeys)
			{
				final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
						Arrays.asList(this.structuredDataInfo.getColumnIds()), this.compressByAppendColumnIds,
						new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);
				final List<StructuredDataTO> compressedRows = compressor.compress(rowDatas, true);
				compressedRowsMap = this.buildMap(compressedRows);
			}
			else
			{
				compressedRowsMap = Collections.emptyMap();
			}

			for (final String rowKey : rowKeys)
			{
				final IEntryKey entryKey = DefaultEntryKey.deserializeKey(rowKey);
				final StructuredDataTO rowData;
				if (entryKey.getKeyPart(this.variantKeyPartIndex) == 0)
				{
					rowData = compressedRowsMap.get(rowKey);
				}
				else
				{
					rowData = allRowsMap.get(rowKey);
				}

				if (rowData != null)
				{
					retval.add(rowData);
				}
			}

			return retval;
		}

		/**
		 * A later row with the same key replaces an earlier one.
		 */
		private Map<String, StructuredDataTO> buildMap(final List<StructuredDataTO> allRows)
		{
			final Map<String, StructuredDataTO> retval = new HashMap<>();
			for (StructuredDataTO structuredDataTO : allRows)
			{
				retval.put(structuredDataTO.getKey(), structuredDataTO);
			}
			return retval;
		}

		/**
		 * Builds a new DefaultEntryKey from entryKey with the variant part set, e.g. [7,0,9] with
		 * index 1 and variant 4 gives [7,4,9].
		 */
		private IEntryKey variantizeKey(final IEntryKey entryKey, final int variant)
		{
			final DefaultEntryKey variantized = new DefaultEntryKey(entryKey);
			variantized.setKeyPart(this.variantKeyPartIndex, variant);
			return variantized;
		}

		/**
		 * Reads keys of the master's length one by one and collects the first consecutive run that
		 * checkKeysEqual matches to the master at the variant index, stopping at the first
		 * non-matching key after the run. Reaching the end of file ends the read through
		 * EOFException, which is swallowed, so an unknown master returns an empty list; any other
		 * failure, such as a missing file, is logged and rethrown.
		 */
		private List<IEntryKey> readUncompressedEntries(final IEntryKey masterKey)
		{
			final List<IEntryKey> retval = new ArrayList<>();

			final File file = new File(preloadDirectory + File.separator + "uncompressed");
			try (final FileInputStream fis = new FileInputStream(file);
					final BufferedDataInputStream inputStream = new BufferedDataInputStream(fis))
			{
				boolean masterKeyFound = false;
				boolean readAllVariants = false;
				while (readAllVariants == false)
				{
					final DefaultEntryKey variantizedKey = new DefaultEntryKey(masterKey.getKeysLength());
					KeyFileOperations.readFromFile(variantizedKey, inputStream);
					if (DefaultEntryKey.checkKeysEqual(masterKey, variantizedKey, this.variantKeyPartIndex))
					{
						masterKeyFound = true;
						retval.add(variantizedKey);
					}
					else
					{
						if (masterKeyFound)
						{
							readAllVariants = true;
						}
					}
				}
			}
			catch (Exception e)
			{
				if (!(e instanceof EOFException))
				{
					Logger.APPLICATION.error(e);
					throw new ComoRuntimeException(e);
				}
			}
			return retval;
		}

		/**
		 * Orders rows by the string value of one column using a CMComparator built on the locale's
		 * Collator; there is no descending option.
		 */
		private static class RowComparator implements Comparator<StructuredDataTO>
		{
			private final String sortColumnId;
			private final IColumnValueProvider<StructuredDataTO> columnValueProvider;
			private final CMComparator comparator;

			private RowComparator(final String sortColumnId,
					final IColumnValueProvider<StructuredDataTO> columnValueProvider, final Locale locale)
			{
				this.sortColumnId = sortColumnId;
				this.columnValueProvider = columnValueProvider;
				comparator = new CMComparator(Collator.getInstance(locale));
			}

			@Override
			public int compare(final StructuredDataTO row1, final StructuredDataTO row2)
			{
				final String columnValue1 = this.columnValueProvider.getValue(this.sortColumnId, row1);
				final String columnValue2 = this.columnValueProvider.getValue(this.sortColumnId, row2);
				return comparator.compare(columnValue1, columnValue2);
			}

		}

	}

	/**
	 * File-backed loader for flat rows: preload sorts one entry per row into files, and a page is
	 * read back from its sorted file and loaded by key, with no variants or children.
	 */
	private static class FlatDataLoader<T> extends CommonDataLoader<T>implements
			IFileWritingDataLoader<T>,
			IStructuredDataLoader.IPreloadingDataLoader
	{

		public FlatDataLoader(final IDataLoader<T> dataLoader, final Locale locale, final String preloadDirectory,
				final int itemsProPage)
		{
			super(dataLoader, locale, preloadDirectory, itemsProPage);
		}

		/**
		 * Falls back to the inner loader's initial sorting when the column id is empty or unknown,
		 * and wraps every exception in ComoRuntimeException.
		 */
		@Override
		public PreloadedPagesTO preload(String sortColumnId, boolean descending) throws ComoException
		{
			IColumn column = structuredDataInfo.getColumn(sortColumnId);
			if (sortColumnId == null || sortColumnId.isEmpty() || column == null)
			{
				// use initial sort
				final IDataLoader.SortKey initialSorting = this.dataLoader.getInitialSorting();
				sortColumnId = initialSorting.columnId;
				descending = initialSorting.descending;
				column = structuredDataInfo.getColumn(sortColumnId);
			}

			try (final DelegateAutoCloseableIterator<T> preloadRowDatas = new DelegateAutoCloseableIterator<>(
					this.dataLoader.preloadRowDatas(sortColumnId)))
			{
				final int writtenEntries = this.writePreloadData(structuredDataInfo.getColumnType(column),
						column.getId(),
						descending,
						preloadRowDatas);
				final PreloadedPagesTO retval = new PreloadedPagesTO();
				retval.setTotalItems(writtenEntries);
				retval.setItemsProPage(itemsProPage);
				retval.setSortColumnId(sortColumnId);
				retval.setDescending(descending);
				return retval;
			} catch (Exception e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		@Override
		public IColumnValueProvider<T> getColumnValueProvider()
		{
			return this.dataLoader.getColumnValueProvider();
		}

		/**
		 * Flat rows have no children, so this always throws.
		 */
		@Override
		public PreloadedPagesTO preloadChildren(final String rowKey, final String sortColumnId,
				final boolean descending)
		{
			throw new ComoRuntimeException("Shouldn't be called in not compressed mode.");
		}

		/**
		 * Page content comes only from the sorted files written by the last preload; the sort
		 * arguments, parent key and request id are not used here.
		 */
		@Override
		public List<T> getDataPaged(final int pageNumber, final String parentKey, final int requestUID,
				final String sortColumnId, final boolean descending)
		{
			final int relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, itemsProPage);
			final String fileName = preloadDirectory + File.separator
					+ LoaderTools.getSortedFileName(itemsProPage, pageNumber);
			Entry[] entries = LoaderTools.loadEntries(fileName, relativePageNumber, this.getEntryCreator(),
					itemsProPage, true);

			final List<IEntryKey> entryKeys = new ArrayList<>();

			for (final Entry entry : entries)
			{
				entryKeys.add(entry.getKey());
			}

			return this.loadRowDatas(entryKeys);
		}

		private List<T> loadRowDatas(final List<IEntryKey> entryKeys)
		{
			return this.dataLoader.loadRowDatas(entryKeys);
		}

		/**
		 * Keys are only deserialized; the returned rows are in whatever order the inner loader
		 * gives back.
		 */
		@Override
		public List<T> loadRows(final List<String> rowKeys)
		{
			final List<IEntryKey> entryKeys = new ArrayList<>();

			for (final String rowKey : rowKeys)
			{
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}

			return this.loadRowDatas(entryKeys);
		}
	}

	/**
	 * Iterator that merges consecutive source rows whose keys are equal once the variant part is
	 * zeroed into one master row keyed by that zeroed key. The source must deliver a master's
	 * variants next to each other, or the same master is emitted more than once. One row of
	 * look-ahead is kept between calls, because the end of a group is seen only when the first row
	 * of the next group has been read.
	 */
	private static class CompressingFetcher implements Iterator<StructuredDataTO>
	{

		private final IColumn sortColumn;
		/**
		 * Zeroed key of the first row of the group not yet emitted; null before the first row and
		 * after the last group has been handed out.
		 */
		private int[] lookAheadKey = null;
		/**
		 * Sort value, parent key and mayHaveChildren kept with the look-ahead row, so the group's
		 * master row can be built after the next group's first row was read.
		 */
		private String lookAheadSortValue = null;
		private final IColumnValueProvider<StructuredDataTO> columnValueProvider;
		private final IDataLoader<StructuredDataTO> dataLoader;
		private StructuredDataTO nextValue;
		private final Iterator<StructuredDataTO> notCompressedDataIterator;
		private final IColumn[] dataColumns;
		private final int variantKeyPartIndex;
		private String lookAheadParentKey = "";
		private boolean lookAheadMayHaveChildren = false;

		public CompressingFetcher(final IColumn sortColumn, final int variantKeyPartIndex,
				final IDataLoader<StructuredDataTO> dataLoader,
				final Iterator<StructuredDataTO> notCompressedDataIterator, final IColumn[] dataColumns)
		{
			this.sortColumn = sortColumn;
			this.variantKeyPartIndex = variantKeyPartIndex;
			this.notCompressedDataIterator = notCompressedDataIterator;
			this.columnValueProvider = dataLoader.getColumnValueProvider();
			this.dataLoader = dataLoader;
			this.dataColumns = dataColumns;
		}

		/**
		 * Only the sort column is set in the new row's column structure. When fetchCount is above
		 * 2 its value is "?", since the group held rows whose sort values may differ.
		 */
		private StructuredDataTO createRowObject(final int[] rowKey, final int fetchCount, final String prevSortValue,
				final String parentKey, final boolean mayHaveChildren)
		{
			final StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(rowKey).serialize());

			final ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays
					.asList(this.dataColumns));
			columnStructure.setColumnValue(this.sortColumn, fetchCount > 2 ? "?" : prevSortValue);

			retval.setColumnData(columnStructure.getColumnValues());

			retval.setParentKey(parentKey);
			retval.setMayHaveChildren(mayHaveChildren);
			return retval;
		}

		/**
		 * Each call consumes input and prepares one master row for next(), so every next() needs
		 * exactly one hasNext() before it. fetchCount counts the rows read in this call, including
		 * the one that ends the group. For zeroed keys A,A,B the first call reads three rows and
		 * emits A with "?"; a later call that starts from look-ahead B and reads B,C emits B with
		 * fetchCount 2 and keeps its sort value.
		 */
		@Override
		public boolean hasNext()
		{
			int[] dokkeyi = null;
			String parentKey = "";
			boolean mayHaveChildren = false;

			int fetchCount = 0;
			int[] refDokKeyi = this.lookAheadKey;
			String prefSortValue = null;
			String sortValue = null;
			String prefParentKey = this.lookAheadParentKey;
			boolean prefMayHaveChildren = this.lookAheadMayHaveChildren;

			while (this.notCompressedDataIterator.hasNext())
			{
				final StructuredDataTO rowData = this.notCompressedDataIterator.next();
				final int[] rowKey = this.dataLoader.getRowKey(rowData);

				// Zeroing the variant part makes every variant of a master compare equal, and the
				// zeroed key becomes the master key.
				rowKey[this.variantKeyPartIndex] = 0;

				dokkeyi = rowKey;
				parentKey = rowData.getParentKey();
				mayHaveChildren = rowData.mayHaveChildren();

				if (refDokKeyi == null)
				{
					refDokKeyi = dokkeyi;
					prefParentKey = parentKey;
					prefMayHaveChildren = mayHaveChildren;
				}

				sortValue = this.columnValueProvider.getValue(this.sortColumn.getId(), rowData);
				// The first row read in this call decides the reference: the stored look-ahead
				// when there is one, else this row, which then becomes the new look-ahead.
				if (++fetchCount == 1)
				{
					refDokKeyi = (this.lookAheadKey != null ? this.lookAheadKey : dokkeyi);
					prefParentKey = (this.lookAheadKey != null ? this.lookAheadParentKey : parentKey);
					prefMayHaveChildren = (this.lookAheadKey != null ? this.lookAheadMayHaveChildren
							: mayHaveChildren);
					prefSortValue = (this.lookAheadKey != null ? this.lookAheadSortValue : sortValue);
					this.lookAheadKey = dokkeyi;
					this.lookAheadSortValue = sortValue;
				}

				// A different key closes the reference group; the row just read becomes the
				// look-ahead for the next call.
				if (!checkArraysEqual(dokkeyi, refDokKeyi))
				{
					this.nextValue = createRowObject(refDokKeyi, fetchCount, prefSortValue, prefParentKey,
							prefMayHaveChildren);
					this.lookAheadKey = dokkeyi;
					this.lookAheadParentKey = parentKey;
					this.lookAheadMayHaveChildren = mayHaveChildren;
					this.lookAheadSortValue = sortValue;
					return this.nextValue != null;
				}

			}

			// Source exhausted: the pending look-ahead group is emitted once with fetchCount 1, so
			// it keeps its sort value, and clearing the look-ahead makes the following call return
			// false.
			if (this.lookAheadKey != null)
			{
				final StructuredDataTO retval = createRowObject(this.lookAheadKey, 1, this.lookAheadSortValue,
						this.lookAheadParentKey, this.lookAheadMayHaveChildren);
				this.lookAheadKey = null;
				this.nextValue = retval;

				return true;
			}

			this.nextValue = null;
			return false;
		}

		/**
		 * Returns the row prepared by the last hasNext; calling it again without hasNext returns
		 * the same row.
		 */
		@Override
		public StructuredDataTO next()
		{
			return this.nextValue;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * In-memory flat loader: preload reads every row, sorts them with createComparatorForColumn
	 * and keeps only their serialized keys; pages are cut from that key list and loaded by key.
	 */
	private static class FlatMemorizingDataLoader<T> implements IStructuredDataLoader<T>, IMemorizingDataLoader,
			IStructuredDataLoader.IPreloadingDataLoader
	{

		private final IDataLoader<T> dataLoader;
		private final Locale locale;
		private final StructuredDataInfo structuredDataInfo;
		private final int itemsProPage;
		private String sortColumnId;
		private boolean descending;
		/**
		 * Serialized row keys in sorted order; null before the first preload, and an empty list
		 * when the catalog check below empties the result.
		 */
		private List<String> lastPreloadResult;
		private final CMCursorFactory cursorFactory;

		public FlatMemorizingDataLoader(final IDataLoader<T> dataLoader, final CMCursorFactory cursorFactory,
				final Locale locale,
				final int itemsProPage)
		{
			this.dataLoader = dataLoader;
			this.cursorFactory = cursorFactory;
			this.locale = locale;
			this.itemsProPage = itemsProPage;
			this.structuredDataInfo = this.dataLoader.getStructuredDataInfo();
		}

		public int getTotalNumberOfPreload()
		{
			return dataLoader.getTotalNumberOfPreload();
		}

		/**
		 * Stores the requested sort, falls back to the inner loader's initial sorting when the
		 * column is empty or unknown, reads and sorts all rows, and builds the page info. A
		 * CatalogDataLoader may cause the result to be emptied.
		 */
		@Override
		public PreloadedPagesTO preload(final String sortColumnId, final boolean descending) throws ComoException
		{
			this.sortColumnId = sortColumnId;
			this.descending = descending;

			IColumn column = structuredDataInfo.getColumn(sortColumnId);
			if (sortColumnId == null || sortColumnId.isEmpty() || column == null)
			{
				// use initial sort
				final IDataLoader.SortKey initialSorting = this.dataLoader.getInitialSorting();

				this.sortColumnId = initialSorting.columnId;
				this.descending = initialSorting.descending;
				column = structuredDataInfo.getColumn(sortColumnId);
			}

			// ISortOrder is checked before IDescendingAscendingDataLoader, so a loader
			// implementing both is told the direction only once.
			if (this.dataLoader instanceof ISortOrder)
			{
				((ISortOrder) this.dataLoader).setDescending(descending);
			}
			else if (this.dataLoader instanceof IDescendingAscendingDataLoader)
			{
				((IDescendingAscendingDataLoader) this.dataLoader).setDescending(descending);
			}

			try (final DelegateAutoCloseableIterator<T> preloadRowDatas = new DelegateAutoCloseableIterator<>(
					this.dataLoader.preloadRowDatas(this.sortColumnId)))
			{
				// The whole source is read into memory here; the returned list's size is the total
				// item count.
				this.lastPreloadResult = this.fetchPreloadResult(preloadRowDatas);
				final int writtenEntries = this.lastPreloadResult.size();
				final PreloadedPagesTO retval = new PreloadedPagesTO();
				retval.setTotalItems(writtenEntries);
				retval.setItemsProPage(this.itemsProPage);
				retval.setSortColumnId(this.sortColumnId);
				retval.setDescending(this.descending);

				CatalogDataLoader catalogDataLoader = getCatalogDataLoader();

				// if options don't allow to read configs -> don't return any result
				if (catalogDataLoader != null)
				{
					String lastOpenedCatalogs = catalogDataLoader.getLastOpenedCatalogs();
					// && binds tighter than ||, so a null value empties the result whatever
					// isLoadAllProjectVariants says, while an empty string empties it only when
					// that flag is false.
					if (lastOpenedCatalogs == null
							|| lastOpenedCatalogs.isEmpty()
									&& !catalogDataLoader.isLoadAllProjectVariants())
					{
						lastPreloadResult = new ArrayList<>();
						retval.setTotalItems(0);
					}
				}
				return retval;
			} catch (Exception e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		@Override
		public IDataLoader getDataloader()
		{
			return this.dataLoader;
		}

		@Override
		public IColumnValueProvider<T> getColumnValueProvider()
		{
			return this.dataLoader.getColumnValueProvider();
		}

		protected boolean isCatalogDataLoader()
		{
			return dataLoader instanceof CatalogDataLoader;
		}

		protected CatalogDataLoader getCatalogDataLoader()
		{
			return isCatalogDataLoader() ? (CatalogDataLoader) dataLoader : null;
		}

		@Override
		public PreloadedPagesTO preloadChildren(String rowKey, final String sortColumnId, final boolean descending)
		{
			throw new ComoRuntimeException("Shouldn't be called in not compressed mode.");
		}

		/**
		 * Slices the sorted key list; with 120 keys and 50 per page, page 2 covers indices 100 to
		 * 119 and page 3 throws IllegalArgumentException. Before any preload, or with no keys, it
		 * returns an empty list. The sort arguments are not used, since order was fixed at
		 * preload.
		 */
		@Override
		public List<T> getDataPaged(final int pageNumber, final String parentKey, final int requestUID,
				final String sortColumnId, final boolean descending)
		{
			final int firstKeyOnPage = itemsProPage * pageNumber;
			final List<IEntryKey> entryKeys = new ArrayList<>();
			int startInd = firstKeyOnPage;
			if (lastPreloadResult == null || lastPreloadResult.isEmpty())
			{
				return Collections.emptyList();
			}
			if (startInd >= lastPreloadResult.size())
			{
				throw new IllegalArgumentException("page " + pageNumber + " doesn't exist, list contains "
						+ lastPreloadResult.size() + " entries");
			}

			final int endInd = firstKeyOnPage + itemsProPage < lastPreloadResult.size() ? firstKeyOnPage
					+ itemsProPage : lastPreloadResult.size();
			for (int i = startInd; i < endInd; i++)
			{
				String rowKey = lastPreloadResult.get(i);
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}
			return this.loadRowDatas(entryKeys);
		}

		private List<T> loadRowDatas(final List<IEntryKey> entryKeys)
		{
			return this.dataLoader.loadRowDatas(entryKeys);
		}

		/**
		 * Stream.toList gives an unmodifiable list of keys.
		 */
		@Override
		public List<T> loadRows(final List<String> rowKeys)
		{
			final List<IEntryKey> entryKeys = rowKeys.stream().map(DefaultEntryKey::deserializeKey)
					.toList();

			return this.loadRowDatas(entryKeys);
		}

		/**
		 * Sorts the full row list, then serializes each row's key; null rows are left out of the
		 * key list.
		 */
		private List<String> fetchPreloadResult(final Iterator<T> preloadResult)
		{
			final Comparator<T> comparator = createComparatorForColumn(dataLoader, this.structuredDataInfo,
					this.locale, this.sortColumnId, this.descending);

			List<T> fetched = new ArrayList<>();
			while (preloadResult.hasNext())
			{
				final T rowData = preloadResult.next();
				fetched.add(rowData);
			}

			Collections.sort(fetched, comparator);
			final List<String> keyList = new ArrayList<>();
			for (final T rowData : fetched)
			{
				if (rowData != null)
					keyList.add(new DefaultEntryKey(this.dataLoader.getRowKey(rowData)).serialize());
			}
			return keyList;
		}

		@Override
		public StructuredDataInfoTO getStructuredDataInfoTo()
		{
			return structuredDataInfo.asTO();
		}

		@Override
		public List<String> getLastPreloadResult()
		{
			return this.lastPreloadResult;
		}

		/**
		 * Unchecked cast: the object must be a List<String>, or a ClassCastException appears later
		 * where an element is read.
		 */
		@Override
		public void setLastPreloadResult(final Object result)
		{
			List<String> casted = (List<String>) result;
			this.lastPreloadResult = casted;

		}

		@Override
		public List<String> getPreloadResult()
		{
			return this.lastPreloadResult;
		}

		/**
		 * Shares the same field as setLastPreloadResult; this loader keeps a single key list.
		 */
		@Override
		public void setPreloadResult(Object result)
		{
			List<String> casted = (List<String>) result;
			this.lastPreloadResult = casted;
		}

	}

	/**
	 * In-memory loader keyed by master rows. With more than one variant, preload keeps master keys
	 * from CompressingFetcher and root pages fill each master's list of variant keys; with a
	 * single variant, rows are kept as they are and parent keys are turned into child lists. Child
	 * pages and loadRows read those lists.
	 */
	public static class CompressingMemorizingDataLoader implements IStructuredDataLoader<StructuredDataTO>,
			IMemorizingDataLoader, IStructuredDataLoader.IPreloadingDataLoader
	{

		private final Locale locale;
		private final StructuredDataInfo structuredDataInfo;
		private final int itemsProPage;
		/**
		 * Row key to its child or variant keys; key order is root page order, and a value stays
		 * null until the children are known.
		 */
		private LinkedHashMap<String, List<String>> lastPreloadResult;
		private final int[] variants;
		private final int variantKeyPartIndex;
		private final List<String> compressByAppendColumnIds;
		private final IColumn[] dataColumns;
		private IDataLoader<StructuredDataTO> dataLoader;
		private final CMCursorFactory cursorFactory;

		private CompressingMemorizingDataLoader(final IDataLoader<StructuredDataTO> dataLoader,
				final CMCursorFactory cursorFactory, final Locale locale, final int itemsProPage,
				final int[] variants, final int variantKeyPartIndex, final List<String> compressByAppendColumnIds,
				final IColumn[] dataColumns)
		{
			this.dataLoader = dataLoader;
			this.cursorFactory = cursorFactory;
			this.locale = locale;
			this.variantKeyPartIndex = variantKeyPartIndex;
			this.variants = variants;
			this.compressByAppendColumnIds = compressByAppendColumnIds;
			this.dataColumns = dataColumns;
			this.itemsProPage = itemsProPage;
			this.structuredDataInfo = this.dataLoader.getStructuredDataInfo();
		}

		/**
		 * Falls back to the initial sorting for an empty or unknown column, replaces the key map
		 * with a new one and flags the result as a tree structure. The total counts every key in
		 * the map, including parent keys added while collecting children.
		 */
		@Override
		public PreloadedPagesTO preload(String sortColumnId, final boolean descending) throws ComoException
		{
			IColumn column = structuredDataInfo.getColumn(sortColumnId);

			boolean useDescending = descending;
			if (sortColumnId == null || sortColumnId.isEmpty() || column == null)
			{
				// use initial sort
				final IDataLoader.SortKey initialSorting = this.dataLoader.getInitialSorting();
				sortColumnId = initialSorting.columnId;
				useDescending = initialSorting.descending;
				column = structuredDataInfo.getColumn(sortColumnId);
			}
			Iterator<StructuredDataTO> preloadRowDatas = this.dataLoader.preloadRowDatas(sortColumnId);

			this.lastPreloadResult = this.fetchPreloadResult(preloadRowDatas, sortColumnId, useDescending);
			final int writtenEntries = this.lastPreloadResult.size();
			final PreloadedPagesTO retval = new PreloadedPagesTO();
			retval.setTotalItems(writtenEntries);
			retval.setItemsProPage(this.itemsProPage);
			retval.setSortColumnId(sortColumnId);
			retval.setDescending(useDescending);
			retval.setTreeStructure(true);
			return retval;
		}

		public int getTotalNumberOfPreload()
		{
			return dataLoader.getTotalNumberOfPreload();
		}

		@Override
		public IDataLoader getDataloader()
		{
			return this.dataLoader;
		}

		@Override
		public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
		{
			return this.dataLoader.getColumnValueProvider();
		}

		/**
		 * Only counts children already recorded in the map; the sort arguments are not used.
		 */
		@Override
		public PreloadedPagesTO preloadChildren(String rowKey, final String sortColumnId, final boolean descending)
		{
			final List<String> children = this.getChildren(rowKey);
			final PreloadedPagesTO preloadedPagesTO = new PreloadedPagesTO();
			preloadedPagesTO.setItemsProPage(Math.min(itemsProPage, children.size()));
			preloadedPagesTO.setTotalItems(children.size());
			preloadedPagesTO.setTreeStructure(false);

			return preloadedPagesTO;
		}

		@Override
		public List<StructuredDataTO> getDataPaged(final int pageNumber, final String parentKey, final int requestUID,
				final String sortColumnId, final boolean descending)
		{
			if (parentKey == null || parentKey.isEmpty())
			{
				return this.getRootDataPaged(pageNumber, sortColumnId, descending);
			}
			else
			{
				return this.getChildDataPaged(pageNumber, parentKey);
			}
		}

		/**
		 * Cuts a page of root keys, expands each into all variants when there are several, loads
		 * and compresses them, then records each master's variants in sort order as its child
		 * list. With variants {1,2} master [5,0] loads [5,1] and [5,2], returns one compressed
		 * row, and maps [5,0] to both variant keys.
		 */
		private List<StructuredDataTO> getRootDataPaged(final int pageNumber, final String sortColumnId,
				final boolean descending)
		{
			final int firstKeyOnPage = itemsProPage * pageNumber;

			if (lastPreloadResult == null || lastPreloadResult.isEmpty())
			{
				return Collections.emptyList();
			}

			final List<IEntryKey> entryKeys = new ArrayList<>();

			int startInd = firstKeyOnPage;
			if (startInd >= lastPreloadResult.size())
			{
				throw new IllegalArgumentException("page " + pageNumber + " doesn't exist, list contains "
						+ lastPreloadResult.size() + " entries");
			}

			// Keys are copied into a list because a LinkedHashMap has no index access.
			final List<String> keyList = new ArrayList<>(lastPreloadResult.keySet());
			final int endInd = firstKeyOnPage + itemsProPage < keyList.size() ? firstKeyOnPage
					+ itemsProPage : keyList.size();
			for (int i = startInd; i < endInd; i++)
			{
				String rowKey = keyList.get(i);
				final IEntryKey baseKey = DefaultEntryKey.deserializeKey(rowKey);

				if (variants.length > 1)
				{
					for (final int variant : this.variants)
					{
						entryKeys.add(this.variantizeKey(baseKey, variant));
					}
				}
				else
				{
					entryKeys.add(baseKey);
				}
			}
			final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
					Arrays.asList(this.structuredDataInfo.getColumnIds()), compressByAppendColumnIds,
					new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);
			final List<StructuredDataTO> fullVariantizedRows = this.loadRowDatas(entryKeys);
			// With a single variant the loaded rows are returned uncompressed.
			final List<StructuredDataTO> compressedRows = variants.length > 1 ? compressor.compress(fullVariantizedRows, true) : fullVariantizedRows;
			// Groups loaded rows by their master key, the variant part zeroed only when there are
			// several variants.
			final ListMap<String, StructuredDataTO> variantizedKeysMap = new ListMap<>();
			for (StructuredDataTO rowTO : fullVariantizedRows)
			{
				final IEntryKey rowKey = DefaultEntryKey.deserializeKey(rowTO.getKey());
				if (variants.length > 1) {
					rowKey.setKeyPart(this.variantKeyPartIndex, 0);
				}
				variantizedKeysMap.add(rowKey.serialize(), rowTO);
			}

			final Comparator<StructuredDataTO> comparator = createComparatorForColumn(dataLoader, this.structuredDataInfo,
					this.locale, sortColumnId, descending);

			for (final String rowKey : variantizedKeysMap.keySet())
			{
				List<StructuredDataTO> rowVariants = variantizedKeysMap.get(rowKey);
				rowVariants = new ArrayList<>(rowVariants);
				Collections.sort(rowVariants, comparator);

				final List<String> variantRowKeys = new ArrayList<>();
				if (variants.length > 1) {
					for (StructuredDataTO rowTO : rowVariants)
					{
						variantRowKeys.add(rowTO.getKey());
					}
					// Putting an existing key keeps its place in the LinkedHashMap, so root page
					// order is unchanged.
					this.lastPreloadResult.put(rowKey, variantRowKeys);
				} else {
					// With one variant, each row with a parent key is added once to that parent's
					// list; a parent key not yet in the map is appended at the end, which grows
					// the list root pages are cut from.
					for (StructuredDataTO rowTO : rowVariants)
					{
						if (StringUtils.isNoneBlank(rowTO.getParentKey()))
						{
							List<String> children = this.lastPreloadResult.get(rowTO.getParentKey());
							if (children == null) {
								children = new ArrayList<>();
							}
							if (!children.contains(rowTO.getKey())) {
								children.add(rowTO.getKey());
							}
							this.lastPreloadResult.put(rowTO.getParentKey(),children);
						}
					}
				}

			}

			// The map updates above are a side effect callers depend on: preloadChildren and child
			// pages see a master's variants only after its root page was loaded.
			return compressedRows;
		}

		private IEntryKey variantizeKey(final IEntryKey entryKey, final int variant)
		{
			final DefaultEntryKey variantized = new DefaultEntryKey(entryKey);
			variantized.setKeyPart(this.variantKeyPartIndex, variant);
			return variantized;
		}

		/**
		 * Pages through a parent's recorded child keys; an unknown parent gives an empty list and
		 * a start past the end throws. Loaded rows without a parent key get this one, unless the
		 * parent key is "0".
		 */
		public List<StructuredDataTO> getChildDataPaged(final int pageNumber, final String parentKey)
		{
			final int firstKeyOnPage = itemsProPage * pageNumber;

			final List<IEntryKey> entryKeys = new ArrayList<>();
			int startInd = firstKeyOnPage;

			final List<String> keyList = getChildren(parentKey);
			if (keyList.isEmpty())
			{
				return Collections.emptyList();
			}

			if (startInd >= keyList.size())
			{
				throw new IllegalArgumentException("page " + pageNumber + " doesn't exist, list contains "
						+ keyList.size() + " entries");
			}

			final int endInd = firstKeyOnPage + itemsProPage < keyList.size() ? firstKeyOnPage
					+ itemsProPage : keyList.size();
			for (int i = startInd; i < endInd; i++)
			{
				String rowKey = keyList.get(i);
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}

			List<StructuredDataTO> fullVariantizedRows = this.loadRowDatas(entryKeys);
			if (StringUtils.isNoneBlank(parentKey) && !parentKey.equals("0"))
			{
				for (final StructuredDataTO item : fullVariantizedRows)
				{
					if (StringUtils.isBlank(item.getParentKey()))
					{
						item.setParentKey(parentKey);
					}
				}
			}
			return fullVariantizedRows;

		}

		/**
		 * Unknown parents get a fresh empty list, so adding to it does not change the map.
		 */
		private List<String> getChildren(final String parentKey)
		{
			List<String> children = this.lastPreloadResult != null ? this.lastPreloadResult.get(parentKey) : null;
			return children != null ? children : new ArrayList<>();
		}

		/**
		 * Keys with variant part 0 are masters: their known children are loaded and compressed
		 * into one row, and the master's child list is replaced with the keys that actually
		 * loaded. Other keys go into one bucket and are loaded directly. If no master key is
		 * present the inner loader is called once with the keys as given and its order is kept.
		 */
		private List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys)
		{
			final ListMap<String, IEntryKey> entryMap = new ListMap<>();
			final String variantizedKeyBucket = "VARIANTIZED";
			boolean needsRecompression = false;
			for (final IEntryKey entryKey : entryKeys)
			{
				if (entryKey.getKeyPart(this.variantKeyPartIndex) == 0)
				{
					final String key = new DefaultEntryKey(entryKey).serialize();
					List<String> children = this.getChildren(key);
					for (final String childKey : children)
					{
						entryMap.add(key, DefaultEntryKey.deserializeKey(childKey));
					}
					needsRecompression = true;
				}
				else
				{
					entryMap.add(variantizedKeyBucket, entryKey);
				}
			}
			if (!needsRecompression)
			{
				return this.dataLoader.loadRowDatas(entryKeys);
			}

			// Loads every collected child and plain key in one call to the inner loader.
			final List<StructuredDataTO> rowDatas = this.dataLoader.loadRowDatas(new ArrayList<>(entryMap
					.valueSet()));
			// Results are gathered in a HashSet, so when masters are involved the returned order
			// does not follow entryKeys and equal rows appear once.
			final Set<StructuredDataTO> retval = new HashSet<>();
			final Map<IEntryKey, StructuredDataTO> rowDataMap = new HashMap<>();

			for (final StructuredDataTO rowTO : rowDatas)
			{
				// Rows are matched back by deserialized IEntryKey, which relies on IEntryKey
				// equality matching keys built from the same string.
				rowDataMap.put(DefaultEntryKey.deserializeKey(rowTO.getKey()), rowTO);
			}

			final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
					Arrays.asList(this.structuredDataInfo.getColumnIds()), compressByAppendColumnIds,
					new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);

			for (final IEntryKey entryKey : entryKeys)
			{
				if (entryKey.getKeyPart(this.variantKeyPartIndex) == 0)
				{
					final String rowKey = new DefaultEntryKey(entryKey).serialize();
					final List<IEntryKey> childKeys = entryMap.get(rowKey);
					final List<StructuredDataTO> childRows = new ArrayList<>();
					final List<String> childRowKeys = new ArrayList<>();
					for (final IEntryKey childKey : childKeys)
					{
						final StructuredDataTO childRow = rowDataMap.get(childKey);
						if (childRow != null)
						{
							childRows.add(childRow);
							childRowKeys.add(childRow.getKey());
						}
					}
					// A master none of whose children loaded is left out of the result, and its
					// child list is left unchanged.
					if (!childRows.isEmpty())
					{
						final List<StructuredDataTO> masterRows = compressor.compress(childRows, true);
						// Only the first row of the compressed result is kept as the master row.
						retval.add(masterRows.get(0));
						this.lastPreloadResult.put(rowKey, childRowKeys);
					}
				}
				else
				{
					retval.add(rowDataMap.get(entryKey));
				}
			}

			return new ArrayList<>(retval);
		}

		@Override
		public List<StructuredDataTO> loadRows(final List<String> rowKeys)
		{
			final List<IEntryKey> entryKeys = new ArrayList<>();
			for (final String rowKey : rowKeys)
			{
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}
			return this.loadRowDatas(entryKeys);
		}

		/**
		 * With several variants the source rows go through CompressingFetcher and only master rows
		 * are kept; with one variant rows are kept as they are while parent keys are turned into
		 * child lists in the same map.
		 */
		private LinkedHashMap<String, List<String>> fetchPreloadResult(final Iterator<StructuredDataTO> preloadResult,
				final String sortColumnId, final boolean useDescending)
		{
			final IColumn column = this.structuredDataInfo.getColumn(sortColumnId);
			final Comparator<StructuredDataTO> comparator = StructuredDataLoaderFactory.createComparatorForColumn(dataLoader,
					this.structuredDataInfo, this.locale, sortColumnId, useDescending);
			final CompressingFetcher fetcher = new CompressingFetcher(column, this.variantKeyPartIndex,
					this.dataLoader, preloadResult, this.dataColumns);
			final LinkedHashMap<String, List<String>> fetched = new LinkedHashMap<>();
			final List<StructuredDataTO> temp = new ArrayList<>();

			if (this.variants.length > 1)
			{
				while (fetcher.hasNext())
				{
					final StructuredDataTO rowData = fetcher.next();
					temp.add(rowData);
				}
			}
			else
			{
				preloadResult.forEachRemaining(rowData -> {
					temp.add(rowData);
					if (StringUtils.isNotBlank(rowData.getParentKey()))
					{
						List<String> children = fetched.get(rowData.getParentKey());
						if (children == null) {
							children = new ArrayList<>();
						}
						if (!children.contains(rowData.getKey())) {
							children.add(rowData.getKey());
						}
						fetched.put(rowData.getParentKey(), children);
					}
				});

			}

			// After sorting, each row key without a child list collected above is put with its child
			// list from the previous preload, or null on the first preload. A LinkedHashMap keeps a
			// key's first insertion position, so a parent key already added while collecting
			// children keeps that earlier position instead of its sorted one.
			Collections.sort(temp, comparator::compare);
			// Child lists recorded by the previous preload are carried over, so a master's
			// variants stay known after a re-sort.
			for (final StructuredDataTO rowData : temp)
			{
				fetched.putIfAbsent(rowData.getKey(),
						this.lastPreloadResult != null ? this.lastPreloadResult.get(rowData.getKey()) : null);
			}
			return fetched;
		}

		@Override
		public LinkedHashMap<String, List<String>> getLastPreloadResult()
		{
			return this.lastPreloadResult;
		}

		@Override
		public StructuredDataInfoTO getStructuredDataInfoTo()
		{
			return this.structuredDataInfo.asTO();
		}

		/**
		 * Unchecked cast: the object must be a LinkedHashMap of string key lists.
		 */
		@Override
		public void setLastPreloadResult(final Object result)
		{
			LinkedHashMap<String, List<String>> casted = (LinkedHashMap<String, List<String>>) result;
			this.lastPreloadResult = casted;

		}

		/**
		 * No separate preload result is kept, so this returns null and the setter below ignores
		 * its argument.
		 */
		@Override
		public List<String> getPreloadResult()
		{
			return null;
		}

		@Override
		public void setPreloadResult(Object object)
		{

		}
	}

	/**
	 * In-memory hierarchical loader with two maps: preloadResult holds every master row with the
	 * keys of the rows naming it as parent, and lastPreloadResult holds only root rows, or the
	 * full map when no root exists. Root pages are cut from lastPreloadResult and child pages from
	 * preloadResult.
	 */
	private static class HierarchicalMemorizingDataLoader implements IStructuredDataLoader<StructuredDataTO>,
			IMemorizingDataLoader, IStructuredDataLoader.IPreloadingDataLoader
	{

		private final Locale locale;
		private final StructuredDataInfo structuredDataInfo;
		private final int itemsProPage;
		/**
		 * Every master key to its child keys, or null when it has none; getChildren reads only
		 * this map.
		 */
		private LinkedHashMap<String, List<String>> preloadResult;
		/**
		 * Root keys in sort order; when no root was found it is the same map object as
		 * preloadResult.
		 */
		private LinkedHashMap<String, List<String>> lastPreloadResult;
		private final int[] variants;
		private final int variantKeyPartIndex;
		private final List<String> compressByAppendColumnIds;
		private final IColumn[] dataColumns;
		private IDataLoader<StructuredDataTO> dataLoader;

		private HierarchicalMemorizingDataLoader(final IDataLoader<StructuredDataTO> dataLoader, final Locale locale,
				final int itemsProPage, final int[] variants, final int variantKeyPartIndex,
				final List<String> compressByAppendColumnIds, final IColumn[] dataColumns)
		{
			this.dataLoader = dataLoader;
			this.locale = locale;
			this.variantKeyPartIndex = variantKeyPartIndex;
			this.variants = variants;
			this.compressByAppendColumnIds = compressByAppendColumnIds;
			this.dataColumns = dataColumns;
			this.itemsProPage = itemsProPage;
			this.structuredDataInfo = this.dataLoader.getStructuredDataInfo();
		}

		/**
		 * Builds the full parent map and collects root keys in one pass, then uses the roots as
		 * the paged list. A result of three masters, one without parent, totals 1, not 3.
		 */
		@Override
		public PreloadedPagesTO preload(String sortColumnId, final boolean descending) throws ComoException
		{
			IColumn column = structuredDataInfo.getColumn(sortColumnId);
			boolean useDescending = descending;
			if (sortColumnId == null || sortColumnId.isEmpty() || column == null)
			{
				// use initial sort
				final IDataLoader.SortKey initialSorting = this.dataLoader.getInitialSorting();
				sortColumnId = initialSorting.columnId;
				useDescending = initialSorting.descending;
				column = structuredDataInfo.getColumn(sortColumnId);
			}

			try (final DelegateAutoCloseableIterator<StructuredDataTO> preloadRowDatas = new DelegateAutoCloseableIterator<>(
					this.dataLoader.preloadRowDatas(sortColumnId)))
			{
				final List<String> rootKeys = new ArrayList<>();
				 this.preloadResult = this.fetchPreloadResult(preloadRowDatas, sortColumnId, useDescending,
						 rootKeys);
				final LinkedHashMap<String, List<String>> rootPreloadResult = new LinkedHashMap<>();
				if (!rootKeys.isEmpty())
				{
					for (String rootKey : rootKeys)
					{
						final List<String> children = preloadResult.get(rootKey);
						rootPreloadResult.put(rootKey, children);
					}
				}
				// With no root rows the whole map is paged, so every master appears at the top
				// level.
				if (rootPreloadResult.isEmpty())
				{
					lastPreloadResult = this.preloadResult;
				}
				else
				{
					lastPreloadResult = rootPreloadResult;
				}
				final int writtenEntries = lastPreloadResult.size();
				final PreloadedPagesTO retval = new PreloadedPagesTO();
				retval.setTotalItems(writtenEntries);
				retval.setItemsProPage(this.itemsProPage);
				retval.setSortColumnId(sortColumnId);
				retval.setDescending(useDescending);
				retval.setTreeStructure(true);
				return retval;
			} catch (Exception e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		@Override
		public IDataLoader getDataloader()
		{
			return this.dataLoader;
		}

		@Override
		public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
		{
			return this.dataLoader.getColumnValueProvider();
		}

		@Override
		public PreloadedPagesTO preloadChildren(String rowKey, final String sortColumnId, final boolean descending)
		{
			final List<String> children = this.getChildren(rowKey);
			final PreloadedPagesTO preloadedPagesTO = new PreloadedPagesTO();
			preloadedPagesTO.setItemsProPage(Math.min(itemsProPage, children.size()));
			preloadedPagesTO.setTotalItems(children.size());
			preloadedPagesTO.setTreeStructure(false);
			return preloadedPagesTO;
		}

		/**
		 * Every root request preloads again before slicing, so root pages follow the current data
		 * and sort arguments; a ComoException from that preload is logged and the page is cut from
		 * whatever state remains.
		 */
		@Override
		public List<StructuredDataTO> getDataPaged(final int pageNumber, final String parentKey, final int requestUID,
				final String sortColumnId, final boolean descending)
		{
			if (parentKey == null || parentKey.isEmpty())
			{
				try {
					this.preload(sortColumnId, descending);
				} catch (ComoException e) {
					Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " Cannot preload!", e);
				}
				return this.getRootDataPaged(pageNumber, sortColumnId, descending);
			}
			else
			{
				return this.getChildDataPaged(pageNumber, parentKey);
			}
		}

		/**
		 * Unlike the compressing loader there is no empty check, so with an empty result even page
		 * 0 throws IllegalArgumentException. Keys are expanded into every variant even when there
		 * is only one, and each master's child list in lastPreloadResult is replaced with its
		 * variants sorted by the comparator.
		 */
		private List<StructuredDataTO> getRootDataPaged(final int pageNumber, final String sortColumnId,
		        final boolean isDesc)
		{
		    final int firstKeyOnPage = itemsProPage * pageNumber;

		    final List<IEntryKey> entryKeys = new ArrayList<>();
		    final int startInd = firstKeyOnPage;
		    if (startInd >= lastPreloadResult.size())
		    {
		        throw new IllegalArgumentException("page " + pageNumber + " doesn't exist, list contains "
		                + lastPreloadResult.size() + " entries");
		    }

		    final List<String> keyList = new ArrayList<>(lastPreloadResult.keySet());
		    final int endInd = firstKeyOnPage + itemsProPage < keyList.size() ? firstKeyOnPage
		            + itemsProPage : keyList.size();
		    for (int i = startInd; i < endInd; i++)
		    {
		        final String rowKey = keyList.get(i);
		        final IEntryKey baseKey = DefaultEntryKey.deserializeKey(rowKey);

		        for (final int variant : this.variants)
		        {
		            entryKeys.add(this.variantizeKey(baseKey, variant));
		        }
		    }
		    final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
		            Arrays.asList(this.structuredDataInfo.getColumnIds()), compressByAppendColumnIds,
		            new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);
		    final List<StructuredDataTO> fullVariantizedRows = this.loadRowDatas(entryKeys, false);
		    final List<StructuredDataTO> compressedRows = compressor.compress(fullVariantizedRows, true);
		    final ListMap<String, StructuredDataTO> variantizedKeysMap = new ListMap<>();
		    for (final StructuredDataTO rowTO : fullVariantizedRows)
		    {
		        final IEntryKey rowKey = DefaultEntryKey.deserializeKey(rowTO.getKey());
		        rowKey.setKeyPart(this.variantKeyPartIndex, 0);
		        variantizedKeysMap.add(rowKey.serialize(), rowTO);
		    }

		    final Comparator<StructuredDataTO> comparator = createComparatorForColumn(dataLoader, this.structuredDataInfo,
		            this.locale, sortColumnId, isDesc);

		    for (final String rowKey : variantizedKeysMap.keySet())
		    {
		        List<StructuredDataTO> rowVariants = variantizedKeysMap.get(rowKey);
		        rowVariants = new ArrayList<>(rowVariants);
		        Collections.sort(rowVariants, comparator);

		        final List<String> variantRowKeys = new ArrayList<>();
                for (final StructuredDataTO rowTO : rowVariants)
                {
                    variantRowKeys.add(rowTO.getKey());
                }
		        // When lastPreloadResult is the same map as preloadResult, these puts also change
		        // what getChildren returns.
		        lastPreloadResult.put(rowKey, variantRowKeys);

		    }

		    return compressedRows;
		}

		private IEntryKey variantizeKey(final IEntryKey entryKey, final int variant)
		{
			final DefaultEntryKey variantized = new DefaultEntryKey(entryKey);
			variantized.setKeyPart(this.variantKeyPartIndex, variant);
			return variantized;
		}

		/**
		 * Pages through a master's child keys from preloadResult; with no children even page 0
		 * throws IllegalArgumentException.
		 */
		public List<StructuredDataTO> getChildDataPaged(final int pageNumber, final String parentKey)
		{
			final int firstKeyOnPage = itemsProPage * pageNumber;

			final List<IEntryKey> entryKeys = new ArrayList<>();
			int startInd = firstKeyOnPage;

			final List<String> keyList = getChildren(parentKey);
			if (startInd >= keyList.size())
			{
				throw new IllegalArgumentException("page " + pageNumber + " doesn't exist, list contains "
						+ keyList.size() + " entries");
			}

			final int endInd = firstKeyOnPage + itemsProPage < keyList.size() ? firstKeyOnPage
					+ itemsProPage : keyList.size();
			for (int i = startInd; i < endInd; i++)
			{
				String rowKey = keyList.get(i);
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}

			return this.loadRowDatas(entryKeys, true);
		}

		private List<String> getChildren(final String parentKey)
		{
			List<String> children = this.preloadResult.get(parentKey);
			return children != null ? children : new ArrayList<>();
		}

		/**
		 * With gettingChildren every key is loaded as given. Otherwise keys are loaded directly
		 * when the data is a tree structure or the variant part is non-zero, and master keys are
		 * expanded into their children and recompressed. Directly loaded rows get their key
		 * rewritten with the variant part zeroed, e.g. [5,2] becomes [5,0].
		 */
		private List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys, boolean gettingChildren)
		{
			final ListMap<String, IEntryKey> entryMap = new ListMap<>();
			final String variantizedKeyBucket = "VARIANTIZED";
			boolean needsRecompression = false;
			for (final IEntryKey entryKey : entryKeys)
			{
				if (gettingChildren)
				{
					final String key = new DefaultEntryKey(entryKey).serialize();
					entryMap.add(key, entryKey);
				}
				else
				{
					// In a tree structure a zero variant part does not mark a master, so no
					// recompression happens there.
					if (structuredDataInfo.isTreeStructure() || (entryKey.getKeyPart(this.variantKeyPartIndex) != 0))
					{
						entryMap.add(variantizedKeyBucket, entryKey);
					}
					else
					{
						final String key = new DefaultEntryKey(entryKey).serialize();
						List<String> children = this.getChildren(key);
						for (final String childKey : children)
						{
							entryMap.add(key, DefaultEntryKey.deserializeKey(childKey));
						}
						needsRecompression = true;
					}
				}
			}

			if (!needsRecompression)
			{
				List<StructuredDataTO> rowDatas = this.dataLoader.loadRowDatas(entryKeys);
				for (StructuredDataTO rowData : rowDatas)
				{
					int[] rowKey = dataLoader.getRowKey(rowData);
					// This changes the key stored in the returned row objects, so callers see
					// master-style keys for them.
					rowKey[variantKeyPartIndex] = 0;
					rowData.setKey(new DefaultEntryKey(rowKey).serialize());
				}
				return rowDatas;
			}

			final List<StructuredDataTO> rowDatas = this.dataLoader.loadRowDatas(new ArrayList<>(entryMap
					.valueSet()));
			// As in the compressing loader, the HashSet drops the order of entryKeys and merges
			// equal rows.
			final Set<StructuredDataTO> retval = new HashSet<>();
			final Map<IEntryKey, StructuredDataTO> rowDataMap = new HashMap<>();

			for (final StructuredDataTO rowTO : rowDatas)
			{
				rowDataMap.put(DefaultEntryKey.deserializeKey(rowTO.getKey()), rowTO);
			}

			final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(
					Arrays.asList(this.structuredDataInfo.getColumnIds()), compressByAppendColumnIds,
					new DefaultComposedRowKeyAccessor(), this.variantKeyPartIndex);

			for (final IEntryKey entryKey : entryKeys)
			{
				if (entryKey.getKeyPart(this.variantKeyPartIndex) == 0)
				{
					final String rowKey = new DefaultEntryKey(entryKey).serialize();
					final List<IEntryKey> childKeys = entryMap.get(rowKey);
					final List<StructuredDataTO> childRows = new ArrayList<>();
					final List<String> childRowKeys = new ArrayList<>();
					for (final IEntryKey childKey : childKeys)
					{
						final StructuredDataTO childRow = rowDataMap.get(childKey);
						if (childRow != null)
						{
							childRows.add(childRow);
							childRowKeys.add(childRow.getKey());
						}
					}
					if (!childRows.isEmpty())
					{
						final List<StructuredDataTO> masterRows = compressor.compress(childRows, true);
						retval.add(masterRows.get(0));
						// The child list is written into lastPreloadResult, while getChildren
						// reads preloadResult.
						this.lastPreloadResult.put(rowKey, childRowKeys);
					}
				}
				else
				{
					retval.add(rowDataMap.get(entryKey));
				}
			}

			return new ArrayList<>(retval);
		}

		@Override
		public List<StructuredDataTO> loadRows(final List<String> rowKeys)
		{
			final List<IEntryKey> entryKeys = new ArrayList<>();
			for (final String rowKey : rowKeys)
			{
				entryKeys.add(DefaultEntryKey.deserializeKey(rowKey));
			}
			return this.loadRowDatas(entryKeys, false);
		}

		/**
		 * Sorts the master rows, then gives each row that may have children the keys of the rows
		 * naming it as parent, in sorted order, or null when none do. Rows with a null or empty
		 * parent key are added to rootKeys. Each parent scans all rows, so 1000 rows with 100
		 * possible parents cost about 100,000 comparisons.
		 */
		private LinkedHashMap<String, List<String>> fetchPreloadResult(final Iterator<StructuredDataTO> preloadResult,
				final String sortColumnId, final boolean descending, List<String> rootKeys)
		{
			final IColumn column = this.structuredDataInfo.getColumn(sortColumnId);
			final Comparator<StructuredDataTO> comparator = createComparatorForColumn(dataLoader, this.structuredDataInfo, this.locale, sortColumnId, descending);
			final CompressingFetcher fetcher = new CompressingFetcher(column, this.variantKeyPartIndex,
					this.dataLoader, preloadResult, this.dataColumns);
			final LinkedHashMap<String, List<String>> fetched = new LinkedHashMap<>();
			final List<StructuredDataTO> temp = new ArrayList<>();

			while (fetcher.hasNext())
			{
				final StructuredDataTO rowData = fetcher.next();
				temp.add(rowData);
			}

			Collections.sort(temp, comparator::compare);
			for (final StructuredDataTO parent : temp)
			{
				List<String> children = null;
				if (parent.mayHaveChildren())
				{
					for (StructuredDataTO child : temp)
					{
						if (parent.getKey().equals(child.getParentKey()))
						{
							if (children == null)
								children = new ArrayList<>();
							children.add(child.getKey());
						}
					}
				}
				if (parent.getParentKey() == null || parent.getParentKey().isEmpty())
					rootKeys.add(parent.getKey());
				fetched.put(parent.getKey(), children);
			}
			return fetched;
		}

		@Override
		public StructuredDataInfoTO getStructuredDataInfoTo()
		{
			return this.structuredDataInfo.asTO();
		}

		@Override
		public LinkedHashMap<String, List<String>> getLastPreloadResult()
		{
			return this.lastPreloadResult;
		}

		/**
		 * Unchecked cast: the object must be a LinkedHashMap of string key lists.
		 */
		@Override
		public void setLastPreloadResult(Object result)
		{
			LinkedHashMap<String, List<String>> casted = (LinkedHashMap<String, List<String>>) result;
			this.lastPreloadResult = casted;
		}


		@Override
		public LinkedHashMap<String, List<String>> getPreloadResult()
		{
			return this.preloadResult;
		}

		/**
		 * Replaces the map getChildren reads, so child pages follow the given object from then on.
		 */
		@Override
		public void setPreloadResult(Object result)
		{
			LinkedHashMap<String, List<String>> casted = (LinkedHashMap<String, List<String>>) result;
			this.preloadResult = casted;
		}
	}

	/**
	 * Shared state and sorting for the file-backed loaders: writePreloadData turns each row into
	 * an entry of key and sort value, sorts the entries into files under preloadDirectory with
	 * StartSort, and records the rows in sorted order.
	 */
	private static class CommonDataLoader<T>
	{
		protected final Locale locale;
		protected final String preloadDirectory;
		protected final int itemsProPage;
		protected final IDataLoader<T> dataLoader;
		protected final StructuredDataInfo structuredDataInfo;
		/**
		 * Rows in the order of the last sort, or placeholder child rows set by
		 * CompressingDataLoader.preloadChildren.
		 */
		protected final List<T> lastFetched;



		public CommonDataLoader(final IDataLoader<T> dataLoader, final Locale locale, final String preloadDirectory,
				final int itemsProPage)
		{
			this.dataLoader = dataLoader;
			this.preloadDirectory = preloadDirectory;
			this.itemsProPage = itemsProPage;
			this.locale = locale;
			this.structuredDataInfo = this.dataLoader.getStructuredDataInfo();
			this.lastFetched = new ArrayList<>();
		}

		/**
		 * Uses the inner loader's string comparator when it offers one, else a
		 * StructuredDataEntryComparator built from locale, direction, date format and column type.
		 * All rows are held in memory until the sort, and the return value is the number of rows
		 * read.
		 */
		protected int writePreloadData(final FieldTypeEnum columnType, final String sortColumnId,
				final boolean descending,
				final Iterator<T> rowDatas) throws ComoException
		{
			this.lastFetched.clear();

			final IColumnValueProvider<T> columnValueProvider = dataLoader.getColumnValueProvider();
			final Comparator<String> columnValComparator = dataLoader.getColumnValueComparator(sortColumnId,
					descending);

			final Comparator<StructuredDataEntry> comparator;
			if (columnValComparator != null)
			{
				comparator = new ColumnComparatorWrapper(columnValComparator);
			}
			else
			{
				comparator = new StructuredDataEntryComparator(locale,
						descending, columnValueProvider.getDateFormat(), columnType);
			}

			final StartSort startSort = new StartSort(
					preloadDirectory,
					true,
					this.getEntryCreator(),
					comparator);

			int writtenEntries = 0;
			Map<IEntryKey, T> rowKeyMap = new HashMap<>();
			List<StructuredDataEntry> entries = new ArrayList<>();

			while (rowDatas.hasNext())
			{
				final T rowData = rowDatas.next();

				final int[] key = dataLoader.getRowKey(rowData);
				final String columnValue = columnValueProvider.getValue(sortColumnId, rowData);

				final StructuredDataEntry entry = new StructuredDataEntryCreator(key, new String[] {
						columnValue }).createInstance();
				entries.add(entry);
				writtenEntries++;
				// Rows are remembered by entry key so they can be put in sorted order afterwards;
				// with duplicate keys the later row is the one kept in the map.
				rowKeyMap.put(entry.getKey(), rowData);
			}
			try
			{
				startSort.addEntries(entries.toArray(new StructuredDataEntry[entries.size()]));
				startSort.sort();
			}
			catch (Exception e)
			{
				// A missing file becomes an IO_EXCEPTION without the cause; any other failure is
				// wrapped as UNDEFINED with its cause.
				if (e instanceof FileNotFoundException)
				{
					throw new ComoException(ErrorType.IO_EXCEPTION);
				}
				else
				{
					throw new ComoException(ErrorType.UNDEFINED, e);
				}
			}

			// getLastSorted may return null, in which case lastFetched stays empty; a sorted key
			// with no matching row adds a null.
			List<Entry> lastSorted = startSort.getLastSorted();
			if (lastSorted != null)
			{
				for (final Entry entry : lastSorted)
				{
					final DefaultEntryKey key = new DefaultEntryKey(entry.getKey());
					T rowData = rowKeyMap.get(key);
					this.lastFetched.add(rowData);
				}
			}
			return writtenEntries;
		}

		public void clearLastFetchResult()
		{
			this.lastFetched.clear();
		}

		/**
		 * Entries hold a key of the inner loader's key length and one field, the sort value; this
		 * must match writePreloadData so the sorted files can be read back.
		 */
		public IEntryCreator getEntryCreator()
		{
			return new StructuredDataEntryCreator(this.dataLoader.getRowKeyLength(), 1);
		}

		public StructuredDataInfoTO getStructuredDataInfoTo()
		{
			return this.structuredDataInfo.asTO();
		}
	}

	/**
	 * Applies a plain string comparator to the single field of each entry, which holds the sort
	 * column value.
	 */
	private static final class ColumnComparatorWrapper implements Comparator<StructuredDataEntry>
	{
		private final Comparator<String> columnComparator;

		private ColumnComparatorWrapper(Comparator<String> columnComparator)
		{
			this.columnComparator = columnComparator;
		}

		@Override
		public int compare(final StructuredDataEntry o1, final StructuredDataEntry o2)
		{
			return this.columnComparator.compare((String) o1.getField(0).getValue(), (String) o2.getField(0)
					.getValue());
		}
	}

	/**
	 * Compares the first ar2.length elements, so ar1 must be at least as long as ar2; for the
	 * fetcher both are keys from the same loader.
	 */
	private static boolean checkArraysEqual(final int[] ar1, final int[] ar2)
	{
		for (int i = 0; i < ar2.length; ++i)
		{
			if (ar1[i] != ar2[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares rows by the string value of one column, either with a supplied comparator or with a
	 * ColumnComparator built from locale, direction, date format and field type.
	 */
	private static class RowObjectComparator<T> implements Comparator<T>
	{

		private final Comparator<String> comparator;
		private final IColumnValueProvider<T> columnValueProvider;
		private final String columnId;

		public RowObjectComparator(final Locale locale, final boolean descending, final DateFormat dateFormat,
				final FieldTypeEnum fieldType, final String columnId,
				final IColumnValueProvider<T> columnValueProvider)
		{
			this.columnId = columnId;
			this.columnValueProvider = columnValueProvider;
			this.comparator = new ColumnComparator(locale, descending, dateFormat, fieldType);
		}

		public RowObjectComparator(final String columnId, final Comparator<String> comparator,
				final IColumnValueProvider<T> columnValueProvider)
		{
			this.columnId = columnId;
			this.columnValueProvider = columnValueProvider;
			this.comparator = comparator;
		}

		@Override
		public int compare(final T rowObject1, final T rowObject2)
		{
			return this.comparator.compare(
					this.columnValueProvider.getValue(this.columnId, rowObject1),
					this.columnValueProvider.getValue(this.columnId, rowObject2));
		}
	}

	/**
	 * Basic loader over an IStructuredDataLoader that asks only for page 0 and keeps every row
	 * fetched in a map by key, which loadCompleteRowDatas then reads.
	 */
	private static class StructuredDataLoaderWrapper extends BasicDataLoader<StructuredDataTO>
	{

		private final IStructuredDataLoader<StructuredDataTO> dataLoader;
		private final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor;
		private final StructuredDataInfo dataInfo;
		/**
		 * Entries are only added, so rows from earlier loads stay available after a new preload.
		 */
		private Map<String, StructuredDataTO> loadedDatas = new HashMap<>();
		private IDataLoader.SortKey sortKey;
		private final CMCursorFactory cursorFactory;

		StructuredDataLoaderWrapper(final IStructuredDataLoader<StructuredDataTO> dataLoader,
				final CMCursorFactory cursorFactory, final Locale locale)
		{
			this.dataLoader = dataLoader;
			this.cursorFactory = cursorFactory;
			// Column information is rebuilt from the loader's transfer object; the row accessor
			// uses the same column ids.
			this.dataInfo = StructuredDataInfo.fromTO(this.dataLoader.getStructuredDataInfoTo());

			this.rowAccessor = new RowAccessor(new StructuredDataTOColumnValueProvider(this.dataInfo
					.getColumnIds(), locale));
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo()
		{
			return this.dataInfo;
		}

		@Override
		public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor()
		{
			return this.rowAccessor;
		}

		/**
		 * The argument is not used: the stored sortKey is, so getInitialSorting or
		 * setInitialSorting must have set it, or the null sortKey fails in loadDataImpl.
		 */
		@Override
		public List<String> preloadRowDatas(final IDataLoader.SortKey sortKey)
		{
			return this.loadDataImpl(null);
		}

		@Override
		public List<String> preloadChildren(final String rowKey)
		{
			return this.loadDataImpl(rowKey);
		}

		/**
		 * Fetches page 0 for the root (null key) or for one parent's children, records each row by
		 * key and returns the keys in page order.
		 */
		private List<String> loadDataImpl(final String rowKey)
		{
			try
			{
				final List<StructuredDataTO> result = this.dataLoader.getDataPaged(0, rowKey, 0, this.sortKey.columnId,
						this.sortKey.descending);

				final List<String> keys = new ArrayList<>();

				for (final StructuredDataTO rowData : result)
				{
					keys.add(rowData.getKey());
					this.loadedDatas.put(rowData.getKey(), rowData);
				}

				return keys;
			}
			catch (ComoException e)
			{
				throw new ComoRuntimeException(e);
			}
		}

		/**
		 * Does nothing; rows already in loadedDatas stay as they are.
		 */
		@Override
		public void setInvalidRowDatas(final List<String> rowKeys)
		{
		}

		/**
		 * For a key list, returns only rows an earlier preload put in the map, in request order
		 * and skipping unknown keys. For null it fetches page 0 unsorted and ascending; a
		 * ComoException is logged and an empty list returned.
		 */
		@Override
		public List<StructuredDataTO> loadCompleteRowDatas(final List<String> rowKeys)
		{
			if (rowKeys != null)
			{
				final List<StructuredDataTO> retval = new ArrayList<>();

				for (final String rowKey : rowKeys)
				{

					final StructuredDataTO rowData = this.loadedDatas.get(rowKey);
					if (rowData != null)
					{
						retval.add(rowData);
					}
				}
				return retval;
			}
			try
			{
				return this.dataLoader.getDataPaged(0, null, 0, null, false);
			}
			catch (ComoException ce){
				Logger.APPLICATION.error(ce);
			}
			return Collections.emptyList();
		}

		/**
		 * Set on first use to ascending on the first column id, or on "Name" when there are no
		 * columns.
		 */
		@Override
		public IDataLoader.SortKey getInitialSorting()
		{
			if (sortKey == null)
			{
				sortKey = new IDataLoader.SortKey(this.dataInfo.getColumnIds().length > 0 ? this.dataInfo.getColumnIds()[0]
						: DEFAULT_SORT_COLUMN, false);
			}
			return sortKey;
		}

		@Override
		public void setInitialSorting(final IDataLoader.SortKey sortKey)
		{
			this.sortKey = sortKey;
		}
	}

	/**
	 * Prefers the inner loader's own string comparator for the column; otherwise builds one from
	 * locale, direction, the provider's date format and the column's type. The returned comparator
	 * compares rows by their string values in that column.
	 */
	private static <T> Comparator<T> createComparatorForColumn(final IDataLoader<T> dataLoader,
			final StructuredDataInfo structuredDataInfo, final Locale locale, final String columnId,
			boolean descending)
	{
		final IColumnValueProvider<T> columnValueProvider = dataLoader.getColumnValueProvider();
		final Comparator<String> columnValComparator = dataLoader.getColumnValueComparator(columnId, descending);

		final Comparator<T> comparator;
		if (columnValComparator != null)
		{
			comparator = new RowObjectComparator<T>(columnId, columnValComparator, columnValueProvider);
		}
		else
		{
			final IColumn column = structuredDataInfo.getColumn(columnId);
			comparator = new RowObjectComparator<T>(locale, descending, columnValueProvider.getDateFormat(),
					structuredDataInfo.getColumnType(column), columnId, columnValueProvider);
		}
		return comparator;
	}
}
