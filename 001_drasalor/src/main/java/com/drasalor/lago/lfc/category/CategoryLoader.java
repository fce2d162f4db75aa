/*
 * Reads category rows from the rak table by catalog type, component type, parent key or name. Most
 * methods bind values into a Query built from the SQL constants, turn the resulting list into an
 * array and wrap any failure in a ComoException with the category loading error type. The key-only
 * and by-name loaders drive SQLAccess directly with compile, bind, execute, fetch and endSelect,
 * so their failures are not wrapped. Every result is ordered by rakbezc except the by-name lookup,
 * whose SQL has no ORDER BY.
 */
package com.drasalor.lago.lfc.category;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is able to load rak.
 */
public class CategoryLoader {

    /**
     * Bind position 0 fills :1 (catalog type key) and position 1 fills :2 (raktyps); %A stands for
     * the selected columns, given as * in the JUnitSQL test values.
     */
    @JUnitSQL (params = {"%A=*", ":1i=12", ":2i=1"})
    private static final String SQL_GET_ALL_Category = "SELECT %A FROM rak WHERE rakktykeyi = :1 AND raktyps = :2 ORDER BY rakbezc";

    /**
     * Same filter as the one above, but it keeps only rows whose rakrakkeyi is 0 or NULL, and both
     * values count as having no parent.
     */
    @JUnitSQL (params = {"%A=*", ":1i=12", ":2i=1"})
    private static final String SQL_GET_ALL_Category_No_Subcategories = "SELECT %A FROM rak WHERE rakktykeyi = :1 AND raktyps = :2 AND ( rakrakkeyi = 0 OR rakrakkeyi IS NULL ) ORDER BY rakbezc";

    /**
     * Children of one parent, where :1 is the parent's rakkeyi.
     */
    @JUnitSQL (params = {"%A=*", ":1i=12"})
    private static final String SQL_GET_ALL_Subcategories = "SELECT %A FROM rak WHERE rakrakkeyi = :1 ORDER BY rakbezc";

    @JUnitSQL (params = {"%A=*", ":1i=12"})
    private static final String SQL_GET_ALL_Category_For_CatalogType = "SELECT %A FROM rak WHERE rakktykeyi = :1 ORDER BY rakbezc";

    /**
     * Root categories of a catalog type, whatever their raktyps, with 0 and NULL parent keys
     * treated alike.
     */
    @JUnitSQL (params = {"%A=*", ":1i=12"})
    private static final String SQL_GET_ALL_RootCategory_For_CatalogType = "SELECT %A FROM rak WHERE rakktykeyi = :1 AND ( rakrakkeyi = 0 OR rakrakkeyi IS NULL ) ORDER BY rakbezc";

    private static final String CATALOG_TYPE_KEY_MISSING = "Catalog type key missing";

    private CategoryLoader() { }

    /**
     * @return a list of all categories having the catalog type key, the component type
     * and if {@code includeSubcategories} is {@code true}, all categories.
     * Returns empty list, if no data is found.
     */
    public static RakData[] loadAllCategories(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey, ComponentTypeEnum cmpType,
            boolean includeSubcategories) throws ComoException {
        // The key is checked before the try, so this check is not wrapped in the category loading
        // error.
        SafeGuard.notNull(catalogTypeKey, CATALOG_TYPE_KEY_MISSING);
        try {
            Query<RakData> query;
            // The flag chooses the SQL: true returns every category of the catalog and component
            // type, and false returns only those with a 0 or NULL parent key.
            if (includeSubcategories) {
                query = new Query<>(SQL_GET_ALL_Category, RakData.class, sqlAcc);
            } else {
                query = new Query<>(SQL_GET_ALL_Category_No_Subcategories, RakData.class, sqlAcc);
            }
            query.bind(0, catalogTypeKey.getKtykeyi());
            // The component type's int value fills raktyps; a null cmpType fails inside the try
            // and is wrapped like any other failure.
            query.bind(1, cmpType.value);
            List<RakData> list = query.list();
            // An empty result gives a zero-length array, not null.
            return list.toArray(new RakData[list.size()]);
        }
        catch (Exception e) {
            throw new ComoException("Loading of categories failed", ErrorType.CANNOT_LOAD_RASTER_CATEGORIES, e);
        }
    }

