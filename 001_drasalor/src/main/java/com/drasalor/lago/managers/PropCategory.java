/*
 * A node in a tree of hierarchy records, exposed through IHierarchy. It holds its HirKeyObj, a
 * parent link and a child list, and loads its HirData on demand through its own DAOMgr. Parent and
 * children are wired by code in this package, since the constructor and setParent are not public.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.hierarchy.IHierarchy;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;

public class PropCategory implements IHierarchy {

	private final DAOMgr daoMgr;
	private final HirKeyObj hirKeyObj;
	private PropCategory parent;
	private final ArrayList<PropCategory> children =
			new ArrayList<PropCategory>();

	PropCategory(final String sid, final HirKeyObj hirKeyObj) {
		daoMgr = new DAOMgr(sid);
		this.hirKeyObj = hirKeyObj;
	}

	@Override
	public PropCategory getParent() {
		return parent;
	}

	void setParent(final PropCategory parent) {
		this.parent = parent;
	}

	@Override
	public ArrayList<PropCategory> getChildren() {
		return children;
	}

	/**
	 * Loads fresh on each call; the record is never cached.
	 */
	public HirData getPropCategoryData() throws ComoException {
		return (HirData) daoMgr.load(hirKeyObj);
	}

	public HirKeyObj getPropCategoryDataKey() {
		return hirKeyObj;
	}
}
