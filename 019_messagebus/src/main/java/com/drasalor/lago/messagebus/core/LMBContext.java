package com.drasalor.lago.messagebus.core;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceHolder;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.messagebus.config.LMBSettings;
import com.drasalor.lago.messagebus.processes.IProcess;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The {@link LMBContext} is the central repository for all essential context
 * information that the {@link LMBCore} and all plug-ins need to have access
 * to. This is in particular configuration data and {@link SQLAccess}es.
 *
 */
public class LMBContext
		extends DataSourceHolder
		implements CMCursorFactory {

	private final LMBConfiguration configuration;
	private final DataSourceAwareCursorFactory factory;
	private final LMBSettings settings;
	/**
	 * One lock is shared by every BlockingFileMgr created through getFileMgr.
	 */
	private final Lock lock;

	// keeps track of available services
	Map<String, IHttpServiceHandler> services;
	// keeps track of available processes
	Map<String, IProcess> processes;
	// keeps track of all plugins
	List<LMBPluginProxy> plugins;

	/**
	 * The order matters. setConfig must come before getDataSource, and LMBSettings needs the
	 * configuration already set. processes starts empty, while services and plugins stay null
	 * until LMBCore.start fills them.
	 */
	LMBContext(LMBConfiguration configuration) {
		this.configuration = configuration;
		setConfig(configuration.getDataSourceConfiguration());
		factory = new DataSourceAwareCursorFactory(getDataSource());
		settings = new LMBSettings(this);
		processes = new HashMap<>();
		lock = new ReentrantLock();
	}

	public CMCursorFactory getFactory() {
		return factory;
	}

	public LMBSettings getSettings() {
		return settings;
	}

	public LMBConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Creates a new {@link LFSClient}.
	 *
	 * @return the {@link LFSClient}
	 */
	public LFSClient getLfsClient() throws ComoException {
		// A new client is created per call. The URL comes from the central configuration, and the
		// credentials from the local client configuration.
		LFSClient lfsClient = new LFSClient();
		lfsClient.setServlet(settings.getLfsSettings().getLfsUrl(),
				settings.getLfsSettings().getLfsUsername(),
				settings.getLfsSettings().getLfsPassword());
		return lfsClient;
	}

	/**
	 * Creates a blocking file manager.
	 *
	 * @param cacheRoot the cache root directory
	 * @return the file manager
	 * @throws ComoException if the LFS URL is invalid
	 */
	public BlockingFileMgr getFileMgr(File cacheRoot) throws ComoException {
		// Here the URL is taken from the local client configuration, not from the central
		// configuration as in getLfsClient.
		LfsClientConfiguration lfsConfig = configuration.getLfsClientConfiguration();
		try {
			BlockingFileMgr bfm = new BlockingFileMgr(lock, cacheRoot, new URL(lfsConfig.getLfsUrl()), lfsConfig.getUsername(),
					lfsConfig.getPassword(), null, null, null);

			// The same min/max cache policy applies to hi-res, preview and media job files.
			int min = 2000;
			int max = 4000;

			bfm.getCache()
					.setCachePolicy(FileTypes.TYPE_HIRES.name, min, max);
			bfm.getCache().setCachePolicy(FileTypes.TYPE_PREV.name, min,
					max);
			bfm.getCache().setCachePolicy(FileTypes.TYPE_MEDJOB.name, min,
					max);

			return bfm;
		} catch (MalformedURLException e) {
			// Only a malformed URL is turned into an LFS_ERROR.
			throw new ComoException("LFS URL invalid.", ErrorType.LFS_ERROR, e);
		}
	}

	@Override
	public SQLAccess getCursor() throws ComoException {
		// The wrapper lets callers use try-with-resources, as LMBCore.start does. It is handed
		// this context as its factory.
		return new SQLAccessAutoCloseableWrapper(factory.getCursor(), this);

	}

	public void releaseCursor(SQLAccess sqlAcc) {
		factory.releaseCursor(sqlAcc);

	}

	/**
	 * Null when no plug-in registered a process under this id. The map is filled in LMBCore.start.
	 */
	public IProcess getProcess(String id) {
		return processes.get(id);
	}

	public PwCrypt getPwCrypt() {
		return configuration.getApplicationContext().getPwCrypt();
	}
}
