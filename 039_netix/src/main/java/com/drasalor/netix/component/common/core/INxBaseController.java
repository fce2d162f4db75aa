/*
 * Controllers expose a mutable attach identifier and build a state DTO on request. The flag lets a
 * caller ask for full rather than partial state.
 */
package com.drasalor.netix.component.common.core;

import com.drasalor.netix.component.common.transport.INxStateDTO;

public interface INxBaseController {

	public String getAttachId();

	public void setAttachId(String attachId);

	public INxStateDTO getStateDTO(boolean full);

}
