package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Perform equivalence lookups
 *
 * This class reads the equivalencies of a given {@link DokKeyObj dokKey} or
 * {@link DokKeyObj baseKey} if and only as the data is needed
 */
public class DocEquivalencyAccessor {

	/**
	 * Null in fast-track mode; the data then comes only from the given array.
	 */
	private final IDocEquivalencyModel model;

	private final KatKeyObj catalogKey;

	private final short equivalencyLevel;

	/**
	 * Set once load() has read the data; every later call reuses the filled maps.
	 */
	private boolean loaded;

	/** map master document keys onto their equivalent variants */
	private final Map<DokKeyObj, List<DokKeyObj>> equivalentDocs;

	/** map base documents onto the equivalence data of their variants */
	private final ListMap<Integer, DveData> equivalences;

	/** zero-length lists used to projection into returns */
	private static final DokKeyObj[] NoEquivalentVariants = {};
	/**
	 * Shared zero-length result, returned instead of null when a base key has no rows.
	 */
	public static final DveData[] NoEquivalences = {};

	// fast track mode
	private DveData[] dveArr;

	/**
	 * Read equivalency data for whole catalog
	 * 
	 * @param model
	 *            The model used to read the data
	 * @param catalogKey
	 *            key of the catalog
	 * @param equivalencyLevel
	 *            e.g. 0
	 */
	public DocEquivalencyAccessor(final IDocEquivalencyModel model, final KatKeyObj catalogKey,
			final short equivalencyLevel) {
		this.model = model;
		loaded = false;
		equivalentDocs = new HashMap<>();
		this.catalogKey = catalogKey;
		this.equivalencyLevel = equivalencyLevel;
		equivalences = new ListMap<>();
	}

	/**
	 * Fast-Track mode: uses the given equivalency data instead of reading it
	 * 
	 * @param dveArr
	 * @param equivalencyLevel
	 */
	public DocEquivalencyAccessor(final DveData[] dveArr, final short equivalencyLevel) {
		// Model and catalog key stay null here, so dveArr must not be null: load() then uses it
		// instead of calling the model.
		this(null, null, equivalencyLevel);
		this.dveArr = dveArr;
	}

	/**
	 * Lists the equivalent variants of a head-variant
	 */
	public DokKeyObj[] getEquivalentVariants(final DokKeyObj masterDocKey) throws ComoException {
		// Any public query triggers the one-time load.
		load();
		final List<DokKeyObj> equalDocVars = equivalentDocs.get(masterDocKey);
		if ((null == equalDocVars) || equalDocVars.isEmpty()) {
			return NoEquivalentVariants;
		}
		return equalDocVars.toArray(new DokKeyObj[equalDocVars.size()]);
	}

	/**
	 * Reads the head-variant / master document of a document
	 * 
	 * @param key
	 * @throws ComoException
	 */
	public DokKeyObj getHeadVariant(final DokKeyObj key) throws ComoException {
		load();
		// Linear scan over all head variants on every call. A key found in no list is returned
		// unchanged.
		for (final Map.Entry<DokKeyObj, List<DokKeyObj>> entry : equivalentDocs.entrySet()) {
			if (entry.getValue().contains(key)) {
				return entry.getKey();
			}
		}
		// key is apparently not an equivalence of itself - must be a pure head variant if at all
		return key;
	}

	/**
	 * Get the {@link DveData equivalencies} for a {@link DokKeyObj base document}
	 * 
	 * @param baseKey
	 * @throws ComoException
	 */
	public DveData[] getEquivalences(final int baseKey) throws ComoException {
		load();
		final List<DveData> equis = equivalences.get(baseKey);
		if ((equis != null) && (equis.size() > 0)) {
			return equis.toArray(new DveData[equis.size()]);
		}
		return NoEquivalences;
	}

	/**
	 * Number of equivalent {@link DveData} for the given base key
	 */
	public int getEquivalenceCount(final int baseKey) throws ComoException {
		load();
		final List<DveData> eqList = equivalences.get(baseKey);
		return (eqList != null ? eqList.size() : 0);
	}

	/**
	 * Unique list of all base document keys in this document equivalency accessor.<br>
	 * <b>WARNING</b> Check {@link #getEquivalenceCount(int)} or {@link #getEquivalences(int)} whether the returned key
	 * actually has an equivalency
	 */
	public int[] getBaseKeys() throws ComoException {
		load();
		// Each base key occurs once because it is a map key.
		final IntArray baseKeys = new IntArray(equivalences.size());
		for (final Integer baseKey : equivalences.keySet()) {
			baseKeys.add(baseKey);
		}
		return baseKeys.toArray();
	}

	/**
	 * Loads the equivalency data of the configured level once, on first use.
	 * 
	 * @throws ComoException
	 */
	private synchronized void load() throws ComoException {
		// Synchronized so that concurrent first callers read the data only once.
		if (loaded) {
			return;
		}

		equivalentDocs.clear();

		if (dveArr == null) {
			this.dveArr = model.getData(catalogKey);
		}

		for (int i = 0; i < dveArr.length; i++) {
			final DveData dveData = dveArr[i];
			// The catalog data can hold several levels; only rows of the configured level are
			// used.
			if (equivalencyLevel != dveData.getDvelvls()) {
				continue;
			}

			// map equivalences onto base document keys
			equivalences.add(dveData.getDvedokkeyi(), dveData);

			// A row whose dvekavkeyi equals its dvekvekeyi maps a head variant onto itself, so it
			// is not listed as an equivalent variant. Example: rows (7,3,3) and (7,3,5) give head
			// (7,3) → [(7,5)].
			if (dveData.getDvekavkeyi() != dveData.getDvekvekeyi()) {
				final DokKeyObj masterDocKey = new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi());

				List<DokKeyObj> equalDocVars = equivalentDocs.get(masterDocKey);
				if (equalDocVars == null) {
					equalDocVars = new ArrayList<>();
					equivalentDocs.put(masterDocKey, equalDocVars);
				}
				final DokKeyObj equivalentVariant = new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekvekeyi());
				equalDocVars.add(equivalentVariant);
			}
		}
		// Released after loading, because the maps hold everything later calls need.
		this.dveArr = null;
		loaded = true;
	}
}