    /** Sorted by name */
    public static List<RakKeyObj> loadAllCategoryKeysSorted(SQLAccess sqlAccess, KtyKeyObj ktyKeyObj)
            throws ComoException {
        SafeGuard.notNull(sqlAccess);
        SafeGuard.notNull(ktyKeyObj);
        List<RakKeyObj> resultSet = new ArrayList<>();
        // The SQL is written inline rather than built with a Query, and only the key column is
        // selected.
        sqlAccess.compile("SELECT rakkeyi FROM rak WHERE rakktykeyi = :1 ORDER BY rakbezc");
        sqlAccess.bind(0, ktyKeyObj.getKtykeyi());
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            // Column 0 is rakkeyi, read as a long for each fetched row.
            resultSet.add(new RakKeyObj(sqlAccess.getLongValue(0)));
        }
        sqlAccess.endSelect();
        return resultSet;
    }

    /**
     * @return a list of all categories having the catalog type key.
     * Returns empty list, if no data is found.
     */
    public static RakData[] loadAllCategories(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {
        // This overload has no component type filter, so it returns categories of every raktyps
        // and at every level.
        SafeGuard.notNull(catalogTypeKey, CATALOG_TYPE_KEY_MISSING);
        try {
            Query<RakData> query = new Query<>(SQL_GET_ALL_Category_For_CatalogType, RakData.class, sqlAcc);
            query.bind(0, catalogTypeKey.getKtykeyi());
            List<RakData> list = query.list();
            return list.toArray(new RakData[list.size()]);
        }
        catch (Exception e) {
            throw new ComoException("Loading of categories failed", ErrorType.CANNOT_LOAD_RASTER_CATEGORIES, e);
        }
    }

    /**
     * @return a list of all categories having the catalog type key and no parent category.
     * Returns empty list, if no data is found.
     */
    public static RakData[] loadRootCategories(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {
        SafeGuard.notNull(catalogTypeKey, CATALOG_TYPE_KEY_MISSING);
        try {
            // Unlike the first overload with includeSubcategories set to false, this one ignores
            // the component type.
            Query<RakData> query = new Query<>(SQL_GET_ALL_RootCategory_For_CatalogType, RakData.class, sqlAcc);
            query.bind(0, catalogTypeKey.getKtykeyi());
            List<RakData> list = query.list();
            return list.toArray(new RakData[list.size()]);
        }
        catch (Exception e) {
            throw new ComoException("Loading of categories failed", ErrorType.CANNOT_LOAD_RASTER_CATEGORIES, e);
        }
    }

    /**
     * @return a list of all categories having the given parent category.
     * Returns empty list, if no data is found.
     */
    public static RakData[] loadSubCategories(SQLAccess sqlAcc, RakKeyObj rakKey) throws ComoException {
        // The parent key is checked first, and its rakkeyi fills :1.
        SafeGuard.notNull(rakKey, "Parent category key missing");
        try {
            Query<RakData> query = new Query<>(SQL_GET_ALL_Subcategories, RakData.class, sqlAcc);
            query.bind(0, rakKey.getRakkeyi());
            List<RakData> list = query.list();
            return list.toArray(new RakData[list.size()]);
        }
        catch (Exception e) {
            throw new ComoException("Loading of categories failed", ErrorType.CANNOT_LOAD_RASTER_CATEGORIES, e);
        }
    }

    /**
     * @return a list of all categories having the names provided in the given array of category names.
     * Returns empty list, if no data is found.
     */
    public static RakData[] loadCategoriesByName(SQLAccess sqlAcc, String[] categoryNames) throws ComoException {
        // Each name is added as a key to a clause on rak.rakbezc; no null check is made, so a null
        // array fails at categoryNames.length.
        InClauseCreator inClause = new InClauseCreator(true, "rak.rakbezc");
        final String SQL_GET_CATEGORIES_BY_NAME = "SELECT %A FROM %T WHERE %NAMES%";
        for (int i = 0; i < categoryNames.length; i++) {
            inClause.addkey(categoryNames[i]);
        }
        // %NAMES% is replaced by the built clause first, then parseSQL fills %A and %T for
        // RakData.
        sqlAcc.compile(DataHandler.parseSQL(new RakData(),
                SQL_GET_CATEGORIES_BY_NAME.replace("%NAMES%", inClause.getClause()), null, null, false));
        sqlAcc.execute();
        List<RakData> categories = new ArrayList<>();
        while (sqlAcc.fetch()) {
            RakData category = new RakData();
            // Each fetched row is copied into a fresh RakData, starting at column 0.
            DataHandler.getRow(category, sqlAcc, 0);
            categories.add(category);
        }
        sqlAcc.endSelect();
        return categories.toArray(new RakData[categories.size()]);
    }

}
