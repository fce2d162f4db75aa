package com.drasalor.lago.lfc.assetfile;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.media.MediaFileNameUniqueness;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.thumbnail.ThumbnailTools;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * File (BID) operations.
 */
public class AssetFileTools {
	
	private final SQLAccess sqlAcc;
	
	/**
	 * %KEYS% is replaced by one IN list per batch, and %A is the BID column list. The annotation
	 * gives sample values for these placeholders.
	 */
	@JUnitSQL(params = { "%KEYS%=(4711, 1234)", "%A=bidkeyi,bidfnmc" })
	private static final String BID4BLD =
			"SELECT bldkeyi, %A FROM bld LEFT JOIN bid ON bidkeyi = bldbidkeyi WHERE bldkeyi IN %KEYS%";
	
	/**
	 * Constructor
	 * 
	 * @param sqlAcc SQLAccess object for accessing the database
	 */
	public AssetFileTools(SQLAccess sqlAcc) {

		this.sqlAcc = sqlAcc;
	}

	/**
	 * Retrieve an asset's file id by a given BLD record.
	 *
	 * @param pBldKeyObj key of BLD record
	 * @return the file id
	 */
	public BidKeyObj getAssetFile(BldKeyObj pBldKeyObj)
			throws ComoException {

		DataSetLoader ds = new DataSetLoader(sqlAcc);
		BldData bldData = (BldData) ds.load(pBldKeyObj);
		return new BidKeyObj(bldData.getBldbidkeyi());
	}

	/**
	 * Retrieve the BID records of the files used by the given BLD records.
	 *
	 * @param pBldDataList BLD records
	 * @return map of file ids and BID records
	 */
	public Map<BidKeyObj, BidData> getAssetIdentifiers(List<BldData> pBldDataList)
			throws ComoException {
		
		SafeGuard.notNull(pBldDataList, "bldDataList must not be null.");
		
		// distinct() queries a file only once when several BLD rows share it, which keeps the map
		// keys below unique.
		List<BidKeyObj> bidKeys = pBldDataList.stream()
				.map(b -> new BidKeyObj(b.getBldbidkeyi()))
				.distinct()
				.collect(Collectors.toList());
		
		List<BidData> bidDataList = DataSetTools.getRows(sqlAcc, bidKeys);
		
		// toMap throws on a duplicate key.
		return bidDataList.stream().collect(Collectors.toMap(BidData::createKeyObj, Function.identity()));
	}

	/**
	 * Retrieve the file ids for given BldKeyObj's.
	 *
	 * @param pBldKeyArray array of asset keys
	 * @return map of asset keys and file ids (identifiers)
	 */
	public Map<BldKeyObj, BidKeyObj> getAssetFiles(BldKeyObj[] pBldKeyArray)
			throws ComoException {

		DataSetLoader ds = new DataSetLoader(sqlAcc);
		BldData[] bldDatas = ds.loadAll(pBldKeyArray, BldData.class);
		HashMap<BldKeyObj, BidKeyObj> hashMap = new HashMap<>();
		for (BldData bldData : bldDatas) {
			hashMap.put(bldData.createKeyObj(), new BidKeyObj(bldData.getBldbidkeyi()));
		}
		return hashMap;
	}
	
	/**
	 * Retrieve the BID records for given BldKeyObj's.
	 *
	 * @param pBldKeyArray array of asset keys
	 * @return map of asset keys and BID records
	 */
	public Map<BldKeyObj, BidData> getAssetFileDatas(BldKeyObj[] pBldKeyArray)
			throws ComoException {

		//1. Prepare
		String[] bldIn = SqlTools.getInClauses(pBldKeyArray, new SqlTools.DataSetKeyDescriptor(BldKeyObj.class));
		Map<BldKeyObj, BidData> map = new HashMap<>();
		String sBld;
		String parsedSql;

		//2. check for every single in clause
		for (String in : bldIn) {
			// getInClauses can split the keys into several IN lists, so one query runs per list
			// and all results collect in one map.
			sBld = BID4BLD.replace("%KEYS%", in);
			parsedSql = DataHandler.parseSQL(new BidData(), sBld, null, null, false);
			sqlAcc.compile(parsedSql);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// Column 0 is bldkeyi, and the BID columns start at index 1. Because of the LEFT
				// JOIN, a BLD without a matching BID still gets an entry.
				BldKeyObj key = new BldKeyObj(sqlAcc.getLongValue(0));
				BidData bidData = new BidData();
				DataHandler.getRow(bidData, sqlAcc, 1);
				map.put(key, bidData);
			}
		}

