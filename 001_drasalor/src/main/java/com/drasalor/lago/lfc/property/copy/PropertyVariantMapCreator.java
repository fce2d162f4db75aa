package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.PropertyInfoAccessor;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that handles the task of mapping source properties to target article keys/property types
 */
public final class PropertyVariantMapCreator extends AbstractVariantMapCreator{

	/**
	 * Keys are looked up with contains and equals, so removing the duplicate check here would make
	 * later passes map the same property type twice.
	 */
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor	catalogVariantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final PropertyInfoAccessor propertyInfo;
	private final AflKeyObj sourceAflKeys[];
	private final ArticleList targetArtKeys;
	private final List distinctSourceFtyKeys;
	private final boolean fallbackMappingEnabled;
	

	/**
	 * regarding the source properties, it maps each source property key to a list of its article variants 
	 */
	private final static class SourcePropertyInfo{
		private FtyKeyObj ftyKey;

		/**
		 * all distinct article bas keys, sorted in ascending order
		 */
		private List sortedArtBaseKeys;
		
		/**
		 * maps Integer: artBasKey to List<KavKeyObj> for all article variants it can be found in
		 */
		public Map variants;
		
		public SourcePropertyInfo(FtyKeyObj ftyKey){
			this.ftyKey=ftyKey;
			sortedArtBaseKeys=new ArrayList();
			variants=new HashMap();
		}
		
		public List getPropertyArticleVariants(Integer artKey){
			return(List)variants.get(artKey);
		}
		
		public void sortArticleKeys(){
			Collections.sort(sortedArtBaseKeys, new Comparator() {		
				@Override
				public int compare(Object o1, Object o2) {
					final Integer o1k=(Integer) o1;
					final Integer o2k=(Integer) o2;
					return o1k.compareTo(o2k);
				}
			});
		}
		
	}
	
	public PropertyVariantMapCreator(
			IMasterDataAccessor	runtimeData,
			CatalogInfoAccessor	catalogVariantInfo,
			ArticleInfoAccessor	articleInfo,
			PropertyInfoAccessor propertyInfo,
			AflKeyObj [] sourceAflKeys,
			ArticleList targetArtKeys,
			final boolean fallbackMappingEnabled){
		super(catalogVariantInfo);
		this.catalogVariantInfo=catalogVariantInfo;
		this.articleInfo=articleInfo;
		this.propertyInfo=propertyInfo;
		this.runtimeData=runtimeData;
		this.sourceAflKeys=sourceAflKeys;
		this.targetArtKeys=targetArtKeys;
		this.fallbackMappingEnabled=fallbackMappingEnabled;
		// Distinct property types of the source keys, in first-seen order; create() maps them to
		// each target base in this order.
		distinctSourceFtyKeys=new ArrayList();
		for(int i=0; i<this.sourceAflKeys.length; ++i){
			FtyKeyObj ftyKey=new FtyKeyObj(this.sourceAflKeys[i].getAflftykeyi());
			if(!distinctSourceFtyKeys.contains(ftyKey)){
				distinctSourceFtyKeys.add(ftyKey);
			}
		}
	}


