/*
 * Validates the loaded configuration on the startup thread of ApplicationStarter. An exception
 * left by AEMConfigurationLoader is printed and ends the check with false. Otherwise mandatory
 * properties are checked before credentials are decrypted, and the AEM section is skipped in both
 * steps when disabled. Success records CONFIG_CHECKED, while a failure is stored in
 * ApplicationStatus and rethrown.
 */
package com.drasalor.aem.configuration;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.common.tools.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationChecker {
    @Autowired
    private ConfigAEM configAEM;

    @Autowired
    private ConfigLagoLink configLagoLink;

    @Autowired
    private ConfigSystem configSystem;

    @Autowired
    private ApplicationStatus appStatus;

    public boolean checkConfiguration() {
        Logger.APPLICATION.log("Check configuration");

        // Loading errors are reported here because the loader only stored them.
        if (appStatus.getStartupException() != null) {
            ConfigurationTools.showFatalConfigurationError(ExceptionUtils.getMessage(appStatus.getStartupException()));
            return false;
        }

        try {
            checkMandatoryProperties();
            // Decryption runs only after every mandatory check has returned without throwing.
            decryptCredentials();
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_CHECKED);
            Logger.APPLICATION.trace("Check configuration - finished");
            return true;
        } catch (Exception e) {
            // Storing before rethrowing keeps the cause in ApplicationStatus even though the
            // exception ends the calling thread.
            appStatus.setStartupException(e);
            throw e;
        }

    }

    private void checkMandatoryProperties() {
        Logger.APPLICATION.log("Check mandatory properties");
        if (!configAEM.isDisabled()) {
            configAEM.checkMandatoryProperties();
        }
        configSystem.checkMandatoryProperties();
        configLagoLink.checkMandatoryProperties();
    }

    private void decryptCredentials() {
        Logger.APPLICATION.log("Check credentials");
        if (!configAEM.isDisabled()) {
            configAEM.decryptCredentials();
        }
        configLagoLink.decryptCredentials();
        configSystem.decryptCredentials();
    }
}
