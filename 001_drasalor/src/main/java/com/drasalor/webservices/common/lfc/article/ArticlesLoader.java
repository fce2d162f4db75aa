/*
 * Loads articles from the database and packs them into transfer objects through ArticlePacker,
 * filling only the requested row fields. Callers either pass article keys directly, ask for one
 * page of a previously written result file, or pass element keys whose article assignments are
 * resolved first. The variant group text helper is built once in the constructor and shared by
 * every packer the instance creates.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.ArrayList;
import java.util.List;

public class ArticlesLoader {
	
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	private final VariantGroupsTextHelper helper;
	
	/**
	 * Passed with the user temp directory to build the paged file name for the all-articles list.
	 */
	static final String dir_all_articles = "All_articles";

	/**
	 * Page size used both to locate the page file and to read entries from it.
	 */
	public static final int articlesPerPage = 50;
	
	public ArticlesLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		LfcSqlAccessFactory cursorFactory = new LfcSqlAccessFactory(sqlAccess);
		helper = new VariantGroupsTextHelper(cursorFactory, new DataSetLoader(cursorFactory), 
				this.masterAccessor.getMasterDataAccessor());
	}


	public ArticleTO[] getArticles(ArtKeyObj[] artKeys, ArticleTableRowFieldsEnum[] fillFields) throws ComoException {
		
		
		DataSetLoader loader = new DataSetLoader(sqlAccess);
		ArticlePacker packer = new ArticlePacker(sqlAccess, masterAccessor, helper);
		
		ArtData[] artDatas = loader.loadSorted(artKeys, ArtData.class);
		ArticleTO[] articleTOs = new ArticleTO[0];
		// A null load result gives an empty array rather than null.
		if(artDatas != null) {
			articleTOs = packer.fillArticleContext(artDatas, fillFields);
		}
		return  articleTOs;
	}
	
	/**
	 * Reads one page of entries for the request from its temp file, turns their keys into article
	 * keys and loads those articles; LoaderTools converts the page number to a position relative
	 * to that file.
	 */
	public ArticleTO[] getArticles(int requestUID, int pageNumber, ArticleTableRowFieldsEnum[] fillFields) throws ComoException {
		
		String fileName = null;
		Entry[] entries = null;
		ArtKeyObj[] artKeys = null;
		ArticleTO[] articleTOs = null;

		int relativePageNumber = 0;
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, articlesPerPage);
		fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), dir_all_articles, articlesPerPage, requestUID, pageNumber);
		
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new ArticleEntryCreator(), articlesPerPage);
		
		artKeys = collectArtKeys(entries); 

		articleTOs = getArticlesImpl(artKeys, fillFields);
	
		return articleTOs;
	}	

	
	public ArticleTO[] getArticlesImpl(ArtKeyObj[] artKeys, ArticleTableRowFieldsEnum[] fillFields) throws ComoException {
		
	
		ArtData[] artDatas = null;
		ArticleTO[] articleTOs = null;
		
		ArticlePacker packer = null;
		DataSetLoader loader = null;
		
		loader = new DataSetLoader(sqlAccess);
		packer = new ArticlePacker(sqlAccess, masterAccessor, helper);

		
		artDatas = loader.loadSorted(artKeys, ArtData.class);
	
		if(artDatas != null) {
			articleTOs = packer.fillArticleContext(artDatas, fillFields);
		} else {
			articleTOs = new ArticleTO[0];
		}
		
		return  articleTOs;
	}	
	
	
	/**
	 * Each entry key must be a DoubleKey, whose first part becomes the article key and second part
	 * the variant key; any other key type throws ClassCastException. The result keeps the entries'
	 * order and length.
	 */
	private ArtKeyObj[] collectArtKeys(Entry[] entries) {
		
        ArtKeyObj[] articleKeys = null;
        articleKeys = new  ArtKeyObj[entries.length];
        for(int i = 0; i < entries.length; i++) {
        	Entry entry = entries[i];
			DoubleKey key =(DoubleKey) entry.getKey();
	           articleKeys[i] = new ArtKeyObj(key.getKey(), key.getKey2());
        }
		
		return articleKeys;
	}

	
	/**
	 * Each assignment's article and variant key is loaded one at a time; missing articles are
	 * skipped, and an article assigned to several elements appears once, by equals, in the order
	 * of its first assignment.
	 */
	public ArticleTO[] getArticlesForElement(ProKeyObj[] proKeys, ArticleTableRowFieldsEnum[] fillFields) throws ComoException {
		
		ArticleTO[] articleTOs = null;
		DataSetLoader loader = new DataSetLoader(sqlAccess);
		
		ArticlePacker packer = new ArticlePacker(sqlAccess, masterAccessor, helper);
		
		ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAccess);
	
		List<AezData> aezDatas = aezLoader.getAssignments(proKeys);
		
		List<ArtData> artDataList = new ArrayList<>();
		
		for (AezData aez : aezDatas) {
			ArtData article = (ArtData) loader.load(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
			if (article != null) {
				if (!artDataList.contains(article)) {
					artDataList.add(article);
				}
			}
		}

		ArtData[] artDatas = artDataList.toArray(new ArtData[0]);
		
		if (artDatas != null) {
			articleTOs = packer.fillArticleContext(artDatas, fillFields);
		} else {
			articleTOs = new ArticleTO[0];
		}
		
		return  articleTOs;
	}
}
