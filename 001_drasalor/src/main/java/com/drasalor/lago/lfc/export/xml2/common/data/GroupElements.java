/*
 * Indexes group product assignments so export code can list a group's member elements and tell
 * whether an element belongs to any group. init sorts a copy of the filter's assignments, then
 * records each row under its group element and records the member it names; both keys carry the
 * row's variant key.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupElements implements ICommonData {

	private ListMap<ProKeyObj, PpzData> elementAssignments;
	private Set<ProKeyObj> groupMembers;

	@Override
	public void init(XmlExportCommon common) throws ComoException {
		elementAssignments = new ListMap<ProKeyObj, PpzData>();
		groupMembers = new HashSet<ProKeyObj>();

		// Sorting by the field at index 1 fixes the order of members within each group's list, and
		// so the order that getGroup returns.
		List<PpzData> list = DataSetComparator.sortCopyOf(common.getFilter().getGroupProductAssignments(), new int[]{1});

		for (PpzData ppzData : list) {
			elementAssignments.add(new ProKeyObj(ppzData.getPpzprokeyi(), ppzData.getPpzkavkeyi()), ppzData);
			groupMembers.add(new ProKeyObj(ppzData.getPpzsubkeyi(), ppzData.getPpzkavkeyi()));
		}
	}

	public boolean isGroupMember(ProKeyObj elementKey) {
		return groupMembers.contains(elementKey);
	}

	public List<ProKeyObj> getGroup(ProKeyObj elementKey) {
		List<ProKeyObj> group = new ArrayList<ProKeyObj>();
		for (PpzData ppzKey : elementAssignments.get(elementKey)) {
			group.add(new ProKeyObj(ppzKey.getPpzsubkeyi(), ppzKey.getPpzkavkeyi()));
		}
		return group;
	}

	public List<PpzData> getGroupPpz(ProKeyObj elementKey) {
		return elementAssignments.get(elementKey);
	}
}
