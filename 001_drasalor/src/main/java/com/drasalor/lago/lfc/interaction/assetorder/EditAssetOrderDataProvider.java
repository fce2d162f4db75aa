/*
 * Serves the asset-order editing screens by reading and writing order, media, supplier, workplan
 * and configuration data. Almost every instance method opens its own SQLAccess cursor from the
 * CMCursorFactory in a try-with-resources block, hands it to a loader or tool, and closes it on
 * return, so calls share no open cursor. Settings are read from the global central configuration
 * under "LAGO" through the RightsChecker's master data accessor, which also supplies the
 * accessible clusters that filter workplans, suppliers, studios and delivery types. The class
 * implements IImageOrderNameCreatorDataProvider and passes itself to ImageOrderNameCreator in
 * getImageName, so the overridden name-pattern and existing-name methods are available to that
 * creator.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.component.ComponentCreatorPicture;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.image.DummyImageCreator;
import com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider;
import com.drasalor.lago.lfc.imageorder.IImageOrderNameCreatorDataProvider;
import com.drasalor.lago.lfc.imageorder.ImageOrderEmailTemplates;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailDataProviderLFC;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailer;
import com.drasalor.lago.lfc.imageorder.ImageOrderNameCreator;
import com.drasalor.lago.lfc.imageorder.ImageOrderTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.SuppliersLoader;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesLoader;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.assetorder.AssetOrderDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.AssetOrderTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All three fields are final and set only in the constructor, so an instance keeps no per-call
 * state and can be reused across calls.
 */
public class EditAssetOrderDataProvider implements IImageOrderNameCreatorDataProvider {
	/**
	 * Source of the master data accessor for configuration and catalog lookups, and of the
	 * accessible clusters passed to the workplan, supplier and delivery-type loaders.
	 */
	private final RightsChecker rightsChecker;
	private final CMCursorFactory cursorFactory;
	/**
	 * Read only by sendMails, where it loads the email templates.
	 */
	private final LFSClient lfsClient;

	public EditAssetOrderDataProvider(RightsChecker rightsChecker, CMCursorFactory cursorFactory, LFSClient lfsClient) {
		this.rightsChecker = rightsChecker;
		this.lfsClient = lfsClient;
		this.cursorFactory = cursorFactory;
	}

