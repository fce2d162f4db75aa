/*
 * Builds the ordered list of threading options for a search folder and caches it, choosing the
 * entries by the folder's destination type. Each option pairs a display label with an
 * EnumFieldsWrapper around the search field it threads by. getValues builds the list on its first
 * call and keeps it, so atyKey and etyKey must be set before that call to take effect. Each
 * builder adds fixed entries, then ten user-field entries named from master-data field definitions
 * when they load, falling back to generic numbered labels otherwise. Article folders also get one
 * entry per property type, sorted by name.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.SearchEleArtResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Uses the ktyKey and masterDataAccessor fields inherited from SearchDataProvider, which the super
 * constructor fills; without a ktyKey only the generic labels and fixed entries are produced.
 */
public class ThreadingDataProvider extends SearchDataProvider<PropertyOption<EnumFieldsWrapper>> {

	/**
	 * Resolved once for the constructor's locale; every label built from a SearchEleArtResId is
	 * translated through it.
	 */
	private final CMResourceMgr resMgr;
	/**
	 * Selects which builder getValuesImpl runs and takes part in equals and hashCode.
	 */
	private final HirDestinationTypeEnum destinationTypeEnum;

	/**
	 * The article type key which gets used to fill the user field drop down
	 * box with the correctly translated and named fields.
	 */
	private AtyKeyObj atyKey = null;
	/**
	 * The element type key which gets used to fill the user field drop down
	 * box with the correctly translated and named fields.
	 */
	private EtyKeyObj etyKey = null;
	
	/**
	 * Null until the first getValues call, then the cached list; the key setters do not clear it,
	 * so later key changes do not rebuild it.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> properties;

	public ThreadingDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
								 KtyKeyObj ktyKey, Locale locale, HirDestinationTypeEnum destinationTypeEnum) {
		super(cursorFactory, masterDataAccessor, ktyKey);
		this.resMgr = CMResourceMgr.getInstance(locale);
		this.destinationTypeEnum = destinationTypeEnum;
	}

	/**
	 * Folds the destination type into the parent hash; atyKey, etyKey and the cached list are left
	 * out, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(this.destinationTypeEnum);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ThreadingDataProvider other = (ThreadingDataProvider) obj;
		return this.destinationTypeEnum == other.destinationTypeEnum;
	}

	public AtyKeyObj getAtyKey() {
		return this.atyKey;
	}

	public void setAtyKey(AtyKeyObj atyKey) {
		this.atyKey = atyKey;
	}

	public EtyKeyObj getEtyKey() {
		return this.etyKey;
	}

	public void setEtyKey(EtyKeyObj etyKey) {
		this.etyKey = etyKey;
	}
	
	/**
	 * Lazy build: after the first call every caller receives the same list instance.
	 */
	@Override
	public List<PropertyOption<EnumFieldsWrapper>> getValues(){
		if(this.properties == null ) {
			this.properties = getValuesImpl();
		}
		
		return this.properties;
	}

	/**
	 * Linear scan matching the wrapper's hashCode, returning the first match in list order;
	 * orElseThrow without arguments throws NoSuchElementException when no option matches, and
	 * triggers the lazy build if none has happened yet.
	 */
	public EnumFieldsWrapper getEnumFields(int hashCode) {
		return getValues().stream().filter(p -> p.getData().hashCode() == hashCode).findFirst().orElseThrow().getData();
	}

	/**
	 * Other destination types get Collections.emptyList, which is immutable and is then cached
	 * like any other result.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getValuesImpl() {
		return switch (this.destinationTypeEnum) {
			case DEST_PRODUCTFOLDER -> this.getElementValues();
			case DEST_ARTICLEFOLDER -> this.getArticleValues();
			case DEST_DOCUMENTFOLDER -> this.getDocumentValues();
			case DEST_CATALOGFOLDER -> this.getCatalogValues();
			default -> Collections.emptyList();
		};
	}

	/**
	 * Plain option: translated label with a wrapper that carries only the search field.
	 */
	private PropertyOption<EnumFieldsWrapper> get(SearchEleArtResId textId, EnumFields value) {
		return new PropertyOption<>(this.resMgr.getText(textId), new EnumFieldsWrapper(value));
	}

