package com.drasalor.lago.lfc.shops.assignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This reader loads elements from PSZ table.
 *
 */
public final class PszLoader {
    
    /**
     * This message is shared by the master key checks and the object key check.
     */
    private static final String THE_MASTER_KEY_MUST_BE_SPECIFIED = "The master key must be specified";

    /**
     * This is the access controller.
     */
    private final SQLAccess access;

    /**
     * This is basically the constructor.
     *
     * @param access This is the access control.
     */
    public PszLoader(final SQLAccess access) {
        // Every method compiles and fetches on this one access object, so a call must finish
        // reading its rows before the next query is compiled.
        this.access = access;
    }

    // -------------------------------------------------------------------------

    /**
     * This method returns all keys from PSZ. For every record in PSZ
     * an own entry shall be instantiated.
     *
     * @return Returns an array of PszKeyObj to unload the data.
     * @throws ComoException This is thrown in case of an error.
     */
    public PszKeyObj[] getAll() throws ComoException {
        // psznumi is selected only for the ORDER BY; fetchKeys ignores the fourth column.
        String sqlCmd = "SELECT pszshokeyi, pszkavkeyi, pszprokeyi, psznumi FROM psz ORDER BY psznumi";
        this.access.compile(sqlCmd);
        this.access.execute();
        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }
    
