/*
 * Reads the JSON configuration registered through JsonPropertySourceFactory right after the bean
 * is built, and copies its system, AEM and LagoLink sections into the shared config beans. Loading
 * stops at the first problem, which is stored in ApplicationStatus rather than thrown. The Spring
 * context therefore still starts, and ConfigurationChecker later reports the stored exception and
 * blocks the tasks. A full run records CONFIG_LOADED and then CONFIG_PARSED, and the whole JSON
 * object is kept for getPlainConfig.
 */
package com.drasalor.aem.configuration;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.SpringBootWebApplication;
import com.drasalor.aem.configuration.configs.aem.AEMServiceCredentials;
import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.configuration.configs.aem.ServiceToken;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PostConstruct;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;

/**
 * Loads the JSON configuration from LagoAEM.config and sets the values
 * of the system, AEM and LagoLink configurations.
 */
@Configuration
@PropertySource(value = "classpath:LagoAEM.config", factory = JsonPropertySourceFactory.class)
@ConfigurationProperties
public class AEMConfigurationLoader {
    @Autowired
    private ConfigAEM configAEM;

    @Autowired
    private ConfigLagoLink configLagoLink;

    @Autowired
    private ConfigSystem configSystem;

    /**
     * Stays null when no matching JSON property source was found; otherwise holds the full object
     * from that source.
     */
    private JSONObject completeConfig;

    @Autowired
    private ApplicationStatus appStatus;
    @Autowired
    private Environment env;
    @Autowired
    private AEMServiceCredentials configAEMServiceCredentials;

    @PostConstruct
    public void loadDependantProperties() {

        try {
            printStartDecoration();

            completeConfig = loadDependentProperty();
            // No source named json-property was found, so there is nothing to parse.
            if (completeConfig == null) {
                RuntimeException exception = new RuntimeException("Missing required configuration in LagoAEM.config file");
                appStatus.setStartupException(exception);
                return;
            }

            // An object whose only key is "error" is treated as a failure marker: its value is
            // cast to Throwable and stored as the startup exception.
            if (completeConfig.length() == 1 && completeConfig.has("error")) {
                appStatus.setStartupException((Throwable) completeConfig.get("error"));
                return;
            }

            Debug.println("Load configuration");
            ObjectMapper objectMapper = new ObjectMapper();
            // Fields in a section that the config class does not map are ignored instead of
            // failing the parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_LOADED);

            Debug.println("Parse configuration");
            // System comes first because its logging settings are applied before the other
            // sections are parsed, and its key pair is passed on to the LagoLink config.
            configSystem.setValues(loadConfig(completeConfig, objectMapper, "system", ConfigSystem.class));
            ConfigurationTools.initLogging(configSystem.getLogging());
            configAEM.setValues(loadConfig(completeConfig, objectMapper, "AEM", ConfigAEM.class));
            // The keys are copied before the LagoLink section values are applied.
            configLagoLink.setPrivateKey(configSystem.getPrivateKey());
            configLagoLink.setPublicKey(configSystem.getPublicKey());
            configLagoLink.setValues(loadConfig(completeConfig, objectMapper, "LagoLink", ConfigLagoLink.class));
            // A disabled AEM section needs no service token. Otherwise the path must be non-blank
            // and the file must hold JSON that maps to ServiceToken, or the error ends loading
            // here.
            if (!configAEM.isDisabled()) {
                ConfigurationTools.checkConfigurationMandatoryProperty("AEM", "serviceTokenFilePath", configAEM.getServiceTokenFilePath());
                configAEMServiceCredentials.setValues(objectMapper.readValue(new File(configAEM.getServiceTokenFilePath()), ServiceToken.class));
            }

            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_PARSED);

        } catch (Exception e) {
            appStatus.setStartupException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T loadConfig(JSONObject configuration, ObjectMapper objectMapper, String name, Class<T> clazz) throws ComoRuntimeException {
        if (configuration.has(name)) {
            try {
                return objectMapper.readValue(configuration.get(name).toString(), clazz);
            } catch (JsonProcessingException | JSONException e) {
                throw new ComoRuntimeException(e.getMessage(), e);
            }
        }

        String error = String.format("Missing required configuration in LagoAEM.config file: [%s]", name);
        ConfigurationTools.showFatalConfigurationError(error);
        ComoRuntimeException exception = new ComoRuntimeException(error);
        appStatus.setStartupException(exception);
        throw exception;
    }

    private void printStartDecoration() {
        System.out.println("");
        System.out.println("");
        System.out.println("LL                               AAA   EEEEEEE MM    MM\n" +
                "LL        aa aa  gggggg  oooo   AAAAA  EE      MMM  MMM\n" +
                "LL       aa aaa gg   gg oo  oo AA   AA EEEEE   MM MM MM\n" +
                "LL      aa  aaa ggggggg oo  oo AAAAAAA EE      MM    MM\n" +
                "LLLLLLL  aaa aa      gg  oooo  AA   AA EEEEEEE MM    MM\n" +
                "                 ggggg" +
                String.format("                  (v%s)", SpringBootWebApplication.getFullVersionNumber()));
        System.out.println("");
    }


    /**
     * Scans the environment's property sources in order and returns the JSON object of the first
     * JSONPropertySource named json-property, or null if none matches. The cast requires the
     * injected Environment to be an AbstractEnvironment.
     */
    private JSONObject loadDependentProperty() {
        Iterator<org.springframework.core.env.PropertySource<?>> it = ((AbstractEnvironment) env).getPropertySources().iterator();
        while (it.hasNext()) {
            org.springframework.core.env.PropertySource<?> propertySource = it.next();
            if (propertySource instanceof JsonPropertySourceFactory.JSONPropertySource jps) {
                if (propertySource.getName().equals("json-property")) {
                    return jps.getSource();
                }
            }
        }
        return null;
    }


    /**
     * Needs a successful load, because completeConfig is null when no JSON source was found.
     * org.json's getString throws JSONException when the key plain is absent.
     */
    public String getPlainConfig() {
        return completeConfig.getString("plain");
    }
}
