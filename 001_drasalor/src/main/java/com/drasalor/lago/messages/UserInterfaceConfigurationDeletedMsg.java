/*
 * Deletion notice for one UicKeyObj key; its only constructor passes key, class token and DELETED
 * to DataSetMsg.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.UicKeyObj;

public final class UserInterfaceConfigurationDeletedMsg extends DataSetMsg<UicKeyObj> {
	
	public UserInterfaceConfigurationDeletedMsg(UicKeyObj configKey) {
		super(configKey, UicKeyObj.class, Type.DELETED);
	}
	
}
