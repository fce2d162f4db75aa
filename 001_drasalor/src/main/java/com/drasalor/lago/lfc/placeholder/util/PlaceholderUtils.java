package com.drasalor.lago.lfc.placeholder.util;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.marketlist.MarketListPlaceholderType;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.PlaceholderResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Util class for Placeholder.
 * 
 */
public final class PlaceholderUtils {

	/** SQL access of LFC DB. */
	private final SQLAccess sqlAccess;
	/** Loader for data sets. */
	private final IDataSetLoader dataSetLoader;
	/** The master data accessor. */
	private final IMasterDataAccessor masterDataAccessor;
	/** Resource manager for localized resources. */
	private final ResourceMgr resMgr;

	/**
	 * Creates a new instance of the util class for Placeholder.
	 * 
	 * @param sqlAccess SQL access of LFC DB
	 * @param userLocale Locale of current user.
	 */
	public PlaceholderUtils(final SQLAccess sqlAccess, final Locale userLocale) {
		this.sqlAccess = sqlAccess;
		// Data sets are loaded through a caching wrapper whose cache is created per instance, so
		// cached data sets are not shared between instances. sqlAccess must be assigned first,
		// because both this loader and the accessor below use it.
		this.dataSetLoader = new CachingDataSetLoader(new DataSetLoader(this.sqlAccess), new Cache());
		this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAccess);
		this.resMgr = ResourceMgr.getInstance(userLocale);
	}

	/**
	 * Constructs a description of placeholders which identifies the field for which the placeholder has been defined.
	 * 
	 * @param contextElement Context element which defines the placeholder
	 * @param contextComponent Component containing the placeholder
	 * @param placeholder Placeholder A specification of the placeholder
	 * @return Description of the placeholder
	 * @throws ComoException Exception
	 */
	public String getPlacehodlerDescription(final ProData contextElement, final KomData contextComponent, final IPlaceholderMark placeholder)
			throws ComoException {

		StringBuilder desc = new StringBuilder();
		PlchTypeEnum plchType = placeholder.getPlaceholderType();
		String suffix = "";

		// Each _FNAME or _ALTNAME case only sets a suffix and then falls through into its base
		// case, which builds the text. Keep each pair adjacent and in this order. Types not listed
		// here produce an empty string.
		switch (plchType) {

		// field name of catalog context placeholder
		case FLDT_KATC_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// catalog context placeholder
		case FLDT_KATC:
			KatData catalogData = (KatData) this.dataSetLoader.load(new KatKeyObj(contextElement.getProkatkeyi()));
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeCatalogContext)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoId)).append(':').append(Checksum.calc(catalogData.getKatkeyi()))
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoName)).append(':').append(catalogData.getKatbezc())
					.append(')');
			break;

			// field name of catalog variant context placeholder
		case FLDT_KAVC_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// catalog variant context placeholder
		case FLDT_KAVC:
			KavData catalogVarData = (KavData) this.dataSetLoader.load(new KavKeyObj(contextElement.getProkavkeyi()));
			KvtData catalogVarTypeData = (KvtData) this.dataSetLoader.load(new KvtKeyObj(catalogVarData.getKavkvtkeyi()));
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeCatalogVariantContext)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoId)).append(':').append(Checksum.calc(catalogVarData.getKavkeyi()))
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoName)).append(':').append(catalogVarTypeData.getKvtbezc())
					.append(')');
			break;

			// field name of document context placeholder
		case FLDT_DOK_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// document context placeholder
		case FLDT_DOK:
			// The document is null unless exactly one document of the element's catalog variant
			// matches. In that case both page values print as '-'.
			DokData docData = this.getDocumentOfElement(contextElement.createKeyObj());
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeDocumentContext)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoWorkingPageFrom)).append(':')
					.append(docData != null ? String.valueOf(docData.getDoksnei()) : "-")
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoWorkingPageTo)).append(':')
					.append(docData != null ? String.valueOf(docData.getDoksnli()) : "-").append(')');
			break;

			// field name of document page context placeholder
		case FLDT_DPGC_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// document page context placeholder
		case FLDT_DPGC:
			// This reuses the variable declared in the document case above.
			docData = this.getDocumentOfElement(contextElement.createKeyObj());
			// The working page is the document's "working page from" value plus the component's
			// page number, e.g. 10 + 3 = 13. A result of -1 or below prints as '-'.
			int workingPage = docData != null ? docData.getDoksnei() + contextComponent.getKomsnrs() : -1;
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeDocumentPageContext)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoWorkingPage)).append(':')
					.append(workingPage >= 0 ? String.valueOf(workingPage) : "-")
					.append(')');
			break;

			// field name of element context placeholder
		case FLDT_PEC_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// element context placeholder
		case FLDT_PEC:
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeElementContext)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoId)).append(':').append(Checksum.calc(contextElement.getProkeyi()))
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoName)).append(':').append(contextElement.getProbezc())
					.append(')');
			break;

			// field name of element group placeholder
		case FLDT_PEG_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// element group placeholder
		case FLDT_PEG:
			EleGroupLoader loader = new EleGroupLoader(this.sqlAccess);
			PpzData[] childElements = loader.getChildren(new ProKeyObj[] { contextElement.createKeyObj() });
			int groupIdx = placeholder.getProductGroupIndex();
			ProData element = null;
			// An index at or beyond the sub-element count leaves the element null, which prints as
			// '-'.
			if (groupIdx < childElements.length) {
				element = (ProData) this.dataSetLoader.load(new ProKeyObj(childElements[groupIdx].getPpzsubkeyi(),
						childElements[groupIdx].getPpzkavkeyi()));
			}
			desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeElementGroup)).append(suffix).append(" (")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoId)).append(':')
					.append(element != null ? Checksum.calc(element.getProkeyi()) : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoName)).append(':').append(element != null ? element.getProbezc() : '-')
					.append(')');
			break;

			// field name of article context placeholder
		case FLDT_ARTC_FNAME:
		case FLDT_ART_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// article context and article placeholder
		case FLDT_ARTC:
		case FLDT_ART:
			ArtData article = null;
			if (plchType.equals(PlchTypeEnum.FLDT_ARTC)) {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeArticleContext));
				// An article key of 0 means the element has no article, and every article value
				// then prints as '-'.
				if (contextElement.getProartkeyi() != 0) {
					article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(contextElement.getProartkeyi(), contextElement.getProkavkeyi()));
				}
			} else {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeArticle));
				article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(placeholder.getArticleKey(), contextElement.getProkavkeyi()));
			}
			desc.append(suffix);
			desc.append(" (").append(this.resMgr.getText(PlaceholderResId.PlchInfoId)).append(':')
					.append(article != null ? Checksum.calc(article.getArtkeyi()) : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleNumber)).append(':')
					.append(article != null ? article.getArtanrc() : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleOrderNumber)).append(':')
					.append(article != null ? article.getArtbnrc() : '-').append(')');
			break;

			// field name of price context and price placeholder
		case FLDT_PRSC_FNAME:
		case FLDT_PRS_FNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			// no break

			// price context and price placeholder
		case FLDT_PRSC:
		case FLDT_PRS:
			PrsData price = null;
			// The variable is declared in the article case above, so it must be assigned here
			// before use.
			article = null;
			if (plchType.equals(PlchTypeEnum.FLDT_PRSC)) {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypePriceContext));
				if (contextElement.getProartkeyi() != 0) {
					article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(contextElement.getProartkeyi(), contextElement.getProkavkeyi()));
					// A negative price number means no price is selected, so only the article part
					// is filled.
					if (contextElement.getProprsnums() >= 0) {
						price = (PrsData) this.dataSetLoader.load(new PrsKeyObj(contextElement.getProartkeyi(), contextElement.getProkavkeyi(),
								contextElement.getProprsnums()));
					}
				}
			} else {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypePrice));
				price = (PrsData) this.dataSetLoader.load(new PrsKeyObj(placeholder.getArticleKey(), contextElement.getProkavkeyi(), (short) placeholder
						.getPriceNum()));
				article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(placeholder.getArticleKey(), contextElement.getProkavkeyi()));
			}
			desc.append(suffix);
			desc.append(" (").append(this.resMgr.getText(PlaceholderResId.PlchInfoArtId)).append(':')
					.append(article != null ? Checksum.calc(article.getArtkeyi()) : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleNumber)).append(':').append(article != null ? article.getArtanrc() : '-')
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleOrderNumber)).append(':')
					.append(article != null ? article.getArtbnrc() : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoPriceNumber)).append(':')
					.append(price != null ? Short.toString(price.getPrsnums()) : '-').append(')');
			break;

			// field name of alternative field of property context and property
			// placeholder
		case FLDT_AFLC_ALTNAME:
		case FLDT_AFL_ALTNAME:
			suffix = this.resMgr.getText(PlaceholderResId.FieldAltSuffix);
			// no break

			// field name of property context and property placeholder
		case FLDT_AFLC_FNAME:
		case FLDT_AFL_FNAME:
			// The isEmpty check keeps a suffix already set by the ALTNAME cases instead of
			// overwriting it with the field-name suffix.
			if (suffix.isEmpty()) {
				suffix = this.resMgr.getText(PlaceholderResId.FieldNameSuffix);
			}
			// no break

			// property context and property placeholder
		case FLDT_AFLC:
		case FLDT_AFL:
			FtyData propertyType = (FtyData) this.dataSetLoader.load(new FtyKeyObj(placeholder.getFieldTypeKey()));
			article = null;
			if (plchType.equals(PlchTypeEnum.FLDT_AFLC)) {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypePropertyContext));
				if (contextElement.getProartkeyi() != 0) {
					article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(contextElement.getProartkeyi(), contextElement.getProkavkeyi()));
				}
			} else {
				desc.append(this.resMgr.getText(PlaceholderResId.PlchTypeProperty));
				article = (ArtData) this.dataSetLoader.load(new ArtKeyObj(placeholder.getArticleKey(), contextElement.getProkavkeyi()));
			}
			desc.append(suffix);
			desc.append(" (").append(this.resMgr.getText(PlaceholderResId.PlchInfoArtId)).append(':')
					.append(article != null ? Checksum.calc(article.getArtkeyi()) : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleNumber)).append(':').append(article != null ? article.getArtanrc() : '-')
					.append(", ").append(this.resMgr.getText(PlaceholderResId.PlchInfoArticleOrderNumber)).append(':')
					.append(article != null ? article.getArtbnrc() : '-').append(", ")
					.append(this.resMgr.getText(PlaceholderResId.PlchInfoPropertyName)).append(':')
					.append(propertyType != null ? propertyType.getFtybezc() : '-').append(')');
			break;

		default:
			break;
		}

		return desc.toString();
	}

	/**
	 * Determines whether a placeholder may be inserted in the context of a catalog element. The placeholder field has to be
	 * defined for the data set enquired by the placeholder type; additionally some placeholder types are restricted:
	 * <ul>
	 * <li><b>Catalog and catalog variant placeholders</b>: No further restrictions.</li>
	 * <li><b>Document and document page placeholders</b>: Only if exactly one document of the catalog variant is assigned to
	 * the catalog element.</li>
	 * <li><b>Element placeholders</b>: Only if the placeholder enquires the context element itself.</li>
	 * <li><b>Element group placeholders</b>: Only if the sub-element at the group index of the placeholder is available.</li>
	 * <li><b>Article, price and property placeholders</b>: Only if the specified article is active and assigned to the context
	 * element or, for group elements, to at least one sub-element of the context element.</li>
	 * <li><b>Article, price and property context placeholders</b>: Only if the context element has an article or a flash
	 * price.</li>
	 * </ul>
	 * 
	 * @param plchMark Placeholder mark
	 * @param contextEleKey Catalog element key of a placeholder mark
	 * @return <code>True</code>, if the placeholder may be inserted, <code>False</code> otherwise.
	 * @throws ComoException Exception
	 */
	public boolean mayInsert(final IPlaceholderMark plchMark, final ProKeyObj contextEleKey) throws ComoException {

		// check allowness
		boolean mayInsert = false;
		PlchTypeEnum plchType = plchMark.getPlaceholderType();
		PlchFieldEnum plchField = plchMark.getField();
		// Catalog placeholders load the element to reach its catalog. Catalog variant placeholders
		// take the variant directly from the key, without loading the element.
		if (plchType == PlchTypeEnum.FLDT_KATC || plchType == PlchTypeEnum.FLDT_KATC_FNAME) {
			ProData element = (ProData) this.dataSetLoader.load(contextEleKey);
			KatKeyObj catalogKey = new KatKeyObj(element.getProkatkeyi());
			mayInsert = this.isDefinedPlaceholderField(plchType, plchField, this.dataSetLoader.load(catalogKey));
		} else if (plchType == PlchTypeEnum.FLDT_KAVC || plchType == PlchTypeEnum.FLDT_KAVC_FNAME) {
			KavKeyObj catalogVarKey = new KavKeyObj(contextEleKey.getProkavkeyi());
			mayInsert = this.isDefinedPlaceholderField(plchType, plchField, this.dataSetLoader.load(catalogVarKey));
		} else if (plchType == PlchTypeEnum.FLDT_DOKC || plchType == PlchTypeEnum.FLDT_DOK_FNAME) {
			DokData document = this.getDocumentOfElement(contextEleKey);
			if (document != null) {
				mayInsert = this.isDefinedPlaceholderField(plchType, plchField, document);
			}
		} else if (plchType == PlchTypeEnum.FLDT_DPGC || plchType == PlchTypeEnum.FLDT_DPGC_FNAME) {
			DokData document = this.getDocumentOfElement(contextEleKey);
			if (document != null) {
				// Page 0 only serves as a representative data set. Page fields are looked up
				// through its catalog variant, so the page number does not change the field set.
				DpgData documentPage = (DpgData) this.dataSetLoader.load(new DpgKeyObj(document.getDokkeyi(), document.getDokkavkeyi(), (short) 0));
				mayInsert = this.isDefinedPlaceholderField(plchType, plchField, documentPage);
			}
		} else if (plchType == PlchTypeEnum.FLDT_PEC || plchType == PlchTypeEnum.FLDT_PEC_FNAME) {
			// An element placeholder may only be inserted into the element it reads from.
			if (plchMark.getProductKey() == contextEleKey.getProkeyi()) {
				mayInsert = this.isDefinedPlaceholderField(plchType, plchField, this.dataSetLoader.load(contextEleKey));
			}
		} else if (plchType == PlchTypeEnum.FLDT_PEG || plchType == PlchTypeEnum.FLDT_PRSG || plchType == PlchTypeEnum.FLDT_PEG_FNAME) {
			// A group placeholder reads the sub-element at its group index. An index beyond the
			// sub-element count gives no sub-element, so the result is false.
			ProData subElement = this.getSubElement(contextEleKey, plchMark.getProductGroupIndex());
			if (subElement != null) {
				// FLDT_PEG and FLDT_PEG_FNAME check element fields. FLDT_PRSG checks the fields
				// of the sub-element's own price or its flash price.
				if (plchType == PlchTypeEnum.FLDT_PEG || plchType == PlchTypeEnum.FLDT_PEG_FNAME) {
					mayInsert = this.isDefinedPlaceholderField(plchType, plchMark.getField(), subElement);
				} else {
					PrsKeyObj priceKey = this.getFlashPriceKey(subElement.createKeyObj());
					if (priceKey != null) {
						mayInsert = this.isDefinedPlaceholderField(plchType, plchField, this.dataSetLoader.load(priceKey));
					}
				}
			}

		} else if (plchType == PlchTypeEnum.FLDT_ART || plchType == PlchTypeEnum.FLDT_AFL || plchType == PlchTypeEnum.FLDT_PRS
				|| plchType == PlchTypeEnum.FLDT_ART_FNAME || plchType == PlchTypeEnum.FLDT_AFL_FNAME || plchType == PlchTypeEnum.FLDT_AFL_ALTNAME
				|| plchType == PlchTypeEnum.FLDT_PRS_FNAME) {
			// The article key comes from the placeholder, and the catalog variant comes from the
			// context element.
			ArtKeyObj artKey = new ArtKeyObj(plchMark.getArticleKey(), contextEleKey.getProkavkeyi());
			DataSet contextDataset;
			if (plchType == PlchTypeEnum.FLDT_ART) {
				contextDataset = this.dataSetLoader.load(artKey);
			} else if (plchType == PlchTypeEnum.FLDT_AFL) {
				contextDataset = this.dataSetLoader.load(new AflKeyObj(plchMark.getArticleKey(), contextEleKey.getProkavkeyi(), plchMark.getFieldTypeKey()));
			} else {
				contextDataset = this.dataSetLoader.load(new PrsKeyObj(plchMark.getArticleKey(), contextEleKey.getProkavkeyi(),
						(short) plchMark.getPriceNum()));
			}
			ArtData article = (ArtData) this.dataSetLoader.load(artKey);
			// Only active articles are allowed. Any other deletion status fails before the
			// assignment lookup.
			if (article.getArtdels() == ArticleDeletionStatusEnum.Active.value) {
				ProData element = (ProData) this.dataSetLoader.load(contextEleKey);
				ProKeyObj[] elements;
				// For a group element, the article must be assigned to at least one of its
				// sub-elements. Otherwise it must be assigned to the element itself.
				if (ElementKindEnum.KIND_GROUP.value == element.getProtyps()) {
					elements = this.getSubElementKeys(contextEleKey);
				} else {
					elements = new ProKeyObj[] { contextEleKey };
				}
				// The field check runs only when the assignment check succeeds.
				mayInsert = this.isAssigned(artKey, elements) && this.isDefinedPlaceholderField(plchType, plchField, contextDataset);
			}
		} else if (plchType == PlchTypeEnum.FLDT_ARTC || plchType == PlchTypeEnum.FLDT_AFLC || plchType == PlchTypeEnum.FLDT_PRSC
				|| plchType == PlchTypeEnum.FLDT_ARTC_FNAME || plchType == PlchTypeEnum.FLDT_AFLC_FNAME || plchType == PlchTypeEnum.FLDT_AFLC_ALTNAME
				|| plchType == PlchTypeEnum.FLDT_PRSC_FNAME) {
			// Context placeholders need an article, either from the element itself or from its
			// flash price. Without one, nothing may be inserted.
			ArtKeyObj artKey = this.getFlashArticleKey(contextEleKey);
			if (artKey != null) {
				DataSet contextDataset;
				if (plchType == PlchTypeEnum.FLDT_ARTC) {
					contextDataset = this.dataSetLoader.load(artKey);
				} else if (plchType == PlchTypeEnum.FLDT_AFLC) {
					contextDataset = this.dataSetLoader.load(new AflKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(), plchMark.getFieldTypeKey()));
				} else {
					contextDataset = this.dataSetLoader.load(new PrsKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(), (short) plchMark.getPriceNum()));
				}
				mayInsert = this.isDefinedPlaceholderField(plchType, plchField, contextDataset);
			}
		}

		return mayInsert;
	}

	/**
	 * Determines whether a field identifier is available for a placeholder enquiring a specific context item.
	 * 
	 * @param plchType Placeholder type
	 * @param plchField Identifies the field of the information fields and attribute fields and the sub-field of structured fields for which the placeholder
	 *            has been defined
	 * @param contextDataset Data set which is used in the context of a placeholder to enquire values.
	 * @return <code>True</code>, if the field is contained in the context item corresponding to the placeholder type, <code>False</code> otherwise.
	 * @throws ComoException Exception
	 */
	public boolean isDefinedPlaceholderField(final PlchTypeEnum plchType, final PlchFieldEnum plchField, final DataSet contextDataset) throws ComoException {
		ILagoField[] allFields = this.getAllLagoFields(contextDataset);
		boolean isDefined;
		// Null means the data set type is not handled or the element type is unknown, so no field
		// counts as defined.
		if (allFields == null) {
			isDefined = false;
		} else {
			isDefined = this.getFieldName(plchType, plchField, allFields) != null;
		}
		return isDefined;
	}

	/**
	 * Gives all field identifiers which are available for a placeholder enquiring a specific context item, with corresponding names.
	 * 
	 * @param plchType Placeholder type
	 * @param contextDataset Data set which is used in the context of a placeholder to enquire values.
	 * @return The fields identifiers with corresponding names
	 * @throws ComoException Exception
	 */
	public Map<PlchFieldEnum, String> getDefinedPlaceholderFieldNames(final PlchTypeEnum plchType, final DataSet contextDataset) throws ComoException {
		// Candidates come from the placeholder type, and only those with a label for this data set
		// are kept. The map may be empty but is never null, and it keeps no order.
		PlchFieldEnum[] fields = plchType.getFields();
		ILagoField[] allFields = this.getAllLagoFields(contextDataset);
		Map<PlchFieldEnum, String> names = new HashMap<PlchFieldEnum, String>();
		if (allFields != null) {
			for (PlchFieldEnum field : fields) {
				String name = this.getFieldName(plchType, field, allFields);
				if (name != null) {
					names.put(field, name);
				}
			}
		}
		return names;
	}

	/**
	 * Orders integer and fraction fields of price user fields behind the corresponding non-integer or 'Integer and fraction'-price user fields.
	 * 
	 * @param plchFields Fields identifiers for which a placeholder can be defined
	 * @return Ordered fields
	 */
	public PlchFieldEnum[] orderPlchFields(final PlchFieldEnum[] plchFields) {
		boolean isInteger = false;
		boolean isFraction = false;
		// Only FLDK_UF0VK and FLDK_UF0NK are searched for, and finding one turns on the integer or
		// fraction companions for every price user field. The loop stops as soon as both have been
		// found.
		for (int i = 0; i < plchFields.length && (!isInteger || !isFraction); i++) {
			if (!isInteger) {
				isInteger = plchFields[i] == PlchFieldEnum.FLDK_UF0VK;
			}
			if (!isFraction) {
				isFraction = plchFields[i] == PlchFieldEnum.FLDK_UF0NK;
			}
		}
		PlchFieldEnum[] result;
		if (!isInteger && !isFraction) {
			// When neither marker is present, the input array itself is returned, not a copy.
			result = plchFields;
		} else {
			List<PlchFieldEnum> sortedFields = new ArrayList<PlchFieldEnum>();
			PlchFieldEnum[] allFields = PlchFieldEnum.values();
			for (int i = 0; i < plchFields.length; i++) {
				// Integer and fraction entries in the input are dropped here and added again next
				// to their user field below. This relies on FLDK_UF0VK..FLDK_UF9VK,
				// FLDK_UF0NK..FLDK_UF9NK and FLDK_USER0..FLDK_USER9 each having consecutive
				// ordinals.
				if ((plchFields[i].ordinal() < PlchFieldEnum.FLDK_UF0VK.ordinal() || plchFields[i].ordinal() > PlchFieldEnum.FLDK_UF9VK.ordinal())
						&& (plchFields[i].ordinal() < PlchFieldEnum.FLDK_UF0NK.ordinal() || plchFields[i].ordinal() > PlchFieldEnum.FLDK_UF9NK.ordinal())) {
					sortedFields.add(plchFields[i]);
					// Only FLDK_USER0 to FLDK_USER9 get companions. For example, the input USER0,
					// USER3, UF0VK gives USER0, UF0VK, USER3, UF3VK: UF3VK is added although it
					// was not in the input.
					if (plchFields[i].ordinal() >= PlchFieldEnum.FLDK_USER0.ordinal() && plchFields[i].ordinal() <= PlchFieldEnum.FLDK_USER9.ordinal()) {
						if (isInteger) {
							int idx = PlchFieldEnum.FLDK_UF0VK.ordinal() + plchFields[i].ordinal() - PlchFieldEnum.FLDK_USER0.ordinal();
							sortedFields.add(allFields[idx]);
						}
						if (isFraction) {
							int idx = PlchFieldEnum.FLDK_UF0NK.ordinal() + plchFields[i].ordinal() - PlchFieldEnum.FLDK_USER0.ordinal();
							sortedFields.add(allFields[idx]);
						}
					}
				}
			}
			result = sortedFields.toArray(new PlchFieldEnum[sortedFields.size()]);
		}
		return result;
	}

	/**
	 * Gives the data set of document of element which is assigned/selected to the element.
	 * 
	 * @param elementKey Catalog element key
	 * @return Document data set, or <code>null</code> if not exactly one document of the element's catalog variant is found
	 * @throws ComoException Exception
	 */
	DokData getDocumentOfElement(final ProKeyObj elementKey) throws ComoException {
		DocumentLoader loader = new DocumentLoader(this.sqlAccess);
		ProData elementData = (ProData) this.dataSetLoader.load(elementKey);
		KatKeyObj catalogKey = new KatKeyObj(elementData.getProkatkeyi());
		// Candidates are the catalog's documents found for the element's two page values. Only
		// those belonging to the element's own catalog variant count.
		DokKeyObj[] documentKeys = loader.getDocuments(catalogKey, elementData.getProsnei(), elementData.getProsnli());
		DokData document = null;
		DokKeyObj contextDocumentKey = null;
		int assignedDocCount = 0;
		// Counting stops at two, which is already enough to rule out a unique match. Zero matches,
		// or two or more, give null.
		for (int i = 0; i < documentKeys.length && assignedDocCount <= 1; i++) {
			if (documentKeys[i].getDokkavkeyi() == elementData.getProkavkeyi()) {
				contextDocumentKey = documentKeys[i];
				assignedDocCount++;
			}
		}
		if (assignedDocCount == 1) {
			document = (DokData) this.dataSetLoader.load(contextDocumentKey);
		}
		return document;
	}

	/**
	 * Gives the name of the field, as which the field would be replaced if a placeholder has been defined for the field.
	 * 
	 * @param plchType Placeholder type
	 * @param field Field identifier
	 * @param allFields All place holder relevant fields of the specific context data set.
	 * @return The field name if the field is defined as field for a placeholder of the specified placeholder type
	 */
	private String getFieldName(final PlchTypeEnum plchType, final PlchFieldEnum field, final ILagoField[] allFields) {
		// Labels come from fixed positions in the context field array, and those positions differ
		// by context type. Null means the field is not offered for this placeholder type.
		String label = null;
		switch (field) {

		// Fixed fields like these are labelled without looking at the field array.
		case FLDK_PAG:
			label = this.resMgr.getText(PlaceholderResId.DocumentFolioPage);
			break;

		case FLDK_TIT:
			label = this.resMgr.getText(PlaceholderResId.DocumentLayoutName);
			break;

		case FLDK_DATE:
			label = this.resMgr.getText(PlaceholderResId.DocumentCurrentDate);
			break;

		case FLDK_TIME:
			label = this.resMgr.getText(PlaceholderResId.DocumentCurrentTime);
			break;

		case FLDK_USER:
			label = this.resMgr.getText(PlaceholderResId.DocumentCurrentUser);
			break;

		case FLDK_TEMPLATE:
			label = this.resMgr.getText(PlaceholderResId.DocumentTemplate);
			break;

		case FLDK_PAGELAYOUT:
			label = this.resMgr.getText(PlaceholderResId.DocumentPageLayout);
			break;

		case FLDK_KAV:
			label = this.resMgr.getText(PlaceholderResId.CatalogVariant);
			break;

		case FLDK_EXPFILE:
			label = this.resMgr.getText(PlaceholderResId.DocumentExportFilename);
			break;

		case FLDK_HEADVAR2:
			label = this.resMgr.getText(PlaceholderResId.DocumentHeadVariantSecondOrder);
			break;

		case FLDK_EQUILEVEL1:
			label = this.resMgr.getText(PlaceholderResId.DocumentEquivVariantsFirstOrder);
			break;

		case FLDK_EQUILEVEL2:
			label = this.resMgr.getText(PlaceholderResId.DocumentEquivVariantsSecondOrder);
			break;

		case FLDK_ASSUSERS:
			label = this.resMgr.getText(PlaceholderResId.DocumentAssignedUsers);
			break;

		case FLDK_PROSIZES:
			label = this.resMgr.getText(PlaceholderResId.DocumentPlannedElementSizes);
			break;

		case FLDK_PROPNR:
			label = this.resMgr.getText(PlaceholderResId.ElementPosNumber);
			break;

		case FLDK_PROBEZ:
			label = this.resMgr.getText(PlaceholderResId.ElementName);
			break;

		case FLDK_PROREFSIN:
			label = this.resMgr.getText(PlaceholderResId.ElementReferencesSingle);
			break;

		case FLDK_PROREFRAN:
			label = this.resMgr.getText(PlaceholderResId.ElementReferencesRange);
			break;

		case FLDK_PROSIZE:
			label = this.resMgr.getText(PlaceholderResId.ElementPlannedSize);
			break;

		case FLDK_ARTANR:
			label = this.resMgr.getText(PlaceholderResId.ArticleNumber);
			break;

		case FLDK_ARTBNR:
			label = this.resMgr.getText(PlaceholderResId.ArticleOrderNumber);
			break;

		case FLDK_ARTBEZ:
			label = this.resMgr.getText(PlaceholderResId.ArticleName);
			break;

		case FLDK_AEZNUM:
			label = this.resMgr.getText(PlaceholderResId.ArticleAezNumber);
			break;

		case FLDK_PRSPRS:
			label = this.resMgr.getText(PlaceholderResId.RetailPrice);
			break;

		case FLDK_PRSPRSVK:
			label = this.resMgr.getText(PlaceholderResId.RetailPriceInteger);
			break;

		case FLDK_PRSPRSNK:
			label = this.resMgr.getText(PlaceholderResId.RetailPriceFraction);
			break;

		case FLDK_AFL:
			// In the property field array, index 3 holds the property value and index 2 its name.
			// A NOTPLACEHOLDER flag hides the field from placeholders.
			if (allFields[3] != null && !LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[3].getFlags())) {
				label = this.resMgr.getText(PlaceholderResId.PropertyValue);
			}
			break;

		case FLDK_AFLBEZ:
			if (allFields[2] != null && !LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[2].getFlags())) {
				label = this.resMgr.getText(PlaceholderResId.PropertyName);
			}
			break;

		case FLDK_VF0:
		case FLDK_VF1:
		case FLDK_VF2:
		case FLDK_VF3:
		case FLDK_VF4:
		case FLDK_VF5:
		case FLDK_VF6:
		case FLDK_VF7:
		case FLDK_VF8:
		case FLDK_VF9: {
			// Variable fields sit at fixed positions 14 to 23 of the context field array, so
			// FLDK_VF3 reads index 17. This needs FLDK_VF0 to FLDK_VF9 to have consecutive
			// ordinals.
			final int fieldIdx = 14 + field.ordinal() - PlchFieldEnum.FLDK_VF0.ordinal();
			if (allFields[fieldIdx] != null && !LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[fieldIdx].getFlags())) {
				label = allFields[fieldIdx].getName();
			}
			break;
		}

		case FLDK_USER0:
		case FLDK_USER1:
		case FLDK_USER2:
		case FLDK_USER3:
		case FLDK_USER4:
		case FLDK_USER5:
		case FLDK_USER6:
		case FLDK_USER7:
		case FLDK_USER8:
		case FLDK_USER9:
		case FLDK_USER10:
		case FLDK_USER11:
		case FLDK_USER12:
		case FLDK_USER13:
		case FLDK_USER14:
		case FLDK_USER15:
		case FLDK_USER16:
		case FLDK_USER17:
		case FLDK_USER18:
		case FLDK_USER19:
			// Each context type stores its user fields from a different start position in the
			// field array. -1 marks the types not listed here, and those get no label.
			int firstUserFieldIdx = -1;
			if (plchType.equals(PlchTypeEnum.FLDT_KATC) || plchType.equals(PlchTypeEnum.FLDT_KATC_FNAME)) {
				firstUserFieldIdx = 23;
			} else if (plchType.equals(PlchTypeEnum.FLDT_KAVC) || plchType.equals(PlchTypeEnum.FLDT_KAVC_FNAME)) {
				firstUserFieldIdx = 9;
			} else if (plchType.equals(PlchTypeEnum.FLDT_DPGC) || plchType.equals(PlchTypeEnum.FLDT_DPGC_FNAME)) {
				firstUserFieldIdx = 21;
			} else if (plchType.equals(PlchTypeEnum.FLDT_PEC) || plchType.equals(PlchTypeEnum.FLDT_PEC_FNAME) || plchType.equals(PlchTypeEnum.FLDT_PEG)
					|| plchType.equals(PlchTypeEnum.FLDT_PEG_FNAME)) {
				firstUserFieldIdx = 27;
			} else if (plchType.equals(PlchTypeEnum.FLDT_ARTC) || plchType.equals(PlchTypeEnum.FLDT_ARTC_FNAME) || plchType.equals(PlchTypeEnum.FLDT_ART)
					|| plchType.equals(PlchTypeEnum.FLDT_ART_FNAME)) {
				firstUserFieldIdx = 13;
			} else if (plchType.equals(PlchTypeEnum.FLDT_PRSC) || plchType.equals(PlchTypeEnum.FLDT_PRSC_FNAME) || plchType.equals(PlchTypeEnum.FLDT_PRS)
					|| plchType.equals(PlchTypeEnum.FLDT_PRS_FNAME)) {
				firstUserFieldIdx = 5;
			} else if (plchType.equals(PlchTypeEnum.FLDT_AFLC) || plchType.equals(PlchTypeEnum.FLDT_AFLC_FNAME) || plchType.equals(PlchTypeEnum.FLDT_AFL)
					|| plchType.equals(PlchTypeEnum.FLDT_AFL_FNAME)) {
				firstUserFieldIdx = 7;
			} else if (plchType.equals(PlchTypeEnum.FLDT_DOK) || plchType.equals(PlchTypeEnum.FLDT_DOKC) || plchType.equals(PlchTypeEnum.FLDT_DOK_FNAME)) {
				firstUserFieldIdx = 14;
			}
			if (firstUserFieldIdx != -1) {
				// For example, FLDK_USER2 on an article placeholder reads index 13 + 2 = 15.
				// FLDK_USER0 to FLDK_USER19 must keep consecutive ordinals for this offset to
				// work.
				final int fieldIdx = firstUserFieldIdx + field.ordinal() - PlchFieldEnum.FLDK_USER0.ordinal();
				if (allFields[fieldIdx] != null) {
					// User fields of property placeholders are offered even when they are flagged
					// NOTPLACEHOLDER. The exception is FLDT_AFL_FNAME, which needs the property
					// value field at index 3 to be unflagged.
					if (!LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[fieldIdx].getFlags()) || plchType.equals(PlchTypeEnum.FLDT_AFLC)
							|| plchType.equals(PlchTypeEnum.FLDT_AFLC_FNAME) || plchType.equals(PlchTypeEnum.FLDT_AFL)
							|| (plchType.equals(PlchTypeEnum.FLDT_AFL_FNAME) && !LagoFieldFlags.NOTPLACEHOLDER
									.isSet(allFields[3].getFlags()))) {
						label = allFields[fieldIdx].getName();
					}
				}
			}
			break;

		case FLDK_UF0VK:
		case FLDK_UF1VK:
		case FLDK_UF2VK:
		case FLDK_UF3VK:
		case FLDK_UF4VK:
		case FLDK_UF5VK:
		case FLDK_UF6VK:
		case FLDK_UF7VK:
		case FLDK_UF8VK:
		case FLDK_UF9VK:
			// Integer parts of price user fields read the price fields from index 5 on, the same
			// start the price user fields use, so FLDK_UF2VK reads index 7. Only money fields get
			// a label.
			final int fieldIdx = 5 + field.ordinal() - PlchFieldEnum.FLDK_UF0VK.ordinal();
			if (allFields[fieldIdx] != null && !LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[fieldIdx].getFlags())
					&& allFields[fieldIdx].getType().equals(FieldTypesEnum.FIELDTYPE_MONEY)) {
				label = allFields[fieldIdx].getName() + " " + this.resMgr.getText(PlaceholderResId.PriceUserFieldInteger);
			}
			break;

		case FLDK_UF0NK:
		case FLDK_UF1NK:
		case FLDK_UF2NK:
		case FLDK_UF3NK:
		case FLDK_UF4NK:
		case FLDK_UF5NK:
		case FLDK_UF6NK:
		case FLDK_UF7NK:
		case FLDK_UF8NK:
		case FLDK_UF9NK:
			// Fraction parts map onto the same price fields as the integer parts, so FLDK_UF2NK
			// also reads index 7.
			final int fieldIdx2 = 5 + field.ordinal() - PlchFieldEnum.FLDK_UF0NK.ordinal();
			if (allFields[fieldIdx2] != null && !LagoFieldFlags.NOTPLACEHOLDER.isSet(allFields[fieldIdx2].getFlags())
					&& allFields[fieldIdx2].getType().equals(FieldTypesEnum.FIELDTYPE_MONEY)) {
				label = allFields[fieldIdx2].getName() + " " + this.resMgr.getText(PlaceholderResId.PriceUserFieldFraction);
			}
			break;

		case FLDK_MKTLIST:
			String mktListType = "";
			try {
				// A failed configuration read is logged rather than thrown, and the type lookup
				// then uses the initial value.
				mktListType = this.masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "Placeholder", "MarketListType");
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
			// Only the market list, variant group and page name types produce a label. Any other
			// configured type leaves the label null.
			switch (MarketListPlaceholderType.getEnum(mktListType)) {
			case VARIANT_GROUPS:
			case MARKET_LIST:
				label = this.resMgr.getText(PlaceholderResId.FldkMktList);
				break;
			case PAGE_NAME:
				label = this.resMgr.getText(PlaceholderResId.FldkPgName);
				break;
			default:
				// Do nothing
				break;
			}
			break;

		case FLDK_ADVCIRCLE:
			try {
				final IAccessor centralCnf = this.masterDataAccessor.getGlobalCentralConfigAccessor();
				// The label is offered only when variant group info is enabled, and false is
				// passed as the default. A read failure is logged and gives no label.
				if (centralCnf.getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false)) {
					label = this.resMgr.getText(PlaceholderResId.FldkAdvCircle);
				}
			} catch (final ComoException e) {
				Logger.APPLICATION.error(e);
			}
			break;

		default:
			break;
		}
		return label;
	}

	/**
	 * Gives all fields which are used for placeholders and contained by a specifed context data set.
	 * 
	 * @param contextDataset Context data set
	 * @return Placeholder relevant fields
	 * @throws ComoException Exception
	 */
	private ILagoField[] getAllLagoFields(final DataSet contextDataset) throws ComoException {
		// The field array is one group of the catalog type of the data set's catalog. Which group
		// is returned decides the index layout that getFieldName reads. Data set types not handled
		// here give null.
		ILagoField[] lagoFields = null;
		if (contextDataset instanceof KatData || contextDataset instanceof KavData || contextDataset instanceof DokData || contextDataset instanceof DpgData) {
			// Catalog data sets are handled by this separate check. The chain below matches none
			// of them, so the catalog fields are kept.
			if (contextDataset instanceof KatData) {
				KtyKeyObj typeKey = new KtyKeyObj(((KatData) contextDataset).getKatktykeyi());
				CatalogType catalogType = this.masterDataAccessor.getCatalogType(typeKey);
				lagoFields = catalogType.getCatalogFields().getFields();
			}
			if (contextDataset instanceof KavData) {
				KatKeyObj catalogKey = new KatKeyObj(((KavData) contextDataset).getKavkatkeyi());
				KatData catalog = (KatData) this.dataSetLoader.load(catalogKey);
				CatalogType catalogType = this.masterDataAccessor.getCatalogType(new KtyKeyObj(catalog.getKatktykeyi()));
				lagoFields = catalogType.getCatalogVariantFields().getFields();
			} else if (contextDataset instanceof DokData) {
				KatData catalog = (KatData) this.dataSetLoader.load(new KatKeyObj(((DokData) contextDataset).getDokkatkeyi()));
				CatalogType catalogType = this.masterDataAccessor.getCatalogType(new KtyKeyObj(catalog.getKatktykeyi()));
				lagoFields = catalogType.getDocumentFields().getFields();
			} else if (contextDataset instanceof DpgData) {
				KavData catalogVar = (KavData) this.dataSetLoader.load(new KavKeyObj(((DpgData) contextDataset).getDpgkavkeyi()));
				KatData catalog = (KatData) this.dataSetLoader.load(new KatKeyObj(catalogVar.getKavkatkeyi()));
				CatalogType catalogType = this.masterDataAccessor.getCatalogType(new KtyKeyObj(catalog.getKatktykeyi()));
				lagoFields = catalogType.getPageFields().getFields();
			}
		} else if (contextDataset instanceof ProData) {
			ProData element = (ProData) contextDataset;
			KatData catalog = (KatData) this.dataSetLoader.load(new KatKeyObj(element.getProkatkeyi()));
			ElementTypeHierarchyAccessor elementTypes = this.masterDataAccessor.getElementTypes(new KtyKeyObj(catalog.getKatktykeyi()));
			ElementType eleType = elementTypes.getElementType(new EtyKeyObj(element.getProetykeyi()));
			// An element type missing from the hierarchy gives null rather than fields.
			if (eleType != null) {
				lagoFields = eleType.getFields();
			}
		} else if (contextDataset instanceof ArtData || contextDataset instanceof PrsData) {
			// Prices have no type of their own. The catalog type is reached through article,
			// catalog variant and catalog, and the price fields of the article type are returned.
			if (contextDataset instanceof PrsData) {
				ArtKeyObj artKey = new ArtKeyObj(((PrsData) contextDataset).getPrsartkeyi(), ((PrsData) contextDataset).getPrskavkeyi());
				ArtData article = (ArtData) this.dataSetLoader.load(artKey);
				KavData catalogVar = (KavData) this.dataSetLoader.load(new KavKeyObj(article.getArtkavkeyi()));
				KatData catalog = (KatData) this.dataSetLoader.load(new KatKeyObj(catalogVar.getKavkatkeyi()));
				ArticleTypeHierarchyAccessor articleTypes = this.masterDataAccessor.getArticleTypes(new KtyKeyObj(catalog.getKatktykeyi()));
				AtyKeyObj typeKey = new AtyKeyObj(article.getArtatykeyi());
				ArticleType artType = articleTypes.getArticleType(typeKey);
				lagoFields = artType.getPriceFields();
			} else {
				AtyKeyObj typeKey = new AtyKeyObj(((ArtData) contextDataset).getArtatykeyi());
				// For articles, the catalog type key is read from the article type data set.
				AtyData article = (AtyData) this.dataSetLoader.load(typeKey);
				ArticleTypeHierarchyAccessor articleTypes = this.masterDataAccessor.getArticleTypes(new KtyKeyObj(article.getAtyktykeyi()));
				ArticleType artType = articleTypes.getArticleType(typeKey);
				lagoFields = artType.getFields();
			}
		} else if (contextDataset instanceof AflData) {
			AflData property = (AflData) contextDataset;
			KavData catalogVar = (KavData) this.dataSetLoader.load(new KavKeyObj(property.getAflkavkeyi()));
			KatData catalog = (KatData) this.dataSetLoader.load(new KatKeyObj(catalogVar.getKavkatkeyi()));
			PropertyTypeAccessor propertyTypes = this.masterDataAccessor.getPropertyTypes(new KtyKeyObj(catalog.getKatktykeyi()));
			PropertyType propType = propertyTypes.getPropertyType(new FtyKeyObj(property.getAflftykeyi()));
			lagoFields = propType.getFields();
		}
		return lagoFields;
	}

	/**
	 * Gives all sub-elements of an group element.
	 * 
	 * @param groupEleKey Key of group element
	 * @return Sub-element keys
	 * @throws ComoException Exception
	 */
	private ProKeyObj[] getSubElementKeys(final ProKeyObj groupEleKey) throws ComoException {
		EleGroupLoader loader = new EleGroupLoader(this.sqlAccess);
		PpzData[] childElements = loader.getChildren(new ProKeyObj[] { groupEleKey });
		ProKeyObj[] subElementKeys;
		// A null child result becomes an empty array, so callers can iterate without a null check.
		if (childElements == null) {
			subElementKeys = new ProKeyObj[0];
		} else {
			subElementKeys = new ProKeyObj[childElements.length];
			for (int i = 0; i < childElements.length; i++) {
				// Each key combines the sub-element key with the catalog variant key of the group
				// entry.
				subElementKeys[i] = new ProKeyObj(childElements[i].getPpzsubkeyi(), childElements[i].getPpzkavkeyi());
			}
		}
		return subElementKeys;
	}

	/**
	 * Gives the sub-element of an group element for a specific group index.
	 * 
	 * @param groupEleKey Key of group element
	 * @param groupIdx Index of sub-element group in the group element
	 * @return Sub element data sets
	 * @throws ComoException Exception
	 */
	private ProData getSubElement(final ProKeyObj groupEleKey, final int groupIdx) throws ComoException {
		ProKeyObj[] subElementKeys = this.getSubElementKeys(groupEleKey);
		ProData subElement = null;
		// An index at or beyond the sub-element count gives null.
		if (groupIdx < subElementKeys.length) {
			subElement = (ProData) this.dataSetLoader.load(subElementKeys[groupIdx]);
		}
		return subElement;
	}

	/**
	 * Determines that an article is assigned to a collection of elements.
	 * 
	 * @param artKey Article key
	 * @param eleKeys Collection of elements
	 * @return <code>True</code>, if the article is assigned to the context element or to at least one sub-element of the context element.
	 * @throws ComoException Exception
	 */
	private boolean isAssigned(final ArtKeyObj artKey, final ProKeyObj[] eleKeys) throws ComoException {
		ArticleAssignmentLoader loader = new ArticleAssignmentLoader(this.sqlAccess);
		// One query covers all elements. An assignment matches only when both the article key and
		// the catalog variant key agree. No elements or no assignments give false.
		List<AezData> assignments = loader.getAssignments(eleKeys);
		for (AezData aezData : assignments) {
			if (artKey.getArtkeyi() == aezData.getAezartkeyi() && artKey.getArtkavkeyi() == aezData.getAezkavkeyi()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the price key of an element: its own price if article and price number are set, otherwise its flash price.
	 * 
	 * @param eleKey Catalog element key
	 * @return Price key, or <code>null</code> if no price is found
	 * @throws ComoException Exception
	 */
	private PrsKeyObj getFlashPriceKey(final ProKeyObj eleKey) throws ComoException {
		ProData element = (ProData) this.dataSetLoader.load(eleKey);
		PrsKeyObj priceKey = null;
		// The element's own price counts only when it has a positive article key and a
		// non-negative price number. Otherwise the flash price for the element's kind is looked
		// up.
		if (element.getProartkeyi() > 0 && element.getProprsnums() >= 0) {
			priceKey = new PrsKeyObj(element.getProartkeyi(), element.getProkavkeyi(), element.getProprsnums());
		} else {
			PrsKeyObj flashPrice = FlashPriceUtil.getFlashPrice(this.sqlAccess, eleKey, ElementKindEnum.getEnum(element.getProtyps()));
			PrsData price = (PrsData) this.dataSetLoader.load(flashPrice);
			// A flash price that cannot be loaded gives null.
			if (price != null) {
				priceKey = price.createKeyObj();
			}
		}
		return priceKey;
	}

	/**
	 * Gives the article key of an element: its own article if set, otherwise the article of its flash price.
	 * 
	 * @param eleKey Catalog element key
	 * @return Article key, or <code>null</code> if no article is found
	 * @throws ComoException Exception
	 */
	private ArtKeyObj getFlashArticleKey(final ProKeyObj eleKey) throws ComoException {
		ProData element = (ProData) this.dataSetLoader.load(eleKey);
		ArtKeyObj artKey = null;
		if (element.getProartkeyi() > 0) {
			artKey = new ArtKeyObj(element.getProartkeyi(), element.getProkavkeyi());
		} else {
			// Because the element has no positive article key, getFlashPriceKey also skips its
			// own-price branch and returns the flash price, whose article is then used.
			PrsKeyObj priceKey = this.getFlashPriceKey(eleKey);
			if (priceKey != null) {
				artKey = new ArtKeyObj(priceKey.getPrsartkeyi(), priceKey.getPrskavkeyi());
			}
		}
		return artKey;
	}
}
