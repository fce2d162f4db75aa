/*
 * Loads the user's download orders through ImageOrderLoader, restricted by the stored filter, and
 * wraps each one as a StructuredDataTO row that carries its parent key and a children flag.
 * Top-level orders first get their size replaced by the sum of their children's sizes.
 * preloadRowDatas has to run before loadRowDatas, because loadRowDatas only hands back the list
 * that the last preload built. setFilter changes what the next preload fetches. The initial sort
 * is created lazily on the ORDER column.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.imageorder2.ImageOrderLoader;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.mam.downloadorders.OrderTableColumn;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadOrderCompressedDataLoader implements IDataLoader<StructuredDataTO> {
	private Locale locale;
	private String userName;
	private CMDataSourceAwareCursorFactory cursorFactory;
	private List<DownloadOrderTO> downloadOrderTOs = new ArrayList<DownloadOrderTO>();
	private List<StructuredDataTO> structuredDataTOs = new ArrayList<StructuredDataTO>();
	private SortKey sortKey;
	/**
	 * Final list that is refilled in place by setFilter and passed to ImageOrderLoader on every
	 * preload.
	 */
	private final List<WioKeyObj> filter = new ArrayList<>();

	public DownloadOrderCompressedDataLoader(Locale locale, String userName, CMDataSourceAwareCursorFactory cursorFactory) {
		this.locale = locale;
		this.userName = userName;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return new StructuredDataInfo(locale, Arrays.asList(OrderTableColumn.values()), true, true);
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfo(), locale);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Rebuilds the row key from the string key that preloadRowDatas set from the order's int
		// key.
		return StringTools.stringToIntArray(rowData.getKey());
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// Both caches are cleared first, so a failed load leaves loadRowDatas returning an empty
		// list and not stale rows.
		downloadOrderTOs.clear();
		structuredDataTOs.clear();
		// Try-with-resources closes the cursor after loading, even when an exception is thrown.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ImageOrderLoader wioLoader = new ImageOrderLoader(sqlAccess, locale, OS.getEnum(System.getProperty("os.name")),
					userName, filter);
			downloadOrderTOs = wioLoader.getDownloadOrderTOs();
			
			// Rows whose parent key parses to 0 are top-level; a parent key that is not numeric
			// throws NumberFormatException, and the catch below does not handle it.
			for (DownloadOrderTO order : downloadOrderTOs) {
				if (Integer.parseInt(order.getParentKey()) == 0) {
					// Example: a top-level order whose children have sizes "100" and "250" gets
					// size "350"; a top-level order with no children keeps its own size.
					order.setSize(String.valueOf(getParentSize(order, downloadOrderTOs)));
				}
			}

			for (DownloadOrderTO downloadOrderTO : downloadOrderTOs) {
				StructuredDataTO structuredDataTO = new StructuredDataTO();
				structuredDataTO.setKey(Integer.toString(downloadOrderTO.getKey()));
				structuredDataTO.setParentKey(downloadOrderTO.getParentKey());
				// Only a row with children may expand, because mayHaveChildren is copied from
				// hasChildren.
				structuredDataTO.setHasChildren(hasChildren(downloadOrderTO.getKey()));
				structuredDataTO.setMayHaveChildren(structuredDataTO.hasChildren());
				// Columns are info text, status, size, creation date and expiration date; rows
				// that have children get an empty status, so a group shows only its summed size.
				structuredDataTO.setColumnData(new String[] { downloadOrderTO.getInfoText(),
						structuredDataTO.hasChildren() ? "" : downloadOrderTO.getStatus(), downloadOrderTO.getSize(),
						downloadOrderTO.getCreationDate(), downloadOrderTO.getExpirationDate() });
				structuredDataTOs.add(structuredDataTO);
			}
			return structuredDataTOs.iterator();

		} catch (ComoException e) {
			Logger.APPLICATION.error("An exception occurred loading the asset collections.", e);
			return new ArrayList<StructuredDataTO>().iterator();
		}
	}
	
	/**
	 * Scans every loaded order for one whose parent key equals this key, so each call is linear in
	 * the number of orders.
	 */
	private boolean hasChildren(int key){
		for(DownloadOrderTO d : downloadOrderTOs){
			if(Integer.parseInt(d.getParentKey()) == key){
				return true;
			}
		}
		return false;
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		return structuredDataTOs;
	}

	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			sortKey = new SortKey(OrderTableColumn.ORDER.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}
	
	/**
	 * Sums the sizes of the direct children of parent; when there are none, the parent's own size
	 * is used instead, so a single order is never reported as 0.
	 */
	private long getParentSize(DownloadOrderTO parent, List<DownloadOrderTO> orders) {
		long size = 0;
		boolean noChildren = true;
		for (DownloadOrderTO order : orders) {
			if (Integer.parseInt(order.getParentKey()) == parent.getKey()) {
				// Each child size must be a numeric string; null or text here throws
				// NumberFormatException.
				size += Long.valueOf(order.getSize());
				noChildren = false;
			}
		}
		if (noChildren) {
			size = Long.valueOf(parent.getSize());
		}

		return size;
	}

	/**
	 * Copies the given keys into the final list; null simply clears the filter.
	 */
	public void setFilter(List<WioKeyObj> filter) {
		this.filter.clear();
		if (filter != null) {
			this.filter.addAll(filter);
		}
	}

}
