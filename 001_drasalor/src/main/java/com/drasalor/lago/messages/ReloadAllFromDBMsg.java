package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;

/**
 * This message conatins the command to reload all data from the DB
 * from the beginnig.
 */
public class ReloadAllFromDBMsg implements IMsg {

}
