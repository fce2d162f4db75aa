/*
 * Feeds a sortable media table from a fixed set of asset keys. preloadRowDatas first passes the
 * keys through MediasPreLoader.handleVisibility with the current rights checker, then loads
 * MediaTOs for the keys it gets back. loadRows and loadRowDatas reload chosen rows by their
 * integer media key. Each row is identified by a single key part, the media key. The layout adds
 * the count of centrally configured tags to the base columns and marks THUMBNAIL as a thumbnail
 * column. ComoExceptions thrown inside the two interface methods without a throws clause are
 * wrapped in RuntimeException.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.BldKeyObj;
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
import java.util.Iterator;
import java.util.List;

public class MediaTableForKeysDataLoader implements IDataLoader<MediaTO>
{

	private final StructuredDataInfo structuredDataInfo;

	private final CMCursorFactory cursorFactory;

	private final IMasterAccessor masterAccessor;

	private final BldKeyObj[] assetkeys;

	/**
	 * The initial sort is by NAME until setInitialSorting replaces it.
	 */
	private SortKey sortKey = new SortKey(MediaTableColumn.NAME.getId(), false);

	public MediaTableForKeysDataLoader(IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory, IPlaceholderDataProvider placeholderDataProvider,
			final BldKeyObj[] assetkeys)
	{
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.assetkeys = assetkeys;
		ArrayList<String> thumbnailColumns = new ArrayList<>();
		// adding thumbnail
		thumbnailColumns.add(Short.toString(MediaTableColumn.THUMBNAIL.sortFieldId));
		final AdditionalMediaDetails amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, placeholderDataProvider);
		// Only the number of configured tags is kept. It is passed to StructuredDataInfo along
		// with the base columns.
		int amdCounter = amdTool.getTagsFromCentralConfig().size();
		structuredDataInfo = new StructuredDataInfo(masterAccessor.getLocale(), MediaTableColumn.valuesNoOrderNumber(), false, amdCounter);
		structuredDataInfo.setThumbnailColumns(thumbnailColumns);
	}

	public List<MediaTO> loadRows(List<String> rowKeys) throws ComoException
	{
		// Every row key must be a decimal integer: "12" becomes BldKeyObj(12), and "abc" throws
		// NumberFormatException.
		BldKeyObj[] mediaKeys = new BldKeyObj[rowKeys.size()];
		for (int i = 0; i < rowKeys.size(); i++)
		{
			mediaKeys[i] = new BldKeyObj(Integer.parseInt(rowKeys.get(i)));
		}
		MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
		MediaTO[] mediaTOs = mediaPacker.getMedias(mediaKeys);
		// A null result from getMedias becomes an empty list.
		return mediaTOs != null ? Arrays.asList(mediaTOs) : Collections.emptyList();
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
		// One key part per row, matching the single int that getRowKey returns.
		return 1;
	}

	@Override
	public int[] getRowKey(MediaTO rowData)
	{
		return new int[] { rowData.getKey() };
	}

	@Override
	public Iterator<MediaTO> preloadRowDatas(String sortColumnId)
	{
		try
		{
			// Only the keys that handleVisibility returns for the current rights checker are
			// loaded, so the row count can be smaller than assetkeys.
			BldKeyObj[] mediaKeys = MediasPreLoader.handleVisibility(masterAccessor.getRightsChecker(), assetkeys);
			final MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
			MediaTO[] mediaTOs = mediaPacker.getMedias(mediaKeys);
			// The rows are copied into a new ArrayList before the iterator is handed out.
			ArrayList<MediaTO> medias = new ArrayList<>(Arrays.asList(mediaTOs));
			return medias.iterator();
		}
		catch (ComoException e)
		{
			// The interface method declares no checked exception, so the failure is rethrown
			// unchecked with its cause kept.
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<MediaTO> loadRowDatas(List<IEntryKey> entryKeys)
	{
		try
		{
			final MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
			final BldKeyObj[] mediaKeys = new BldKeyObj[entryKeys.size()];
			for (int i = 0; i < entryKeys.size(); i++)
			{
				// Only key part 0 is read, which is consistent with getRowKeyLength returning 1.
				mediaKeys[i] = new BldKeyObj(entryKeys.get(i).getKeyPart(0));
			}
			MediaTO[] medias = mediaPacker.getMedias(mediaKeys);
			return medias != null ? Arrays.asList(medias) : Collections.emptyList();
		}
		catch (ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public SortKey getInitialSorting()
	{
		return sortKey;
	}

	@Override
	public void setInitialSorting(final SortKey sortKey)
	{
		// Replaces the default NAME sort, and getInitialSorting returns the new key from then on.
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
	{
		// No column-specific comparator is supplied for any column.
		return null;
	}
}
