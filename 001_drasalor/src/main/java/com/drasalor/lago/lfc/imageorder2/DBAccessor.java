package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.lago.model.enums.WIOTypeEnum;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers only. Every method uses the caller's SQLAccess and leaves transaction handling to
 * the caller.
 */
class DBAccessor
{
    private static final String ART_KEYS = "%ART_KEYS%";
    private static final String CLU_KEYS = "%CLU_KEYS%";

    private DBAccessor()
    {
        // This Class is a helper class only.
    }

    /** an object that describes a clothing group collection */
    private static final SqlTools.IDataDescriptor CLU_DESC =
        new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

    /** sql statement to get all orders of a user */
    private static final String GET_ALL_SQL = "SELECT %A FROM wio" + " WHERE wiobnunamc = :1"
        + " AND (wiotyps = :2 " + " OR wiotyps = :3)" + " ORDER BY wiostas, wiodatd";

    /**
     * sql statement to get a list of order sizes
     */
    private static final String GET_SIZES_SQL = "SELECT lfifidi, lfisizi" + " FROM lfi, lft"
    + " WHERE lfilftkeyi = lftkeyi" + " AND lftnamc = :1"
    + " AND lfifidi IN %KEYS%";


    /**
     * sql statement to get the size of an order
     */
    private static final String GET_SIZE_SQL =
        "SELECT lfisizi FROM lfi, lft" + " WHERE lfilftkeyi = lftkeyi" + " AND lftnamc = :1"
            + " AND lfifidi = :2";

    /**
     * Walks art to kav to kvt to clt. The two %...% markers are replaced by IN clauses before the
     * statement is compiled.
     */
    private static final String ARTICLE_CLUSTER_FILTER_SQL =
        		"SELECT "
				+ "artkeyi "
				+ "FROM "
				+ "art, kav, kvt, clt "
				+ "WHERE "
				+ "artkeyi IN "
				+ ART_KEYS + " AND "
				+ "artkavkeyi = kavkeyi AND "
				+ "kvtkeyi = kavkvtkeyi AND "
				+ "kvtcltkeyi = cltkeyi AND "
				+ "cltkeyi IN " + CLU_KEYS;

    /**
     * Creates a working order job.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aData The workflow data object to create.
     * @param anExpiresInMin Initialize the expiration date to <tt>now + anExpiresInMin</tt> minutes.
     * @return The updated data object.
     * @throws ComoException
     */
    public static WioData createJob(SQLAccess anSqlAccess, WioData aData, int anExpiresInMin) throws ComoException
    {
        Calendar cal = Calendar.getInstance();
        // Timestamps come from the database clock, not the local one, so creation and expiry match
        // other database times.
        cal.setTime(anSqlAccess.getCurrentDate());
        // The key is reset and the status set to created. The passed object is changed in place
        // and returned.
        aData.setWiokeyi(0);
        aData.setWiostas(WIOStatusEnum.WIOStateCreated.value);
        aData.setWiodatd(cal.getTime());

        // For example, a creation at 10:00 with 90 minutes gives an expiry of 11:30. A negative
        // value gives an expiry in the past.
        cal.add(Calendar.MINUTE,anExpiresInMin);
        aData.setWioexpd(cal.getTime());
        DataHandler.insRow(aData, anSqlAccess, true);

        return aData;
    }

    /**
     * Update the job status.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aKey The key to the workflow order.
     * @param aStatus The new status.
     * @return The updated data object.
     * @throws ComoException
     */
    public static WioData updateJobStatus(SQLAccess anSqlAccess, WioKeyObj aKey, WIOStatusEnum aStatus) throws ComoException
    {
        WioData data = new WioData();
        data.setWiokeyi(aKey.getWiokeyi());
        DataHandler.selRow(data, anSqlAccess);
        data.setWiostas(aStatus.value);
        DataHandler.updRow(data, anSqlAccess);
        return data;
    }

    /**
     * Update the job type.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aKey The key to the workflow order.
     * @param aType The new type.
     * @return The updated data object.
     * @throws ComoException
     */
    public static WioData updateJobType(SQLAccess anSqlAccess, WioKeyObj aKey, WIOTypeEnum aType) throws ComoException
    {
        WioData data = new WioData();
        data.setWiokeyi(aKey.getWiokeyi());
        // If no row exists, nothing is updated, and the returned object carries only the key.
        if ( DataHandler.selRow(data, anSqlAccess) )
        {
            data.setWiotyps(aType.value);
            DataHandler.updRow(data, anSqlAccess);
        }

        return data;
    }