	/**
	 * Label is the property type's ftybezc text and the wrapper also carries its ftykeyi key, so
	 * several property entries sharing AFL_AFLFLD stay distinguishable.
	 */
	private PropertyOption<EnumFieldsWrapper> get(PropertyType propertyType, EnumFields value) {
		FtyData ftyData = propertyType.getPropertyTypeData();
		return new PropertyOption<>(ftyData.getFtybezc(), 
				new EnumFieldsWrapper(value, ftyData.getFtykeyi()));
	}

	/**
	 * Joins two translated texts with an underscore, e.g. texts "A" and "B" give the label "A_B".
	 */
	private PropertyOption<EnumFieldsWrapper> get(SearchEleArtResId textId1, SearchEleArtResId textId2, EnumFields value) {
		return new PropertyOption<>(this.resMgr.getText(textId1) + "_" + this.resMgr.getText(textId2),
				new EnumFieldsWrapper(value));
	}

	/**
	 * The translated text is used as a format pattern with the index as its only argument, giving
	 * numbered labels for the ten user fields.
	 */
	private PropertyOption<EnumFieldsWrapper> get(SearchEleArtResId textId1, int index, EnumFields value) {
		return new PropertyOption<>(CMMessageFormat.format(this.resMgr.getText(textId1), new Object[]{index}),
				new EnumFieldsWrapper(value));
	}

	/**
	 * Same numbered label, followed by the field definition's name in parentheses, e.g. label
	 * "Field 3" and name "Colour" give "Field 3 (Colour)".
	 */
	private PropertyOption<EnumFieldsWrapper> get(ILagoField field, SearchEleArtResId textId1, int index, EnumFields value) {
		return new PropertyOption<>(CMMessageFormat.format(this.resMgr.getText(textId1), new Object[]{index}) +
			" (" + field.getName() + ")", new EnumFieldsWrapper(value));
	}

	/**
	 * Entries are appended in a fixed order, which is the order callers receive; the first entry
	 * always stands for not threading at all.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getElementValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		result.add(get(SearchEleArtResId.DontThread, EnumFields.THREADING_FIELD));
		result.add(get(SearchEleArtResId.TabCat_variants, EnumFields.KAV_KAVKEY));

		result.add(get(SearchEleArtResId.TabEle_typeOfElement, EnumFields.PRO_PROETYKEY));
		result.add(get(SearchEleArtResId.TabEle_elementLayout, EnumFields.PRO_PRORAFKEY));
		result.add(get(SearchEleArtResId.TabEle_eleWorkplanStatus, EnumFields.STABEZC_FOR_PRO));
		result.add(get(SearchEleArtResId.Option_workplan, EnumFields.ABPKEY_FOR_PRO));
		result.add(get(SearchEleArtResId.Option_timeplan, EnumFields.ZPLKEY_FOR_PRO));
		result.add(get(SearchEleArtResId.Option_eleFlashArticle, EnumFields.PRO_PROARTKEY));
		result.add(get(SearchEleArtResId.Option_eleFlashPrice, EnumFields.PRO_PROPRSNUM));
		result.add(get(SearchEleArtResId.Option_eleDesiredSize, EnumFields.PRO_PRORSZKEY));
		result.add(get(SearchEleArtResId.TabDoc_section, EnumFields.PRO_PROSTRKEY));

		result.add(get(SearchEleArtResId.TabEle_name, EnumFields.PRO_PROBEZ));
		result.add(get(SearchEleArtResId.TabDoc_from, EnumFields.PRO_PROSNE));
		result.add(get(SearchEleArtResId.TabDoc_workingPage, SearchEleArtResId.TabDoc_to, EnumFields.PRO_PROSNL));

		result.add(get(SearchEleArtResId.Option_eleItemNo, EnumFields.PRO_PROPNR));
		result.add(get(SearchEleArtResId.Option_eleItemNoType, EnumFields.PRO_PROPTY));
		result.add(get(SearchEleArtResId.Option_eleSequenceOrdr, EnumFields.PRO_PRONUM));
		result.add(get(SearchEleArtResId.Option_eleRasterfldNo, EnumFields.PRO_PRORFN));
		
		// Empty when ktyKey or etyKey is missing or when loading failed before any entry was
		// added.
		List<PropertyOption<EnumFieldsWrapper>> userFields = getElementUserFieldValues();
		
		// Fallback keeps exactly ten generic user-field entries, so the list length stays the same
		// whichever path is taken.
		if(userFields.isEmpty()) {
			result.add(get(SearchEleArtResId.TabEle_eleField, 1, EnumFields.PRO_PROVF1));
			result.add(get(SearchEleArtResId.TabEle_eleField, 2, EnumFields.PRO_PROVF2));
			result.add(get(SearchEleArtResId.TabEle_eleField, 3, EnumFields.PRO_PROVF3));
			result.add(get(SearchEleArtResId.TabEle_eleField, 4, EnumFields.PRO_PROVF4));
			result.add(get(SearchEleArtResId.TabEle_eleField, 5, EnumFields.PRO_PROVF5));
			result.add(get(SearchEleArtResId.TabEle_eleField, 6, EnumFields.PRO_PROVF6));
			result.add(get(SearchEleArtResId.TabEle_eleField, 7, EnumFields.PRO_PROVF7));
			result.add(get(SearchEleArtResId.TabEle_eleField, 8, EnumFields.PRO_PROVF8));
			result.add(get(SearchEleArtResId.TabEle_eleField, 9, EnumFields.PRO_PROVF9));
			result.add(get(SearchEleArtResId.TabEle_eleField, 10, EnumFields.PRO_PROVF10));
		} else {
			result.addAll(userFields);
		}

		/*Elementfelder**/
		result.add(get(SearchEleArtResId.Option_elementkind, EnumFields.PRO_PROTYP));
		result.add(get(SearchEleArtResId.Option_elestate, EnumFields.PRO_PRODEL));

