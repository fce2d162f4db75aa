/*
 * Builds a module-availability transfer object with the admin, image, proof and PIM flags all set
 * to true, for any user name passed.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.common;

import com.drasalor.webservices.common.transfers.objects.module.ModulesTO;

public class ModulesChecker {
	
	
	public ModulesTO getAvailableModules(String userName) {
		ModulesTO modules = null;
		
		modules = new ModulesTO();
		modules.setModuleAdmin(true);
		modules.setModuleImage(true);
		modules.setModuleProof(true);
		modules.setModulePIM(true);
		
		return modules;
	}

}
