/*
 * Supplies logo generation with database access built on one SQLAccess. That object is shared by
 * the name extractor loader, the script interpreter's data provider factory, each component
 * creator, each logo filter and the variant type query. The token separator and the print and
 * internet marks come from ElementLayoutSettings. Catalog variant types are cached in kvtLookUp,
 * and one query fills the cache for every variant in the requested variant's catalog.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.logo.LogoFilter;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultLogoGeneratorSupplier
        extends AbstractLogoGeneratorSupplier
{
    private final SQLAccess sqlAcc;

    /**
     * Maps each catalog variant key to its type and only grows, since no code removes entries.
     */
    private final Map<KavKeyObj, KvtKeyObj> kvtLookUp;

    public DefaultLogoGeneratorSupplier(
            SQLAccess sqlAcc,
            String username,
            CatalogTargetMedia catalogTargetMedia,
            ElementLayoutSettings elementLayoutSettings,
            KtyKeyObj projectTypeKey)
    {
        // The interpreter reads placeholder data through the same sqlAcc as the other database
        // calls here.
        super(projectTypeKey, new LogoNameExtractorLoader(sqlAcc),
                new ScriptInterpreter(
                        new PlaceholderDataProviderCursorFactory(sqlAcc),
                        PlaceholderEvaluator.newEvaluator(
                                new DefaultErrorHandler(), "-", false)),
                username, catalogTargetMedia,
                elementLayoutSettings.getLogoNameSeparator(),
                elementLayoutSettings.isMarkNewLogosAsPrint(),
                elementLayoutSettings.isMarkNewLogosAsInternet());
        this.sqlAcc = sqlAcc;
        this.kvtLookUp = new HashMap<>();
    }

    @Override
    public boolean addLogoComponent(int baseElementKey, LvaKeyObj logoKey,
            KavKeyObj[] targetVariants, KomData component, IAccessor globalConfigAccessor)
            throws ComoException
    {
        ComponentCreator2 creator = new ComponentCreator2(
                sqlAcc, getUsername(), baseElementKey, logoKey,
                targetVariants, component, globalConfigAccessor);
        // insert returns an array, and an empty one is reported as false, meaning nothing was
        // inserted.
        return creator.insert().length != 0;
    }

    @Override
    public List<LogoData> getLogosByName(String[] names, CltKeyObj clusterKey) throws ComoException {
        LogoFilter filter = new LogoFilter(this.sqlAcc);
        // Without a cluster key the filter gets null for the clusters, not an empty array.
        CltKeyObj[] clusters = null;
        if (clusterKey != null) {
            clusters = new CltKeyObj[] {clusterKey};
        }
        LvaData[] lvaDataArr = filter.getLogosByName(getProjectTypeKey(),
                clusters, names);
        return filter.getLogoData(Arrays.asList(lvaDataArr));
    }

    @Override
    public KvtKeyObj getCatalogVariantType(KavKeyObj catalogVariantKey)
            throws ComoException
    {
        // A null here means the key is not cached yet, so the database is queried.
        KvtKeyObj kvtKey = this.kvtLookUp.get(catalogVariantKey);
        if (kvtKey == null) {
            // The self join on kav returns every variant sharing the requested variant's
            // kavkatkeyi, together with its kavkvtkeyi, so later lookups for sibling variants skip
            // the database.
            this.sqlAcc.compile(
                  "SELECT k1.kavkeyi, k1.kavkvtkeyi"
                + " FROM kav k1, kav k2"
                + " WHERE k1.kavkatkeyi = k2.kavkatkeyi"
                + " AND k2.kavkeyi = :1");
            // Bind index 0 fills the :1 placeholder.
            this.sqlAcc.bind(0, catalogVariantKey.getKavkeyi());
            this.sqlAcc.execute();
            // Every fetched row is cached, and a repeated kavkeyi overwrites the earlier entry.
            while (this.sqlAcc.fetch()) {
                KavKeyObj kavKey = new KavKeyObj(this.sqlAcc.getLongValue(0));
                kvtKey = new KvtKeyObj(this.sqlAcc.getLongValue(1));
                this.kvtLookUp.put(kavKey, kvtKey);
            }
            // If no row matched the requested key, this returns null and nothing is cached, so the
            // next call queries again.
            kvtKey = this.kvtLookUp.get(catalogVariantKey);
        }
        return kvtKey;
    }

    @Override
    public Date getCurrentDate() throws ComoException {
        // The date comes from sqlAcc, not from the local clock.
        return this.sqlAcc.getCurrentDate();
    }
}
