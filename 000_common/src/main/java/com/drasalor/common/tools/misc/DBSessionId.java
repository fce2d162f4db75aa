package com.drasalor.common.tools.misc;

/**
 * The id of a database session (session id, serial number, instance), used to end it.
 */
public class DBSessionId {
	private final int sid;
	private final int serial;
	private final int instance;

	public DBSessionId(int sid, int serial, int instance) {
		this.sid = sid;
		this.serial = serial;
		this.instance = instance;
	}

	public int getSid() {
		return sid;
	}

	public int getSerial() {
		return serial;
	}

	public int getInstance() {
		return instance;
	}

	@Override
	public String toString() {
		return sid + "," + serial + ",@" + instance;
	}
}
