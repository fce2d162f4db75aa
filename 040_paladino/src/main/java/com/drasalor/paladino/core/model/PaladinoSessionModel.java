/*
 * Holds the state of one user session: its sid and token, the user, a stateful web service client
 * factory built from the user's credentials, a master accessor, a script interpreter,
 * configuration accessors, presenters and a map of runtime variables. Locale and time zone are not
 * stored here; they are read from and written to the LagoUser. isClosed and setTimeout each build
 * a new connection client from the factory and call the server with the sid. The close flag and
 * web process id have package-private setters, which PaladinoSessions in the same package calls by
 * sid.
 */
package com.drasalor.paladino.core.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper.NavigationHelperId;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.tasks.IShowSearchFolderTask;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.context.PaladinoMasterAccessorFactory;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModulePresenterAdapter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

public class PaladinoSessionModel {
	private final String sessionToken;
	private final LagoUser lagoUser;
	// id of the session
	private final String sid;
	/**
	 * Stays 0 until setProjectType is called; uiConfig below behaves the same way.
	 */
	private int projectType;
	private int uiConfig;

	private final StatefulWebServiceClientFactory webServiceClientFactory;
	private IFConfigurationAccessor ifConfigurationAccessor;
	private final IMasterAccessor masterAccessor;
	private final ExtendableSession extendableSession;
	// holds message info from server and distributes them to the modules
	private final GlobalMessageDistributor globalMessageDistributor = new GlobalMessageDistributor();

	// path of the public temp directory
	private String publicTempDirectoryPath;
	// url that points to the temp directory
	private String publicTempDirectoryUrl;

	/**
	 * Keyed by the RuntimeFields enum, so a null key is rejected by EnumMap. It is filled only
	 * through setSessionVariable.
	 */
	private final Map<RuntimeFields, Object> sessionVariables = new EnumMap<>(RuntimeFields.class);
	private UicConfigModel configModel = null;
	private Supplier<IShowSearchFolderTask> supplier;
	/**
	 * Created lazily by getNavigationHelpers rather than here.
	 */
	private Map<NavigationHelperId, AbstractNavigationHelper> navigationHelpers;
	private ModulePresenterAdapter whiteboardPresenter;
	private ModulePresenterAdapter pimPresenter;
	private ModelConfigurationAccessor modelConfigurationAccessor;
	private final ScriptInterpreter scriptInterpreter;

	/**
	 * True if the session is ready to be closed.
	 */
	private boolean isSessionReadyForClose = false;

	/**
	 * Id of process of this session on LFC web server.
	 */
	private int lagoWebProcessId = 0;

	/**
	 * The order of steps matters: the locale is set before the master accessor factory receives
	 * this. At that point webServiceClientFactory, modelConfigurationAccessor and
	 * scriptInterpreter are still null.
	 */
	public PaladinoSessionModel(final String sid, final String sessionToken, final LagoUser lagoUser,
			final Locale guiLocale) {
		this.sid = sid;
		this.lagoUser = lagoUser;
		this.sessionToken = sessionToken;
		this.extendableSession = new ExtendableSession();
		// Writes straight to lagoUser, so a null user fails here with a NullPointerException
		// before anything else is built.
		setLocale(guiLocale);
		this.masterAccessor = PaladinoMasterAccessorFactory.getInstance().createMasterAccessor(this);

		// The client factory is tied to this user's credentials, so every connection client from
		// it calls the server as this user.
		this.webServiceClientFactory = WebServiceClientFactory.newStatefulClientInstance(lagoUser.getCredentials());

		DBStorageAccessor configStorageAccessor = new DBStorageAccessor(PaladinoContext.getInstance().getCursorFactory());
		// The configuration accessor is looked up by user name and backed by database storage,
		// which uses the shared context's cursor factory.
		modelConfigurationAccessor = ModelConfigurationAccessor.getInstance(this.lagoUser.getName(), configStorageAccessor);
		this.scriptInterpreter = new ScriptInterpreter();
	}

	/**
	 * Reads through to the user object, so a locale change made elsewhere on the same LagoUser
	 * shows here too.
	 */
	public Locale getLocale() {
		return lagoUser.getLocale();
	}

	public void setLocale(final Locale locale) {
		lagoUser.setLocale(locale);
	}

