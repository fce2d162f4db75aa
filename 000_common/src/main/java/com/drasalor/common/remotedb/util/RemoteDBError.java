package com.drasalor.common.remotedb.util;

import java.util.ListResourceBundle;

/**
 * Texts of the RemoteDB error codes; the bundle keys are the codes as strings.
 */
public abstract class RemoteDBError extends ListResourceBundle {

	public String getErrorText(int errorCode) {
		return getString(Integer.toString(errorCode));
	}
}
