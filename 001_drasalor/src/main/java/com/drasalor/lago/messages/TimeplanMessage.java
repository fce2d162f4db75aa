package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.Collection;

/**
 * Message that indicates that one or more timeschedules have changed in the way given by the type.
 *
 */
public class TimeplanMessage extends DataSetMsg<ZplKeyObj> {



	/**
	 * The caller supplies the change type. Unlike the fixed-type messages, this class has no array
	 * constructor.
	 */
	public TimeplanMessage(ZplKeyObj zplKey, DataSetMsg.Type type) {
		super(zplKey,ZplKeyObj.class, type);
	}

	public TimeplanMessage(Collection<ZplKeyObj> zplKeys, DataSetMsg.Type type) {
		super(zplKeys,ZplKeyObj.class,type);
	}




}
