package com.drasalor.lago.lfc.shops.autoshopassignment;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts the assignments of a shop:
 * <ul>
 * <li>
 * load the shop's assignments (left join on articles + product data)
 * </li>
 * <li>
 * sort per catalog with criteria:
 * <ol>
 * <li>Eigenmarken catalogs are sorted by WGI</li>
 * <li>use Werbethemen if such are present for the catalog, the alternate
 * criterion otherwise</li>
 * <li>use criterion 2 if criterion 1 is equal</li>
 * </ol>
 * </li>
 * <li>reset order number (in psz) for any changed sorting</li>
 * </ul>
 */

public class KLShopAssignmentOrder {

	private static final int ART_FIELD_WERBETHEMENNUMMER = 16; 
	/**
	 * The article field which is a substitution of no 16 Werbethemennummer if
	 * importing data does not fill it (sorting crit 1).
	 */
	private static String ALTERNATE_SORT_CRIT_1 = ArtData.getArtFieldName(13);
	/**
	 * The field which is evaluated as second sorting criterion.
	 */
	private static String SORT_CRIT_2 = ProData.getProFieldName(36);
	/**
	 * The product field which is evaluated for retrieval of the WGI, used as
	 * sorting criterion if catalog is a Eigenmarkenkatalog.
	 */
	private static final int PRO_FIELD_WGI = 36;
	/**
	 * The descriptions of all Eigenmarken catalogs (i. e. to be sorted by WGI).
	 */
	private String[] eigenMarkenCatIdentifiers;

	private SQLAccess acc;

	private List<ComparableShopAssignment> sorted;

	/**
	 * Per catalog name: true if the Werbethemennummer is evaluated as sorting
	 * criterion 1, false if the alternate criterion is used.
	 */
	protected Map<String, Boolean> useWerbethemenByKat;

	/**
	 * Werbethemennummer of the title page.
	 */
	protected static final int WERBETHEMEN_NR_TITELSEITE = 1;
	/**
	 * Werbethemennummer of the back title.
	 */
	protected static final int WERBETHEMEN_NR_RUECKTITEL = 5;

	/** central Config Accessor ***/

	private IAccessor ccAcc;

	public KLShopAssignmentOrder(SQLAccess acc) {
		this.acc = acc;
		sorted = new ArrayList<ComparableShopAssignment>();

		this.useWerbethemenByKat = new HashMap<String, Boolean>();
		// An empty default means no catalog counts as Eigenmarken if the config cannot be read.
		this.eigenMarkenCatIdentifiers = new String[] {};

		/** Retrieve needed central config values **/
		try {
			this.ccAcc = LFCMasterDataAccessorFactory.getInstance()
					.createAccessor(this.acc).getGlobalCentralConfigAccessor();
			this.eigenMarkenCatIdentifiers = ConfigTool
					.readList(this.ccAcc.getValue("LAGO", "Admin",
							"EigenmarkenKataloge"));
		} catch (ComoException e) {
			Logger.APPLICATION
					.error("Unable to find central config entry for the definition of 'Eigenmarkenkataloge'",
							e);
		}

		if (this.ccAcc != null) {
			loadSortingCriteria();
		}
	}

