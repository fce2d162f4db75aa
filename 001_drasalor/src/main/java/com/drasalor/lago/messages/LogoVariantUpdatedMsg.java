/*
 * Reports one updated LvaKeyObj through DataSetMsg with Type.UPDATED; unlike its sibling messages,
 * it has no collection or array constructor.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.LvaKeyObj;

public class LogoVariantUpdatedMsg extends DataSetMsg<LvaKeyObj> {
	public LogoVariantUpdatedMsg(LvaKeyObj value) {
		super(value, LvaKeyObj.class, Type.UPDATED);
	}	
}
