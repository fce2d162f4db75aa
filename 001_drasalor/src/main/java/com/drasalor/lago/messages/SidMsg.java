package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;

/**
 * Wraps another message and contains the information, which
 * SessionID this message is going to.
 *
 */
public class SidMsg implements IMsg {


	String sid;
	IMsg message;
	/**
	 * @param sid
	 * @param message
	 */
	public SidMsg(String sid, IMsg message) {
		super();
		// Neither argument is checked, so a null sid or a null message is stored as it is.
		this.sid = sid;
		this.message = message;
	}

	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * @return the wrapped message
	 */
	public IMsg getMessage() {
		return message;
	}


}
