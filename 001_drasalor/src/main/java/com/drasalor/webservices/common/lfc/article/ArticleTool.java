/*
 * Writes incoming article transfer objects to the database, either creating new articles or
 * updating existing ones. saveArticles sorts the input into new and existing entries, loads the
 * stored records for the existing ones in one batch, and copies each transfer object's fields onto
 * a record through convertArticleTO2ArtData. New records then go through ArticleCreator and edited
 * ones through ArticleUpdater, each after its menu field variant values are corrected. The keys of
 * every created or updated article are collected in changedArticles, which the instance keeps
 * across calls.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.article.ArticleCreator;
import com.drasalor.lago.lfc.article.ArticleMenueFieldConverter;
import com.drasalor.lago.lfc.article.ArticleUpdater;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleTool {
	private DataSetLoader loader;
	/**
	 * Never cleared, so it grows with each saveArticles call on the same instance;
	 * getChangedArticles and saveArticles both return this same list.
	 */
	private List<ArtKeyObj> changedArticles = new ArrayList<>();
	private SQLAccess sqlAcc;
	/**
	 * Read once in the constructor from central configuration, with true passed as the fallback,
	 * and handed to each ArticleCreator.
	 */
	private boolean mayCreateDefaultPrice;

	public ArticleTool(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor) throws ComoException {
		this.loader = new DataSetLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
		mayCreateDefaultPrice = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Articles", "CreatePriceWithArticle", true); 
	}

	public List<ArtKeyObj> getChangedArticles() {
		return changedArticles;
	}

	public static String calcChecksum(int key) {
		return Checksum.calc(key);
	}
	
	
	/**
	 * Input objects that are not ArticleTO are ignored. A key of 0 marks a new article; any other
	 * key names an existing article and variant, and if no loaded record matches that pair the
	 * transfer object is skipped without error.
	 */
	public List<ArtKeyObj> saveArticles(List<Object> articles, IMasterDataAccessor masterAccessor) throws ComoException {
		
		List<ArticleTO> articleTOs = new ArrayList<>();
		
		Map<ArtData, ArtData> old_new_ArtDatas = new HashMap<ArtData, ArtData>();
		List<ArtData> newArtDatas = new ArrayList<>();
		
		
		
		List<ArtKeyObj> existingArticles = new ArrayList<>();
		
		for (Object o : articles) {
			if (o instanceof ArticleTO) {
				ArticleTO articleTO = (ArticleTO) o;
				articleTOs.add(articleTO);
				if (articleTO.getArticleKey() != 0) {
					ArtKeyObj existingArt = new ArtKeyObj(articleTO.getArticleKey(), articleTO.getVariantKey());
					existingArticles.add(existingArt);	
				}
			}
		}
		
		
		
		// Loads all existing records in a single call rather than one query per transfer object;
		// only ArtData results are kept for matching.
		DataSet[] existingArtData = loader.loadSorted(existingArticles.toArray(new ArtKeyObj[0]));
		List<ArtData> existingArticleData = new ArrayList<>();
		for (DataSet d : existingArtData) {
			if (d instanceof ArtData) {
				existingArticleData.add((ArtData) d);
			}
		}
		
		
		for (ArticleTO articleTO : articleTOs) {
			
			ArtData artData = null;
			if (articleTO.getArticleKey() != 0) {
				
				for (ArtData artData2 : existingArticleData) {
					if (artData2.getArtkeyi() == articleTO.getArticleKey() && artData2.getArtkavkeyi() == articleTO.getVariantKey()) {
						artData = artData2;
						break;
					}
				}
				
			} else {
				artData = new ArtData();
			}
			if (artData == null) {
				continue;
			}
			
			
			// The converter is given a clone, not the loaded record itself, and the loaded record
			// is what goes into the map as the original the updater compares against.
			ArtData changedArtData = convertArticleTO2ArtData(artData.clone(), articleTO);
			if (changedArtData != null) {
				
				if ((articleTO.getArticleKey() == 0)) {
					newArtDatas.add(changedArtData);
				} else {
					old_new_ArtDatas.put(artData, changedArtData);
				}
			}
		}
			
		int artbaseKey = 0;
		
		ArticleMenueFieldConverter converter = new ArticleMenueFieldConverter(sqlAcc);
		
		for (ArtData newArticle : newArtDatas) {
			
			newArticle = converter.correctMenuFieldVariantValues(newArticle);
			
			// After the first insert, each further new article is given the key stored by the
			// previous insert before it is created; with two new entries, the second is inserted
			// with the key returned for the first.
			if (artbaseKey != 0) {
				newArticle.setArtkeyi(artbaseKey);
			}
			ArticleCreator articleCreator = new ArticleCreator(sqlAcc, masterAccessor, newArticle, true, true, mayCreateDefaultPrice);
			articleCreator.insert(false, null);
			// The stored key is written back so that createKeyObj reports the key ArticleCreator
			// actually assigned.
			artbaseKey = articleCreator.getStoredArticleKey().getArtkeyi();
			newArticle.setArtkeyi(artbaseKey);
			this.changedArticles.add(newArticle.createKeyObj());
		}
		
		if (old_new_ArtDatas.size() > 0) {
			ArticleUpdater articleUpdater = new ArticleUpdater(sqlAcc, masterAccessor, false);
			
			// Only global-scope fields are compared and written when updating.
			FieldScopeEnum[] fieldScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_GLOBAL}; 
			
			for (ArtData originalArticle : old_new_ArtDatas.keySet()) {
				ArtData editedArticle = old_new_ArtDatas.get(originalArticle);
				
				editedArticle = converter.correctMenuFieldVariantValues(editedArticle);
				articleUpdater.setArticle(new Article(originalArticle), new Article(editedArticle), fieldScopes);
				articleUpdater.update();
				
				this.changedArticles.add(originalArticle.createKeyObj());
			}
		}
		return changedArticles;
	}

	
	private static ArtData convertArticleTO2ArtData(ArtData artData, ArticleTO articleTO) throws ComoException {
		 
		artData.setArtkavkeyi(articleTO.getVariantKey());
		
		artData.setArtbezc(articleTO.getArticleName());
		artData.setArtanrc(articleTO.getArticleNumber());
		artData.setArtatykeyi(articleTO.getArticleType());
		artData.setArtinfc(articleTO.getInfo());
		artData.setArtdepkeyi(articleTO.getDepartmentId());
		artData.setArtbnrc(articleTO.getOrderNumber());
		
		setUserField(1, articleTO.getUserfield1(), artData);
		setUserField(2, articleTO.getUserfield2(), artData);
		setUserField(3, articleTO.getUserfield3(), artData);
		setUserField(4, articleTO.getUserfield4(), artData);
		setUserField(5, articleTO.getUserfield5(), artData);
		setUserField(6, articleTO.getUserfield6(), artData);
		setUserField(7, articleTO.getUserfield7(), artData);
		setUserField(8, articleTO.getUserfield8(), artData);
		setUserField(9, articleTO.getUserfield9(), artData);
		setUserField(10, articleTO.getUserfield10(), artData);
		 
		// A value of 0 means unset and leaves the record's current date in place; other values are
		// taken as milliseconds for java.util.Date.
		if (articleTO.getValidFrom() != 0) {
			artData.setArtvfrd(new Date(articleTO.getValidFrom()));
		}

		if (articleTO.getValidTo() != 0) {
			artData.setArtvtod(new Date(articleTO.getValidTo()));
		}
		
		artData.setArtktykeyi(articleTO.getCatalogTypeKey());
		
		return artData;
	}

	
	private static void setUserField(int usrField, String val, ArtData artData) throws ComoException {
		// user fields 1..10 occupy the string fields starting at index 13
		artData.setStringField((13+usrField-1), val);
	}

}