	/**
	 * Replaces the static field names only when the config value starts with "art" or "pro" and
	 * names a field known to ArtData or ProData. Otherwise the previous value stays. Because the
	 * fields are static, a change is seen by every instance.
	 */
	private void loadSortingCriteria() {

		// get sorting criterions from config
		try {
			String alternateCriterion1Str = this.ccAcc.getValue("LAGO",
					"Admin", "ShopSortingAlternateCriterion1");
			if (alternateCriterion1Str.startsWith("art")) {
				// is article field?
				try {
					ArtData.findArtField(alternateCriterion1Str);
					ALTERNATE_SORT_CRIT_1 = alternateCriterion1Str;
				} catch (IllegalArgumentException e) {
					Logger.APPLICATION
							.error("Invalid article field defined as alternate sort criterion 1.",
									e);
				}
			} else if (alternateCriterion1Str.startsWith("pro")) {
				// is pro field?
				try {
					ProData.findProField(alternateCriterion1Str);
					ALTERNATE_SORT_CRIT_1 = alternateCriterion1Str;
				} catch (IllegalArgumentException e) {
					Logger.APPLICATION
							.error("Invalid element field defined as alternate sort criterion 1.",
									e);
				}
			} else {
				Logger.APPLICATION
						.error("Invalid field defined as alternate sort criterion 1.");
			}
		} catch (ComoException e) {
			Logger.APPLICATION
					.error("Unable to read central config value for sorting criterion 1.",
							e);
		}

		try {
			String sortCriterion2 = this.ccAcc.getValue("LAGO", "Admin",
					"ShopSortingCriterion2");
			if (sortCriterion2.startsWith("art")) {
				// is article field?
				try {
					ArtData.findArtField(sortCriterion2);
					SORT_CRIT_2 = sortCriterion2;
				} catch (IllegalArgumentException e) {
					Logger.APPLICATION.error(
							"Invalid article field defined as sort criterion 2.",
							e);
				}
			} else if (sortCriterion2.startsWith("pro")) {
				// is pro field?
				try {
					ProData.findProField(sortCriterion2);
					SORT_CRIT_2 = sortCriterion2;
				} catch (IllegalArgumentException e) {
					Logger.APPLICATION
							.error("Invalid element field defined as sort criterion 2.",
									e);
				}
			} else {
				Logger.APPLICATION
						.error("Invalid field defined as sort criterion 2.");
			}
		} catch (ComoException e) {
			Logger.APPLICATION
					.error("Unable to read central config value for sorting criterion 2.",
							e);
		}
		Logger.APPLICATION.log("Using " + ALTERNATE_SORT_CRIT_1
				+ " as alternative sorting criterion 1, " + SORT_CRIT_2
				+ " as criterion 2.");
	}

	/**
	 * Sorts the assignments of a shop given by its key object.<br>
	 * You do not have to supply an SQLAccess to this method as the object has
	 * one via the constructor.<br>
	 * <br>
	 * 
	 * @return the assignment data sets of the sorted shop.
	 */
	public PszData[] sort(ShoKeyObj theShop) throws ComoException {

		/** collect/ apply category sorting **/

		ListMap<String, ComparableShopAssignment> sortMeByCat = collectData(theShop);

		/**
		 * gather multi EVs: pick the minimum EVs for every item that is to be
		 * sorted
		 **/
		sortMeByCat = pickLowestVariants(sortMeByCat);

		List<PszData> updated = new ArrayList<PszData>();

		Set<String> catalogs = sortMeByCat.keySet();
		for (String catalog : catalogs) {

			List<ComparableShopAssignment> sortTemp = sortMeByCat.get(catalog);

			// Sorts a copy, so the list held in the ListMap keeps its order.
			List<ComparableShopAssignment> sortMe = new ArrayList<ComparableShopAssignment>();
			for (ComparableShopAssignment c : sortTemp) {
				sortMe.add(c);
			}
			// false: zero criteria compare as plain 0 and so sort before positive values.
			KL_ShopAssignmentComparator comparator = new KL_ShopAssignmentComparator(
					false);
			Collections.sort(sortMe, comparator);
			this.sorted = sortMe;

			/** apply order numbers: **/
			List<Integer> pszKeyList = new ArrayList<Integer>();

			// Order numbers start at 0 and restart for each catalog.
			for (int i = 0; i < this.sorted.size(); i++) {
				ComparableShopAssignment item = this.sorted.get(i);
				item.setPszNumi(i);
				pszKeyList.add(item.getPszProKey());
			}
			Logger.APPLICATION.log("\nSorted: (catalog " + catalog
					+ ") \n");
			for (ComparableShopAssignment c : this.sorted) {
				Logger.APPLICATION.log(c.toString());
			}
			Logger.APPLICATION.log("\n\n");
			// Must run after the numbers are set and before getUpdDatasets, so the data read back
			// holds the new psznumi values.
			applyOrder(theShop);
			
			// Keys go into IN lists of at most 400 entries each, e.g. 950 keys give chunks of 400,
			// 400 and 150.
			int inClauseLength = 400;
			
			for (int i = 0; i < pszKeyList.size(); i += inClauseLength) {
				List<Integer> subList;
				if (pszKeyList.size() > i + inClauseLength) {
					subList = pszKeyList.subList(i, i + inClauseLength);
				} else {
					subList = pszKeyList.subList(i, pszKeyList.size());
				}
				updated.addAll(getUpdDatasets(subList, theShop.getShokeyi()));
			}
		}

		// The shop's change date is updated even if no order number changed.
		updateChangeDate(theShop);

		return updated.toArray(new PszData[] {});

	}

