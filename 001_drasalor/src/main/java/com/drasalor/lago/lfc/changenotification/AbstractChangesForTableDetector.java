package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.AezFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reports changes of one table for the given pro/kav pairs. DH is the history row read by the
 * change query, and its short field 0 holds the action code. K is the key built from it.
 */
abstract class AbstractChangesForTableDetector<DH extends DataSet, D extends DataSet, K extends DataSetKey> {
	/**
	 * Action codes compared with field 0 of each history row. Any code other than INSERT or DELETE
	 * is handled as an update.
	 */
	final static short INSERT = 0;
	final static short UPDATE = 1;
	final static short DELETE = 2;
	final static short KOMUPDATE = 3;

	/**
	 * Token in sqlBase that is replaced by the IN clause built in getInClause.
	 */
	protected final static String PROKEYCLAUSE_PLC = "%PROKEYCLAUSE%";

	final SQLAccess sqlAcc;
	final DataSetLoader dao;
	final String sqlBase;
	final String sqlKeyPlaceholder;
	final EnumTables table;
	final Class<DH> hdataClass;
	final ChangeNotificationConfig config;
	private final ProKeyObj[] prosToInspect;
	
	/**
	 * 
	 * @param table relevant table to be observed for objects/variants.
	 * @param sqlAcc
	 * @param sqlBase sql statement with filter criteria.
	 * @param sqlPlaceholder
	 * @param hdataClass
	 * @param config
	 * @param prosToInspect
	 */
	AbstractChangesForTableDetector (EnumTables table, SQLAccess sqlAcc, String sqlBase, String sqlPlaceholder, Class<DH> hdataClass, ChangeNotificationConfig config, ProKeyObj[] prosToInspect) {
		this.sqlAcc = sqlAcc;
		this.dao = new DataSetLoader(this.sqlAcc);
		this.sqlBase = sqlBase;
		this.sqlKeyPlaceholder = sqlPlaceholder;
		this.table = table;
		this.hdataClass= hdataClass;
		this.config = config;
		this.prosToInspect = prosToInspect;
	}

	/**
	 * Name of the pro key field used in the where clause.
	 * @return the field name
	 */
	abstract String getProkeyiFieldNameForWhereClause();
	abstract String getProkavkeyiFieldNameForWhereClause();

	abstract K createDataSetKey(DH datah);
	
	/**
	 * Builds one (prokey, kavkey) pair per pro to inspect over the subclass's column names. For
	 * example, two pros give an IN clause with two pairs.
	 */
	final InClauseCreator getInClause() {
		String prokeyi = getProkeyiFieldNameForWhereClause();
		String kavkeyi = getProkavkeyiFieldNameForWhereClause();
		InClauseCreator gen = new InClauseCreator("(" + prokeyi + "," + kavkeyi + ")");
		for (int i=0; i < prosToInspect.length; i++) {
			gen.addkey(prosToInspect[i].getProkeyi(), prosToInspect[i].getProkavkeyi());
		}
		return gen;
	}

	/**
	 * Change type arth insert can be ignored, but arth updates are relevant.
	 * Default implementations digs into all data changes.
	 * @param action
	 * @return true if changed data in action is relevant.
	 */
	boolean respectAction(short action) {
		return true;
	}
	
