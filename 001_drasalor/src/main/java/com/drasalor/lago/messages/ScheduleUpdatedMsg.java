package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.WfsKeyObj;

import java.util.Collection;

/**
 * Message that inidcates that the content of one ore more schedules have changed
 *
 */
public class ScheduleUpdatedMsg extends DataSetMsg<WfsKeyObj>{


   /**
    * The change type is always UPDATED. The constructors differ only in taking one key, an array
    * or a collection.
    */
   public ScheduleUpdatedMsg(WfsKeyObj scheduleKey) {
		super(scheduleKey,WfsKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	public ScheduleUpdatedMsg(WfsKeyObj[] scheduleKeys) {
		super(scheduleKeys,WfsKeyObj.class,DataSetMsg.Type.UPDATED);
	}

	public ScheduleUpdatedMsg(Collection<WfsKeyObj> scheduleKeys) {
		super(scheduleKeys,WfsKeyObj.class,DataSetMsg.Type.UPDATED);
	}


}
