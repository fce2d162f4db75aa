package com.drasalor.webservices.common.lfc.mediapool;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.media.MediaPoolTO;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides operations related to media pools.
 */
@SuppressWarnings("unused")
public class MediaPoolsLoader
{

	private final SQLAccess sqlAccess;

	private final IMasterAccessor masterAccessor ;


	/**
	 * Create a media pool loader for the given database.
	 * @param sqlAccess
	 */
	public MediaPoolsLoader( final SQLAccess sqlAccess, final IMasterAccessor masterAccessor)
	{
		this.sqlAccess = sqlAccess ;
		this.masterAccessor=masterAccessor ;
	}

	/**
	 * Return all media pools in current database.
	 * @return a {@link java.util.List List&lt;MediaPoolTO&gt;}; currently always empty.
	 * @throws ComoException
	 */
	public List<MediaPoolTO> getMediaPools() throws ComoException
	{
		// Builds a new list on every call, so a caller may add to it without affecting other
		// callers. Neither stored field is read here.
		final List<MediaPoolTO> ret = new ArrayList<MediaPoolTO>() ;
		return ret ;
	}

}
