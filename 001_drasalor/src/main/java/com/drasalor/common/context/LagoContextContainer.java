/*
 * Holds the session-wide objects and settings that LagoContext exposes. It is a plain mutable
 * bean: every field starts as null, each setter overwrites one field, and there is no validation
 * or synchronization. LagoContext keeps one instance per thread in an InheritableThreadLocal, and
 * its static getters delegate to the getters here. Child threads started while a container is set
 * get the same instance, so a setter called afterwards is seen by them as well.
 */
package com.drasalor.common.context;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.function.Function;

/**
 * Storage to shared from server side objects and properties.
 * Should be used when objects are created for the current session (per user)
 */
public class LagoContextContainer {

	/**
	 * Readers get null for any field whose setter was never called, and the class enforces no
	 * order in which fields must be filled.
	 */
	private IMasterAccessor masterAccessor;
	private ExtendableSession extendableSession;
	private CMCursorFactory cursorFactory;
	private IFConfigurationAccessor ifConfigurationAccessor;
	private UicConfigModel uicConfigModel;
	private ModelConfigurationAccessor modelConfigurationAccessor;
	/**
	 * Stored as given; the URL patterns documented in LagoContext are not checked or normalized
	 * here.
	 */
	private String lagoUrl;
	private String lagoMessageBusUrl;
	private String restServiceUrl;
    /**
     * A null key stored here reaches callers of LagoContext.getDeeplApiKey as null, because that
     * method substitutes an empty string only when no container is set at all. The two fields
     * below behave the same way.
     */
    private String deeplApiKey;
	private String atexAiServiceUrl;
	private String atexAiApiKey;
	/**
	 * The String argument is the lookup key that the accessor names call the LFS name; what an
	 * unknown name yields depends entirely on the function supplied.
	 */
	private Function<String, LfsClientConfiguration> clientConfigProvider;
	private Function<String, LfsServerConfiguration> serverConfigProvider;


	private ScriptInterpreter scriptInterpreter;
	/**
	 * LagoContext documents this path and the URL below as having no trailing slash; the setters
	 * do not strip one, so the values must already be in that form.
	 */
	private String publicTempDirectoryPath;
	private String publicTempDirectoryUrl;

	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	/**
	 * LagoContext.getMasterAccessor has no null guard, so a thread without a container fails
	 * there; with a container but no call to this setter, it returns null.
	 */
	public void setMasterAccessor(IMasterAccessor masterAccessor) {
		this.masterAccessor = masterAccessor;
	}

	public ExtendableSession getExtendableSession() {
		return extendableSession;
	}

	public void setExtendableSession(ExtendableSession extendableSession) {
		this.extendableSession = extendableSession;
	}

	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public void setCursorFactory(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	public IFConfigurationAccessor getIfConfigurationAccessor() {
		return ifConfigurationAccessor;
	}

	public void setIfConfigurationAccessor(IFConfigurationAccessor ifConfigurationAccessor) {
		this.ifConfigurationAccessor = ifConfigurationAccessor;
	}

	public UicConfigModel getUicConfigModel() {
		return uicConfigModel;
	}

	public void setUicConfigModel(UicConfigModel uicConfigModel) {
		this.uicConfigModel = uicConfigModel;
	}

	public ModelConfigurationAccessor getModelConfigurationAccessor() {
		return modelConfigurationAccessor;
	}

	public void setModelConfigurationAccessor(ModelConfigurationAccessor modelConfigurationAccessor) {
		this.modelConfigurationAccessor = modelConfigurationAccessor;
	}

	public String getLagoUrl() {
		return lagoUrl;
	}

	public void setLagoUrl(String lagoUrl) {
		this.lagoUrl = lagoUrl;
	}

	public String getLagoMessageBusUrl() {
		return lagoMessageBusUrl;
	}

	public void setLagoMessageBusUrl(String lagoMessageBusUrl) {
		this.lagoMessageBusUrl = lagoMessageBusUrl;
	}

	public String getRestServiceUrl() {
		return restServiceUrl;
	}

	public void setRestServiceUrl(String restServiceUrl) {
		this.restServiceUrl = restServiceUrl;
	}

    public String getDeeplApiKey() {
        return deeplApiKey;
    }

    public void setDeeplApiKey(String deeplApiKey) {
        this.deeplApiKey = deeplApiKey;
    }

	public Function<String, LfsClientConfiguration> getClientConfigByLfsNameProvider() {
		return clientConfigProvider;
	}

	/**
	 * The setter and getter names differ from the field name clientConfigProvider; both read and
	 * write that one field.
	 */
	public void setClientConfigByLfsNameProvider(Function<String, LfsClientConfiguration> clientConfigProvider) {
		this.clientConfigProvider = clientConfigProvider;
	}

	public Function<String, LfsServerConfiguration> getServerConfigByLfsNameProvider() {
		return serverConfigProvider;
	}

	public void setServerConfigByLfsNameProvider(Function<String, LfsServerConfiguration> serverConfigProvider) {
		this.serverConfigProvider = serverConfigProvider;
	}

	public ScriptInterpreter getScriptInterpreter() {
		return scriptInterpreter;
	}

	public void setScriptInterpreter(ScriptInterpreter scriptInterpreter) {
		this.scriptInterpreter = scriptInterpreter;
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

	public String getAtexAiServiceUrl() {
		return atexAiServiceUrl;
	}

	public void setAtexAiServiceUrl(String atexAiServiceUrl) {
		this.atexAiServiceUrl = atexAiServiceUrl;
	}

	public String getAtexAiApiKey() {
		return atexAiApiKey;
	}

	public void setAtexAiApiKey(String atexAiApiKey) {
		this.atexAiApiKey = atexAiApiKey;
	}
}