	/**
	 * Discovers information regarding the source properties; will be used during the mapping process
	 */
	private Map loadSourcePropertyTypeInfos() throws ComoException{
		Map map=new HashMap();
		ArticleList sourceArticles=new ArticleList();
		int i;
		for(i=0; i<sourceAflKeys.length; ++i){
			// Each source property's article is widened to all its variants, so the assignments of
			// sibling variants are also loaded and can serve as mapping sources.
			ArtKeyObj artKey=new ArtKeyObj(this.sourceAflKeys[i].getAflartkeyi(), this.sourceAflKeys[i].getAflkavkeyi());
			List articleVariants=articleInfo.getArticleVariants(artKey);
			List articleKeys=new ArrayList();
			final int baseArtKey=artKey.getArtkeyi();
			for(int k=0; k<articleVariants.size(); ++k){
				articleKeys.add(new ArtKeyObj(baseArtKey, ((KavKeyObj)articleVariants.get(k)).getKavkeyi()));
			}
			sourceArticles.addUni(articleKeys);
		}
	
		// Must run before getProperties below, which reads the assignments loaded here.
		propertyInfo.load(sourceArticles.getArticleKeys());
		
		// now it only remains to build the map out of the aggregated property assignments
		
		// first, let's collect all property types that we encounter (there may be a property with the same type in multiple article bases):
		Set allPropertyTypes=new HashSet();
		
		for(i=0; i<sourceArticles.size(); ++i){
			Integer artKey=sourceArticles.get(i).getArtkeyi();
			KavKeyObj kavKey=new KavKeyObj(sourceArticles.get(i).getArtkavkeyi());
			List properties=propertyInfo.getProperties(sourceArticles.get(i));
			for(int j=0; j<properties.size(); ++j){
				AflKeyObj curProperty=(AflKeyObj) properties.get(j);
				FtyKeyObj ftyKey=new FtyKeyObj(curProperty.getAflftykeyi());
				allPropertyTypes.add(ftyKey);
				SourcePropertyInfo ftyInfo = (SourcePropertyInfo) map.get(ftyKey);
				if(ftyInfo == null){
					ftyInfo=new SourcePropertyInfo(ftyKey);
					map.put(ftyKey, ftyInfo);
				}
				
				// Each base key is stored once per property type, and each variant once per base
				// key.
				if(!ftyInfo.sortedArtBaseKeys.contains(artKey)){
					ftyInfo.sortedArtBaseKeys.add(artKey);
				}
				
				List artVariants=(List) ftyInfo.variants.get(artKey); 
				if(artVariants == null){
					artVariants=new ArrayList();
					ftyInfo.variants.put(artKey, artVariants);
				}
				if(!artVariants.contains(kavKey)){
					artVariants.add(kavKey);
				}
			}
		}
		
		// sort the list of article keys (lists are used instead of sorted sets)
		Iterator iter=allPropertyTypes.iterator();
		while(iter.hasNext()){
			SourcePropertyInfo artInfo=(SourcePropertyInfo) map.get(iter.next());
			artInfo.sortArticleKeys();
		}
		
		return map;
	}

	/**
	 * Maps a source property to
	 * - first, the same base article key and the same variant key 
	 * - second, any article base that has the property with the same variant
	 * - then, the first article base that has the property (may include a fallback)
	 * @param sourceProperty the pre-processed mining info for the current property type
	 * @param targetArtKey the target article base key
	 * @param targetVariant the target article variant
	 * @return the key of the mapped source property, or null if no source variant could be chosen
	 */
	private AflKeyObj mapSourceProperty(SourcePropertyInfo sourceProperty, Integer targetArtKey, KavKeyObj targetVariant) throws ComoException{
		// The 0 is a placeholder; every step that sets the variant list also sets this key.
		int chosenSourceArtKey=0;
		List chosenSourceVariantKeys=null;
		
		// try to figure out 3 criteria:
		/*
		 * first, let's see if there is a corresponding article base to begin with 
		 */
		List sourceVariantKeys=sourceProperty.getPropertyArticleVariants(targetArtKey);
		if(sourceVariantKeys != null){
			chosenSourceArtKey=targetArtKey.intValue();
			
			// the target article has the property, so use it: (in this case we can include a fallback)
			chosenSourceVariantKeys=getSourceVariantCandidates(sourceVariantKeys, targetVariant);
		}
		
		/*
		 * second, try: any article base with the *same variant*
		 */
		if(chosenSourceVariantKeys == null){
			// The first base in ascending order that has exactly the target variant wins. For
			// example, if bases [5, 12] carry the type, 5 is tried before 12.
			for(int i=0; i<sourceProperty.sortedArtBaseKeys.size(); ++i){
				Integer artKeyCandidate=(Integer) sourceProperty.sortedArtBaseKeys.get(i);

				chosenSourceArtKey=artKeyCandidate.intValue();
				sourceVariantKeys=sourceProperty.getPropertyArticleVariants(artKeyCandidate);
				// A null result means this base lacks the variant, and the scan goes on to the
				// next base.
				chosenSourceVariantKeys=getSourceVariantCandidatesNoFallback(sourceVariantKeys, targetVariant);
				if(chosenSourceVariantKeys != null){
					break;
				}
			}
		}
		
		/*
		 * third, if all else fails, let's use the property with the least article base key (can contain a fallback mapping)
		 */
		if(chosenSourceVariantKeys == null){
			// Every map entry gets at least one base key when it is created, so index 0 exists for
			// any loaded type.
			Integer artKeyCandidate=(Integer) sourceProperty.sortedArtBaseKeys.get(0);
			sourceVariantKeys=sourceProperty.getPropertyArticleVariants(artKeyCandidate);
			chosenSourceArtKey=artKeyCandidate.intValue();
			chosenSourceVariantKeys=getSourceVariantCandidates(sourceVariantKeys, targetVariant);
		}

		//now take the variant key that occurs "first" in the source variant list (may be a fallback):
		return chosenSourceVariantKeys.isEmpty() ? null : new AflKeyObj(chosenSourceArtKey, ((KavKeyObj)chosenSourceVariantKeys.get(0)).getKavkeyi(), sourceProperty.ftyKey.getFtykeyi());
	}
	

