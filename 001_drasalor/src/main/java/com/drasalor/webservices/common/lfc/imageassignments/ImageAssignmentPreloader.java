/*
 * Loads the image assignment rows of one article key or one element key, turns each row into a
 * sort entry and hands the entries to a StartSort that works in a temporary directory made for the
 * request. Both public methods first create that directory, then run the same fetch with a flag
 * that picks the article or the element query, and return how many rows were loaded. The shared
 * SQLAccess is given to the loader, and endSelect is called on it once batching and sorting end,
 * whether they succeed or fail.
 */
package com.drasalor.webservices.common.lfc.imageassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.imageassignment.ImageAssignmentLoaderLFC;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ImageAssignmentPreloader {
	SQLAccess acc;
	IMasterAccessor masterAccessor;
	public static final int imagesPerPage = 30;

	public ImageAssignmentPreloader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.acc = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	public int preloadImageAssignments(int requestUID, int artkeyi) throws ComoException {
		int totalImages = 0;
		String path = getPreloadDirectoryImpl(requestUID);
		totalImages = fetchImagesNoSorting(path, artkeyi, true);
		return totalImages;
	}

	public int preloadImageElementAssignments(int requestUID, int prokeyi) throws ComoException {
		int totalImages = 0;
		String path = getPreloadDirectoryImpl(requestUID);
		totalImages = fetchImagesNoSorting(path, prokeyi, false);
		return totalImages;
	}

	private int fetchImagesNoSorting(String path, int art_OR_Elekeyi, boolean isArticleKey) throws ComoException {
		ImageAssignmentLoaderLFC loader = new ImageAssignmentLoaderLFC(this.acc, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker());
		BozData[] bozDatas = null;

		if (isArticleKey) {
			bozDatas = loader.getBozData(art_OR_Elekeyi, false);
		} else {
			bozDatas = loader.getEleBozData(art_OR_Elekeyi, false);
		}
		// The row count is taken here, so the return value is the number of loaded rows whatever
		// the sorter does with them.
		int count = bozDatas.length;

		List<Entry> entries = new ArrayList<Entry>(5000);
		// This holds one SHORT type, matching the single ShortField built for every row below, and
		// the creator builds its empty template fields from this array.
		Types.DbType[] fieldTypes = new Types.DbType[] { Types.DbType.SHORT };

		ImageEntryCreator imageEntryCreator = new ImageEntryCreator(fieldTypes);
		Comparator<Entry> comparator = new EntryStandardComparator(false, masterAccessor.getLocale());
		StartSort startSort = new StartSort(path, false, imageEntryCreator, comparator);

		try {

			for (int i = 0; i < bozDatas.length; i++) {

				BozData bozData = bozDatas[i];

				IEntryField<?>[] fields = new IEntryField<?>[] { new ShortField(bozData.getBoznums()) };
				Entry entry = imageEntryCreator.createInstance(bozData.getBozbldkeyi(), bozData.getBozobjkeyi(), bozData.getBoztyps(), fields);

				entries.add(entry);

				// hand entries to the sorter in batches
				if (entries.size() == 5000) {
					startSort.addEntries(entries.toArray(new Entry[entries.size()]));
					entries.clear();
				}

			}
			// This flushes the last partial batch. For 12,345 rows the loop hands over two batches
			// of 5000 and this adds the remaining 2,345; with no rows nothing is added.
			if (entries.size() > 0) {
				startSort.addEntries(entries.toArray(new Entry[entries.size()]));
			}

			// Sorting starts only after every entry has been added.
			startSort.sort();

		} catch (Exception e) {
			// Any failure, checked or not, is wrapped, logged and rethrown as a ComoException.
			ComoException ex = new ComoException("Not possible to load image assignments", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		} finally {
			acc.endSelect();
		}

		return count;
	}

	/**
	 * The directory is created under the user's temp directory from the request id and the fixed
	 * name "All_images"; any failure becomes a logged ComoException.
	 */
	private String getPreloadDirectoryImpl(int requestUID) throws ComoException {
		String path = null;
		try {
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_images");

		} catch (Exception e) {
			ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
			Logger.APPLICATION.error(ex);
			throw ex;
		}
		return path;
	}
}
