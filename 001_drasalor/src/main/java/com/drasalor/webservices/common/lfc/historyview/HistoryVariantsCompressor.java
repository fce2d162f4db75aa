/*
 * Merges history rows that record the same change to the same object at nearly the same time,
 * differing only by variant, into one row that carries every variant key and numeric log id of the
 * group. getEqualRows first groups rows by a CompressionKey built without the time. It then splits
 * each group into time windows with normalizeTimeStamps and rekeys each window with its first
 * row's change date. compress walks the input in its original order, and
 * compressOrSkipOrPassThrough decides per row whether to keep it, replace it by its group's merged
 * row, or drop it. The handleVariantCompression overloads and handleVariantCompressionForLogKey
 * later turn a merged row's variant keys and log ids into comma-joined text on the transfer
 * objects.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static state and static methods, so the tolerance setting below is shared by every
 * caller in the process.
 */
public class HistoryVariantsCompressor {
	
	/**
	 * Also the starting value of COMPRESSION_TOLERANCE_SECONDS, which can be changed at runtime
	 * through its static setter.
	 */
	public static final int DEFAULT_VARIANTCOMPRESSION_TOLERANCE= 1;
	//Default value of the offset in seconds which is allowed for set based
	//History Compression
	private static int COMPRESSION_TOLERANCE_SECONDS = DEFAULT_VARIANTCOMPRESSION_TOLERANCE; 

    /**
     * Returns a new list of clones in input order, with each multi-row group reduced to one entry
     * at the position of its first member. The group's first stored row is mutated before cloning.
     * An empty input yields an empty list, and a null tolerance fails when it is unboxed for
     * normalizeTimeStamps.
     */
    public static List<DataRow> compress(List<DataRow> dataRows, Long toleranceInMilliSec) {

		// Nun Varianten-Kompression
        List<DataRow> compressed = new ArrayList<DataRow>();
		// ermittle auf Grundlage von allem was ausser Variante gleich ist
		// seine Gruppen Also alle Type, Key, con, PRS Rows mit den Zeit-Wackler

        ListMap<LagoDbObjType, DataRow> typesData = new ListMap<LagoDbObjType, DataRow>();
        List<Long> allTimeStamps = new ArrayList<Long>(); //List of all TimeStamps
        for (DataRow row : dataRows) {
			// Rows are bucketed by headDataType because getCompressionKey builds a different
			// object key for each type.
			typesData.add(row.headDataType, row);
			allTimeStamps.add(row.changeDate.getTime());
		}
        ListMap<CompressionKey, DataRow> compressionKeyToDataRows = getEqualRows(typesData, toleranceInMilliSec);
        Set<CompressionKey> alreadyCompressedKeys = new HashSet<CompressionKey>();
		// wir bauen direkt die sortierte Liste wieder
        for (DataRow row : dataRows) {
			// Iterating the original list, rather than the groups, keeps the caller's row order in
			// the result.
			row = compressOrSkipOrPassThrough(compressionKeyToDataRows, alreadyCompressedKeys, row);
            if (row != null) {
                // Only the clone goes into the result, but the merged fields were already set on
                // the original first row of the group.
                compressed.add(row.clone());
			}
		}
		return compressed;
	}