	/**
	 * Compares the raw int keys rather than using equals.
	 */
	private static boolean containsPropertyType(FtyKeyObj propertyKey, FtyKeyObj[] allPropertyKeys){
		int key = propertyKey.getFtykeyi();
		
		for(int i=0; i<allPropertyKeys.length; ++i){
			if(allPropertyKeys[i].getFtykeyi() == key){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Creates a bi-directional map between source properties and target properties
	 */
	public BidirectionalMap create() throws ComoException {
		Map sourceFtyInfo=loadSourcePropertyTypeInfos();
		
		BidirectionalMap map=new BidirectionalMap();
		
		// The source infos above are loaded even when there are no targets.
		if(targetArtKeys.isEmpty())
			return map;
		
		
		// The catalog is taken from the first target article only; variants of every target base
		// are then resolved in that catalog.
		KatKeyObj targetCatKey=catalogVariantInfo.getCatalog(new KavKeyObj(targetArtKeys.get(0).getArtkavkeyi()));

		List targetBaseArtKeys=targetArtKeys.getArticleBaseKeys();
		for(int i=0; i<targetBaseArtKeys.size(); ++i){
			Integer targetBaseArtKey= (Integer) targetBaseArtKeys.get(i);
			FtyKeyObj[] assignedPropertyTypes=runtimeData.getAssignedProperties(articleInfo.getArticleType(targetBaseArtKey));
			
			for(int j=0; j<distinctSourceFtyKeys.size(); ++j){
				FtyKeyObj propertyType=(FtyKeyObj) distinctSourceFtyKeys.get(j);
				
				// Only property types that the target base's article type allows are mapped;
				// others are skipped for this base.
				if(containsPropertyType(propertyType, assignedPropertyTypes)){
					// now we know this article base can be assigned that property type
					SourcePropertyInfo sourceProperty=(SourcePropertyInfo) sourceFtyInfo.get(propertyType);
					
					// now map to all of the target variants for the base article
					List targetArticleVariants=articleInfo.getArticleVariants(targetBaseArtKey, targetCatKey);
					for(int k=0; k<targetArticleVariants.size(); ++k){
						KavKeyObj targetVariant=(KavKeyObj) targetArticleVariants.get(k);

						AflKeyObj mappedSourcePropertyKey=mapSourceProperty(sourceProperty, targetBaseArtKey, targetVariant);
						if(mappedSourcePropertyKey != null){
							// The target key keeps the source's property type, so the map links
							// target to source with an equal type on both sides.
							AflKeyObj targetPropertyKey=new AflKeyObj(targetBaseArtKey.intValue(), targetVariant.getKavkeyi(), mappedSourcePropertyKey.getAflftykeyi());
							map.put(targetPropertyKey, mappedSourcePropertyKey);
						}
					}
				}
			}			
		}
		
		return map;
	}


	@Override
	public boolean isFallbackMappingEnabled() {
		return fallbackMappingEnabled;
	}

}