	private void updateChangeDate(ShoKeyObj theShop) throws ComoException {
		Date currDate = acc.getCurrentDate();
		String command = "UPDATE sho SET shodlad = :1 WHERE shokeyi = :2 ";
		acc.compile(command);
		acc.bind(0, currDate);
		acc.bind(1, theShop.getShokeyi());
		acc.execute();
	}

	/**
	 * 
	 * @param pickLowestKav
	 *            Elements to be sorted categorized by description of their main
	 *            catalog
	 * @return the lowest variant of every element, categorized by its catalog
	 */
	private ListMap<String, ComparableShopAssignment> pickLowestVariants(
			ListMap<String, ComparableShopAssignment> pickLowestKav) {

		ListMap<String, ComparableShopAssignment> result = new ListMap<String, ComparableShopAssignment>();

		List<ComparableShopAssignment> allAssignments = new ArrayList<ComparableShopAssignment>();
		for (String kat : pickLowestKav.keySet()) {
			allAssignments.addAll(pickLowestKav.get(kat));
		}

		// Groups the assignments by product key across all catalogs. A product found in several
		// catalogs is kept once, in the catalog of the variant that sorts lowest.
		ListMap<Integer, ComparableShopAssignment> forEachPro = new ListMap<Integer, ComparableShopAssignment>();
		for (ComparableShopAssignment psz : allAssignments) {
			forEachPro.add(psz.getPszProKey(), psz);
		}

		for (Integer prokeyi : forEachPro.keySet()) {
			List<ComparableShopAssignment> sameProkeyi = new ArrayList<ComparableShopAssignment>(
					forEachPro.get(prokeyi));
			if (sameProkeyi.size() < 1) {
				continue;
			}
			ComparableShopAssignment res = doPickLowestVariant(sameProkeyi);
			result.add(res.getCatalogName(), res);
		}

		return result;
	}

	private ComparableShopAssignment doPickLowestVariant(
			List<ComparableShopAssignment> sameProkeyi) {
		// true: zero criteria sort last, so a variant with a real value wins over one with 0.
		KL_ShopAssignmentComparator comparator = new KL_ShopAssignmentComparator(
				true);
		Collections.sort(sameProkeyi, comparator);
		return sameProkeyi.get(0);
	}

	/**
	 * @param shop
	 * @throws ComoException
	 */
	private void applyOrder(ShoKeyObj shop) throws ComoException {
		for (int i = 0; i < this.sorted.size(); i++) {
			ComparableShopAssignment item = this.sorted.get(i);
			int pszKey = item.getPszProKey();
			int pszNumi = item.getPszNumi();
			updateDb(shop, pszKey, pszNumi);
		}

	}

	/**
	 * @param shop
	 * @param pszProKey
	 * @param pszNumi
	 */
	private void updateDb(ShoKeyObj shop, int pszProKey, int pszNumi)
			throws ComoException {
		// The condition psznumi <> :1 leaves rows untouched whose number is already right. :1 is
		// used twice but bound once. The bind index is the placeholder number minus one.
		String command = " UPDATE psz "
				+ " SET psznumi = :1 "
				+ " WHERE pszprokeyi = :3 "
				+ " AND pszshokeyi = :4 "
				+ " AND psznumi <> :1";
		this.acc.compile(command);
		this.acc.bind(0, pszNumi);
		this.acc.bind(2, pszProKey);
		this.acc.bind(3, shop.getShokeyi());
		this.acc.execute();
	}
	
	private List<PszData> getUpdDatasets(List<Integer> pszKeys, int shoKey) throws ComoException {
		List<PszData> updated = new ArrayList<PszData>();
		int[] pszProKeys = new int[pszKeys.size()];
		for (int i = 0; i < pszProKeys.length; i++) {
			pszProKeys[i] = pszKeys.get(i);
		}
		// The keys are written into the SQL text rather than bound.
		String pszprokeysStr = "( " + StringTools.intArrayToString(pszProKeys) + " )";
		String command = " SELECT %A FROM psz " + 
				" WHERE pszprokeyi IN $PSZPROKEYS$ " + 
				" AND pszshokeyi = :1 ";
		command = StringTools.searchAndReplace(command, "$PSZPROKEYS$", pszprokeysStr);
		command = DataHandler.parseSQL(new PszData(), command, null, null, false);
		this.acc.compile(command);
		this.acc.bind(0, shoKey);
		this.acc.execute();
		
		PszData pszData = new PszData();
		while (DataHandler.fetchRow(pszData, this.acc, null)) {
			// One PszData instance is reused for every row, so each row is cloned before it is
			// stored.
			updated.add(pszData.clone());
		}
		
		return updated;
	}

