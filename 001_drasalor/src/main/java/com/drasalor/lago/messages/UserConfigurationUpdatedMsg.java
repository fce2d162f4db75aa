/*
 * Update notice for one XcgKeyObj key, built by passing the key, its class token and UPDATED
 * upward.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.XcgKeyObj;

public class UserConfigurationUpdatedMsg extends DataSetMsg<XcgKeyObj> {
	
	public UserConfigurationUpdatedMsg(XcgKeyObj key) {
		super(key, XcgKeyObj.class, Type.UPDATED);
	}
	
}
