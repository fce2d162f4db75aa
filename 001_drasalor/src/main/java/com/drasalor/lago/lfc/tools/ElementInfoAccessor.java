/*
 * Caches, per element key, the element's variant keys and its type, both read from the pro table
 * through one shared SQLAccess. loadElements gathers the keys not yet cached and marks them loaded
 * before querying. It then runs the query in IN-clause batches and files each row afterwards.
 * getElementVariants loads a single key on a miss and returns a read-only view of the cached list,
 * while getElementType runs its own single-row query.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ElementInfoAccessor {

	private static final class VariantData {
		final List<KavKeyObj> list = new ArrayList<KavKeyObj>();
		/**
		 * Wraps list, so callers see later additions but cannot modify the list.
		 */
		final List<KavKeyObj> view = Collections.unmodifiableList(list);
	}

	private SQLAccess acc;
	private Map<Integer, VariantData> variantData;
	private Map<Integer, EtyKeyObj> elementTypes;

	public ElementInfoAccessor(SQLAccess acc) {
		this.acc = acc;
		variantData = new HashMap<Integer, VariantData>();
		elementTypes = new HashMap<Integer, EtyKeyObj>();
	}

	/**
	 * An entry exists even for a key that the query returned no rows for.
	 */
	private boolean isElementLoaded(Integer baseEleKey) {
		return variantData.containsKey(baseEleKey);
	}

	private void add(Integer baseEleKey) {
		if (!(variantData.containsKey(baseEleKey))) {
			variantData.put(baseEleKey, new VariantData());
		}
	}

	private void add(Integer baseEleKey, KavKeyObj kavKey, int etyKey) throws ComoException {
		if (elementTypes.containsKey(baseEleKey)) {
			elementTypes.put(baseEleKey, new EtyKeyObj(etyKey));
		}
		VariantData element = variantData.get(baseEleKey);
		if (element == null) {
			element = new VariantData();
			variantData.put(baseEleKey, element);
		}
		// Duplicate rows leave a single entry per variant.
		if (!(element.list.contains(kavKey))) {
			element.list.add(kavKey);
		}
	}

	/**
	 * Drops keys already cached and repeats within the array; for example, keys 4, 4, 7 with 7
	 * cached pass only [4].
	 */
	public void loadElements(ProKeyObj[] elementKeys) throws ComoException {
		List<Integer> baseKeys = new ArrayList<Integer>();
		for (int i = 0; (i < elementKeys.length); i++) {
			Integer baseKey = elementKeys[i].getProkeyi();

			if (!(isElementLoaded(baseKey)) && !(baseKeys.contains(baseKey))) {
				baseKeys.add(baseKey);
			}
		}
		if (baseKeys.size() > 0) {
			loadElements(baseKeys.toArray(new Integer[baseKeys.size()]));
		}
	}

	public void loadElements(Integer[] elementKeys) throws ComoException {
		List<Integer> missingEleKeys = new ArrayList<Integer>();
		int i;
		for (i = 0; i < elementKeys.length; i++) {
			Integer baseKey = elementKeys[i];
			if (!(isElementLoaded(baseKey))) {
				// Registered before the query, so a key with no rows still counts as loaded and is
				// not queried again.
				add(baseKey);
				missingEleKeys.add(baseKey);
			}
		}
		if (missingEleKeys.isEmpty()) {
			return;
		}
		String[] eleInClauses = SqlTools.getInClauses(missingEleKeys, new SqlTools.IntegerDescriptor());

		String baseCmd = "SELECT prokeyi,prokavkeyi,proetykeyi FROM pro WHERE prokeyi IN $PROKEYS$";

		// Rows are buffered as flat triples of key, variant and type, and filed only after every
		// batch is fetched; entries i, i+1 and i+2 form one row.
		IntArray resultTuples = new IntArray();
		for (i = 0; i < eleInClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "$PROKEYS$", eleInClauses[i]);
			acc.compile(cmd);
			acc.execute();
			while (acc.fetch()) {
				resultTuples.add(acc.getLongValue(0));
				resultTuples.add(acc.getLongValue(1));
				resultTuples.add(acc.getLongValue(2));
			}
		}

		for (i = 0; i < resultTuples.size(); i += 3) {
			Integer baseEleKey = resultTuples.get(i);
			KavKeyObj kavKey = new KavKeyObj(resultTuples.get(i + 1));
			int etyKey = resultTuples.get(i + 2);
			add(baseEleKey, kavKey, etyKey);
		}
	}

	public List<KavKeyObj> getElementVariants(ProKeyObj elementKey) throws ComoException {
		Integer baseEleKey = elementKey.getProkeyi();
		return getElementVariants(baseEleKey);
	}

	public List<KavKeyObj> getElementVariants(Integer baseEleKey) throws ComoException {
		VariantData data = variantData.get(baseEleKey);
		if (data == null) {
			loadElements(new Integer[] { baseEleKey });
			// loadElements registers every missing key, so the entry exists here.
			data = variantData.get(baseEleKey);
		}

		return data.view;
	}

	public EtyKeyObj getElementType(ProKeyObj elementKey) throws ComoException {
		Integer baseEleKey = elementKey.getProkeyi();
		return getElementType(baseEleKey);
	}

	public EtyKeyObj getElementType(Integer baseEleKey) throws ComoException {
		EtyKeyObj etyKey = elementTypes.get(baseEleKey);
		if (etyKey == null) {
			acc.compile("SELECT proetykeyi FROM pro WHERE prokeyi = :1");
			acc.bind(0, baseEleKey.intValue());
			acc.execute();
			// Only a found row is cached; a key with no row returns null and is queried again on
			// the next call.
			if (acc.fetch()) {
				etyKey = new EtyKeyObj(acc.getLongValue(0));
				elementTypes.put(baseEleKey, etyKey);
				acc.endSelect();
			}
		}
		return etyKey;
	}
}
