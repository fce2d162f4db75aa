/*
 * Loads a resource as java.util.Properties and wraps it in a property source whose value is a
 * tagged pair. The pair holds "plain" with the loaded Properties, or "error" with the Throwable
 * when loading fails, after the failure is reported through ConfigurationTools. Failures are
 * returned, not thrown.
 */
package com.drasalor.lago.link.configuration;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

class LinkPropertySourceFactory implements PropertySourceFactory {

    public static class PairPropertySource extends PropertySource<ImmutablePair<String, Object>> {

        public PairPropertySource(String name, ImmutablePair<String, Object> value) {
            super(name, value);
        }

        @Override
        public Object getProperty(String name) {
            // Every name lookup returns null; the loaded data is reached through getSource().
            return null;
        }
    }

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        try {
            Properties prop = new Properties();
            prop.load(resource.getInputStream());

            ImmutablePair<String, Object> pair = new ImmutablePair<String, Object>("plain", prop);
            return new PairPropertySource("property", pair);
        } catch (Throwable e) {
            ConfigurationTools.showFatalConfigurationError(String.format("Can't parse the LagoApplications.properties file [%s].",
                    e.getMessage()));
            ImmutablePair<String, Object> pair = new ImmutablePair<String, Object>("error", e);
            return new PairPropertySource("property", pair);
        }
    }
}