    /**
     * Decides for a data row whether it is passed through unchanged, skipped because its compression group
     * was already delivered, or replaced by the first row of its group marked with all compressed variants.
     * @param compressionKeyToDataRows rows grouped by their compression key
     * @param alreadyCompressedKeys compression keys whose group has already been delivered
     * @param row the data row to handle
     * @return the row itself, the compressed row of its group, or null if the row is to be skipped
     */
    private static DataRow compressOrSkipOrPassThrough(ListMap<CompressionKey, DataRow> compressionKeyToDataRows, Set<CompressionKey> alreadyCompressedKeys, DataRow row) {
        // Linear search over every group, using the list's contains and so DataRow equality, to
        // find the group holding this row.
        CompressionKey compressionKey = null;
		// ermittle den CompressionKey
        for (CompressionKey key : compressionKeyToDataRows.keySet()) {
            if (compressionKeyToDataRows.get(key).contains(row)) {
				compressionKey = key;
				break;
			}
		}
    	if(compressionKey==null) {
			return null; // normalerweise unmoeglich
		}
        List<DataRow> sameRows = compressionKeyToDataRows.get(compressionKey);
		// A group of one row has nothing to merge, so the row passes through unchanged.
		if (sameRows == null || sameRows.size()<=1 || compressionKey==null) {
			return row;
		}
		// Later members of an already delivered group are dropped by returning null.
		if (alreadyCompressedKeys.contains(compressionKey)) {
			return null;
		}
        // The first row stored for the group stands for all of them. Since normalizeTimeStamps
        // sorted the window, this is the row with the earliest change date.
        DataRow compressed = sameRows.get(0);
        Set<KavKeyObj> allKavs = new HashSet<KavKeyObj>();
        Set<Integer> allLogKeys = new HashSet<Integer>();
        for (DataRow s : sameRows) {
            // These four values are already part of the CompressionKey, so the SafeGuard checks
            // restate what grouping guarantees.
            SafeGuard.isSame(compressed.getChangedField(), s.getChangedField(), "Error: Changed field must be equal for compression!");
            SafeGuard.isSame(compressed.getOldValue(), s.getOldValue(), "Error: Old value must be equal for compression!");
            SafeGuard.isSame(compressed.getNewValue(), s.getNewValue(), "Error: New value must be equal for compression!");
            SafeGuard.isSame(compressed.getChangedBy(), s.getChangedBy(), "Error: Changed by must be equal for compression!");
			// Duplicate variant or log keys collapse because both collections are sets.
			allKavs.add(s.getKavKey());
            // Rows without a log id add nothing. Non-numeric ids are logged and left out, while
            // the rest of the group is still merged.
            if (s.getLogID()!=null) {
				try {
                    int logKey = Integer.parseInt(s.getLogID());
					allLogKeys.add(logKey);
                } catch (NumberFormatException e) {
					Logger.APPLICATION.error("Unable to compress log keys.");
				}
			}
		}

		// Marke ihn als VarianteCompression
		compressed.setCompressedVariants(allKavs);
		compressed.setCompressedVariantLogKeys(allLogKeys);
		// Recording the key makes every later member of this group return null.
		alreadyCompressedKeys.add(compressionKey);
		return compressed;
	}

    /**
     * Takes the defined offset in Milliseconds to norm the list of timestamps into groups
     * @param allTimeStamps list of all timestamps
     * @param toleranceInMSec Tolerance in Milliseconds defined in the given long value
     * @return the data rows grouped by consecutive group ids, starting with 1
     */
    public static ListMap<Integer, DataRow> normalizeTimeStamps(List<DataRow> allTimeStamps, long toleranceInMSec){
        // Sorts the given list in place by change date. getEqualRows passes a copy so its grouped
        // lists keep their order.
        allTimeStamps.sort((o1, o2) -> Long.compare(o1.getChangeDate().getTime(), o2.getChangeDate().getTime()));
        // An empty list throws IndexOutOfBoundsException here, so callers must pass at least one
        // row.
        long start = allTimeStamps.get(0).getChangeDate().getTime();

        ListMap<Integer, DataRow> equivalences = new ListMap<Integer, DataRow>();
        equivalences.put(1, allTimeStamps.get(0));

        int groupId = 1;

        for (int i = 1; i < allTimeStamps.size(); i++) {
            // The window is measured from its first timestamp, not from the previous row. With a
            // tolerance of 1000 and times 0, 800, 1600, the third row starts group 2 because 1600
            // - 0 > 1000, even though it is only 800 after the second.
            if( (allTimeStamps.get(i).getChangeDate().getTime() - start) <= toleranceInMSec){
                equivalences.put(groupId, allTimeStamps.get(i));
            }
            else{
                // The row that breaks the window becomes the new anchor, so with times 0, 1500,
                // 2300 the last two share group 2 (2300 - 1500 = 800).
                start = allTimeStamps.get(i).getChangeDate().getTime();
                groupId++;
                equivalences.put(groupId, allTimeStamps.get(i));
            }
        }
        return equivalences;
    }

