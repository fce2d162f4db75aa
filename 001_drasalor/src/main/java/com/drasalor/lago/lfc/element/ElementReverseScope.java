package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Element scope handler.<br>
 * Manages loading and processing of scoped fields from referenced elements.
 */
public final class ElementReverseScope
{
	/**
	 * Cached for keys that have no database row, so the miss is not queried again. It is compared
	 * by identity and never returned to callers.
	 */
	private static final ProData NO_ELEMENT = new ProData();
	private SQLAccess acc;
	private int proKey;
	private boolean catalogScopeMappingLoaded;
	/**
	 * Cache of loaded elements per key. It is shared by the direct, catalogue and global lookups.
	 */
	private Map<ProKeyObj, ProData> elements;
	private KavKeyObj catalogScope;
	private Optional<ProData> globalScopRefElement;
	/**
	 * Fields listed here are never overwritten by scope processing. The array is empty by default.
	 */
	int[] importFields = new int[] {};
	private IMasterDataAccessor masterDataAccessor;
	/**
	 * Also caches empty results, so a pool key without a match is searched only once. clear()
	 * leaves this map untouched.
	 */
	private Map<Pair<KavKeyObj, String>, Optional<ProData>> globalScopeMap;

	/**
	 * Picks the element with pool key :1 in a catalogue of kind 0, 1 or 2, ordered by ktykeyi and
	 * kvtkeyi. Only the first row is used.
	 */
	private static String ELE_POOLKEY_CMD = "SELECT prokeyi, prokavkeyi FROM pro\n" +
			"INNER JOIN kat ON prokatkeyi = katkeyi\n" +
			"LEFT JOIN kty ON ktykatkeyi = prokatkeyi\n" +
			"LEFT JOIN kav ON prokavkeyi = kavkeyi AND kavkeyi = :2\n" +
			"LEFT JOIN kvt ON kavkvtkeyi = kvtkeyi\n" +
			"WHERE propolc = :1 AND katspes IN (0, 1, 2)\n" +
			"ORDER BY ktykeyi, kvtkeyi\n";
	/**
	 * These vendors limit the statement to one row. Other vendors run ELE_POOLKEY_CMD and read
	 * only the first row.
	 */
	@JUnitSQL(params = {":1s=a", ":2i=1"}, vendor = DbVendor.ORACLE)
	private static final String ELE_POOLKEY_CMD_ORA = ELE_POOLKEY_CMD + " FETCH FIRST ROW ONLY";
	@JUnitSQL(params = {":1s=a", ":2i=1"}, vendor = DbVendor.POSTGRES)
	private static final String ELE_POOLKEY_CMD_PGSQL = ELE_POOLKEY_CMD + " LIMIT 1";

	/**
	 * Finds the element with key :1 in any variant of the catalogue that variant :2 belongs to.
	 * The highest variant key comes first, and only that row is read.
	 */
	@JUnitSQL(params = {"%A=*", "%T=pro", ":1i=12", ":2i=1"})
	private static final String SELECT_SCOPED_ELEMENT = "SELECT %A FROM %T\n" +
			"JOIN kav k1 ON k1.kavkeyi = prokavkeyi\n" +
			"JOIN kav k2 ON k2.kavkeyi = :2\n" +
			"JOIN kat ON katkeyi = k1.kavkatkeyi\n" +
			"WHERE prokeyi = :1 AND k1.kavkatkeyi = k2.kavkatkeyi\n" +
			"AND katspes IN (0, 1, 2)\n" +
			"ORDER BY prokavkeyi DESC\n";

	/**
	 * One instance serves one element key. equals and hashCode depend on that key alone.
	 */
	public ElementReverseScope(SQLAccess acc, int proKey, IMasterDataAccessor masterDataAccessor)
	{
		this.acc = acc;
		this.proKey = proKey;

		this.catalogScopeMappingLoaded = false;
		this.catalogScope = null;
		this.elements = new HashMap<>();
		this.masterDataAccessor = masterDataAccessor;
		this.globalScopeMap = new HashMap<>();
	}

