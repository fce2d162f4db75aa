/*
 * Declares the operations for reading, saving and deleting article types, either as basic row
 * models or as full ArticleType objects, along with lookups of property field descriptions,
 * available workgroups and the locale. Every method except getLocale declares ComoException, so
 * callers must handle failures from any data access. Rows can be fetched singly by key, all at
 * once, or as the children of a parent key.
 */
package com.drasalor.lago.lfc.articletype.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;

import java.util.List;
import java.util.Locale;

public interface IArticleTypeHandler {
	
	public Locale getLocale();
	public List<ArticleTypeBasicsRowModel> getArticleTypes() throws ComoException;
	public ArticleTypeBasicsRowModel getBasicsRowById(int atykeyi)  throws ComoException;
	public ArticleType getById(int atykeyi) throws ComoException;
	public Integer save(ArticleTypeBasicsRowModel articleTypeDto) throws ComoException;
	public void deleteArticleType(ArticleTypeBasicsRowModel articleTypeDto) throws ComoException;
		
	/**
	 * @return The basic row models for the given parent article type id.
	 */
	public List<ArticleTypeBasicsRowModel> getBasicRows(Integer parentAtyKeyi) 
		throws ComoException;
	
	public ArticleTypeBasicsRowModel getBasicRowById(int atyKey) throws ComoException;
	public List<ArticleType> getRootArticleTypes() throws ComoException;
	/**
	 * The Integer filter key is boxed, so callers can pass null. The three flags are independent
	 * switches chosen per call.
	 */
	public List<AdminPropertyFieldTO> getArticlePropertyTypes(int atykeyi, Integer atyKey4PropertyFilter,
			boolean propertyTemplate, boolean mapLanguages, boolean translate) throws ComoException;
	public List<AgrData> getAvailableWorkgroups(BnuKeyObj bnukeyo) throws ComoException;
}
