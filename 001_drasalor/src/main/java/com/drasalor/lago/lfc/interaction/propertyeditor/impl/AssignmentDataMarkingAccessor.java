/*
 * Buffers row marks for AssignmentDataListener as a set of assigned row keys. updateStarted
 * detaches the listener and loads the current assigned rows; markRow and isRowMarked edit and
 * query that set by row key. commit writes the set back and reattaches the listener, so calls come
 * in that order.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import java.util.HashSet;
import java.util.Set;

/**
 * For internal use.
 *
 */
class AssignmentDataMarkingAccessor<T> implements IMarkingAccessor<T> {
	
	private final AssignmentDataListener<T> listener;
	
	private Set<String> assignedRows;
	
	public AssignmentDataMarkingAccessor(AssignmentDataListener<T> listener) {
		this.listener = listener;
		this.assignedRows = new HashSet<String>();
	}

	@Override
	public void updateStarted() {
		listener.assignmentData.removeFrameworkPropertyChangeListener(listener);
		// The set returned here is used directly; marks edit whatever object getAssignedRows hands
		// back.
		this.assignedRows = listener.assignmentData.getAssignedRows();
	}

	@Override
	public void markRow(T rowTO, boolean mark) {
		String rowKey = listener.rowDataAccessor.getRowKey(rowTO);
		if (mark) {
			assignedRows.add(rowKey);
		}
		else{
			assignedRows.remove(rowKey);
		}		
	}

	@Override
	public boolean isRowMarked(T rowTO) {
		String rowKey = listener.rowDataAccessor.getRowKey(rowTO);
		return assignedRows.contains(rowKey);
	}

	@Override
	public void commit() {
		listener.assignmentData.setAssignedRows(assignedRows);
		listener.assignmentData.addFrameworkPropertyChangeListener(listener);		
	}

}
