/*
 * Holds the current keys and flags of a standard import and caches the variants and menus of the
 * configured catalog type, so per-row checks answer from memory instead of the database. init
 * fills a variant hash, keyed by variant key, with variant type, season, cluster, pav key and lock
 * flag, and fills a menu hash with each menu's items grouped by variant type; setKatKey and
 * addKavKey add variants that are not yet cached. Setters such as setKatKey, setKavKey and
 * setKvtKey move the current position, and isScope, isKavLocked and getMenuItemValue read the
 * caches. clear empties both caches, so lookups find nothing until init runs again. Logging,
 * counters and skip or stop requests are passed on to the owning StandardImport.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

class StdImportCommon {

	/** Der StandardImport, fuer den diese Hilfsklasse verwendet wird. */
	private StandardImport standardImport;

	/** Einheitenschluessel. */
	private int unjKey;
	/** Aktueller Saisonschluessel. */
	private int saiKey;
	/** Katalog-Clusterschluessel . */
	private int katCluKey;
	/** Clusterschluessel fuer die aktuelle Variante. */
	private int cluKey;
	/** Wurden Cluster im Variantenstamm gefunden? */
	private boolean useCluster;
	/** Aktueller Katalogschluessel. */
	private int katKey;
	/** Beschreibung fuer Katalogkopf. */
	private String katBez;
	/** Neuer Katalog. */
	private boolean katNew;
	/** Aktueller Variantenschluessel. */
	private int kavKey;
	/** Varianttyp der aktuellen Variante. */
	private int kvtKey;
	/** Dokumentenschluessel. */
	private int dokKey;
	/** Vorgangsschluessel. */
	private int vgbKey;
	/** Seitennummer. */
	private int workPage;
	/** Strukturelementnummer. */
	private int strKey;
	/** Profilschluessel. */
	private int proKey;
	/** Neues Profil. */
	private boolean proNew;
	/** Profil geaendert? */
	private boolean proChange;
	/** Existiert die aktuelle Variante schon im Profil? */
	private boolean proKavExists;
	/** Der Status eines Katalogs hat eine aktuelle Variante gesperrt. */
	private boolean proKavLocked;
	/** Irgendeine Variante im Katalog ist gesperrt. */
	private boolean proAnyLocked;
	/** Artikeltypschluessel. */
	private int atyKey;
	/** aktuelle Artikelnummer. */
	private int artKey;
	/** Neuer Artikel? */
	private boolean artNew;
	/** Neuer Artikelkatalog? */
	private boolean artKatNew;
	/** Neue Artikelvariante? */
	private boolean artKavNew;
	/** Neues Artikelvarianten-Saisonobjekt? */
	private boolean artKvtNew;
	/** Neues Artikel-Saisonobjekt? */
	private boolean artSaiNew;
	/** Cluster des aktuellen Artikels neu in Variante? */
	private boolean artCluNew;
	/** Nur Lock-Status muss gesetzt werden? */
	private boolean artOnlyLock;
	/** Komplett ignorieren?. */
	private boolean artAllIgnore;
	/** Varianten-Daten ignorieren? */
	private boolean artKavIgnore;
	/** Existiert die aktuelle Variante schon im Artikel? */
	private boolean artKavExists;
	/** Nummer fuer spaltenweise Modifikationen. */
	private int prsNum;
	/** Die Datenfelder der aktuellen Zeile (nur Import). */
	private IImportDataSet fields;

	/**
	 * Hilfsfeld: Katalogstatuswerte zum Entsperren im Format 0, 1, 2.
	 * Ist <code>0, 3</code>, bzw. <code>0, 2, 3</code>, wenn updateDoneCatalogs gesetzt ist.
	 */
	private String katSpesIn;

	/**
	 * Cached data of one variant, filled from a kat/kav/kvt/kpz row. getCMHash returns kavKey,
	 * which is why every variantHash.find(kavKey) in this class locates it. The lock flag is
	 * computed by the loaders, not here.
	 */
	private static class VariantInfo implements CMHashable {
		private int kavKey;
		private int kvtKey;
		private int saiKey;
		private int cluKey;
		private int pavKey;
		private boolean lockFlag;

		VariantInfo(int kavKey, int kvtKey, int saiKey, int cluKey, int pavKey, boolean lockFlag) {
			this.kavKey = kavKey;
			this.kvtKey = kvtKey;
			this.saiKey = saiKey;
			this.cluKey = cluKey;
			this.pavKey = pavKey;
			this.lockFlag = lockFlag;
		}

		public int getCMHash() {
			return kavKey;
		}

		int getKvtKey() {
			return kvtKey;
		}

		int getSaiKey() {
			return saiKey;
		}

		int getCluKey() {
			return cluKey;
		}

		int getPavKey() {
			return pavKey;
		}

		boolean getLockFlag() {
			return lockFlag;
		}
	}

	/**
	 * One menu and its items. Items with variant type 0 go into globalItems; items with any other
	 * type go into a separate list per type in itemArrayMap.
	 */
	private static class MenuInfo implements CMHashable {
		/**
		 * Lookup tables for the items of one menu and variant type. The three parent tables are
		 * only filled for items that have a parent, so they describe just the hierarchical part of
		 * the menu.
		 */
		private static class MenuItemList {
			/**
			 * Item value to item name; the first name added for a value is kept.
			 */
			private Map<String, String> itemMap;
			private Map<Integer, String> keyValueMap;
			/**
			 * Item value to the distinct parent item keys it appears under; more than one entry
			 * makes the value ambiguous.
			 */
			private Map<String, Set<Integer>> valueParentMap;
			/**
			 * Item value to its own item keys, used as the end points of getPaths.
			 */
			private Map<String, Set<Integer>> valueKeyMap;
			/**
			 * Child item key to parent item key; getPaths walks these links upward.
			 */
			private Map<Integer, Integer> keyParentMap;

			MenuItemList() {
				this.itemMap = new HashMap<>();
				this.keyValueMap = new HashMap<>();
				this.valueParentMap = new HashMap<>();
				this.valueKeyMap = new HashMap<>();
				this.keyParentMap = new HashMap<>();
			}

			/**
			 * Every map uses computeIfAbsent, so a repeated value or key keeps its first entry. A
			 * parentMniKey of 0 stores only the value/name and key/value pairs, so such an item
			 * has no paths.
			 */
			void addItem(String value, String name, int mniKey, int parentMniKey) {
				itemMap.computeIfAbsent(value, (key) -> name);
				keyValueMap.computeIfAbsent(mniKey, (key) -> value);
				if (parentMniKey != 0) {
					Set<Integer> parentKeys;
					parentKeys = valueParentMap.computeIfAbsent(value, (key) -> new HashSet<>());
					parentKeys.add(parentMniKey);

					parentKeys = valueKeyMap.computeIfAbsent(value, (key) -> new HashSet<>());
					parentKeys.add(mniKey);

					keyParentMap.computeIfAbsent(mniKey, (key) -> parentMniKey);
				}
			}

			/**
			 * An exact match on a value wins. Otherwise the names are scanned one by one and the
			 * value of the first matching name is returned; when several values share that name,
			 * HashMap iteration order decides which one. Returns null if neither matches.
			 */
			String getValue(String valName) {
				// als value praesent?
				if (itemMap.get(valName) != null) {
					return valName;
				}
				// als name vorhanden?
				Set<Map.Entry<String, String>> entrySet = itemMap.entrySet();
				Iterator<Map.Entry<String, String>> entryIter = entrySet.iterator();
				while (entryIter.hasNext()) {
					Map.Entry<String, String> entry = entryIter.next();
					if (entry.getValue().equals(valName)) {
						return entry.getKey();
					}
				}
				return null;
			}

			String getValue(int mniKey) {
				return keyValueMap.get(mniKey);
			}

			/**
			 * Example: value "A" under parents 10 and 20 gives a set of size 2 and returns true; a
			 * value with no parent returns false.
			 */
			boolean hasMultipleParents(String value) {
				Set<Integer> parentKeys = valueParentMap.get(value);
				return (parentKeys != null && parentKeys.size() > 1);
			}

			Set<Integer> getParents(String value) {
				return valueParentMap.get(value);
			}

			/**
			 * Builds one path per item key of the value, ordered from the root down to the item.
			 * Example: item 30 with parent 20, and 20 with parent 10, where 10 is top level: the
			 * path starts [30], becomes [20, 30], then [10, 20, 30], and stops because 10 has no
			 * parent entry. A value without a parent gives an empty list.
			 */
			List<List<Integer>> getPaths(String value) {
				List<List<Integer>> paths = new ArrayList<>();
				for (Integer parentKey : valueKeyMap.getOrDefault(value, Collections.emptySet())) {
					List<Integer> path = new ArrayList<>();
					path.add(parentKey);
					for (Integer key = keyParentMap.get(parentKey);
						 key != null && key != 0;
						 key = keyParentMap.get(key)) {
						// Inserting at index 0 keeps the root first while the walk goes upward.
						path.add(0, key);
					}
					paths.add(path);
				}
				return paths;
			}
		}

		private int mnuKey;
		private int mnuMnuKey;
		private String mnuBez;
		private MenuItemList globalItems;
		private Map<Integer, MenuItemList> itemArrayMap;

		MenuInfo(int mnuKey, int mnuMnuKey, String mnuBez) {
			this.mnuKey = mnuKey;
			this.mnuMnuKey = mnuMnuKey;
			this.mnuBez = mnuBez;
			this.globalItems = null;
			this.itemArrayMap = new HashMap<>();
		}

		public int getCMHash() {
			return mnuKey;
		}

		/**
		 * A nonzero parent menu key marks a submenu; getMenuItemValue warns about these.
		 */
		boolean isSubmenu() {
			return mnuMnuKey != 0;
		}

		String getName() {
			return mnuBez;
		}

		/**
		 * Creates the list for a variant type the first time an item for that type arrives.
		 */
		void addItem(int kvtKey, String value, String name, int mniKey, int parentMniKey) {
			Integer kvtInt = null;
			MenuItemList itemList = null;

			if (kvtKey == 0) {
				itemList = globalItems;
			} else {
				kvtInt = kvtKey;
				itemList = itemArrayMap.get(kvtInt);
			}

			if (itemList == null) {
				itemList = new MenuItemList();
				if (kvtKey == 0) {
					globalItems = itemList;
				} else {
					itemArrayMap.put(kvtInt, itemList);
				}
			}
			itemList.addItem(value, name, mniKey, parentMniKey);
		}

		/**
		 * With variant type 0, or when the menu has no type-specific lists, the global list is
		 * used. Otherwise only the list for kvtKey is searched, with no fallback to the global
		 * list, so an unknown type returns null. An ambiguous hierarchical value whose parents the
		 * validator rejects is still returned, with a warning.
		 */
		String getValue(StandardImport standardImport, int kvtKey, String item, boolean autoComplete,
						BiPredicate<String, Set<Integer>> menuItemValidator)
				{
			String ret = null;
			MenuItemList itemList = null;

			if ((kvtKey == 0) || itemArrayMap.isEmpty()) {
				itemList = globalItems;
			} else {
				itemList = itemArrayMap.get(kvtKey);
			}

			if (itemList != null) {
				ret = itemList.getValue(item);
				if ((ret != null) && autoComplete && itemList.hasMultipleParents(ret) &&
						!menuItemValidator.test(ret, itemList.getParents(ret))) {
					standardImport.logWarning("Hierarchical menu item " + item + ", menu value '" + ret + "' is not unqie", null, false);
				}
			}
			return ret;
		}

		/**
		 * Picks the list by the same rule as getValue; no list gives an empty result.
		 */
		List<List<Integer>> getPaths(int kvtKey, String item) {
			MenuItemList itemList = null;

			if ((kvtKey == 0) || itemArrayMap.isEmpty()) {
				itemList = globalItems;
			} else {
				itemList = itemArrayMap.get(kvtKey);
			}
			if (itemList != null) {
				return itemList.getPaths(item);
			}
			return Collections.emptyList();
		}

		String getValue(int kvtKey, int mniKey) {
			String ret = null;
			MenuItemList itemList = null;

			if ((kvtKey == 0) || itemArrayMap.isEmpty()) {
				itemList = globalItems;
			} else {
				itemList = itemArrayMap.get(kvtKey);
			}
			if (itemList != null) {
				ret = itemList.getValue(mniKey);
			}

			return ret;
		}
	}
	/**
	 * Built on first use by getArticleTypeAccessor and dropped by clear.
	 */
	private ArticleTypeHierarchyAccessor articleTypeAccessor;
	private IMenuAccessor menuAccessor;
	/**
	 * Variant keys added with addUni, so each appears once.
	 */
	private IntArray artRefKavs;
	/**
	 * Variant keys of the current catalog, refilled by setKatKey and extended by addKavKey.
	 */
	private IntArray katKavArr;
	/**
	 * Variant cache used by setKavKey, getKavKvt, isScope, isKavLocked and getKavPavKey; unknown
	 * keys give 0 or false there.
	 */
	private CMHash<VariantInfo> variantHash;
	private CMHash<MenuInfo> menuHash;
	/**
	 * Variant type to cluster key; loadVariants records only the first nonzero cluster seen for
	 * each type.
	 */
	private KeyMapper kvtCluMapper;
	/** Bereits ausgegebene Warnungen bei Menus */
	private IntArray mnuWarnArr;

	/**
	 * Konstruktor.
	 *
	 * @param standardImportParam Der StandardImport, fuer den diese Hilfsklasse verwendet wird.
	 */
	StdImportCommon(StandardImport standardImportParam) {
		SafeGuard.notNull(standardImportParam, "Standard import must not be null");

		standardImport = standardImportParam;
		artRefKavs = new IntArray();
		katKavArr = new IntArray();
		// Both arrays carry the sort flag; katKavArr receives entries through addUni and
		// mnuWarnArr is searched with find.
		katKavArr.setSortFlag(true);
		variantHash = new CMHash<>();
		menuHash = new CMHash<>();
		kvtCluMapper = new KeyMapper();
		mnuWarnArr = new IntArray();
		mnuWarnArr.setSortFlag(true);
		// katSpesIn is set after clear and clear never touches it, so the value chosen here lasts
		// for the life of this instance.
		clear();

		if (standardImportParam.getImportConfig().getScopeSettings().isUpdateDoneCatalogs()) {
			katSpesIn = "0, 2, 3";
		} else {
			katSpesIn = "0, 3";
		}
	}

	/**
	 * Variablen des Import-Objekts zuruecksetzen.
	 */
	void clear() {
		// Resets the current keys and flags of the import to 0, false or null, empties the variant
		// and menu caches and drops both accessors so they are built again on next use.
		unjKey = 0;
		saiKey = 0;
		katCluKey = 0;
		cluKey = 0;
		useCluster = false;
		katKey = 0;
		katBez = null;
		katNew = false;
		kavKey = 0;
		kvtKey = 0;
		dokKey = 0;
		vgbKey = 0;
		workPage = 0;
		strKey = 0;
		proKey = 0;
		proNew = false;
		proChange = false;
		proKavExists = false;
		proKavLocked = false;
		proAnyLocked = false;
		atyKey = 0;
		artKey = 0;
		artNew = false;
		artKatNew = false;
		artKavNew = false;
		artSaiNew = false;
		artCluNew = false;
		artOnlyLock = false;
		artAllIgnore = false;
		artKavIgnore = false;
		artKavExists = false;
		artRefKavs.clear();
		prsNum = 0;
		fields = null;
		katKavArr.clear();
		articleTypeAccessor = null;
		menuAccessor = null;
		variantHash.clear();
		menuHash.clear();
		mnuWarnArr.clear();
		kvtCluMapper.clear();
	}

	/**
	 * The LEFT JOIN on kpz keeps variants without a kpz row in the result.
	 */
	private static final @JUnitSQL(params = ":1i=12") String SQL_LOADVARIANTS = "" +
			"SELECT /*+ Ordered INDEX(kat katktykeyi_FK) INDEX(kav kav_i2) INDEX(kvt pk_kvt) */ kavkeyi, kavkvtkeyi, katsaikeyi, kpzpavkeyi, kvtcltkeyi, katspes " +
			"FROM kat JOIN kav ON katkeyi = kavkatkeyi JOIN kvt ON kavkvtkeyi = kvtkeyi " +
			"LEFT JOIN kpz ON kpzkavkeyi = kavkeyi " +
			"WHERE katktykeyi = :1";

	/** Lade alle Varianten, Locking-Flags und Cluster zum aktuellen Katalogtyp. */
	private void loadVariants() throws ComoException {
		// All variants of the catalog type are read in one query, so later lookups per variant
		// need no database call.
		SQLAccess sqlAcc = getCursor();
		boolean updateDone = standardImport.getImportConfig().getScopeSettings().isUpdateDoneCatalogs();

		// useCluster is recomputed on each load: set as soon as one variant has a nonzero cluster.
		useCluster = false;
		variantHash.clear();
		sqlAcc.compile(SQL_LOADVARIANTS);
		sqlAcc.bind(0, getKtyKey());
		sqlAcc.execute();
		while(sqlAcc.fetch()){
			int kavKey = sqlAcc.getLongValue(0);
			int kvtKey = sqlAcc.getLongValue(1);
			int saiKey = sqlAcc.getLongValue(2);
			int pavKey = sqlAcc.getLongValue(3);
			int cluKey = sqlAcc.getLongValue(4);
			if (cluKey != 0) {
				useCluster = true;
			}
			int katSpes = sqlAcc.getLongValue(5);
			// katspes 1 always locks; katspes 2 locks only while updateDoneCatalogs is off.
			// Example: katspes 2 with updateDoneCatalogs on gives false. The same rule is repeated
			// in setKatKey and addKavKey.
			boolean lockFlag = (katSpes == 1) || ((!updateDone) && (katSpes == 2));

			// A later variant of the same type with a different cluster leaves the first mapping
			// unchanged.
			if ((cluKey != 0) && (kvtCluMapper.map(kvtKey) == null)) {
				kvtCluMapper.add(kvtKey, cluKey);
			}
			variantHash.add(new VariantInfo(kavKey, kvtKey, saiKey, cluKey, pavKey, lockFlag));
		}
		// With no variants at all, useCluster is set when the catalog type has at least one clt
		// row, so an empty catalog type still reports clusters.
		if (variantHash.isEmpty()) {
			sqlAcc.compile("SELECT /*+ INDEX(clt clt_i2) */ count(*) FROM clt WHERE cltktykeyi = :1");
			sqlAcc.bind(0, getKtyKey());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int count = sqlAcc.getLongValue(0);
				if (count > 0) {
					useCluster = true;
				}
			}

		}
	}

	/**
	 * The ORDER BY on mnukeys keeps all rows of one menu together, which loadMenus depends on to
	 * start a new MenuInfo only when the key changes.
	 */
	public static final @JUnitSQL(params = ":1i=12") String LOAD_MENUES_SQLCMD =
			"SELECT mnukeys, mnumnukeys, mnubezc, mnikvtkeyi, mniinhc, mnibezc, mnikeyi, mnimnikeyi\n" +
					"FROM mnu, mni " +
					"WHERE mnuktykeyi = :1 " +
					"AND mnimnukeys = mnukeys " +
					"ORDER BY mnukeys, mnikvtkeyi";

	/** Lade alle Menues und ihre Inhalte. */
	private void loadMenus() throws ComoException {
		int oldMnu = 0;
		MenuInfo menuInfo = null;
		SQLAccess sqlAcc = getCursor();

		// Clearing mnuWarnArr here allows each submenu warning to be logged again after a reload.
		menuHash.clear();
		mnuWarnArr.clear();
		sqlAcc.compile(LOAD_MENUES_SQLCMD);
		sqlAcc.bind(0, getKtyKey());
		sqlAcc.execute();
		while(sqlAcc.fetch()){
			int mnuKey = sqlAcc.getLongValue(0);
			int mnuMnuKey = sqlAcc.getLongValue(1);
			String mnuBez = sqlAcc.getStringValue(2);
			int kvtKey = sqlAcc.getLongValue(3);
			String mniInh = sqlAcc.getStringValue(4);
			String mniBez = sqlAcc.getStringValue(5);
			int mniKey = sqlAcc.getLongValue(6);
			int parentMniKey = sqlAcc.getLongValue(7);

			// A new MenuInfo starts on the first row and on every change of menu key; following
			// rows of the same menu add items to it.
			if ((menuInfo == null) || (mnuKey != oldMnu)) {
				oldMnu = mnuKey;
				menuInfo = new MenuInfo(mnuKey, mnuMnuKey, mnuBez);
				menuHash.add(menuInfo);
			}
			menuInfo.addItem(kvtKey, mniInh, mniBez, mniKey, parentMniKey);
		}
	}

	SQLAccess getCursor() {
		return standardImport.getCursor();
	}

	String getLfsURL() {
		return standardImport.getLfsURL();
	}

	String getLfsUser() {
		return standardImport.getLfsUser();
	}

	String getLfsPasswd() {
		return standardImport.getLfsPasswd();
	}

	/**
	 * Loads variants first and menus second, both for the catalog type from the import
	 * configuration.
	 */
	void init() throws ComoException {
		loadVariants();
		loadMenus();
	}

	final StdImport2Config getImportConfig() {
		return standardImport.getImportConfig();
	}

	String getUnlockKatSpes() {
		return katSpesIn;
	}

	/**
	 * Created once from the master data factory and reused until clear sets it back to null.
	 */
	ArticleTypeHierarchyAccessor getArticleTypeAccessor() throws ComoException {
		if (articleTypeAccessor == null) {
			IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor());
			articleTypeAccessor = masterData.getArticleTypes(standardImport.getImportConfig().getKtyKey());
		}
		return articleTypeAccessor;
	}

	IMenuAccessor getMenuAccessor() throws ComoException {
		if (menuAccessor == null) {
			IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor());
			menuAccessor = masterData.getMenuAccessor();
		}
		return menuAccessor;
	}

	int getKtyKey() {
		return getImportConfig().getKtyKey().getKtykeyi();
	}

	int getUnjKey() {
		return unjKey;
	}

	void setUnjKey(int unjKeyParam) {
		this.unjKey = unjKeyParam;
	}

	int getSaiKey() {
		return saiKey;
	}

	int getKatCluKey() {
		return katCluKey;
	}

	int getCluKey() {
		return cluKey;
	}

	boolean useCluster() {
		return useCluster;
	}

	int getKatKey() {
		return katKey;
	}

	String getKatBez() {
		return katBez;
	}

	boolean isKatNew() {
		return katNew;
	}

	private static final @JUnitSQL(params = ":1i=12") String SQL_SETKATKEY = "" +
			"SELECT /*+ Ordered */ kavkeyi, kavkvtkeyi, katsaikeyi, kpzpavkeyi, kvtcltkeyi, katspes " +
			"FROM kat JOIN kav ON kavkatkeyi = katkeyi " +
			"JOIN kvt ON kavkvtkeyi = kvtkeyi " +
			"LEFT JOIN kpz ON kpzkavkeyi = kavkeyi " +
			"WHERE katkeyi = :1";

	/**
	 * Clears the catalog state first, so a key of 0 returns with no catalog, no variants and
	 * katNew as passed. vgbKey is not reset here: it is taken from the catalog only when no import
	 * field is mapped to the vgb foreign key, and otherwise keeps its earlier value.
	 */
	void setKatKey(int katKeyParam, boolean katNewParam) throws ComoException {
		SQLAccess sqlAcc = getCursor();

		katKavArr.clear();
		katKey = 0;
		saiKey = 0;
		katCluKey = 0;
		cluKey = 0;
		katBez = null;
		katNew = katNewParam;
		if (katKeyParam == 0) {
			return;
		}
		boolean updateDone = standardImport.getImportConfig().getScopeSettings().isUpdateDoneCatalogs();
		sqlAcc.compile("SELECT katsaikeyi, katcltkeyi, katbezc, katvgbkeyi FROM kat WHERE katkeyi = :1");
		sqlAcc.bind(0, katKeyParam);
		sqlAcc.execute();
		while(sqlAcc.fetch()){
			saiKey = sqlAcc.getLongValue(0);
			katCluKey = sqlAcc.getLongValue(1);
			katBez = sqlAcc.getStringValue(2);
			// A field index below 0 means the import file has no vgb column, so the catalog's own
			// value is used.
			if (getImportConfig().getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY).getFieldIdx() < 0) {
				vgbKey = sqlAcc.getLongValue(3);
			}
		}
		sqlAcc.compile(SQL_SETKATKEY);
		sqlAcc.bind(0, katKeyParam);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			int kavKey = sqlAcc.getLongValue(0);
			katKavArr.add(kavKey);
			// hole auch die varianteninfo fuer den cache, falls man gleich danach einen setkavkey samt iskavxxx-Abfrage hat
			if (variantHash.find(kavKey) == null) {
				int kvtKey = sqlAcc.getLongValue(1);
				int saiKey = sqlAcc.getLongValue(2);
				int pavKey = sqlAcc.getLongValue(3);
				int cluKey = sqlAcc.getLongValue(4);
				int katSpes = sqlAcc.getLongValue(5);
				boolean lockFlag = (katSpes == 1) || ((!updateDone) && (katSpes == 2));
				VariantInfo variantInfo = new VariantInfo(kavKey, kvtKey, saiKey, cluKey, pavKey, lockFlag);
				variantHash.add(variantInfo);
			}
		}

		// katKey is assigned only after both queries have run. A catalog with no variants is
		// treated as new even if the caller passed false.
		this.katKey = katKeyParam;
		if(katKavArr.isEmpty()){
			katNew = true;
		}
	}

	private static final @JUnitSQL(params = ":1i=12") String SQL_GETKAVKEY = "" +
			"SELECT kavkvtkeyi, katsaikeyi, kpzpavkeyi, kvtcltkeyi, katspes " +
			"FROM kav " +
			"JOIN kat ON kavkatkeyi = katkeyi " +
			"JOIN kvt ON kvtkeyi = kavkvtkeyi " +
			"LEFT JOIN kpz ON kpzkavkeyi = kavkeyi " +
			"WHERE kavkeyi = :1";

	/**
	 * Records the variant in katKavArr without duplicates, then queries only when it is not cached
	 * yet. If the query returns no row, nothing is cached and later lookups for this key return 0
	 * or false.
	 */
	void addKavKey(int kavKeyParam) throws ComoException {
		katKavArr.addUni(kavKeyParam);
		if (variantHash.find(kavKeyParam) != null) {
			return;
		}

		SQLAccess sqlAcc = getCursor();
		boolean updateDone = standardImport.getImportConfig().getScopeSettings().isUpdateDoneCatalogs();

		sqlAcc.compile(SQL_GETKAVKEY);
		sqlAcc.bind(0, kavKeyParam);
		sqlAcc.execute();
		while(sqlAcc.fetch()){
			int kvtKey = sqlAcc.getLongValue(0);
			int saiKey = sqlAcc.getLongValue(1);
			int pavKey = sqlAcc.getLongValue(2);
			int cluKey = sqlAcc.getLongValue(3);
			int katSpes = sqlAcc.getLongValue(4);
			boolean lockFlag = (katSpes == 1) || ((!updateDone) && (katSpes == 2));
			VariantInfo variantInfo = new VariantInfo(kavKeyParam, kvtKey, saiKey, cluKey, pavKey, lockFlag);
			variantHash.add(variantInfo);
		}
	}

	int getKavKey() {
		return kavKey;
	}

	/**
	 * Takes the variant type and cluster from the cache; an unknown variant sets both to 0 while
	 * kavKey still changes.
	 */
	void setKavKey(int kavKeyParam) {
		VariantInfo variantInfo = variantHash.find(kavKeyParam);
		kavKey = kavKeyParam;
		if (variantInfo != null) {
			kvtKey = variantInfo.getKvtKey();
			cluKey = variantInfo.getCluKey();
		} else {
			kvtKey = 0;
			cluKey = 0;
		}
	}

	int getKvtKey() {
		return kvtKey;
	}

	/**
	 * The cluster comes from kvtCluMapper and is 0 for a type with no recorded cluster.
	 */
	void setKvtKey(int kvtKeyParam) {
		kvtKey = kvtKeyParam;
		cluKey = getKvtClu(kvtKeyParam);
	}

	int getDokKey() {
		return dokKey;
	}

	void setDokKey(int dokKeyParam) {
		dokKey = dokKeyParam;
	}

	int getVgbKey() {
		return vgbKey;
	}

	void setVgbKey(int vgbKeyParam) {
		vgbKey = vgbKeyParam;
	}

	int getWorkPage() {
		return workPage;
	}

	void setWorkPage(int workPageParam) {
		workPage = workPageParam;
	}

	int getStrKey() {
		return strKey;
	}

	void setStrKey(int strKeyParam) {
		strKey = strKeyParam;
	}

	int getProKey() {
		return proKey;
	}

	boolean isProNew() {
		return proNew;
	}

	void setProKey(int proKeyParam, boolean proNewParam) {
		proKey = proKeyParam;
		proNew = proNewParam;
	}

	boolean isProChange() {
		return proChange;
	}

	void setProChange(boolean proChangeParam) {
		proChange = proChangeParam;
	}

	boolean isProKavExists() {
		return proKavExists;
	}

	void setProKavExists(boolean proKavExistsParam) {
		proKavExists = proKavExistsParam;
	}

	boolean isProKavLocked() {
		return proKavLocked;
	}

	void setProKavLocked(boolean proKavLockedParam) {
		proKavLocked = proKavLockedParam;
	}

	boolean isProAnyLocked() {
		return proAnyLocked;
	}

	void setProAnyLocked(boolean proAnyLockedParam) {
		proAnyLocked = proAnyLockedParam;
	}

	int getAtyKey() {
		return atyKey;
	}

	void setAtyKey(int atyKeyParam) {
		atyKey = atyKeyParam;
	}

	int getArtKey() {
		return artKey;
	}

	boolean isArtNew() {
		return artNew;
	}

	/**
	 * artSaiNew and artCluNew follow artNewParam only when the key is 0; for a nonzero key they
	 * keep their previous values until their own setters run. Example: setArtKey(0, true, false)
	 * sets both to true, while setArtKey(55, true, false) leaves them unchanged.
	 */
	void setArtKey(int artKeyParam, boolean artNewParam, boolean artKatNewParam) {
		artKey = artKeyParam;
		artNew = artNewParam;
		artKatNew = artKatNewParam;
		if (artKeyParam == 0) {
			artSaiNew = artNewParam;
			artCluNew = artNewParam;
		}
	}

	boolean isArtKatNew() {
		return artKatNew;
	}

	boolean isArtSaiNew() {
		return artSaiNew;
	}

	void setArtSaiNew(boolean artSaiNewParam) {
		artSaiNew = artSaiNewParam;
	}

	boolean isArtCluNew() {
		return artCluNew;
	}

	void setArtCluNew(boolean artCluNewParam) {
		artCluNew = artCluNewParam;
	}

	boolean isArtKavNew() {
		return artKavNew;
	}

	void setArtKavNew(boolean artKavNewParam) {
		artKavNew = artKavNewParam;
	}

	boolean isArtKvtNew() {
		return artKvtNew;
	}

	void setArtKvtNew(boolean artKvtNewParam) {
		artKvtNew = artKvtNewParam;
	}

	boolean isArtOnlyLock() {
		return artOnlyLock;
	}

	void setArtOnlyLock(boolean artOnlyLockParam) {
		artOnlyLock = artOnlyLockParam;
	}

	boolean isArtAllIgnore() {
		return artAllIgnore;
	}

	void setArtAllIgnore(boolean artAllIgnoreParam) {
		artAllIgnore = artAllIgnoreParam;
	}

	boolean isArtKavIgnore() {
		return artKavIgnore;
	}

	void setArtKavIgnore(boolean artKavIgnoreParam) {
		artKavIgnore = artKavIgnoreParam;
	}

	boolean isArtKavExists() {
		return artKavExists;
	}

	void setArtKavExists(boolean artKavExistsParam) {
		artKavExists = artKavExistsParam;
	}

	final IntArray getArtRefKavs() {
		return artRefKavs;
	}

	void clearArtRefKavs() {
		artRefKavs.clear();
	}

	void addArtRefKav(int kavKeyParam) {
		artRefKavs.addUni(kavKeyParam);
	}

	int getPrsNum() {
		return prsNum;
	}

	void setPrsNum(int prsNumParam) {
		this.prsNum = prsNumParam;
	}

	/**
	 * Returns 0 while no data set is attached, for example right after clear.
	 */
	int getFieldCount() {
		return fields != null ? fields.size() : 0;
	}

	String getField(int idx) {
		return fields.getField(idx);
	}

	final IImportDataSet getFields() {
		return fields;
	}

	void setFields(IImportDataSet fieldsParam) {
		this.fields = fieldsParam;
	}

	final IntArray getKatKavArr() {
		return katKavArr;
	}

	/**
	 * Returns 0 for a variant that is not cached.
	 */
	int getKavKvt(int kavKeyParam) {
		int kvtKey = 0;
		VariantInfo variantInfo = variantHash.find(kavKeyParam);
		if (variantInfo != null) {
			kvtKey = variantInfo.getKvtKey();
		}
		return kvtKey;
	}

	int getKvtClu(int kvtKeyParam) {
		int cluKey = 0;
		Integer cluInt = kvtCluMapper.map(kvtKeyParam);
		if (cluInt != null) {
			cluKey = cluInt;
		}
		return cluKey;
	}

	// Vergleicht zwei Varianten anhand des angegebenen Scopes
	private boolean isScope(FieldScopeEnum scope, VariantInfo v1, VariantInfo v2) {
		boolean z = false;

		switch(scope) {
			case SCOPE_VARTYPE:
				z = v1.getKvtKey() == v2.getKvtKey();
				break;
			case SCOPE_VARTYPESEASON:
				z = (v1.getKvtKey() == v2.getKvtKey()) && (v1.getSaiKey() == v2.getSaiKey()) && (v1.getSaiKey() != 0);
				break;
			case SCOPE_SEASON:
				z = (v1.getSaiKey() == v2.getSaiKey()) && (v1.getSaiKey() != 0);
				break;
			case SCOPE_CLUSTER:
				z = (v1.getCluKey() == v2.getCluKey()) && (v1.getCluKey() != 0);
				break;
			case SCOPE_CLUSTERSEASON:
				z = (v1.getSaiKey() != 0) && (v1.getCluKey() != 0) &&
						(v1.getSaiKey() == v2.getSaiKey()) && (v1.getCluKey() == v2.getCluKey());
			default:
				break;
		}
		return z;
	}

	/**
	 * False when either variant is missing from the cache, whatever the scope.
	 */
	boolean isScope(FieldScopeEnum scope, int kavKey1, int kavKey2) {
		VariantInfo v1 = variantHash.find(kavKey1);
		VariantInfo v2 = variantHash.find(kavKey2);
		return (v1 != null) && (v2 != null) && isScope(scope, v1, v2);
	}

	/**
	 * Unknown variants count as unlocked.
	 */
	boolean isKavLocked(int kavKeyParam) {
		boolean ret = false;

		VariantInfo variantInfo = variantHash.find(kavKeyParam);
		if (variantInfo != null) {
			ret = variantInfo.getLockFlag();
		}
		return ret;
	}

	/**
	 * Returns 0 for a variant that is not cached.
	 */
	int getKavPavKey(int kavKeyParam) {
		VariantInfo variantInfo = variantHash.find(kavKeyParam);
		if (variantInfo != null) {
			return variantInfo.getPavKey();
		}
        return 0;
	}

    /**
     * Resolves the input as a menu value or name. If nothing matches, error 141 is thrown unless
     * manualValues is set, in which case the input is returned unchanged. The
     * completePropertiesOfHierarchicalMenus setting both enables the validator check and
     * suppresses the submenu warning. An unknown menu raises error 140.
     */
    String getMenuItemValue(int mnuKey, int kvtKey, String item, boolean manualValues,
							BiPredicate<String, Set<Integer>> menuItemValidator)
			throws StdImportException
    {
		String val = null;

		MenuInfo menuInfo = menuHash.find(mnuKey);
		if (menuInfo != null) {
			val = menuInfo.getValue(standardImport, kvtKey, item, getImportConfig().isCompletePropertiesOfHierarchicalMenus(), menuItemValidator);
			if (val == null) {
				if (!manualValues) {
					throw new StdImportException(141, item + ", menu " + menuInfo.getName() + "(" + kvtKey + ")");
				}

				// nimm Eintrag direkt
				val = item;
			}

			// The mnuWarnArr check limits the warning to once per menu until loadMenus or clear
			// empties it.
			if (menuInfo.isSubmenu() && (mnuWarnArr.find(mnuKey) < 0) &&
					!standardImport.getImportConfig().isCompletePropertiesOfHierarchicalMenus()) {
				mnuWarnArr.add(mnuKey);
				logWarning("Hierarchical menu " + menuInfo.getName() + " not fully validated", null, false);
			}

			return val;
		}
		throw new StdImportException(140, "mnukeyi = " + mnuKey);
	}

	/**
	 * Unlike getMenuItemValue, an unknown menu gives an empty list instead of an exception.
	 */
	List<List<Integer>> getMenuItemPaths(int mnuKey, int kvtKey, String item) {
		MenuInfo menuInfo = menuHash.find(mnuKey);
		return menuInfo != null ? menuInfo.getPaths(kvtKey, item) : Collections.emptyList();
	}

    /**
	 * Liefert den Eintrag in Menue und KVT anhand des Schluessels.
	 *
	 * @param mnuKey Menuengruppen-Schluessel
	 * @param kvtKey Varianten-Typ
	 * @param mniKey Menu-Schluessel
	 * @return Der Inhalt
	 * @throws StdImportException Fehler 141, wenn Wert nicht in Menu.
	 *         Fehler 140, falls Menu nicht exisitert.
	 */
	String getMenuItemValue(int mnuKey, int kvtKey, int mniKey) throws StdImportException {
		String val = null;
		MenuInfo menuInfo = menuHash.find(mnuKey);
		if (menuInfo != null) {
			// The lookup by item key has no fallback to the raw input and always throws 141 when
			// the key is missing for this variant type.
			val = menuInfo.getValue(kvtKey, mniKey);
			if (val == null) {
				throw new StdImportException(141, "menu item " + mniKey + ", menu " + menuInfo.getName() + "(" + kvtKey + ")");
			}

			if (menuInfo.isSubmenu() && (mnuWarnArr.find(mnuKey) < 0) &&
					!standardImport.getImportConfig().isCompletePropertiesOfHierarchicalMenus()) {
				mnuWarnArr.add(mnuKey);
				logWarning("Hierarchical menu " + menuInfo.getName() + " not fully validated", null, false);
			}

			return val;
		}
		throw new StdImportException(140, "mnukeyi = " + mnuKey);
	}

	int getRecordCount() {
		return standardImport.getRecordCount();
	}

	boolean hasExtraContent() {
		return standardImport.hasExtraContent();
    }

	String getLogLine() {
		return standardImport.getLogLine();
	}

	void logMessage(String message, String location) {
		standardImport.logMessage(message, location);
	}

	void logInfo(String message, String location) {
		standardImport.logInfo(message, location);
	}

	void logWarning(String message, String location, boolean logLine) {
		standardImport.logWarning(message, location, logLine);
	}

	void logWarning(int error, String errParam, String location, boolean logLine) {
		standardImport.logWarning(error, errParam, location, logLine);
	}

	void logError(String message, String location, boolean logLine) {
		standardImport.logError(message, location, logLine);
	}

	void logError(int error, String errParam, String location, boolean logLine) {
		standardImport.logError(error, errParam, location, logLine);
	}

	/**
	 * Stores the location on the given exception itself before passing it on.
	 */
	void logError(StdImportException importException, String location, boolean logLine) {
		importException.setErrLocation(location);
		standardImport.logError(importException, logLine);
	}

	void logError(Throwable exception, String location, boolean logLine) {
		standardImport.logError(exception, location, logLine);
	}

	/**
	 * From here on, calls are only passed on to the owning StandardImport; skip and stop state and
	 * the insert, update and delete counters are kept there.
	 */
	void skipCatalog() {
		standardImport.skipCatalog();
	}

	void skipLine() {
		standardImport.skipLine();
	}

	void suppressError() {
		standardImport.suppressError();
	}

	void addErrors(int errors) {
		standardImport.addErrors(errors);
	}

	void addErrorLines(int errorLines) {
		standardImport.addErrorLines(errorLines);
	}

	void stopImport() {
		standardImport.stopImport();
	}

	void addInsert(int count) {
		standardImport.addInsert(count);
	}

	void addUpdate(int count) {
		standardImport.addUpdate(count);
	}

	void addDelete(int count) {
		standardImport.addDelete(count);
	}

	public StandardImport getStandardImport() {
		return standardImport;
	}
}
