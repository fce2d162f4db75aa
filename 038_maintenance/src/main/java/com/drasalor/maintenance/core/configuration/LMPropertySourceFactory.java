/*
 * Reads the properties file named by LMConfigurationLoader's @PropertySource and wraps it, or the
 * error that stopped reading it, in a PairPropertySource named "property" for the loader to find.
 * The pair's left side tells the two cases apart: "plain" with the Properties, or "error" with the
 * Throwable.
 */
package com.drasalor.maintenance.core.configuration;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

class LMPropertySourceFactory implements PropertySourceFactory {

	/**
	 * Carries the pair and the file path; since getProperty always returns null, Spring's own key
	 * lookups never resolve through it and the values are reached only through getSource().
	 */
	public static class PairPropertySource extends PropertySource<ImmutablePair<String, Object>> {

		private final String path;

		public PairPropertySource(String name, String path, ImmutablePair<String, Object> value) {
			super(name, value);
			this.path = path;
		}

		@Override
		public Object getProperty(String name) {
			return null;
		}

		public String getPropertyFilePath() {
			return path;
		}

	}

	@Override
	public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
		try {
			Properties prop = new Properties();
			prop.load(resource.getInputStream());

			final ImmutablePair<String, Object> pair = new ImmutablePair<>("plain", prop);
			// The name argument is ignored, because "property" is the fixed name
			// loadDependentProperty searches for; getFile() throws when the resource is not a file
			// on disk, which also leads to the error branch.
			return new PairPropertySource("property", resource.getResource().getFile().getAbsolutePath(), pair);
		} catch (Throwable e) {
			// Nothing is rethrown, so Spring still registers a source and the loader decides how
			// the failure is reported.
			ConfigurationTools.showFatalConfigurationError(
					String.format("Can't parse the LagoApplications.properties file [%s].", e.getMessage()));

			// on failure, pass the exception on as an error pair
			final ImmutablePair<String, Object> pair = new ImmutablePair<>("error", e);
			return new PairPropertySource("property", "UNKNOWN", pair);
		}
	}
}
