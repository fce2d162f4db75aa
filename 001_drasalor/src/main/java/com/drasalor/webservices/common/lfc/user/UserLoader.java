/*
 * Loads user rows from the bnu table through a cursor passed in by the caller. It can return all
 * users sorted and packed into UserTO objects, or a single row found by case-insensitive name or
 * by key. The single-row lookups end the select on the cursor once the row has been read.
 */
package com.drasalor.webservices.common.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.UserTO;

import java.util.Collections;
import java.util.List;

public class UserLoader
{

	private final SQLAccess							sqlAccess;
	private final IMasterAccessor				masterAccessor;

	private static final String					SQL_getAll				=	"SELECT %A FROM bnu";
	/**
	 * Both sides are upper-cased, so the names "Smith", "SMITH" and "smith" all match the same
	 * row.
	 */
	private static final String					SQL_getUser				= "SELECT %A FROM bnu WHERE UPPER( bnunamc ) = UPPER( :1 )";
	private static final String					SQL_getUserById		= "SELECT %A FROM bnu WHERE bnukeyi = :1";


	public UserLoader( SQLAccess sqlAccess, IMasterAccessor masterAccessor )
	{
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}


	/**
	 * Loads all users
	 * @return The users sorted by name.
	 */
	public List<UserTO> getAllUsers() throws ComoException
	{
		List<UserTO> users = null;
		BnuData[] bnuDatas = null;
		UserPacker packer = new UserPacker();
		List<BnuData> result = null;

		//Query for all users
		Query<BnuData> query = new Query<BnuData>( SQL_getAll, BnuData.class, sqlAccess );
		result = query.list( );

		//sort the users
		Collections.sort( result, new DataSetStringComparator( masterAccessor.getLocale(), 0 ) );
		bnuDatas = result.toArray( new BnuData[result.size()] );
		users = packer.fillUserContext( bnuDatas );

		return users;
	}


	public String getUserMail( String userName ) throws ComoException
	{
		BnuData userData = null;
		Query<BnuData> query = new Query<BnuData>( SQL_getUser, BnuData.class, sqlAccess );
		// The single placeholder :1 is bound at index 0.
		query.bind( 0, userName );
		userData = query.execute( );
		// endSelect runs before the null check, so the select is ended whether or not a row was
		// found.
		sqlAccess.endSelect( );
		if ( userData != null )
		{
			return userData.getBnuemac();
		}
		return null;
	}

	public int getUserId( String userName ) throws ComoException
	{
		BnuData userData = null;
		Query<BnuData> query = new Query<BnuData>( SQL_getUser, BnuData.class, sqlAccess );
		query.bind( 0, userName );
		userData = query.execute( );
		sqlAccess.endSelect( );
		if ( userData != null )
		{
			return userData.getBnukeyi();
		}
		// A return of -1 means no user matched the name.
		return -1;
	}

	public BnuData getUserById( int userId ) throws ComoException
	{
		BnuData userData = null;
		Query<BnuData> query = new Query<BnuData>( SQL_getUserById, BnuData.class, sqlAccess );
		query.bind( 0, userId );
		userData = query.execute( );
		sqlAccess.endSelect( );
		// Unlike the name lookups, this method returns the row without checking it, so callers
		// must deal with a missing user.
		return userData;
	}
}
