/*
 * Sorts the article assignments of an element and saves the new order as assignment numbers.
 * getAllItems loads the rows and merges them per article key. It stores the column position of the
 * assignment number in aeznumIndex, then returns the numbered rows in ascending order followed by
 * the unnumbered ones. setItemOrder writes new positions into that column. saveNumberOrder reads
 * each row's article key and position back, copies them onto the loader's matching AezData records
 * and writes those records. aeznumIndex stays -1 until getAllItems has run, so that call must come
 * before setItemOrder or saveNumberOrder.
 */
package com.drasalor.lago.views.pim.element.sortarticleelementassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentUpdater;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class SortArticleElementAssignmentsDialog extends SortDialog<StructuredDataTO, ArticleDataLoader> {

	/**
	 * Row keys are composed; the article key is the text before the first comma, e.g. "4711,3"
	 * gives 4711.
	 */
	private static final String SEPARATOR = ",";

	private static final String SORT_AEZ = "sortAez";

	/**
	 * Column position of the assignment number inside getColumnData(); -1 until getAllItems sets
	 * it.
	 */
	private int aeznumIndex = -1;

	public SortArticleElementAssignmentsDialog(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor) {
		super(cursorFactory, masterAccessor);

		this.tableConfigID = SORT_AEZ;
		this.mainTextResId = ArticleListResId.SortAssignedArticles;
		this.sortDialogTitleResId = ArticleListResId.SortAssignedArticlesTitle;
		this.progressTextResId = ArticleListResId.SortAssignedArticlesWillBeSaved;
		this.startIndexBy = 1;
	}

	@Override
	protected void saveNumberOrder(final ArticleDataLoader dataLoader, final List<StructuredDataTO> listOrder) throws ComoException {
		SafeGuard.notEmptyCollection(listOrder, "The listOrder has to have items.");
		SafeGuard.notNull(dataLoader, "There is something wrong, the data loader has to be not null.");

		// A ComoException raised while saving is logged here and rethrown, so the caller sees
		// the failure.
		try (final SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			final ArrayList<StructuredDataTO> sortedCompressedArticleAssignments = new ArrayList<>();

			if ((listOrder != null) && !listOrder.isEmpty()) {
				sortedCompressedArticleAssignments.addAll(listOrder);
			}

			// The update list is built with the same cursor that later writes it, so the timestamp
			// comes from that database connection.
			final List<AezData> articleAssignmentsToUpdate = this.updateArticleElementAssignmentsOrder(dataLoader, sqlAccess, sortedCompressedArticleAssignments);
			final ArticleAssignmentUpdater updater = new ArticleAssignmentUpdater(sqlAccess);

			// Each matched assignment is written on its own; an exception from the updater leaves
			// the loop and reaches the catch below.
			for (final AezData assignment : articleAssignmentsToUpdate) {
				updater.update(assignment);
			}
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
			throw e;
		}
	}

	/**
	 * Walks the rows in the order they were given and copies each row's number onto every loaded
	 * assignment with the same article key. Each touched assignment gets the database date as its
	 * change date. The loader's own AezData objects are changed in place and returned in row
	 * order.
	 */
	private List<AezData> updateArticleElementAssignmentsOrder(final ArticleDataLoader dataLoader, final SQLAccess sqlAccess,
			final List<StructuredDataTO> sortedCompressedArticleAssignments) throws ComoException {

		final List<AezData> aezData = Arrays.asList(dataLoader.getArticleElementAssignments());
		SafeGuard.notEmptyCollection(aezData, "The aezData has to be not empty.");
		final Date currentDate = sqlAccess.getCurrentDate();

		final ArrayList<AezData> articleAssignmentsToUpdate = new ArrayList<>();

		for (final StructuredDataTO articleTO : sortedCompressedArticleAssignments) {
			// A key prefix or number cell that is not numeric throws NumberFormatException here,
			// which the ComoException handler does not catch.
			final Integer articleKeyI = Integer.valueOf(StringUtils.substringBefore(articleTO.getKey(), SEPARATOR));
			final Short aeznums = Short.valueOf(articleTO.getColumnData()[this.aeznumIndex]);

			// Several assignments can share one article key; all of them receive the same number,
			// e.g. two records for article 4711 both get 3.
			final List<AezData> result = aezData.stream().filter(item -> (item.getAezartkeyi() == articleKeyI.intValue())).collect(Collectors.toList());

			result.forEach(aez -> {
				aez.setAeznums(aeznums);
				aez.setAezdlad(currentDate);
				articleAssignmentsToUpdate.add(aez);
			});
		}

		return articleAssignmentsToUpdate;
	}

	@Override
	protected List<StructuredDataTO> getAllItems(final ArticleDataLoader dataLoader) throws ComoException {
		final ArrayList<StructuredDataTO> transferObjects = new ArrayList<>();

		// Rows are loaded with the assignment-number column requested, so that column is present
		// in every row's column data.
		final List<StructuredDataTO> unsortedArticlesAssignments = dataLoader.loadRowDatas(ArticleTableColumn.AEZNUMS.getId());
		final List<StructuredDataTO> unsortedCompressedArticlesAssignments = this.compressUnsortedArticleAssignments(dataLoader, unsortedArticlesAssignments);

		// The index is saved before any sorting because setItemOrder and saveNumberOrder depend on
		// it later.
		final int columnDataAeznumsIndex = this.getColumnDataIndexOfAezNumber(dataLoader.getStructuredDataInfo());
		this.aeznumIndex = columnDataAeznumsIndex;

		// Rows with a number above zero go first, sorted ascending; rows with zero or a negative
		// number keep their loaded order and follow them.
		final List<StructuredDataTO> articlesWithSetAeznum = !unsortedCompressedArticlesAssignments.isEmpty()
				? this.filterArticleWithAeznumsAndSort(unsortedCompressedArticlesAssignments, columnDataAeznumsIndex)
				: Collections.emptyList();
		final List<StructuredDataTO> articlesWithNotSetAeznum = !unsortedCompressedArticlesAssignments.isEmpty()
				? unsortedCompressedArticlesAssignments.stream().filter(item -> Integer.valueOf(item.getColumnData()[columnDataAeznumsIndex]).intValue() <= 0)
						.collect(Collectors.toList())
				: Collections.emptyList();

		// Unnumbered rows are numbered after the highest set number, e.g. set numbers 2, 5, 9
		// followed by two unset rows give 2, 5, 9, 10, 11.
		this.addAeznumsField(columnDataAeznumsIndex, articlesWithSetAeznum, articlesWithNotSetAeznum);

		if (!articlesWithSetAeznum.isEmpty()) {
			transferObjects.addAll(articlesWithSetAeznum);
		}
		if (!articlesWithNotSetAeznum.isEmpty()) {
			transferObjects.addAll(articlesWithNotSetAeznum);
		}

		return transferObjects;
	}

	private List<StructuredDataTO> compressUnsortedArticleAssignments(final IDataLoader<?> dataLoader, final List<StructuredDataTO> unsortedArticlesAssignments) {
		// With no rows, no compressor is built and an immutable empty list is returned.
		if (unsortedArticlesAssignments.isEmpty()) {
			return Collections.emptyList();
		}

		final StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(Arrays.asList(dataLoader.getStructuredDataInfo().getColumnIds()), new ArrayList<>(),
				new DefaultComposedRowKeyAccessor(), 1);
		final List<StructuredDataTO> unsortedCompressedArticlesAssignments = compressor.compress(unsortedArticlesAssignments, true);
		return unsortedCompressedArticlesAssignments;
	}

	private List<StructuredDataTO> filterArticleWithAeznumsAndSort(final List<StructuredDataTO> unsortedArticlesAssignements, final int columnDataAeznumsIndex) {
		final List<StructuredDataTO> articlesWithSetAeznum = unsortedArticlesAssignements.stream()
				.filter(item -> Integer.valueOf(item.getColumnData()[columnDataAeznumsIndex]).intValue() > 0).collect(Collectors.toList());
		// Ascending comparator; both values passed the filter as positive ints, so their
		// difference cannot overflow.
		articlesWithSetAeznum.sort((article1, article2) -> Integer.valueOf(article1.getColumnData()[columnDataAeznumsIndex]).intValue()
				- Integer.valueOf(article2.getColumnData()[columnDataAeznumsIndex]).intValue());
		return articlesWithSetAeznum;
	}

	private void addAeznumsField(final int columnDataAeznumsIndex, final List<StructuredDataTO> articlesWithSetAeznum, final List<StructuredDataTO> articlesWithNotSetAeznum) {
		if (!articlesWithNotSetAeznum.isEmpty()) {
			// If no row has a number, index is -1, counting starts from 0 and the first unnumbered
			// row gets 1.
			final int index = articlesWithSetAeznum.size() - 1;
			int lastAeznumber = index >= 0 ? Integer.valueOf(articlesWithSetAeznum.get(index).getColumnData()[columnDataAeznumsIndex]).intValue() : 0;
			for (final StructuredDataTO article : articlesWithNotSetAeznum) {
				lastAeznumber++;
				// Writes into the row's own column array, so the rows passed in are changed in
				// place.
				article.getColumnData()[columnDataAeznumsIndex] = String.valueOf(lastAeznumber);
			}
		}
	}

	private int getColumnDataIndexOfAezNumber(final StructuredDataInfo structuredDataInfo) {

		int aezNumberColumnDataIndex = -1;
		for (final String id : structuredDataInfo.getColumnIds()) {
			// The counter advances before the comparison, so it equals the zero-based position of
			// the match, e.g. ids [A, AEZNUMS, B] stop at 1.
			aezNumberColumnDataIndex++;

			if (ArticleTableColumn.AEZNUMS.getId().equals(id)) {
				break;
			}
		}

		// Rejects only the -1 left when the info has no column ids at all.
		SafeGuard.greaterThan(aezNumberColumnDataIndex, -1L);
		return aezNumberColumnDataIndex;
	}

	@Override
	protected void setItemOrder(final StructuredDataTO item, final int orderNumber) {
		// Stores the position as text, because column data holds strings; saveNumberOrder later
		// parses it back with Short.valueOf.
		item.getColumnData()[this.aeznumIndex] = String.valueOf(orderNumber);
	}

	public static ArticleTableInitializationTO createInitializationTO(final List<ProKeyObj> proKeys, final KatKeyObj catalogKey) {
		final ArticleTableInitializationTO initialitationTO = new ArticleTableInitializationTO();
		// Both arrays are built from the same list in the same order, so position i of the element
		// keys and position i of the variant keys come from one ProKeyObj.
		initialitationTO.setProKeys(proKeys.stream().mapToInt(ProKeyObj::getProkeyi).toArray());
		initialitationTO.setVariantKeys(proKeys.stream().mapToInt(ProKeyObj::getProkavkeyi).toArray());
		initialitationTO.setCatalogKey(catalogKey.getKatkeyi());
		return initialitationTO;
	}

	public static ArticleDataLoader createDataLoader(final ExtendableSession session, final String lagoUserName, final CMCursorFactory cursorFactory,
			final IMasterAccessor masterAccessor, final ArticleTableInitializationTO initializationTO, final String visibleColsStr) {
		return new ArticleDataLoader(session, lagoUserName, cursorFactory, masterAccessor, initializationTO, false, visibleColsStr, false);
	}
}
