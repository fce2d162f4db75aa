/*
 * Supplies the property lookups for copy maps over AflKeyObj keys, identified by article key,
 * variant key and aflftykeyi. The base key is an AflKeyObj with the variant set to 0, and the
 * queries match it against the tuple (aflartkeyi, 0, aflftykeyi). getSourceMap returns only
 * variants in the requested catalogs. mapArticles turns a variant-level copy map into one whose
 * targets are properties on the target articles, keeping each source's aflftykeyi.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyCopyMapBuilder extends ArticleDetailCopyMapBuilder<AflKeyObj, AflKeyObj> {

    public PropertyCopyMapBuilder(SQLAccess sqlAcc, ArtKeyObj[] targetArticles) {
        super(sqlAcc, AflKeyObj.class, targetArticles);
    }

    @Override
    protected CopyMap<AflKeyObj> mapArticles(ListMap<KavKeyObj, ArtKeyObj> targets, CopyMap<AflKeyObj> copyMap) throws ComoException {
        CopyMap<AflKeyObj> aflCopyMap = new CopyMap<AflKeyObj>();
        // The new map lists sources in copyMap order. A source that yields no target gets no
        // entry, because CopyMap records a source key only when its first target is added.
        for (AflKeyObj sourceKey : copyMap.getSourceKeys()) {
            List<AflKeyObj> mappedProps = copyMap.getTargetKeys(sourceKey);
            // Loop through all kval keys now to find all article keys and create a property for each
            for (AflKeyObj property : mappedProps) {
                // The variant of each mapped property selects the target articles listed for that
                // variant.
                for (ArtKeyObj target : targets.get(new KavKeyObj(property.getAflkavkeyi()))) {
                    // Example: source (4, 2, 11) with target article (5, 9) gives (5, 9, 11).
                    // Unlike prices, no number is raised here.
                    aflCopyMap.add(sourceKey, new AflKeyObj(target.getArtkeyi(), target.getArtkavkeyi(), sourceKey.getAflftykeyi()));
                }
            }
        }
        return aflCopyMap;
    }

    @Override
    protected AflKeyObj createTargetKey(AflKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
        // Keeps the article and aflftykeyi and moves the property to the target variant.
        return new AflKeyObj(sourceItemKey.getAflartkeyi(), targetVariantKey.getKavkeyi(), sourceItemKey.getAflftykeyi());
    }

    @Override
    protected AflKeyObj getBaseKey(AflKeyObj itemKey) {
        // The 0 variant matches the literal 0 in the (aflartkeyi, 0, aflftykeyi) tuple used by
        // both queries.
        return new AflKeyObj(itemKey.getAflartkeyi(), 0, itemKey.getAflftykeyi());
    }

    @Override
    protected Set<AflKeyObj> getSourceItems(AflKeyObj[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
        // Due to the long length of the bind variable list, we may break it down into multiple blocks
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys, new SqlTools.DataSetKeyDescriptor(AflKeyObj.class));
        Set<AflKeyObj> properties = new HashSet<AflKeyObj>();
        for (String inClause : inClauses) {
            // Only the variant is bound; the tuple batch goes into the SQL text.
            sqlAcc.compile("SELECT aflartkeyi, aflftykeyi FROM afl WHERE aflkavkeyi = :1 AND ( aflartkeyi, 0, aflftykeyi ) IN " + inClause);
            sqlAcc.bind(0, sourceVariant.getKavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // The variant comes from sourceVariant, which the WHERE clause makes equal to
                // aflkavkeyi.
                properties.add(new AflKeyObj(sqlAcc.getLongValue(0), sourceVariant.getKavkeyi(), sqlAcc.getLongValue(1)));
            }
        }
        return properties;
    }

    @Override
    protected SourceMap<AflKeyObj> getSourceMap(AflKeyObj[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys, new SqlTools.DataSetKeyDescriptor(AflKeyObj.class));
        SourceMap<AflKeyObj> result = new SourceMap<AflKeyObj>();
        // Each catalog clause runs with each key batch, which limits results to the requested
        // catalogs.
        for (String catalogClause : getCatalogClause(catalogKeys)) {
            for (String inClause : inClauses) {
                sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, aflartkeyi, aflkavkeyi, aflftykeyi FROM afl, kav WHERE aflkavkeyi = kavkeyi AND ( aflartkeyi, 0, aflftykeyi ) IN " + inClause
                        + " AND kavkatkeyi IN " + catalogClause);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)), new AflKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3), sqlAcc.getLongValue(4)));
                }
            }
        }
        return result;
    }

    @Override
    protected int getVariant(AflKeyObj itemKey) {
        // The variant part of the key, aflkavkeyi.
        return itemKey.getAflkavkeyi();
    }
}
