/*
 * Context id for shop assignment rules, with a fixed id from the config name enum; it carries a
 * shop and a session id, and its rule source is a HirDefcRuleSource reading and writing under this
 * context's id.
 */
package com.drasalor.lago.managers.rules;

import com.drasalor.common.rules.ContextID;
import com.drasalor.common.rules.RuleSource;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;

public class ShopAssignmentsRuleContentId extends ContextID {

	public static final String CONTEXT_ID = UserConfigNameEnum.SHOP_ASSIGNMENTS_RULE_CONTEXT_SETTINGS.value;
	private ShoData shop;
	private final String sid;
	
	public ShopAssignmentsRuleContentId(final ShoData shop, final String sid) {
		super(CONTEXT_ID);
		this.shop = shop;
		this.sid = sid;
	}
	
	@Override
	public RuleSource initRuleSource() {	
		return new HirDefcRuleSource(this, sid);
	}


	public ShoData getShop() {
		return shop;
	}
	
}
