package com.drasalor.lago.lfc.rules.shopassignments;

import com.drasalor.common.rules.LagoRule;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.List;

/**
 * create rules for the shop assignment element of the repository.
 *
 */
public class ShopAssignmentRuleCreator {
	private ShoData shop;

	/**
	 * The shop is kept as passed in.
	 */
	public ShopAssignmentRuleCreator(ShoData shop) {
		this.shop = shop;
	}

	/**
	 * Each call returns a new, mutable list.
	 */
	public List<LagoRule> createLagoRules() {
		List<LagoRule> rules = new ArrayList<LagoRule>();

		return rules;
	}

}
