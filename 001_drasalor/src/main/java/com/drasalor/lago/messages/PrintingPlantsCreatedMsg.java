/*
 * Final message reporting created DruKeyObj records through DataSetMsg with Type.CREATED. It
 * accepts only a collection or an array, so a single key must be wrapped first.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DruKeyObj;

import java.util.Collection;

public final class PrintingPlantsCreatedMsg extends DataSetMsg<DruKeyObj> {
	
	public PrintingPlantsCreatedMsg(Collection<DruKeyObj> values) {
		super(values, DruKeyObj.class, Type.CREATED);
	}
	
	public PrintingPlantsCreatedMsg(DruKeyObj[] values) {
		super(values, DruKeyObj.class, Type.CREATED);
	}
}
