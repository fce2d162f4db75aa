package com.drasalor.dashboard.configuration;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * Reads the 'LagoApplications.properties' file and stores the properties in a spring property source.
 */
class DashboardPropertySourceFactory implements PropertySourceFactory {
	/**
	 * A property source storing a simple ImmutablePair&lt;String, Object&gt;. The name of the pair is "plain" in case of success and "error" in case of error.
	 *
	 */
	public static class PairPropertySource
			extends PropertySource<ImmutablePair<String, Object>> {

		public PairPropertySource(String name, ImmutablePair<String, Object> source) {
			super(name, source);
		}

		/**
		 * Always null, so Spring resolves no keys from this source. The Properties or the error
		 * are reachable only through getSource().
		 */
		@Override
		public Object getProperty(String name) {
			return null;
		}

	}

	/**
	 * Always returns a source named "property", whatever name is passed in.
	 */
	@Override
	public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
		try {
			Properties prop = new Properties();
			prop.load(resource.getInputStream());
			ImmutablePair<String, Object> pair = new ImmutablePair<>("plain", prop);
			return new PairPropertySource("property", pair);
		}
		catch (Throwable th) {
			// Any Throwable, including Errors, shows the fatal error and still yields a source.
			// The pair's name ("plain" or "error") tells the two cases apart.
			ConfigurationTools.showFatalConfigurationError(String.format(
					"Can't parse the LagoApplications.properties file [%s].", th.getMessage()));
			// return the exception as the source
			ImmutablePair<String, Object> pair = new ImmutablePair<>("error", th);
			return new PairPropertySource("property", pair);
		}
	}

}
