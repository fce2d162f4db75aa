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
public class LagoContext {
	/**
	 * Only static access is meant; the context lives in the thread-local below.
	 */
	private LagoContext() {}

	/**
	 * An InheritableThreadLocal gives threads started while a container is set the same container
	 * instance. Field changes on it are seen by both threads, but calling setComplete in a child
	 * thread leaves the parent's entry alone.
	 */
	private static final InheritableThreadLocal<LagoContextContainer> container = new InheritableThreadLocal<>();

	public static LagoContextContainer returnComplete() {
		return container.get();
	}

	/**
	 * Returns the previous container so the caller can put it back when done. Passing null removes
	 * the entry instead of storing null.
	 */
	public static LagoContextContainer setComplete(LagoContextContainer value) {
		LagoContextContainer result = container.get();
		if (value == null) {
			container.remove();
		} else {
			container.set(value);
		}
		return result;
	}

	/**
	 * This getter and the next two have no null guard and throw NullPointerException when no
	 * container is set on the current thread. The other getters return null or an empty string
	 * instead.
	 */
	public static IMasterAccessor getMasterAccessor() {
		return container.get().getMasterAccessor();
	}

	public static ExtendableSession getExtendableSession() {
		return container.get().getExtendableSession();
	}

	public static CMCursorFactory getCursorFactory() {
		return container.get().getCursorFactory();
	}

	public static UicConfigModel getUicConfigModel() {
		return container.get() != null ? container.get().getUicConfigModel() : null;
	}

	public static IFConfigurationAccessor getIfConfigurationAccessor() {
		return container.get() != null ? container.get().getIfConfigurationAccessor() : null;
	}

	public static ModelConfigurationAccessor getModelConfigurationAccessor() {
		return container.get() != null ? container.get().getModelConfigurationAccessor() : null;
	}

	/**
	 * <br>Pattern: protocol://host:port/context/
	 * <br>Example: http://server.example:8080/lago-webapp/
	 * <br>return null on error
	 */
	public static String getLagoUrl() {
		return container.get() != null ? container.get().getLagoUrl() : null;
	}

	/**
	 * <br>Pattern: protocol://host:port/endpoint
	 * <br>Example: http://server.example:8080/lago-webapp/
	 * <br>return null on error
	 */
	public static String getLagoMessageBusUrl() {
		return container.get() != null ? container.get().getLagoMessageBusUrl() : null;
	}

	/**
	 * <br>Pattern: protocol://host:port/context/
	 * <br>Example: http://localhost:9998/rest/1.0/
	 * <br>return null on error
	 */
	public static String getRestServiceUrl() {
		return container.get() != null ? container.get().getRestServiceUrl() : null;
	}

    /**
     * return key
     * empty on error
     */
    public static String getDeeplApiKey() {
		// The empty string is returned only when no container is set. If a container is set but
		// its key was never assigned, this returns null.
		return container.get() != null ? container.get().getDeeplApiKey() : "";
	}

	/**
	 * return url
	 * empty on error
	 */
	public static String getAtexAiServiceUrl() {
		return container.get() != null ? container.get().getAtexAiServiceUrl() : "";
	}

	/**
	 * return key
	 * empty on error
	 */
	public static String getAtexAiApiKey() {
		return container.get() != null ? container.get().getAtexAiApiKey() : "";
	}

	/**
	 * Returns null when no container is set; callers must check before applying the function.
	 */
	public static Function<String, LfsClientConfiguration> getClientConfigByLfsNameProvider() {
		return container.get() != null ? container.get().getClientConfigByLfsNameProvider() : null;
	}

	public static Function<String, LfsServerConfiguration> getServerConfigByLfsNameProvider() {
		return container.get() != null ? container.get().getServerConfigByLfsNameProvider() : null;
	}

	/**
	 * return null on error
	 */
	public static ScriptInterpreter getScriptInterpreter() {
		return container.get() != null ? container.get().getScriptInterpreter() : null;
	}

	/**
	 * Returns path without trailing slash.<br>
	 * Pattern: /absolute/path/without/slash<br>
	 * Example: /srv/tomcat/webapps/lago-webapp/data/temp
	 * <br>return null on error
	 */
	public static String getPublicTempDirectoryPath() {
		return container.get() != null ? container.get().getPublicTempDirectoryPath() : null;
	}

	/**
	 * Returns url without trailing slash.<br>
	 * Pattern: protocol://host:port/path/without/slash<br>
	 * Example: http://server.example:8080/lago-webapp/data/temp
	 * <br>return null on error
	 */
	public static String getPublicTempDirectoryUrl() {
		return container.get() != null ? container.get().getPublicTempDirectoryUrl() : null;
	}


}
