/*
 * Extends Authority with a call that checks a login token and returns the user's data record,
 * reporting failures as ComoException.
 */
package com.drasalor.lago.lfc.authenticate.lago;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.authenticate.Authority;
import com.drasalor.lago.model.datasets.BnuData;

public interface ILagoAuthority extends Authority {
    BnuData doAuthentication(CMLoginToken credentials) throws ComoException;

}