		return result;
	}

	/**
	 * Needs both the catalog type key and the element type key; if either is null nothing is
	 * loaded and the caller falls back to generic labels.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getElementUserFieldValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		try {
			if(this.ktyKey != null && this.etyKey != null) {
				ProData proData = new ProData();

				ElementTypeHierarchyAccessor elementTypes = this.masterDataAccessor.getElementTypes(this.ktyKey);
				ElementType elementType = elementTypes.getElementType(this.etyKey);
				// Maps DB column name to field definition; nulls are filtered because
				// getDBFieldName would fail on them, and Collectors.toMap throws
				// IllegalStateException if two definitions share a column name.
				Map<String, ILagoField> fields = Arrays.stream(elementType.getFields()).filter(Objects::nonNull).collect(
						Collectors.toMap(ILagoField::getDBFieldName, f -> f));

				// attribute indices of the ten element user fields
				for(int index = 27; index <= 36; index++) {
					// Maps the attribute index to the one-based user-field number, e.g. index 27
					// gives 1 and index 36 gives 10.
					int fieldIndex = index + 1 - 27;
					EnumFields enumField = SearchFolderModel.getEnumFieldForElementUserField(fieldIndex);
					// The ProData attribute name at this index is looked up among the element
					// type's field definitions.
					ILagoField field = fields.get(proData.getFieldName(index));

					// A defined field adds its own name to the label; an undefined one keeps the
					// generic numbered label but still maps to the same search field.
					if(field != null) {
						result.add(get(field, SearchEleArtResId.TabEle_eleField, fieldIndex, enumField));
					} else {
						result.add(get(SearchEleArtResId.TabEle_eleField, fieldIndex, enumField));
					}
				}
			}
		} catch (ComoException e) {
			// Loading errors are logged and not rethrown; entries added before the exception stay
			// in the returned list, and a non-empty result suppresses the caller's fallback.
			Logger.APPLICATION.error("Not able to load element user fields", e);
		}
		return result;
	}

	/**
	 * Article options: fixed entries, the ten user fields, then the property-type entries appended
	 * last.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getArticleValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		result.add(get(SearchEleArtResId.DontThread, EnumFields.THREADING_FIELD));
		result.add(get(SearchEleArtResId.TabCat_variants, EnumFields.KAV_KAVKEY));

		result.add(get(SearchEleArtResId.TabArt_typeOfArticle, EnumFields.ART_ARTATYKEY));
		result.add(get(SearchEleArtResId.TabArt_name, EnumFields.ART_ARTBEZ));
		result.add(get(SearchEleArtResId.TabArt_articleNo, EnumFields.ART_ARTANR));
		result.add(get(SearchEleArtResId.TabArt_orderNo, EnumFields.ART_ARTBNR));

		result.add(get(SearchEleArtResId.Option_elestate, EnumFields.ART_flag_deleted));
		
		List<PropertyOption<EnumFieldsWrapper>> userFields = getArticleUserFieldValues();
		
		if(userFields.isEmpty()) {
			result.add(get(SearchEleArtResId.TabArt_artField, 1, EnumFields.ART_ARTVF1));
			result.add(get(SearchEleArtResId.TabArt_artField, 2, EnumFields.ART_ARTVF2));
			result.add(get(SearchEleArtResId.TabArt_artField, 3, EnumFields.ART_ARTVF3));
			result.add(get(SearchEleArtResId.TabArt_artField, 4, EnumFields.ART_ARTVF4));
			result.add(get(SearchEleArtResId.TabArt_artField, 5, EnumFields.ART_ARTVF5));
			result.add(get(SearchEleArtResId.TabArt_artField, 6, EnumFields.ART_ARTVF6));
			result.add(get(SearchEleArtResId.TabArt_artField, 7, EnumFields.ART_ARTVF7));
			result.add(get(SearchEleArtResId.TabArt_artField, 8, EnumFields.ART_ARTVF8));
			result.add(get(SearchEleArtResId.TabArt_artField, 9, EnumFields.ART_ARTVF9));
			result.add(get(SearchEleArtResId.TabArt_artField, 10, EnumFields.ART_ARTVF10));
		} else {
			result.addAll(userFields);
		}
		
		result.addAll(getArticlePropertyValues());

		return result;
	}

	/**
	 * Same scheme as the element user fields, but keyed by the article type and using the article
	 * label and enum lookup.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getArticleUserFieldValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		try {
			if(this.ktyKey != null && this.atyKey != null) {
				ArtData artData = new ArtData();

				ArticleTypeHierarchyAccessor articleTypes = this.masterDataAccessor.getArticleTypes(this.ktyKey);
				ArticleType articleType = articleTypes.getArticleType(this.atyKey);
				Map<String, ILagoField> fields = Arrays.stream(articleType.getFields()).filter(Objects::nonNull).collect(
						Collectors.toMap(ILagoField::getDBFieldName, f -> f));

				// attribute indices of the ten article user fields
				for(int index = 13; index <= 22; index++) {
					// Index 13 gives user field 1 and index 22 gives user field 10.
					int fieldIndex = index + 1 - 13;
					EnumFields enumField = SearchFolderModel.getEnumFieldForArticleUserField(fieldIndex);
					ILagoField field = fields.get(artData.getFieldName(index));

					if(field != null) {
						result.add(get(field, SearchEleArtResId.TabArt_artField, fieldIndex, enumField));
					} else {
						result.add(get(SearchEleArtResId.TabArt_artField, fieldIndex, enumField));
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to load article user fields", e);
		}
		return result;
	}
	
	/**
	 * With an article type key only that type's property types are listed; without one, every
	 * property type of the catalog type is listed. Both lists sort in the same way.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getArticlePropertyValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();
		
		try {
			if(this.ktyKey != null) {
				if(this.atyKey != null) {
					ArticleTypeHierarchyAccessor articleTypes = this.masterDataAccessor.getArticleTypes(this.ktyKey);
					ArticleType articleType = articleTypes.getArticleType(this.atyKey);
					
					PropertyTypeAccessor propertyTypes = this.masterDataAccessor.getPropertyTypes(this.ktyKey);
					
					// Each property key is resolved through the accessor, then sorted by
					// upper-cased name so ordering ignores case, e.g. "beta" sorts after "Alpha".
					for(PropertyType field : Arrays.stream(articleType.getPropertyTypeKeys()).map(propertyTypes::getPropertyType)
							.sorted(Comparator.comparing(fieldType -> 
						fieldType.getPropertyTypeData().getFtybezc().toUpperCase())).toList()) {
						result.add(get(field, EnumFields.AFL_AFLFLD));
					}
				} else {
					PropertyTypeAccessor propertyTypes = this.masterDataAccessor.getPropertyTypes(this.ktyKey);
					
					for(PropertyType field : Arrays.stream(propertyTypes.getProperties())
							.sorted(Comparator.comparing(fieldType -> 
						fieldType.getPropertyTypeData().getFtybezc().toUpperCase())).toList()) {
						result.add(get(field, EnumFields.AFL_AFLFLD));
					}
				}
			}
		} catch (ComoException e) {
			// Errors are logged and whatever was collected so far is returned, so the article list
			// can end without property entries.
			Logger.APPLICATION.error("Not able to load article user fields", e);
		}
		
		return result;
	}

	/**
	 * Document options need only the catalog type key; department and responsible entries always
	 * come after the user fields.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getDocumentValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		result.add(get(SearchEleArtResId.DontThread, EnumFields.THREADING_FIELD));
		result.add(get(SearchEleArtResId.TabCat_variants, EnumFields.KAV_KAVKEY));

		result.add(get(SearchEleArtResId.Option_doctemplate, EnumFields.DOK_DOKVGBKEY));
		result.add(get(SearchEleArtResId.Option_docLayoutVar, EnumFields.DOK_DOKDVAKEY));
		result.add(get(SearchEleArtResId.TabDoc_docWorkplanStatus, EnumFields.STABEZC_FOR_DOK));
		result.add(get(SearchEleArtResId.Option_workplan, EnumFields.ABPKEY_FOR_DOK));
		result.add(get(SearchEleArtResId.Option_timeplan, EnumFields.ZPLKEY_FOR_DOK));
		result.add(get(SearchEleArtResId.TabDoc_section, EnumFields.DOK_DOKSTRKEY));
		
		result.add(get(SearchEleArtResId.TabDoc_from, EnumFields.DOK_DOKSNE));
		result.add(get(SearchEleArtResId.TabDoc_workingPage, SearchEleArtResId.TabDoc_to, EnumFields.DOK_DOKSNL));
		
		List<PropertyOption<EnumFieldsWrapper>> userFields = getDocumentUserFieldValues();
		
		if(userFields.isEmpty()) {
			result.add(get(SearchEleArtResId.TabDoc_userField, 1, EnumFields.DOK_DOKVF1));
			result.add(get(SearchEleArtResId.TabDoc_userField, 2, EnumFields.DOK_DOKVF2));
			result.add(get(SearchEleArtResId.TabDoc_userField, 3, EnumFields.DOK_DOKVF3));
			result.add(get(SearchEleArtResId.TabDoc_userField, 4, EnumFields.DOK_DOKVF4));
			result.add(get(SearchEleArtResId.TabDoc_userField, 5, EnumFields.DOK_DOKVF5));
			result.add(get(SearchEleArtResId.TabDoc_userField, 6, EnumFields.DOK_DOKVF6));
			result.add(get(SearchEleArtResId.TabDoc_userField, 7, EnumFields.DOK_DOKVF7));
			result.add(get(SearchEleArtResId.TabDoc_userField, 8, EnumFields.DOK_DOKVF8));
			result.add(get(SearchEleArtResId.TabDoc_userField, 9, EnumFields.DOK_DOKVF9));
			result.add(get(SearchEleArtResId.TabDoc_userField, 10, EnumFields.DOK_DOKVF10));
		} else {
			result.addAll(userFields);
		}

		result.add(get(SearchEleArtResId.TabDoc_Department, EnumFields.DEP_DEPKEYI));
		result.add(get(SearchEleArtResId.Option_responsible, EnumFields.DOK_DOKOWN));

		return result;
	}

	/**
	 * Field definitions come from the catalog type's document fields rather than from a separate
	 * document type.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getDocumentUserFieldValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		try {
			if(this.ktyKey != null) {
				DokData dokData = new DokData();

				CatalogType catalogType = this.masterDataAccessor.getCatalogType(this.ktyKey);
				Map<String, ILagoField> fields = Arrays.stream(catalogType.getDocumentFields().getFields())
						.filter(Objects::nonNull).collect(Collectors.toMap(
								ILagoField::getDBFieldName, f -> f));

				// attribute indices of the ten document user fields
				for(int index = 14; index <= 23; index++) {
					// Index 14 gives user field 1 and index 23 gives user field 10.
					int fieldIndex = index + 1 - 14;
					EnumFields enumField = SearchFolderModel.getEnumFieldForDocumentUserField(fieldIndex);
					ILagoField field = fields.get(dokData.getFieldName(index));

					if(field != null) {
						result.add(get(field, SearchEleArtResId.TabDoc_userField, fieldIndex, enumField));
					} else {
						result.add(get(SearchEleArtResId.TabDoc_userField, fieldIndex, enumField));
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to load document user fields", e);
		}
		return result;
	}

	/**
	 * Catalog options carry no variants entry, unlike the other destinations, and end with the
	 * user fields.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getCatalogValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		result.add(get(SearchEleArtResId.DontThread, EnumFields.THREADING_FIELD));

		result.add(get(SearchEleArtResId.TabCat_cluster, EnumFields.KAT_KATCLUKEY));
		result.add(get(SearchEleArtResId.TabCat_season, EnumFields.KAT_KATSAIKEY));
		
		List<PropertyOption<EnumFieldsWrapper>> userFields = getCatalogUserFieldValues();
		
		if(userFields.isEmpty()) {
			result.add(get(SearchEleArtResId.TabCat_userField, 1, EnumFields.KAT_KATPF1));
			result.add(get(SearchEleArtResId.TabCat_userField, 2, EnumFields.KAT_KATPF2));
			result.add(get(SearchEleArtResId.TabCat_userField, 3, EnumFields.KAT_KATPF3));
			result.add(get(SearchEleArtResId.TabCat_userField, 4, EnumFields.KAT_KATPF4));
			result.add(get(SearchEleArtResId.TabCat_userField, 5, EnumFields.KAT_KATPF5));
			result.add(get(SearchEleArtResId.TabCat_userField, 6, EnumFields.KAT_KATPF6));
			result.add(get(SearchEleArtResId.TabCat_userField, 7, EnumFields.KAT_KATPF7));
			result.add(get(SearchEleArtResId.TabCat_userField, 8, EnumFields.KAT_KATPF8));
			result.add(get(SearchEleArtResId.TabCat_userField, 9, EnumFields.KAT_KATPF9));
			result.add(get(SearchEleArtResId.TabCat_userField, 10, EnumFields.KAT_KATPF10));
		} else {
			result.addAll(userFields);
		}
		
		return result;
	}

	/**
	 * Field definitions come from the catalog type's catalog fields, labelled as catalog user
	 * fields.
	 */
	private List<PropertyOption<EnumFieldsWrapper>> getCatalogUserFieldValues() {
		List<PropertyOption<EnumFieldsWrapper>> result = new ArrayList<>();

		try {
			if(this.ktyKey != null) {
				KatData katData = new KatData();

				CatalogType catalogType = this.masterDataAccessor.getCatalogType(this.ktyKey);
				Map<String, ILagoField> fields = Arrays.stream(catalogType.getCatalogFields().getFields())
						.filter(Objects::nonNull).collect(Collectors.toMap(
								ILagoField::getDBFieldName, f -> f));

				// attribute indices of the ten catalog user fields
				for(int index = 23; index <= 32; index++) {
					// Index 23 gives user field 1 and index 32 gives user field 10; the enum comes
					// from the project user-field lookup.
					int fieldIndex = index + 1 - 23;
					EnumFields enumField = SearchFolderModel.getEnumFieldForProjectUserField(fieldIndex);
					ILagoField field = fields.get(katData.getFieldName(index));

					if(field != null) {
						result.add(get(field, SearchEleArtResId.TabCat_userField, fieldIndex, enumField));
					} else {
						result.add(get(SearchEleArtResId.TabCat_userField, fieldIndex, enumField));
					}
				}
			}
		} catch (ComoException e) {
			// Logged and swallowed like the other loaders, leaving the caller to use the generic
			// labels when nothing was collected.
			Logger.APPLICATION.error("Not able to load project user fields", e);
		}
		return result;
	}

}