	public ListMap<String, ComparableShopAssignment> collectData(ShoKeyObj shop)
			throws ComoException {

		/**
		 * For every category of the current shop, store whether Werbethemen
		 * numbers (which are relevant for the sorting) are present for this
		 * category.
		 **/
		String command = " SELECT katbezc, COUNT( "
				+ ArtData.getArtFieldName(ART_FIELD_WERBETHEMENNUMMER)
				+ " ) "
				+ " FROM psz "
				+ " LEFT JOIN pro ON psz.pszprokeyi = pro.prokeyi AND psz.pszkavkeyi = pro.prokavkeyi "
				+ " LEFT JOIN kat ON pro.prokatkeyi = kat.katkeyi "
				+ " LEFT JOIN aez ON pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi "
				+ " LEFT JOIN art ON aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi "
				+ " WHERE pszshokeyi = :1 " + " GROUP BY katbezc ";
		this.acc.compile(command);
		this.acc.bind(0, shop.getShokeyi());
		this.acc.execute();

		int werbNoCount = 0;
		while (this.acc.fetch()) {
			boolean useWerbethemen = true;
			String katName = this.acc.getStringValue(0);
			werbNoCount = this.acc.getLongValue(1);
			Logger.APPLICATION.log(werbNoCount
					+ " Werbethemennummern found for this shop.");
			if (werbNoCount > 0) {
				useWerbethemen = true;
				Logger.APPLICATION
						.log(" => Werbethemennummer will be evaluated for sorting.");
			} else {
				useWerbethemen = false;
				Logger.APPLICATION
						.log(" => Alternate sorting criterion will be evaluated for sorting.");
			}
			this.useWerbethemenByKat.put(katName, useWerbethemen);
		}
		this.acc.endSelect();

		/**
		 * retrieve fields for sorting
		 */
		command = " SELECT DISTINCT psz.pszprokeyi, "
				+ ArtData.getArtFieldName(ART_FIELD_WERBETHEMENNUMMER) + ", "
				+ SORT_CRIT_2 + ", " + ALTERNATE_SORT_CRIT_1 + ", "
				+ ProData.getProFieldName(PRO_FIELD_WGI) + ", "
				+ " katbezc "
				+ " FROM psz "
				+ " LEFT JOIN pro ON psz.pszprokeyi = pro.prokeyi AND psz.pszkavkeyi = pro.prokavkeyi "
				+ " LEFT JOIN kat ON pro.prokatkeyi = kat.katkeyi "
				+ " LEFT JOIN aez ON pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi "
				+ " LEFT JOIN art ON aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi "
				+ " WHERE pszshokeyi = :1 " + " ORDER BY katbezc, pszprokeyi ";
		this.acc.compile(command);
		this.acc.bind(0, shop.getShokeyi());
		this.acc.execute();

		ListMap<String, ComparableShopAssignment> sortableByKat = new ListMap<String, ComparableShopAssignment>();
		while (this.acc.fetch()) {

			String catalogName = this.acc.getStringValue(5);
			// Unboxes the flag stored by the first query for the same catalog name.
			boolean useWerbethemenForKat = this.useWerbethemenByKat
					.get(catalogName);

			int pszProKey = this.acc.getLongValue(0);
			String werbNoStr = "";
			// Column 1 is the Werbethemennummer and column 3 is the alternate criterion 1.
			if (useWerbethemenForKat) {
				werbNoStr = this.acc.getStringValue(1);
			} else {
				werbNoStr = this.acc.getStringValue(3);
			}
			String wgiStr = this.acc.getStringValue(4);
			int werbNo = parseNumber(werbNoStr);
			// Criterion 2 is read as a number directly and does not go through parseNumber.
			int rasFld = this.acc.getLongValue(2);
			int wgi = parseNumber(wgiStr);
			boolean sortByWgi = isEigenmarkenKatalalog(catalogName);
			ComparableShopAssignment assignment = new ComparableShopAssignment(
					pszProKey, werbNo, rasFld, wgi, sortByWgi, catalogName);
			sortableByKat.add(catalogName, assignment);
		}

		return sortableByKat;
	}

