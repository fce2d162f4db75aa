/*
 * Copies one catalog variant to one or more target variant keys. Each copy goes through a
 * CatalogVariantCopierDB that shares this class's SQLAccess. One settings object is reused for
 * every target, so its sourceVariant and targetVariantKey are rewritten on each pass. A single
 * CATALOG_VARIANT CREATED event is fired after all copies succeed.
 */
package com.drasalor.lago.lfc.catalogvariant.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CatalogVariantCopier
{
	private final SQLAccess sqlAcc;

	public CatalogVariantCopier( SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}

	public KavData copy( CatalogVariantCopySettings settings ) throws ComoException
	{
		// The single-target form keeps the source variant's own kavbezc as the name of the copy
		// and returns the only element of the result list.
		return copy( settings, Collections.singletonMap( settings.targetVariantKey, settings.sourceVariant.getKavbezc() ) )
				.get( 0 );
	}

	public List<KavData> copy( CatalogVariantCopySettings settings, Map<KvtKeyObj, String> targetVariantKeys )
			throws ComoException
	{
		List<KavData> newKavDataArr = new ArrayList<KavData>();
		KavData inKavData = settings.sourceVariant;
		CatalogVariantCopierDB impl = new CatalogVariantCopierDB( sqlAcc );

		for ( Map.Entry<KvtKeyObj, String> entry : targetVariantKeys.entrySet() )
		{
			// Each map entry gives a target key and the name for that copy. Each copy gets a fresh
			// KavData built from the original, so renaming one copy cannot leak into the next.
			settings.targetVariantKey = entry.getKey();
			settings.sourceVariant = new KavData( inKavData );
			settings.sourceVariant.setKavbezc( entry.getValue() );

			KavData newKavData = impl.copy( settings );
			newKavDataArr.add( newKavData );
		}

		// Restores the caller's original sourceVariant. targetVariantKey is not restored and keeps
		// the key of the last entry.
		settings.sourceVariant = inKavData;

		// An empty targetVariantKeys map produces no copies and fires no event. Any ComoException
		// from a copy leaves the loop before the event is fired.
		if ( newKavDataArr.size() > 0 )
		{
			DBEvent event = new DBEvent ( sqlAcc, DBEventCategory.CATALOG_VARIANT, DBEventOperation.CREATED );
			// The event carries only the catalog key of the source variant, so one event covers
			// every copy made in this call.
			DBEventData.setCatalogVariantData( event, new KatKeyObj( settings.sourceVariant.getKavkatkeyi() ) );
			DBEventNotifier.getInstance( sqlAcc ).fireEvent( event );
		}

		return newKavDataArr;
	}
}