    /**
     * Update the job name.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aKey The key to the workflow order.
     * @param aName The new name.
     * @return The updated data object.
     * @throws ComoException
     */
    public static WioData updateJobName(SQLAccess anSqlAccess, WioKeyObj aKey, String aName) throws ComoException
    {
        WioData data = new WioData();
        data.setWiokeyi(aKey.getWiokeyi());
        DataHandler.selRow(data, anSqlAccess);
        data.setWioinfc(aName);
        DataHandler.updRow(data, anSqlAccess);
        return data;
    }

    /**
     * Get a list of orders of the user.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aUserName The user name.
     * @return A list of workflow orders.
     * @throws ComoException
     */
    public static WioData[] getJobs(SQLAccess anSqlAccess, String aUserName) throws ComoException
    {
        try
        {
            Query<WioData> query = new Query<WioData>(GET_ALL_SQL, WioData.class, anSqlAccess);
            query.bind(0, aUserName);
            // Only the two web image order types are listed. Results are sorted by status, then by
            // creation date.
            query.bind(1, WIOTypeEnum.WIOType_WebImage_Order.value);
            query.bind(2, WIOTypeEnum.WIOType_WebImage_Order_Group.value);

            List<WioData> result = query.list();
            return result.toArray(new WioData[result.size()]);
        }
        catch ( Exception e )
        {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR,e);
        }
        finally
        {
            // Runs on success and on failure, so the select is always ended. Any exception reaches
            // the caller wrapped as a ComoException.
            anSqlAccess.endSelect();
        }
    }

    /**
     * Get the size of the given order.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aKey The key to the workflow job.
     * @return The amount of bytes for this job.
     * @throws ComoException
     */
    public static long getSize(SQLAccess anSqlAccess, WioKeyObj aKey) throws ComoException
    {
        long size = 0;

        anSqlAccess.compile(GET_SIZE_SQL);
        // The file row is found by file type name and by the order key stored as lfifidi. Without
        // such a row the size stays 0.
        anSqlAccess.bind(0,FileTypes.TYPE_WORDER.name);
        anSqlAccess.bind(1,aKey.getWiokeyi());
        anSqlAccess.execute();
        if ( anSqlAccess.fetch() )
            size =  anSqlAccess.getLongValue(0);
        anSqlAccess.endSelect();
        return size;
    }

    /**
     * Gets the sizes for the given orders.
     * @param anSqlAccess An <code>SQLAccess</code> object to access the database.
     * @param aDatas The workflow orders.
     * @return A map of sizes: Key = key of the order, Value = size of the order.
     * @throws ComoException
     */
    public static Map<Integer, Integer> getSizes(SQLAccess anSqlAccess, WioData[] aDatas) throws ComoException
    {
        Map<Integer,Integer> sizes = null;
        IntArray keys = null;
        String[] keysToAsk = null;

        String execSqlCmd = null;

        sizes = new HashMap<Integer, Integer>();
        keys =new IntArray();
        // A null array is treated like an empty one.
        for (int i = 0; aDatas != null && i < aDatas.length; i++)
        {
            keys.add(aDatas[i].getWiokeyi());
        }
        // The keys may be split into several IN clauses, so one statement runs per clause and all
        // rows collect in one map.
        keysToAsk = SqlTools.getInClauses(keys);
        for ( int i = 0; i < keysToAsk.length; i++ )
        {
            execSqlCmd = GET_SIZES_SQL.replace("%KEYS%", keysToAsk[i]);

            anSqlAccess.compile(execSqlCmd);
            anSqlAccess.bind(0,FileTypes.TYPE_WORDER.name);
            anSqlAccess.execute();
            while ( anSqlAccess.fetch() )
            {
                // The map key is the order key (lfifidi). Sizes are narrowed from long to int.
                sizes.put(anSqlAccess.getLongValue(0),anSqlAccess.getLongValue(1));
            }
            anSqlAccess.endSelect();
        }

        anSqlAccess.endSelect();
        return sizes;
    }

    /**
     * <p>This method loads the articles for the article keys passed in the
     * parameter 'artkeyiArr', mapped by their article key.</p>
     * 
     * @param artkeyiArr The article keys, may be <code>null</code>.
     * @param sqlAccess An <code>SQLAccess</code> object to access the database.
     * @return A map from article key to article.
     * @throws ComoException 
     */
    static Map<Integer, ArtData> loadArticles(Integer[] artkeyiArr, SQLAccess sqlAccess) 
    												throws ComoException	
    {
        Map<Integer, ArtData> retval = new HashMap<Integer, ArtData>();

        if (artkeyiArr != null)
        {
        	String [] aKeyClausel = SqlTools.getInClauses(artkeyiArr);

        	for (String aKeyPart : aKeyClausel)
        	{
        		String sqlCmd = StringTools.searchAndReplace(
        				"SELECT %A FROM art WHERE artkeyi IN %ART_KEYS% ORDER BY artkavkeyi", 
        				ART_KEYS, aKeyPart);

        		Query<ArtData> qry = new Query<ArtData>(sqlCmd, ArtData.class,
        				sqlAccess);

        		List<ArtData> lst = qry.list();

        		for (ArtData currArt : lst)
        		{
        			// If a key shows up more than once, only the first article loaded for it is
        			// kept.
        			if (retval.get(currArt.getArtkeyi()) == null)
        				retval.put(currArt.getArtkeyi(), currArt);
        		}
        	}
        }
        return retval;
    }
    
    
    /**
     * <p>This method returns the articles (art table) which both 
     * 
     * <dl>
     * 	<dt>a)</dt><dd>are in the set of articles provided as the base</dd>
     * 	<dt>b)</dt><dd>are in the cluster(s) provided as filter</dd>
     * </dl>
     * </p>
     * 
     * @param sqlAccess
     * @param articleBaseKeys
     * @param clusterFilter
     * @return A set of article keys (<code>art.artkeyi</code>) as described above.
     * @throws ComoException 
     * @throws IllegalArgumentException 
     */
    static Set<Integer> getArticlesInClusters(SQLAccess sqlAccess,
    											Set<Integer> articleBaseKeys, 
    											CltKeyObj[] clusterFilter) 
    															throws ComoException	
    {
    	// Nulls are rejected up front, because both sets are turned into IN clauses below.
    	if (articleBaseKeys == null)
    	{
    		throw new IllegalArgumentException(
    				"The parameter articleBaseKeys may not be NULL");
    	}
    	if (clusterFilter == null)
    	{
    		throw new IllegalArgumentException(
    				"The parameter clusterFilter may not be NULL");
    	}

    	// ----------------------------
    	// ! 0. Prepare the WHERE CLAUSES
    	// for the base set of articles and for the cluster filter !
    	// ----------------------------
    	// The IN clause for the base set of articles may be split into several clauses.
    	String[] artInClauses = SqlTools.getInClauses(
    			articleBaseKeys.toArray(new Integer[articleBaseKeys.size()]));

    	// The IN clause for the clusters may be split into several clauses.
        String[] cluInClauses = SqlTools.getInClauses(
        		clusterFilter, CLU_DESC);

        // The set of articles which will be part of the result list
        Set<Integer> retval = new HashSet<Integer>();

        // ----------------------------
        // 1. Retrieve the articles within the given clusters
        // ----------------------------
        for (String artInClause : artInClauses)
        {
        	String cmd = StringTools.searchAndReplace(
					        ARTICLE_CLUSTER_FILTER_SQL, 
					        ART_KEYS, artInClause);

        	// Every article clause is paired with every cluster clause. For example, 3 article
        	// clauses and 2 cluster clauses run 6 statements.
        	for (String cluInclause : cluInClauses)
        	{
        		String cluCmd = StringTools.searchAndReplace(cmd, CLU_KEYS, cluInclause);

        		sqlAccess.compile(cluCmd);

        		sqlAccess.execute();

        		while (sqlAccess.fetch())
        		{
            		// The set merges articles found by several clause pairs into one entry.
            		retval.add(sqlAccess.getLongValue(0));
        		}
        	}
        }
        
        return retval;
    }
}
