/*
 * Passes a single ItemCategory value straight to the ObjectMsg constructor and adds no state of
 * its own.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.ObjectMsg;
import com.drasalor.lago.model.enums.ItemCategory;

public class RecentItemsChangedMsg extends ObjectMsg {
	
	public RecentItemsChangedMsg(ItemCategory value) {
		super(value);
	}
}
