/*
 * State sent for an attached component, identified by its attach identifier. It reports whether it
 * carries operations to apply.
 */
package com.drasalor.netix.component.common.transport;

public interface INxStateDTO {

	public String getAttachId();

	public boolean hasOperations();

}