	/**
	 * Clears the loaded data.
	 */
	public void clear()
	{
		this.catalogScope = null;
		this.elements.clear();
		this.catalogScopeMappingLoaded = false;
	}

	/**
	 * Returns, and implicitly loads, the specified element.
	 *
	 * @param proKey database key of the element.
	 * @return the loaded element or {@code null} if not found.
	 * @throws ComoException in case of an exception.
	 */
	private ProData getElementImpl(ProKeyObj proKey) throws ComoException
	{
		// A cached NO_ELEMENT counts as a hit, so a missing row is looked up only once until
		// clear().
		ProData element = this.elements.get(proKey);
		if (element == null)
		{
			element = new ProData();
			element.setProkeyi(proKey.getProkeyi());
			element.setProkavkeyi(proKey.getProkavkeyi());

			if (DataHandler.selRow(element, this.acc))
			{
				this.elements.put(proKey, element);
			}
			else
			{
				this.elements.put(proKey, NO_ELEMENT); // just in order to avoid to much misses
			}
		}

		return element == NO_ELEMENT ? null : element;
	}

	/**
	 * Returns the key of the element.
	 *
	 * @return the element key.
	 */
	public int getElementKey()
	{
		return this.proKey;
	}

	/**
	 * Returns the hash code.
	 *
	 * @return the hash code.
	 */
	@Override
	public int hashCode()
	{
		return this.proKey;
	}

	/**
	 * Returns whether this item is equal to the specified one.
	 *
	 * @param obj the item to check for equality.
	 * @return {@code true} for equality, else {@code false}.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof ElementReverseScope))
		{
			return false;
		}

		return this.proKey == ((ElementReverseScope)obj).proKey;
	}

	/**
	 * Returns the element of the specified variant that is referenced by the catalogue scope.
	 *
	 * @param kavKey database key of the variant.
	 * @return the element or {@code null} if not found or no catalogue mapping of the specified variant.
	 * @throws ComoException in case of an exception.
	 */
	public ProData getCatalogScopeReferenceElement(int kavKey) throws ComoException
	{
		loadCatalogScopeMapping(kavKey);

		if (this.catalogScope == null)
		{
			return null;
		}

		return getElementImpl(new ProKeyObj(this.proKey, this.catalogScope.getKavkeyi()));
	}

	/**
	 * Returns the variant that is mapped for the catalogue scope.
	 *
	 * @param kavKey database key of the variant.
	 * @return the catalogue scope variant of the element or {@code null} if not found or no catalogue mapping of the specified variant.
	 * @throws ComoException in case of an exception.
	 */
	public KavKeyObj getCatalogScopeReferenceVariant(int kavKey) throws ComoException
	{
		loadCatalogScopeMapping(kavKey);

		return this.catalogScope;
	}

	/**
	 * Ensures that the catalogue scope data is loaded.
	 *
	 * @param kavKey database key of the variant.
	 * @throws ComoException in case of an exception.
	 */
	private void loadCatalogScopeMapping(int kavKey) throws ComoException
	{
		// The flag is set before loading, so a failing load is not retried. The kavKey of the
		// first call decides the mapping for every later call until clear().
		if (!this.catalogScopeMappingLoaded)
		{
			this.catalogScopeMappingLoaded = true;
			loadCatalogScopeMappingImpl(kavKey);
		}
	}

