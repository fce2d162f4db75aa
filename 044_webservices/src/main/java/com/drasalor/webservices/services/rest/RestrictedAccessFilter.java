/*
 * Request filter, bound through RestrictedAccess, that gates requests on the global central
 * configuration. For each request it opens a database cursor, reads the customer entry from the
 * global configuration and aborts with 401 when that entry equals one particular CMCustomer value.
 * Otherwise the request continues untouched. Priority 1000 equals the JAX-RS authentication
 * priority.
 */
package com.drasalor.webservices.services.rest;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.webservices.common.application.SQLAccessGetter;

import jakarta.annotation.Priority;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;

@RestrictedAccess
@Provider
@Priority(1000)
public class RestrictedAccessFilter implements ContainerRequestFilter {

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
			IAccessor accessor = masterAccessor.getGlobalCentralConfigAccessor();
			String customer = accessor.getValue("LAGO", "Admin", "Customer");
			if (CMCustomer.LIDL.value.equals(customer)) {
				requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
			}
		} catch (Throwable t) {
			requestContext.abortWith(Response.status(Response.Status.INTERNAL_SERVER_ERROR).build());
		}
	}
}
