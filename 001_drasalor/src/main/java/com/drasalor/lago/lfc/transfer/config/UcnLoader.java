package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads configuration rows per entity key and caches, per component and entity pair, whether the
 * component's category is enabled for export.
 */
public class UcnLoader {

	private SQLAccess sqlAcc;

	public class UcnConfigDefs {

		/**
		 * Enables default filter for export or import components. Specify list of variant types as enumeration
		 */
		public static final String SEC_EXPORT_VARIANT_TYPE_FILTER = "";

		/**
		 * Name of the variant user field, that must contain the value specified in {@value TAG_EXPORT_VARIANT_TYPE_FILTER_USERFIELD_VALUE}. If not specified, the filter has no effect
		 */
		public static final String TAG_EXPORT_VARIANT_TYPE_FILTER_USERFIELD_NAME = "VariantTypeFilterUserFieldName";
		/**
		 * value of the variant user field, that specifies a variant which should or shouldn't be imported/exported. If not specified, the filter has no effect
		 */
		public static final String TAG_EXPORT_VARIANT_TYPE_FILTER_USERFIELD_VALUE = "VariantTypeFilterUserFieldValue";

		/**
		 * Enable or disable export of variants belonging to categories set to y
		 */
		public static final String SEC_EXPORT_COMPONENT_CATEGORIES = "ExportComponentCategories";
	}

	/**
	 * Class that allows to have both rakkeyi and untkeyi in hashMap
	 *
	 */
	private class Rak_Unt_Key {

		private RakKeyObj rakKey;
		private UntKeyObj untKey;


		/**
		 * Folds high bits into low bits so keys that differ only in high bits still spread across
		 * HashMap buckets.
		 */
		private final int smear(int hashCode) {
		    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
		}

