package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-worker cache of PPZ group assignments, indexed by group key, plus the set of all member keys
 * across every group.
 */
public class GroupElements implements ICacheObject {

	/**
	 * the group assignments sorted by group key
	 */
	private final ListMap<Integer, PpzKeyObj> elementAssignments;
	private final Set<ProKeyObj> groupMembers;
	
    /**
     * returns an object to access records of table PPZ
     * @param worker the current worker
     * @return the element accessor
     * @throws ComoException 
     */
    public static GroupElements get(XmlExportWorker worker) throws ComoException {
    	GroupElements groupElements = worker.getObject(GroupElements.class);
    	if (groupElements == null) {
    		// load data
    		List<PpzKeyObj> list = worker.getFilter().getGroupProductAssignments();
    		// Sorting before indexing keeps each group's assignment list in that order. The column
    		// index is passed as given.
    		worker.sort(list, new int[]{1});
    		groupElements = new GroupElements(list);
    		worker.putObject(groupElements);
    	}
    	return groupElements;
    }
    
    /**
     * private constructor
     * @param groupElementKeys the group assignment keys
     */
    private GroupElements(List<PpzKeyObj> groupElementKeys) {
    	elementAssignments = new ListMap<>();
    	groupMembers = new HashSet<>();
    	for (PpzKeyObj ppzKey : groupElementKeys) {
    		elementAssignments.add(ppzKey.getPpzprokeyi(), ppzKey);
    		// A member is identified by sub key and variant, so the same element in another
    		// variant is not a member.
    		groupMembers.add(new ProKeyObj(ppzKey.getPpzsubkeyi(), ppzKey.getPpzkavkeyi()));
    	}
    }

    /**
     * gets the assignments of the group
     * @param elementKey the key of the group
     * @return the assignments
     */
    public List<PpzKeyObj> getGroup(int elementKey) {
    	return elementAssignments.get(elementKey);
    }
    
    /**
     * determines, whether the variant of the element key is a member of a group
     * @param elementKey the variant key to test
     * @return true, if it is a memeber, else false
     */
    public boolean isGroupMember(ProKeyObj elementKey) {
    	return groupMembers.contains(elementKey);
    }

    /**
     * gets the members of the group with the given key and variant
     * @param elementKey the variant key of the group
     * @return the member keys of the group in this variant
     */
    public List<ProKeyObj> getGroup(ProKeyObj elementKey) {
    	// Only assignments whose variant equals the group's variant are kept. Each member key
    	// pairs the sub key with that variant.
    	List<ProKeyObj> group = new ArrayList<>();
    	for (PpzKeyObj ppzKey : getGroup(elementKey.getProkeyi())) {
    		if (ppzKey.getPpzkavkeyi() == elementKey.getProkavkeyi()) {
    			group.add(new ProKeyObj(ppzKey.getPpzsubkeyi(), ppzKey.getPpzkavkeyi()));
    		}
    	}
    	return group;
    }
}
