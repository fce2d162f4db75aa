/*
 * Serves a flat media table for an article-assignments search in two steps. preload runs the
 * search once inside a database cursor, stores the results under the request UID, and reports the
 * total count, the page size and the resolved sort column. getDataPaged then reads single pages of
 * those stored results by the same UID. The columns are MediaTableColumn without the order number,
 * and MediaTableColumnValueProvider turns rows into cell text. preloadChildren returns null and
 * loadRows returns an empty list, so this loader offers no child rows and no reload by key.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaTableArticleAssignmentsDataLoader implements IFileWritingDataLoader<MediaTO>, IStructuredDataLoader.IPreloadingDataLoader
{

	private final StructuredDataInfo structuredDataInfo;

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final int requestUID;
	private final ArticleAssignmentsMediaSearchCriteriaTO criteriaTO;

	public MediaTableArticleAssignmentsDataLoader(final Locale locale, final CMCursorFactory cursorFactory, final ArticleAssignmentsMediaSearchCriteriaTO criteriaTO,
			final IMasterAccessor masterAccessor, final int requestUID)
	{
		this.cursorFactory = cursorFactory;
		this.criteriaTO = criteriaTO;
		this.masterAccessor = masterAccessor;
		this.requestUID = requestUID;
		// The layout is built once per loader and leaves out the order-number column.
		this.structuredDataInfo = new StructuredDataInfo(locale, MediaTableColumn.valuesNoOrderNumber(), false);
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
	public PreloadedPagesTO preload(final String sortColumnId, final boolean descending) throws ComoException
	{
		// try-with-resources closes the cursor when preload returns or throws, so all preloader
		// work has to finish inside this block.
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			// A null or empty id falls back to NAME. Any other id must be a numeric sort-field id,
			// and a non-numeric string throws NumberFormatException.
			MediaTableColumn sortColumn = sortColumnId != null && !sortColumnId.isEmpty() ? MediaTableColumn.getEnumBySortField(Integer.parseInt(sortColumnId))
					: MediaTableColumn.NAME;

			final MediasPreLoader preloader = new MediasPreLoader(sqlAcc, masterAccessor);
			// Returns the hit count. The results themselves are kept under requestUID for later
			// page reads.
			final int totalMedias = preloader.preloadMediasForSearchArticleAssignments(requestUID, criteriaTO, BldSortItemDataExt.getEnum(sortColumn.sortFieldId));
			final PreloadedPagesTO pages = new PreloadedPagesTO();
			pages.setTotalItems(totalMedias);
			// The page size is fixed at 50. For example, 120 medias fill three pages, and the last
			// page holds 20.
			pages.setItemsProPage(50);
			pages.setRequestUID(requestUID);
			// Reports the resolved column, so a caller that sent an empty id learns that NAME was
			// used.
			pages.setSortColumnId(sortColumn.getId());
			pages.setDescending(descending);
			return pages;
		}
	}

	@Override
	public PreloadedPagesTO preloadChildren(final String rowKey, final String sortColumnId, final boolean descending) throws ComoException
	{
		return null;
	}

	@Override
	public List<MediaTO> getDataPaged(final int pageNumber, final String parentKey, final int requestUID, final String sortColumnId, final boolean descending)
			throws ComoException
	{
		final MediaLoader loader = new MediaLoader(cursorFactory, masterAccessor);
		// parentKey and sortColumnId are not passed on. The page comes from results stored under
		// the requestUID parameter, which shadows the field, so that UID has to match an earlier
		// preload.
		final MediaTO[] mediaTOs = loader.getMediasForSearchArticleAssignmentsPaged(requestUID, pageNumber, descending);
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(mediaTOs);
	}

	@Override
	public List<MediaTO> loadRows(final List<String> rowKeys) throws ComoException
	{
		return Collections.emptyList();
	}

	@Override
	public IColumnValueProvider<MediaTO> getColumnValueProvider()
	{
		// The locale comes from masterAccessor, not from the locale passed to the constructor.
		return new MediaTableColumnValueProvider(masterAccessor.getLocale());
	}
}
