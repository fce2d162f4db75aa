/*
 * Extends TreeNode for folders of search results, adding mutable request data: a threading flag
 * and key, a request id, and one HirMasterTypeEnum and one HirDestinationTypeEnum value. It only
 * stores these values through getters and setters, and nothing here derives one of them from
 * another.
 */
package com.drasalor.lago.views.tree;

import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

public class SearchfolderNode extends TreeNode {
	/**For request for the search group*/
	protected boolean isThreadingFolder;
	protected int thrKey;
	protected int requestId;
	protected HirMasterTypeEnum hirMasterTypeEnum;
	protected HirDestinationTypeEnum hirDestinationTypeEnum;
	
	/**
	 * Uses the String constructor of TreeNode, so a null id or parentId becomes an empty string;
	 * the added fields start as false, zero and null.
	 */
	public SearchfolderNode(String id, String parentId, String displayText) {
        super(id, parentId, displayText);
    }

	public boolean isThreadingFolder() {
		return isThreadingFolder;
	}

	public void setThreadingFolder(boolean isThreadingFolder) {
		this.isThreadingFolder = isThreadingFolder;
	}

	public int getThrKey() {
		return thrKey;
	}

	public void setThrKey(int thrKey) {
		this.thrKey = thrKey;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	
	public HirMasterTypeEnum getHirMasterTypeEnum() {
		return hirMasterTypeEnum;
	}

	public void setHirMasterTypeEnum(HirMasterTypeEnum hirMasterTypeEnum) {
		this.hirMasterTypeEnum = hirMasterTypeEnum;
	}
	
	public HirDestinationTypeEnum getHirDestinationTypeEnum() {
		return hirDestinationTypeEnum;
	}

	public void setHirDestinationTypeEnum(HirDestinationTypeEnum hirDestinationTypeEnum) {
		this.hirDestinationTypeEnum = hirDestinationTypeEnum;
	}

	@Override
	public String toString() {
		 // Lists display text, id, request id, threading key and flag, but leaves out the two enum
		 // values.
		 return getClass().getSimpleName() 
				 	+ "[" 
	                + "displayText: " + getDisplayText()
	                + ", id: " + getId()
	                + ", request id: " + getRequestId()
	                + ", threading key: " + getThrKey()
	                + ", isThreadingFolder: " + isThreadingFolder()
	                + "]";
	}
	
	
}