		//3. return
		return map;
	}
	

	/**
	 * Retrieve all BLD objects related to a BID object.
	 *
	 * @param pBidKeyObj A BID object.
	 * @return The keys of all BLD objects related to the BID object.
	 */
	public List<BldKeyObj> getAssetsForFile(BidKeyObj pBidKeyObj)
			throws ComoException {

		BldData bldData = new BldData();

		bldData.setBldbidkeyi(pBidKeyObj.getBidkeyi());

		return DataSetTools.getKeys(sqlAcc, BldKeyObj.class, new AbstractDataSet[] { bldData });
	}

	/**
	 * Return a bid record
	 * @param pKey key of bid record
	 */
	public BidData get(BidKeyObj pKey)
			throws ComoException {

		DataSetLoader ds = new DataSetLoader(sqlAcc);
		return (BidData) ds.load(pKey);
	}

	/**
	 * Create a BID record.
	 * @param pData bid record
	 * @return the key of the new record
	 */
	public BidKeyObj create(BidData pData)
			throws ComoException {

		DataHandler.insRow(pData, sqlAcc, true);
		return pData.createKeyObj();
	}

	/**
	 * Delete a given BID record
	 * @param fileKey file to delete
	 */
	public void delete(BidKeyObj fileKey)
			throws ComoException {

		DataHandler.delRow(fileKey, sqlAcc);
	}

	/**
	 * Update a given BID record
	 * @param pBidData Bid record to update
	 */
	public void update(BidData pBidData)
			throws ComoException {

		DataHandler.updRow(pBidData, sqlAcc);
	}

	/**
	 * Create a copy of a bid record.
	 *
	 * @param pKey key of the BID record you want to copy.
	 * @return the key of the new record
	 */
	public BidKeyObj copy(BidKeyObj pKey)
			throws ComoException {

		BidData data = get(pKey);
		return create(data);
	}

	/**
	 * Checks whether the BID object of a BLD object is shared with other BLD objects. If so, a copy of the BID object
	 * is created and assigned to the BLD object. Thumbnail and LFS files are copied as well.
	 *
	 * @param pBldKeyObj   The BLD object to be split off.
	 * @param pLfsClient   client used to copy the LFS files
	 * @return The new BID object if one was split off, the unchanged BID object if it is not shared, or null if the
	 * BLD object was not found.
	 */
	public BidKeyObj splitOffFilesAndThumbnail(BldKeyObj pBldKeyObj, LFSClient pLfsClient)
			throws ComoException {
		// Returns null when the BLD is not found. Only a BID used by more than one BLD is copied.
		String MSG_INTERNAL_ERROR = "Internal LFSClient error (probably communication error)";
		BidKeyObj copyBidKey = null;

		MediaTools mediaTools = new MediaTools(sqlAcc);

		BldData[] bldDataArr = mediaTools.getMedia(new BldKeyObj[] { pBldKeyObj });

		if (bldDataArr.length > 0) {
			AssetFileTools afTools = new AssetFileTools(sqlAcc);

			BidKeyObj sourceBidKey = new BidKeyObj(bldDataArr[0].getBldbidkeyi());

			List<BldKeyObj> bidUsers = afTools.getAssetsForFile(sourceBidKey);

			if (bidUsers.size() > 1) {
				boolean transaction = false;

				// Joins a caller's open transaction and commits or rolls back only one it began
				// itself.
				if (!sqlAcc.isInTransaction()) {
					sqlAcc.beginWork();
					transaction = true;
				}

				try {
					ThumbnailTools thumbTools = new ThumbnailTools(sqlAcc);
					ThnData[] thnData = thumbTools.getMediaThumbnails(
							new ThnKeyObj[] { new ThnKeyObj(sourceBidKey.getBidkeyi(), ThumbtypEnum.THN_BLD.value, 0) });

					// A missing thumbnail fails the split inside the try, so a transaction begun
					// here is rolled back.
					if (thnData.length == 0) {
						throw new ComoException("The source has no thumbnail, copy operation failed",
								ErrorType.INVALID_ARGUMENT);
					}

					MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);

					BidData bidData = (BidData) new DataSetLoader(sqlAcc).load(sourceBidKey);
					// The clone is changed, not the loaded instance.
					bidData = bidData.clone();

					// Key and version counters are reset so the insert stores a new record. The
					// file name is made unique.
					bidData.setBidkeyi(0);
					bidData.setBidvnrs((short) 0);
					bidData.setBidpvni(1);
					bidData.setBidfvni(0);
					bidData.setBidfnmc(uniqueness.makeUnique(bidData.getBidfnmc()));
					copyBidKey = afTools.create(bidData);

					// Only this BLD moves to the copy. The other users keep the source BID.
					bldDataArr[0].setBldbidkeyi(copyBidKey.getBidkeyi());
					MediaTools tools = new MediaTools(sqlAcc);
					tools.updateMedia(bldDataArr[0]);
					// The thumbnail row is cloned and re-keyed to the new BID before insert.
					thnData[0] = thnData[0].clone();
					thnData[0].setThnobjkeyi(copyBidKey.getBidkeyi());

					thumbTools.insertThumbnail(thnData[0]);

					if (transaction) {
						sqlAcc.commit();
					}
				} catch (ComoException ce) {
					if (transaction) {
						sqlAcc.rollBack();
					}

					throw ce;
				}

				// File copies run after the commit, so an LFS error here does not undo the new
				// BID, BLD and thumbnail rows. Each copy runs only if the previous one returned 0.
				int lfsError = pLfsClient.copy(sourceBidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name,
						copyBidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name);

				if (lfsError == 0) {
					lfsError = pLfsClient.copy(sourceBidKey.getBidkeyi(), FileTypes.TYPE_PREV.name,
							copyBidKey.getBidkeyi(), FileTypes.TYPE_PREV.name);
				}

				if (lfsError == 0) {
					lfsError = pLfsClient.copy(sourceBidKey.getBidkeyi(), FileTypes.TYPE_FPO.name,
							copyBidKey.getBidkeyi(), FileTypes.TYPE_FPO.name);
				}

				// -1 is an internal client failure whose cause the client keeps. Any other nonzero
				// code is an LFS error.
				if (lfsError == -1) {
					throw new ComoException(MSG_INTERNAL_ERROR, ErrorType.IO_EXCEPTION,
							pLfsClient.getLastInternalException());
				} else if (lfsError != 0) {
					throw new LFSException(lfsError);
				}
			} else {
				// When the file is not shared, the source key comes back unchanged.
				copyBidKey = sourceBidKey;
			}
		}

		return copyBidKey;
	}
}
