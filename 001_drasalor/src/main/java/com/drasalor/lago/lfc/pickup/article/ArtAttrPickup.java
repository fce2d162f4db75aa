/*
 * Copies selected property values, the afl rows, from a source article onto a target article.
 * runPickup finds target/source afl pairs whose property type name is in the settings' pickup
 * attribute list and loads them through the cached loader. It then copies the first source
 * candidate's fields onto a clone of each target, saves the clones with PropertyUpdater and logs
 * the saved keys. In the create-prices mode, it also copies source properties that the target
 * lacks entirely. All changed keys collect in propertyChangeLog, which spans every runPickup call
 * on the same instance.
 */
package com.drasalor.lago.lfc.pickup.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.property.PropertyScope;
import com.drasalor.lago.lfc.property.PropertyUpdater;
import com.drasalor.lago.lfc.property.copy.PropertyChangeLog;
import com.drasalor.lago.lfc.property.copy.PropertyCopier;
import com.drasalor.lago.lfc.property.copy.PropertyCopySettings;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArtAttrPickup extends AbstractPickup {

	PropertyChangeLog propertyChangeLog = new PropertyChangeLog();
	
	public ArtAttrPickup(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, ArtPickupSettings settings) {
		super(sqlAcc, masterDataCache, settings);
	}
	
	public void runPickup(ArtData targetArticle, ArtData sourceArticle) throws ComoException {
		
		ListMap<AflKeyObj, AflKeyObj> aflPairKeys = new ListMap<AflKeyObj, AflKeyObj>();
		String[] propNames = settings.getPickupAttributeList();
		
		//if the pickupattributelist is empty skip the rest
		if(propNames == null || propNames.length == 0) {
			log(Logger.APPLICATION,3,"pickupAttributeList empty, skipping article property pickup.");
			return; 
		}
				
		// one bind placeholder per property name, following the four fixed parameters
		StringBuilder propTypes = new StringBuilder();
		// Example: with three names the loop yields ":5,:6,:7", and that text then replaces
		// $PROPTYPES$ in the IN list.
		for(int i = 0; i < propNames.length; i++) {
			if(i > 0) propTypes.append(",");
			propTypes.append(":").append(i + 5);
		}
		
		// Parameter:      1  2  3  4
		String command =
			"SELECT dest_afl.aflartkeyi, dest_afl.aflkavkeyi, dest_afl.aflftykeyi, src_afl.aflartkeyi, src_afl.aflkavkeyi, src_afl.aflftykeyi "
		+	" FROM afl dest_afl, afl src_afl, kav dest_kav, kav src_kav "
		+	" WHERE dest_afl.aflartkeyi = :1 "
		+	" AND dest_afl.aflkavkeyi = :2 "
		+	" AND src_afl.aflartkeyi = :3 "
		+	" AND src_afl.aflkavkeyi = :4 "
		+	" AND src_afl.aflartkeyi = dest_afl.aflartkeyi "
		+	" AND src_afl.aflftykeyi = dest_afl.aflftykeyi "
		+	" AND src_afl.aflftykeyi IN ( SELECT ftykeyi FROM fty WHERE ftybezc IN "
		+	" ( $PROPTYPES$ ) ) "
		+	" AND dest_afl.aflkavkeyi = dest_kav.kavkeyi "
		+ 	" AND src_afl.aflkavkeyi = src_kav.kavkeyi "
		+ 	" AND dest_kav.kavkvtkeyi = src_kav.kavkvtkeyi "
		+	" ORDER BY dest_afl.aflartkeyi, dest_afl.aflkavkeyi, dest_afl.aflftykeyi ";

		command = StringTools.searchAndReplace(command, "$PROPTYPES$", propTypes.toString());
		sqlAcc.compile(command);
		sqlAcc.bind(0, targetArticle.getArtkeyi());
		sqlAcc.bind(1, targetArticle.getArtkavkeyi());
		sqlAcc.bind(2, sourceArticle.getArtkeyi());
		sqlAcc.bind(3, sourceArticle.getArtkavkeyi());
		// Property names bind from index 4 onward, matching placeholders :5 and up.
		for(int i = 0; i < propNames.length; i++) sqlAcc.bind(4 + i, propNames[i]);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			// The fty key is fetched as a long and narrowed to short to fit the AflKeyObj
			// constructor.
			AflKeyObj targetAfl = new AflKeyObj(
				sqlAcc.getLongValue(0),	// aflartkeyi
				sqlAcc.getLongValue(1), // aflkavkeyi
				(short)sqlAcc.getLongValue(2));	// aflftykeyi
			
			AflKeyObj sourceAfl = new AflKeyObj(
				sqlAcc.getLongValue(3),	// aflartkeyi
				sqlAcc.getLongValue(4), // aflkavkeyi
				(short)sqlAcc.getLongValue(5));	// aflftykeyi
			
			//import those properties which are defined for the source variant too

			aflPairKeys.add(targetAfl, sourceAfl);
		}

		// The loaded target objects are the same instances held in the loader's cache.
		ListMap<AflData,AflData> aflPairs = loadDataSets(aflPairKeys);
		syncAflFields(aflPairs);
		// Missing properties are copied only in this mode, while the pair sync above runs in every
		// mode.
		if(settings.getPickupAttributeMode() == ArtPickupSettings.PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES){
			propertyChangeLog.addAll(copyMissingAfl(targetArticle, sourceArticle));
		}
	}

	/**
	 * Targets whose candidate list is empty are skipped. For each kept target, the edited clone
	 * and its unmodified original are appended at the same position of their lists.
	 */
	private void syncAflFields(ListMap<AflData,AflData> aflPairs) throws ComoException {
		List<AflData> aflToSave = new ArrayList<AflData>();
		List<AflData> originalAfls = new ArrayList<AflData>();
		
		for(AflData targetAfl : aflPairs.keySet()){
			@SuppressWarnings("unchecked")
			List<AflData> sourceAflCandidates = aflPairs.get(targetAfl);
			AflData sourceAfl = voteAfl(sourceAflCandidates); //ToDo: Transitivity
			
			if(sourceAfl != null){
				AflData targetAflChanged = copyAflFields(targetAfl,sourceAfl);
												
				aflToSave.add(targetAflChanged);
				originalAfls.add(targetAfl);
			}
		}		
		
		saveAflsToDb(originalAfls, aflToSave);
	}
	
