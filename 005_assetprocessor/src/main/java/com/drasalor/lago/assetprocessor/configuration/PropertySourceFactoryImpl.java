package com.drasalor.lago.assetprocessor.configuration;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * Property source factory that loads a properties file into a pair property source.
 */
class PropertySourceFactoryImpl implements PropertySourceFactory
{
    /**
     * Property source object, which is stored in the Spring's Property Source.
     */
    public static class PairPropertySource extends PropertySource<ImmutablePair<String, Object>>
    {
        /**
         * The pair's left side is "plain" with the loaded Properties, or "error" with the caught
         * throwable. Both branches use the source name "property".
         */
        public PairPropertySource(String aName, ImmutablePair<String, Object> aSource)
        {
            super(aName, aSource);
        }

        @Override
        public Object getProperty(String s)
        {
            // Always null, so Spring key lookups never resolve from this source. The content is
            // reachable only through getSource().
            return null;
        }
    }

    /**
     * Creates a property source object from the property source file.
     *
     * @param aName      property source object name
     * @param aResource  property source object resource
     * @return property source
     */
    @Override
    public PropertySource<?> createPropertySource(String aName, EncodedResource aResource) throws IOException
    {
        try
        {
            Properties prop = new Properties();
            prop.load(aResource.getInputStream());
            ImmutablePair<String, Object> pair = new ImmutablePair<>("plain", prop);
            return new PairPropertySource("property", pair);
        }
        catch (Throwable ex)
        {
            ConfigurationTools.showFatalConfigurationError(String.format("Can't parse the LagoApplications.properties file [%s].", ex.getMessage()));
            ImmutablePair<String, Object> pair = new ImmutablePair<>("error", ex);
            return new PairPropertySource("property", pair);
        }
    }
}
