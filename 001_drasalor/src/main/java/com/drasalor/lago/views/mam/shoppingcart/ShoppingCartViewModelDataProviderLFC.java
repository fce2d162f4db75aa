/*
 * Supplies the data and actions behind a shopping-cart view: a media loader for one folder, a
 * user's email address, configured country codes, the list of selectable media formats, and the
 * creation of a download order. Every method that touches the database opens its own cursor from
 * the shared cursor factory and closes it when done, so calls can come in any order. Order
 * creation loads the image order configuration from central config on each call and hands it, with
 * the temp file directory, to a new order creator. Error handling varies: some failures are
 * rethrown, others are logged and answered with null or a partial list.
 */
package com.drasalor.lago.views.mam.shoppingcart;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.imageorder2.ImageOrderCreator;
import com.drasalor.lago.lfc.imageorder2.config.ImageOrderConfig;
import com.drasalor.lago.lfc.imageorder2.config.ImageOrderConfigLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaformat.ExportFormatFilter;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.MediaFormatsEnum;
import com.drasalor.lago.resources.enums.PrefetchResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.lfc.media.MediaTableHierarchyDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.media.MediaFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds only the injected collaborators, the locale used for texts and the directory handed to
 * order creation; no per-request state is kept between calls.
 */
public class ShoppingCartViewModelDataProviderLFC {

	private final IMasterDataAccessor masterDataAccessor;
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final Locale locale;
	private String tempFilesDir;