		@Override
		public int hashCode() {
			// Packs both keys into one int before smearing, e.g. rakkeyi 1 and untkeyi 1 give 1 ^
			// 65536 = 65537. Keys above 16 bits can collide, which equals resolves. Both key
			// objects must be non-null.
			return (smear(rakKey.getRakkeyi() << 0 ^ untKey.getUntkeyi() << 16));
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Rak_Unt_Key)) {
				return false;
			}
			Rak_Unt_Key other = (Rak_Unt_Key) obj;
			// Compares the same two ints that hashCode uses, so equal keys always hash alike.
			return rakKey.getRakkeyi() == other.rakKey.getRakkeyi() && untKey.getUntkeyi() == other.untKey.getUntkeyi();
		}

		public Rak_Unt_Key(RakKeyObj rakKey, UntKeyObj untKey) {
			super();
			this.rakKey = rakKey;
			this.untKey = untKey;
		}
	}

	/**
	 * Results are never removed, so a cached answer holds for the lifetime of this loader.
	 */
	private Map<Rak_Unt_Key, Boolean> map_ExportCategories = new HashMap<Rak_Unt_Key, Boolean>();

	public UcnLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Load configuration for entity key
	 */
	public UcnData[] getUcnData(UntKeyObj untKey) throws ComoException {

		if (untKey == null) {
			throw new RuntimeException("untkey must not be null");
		}

		ArrayList<UcnData> ucnList = new ArrayList<UcnData>();

		UcnData ucnData = new UcnData();
		ucnData.setUcnuntkeyi(untKey.getUntkeyi());

		int[] unkFields = new int[1];
		unkFields[0] = 0;

		// Queries by the untkeyi set on ucnData. Rows are then read through sqlAcc.
		DataHandler.execute(ucnData, sqlAcc, 1, null, null, unkFields, -1);

		while (sqlAcc.fetch()) {
			// A fresh object per row keeps each array entry distinct.
			ucnData = new UcnData();
			DataHandler.getRow(ucnData, sqlAcc, 0);
			ucnList.add(ucnData);
		}

		if (ucnList.size() > 0) {
			return ucnList.toArray(new UcnData[ucnList.size()]);
		} else {
			// Returns null rather than an empty array when there are no rows, so callers must
			// null-check.
			return null;
		}
	}

	/**
	 * Load configuration entry for entity key, section and tag
	 *
	 * @param untKey
	 * @param section
	 * @param tag
	 * @return config-entry (as string) or null if no entry was found for the given entity, section and tag
	 * @throws ComoException
	 */
	public String getUcnData(UntKeyObj untKey, String section, String tag) throws ComoException {

		UcnData[] ucnDatas = getUcnData(untKey);

		if (ucnDatas != null) {
			for (UcnData u : ucnDatas) {
				// A null or empty section matches every section. A null tag never matches. The
				// first matching row wins.
				if ((section == null || section.isEmpty() || u.getUcnsecc().equalsIgnoreCase(section)) && u.getUcntagc().equalsIgnoreCase(tag)) {
					return u.getUcnvalc();
				}
			}
		}
		return null;
	}

	/**
	 * Load configuration entry for entity key, section and tag and convert it to boolean
	 * @param untKey
	 * @param section
	 * @param tag
	 * @return true if config-entry is one of y, Y, yes, YES, Yes, true, TRUE, True
	 * 		   false if config-entry is one of n, N, no, NO, No, false, FALSE, False
	 * 		   null if config-entry isn't any of the above or no entry was found
	 * @throws ComoException
	 */
	public Boolean getBooleanValue(UntKeyObj untKey, String section, String tag) throws ComoException {

		String value = getUcnData(untKey, section, tag);
		if (value == null) {
			return null;
		} else if (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) {
			return true;
		} else if (value.equalsIgnoreCase("n") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) {
			return false;
		} else {
			// An unrecognised value gives null, the same as a missing entry.
			return null;
		}
	}

	public UcnData[] getEntriesForSection(UntKeyObj untKey, String section) throws ComoException {

		List<UcnData> result = new ArrayList<UcnData>();

		UcnData[] ucnDatas = getUcnData(untKey);
		if (ucnDatas == null) {
			return new UcnData[0];
		}

		for (UcnData u : ucnDatas) {
			// Unlike getUcnData, a null or empty section matches nothing here and yields an empty
			// array.
			if (section != null && section.length() > 0 && u.getUcnsecc().equalsIgnoreCase(section)) {
				result.add(u);
			}
		}

		return result.toArray(new UcnData[0]);
	}

	/**
	 *
	 * Checks if the Component with rakkeyi=rakKey.getRakkeyi() belongs to a category which is enabled for export
	 * @param rakKey - rakkey of the component that should be exported
	 * @return true if component is export enabled, false otherwise
	 */
	public boolean isExportCompCategory(RakKeyObj rakKey, UntKeyObj untKey) throws ComoException {

		Rak_Unt_Key key = new Rak_Unt_Key(rakKey, untKey);
		Boolean result = map_ExportCategories.get(key);
		// The cache stores false too, so both outcomes skip the database on later calls.
		if (result != null) {
			return result.booleanValue();
		}

		UcnLoader ucnLoader = new UcnLoader(sqlAcc);
		UcnData[] ucnData = ucnLoader.getEntriesForSection(untKey, UcnConfigDefs.SEC_EXPORT_COMPONENT_CATEGORIES);

		// With no category section configured, every component is exported.
		if (ucnData == null || ucnData.length == 0) {
			result = Boolean.TRUE;
			map_ExportCategories.put(key, result);
			return result;
		}

		boolean allDisabled = true;

		for (UcnData u : ucnData) {

			String rakbezc = u.getUcntagc();
			String value = u.getUcnvalc();

			// The tag holds a category name. Only y, yes or true enables that category.
			if (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) {
				allDisabled = false;

				// All rows are already fetched into ucnData, so reusing sqlAcc here does not
				// disturb that result. Only a single exact name match counts.
				RakData[] category = CategoryLoader.loadCategoriesByName(sqlAcc, new String[] { rakbezc });
				if (category != null && category.length == 1) {

					if (category[0].getRakkeyi() == rakKey.getRakkeyi()) {
						result = Boolean.TRUE;
						break;
					}
				}
			}
		}

		// if the section has no enabled categories specified, return true
		if (allDisabled) {
			map_ExportCategories.put(key, Boolean.TRUE);
			return Boolean.TRUE;
		}

		// result is only ever set to TRUE, so null here means no enabled category matched.
		if (result != null && result.equals(Boolean.TRUE)) {
			map_ExportCategories.put(key, Boolean.TRUE);
		} else {
			map_ExportCategories.put(key, Boolean.FALSE);
		}

		return result != null ? result.booleanValue() : false;
	}
}
