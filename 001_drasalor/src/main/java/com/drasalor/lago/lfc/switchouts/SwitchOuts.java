/*
 * Groups the switch outs found between one base variant and one switch-out variant within a page
 * range, and returns them either all at once or filtered by category. The list passed to the
 * constructor is stored as given, so all() returns that same list, and any later change to it
 * shows through here.
 */
package com.drasalor.lago.lfc.switchouts;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

public class SwitchOuts {

	private final KavKeyObj baseVariantKey;
	private final KavKeyObj switchOutVariantKey;
	private final PageRange pageRange;

	private final List<SwitchOut> switchOuts;

	public SwitchOuts(KavKeyObj baseVariantKey, KavKeyObj switchOutVariantKey, PageRange pageRange,
			List<SwitchOut> switchOuts) {
		super();
		this.baseVariantKey = baseVariantKey;
		this.switchOutVariantKey = switchOutVariantKey;
		this.pageRange = pageRange;
		this.switchOuts = switchOuts;
	}

	public KavKeyObj getBaseVariantKey() {
		return baseVariantKey;
	}

	public KavKeyObj getSwitchOutVariantKey() {
		return switchOutVariantKey;
	}

	public PageRange getPageRange() {
		return pageRange;
	}

	/**
	 * @return all switch outs
	 */
	public List<SwitchOut> all() {
		return switchOuts;
	}

	/**
	 * @param category
	 * @return all switch outs of requested category
	 */
	public List<SwitchOut> byCategory(final SwitchOut.Category category) {
		// Builds a new filtered list on every call by comparing categories with ==, which is exact
		// for enum constants; a null category selects entries whose category is null.
		return Lists.filter(switchOuts, new Predicate<SwitchOut>() {
			@Override
			public boolean apply(SwitchOut element) {
				return element.getCategory() == category;
			}
		});
	}

	/**
	 * @param category
	 * @return whether switch outs of requested category exist
	 */
	public boolean isSwitchOut(SwitchOut.Category category) {
		// Runs the full filter only to test whether any entry has the category.
		return byCategory(category).size() > 0;
	}

}