    /**
     * Groups in two stages: first by everything except the time, then by time window within each
     * of those groups.
     */
    private static ListMap<CompressionKey, DataRow> getEqualRows(ListMap<LagoDbObjType, DataRow> typesData, Long toleranceInMilliSec) {
        ListMap<CompressionKey, DataRow> compressionKeyToDataRows = new ListMap<HistoryVariantsCompressor.CompressionKey, DataRow>();
        for(LagoDbObjType type: typesData.keySet()) { //Grouping based on CompressionKey without Timestamp
            List<DataRow> rowsOfType = typesData.get(type);
            for (DataRow rowOfType : rowsOfType) {
                // With the time ignored, every key stores a timestamp of 0, so rows differing only
                // in time and variant share a key.
                compressionKeyToDataRows.add(getCompressionKey(type, rowOfType, true), rowOfType);
            }
        }

        ListMap<CompressionKey, DataRow> withTimestamps = new ListMap<HistoryVariantsCompressor.CompressionKey, DataRow>();
        for (CompressionKey sameBaseKey: compressionKeyToDataRows.keySet()) { //Grouping based on the timestamps from norming the base group per norming
            // Copied because normalizeTimeStamps sorts its argument.
            List<DataRow> allTimeStamps = new ArrayList<>(compressionKeyToDataRows.get(sameBaseKey));
            ListMap<Integer, DataRow> equalTimeStamps = HistoryVariantsCompressor.normalizeTimeStamps(allTimeStamps, toleranceInMilliSec);
			for(Integer group: equalTimeStamps.keySet()) {
                List<DataRow> equalRows = equalTimeStamps.get(group);
                DataRow r = equalRows.get(0);
                // The window is keyed by its earliest row's date. With a non-negative tolerance
                // each new window starts strictly later than the previous one, so windows of one
                // base group get distinct keys.
                CompressionKey compressionKey = getCompressionKey(r.headDataType, r, false);
                withTimestamps.putAll(compressionKey, equalRows);
			}
		}

        return withTimestamps;
    }

    /**
     * The object key puts 0 in its second argument so rows of different variants of one object
     * compare equal. PRS and AFL keys add a third part from their data. Types other than the five
     * handled here yield null.
     */
    private static CompressionKey getCompressionKey(LagoDbObjType type, DataRow row, boolean ignoreTimeStamp){
        // A null date becomes timestamp 0 in the key, which is how the time is ignored in the
        // first grouping stage.
        Date changeDate = ignoreTimeStamp ? null : row.getChangeDate();
        if (type == LagoDbObjType.DBOBJTYPE_ART) {
            return new CompressionKey(row.headDataType, new ArtKeyObj(row.hisArtData.getBaseData().getArtkeyi(), 0), changeDate, row.getMergeRows(), row.getChangedField(), row.getOldValue(), row.getNewValue(), row.getChangedBy());
        }
        else if (type == LagoDbObjType.DBOBJTYPE_PRO) {
            return new CompressionKey(row.headDataType, new ProKeyObj(row.getHisProData().getBaseData().getProkeyi(), 0), changeDate, row.getMergeRows(), row.getChangedField(), row.getOldValue(), row.getNewValue(), row.getChangedBy());
        }
        else if (type == LagoDbObjType.DBOBJTYPE_PRS) {
            return new CompressionKey(row.headDataType, new PrsKeyObj(row.getHisPrsData().getPrsData().getPrsartkeyi(), 0, row.getHisPrsData().getPrsData().getPrsnums()), changeDate, row.getMergeRows(), row.getChangedField(), row.getOldValue(), row.getNewValue(), row.getChangedBy());
        }
        else if (type == LagoDbObjType.DBOBJTYPE_AFL) {
            return new CompressionKey(row.headDataType, new AflKeyObj(row.getHisAflData().getAflData().getAflartkeyi(), 0, row.getHisAflData().getAflData().getAflftykeyi()), changeDate, row.getMergeRows(), row.getChangedField(), row.getOldValue(), row.getNewValue(), row.getChangedBy());
        }
        else if (type == LagoDbObjType.DBOBJTYPE_DOK) {
            return new CompressionKey(row.headDataType, new DokKeyObj(row.getHisDokData().getBaseData().getDokkeyi(), 0), changeDate, row.getMergeRows(), row.getChangedField(), row.getOldValue(), row.getNewValue(), row.getChangedBy());
        }

        return null;
    }