	/**
	 * Implicitly loads the element within the catalogue scope.<br>
	 * Multiple elements may be found within the scope while the first one is the relevant one.
	 *
	 * @param kavKey database key of the variant.
	 * @throws ComoException in case of an exception.
	 */
	private void loadCatalogScopeMappingImpl(int kavKey) throws ComoException
	{
		// determine element within catalogue scope
		this.catalogScope = null;
		// parseSQL fills %A and %T for ProData.
		this.acc.compile(DataHandler.parseSQL(new ProData(), SELECT_SCOPED_ELEMENT));
		this.acc.bind(0, this.proKey);
		this.acc.bind(1, kavKey);
		this.acc.execute();

		ProData element = new ProData();
		// Only the first row is read. If no row matches, catalogScope stays null and callers get
		// null.
		if (DataHandler.fetchRow(element, this.acc, null))
		{
			this.catalogScope = new KavKeyObj(element.getProkavkeyi());
			this.elements.put(element.createKeyObj(), element);
		}

		this.acc.endSelect();
	}

	/**
	 * Returns a reference element or an empty optional if none has been found.<br>
	 * If not already loaded, this method implicitly searches the global scope reference in the master data ele-pool.<br>
	 * The result is cached per variant and pool key.
	 *
	 * @param variantKey key of the variant.
	 * @param poolKey    pool key of the element.
	 * @return Optional element or empty.
	 * @throws ComoException In case of an exception.
	 */
	private Optional<ProData> loadGlobalScopeMapping(KavKeyObj variantKey, String poolKey) throws ComoException
	{
		final Pair<KavKeyObj, String> key = new Pair<>(variantKey, poolKey);
		Optional<ProData> optRefElement = this.globalScopeMap.get(key);
		// A null entry means not looked up yet. An empty Optional means looked up and not found.
		if (optRefElement == null)
		{
			optRefElement = loadGlobalScopeMappingImpl(variantKey, poolKey);
			globalScopeMap.put(key, optRefElement);
		}
		return optRefElement;
	}

	/**
	 * Searches the global scope reference in the master data ele-pool.<br>
	 * If an element has been found, it is assigned to the loaded elements map.
	 *
	 * @param variantKey key of the variant.
	 * @param poolKey    pool key of the element.
	 * @return Optional element or empty.
	 * @throws ComoException In case of an exception.
	 */
	private Optional<ProData> loadGlobalScopeMappingImpl(KavKeyObj variantKey, String poolKey) throws ComoException
	{
		this.globalScopRefElement = Optional.empty();
		// determine element within global scope by pool element key
		if (!StringTools.isEmpty(poolKey))
		{
			String cmd = ELE_POOLKEY_CMD;
			if (this.acc.getDb().getVendor().equals(DbVendor.ORACLE))
			{
				cmd = ELE_POOLKEY_CMD_ORA;
			}
			else if (this.acc.getDb().getVendor().equals(DbVendor.POSTGRES))
			{
				cmd = ELE_POOLKEY_CMD_PGSQL;
			}

			this.acc.compile(cmd);
			this.acc.bind(0, poolKey);
			this.acc.bind(1, variantKey.getKavkeyi());
			this.acc.execute();

			if (this.acc.fetch())
			{
				ProData refElement = new ProData();
				refElement.setProkeyi(this.acc.getLongValue(0));
				refElement.setProkavkeyi(this.acc.getLongValue(1));
				// The select is ended before selRow runs a new statement on the same access.
				this.acc.endSelect();

				if (DataHandler.selRow(refElement, this.acc))
				{
					// Callers receive a clone, while the instance kept in elements stays separate
					// from it.
					this.globalScopRefElement = Optional.of(refElement.clone());
					this.elements.put(refElement.createKeyObj(), refElement);
				}
			}
		}
		return this.globalScopRefElement;
	}

	/**
	 * Returns whether the specified field may be copied when processing a scope.
	 *
	 * @param field the field number.
	 * @return {@code true} if the field may be copied, else {@code false}.
	 */
	private static boolean mayCopyScopeField(int field)
	{
		// The listed field numbers are never copied by scope processing, whatever scope they are
		// given.
		switch (field)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
			case 12:
			case 14:
			case 17:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 38:
			case 40:
			case 41:
			case 42:
			case 44:
			case 46:
			case 47:
			case 48:
			case 52:
			case 53:
				return false;
		}

