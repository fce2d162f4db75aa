/*
 * Authenticates a login token against a web service and then requires a matching user row in the
 * database. It returns that row or throws DATABASE_LOGIN_FAILED. Used as an Authority, it turns
 * the result into a token that pairs the stored user name with the caller's password.
 */
package com.drasalor.lago.lfc.authenticate.lago;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.authenticate.AuthorityToken;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;

public class LagoAuthority implements ILagoAuthority {
    private final CMCursorFactory ds;

    public LagoAuthority(CMCursorFactory ds) {
        this.ds = ds;
    }

    /**
     * doAuthentication either returns a record or throws. The issued token keeps the caller's
     * plain password.
     */
    @Override
    public AuthorityToken issueCredentials(CMLoginToken credentials) throws ComoException {
        BnuData bnuData = doAuthentication(credentials);
        return new AuthorityToken(new CMLoginToken(bnuData.getBnunamc(), credentials.getPlainPassword()));
    }

    @Override
    public BnuData doAuthentication(CMLoginToken credentials) throws ComoException {
        // When link authorization is skipped, only a stateful client connection is made and its
        // result is not checked here. Otherwise the link access client must confirm the
        // credentials.
        if (credentials.isSkipLinkAuthorization()) {
            WebServiceClientFactory.newStatefulClientInstance(credentials).connect(false);
        } else {
            Logger.APPLICATION.trace("LagoAuthority - UserWebServiceClientFactory new instance (started)");
            UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance(credentials);
            Logger.APPLICATION.trace("LagoAuthority - LinkAccessClient new instance (started)");
            LinkAccessClient client = factory.newLinkAccessClient();
            Logger.APPLICATION.trace("LagoAuthority - authenticate (started)");
            if (!client.authenticate()) {
                throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
            }
            Logger.APPLICATION.trace("LagoAuthority - authenticate (finished)");
        }
        BnuData bnuData = new BnuData();
        // The lookup key is the upper-cased user name; for example, "jdoe" is looked up as "JDOE".
        bnuData.setBnunamc(credentials.getPlainUsername().toUpperCase());
        try (SQLAccess sqlAcc = ds.getCursor()) {
            // A missing row fails the login even after the web service accepted it.
            if (!DataHandler.selRow(bnuData, sqlAcc))
                throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);

        }
        return bnuData;
    }
}