	DataSet[] loadActualDataInfo(DataSetKey[] keys) throws ComoException{
		DataSetLoader dao = new DataSetLoader(sqlAcc);
		return dao.loadAll(keys);
	}

	
	/**
	 * Gets all data per Table
	 * @param results
	 * @throws ComoException
	 */
	public void getPerTable(ChangeNotificationLog results)
			throws ComoException {

		InClauseCreator gen = getInClause();
		
		String changesSql = this.sqlBase.replace(this.sqlKeyPlaceholder, gen.getClause());
		Query<DH> queryForChanges = new Query<DH>(changesSql, this.hdataClass, sqlAcc);
		List<DH> changedDatahs = queryForChanges.list();
		if (!changedDatahs.isEmpty()) {
			List<K> keyList = new ArrayList<K>();
			Map<DataSetKey, DataSet> dataLookup = new HashMap<DataSetKey, DataSet>();

			for (int i = 0; i < changedDatahs.size(); i++) {
				DH datah = changedDatahs.get(i);
				if (this.respectAction(datah.getShortField(0))) {
					keyList.add(this.createDataSetKey(datah));
				} else {
					// result not relevant
					changedDatahs.remove(i);
					i--;
				}
			}
			
			// One batch load for all kept keys. A null result leaves the lookup empty, so updates
			// are checked against null current data.
			DataSet[] actualData = this.loadActualDataInfo(keyList.toArray(new DataSetKey[keyList.size()]));
			if (null != actualData) {
				for (int i = 0; i < actualData.length; i++) {
					// Keyed by the loaded row's own key object, which must equal the K from
					// createDataSetKey or later lookups miss.
					dataLookup.put (actualData[i].createKeyObj(), actualData[i]);
				}
			}
			
			
			for (int i = 0; i < changedDatahs.size(); i++) {
				DH datah = changedDatahs.get(i);
				short action = datah.getShortField(0);
				K key = this.createDataSetKey(datah);
				
				// UPDATE, KOMUPDATE and any unknown code all fall to default.
				switch (action) {
					case INSERT:
						results.addInsert(key, this.getName(key, datah, dataLookup));
						break;
					case DELETE:
						results.addDelete(key, this.getName(key, datah, dataLookup));
						break;
					default: 
						// update or komplex update
						DataSet data = dataLookup.get(key);
						List<String> relevantChanges = config.isRelevantChange(table, datah, data);
						// Each relevant change becomes its own update entry. A null or empty list
						// adds nothing.
						if (null != relevantChanges && !relevantChanges.isEmpty()) {
							for (int j = 0; j < relevantChanges.size(); j++) {
								results.addUpdate(key,  relevantChanges.get(j));
							}
						}
						break;
				}
			}
		}
	}

	
	/**
	 * Gets all data per table.
	 * @param results an empty list to be filled with all changes of the system
	 * @param locale 
	 * @throws ComoException 
	 */
	public void getPerTable(List<VerificationResult> results, Locale locale)
			throws ComoException {

		InClauseCreator gen = getInClause();
		
		String changesSql = this.sqlBase.replace(this.sqlKeyPlaceholder, gen.getClause());
		Query<DH> queryForChanges = new Query<DH>(changesSql, this.hdataClass, sqlAcc);
		List<DH> changedDatahs = queryForChanges.list();
		if (!changedDatahs.isEmpty()) {
			List<K> keyList = new ArrayList<K>();
			Map<DataSetKey, DataSet> dataLookup = new HashMap<DataSetKey, DataSet>();

			for (int i = 0; i < changedDatahs.size(); i++) {
				DH datah = changedDatahs.get(i);
				if (this.respectAction(datah.getShortField(0))) {
					keyList.add(this.createDataSetKey(datah));
				} else {
					// result not relevant
					changedDatahs.remove(i);
					i--;
				}
			}
			
			DataSet[] actualData = this.loadActualDataInfo(keyList.toArray(new DataSetKey[keyList.size()]));
			if (null != actualData) {
				for (int i = 0; i < actualData.length; i++) {
					dataLookup.put (actualData[i].createKeyObj(), actualData[i]);
				}
			}
			
			
			for (int i = 0; i < changedDatahs.size(); i++) {
				DH datah = changedDatahs.get(i);
				short action = datah.getShortField(0);
				K key = this.createDataSetKey(datah);
	
				switch (action) {
					case INSERT: 	this.createAddMessagesForEntry(locale, key, results);
									break;
					case DELETE: 	this.createDelMessagesForEntry(locale, key, results);
									break;
					default: 		this.createUpdateMessagesForEntry(locale, key, datah, dataLookup, results);
									break;
				}
			}
		}
		
	}
	
	private void createAddMessagesForEntry (Locale locale, K key, List<VerificationResult> rLog) throws ComoException {
		VerificationResult message = this.createVerifierResult(key, ChangesRes.getEnum (INSERT, table).getLocalizedString(locale));
		rLog.add(message);
	}

	private void createDelMessagesForEntry (Locale locale, K key, List<VerificationResult> rLog) throws ComoException {
		VerificationResult message = this.createVerifierResult(key, ChangesRes.getEnum (DELETE, table).getLocalizedString(locale));
		rLog.add(message);
	}

