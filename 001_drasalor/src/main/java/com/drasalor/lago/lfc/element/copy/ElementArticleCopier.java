/*
 * Copies the articles assigned to a set of source elements into every target variant of those
 * elements; ElementArrayCopier runs it before creating the elements. Source articles come from the
 * article assignments of the source elements, and target variants are the distinct variants of the
 * target element keys. In duplicate mode the articles are copied variant by variant, from the
 * master variant and from selected other variants. In other modes ArticleCopier gets all of them
 * in one call.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ElementArticleCopier  {
	
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	
	private final CatalogInfoAccessor variantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final DocTemplateInfoAccessor docTemplateInfo;

	public ElementArticleCopier( SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo, DocTemplateInfoAccessor docTemplateInfo ) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		
		this.variantInfo = variantInfo;
		this.articleInfo = articleInfo;
		this.docTemplateInfo = docTemplateInfo;
	}
	
	/**
	 * elementCopyMap maps target element keys to source element keys. An empty article set returns
	 * an empty change log without building a copier.
	 */
	public ArticleChangeLog copy( ArticleCopySettings settings, BaseKeyMap elementCopyMap, ProKeyObj[] sourceElementKeys ) throws ComoException {
		ArticleList sourceArtKeys = getSourceArticles( elementCopyMap );
		
		if( sourceArtKeys.isEmpty() ) {
			return new ArticleChangeLog();
		}
		
		ArticleCopier copier = new ArticleCopier( acc, runtimeData, variantInfo, articleInfo, docTemplateInfo );
		
		ArticleChangeLog changeLog;
		
		if (settings.getCopyMode().isDuplicate()) {
			changeLog = doCopyDuplicate( copier, sourceArtKeys, sourceElementKeys, getTargetVariants( elementCopyMap ), settings );
		} else {
			changeLog = copier.copy( sourceArtKeys, getTargetVariants( elementCopyMap ), settings );
		}
		
		return changeLog;
	}
	
	/**
	 * lookUp is read as article key to the variants holding it, and lookUp2 as variant key to its
	 * articles.
	 */
	private ArticleChangeLog doCopyDuplicate( ArticleCopier copier, ArticleList sourceArtKeys, ProKeyObj[] sourceElementKeys, KavKeyObj[] targetVariantKeys, 
			ArticleCopySettings settings ) throws ComoException {
		ListMap<Integer,Integer> lookUp = new ListMap<Integer,Integer>();
		ListMap<Integer,ArtKeyObj> lookUp2 = new ListMap<Integer,ArtKeyObj>();
		for( ArtKeyObj artKey: sourceArtKeys.getArticleKeys() ) {
			lookUp.put( artKey.getArtkeyi(), artKey.getArtkavkeyi() );
			lookUp2.add( artKey.getArtkavkeyi(), artKey );
		}
		
		// the variant of the first source element is the master variant
		int nMasterKav = sourceElementKeys[0].getProkavkeyi();
		
		// for articles missing in the master variant, pick the lowest variant containing them
		Set<Integer> copyKavs = new HashSet<Integer>();
		for( Integer nArtKey: lookUp.keySet() ) {
			List<Integer> kavList = lookUp.get( nArtKey );
			if( kavList.contains( nMasterKav ) ) {
				continue;
			}
			
			// Sorting a copy leaves the list stored in lookUp in its own order. Example: an
			// article found in variants [5, 3] but not in master 2 sorts to [3, 5], so variant 3
			// is chosen.
			if( kavList.size() > 1 ) {
				kavList = new ArrayList<Integer>( kavList );
				Collections.sort( kavList );
			}
			
			copyKavs.add( kavList.get(0));
		}
		
		// The master variant is always copied, even when no article needed another variant.
		copyKavs.add( nMasterKav );
		
		ArticleChangeLog changeLog = new ArticleChangeLog();
		
		// Each chosen variant copies all its articles to every target variant, and the per-variant
		// logs are merged; copyKavs is a HashSet, so the variants come in no set order.
		for( int nSourceKav: copyKavs ) {
			ArticleList sourceArtKeys2 = new ArticleList();
			for( ArtKeyObj artKey: lookUp2.get( nSourceKav) ) {
				sourceArtKeys2.add( artKey );
			}
			
			ArticleChangeLog changeLog2 = copier.copy( sourceArtKeys2, targetVariantKeys, settings  );
			changeLog.addAll( changeLog2 );
		}
		
		return changeLog;
	}
	
	/**
	 * Reads the assignment keys of the source elements, which are the map's values, and builds an
	 * article key from each assignment's article and variant, added through addUni.
	 */
	private ArticleList getSourceArticles( BaseKeyMap elementCopyMap ) throws ComoException {
		ArticleAssignmentLoader loader = new ArticleAssignmentLoader( acc );
		AezKeyObj[] aezKeys = loader.getAssignmentKeys( (ProKeyObj[])elementCopyMap.valueArray(ProKeyObj.class) );

		ArticleList articles = new ArticleList();
		for( int i = 0; i < aezKeys.length; i++ ) {
			articles.addUni( new ArtKeyObj( aezKeys[i].getAezartkeyi(), aezKeys[i].getAezkavkeyi() ) );
		}
		
		return articles;
	}
	
	/**
	 * Variant keys are taken from the target element keys and gathered in a set, so each variant,
	 * as judged by KavKeyObj equality, is passed to the copier once.
	 */
	private KavKeyObj[] getTargetVariants( BaseKeyMap proKeys ) throws ComoException {
		Set distinctKeys = new HashSet();
		Iterator iter = proKeys.keySet().iterator();
		while( iter.hasNext() ) {
			distinctKeys.add( new KavKeyObj( ((ProKeyObj)iter.next()).getProkavkeyi() )  );
		}
		
		return (KavKeyObj[])distinctKeys.toArray( new KavKeyObj[ distinctKeys.size() ] );
	}
}
