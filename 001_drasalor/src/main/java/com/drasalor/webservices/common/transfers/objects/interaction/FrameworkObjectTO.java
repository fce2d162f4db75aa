/*
 * Transfer object forming a tree, where each node holds child nodes and property objects as arrays
 * that start empty rather than null.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class FrameworkObjectTO implements ITransferObject {

	private FrameworkObjectTO[] children = new FrameworkObjectTO[0];
	private FrameworkObjectPropertyTO[] properties = new FrameworkObjectPropertyTO[0];

	/**
	 * Joins three hash codes with commas. Neither arrays nor this class override hashCode, so the
	 * key follows object identity, not content. A null array gives an empty segment, e.g.
	 * "12,34,".
	 */
	public String getRealKey() {
		return "" + this.hashCode() + "," + (children != null ? children.hashCode() : "") + ","
				+ (properties != null ? properties.hashCode() : "");
	}

	public FrameworkObjectTO[] getChildren() {
		return children;
	}

	public void setChildren(FrameworkObjectTO[] children) {
		this.children = children;
	}

	public FrameworkObjectPropertyTO[] getProperties() {
		return properties;
	}

	public void setProperties(FrameworkObjectPropertyTO[] properties) {
		this.properties = properties;
	}

}
