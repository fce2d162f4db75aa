/*
 * Feeds a media table with the medias under one hierarchy node, given by hirkeyi. preloadRowDatas
 * loads that node's medias sorted by the requested column and records how many there are for
 * getTotalNumberOfPreload. loadRowDatas fetches rows by key through a BldKeyObj-keyed cache, so a
 * key already cached is not fetched again. setInvalidRowDatas evicts entries so that the next load
 * reads them afresh. The cache and the preload count are plain instance state shared across these
 * calls. The layout matches the fixed-keys loader: base columns plus the count of configured tags,
 * with THUMBNAIL marked as a thumbnail column.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaTableHierarchyDataLoader implements IDataLoader<MediaTO>
{

	private final StructuredDataInfo structuredDataInfo;

	private final CMCursorFactory cursorFactory;

	private final IMasterAccessor masterAccessor;

	private final int hirkeyi;

	/**
	 * Zero until preloadRowDatas has run, and overwritten on every preload.
	 */
	private int totalNumberOfPreload = 0;

	private SortKey sortKey = new SortKey(MediaTableColumn.NAME.getId(), false);

	/**
	 * Entries are added only in loadRowDatas and removed only in setInvalidRowDatas. Lookups
	 * depend on BldKeyObj equality.
	 */
	private final Map<BldKeyObj, MediaTO> cacheResult = new HashMap<>();

	public MediaTableHierarchyDataLoader(IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory, final int hirkeyi)
	{
		this.cursorFactory = cursorFactory;
		this.hirkeyi = hirkeyi;
		this.masterAccessor = masterAccessor;
		ArrayList<String> thumbnailColumns = new ArrayList<>();
		// adding thumbnail
		thumbnailColumns.add(Short.toString(MediaTableColumn.THUMBNAIL.sortFieldId));
		// The placeholder provider is built on the same cursor factory as the loader.
		final AdditionalMediaDetails amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, new PlaceholderDataProviderCursorFactory(cursorFactory));
		int amdCounter = amdTool.getTagsFromCentralConfig().size();
		structuredDataInfo = new StructuredDataInfo(masterAccessor.getLocale(), MediaTableColumn.valuesNoOrderNumber(), false, amdCounter);
		structuredDataInfo.setThumbnailColumns(thumbnailColumns);
	}

	@Override
	public IColumnValueProvider<MediaTO> getColumnValueProvider()
	{
		return new MediaTableColumnValueProvider(masterAccessor.getLocale());
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		return structuredDataInfo;
	}

	@Override
	public int getRowKeyLength()
	{
		return 1;
	}

	@Override
	public int[] getRowKey(MediaTO rowData)
	{
		return new int[] { rowData.getKey() };
	}

	@Override
	public int getTotalNumberOfPreload()
	{
		return totalNumberOfPreload;
	}

	@Override
	public Iterator<MediaTO> preloadRowDatas(String sortColumnId)
	{
		try
		{
			// An empty id, as judged by StringTools.isEmpty, falls back to NAME. Otherwise the id
			// must be a numeric sort-field id.
			final MediaTableColumn sortColumn = StringTools.isEmpty(sortColumnId) ? MediaTableColumn.NAME
					: MediaTableColumn.getEnumBySortField(Integer.parseInt(sortColumnId));
			final MediasHierarchyPreLoader preloader = new MediasHierarchyPreLoader(cursorFactory, masterAccessor);
			// The sort is passed on as the column's id rather than its sort-field id, and no sort
			// direction is given.
			final List<MediaTO> medias = preloader.preloadMediasForHierarchy(new HirKeyObj(hirkeyi, 0), sortColumn.getId());
			// Recorded so that getTotalNumberOfPreload reports the size of the last preload.
			totalNumberOfPreload = medias.size();
			return medias.iterator();
		}
		catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<MediaTO> loadRowDatas(List<IEntryKey> entryKeys)
	{
		try
		{
			final MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
			BldKeyObj[] mediaKeys = new BldKeyObj[entryKeys.size()];
			ArrayList<BldKeyObj> missingKeys = new ArrayList<>();
			for (int i = 0; i < entryKeys.size(); i++)
			{
				mediaKeys[i] = new BldKeyObj(entryKeys.get(i).getKeyPart(0));
				// Cached keys are skipped. A missing key that appears twice is queued twice: for
				// entries 5, 7, 5 with only 7 cached, missingKeys is [5, 5].
				if (cacheResult.get(mediaKeys[i]) == null)
				{
					missingKeys.add(mediaKeys[i]);
				}
			}
			MediaTO[] medias = mediaPacker.getMedias(missingKeys.toArray(BldKeyObj[]::new));
			if (medias != null)
			{
				Arrays.stream(medias).forEach(media -> {
					// Each media is cached under its own getBldKey(), which has to equal the
					// requested key for the lookup below to find it.
					cacheResult.put(media.getBldKey(), media);
				});
			}
			ArrayList<MediaTO> ret = new ArrayList<>();
			// The result follows the order of entryKeys, and a key that appears twice gives the
			// row twice. A key that getMedias did not return is dropped: for a request of 5, 7, 9
			// where 9 comes back missing, the result is [5, 7].
			Arrays.stream(mediaKeys).forEach(mediaKey -> {
				MediaTO asset = cacheResult.get(mediaKey);
				if (asset != null)
				{
					ret.add(asset);
				}
			});
			return ret;
		}
		catch (ComoException e)
		{
			// The interface method declares no checked exception, so the ComoException is rethrown
			// as ComoRuntimeException.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void setInvalidRowDatas(final List<String> rowKeys)
	{
		// A null list evicts nothing. Otherwise the string row keys are converted to BldKeyObj
		// keys.
		List<BldKeyObj> assetKeys = rowKeys != null ? IAssetImportModelDataProvider.convertRowKeys(rowKeys) : Collections.emptyList();
		// An evicted key counts as missing, so the next loadRowDatas fetches it from the database
		// again.
		assetKeys.forEach(cacheResult::remove);
	}

	@Override
	public SortKey getInitialSorting()
	{
		return sortKey;
	}

	@Override
	public void setInitialSorting(final SortKey sortKey)
	{
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
	{
		// No column-specific comparator is supplied for any column.
		return null;
	}

}
