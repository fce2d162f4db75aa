package com.drasalor.lago.lfc.hierarchy.assignments;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Handles db-access for OhzKeyObj entries
 */
@SuppressWarnings("nls")
public final class OhzLoader
{

    /** The SQL connection */
    private SQLAccess acc;

    /** Selects all hierarchy object assignments of a specific type */
    @JUnitSQL(params = { "%A=*", "%T=ohz", ":1i=12" })
    private static final String SELECT_BY_TYPE = "SELECT %A FROM %T WHERE ohztyps = :1 ORDER BY ohznums";

    /** Selects all hierarchy object assignments for the key of a hierarchy and a variant */
    @JUnitSQL(params = { "%A=*", "%T=ohz", ":1i=12", ":2i=2" })
    private static final String SELECT_BY_HIERACHY_VARIANT =
        "SELECT %A FROM %T WHERE ohzhirkeyi = :1 AND ohzvarkeyi = :2 ORDER BY ohznums";

    /** Selects all hierarchy object assignments for the key of a hierarchy, a variant and an assignment type */
    @JUnitSQL(params = { "%A=*", "%T=ohz", ":1i=12", ":2i=2", ":3i=23" })
    private static final String SELECT_BY_HIERACHY_VARIANT_TYPE =
        "SELECT %A FROM %T WHERE ohzhirkeyi = :1 AND ohzvarkeyi = :2 AND ohztyps = :3 ORDER BY ohznums";

    /** Selects all hierarchy object assignments for the keys of a hierarchy and variant */
    @JUnitSQL(params = { "%A=*", "%T=ohz", "%KEYS%=((1,2),(1,3))" })
    private static final String SELECT_BY_HIERACHY_KEYS =
        "SELECT %A FROM %T WHERE (ohzhirkeyi, ohzvarkeyi) IN %KEYS%";

    /** Selects all hierarchy object assignments belonging to a master key, master type and destination type */
    @JUnitSQL(params = { "%A=*", "%T=ohz", ":1i=12", ":2i=2", ":3i=23" })
    private static final String SELECT_BY_MASTER_DESTINITION_TYPE =
        "SELECT %A FROM hir, %T WHERE hirmaskeyi = :1\n" + "AND hirmtys = :2 AND hirdtys = :3 AND ohzhirkeyi = hirkeyi\n"
            + "AND ohzvarkeyi = hirvarkeyi AND ohzobjkeyi IS NOT NULL\n" + "ORDER BY ohzhirkeyi\n";

    /** Selects all hierarchy object assignments belonging to a type and an object key */
    @JUnitSQL(params = { "%A=*", "%T=ohz", ":1i=12", ":2i=2" })
    private static final String SELECT_BY_OBJECT_TYPE =
        "SELECT %A FROM %T WHERE ohztyps = :1 AND ohzobjkeyi = :2 ORDER BY ohzhirkeyi, ohznums";

    /**
     * Creates a new instance
     *
     * @param acc The SQL connection
     */
    public OhzLoader(SQLAccess acc)
    {
        this.acc = acc;
    }

    /* ************************ Get by Type ************************ */

