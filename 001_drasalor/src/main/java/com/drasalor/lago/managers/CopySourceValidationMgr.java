package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidator;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidatorFactory;
import com.drasalor.lago.lfc.copy.validation.notempty.EmptyItem;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collections;
import java.util.List;

/**
 * Gets the business objects that contain copy relevant data.
 */
public class CopySourceValidationMgr implements IMgr
{
	private final String sid;	
	/**
	 * Catalog type handed to every validator factory. It is fixed for the lifetime of this
	 * manager.
	 */
	private final KtyKeyObj catalogTypeKey;

	/**
	 * Constructor.
	 * 
	 * @param sid
	 * @param catalogTypeKey
	 */
	public CopySourceValidationMgr(final String sid, final KtyKeyObj catalogTypeKey)
	{
		this.sid = sid;
		this.catalogTypeKey = catalogTypeKey;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid()
	{
		return this.sid;
	}

	
	
	/**
	 * A new factory is built on every call, so getSession is asked for the session of sid on each
	 * check.
	 */
	private CopySourceValidatorFactory newFactory()
	{
		return new CopySourceValidatorFactory(this.catalogTypeKey, DataSourceAccessHandler.getSession(this.sid));
	}
	
	
	/**
	 * Gets the not empty items of the given project, which are checked before a copy action.
	 * 
	 * @param key
	 * @return the not empty items, or an empty list if copying is permitted.
	 * @throws ComoException
	 */
	public List<EmptyItem> getNotEmptyProjectItems(final KatKeyObj key) throws ComoException
	{
		final CopySourceValidatorFactory factory = newFactory();
		final CopySourceValidator<KatKeyObj, EmptyItem> val = factory.newNotEmptyProjects();
		// The project is checked on its own: the copy map pairs the key with itself, so source and
		// target are the same.
		final CopyMap<KatKeyObj> copyMap = new CopyMap<KatKeyObj>();
		copyMap.add(key, key);
		return doGetEmptyItems(val, copyMap);
	}
	

	/**
	 * Gets the not empty items of the given variants, which are checked before a copy action.
	 * 
	 * @param keys
	 * @return the not empty items, or an empty list if copying is permitted.
	 * @throws ComoException 
	 */
	public List<EmptyItem> getNotEmptyVariantItems(final List<KavKeyObj> keys) throws ComoException
	{
		final CopySourceValidatorFactory factory = newFactory();
		final CopySourceValidator<KavKeyObj, EmptyItem> val = factory.newNotEmptyVariants();
		
		// Each variant is mapped to itself. An empty key list still produces an empty copy map,
		// which is passed to the validator.
		final CopyMap<KavKeyObj> copyMap = new CopyMap<KavKeyObj>();
		for(final KavKeyObj key : keys)
		{
			copyMap.add(key, key);
		}
		return doGetEmptyItems(val, copyMap);
	}
	
	/**
	 * Gets the not empty document items of the copy map, which are checked before a copy action.
	 * 
	 * @param copyMap
	 * @return the not empty items, or an empty list if copying is permitted.
	 * @throws ComoException 
	 */
	public List<EmptyItem> getNotEmptyDocumentItems(final CopyMap<DokKeyObj> copyMap) throws ComoException
	{
		final CopySourceValidatorFactory factory = newFactory();
		final CopySourceValidator<DokKeyObj, EmptyItem> val = factory.newNotEmptyDocuments();
		return doGetEmptyItems(val, copyMap);
	}
	
	
	/**
	 * Gets the not empty element items of the copy map, which are checked before a copy action.
	 * 
	 * @param copyMap
	 * @return the not empty items, or an empty list if copying is permitted.
	 * @throws ComoException 
	 */
	public List<EmptyItem> getNotEmptyElementItems(final CopyMap<ProKeyObj> copyMap) throws ComoException
	{
		final CopySourceValidatorFactory factory = newFactory();
		final CopySourceValidator<ProKeyObj, EmptyItem> val = factory.newNotEmptyElements();
		return doGetEmptyItems(val, copyMap);
	}
	
	
	/**
	 * Gets the not empty article items of the copy map, which are checked before a copy action.
	 * 
	 * @param copyMap
	 * @return the not empty items, or an empty list if copying is permitted.
	 * @throws ComoException 
	 */
	public List<EmptyItem> getNotEmptyArticleItems(final CopyMap<ArtKeyObj> copyMap) throws ComoException
	{
		final CopySourceValidatorFactory factory = newFactory();
		final CopySourceValidator<ArtKeyObj, EmptyItem> val = factory.newNotEmptyArticles();
		return doGetEmptyItems(val, copyMap);
	}
	
	/**
	 * Shared by all public checks. It returns the reason list only when permission is refused.
	 * Otherwise it returns Collections.emptyList(), which is unmodifiable, so callers must not add
	 * to the result.
	 */
	private <T> List<EmptyItem> doGetEmptyItems(final CopySourceValidator<T, EmptyItem> val, final CopyMap<T> copyMap) throws ComoException
	{
		final CopySourcePermission<EmptyItem> permission = val.mayCopy(copyMap);
		List<EmptyItem> items = Collections.emptyList();
		
		if(!permission.isGranted())
		{
			items = permission.getReason();
		}
		return items;
	}
}
