/*
 * Extends a layout element with a list of assigned pro keys, plus a flag recording whether that
 * list was changed through add or remove.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutGroupElement extends LayoutElement {

    private List<ProKeyObj> assignments;
    private boolean assignmentsModified;

    public LayoutGroupElement(ProData proData, ProKeyObj[] assignments) {
        super(proData);
        // Copied into an ArrayList because Arrays.asList is fixed-size and add and remove must
        // work; the caller's array is not kept.
        this.assignments = new ArrayList<>(Arrays.asList(assignments));
        assignmentsModified = false;
    }

    public boolean isAssignmentsModified() {
        return assignmentsModified;
    }

    public boolean removeAssignment(ProKeyObj proKey) {
        // Set even when the key is not found and nothing is removed.
        assignmentsModified = true;
        return assignments.remove(proKey);
    }

    public void addAssignment(ProKeyObj proKey) {
        assignmentsModified = true;
        // Keys are stored and returned as clones, so callers never hold the list's own instances.
        assignments.add(proKey.clone());
    }

    public ProKeyObj getAssignment(int index) {
        return assignments.get(index).clone();
    }

    public int numAssignments() {
        return assignments.size();
    }

}
