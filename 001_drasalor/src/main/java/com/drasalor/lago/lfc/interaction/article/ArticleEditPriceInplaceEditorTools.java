package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Tool converting price table row keys into PrsKeyObj keys.
 */
public class ArticleEditPriceInplaceEditorTools {

	private IEditArtDataProvider dataProvider;	
	

	public ArticleEditPriceInplaceEditorTools(IEditArtDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}


    /**
     * Wraps a single row key for toPrsKeyList. A null or blank key throws, but a key in the wrong
     * format only yields an empty list.
     */
    public List<PrsKeyObj> toPrsKeys(String rowKey, KatKeyObj projectKey) throws ComoException, IllegalStateException {
    	if (StringUtils.isBlank(rowKey))
    		throw new IllegalStateException("The state has not to be null or blank string.");
    	
    	List<String> editedMasterObjects = new ArrayList<>();
    	editedMasterObjects.add(rowKey);
    	return toPrsKeyList(editedMasterObjects, projectKey);
    }
    
    /**
     * Parses row keys made of three comma separated numeric parts into price keys
     * and expands the global ones to their variants.
     * 
     * @param rowKeys the row keys of the price table
     * @param projectKey the project whose variants are kept, or null for all variants
     * @return the price keys
     * @throws ComoException
     */
	public List<PrsKeyObj> toPrsKeyList(List<String> rowKeys, KatKeyObj projectKey) 
			throws ComoException {
		
    	// parse the key components from given row keys
		List<PrsKeyObj> prsList = rowKeys.stream()
				.map(e -> e.split(","))
				.filter(splits -> splits.length==3
							&& splits[0].chars().allMatch(Character::isDigit)
							&& splits[1].chars().allMatch(Character::isDigit)
							&& splits[2].chars().allMatch(Character::isDigit))
				.map(splits -> PrsKeyObj.toPrsKeyObj(splits[0], splits[1], splits[2]))
				.collect(Collectors.toList());
			
		// expand them to all variants
		return expandVariants(prsList, projectKey);				
	}
	
	
	/**
	 * Keys with variant key 0 are global. Each is replaced by the stored prices that match it in
	 * condition fields 0 and 2. Local keys keep their order, and the expanded keys are appended
	 * after them.
	 */
	public List<PrsKeyObj> expandVariants(List<PrsKeyObj> expandPrsKeys, KatKeyObj projectKey) throws ComoException {
		// Copied so that removeAll does not change the caller's list.
		List<PrsKeyObj> prsList = new ArrayList<>(expandPrsKeys);
		// pick all global keys and find their variant where necessary
		Set<PrsKeyObj> globalKeys = prsList.stream()
				.filter(prsKey -> prsKey.getPrskavkeyi()==0)
				.collect(Collectors.toSet());
		// leave only local 
		prsList.removeAll(globalKeys);
		// if projectKey is not GLOBAL then we need to select only variants that belong to the project
		List<KavKeyObj> variantsOfProject = null;
		if (projectKey!=null) {
			variantsOfProject = dataProvider.getAllCatalogVariants(projectKey).stream().map(KavData::createKeyObj).toList();
		}
		// Effectively final copy for the filter lambda, because variantsOfProject is assigned
		// twice.
		List<KavKeyObj> kavKeys = variantsOfProject;
			
		// pick all existing variants for them
		for (PrsKeyObj g : globalKeys) {
			PrsData conditionalDataSet = new PrsData(g);
			List<PrsData> expandedVariants = dataProvider.loadConditional(conditionalDataSet, new int[]{0, 2});
			// With a null project every loaded variant is kept. Otherwise, only variants of the
			// project's catalog are kept.
			if (projectKey!=null && variantsOfProject!=null) {
				expandedVariants = 
					expandedVariants.stream()
					.filter(p -> kavKeys.contains(new KavKeyObj(p.getPrskavkeyi())))
					.toList();
			}
			prsList.addAll(						
				expandedVariants.stream()
				.map(PrsData::createKeyObj)
				.toList());
		}
		return prsList;
	}

}
