/*
 * Reads property type data. It lists property type keys of a catalog type filtered by category,
 * and reads the type assignments (faz) of one property type or of one article type, paired with
 * their fty rows. It also finds an assignment by walking up the article type parent chain.
 * Instance methods use the SQLAccess passed to the constructor. Static methods take their own
 * SQLAccess or a cursor factory.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PropertyTypeLoader
{
    private SQLAccess sqlAcc;

    public PropertyTypeLoader(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    /**
      * 
      * @param ktykey
      * @param categoryKey If categoryKey = 0 the property types without any category are returned.
      * If categoryKey = -1 all property types of the catalogType are returned without filter.
      * Otherwise only the property types assigned to the category with the key categoryKey
      * are returned.
      * @return
      * @throws ComoException
      */
    public FtyKeyObj[] getPropTypesForCategory( KtyKeyObj ktykey, 
                                                int categoryKey 
                                              ) throws ComoException 
    {
        String SQLCmd = null;
        List<FtyKeyObj> list = new ArrayList<FtyKeyObj>();

        // Key 0 selects property types that have no ohz link row (ohztyps 7, variant 0), which
        // means they belong to no category.
        if ( categoryKey == 0 )
        {
            SQLCmd = "SELECT ftykeyi FROM fty WHERE ftyktykeyi = :1 AND NOT EXISTS( SELECT 1 FROM ohz " +
                     "WHERE ohzobjkeyi = ftykeyi AND ohzvarkeyi = 0 AND ohztyps = 7 ) " +
                     "ORDER BY ftybezc";
            sqlAcc.compile(SQLCmd);
            sqlAcc.bind(0, ktykey.getKtykeyi());
        }
        else if ( categoryKey == -1 )
        {
            SQLCmd = "SELECT ftykeyi FROM fty WHERE ftyktykeyi = :1 " +
                     "ORDER BY ftybezc";
            sqlAcc.compile(SQLCmd);
            sqlAcc.bind(0, ktykey.getKtykeyi());
        }
        else
        {
            // Any other value, for example 5, binds :2 = 5 and keeps only property types that have
            // an ohz link row whose ohzhirkeyi is 5.
            SQLCmd = "SELECT ftykeyi FROM fty WHERE ftyktykeyi = :1 "
                    + "AND EXISTS( SELECT 1 FROM ohz WHERE ohzobjkeyi = ftykeyi AND ohzvarkeyi = 0 AND ohztyps = 7 AND ohzhirkeyi = :2 ) "
                    + "ORDER BY ftybezc";
            sqlAcc.compile(SQLCmd);
            sqlAcc.bind(0, ktykey.getKtykeyi());
            sqlAcc.bind(1, categoryKey);
        }

        // All three branches share this execute and fetch loop, and every variant returns rows
        // sorted by ftybezc.
        sqlAcc.execute();

        while (sqlAcc.fetch())
        {
            list.add(new FtyKeyObj(sqlAcc.getLongValue(0)));
        }
        sqlAcc.endSelect();

        // If no row matched, the result is an empty array, not null.
        return list.toArray(new FtyKeyObj[list.size()]);
    }
    
    /**
     * The join with fty means a faz row is returned only while its property type row exists. :1 is
     * the property type key.
     */
    @JUnitSQL( params = { ":1i=1", "%A=*" } )
    private static String SQL_GET_FAZ_FOR_FTY =
        "SELECT %A FROM fty, faz WHERE ftykeyi = :1 AND fazftykeyi = ftykeyi";
    
    public List<FazData> getPropTypeAssignments(FtyKeyObj ftyKey) throws ComoException
    {
        // A key value of 0 is treated the same as a missing key.
        if(ftyKey == null || ftyKey.getFtykeyi() == 0)
            throw new IllegalArgumentException("ftyKey must be provided");
        Query<FazData> query = new Query<>(SQL_GET_FAZ_FOR_FTY, FazData.class, sqlAcc);
        query.bind(0, ftyKey.getFtykeyi());
        List<FazData> result = query.list();
        return result;
    }
    
    /**
     * Loads every assignment of the article type and keeps the entries whose fazftykeyi, wrapped
     * in a new FtyKeyObj, is contained in the filter. Matching therefore depends on FtyKeyObj
     * equality, and an empty filter yields an empty map.
     */
    public static Map<FazData, FtyData> getPropertyTypeAssignments(SQLAccess sqlAcc, AtyKeyObj atyKey, Set<FtyKeyObj> ftyKeysFilter) throws ComoException
    {
        Map<FazData, FtyData> map = getPropertyTypeAssignments(sqlAcc, atyKey);
        
        Map<FazData, FtyData> mapFiltered = new HashMap<>();
        for (FazData fazData : map.keySet())
        {
            if (ftyKeysFilter.contains(new FtyKeyObj(fazData.getFazftykeyi())))
            {
                mapFiltered.put(fazData, map.get(fazData));
            }
        }
              
        return mapFiltered;
    }

    public static Map<FazData, FtyData> getPropertyTypeAssignments(SQLAccess sqlAcc, AtyKeyObj atyKey) throws ComoException
    {
        // The article type key must be non-empty before either query runs.
        SafeGuard.notEmptyKey(atyKey, "Article type must be provided");
        
        // First query: the FazData rows selected with the article type key bound.
        List<FazData> fazList = DataSetUtils.select(FazData.class)
                .bind(FazData.class)
                .bind(atyKey) 
                .execute(sqlAcc); 
        
        // Second query: the FtyData rows, with FazData also bound alongside the article type key.
        List<FtyData> ftyList = DataSetUtils.select(FtyData.class)
                .bind(FtyData.class)
                .bind(FazData.class)
                .bind(atyKey) 
                .execute(sqlAcc);

        // Indexes property types by ftykeyi; Collectors.toMap throws IllegalStateException if two
        // rows share a key.
        Map<Integer, FtyData> ftyMap = ftyList.stream().collect(Collectors.toMap(FtyData::getFtykeyi, Function.identity()));
        
        // Pairs each assignment with its property type through fazftykeyi, for example a faz row
        // with fazftykeyi 12 maps to ftyMap.get(12).
        return fazList.stream().collect(Collectors.toMap(Function.identity(), faz -> ftyMap.get(faz.getFazftykeyi())));
    }
    
    @JUnitSQL( params = { ":1i=1", "%A=*" } )
    private static String SQL_GET_FAZ_FOR_ATY =
        "SELECT %A FROM faz WHERE fazatykeyi = :1";
    
    @JUnitSQL( params = ":1i=1" )
    private static String SQL_GET_NUMBER_PROPERTIES =
        "SELECT COUNT(1) FROM ( SELECT DISTINCT aflartkeyi FROM afl WHERE aflftykeyi = :1 ) arts";
    
    public static FazData lookForFazKeyInHierachy(CMCursorFactory cursorFactory, int atykeyi, int ftykeyi)
            throws ComoException
    {
        // The cursor comes from the factory and is closed by try-with-resources once the search
        // returns or throws.
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            return lookForFazKeyInHierachy(loader, atykeyi, ftykeyi);
        }
    }

    /**
     * Tries the (atykeyi, ftykeyi) assignment first. If none exists, it recurses with the parent
     * article type from getAtyatykeyi. Example: type 5 has no faz row and its parent is 3; the
     * search then finds the assignment at 3 and returns it. The search stops with null once a type
     * has a parent key of 0 or less.
     */
    private static FazData lookForFazKeyInHierachy(DataSetLoader loader, int atykeyi, int ftykeyi)
            throws ComoException
    {
        FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(atykeyi, ftykeyi);
        FazData typeAssignmentData = loader.load(fazKey);
        if(typeAssignmentData == null)
        {
            AtyKeyObj atyKey = new AtyKeyObj(atykeyi);
            AtyData atyData = loader.load(atyKey);
            if(atyData.getAtyatykeyi() > 0)
            {
                typeAssignmentData = lookForFazKeyInHierachy(loader, atyData.getAtyatykeyi(), ftykeyi);
            }
        }

        return typeAssignmentData;
    }

}