	/**
	 * Loads a single order through ImageOrderTools.getOrder on a fresh cursor.
	 */
	public IorData getIorData(IorKeyObj iorKeyObj) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ImageOrderTools tools = new ImageOrderTools(sqlAccess);
			return tools.getOrder(iorKeyObj);
		}
	}

	/**
	 * Loads several orders in one call through DataSetLoader.loadSorted rather than
	 * ImageOrderTools.
	 */
	public IorData[] getIorDatas(IorKeyObj[] keyArr) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataSetLoader dsLoader = new DataSetLoader(sqlAccess);
			return dsLoader.loadSorted(keyArr, IorData.class);
		}
	}

	/**
	 * Builds the asset types from the comma-style list stored under the "ElementContext" tag; the
	 * article and no-context variants below differ only in the tag they read. The result keeps the
	 * configured order.
	 */
	public List<BtyData> getElementContextAssetTypes() throws ComoException {
		ArrayList<BtyData> result = new ArrayList<BtyData>();
		
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		MediaTypeAccessor mediaTypes = mdAcc.getMediaTypes();
		
		String typeStr = mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", "ElementContext");
		
		String[] typeStrArr;
		int strIdx = 0;
		
		// A missing tag leaves the result empty rather than failing.
		if (typeStr != null) {
			typeStrArr = StringTools.stringToArray(typeStr);
			for (strIdx = 0; strIdx < typeStrArr.length; strIdx++) {
				// Trimming lets the list carry spaces after separators, so " X" is looked up as
				// "X".
				typeStrArr[strIdx] = typeStrArr[strIdx].trim();
				MediaType mediaType = mediaTypes.byName(typeStrArr[strIdx]);
				// Names with no matching media type are skipped silently, so a misspelt entry
				// simply drops out of the list.
				if (mediaType != null) {
					result.add(mediaType.getMediaTypeData());
				}
			}
		}
		
		return result;
	}

	/**
	 * Same lookup as getElementContextAssetTypes, driven by the "ArticleContext" tag.
	 */
	public List<BtyData> getArticleContextAssetTypes() throws ComoException {
		ArrayList<BtyData> result = new ArrayList<BtyData>();
		
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		MediaTypeAccessor mediaTypes = mdAcc.getMediaTypes();
		
		String typeStr = mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", "ArticleContext");
		
		String[] typeStrArr;
		int strIdx = 0;
		
		if (typeStr != null) {
			typeStrArr = StringTools.stringToArray(typeStr);
			for (strIdx = 0; strIdx < typeStrArr.length; strIdx++) {
				typeStrArr[strIdx] = typeStrArr[strIdx].trim();
				MediaType mediaType = mediaTypes.byName(typeStrArr[strIdx]);
				if (mediaType != null) {
					result.add(mediaType.getMediaTypeData());
				}
			}
		}
		
		return result;
	}

	/**
	 * Same lookup as getElementContextAssetTypes, driven by the "NoContext" tag.
	 */
	public List<BtyData> getNoContextAssetTypes() throws ComoException {
		ArrayList<BtyData> result = new ArrayList<BtyData>();
		
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		MediaTypeAccessor mediaTypes = mdAcc.getMediaTypes();
		
		String typeStr = mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", "NoContext");
		
		String[] typeStrArr;
		int strIdx = 0;
		
		if (typeStr != null) {
			typeStrArr = StringTools.stringToArray(typeStr);
			for (strIdx = 0; strIdx < typeStrArr.length; strIdx++) {
				typeStrArr[strIdx] = typeStrArr[strIdx].trim();
				MediaType mediaType = mediaTypes.byName(typeStrArr[strIdx]);
				if (mediaType != null) {
					result.add(mediaType.getMediaTypeData());
				}
			}
		}
		
		return result;
	}

	/**
	 * Arrays.asList returns a fixed-size view of the loaded array, so callers cannot add or remove
	 * entries.
	 */
	public List<BnuData> getAllUsers() throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserLoader userLoader = new UserLoader(sqlAccess);
			return Arrays.asList(userLoader.getAllUsers());
		}
	}

	/**
	 * As with getAllUsers, the returned list is a fixed-size view over the loaded array.
	 */
	public List<AgrData> getAllWorkgroups() throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WorkgroupLoader groupReader = new WorkgroupLoader(sqlAccess);
			return Arrays.asList(groupReader.getAll());
		}
	}

	/**
	 * Scans every adr row and maps its key to its adremac value. Rows with an empty adremac are
	 * left out, so an empty table or a table without values gives an empty map.
	 */
	public Map<AdrKeyObj, String> getEmailForAddresses() throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			HashMap<AdrKeyObj, String> result = new HashMap<AdrKeyObj, String>();
			String cmd = "SELECT adrkeyi, adremac FROM adr";
			sqlAccess.compile(cmd);
			sqlAccess.execute();
			while (sqlAccess.fetch()) {
				int adrkeyi = sqlAccess.getLongValue(0);
				String adremac = sqlAccess.getStringValue(1);
				// Only non-empty values are stored; if a key appeared twice, the later row would
				// overwrite the earlier one.
				if (adremac.length() > 0) {
					result.put(new AdrKeyObj(adrkeyi), adremac);
				}
			}
			return result;
		}
	}

	/**
	 * Returns the raw pattern from the "ArtImageName" tag.
	 */
	@Override
	public String getArticleImageName() throws ComoException {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();
		return mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", "ArtImageName");
	}

	/**
	 * Returns the raw pattern from the "ProImageName" tag.
	 */
	@Override
	public String getElementImageName() throws ComoException {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		return mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", "ProImageName");
	}

	/**
	 * Looks up names that begin with the given prefix, on its own cursor.
	 */
	@Override
	public String[] getExistingImageNames(String nameStart) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ImageOrderTools tools = new ImageOrderTools(sqlAccess);
			return tools.getExistingImageNames(nameStart);
		}
	}

	/**
	 * Get the supply offset as defined in the central configuration.
	 * 
	 * @return the configured supply offset, 1 if not configured
	 */
	public int getSupplyOffset() throws ComoException {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();
		return mdAcc.getGlobalCentralConfigAccessor().getIntValue("LAGO", "ImageOrders", "SupplyOffset", 1);		
	}

	/**
	 * Collects display strings for one order in a single query and maps its five columns, in
	 * order, to ID_NAME, ID_BTY, ID_CONTEXT, ID_WORKPLAN and ID_STATUS. If the order does not
	 * exist, the map comes back empty.
	 */
	public Map<EditAssetOrderPropertyId, String> getForeignData(IorKeyObj iorKeyObj) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			Map<EditAssetOrderPropertyId, String> result = new HashMap<EditAssetOrderPropertyId, String>();
			// Every join is a LEFT JOIN, so an order with no catalog, asset or workflow row still
			// returns one row, with nulls in the missing columns. The wobtyps filter sits in the
			// ON clause for the same reason; in the WHERE clause it would drop orders without a
			// matching wob row.
			final String cmd = " SELECT bldbezc, btybezc, katbezc, abpbezc, stabezc FROM ior "
							+ "LEFT JOIN kat ON katkeyi = iorkatkeyi "
							+ "LEFT JOIN bld ON bldkeyi = iorbldkeyi "
							+ "LEFT JOIN bty ON btykeyi = bldbtykeyi "
							+ "LEFT JOIN wob ON iorbldkeyi = wobobjkeyi "
							+ " AND wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value
							+ " LEFT JOIN abp ON abpkeyi = wobabpkeyi "
							+ "LEFT JOIN sta ON stakeys = wobstakeys "
							+ "WHERE iorkeyi = " + iorKeyObj.getIorkeyi();
			sqlAccess.compile(cmd);
			sqlAccess.execute();
			// Only the first row is read, so if several wob rows matched, the rest are ignored.
			if (sqlAccess.fetch()) {
				result.put(EditAssetOrderPropertyId.ID_NAME, sqlAccess.getStringValue(0));
				result.put(EditAssetOrderPropertyId.ID_BTY, sqlAccess.getStringValue(1));
				result.put(EditAssetOrderPropertyId.ID_CONTEXT, sqlAccess.getStringValue(2));
				result.put(EditAssetOrderPropertyId.ID_WORKPLAN, sqlAccess.getStringValue(3));
				result.put(EditAssetOrderPropertyId.ID_STATUS, sqlAccess.getStringValue(4));
			}
			sqlAccess.endSelect();
			return result;
		}
	}

	/**
	 * Uses inner joins, so the result stays null when the asset has no wob row of the asset object
	 * type or that row has no matching abp row. Only the first match is used.
	 */
	public String getWorkplan(BldKeyObj bldKeyObj) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			String result = null;
			String cmd = "SELECT abpbezc FROM wob, abp WHERE wobobjkeyi = " + bldKeyObj.getBldkeyi() 
							+ " AND wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value 
							+ " AND abpkeyi = wobabpkeyi";
			sqlAccess.compile(cmd);
			sqlAccess.execute();
			if (sqlAccess.fetch()) {
				result = sqlAccess.getStringValue(0);
			}
			sqlAccess.endSelect();
			return result;
		}
	}

	/**
	 * Builds a fresh name creator per call, with this object as its data provider. The element key
	 * wins when both keys are given, and both keys null give an empty string.
	 */
	public String getImageName(ProKeyObj eleKey, ArtKeyObj artKey, Locale locale) throws ComoException {
		PlaceholderDataProviderCursorFactory phDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
		ImageOrderNameCreator nameCreator =
				new ImageOrderNameCreator(phDataProvider, new DefaultFormatter(),
											PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false), this, locale);
		
		if (eleKey != null) {
			return nameCreator.getDefaultElementImageName(eleKey);
		} else  if (artKey != null) {
			return nameCreator.getDefaultArticleImageName(artKey);
		}
		return "";
	}

	/**
	 * Defaults to true when the "EditableImageName" tag is not configured.
	 */
	public boolean isImageNameEditable() throws ComoException {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		return mdAcc.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "ImageOrders", "EditableImageName", true);
	}

	/**
	 * Scans the cached catalogs linearly and returns the first name whose key matches, or "-" when
	 * none does.
	 */
	public String getCatName(KatKeyObj katKeyObj) throws ComoException {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		String catName = "-";
		
		KatData[] katDataArr = mdAcc.getCatalogs();
		for (KatData katData : katDataArr) {
			if (katData.getKatkeyi() == katKeyObj.getKatkeyi()) {
				catName = katData.getKatbezc();
				break;
			}
		}
			
		return catName;
	}

	/**
	 * Returns "-" for a null or empty array and "?" for more than one key. Otherwise it loads the
	 * single element and returns its name; for example, two keys give "?" without touching the
	 * database.
	 */
	public String getEleName(ProKeyObj[] eleKeys) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			if (eleKeys == null || eleKeys.length == 0) {
				return "-";
			}
	
			if (eleKeys.length > 1) {
				return "?";
			}

			DataSetLoader loader = new DataSetLoader(sqlAccess);
			ProData proData = (ProData) loader.load(eleKeys[0]);
			return proData.getProbezc();
		}
	}

	/**
	 * Same rules as getEleName, applied to articles: "-", "?", or the single article's name.
	 */
	public String getArtName(ArtKeyObj[] artKeys) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			if (artKeys == null || artKeys.length == 0) {
				return "-";
			}
	
			if (artKeys.length > 1) {
				return "?";
			}
	
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			ArtData artData = (ArtData) loader.load(artKeys[0]);
			return artData.getArtbezc();
		}
	}

	/**
	 * Picks the variant key from the ordered article, or from the element only when no article key
	 * is set. Zero is returned when neither key is set or no row is found. Because the query sorts
	 * ascending and only the first row is read, rows with variant keys 7 and 3 yield 3.
	 */
	public int getVariantForResendingMail(IorData iorData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			int varKey = 0;
			
			// determine the variant of the ordered article or element
			String cmd = null;
			if (iorData.getIorartkeyi() != 0) {
				cmd = "SELECT artkavkeyi FROM art WHERE artkeyi = " + iorData.getIorartkeyi() + " ORDER BY artkavkeyi";				
			} else if (iorData.getIorprokeyi() != 0) {
				cmd = "SELECT prokavkeyi FROM pro WHERE prokeyi = " + iorData.getIorprokeyi() + " ORDER BY prokavkeyi";
			}
			if (cmd != null) {
				sqlAccess.compile(cmd);
				sqlAccess.execute();
				if (sqlAccess.fetch()) {
					varKey = sqlAccess.getLongValue(0);
				}
				sqlAccess.endSelect();
			}
			return varKey;
		}
	}

	/**
	 * Loads the workplans for the asset object type only, restricted to the clusters the
	 * RightsChecker allows.
	 */
	public List<AbpData> getWorkplans(String user) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WorkplanLoader wpLoader = new WorkplanLoader(sqlAccess);
			AbpData[] abpDataArr = wpLoader
										.loadWorkplans(false, true, false, new WorkflowObjType[] { WorkflowObjType.DBOBJTYPE_BLD }, false, rightsChecker.getAccessibleClusters());
			return Arrays.asList(abpDataArr);
		}
	}

	/**
	 * Returns the statuses belonging to the given workplan as a fixed-size list.
	 */
	public List<StaData> getStatus(AbpKeyObj workplan) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WorkplanLoader loader = new WorkplanLoader(sqlAccess);
			StaData[] staDataArr = loader.loadWorkplanStatuses(workplan);
			return Arrays.asList(staDataArr);
		}
	}

	/**
	 * Loads one supplier address by key on a fresh cursor.
	 */
	public AdrData getSupplier(AdrKeyObj adrKeyObj) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataSetLoader dsl = new DataSetLoader(sqlAccess);
			return dsl.load(adrKeyObj);
		}
	}
	
	/**
	 * Searches suppliers by the given criteria within the accessible clusters, then loads the full
	 * address rows for the keys found.
	 */
	public List<AdrData> getSuppliers(String user, String company, String contact, String phone, String fax, String email, boolean favoritesOnly) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader loader = new SuppliersLoader(sqlAccess, rightsChecker);
			AdrKeyObj[] adrKeyArr = loader.findSuppliers(SupplierTypesEnum.Supplier, company, contact, phone, fax, email,
							// pass the user name only when restricting to favorites, otherwise null
							(favoritesOnly ? user : null),
							rightsChecker.getAccessibleClusters());
			DataSetLoader dsLoader = new DataSetLoader(sqlAccess);
			AdrData[] adrDataArr = dsLoader.loadAll(adrKeyArr, AdrData.class);

			// sort the suppliers according to their name in ascending order
			Arrays.sort(adrDataArr, 0, adrDataArr.length, (o1, o2) -> o1.getAdrbezc().compareToIgnoreCase(o2.getAdrbezc()));

			// The sort above uses compareToIgnoreCase, so "alpha" sorts before "Beta".
			return Arrays.asList(adrDataArr);
		}
	}

	/**
	 * Loads the photo studios visible in the accessible clusters and, when forcedStudioKey is
	 * non-zero, adds that key even if the cluster filter excluded it. Zero means no forced studio.
	 * The result is sorted by adrbezc, ignoring case.
	 */
	public List<AdrData> getStudios(String user, int forcedStudioKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SuppliersLoader loader = new SuppliersLoader(sqlAccess, rightsChecker);
			AdrKeyObj[] adrKeyArr = loader.getSuppliers(SupplierTypesEnum.Photostudio, rightsChecker.getAccessibleClusters());
			// ensure that the forced studio is contained in the collection
			if (forcedStudioKey != 0) {
				AdrKeyObj forcedKey = new AdrKeyObj(forcedStudioKey);
				ArrayList<AdrKeyObj> list = new ArrayList<AdrKeyObj>();
				list.addAll(Arrays.asList(adrKeyArr));
				// The duplicate check goes through List.contains, that is AdrKeyObj.equals, so a
				// forced key already in the list is not added twice.
				if (!list.contains(forcedKey)) {
					list.add(forcedKey);
				}
				// Converts back to an array because loadAll takes the key array.
				adrKeyArr = list.toArray(new AdrKeyObj[list.size()]);
			}
			DataSetLoader dsLoader = new DataSetLoader(sqlAccess);
			AdrData[] adrDataArr = dsLoader.loadAll(adrKeyArr, AdrData.class);

			// sort the studios according to their name in ascending order
			Arrays.sort(adrDataArr, 0, adrDataArr.length, (o1, o2) -> (o1.getAdrbezc().compareToIgnoreCase(o2.getAdrbezc())));

			return Arrays.asList(adrDataArr);
		}
	}

	/**
	 * Same forced-key pattern as getStudios, applied to delivery types: a non-zero
	 * forcedDeliveryTypeKey is appended if absent, then the rows are loaded and sorted by potbezc,
	 * ignoring case.
	 */
	public List<PotData> getDeliveryTypes(String user, int forcedDeliveryTypeKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DeliveryTypesLoader loader = new DeliveryTypesLoader(sqlAccess);
			PotKeyObj[] potKeyArr = loader.getAllDeliveryTypesKeys(rightsChecker.getAccessibleClusters());
			// ensure that the forced delivery type is contained in the collection
			if (forcedDeliveryTypeKey != 0) {
				PotKeyObj forcedKey = new PotKeyObj(forcedDeliveryTypeKey);
				ArrayList<PotKeyObj> list = new ArrayList<PotKeyObj>();
				list.addAll(Arrays.asList(potKeyArr));
				if (!list.contains(forcedKey)) {
					list.add(forcedKey);
				}
				potKeyArr = list.toArray(new PotKeyObj[list.size()]);
			}
			DataSetLoader dsLoader = new DataSetLoader(sqlAccess);
			PotData[] potDataArr = dsLoader.loadAll(potKeyArr, PotData.class);

			// sort the delivery types according to their name in ascending order
			Arrays.sort(potDataArr, 0, potDataArr.length, (o1, o2) -> (o1.getPotbezc().compareToIgnoreCase(o2.getPotbezc())));

			return Arrays.asList(potDataArr);
		}
	}

	/**
	 * Opens no cursor itself; the tool gets the cursor factory, wrapped in a placeholder data
	 * provider, and the master data accessor, so it can reach the database later.
	 */
	public UserfieldsTool2<IorData> createUserfieldsTool(Locale locale) {
		IMasterDataAccessor mdAcc = rightsChecker.getMasterDataAccessor();		
		return UserfieldsTool2.createForGlobalObjects(
						mdAcc,
						new AssetOrderUserfieldsDefinitionProvider(locale, mdAcc),
						IF.getPropertyDataFactory(),
						locale,
						new PlaceholderDataProviderCursorFactory(cursorFactory));
	}

	/**
	 * Returns true when no media key carries the given file name. Each call opens its own cursor,
	 * so the loop in makeUniqueName opens one per attempt while the outer cursor stays open.
	 */
	private boolean isUniqueFileName(String _fileName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			MediaTools tools = new MediaTools(sqlAccess);
			BldKeyObj[] keys = tools.byFilename(_fileName);
			return keys.length == 0;
		}
	}

	/**
	 * Replaces every character outside A-Z, a-z, 0-9, '_', '#' and '.' with '_', so "my pic-1.jpg"
	 * becomes "my_pic_1.jpg", and non-ASCII letters are replaced too. Only when "UniqueFileNames"
	 * is set to true (default false) does it then increment the file number until no media row
	 * uses the name.
	 */
	public String makeUniqueName(String name) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CustomerName.get(sqlAccess);
			
			LFCMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
			// The accessor is created on this method's own cursor rather than taken from the
			// RightsChecker.
			IMasterDataAccessor mdAcc = factory.createAccessor(sqlAccess);			
			
			boolean uniqueFilenames = mdAcc.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Assets", "UniqueFileNames", false);
			
			String uniqueName = name;
			StringBuilder buf = new StringBuilder(uniqueName);

			// The bound can use uniqueName.length() because setCharAt never changes the buffer
			// length.
			for (int i = 0; i < uniqueName.length(); i++) {
				char c = buf.charAt(i);

				if ((('A' <= c && c <= 'Z') || 
					('a' <= c && c <= 'z') || 
					('0' <= c && c <= '9') || 
					c == '_' || c == '#' || c == '.')) {
					continue;
				}

				buf.setCharAt(i, '_');
			}
			uniqueName = buf.toString();

			// With uniqueness off, the sanitised name is returned without any database check, so
			// it may collide with an existing file.
			if (!uniqueFilenames) {
				return uniqueName;
			}

			// Each loop pass calls FileTools.incrementFilenumber on the latest candidate and
			// checks again, so the result is the first candidate no media row uses.
			while (!isUniqueFileName(uniqueName)) {
				uniqueName = FileTools.incrementFilenumber(uniqueName);
			}

			return uniqueName;
		}
	}

	/**
	 * Passes the LFS location, credentials, file name, asset type and status straight to
	 * DummyImageCreator and returns the key of the new asset.
	 */
	public BldKeyObj createDummyImage(
									String importingUser,			
									String lfsUrl,
									String lfsUser,
									String lfsPassword,
									String fileName,
									
									BtyKeyObj btyKeyObj, StaKeyObj staKeyObj) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DummyImageCreator dummyImageCreator = new DummyImageCreator(sqlAccess);
			return dummyImageCreator.create(
						importingUser,
						lfsUrl,
						lfsUser,
						lfsPassword,
						fileName,
						btyKeyObj,
						staKeyObj);
		}
	}

	/**
	 * Takes the time from the database rather than the JVM clock, so stored dates follow the
	 * database server.
	 */
	public Date getCurrentDate() throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return sqlAccess.getDb().getCurrentDate(sqlAccess);
		}
	}

	/**
	 * Inserts the boz assignment only when the order's object type matches a non-zero key of that
	 * kind, then always adds the order on the same cursor. For example, an article-type order with
	 * a zero article key gets no assignment but is still inserted.
	 */
	public IorKeyObj insertOrder(IorData iorData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// insert the assignment between the (base) image and the object
			// (e.g. element or article)
			if (
					// assignment is created for an image assigned to an element		
					(iorData.getIorprokeyi() != 0 && iorData.getIorotys() == BoztypEnum.BOZ_ELEMENT.value) ||
					// assignment is created for an image assigned to an article
					(iorData.getIorartkeyi() != 0 && iorData.getIorotys() == BoztypEnum.BOZ_ARTICLE.value)) {

				BozData bozData = new BozData();
				bozData.setBozbldkeyi(iorData.getIorbldkeyi());
				// The object key follows the object type: the pro key for elements, otherwise the
				// art key.
				bozData.setBozobjkeyi(iorData.getIorotys() == BoztypEnum.BOZ_ELEMENT.value ? iorData.getIorprokeyi() : iorData.getIorartkeyi());
				bozData.setBoztyps(iorData.getIorotys());
				MediaAssignmentCreator creator =  new MediaAssignmentCreator(sqlAccess);
				creator.insert(bozData);
			}

			ImageOrderTools tools = new ImageOrderTools(sqlAccess);
			return tools.addOrder(iorData);
		}
	}

	/**
	 * Writes changes to an existing order through ImageOrderTools.updOrder.
	 */
	public void updateIorData(IorData iorData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ImageOrderTools tools = new ImageOrderTools(sqlAccess);
			tools.updOrder(iorData);
		}
	}

	/**
	 * Both eleKey and bldKey are dereferenced at once, so neither may be null. Template, category
	 * and the three flags go straight to ComponentCreatorPicture.
	 */
	public void createPicComponent(ProKeyObj eleKey, BldKeyObj bldKey,
															String template, String category,
															boolean global, boolean print, boolean internet) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// call component creator
			ComponentCreatorPicture cmpCreatorPict = new ComponentCreatorPicture(sqlAccess, eleKey.getProkeyi(), bldKey.getBldkeyi(),
															template, category, global, print, internet, false);
			cmpCreatorPict.addPicComponent();
		}
	}

	/**
	 * This method sends the designated emails when creating an image order
	 */
	public void sendMails(IorData[] iorDataArr, boolean supplierMail, boolean supplierCC,
									boolean studioMail, boolean studioCC, String lfsUrl, String user, String defaultMailSubject, int variantKey, String collBriefing) throws ComoException {
		// Reads the email templates from LFS on every call and keys the mail data on the
		// upper-cased user name. The studio mail is always sent before the supplier mail, each
		// governed by its send and CC flags, and the locale is the JVM default.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			IImageOrderMailDataProvider mailDataProvider = new ImageOrderMailDataProviderLFC(sqlAccess, new BnuKeyObj(user.toUpperCase()), ImageOrderEmailTemplates.readFromLFS(lfsClient), iorDataArr, defaultMailSubject, collBriefing, variantKey);
			ImageOrderMailer mailer = new ImageOrderMailer(mailDataProvider, new PlaceholderDataProviderCursorFactory(sqlAccess), new DefaultFormatter(), PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false), Locale.getDefault());
			mailer.sendStudioMail(studioMail, studioCC);
			mailer.sendSupplierMail(supplierMail, supplierCC);
		}
	}

	/**
	 * Reads a tag directly through CentralConfigLoader on a fresh cursor, bypassing the master
	 * data accessor.
	 */
	public String getCentralConfigTagValue(String configName, String sectionName, String tagName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			CentralConfigLoader ccLoader = new CentralConfigLoader(sqlAccess); 
			return ccLoader.getValue(configName, sectionName, tagName);
		}
	}

	/**
	 * Removes the order through ImageOrderTools.delOrder on its own cursor.
	 */
	public void deleteOrder(IorKeyObj orderKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ImageOrderTools ioTools = new ImageOrderTools(sqlAccess);
			ioTools.delOrder(orderKey);
		}
	}

	/**
	 * Delegates to MediaUsageTools on a fresh cursor.
	 */
	public boolean isUsedInProtectedContext(BldKeyObj imageKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// checks if the image is associated to an element/article
			// that is protected in another context
			MediaUsageTools muTools = new MediaUsageTools(sqlAccess);
			return muTools.isUsedInProtectedContext(imageKey);
		}
	}

	/**
	 * Writes the data set's row back through DataHandler.updRow on a fresh cursor.
	 */
	public void updateDataSet(DataSet dataSet) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataHandler.updRow(dataSet, sqlAccess);
		}
	}

	/**
	 * The result type is inferred at the call site, so asking for the wrong type fails with a
	 * ClassCastException in the caller.
	 */
	public <T extends DataSet> T load(DataSetKey key) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			 return new DataSetLoader(sqlAccess).load(key);
		}
	}

	/**
	 * Gets a configuration entry of the given type from the database.
	 * 
	 * @param userName  - The username the config is stored for
	 * @param applicationName - The name of the application the config is stored for
	 * @param configName - The key of the configuration data
	 * @param configType - The type of the configuration data
	 * @throws ComoException 
	 */
	public byte[] getUserConfig(String userName, UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName,
			UserConfigTypeEnum configType) throws ComoException {
		// Returns the stored bytes as UserConfigLoader provides them, without deserialising.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserConfigLoader ucLoader = new UserConfigLoader(sqlAccess);
			return ucLoader.getUserConfig(userName, applicationName, configName, configType);
		}
	}

	/**
	 * Sets or updates a configuration entry in the database.
	 * 
	 * @param userName  - The username the config is stored for
	 * @param applicationName - The name of the application the config is stored for
	 * @param configName - The key of the configuration data
	 * @param configType - The type of the configuration data
	 * @param data The config data in serialized format according to the given type
	 * @throws ComoException 
	 */
	public void setUserConfig(String userName, UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName,
			UserConfigTypeEnum configType, byte[] data) throws ComoException {
		// Hands the bytes to UserConfigUpdater unchanged; the caller must serialise them to match
		// configType.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserConfigUpdater updater = new UserConfigUpdater(sqlAccess);
			updater.setUserConfig(userName, applicationName, configName, configType, data);
		}
	}

	/**
	 * Static, so callers can check without an instance. It asks AssetOrderDataLoader whether any
	 * of the given assets has an open order, using an empty user name and onlyOpen set to true.
	 */
	public static boolean hasAssetOrders(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			List<BldKeyObj> bldKeys) {
		AssetOrderTableInitializationTO tableInitData = new AssetOrderTableInitializationTO();
		tableInitData.setUser("");
		tableInitData.setOnlyOpen(true);
		// Converts the keys to a primitive int array; an empty list gives an empty array.
		tableInitData.setAssetKeys(bldKeys.stream().mapToInt(BldKeyObj::getBldkeyi).toArray());
		AssetOrderDataLoader assetOrderLoader = new AssetOrderDataLoader(cursorFactory, masterAccessor, masterAccessor.getLocale(), tableInitData);
		
		return assetOrderLoader.hasOpenAssetOrder();
	}
}
