package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to manage userfields in compress variant queries.
 */
public class UserFieldInfo {
	/**
	 * Maps a row key to the indexes of placeholder user fields in that table. Entries are created
	 * on first read, so the getters never return null, and a lookup with an unknown key leaves an
	 * empty set behind.
	 */
	private final Map<DataSetKey, Set<Integer>> lookUp = new HashMap<DataSetKey, Set<Integer>>();
	/**
	 * Same shape as lookUp, but for fields flagged to create a head variant when they differ. One
	 * field may appear in both maps.
	 */
	private final Map<DataSetKey, Set<Integer>> createHeadLookUp = new HashMap<DataSetKey, Set<Integer>>();
	private final List<EtyKeyObj> etyKeyList = new ArrayList<EtyKeyObj>();
	private final List<AtyKeyObj> atyKeyList = new ArrayList<AtyKeyObj>();
	private final List<FtyKeyObj> ftyKeyList = new ArrayList<FtyKeyObj>();
	/**
	 * Holds raw ftykeyi values. It is filled independently of the placeholder check in
	 * add(PropertyType).
	 */
	private final Set<Integer> createHeadVariantFtyKeyList = new HashSet<Integer>();
	private final List<PtyKeyObj> ptyKeyList = new ArrayList<PtyKeyObj>();
	private final Set<Integer> createHeadVariantPtyKeyList = new HashSet<Integer>();

	/**
	 * Add an Object which defines Userfields which should be included in compression query.
	 * 
	 * @param type
	 */
	public void addVariant(IFields type) {
		// The key fields of this KavData are left unset, so every variant lands in one shared
		// entry. getCatalogVariantFields reads it back through a fresh KavKeyObj.
		addUserFields(new KavData(), "kavvf", type.getDefinedFields());
	}

	/**
	 * Add an Object which defines Userfields which should be included in compression query.
	 * 
	 * @param type
	 */
	public void add(ElementType type) {
		ProData proData = new ProData();
		// The element type key becomes prokeyi, so getElementTypeFields must build its ProKeyObj
		// from the same etykeyi to find this entry.
		proData.setProkeyi(type.getElementTypeData().getEtykeyi());
		addUserFields(proData, "provf", type.getDefinedFields());
		etyKeyList.add(type.getElementTypeDataKey());
	}

	/**
	 * Add an Object which defines Userfields which should be included in compression query.
	 * 
	 * @param type
	 */
	public void add(ArticleType type) {
		ArtData artData = new ArtData();
		artData.setArtkeyi(type.getArticleTypeData().getAtykeyi());
		addUserFields(artData, ArticleType.ART_USRFLD_PREFIX, type.getDefinedFields());
		PrsData prsData = new PrsData();
		// Price fields are keyed by the article type key alone, so all price rows of one type
		// share one index set.
		prsData.setPrsartkeyi(type.getArticleTypeData().getAtykeyi());
		addUserFields(prsData, ArticleType.PRICE_USRFLD_PREFIX, type.getDefinedPriceFields());
		atyKeyList.add(type.getArticleTypeDataKey());
		// Children are added recursively under the same rules, and each child key is appended to
		// atyKeyList after its parent.
		for (ArticleType child : type.getChildren()) {
			add(child);
		}
	}

	/**
	 * Add an Object which defines Userfields which should be included in compression query.
	 * 
	 * @param type
	 */
	public void add(PropertyType type) {
		FtyData ftyData = type.getPropertyTypeData();
		if (isPlaceholder(ftyData.getFtyflgi())) {
			get(type.getPropertyTypeDataKey()).add(3);
			// Only placeholder property types are listed, so a type that only creates head
			// variants is absent from getPropertyTypeKeys.
			ftyKeyList.add(type.getPropertyTypeDataKey());
		}
		if (isCreateHeadVariant(ftyData.getFtyflgi())) {
			createHeadVariantFtyKeyList.add(ftyData.getFtykeyi());
		}
	}

	/**
	 * Add an Object which defines Userfields which should be included in compression query.
	 * 
	 * @param type
	 */
	public void add(GenericPropertyType type) {
		PtyData ptyData = type.getPropertyTypeData();
		if (isPlaceholder(ptyData.getPtyflgi())) {
			get(type.getPropertyTypeDataKey()).add(5);
			ptyKeyList.add(type.getPropertyTypeDataKey());
		}
		if (isCreateHeadVariant(ptyData.getPtyflgi())) {
			createHeadVariantPtyKeyList.add(ptyData.getPtykeyi());
		}
	}

	/**
	 * Helper to add Userfields which should be included in compression query.
	 * 
	 * @param dataSet
	 * @param prefix
	 * @param fields
	 */
	private void addUserFields(DataSet dataSet, String prefix, ILagoField[] fields) {
		DataSetKey key = dataSet.createKeyObj();
		for (ILagoField field : fields) {
			// Fields whose DB name lacks the table prefix are ignored, so only user fields of this
			// table are recorded.
			if (field.getDBFieldName().startsWith(prefix) && isPlaceholder(field.getFlags())) {
				int index = dataSet.findField(field.getDBFieldName());
				get(key).add(index);
			}
			// This is checked separately from the placeholder test, so one field may be recorded
			// in both maps.
			if (field.getDBFieldName().startsWith(prefix) && isCreateHeadVariant(field.getFlags())) {
				int index = dataSet.findField(field.getDBFieldName());
				getCreateHead(key).add(index);
			}
		}
	}

