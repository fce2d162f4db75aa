package com.drasalor.common.tools.misc;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMLoginToken;

/**
 * Checks credentials and returns the logged in user.
 */
public interface IAuthenticator {

	LagoUser authenticate(CMLoginToken credentials) throws ComoException;
}
