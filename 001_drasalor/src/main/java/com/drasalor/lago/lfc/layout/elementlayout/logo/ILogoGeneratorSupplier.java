/*
 * Declares what logo generation asks of its environment: project and user values, a script
 * interpreter, a name extractor loader, category and print or internet mark decisions, logo lookup
 * by name, catalog variant types, the current date, and component creation. Every method may throw
 * ComoException.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Date;
import java.util.List;

public interface ILogoGeneratorSupplier {
    ILogoNameExtractorLoader getLogoNameExtractorLoader() throws ComoException;
    ScriptInterpreter getScriptInterpreter() throws ComoException;
    String getUsername() throws ComoException;
    String getTokenSeparator() throws ComoException;
    KtyKeyObj getProjectTypeKey() throws ComoException;
    RakKeyObj getCategory(int baseElementKey, LvaData lvaData) throws ComoException;
    boolean isMarkAsPrint(int baseElementKey, LvaKeyObj logoKey) throws ComoException;
    boolean isMarkAsInternet(int baseElementKey, LvaKeyObj logoKey) throws ComoException;
    /**
     * The default creates nothing and reports false; implementations that can insert components
     * override it.
     */
    default boolean addLogoComponent(int baseElementKey, LvaKeyObj logoKey,
            KavKeyObj[] targetVariants, KomData component, IAccessor globalConfigAccessor)
            throws ComoException
    {
        return false;
    }
    /**
     * DefaultLogoGeneratorSupplier overrides only the five-argument form, so this form returns
     * false there as well.
     */
    default boolean addLogoComponent(int baseElementKey, LvaKeyObj logoKey,
            KavKeyObj[] targetVariants, KomData component, IAccessor globalConfigAccessor,
            boolean makeComponentNameUnique)
            throws ComoException
    {
        return false;
    }
    List<LogoData> getLogosByName(String[] names, CltKeyObj clusterKey) throws ComoException;
    KvtKeyObj getCatalogVariantType(KavKeyObj catalogVariantKey) throws ComoException;
    Date getCurrentDate() throws ComoException;
}