		return true;
	}

	/**
	 * Returns whether the array of fields contains at least one field that can be copied when processing a scope.
	 *
	 * @param fields the list of scope fields.
	 * @return {@code true} if at least one field can be copied, else {@code false}.
	 */
	private static boolean isCopyScopeFields(int[] fields)
	{
		if (fields.length == 0)
		{
			return false;
		}

		for (int i = 0; i < fields.length; ++i)
		{
			if (mayCopyScopeField(fields[i]))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies data from the specified source element to the target element using the scope fields specified to copy.
	 *
	 * @param source the source element.
	 * @param target the target element.
	 * @param fields the list of field to copy.
	 * @return {@code true} if the target element has been changed, else {@code false}.
	 */
	private boolean copyFields(ProData source, ProData target, int[] fields)
	{
		// Returns true if at least one copied field changed the target. Fields that may not be
		// copied are skipped.
		boolean modified = false;
		for (int idx = 0; idx < fields.length; ++idx)
		{
			final int field = fields[idx];
			if (mayCopyScopeField(field))
			{
				if (FieldCopier.copyField(field, source, target))
				{
					modified = true;
				}
			}
		}

		return modified;
	}

	/**
	 * Processes the element.<br>
	 * This method can be called multiple times while the referenced elements are stored internally and thus only loaded once.
	 *
	 * @param scopeInfo the scope information.
	 * @param element   the element to process.
	 * @throws ComoException in case of an exception.
	 */
	public void processScope(ScopeInfo scopeInfo, ProData element) throws ComoException
	{
		// The element must belong to this scope's key and to a real variant.
		SafeGuard.isTrue(element.getProkeyi() == this.proKey, "The element must have the same key as the scope map.");
		SafeGuard.isTrue(element.getProkavkeyi() != 0, "The element variant key must not be zero.");

		// Import fields are removed from both the global and the catalogue field lists.
		final Set<Integer> impFieldList = new HashSet<>(Arrays.stream(importFields).boxed().toList());

		final KavKeyObj variantKey = new KavKeyObj(element.getProkavkeyi());
		// process global scope
		int[] globalFields = scopeInfo.getScopeFields(FieldScopeEnum.SCOPE_GLOBAL);
		// The global scope is applied before the catalogue scope. A field in both lists ends with
		// the catalogue value.
		if (globalFields.length > 0)
		{
			if (importFields.length > 0)
			{
				globalFields = Arrays.stream(globalFields).filter(g -> !impFieldList.contains(g)).toArray();
			}

			if (isCopyScopeFields(globalFields))
			{
				Optional<ProData> referenceElement = Optional.empty();
				// A global reference is searched only when the element pool is used for scoping.
				// Otherwise the global fields stay as they are.
				if (ElementScopeTools.useElePoolForScoping(this.masterDataAccessor))
				{
					referenceElement = loadGlobalScopeMapping(variantKey, element.getPropolc());
				}
				if (referenceElement.isPresent())
				{
					copyFields(referenceElement.get(), element, globalFields);
				}
			}
		}

		// process catalogue scope
		int[] catalogFields = scopeInfo.getScopeFields(FieldScopeEnum.SCOPE_CATALOG);
		// Copyability is checked before the import fields are removed. copyFields still skips
		// fields that may not be copied.
		if (isCopyScopeFields(catalogFields))
		{
			if (importFields.length > 0)
			{
				catalogFields = Arrays.stream(catalogFields).filter(c -> !impFieldList.contains(c)).toArray();
			}

			if (catalogFields.length > 0)
			{
				ProData referenceElement = getCatalogScopeReferenceElement(variantKey.getKavkeyi());
				if (referenceElement != null)
				{
					copyFields(referenceElement, element, catalogFields);
				}
			}
		}
	}

	/**
	 * Sets the import fields, which will no longer be changed by scope operations.
	 * @param importFields import fields
	 */
	public void setImportFields(int[] importFields) {
		// The array is kept as given. A null array makes processScope fail at Arrays.stream.
		this.importFields = importFields;
	}
}
