/*
 * Supplies the document lookups for building copy maps over DokKeyObj keys, with the Integer
 * dokkeyi as the base key shared by every variant of a document. createTargetKey keeps the dokkeyi
 * and puts in the target variant's kavkeyi, and getVariant reads the variant back out.
 * getSourceItems and getSourceMap both query through the shared sqlAcc in IN-clause batches from
 * SqlTools. Each batch is compiled, bound, executed and fully fetched before the next compile
 * reuses sqlAcc.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashSet;
import java.util.Set;

public class DocumentCopyMapBuilder extends BaseCopyMapBuilder<DokKeyObj, Integer> {

    public DocumentCopyMapBuilder(SQLAccess sqlAcc) {
        // Integer.class matches the Integer that getBaseKey returns and the Integer[] the two
        // query methods take as sourceItemBaseKeys.
        super(sqlAcc, Integer.class);
    }

    @Override
    protected DokKeyObj createTargetKey(DokKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
        // Example: source (dokkeyi 7, variant 3) with target variant 9 gives (7, 9).
        return new DokKeyObj(sourceItemKey.getDokkeyi(), targetVariantKey.getKavkeyi());
    }

    @Override
    protected Integer getBaseKey(DokKeyObj itemKey) {
        // Dropping the variant makes every variant of one document yield the same base key.
        return itemKey.getDokkeyi();
    }

    @Override
    protected Set<DokKeyObj> getSourceItems(Integer[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
        // Due to the long length of the bind variable list, we may break it down into multiple blocks
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);

        // A HashSet keeps each found key once, and its iteration order is not the order of
        // sourceItemBaseKeys.
        Set<DokKeyObj> documents = new HashSet<DokKeyObj>();
        for (String inClause : inClauses) {
            // Only the variant is bound. The key list is part of the SQL text, so the statement is
            // compiled again for every batch.
            sqlAcc.compile("SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkavkeyi = :1 AND dokkeyi IN " + inClause);
            sqlAcc.bind(0, sourceVariant.getKavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // Keys that have no row in the source variant are simply missing from the result,
                // not reported as errors.
                documents.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }

        return documents;
    }

    @Override
    protected SourceMap<DokKeyObj> getSourceMap(Integer[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
        SourceMap<DokKeyObj> result = new SourceMap<DokKeyObj>();
        for (String inClause : inClauses) {
            // The first pass has no variant filter, so every existing variant of the given
            // documents is filed under the catalog and variant type of its own kav row.
            sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, dokkeyi, dokkavkeyi FROM dok, kav WHERE dokkavkeyi = kavkeyi AND dokkeyi IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)), new DokKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3)));
            }
        }
        // Also add variants that may already exist (relation DOK->DVE->KAV)
        // Entries from this query may only be included, if we don't already have an entry for this KAT/KVT/DOK combination
        for (String inClause : inClauses) {
            // The second pass joins dve to kav on dvekvekeyi, keeps only rows with dvelvls = 0,
            // and builds the document key from dvedokkeyi and dvekvekeyi.
            sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, dvedokkeyi, dvekvekeyi FROM dve, kav WHERE dvekvekeyi = kavkeyi AND dvelvls = 0 AND dvedokkeyi IN " + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                KatKeyObj catalog = new KatKeyObj(sqlAcc.getLongValue(0));
                KvtKeyObj type = new KvtKeyObj(sqlAcc.getLongValue(1));
                DokKeyObj document = new DokKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3));
                // Do we already have this combination?
                if (result.contains(catalog, type, document)) {
                    // Skipping also drops repeats within this second pass, because each row added
                    // here is seen by the later contains checks; each check is a linear scan of
                    // one catalog/type list.
                    continue;
                }
                result.add(catalog, type, document);
            }
        }
        return result;
    }

    @Override
    protected int getVariant(DokKeyObj itemKey) {
        // The variant part of the key, dokkavkeyi.
        return itemKey.getDokkavkeyi();
    }
}
