package com.drasalor.lago.lfc.linkcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.enums.LinkCategoryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public final class LinkCategoryLoader {
    /**
     * %A is left for parseSQL to expand; :1 takes the catalog type key.
     */
    private static final String SQL_GET_ALL_LinkCategory =
        //@formatter:off
        "SELECT %A " + 
        "FROM lca " + 
        "WHERE lcaktykeyi = :1";
        //@formatter:on

    /**
     * Returns the link categories of the given type belonging to the specified catalog type.
     *
     * @param sqlAcc the database context to be used.
     * @param catalogTypeKey the catalog type.
     * @param type the link category type.
     * @return the link categories.
     * @throws ComoException if there is a problem during the retrieval.
     */
    public static List<LcaData> getLinkCategories(
            SQLAccess sqlAcc,
            KtyKeyObj catalogTypeKey,
            LinkCategoryTypeEnum type)
            throws ComoException {
        // The filled fields of this data set act as the match conditions: catalog type key and
        // category type. type.value is narrowed to short to fit the setter.
        LcaData conditionalData = new LcaData();
        conditionalData.setLcaktykeyi(catalogTypeKey.getKtykeyi());
        conditionalData.setLcatyps((short) type.value);
        return DataSetTools.getRows(sqlAcc, LcaData.class, new AbstractDataSet[] { conditionalData });
    }

    /**
     * Returns the link categories belonging to the specified catalog type.
     *
     * @param sqlAcc the database context to be used.
     * @param catalogTypeKey the catalog type.
     * @return the link categories.
     * @throws ComoException if there is a problem during the retrieval.
     */
    public static LcaData[] getLinkCategories(
            SQLAccess sqlAcc,
            KtyKeyObj catalogTypeKey)
            throws ComoException {
        List<LcaData> linkCategories = new ArrayList<LcaData>();
        LcaData linkCategory = new LcaData();
        String cmd = DataHandler.parseSQL(linkCategory, SQL_GET_ALL_LinkCategory, null, null, false);
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
        sqlAcc.execute();
        // fetchRow fills the object it is given, so a new LcaData is needed after each add.
        // Reusing one instance would make every list entry the same object.
        while (DataHandler.fetchRow(linkCategory, sqlAcc, null)) {
            linkCategories.add(linkCategory);
            linkCategory = new LcaData();
        }
        return linkCategories.toArray(new LcaData[linkCategories.size()]);
    }

    /**
     * Ordered by type, then name, so categories of one type come out together and alphabetically.
     */
    private static final String SQL_GET_ALL_LinkCategories_For_CatalogType =
        //@formatter:off
        "SELECT %A " + 
        "FROM lca " + 
        "WHERE lcaktykeyi = :1 order by lcatyps, lcabezc";
        //@formatter:on

    /**
     * Reads all link categories of the given catalog type, ordered by type and name.
     *
     * @param sqlAcc the SQL access to use
     * @param catalogTypeKey the catalog type
     * @return the loaded categories
     * @throws ComoException if the key is missing or the categories cannot be loaded
     */
    public static LcaData[] loadAllLinkCategories(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {
        // A null key fails here, before any query is built.
        SafeGuard.notNull(catalogTypeKey, "Catalog type key missing");
        try {
            Query<LcaData> query = new Query<LcaData>(SQL_GET_ALL_LinkCategories_For_CatalogType, LcaData.class, sqlAcc);
            query.bind(0, catalogTypeKey.getKtykeyi());
            List<LcaData> list = query.list();
            return list.toArray(new LcaData[list.size()]);
        } catch (Exception e) {
            throw new ComoException(
                    "Loading of link categories failed",
                    ErrorType.CANNOT_LOAD_RASTER_CATEGORIES,
                    e);
        }
    }

    /**
     * Loads the categories whose name is among linkCategoryNames, across all catalog types.
     */
    public static LcaData[] loadCategoriesByName(SQLAccess sqlAcc, String[] linkCategoryNames)
            throws ComoException {
        final String SQL_GET_LINKCATEGORIES_BY_NAME =
            //@formatter:off
            "SELECT %A" + 
            " FROM %T" + 
            " WHERE %NAMES%";
            //@formatter:on
        InClauseCreator inClause = new InClauseCreator(true, "lca.lcabezc");
        String cmd = SQL_GET_LINKCATEGORIES_BY_NAME;
        for(int i = 0; i < linkCategoryNames.length; i++) {
            inClause.addkey(linkCategoryNames[i]);
        }
        
        // The name clause is spliced in first; parseSQL then expands %A and %T against LcaData on
        // the final text.
        sqlAcc.compile(DataHandler.parseSQL(new LcaData(), cmd.replace("%NAMES%", inClause.getClause()), null, null, false));
        sqlAcc.execute();
        List<LcaData> linkCategories = new ArrayList<>();
        while (sqlAcc.fetch()) {
            // One new object per row, since getRow fills it in place.
            LcaData linkCategory = new LcaData();
            DataHandler.getRow(linkCategory, sqlAcc, 0);
            linkCategories.add(linkCategory);
        }
        sqlAcc.endSelect();

        return linkCategories.toArray(new LcaData[linkCategories.size()]);
    }

    public static <LinkType> LinkType[] getLinkTypes(SQLAccess sqlAcc, String projectTypeKey) {
        return null;
    }

}
