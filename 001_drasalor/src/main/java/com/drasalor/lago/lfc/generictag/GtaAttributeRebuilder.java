package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-rebuild state (counters, tag cache, reused records), so one instance runs one rebuild
 * at a time.
 */
public class GtaAttributeRebuilder {
	
	private SQLAccess sqlAcc;
	private GenericTagArticleSettings settings;
	private Map<String, Integer> gtaMap;
	private IntArray katKeys;
	private int gozDelCount;
	private int gozInsCount;
	private int gtaInsCount;
	private GtaData gtaData;
	
	public GtaAttributeRebuilder(SQLAccess sqlAcc) {
		if (sqlAcc == null)
			throw new IllegalArgumentException("sqlAcc must not be null");
		this.sqlAcc = sqlAcc;
		this.gtaMap = new HashMap<String, Integer>();
		this.gtaData = new GtaData();
		this.settings = null;
		this.katKeys = null;
		this.gozDelCount = 0;
		this.gozInsCount = 0;
		this.gtaInsCount = 0;
	}
	
	/**
	 * Collects every kat key for the article type. The cursor is ended in finally even when
	 * fetching fails.
	 */
	private IntArray getKatKeys(KtyKeyObj ktyKey) throws ComoException {
		IntArray katKeys = new IntArray();
		sqlAcc.compile("SELECT katkeyi FROM kat WHERE katktykeyi = :1");
		sqlAcc.bind(0, ktyKey.getKtykeyi());
		try {
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int katKey = sqlAcc.getLongValue(0);
				katKeys.add(katKey);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		return katKeys;
	}
	
	/**
	 * Resets counters and cache on every call, so the getters report only the latest rebuild.
	 */
	private void init(KtyKeyObj ktyKey) throws ComoException {
		GtaArtSettingsLoader settingsLoader = new GtaArtSettingsLoader(sqlAcc);
		this.settings = settingsLoader.loadSettings(ktyKey);
		this.gozDelCount = 0;
		this.gozInsCount = 0;
		this.gtaInsCount = 0;
		this.gtaMap.clear();
		this.katKeys = getKatKeys(ktyKey);
	}
	
	private void loadGtaMap(String ftyBez) throws ComoException {
		this.gtaMap.clear();
		sqlAcc.compile("SELECT /*+ INDEX(gta gta_i2) */ gtakeyi, gtavalc FROM gta WHERE gtatagc = :1");
		sqlAcc.bind(0, ftyBez);
		try {
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int gtaKey = sqlAcc.getLongValue(0);
				String tag = sqlAcc.getStringValue(1);
				gtaMap.put(tag, gtaKey);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}
	
	/**
	 * Returns one extracted entry per afl row of this fty whose variant belongs to the given kat.
	 * The list is empty when nothing matches.
	 */
	private List<GtaAttributeData> getAttribData(int ftyKey, int katKey)
	throws ComoException {
		AflData aflData = new AflData();
		List<GtaAttributeData> attribDataList = new ArrayList<GtaAttributeData>();
		String cmd = DataHandler.parseSQL(aflData, "SELECT %A FROM %T WHERE aflftykeyi = :1 AND " +
		"aflkavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :2 )");
		GtaAttributeExtractor extractor = new GtaAttributeExtractor(this.settings);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, ftyKey);
		sqlAcc.bind(1, katKey);
		try {
			sqlAcc.execute();
			while (DataHandler.fetchRow(aflData, sqlAcc, null))
				attribDataList.add(extractor.extract(aflData));
		}
		finally {
			sqlAcc.endSelect();
		}
		return attribDataList;
	}
	
	private int findGtaKey(String ftyBez, String value) throws ComoException {
		int gtaKey = 0;
		Integer gtaInt = gtaMap.get(value);
		if (gtaInt == null) {
			// Resets the key left from the previous call, since the same gtaData instance is
			// reused for every insert.
			gtaData.setGtakeyi(0);
			gtaData.setGtatagc(ftyBez);
			gtaData.setGtavalc(value);
			try {
				DataHandler.insRow(gtaData, sqlAcc, true);
				gtaInsCount++;
			}
			catch (ComoException e) {
				// A uniqueness violation means this tag and value are already stored, so the
				// existing row is read back into gtaData instead. Any other error, or a row that
				// cannot be read back, rethrows the original exception.
				boolean found = false;
				// tag value already exists: read the existing record instead
				if (e.getErrorType() == ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
					String cmd = DataHandler.parseSQL(gtaData, "SELECT %A FROM %T WHERE gtatagc = :1 AND gtavalc = :2");
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, ftyBez);
					sqlAcc.bind(1, value);
					try {
						sqlAcc.execute();
						if (DataHandler.fetchRow(gtaData, sqlAcc, null))
							found = true;
					}
					finally {
						sqlAcc.endSelect();
					}
				}
				if (!found)
					throw e;
			}
			// gtaData now holds the key from either the insert or the reread. Caching it keeps
			// later equal values from reaching the database.
			gtaKey = gtaData.getGtakeyi();
			gtaMap.put(value, gtaKey);
		}
		else
			gtaKey = gtaInt.intValue();
		return gtaKey;
	}
	