    // -------------------------------------------------------------------------

    
    @JUnitSQL(params = {":1i=1",":2i=22",":3i=13",":4i=23"})
    private static final String ALL_SHOPS = 
    		  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, sho, pro\n" 
    		+ "WHERE pszshokeyi = :1 AND pszshokeyi = shokeyi AND shovarkeyi = :2 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
    		+ "AND ( ( shomtys = :3 AND pszkavkeyi = :2 ) OR ( shomtys = :4\n" 
    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 ) ) )\n"
    		+ "ORDER BY psznumi";
    
    @JUnitSQL(params = {":1i=1",":2i=22",":3i=13",":4i=23",":4i=43",":5i=43"})
    private static final String PROJECT_SHOPS = 
    		  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, sho, pro\n" 
    		+ "WHERE pszshokeyi = :1 AND pszshokeyi = shokeyi AND shovarkeyi = :2 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
    		+ "AND ( ( shomtys = :3 AND pszkavkeyi = :2 ) OR ( shomtys = :4\n" 
    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 AND kavkatkeyi = :5 ) ) )\n"
    		+ "ORDER BY psznumi";
    
    /**
     * This method gets all entires from PSZ that are mapped to a shop.
     *
     * @param shopKey is the key of the atom we want to load the data for.
     * @param projectKey is the project key
     * @return returns the full set of keys belonging to the given atom and 
     *         if further filtered by the catalog.
     * @throws ComoException in case of an error.
     */
    public PszKeyObj[] getForShop(final ShoKeyObj shopKey, final KatKeyObj projectKey) throws ComoException {
        // PROJECT_SHOPS differs only by the extra kavkatkeyi = :5 filter, so bind index 4 is set
        // only in that case. :2 occurs several times but is bound once, at index 1.
        final String sqlCmd = (projectKey != null ? PROJECT_SHOPS : ALL_SHOPS);
        
        this.access.compile(sqlCmd);

        this.access.bind(0, shopKey.getShokeyi());
        this.access.bind(1, shopKey.getShovarkeyi());
        // Master catalog shops only see rows whose variant is the shop's own. Master cattype shops
        // see every variant of the shop's variant type.
        this.access.bind(2, ShomtysEnum.MASTER_CATALOG.value);
        this.access.bind(3, ShomtysEnum.MASTER_CATTYPE.value);
        if (projectKey != null) {
            this.access.bind(4, projectKey.getKatkeyi());
        }

        this.access.execute();
        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }
    
	public List<PszKeyObj> getForAllShops(final Set<ShoKeyObj> shoKeys, final KatKeyObj projectKey, final List<KavKeyObj> projectVariants) throws ComoException {	  
	  // Both collections are checked up front. projectKey is read only inside the loop.
	  if(shoKeys == null) throw new NullPointerException("shoKeys must not be null");
	  if(projectVariants == null) throw new NullPointerException("projectVariants must not be null");
	  
	  List<PszKeyObj> resultset = new ArrayList<>();
	  
	  String sql = 
			  "SELECT shokeyi, kavkeyi, pszprokeyi FROM sho, psz, kav WHERE shokeyi = pszshokeyi AND kavkeyi = pszkavkeyi AND ( (shomtys = :1 AND shovarkeyi = kavkeyi ) OR (shomtys = :2 AND shovarkeyi = kavkvtkeyi) ) "
			+ "AND kavkatkeyi = :3 AND kavkeyi IN %VARKEYS% AND shokeyi IN %SHOKEYS%";
	  
	  final List<Integer> shokeyis =  Lists.transform(shoKeys, shoKey -> shoKey.getShokeyi());
	  final List<Integer> varkeyis =  Lists.transform(projectVariants, projectVariant -> projectVariant.getKavkeyi());
	  
	  String[] shoKeyIn = SqlTools.getInClauses(shokeyis, new SqlTools.IntegerDescriptor());
	  String[] varKeyIn = SqlTools.getInClauses(varkeyis, new SqlTools.IntegerDescriptor());
	  // One query runs for each pair of shop chunk and variant chunk. For example, 2 shop chunks
	  // and 3 variant chunks give 6 queries. Results are appended in loop order, and no ORDER BY
	  // is applied.
	  for(String inShoClause : shoKeyIn) {
		  for(String inVarClause : varKeyIn) {
			  final String sqlCmd = sql.replace("%VARKEYS%", inVarClause).replace("%SHOKEYS%", inShoClause);
			  
			  // The SQL text differs per pair, so it is compiled inside the loop. Bind indices 0
			  // to 2 match :1 to :3.
			  this.access.compile(sqlCmd);

		      this.access.bind(0, ShomtysEnum.MASTER_CATALOG.value);
		      this.access.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
		      this.access.bind(2, projectKey.getKatkeyi());

		      this.access.execute();
		      resultset.addAll(this.fetchKeys());
		  }
	  }
			  
	  return resultset;
  }

    // -------------------------------------------------------------------------

    /**
     * This method loads the PszKeyObj for a set of shops.
     *
     *
     * @param shoKeys is the array of shop ke.
     * @return Returns an array with all PszKeyObj that relate to the shops that
     *         shall be loaded.
     * @throws ComoException En error is thrown.
     */
    public PszKeyObj[] getByKeys(final ShoKeyObj[] shoKeys) throws ComoException {
        String sql =
            "SELECT pszshokeyi, pszkavkeyi, pszprokeyi  FROM psz WHERE (pszshokeyi, pszkavkeyi) IN %KEYS%";
        // The row-value IN compares (pszshokeyi, pszkavkeyi) pairs, so each shop key must render
        // as a tuple in that column order.
        String[] inClauses = SqlTools.getInClauses(shoKeys, new SqlTools.DataSetKeyDescriptor(ShoKeyObj.class));
        
        List<PszKeyObj> resultList = new ArrayList<PszKeyObj>();
        for(String inClause : inClauses) {
            String sqlCmd = sql.replace("%KEYS%", inClause);
    
            this.access.compile(sqlCmd);
            this.access.execute();
    
            while (this.access.fetch() == true) {
    
                PszKeyObj pszKeyObj = new PszKeyObj();
                pszKeyObj.setPszshokeyi(this.access.getLongValue(0));
                pszKeyObj.setPszkavkeyi(this.access.getLongValue(1));
                pszKeyObj.setPszprokeyi(this.access.getLongValue(2));
                resultList.add(pszKeyObj);
            }
            
            // The select is ended after each chunk, before the next chunk compiles a new statement
            // on the same access.
            this.access.endSelect();
        }
        return resultList.toArray(new PszKeyObj[resultList.size()]);
    }

    // -------------------------------------------------------------------------

    /**
     * Returns an PszKeyObj for a set of variants and one shop.
     *
     * @param shokey is the key of the shop to filter.
     * @param varkeys optional variants key set
     * @return Returns an array of PszKeyObj
     * @throws ComoException En error is thrown.
     */
    public PszKeyObj[] getByVariants(
        final int shokey,
        final int[] varkeys,
        final boolean ignoreResultVariants,
        final EtyKeyObj[] visibleElementTypes) throws ComoException {

        InClauseCreator gen = null;
        // A null varkeys means no variant filter: the clause from the creator built with false is
        // never put into the SQL.
        if (null != varkeys) {
            gen = new InClauseCreator("pszkavkeyi");
            for (int i = 0; i < varkeys.length; i++) {
                gen.addkey(varkeys[i]);
            }
        } else {
            gen = new InClauseCreator(false, "pszkavkeyi");
        }

        String joinPro = "";
        String filterProEty = "";
        // The pro join and the element type filter are added together, since proetykeyi exists
        // only once pro is joined.
        if (null != visibleElementTypes) {
            InClauseCreator elementTypes = new InClauseCreator("proetykeyi");
            for (EtyKeyObj etyKeyObj : visibleElementTypes) {
                elementTypes.addkey(etyKeyObj);
            }
            joinPro = " LEFT JOIN pro ON pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi ";
            filterProEty = " AND " + elementTypes.getClause() + " ";
        }

        String sql = null;
        if (!ignoreResultVariants) {
            sql = "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz " + joinPro + "\n"
                + " WHERE pszshokeyi = :2 " + filterProEty + ((null == varkeys) ? ("") : ("AND " + gen.getClause()))
                + "\n ORDER BY psznumi, pszprokeyi, pszkavkeyi";
        } else {
            // the variant column is replaced by 0 so that rows differing only in the variant collapse
            sql = "SELECT DISTINCT pszshokeyi, 0, pszprokeyi, psznumi FROM ( "
                + " SELECT pszshokeyi, pszkavkeyi, pszprokeyi, psznumi FROM psz " + joinPro + " WHERE pszshokeyi = :2 "
                + filterProEty + ((null == varkeys) ? ("") : ("AND " + gen.getClause()))
                + " ORDER BY psznumi, pszprokeyi, pszkavkeyi ) tmp1 "
                + " ORDER BY psznumi, pszprokeyi";
        }

        this.access.compile(sql);
        // :2 is the only placeholder in either text. Bind indices are zero-based against :1, so it
        // is bound at index 1, as in the other methods.
        this.access.bind(1, shokey);
        this.access.execute();

        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }

    // -------------------------------------------------------------------------

    @JUnitSQL(params = {":1i=12",":2i=22"})
    private static final String GLOBAL_ALL_SHOPS = 
    		  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, pro\n" 
    		+ "WHERE pszshokeyi = :1 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 )\n"
    		+ "ORDER BY psznumi, pszkavkeyi";

    @JUnitSQL(params = {":1i=12",":2i=22",":3i=32"})
    private static final String GLOBAL_PROJECT_SHOPS = 
    		  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, pro\n" 
    		+ "WHERE pszshokeyi = :1 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 )\n"
    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )\n"
    		+ "ORDER BY psznumi, pszkavkeyi";

    public PszKeyObj[] getForGlobalShops(final ShoKeyObj shopKey, final KatKeyObj catalogKey) throws ComoException {
        // These texts repeat GLOBAL_PROJECT_SHOPS and GLOBAL_ALL_SHOPS. A null catalogKey drops
        // the kavkatkeyi filter and leaves :3 unbound.
        final String sql = 
        		(catalogKey != null ?  					
			   	  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, pro\n" 
	    		+ "WHERE pszshokeyi = :1 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
	    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 )\n"
	    		+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )\n"
	    		+ "ORDER BY psznumi, pszkavkeyi"
				:
				  "SELECT pszshokeyi, pszkavkeyi, pszprokeyi FROM psz, pro\n" 
		    	+ "WHERE pszshokeyi = :1 AND pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi\n" 
		    	+ "AND pszkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 )\n"
		    	+ "ORDER BY psznumi, pszkavkeyi"
        );
        
        this.access.compile(sql);
        this.access.bind(0, shopKey.getShokeyi());
        this.access.bind(1, shopKey.getShovarkeyi());
        if(catalogKey != null) {
        	this.access.bind(2, catalogKey.getKatkeyi());
        }

        this.access.execute();

        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }

    // -------------------------------------------------------------------------

    /**
     * Fetches all keys of all objects in local shops for a given master.
     *
     * @param masterKey contains the master.
     * @param masterType is the type of the master.
     * @return returns all PSZ keys related to objects.
     * @throws ComoException is thrown in cas of an error.
     */
    public PszKeyObj[] getAllForLocalShops(final int masterKey, final ShomtysEnum masterType)
        throws ComoException {

        // Zero is rejected with an unchecked exception rather than a ComoException.
        if (masterKey == 0) {
            throw new ComoRuntimeException(THE_MASTER_KEY_MUST_BE_SPECIFIED);
        }

        String sqlCmd = "SELECT pszshokeyi, pszkavkeyi, pszprokeyi ";
        sqlCmd = sqlCmd + "FROM sho, psz WHERE shomaskeyi = :1 AND ";
        sqlCmd = sqlCmd + "shomtys = :2 AND pszshokeyi = shokeyi AND ";
        // Only rows on the shop's own variant and with an object key are returned, ordered by shop
        // alone.
        sqlCmd = sqlCmd + "pszkavkeyi = shovarkeyi AND pszprokeyi IS NOT NULL ";
        sqlCmd = sqlCmd + "ORDER BY pszshokeyi";

        this.access.compile(sqlCmd);
        this.access.bind(0, masterKey);
        this.access.bind(1, masterType.value);
        this.access.execute();

        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }

    // -------------------------------------------------------------------------

    /**
     * This method is similar to {@link #getAllForLocalShops(int, ShomtysEnum)}, it does additionally
     * a filtering on the variants.
     *
     * @param masterKey The master that is filtered on.
     * @param masterType The typeof the master.
     * @param variants
     * @return the full set
     * @throws ComoException
     */
    public PszKeyObj[] getAllForVariants(final int masterKey, final ShomtysEnum masterType, final int[] variants)
        throws ComoException {

        if (masterKey == 0) {
            throw new ComoRuntimeException(THE_MASTER_KEY_MUST_BE_SPECIFIED);
        }

        // The variants are split into IN clauses and one query runs per clause. Results are
        // concatenated, so the ORDER BY holds only within each chunk.
        String[] variantsStr = SqlTools.getInClauses(variants);
        
        List<PszKeyObj> result = new ArrayList<PszKeyObj>();
        
        for (String v : variantsStr) {
        	String sqlCmd = "SELECT DISTINCT pszshokeyi, pszkavkeyi, pszprokeyi ";
            sqlCmd = sqlCmd + "FROM sho, psz WHERE shomaskeyi = :1 AND ";
            sqlCmd = sqlCmd + "shomtys = :2 AND pszshokeyi = shokeyi AND ";
            // Unlike getAllForLocalShops, the variant need not be the shop's own. DISTINCT removes
            // repeats within one chunk only.
            sqlCmd = sqlCmd + "pszkavkeyi IN $VARIANTS$ ";
            sqlCmd = sqlCmd + "AND pszprokeyi IS NOT NULL ";
            sqlCmd = sqlCmd + "ORDER BY pszshokeyi";
            sqlCmd = StringTools.searchAndReplace(sqlCmd, "$VARIANTS$", v);

            this.access.compile(sqlCmd);
            this.access.bind(0, masterKey);
            this.access.bind(1, masterType.value);
            this.access.execute();

            result.addAll(this.fetchKeys());
        }
        
        return result.toArray(new PszKeyObj[result.size()]);
    }
    
    /**
     * This method is similar to {@link #getAllForVariants(int, ShomtysEnum, int[])}, 
     * but filters by object-key directly.
     *
     * @param prokeyi The object that is filtered on.
     * @return the full set
     * @throws ComoException
     */
    public PszKeyObj[] getAllForObject(final int prokeyi) throws ComoException {

        // Zero is rejected here too, and the message still speaks of the master key.
        if (prokeyi == 0) {
            throw new ComoRuntimeException(THE_MASTER_KEY_MUST_BE_SPECIFIED);
        }

        String sqlCmd = "SELECT pszshokeyi, pszkavkeyi, pszprokeyi ";
        sqlCmd = sqlCmd + "FROM psz WHERE  ";
        sqlCmd = sqlCmd + "pszprokeyi = :1 ORDER BY pszshokeyi, psznumi";

        this.access.compile(sqlCmd);
        this.access.bind(0, prokeyi);
        this.access.execute();

        return this.fetchKeys().toArray(PszKeyObj[]::new);
    }

    
    // -------------------------------------------------------------------------
    
    /**
     * Helper function to avoid code duplication.
     *
     * @throws ComoException En error is thrown.
     */
    private List<PszKeyObj> fetchKeys() throws ComoException {
        ArrayList<PszKeyObj> tempKeys = new ArrayList<PszKeyObj>();
        while (this.access.fetch() == true) {
            // Columns are read by position as shop, variant and object, so every query feeding
            // this helper must select them in that order; any further column, such as psznumi, is
            // ignored. The constructor takes the object key before the variant key. An empty
            // result gives an empty list.
            int key = this.access.getLongValue(0);
            int varkey = this.access.getLongValue(1);
            int objkey = this.access.getLongValue(2);
            tempKeys.add(new PszKeyObj(key, objkey, varkey));
        }
        return tempKeys;
    }

    // -------------------------------------------------------------------------
}