    /**
     * Returns all hierarchy object assignments with a given type from all hierarchies and variants
     *
     * @param type The type of assignment
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getByType(HirAssignmentTypeEnum type) throws ComoException
    {
        final Query<OhzKeyObj> query = new Query<>(SELECT_BY_TYPE, OhzKeyObj.class, this.acc);
        // type must not be null: reading type.value throws a NullPointerException before any SQL
        // is compiled.
        query.bind(0, type.value);

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns all hierarchy object assignments with a given type for the given hierarchy and variant
     *
     * @param hirKey The key of the hierarchy
     * @param type The type of assignment (can be NULL for all)
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getByType(final HirKeyObj hirKey, HirAssignmentTypeEnum type) throws ComoException
    {
        // When type is null, the chosen statement has only two placeholders. Index 2 may therefore
        // be bound only inside the null check below. Bind indexes start at 0 while placeholders
        // start at :1.
        final Query<OhzKeyObj> query = new Query<>((type == null) ? SELECT_BY_HIERACHY_VARIANT : SELECT_BY_HIERACHY_VARIANT_TYPE, OhzKeyObj.class, this.acc);
        query.bind(0, hirKey.getHirkeyi());
        query.bind(1, hirKey.getHirvarkeyi());

        if (type != null)
        {
            query.bind(2, type.value);
        }

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns all hierarchy object assignments for the keys given in the generated where clause
     *
     * @param hirKeys The hierarchy keys
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getByKeysAndType(final HirKeyObj[] hirKeys) throws ComoException
    {
        final ArrayList<OhzKeyObj> result = new ArrayList<>();
        // getInClauses can return several IN lists. Each one runs as its own query, and the rows
        // are appended in clause order. The statement has no ORDER BY, so the combined result has
        // no defined order.
        final String[] inClauses = SqlTools.getInClauses(hirKeys, new SqlTools.DataSetKeyDescriptor(HirKeyObj.class));
        for (String inClause : inClauses)
        {
            // The composite (ohzhirkeyi, ohzvarkeyi) list is pasted in as SQL text, not bound. Its
            // shape is like the annotation example ((1,2),(1,3)).
            final String sql = SELECT_BY_HIERACHY_KEYS.replace("%KEYS%", inClause);

            final Query<OhzKeyObj> query = new Query<>(sql, OhzKeyObj.class, this.acc);
            result.addAll(query.list());
        }
        return result.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns all hierarchy object assignments with a given type and a hierarchy key within the variant list
     *
     * @param hirkey The hierarchy's key
     * @param type The type of assignment
     * @param varkeys The variant keys (can be NULL for all)
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getByTypeAndVariants(final int hirkey, final HirAssignmentTypeEnum type, final int[] varkeys) throws ComoException
    {
        InClauseCreator gen = null;
        // Any non-null array appends the variant clause, even an empty one. Only null drops the
        // variant filter and returns all variants.
        if (null != varkeys)
        {
            gen = new InClauseCreator("ohzvarkeyi");
            for (int i = 0; i < varkeys.length; i++)
            {
                gen.addkey(varkeys[i]);
            }
        }
        else
        {
            gen = new InClauseCreator(false, "ohzvarkeyi");
        }

        @SuppressWarnings("null")
        final Query<OhzKeyObj> query = new Query<>("SELECT %A FROM %T WHERE ohztyps = :1 AND ohzhirkeyi = :2 " + ((null == varkeys) ? "" : "AND " + gen.getClause()) + " ORDER BY ohznums, ohzvarkeyi",
                                                   OhzKeyObj.class,
                                                   this.acc);
        // type must not be null here. Unlike the HirKeyObj overloads, this method always filters
        // on ohztyps.
        query.bind(0, type.value);
        query.bind(1, hirkey);

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns all hierarchy object assignments of a given type for a hierarchy and a variant
     *
     * @param hirkey The hierarchy's key
     * @param type The type of assignment (can be NULL for all)
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getByTypeAndVariants(final HirKeyObj hirkey, HirAssignmentTypeEnum type) throws ComoException
    {
        // ohzvarkeyi is not compared with the key's variant directly. It must be one of the
        // kavkeyi values whose kavkvtkeyi equals hirkey's variant key. Bind 1 therefore selects a
        // kav group.
        final Query<OhzKeyObj> query = new Query<>("SELECT %A FROM %T WHERE " + //
                                                   "ohzhirkeyi = :1 AND ohzvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 )" //
                                                       + ((type != null) ? " AND ohztyps = :3 " : "") //
                                                       + "ORDER BY ohznums, ohzvarkeyi",
                                                   OhzKeyObj.class,
                                                   this.acc);

        query.bind(0, hirkey.getHirkeyi());
        query.bind(1, hirkey.getHirvarkeyi());

        // The :3 placeholder exists only when type is non-null, so it is bound under the same
        // condition.
        if (type != null)
        {
            query.bind(2, type.value);
        }

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns the ohz entries with the matching master key and type and the destination type
     *
     * @param cls The dataset class to load
     * @param masterKey The master key
     * @param masterType The type of master
     * @param destType The type of destination
     * @return The results
     * @throws ComoException SQL-Error
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractDataSet> List<T> getAll(Class<T> cls, int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType) throws ComoException
    {
        // A master key of 0 is rejected before any SQL runs.
        SafeGuard.isFalse(masterKey == 0, "The master key must not be 0");

        // cls supplies the column list %A and the table %T. The statement joins that table with
        // hir on ohz columns, so cls must map to a table that carries them. Rows with a null
        // ohzobjkeyi are excluded, and the result is ordered by hierarchy key only.
        final Query<T> query = new Query<>(SELECT_BY_MASTER_DESTINITION_TYPE, cls, this.acc);
        query.bind(0, masterKey);
        query.bind(1, masterType.value);
        query.bind(2, destType.value);

        return query.list();
    }

    /**
     * Returns the ohz entries with the matching master key and type and the destination type
     *
     * @param masterKey The master key
     * @param masterType The type of master
     * @param destType The type of destination
     * @return The results
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getAll(int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType) throws ComoException
    {
        // This check repeats the one in the delegate, so a 0 key fails with this message instead.
        SafeGuard.isFalse(masterKey == 0, "The master key must be specified");
        return getAll(OhzKeyObj.class, masterKey, masterType, destType).toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns the distinct hierarchy keys of the assignments with the given type, optionally restricted to the given object keys
     *
     * @param destType The type of destination
     * @param destTypeKeys The object keys (an empty list means no restriction)
     * @return Keys holding only the hierarchy key
     * @throws NullPointerException destType or destTypeKeys is null
     * @throws ComoException SQL-Error
     */
    public List<OhzKeyObj> getAll(final HirDestinationTypeEnum destType, final List<Integer> destTypeKeys) throws NullPointerException,
                                                                                                            ComoException
    {
        SafeGuard.notNull(destType);
        SafeGuard.notNull(destTypeKeys);

        // DISTINCT makes each hierarchy appear once, even when it has several assignments of the
        // type.
        String query = "SELECT DISTINCT ohzhirkeyi FROM ohz WHERE ohztyps = :1";
        final List<OhzKeyObj> ohzKeys = new ArrayList<>();
        try
        {
            // An empty destTypeKeys list adds no object filter. The query then returns every
            // hierarchy that has any assignment of this type.
            if ((destType != null) && (destTypeKeys != null) && (destTypeKeys.size() > 0))
            {
                query += " AND ";
                final InClauseCreator inClauseCreator = new InClauseCreator("ohzobjkeyi");
                destTypeKeys.forEach(inClauseCreator::addkey);

                query = query + inClauseCreator.getClause();
            }
            // The shared accessor is driven directly here, not through Query. The finally block
            // closes the select even when compile, bind, execute or fetch throws.
            this.acc.compile(query);
            this.acc.bind(0, destType.value);

            this.acc.execute();

            while (this.acc.fetch())
            {
                // Only the hierarchy key is filled; the other key fields are set to zero. The
                // value is read as long from column 0.
                ohzKeys.add(new OhzKeyObj(this.acc.getLongValue(0), 0, 0, (short) 0));
            }
        }
        finally
        {
            this.acc.endSelect();
        }
        return ohzKeys;
    }

