/*
 * Final message reporting updated DruKeyObj records through DataSetMsg with Type.UPDATED. Callers
 * with one key must pass it inside a collection or an array.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DruKeyObj;

import java.util.Collection;

public final class PrintingPlantsUpdatedMsg extends DataSetMsg<DruKeyObj> {
	
	public PrintingPlantsUpdatedMsg(Collection<DruKeyObj> values) {
		super(values, DruKeyObj.class, Type.UPDATED);
	}
	
	public PrintingPlantsUpdatedMsg(DruKeyObj[] values) {
		super(values, DruKeyObj.class, Type.UPDATED);
	}
}
