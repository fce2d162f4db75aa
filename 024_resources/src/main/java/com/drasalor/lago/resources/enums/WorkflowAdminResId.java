/*
 * Lists fifteen texts of resource block 277, with ids 1 to 15 in declaration order. The static
 * block passes the enum class to CMResourceMgr, and getId builds each key from the block number
 * and the constant's @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WorkflowAdminRes.xml", id = 277)
public enum WorkflowAdminResId implements BlockTextId {
	@CMText(id = 1)
	ViewTitle,
	@CMText(id = 2)
	GeneralXFeminine,
	@CMText(id = 3)
	Masterplans,
	@CMText(id = 4)
	Detailplans,
	@CMText(id = 5)
	Workplans,
	@CMText(id = 6)
	Timeplans,
	@CMText(id = 7)
	RoleInUse,
	@CMText(id = 8)
	Workplan,
	@CMText(id = 9)
	Workflows,
	@CMText(id = 10)
	Document_Workplans,
	@CMText(id = 11)
	Element_Workplans,
	@CMText(id = 12)
	Asset_Workplans,
	@CMText(id = 13)
	IN_USE,
	@CMText(id = 14)
	DO_NOT_USE,
	@CMText(id = 15)
	JobTemplates;

	static {
		CMResourceMgr.getInstance().init(WorkflowAdminResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			// getField finds the public static field that exists for each constant under the exact
			// name returned by name(), so the annotation read here is the one written above that
			// constant.
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			return 277 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		return 277 << 16;
	}

}
