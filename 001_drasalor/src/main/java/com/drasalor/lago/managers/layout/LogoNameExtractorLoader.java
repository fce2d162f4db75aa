/*
 * Serves the logo name extractor with data for one session: articles and elements come from the
 * data access manager, assigned articles from the article assignment manager, and the two property
 * lookups each open their own database cursor for the session. The session id passed to the
 * constructor is the only state that all methods share.
 */
package com.drasalor.lago.managers.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.layout.elementlayout.logo.ILogoNameExtractorLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.managers.ArticleAssignmentMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;

public class LogoNameExtractorLoader implements ILogoNameExtractorLoader
{
	private final DAOMgr daoMgr;
	private final ArticleAssignmentMgr aezMgr;
	/**
	 * Kept so that the property lookups open cursors for the same session the managers were built
	 * with.
	 */
	private String sid;

	public LogoNameExtractorLoader(String sid)
	{
		daoMgr = new DAOMgr(sid);
		aezMgr = new ArticleAssignmentMgr(sid);
		this.sid = sid;
	}

	@Override
	public ArtData[] getArticles(ArtKeyObj[] articleKeys) throws ComoException
	{
		return daoMgr.loadAll(articleKeys, ArtData.class);
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] elementKeys) throws ComoException
	{
		return aezMgr.getAssignedArticles(elementKeys);
	}

	@Override
	public ProData[] getElements(ProKeyObj[] elementKeys) throws ComoException
	{
		return daoMgr.loadAll(elementKeys, ProData.class);
	}

	@Override
	public AflData[] getProperties(ArtKeyObj[] articleKeys, FtyKeyObj propertyTypeKey) throws ComoException
	{
		// The property type becomes the operand of a single search item, so the filter is asked
		// only for property keys of that type on the given articles.
		SearchItemData searchItem = new SearchItemData();
		searchItem.setOperand(propertyTypeKey);
		AflKeyObj[] aflKeys = null;
		// The cursor covers only the key search and is closed before the full records are loaded
		// through the data access manager below.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyFilter filter = new PropertyFilter(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
			aflKeys = filter.getPropertyKeys(null, articleKeys, null, new SearchItemData[] { searchItem }, null);
		}
		return daoMgr.loadAll(aflKeys, AflData.class);
	}

	@Override
	public PflData[] getGenericProperties(ProKeyObj[] elementKeys, PtyKeyObj propertyTypeKey) throws ComoException
	{
		// The result is returned from inside the try block, so the cursor is closed after the
		// generic properties are read, and also when the loader throws.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
			return loader.getGenericProperties(elementKeys, propertyTypeKey);
		}
	}
}