	public ShoppingCartViewModelDataProviderLFC(Locale locale, CMCursorFactory cursorFactory, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor, IMasterAccessor masterAccessor, String tempFilesDir) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
		this.masterAccessor = masterAccessor;
		this.tempFilesDir = tempFilesDir;
	}

	public IBasicDataLoader<MediaTO> createMasterDataLoader(HirKeyObj folderKey) {
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(//
				new MediaTableHierarchyDataLoader(masterAccessor, cursorFactory, folderKey.getHirkeyi()), cursorFactory,
				locale);
	}

	/**
	 * Any failure while loading the user or reading the address is logged and rethrown unchecked,
	 * so callers get no null for an unknown user from this catch.
	 */
	public String getUserEmail(String userName) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			UserLoader userLoader = new UserLoader(sqlAcc);
			BnuData bnuData = userLoader.get(userName);
			return bnuData.getBnuemac();
		} catch (Exception e) {
			Logger.APPLICATION.error("Can't get user email for user: " + userName, e);
			throw new ComoRuntimeException("Can't get user email for user: " + userName, e);
		}
	}

	/**
	 * A new order creator is built per call; if loading the configuration fails, the ComoException
	 * propagates before any order work starts.
	 */
	public void createDownloadOrder(List<BldKeyObj> bldKeys, String orderName, String userName,
			List<MediaFormatTO> formats, List<EmailAddress> recipientAddresses, String selectedCountryCode)
			throws ComoException {
		ImageOrderCreator wioCreator = new ImageOrderCreator(cursorFactory, masterAccessor, getImageOrderConfig(),
				tempFilesDir);
		// The key list is turned into an array; an empty list yields a zero-length array.
		wioCreator.orderImages(bldKeys.toArray(new BldKeyObj[0]), formats, recipientAddresses, orderName,
				selectedCountryCode);
	}

	/**
	 * Returns null, not an empty array, when the central config value is missing or blank or
	 * reading it fails; callers must handle null. A value such as "DE,FR" is split on commas into
	 * two entries.
	 */
	public String[] getCountryCodes() {
		String[] countryCodes = null;
		try {
			final String countryCodesTokens = masterDataAccessor.getGlobalCentralConfigAccessor()
					.<String>getValue("LAGO", "DAMOrders", "CountryCodes");
			if (countryCodesTokens != null && !countryCodesTokens.isBlank()) {
				countryCodes = StringTools.stringToArray(countryCodesTokens, ",");
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Exception on processing country codes.", e);
		}
		return countryCodes;
	}

	/**
	 * Never returns null: on any exception the error is logged and whatever formats were added
	 * before the failure are returned.
	 */
	public List<MediaFormatTO> getMediaFormats(KtyKeyObj ktyKey, boolean forOrdering) {
		List<MediaFormatTO> formats = new ArrayList<MediaFormatTO>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			IifData[] expFormats = null;
			MediaFormatTO formatTO = null;
			ExportFormatFilter loader = null;

			formats = new ArrayList<>();

			loader = new ExportFormatFilter(sqlAcc);
			expFormats = loader.get(ktyKey);

			// For ordering, the fixed Preview and FPO entries come first, and the high-resolution
			// entry is added only when the current rights allow downloading original images.
			if (forOrdering) {
				formatTO = new MediaFormatTO();
				formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_PREV));
				formatTO.setName(MediaFormatsEnum.TYPE_PREV.name);
				formatTO.setInstructions("");
				formats.add(formatTO);

				formatTO = new MediaFormatTO();
				formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_FPO));
				formatTO.setName(MediaFormatsEnum.TYPE_FPO.name);
				formatTO.setInstructions("");
				formats.add(formatTO);

				// This rights check goes through the master accessor, not the checker passed to
				// the constructor.
				if (masterAccessor.getRightsChecker().createImageRightsChecker().mayDownloadOriginalImages()) {
					formatTO = new MediaFormatTO();
					formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_HIRES));
					formatTO.setName(MediaFormatsEnum.TYPE_HIRES.name);
					formatTO.setInstructions("");
					formats.add(formatTO);
				}
			}

			if (expFormats != null && expFormats.length > 0) {
				// The exported formats are sorted with a locale-aware comparator from the master
				// accessor, so the order after the fixed entries follows that comparison.
				Arrays.sort(expFormats,
						new DataSetStringComparator(masterAccessor.getLocale(), 2));
				for (int i = 0; i < expFormats.length; i++) {
					boolean webImageOnly = expFormats[i].getIifwfgs() == 1;
					// Equivalent to "not for ordering, or web-image-only": when ordering, a format
					// whose flag is 0 is skipped; when not ordering, every format is listed.
					if ((forOrdering && webImageOnly) || !forOrdering) {
						formatTO = new MediaFormatTO();
						formatTO.setDisplayName(expFormats[i].getIifbezc());
						// Name and display name are both the format's stored text, unlike the
						// fixed entries, whose display name is localized.
						formatTO.setName(expFormats[i].getIifbezc());
						formatTO.setInstructions(expFormats[i].getIififmc());
						formats.add(formatTO);
					}
				}
			}
		} catch (Exception e) {
			Logger.APPLICATION.error("Exception on loading media formats.", e);
		}
		return formats;
	}

	/**
	 * Only the three fixed formats have resource texts; any other format falls back to its enum
	 * name unchanged.
	 */
	private String getLocalName(MediaFormatsEnum format) {
		String value = "";
		if (format.equals(MediaFormatsEnum.TYPE_PREV)) {
			value = ResourceMgr.getInstance(locale).getText(PrefetchResId.Preview);
		} else if (format.equals(MediaFormatsEnum.TYPE_FPO)) {
			value = ResourceMgr.getInstance(locale).getText(PrefetchResId.FPO);
		} else if (format.equals(MediaFormatsEnum.TYPE_HIRES)) {
			value = ResourceMgr.getInstance(locale).getText(PrefetchResId.Hires);
		} else {
			value = format.name;
		}
		return value;
	}

	/**
	 * The failure is logged here and rethrown so that createDownloadOrder aborts.
	 */
	private ImageOrderConfig getImageOrderConfig() throws ComoException {
		ImageOrderConfig config = null;
		try {
			IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
			config = ImageOrderConfigLoader.loadConfig(centralConfigAccessor);
			return config;
		} catch (ComoException e) {
			Logger.APPLICATION.error("Can't load image order configuration.", e);
			throw e;
		}
	}
}
