package com.drasalor.lago.managers;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.natives.mac.ProcessList;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.GenericMediaFinder;
import com.drasalor.lago.lfc.media.MediaFileNameUniqueness;
import com.drasalor.lago.lfc.media.MediaSearch;
import com.drasalor.lago.lfc.media.MediaSearchConfiguration;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ImageDeletedMsg;
import com.drasalor.lago.messages.ImageUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.CRC32;

public class MediaMgr implements IMgr {
	private final String sid;
	private final MediaTypeMgr mediaTypeMgr;
	private final FileMgr fileMgr;
	private final KeywordMgr keywordMgr;
	private final ImageRightsChecker rightsChecker;
	private boolean uniqueFileNames;
	private final boolean variantCounting = LagoFeature.ASSETVARIANT_COUNTING.isVisible();
	private final ResourceMgr resMgr;

	/**
	 * True as soon as any given type has a positive btyprts. SafeGuard throws if the loader yields
	 * no array.
	 */
	public boolean isProtectedType(final int[] btyKeyi) throws ComoException {
		final DataSet[] data;
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final BtyKeyObj[] keyObjs = Arrays.stream(btyKeyi).mapToObj(BtyKeyObj::new).toList().toArray(new BtyKeyObj[0]);
			final DataSetLoader loader = new DataSetLoader(sqlAcc);
			data = loader.loadAll(keyObjs);
		}
		SafeGuard.notNull(data, "Could not get any asset types");
		for (int i = 0; i < data.length; ++i) {
			if (((BtyData) data[i]).getBtyprts() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one flag per key, in input order. The current time comes from the database, not the
	 * local clock.
	 */
	public boolean[] isUsageAllowed(final BldKeyObj[] keys) throws ComoException {
		final Date dateNow = DateMgr.getCurrentDbDate(sid);
		final boolean[] result = new boolean[keys.length];
		for (int i = 0; i < keys.length; ++i) {
			result[i] = true;
		}
		final BldData[] bldDataArr = getMedia(keys);
		for (int i = 0; i < result.length; ++i) {
			for (int j = 0; j < bldDataArr.length; ++j) {
				// A key is blocked when its record has a positive bldnvls or a non-default bldused
				// date that the database time has already passed. Keys with no loaded record stay
				// allowed.
				if (bldDataArr[j].createKeyObj().equals(keys[i]) && (bldDataArr[j].getBldnvls() > 0 || (!CMDate.isDefaultDate(bldDataArr[j].getBldused()) && dateNow.after(bldDataArr[j].getBldused())))) {
					result[i] = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * One flag per key, in input order. A key whose record is not loaded counts as not deleted.
	 */
	public boolean[] isLogicallyDeleted(final BldKeyObj[] keys) throws ComoException {
		final boolean[] result = new boolean[keys.length];
		for (int i = 0; i < keys.length; ++i) {
			result[i] = false;
		}
		final BldData[] bldDataArr = getMedia(keys);
		for (int i = 0; i < result.length; ++i) {
			for (int j = 0; j < bldDataArr.length; ++j) {
				if (bldDataArr[j].createKeyObj().equals(keys[i]) && bldDataArr[j].getBlddels() > 0) {
					result[i] = true;
					break;
				}
			}
		}
		return result;
	}

	public BldData copyAsset(final BldKeyObj sourceKey, final BtyKeyObj intoType, final boolean asVariant, final boolean asClusterVariant) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final AssetCopier assetCopier = new AssetCopier(sqlAcc, this.fileMgr.getClient());
			// The source record is loaded after the copy. A new FPO is created only when the copy
			// ended up in a different asset type than the source.
			final BldData copyBld = assetCopier.copy(sourceKey, asVariant, asClusterVariant, false, false, false, false, intoType);
			final BldData sourceBld = (BldData) new DataSetLoader(sqlAcc).load(sourceKey);
			if (sourceBld.getBldbtykeyi() != copyBld.getBldbtykeyi()) {
				this.createFPO(copyBld.createKeyObj(), new BidKeyObj(copyBld.getBldbidkeyi()), intoType, 0, 0, true);
			}
			return copyBld;
		}
	}

	/**
	 * Returns -1 when variant counting is off. The feature flag is read once, when the manager is
	 * created.
	 */
	public int updateVariantCounter(final BldKeyObj varAsset) throws ComoException {
		if (this.variantCounting) {
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final VariantCounter vc = new VariantCounter(sqlAcc);
				return vc.update(varAsset);
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return -1;
	}

	/**
	 * Throws on an empty name. When uniqueFileNames is off, the name comes back unchanged and no
	 * database access happens.
	 */
	public String makeUnique(final String fileName) throws ComoException {
		SafeGuard.notEmptyString(fileName, "Parameter may not be empty");
		String result = fileName;
		if (this.uniqueFileNames) {
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
				result = uniqueness.makeUnique(fileName);
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return result;
	}

	public String makeUniqueForPraktikerImageOrder(final String fileName) throws ComoException {
		SafeGuard.notEmptyString(fileName, "Parameter may not be empty");
		String result = fileName;
		if (this.uniqueFileNames) {
			result = FileTools.incrementFilenumberNoHash(result);
			SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
			try {
				final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
				result = uniqueness.makeUniqueNoHash(fileName);
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		}
		return result;
	}

	/**
	 * Queries the database regardless of uniqueFileNames.
	 */
	public boolean isUnique(final String fileName) throws ComoException {
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
		try {
			final MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
			return uniqueness.isUnique(fileName);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	/**
	 * A static nested class, so the listener holds no reference to a MediaMgr instance and
	 * forwards to the static receive.
	 */
	private static class Listener implements IMsgListener {
		Listener() {
		}

		@Override
		public void receive(final IMsg message) {
			MediaMgr.receive(message);
		}
	}

	/**
	 * Only SidMsg wrappers are handled. Each entry of a deleted or updated image message is
	 * evicted from the shared ManagerCache, so later reads load fresh data.
	 */
	static void receive(final IMsg sidMessage) {
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		final IMsg message = ((SidMsg) sidMessage).getMessage();
		if (message instanceof ImageDeletedMsg || message instanceof ImageUpdatedMsg) {
			final DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
			final Cache cache = ManagerCache.getInstance();
			for (int i = 0; i < dataSetMsg.size(); ++i) {
				cache.evict(dataSetMsg.get(i));
			}
		}
	}

	/**
	 * Checks run in this order: the general edit right, then protected types, then the edit right
	 * on the keys. A ComoException from the last two is logged and rethrown with localized text,
	 * keeping the original as the cause. The first check sits outside the try, so its exceptions
	 * pass through unwrapped.
	 */
	public boolean mayEdit(final MediaElement[] elements, final String username) throws ComoException {
		if (!this.rightsChecker.mayEditImageData()) {
			return false;
		}
		final int[] keys = new int[elements.length];
		final BldKeyObj[] bldkeys = new BldKeyObj[elements.length];
		for (int i = 0; i < keys.length; ++i) {
			keys[i] = elements[i].getBlddata().getBldbtykeyi();
			bldkeys[i] = elements[i].getBlddata().createKeyObj();
		}
		try {
			if (this.isProtectedType(keys) && !this.rightsChecker.mayUseProtectedImageType()) {
				return false;
			}
			for (int i = 0; i < elements.length; ++i) {
				if (!this.rightsChecker.mayEdit(bldkeys)) {
					return false;
				}
			}
			return true;
		} catch (ComoException e) {
			Logger.APPLICATION.log(e);
			throw new ComoException(resMgr.getText(MediaMgrResId.CantCheckAccessibility), ErrorType.UNDEFINED, e);
		}
	}

	public BldKeyObj[] findMedia(final DataSetKey[] objectKeys) throws ComoException {
		return this.findMedia(objectKeys, null);
	}

	/**
	 * Uses a statement from createStatement instead of a cursor. The one-argument overload passes
	 * a null configuration.
	 */
	public BldKeyObj[] findMedia(final DataSetKey[] objectKeys, final MediaSearchConfiguration searchConfiguration) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			final GenericMediaFinder finder = new GenericMediaFinder(sqlAcc, searchConfiguration);
			return finder.findMedia(objectKeys);
		}
	}

	public MediaAnalyzer newMediaAnalyzer() {
		return newMediaAnalyzer(this.sid);
	}

	/**
	 * SkipInvalidMetaData is read on every call and defaults to false.
	 */
	public static MediaAnalyzer newMediaAnalyzer(String sid) {
		CentralConfigMgr centralConfigMgr = new CentralConfigMgr(sid);
		boolean skipInvalidMetaData = centralConfigMgr.getBooleanValue("LAGO", "Assets", "SkipInvalidMetaData", false);
		return new MediaAnalyzer(skipInvalidMetaData);
	}

	/**
	 * Reads until read() returns 0 or -1. The stream is not closed here; the caller owns it.
	 */
	public static int calcCRC32(final InputStream is) throws IOException {
		final int BUFSIZE = 16384;
		final byte[] buf = new byte[BUFSIZE];
		final CRC32 crcCalc = new CRC32();
		int bytesRead = -1;
		while ((bytesRead = is.read(buf, 0, BUFSIZE)) > 0) {
			crcCalc.update(buf, 0, bytesRead);
		}
		// CRC32 yields an unsigned 32-bit value, so the cast makes values above 0x7FFFFFFF
		// negative. For example, 0xFFFFFFFF becomes -1.
		return (int) crcCalc.getValue();
	}

	public static int calcCRC32(final File file) throws IOException {
		try (final FileInputStream fis = new FileInputStream(file)) {
			return calcCRC32(fis);
		}
	}

	public boolean isPhotoshopRunning() throws ComoException {
		// Only OS names starting with "Mac" are handled. Every other platform gets NOT_IMPLEMENTED
		// rather than false.
		if (!System.getProperty("os.name").startsWith("Mac")) {
			throw new ComoException("MediaMgr.isPhotoshopRunning() is not implemented on this platform", ErrorType.NOT_IMPLEMENTED);
		}
		final String PS_SIGNATURE = "Adobe Photoshop";
		int hi = 0;
		int lo = 0;
		String result = null;
		boolean found = false;
		// The walk starts at (0, 0) and ends on a null or empty entry, which returns false. It
		// also ends at the first entry containing the signature, which returns true.
		while (true) {
			result = ProcessList.getNextProcess(hi, lo);
			if (result == null || result.length() == 0) {
				break;
			}
			// Each process entry starts with two comma-separated numbers (char 44 is ','). They
			// are parsed into hi and lo and passed back to fetch the next entry. An entry without
			// those two commas makes substring or parseInt throw.
			final int pos = result.indexOf(44, 0);
			hi = Integer.parseInt(result.substring(0, pos));
			final int pos2 = result.indexOf(44, pos + 1);
			lo = Integer.parseInt(result.substring(pos + 1, pos2));
			found = result.contains(PS_SIGNATURE);
			if (found) {
				break;
			}
		}
		return found;
	}

	public BldKeyObj[] findFilename(final String fileName) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.byFilename(fileName);
		}
	}

	public BldData[] getMedia(final BldKeyObj[] keys) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.getMedia(keys);
		}
	}

	/**
	 * Returns null when no row matches the key.
	 */
	public BidData getBidData(final BidKeyObj key) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			BidData result = new BidData(key);
			if (DataHandler.selRow(result, sqlAcc)) {
				return result;
			}
		}
		return null;
	}

	public BldKeyObj insertMedia(final BldData data) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			return tools.insertMedia(data);
		}
	}

	public void updateMedia(final BldData data) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			tools.updateMedia(data);
		}
	}

	/**
	 * Updates the record and then carries orgKey's links over to newKey. Media assignments are
	 * always inserted as clones. Generic tags are added only if newKey lacks them. Keywords and
	 * workgroup visibility and editability are copied as well.
	 */
	private void updateMedia(final SQLAccess sqlAcc, final BldData data, final BldKeyObj newKey, final BldKeyObj orgKey) throws ComoException {
		final MediaTools mediaTools = new MediaTools(sqlAcc);
		mediaTools.updateMedia(data);
		final MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc);
		final BozData[] bozArr = mediaAssignmentLoader.getAssignmentsForMedias(new BldKeyObj[] { orgKey });
		for (int boz = 0; boz < bozArr.length; ++boz) {
			final BozData bozData = bozArr[boz].clone();
			bozData.setBozbldkeyi(newKey.getBldkeyi());
			final MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
			creator.enforceElementAssignmentsCreation();
			creator.insert(bozData);
		}
		final GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
		final GenericTagAssignmentCreator creator2 = new GenericTagAssignmentCreator(sqlAcc);
		final GtaData[] orgGtaArr = genTagLoader.getFor(new BldKeyObj[] { orgKey });
		final GtaData[] newGtaArr = genTagLoader.getFor(new BldKeyObj[] { newKey });
		// Linear search by equals. A tag is added only when no equal entry exists on newKey, so
		// repeating the copy adds no duplicate tag assignments.
		for (int gta = 0; gta < orgGtaArr.length; ++gta) {
			boolean missing = true;
			int newIdx = 0;
			while (missing && newIdx < newGtaArr.length) {
				missing = !newGtaArr[newIdx].equals(orgGtaArr[gta]);
				++newIdx;
			}
			if (missing) {
				final GozData gozData = new GozData();
				gozData.setGozgtakeyi(orgGtaArr[gta].getGtakeyi());
				gozData.setGozobjkeyi(newKey.getBldkeyi());
				gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_BLD.value);
				gozData.setGozvarkeyi(0);
				creator2.add(gozData);
			}
		}
		final SlwKeyObj[] keywords = this.keywordMgr.getForMedia(orgKey);
		if (keywords.length > 0) {
			// Only keywords in the first keyword's language are kept; those in other languages are
			// dropped for newKey.
			final int language = keywords[0].getSlwlankeyi();
			final ArrayList<SlwKeyObj> cleanedKeywords = new ArrayList<SlwKeyObj>();
			for (final SlwKeyObj slwKeyObj : keywords) {
				if (slwKeyObj.getSlwlankeyi() == language) {
					cleanedKeywords.add(slwKeyObj);
				}
			}
			this.keywordMgr.setForMedia(newKey, cleanedKeywords.toArray(new SlwKeyObj[0]));
		}
		final MediaWorkgroupAssignmentTools assignmentTools = new MediaWorkgroupAssignmentTools(sqlAcc);
		assignmentTools.setMediaWorkgroupAssignmentsForVisibility(assignmentTools.getMediaWorkgroupAssignmentsForVisibility(orgKey), newKey);
		assignmentTools.setMediaWorkgroupAssignmentsForEditibility(assignmentTools.getMediaWorkgroupAssignmentsForEditibility(orgKey), newKey);
	}

	public void updateBidData(final BidData data) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final MediaTools tools = new MediaTools(sqlAcc);
			tools.updateBidData(data);
		}
	}

	public BidKeyObj splitOffFilesAndThumbnail(final BldKeyObj bldKey) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			final AssetFileTools afTools = new AssetFileTools(sqlAcc);
			return afTools.splitOffFilesAndThumbnail(bldKey, this.fileMgr.getClient());
		}
	}

	public BldKeyObj[] getMediaKeys(final SearchItemData[] searchItems) throws ComoException {
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
			final MediaSearch search = new MediaSearch(sqlAcc);
			return search.getMediaKeys(searchItems);
		}
	}

	public BtyData[] getAllTypes() throws ComoException {
		final MediaType[] allTypes = this.mediaTypeMgr.getMediaTypes(false);
		// Unwraps each type's BtyData, keeping the order of the type list.
		return Arrays.stream(allTypes).map(MediaType::getMediaTypeData).toList().toArray(new BtyData[0]);
	}

	public boolean initHotfolderClusterUpdateSplitOnWrite() {
		boolean returnvalue = false;
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		returnvalue = configMgr.getBooleanValue("LAGO", "Assets", "HotfolderClusterUpdateSplitOnWrite");
		return returnvalue;
	}

	public int getConfiguredDensityForPreviewGeneration() {
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		// Falls back to 300 when nothing is configured.
		int returnvalue = configMgr.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
		return returnvalue;
	}

	/**
	 * Throws CONFIGURATION_ERROR when the root or LAGO section is missing. The result of the
	 * Assets lookup is returned as is.
	 */
	private IConfigSection getCentralConfigImageSection() throws ComoException {
		CentralConfigMgr configMgr = new CentralConfigMgr(this.sid);
		IConfigSection section = configMgr.createRootConfig();
		if (section != null) {
			section = section.getSection("LAGO");
		}
		if (section != null) {
			return section.getSection("Assets");
		}
		throw new ComoException("Can't read central config", ErrorType.CONFIGURATION_ERROR);
	}
}