    /**
     * Value key for grouping. equals and hashCode cover the same eight fields, so rows merge only
     * when all of them match.
     */
    public static class CompressionKey {
        private final LagoDbObjType type;
        private final DataSetKey dataSetKey;
		private long timeStamp;
        /**
         * Compared as a set, so the order and duplicates of the merge rows do not affect equality.
         */
        Set<DataSetKey> mergeKeys;
        private String changedField;
        private String oldValue;
        private String newValue;
        private String userName;

        /**
         * mergeRows must not be null, since it is iterated directly.
         */
        CompressionKey(LagoDbObjType type, DataSetKey dataSetKey, Date timeStamp, List<AbstractDataSet> mergeRows, String changedField, String oldValue, String newValue, String userName) {
			this.type = type;
			this.dataSetKey = dataSetKey;
            // Rows keyed without time all get 0, so they differ only in their other fields.
            this.timeStamp = (timeStamp == null) ? 0L : timeStamp.getTime();
            this.mergeKeys = new HashSet<DataSetKey>();
            // Each merge row becomes an object key with 0 in the second argument, matching
            // getCompressionKey. Dataset types other than these five are not added.
            for (AbstractDataSet m : mergeRows) {
                if (m instanceof ArtData) {
                    ArtData artData = (ArtData) m;
                    mergeKeys.add(new ArtKeyObj(artData.getArtkeyi(), 0));
                }
                else if (m instanceof ProData) {
                    ProData proData = (ProData) m;
                    mergeKeys.add(new ProKeyObj(proData.getProkeyi(), 0));
                }
                else if (m instanceof AflData) {
                    AflData aflData = (AflData) m;
                    mergeKeys.add(new AflKeyObj(aflData.getAflartkeyi(), 0, aflData.getAflftykeyi()));
                }
                else if (m instanceof PrsData) {
                    PrsData prsData = (PrsData) m;
                    mergeKeys.add(new PrsKeyObj(prsData.getPrsartkeyi(), 0, prsData.getPrsnums()));
                }
                else if (m instanceof DokData) {
                    DokData dokData = (DokData) m;
                    mergeKeys.add(new DokKeyObj(dokData.getDokkeyi(), 0));
                }
            }
			this.changedField = changedField;
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.userName = userName;
		}

		@Override
		public int hashCode() {
			// Hashes exactly the fields compared in equals, keeping HashSet and ListMap lookups
			// consistent.
			return Objects.hash(changedField, dataSetKey, mergeKeys, newValue, oldValue, timeStamp, type, userName);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
            if (obj == null) {
				return false;
			}
			// Exact class comparison rather than instanceof, so a subclass key never equals a
			// CompressionKey.
			if (getClass() != obj.getClass()) {
				return false;
			}
			CompressionKey other = (CompressionKey) obj;
			return Objects.equals(changedField, other.changedField) && Objects.equals(dataSetKey, other.dataSetKey)
					&& Objects.equals(mergeKeys, other.mergeKeys) && Objects.equals(newValue, other.newValue)
					&& Objects.equals(oldValue, other.oldValue) && timeStamp == other.timeStamp && type == other.type
					&& Objects.equals(userName, other.userName);
		}

		@Override
		public String toString() {
            return "CompressionKey [type=" + type + ", dataSetKey=" + dataSetKey + ", timeStamp=" + timeStamp + ", mergeKeys=" + mergeKeys + ", changedField=" + changedField + ", oldValue="
                    + oldValue + ", newValue=" + newValue + ", userName=" + userName + "]";
		}

    }

