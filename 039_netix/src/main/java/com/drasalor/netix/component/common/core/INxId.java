/*
 * Anything that can report a string identifier.
 */
package com.drasalor.netix.component.common.core;

public interface INxId {

	public String getId();
}
