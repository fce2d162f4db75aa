/*
 * Builds CatalogTO transfer objects from an array of catalog records (KatData), either only the
 * requested fields or everything at once. getFields makes one empty CatalogTO per record and sends
 * each requested CatFieldId to a fill method. That method writes the field into every object at
 * the same index as its record. getDataTOs builds each object from basic fields, user fields and
 * flags, then resolves season, default variant and default template names in batch. Shared state
 * comes from the constructor: the user field value provider, the master data accessor for work
 * plans, and seasons loaded once for the first record's project type.
 */
package com.drasalor.webservices.common.lfc.accessors.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.extloaders.DocTemplateLoader;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProjectFieldAccessor {
	private final SQLAccess sqlAccess;
	private final KatData [] katDatas;
	private final Locale locale;
	private final StructuredDataDataSetColumnValueProvider userFieldValueProvider;
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * Stays null when katDatas is null or empty; fillSeason treats null as no seasons, so each
	 * season name then becomes an empty string.
	 */
	private SaiData [] seasons = null;
	
	/**
	 * Each constant carries a column index idx, which is handed to the user field provider and to
	 * the variant and template loaders to pick the column.
	 */
	public enum CatFieldId {
		NAME(8), //KATBEZC
		INFO(11), //KATINFC
		SEASON(2), //KATSAIKEYI
		STATUS(12), //KATSPES
		WORKINGPLAN(6), //KATABPKEYI
		DEFVARIANT(4), //KATKAVKEYI
		DEFTEMPLATE(5), //KATVGBKEYI
		USERFIELD1(23),
		USERFIELD2(24),
		USERFIELD3(25),
		USERFIELD4(26),
		USERFIELD5(27),
		USERFIELD6(28),
		USERFIELD7(29),
		USERFIELD8(30),
		USERFIELD9(31),
		USERFIELD10(32),
		FLAGS(34) //KATFLGI
		;
		
		public final int idx;
		
		/**
		 * Filled lazily from values() on the first getEnum call and reused afterwards.
		 */
		private static CatFieldId [] enums = null;
		
		private CatFieldId(int idxIn) {
			this.idx = idxIn;
		}
		
		/**
		 * Linear search by idx: getEnum(8) returns NAME, while an index no constant carries, such
		 * as 3, returns null.
		 */
		public static CatFieldId getEnum(int idxIn){
			if(null==enums)
				enums=CatFieldId.values();
			for(int i=0;i<enums.length;i++)
				if(enums[i].idx==idxIn)
					return enums[i];
			return null;
		}
	}
	
	/**
	 * Project type and seasons are taken from the first record only, so the records are expected
	 * to share them; a ComoException from the season load is rethrown wrapped in a
	 * RuntimeException.
	 */
	public ProjectFieldAccessor(SQLAccess sqlAccessIn, IMasterDataAccessor masterDataAccessorIn, Locale localeIn, KatData [] katDatas) {
		this.sqlAccess = sqlAccessIn;
		this.locale    = localeIn;
		this.katDatas  = katDatas;
		this.masterDataAccessor = masterDataAccessorIn;
		this.userFieldValueProvider = new StructuredDataDataSetColumnValueProvider(this.masterDataAccessor, new PlaceholderDataProviderCursorFactory(sqlAccess), localeIn);
		if(katDatas != null && katDatas.length > 0) {
			userFieldValueProvider.setProjectType(new KtyKeyObj(katDatas[0].getKatktykeyi()));
			try {
				// A client key of 0 passes null instead of a client array to getAllSeasons.
				seasons = new SeasonLoader(	this.sqlAccess,	this.locale ).getAllSeasons (new KtyKeyObj(katDatas[0].getKatktykeyi()), katDatas[0].getKatcltkeyi()!=0?(new CltKeyObj[] {new CltKeyObj(katDatas[0].getKatcltkeyi())}):null); 
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * The result has one CatalogTO per record in the same order; fields not requested stay unset,
	 * and an empty fieldIds array returns objects with nothing set. Repeating an id fills that
	 * field again for every record.
	 */
	public CatalogTO[] getFields(CatFieldId [] fieldIds) throws ComoException {
		CatalogTO [] retDatas = null;
		int i=0;
		retDatas = new CatalogTO[katDatas.length];
		for (i=0; i<katDatas.length;i++)
			retDatas[i] = new CatalogTO();
		for(i=0;i<fieldIds.length;i++)
			fillField(retDatas, fieldIds[i]);
		return retDatas;
	}
	
	/**
	 * Switching on a null fieldId throws NullPointerException, as Java's enum switch does.
	 */
	private void fillField(CatalogTO [] datas, CatFieldId fieldId) throws ComoException {
		switch (fieldId) {
		case NAME: fillName(datas); break;
		case INFO:fillInfo(datas); break;
		case SEASON:fillSeason(datas); break;
		case STATUS: fillStatus(datas); break;
		case WORKINGPLAN: fillWorkplan(datas); break;
		case DEFVARIANT: fillDefVariant(datas); break;
		case DEFTEMPLATE: fillDefTemplate(datas); break;
		case USERFIELD1 :
		case USERFIELD2 :
		case USERFIELD3 :
		case USERFIELD4 :
		case USERFIELD5 :
		case USERFIELD6 :
		case USERFIELD7 :
		case USERFIELD8 :
		case USERFIELD9 :
		case USERFIELD10: fillUserFields(datas, fieldId); break;
		case FLAGS: fillFlags(datas); break;
		}
	}
	
	/**
	 * One method serves all ten user fields: fieldId.idx selects the column read from the provider
	 * and the case selects the setter, so USERFIELD3 reads column 25 and calls setUserField3 for
	 * every record.
	 */
	private void fillUserFields(CatalogTO[] filledDatas, CatFieldId fieldId) {
		for(int i=0; i < katDatas.length; i++) {
			switch(fieldId) {
				case USERFIELD1: filledDatas[i].setUserField1(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD2: filledDatas[i].setUserField2(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD3: filledDatas[i].setUserField3(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD4: filledDatas[i].setUserField4(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD5: filledDatas[i].setUserField5(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD6: filledDatas[i].setUserField6(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD7: filledDatas[i].setUserField7(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD8: filledDatas[i].setUserField8(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD9: filledDatas[i].setUserField9(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
				case USERFIELD10: filledDatas[i].setUserField10(userFieldValueProvider.getValue(katDatas[i], fieldId.idx)); break;
			} 
		} 
	}
	
	/**
	 * Fills all ten user fields of a single record, as getDataTOs needs, instead of one field
	 * across all records.
	 */
	private CatalogTO fillUserFields(CatalogTO to, KatData data) {
		to.setUserField1(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD1.idx));
		to.setUserField2(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD2.idx));
		to.setUserField3(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD3.idx));
		to.setUserField4(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD4.idx));
		to.setUserField5(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD5.idx));
		to.setUserField6(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD6.idx));
		to.setUserField7(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD7.idx));
		to.setUserField8(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD8.idx));
		to.setUserField9(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD9.idx));
		to.setUserField10(userFieldValueProvider.getValue(data, CatFieldId.USERFIELD10.idx));
		return to;
	}
	
	/**
	 * Template names for all records come from one loader call and are matched back by each
	 * record's template key; a record whose key has no entry gets an empty string rather than
	 * null.
	 */
	private void fillDefTemplate(CatalogTO [] filledDatas) throws ComoException {
		DocTemplateLoader loader    = null;
		Map<VgbKeyObj, VgbData> resMap = null;
		loader    = new DocTemplateLoader(sqlAccess);
		resMap = loader.loadName(katDatas,CatFieldId.DEFTEMPLATE.idx);
		for(int i=0 ; i< katDatas.length; i++) {
			VgbData vgbData = resMap.get(new VgbKeyObj(katDatas[i].getKatvgbkeyi()));
			if(vgbData != null)
				filledDatas[i].setDefTemplate(vgbData.getVgbbezc());
			else
				filledDatas[i].setDefTemplate("");
		}
	}
	
	private void fillFlags(CatalogTO [] tos) {
		for (int i=0; i<katDatas.length; i++) {
			fillFlags(tos[i], katDatas[i]);
		}
	}
	
	/**
	 * With the bits listed below, flags 3 gives PRINT_INTERNET and unlocked, while flags 10 (8 +
	 * 2) gives INTERNET and locked. With neither bit 1 nor bit 2 set, the media is NOT_SPECIFIED.
	 */
	private void fillFlags(CatalogTO to, KatData data) {
		int flags = data.getKatflgi();
		// flag bits: 1 = print, 2 = internet, 8 = locked
		boolean isInternet = FlagTools.isFlag(flags,2);
		boolean isPrint=FlagTools.isFlag(flags,1);
		if(isPrint&&isInternet)
			to.setTargetMedia(CatalogTargetMedia.PRINT_INTERNET.value);
		else if(isPrint)
			to.setTargetMedia(CatalogTargetMedia.PRINT.value);
		else if(isInternet)
			to.setTargetMedia(CatalogTargetMedia.INTERNET.value);
		else
			to.setTargetMedia(CatalogTargetMedia.NOT_SPECIFIED.value);
		boolean isLocked = FlagTools.isFlag(flags,8);
		to.setLocked(isLocked);
	}
	
	private void fillName(CatalogTO [] filledDatas) {
		for (int i=0; i<katDatas.length; i++)
			filledDatas[i].setName(katDatas[i].getKatbezc());
	}
	private void fillInfo(CatalogTO [] filledDatas) {
		for (int i=0; i<katDatas.length; i++)
			filledDatas[i].setInfo(katDatas[i].getKatinfc());
	}
	
	private void fillStatus(CatalogTO [] filledDatas) {
		for (int i=0; i<katDatas.length; i++) 
			filledDatas[i].setStatus(getStatus(katDatas[i]));
	}
	
	/**
	 * Each known status constant maps to its own resource key, localized with this.locale; any
	 * other constant yields a fixed, unlocalized English error text instead of throwing.
	 */
	private String getStatus (KatData data) {
		String status = null;
		KatspesEnum statusEnum = KatspesEnum.getEnum(data.getKatspes());
		switch(statusEnum) {
		case CAT_LOCK_PLANNING : status = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusPreplanning"); break;
		case CAT_LOCK_INWORK : status = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusInWork"); break;
		case CAT_LOCK_DONE : status = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusDone"); break;
		case CAT_LOCK_ARCHIVED : status = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusArchived"); break;
		case CAT_LOCK_CLOSED : status = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusClosed"); break;
		default : status = "ERROR - Catalog status enum value is wrong!";
		}
		return status;
	}
	
	/**
	 * Seasons are indexed by key once per call, so each record costs one map lookup; a season key
	 * missing from the loaded seasons gives an empty name.
	 */
	private void fillSeason(CatalogTO [] filledDatas) throws ComoException {
		
		Map <Integer, SaiData> map = new HashMap<Integer, SaiData>();
		if(seasons != null) {
			for(SaiData season : seasons) 
				map.put(season.getSaikeyi() , season);
		}
		for(int i=0; i<katDatas.length; i++) {
			SaiData saiData = map.get(katDatas[i].getKatsaikeyi());
			if(saiData != null)
				filledDatas[i].setSeason(saiData.getSaibezc());
			else 
				filledDatas[i].setSeason("");
		}
	}
	
	private void fillWorkplan(CatalogTO [] filledDatas) throws ComoException {
		for (int i=0; i<katDatas.length; i++)
			filledDatas[i].setMainWorkPlan(getWorkplanName(katDatas[i]));
	}
	
	/**
	 * Looks the work plan up one record at a time through the master data accessor's work plan
	 * model; when no work plan is found the name is an empty string.
	 */
	private String getWorkplanName(KatData data) throws ComoException {
		WfWorkplan workplan = this.masterDataAccessor.getWorkplanModel().getWorkplan(new AbpKeyObj(data.getKatabpkeyi()));
		if(workplan != null)
			return workplan.getName();		
		return "";
	}
	
	/**
	 * Works like fillDefTemplate, but the loader maps each variant key straight to its name, and a
	 * missing name becomes an empty string.
	 */
	private void fillDefVariant(CatalogTO [] filledDatas) throws ComoException {
		CatVariantsLoader loader    = null;
		Map<KavKeyObj, String> resMap = null;
		loader    = new CatVariantsLoader(sqlAccess);
		resMap = loader.loadName(katDatas,CatFieldId.DEFVARIANT.idx);
		for(int i=0; i < katDatas.length; i++) {
			String name = resMap.get(new KavKeyObj(katDatas[i].getKatkavkeyi()));
			if(name == null)
				name = "";
			filledDatas[i].setDefVariant(name);
		}
	}
	
	/**
	 * Per-record steps run first so that datas holds an object at every index before the three
	 * batch fills, which write into datas by index. Keys and the import lock are set only on this
	 * path, not by getFields.
	 */
	public CatalogTO[] getDataTOs() throws ComoException {
		CatalogTO [] datas = new CatalogTO[this.katDatas.length];
		for(int i=0; i<this.katDatas.length; i++) {
			KatData d = this.katDatas[i];
            CatalogTO r = filBasicFields(new CatalogTO(),d);
            fillUserFields(r,d);
            this.fillFlags(r, d);
            datas[i] = r;
		}
		this.fillSeason(datas);
		this.fillDefVariant(datas);
		this.fillDefTemplate(datas);
		return datas;
	}
	
	/**
	 * Raw keys are stored next to the resolved status and work plan names, so callers receive both
	 * the key and its display text.
	 */
	private CatalogTO filBasicFields(CatalogTO retval, KatData data) throws ComoException {
		retval.setKey(data.getKatkeyi());
		retval.setKtyKey(data.getKatktykeyi());
		retval.setStatusKey(data.getKatspes());
		retval.setSeasonKey(data.getKatsaikeyi());
		retval.setDefVariantKey(data.getKatkavkeyi());
		retval.setDefTemplateKey(data.getKatvgbkeyi());
		retval.setMainWorkPlanKey(data.getKatabpkeyi());
		
		retval.setInfo(data.getKatinfc());
		retval.setName(data.getKatbezc());
		retval.setImportName(data.getKatinac());

		// flag bit 32 = import lock
		retval.setImportLock(FlagTools.isFlag(data.getKatflgi(), 32));
		
        retval.setStatus(getStatus(data));
        retval.setMainWorkPlan(getWorkplanName(data));
		
		return retval;
	}
	
}
