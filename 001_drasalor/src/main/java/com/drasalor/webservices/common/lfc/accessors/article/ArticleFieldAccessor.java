/*
 * Turns a fixed array of article records into per-article result objects, filling only the fields
 * the caller asks for. Each public getFields overload takes a different family of field ids
 * (article, catalog, article type, element) and sends each id to a private fill method through a
 * matching fillField overload. Fill methods read the stored records and may also read master data,
 * the data-set loader, or element and variant loaders. Catalog, department and variant-type
 * lookups are kept in per-instance maps, so repeated calls on the same instance reuse earlier
 * loads.
 */
package com.drasalor.webservices.common.lfc.accessors.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.resources.enums.ArticlesResId;
import com.drasalor.webservices.common.lfc.accessors.articletype.ArticleTypeFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.article.ArticleTool;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleFieldAccessor {

	
	
	private SQLAccess acc;
	/**
	 * Each fill method walks this array by index and writes into the result slot with the same
	 * index, so every result array must have exactly this length.
	 */
	private ArtData[] artDatas;
	private IMasterAccessor masterAccessor;
	private DataSetLoader loader;
	/**
	 * Keyed by the article's variant key. Only successful catalog lookups are stored here; a
	 * failed lookup leaves no entry and is retried the next time that key appears.
	 */
	private Map<Integer, CatalogFields> mapKavKeyCatalogName = new HashMap<Integer, CatalogFields>();
	/**
	 * Variant key to variant-type key. Only loaded variants are stored, so a key whose variant
	 * record cannot be loaded is loaded again on each occurrence.
	 */
	private Map<Integer, Integer> mapKavKeyKvtKey = new HashMap<Integer, Integer>();
	/**
	 * Unlike the other caches, this one also stores an empty DepData for a department that failed
	 * to load, so each department key is loaded at most once per instance.
	 */
	private Map<DepKeyObj, DepData> mapDepKeyDepData = new HashMap<DepKeyObj, DepData>();
	private final VariantGroupsTextHelper helper;
	/**
	 * Supplies the info and user-field values, asked for by article record plus the enum's idx.
	 */
	private final StructuredDataDataSetColumnValueProvider userfieldColumnValueProvider; 
	
	/**
	 * The provider is built here from the master data accessor, a cursor factory over the same SQL
	 * access, and the master accessor's locale, so masterAccessor must be non-null.
	 */
	public ArticleFieldAccessor(SQLAccess acc, ArtData[] datas, IMasterAccessor masterAccessor, VariantGroupsTextHelper helper){
		super();
		this.acc = acc;
		this.artDatas = datas;
		this.masterAccessor = masterAccessor;
		loader = new DataSetLoader(this.acc);
		this.userfieldColumnValueProvider = new StructuredDataDataSetColumnValueProvider(this.masterAccessor.getMasterDataAccessor(), new PlaceholderDataProviderCursorFactory(acc), masterAccessor.getLocale());
		this.helper = helper;
	}
	
	
	/**
	 * Several constants share an idx, for example VARIANTKEY, VARIANTSTR and VARIANTTYPEKEY all
	 * use 1, and the -1 constants share one value. The idx is only passed on for INFO and the user
	 * fields; the switch below chooses the fill method by constant, not by idx.
	 */
	public static enum ArtFieldId{
		
		ARTICLEKEY(0),
		VARIANTKEY(1),
		VARIANTSTR(1),
		ARTICLENAME(7),
		CATALOGKEY(-1),
		CATALOGTYPEKEY(2),
		CATALOGTYPESTR(2),
		ARTICLETYPE(4),
		VARIANTTYPEKEY(1),
		ARTICLEID(0),
		USERFIELD1(13),
		USERFIELD2(14),
		USERFIELD3(15),
		USERFIELD4(16),
		USERFIELD5(17),
		USERFIELD6(18),
		USERFIELD7(19),
		USERFIELD8(20),
		USERFIELD9(21),
		USERFIELD10(22),
		INFO(8),
		DEPARTMENT(5),
		DEPARTMENTNAME(5),
		VARIANT_GROUP(-1),
		ARTICLENUMBER(9),
		ORDERNUMBER(10),
		LASTCHANGE(12),
		DELETIONSTATUS(24),
		VALIDFROM(25),
		VALIDTO(26),
		VALIDFROMSTR(25),
		VALIDTOSTR(26),
		AEZNUMS(-1),
		AEZTMTC(-1),
		ART_ELE_WP_FROM(-1),
		ART_ELE_WP_TO(-1),
		;
		
		public final int idx; 
		
		ArtFieldId(int idx){
			this.idx = idx;
		}
		
		private static ArtFieldId[] enums = null; 
		/**
		 * Returns the first constant in declaration order whose idx matches, or null if none does.
		 * Because of shared values, getEnum(1) gives VARIANTKEY, getEnum(0) gives ARTICLEKEY and
		 * getEnum(-1) gives CATALOGKEY. The values array is built on the first call and reused
		 * after that.
		 */
		public static ArtFieldId getEnum(int idx){
			if(null == enums)
				enums = ArtFieldId.values();
			for(int i=0; i<enums.length; i++)
				if(enums[i].idx == idx)
					return enums[i];
			return null;
		}
	}
		
	/**
	 * Each case fills one field for all articles at once, so the cost of a request grows with the
	 * number of ids passed rather than the number of articles times ids.
	 */
	private void fillField(ArticleFieldAccessorData[] datas, ArtFieldId fieldId ) throws ComoException{
		switch(fieldId){
			case ARTICLEKEY:	fillArticleKey(datas); break;
			case VARIANTKEY:	fillCatVariantKey(datas); break;
			case VARIANTSTR:	fillCatVariantStr(datas); break;
			case ARTICLENAME:	fillArticleName(datas); break;
			case CATALOGKEY:	fillCatalogKey(datas); break;
			case CATALOGTYPEKEY: fillCatalogTypeKey(datas); break;
			case CATALOGTYPESTR: fillCatalogTypeName(datas); break;
			case ARTICLETYPE:	fillArticleType(datas); break;
			case VARIANTTYPEKEY: fillVariantTypeKey(datas); break;
			case ARTICLEID:	fillArticleID(datas); break;
			case USERFIELD1:
			case USERFIELD2:
			case USERFIELD3:
			case USERFIELD4:
			case USERFIELD5:
			case USERFIELD6:
			case USERFIELD7:
			case USERFIELD8:
			case USERFIELD9:	
			// All ten user-field constants share one method, which maps each constant to its own
			// slot.
			case USERFIELD10:fillUserFields(datas, fieldId); break;
			case INFO:	fillInfo(datas); break;
			case DEPARTMENT:	fillDepartment(datas); break;
			case DEPARTMENTNAME: fillDepartmentName(datas); break;
			case VARIANT_GROUP: fillVariantGroup(datas); break;
			case ARTICLENUMBER:	fillArticleNumber(datas); break;
			case ORDERNUMBER:	fillOrderNumber(datas); break;
			case LASTCHANGE:	fillLastChange(datas); break; 
			case DELETIONSTATUS: fillDeletionStatus(datas); break;
			case VALIDFROM: fillValidFrom(datas); break;
			case VALIDTO: fillValidTo(datas); break;
			case VALIDFROMSTR: fillValidFromStr(datas); break;
			case VALIDTOSTR: fillValidToStr(datas); break;
			// AEZNUMS, AEZTMTC, ART_ELE_WP_FROM and ART_ELE_WP_TO reach this branch and leave the
			// results unchanged.
			default: 
		}
	}
	
	/**
	 * Two separate ifs rather than a switch; only NAME and INAC have any effect, and any other id
	 * leaves the results untouched.
	 */
	private void fillField(ArticleFieldAccessorData[] datas, ArticleTypeFieldAccessor.AtyFieldId atyFieldId ) throws ComoException{
		if(ArticleTypeFieldAccessor.AtyFieldId.NAME ==  atyFieldId)
			fillArticleTypeName(datas);
		if(ArticleTypeFieldAccessor.AtyFieldId.INAC ==  atyFieldId)
			fillArticleTypeINAC(datas);		
	}
	
	/**
	 * Only the catalog NAME id is handled; other catalog ids are ignored.
	 */
	private void fillField(ArticleFieldAccessorData[] datas, ProjectFieldAccessor.CatFieldId catFieldId ) throws ComoException{
		if(ProjectFieldAccessor.CatFieldId.NAME ==  catFieldId)
			fillCatalogName(datas);
	}
	
	/**
	 * Only the two working-page ids fill anything; others fall through to the empty default.
	 */
	private void fillField(ArticleFieldAccessorData[] datas, ElementFieldAccessor.EleFieldId eleFieldId) throws ComoException {
		switch(eleFieldId)
		{
		case WPFROM: fillWorkingPageFrom(datas); break;
		case WPTO: fillWorkingPageTo(datas); break;
		default: 
		}
	}
	
	/**
	 * The type is looked up inside the hierarchy of the article's catalog type. If that hierarchy
	 * is missing, the name is never set. If the hierarchy exists but the type is not in it, the
	 * name is set to an empty string.
	 */
	private void fillArticleTypeName(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			AtyKeyObj atyKey = new AtyKeyObj(artDatas[i].getArtatykeyi());
			KtyKeyObj ktyKey = new KtyKeyObj(artDatas[i].getArtktykeyi());
			ArticleTypeHierarchyAccessor atyHirAccessor = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey);
			
			if(atyHirAccessor != null){
				String atyName = "";
				ArticleType aty = atyHirAccessor.getArticleType(atyKey);
				if(aty != null)
					atyName = aty.getArticleTypeData().getAtybezc();
				datas[i].setArticleTypeName(atyName);
			}
			
		}
	}
	
	/**
	 * Follows the same two-level lookup as fillArticleTypeName, with the same unset-versus-empty
	 * handling, but copies the type's INAC value.
	 */
	private void fillArticleTypeINAC(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			AtyKeyObj atyKey = new AtyKeyObj(artDatas[i].getArtatykeyi());
			KtyKeyObj ktyKey = new KtyKeyObj(artDatas[i].getArtktykeyi());
			ArticleTypeHierarchyAccessor atyHirAccessor = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey);
			
			if(atyHirAccessor != null){
				String atyINAC = "";
				ArticleType aty = atyHirAccessor.getArticleType(atyKey);
				if(aty != null)
					atyINAC = aty.getArticleTypeData().getAtyinac();
				datas[i].setArticleTypeINAC(atyINAC);
			}
		}	
	}


	/**
	 * Unlike fillArticleTypeName, the type is looked up directly by its key, without going through
	 * the catalog type. INAC is only written when the type is found, while the type key is always
	 * written.
	 */
	private void fillArticleType(ArticleFieldAccessorData[] datas) throws ComoException {
	
		
		for(int i=0; i < artDatas.length; i ++){
			datas[i].setArticleType(artDatas[i].getArtatykeyi());
			ArticleType articleType = masterAccessor.getMasterDataAccessor().getArticleType(new AtyKeyObj(artDatas[i].getArtatykeyi()));
			if(articleType != null){
				String inac = articleType.getArticleTypeData().getAtyinac();
				datas[i].setArticleTypeINAC(inac);
			}		
		}
	}


	/**
	 * If the catalog type cannot be found, the type string stays unset for that article.
	 */
	private void fillCatalogTypeName(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			KtyKeyObj ktyKey = new KtyKeyObj(artDatas[i].getArtktykeyi());
			CatalogType ctyType = masterAccessor.getMasterDataAccessor().getCatalogType(ktyKey);
			if(ctyType != null){
				String catalogTypeName = ctyType.getCatalogTypeData().getKtybezc();
				datas[i].setCatalogTypeStr(catalogTypeName);
			}
			
		}
		
	}

	private void fillCatalogTypeKey(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i ++){
			datas[i].setCatalogTypeKey(artDatas[i].getArtktykeyi());
		}
		
	}

	/**
	 * Checks the cache first and goes to the loader only on a miss. If neither path yields fields,
	 * the catalog name stays unset for that article.
	 */
	private void fillCatalogName(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			CatalogFields catalogFields = mapKavKeyCatalogName.get(artDatas[i].getArtkavkeyi());
			
			if(catalogFields == null){
				KavKeyObj kavKey = new KavKeyObj(artDatas[i].getArtkavkeyi());
				catalogFields = getCatalogFields(kavKey);
			}
			if(catalogFields != null)
				datas[i].setCatalogName(catalogFields.katName);
		}
	}

	/**
	 * Shares both the cache and the loader path with fillCatalogName, so asking for name and key
	 * together loads each variant's catalog only once.
	 */
	private void fillCatalogKey(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			CatalogFields catFields = mapKavKeyCatalogName.get(artDatas[i].getArtkavkeyi());
			
			if(catFields == null){
				KavKeyObj kavKey = new KavKeyObj(artDatas[i].getArtkavkeyi());
				catFields = getCatalogFields(kavKey);
			}
			if(catFields != null)
				datas[i].setCatalogKey(catFields.katKey);
		}
	}
	
	private void fillArticleName(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i ++){
			datas[i].setArticleName(artDatas[i].getArtbezc());
		}
	}

	private void fillArticleKey(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i ++){
			datas[i].setArticleKey(artDatas[i].getArtkeyi());
		}
	}

	
	/**
	 * The ID string is a checksum built from the numeric article key, not the key itself.
	 */
	private void fillArticleID(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setArticleIDStr(ArticleTool.calcChecksum(artDatas[i].getArtkeyi()));
		}
	}

	
	/**
	 * Stored as epoch milliseconds, so the default date comes through as a number, unlike the
	 * string variant, which maps it to an empty string.
	 */
	private void fillValidTo(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setValidTo(artDatas[i].getArtvtod().getTime());
		}
	}


	private void fillValidFrom(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setValidFrom(artDatas[i].getArtvfrd().getTime());
		}
	}
	
	/**
	 * Empty string when the date is the default date; see dateToString.
	 */
	private void fillValidToStr(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setValidToStr(dateToString(artDatas[i].getArtvtod()));
		}
	}


	private void fillValidFromStr(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setValidFromStr(dateToString(artDatas[i].getArtvfrd()));
		}
	}


	/**
	 * The numeric status is always copied. The text has only two outcomes: any value other than
	 * Active is shown as marked for deletion.
	 */
	private void fillDeletionStatus(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++ ){
			short artDels = artDatas[i].getArtdels();
			datas[i].setDeletionStatus(artDels);
			
			String statusStr = "";
			// The text is taken from resources for the master accessor's locale.
			ResourceMgr resMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
			if(artDels == ArticleDeletionStatusEnum.Active.value){
				statusStr = resMgr.getText(ArticlesResId.Active);
			} else{
				statusStr = resMgr.getText(ArticlesResId.MarkedForDeletion);
			}
			datas[i].setDeletionStatusStr(statusStr);
		}
	}

	/**
	 * The last-change date is stored only as formatted text, with the default date turned into an
	 * empty string.
	 */
	private void fillLastChange(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++ ){
			datas[i].setLastChange(dateToString(artDatas[i].getArtdlad()));
		}
	}
	
	private void fillArticleNumber(ArticleFieldAccessorData[] datas){
		for(int i=0; i < artDatas.length; i++ ){
			datas[i].setArticleNumber(artDatas[i].getArtanrc());
		}
	}

	private void fillOrderNumber(ArticleFieldAccessorData[] datas){
		for(int i=0; i < artDatas.length; i++){
			datas[i].setOrderNumber(artDatas[i].getArtbnrc());
		}
	}
	
	/**
	 * INFO uses the same value provider as the user fields, with its own idx of 8.
	 */
	private void fillInfo(ArticleFieldAccessorData[] datas) {
		for(int i=0; i < artDatas.length; i++){
			datas[i].setInfo(userfieldColumnValueProvider.getValue(artDatas[i], ArtFieldId.INFO.idx));
		}
	}
	
	/**
	 * USERFIELD1..10 carry idx 13..22 for the provider and are written to slots 0..9. For example,
	 * USERFIELD3 reads idx 15 and fills slot 2.
	 */
	private void fillUserFields(ArticleFieldAccessorData[] filledDatas, ArtFieldId fieldId) {
		for(int i=0; i < artDatas.length; i++){
			
			switch (fieldId) {
			
				case USERFIELD1: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 0); break; 
				case USERFIELD2: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 1); break; 
				case USERFIELD3: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 2); break;  
				case USERFIELD4: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 3); break; 
				case USERFIELD5: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 4); break;
				case USERFIELD6: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 5); break;
				case USERFIELD7: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 6); break;
				case USERFIELD8: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 7); break;
				case USERFIELD9: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 8); break;
				case USERFIELD10: filledDatas[i].setUserField(userfieldColumnValueProvider.getValue(artDatas[i], fieldId.idx), 9); break;
				default: break;
			}
		}
	}
	
	/**
	 * Names for all articles are loaded in one call and then matched by variant key; an article
	 * with no name gets an empty string instead of staying unset.
	 */
	private void fillCatVariantStr(ArticleFieldAccessorData[] filledDatas) throws ComoException {
		CatVariantsLoader catVariantsLoader = new CatVariantsLoader(acc);
		Map<KavKeyObj, String> resMap = catVariantsLoader.loadName(artDatas, 1);
		for(int i=0; i < artDatas.length; i++){
			String name = resMap.get(new KavKeyObj(artDatas[i].getArtkavkeyi()));
			if(name == null)
				name = "";
				
			filledDatas[i].setVariantStr(name);
			
		}
	}
	
	/**
	 * Department records are read through the cache first. After a failed load, the empty
	 * placeholder supplies whatever name an empty DepData returns.
	 */
	private void fillDepartmentName(ArticleFieldAccessorData[] filledDatas) throws ComoException {
		
		
		for(int i=0; i < artDatas.length; i ++){
			DepKeyObj depKey = new DepKeyObj(artDatas[i].getArtdepkeyi());
			DepData depData = mapDepKeyDepData.get(depKey);
			
			if(depData == null){
				depData = (DepData)loader.load(depKey);
				if(depData == null)
					depData = new DepData();
				mapDepKeyDepData.put(depKey, depData);
				
			}
			filledDatas[i].setDepartmentName(depData.getDepbezc());
		}
	}
	
	/**
	 * Does nothing for an empty article array, because it has to read the first article to find
	 * the catalog.
	 */
	private void fillVariantGroup(ArticleFieldAccessorData[] filledDatas) throws ComoException {

		if(artDatas.length > 0){

			ArticleLoader artLoader = new ArticleLoader(acc);
			// The catalog is taken from the first article's variant only and used for the variant
			// search of every article. If that variant cannot be loaded, null is passed as the
			// catalog.
			KavData kavData = (KavData) loader.load(new KavKeyObj(artDatas[0].getArtkavkeyi()));
			// Loads variant rows for all article keys in one call, instead of one call per
			// article.
			Collection<ArtData> allArticleVariants = artLoader.getAllArticleVariants(Arrays.stream(artDatas).map(ArtData::getArtkeyi).toList(), kavData != null ? new KatKeyObj(kavData.getKavkatkeyi()) : null );

			for(int i=0; i < artDatas.length; i++){
				ArtKeyObj artKey = artDatas[i].createKeyObj();
				// Keeps the rows whose article key matches this article and turns each into a
				// variant key. The helper then builds the group text from that list.
				List<KavKeyObj> kavKeysForArt = allArticleVariants.stream()
					.filter(a -> a.getArtkeyi() == artKey.getArtkeyi())
					.map(p -> new KavKeyObj(p.getArtkavkeyi())).toList();
				
				String groupName = helper.getText(kavKeysForArt);
				filledDatas[i].setVariantGroup(groupName);
			}
		}
	}
	
	private void fillDepartment(ArticleFieldAccessorData[] filledDatas){
		for(int i=0; i < artDatas.length; i ++){
			filledDatas[i].setDepartmentKey(artDatas[i].getArtdepkeyi());
		}
	}
	
	/**
	 * A cache hit sets the key at once. On a miss the variant is loaded and cached. If the load
	 * fails, nothing is cached and the variant-type key stays unset.
	 */
	private void fillVariantTypeKey(ArticleFieldAccessorData[] filledDatas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			int kavkeyi = artDatas[i].getArtkavkeyi();
			Integer kvtkeyi = mapKavKeyKvtKey.get(kavkeyi);
			if(kvtkeyi != null){
				filledDatas[i].setVariantTypeKey(kvtkeyi);
			} else {
				KavData kavData = (KavData) loader.load(new KavKeyObj(kavkeyi));
				if(kavData != null){
					kvtkeyi = kavData.getKavkvtkeyi();
					mapKavKeyKvtKey.put(kavkeyi, kvtkeyi);
					filledDatas[i].setVariantTypeKey(kvtkeyi);
				}
			}
		}
	}
	
	private void fillCatVariantKey(ArticleFieldAccessorData[] filledDatas) {
		for(int i=0; i < artDatas.length; i ++){
			filledDatas[i].setVariantKey(artDatas[i].getArtkavkeyi());
		}
	}
	
	/**
	 * Elements are loaded one article at a time, using the article and variant keys. Zero page
	 * numbers are ignored. For example, pages 0, 5 and 5 give {5}, so 5 is reported, while pages 3
	 * and 7 give two values, so the field is flagged as not set.
	 */
	private void fillWorkingPageTo(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			ArtKeyObj atyKey = new ArtKeyObj(artDatas[i].getArtkeyi(),artDatas[i].getArtkavkeyi());
			
			ElementLoader eleLoader = new ElementLoader(acc);
			List<ProData> elements = eleLoader.getElementsOfArticle(atyKey);
			Set<Integer> workingPages = new HashSet<Integer>();
			for(ProData proData : elements) {
				if(proData.getProsnli() != 0)
					workingPages.add(proData.getProsnli());
			}
			// only a single distinct working page can be reported, otherwise it is marked as not set
			if(workingPages.isEmpty())
				datas[i].setProsnli(0);
			else if(workingPages.size() == 1)
				datas[i].setProsnli(workingPages.iterator().next());
			else
				datas[i].setProsnliSet(false);
				
		}
	}

	/**
	 * Mirrors fillWorkingPageTo but reads the other page number of each element (prosnei instead
	 * of prosnli) and writes to the matching setters.
	 */
	private void fillWorkingPageFrom(ArticleFieldAccessorData[] datas) throws ComoException {
		for(int i=0; i < artDatas.length; i ++){
			ArtKeyObj artKey = new ArtKeyObj(artDatas[i].getArtkeyi(),artDatas[i].getArtkavkeyi());
			
			ElementLoader eleLoader = new ElementLoader(acc);
			List<ProData> elements = eleLoader.getElementsOfArticle(artKey);
			Set<Integer> workingPages = new HashSet<Integer>();
			for(ProData proData : elements) {
				if(proData.getProsnei() != 0)
					workingPages.add(proData.getProsnei());
			}
			// only a single distinct working page can be reported, otherwise it is marked as not set
			if(workingPages.isEmpty())
				datas[i].setProsnei(0);
			else if(workingPages.size() == 1)
				datas[i].setProsnei(workingPages.iterator().next());
			else
				datas[i].setProsneiSet(false);
				
		}
	}
	
			
	/**
	 * Results are index-aligned with the stored articles. Ids are applied in the order given, and
	 * null entries are skipped. An empty id array returns blank result objects, one per article.
	 */
	public ArticleFieldAccessorData[] getFields(ArtFieldId[] fieldIds) throws ComoException {
		ArticleFieldAccessorData[] retDatas = null;
		int i = 0;
		// Every slot is created before any fill runs, because fill methods write into datas[i]
		// without null checks.
		retDatas = new ArticleFieldAccessorData[artDatas.length];
		for(i=0; i<artDatas.length; i++){
			retDatas[i] = new ArticleFieldAccessorData();
		}
			
		for(i=0; i <fieldIds.length; i++){
			if(fieldIds[i] != null)
				fillField(retDatas, fieldIds[i]);
		}
		return retDatas;
	}
	
	/**
	 * Same pattern as the article-id overload. Each overload builds a new result array, so fields
	 * from different id families end up in separate arrays.
	 */
	public ArticleFieldAccessorData[] getFields(ProjectFieldAccessor.CatFieldId[] fieldIds) throws ComoException {
		ArticleFieldAccessorData[] retDatas = null;
		int i = 0;
		retDatas = new ArticleFieldAccessorData[artDatas.length];
		for(i=0; i<artDatas.length; i++){
			retDatas[i] = new ArticleFieldAccessorData();
		}
			
		for(i=0; i <fieldIds.length; i++){
			if(fieldIds[i] != null)
				fillField(retDatas, fieldIds[i]);
		}
		return retDatas;
	}
	
	/**
	 * Same pattern again, here sending article-type ids to the article-type fill methods.
	 */
	public ArticleFieldAccessorData[] getFields(ArticleTypeFieldAccessor.AtyFieldId[] fieldIds) throws ComoException {
		ArticleFieldAccessorData[] retDatas = null;
		int i = 0;
		retDatas = new ArticleFieldAccessorData[artDatas.length];
		for(i=0; i<artDatas.length; i++){
			retDatas[i] = new ArticleFieldAccessorData();
		}
			
		for(i=0; i <fieldIds.length; i++){
			if(fieldIds[i] != null)
				fillField(retDatas, fieldIds[i]);
		}
		return retDatas;
	}
	
	
	
	/**
	 * The default date, as decided by CMDate, becomes an empty string; any other date is formatted
	 * by the shared CMDate instance.
	 */
	private String dateToString(Date date){
		String text;
		if(!CMDate.isDefaultDate(date))
			text = CMDate.getInstance().dateToString(date);
		else
			text = "";
		return text;
	}

	/**
	 * Two loads: variant then catalog. Null is returned if either record is missing, and only a
	 * full success is added to the cache.
	 */
	private CatalogFields getCatalogFields(KavKeyObj kavKey) throws ComoException {
		KavData kavData = (KavData) loader.load(kavKey);
		CatalogFields catFields = null;
		if(kavData != null){
			KatKeyObj katKey = new KatKeyObj(kavData.getKavkatkeyi());
			KatData katData = (KatData) loader.load(katKey);
			if(katData != null){
				String catName = katData.getKatbezc();
				catFields = new CatalogFields(katKey.getKatkeyi(), catName);
				// The cache key is the variant key, so articles sharing a variant reuse one
				// catalog lookup.
				mapKavKeyCatalogName.put(kavKey.getKavkeyi(), catFields);
			}
		}
		return catFields;
	}
	
	/**
	 * Holds the catalog key and name together, so the name and key fill methods can share one
	 * cache entry.
	 */
	private class CatalogFields{
		int katKey;
		String katName;
		CatalogFields(int katKey, String katName){
			this.katKey = katKey;
			this.katName = katName;
		}
		
	}
	
	/**
	 * Sends element ids to the working-page fill methods. Each of these loads elements once per
	 * article, so cost grows with article count times ids.
	 */
	public ArticleFieldAccessorData[] getFields(ElementFieldAccessor.EleFieldId[] eleFields) throws ComoException {
		ArticleFieldAccessorData[] retDatas = null;
		int i = 0;
		retDatas = new ArticleFieldAccessorData[artDatas.length];
		for(i=0; i<artDatas.length; i++){
			retDatas[i] = new ArticleFieldAccessorData();
		}
			
		for(i=0; i <eleFields.length; i++){
			if(eleFields[i] != null)
				fillField(retDatas, eleFields[i]);
		}
		return retDatas;
	}
}