	private void scanFty(int ftyKey, String ftyBez) throws ComoException {
		GozData gozData = new GozData();
		gtaData.setGtatagc(ftyBez);
		gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_ART.value());
		// gtaMap is keyed by value alone, so it must be reloaded for each tag. Keeping it across
		// tags would return keys belonging to another tag.
		loadGtaMap(ftyBez);
		for (int katIdx = 0; katIdx < katKeys.size(); katIdx++) {
			int katKey = katKeys.get(katIdx);
			List<GtaAttributeData> attribDataList = getAttribData(ftyKey, katKey);
			for (int attIdx = 0; attIdx < attribDataList.size(); attIdx++) {
				GtaAttributeData attribData = attribDataList.get(attIdx);
				gozData.setGozobjkeyi(attribData.getAflKey().getAflartkeyi());
				gozData.setGozvarkeyi(attribData.getAflKey().getAflkavkeyi());
				String[] values = attribData.getValues();
				// Attributes without values produce no assignments.
				if (values != null) {
					for (int valIdx = 0; valIdx < values.length; valIdx++) {
						String value = values[valIdx];
						int gtaKey = findGtaKey(ftyBez, value);
						gozData.setGozgtakeyi(gtaKey);
						try {
							DataHandler.insRow(gozData, sqlAcc, false);
							gozInsCount++;
						}
						catch (ComoException e) {
							// A duplicate assignment is skipped without counting, so gozInsCount
							// reports only new rows. Any other error aborts the rebuild.
							if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION)
								throw e;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns number of generic tag assignment records deleted during the last rebuild
	 * operation
	 * 
	 * @return deleted generic tag assignment record count
	 */
	public int getGozDelCount() {
		return gozDelCount;
	}
	
	/**
	 * Returns number of generic tag assignment records inserted during the last rebuild
	 * operation. No insertion takes place for duplicate generic tag assignments.
	 * 
	 * @return inserted generic tag assignment record count
	 */
	public int getGozInsCount() {
		return gozInsCount;
	}
	
	/**
	 * Returns number of generic tag records inserted during the last rebuild operation.
	 * No insertion takes place for already existing generic tag values.
	 * 
	 * @return inserted generic tag record count
	 */
	public int getGtaInsCount() {
		return gtaInsCount;
	}
	
	/**
	 * Removes all generic tag assignments for articles of the specified type.
	 * Rebuilds them from scratch according to the current set of generic tag article
	 * settings.
	 * Generic tag records will be added if needed.
	 * 
	 * @param ktyKey article type key
	 * @throws ComoException in case of any error
	 */
	public void rebuild(KtyKeyObj ktyKey)
	throws ComoException {
		GenericTagAssignmentRemover assignRemover = new GenericTagAssignmentRemover(sqlAcc);
		this.init(ktyKey);
		// Assignments are removed after init has reset the counters and before any insert, so the
		// rebuild starts from an empty set for this article type.
		this.gozDelCount = assignRemover.removeAllFor(ktyKey, GenericTagAssignmentTypeEnum.TYPE_ART);
		LBArray ftyArr = settings.getFtyList();
		for (int idx = 0; idx < ftyArr.size(); idx++) {
			int ftyKey = ftyArr.getKey(idx);
			String ftyBez = ftyArr.getName(idx);
			scanFty(ftyKey, ftyBez);
		}
	}

}
