package com.drasalor.webservices.common.lfc.moduleconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.moduleconfig.admin.ModuleAdminConfigLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.common.ModulesChecker;
import com.drasalor.webservices.common.lfc.moduleconfig.common.WebCommonConfigLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.pim.ModulePIMConfigLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.transfer.ModuleTransferConfigLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.webimage.ModuleImageConfigLoader;
import com.drasalor.webservices.common.transfers.objects.module.ModuleAdminConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleImageConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModulePIMConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleTransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModulesTO;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;

/**
 * Creates a fresh loader for each request. The getters that need the database open their own
 * cursor and close it in try-with-resources, even when the loader throws, so no cursor outlives
 * the call.
 */
public class ModuleConfigLoader {
	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final LWSSession session;

	public ModuleConfigLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, LWSSession session) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.session = session;
	}

	/**
	 * Get the web common config
	 * 
	 * @return the web common config transfer object
	 * @throws ComoException
	 */
	public WebCommonConfigTO getLagoWebCommonConfig() throws ComoException {
		// The cursor is closed as soon as getConfig returns, so the loader must finish all its
		// reads before it hands back the transfer object.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WebCommonConfigLoader loader = new WebCommonConfigLoader(sqlAccess, masterAccessor);
			return loader.getConfig();
		}
	}

	/**
	 * Get the module config list
	 * 
	 * @param userName
	 * @return the moduleList transfer object
	 * @throws ComoException
	 */
	public ModulesTO getAvailableModules(String userName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ModulesChecker checker = new ModulesChecker();
			ModulesTO moduleList = checker.getAvailableModules(userName);
			return moduleList;
		}
	}

	/**
	 * Get the module image config
	 * 
	 * @return the module image config transfer object
	 * @throws ComoException
	 */
	public ModuleImageConfigTO getModuleImageConfig() throws ComoException {
		// Needs no cursor, because the image settings come only from the master accessor and the
		// global central config.
		ModuleImageConfigLoader loader = new ModuleImageConfigLoader(masterAccessor,
				masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
		return loader.getConfig();
	}

	/**
	 * Get the module pim config
	 * 
	 * @param userName
	 * @return the module pim config transfer object
	 * @throws ComoException
	 */
	public ModulePIMConfigTO getModulePIMConfig(String userName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ModulePIMConfigLoader loader = new ModulePIMConfigLoader(sqlAccess, masterAccessor);
			ModulePIMConfigTO pimConfig = loader.getConfig(userName);
			return pimConfig;
		}
	}

	/**
	 * Get the module admin config
	 * 
	 * @param userName
	 * @return the module admin config transfer object
	 * @throws ComoException
	 */
	public ModuleAdminConfigTO getModuleAdminConfig(String userName) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ModuleAdminConfigLoader loader = new ModuleAdminConfigLoader(sqlAccess, masterAccessor);
			return loader.getConfig(userName);
		}
	}

	/**
	 * Get the module transfer config
	 * 
	 * @return the module transfer config transfer object
	 * @throws ComoException
	 */
	public ModuleTransferConfigTO getModuleTransferConfig() throws ComoException {
		// This loader gets the cursor factory rather than a cursor, so it opens and closes its own
		// connections. The session user and the rights checker are passed along.
		PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
		ModuleTransferConfigLoader loader = new ModuleTransferConfigLoader(cursorFactory,
				masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), session.getLagoUser(), pwCrypt,
				masterAccessor.getRightsChecker());
		return loader.getConfig();
	}

	/**
	 * Get the module merch planning config
	 * 
	 * @return the module merch planning config transfer object
	 * @throws ComoException
	 */

	public ModuleMerchPlanningConfigTO getModuleMerchPlaningConfigTO() throws ComoException {
		ModuleMerchPlanningConfigLoader loader = new ModuleMerchPlanningConfigLoader(
				masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), cursorFactory);
		// The user name comes from the session, not from a parameter, so a session without a Lago
		// user fails here with a NullPointerException.
		return loader.getConfig(session.getLagoUser().getName());
	}

}
