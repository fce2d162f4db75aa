package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.XcgKeyObj;

/**
 * Message that indicates that the user configuration given by the key
 * has been DELETED
 *
 * @see XcgKeyObj
 */
public class UserConfigurationDeletedMsg extends DataSetMsg<XcgKeyObj> {

	/**
	 * Only a single XcgKeyObj is accepted, and the type is always DELETED.
	 */
	public UserConfigurationDeletedMsg(XcgKeyObj key) {
		super(key, XcgKeyObj.class, DataSetMsg.Type.DELETED);
	}


}
