package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.mapping.ArticleCopyMapBuilder;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.DocumentCopyMapBuilder;
import com.drasalor.lago.lfc.copy.mapping.ElementCopyMapBuilder;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Gets the copy maps<br/>
 */
public class CopyMapMgr implements IMgr
{
	/**
	 * Session id used to get a fresh cursor for each call. No cursor is held between calls.
	 */
	private final String sid;
	public CopyMapMgr(final String sid)
	{
		this.sid = sid;
	}

	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid()
	{
		return this.sid;
	}
	
	
	/**
	 * Gets the copy map which is applied on copy actions in the correspondent model. (Document)
	 * 
	 * @param copyMode
	 * @param sourceItemKeys
	 * @param targetVariantKeys
	 * @return
	 * @throws ComoException
	 */
	public CopyMap<DokKeyObj> getDocumentCopyMap(final CopyMode copyMode, final DokKeyObj[] sourceItemKeys, final KavKeyObj[] targetVariantKeys) throws ComoException
	{
		// Each call opens its own cursor and closes it in finally, so it is released whether
		// buildCopyMap returns or throws. The builder must not use sqlAcc after this method
		// returns.
		final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
		try
		{
			final DocumentCopyMapBuilder cmp = new DocumentCopyMapBuilder(sqlAcc);
			return cmp.buildCopyMap(copyMode, sourceItemKeys, targetVariantKeys);
		}
		finally
		{
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}
	
	
	/**
	 * Gets the copy map which is applied on copy actions in the correspondent model. (Element)
	 * 
	 * @param copyMode
	 * @param sourceItemKeys
	 * @param targetVariantKeys
	 * @return
	 * @throws ComoException
	 */
	public CopyMap<ProKeyObj> getElementCopyMap(final CopyMode copyMode, final ProKeyObj[] sourceItemKeys, final KavKeyObj[] targetVariantKeys) throws ComoException
	{
		// Same cursor handling as the document copy map, for element keys.
		final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
		try
		{
			final ElementCopyMapBuilder cmp = new ElementCopyMapBuilder(sqlAcc);
			return cmp.buildCopyMap(copyMode, sourceItemKeys, targetVariantKeys);
		}
		finally
		{
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}
	
	
	/**
	 * Gets the copy map which is applied on copy actions in the correspondent model. (Article)
	 * 
	 * @param copyMode
	 * @param sourceItemKey
	 * @param targetVariantKeys
	 * @return
	 * @throws ComoException
	 */
	public CopyMap<ArtKeyObj> getArticleCopyMap(final CopyMode copyMode, final ArtKeyObj[] sourceItemKey, final KavKeyObj[] targetVariantKeys) throws ComoException
	{
		// Same cursor handling, for article keys. The statement is closed even when buildCopyMap
		// throws.
		final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor();
		try
		{
			final ArticleCopyMapBuilder cmp = new ArticleCopyMapBuilder(sqlAcc);
			return cmp.buildCopyMap(copyMode, sourceItemKey, targetVariantKeys);
		}
		finally
		{
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}
}
