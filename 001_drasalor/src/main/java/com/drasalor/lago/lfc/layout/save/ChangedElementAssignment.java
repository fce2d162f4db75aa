/*
 * Extends ChangedElement with a ProKeyObj group key and a list of PpzData assignments for the save
 * step. The constructor copies the given list, and a null list leaves it empty.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ChangedElementAssignment extends ChangedElement
{
    /**
     * our parent (can be multiple groups)
     */
    ProKeyObj groupElement;
    final List<PpzData> assignments;

    public final ProKeyObj getGroupElement() {
        return groupElement;
    }

    public final List<PpzData> getAssignments() {
        return assignments;
    }

    public ChangedElementAssignment()
    {
        super();
        groupElement = null;
        assignments = new ArrayList<>();
    }

    public ChangedElementAssignment(ProKeyObj groupElement, List<PpzData> assignments)
    {
        super();
        this.groupElement = groupElement;
        this.assignments = new ArrayList<>();
        if (assignments != null) {
			this.assignments.addAll(assignments);
		}
    }

    @Override
    public void clear()
    {
        // Only the two fields declared here are reset; the inherited element, description and log
        // fields keep their values.
        groupElement = null;
        // also called from the super constructor, before assignments is initialized
        if(null != assignments){
        	assignments.clear();
        }
    }
}
