/*
 * Builds and caches, per source element key, a BaseKeyMap relating that element's catalog variants
 * to the target catalog variants. getMap serves maps from a cache of at most 100 entries. On a
 * miss it reads every variant of the element from the pro table and passes them with the target
 * variants to ElementVariantMapCreator. The target variants are copied into an array once, in the
 * set's iteration order.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.element.copy.ElementVariantMapCreator;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ElementVariantMaps
{
	private final SQLAccess acc;
	private final CatalogInfoAccessor runtimeData;
	/**
	 * Fixed at construction; later changes to the caller's set are not seen here.
	 */
	private final KavKeyObj[] targetVariants;
	private final Map< Integer, BaseKeyMap > maps;

	public ElementVariantMaps( final SQLAccess acc, final CatalogInfoAccessor runtimeData, final Set< KavKeyObj > targetCatalogVariants )
	{
		this.acc = acc;
		this.runtimeData = runtimeData;
		
		List< KavKeyObj > targetVariantsBuf = new ArrayList< KavKeyObj >();
		Iterator< KavKeyObj > iter = targetCatalogVariants.iterator();
		while( iter.hasNext() )
			targetVariantsBuf.add( iter.next() );
		this.targetVariants = targetVariantsBuf.toArray( new KavKeyObj[targetVariantsBuf.size()] );
		
		// Cache of at most 100 maps, the oldest entry is dropped first
		this.maps = new LinkedHashMap< Integer, BaseKeyMap >()
		{
			private static final long serialVersionUID = 1386218866604427225L;
			
			@Override
			public boolean removeEldestEntry( Map.Entry i_oEldest )
			{
				// The map keeps insertion order, so reads do not refresh an entry; putting a 101st
				// map drops the one inserted first.
				return size() > 100;
			}
		};
	}

	public void clear()
	{
		this.maps.clear();
	}
	
	public BaseKeyMap getMap( final int sourceElementKey ) throws ComoException
	{
		BaseKeyMap rMap = null;
		Integer key = sourceElementKey;
		rMap = this.maps.get( key );
		// A loaded map is cached even when the element has no rows, so later calls for that key do
		// not query again.
		if( null == rMap )
		{
			rMap = loadMap( sourceElementKey );
			this.maps.put( key, rMap );
		}
		
		return rMap;
	}
	
	private BaseKeyMap loadMap( final int sourceProKey ) throws ComoException
	{
		List< ProKeyObj > allVariants = new ArrayList< ProKeyObj >();
		
		// Uses the shared SQLAccess given to the constructor; placeholder :1 is bound at index 0,
		// and each row adds one variant key for the source element.
		this.acc.compile( "SELECT prokavkeyi FROM pro WHERE prokeyi = :1" );
		this.acc.bind( 0, sourceProKey );
		this.acc.execute();
		while( this.acc.fetch() )
		{
			allVariants.add( new ProKeyObj( 
						sourceProKey, 
						this.acc.getLongValue( 0 ) ) );
		}
		
		ElementVariantMapCreator mapCreator = new ElementVariantMapCreator( 
									this.acc, 
									this.runtimeData, 
									allVariants.toArray( new ProKeyObj[allVariants.size()] ), 
									this.targetVariants,
									true );
		
		return mapCreator.create();
	}
}
