/*
 * Holds system settings such as tool paths, folders, names and the key pair, filled by key through
 * the PropertyEntry constants. It also owns the shared PwCrypt that ConnectionChecker and other
 * callers use to decrypt configuration values. That object is built from the key fields on first
 * use, so the keys must be set before getPwCrypt is first called. The status page flag is the only
 * non-string property; its entry converts text to a boolean through setStatusPageConvert.
 */
package com.drasalor.lago.assetprocessor.configuration.configs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;

import org.springframework.stereotype.Component;

/**
 * System specific configuration properties.
 */
@Component
public class ConfigSystem
{
    public final PropertyEntry PROPERTY_LINK_URL = new PropertyEntry("LinkURL", this::setLinkURL);
    public final PropertyEntry PROPERTY_LFS_CONFIG_NAME = new PropertyEntry("LfsConfigName", this::setLfsConfigName);
    public final PropertyEntry PROPERTY_PROCESSOR_NAME = new PropertyEntry("ProcessorName", this::setProcessorName);
    /**
     * This key is a dotted name rather than a plain word, and its entry feeds the converting
     * setter, not setStatusPage.
     */
    public final PropertyEntry PROPERTY_STATUS_PAGE = new PropertyEntry("com.drasalor.servlets.statuspage", this::setStatusPageConvert);
    public final PropertyEntry PROPERTY_TEMP_FILES_DIR = new PropertyEntry("TempFilesDir", this::setTempFilesDir);
    public final PropertyEntry PROPERTY_IMAGEMAGICK_EXECUTABLE = new PropertyEntry("ImageMagickExecutable", this::setImageMagickExecutable);
    public final PropertyEntry PROPERTY_PUBLICKEY = new PropertyEntry("PublicKey", this::setPublicKey);
    public final PropertyEntry PROPERTY_PRIVATEKEY = new PropertyEntry("PrivateKey", this::setPrivateKey);
    public final PropertyEntry PROPERTY_GHOSTSCRIPT_EXECUTABLE = new PropertyEntry("GhostscriptExecutable", this::setGhostscriptExecutable);
    public final PropertyEntry PROPERTY_GHOSTSCRIPT_OPTIONS = new PropertyEntry("GhostscriptOptions", this::setGhostscriptOptions);

    /**
     * No PropertyEntry sets this hash, so it changes only through setConfigurationHash.
     */
    private String configurationHash;
    /**
     * The value is static and matches ConfigDatabase's configName; it is exposed through
     * getDbConfigName.
     */
    private static final String DB_CONFIG_NAME = "vthin";
    private String  lfsConfigName;
    private String  linkURL;
    private String  processorName;
    private String  tempFilesDir;
    private String  imageMagickExecutable;
    private String  ghostscriptExecutable;
    private String  ghostscriptOptions;

    /**
     * It stays false, the Java default, until one of its two setters runs.
     */
    private boolean statusPage;
    private String  publicKey;
    private String  privateKey;

    /**
     * It stays null until getPwCrypt first succeeds, and afterwards the same instance is returned.
     */
    private PwCrypt pwCrypt;

    public String getConfigurationHash()
    {
        return configurationHash;
    }

    public void setConfigurationHash(String configurationHash)
    {
        this.configurationHash = configurationHash;
    }

    public String getLfsConfigName()
    {
        return lfsConfigName;
    }

    public void setLfsConfigName(String lfsConfigName)
    {
        this.lfsConfigName = lfsConfigName;
    }

    public boolean isStatusPage()
    {
        return statusPage;
    }

    public void setStatusPageConvert(String value)
    {
        // Every value except "false" in any case turns the page on. For example, "False" gives
        // false, while "no", "" or null give true.
        boolean status = true;
        if ("false".equalsIgnoreCase(value)) {
            status = false;
        }
        statusPage = status;
    }

    public String getDbConfigName() {
        return DB_CONFIG_NAME;
    }

    /**
     * This sets the boolean directly, bypassing the text conversion used by the property entry.
     */
    public void setStatusPage(boolean statusPage)
    {
        this.statusPage = statusPage;
    }

    public String getLinkURL()
    {
        return linkURL;
    }

    public void setLinkURL(String linkURL)
    {
        this.linkURL = linkURL;
    }

    public String getProcessorName()
    {
        return processorName;
    }

    public void setProcessorName(String processorName)
    {
        this.processorName = processorName;
    }

    public String getTempFilesDir()
    {
        return tempFilesDir;
    }

    public void setTempFilesDir(String tempFilesDir)
    {
        this.tempFilesDir = tempFilesDir;
    }

    public String getImageMagickExecutable()
    {
        return imageMagickExecutable;
    }

    public void setImageMagickExecutable(String imageMagickExecutable)
    {
        this.imageMagickExecutable = imageMagickExecutable;
    }

    public String getPublicKey()
    {
        return publicKey;
    }

    public void setPublicKey(String publicKey)
    {
        this.publicKey = publicKey;
    }

    public String getPrivateKey()
    {
        return privateKey;
    }

    public void setPrivateKey(String privateKey)
    {
        this.privateKey = privateKey;
    }

    /**
     * Built lazily on the first call with the keys set at that moment. Later calls to
     * setPrivateKey or setPublicKey do not reach the cached instance. A ComoException from
     * setParameter is logged and null is returned, so the next call builds the instance again.
     */
    public PwCrypt getPwCrypt() {
        try
        {
            if (pwCrypt == null)
            {
                pwCrypt = new PwCrypt();
                // Both keys are read through the getters at this moment, and a null key is passed
                // on as it is.
                pwCrypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getPrivateKey());
                pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, getPublicKey());
            }
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            // Resetting discards an instance whose parameters were only partly set, so a broken
            // object is never cached.
            pwCrypt = null;
        }
        return pwCrypt;
    }

    public String getGhostscriptExecutable()
    {
        return ghostscriptExecutable;
    }

    public void setGhostscriptExecutable(String ghostscriptExecutable)
    {
        this.ghostscriptExecutable = ghostscriptExecutable;
    }

    public String getGhostscriptOptions()
    {
        return ghostscriptOptions;
    }

    public void setGhostscriptOptions(String ghostscriptOptions)
    {
        this.ghostscriptOptions = ghostscriptOptions;
    }
}
