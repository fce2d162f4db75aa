package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

/**
 * This message indicates that clusters were assigned to the given object.
 */
public class ClusterAssignmentsChangedMsg implements IMsg {

	private final TypedKey object;
	private final CltKeyObj[] newClusterAssignments; 
	
	/**
	 * @param object                  The object the clusters were assigned to.
	 * @param newClusterAssignments   Cluster keys for the new clusters.
	 */
	public ClusterAssignmentsChangedMsg(TypedKey object, CltKeyObj[] newClusterAssignments) {
		// Only the object is checked; newClusterAssignments may be null.
		if (object == null) throw new IllegalArgumentException("The parameter object may not be NULL");
		
		this.object = object;
		// The array is stored and returned by reference, not copied, so any later change to it is
		// seen by every holder of this message.
		this.newClusterAssignments = newClusterAssignments;
	}

	public TypedKey getObject() {
		return object;
	}

	public CltKeyObj[] getNewClusterAssignments() {
		return newClusterAssignments;
	}
	
}