/*** Save AFL to Dataset***/
	private void saveAflsToDb(List<AflData> originalAfl, List<AflData> editedAfl) throws ComoException {
		// A single updater is re-initialized for each edited row with the scope info of that row's
		// property type. Its stored properties are read once, after all updates.
		PropertyUpdater aflUpdater = new PropertyUpdater();
		
		for(AflData edited : editedAfl){
			aflUpdater.init(sqlAcc, edited, 
					masterDataCache.getPropertyScopeInfo(new FtyKeyObj(edited.getAflftykeyi())), 
					PropertyScope.allScopes);
			aflUpdater.update();
		}
		
		AflData[] saved = aflUpdater.getStoredProperties();
		// Nothing is added to the change log when the updater reports no stored properties.
		if(saved != null && saved.length > 0){
			AflKeyObj[] savedKeys = new AflKeyObj[saved.length];
			for(int i = 0; i < saved.length; i++) {
				savedKeys[i] = saved[i].createKeyObj();
			}
			propertyChangeLog.addDataSetArray(savedKeys);
		}
	}
	
	/**
	 * Works on a clone, so the loaded target, which also sits in the data-set cache, keeps its
	 * original values.
	 */
	private AflData copyAflFields(AflData targetAfl, AflData sourceAfl) {
		// FIXME we must consider the value format and reformat when the formats are different
		AflData changed = targetAfl.clone();

		ArticlePickup.log(Logger.APPLICATION,3, "Copying afl fields " + targetAfl.getAflartkeyi() + ", " 
				+ targetAfl.getAflkavkeyi() + ", " + targetAfl.getAflftykeyi() + " <- " + sourceAfl.getAflartkeyi()
				+ ", " + sourceAfl.getAflkavkeyi() + ", " + sourceAfl.getAflftykeyi());
		
		FieldCopier.copyField(
				3, // action
				sourceAfl, // from AflData
				changed // to AflData
				);

		return changed;
	}
	
	/**
	 * Returns the first candidate, whose position comes from loadSorted, or null for an empty
	 * list.
	 */
	private AflData voteAfl(List<AflData> sourceAflCandidates) {
		// FIXME TODO we must vote here!
		if(sourceAflCandidates.size() > 0) return sourceAflCandidates.get(0);
		return null;
	}
	
	/**
	 * copies the properties of the source article that the target article lacks
	 * copies those property attributes as straights, if defined for the main article
	 */
	private PropertyChangeLog copyMissingAfl(ArtData targetArticle, ArtData sourceArticle) throws ComoException {
		/*
		 * load afl from both articles, check if it differs perproperty for every source property perform copy
		 */
		
		PropertyLoader aflLoader = new PropertyLoader(sqlAcc);
		List<AflData> targetAfls = aflLoader.getProperties(Arrays.asList(targetArticle.createKeyObj()));
		List<AflData> sourceAfls = aflLoader.getProperties(Arrays.asList(sourceArticle.createKeyObj()));
		
		//Check if the source property can already be found in the install variant afl
		List<AflKeyObj> copyList = new ArrayList<AflKeyObj>();
		// A source property counts as present when any target row has the same kav and fty keys;
		// article keys are not compared.
		for(AflData s : sourceAfls){
			
			boolean matchFound = false;
			
			for(AflData t : targetAfls){
				if(aflKeyMatch(t,s)){
					matchFound = true;
					break;
				}
			}
			
			if(!matchFound){
				copyList.add(s.createKeyObj());
			}
		}
		
		// Returning an empty log rather than null lets runPickup call addAll without a check.
		if(copyList.isEmpty()){
			return new PropertyChangeLog();
		} else {
			// The catalog and article accessors are prepared for the target article only, so the
			// copier writes to that single article, preferring straight copies.
			ArtKeyObj[] targetArtKeys = { targetArticle.createKeyObj() };
			CatalogInfoAccessor variantInfo = new CatalogInfoAccessor(sqlAcc);
			variantInfo.add(targetArtKeys);
			ArticleInfoAccessor articleInfo = new ArticleInfoAccessor(sqlAcc, variantInfo);
			articleInfo.loadArticles(targetArtKeys);
			PropertyCopier aflCopier = new PropertyCopier(sqlAcc, masterDataCache, variantInfo, articleInfo);
			PropertyCopySettings aflCopySettings = new PropertyCopySettings(CopyMode.STRAIGHT_PREFERRED);
			ArticleList artList = new ArticleList(targetArtKeys);
				
			return aflCopier.copy(aflCopySettings, copyList.toArray(new AflKeyObj[0]), artList, null);
		}
	}
	
	private boolean aflKeyMatch(AflData afl1, AflData afl2){
		if (afl1.getAflkavkeyi() == afl2.getAflkavkeyi() && afl1.getAflftykeyi() == afl2.getAflftykeyi()){
			return true;
		}
		return false;
	}

}
