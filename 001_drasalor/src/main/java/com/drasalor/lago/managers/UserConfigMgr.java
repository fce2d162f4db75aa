package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.DataSetKeyCacheCleaner;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.userconfig.UserConfigEraser;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.UserConfigurationDeletedMsg;
import com.drasalor.lago.messages.UserConfigurationUpdatedMsg;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

/**
 * The Class UserConfigMgr.
 */
public class UserConfigMgr implements IMgr{

	/** The sid. */
	private final String sid;
	
	/** The registered listener. */
	private static boolean registeredListener = false;
	
	/**
	 * Instantiates a new user config manager.
	 *
	 * @param sid the sid
	 */
	public UserConfigMgr(final String sid) {
		this.sid = sid;
		// The flag is static, so only the first manager adds a listener to the shared cache. Later
		// managers, whatever their sid, reuse that one listener.
		if(!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}
	
	/**
	 * Gets the configurations.
	 *
	 * @param userName the user name
	 * @param configName the config name
	 * @param applicationName the application name
	 * @param configType the config type
	 * @return the configurations
	 * @throws ComoException the como exception
	 */
	public XcgKeyObj[] getConfigurations(final String userName, final String configName, final String applicationName, final UserConfigTypeEnum configType) throws ComoException {
		// Each call opens its own statement. The try block closes it even when the loader throws.
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			UserConfigLoader configLoader = new UserConfigLoader(sqlAcc);
			UserConfigObjectNameEnum userConfigObjectNameEnum = UserConfigObjectNameEnum.getEnum(applicationName);
			UserConfigNameEnum userConfigNameEnum = UserConfigNameEnum.getEnum(configName);
			return configLoader.getUserConfigurations(userName, userConfigObjectNameEnum, userConfigNameEnum, configType);
		}
	}

	/**
	 * Gets the user and global configurations for GUI applications.
	 *
	 * @param userName the user name
	 * @param applicationName the application name
	 * @param configType the config type
	 * @return the configurations
	 * @throws ComoException the como exception
	 */
	public XcgKeyObj[] getUserAndGlobalConfigurations(final String userName, final String applicationName, final UserConfigTypeEnum configType) throws ComoException {
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			UserConfigLoader configLoader = new UserConfigLoader(sqlAcc);
			return configLoader.getConfigDataUserAndGlobal(userName, applicationName, configType);
		}
	}
	
	public XcgKeyObj[] getUserConfigurationsForType(final UserConfigTypeEnum configType) throws ComoException {
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			UserConfigLoader configLoader = new UserConfigLoader(sqlAcc);
			return configLoader.getUserConfigurationsForType(configType);
		}
	}
	
	


	/**
	 * Update Configuration.
	 *
	 * @param configuration the user config
	 * @return the new xcg data
	 * @throws ComoException the como exception
	 */
	public XcgData updateConfiguration(final XcgData configuration) throws ComoException {
		XcgData retval = null;
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			UserConfigUpdater configUpdater = new UserConfigUpdater(sqlAcc);
			retval = configUpdater.setUserConfig(configuration.getXcgusrc(), configuration.getXcgobjc(), configuration.getXcgbezc(),  UserConfigTypeEnum.getEnum(configuration.getXcgtypc()),  configuration.getXcgxmlb());
		}
		
		// This message is sent only after setUserConfig returns and the statement is closed. It
		// carries the key of the returned data set, not of the argument, so listeners evict what
		// was actually stored.
		SidMsg message = new SidMsg(sid, new UserConfigurationUpdatedMsg(retval.createKeyObj()));
		ManagerCache.getInstance().send(message);
		
		return retval;
	}
	
	/**
	 * Delete configuration.
	 *
	 * @param xcgKeyObj the xcg key obj
	 * @throws ComoException the como exception
	 */
	public void deleteConfiguration(final XcgKeyObj xcgKeyObj) throws ComoException {
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			UserConfigEraser configEraser = new UserConfigEraser(sqlAcc);
			configEraser.deleteUserConfig(xcgKeyObj);
		}
		
		// The message is sent only if the delete did not throw. A failed delete leaves cached
		// entries untouched.
		SidMsg message = new SidMsg(sid, new UserConfigurationDeletedMsg(xcgKeyObj));
		ManagerCache.getInstance().send(message);
	}
	
	

	@Override
	public String sid() {
		return sid;
	}
	
	/**
	 * Listener that evicts cached user configurations when they are updated or deleted.
	 */
	private static class Listener implements IMsgListener {
		public Listener() {
		}
		
		@Override
		public void receive(IMsg message) {
			IMsg msg = null;
			// Only messages wrapped in SidMsg are handled. The sid they carry is not compared with
			// any manager's sid.
			if(!(message instanceof SidMsg)) {
				return;
			}
			
			XcgKeyObj[] xcgKeyObjs = null;
			
			msg = ((SidMsg)message).getMessage();
			
			if(msg instanceof UserConfigurationUpdatedMsg) {
				// The cast assumes update and delete messages carry only XcgKeyObj keys.
				xcgKeyObjs = ((UserConfigurationUpdatedMsg)msg).getAll();
			} else if(msg instanceof UserConfigurationDeletedMsg) {
				xcgKeyObjs = ((UserConfigurationDeletedMsg)msg).getAll();
			}
			
			// Other message types leave the array null. An empty array would evict nothing, so the
			// cache is only walked when there are keys.
			boolean isRelevantMessage = xcgKeyObjs != null && xcgKeyObjs.length > 0; 
			if(isRelevantMessage) {
				// All keys go into one cleaner, so one message triggers a single eviction pass
				// over the cache.
				DataSetKeyCacheCleaner<XcgKeyObj> cacheCleaner = new DataSetKeyCacheCleaner<XcgKeyObj>();
				for(int i=0;i<xcgKeyObjs.length;i++) {
					XcgKeyObj xcgKeyObj = xcgKeyObjs[i];
					cacheCleaner.addKey(xcgKeyObj);
				}

				ManagerCache.getInstance().evict(cacheCleaner);
			}
		}
	}
}
