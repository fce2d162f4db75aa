package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * The data which has some elements which shall be merged.
 */
public class ElementMergeData extends ElementData {

	private final ProKeyObj proKey;

	/**
	 * Constructor.
	 *
	 * @param proKey
	 *            ProKeyObj must not be {@code null}
	 * @param variantKeys
	 *            List
	 */
	public ElementMergeData(ProKeyObj proKey, List<KavKeyObj> variantKeys) {
		// The super constructor rejects a null list before this constructor rejects a null key;
		// both arguments are required.
		super(variantKeys);
		SafeGuard.notNull(proKey);
		this.proKey = proKey;
	}

	/**
	 * Get the elements key.
	 *
	 * @return ProKeyObj
	 */
	public ProKeyObj getElementKey() {
		return proKey;
	}

	@Override
	public String toString() {
		return "ElementMergeData [proKey=" + proKey + ", variantKeys=" + variantKeys + "]";
	}

}
