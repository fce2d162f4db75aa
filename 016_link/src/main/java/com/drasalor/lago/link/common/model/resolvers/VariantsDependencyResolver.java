/*
 * Loads variant rows from the kav, kvt and kat tables into a VariantsData, either by variant ids
 * within one project id or by kav keys. Each overload takes a cursor from the factory, splices an
 * InClauseCreator clause into %KEYS% and executes the query. It then maps every fetched row to a
 * container in column order.
 */
package com.drasalor.lago.link.common.model.resolvers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

public class VariantsDependencyResolver {
    private final CMDataSourceAwareCursorFactory cursorFactory;

    /**
     * Joins kav to kvt and kat; the only bound parameter restricts katinac to the given project
     * id.
     */
    private static final String GET_DATA_BY_VARIANT_IDS = """
            SELECT DISTINCT kvtkeyi, kvtinac, kvtbezc, kavkeyi, katkeyi, katinac \
            FROM kav, kvt, kat \
            WHERE %KEYS% \
            AND kavkvtkeyi = kvtkeyi \
            AND katinac = :1 \
            AND kavkatkeyi = katkeyi""";

    /**
     * Same joins and columns as the query above but without the katinac filter, so results may
     * span every kat row.
     */
    private static final String GET_DATA_BY_VARIANT_KEYS = """
            SELECT DISTINCT kvtkeyi, kvtinac, kvtbezc, kavkeyi, katkeyi, katinac \
            FROM kav, kvt, kat \
            WHERE %KEYS% \
            AND kavkvtkeyi = kvtkeyi \
            AND kavkatkeyi = katkeyi""";

    public VariantsDependencyResolver(final CMDataSourceAwareCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    /**
     * The ids become an IN list on kvtinac, while projectId fills the single :1 placeholder, bound
     * at index 0.
     */
    public VariantsData getVariantsData(final String projectId, final List<String> variantIds) throws ComoException {
        // Try-with-resources closes the cursor even when compile, bind or fetch throws a
        // ComoException.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            VariantsData variants = new VariantsData();
            InClauseCreator inClause = new InClauseCreator("kvtinac");
            variantIds.forEach(inClause::addkey);

            sqlAccess.compile(GET_DATA_BY_VARIANT_IDS.replace("%KEYS%", inClause.getClause()));
            sqlAccess.bind(0, projectId);
            sqlAccess.execute();

            while(sqlAccess.fetch()) {
                VariantsData.VariantDataContainer variant = new VariantsData.VariantDataContainer(
                    sqlAccess.getLongValue(0), // kvtkeyi
                    sqlAccess.getStringValue(1), // kvtinac
                    sqlAccess.getStringValue(2), // kvtbezc
                    sqlAccess.getLongValue(3), // kavkeyi
                    sqlAccess.getLongValue(4), // katkeyi
                    sqlAccess.getStringValue(5) // katinac
                );
                variants.addVariant(variant);
            }

            // endSelect runs only after the loop completes; an exception skips it and leaves
            // cleanup to close.
            sqlAccess.endSelect();
            return variants;
        }
    }

    /**
     * Takes kavkeyi from each key object for an IN list on kavkeyi; nothing is bound, so the
     * statement has no other parameter.
     */
    public VariantsData getVariantsData(final List<KavKeyObj> kavKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            VariantsData variants = new VariantsData();
            InClauseCreator inClause = new InClauseCreator("kavkeyi");
            kavKeys.forEach(key -> inClause.addkey(key.getKavkeyi()));

            sqlAccess.compile(GET_DATA_BY_VARIANT_KEYS.replace("%KEYS%", inClause.getClause()));
            sqlAccess.execute();

            while(sqlAccess.fetch()) {
                VariantsData.VariantDataContainer variant = new VariantsData.VariantDataContainer(
                    sqlAccess.getLongValue(0), // kvtkeyi
                    sqlAccess.getStringValue(1), // kvtinac
                    sqlAccess.getStringValue(2), // kvtbezc
                    sqlAccess.getLongValue(3), // kavkeyi
                    sqlAccess.getLongValue(4), // katkeyi
                    sqlAccess.getStringValue(5) // katinac
                );
                variants.addVariant(variant);
            }
            sqlAccess.endSelect();
            return variants;
        }
    }
}