    /**
     * Does nothing for rows that were not merged. Otherwise it writes the sorted, comma-joined
     * variant names as the price's variant name.
     */
    static void handleVariantCompression(DataRow row, PriceTO priceTO, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        if (row.getCompressedVariants() == null || row.getCompressedVariants().isEmpty()) {
			return;
		}
        String kavNamesStr = getVariantCompressedString(row, historyLoaderHelper, loader);
		priceTO.setVariantName(kavNamesStr);
	}
    /**
     * Same as for prices, but the names go into the document's catalog variant field.
     */
    static void handleVariantCompression(DataRow row, DocumentTO documentTO, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        if (row.getCompressedVariants() == null || row.getCompressedVariants().isEmpty()) {
			return;
		}
        String kavNamesStr = getVariantCompressedString(row, historyLoaderHelper, loader);
		documentTO.setCatVariant(kavNamesStr);
	}
    /**
     * Same rule, writing the names as the element's variant name.
     */
    static void handleVariantCompression(DataRow row, ElementTO elementTO, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        if (row.getCompressedVariants() == null || row.getCompressedVariants().isEmpty()) {
			return;
		}
        String kavNamesStr = getVariantCompressedString(row, historyLoaderHelper, loader);
		elementTO.setVariantName(kavNamesStr);
	}
    /**
     * Same rule, writing the names into the article's variant string.
     */
    static void handleVariantCompression(DataRow row, ArticleTO articleTO, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        if (row.getCompressedVariants() == null || row.getCompressedVariants().isEmpty()) {
			return;
		}
        String kavNamesStr = getVariantCompressedString(row, historyLoaderHelper, loader);
		articleTO.setVariantStr(kavNamesStr);
	}
    /**
     * Returns the row's own log id when no merged log keys exist. Otherwise it sorts them
     * numerically and joins them, so {42, 7, 15} becomes "7, 15, 42".
     */
    static String handleVariantCompressionForLogKey(DataRow row) throws ComoException {
        String logKeysList = row.getLogID();
        if (row.getCompressedVariantLogKeys() == null || row.getCompressedVariantLogKeys().isEmpty()) {
            return logKeysList;
		}
        logKeysList = row.getCompressedVariantLogKeys()
                         .stream()
                         .sorted()
                         .map(l -> l.toString())
                         .collect(Collectors.joining(", "))
                         .toString();
        return logKeysList;
	}

    /**
     * Every entry of the array gets the same joined name string, so each variant transfer object
     * shows the whole merged set.
     */
    static void handleVariantCompression(DataRow row, CatalogVariantTO[] kavTO, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        if (row.getCompressedVariants() == null || row.getCompressedVariants().isEmpty()) {
			return;
		}
        String kavNamesStr = getVariantCompressedString(row, historyLoaderHelper, loader);
        Arrays.stream(kavTO).forEach(k -> k.setName(kavNamesStr));
	}

    /**
     * Loads each merged variant key through historyLoaderHelper. Results that are not KavData are
     * left out, so the string can name fewer variants than the row holds.
     */
    static String getVariantCompressedString(DataRow row, HistoryLoaderHelper historyLoaderHelper, DataSetLoader loader) throws ComoException {
        List<KavData> compressedVariants = new ArrayList<KavData>();
        for (KavKeyObj c : row.getCompressedVariants()) {
            AbstractDataSet abstractCompressedKavData = historyLoaderHelper.load(c, loader);
            if (abstractCompressedKavData instanceof KavData) {
                KavData compressedKavData = (KavData) abstractCompressedKavData;
				compressedVariants.add(compressedKavData);
			}
		}
		// Sorting by name makes the output independent of the set's iteration order. Names "B",
		// "A" and "C" give "A, B, C".
		compressedVariants.sort((o1, o2) -> o1.getKavbezc().compareTo(o2.getKavbezc()));
        String kavNamesStr = compressedVariants.stream().map(c1 -> c1.getKavbezc()).collect(Collectors.joining(", ")).toString();
		return kavNamesStr;
	}

	
	/**
	 * Reads the shared tolerance in seconds. compress itself takes its tolerance in milliseconds
	 * as an argument.
	 */
	public static int getCOMPRESSION_TOLERANCE_SECONDS() {
		return COMPRESSION_TOLERANCE_SECONDS;
	}

	
	/**
	 * Changes the value for the whole process, because the field is static.
	 */
	public static void setCOMPRESSION_TOLERANCE_SECONDS(int cOMPRESSION_TOLERANCE_SECONDS) {
		COMPRESSION_TOLERANCE_SECONDS = cOMPRESSION_TOLERANCE_SECONDS;
	}

}
