/*
 * Holds the project type key, folder key and rule type that pick which placement rules a view
 * loads and which defaults a new rule gets.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;

public class PlacementRulesViewContext {
	public final KtyKeyObj projectTypeKey;

	public final HirKeyObj folderKey;

	public final RuleTypeEnum type;

	public PlacementRulesViewContext(KtyKeyObj projectTypeKey, RuleTypeEnum type) {
		this.projectTypeKey = projectTypeKey;
		// Without a folder key, a fresh HirKeyObj is used, so the field is never null here.
		this.folderKey = new HirKeyObj();
		this.type = type;
	}

	public PlacementRulesViewContext(KtyKeyObj projectTypeKey, HirKeyObj folderKey, RuleTypeEnum type) {
		this.projectTypeKey = projectTypeKey;
		this.folderKey = folderKey;
		this.type = type;
	}

	public PlacementRulesViewContext(PlacementRulesViewContext initialViewContext) {
		// New key objects are built from the source's keys, while the type is shared.
		this.projectTypeKey = new KtyKeyObj(initialViewContext.projectTypeKey);
		this.folderKey = new HirKeyObj(initialViewContext.folderKey);
		this.type = initialViewContext.type;
	}

}