    /**
     * Returns the ohz entries with the matching master key and type and the destination type
     *
     * @param masterKey The master key
     * @param masterType The type of master
     * @param destType The type of destination
     * @param variants The variant keys
     * @return The results
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getAll_ForVariants(int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType, int[] variants) throws ComoException
    {
        SafeGuard.isFalse(masterKey == 0, "The master key must be specified");

        // The variant keys may be split into several IN lists, and each one runs as a separate
        // query. DISTINCT and ORDER BY apply within one list only. Results are appended list by
        // list, so they are sorted by hierarchy only inside each chunk.
        final String[] variantsStr = SqlTools.getInClauses(variants);

        final List<OhzKeyObj> result = new ArrayList<>();
        for (String v : variantsStr)
        {
            String sqlCmd = null;
            sqlCmd = "SELECT DISTINCT %A FROM hir, %T WHERE hirmaskeyi = :1 AND ";
            sqlCmd += "hirmtys = :2 AND hirdtys = :3 AND ohzhirkeyi = hirkeyi AND ";
            // Unlike SELECT_BY_MASTER_DESTINITION_TYPE, the variant is matched against the given
            // list, not joined to hirvarkeyi.
            sqlCmd += "ohzvarkeyi IN $VARIANTS$";
            sqlCmd += "AND ohzobjkeyi IS NOT NULL ";
            sqlCmd += "ORDER BY ohzhirkeyi";
            // The variant list is inserted as SQL text. Only the master key and the two type
            // values are bound.
            sqlCmd = StringTools.searchAndReplace(sqlCmd, "$VARIANTS$", v);
            final Query<OhzKeyObj> query = new Query<>(sqlCmd, OhzKeyObj.class, this.acc);
            query.bind(0, masterKey);
            query.bind(1, masterType.value);
            query.bind(2, destType.value);

            result.addAll(query.list());
        }
        return result.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns the OHZ datasets for the specific Advertising Circles
     *
     * @param adcKeys The Advertising Circle keys
     * @return The datasets
     * @throws NullPointerException adcKeys is null
     * @throws IllegalArgumentException adcKeys has a length of 0
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getAllForAdvertisingCircles(int... adcKeys) throws NullPointerException,
                                                                   IllegalArgumentException,
                                                                   ComoException
    {
        SafeGuard.notNull(adcKeys);
        // An empty array is rejected before any IN clause is built.
        SafeGuard.isTrue(adcKeys.length > 0, "The given argument length of parameter adcKeys is 0!");

        String sqlCmd = "SELECT %A FROM %T WHERE ohztyps = :1 AND %INCLAUSE%";

        final InClauseCreator inClauseCreator = new InClauseCreator("ohzobjkeyi");
        IntStream.range(0, adcKeys.length).forEach(i -> inClauseCreator.addkey(adcKeys[i]));

        sqlCmd = StringTools.searchAndReplace(sqlCmd, "%INCLAUSE%", inClauseCreator.getClause());

        final Query<OhzKeyObj> query = new Query<>(sqlCmd, OhzKeyObj.class, this.acc);
        // The assignment type is fixed, and the given keys are matched against ohzobjkeyi.
        query.bind(0, HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

    /**
     * Returns all hierarchy assignments for a given object
     *
     * @param objectKey The key of the object
     * @param type The type of assignment
     * @return Array with the result
     * @throws ComoException SQL-Error
     */
    public OhzKeyObj[] getAllForObject(int objectKey, HirAssignmentTypeEnum type) throws ComoException
    {
        // An object key of 0 is rejected. type must be non-null, because its value is read for the
        // bind.
        SafeGuard.isFalse(objectKey == 0, "The object key must be specified");

        final Query<OhzKeyObj> query = new Query<>(SELECT_BY_OBJECT_TYPE, OhzKeyObj.class, this.acc);
        query.bind(0, type.value);
        query.bind(1, objectKey);

        final List<OhzKeyObj> list = query.list();
        return list.toArray(OhzKeyObj[]::new);
    }

}