	public String getUserName() {
		return this.lagoUser.getName();
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getSid() {
		return sid;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public int getProjectType() {
		return this.projectType;
	}

	public LagoUser getLagoUser() {
		return lagoUser;
	}

	public StatefulWebServiceClientFactory getWebServiceClientFactory() {
		return webServiceClientFactory;
	}

	public TimeZone getTimeZone() {
		return this.lagoUser.getTimeZone();
	}

	public void setTimeZone(TimeZone timeZone) {
		this.lagoUser.setTimeZone(timeZone);
	}

	public int getUiConfig() {
		return uiConfig;
	}

	public void setUiConfig(int uiConfig) {
		this.uiConfig = uiConfig;
	}

	public void setIFConfigurationAccessor(final IFConfigurationAccessor ifConfigurationAccessor) {
		this.ifConfigurationAccessor = ifConfigurationAccessor;
	}

	public IFConfigurationAccessor getIFConfigurationAccessor() {
		return ifConfigurationAccessor;
	}

	public GlobalMessageDistributor getGlobalMessageDistributor() {
		return globalMessageDistributor;
	}

	public IMasterAccessor getMasterAccessor() {
		return this.masterAccessor;
	}

	public ExtendableSession getExtendableSession() {
		return this.extendableSession;
	}

	public String getPublicTempDirectoryPath() {
		return publicTempDirectoryPath;
	}

	public void setPublicTempDirectoryPath(String publicTempDirectoryPath) {
		this.publicTempDirectoryPath = publicTempDirectoryPath;
	}

	public String getPublicTempDirectoryUrl() {
		return publicTempDirectoryUrl;
	}

	public void setPublicTempDirectoryUrl(String publicTempDirectoryUrl) {
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
	}

	/**
	 * Returns null both for a key that was never set and for a key explicitly set to null.
	 */
	public Object getSessionVariable(final RuntimeFields id) {
		return this.sessionVariables.get(id);
	}

	public void setSessionVariable(final RuntimeFields id, final Object value) {
		this.sessionVariables.put(id, value);
	}

	/**
	 * Treats any ComoException from the alive check as a closed session. For example, an
	 * unreachable server gives true after the error is logged. The exception is not rethrown.
	 */
	public boolean isClosed() throws ComoException {
		boolean result = false;
		try {
			ConnectionRestResourceClient client = webServiceClientFactory.newConnectionRestResourceClient();
			client.stillAlive(this.getSid());
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to check session status.", e);
			result = true;
		}
		return result;
	}

	/**
	 * Always sends DEFAULT_SESSION_TIMEOUT (30) for this sid. A failure is only logged, so the
	 * caller cannot tell whether the timeout was applied.
	 */
	public void setTimeout() throws ComoException {
		final int sessionTimeout = PaladinoCommonConfigEntryDefs.DEFAULT_SESSION_TIMEOUT;
		// set timeout for session
		try {
			ConnectionRestResourceClient client;
			client = webServiceClientFactory.newConnectionRestResourceClient();
			client.setSessionTimeout(this.getSid(), sessionTimeout);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to set session timeout.", e);
		}
	}

	public UicConfigModel getConfigModel() {
		return this.configModel;
	}

	public void setConfigModel(final UicConfigModel configModel) {
		this.configModel = configModel;
	}

	public Supplier<IShowSearchFolderTask> getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier<IShowSearchFolderTask> supplier) {
		this.supplier = supplier;
	}

	/**
	 * Creates an empty EnumMap on first access. Callers can therefore put entries into the
	 * returned map directly, and after setNavigationHelpers(null) the next call starts a fresh
	 * map.
	 */
	public Map<NavigationHelperId, AbstractNavigationHelper> getNavigationHelpers() {
		if (this.navigationHelpers == null) {
			this.navigationHelpers = new EnumMap<>(NavigationHelperId.class);
		}
		return this.navigationHelpers;
	}

	/**
	 * Replaces the map wholesale, and any Map implementation is accepted. Helpers registered in
	 * the previous map are no longer reachable from this session.
	 */
	public void setNavigationHelpers(final Map<NavigationHelperId, AbstractNavigationHelper> navigationHelpers) {
		this.navigationHelpers = navigationHelpers;
	}

	public void setWhiteboardPresenter(final ModulePresenterAdapter whiteboardPresenter) {
		this.whiteboardPresenter = whiteboardPresenter;
	}

	public ModulePresenterAdapter getWhiteboardPresenter() {
		return this.whiteboardPresenter;
	}

	public void setPIMPresenter(final ModulePresenterAdapter pimPresenter) {
		this.pimPresenter = pimPresenter;
	}

	public ModulePresenterAdapter getPIMPresenter() {
		return this.pimPresenter;
	}

	public ModelConfigurationAccessor getModelConfigurationAccessor() {
		return modelConfigurationAccessor;
	}

	/**
	 * Overrides the accessor the constructor built for this user's name.
	 */
	public void setModelConfigurationAccessor(ModelConfigurationAccessor modelConfigurationAccessor) {
		this.modelConfigurationAccessor = modelConfigurationAccessor;
	}

	public ScriptInterpreter getScriptInterpreter() {
		return scriptInterpreter;
	}

	/**
	 * Only ever set to true by PaladinoSessions.setSessionReadyForClose; nothing in this class
	 * resets it.
	 */
	public boolean isSessionReadyForClose() {
		return isSessionReadyForClose;
	}

	/**
	 * Package-private, so code outside this package can read the flag but cannot change it.
	 */
	void setSessionReadyForClose(boolean isSessionReadyForClose) {
		this.isSessionReadyForClose = isSessionReadyForClose;
	}

	/**
	 * 0 means no process was recorded. PaladinoSessions unregisters the process on delete only
	 * when this value is greater than 0.
	 */
	public int getLagoWebProcessId() {
		return lagoWebProcessId;
	}

	/**
	 * Set by PaladinoSessions.setLagoWebProcessId, which logs an error instead of calling this
	 * when the sid is unknown.
	 */
	void setLagoWebProcessId(final int lagoWebProcessId) {
		this.lagoWebProcessId = lagoWebProcessId;
	}
}
