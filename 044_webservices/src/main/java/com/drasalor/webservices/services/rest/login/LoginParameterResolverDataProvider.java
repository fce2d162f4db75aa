package com.drasalor.webservices.services.rest.login;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;

/**
 * Provider class to fetch the keys for login parameters.
 *
 */
class LoginParameterResolverDataProvider {

    /**
     * The :n placeholders are filled by bind, where index 0 fills :1 and index 1 fills :2.
     */
    private static final String SQL_PROJECTTYPE_BY_NAME = "SELECT %A FROM kty WHERE ktybezc = :1";
    private static final String SQL_PROJECT_BY_IMPORTNAME = "SELECT %A FROM kat WHERE katinac = :1";
    private static final String SQL_PROJECT_BY_IMPORTNAME_KTY = "SELECT %A FROM kat WHERE katinac = :1 AND katktykeyi = :2";
    private static final String SQL_VARIANTTYPE_BY_IMPORTNAME = "SELECT %A FROM kvt WHERE kvtinac = :1";
    private static final String SQL_VARIANTTYPE_BY_IMPORTNAME_KTY = "SELECT %A FROM kvt WHERE kvtinac = :1 AND kvtktykeyi = :2";
    /**
     * Used only without a project type key; narrows variant types to the project type of the given
     * project via a subquery.
     */
    private static final String SQL_VARIANTTYPE_BY_IMPORTNAME_KAT = "SELECT %A FROM kvt WHERE kvtinac = :1 AND kvtktykeyi = ( SELECT katktykeyi FROM kat WHERE katkeyi = :2 )";
    
    private final SQLAccess sqlAcc;
    
    
    /**
     * Create a provider for the given cursor.
     * 
     * @param sqlAcc Cursor to work on. Will not be closed.
     */
    LoginParameterResolverDataProvider( SQLAccess sqlAcc )
    {
        // The cursor stays owned by the caller; nothing here closes it.
        this.sqlAcc = sqlAcc;
    }
    
    
    /**
     * Resolve the project type.
     * 
     * @param projectTypeName Project type name.
     * @return KtyKeyObj with project type. If not exactly one result could have been found,
     * 			an empty key object is returned.
     * @throws ComoException Not able to query database.
     */
    public KtyKeyObj resolveProjectType( String projectTypeName ) throws ComoException
    {
    	KtyKeyObj ktyKey = new KtyKeyObj();
    	
		Query<KtyKeyObj> query = new Query<KtyKeyObj>( SQL_PROJECTTYPE_BY_NAME, KtyKeyObj.class, sqlAcc );
		query.bind( 0, projectTypeName );
		List<KtyKeyObj> resultList = query.list();
		// Zero matches and more than one match both fall through to the empty key, so an ambiguous
		// name never picks a row.
		if( 1 == resultList.size() )
		{
			ktyKey = resultList.get(0);
		}
    	
		return ktyKey;
    }
    
    
    /**
     * Resolve the project.
     * 
     * @param ktyKey Key of project type. Can be null.
     * @param projectName Project name.
     * @return KatKeyObj with project. If not exactly one result could have been found,
     * 			an empty key object is returned.
     * @throws ComoException Not able to query database.
     */
    public KatKeyObj resolveProject( KtyKeyObj ktyKey, String projectName ) throws ComoException
    {
    	KatKeyObj katKey = new KatKeyObj();
    	
    	String sql = SQL_PROJECT_BY_IMPORTNAME;
    	if( null != ktyKey )
    	{
    		sql = SQL_PROJECT_BY_IMPORTNAME_KTY;
    	}
    	
		Query<KatKeyObj> query = new Query<KatKeyObj>( sql, KatKeyObj.class, sqlAcc );
		query.bind( 0, projectName );
		// Must follow the same null test as the SQL choice above, or :2 is left unbound or bound
		// with no placeholder.
		if( null != ktyKey )
		{
			query.bind( 1, ktyKey.getKtykeyi() );
		}
		List<KatKeyObj> resultList = query.list();
		if( 1 == resultList.size() )
		{
			katKey = resultList.get(0);
		}
    	
		return katKey;
    }

    
    /**
     * Resolve the variant type.
     * 
     * @param ktyKey Key of project type. Can be null.
     * @param katKey Key of project. Can be null.
     * @param variantTypeName Variant type name.
     * @return KvtKeyObj with variant type. If not exactly one result could have been found,
     * 			an empty key object is returned.
     * @throws ComoException Not able to query database.
     */
    public KvtKeyObj resolveVariantType( KtyKeyObj ktyKey, KatKeyObj katKey, String variantTypeName ) throws ComoException
    {
    	KvtKeyObj kvtKey = new KvtKeyObj();
    	
    	String sql = SQL_VARIANTTYPE_BY_IMPORTNAME;
    	// A project type key wins over a project key; katKey is ignored whenever ktyKey is given.
    	if( null != ktyKey )
    	{
    		sql = SQL_VARIANTTYPE_BY_IMPORTNAME_KTY;
    	}
    	else
    		if( null != katKey )
    		{
    			sql = SQL_VARIANTTYPE_BY_IMPORTNAME_KAT;
    		}
    	
		Query<KvtKeyObj> query = new Query<KvtKeyObj>( sql, KvtKeyObj.class, sqlAcc );
		query.bind( 0, variantTypeName );
		// Mirrors the SQL choice above so the second bind matches the selected statement.
		if( null != ktyKey )
		{
			query.bind( 1, ktyKey.getKtykeyi() );
		}
		else
			if( null != katKey )
			{
				query.bind( 1, katKey.getKatkeyi() );
			}
		List<KvtKeyObj> resultList = query.list();
		if( 1 == resultList.size() )
		{
			kvtKey = resultList.get(0);
		}
    	
		return kvtKey;
    }
    
}
