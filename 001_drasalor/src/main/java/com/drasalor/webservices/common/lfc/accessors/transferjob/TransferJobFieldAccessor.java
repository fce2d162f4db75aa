package com.drasalor.webservices.common.lfc.accessors.transferjob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.TransferServerJobStatusEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.TransferServerJobStatusResId;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds one TransferJobTO per entry of tsjDatas, with the same index order. The field caches
 * itself from shortTimeCache, which lives as long as this accessor and is never cleared, so later
 * getFields calls reuse datasets loaded by earlier ones.
 */
public class TransferJobFieldAccessor {
	private final CMCursorFactory		cursorFactory; // connection handler
	private Locale						locale; // locale, needed for translations
	private TsjData[]					tsjDatas;	// tsjData to fill
	/**
	 * Holds UNT, KAT, KVT and UNJ datasets keyed by their key objects. A null entry counts as a
	 * miss, so that key is loaded again on the next lookup.
	 */
	private Map<DataSetKey, DataSet>	shortTimeCache;

	/**
	 * Initializer
	 * @param cursorFactory
	 * @param locale
	 * @param tsjDatas
	 */
	public TransferJobFieldAccessor(CMCursorFactory cursorFactory, Locale locale, TsjData[] tsjDatas) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.tsjDatas = tsjDatas;
		this.shortTimeCache = new HashMap<>();
	}

	/**
	 * @return the tsjDatas
	 */
	public TsjData[] getTsjDatas() {
		return this.tsjDatas;
	}

	/**
	 * @param tsjDatas the tsjDatas to set
	 */
	public void setTsjDatas(TsjData[] tsjDatas) {
		this.tsjDatas = tsjDatas;
	}

	/**
	 * Enumeration class of field ids. Some fields need data from other data sets (UNJ, UNT, KVT);
	 * their ids lie beyond the TSJ field indices.
	 */
	public enum TsjFieldId {
		TSJKEYI(0), TSJTSJKEYI(1), TSJTYPS(6), TSJNLBC(18), TSJSTAS(7), TSJPROS(16), TSJERRI(20), TSJWARI(21), TSJSTAD(13), TSJENDD(14), TSJMSGC(9), TSERRC(10), TSJCAFS(8), TSJLOG(28), TSJARC(24), TSJTCO(2), TSJUNT(3), TSJJDNC(19), TSJ_ORIG_FILE(26), TSJ_KATNAME(32), TSJ_EXP_PAGE_FROM(33), TSJ_EXP_PAGE_TO(34),
		/**
		 * These ids start after the TSJ field count so they cannot collide with real TSJ indices.
		 * For example, with 35 TSJ fields UNJINSI would be 42.
		 */
		UNJINSI(TsjData.numTsjFields() + 7), UNJUPDI(TsjData.numTsjFields() + 8), UNJDELI(TsjData.numTsjFields() + 9), UNJDURATION(TsjData.numTsjFields() + 3), UNTKVTKEYI(1005); // UNJDURATION is not a real field

		private TsjFieldId(int n) {
			this.idx = n;
		}

		/**
		 * values() returns a new array on every call, so the array is built once and kept. This is
		 * a linear search that returns null for an unknown idx.
		 */
		public static TsjFieldId getEnum(int idx) {
			if (null == enums) {
				enums = values();
			}
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].idx == idx)
					return enums[i];
			}
			return null;
		}

		public final int	idx;		// names and indices
		private static TsjFieldId[] enums = null; // for conversion
	}

	/**
	 * Function to get fields of tsjDatas from TsjFieldId array in given order.
	 * @param tsjFields enumeration array of fields which should be loaded
	 * @return array of TransferJobTO in same order as arrays of tsjData and TsjFieldId
	 * @throws com.drasalor.common.tools.exceptions.ComoException error reading data sets of the tsjData
	 */
	public TransferJobTO[] getFields(TsjFieldId[] tsjFields) throws ComoException {
		TransferJobTO[] retDatas = null; // return array
		int i = 0;
		// This single cursor serves the batch preloads. Fillers that miss the cache open their own
		// cursors while this one is still open.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);

			// untData
            UntKeyObj[] untKeys = Arrays.stream(tsjDatas).map(tsjData -> new UntKeyObj(tsjData.getTsjuntkeyi()))
                    .filter(key -> shortTimeCache.get(key) == null).toArray(UntKeyObj[]::new);
			// Only UNT keys not already cached are loaded. Duplicate keys are passed on to loadAll
			// as they are.
			UntData[] untDatas = loader.loadAll(untKeys, UntData.class);
			Arrays.stream(untDatas).forEach(untData -> shortTimeCache.put(untData.createKeyObj(), untData));

			// katData
            KatKeyObj[] katKeys = Arrays.stream(untDatas).map(
                    untData -> new KatKeyObj(untData.getUntkatkeyi()))
                    .filter(key -> shortTimeCache.get(key) == null)
                    .collect(Collectors.toSet()) // remove duplicate keys
                    .toArray(KatKeyObj[]::new);
			KatData[] katDatas = loader.loadAll(katKeys, KatData.class);
			Arrays.stream(katDatas).forEach(katData -> shortTimeCache.put(katData.createKeyObj(), katData));

			// kvtData
            KvtKeyObj[] kvtKeys = Arrays.stream(untDatas).map(untData -> new KvtKeyObj(untData.getUntkvtkeyi()))
                    .filter(key -> shortTimeCache.get(key) == null)
                    .collect(Collectors.toSet()) // These keys are not unique
                    .toArray(KvtKeyObj[]::new);
			KvtData[] kvtDatas = loader.loadAll(kvtKeys, KvtData.class);
			Arrays.stream(kvtDatas).forEach(kvtData -> shortTimeCache.put(kvtData.createKeyObj(), kvtData));

            // UNJ keys are not checked against the cache, so UNJ rows are reloaded and overwritten
            // on every call.
            UnjKeyObj[] unjKeys =
                    Arrays.stream(tsjDatas).map(tsjData -> new UnjKeyObj(tsjData.getTsjunjkeyi())).toArray(UnjKeyObj[]::new);
			UnjData[] unjDatas = loader.loadAll(unjKeys, UnjData.class);
			Arrays.stream(unjDatas).forEach(unjData -> shortTimeCache.put(unjData.createKeyObj(), unjData));

			// initialize all elements of the retDatas array
			retDatas = new TransferJobTO[this.tsjDatas.length];
			for (i = 0; i < this.tsjDatas.length; i++) {
				retDatas[i] = new TransferJobTO();
			}
			// iterate over tsjFields and call fillField for each field
			for (i = 0; i < tsjFields.length; i++) {
				fillField(retDatas, tsjFields[i]);
			}
			return retDatas;
		}
	}

	/**
	 * @param catFields array to set fields for
	 * @param filledFieldsDatas reference array which already contains data
	 */
	public void fillSecondaryFields(ProjectFieldAccessor.CatFieldId[] catFields, TransferJobTO[] filledFieldsDatas) throws ComoException {
		for (int i = 0; i < catFields.length; i++) {
			fillCatalogFields(filledFieldsDatas, catFields[i]);
		}
	}

	/**
	 * Function to load catalog fields into the given transfer job data array.
	 * @param datas		array of transfer job data to be filled
	 * @param catFieldId	enumeration of the field to fill
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	private void fillCatalogFields(TransferJobTO[] datas, ProjectFieldAccessor.CatFieldId catFieldId) throws ComoException {
		// Only NAME sets anything. Other ids leave the data unchanged.
		switch (catFieldId) {
			case NAME:
				fillCatalogName(datas);
				break;
		}
	}

	private void fillCatalogName(TransferJobTO[] datas) throws ComoException {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			KatKeyObj katKey = new KatKeyObj(0);
			// A nonzero tsjlf3i takes the catalog key from the job itself. Otherwise the key comes
			// from the job's transfer configuration. If neither applies, the key stays at 0 and is
			// still looked up, and the name is set only when a catalog row is returned.
			if (tsjDatas[i].getTsjlf3i() != 0) {
				katKey = new KatKeyObj(TsjDataExt.getImExCatalogKey(tsjDatas[i]));
			} else {
				int untkeyi = this.tsjDatas[i].getTsjuntkeyi();
				UntData untData = getUntData(untkeyi);
				if (untData != null) {
					katKey = new KatKeyObj(untData.getUntkatkeyi());
				}
			}
			KatData katData = getKatData(katKey.getKatkeyi());
			if (katData != null) {
				datas[i].setCatalogName(katData.getKatbezc());
			}
		}
	}

	/**
	 * Function to load fields to tsjDatas from given TsjFieldId
	 * @param datas array of data to be filled
	 * @param fieldId enumeration of the field to fill
	 */
	private void fillField(TransferJobTO[] datas, TsjFieldId fieldId) throws ComoException {
		// Ids without a case leave the transfer objects unchanged.
		switch (fieldId) {
			case TSJKEYI:
				fillTsjKey(datas);
				break;
			case TSJTSJKEYI:
				fillTsjMasterKey(datas);
				break;
			case TSJTYPS:
				fillTsjJobType(datas);
				break;
			case TSJNLBC:
				fillTsjUserName(datas);
				break;
			case TSJSTAS:
				fillTsjStatus(datas);
				break;
			case TSJPROS:
				fillTsjProgress(datas);
				break;
			case TSJERRI:
				fillTsjNumErrors(datas);
				break;
			case TSJWARI:
				fillTsjNumWarnings(datas);
				break;
			case TSJSTAD:
				fillTsjStartDate(datas);
				break;
			case TSJENDD:
				fillTsjEndDate(datas);
				break;
			case TSJMSGC:
				fillTsjJobMessage(datas);
				break;
			case TSERRC:
				fillTsjErrorMessage(datas);
				break;
			case TSJCAFS:
				fillTsjCancelFlag(datas);
				break;
			case TSJLOG:
				fillTsjLogFile(datas);
				break;
			case TSJARC:
				fillTsjJobArchive(datas);
				break;
			case TSJTCO:
				fillTsjTcoKey(datas);
				break;
			case TSJUNT:
				fillTsjTcoKey(datas);
				break;
			case TSJJDNC:
				fillTsjServerName(datas);
				break;
			case TSJ_ORIG_FILE:
				fillOriginalFile(datas);
				break;
			case TSJ_EXP_PAGE_FROM:
				fillPageFrom(datas);
				break;
			case TSJ_EXP_PAGE_TO:
				fillPageTo(datas);
				break;
			case UNJINSI:
				fillNumInsertedRows(datas);
				break;
			case UNJUPDI:
				fillNumUpdatedRows(datas);
				break;
			case UNJDELI:
				fillNumDeletedRows(datas);
				break;
			case UNJDURATION:
				fillDuration(datas);
				break;
			case UNTKVTKEYI:
				fillVariantName(datas);
				break;
			default:
				break;
		}
	}

	private void fillPageFrom(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// The page range is only taken from export job types.
			if (tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXPORT_STANDARD.value || tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXPORT_XML.value || tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value)
				filledDatas[i].setPageFrom(TsjDataExt.getExportPageFrom(tsjDatas[i]));
		}
	}

	private void fillPageTo(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// The page range is only taken from export job types.
			if (tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXPORT_STANDARD.value || tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXPORT_XML.value || tsjDatas[i].getTsjtyps() == TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value)
				filledDatas[i].setPageTo(TsjDataExt.getExportPageTo(tsjDatas[i]));
		}
	}

	private void fillDuration(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// Duration is in milliseconds, end minus start. For example, start 1000 and end 61000
			// give 60000.
			if (tsjDatas[i] != null) {
				long end = tsjDatas[i].getTsjendd().getTime();
				long start = tsjDatas[i].getTsjstad().getTime();
				long dur = end - start;
				filledDatas[i].setDuration(dur);
			}
		}
	}

	private void fillNumDeletedRows(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// If no UNJ row is found, the row counts keep their defaults.
			final UnjData unj = getUnjData(tsjDatas[i]);
			if (unj != null) {
				filledDatas[i].setDeletedRows(unj.getUnjdeli());
			}
		}
	}

	private void fillNumUpdatedRows(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			final UnjData unj = getUnjData(tsjDatas[i]);
			if (unj != null) {
				filledDatas[i].setUpdatedRows(unj.getUnjupdi());
			}
		}
	}

	private void fillNumInsertedRows(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			final UnjData unj = getUnjData(tsjDatas[i]);
			if (unj != null) {
				filledDatas[i].setInsertedRows(unj.getUnjinsi());
			}
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjJobArchive(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setJobArchive(tsjDatas[i].getTsjafpc());
		}
	}

	private void fillTsjLogFile(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			final UnjData unj = getUnjData(tsjDatas[i]);
			if (unj != null) {
				filledDatas[i].setLogFile(unj.getUnjlogc());
			}
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillOriginalFile(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setOriginalFile(tsjDatas[i].getStringField(23));
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjCancelFlag(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setCancelFlag(tsjDatas[i].getTsjcafs());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjErrorMessage(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setErrorMessage(tsjDatas[i].getTsjerrc());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjJobMessage(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setJobMessage(tsjDatas[i].getTsjmsgc());
		}
	}

	private void fillVariantName(TransferJobTO[] filledDatas) throws ComoException {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// This also sets the transfer configuration key, the same as fillTsjTcoKey does.
			filledDatas[i].setTransferConfiguration(tsjDatas[i].getTsjuntkeyi());
			UntData untData = getUntData(tsjDatas[i].getTsjuntkeyi());

			// If there is no variant type name set, we put "-"
			if (untData != null && untData.getUntkvtkeyi() > 0) {
				KvtData kvtData = getVariantType(new KvtKeyObj(untData.getUntkvtkeyi()));
				if (kvtData == null) {
					filledDatas[i].setVariantName("-");
				} else {
					filledDatas[i].setVariantName(kvtData.getKvtbezc());
				}
			} else {
				filledDatas[i].setVariantName("-");
			}
		}
	}

	private KvtData getVariantType(KvtKeyObj kvtKeyObj) throws ComoException {
		// This is a cache-aside lookup. The load result is stored even when null, and a null is
		// then loaded again on the next call.
		KvtData kvtData = (KvtData) shortTimeCache.get(kvtKeyObj);
		if (kvtData == null) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAccess);
				kvtData = (KvtData)loader.load(kvtKeyObj);
			}
			shortTimeCache.put(kvtKeyObj, kvtData);
		}
		return kvtData;
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjTcoKey(TransferJobTO[] filledDatas) throws ComoException {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setTransferConfiguration(tsjDatas[i].getTsjuntkeyi());
			UntData untData = getUntData(tsjDatas[i].getTsjuntkeyi());
			if (untData != null) {
				filledDatas[i].setTransferConfigurationName(untData.getUntbezc());
			}
		}
	}

	/**
	 * Returns the UntData by key, reading the UNT table directly if it is not cached.
	 *
	 * @param untkeyi UNTKEYI
	 * @return the UntData
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	private UntData getUntData(final int untkeyi) throws ComoException {
		// A cache miss costs a separate cursor and a single-row load for each call.
		UntKeyObj untKey = new UntKeyObj(untkeyi);
		UntData untData = (UntData)shortTimeCache.get(untKey);
		if (untData == null) {
			try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAccess);
				untData = (UntData)loader.load(untKey);
			}
			shortTimeCache.put(untKey, untData);
		}
		return untData;
	}

	/**
	 * Returns the KatData by catalog key.
	 * @param katkeyi
	 * @return
	 * @throws ComoException
	 */
	private KatData getKatData(final int katkeyi) throws ComoException {
		KatKeyObj katKey = new KatKeyObj(katkeyi);
		KatData katData = (KatData)shortTimeCache.get(katKey);
		if (katData == null) {
			try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
				DataSetLoader loader = new DataSetLoader(sqlAccess);
				katData = (KatData)loader.load(katKey);
			}
			shortTimeCache.put(katKey, katData);
		}
		return katData;
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjServerName(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setServerName(tsjDatas[i].getTsjjdnc());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjStartDate(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// getTime requires a non-null start date. The string form is empty for the default
			// date.
			filledDatas[i].setStartDate(tsjDatas[i].getTsjstad().getTime());
			filledDatas[i].setStartDateStr(dateToString(tsjDatas[i].getTsjstad()));
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjNumWarnings(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setNumWarnings(tsjDatas[i].getTsjwari());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjJobType(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setJobType(tsjDatas[i].getTsjtyps());
			TransferServerJobTypeEnum transferEnum = TransferServerJobTypeEnum.getEnum(tsjDatas[i].getTsjtyps());
			String jobTypeStr = TransferServerJobTypeEnum2Resource.getText(transferEnum, locale);
			filledDatas[i].setJobTypeStr(jobTypeStr);
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjMasterKey(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setMasterId(tsjDatas[i].getTsjtsjkeyi());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjStatus(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setJobStatus(tsjDatas[i].getTsjstas());
			String statusStr;
			// There is a chance that the job was canceled. In this case cafs is not 0...
			if (tsjDatas[i].getTsjcafs() != 0) {
				statusStr = ResourceMgr.getInstance(locale).getText(TransferServerJobStatusResId.CANCELED);
			} else {
				// The error count is passed along, so the status text can depend on whether errors
				// occurred.
				statusStr = TransferServerJobStatusEnum2Resource.getText(TransferServerJobStatusEnum.getEnum(tsjDatas[i].getTsjstas()), tsjDatas[i].getTsjerri(), locale);
			}
			filledDatas[i].setJobStatusStr(statusStr);
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjProgress(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setJobProgress(tsjDatas[i].getTsjpros());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjUserName(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setUser(tsjDatas[i].getTsjnlbc());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjNumErrors(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setNumErrors(tsjDatas[i].getTsjerri());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjKey(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			filledDatas[i].setTransferJobId(tsjDatas[i].getTsjkeyi());
		}
	}

	/**
	 * @param filledDatas the list of filled tsjDatas
	 */
	private void fillTsjEndDate(TransferJobTO[] filledDatas) {
		for (int i = 0; i < this.tsjDatas.length; i++) {
			// getTime requires a non-null end date. The string form is empty for the default date.
			filledDatas[i].setEndDate(tsjDatas[i].getTsjendd().getTime());
			filledDatas[i].setEndDateStr(dateToString(tsjDatas[i].getTsjendd()));
		}
	}

	/**
	 * Converts a date object to a locale-dependent date/time string; the default date gives an empty string
	 * <p/>
	 * @param date that will be converted
	 * @return the date as string
	 */
	private String dateToString(final Date date) {
		String text;
		// The default date marks an unset value, so it shows as empty instead of a real timestamp.
		if (!CMDate.isDefaultDate(date)) {
			// The string is formatted for the accessor's locale, with the time included.
			text = CMDate.getInstance(locale).datetimeToString(date, true);
		} else {
			text = "";
		}
		return text;
	}

	private UnjData getUnjData(final TsjData tsjData) {
        final UnjKeyObj unjKey = new UnjKeyObj(tsjData.getTsjunjkeyi());
        DataSet unjData = shortTimeCache.get(unjKey);
        // The instanceof check keeps a different dataset stored under the same key from being
        // returned as UnjData.
        if (null != unjData && unjData instanceof UnjData) {
            return (UnjData)unjData;
        }
		// Load errors are logged, not thrown, so callers treat a failed UNJ load like an absent
		// row and skip it.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			unjData = loader.load(unjKey);
            shortTimeCache.put(unjKey, unjData);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Problems on loading UNJ data.", e);
        }
        return (UnjData)unjData;
	}
}
