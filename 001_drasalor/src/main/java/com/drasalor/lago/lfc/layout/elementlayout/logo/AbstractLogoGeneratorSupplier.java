/*
 * Holds fixed values passed to the constructor and hands them out through the
 * ILogoGeneratorSupplier getters. The only method with logic is getCategory, which picks one of
 * two category keys from an LvaData record based on the target media and the print and internet
 * marks. Subclasses can override isMarkAsPrint or isMarkAsInternet, and getCategory then uses
 * their answers.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;

public abstract class AbstractLogoGeneratorSupplier
        implements ILogoGeneratorSupplier
{
    private final KtyKeyObj projectTypeKey;
    private final ILogoNameExtractorLoader logoNameExtractorLoader;
    private final ScriptInterpreter scriptInterpreter;
    private final String username;
    private final CatalogTargetMedia catalogTargetMedia;
    private final String tokenSeparator;
    private final boolean markAsPrint;
    private final boolean markAsInternet;

    /**
     * Every argument is stored as given, with no null checks; ktyKey is what getProjectTypeKey
     * later returns.
     */
    public AbstractLogoGeneratorSupplier(
            KtyKeyObj ktyKey, ILogoNameExtractorLoader logoNameExtractorLoader,
            ScriptInterpreter scriptInterpreter, String username,
            CatalogTargetMedia catalogTargetMedia, String tokenSeparator,
            boolean markAsPrint, boolean markAsInternet)
    {
        this.projectTypeKey = ktyKey;
        this.logoNameExtractorLoader = logoNameExtractorLoader;
        this.scriptInterpreter = scriptInterpreter;
        this.username = username;
        this.catalogTargetMedia = catalogTargetMedia;
        this.tokenSeparator = tokenSeparator;
        this.markAsPrint = markAsPrint;
        this.markAsInternet = markAsInternet;
    }

    @Override
    public KtyKeyObj getProjectTypeKey() throws ComoException {
        return this.projectTypeKey;
    }

    @Override
    public ILogoNameExtractorLoader getLogoNameExtractorLoader() throws ComoException {
        return this.logoNameExtractorLoader;
    }

    @Override
    public ScriptInterpreter getScriptInterpreter() throws ComoException {
        return this.scriptInterpreter;
    }

    @Override
    public String getUsername() throws ComoException {
        return this.username;
    }

    @Override
    public String getTokenSeparator() throws ComoException {
        return this.tokenSeparator;
    }

    @Override
    public RakKeyObj getCategory(int baseElementKey, LvaData lvaData) throws ComoException
    {
        // lvarakkeyi is the default; a zero lvarkikeyi keeps it whatever the media or marks.
        int category = lvaData.getLvarakkeyi();
        if (lvaData.getLvarkikeyi() != 0) {
            // The key is built only when lvarkikeyi is set, and is passed to the mark checks so an
            // overriding subclass can decide per logo.
            LvaKeyObj lvaKey = lvaData.createKeyObj();
            /* for internet target media or logos marked as internet only,
            use the lvarkikeyi */
            if (this.catalogTargetMedia == CatalogTargetMedia.INTERNET) {
                // INTERNET media takes lvarkikeyi without consulting the marks.
                category = lvaData.getLvarkikeyi();
            } else if (this.isMarkAsInternet(baseElementKey, lvaKey)
                    && !this.isMarkAsPrint(baseElementKey, lvaKey))
            {
                // Example for non-internet media with lvarkikeyi 7: markAsInternet true and
                // markAsPrint false gives category 7, while both true keeps lvarakkeyi.
                category = lvaData.getLvarkikeyi();
            }
        }
        return new RakKeyObj(category);
    }

    @Override
    public boolean isMarkAsPrint(int baseElementKey, LvaKeyObj logoKey)
            throws ComoException
    {
        // Both arguments are ignored here, so every logo gets the same constructor flag.
        return this.markAsPrint;
    }

    @Override
    public boolean isMarkAsInternet(int baseElementKey, LvaKeyObj logoKey)
            throws ComoException
    {
        return this.markAsInternet;
    }
}
