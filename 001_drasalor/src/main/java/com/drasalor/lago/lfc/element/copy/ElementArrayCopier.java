/*
 * Copies a set of elements into target variants from a map of target element keys to source
 * element keys, then copies their dependent data. Missing articles are copied first. Each target
 * that does not exist yet is then created through SingleElementCopier, using source rows preloaded
 * in bulk, with reverse scopes and variant flags cached per target base key. The target-to-source
 * pairs of newly created elements, gathered in outputElementMapping, feed the component, group,
 * shop and mobile-detail copiers. The change log's new element keys drive split-reference
 * remapping and the price, script and workflow copying. All steps share one SQLAccess.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.component.copy.ComponentCopySettings;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementCreator;
import com.drasalor.lago.lfc.element.ElementReverseScope;
import com.drasalor.lago.lfc.element.copy.workflow.WorkflowCopier;
import com.drasalor.lago.lfc.element.group.GroupAssignmentCopier;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mobile.LagoMobileDetailsCopier;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentCopier;
import com.drasalor.lago.lfc.shops.assignment.ShopAssignmentCopier;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ElementArrayCopier {
	
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	
	private final CatalogInfoAccessor variantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final DocTemplateInfoAccessor docTemplateInfo;
	
	/**
	 * Holds a reverse scope that is built lazily per target base key, so copies into several
	 * variants of the same base key share one scope instead of building it again.
	 */
	private static class Scopes {
		public ElementReverseScope elementScope = null;
	}
	
	public ElementArrayCopier( SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo, DocTemplateInfoAccessor docTemplateInfo ) {
		this.acc = acc;
		this.runtimeData = runtimeData;
				
		this.variantInfo = variantInfo;
		this.articleInfo = articleInfo;
		this.docTemplateInfo = docTemplateInfo;
	}
	
	/**
	 * Keys of inputElementMapping are target element keys and its values are source keys. The
	 * returned log merges article, element and component changes. Targets found in the database
	 * are not copied, and those marked for deletion may be reactivated instead.
	 */
	public ElementChangeLog copy( ElementCopySettings settings, BaseKeyMap inputElementMapping, ProKeyObj[] sourceElementKeys, KeyMapper documentMapper, KeyMapper sectionMapper ) throws ComoException {
		// The duplicate path of ElementArticleCopier reads sourceElementKeys[0] as the master
		// variant, so these modes need at least one source key.
		if( CopyMode.DUPLICATE == settings.getCopyMode() || CopyMode.STRAIGHT_PREFERRED_DUPLICATE == settings.getCopyMode() ) {
			SafeGuard.notEmptyArray( sourceElementKeys );
		}
			
		// Collects target-to-source pairs of the elements created in this run only; the follow-up
		// copiers below work on these pairs alone.
		BaseKeyMap outputElementMapping = new BaseKeyMap( new ProBaseKeyAccessor() );

		ElementChangeLog result = new ElementChangeLog();

		Map<Integer,Scopes> scopeCache = new HashMap<Integer,Scopes>();
		
		// Runs before the element loop; the new article keys stored in the result are used at the
		// end to map article keys in the script assignment copy.
		if( settings.copyMissingArticles ) {
			ArticleCopySettings articleCopySettings = new ArticleCopySettings( settings );
			articleCopySettings.reactivateArticles = false;
			articleCopySettings.copyPrices = settings.copyPrices;
			
			ElementArticleCopier copier = new ElementArticleCopier( acc, runtimeData, variantInfo, articleInfo, docTemplateInfo );
			ArticleChangeLog articleChangeLog = copier.copy( articleCopySettings, inputElementMapping, sourceElementKeys );
			result.getNewArtKeys().putAll( articleChangeLog.getNewArtKeys() );
			result.addInvalidArticleKey( articleChangeLog.getInvalidArticleKeys() );
		}

		MenuFieldMapper menuFieldMapper = new MenuFieldMapper( acc, runtimeData );
			
		SingleElementCopier copier = new SingleElementCopier( acc, runtimeData, variantInfo, docTemplateInfo, menuFieldMapper );
		
		// Filled only when existing keys are kept; when new keys are allocated it stays empty, so
		// no target is skipped as existing.
		Set<ProKeyObj> existingKeys = new HashSet<ProKeyObj>();
		
		if( !settings.allocateNewElementKeys ) {
			// if we aren't allocating new elements, pick elements that are already present
			
			List<ProKeyObj> targetKeys = new ArrayList<ProKeyObj>();
			for( Object obj: inputElementMapping.keySet() ) {
				targetKeys.add( (ProKeyObj)obj );
			}
			
			// Target keys are split into one or more IN clauses over (prokeyi, prokavkeyi), and
			// each clause is queried in turn.
			final String[] selInClauses = SqlTools.getInClauses(targetKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
	    
			for ( String inClause : selInClauses ) {
				acc.compile("SELECT prokeyi, prokavkeyi, prodels FROM pro WHERE ( prokeyi, prokavkeyi ) IN " + inClause);
		    acc.execute();
		    while (acc.fetch())
		    {
		        ProKeyObj key = new ProKeyObj(acc.getLongValue(0),acc.getLongValue(1));
		        short prodels = acc.getShortValue(2);
		        
		        // A row is queued for reactivation only if it is marked for deletion and
		        // reactivateElements is set; every row found still counts as existing and is not
		        // copied again.
		        if( prodels == ElementDeletionStatusEnum.MarkedForDeletion.value && settings.reactivateElements ) {
		        	result.addActivatedProKey(key);
		        }
		        
		        existingKeys.add( key );
		    }
			}
			
			List<ProKeyObj> activateKeys = result.getActivatedProKeys();
			if( !activateKeys.isEmpty() ) {
				final String[] updInClauses = SqlTools.getInClauses(activateKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
			    
				for ( String inClause : updInClauses ) {
		    	// Sets the queued rows active and bumps provnrs with wrap-around: 5 becomes 6,
		    	// while 32767 becomes MOD(32767, 32767) + 1 = 1, keeping the value between 1 and
		    	// 32767.
		    	acc.compile("UPDATE pro SET prodels = :1, provnrs = MOD( provnrs, 32767 ) + 1 WHERE ( prokeyi, prokavkeyi ) IN " + inClause);
		      acc.bind( 0, ElementDeletionStatusEnum.Active.value );
		      acc.execute();
		    }
			}
		}
		
		
		// preload data to accelerate element copying
		Set<ProKeyObj> sourceKeys = inputElementMapping.valueSet();
		DataSetLoader daoMgr = new DataSetLoader( acc );
		// Loads all source rows in one pass. The lookup keyed by each row's own key lets the loop
		// skip targets whose source row was not found, and the same rows go to the copier as a
		// preload hint.
		ProData[] sourceElements = daoMgr.loadAll(sourceKeys.toArray(ProKeyObj[]::new), ProData.class);
		Map<ProKeyObj,ProData> lookUp = new HashMap<ProKeyObj,ProData>();
		for( ProData sourceElement: sourceElements ) {
			lookUp.put( sourceElement.createKeyObj(), sourceElement );
		}
				
		copier.setPreloadHint( Optional.of( Arrays.asList(sourceElements) ) );
		Map<Integer,Short> elementVariantFlags = new HashMap<Integer,Short>();
		
		// Maps a source base key (prokeyi) to the base key most recently created for its copy, so
		// further variants of the same source element reuse that base key.
		Map<Integer,Integer> baseProKeyMapping = new HashMap<Integer,Integer>();
		List<ProKeyObj> proTargetKeys = new ArrayList<ProKeyObj>();
		proTargetKeys.addAll( inputElementMapping.keySet() );
		for( int i = 0; i < proTargetKeys.size(); i++ ) {
			// Works on a copy of the map key, so rewriting prokeyi below leaves the key held by
			// inputElementMapping unchanged.
			ProKeyObj targetProKey = new ProKeyObj(proTargetKeys.get( i ));
						
			if( existingKeys.contains( targetProKey ) ) {
				continue;
			}

			ProKeyObj sourceProKey = (ProKeyObj)inputElementMapping.get( targetProKey );
			ProData sourceElement = lookUp.get( sourceProKey );
			
			if( sourceElement == null ) {
				continue;
			}
			
			Integer baseSourceProKey = sourceProKey.getProkeyi();
						
			// Compares the catalogs of the source and target variants; across catalogs the target
			// base key is replaced even when new keys are not requested.
			boolean isSameProject = variantInfo.getCatalog(new KavKeyObj(sourceProKey.getProkavkeyi())).equals(variantInfo.getCatalog(new KavKeyObj(targetProKey.getProkavkeyi())));
			
			// Example: sources (100, kav 1) and (100, kav 2) are copied with new keys. The first
			// target gets prokeyi 0, copyMissing creates 500, and baseProKeyMapping stores
			// 100→500, so the second target gets prokeyi 500 and both copies share one base key.
			if( settings.allocateNewElementKeys || !isSameProject ) {
				Integer baseTargetKey = baseProKeyMapping.get( baseSourceProKey );
				
				if( baseTargetKey != null ) {
					targetProKey.setProkeyi( baseTargetKey );
				} else {
					targetProKey.setProkeyi(0);
				}	
			}
			
			// Flags are computed once per target base key, including 0, and the whole map is
			// passed to copyMissing.
			if( !elementVariantFlags.containsKey( targetProKey.getProkeyi() ) ) {
				elementVariantFlags.put( targetProKey.getProkeyi(), ElementCreator.getElementVariantFlag( acc, targetProKey ) );
			}
			
			ElementReverseScope curElementScope = null;
			
			// A target with prokeyi 0 gets no reverse scope, so copyMissing receives null for it.
			if( targetProKey.getProkeyi() != 0 ) {
				Integer targetBaseKey = targetProKey.getProkeyi();
				Scopes scopes = scopeCache.get( targetBaseKey );
				if( scopes == null ) {
					scopes = new Scopes();
					scopeCache.put( targetBaseKey, scopes );
				}
				
				if( scopes.elementScope == null ) {
					scopes.elementScope = new ElementReverseScope( acc, targetProKey.getProkeyi(), runtimeData );
				}
				
				curElementScope = scopes.elementScope;
			}
			
			ElementChangeLog curChanges = copier.copyMissing( settings, curElementScope, sourceElement, targetProKey, documentMapper, sectionMapper, elementVariantFlags );
			
			// Only the first new key is used to record the base key mapping and the output pair
			// for this source.
			if( !curChanges.getNewProKeys().isEmpty() ) {
				ProKeyObj curTargetProKey = curChanges.getNewProKeys().getKey( 0 );
				baseProKeyMapping.put( sourceProKey.getProkeyi(), curTargetProKey.getProkeyi() );
				outputElementMapping.put( curTargetProKey, sourceProKey );				
			}
			
			result.addAll( curChanges );
		}
		
		// Runs after the loop because baseProKeyMapping must hold every base key pair before split
		// references can be translated.
		if( result.getNewProKeys().keyArray().length > 0) {
			remapProspli( result.getNewProKeys().keyArray(), baseProKeyMapping );			
		}

		// Components are copied only for the pairs in outputElementMapping, and component key
		// allocation follows the element setting.
		if( settings.copyComponents ) {
			ComponentCopySettings cmpSettings = new ComponentCopySettings(settings);
			cmpSettings.unplaceComponent = settings.unplaceComponents;
			cmpSettings.allocateNewComponentKeys = settings.allocateNewElementKeys;
			cmpSettings.copyMasterPageComponents = settings.copyMasterPageComponents;
			ElementArrayCmpCopier cmpCopier = new ElementArrayCmpCopier( acc, runtimeData, variantInfo, docTemplateInfo );
			
			ComponentChangeLog componentChangeLog = cmpCopier.copy( cmpSettings, documentMapper, outputElementMapping );
			
			result.addAll( componentChangeLog );
		}

		if( settings.copyGroups ) {
			GroupAssignmentCopier ppzCopier = new GroupAssignmentCopier( acc );
			ppzCopier.copyIntoVariants( outputElementMapping );
		}
		if (settings.copyShopAssignments) {
			ShopAssignmentCopier pszCopier = new ShopAssignmentCopier( acc );
			List<PszKeyObj> newPszKeyList =pszCopier.copyIntoVariants( outputElementMapping );
			result.getNewPszKeys().addAll(newPszKeyList);
		}
		// Price and script assignments are copied for every new element pair in the change log.
		copyPriceAssignments( result.getNewProKeys() );
		copyScriptAssignments( result.getNewProKeys(), result.getNewArtKeys() );

		// Mobile details are copied only when the central config enables LagoMobile; a missing
		// entry counts as disabled.
		boolean isLagoMobile = runtimeData.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "LagoMobile", "Enabled", false ); 
		if (isLagoMobile) {
			LagoMobileDetailsCopier mobCopier = new LagoMobileDetailsCopier(this.acc);
			mobCopier.copy( outputElementMapping );
		}
		
		// Workflow data is copied only when this run created elements.
		if( result.getNewProKeys().size() > 0 ) {
			WorkflowCopier wobCopier = new WorkflowCopier( acc, result.getNewProKeys() );
			wobCopier.copy();
		}
		
		return result;
	}
	
	/**
	 * For each new element, reads its row and replaces prospli, a source base key, with the base
	 * key created for it in this run. Example: prospli 100 with mapping 100→500 becomes 500, while
	 * prospli 300 with no entry becomes 0.
	 */
	private void remapProspli( ProKeyObj[] newProKeys, Map<Integer,Integer> baseProKeyMapping ) throws ComoException {
		// when spli references is set, we need to update that.
		
		for( ProKeyObj newProKey: newProKeys ) {
			ProData proData = (ProData)DataSetTools.getRow(acc, newProKey);
					
			final Integer prospli = baseProKeyMapping.get(proData.getProspli());
			ProData updateProData = new ProData();
			updateProData.setProspli(prospli != null ? prospli : 0);
			DataSetTools.updRows(acc, updateProData, new AbstractDataSet[] {newProKey});
		}		
	}
	
	/**
	 * Entries of newProKeys map target to source, so each call passes the source key first and the
	 * target key second.
	 */
	private void copyPriceAssignments( BidirectionalMap2<ProKeyObj,ProKeyObj> newProKeys ) throws ComoException {
		PriceAssignmentCopier pezCopier = new PriceAssignmentCopier( acc );
		for(  Map.Entry<ProKeyObj,ProKeyObj> entry : newProKeys.entrySet() ) {
			pezCopier.copyAssignments( entry.getValue(), entry.getKey() );
		}
	}
	
	/**
	 * Builds a map from source to new article keys out of the new article pairs and hands it, as
	 * the mapper for article-type keys, to each element's script assignment copy.
	 */
	private void copyScriptAssignments( BidirectionalMap2<ProKeyObj,ProKeyObj> newProKeys, BidirectionalMap2<ArtKeyObj,ArtKeyObj> newArtKeys ) throws ComoException {
		KeyMapper keyMapper = new KeyMapper();
		
		for(  Map.Entry<ArtKeyObj, ArtKeyObj> entry : newArtKeys.entrySet() ) {
			keyMapper.add( entry.getValue().getArtkeyi(), entry.getKey().getArtkeyi() );
		}
		
		ScriptAssignmentCopier copier = new ScriptAssignmentCopier( acc );
		for( Map.Entry<ProKeyObj, ProKeyObj> entry : newProKeys.entrySet() ) {
			copier.copy(TypedKey.createElementKey( entry.getValue() ), TypedKey.createElementKey( entry.getKey() ), Collections.singletonMap( LagoDbObjType.DBOBJTYPE_ART, keyMapper) );
		}
	}

}
