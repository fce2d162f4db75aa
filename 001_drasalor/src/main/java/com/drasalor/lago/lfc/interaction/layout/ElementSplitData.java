package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

public class ElementSplitData extends ElementData {

	private final int elementKey;

	/**
	 * Constructor.
	 *
	 * @param elementKey
	 *            The rootElements key.
	 * @param variantKeys
	 *            List<KavKeyObj>
	 */
	public ElementSplitData(int elementKey, List<KavKeyObj> variantKeys) {
		super(variantKeys);
		// Keys of 0 or below are rejected; the int is widened to long for the check.
		SafeGuard.greaterThan(elementKey, 0L);
		this.elementKey = elementKey;
	}

	/**
	 * Get the elements key.
	 *
	 * @return int
	 */
	public int getElementKey() {
		return elementKey;
	}

	@Override
	public String toString() {
		return "ElementSplitData [elementKey=" + elementKey + ", variantKeys=" + variantKeys + "]";
	}

}
