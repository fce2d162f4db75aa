package com.drasalor.lago.lfc.layout.placementrules;

import com.drasalor.lago.model.datasets.RkpData;

import java.util.HashMap;
import java.util.Map;

/**
 * Some components (e.g. text components in a JO) need the ability to change
 * their key (their language) dependent on rule assignments.
 * 
 * 
 */
public class KypOverride {
	/**
	 * Maps an rkp key to its override kyp key. A missing entry means no rule; a value of 0
	 * disables the component.
	 */
	private final Map<Integer, Integer> kypLookUp = new HashMap<Integer, Integer>();

	public KypOverride() {
		super();
	}

	/**
	 * Pushes an assignment for override: Instead of <code>nRkpKey</code> the
	 * rkp assigned to <code>nRkpKey</code> is now valid
	 * 
	 * @param nRkpKey
	 * @param nKypKey
	 */
	void putKypKey(int nRkpKey, int nKypKey) {
		kypLookUp.put(Integer.valueOf(nRkpKey), Integer.valueOf(nKypKey));
	}

	/**
	 * @param rkpData
	 * @return true, if the component is enabled on the final layout
	 */
	public boolean isEnabled(RkpData rkpData) {
		Integer nKypKey = kypLookUp.get(Integer.valueOf(rkpData.getRkpkeyi()));
		// Components without an entry stay enabled; only an explicit 0 disables them.
		return (nKypKey == null || nKypKey.intValue() != 0);
	}

	/**
	 * @return true, if the final layout uses the rkp or an assignment for this element
	 */
	public boolean isRuleDefined(RkpData rkpData) {
		// Also true for entries with value 0, so a disabled component still counts as ruled.
		return kypLookUp.containsKey(Integer.valueOf(rkpData.getRkpkeyi()));
	}

	/**
	 * 
	 * @param rkpData
	 *            key of the element to be considered
	 * @return the rkp to be used for the component <code>rkpData</code>
	 */
	public int getKypKey(RkpData rkpData) {
		return getKypKey(rkpData.getRkpkeyi(), rkpData.getRkpkypkeyi());
	}

	/**
	 * @param nRkpKey
	 *            key of the element to be considered
	 * @param nDefKypKey
	 *            default text data for this key (the rkp for this element)
	 * @return the override for the key <code>nRkpKey</code> or
	 *         <code>nDefKypKey</code> if no override for the key
	 *         <code>nRkpKey</code> exists.
	 */
	int getKypKey(int nRkpKey, int nDefKypKey) {
		Integer nKypKey = kypLookUp.get(Integer.valueOf(nRkpKey));
		// A stored 0 is returned as is, not replaced by the default.
		return nKypKey != null ? nKypKey.intValue() : nDefKypKey;
	}
}
