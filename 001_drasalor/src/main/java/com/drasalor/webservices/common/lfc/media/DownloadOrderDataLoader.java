/*
 * Loads all of the user's download orders through ImageOrderLoader, with no filter, and serves
 * them directly as rows keyed by their int key. Top-level orders have their size replaced by the
 * sum of their children's sizes. The column value provider maps a numeric column id to one field
 * of the order. loadOrder looks up a single order in the same cache and fills the cache first when
 * it is empty. rightsChecker and masterDataAccessor are only stored.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.imageorder2.ImageOrderLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.mam.downloadorders.OrderTableColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadOrderDataLoader implements IDataLoader<DownloadOrderTO> {
	private Locale locale;
	private String userName;
	private CMDataSourceAwareCursorFactory cursorFactory;
	private RightsChecker rightsChecker;
	private IMasterDataAccessor masterDataAccessor;
	private List<DownloadOrderTO> downloadOrderTOs = new ArrayList<DownloadOrderTO>();
	private SortKey sortKey;

	public DownloadOrderDataLoader(Locale locale, String userName, CMDataSourceAwareCursorFactory cursorFactory, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor) {
		this.locale = locale;
		this.userName = userName;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return new StructuredDataInfo(locale, Arrays.asList(OrderTableColumn.values()), false, true);
	}

	@Override
	public IColumnValueProvider<DownloadOrderTO> getColumnValueProvider() {
		return new IColumnValueProvider<DownloadOrderTO>() {
			@Override
			public String getValue(String columnId, DownloadOrderTO rowObject) {
				// The column id must be a numeric sort field; a non-numeric id throws
				// NumberFormatException.
				OrderTableColumn sortColumn = OrderTableColumn.getEnumBySortField(Integer.valueOf(columnId));
				switch (sortColumn) {
				case ORDER:
					return rowObject.getInfoText();
				case STATE:
					return rowObject.getStatus();
				case SIZE:
					return rowObject.getSize();
				case CREATED:
					return rowObject.getCreationDate();
				case VALID:
					return rowObject.getExpirationDate();
				// Any other column yields an empty string.
				default:
					return "";
				}
			}

			@Override
			public DateFormat getDateFormat() {
				// Dates are compared and parsed using the date format of the loader's locale.
				return CMDate.getInstance(locale).getDateFormat();
			}
		};
	}
	
	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(DownloadOrderTO rowData) {
		// One-element key that matches getRowKeyLength returning 1.
		return new int[] { rowData.getKey() };
	}

	@Override
	public Iterator<DownloadOrderTO> preloadRowDatas(String sortColumnId) {
		downloadOrderTOs.clear();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// A null filter loads every order of the user.
			ImageOrderLoader wioLoader = new ImageOrderLoader(sqlAccess, locale, OS.getEnum(System.getProperty("os.name")),
					userName, null);
			downloadOrderTOs = wioLoader.getDownloadOrderTOs();
			
			for (DownloadOrderTO order : downloadOrderTOs) {
				// Parent key 0 marks a top-level order; for example, its children of sizes "10"
				// and "5" give it size "15".
				if (Integer.parseInt(order.getParentKey()) == 0) {
					order.setSize(String.valueOf(getParentSize(order, downloadOrderTOs)));
				}
			}

			return downloadOrderTOs.iterator();
		} catch (ComoException e) {
			Logger.APPLICATION.error("An exception occurred loading the collection list.", e);
			return new ArrayList<DownloadOrderTO>().iterator();
		}
	}

	/**
	 * Returns the cached order whose key equals the key's wiokeyi, or null when none matches. An
	 * empty cache triggers a reload, so with no orders the reload happens on every call.
	 */
	public DownloadOrderTO loadOrder(WioKeyObj wioKey) {
		if (downloadOrderTOs.isEmpty()) {
			// The column id passed here does not influence the loaded data, since preloadRowDatas
			// does not read it.
			preloadRowDatas(OrderTableColumn.CREATED.getId());
		}
		if (downloadOrderTOs != null) {
			for (DownloadOrderTO to : downloadOrderTOs) {
				if (to.getKey() == wioKey.getWiokeyi()) {
					return to;
				}
			}
		}
		return null;
	}


	@Override
	public List<DownloadOrderTO> loadRowDatas(List<IEntryKey> entryKeys) {
		return downloadOrderTOs;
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
	 * Sums the direct children's sizes, falling back to the parent's own size when no child refers
	 * to it; each size must be a numeric string.
	 */
	private long getParentSize(DownloadOrderTO parent, List<DownloadOrderTO> orders) {
		long size = 0;
		boolean noChildren = true;
		for (DownloadOrderTO order : orders) {
			if (Integer.parseInt(order.getParentKey()) == parent.getKey()) {
				size += Long.parseLong(order.getSize());
				noChildren = false;
			}
		}
		if (noChildren) {
			size = Long.parseLong(parent.getSize());
		}

		return size;
	}

}
