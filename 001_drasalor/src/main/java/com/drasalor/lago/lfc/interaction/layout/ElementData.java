package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Collection;
import java.util.List;

/**
 * This class holds the basic data of an element.
 */
public abstract class ElementData {

	/**
	 * The list passed in is kept, not copied, so adding variants here also changes the caller's
	 * list.
	 */
	protected final List<KavKeyObj> variantKeys;

	/**
	 * Constructor.
	 *
	 * @param variantKeys
	 *            List<KavKeyObj> must not be {@code null}
	 */
	protected ElementData(List<KavKeyObj> variantKeys) {
		SafeGuard.notNull(variantKeys);
		this.variantKeys = variantKeys;
	}

	/**
	 * Add a single variant to this element.
	 *
	 * @param kavKey
	 *            KavKeyObj
	 */
	public void addVariant(KavKeyObj kavKey) {
		// Null keys are ignored, and a key already present (by equals) is not added twice, so the
		// order of first addition is kept.
		if (kavKey != null && !variantKeys.contains(kavKey)) {
			variantKeys.add(kavKey);
		}
	}

	/**
	 * Convenience method for adding multiple variant keys.
	 *
	 * @param kavKeys
	 *            Collection
	 */
	public void addVariants(Collection<KavKeyObj> kavKeys) {
		// A null collection adds nothing; null entries inside it are skipped one by one.
		if (kavKeys != null) {
			for (KavKeyObj kavKey : kavKeys) {
				addVariant(kavKey);
			}
		}
	}

	/**
	 * Get all variants this element is associated to.
	 *
	 * @return List<KavKeyObj>
	 */
	public List<KavKeyObj> getVariantKeys() {
		// Returns the live list, so changes made through it affect this element.
		return this.variantKeys;
	}

}
