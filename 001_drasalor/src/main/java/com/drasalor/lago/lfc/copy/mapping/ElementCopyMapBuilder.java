/*
 * Supplies the element lookups for copy maps over ProKeyObj keys, with prokeyi as the Integer base
 * key shared by every variant of an element. getSourceItems loads keys within one source variant
 * through DataHandler row mapping. getSourceMap groups elements by catalog and variant type, then
 * runs a second query only for page elements to add variants reached through dve. Every query
 * reuses the shared sqlAcc in batched IN clauses, and each batch is fully fetched before the next
 * is compiled.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.HashSet;
import java.util.Set;

public class ElementCopyMapBuilder extends BaseCopyMapBuilder<ProKeyObj, Integer> {

    public ElementCopyMapBuilder(SQLAccess sqlAcc) {
        super(sqlAcc, Integer.class);
    }

    @Override
    protected ProKeyObj createTargetKey(ProKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
        // Keeps prokeyi and takes the variant from the target kavkeyi.
        return new ProKeyObj(sourceItemKey.getProkeyi(), targetVariantKey.getKavkeyi());
    }

    @Override
    protected Integer getBaseKey(ProKeyObj itemKey) {
        return itemKey.getProkeyi();
    }

    @Override
    protected Set<ProKeyObj> getSourceItems(Integer[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
        // Due to the long length of the bind variable list, we may break it down into multiple blocks
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
        // The statement prefix is built once by DataHandler.parseSQL from a ProKeyObj template.
        // Each batch then only appends its IN clause before compiling.
        String baseCommand = DataHandler.parseSQL(new ProKeyObj(), "SELECT %A FROM pro WHERE prokavkeyi = :1 AND prokeyi IN ", null, null, false);
        Set<ProKeyObj> result = new HashSet<ProKeyObj>();
        for (String inClause : inClauses) {
            sqlAcc.compile(baseCommand + inClause);
            sqlAcc.bind(0, sourceVariant.getKavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                ProKeyObj key = new ProKeyObj();
                // getRow fills the key from the current row starting at column 0. A new ProKeyObj
                // per row is needed, because changing one already in the HashSet would alter a
                // stored key.
                DataHandler.getRow(key, sqlAcc, 0);
                result.add(key);
            }
        }
        return result;
    }

    @Override
    protected SourceMap<ProKeyObj> getSourceMap(Integer[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
        SourceMap<ProKeyObj> result = new SourceMap<ProKeyObj>();
        // Page elements are collected for a second query on their existing variants
        Set<ProKeyObj> pageElements = new HashSet<ProKeyObj>();
        for (String inClause : inClauses) {
            // protyps is read only to pick out page elements; every element is added to the result
            // whatever its kind.
            sqlAcc.compile("SELECT prokeyi, prokavkeyi, kavkatkeyi, kavkvtkeyi, protyps FROM pro, kav WHERE prokavkeyi = kavkeyi AND prokeyi IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                ProKeyObj key = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
                result.add(new KatKeyObj(sqlAcc.getLongValue(2)), new KvtKeyObj(sqlAcc.getLongValue(3)), key);
                // Only rows whose protyps equals ElementKindEnum.KIND_PAGE.value go into the
                // second query.
                if (sqlAcc.getLongValue(4) == ElementKindEnum.KIND_PAGE.value) {
                    pageElements.add(key);
                }
            }
        }
        // Also add variants that may already exist (relation PRO->DVE->KAV)
        String[] elementInClauses = SqlTools.getInClauses(pageElements, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        // Page elements are batched as (prokeyi, prokavkeyi) tuples. The join requires dvelvls =
        // 0, promaskeyi = dvedokkeyi, prokavkeyi = dvekavkeyi and dvekavkeyi different from
        // dvekvekeyi, and it takes catalog and type from the kav row of dvekvekeyi.
        for (String elementInClause : elementInClauses) {
            sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, prokeyi, prokavkeyi FROM dve, pro, kav WHERE dvelvls = 0 AND ( prokeyi, prokavkeyi ) IN " + elementInClause
                    + " AND promaskeyi = dvedokkeyi AND prokavkeyi = dvekavkeyi AND protyps = " + ElementKindEnum.KIND_PAGE.value
                    + " AND dvekavkeyi <> dvekvekeyi" + " AND kavkeyi = dvekvekeyi");
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // The element's own key is filed under the catalog and type of the dve variant.
                // These rows are added without a contains check.
                result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)), new ProKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3)));
            }
        }
        return result;
    }

    @Override
    protected int getVariant(ProKeyObj itemKey) {
        // The variant part of the key, prokavkeyi.
        return itemKey.getProkavkeyi();
    }
}
