package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Cares about reading generic tags
 */
public class GenericTagLoader {
	/**
	 * Descriptor to map ArtKeyObj to int no -> tuple
	 */
	private static final SqlTools.IDataDescriptor ART_DESC = new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class); 
		
	
	/**
	 * SELECT to fetch GTA data for objects of an assignment type
	 */
	private static final String selGta = "SELECT /*+ Ordered */ %A FROM goz, gta WHERE (gozobjkeyi, gozvarkeyi) IN %IN_CLAUSE% AND goztyps = :1 AND gtakeyi = gozgtakeyi";

	/**
	 * SELECT to fetch GTA keys for an article key
	 */
	private static final String selGtaKeys = "SELECT gozgtakeyi FROM goz WHERE gozobjkeyi = :1 AND goztyps = :2 AND gozvarkeyi = :3";

	/**
	 * SELECT to fetch GTA keys for an article key + filtered by Tag
	 */
	private static final String selGtaKeysTag = "SELECT gozgtakeyi FROM goz, gta WHERE gozobjkeyi = :1  AND goztyps = :2 AND gozvarkeyi = :3 AND gtakeyi = gozgtakeyi AND gtatagc = :4";

	/**
	 * SELECT to fetch all
	 */
	private static final String selAllGta = "SELECT %A FROM %T";

	
	/**
	 * SQLAccess
	 */
	private SQLAccess sqlAcc;
	
	
	/**
	 * Constructor
	 * 
	 * @param sqlAcc
	 */
	public GenericTagLoader(SQLAccess sqlAcc) {
		// Fails fast so a missing SQLAccess shows up here rather than at the first query.
		SafeGuard.notNull(sqlAcc, "SQLAccess must not be null");
		this.sqlAcc = sqlAcc;
	}
	

	
	/**
	 * Gets all gta data for articles
	 * 
	 * @param artKeys the article keys
	 * @return GtaData assigned to the given artKeys
	 * @throws ComoException
	 */
	public GtaData[] getFor(ArtKeyObj[] artKeys) throws ComoException {
		// SqlTools may split the keys into several IN clauses; each one runs as its own query and
		// the results are appended in clause order.
		String[] inClauses = SqlTools.getInClauses(artKeys, ART_DESC);
		List<GtaData> temp = new ArrayList<GtaData>();
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(selGta, "%IN_CLAUSE%", inClauses[i]);
			Query<GtaData> query = new Query<GtaData>(cmd, GtaData.class, sqlAcc);
			// Index 0 is the only placeholder, :1 (goztyps); the key tuples are inlined as
			// literals by the IN clause.
			query.bind(0, GenericTagAssignmentTypeEnum.TYPE_ART.value());
			List<GtaData> list = query.list();
			temp.addAll(list);
		}
		return temp.toArray(new GtaData[temp.size()]);
	}
	

	/**
	 * Descriptor to map BldKey to int no. -> tuple
	 */
	private class BldKeyDescriptor implements SqlTools.IDataDescriptor {

		/**
		 * Get field count
		 * @return the field count
		 */
		public int getFieldCount() {
		
			// Two fields per tuple to match (gozobjkeyi, gozvarkeyi) in selGta.
			return 2;
		}

		/**
		 * Get int at certain index
		 * @param data the data object
		 * @param index the index
		 * @return the int
		 */
		public long getInt(Object data, int index) {
		
			BldKeyObj bldKeyObj = (BldKeyObj)data;
			if (index == 0) {
				// Field 0 is the media key and goes into gozobjkeyi.
				return bldKeyObj.getBldkeyi(); 
			}
			
			// Any other index, i.e. gozvarkeyi, is always 0 for media, so a tuple reads (bldkeyi,
			// 0).
			return 0L;
		}

		/**
		 * Get the String field at certain index
		 * @param data the data object
		 * @param index the index
		 * @return the String
		 */
		public String getString(Object data, int index) {
		
			// No field is a string (see isStringField), so this returns null for every index.
			return null;
		}

		/**
		 * Checks whether the field is an String
		 * @param index the field index
		 * @return true indicates a String field otherwise an int field
		 */
		public boolean isStringField(int index) {
		
			return false;
		}
		
	}
	

	/**
	 * Gets all gta data for media
	 * 
	 * @param mediaKeys the media keys
	 * @return GtaData assigned to the given mediaKeys
	 * @throws ComoException
	 */
	public GtaData[] getFor(BldKeyObj[] mediaKeys) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(mediaKeys, new BldKeyDescriptor());
		List<GtaData> temp = new ArrayList<GtaData>();
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(selGta, "%IN_CLAUSE%", inClauses[i]);
			Query<GtaData> query = new Query<GtaData>(cmd, GtaData.class, sqlAcc);
			// Same query as for articles, but restricted to media assignments.
			query.bind(0, GenericTagAssignmentTypeEnum.TYPE_BLD.value());
			List<GtaData> list = query.list();
			temp.addAll(list);
		}
		return temp.toArray(new GtaData[temp.size()]);
	}
	
	
	/**
	 * Get keys of assigned GenericTags for an article size
	 * @param artKey the article size key
	 * @return array with assigned gta keys
	 * @throws ComoException
	 */
	public GtaKeyObj[] getKeysFor(ArtKeyObj artKey) throws ComoException {
		List<GtaKeyObj> gtaKeys = new ArrayList<GtaKeyObj>();
		try {
			// Bind indexes are zero-based and map to :1, :2, :3 in order: object key, assignment
			// type, variant key.
			sqlAcc.compile(selGtaKeys);
			sqlAcc.bind(0, artKey.getArtkeyi());
			sqlAcc.bind(1, GenericTagAssignmentTypeEnum.TYPE_ART.value());
			sqlAcc.bind(2, artKey.getArtkavkeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int key = sqlAcc.getLongValue(0);
				gtaKeys.add(new GtaKeyObj(key));
			}
		}
		finally {
			// Ends the select even when compile, bind or fetch throws, so the shared SQLAccess is
			// left without an open cursor.
			sqlAcc.endSelect();
		}

		return gtaKeys.toArray(new GtaKeyObj[gtaKeys.size()]);
	}
	

	/**
	 * Get keys of assigned GenericTags for an article size
	 * @param artKey the article size key
	 * @param tag additional filter by tag
	 * @return array with assigned gta keys
	 * @throws ComoException
	 */
	public GtaKeyObj[] getKeysFor(ArtKeyObj artKey, String tag) throws ComoException {
		List<GtaKeyObj> gtaKeys = new ArrayList<GtaKeyObj>();
		try {
			sqlAcc.compile(selGtaKeysTag);
			sqlAcc.bind(0, artKey.getArtkeyi());
			sqlAcc.bind(1, GenericTagAssignmentTypeEnum.TYPE_ART.value());
			sqlAcc.bind(2, artKey.getArtkavkeyi());
			// The tag is bound to :4 and compared with gtatagc for equality.
			sqlAcc.bind(3, tag);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int key = sqlAcc.getLongValue(0);
				gtaKeys.add(new GtaKeyObj(key));
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		return gtaKeys.toArray(new GtaKeyObj[gtaKeys.size()]);
	}


	/**
	 * Get all generic tags
	 * @return list of all GenericTags
	 * @throws ComoException
	 */
	public List<GtaData> getAll() throws ComoException {
		List<GtaData> result = new ArrayList<GtaData>();
		GtaData gtaData = new GtaData();
		// parseSQL fills %A and %T in selAllGta from gtaData.
		try {
			sqlAcc.compile(DataHandler.parseSQL(gtaData, selAllGta));
			sqlAcc.execute();
			while (DataHandler.fetchRow(gtaData, sqlAcc, null)) {
				// fetchRow refills the same gtaData for every row, so each row is cloned; without the
				// clone the list would hold one object many times.
				result.add(gtaData.clone());
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		return result;
	}
	
	
}
