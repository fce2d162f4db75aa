package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the variant types of market equivalent project variants.
 */
public class MenardsMarketEquivalenceDataLoader {

    /**
     * Every call compiles, binds and fetches on this one instance. Calls on the same loader must
     * therefore not overlap, or the statements would interleave.
     */
    protected final SQLAccess sqlAccess;

    /**
     * Query Statement to obtain the variant types of all variants from the variant-equivalence table with the given document, variant and level, together with the variant types assigned via the kkz
     * table to these equivalent variants. The result is ordered by the given sorting field.
     */
    @JUnitSQL(params = {":1i=1300", ":2i=26472", ":3i=1", "%SORTINGFIELD%=kvtkeyi", "%INCLAUSE%=kkzkavkeyi IN (26472, 26473)"})

    protected final static String QUERY_MENARDS_MARKET_EQUIVALENCES =
            // Obtaining the specific level and Market entry for the current D-KAV entries
            "SELECT kvtkeyi, kvtinac, kvtvf3c, kvtvf4c, sortingField FROM (SELECT kvtkeyi, kvtinac, kvtvf3c, kvtvf4c, %SORTINGFIELD% AS sortingField FROM (SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi "
            + "FROM dve WHERE dvedokkeyi = :1 AND dvekavkeyi = :2 AND dvelvls = :3) dves INNER JOIN kav ON dvekvekeyi = kavkeyi "
            + "INNER JOIN kvt ON kvtkeyi = kavkvtkeyi "
            + "UNION ALL SELECT kvtkeyi, kvtinac, kvtvf3c, kvtvf4c, %SORTINGFIELD% AS sortingField "
            + "FROM (SELECT kkzkavkeyi, kkzkvtkeyi FROM kkz WHERE %INCLAUSE%) kkzTemp "
            + "INNER JOIN kvt ON kkzkvtkeyi = kvtkeyi) kvts ORDER BY CM_TONUMBER(sortingField)";

    /**
     * A null SQL access is rejected at construction, not at first use.
     */
    public MenardsMarketEquivalenceDataLoader(SQLAccess sqlAccess) {
        SafeGuard.notNull(sqlAccess);
        this.sqlAccess = sqlAccess;
    }

    /**
     * Loads the variant types of the variants equivalent to the given document variant on the given level. On errors the
     * data loaded so far is returned.
     *
     * @param dokKey Key of the document
     * @param dokkavKey Key of the document variant
     * @param level Equivalence level
     * @param sortingField Field by which the result is sorted
     * @return List of loaded variant types
     */
    public List<KvtData> loadEquivalentProjectVariantTypes(final int dokKey, final int dokkavKey, final DveLevelEnum level, final String sortingField) throws ComoException {

        // Both keys must be positive. The level and a non-empty sortingField are required, because
        // sortingField is pasted verbatim into the select list and the ORDER BY, for example as
        // kvtkeyi.
        SafeGuard.isTrue(dokKey > 0, "Given argument dokKey has invalid argument for paramter dokkeyi!");
        SafeGuard.isTrue(dokkavKey > 0, "Given argument dokKey has invalid argument for paramter dokkavkey!");
        SafeGuard.notNull(level);
        SafeGuard.notNull(sortingField);
        SafeGuard.isTrue(!sortingField.isEmpty(), "The argument for given argument for parameter sortingField is empty!");

        List<KvtData> kvtDatas = new ArrayList<>();

        try {

            // The equivalent variants are loaded first because their dvekvekeyi values make up the
            // IN clause on kkz in the second branch of the union.
            List<DveData> equivalentVariants = loadEquivalentVariants(dokKey, dokkavKey, level);

            InClauseCreator inClause = getInClause(equivalentVariants);

            // Both placeholders must be replaced before compile, since only :1 to :3 are bind
            // variables.
            String query = QUERY_MENARDS_MARKET_EQUIVALENCES;
            query = StringTools.searchAndReplace(query, "%SORTINGFIELD%", sortingField);
            query = StringTools.searchAndReplace(query, "%INCLAUSE%", inClause.getClause());

            sqlAccess.compile(query);

            // Bind indices are zero based: 0, 1 and 2 fill :1, :2 and :3 of the dve subselect.
            sqlAccess.bind(0, dokKey);
            sqlAccess.bind(1, dokkavKey);
            sqlAccess.bind(2, level.value);

            sqlAccess.execute();

            // Columns 0 to 3 are copied. Column 4, sortingField, only drives the ordering, and
            // since the union is ALL a variant type can appear twice.
            while (sqlAccess.fetch()) {

                KvtData kvtData = new KvtData();
                kvtData.setKvtkeyi(sqlAccess.getLongValue(0));
                kvtData.setKvtinac(sqlAccess.getStringValue(1));
                kvtData.setKvtvf3c(sqlAccess.getStringValue(2));
                kvtData.setKvtvf4c(sqlAccess.getStringValue(3));

                kvtDatas.add(kvtData);

            }

        } catch (Throwable t) {
            // Every Throwable is logged and swallowed, so the caller receives the rows fetched
            // before the failure. Only the argument checks above propagate.
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
        } finally {
            // endSelect runs on success and on failure, which leaves sqlAccess ready for the next
            // compile.
            sqlAccess.endSelect();
        }

        return kvtDatas;

    }

    /**
     * Each equivalent variant contributes its dvekvekeyi to an IN list on kkzkavkeyi.
     */
    protected InClauseCreator getInClause(final List<DveData> equivalentVariants) {

        InClauseCreator inClause = new InClauseCreator("kkzkavkeyi");

        // Looping through all the dvedata fetched earlier.
        equivalentVariants.stream().forEach(dveData -> inClause.addkey(dveData.getDvekvekeyi()));

        return inClause;

    }

    /**
     * This applies the same dve filter as the first subselect of the query: document, variant and
     * level.
     */
    protected List<DveData> loadEquivalentVariants(final int dokKey, final int dokkavKey, final DveLevelEnum level) throws ComoException {

        DveData condDveData = new DveData();
        condDveData.setDvedokkeyi(dokKey);
        condDveData.setDvekavkeyi(dokkavKey);
        condDveData.setDvelvls(level.value);

        return DataSetTools.getRows(sqlAccess, DveData.class, condDveData);

    }

}
