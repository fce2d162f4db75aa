/*
 * Manager that only stores the session id given at construction and returns it from sid().
 */
package com.drasalor.lago.managers;

import com.drasalor.lago.managers.api.IMgr;

public class ProgramUpdaterMgr implements IMgr {

	private final String sid;

	public ProgramUpdaterMgr(final String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}
}
