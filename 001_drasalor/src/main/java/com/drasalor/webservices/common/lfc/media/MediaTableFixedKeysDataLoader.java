/*
 * Supplies a flat media table for a fixed array of asset keys given at construction. getDataPaged
 * ignores its paging, parent and sort arguments. It builds one preview MediaTO per key, in array
 * order, through MediaPacker, passing the LFS URL and credentials taken from masterAccessor. The
 * layout and cell text are the same as in the other media loaders. loadRows returns an empty list.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaTableFixedKeysDataLoader implements IFileWritingDataLoader<MediaTO>
{

	private final StructuredDataInfo structuredDataInfo;

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final int requestUID;
	/**
	 * The array is kept as given, and its order becomes the row order.
	 */
	private final BldKeyObj[] assetkeys;

	public MediaTableFixedKeysDataLoader(final IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory, final BldKeyObj[] assetkeys, final int requestUID)
	{
		this.cursorFactory = cursorFactory;
		this.assetkeys = assetkeys;
		this.masterAccessor = masterAccessor;

		this.requestUID = requestUID;
		// The locale is taken from masterAccessor, so it has to be set before construction.
		this.structuredDataInfo = new StructuredDataInfo(this.masterAccessor.getLocale(), MediaTableColumn.valuesNoOrderNumber(), false);
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo()
	{
		return structuredDataInfo.asTO();
	}

	@Override
	public IEntryCreator getEntryCreator()
	{
		return new MediaEntryCreator();
	}

	@Override
	public List<MediaTO> getDataPaged(final int pageNumber, final String parentKey, final int requestUID, final String sortColumnId, final boolean descending)
			throws ComoException
	{
		ArrayList<MediaTO> retval = new ArrayList<>();
		// One packer is shared by every key in the loop.
		MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
		// The whole list is returned whatever pageNumber is. With 3 keys, page 0 and page 5 both
		// give the same 3 rows.
		for (BldKeyObj assetKey : assetkeys)
		{
			// The URL, user and password are read from masterAccessor again for each key.
			MediaTO media = mediaPacker.getMediaPreview(assetKey, masterAccessor.getLFSUrl(), masterAccessor.getLFSClient().getLfsUser(),
					masterAccessor.getLFSClient().getLfsPassword());
			// The result is added unchecked, so the list always has exactly one entry per key.
			retval.add(media);
		}
		return retval;
	}

	@Override
	public List<MediaTO> loadRows(final List<String> rowKeys) throws ComoException
	{
		// Reloading rows by key is not offered here and always gives an empty list.
		return Collections.emptyList();
	}

	@Override
	public IColumnValueProvider<MediaTO> getColumnValueProvider()
	{
		// A new provider is created on each call, using masterAccessor's locale.
		return new MediaTableColumnValueProvider(masterAccessor.getLocale());
	}
}
