/*
 * Returns the text of one configuration file for display, picked by PropFileIdEnum, with sensitive
 * values either hidden or shown decrypted. LagoApplications.properties is read from the classpath
 * and also reports its path, modification time and configuration hash. Every other id reads a
 * configured file name through CMApplicationContext. Each line passes through
 * replaceEncryptedPart, which uses isPossiblyRSAEncrypted to judge the key name. It then either
 * puts an HTML censored marker in place of the value or wraps the encrypted value and its
 * decryption in an HTML tooltip.
 */
package com.drasalor.maintenance.service.props;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.maintenance.common.LMTools;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.props.PropFileContentApiModel;
import com.drasalor.maintenance.service.system.check.LagoAppsPropsStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PropFilesService {

    @Autowired
    private LMConfigSystem configSystem;

    @Autowired
    private LagoAppsPropsStatus lagoAppsPropsStatus;

    private static final String NO_CONTENT = "No content available";

    private static final String CENSORED_TAG = "<span class=\"hcensored\">[CENSORED]</span>";

    private static final String PASS_TAG = "<div class=\"htooltip\">%s<span class=\"htooltiptext\">%s</span></div>";

    public PropFileContentApiModel getPropertyFileContent(final PropFileIdEnum id) {

        final PropFileContentApiModel retModel = new PropFileContentApiModel();
        String fileContent = null;
        // Users without hidden-feature rights must see censored values, so each loader receives
        // the negation of this flag.
        final boolean maySeePasswords = LMTools.mayShowHiddenFeatures();

        if (PropFileIdEnum.LAGO_APPLICATIONS.equals(id)) {
            // If the resource is absent, getResourceAsStream returns null and the reader
            // constructor throws. Like any failure here, that becomes a RuntimeException, whereas
            // load errors for the other ids come back as text.
            try (
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(PropFilesService.class.getResourceAsStream("/LagoApplications.properties")));
            ) {
                fileContent = reader
                        .lines()
                        .map(l -> replaceEncryptedPart(l, maySeePasswords == false))
                        .collect(Collectors.joining("\n"));
                retModel.setFilePath(this.configSystem.getLagoAppsPropsFilePath());
                // The status timestamp is read as epoch milliseconds and formatted as yyyy-MM-dd
                // HH:mm:ss in the JVM's default time zone.
                retModel.setFileLastModificationDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.lagoAppsPropsStatus.getConfigFileTimestamp())));
                retModel.setHash(this.configSystem.getConfigurationHash());
            } catch (Throwable e) {
                throw new RuntimeException("Can't load LagoApplications.properties file", e);
            }
        } else if (PropFileIdEnum.WEB_SERVICES.equals(id)) {
            fileContent = loadConfiguration(this.configSystem.getLagoWebServicesConfigName(), maySeePasswords == false);
            retModel.setFilePath(this.configSystem.getLagoWebServicesConfigName());
        } else if (PropFileIdEnum.WEB.equals(id)) {
            fileContent = loadConfiguration(this.configSystem.getLagoTConfigName(), maySeePasswords == false);
            retModel.setFilePath(this.configSystem.getLagoTConfigName());
        } else if (PropFileIdEnum.REMOTE_DB.equals(id)) {
            fileContent = loadConfiguration(this.configSystem.getLagoRemoteDBConfigName(), maySeePasswords == false);
            retModel.setFilePath(this.configSystem.getLagoRemoteDBConfigName());
        } else if (PropFileIdEnum.LMB.equals(id)) {
            fileContent = loadConfiguration(this.configSystem.getLagoMessageBusConfigName(), maySeePasswords == false);
            retModel.setFilePath(this.configSystem.getLagoMessageBusConfigName());
        }

        // A null id matches no branch and leaves the content null, so the model then carries
        // NO_CONTENT and no file path.
        if (fileContent == null) {
            fileContent = NO_CONTENT;
        }
        retModel.setContent(fileContent);
        return retModel;
    }


    private String loadConfiguration(final String fileName, final boolean replaceEncrypted) {
        String result;
        // A null or empty name means no such file is configured, so an explanatory message is
        // returned in place of file text.
        if (fileName != null && fileName.length() > 0) {
            try (
                    final InputStream inputStream = CMApplicationContext.getConfigFile(fileName);
                    final InputStreamReader streamReader = new InputStreamReader(inputStream);
                    final BufferedReader reader = new BufferedReader(streamReader);
            ) {
                result = reader
                        .lines()
                        .map(l -> replaceEncryptedPart(l, replaceEncrypted))
                        .collect(Collectors.joining("\n"));
            } catch (Throwable e) {
                // Read failures are logged, and the message is returned as the content rather than
                // thrown.
                result = "Can't load " + fileName + " file";
                Logger.APPLICATION.error(new RuntimeException(result, e));
            }
        } else {
            result = "No suitable configuration found in the LagoApplications.properties file.";
        }

        return result;
    }


    private String replaceEncryptedPart(String param, boolean replaceEncrypted) {
        // A limit of 2 splits only at the first '=', so 'db.password=abc==' gives key
        // 'db.password' and value 'abc=='. A line with no '=' yields one element and is returned
        // unchanged.
        final String[] splitted = param.split("=", 2);
        if (splitted != null && splitted.length == 2 && isPossiblyRSAEncrypted(splitted[0], splitted[1])) {
            if (replaceEncrypted) {
                return String.format("%s=%s", splitted[0], CENSORED_TAG);
            } else if (!this.configSystem.getPublicKey().equals(splitted[1]) && !this.configSystem.getPrivateKey().equals(splitted[1])) {
                String decryptedText = "";
                try {
                    decryptedText = this.configSystem.getPwCrypt().decrypt(splitted[1]);
                    return String.format("%s=%s", splitted[0], String.format(PASS_TAG, splitted[1], decryptedText));
                } catch (ComoException e) {
                    return param;
                }
            } else {
                return param;
            }
        } else {
            return param;
        }
    }

    private boolean isPossiblyRSAEncrypted(String paramName, String paramValue) {
        final List<String> namesToCheck = List.of("PRIVATEKEY", "PUBLICKEY", "USER", "PASSWORD", "LOGIN");
        final List<String> namesToSkip = List.of("LAGOCONFIGSERVER.MANDATORYPASSWORD");
        final String tempName = paramName.toUpperCase();

        // Matching looks for substrings in the upper-cased key, and the skip list wins.
        // 'lagoConfigServer.mandatoryPassword' returns false even though it contains PASSWORD,
        // while 'remote.user' returns true.
        if (namesToSkip.stream().anyMatch(tempName::contains)) {
            return false;
        }

        return namesToCheck.stream().anyMatch(tempName::contains);
    }

}
