/*
 * Holds the SSO service settings, which Spring fills from LagoApplications.properties through the
 * setters. After injection, loadDependantProperties runs once and overrides each URL, entity id,
 * file path and key field with the first matching value it finds across the environment's property
 * sources. The two key strings feed the lazily built PwCrypt that getPwCrypt gives to the data
 * source and the controllers for decrypting credentials and passwords. dbConfig supplies the named
 * database entries that the data source configuration reads, and the Lago and config server URLs
 * decide where IndexController redirects.
 */
package com.drasalor.lago.sso.configuration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import jakarta.annotation.PostConstruct;

import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Configuration
@PropertySource("classpath:LagoApplications.properties")
@ConfigurationProperties
@Component
public class SSOConfiguration
{

    private Map<String, SSODbConfigEntry> dbConfig;

    private String ssoURL;

    private String lagoURL;

    private String configServerURL;

    private String debugHostUrl;

    private String spEntityId;

    private String idpMetadataURL;

    private String spCertificateFilePath;

    private String spPrivateKeyFilePath;

    /**
     * Public key string given to PwCrypt as PUBLICKEY. It is read only when getPwCrypt first
     * builds the instance.
     */
    private String publicKey;

    /**
     * Private key string given to PwCrypt as PRIVATEKEY. It is read only when getPwCrypt first
     * builds the instance, so setting it later does not change a cached PwCrypt.
     */
    private String privateKey;

    /**
     * Cache built by the first successful getPwCrypt call and reused after that. It stays null
     * after a failed build, so the next call tries again.
     */
    private PwCrypt pwCrypt;

    /**
     * This must be an AbstractEnvironment, because loadDependentProperty casts it to walk its
     * property sources.
     */
    @Autowired
    private Environment env;

    /**
     * Runs once after binding and injection. Each lookup replaces the bound field only when the
     * value it finds is non-blank, so a missing or blank override keeps whatever binding set. Only
     * some values are echoed to standard output; the config server URL, the Lago URL and both keys
     * are set without printing.
     */
    @PostConstruct
    public void loadDependantProperties() throws Exception
    {
        String tempValue;
        System.out.println("#############################################");
        System.out.println("SSO configuration:");
        System.out.println();
        tempValue = loadDependentProperty("com.drasalor.sso.url");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("SSO url: %s", tempValue));
            setSsoURL(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.config.url");
        if (!StringUtils.isBlank(tempValue)) {
            setConfigServerURL(tempValue);
        }
        tempValue = loadDependentProperty("Lago.URL");
        if (!StringUtils.isBlank(tempValue)) {
            setLagoURL(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.sso.debug.host.url");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("Debug LAGO url: %s", tempValue));
            setDebugHostUrl(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.sso.sp.entity.id");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("SP entity id: %s", tempValue));
            setSpEntityId(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.sso.idp.metadata.url");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("IDP metadata url: %s", tempValue));
            setIdpMetadataURL(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.sso.sp.certificate.file");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("SP certificate file path: %s", tempValue));
            setSpCertificateFilePath(tempValue);
        }
        tempValue = loadDependentProperty("com.drasalor.sso.sp.private.key.file");
        if (!StringUtils.isBlank(tempValue)) {
            System.out.println(String.format("SP private key file path: %s", tempValue));
            setSpPrivateKeyFilePath(tempValue);
        }
        tempValue = loadDependentProperty("PublicKey");
        if (!StringUtils.isBlank(tempValue)) {
            setPublicKey(tempValue);
        }
        tempValue = loadDependentProperty("PrivateKey");
        if (!StringUtils.isBlank(tempValue)) {
            setPrivateKey(tempValue);
        }
        System.out.println("#############################################");
    }

    /**
     * Walks the property sources in the environment's precedence order and skips those that cannot
     * list their names. It returns the value of the first property whose name starts with
     * propertyName, so for PublicKey a name such as PublicKeyFile also matches if it comes first
     * in that source. Returns null when no source holds a match. The cast throws
     * ClassCastException if the matched value is not a String.
     */
    private String loadDependentProperty(final String propertyName)
    {
        for (final org.springframework.core.env.PropertySource<?> propertySource : ((AbstractEnvironment) env).getPropertySources()) {
            if (propertySource instanceof EnumerablePropertySource) {
                String[] names = ((EnumerablePropertySource<?>) propertySource).getPropertyNames();
                String foundName = Stream.of(names).filter(name -> name.startsWith(propertyName)).findFirst().orElse(null);
                if (foundName != null && foundName.length() > 0) {
                    return (String)propertySource.getProperty(foundName);
                }
            }
        }
        return null;
    }

    /**
     * Declared static so this post-processor is registered before the configuration bean itself is
     * created, which lets ${...} placeholders in bean definitions resolve against the loaded
     * property sources.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer()
    {
        return new PropertySourcesPlaceholderConfigurer();
    }

    public String getSsoURL()
    {
        return ssoURL;
    }

    public void setSsoURL( final String ssoURL )
    {
        this.ssoURL = ssoURL;
    }

    public String getLagoURL()
    {
        return lagoURL;
    }

    public void setLagoURL( final String lagoURL )
    {
        this.lagoURL = lagoURL;
    }

    public String getConfigServerURL()
    {
        return configServerURL;
    }

    public void setConfigServerURL( final String configServerURL )
    {
        this.configServerURL = configServerURL;
    }

    public String getDebugHostUrl()
    {
        return debugHostUrl;
    }

    public void setDebugHostUrl( final String debugHostUrl )
    {
        this.debugHostUrl = debugHostUrl;
    }

    public String getIdpMetadataURL()
    {
        return idpMetadataURL;
    }

    public void setIdpMetadataURL( final String idpMetadataURL )
    {
        this.idpMetadataURL = idpMetadataURL;
    }

    public String getSpEntityId()
    {
        return spEntityId;
    }

    public void setSpEntityId( final String spEntityId )
    {
        this.spEntityId = spEntityId;
    }

    public String getPublicKey()
    {
        return publicKey;
    }

    public void setPublicKey( final String publicKey )
    {
        this.publicKey = publicKey;
    }

    public String getPrivateKey()
    {
        return privateKey;
    }

    public void setPrivateKey( final String privateKey )
    {
        this.privateKey = privateKey;
    }

    /**
     * Builds the crypt object from the current key fields on the first call and caches it. A
     * ComoException during setup is logged and leaves the cache empty, so this call returns null
     * and later calls retry. Callers pass the result straight into decryption.
     */
    public PwCrypt getPwCrypt()
    {
        try {
            if (pwCrypt == null) {
                pwCrypt = new PwCrypt();
                pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getPrivateKey());
                pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, getPublicKey());
            }
        }
        catch (ComoException e) {
            Logger.APPLICATION.error(e);
            pwCrypt = null;
        }
        return pwCrypt;
    }

    public String getSpCertificateFilePath()
    {
        return spCertificateFilePath;
    }

    public void setSpCertificateFilePath( final String spCertificateFilePath )
    {
        this.spCertificateFilePath = spCertificateFilePath;
    }

    public String getSpPrivateKeyFilePath()
    {
        return spPrivateKeyFilePath;
    }

    public void setSpPrivateKeyFilePath( final String spPrivateKeyFilePath )
    {
        this.spPrivateKeyFilePath = spPrivateKeyFilePath;
    }

    public Map<String, SSODbConfigEntry> getDbConfig()
    {
        return dbConfig;
    }

    public void setDbConfig( final Map<String, SSODbConfigEntry> dbConfig )
    {
        this.dbConfig = dbConfig;
    }
}