	/**
	 * Helper to check if given flags indicates a placeholder Userfield.
	 * 
	 * @param flags
	 * @return
	 */
	private boolean isPlaceholder(int flags) {
		// The flag is inverted: any field without NOTPLACEHOLDER counts as a placeholder,
		// including one whose flags are 0.
		return !FlagTools.isFlag(flags, LagoFieldFlags.NOTPLACEHOLDER.value);
	}
	
	/**
	 * Helper to check if given flags indicates a createHeadVariant Userfield.
	 * 
	 * @param flags
	 * @return
	 */
	private boolean isCreateHeadVariant(int flags) {
		return FlagTools.isFlag(flags, LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.value);
	}

	/**
	 * Helper to get Userfields for a given DataSetKey.
	 * 
	 * @param key
	 * @return
	 */
	private Set<Integer> get(DataSetKey key) {
		Set<Integer> indexes = lookUp.get(key);
		if (indexes == null) {
			indexes = new HashSet<Integer>();
			lookUp.put(key, indexes);
		}
		// The live set is returned, so callers that add to it change what later lookups see.
		return indexes;
	}

	private Set<Integer> getCreateHead(DataSetKey key) {
		Set<Integer> indexes = createHeadLookUp.get(key);
		if (indexes == null) {
			indexes = new HashSet<Integer>();
			createHeadLookUp.put(key, indexes);
		}
		return indexes;
	}

	/**
	 * @return List of Userfields over all added variants.
	 */
	public Set<Integer> getCatalogVariantFields() {
		// A fresh KavKeyObj matches the entry built from the unset KavData in addVariant.
		return get(new KavKeyObj());
	}

	/**
	 * Returns the Userfields for a specified element type.
	 * 
	 * @param etyKey
	 * @return
	 */
	public Set<Integer> getElementTypeFields(EtyKeyObj etyKey) {
		ProKeyObj key = new ProKeyObj();
		key.setProkeyi(etyKey.getEtykeyi());
		return get(key);
	}

	public Set<Integer> getCreateHeadElementTypeFields(EtyKeyObj etyKey) {
		ProKeyObj key = new ProKeyObj();
		key.setProkeyi(etyKey.getEtykeyi());
		return getCreateHead(key);
	}

	/**
	 * Returns the Keys for all added element types.
	 * 
	 * @return
	 */
	public List<EtyKeyObj> getElementTypeKeys() {
		// Returns the internal list itself, so changes made by the caller affect this object.
		return etyKeyList;
	}

	/**
	 * Returns the Userfields for a specified article type.
	 * 
	 * @param atyKey
	 * @return
	 */
	public Set<Integer> getArticleTypeFields(AtyKeyObj atyKey) {
		ArtKeyObj key = new ArtKeyObj();
		key.setArtkeyi(atyKey.getAtykeyi());
		return get(key);
	}

	public Set<Integer> getCreateHeadArticleTypeFields(AtyKeyObj atyKey) {
		ArtKeyObj key = new ArtKeyObj();
		key.setArtkeyi(atyKey.getAtykeyi());
		return getCreateHead(key);
	}

	/**
	 * Returns the price Userfields for a specified article type.
	 * 
	 * @param atyKey
	 * @return
	 */
	public Set<Integer> getPriceFields(AtyKeyObj atyKey) {
		PrsKeyObj key = new PrsKeyObj();
		key.setPrsartkeyi(atyKey.getAtykeyi());
		return get(key);
	}

	public Set<Integer> getCreateHeadPriceFields(AtyKeyObj atyKey) {
		PrsKeyObj key = new PrsKeyObj();
		key.setPrsartkeyi(atyKey.getAtykeyi());
		return getCreateHead(key);
	}

	/**
	 * Returns the Keys for all added article types.
	 * 
	 * @return
	 */
	public List<AtyKeyObj> getArticleTypeKeys() {
		return atyKeyList;
	}

	/**
	 * Returns the Userfields for a specified property type.
	 * 
	 * @param ftyKey
	 * @return
	 */
	public Set<Integer> getPropertyTypeFields(FtyKeyObj ftyKey) {
		return get(ftyKey);
	}

	public Set<Integer> getCreateHeadPropertyTypeFields(FtyKeyObj ftyKey) {
		return getCreateHead(ftyKey);
	}

	/**
	 * Returns the Keys for all added property types.
	 * 
	 * @return
	 */
	public List<FtyKeyObj> getPropertyTypeKeys() {
		return ftyKeyList;
	}

	/**
	 * Returns the Keys for all added generic property types.
	 * 
	 * @return
	 */
	public List<PtyKeyObj> getGenericPropertyTypeKeys() {
		return ptyKeyList;
	}

	public boolean isCreateHeadVariantPtyKey(int ptyKey) {
		return createHeadVariantPtyKeyList.contains(ptyKey);
	}

	public boolean isCreateHeadVariantFtyKey(int ftyKey) {
		return createHeadVariantFtyKeyList.contains(ftyKey);
	}
}
