package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.SaiKeyObj;

import java.util.Collection;

/**
 * Message that indicates that one or more seasons have changed in the way given by the type.
 *
 */
public class SeasonMessage extends DataSetMsg<SaiKeyObj> {



	/**
	 * The caller chooses the change type here, so this one class covers created, updated and
	 * deleted seasons.
	 */
	public SeasonMessage(SaiKeyObj seasonKey, DataSetMsg.Type type) {
		super(seasonKey,SaiKeyObj.class, type);
	}

	public SeasonMessage(Collection<SaiKeyObj> seasonKeys, DataSetMsg.Type type) {
		super(seasonKeys,SaiKeyObj.class,type);
	}




}