	private void createUpdateMessagesForEntry (Locale locale, K key, DH datah, Map<DataSetKey, DataSet> dataLookup, List<VerificationResult> rLog) throws ComoException {
		// update or complex update
		DataSet data = dataLookup.get(key);
		VerificationResult message = null;
		List<String> relevantChanges = config.isRelevantChange(table, datah, data);
		if (null != relevantChanges && !relevantChanges.isEmpty()) {
			// The change list is appended through List.toString, for example "[a, b]".
			message = this.createVerifierResult(key, ChangesRes.getEnum (UPDATE, table).getLocalizedString(locale) + relevantChanges);
			rLog.add(message);
		}

	}
	
	
	/**
	 * prokey is set only when exactly one pro remains after filtering. With several, it is null
	 * and their names are joined with ", ". prosnei ends as the minimum and prosnli as the maximum
	 * over the kept pros.
	 */
	private VerificationResult createVerifierResult(K key, String message) throws ComoException {
		KavKeyObj kavkey = getKavkey(key);
		ProKeyObj [] prokeys = getProKeys(key);
		ProKeyObj prokey = null != prokeys && 1 == prokeys.length ? prokeys[0] : null;
		
		StringBuilder buf = new StringBuilder ();
		int prosnei = 0;
		int prosnli = 0;
		if (null == prokeys || 0==prokeys.length) {
			// no pro found where art/aez is relevant
		} else {
			Set<ProKeyObj> prokeysSet = new HashSet<ProKeyObj>();
			prokeysSet.addAll(Arrays.asList(prokeys));
			
			// 0 stands in for the variant key when there is no kav key.
			int mainkavkeyi = null == kavkey ? 0 : kavkey.getKavkeyi();
			ProData[] prodata = this.dao.loadSorted(prokeys, ProData.class);
			// Only loaded pro rows are reported; missing ones are just logged.
			if (prodata.length != prokeys.length) {
				Logger.APPLICATION.log("some pro entries for aez entries where not found");
			}
			int respectedProkeyCount = 0;
			for (int i = 0; i < prodata.length; i++) {
				// remove variant prokeys
				if (null == kavkey || mainkavkeyi == prodata[i].getProkavkeyi() || !prokeysSet.contains(new ProKeyObj(prodata[i].getProkeyi(), mainkavkeyi))) {
					if (0 == respectedProkeyCount) {
						prokey = prodata[i].createKeyObj();
						prosnei = prodata[i].getProsnei();
					} else {
						prokey = null;
						buf.append(',').append(' ');
					}
					respectedProkeyCount++;				
					// Entry format: pro name followed by the checksum of its key in brackets.
					buf.append(prodata[i].getProbezc()).append('[').append(Checksum.calc(prodata[i].getProkeyi())).append(']');
					if (prodata[i].getProsnei() < prosnei) {
						prosnei = prodata[i].getProsnei();
					}
					if (prodata[i].getProsnli() > prosnli) {
						prosnli = prodata[i].getProsnli();
					}
				}
			}
		}
		// The kav array always has one element, which can be null.
		VerificationResult result = new VerificationResult(VerificationCategoryEnum.ELEMENT, prokey, buf.toString(), new KavKeyObj[] {kavkey}, prosnei, prosnli, message);
		return result;
	}

	
	abstract String getName (K key, DH datah, Map<DataSetKey, DataSet> dataLookup);
	abstract KavKeyObj getKavkey (K key);
	/**
	 * Get relevant pros for report. Could be more than one, subject dependent.
	 * @param key contains pro key, kavkeys conclude from pro if relevant.
	 * @return at least one pro key if a descriptive subject is still assigned to a customer object.
	 * @throws ComoException 
	 */
	abstract ProKeyObj [] getProKeys (K key) throws ComoException;

	/**
	 * Descriptive subject like articles or aez are assigned to none or several pro/ kav keys.
	 *   
	 * @param key article to be observed within all pros (and kavs which are linked in aez - without data inheritance to kavs).
	 * @return list of pro keys of the aez entries for the article, empty if none are found.
	 * @throws ComoException 
	 */
	ProKeyObj[] getProKeysForArticle(ArtKeyObj key) throws ComoException {
		// Searches aez entries whose aezartkeyi equals the article key, limited to the pros to
		// inspect.
		SearchItemData[] searchItems = new SearchItemData [] {SearchItemDataExt.create("aez", "aezartkeyi", (short) 1, key.getArtkeyi(), 0)};
		SortItemData [] sortItems = new SortItemData [] {new SortItemData ()};
		sortItems[0].setField((short) 24);
		AezFilter aezfilter = new AezFilter (this.sqlAcc);
		AezKeyObj[] aezs = aezfilter.getAezKeys (this.prosToInspect, searchItems, sortItems);
		// A null search result gives an empty array, so callers never receive null.
		if (null == aezs) {
			return new ProKeyObj[]{};
		}
		ProKeyObj [] prokeys = new ProKeyObj[aezs.length];
		for (int i = 0; i < aezs.length; i ++) {
			prokeys[i] = new ProKeyObj (aezs[i].getAezprokeyi(),aezs[i].getAezkavkeyi());
		}
		return prokeys;
	}

	
}
