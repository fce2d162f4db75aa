/*
 * Final message reporting deleted DruKeyObj records through DataSetMsg with Type.DELETED. There is
 * no single-key constructor, only collection and array forms.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DruKeyObj;

import java.util.Collection;

public final class PrintingPlantsDeletedMsg extends DataSetMsg<DruKeyObj> {
	
	public PrintingPlantsDeletedMsg(Collection<DruKeyObj> values) {
		super(values, DruKeyObj.class, Type.DELETED);
	}
	
	public PrintingPlantsDeletedMsg(DruKeyObj[] values) {
		super(values, DruKeyObj.class, Type.DELETED);
	}
}
