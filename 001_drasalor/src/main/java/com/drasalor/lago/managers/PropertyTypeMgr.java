package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PropertyTypeMgr implements IMgr
{
	private final String sid;

	public PropertyTypeMgr( String sid )
	{
		this.sid = sid;
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * for a project type all associated property types are read
	 * 
	 * @param ktyKeyObj
	 * @return
	 * @throws ComoException
	 */
	public PropertyType[] getPropertyTypes(KtyKeyObj ktyKeyObj) throws ComoException
	{
		return MgrMasterDataAccessorFactory.newAccessor(sid).getPropertyTypes(ktyKeyObj).getProperties();
	}

	/**
	 * a specific property types is read by key
	 * 
	 * @param ftyKeyObj
	 * @return
	 * @throws ComoException
	 */
	public PropertyType getPropertyType(FtyKeyObj ftyKeyObj) throws ComoException
	{
		return getPropertyType(ftyKeyObj, null);
	}

	/**
	 * a specific property types is read by key
	 * 
	 * @param ftyKeyObj
	 * @param ktyKeyObj
	 * @return
	 * @throws ComoException
	 */
	public PropertyType getPropertyType(FtyKeyObj ftyKeyObj, KtyKeyObj ktyKeyObj) throws ComoException
	{
		IMasterDataAccessor md = MgrMasterDataAccessorFactory.newAccessor(sid);
		if (ktyKeyObj == null)
		{
			// When no catalog type is given, it is derived from the property type. If that cannot
			// be resolved, the method returns null.
			ktyKeyObj = md.getCatalogType(ftyKeyObj);
		}
		PropertyType type = null;
		if(ktyKeyObj != null)
		{
			type = md.getPropertyTypes(ktyKeyObj).getPropertyType(ftyKeyObj);
		}
		return type;
	}


	/**
	 * a specific property types is read by name
	 * 
	 * @param ftyBezc
	 * @param ktyKeyObj
	 * @return
	 * @throws ComoException
	 */
	public PropertyType getPropertyType( String ftyBezc, KtyKeyObj ktyKeyObj ) throws ComoException
	{
		// Both arguments are checked before any lookup. Name matching below is exact and
		// case-sensitive, and the first match wins.
		if ( ftyBezc == null )
		{
			throw new IllegalArgumentException( "Property type name must not be null" );
		}
		if ( ktyKeyObj == null )
		{
			throw new IllegalArgumentException( "Project type key must not be null" );
		}

		PropertyType[] propertyTypes = getPropertyTypes( ktyKeyObj );
		// A null type list and a missing name both yield null.
		if ( null == propertyTypes )
			return null;

		for ( int i = 0; i < propertyTypes.length; i++ )
		{
			if ( ftyBezc.equals( propertyTypes[i].getPropertyTypeData().getFtybezc() ) )
			{
				return propertyTypes[i];
			}
		}

		return null;
	}

	public FtyKeyObj[] getPropertyTypeKeysByName(String propertyName) throws ComoException
	{
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			String upperFunc = sqlAcc.getDb().getUpperFunc();

			// Both sides pass through the database's upper function, so the name match ignores
			// case, unlike getPropertyType(String, KtyKeyObj). The name is bound rather than
			// concatenated.
			sqlAcc.compile(DataHandler.parseSQL(new FtyKeyObj(), "SELECT %A FROM fty WHERE "+upperFunc+"( ftybezc ) = "+upperFunc+"( :1 )", null, null, false));
			sqlAcc.bind(0, propertyName);
			sqlAcc.execute();

			List<FtyKeyObj> keys = new ArrayList<FtyKeyObj>();
			while(sqlAcc.fetch())
			{
				FtyKeyObj key = new FtyKeyObj();
				DataHandler.getRow(key, sqlAcc, 0);
				keys.add(key);
			}

			// All matching keys are returned, possibly several across catalog types. The array is
			// empty, never null, when none match.
			return keys.toArray(new FtyKeyObj[keys.size()]);
		}
	}

	public boolean isVirtualOrdering() 
	{
		// A new FilterPropertyMgr is created on each call, and nothing is cached here.
		FilterPropertyMgr mgr = new FilterPropertyMgr(sid());
		return mgr.isVirtualOrdering();
	}

	/**
	 * Specify categories for which property groups of catalogs is responsible. The granularity of access to the
	 * property is controlled.
	 * 
	 * @param ktyKeyObj
	 * @param hirKey
	 * @return The calculated set of property types.
	 * @throws ComoException
	 */
	public FtyKeyObj[] getPropTypesForCategory( KtyKeyObj ktyKeyObj, int hirKey) throws ComoException
	{
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			PropertyTypeLoader loader = new PropertyTypeLoader(sqlAcc);
			return loader.getPropTypesForCategory(ktyKeyObj, hirKey);
		}
	}
}