	private boolean isEigenmarkenKatalalog(String catalogName) {

		for (String name : this.eigenMarkenCatIdentifiers) {
			// Catalog names are compared without regard to case.
			if (catalogName.equalsIgnoreCase(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Null, empty or non-numeric text gives Integer.MAX_VALUE, so such items sort last. Leading
	 * zeros are stripped: "0042" gives 42. An all-zero text such as "000" leaves an empty string,
	 * and the result is Integer.MAX_VALUE rather than 0.
	 */
	private static int parseNumber(String werbethemenNrStr) {
		int werbethemenNr = Integer.MAX_VALUE;

		if (werbethemenNrStr == null || werbethemenNrStr.isEmpty()) {
			return werbethemenNr;
		}

		/** clear string from leading '0' **/
		String werbethemenNrStrClear = "";
		int i = 0;
		while (i < werbethemenNrStr.length()) {
			if (werbethemenNrStr.charAt(i) != '0') {
				if (i < werbethemenNrStr.length()) {
					werbethemenNrStrClear = werbethemenNrStr.substring(i);
				}
				break;
			}
			i++;
		}

		try {
			werbethemenNr = Integer.parseInt(werbethemenNrStrClear);
		} catch (NumberFormatException e) {
			/** not a number: keeps Integer.MAX_VALUE **/
		}

		return werbethemenNr;

	}

	class KL_ShopAssignmentComparator implements
			Comparator<ComparableShopAssignment> {

		boolean neglectZeroVals = false;

		/**
		 * Comparator for sorting ComparableShopAssignment objects.
		 * 
		 * @param neglectZeroVals
		 *            true if for both integer fields, 0 should be sorted to
		 *            the end.
		 */
		KL_ShopAssignmentComparator(boolean neglectZeroVals) {
			this.neglectZeroVals = neglectZeroVals;
		}

		@Override
		public int compare(ComparableShopAssignment psz1,
				ComparableShopAssignment psz2) {

			// The flag is written into both compared objects, so the getters below see this
			// comparator's zero rule.
			psz1.setNeglectZeroVals(this.neglectZeroVals);
			psz2.setNeglectZeroVals(this.neglectZeroVals);

			// We want assignments from katalogs that require sorting by wgi
			// (Eigenmarkenkataloge) to be sorted on top.
			if (psz1.isSortByWgi() && !psz2.isSortByWgi()) {
				return -1;
			} else if (!psz1.isSortByWgi() && psz2.isSortByWgi()) {
				return 1;
			} else if (psz1.isSortByWgi() && psz2.isSortByWgi()) {
				if (psz1.getWgi() == psz2.getWgi()) {
					if (psz1.getCrit2() == psz2.getCrit2()) {
						return 0;
					} else if (psz1.getCrit2() > psz2.getCrit2()) {
						return 1;
					} else if (psz1.getCrit2() < psz2.getCrit2()) {
						return -1;
					}
				} else if (psz1.getWgi() > psz2.getWgi()) {
					return 1;
				} else if (psz1.getWgi() < psz2.getWgi()) {
					return -1;
				}
			}

			// If both have the same first criterion, use second criterion to
			// decide.
			if (psz1.getCrit1() == psz2.getCrit1()) {
				if (psz1.getCrit2() == psz2.getCrit2()) {
					return 0;
				} else if (psz1.getCrit2() > psz2.getCrit2()) {
					return 1;
				} else if (psz1.getCrit2() < psz2.getCrit2()) {
					return -1;
				}
			}

			// Applies only when the catalogs of both items use Werbethemen. In doPickLowestVariant
			// the two items may come from different catalogs.
			if (useWerbethemenByKat.get(psz1.getCatalogName())
					&& useWerbethemenByKat.get(psz2.getCatalogName())) {

				/**
				 * Title page first, then back title, then the rest.
				 **/
				if (psz1.getCrit1() == WERBETHEMEN_NR_TITELSEITE) {
					return -1;
				} else if (psz1.getCrit1() == WERBETHEMEN_NR_RUECKTITEL) {
					if (psz2.getCrit1() != WERBETHEMEN_NR_TITELSEITE)
						return -1;
					else
						return 1;
				} else if (psz2.getCrit1() == WERBETHEMEN_NR_TITELSEITE) {
					return 1;
				} else if (psz2.getCrit1() == WERBETHEMEN_NR_RUECKTITEL) {
					if (psz1.getCrit1() != WERBETHEMEN_NR_TITELSEITE)
						return 1;
					else
						return -1;
				}
			}

			/** otherwise order by the first criterion **/
			if (psz1.getCrit1() > psz2.getCrit1()) {
				return 1;
			} else if (psz1.getCrit1() < psz2.getCrit1()) {
				return -1;
			}

			Logger.APPLICATION.error("Error on comparing assignments: " + psz1
					+ " " + psz2);

			return 0;
		}
	}

}
