/*
 * Finds catalog/variant key pairs that match type, cluster, season, status and search-item
 * criteria. getKeys selects katkeyi and kavkeyi through a CatalogFilterSQLStatement and has
 * createSQL add the extra fields, ordering and where clauses. It then compiles, executes and
 * fetches on the shared SQLAccess in that order. Catalog keys missing from the caller's katKeys
 * are dropped in Java, not in SQL. getRightsClause turns the hide flags into an allowed-status
 * clause.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VariantFilter implements IProjectVariantsSearch {
    private final SQLAccess acc;

    public VariantFilter(final SQLAccess sqlAcc) {
        this.acc = sqlAcc;
    }

    /**
     * Returns the matching pairs in SQL order, limited to catalogs in katKeys; katKeys must not be
     * null, and an empty array always yields an empty result.
     */
    @Override
    @SuppressWarnings("unlikely-arg-type")
    public ListMap<KatKeyObj, KavKeyObj> getKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys,
            final KatKeyObj[] katKeys, final SaiKeyObj[] saiKeys, final BnuKeyObj userForOwnershipFilter,
            final boolean hidePreplanningCatalogs, final boolean hideCatalogsClosed,
            final boolean hideCatalogsArchived, final boolean hideCatalogsDone, final SearchItemData[] searchItems,
            final SortItemData[] sortItems) throws ComoException {

        ListMap<KatKeyObj, KavKeyObj> keys = new ListMap<>();
        CatalogFilterSQLStatement generator = new CatalogFilterSQLStatement(WhereClauseGenerator.isOracle(this.acc),
                this.acc.getDb().getUpperFunc());
        // This order fixes the column positions: getLongValue(0) reads katkeyi and getLongValue(1)
        // reads kavkeyi.
        generator.addField("katkeyi");
        generator.addField("kavkeyi");
        // Copied into a list so each fetched row can be checked with contains, which relies on
        // KatKeyObj.equals and scans the whole list per row.
        List<KatKeyObj> whiteList = new ArrayList<>(Arrays.asList(katKeys));
        // additionalFields is null here, so createSQL adds no extra select columns.
        String sql = createSQL(generator, ktykey, clukeys, saiKeys, userForOwnershipFilter, hidePreplanningCatalogs,
                hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone, searchItems, sortItems, null);

        this.acc.compile(sql);
        this.acc.execute();

        while (this.acc.fetch()) {
            KatKeyObj katKeyObj = new KatKeyObj(this.acc.getLongValue(0));
            KavKeyObj kavKeyObj = new KavKeyObj(this.acc.getLongValue(1));
            if (whiteList.contains(katKeyObj)) {
                keys.put(katKeyObj, kavKeyObj);
            }
        }

        return (keys);

    }

    /**
     * Builds the full statement in a fixed order: extra fields, ORDER BY parts, then where
     * clauses. Only the first sort item is used.
     */
    private String createSQL(CatalogFilterSQLStatement generator, KtyKeyObj ktykey, CltKeyObj[] clukeys,
            SaiKeyObj[] saiKeys, BnuKeyObj userForOwnershipFilter, boolean hidePreplanningCatalogs,
            boolean hideCatalogsClosed, boolean hideCatalogsArchived, boolean hideCatalogsDone,
            SearchItemData[] searchItems, SortItemData[] sortItems, EnumFields[] additionalFields) throws ComoException {
        if (null != additionalFields) {
            for (int i = 0; i < additionalFields.length; ++i) {
                String addFieldName = KatData.getKatFieldName(additionalFields[i].fieldIndex);
                // Field index 0 is selected under the alias PLUS_ followed by its name; every
                // other index is added under its plain name.
                switch (additionalFields[i].fieldIndex) {
                case 0:
                    generator.addField(addFieldName + " AS PLUS_" + addFieldName);
                    continue;
                default:
                    generator.addField(addFieldName);
                    break;
                }
            }
        }

        // A null or empty sortItems array falls back to sort key 0, and any sort items after the
        // first are ignored.
        short sortKey = (null == sortItems || 0 >= sortItems.length ? 0 : sortItems[0].getField());
        String sortFieldName = generator.getFieldName(sortKey);
        boolean addKatbezcSubOrder = true;
        switch (sortKey) // sort fields with same basic fields like katbezc
        {
        // Sort keys 0, 1 and 8 get no katbezc tiebreaker.
        case 0:
        case 1:
        case 8:
            addKatbezcSubOrder = false;
            break;
        // On Oracle, sort key 12 first orders by a decoded katspes: 3 becomes -1, NULL becomes 0,
        // and any other value stays itself. The chosen field and katbezc are then added after it.
        case 12:
            if (WhereClauseGenerator.isOracle(this.acc)) {
                generator.addOrderBy(new AbstractFilterSQLStatement.FieldSqlInfo("kat", //auch kav wird gejoined, deswegen keinen kav feldnamen nutzen,
                        "decode( katspes, 3,-1, NULL,0, katspes )", false,
                        "katspesisnotlockplanning"));
            }
            break;
        default:
            break;
        }

        generator.addOrderBy(sortFieldName);

        if (addKatbezcSubOrder) {
            generator.addOrderBy("katbezc"); // kataloge mit gleichem wert (z.b. bei dem sortfeld bezc) untereinander in bezcKatalog reihenfolge, kat- katbezc sollte immer eindeutig sein
        }

        generator.appendCatTypeClause(ktykey);
        generator.appendClusterClause(clukeys);
        generator.appendSeasonClause(saiKeys);
        // The cluster argument is always null here, so only the status flags shape this clause;
        // clusters are restricted by appendClusterClause instead.
        String rightsClause = VariantFilter.getRightsClause(null, hidePreplanningCatalogs, hideCatalogsClosed,
                hideCatalogsArchived, hideCatalogsDone);
        if (null != rightsClause) {
            generator.appendWhereClause(rightsClause);
        }
        generator.appendWhereClause(searchItems);

        String sql = generator.getSql();
        return sql;

    }

    /**
     * Returns null when there is no cluster filter and no hide flag is set. Otherwise, for example
     * with only hideCatalogsClosed set, the allowed katspes set is INWORK, PLANNING, ARCHIVED and
     * DONE. CAT_LOCK_INWORK is always allowed.
     */
    private static String getRightsClause(
            final CltKeyObj[] clusterFilter,
            final boolean hidePreplanningCatalogs,
            final boolean hideCatalogsClosed,
            final boolean hideCatalogsArchived,
            final boolean hideCatalogsDone) {
        StringBuilder buf = new StringBuilder();
        if (null != clusterFilter) {
            InClauseCreator gen = new InClauseCreator("katcltkeyi");
            // Key 0 and the IS NULL check let catalogs with no cluster pass alongside the listed
            // clusters.
            gen.addkey(0);
            for (int i = 0; i < clusterFilter.length; ++i) {
                gen.addkey(clusterFilter[i].getCltkeyi());
            }
            buf.append("(katcltkeyi IS NULL OR " + gen.getClause() + ")");
        }

        if (hidePreplanningCatalogs || hideCatalogsClosed || hideCatalogsDone || hideCatalogsArchived) {
            InClauseCreator gen = new InClauseCreator("katspes");
            gen.addkey(KatspesEnum.CAT_LOCK_INWORK.value);
            if (!hidePreplanningCatalogs) {
                gen.addkey(KatspesEnum.CAT_LOCK_PLANNING.value);
            }
            if (!hideCatalogsClosed) {
                gen.addkey(KatspesEnum.CAT_LOCK_CLOSED.value);
            }
            if (!hideCatalogsArchived) {
                gen.addkey(KatspesEnum.CAT_LOCK_ARCHIVED.value);
            }
            if (!hideCatalogsDone) {
                gen.addkey(KatspesEnum.CAT_LOCK_DONE.value);
            }
            if (0 < buf.length()) {
                buf.append(" AND ");
            }
            buf.append(gen.getClause());
        }

        // Returning null rather than an empty string lets the caller skip appending a where
        // clause.
        if (0 == buf.length()) {
            return (null);
        }
        return (buf.toString());
    }

}
