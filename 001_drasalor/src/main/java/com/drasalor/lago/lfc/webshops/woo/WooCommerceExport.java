/*
 * Exports a project to WooCommerce through a web-service client, but only if a global
 * central-config switch is on. export reads that switch first. It then builds a login token from
 * the master accessor's user name and password and passes project.getKatinac() to the client's
 * exportProject.
 */
package com.drasalor.lago.lfc.webshops.woo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.woocommerce.LinkWooCommerceClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class WooCommerceExport {

	private final IMasterAccessor masterAccessor;
	
	public WooCommerceExport(IMasterAccessor masterAccessor) {
		this.masterAccessor = masterAccessor;
	}

	public static boolean isExportEnabled(IAccessor accessor) {
		try {
			// Reads LAGO / WooCommerce / Enabled and defaults to false when unset; a checked
			// config error is rethrown as an unchecked ComoRuntimeException.
			return accessor.getBooleanValue("LAGO", "WooCommerce", "Enabled", false);
		} catch (ComoException e) {
			throw new ComoRuntimeException("Error accessing global central config", e);
		}
	}
	
	public void export(KatData project) throws ComoException {
		// When export is disabled, the call fails with an unchecked exception before any client is
		// created.
		if(!isExportEnabled(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor())) {
			throw new ComoRuntimeException("WooCommerce export is not enabled.");
		}	
		
		CMLoginToken loginToken = new CMLoginToken(masterAccessor.getUserName(), masterAccessor.getUserPassword());
		
		LinkWooCommerceClient client = WebServiceClientFactory.getDefault().newLinkWooCommerceClient(loginToken);
		
		client.exportProject(project.getKatinac());
	}
	
}
