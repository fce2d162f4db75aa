/*
 * Holds one fixed identifier string, which may be null, behind INxId.
 */
package com.drasalor.netix.component.common.core;

public final class DynamicNxId implements INxId {

	private final String id;

	public DynamicNxId(final String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

}
