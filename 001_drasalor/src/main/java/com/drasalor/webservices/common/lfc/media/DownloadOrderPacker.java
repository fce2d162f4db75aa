/*
 * Builds DownloadOrderTO objects from stored web image order records and from ImageOrderLoader
 * results, formatting dates and status for the packer's locale. All queries go through the
 * SQLAccess passed in by the caller, and this class does not close it.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.imageorder2.ImageOrderLoader;
import com.drasalor.lago.lfc.imageorder2.resources.ImageOrderResources;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.webservices.common.model.imageorder.ImageOrder;
import com.drasalor.webservices.common.model.imageorder.ImageOrders;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Date;
import java.util.Locale;

public class DownloadOrderPacker {
	private Locale locale;
	private SQLAccess sqlAccess;
	private IMasterDataAccessor masterDataAccessor;
	private String userName;

	public DownloadOrderPacker(SQLAccess sqlAccess, Locale locale, IMasterDataAccessor masterDataAccessor, String userName) {
		this.sqlAccess = sqlAccess;
		this.locale = locale;
		this.masterDataAccessor = masterDataAccessor;
		this.userName = userName;
	}

	public DownloadOrderTO[] getDownloadOrder(WioKeyObj[] wioKeys) throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAccess);

		// Records are loaded in sorted form for the given keys.
		WioData[] wioDatas = loader.loadSorted(wioKeys, WioData.class);
		DownloadOrderTO result[] = new DownloadOrderTO[0];
		// No loaded records yields an empty array, not null.
		if (wioDatas != null && wioDatas.length > 0) {
			// The result holds one entry per requested key, each filled from wioDatas at the same
			// index, so the loaded records must line up one to one with wioKeys.
			result = new DownloadOrderTO[wioKeys.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = getDownloadOrder(wioDatas[i]);
			}
		}
		return result;
	}

	public DownloadOrderTO getDownloadOrder(WioData webImageOrder) throws ComoException {
		DownloadOrderTO downloadOrderTO = new DownloadOrderTO();
		downloadOrderTO.setKey(webImageOrder.getWiokeyi());
		// Creation and expiration are formatted as dates only, in the locale's format.
		downloadOrderTO.setCreationDate(CMDate.getInstance(locale).dateToString(webImageOrder.getWiodatd()));
		downloadOrderTO.setExpirationDate(CMDate.getInstance(locale).dateToString(webImageOrder.getWioexpd()));
		downloadOrderTO.setInfoText(webImageOrder.getWioinfc());
		downloadOrderTO.setStatus(getDownloadOrderState(webImageOrder.getWiostas()));

		return downloadOrderTO;
	}

	/**
	 * Maps the stored status code through WIOStatusEnum to localized text. An unknown code goes to
	 * SafeGuard.fail, and if that returns, the method yields an empty string.
	 */
	private String getDownloadOrderState(short state) {
		switch (WIOStatusEnum.getEnum(state)) {
		case WIOStateCreated: {
			return Utils.getResourceString(ImageOrderResources.class, locale, "status_inwork");
		}
		case WIOStateCanceled: {
			return Utils.getResourceString(ImageOrderResources.class, locale, "status_canceled");
		}
		case WIOStateCompleted: {
			return Utils.getResourceString(ImageOrderResources.class, locale, "status_completed");
		}
		case WIOStateError: {
			return Utils.getResourceString(ImageOrderResources.class, locale, "status_error");
		}
		case WIOStateIncomplete:
			return Utils.getResourceString(ImageOrderResources.class, locale, "status_incomplete");
		default: {
			SafeGuard.fail("Unknown enum constant!");
		}
		}
		return "";
	}

	public DownloadOrderTO[] getDownloadOrders() throws ComoException {
		// A null filter covers all of the user's orders.
		ImageOrderLoader wioLoader = new ImageOrderLoader(sqlAccess, locale, OS.getEnum(System.getProperty("os.name")),
				userName, null);
		DownloadOrderTO[] downloadOrders = new DownloadOrderTO[0];
		ImageOrders orders = wioLoader.getImageOrders();
		if (orders != null) {
			downloadOrders = new DownloadOrderTO[orders.getImageOrders().length];
			for (int i = 0; i < downloadOrders.length; i++) {
				DownloadOrderTO to = new DownloadOrderTO();
				ImageOrder order = orders.getImageOrders()[i];
				// The creation time is formatted with both date and time, unlike getDownloadOrder,
				// which formats dates only.
				to.setCreationDate(CMDate.getInstance(locale).datetimeToString(new Date(order.getCreationDate())));
				// The key is the position in the array, not a stored order key; for example, the
				// third order gets key 2.
				to.setKey(i);
				// File size in bytes, written as a decimal string.
				to.setSize(String.valueOf(order.getFileSizeBytes()));
				downloadOrders[i] = to;
			}
		}

		return downloadOrders;
	}
}
