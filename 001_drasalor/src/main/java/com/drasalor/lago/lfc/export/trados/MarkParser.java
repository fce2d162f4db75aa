/*
 * Reads one XML begin-mark element at a time and turns it into an XmlMark. The placeholder mark
 * comes from hex data on the element, or from a plhmark or genericmark child. The nodes up to the
 * matching end mark become its content. The mark's field is then resolved through the placeholder
 * context and master data to decide whether translators may edit it. Callers must call setContext
 * and setElement before getMark, because all three share the context, the attribute reader, the
 * current element and the catalog type key. Central-config switches are read once and cached for
 * the parser's lifetime.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.EvaluatorChooser;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MarkParser {
	
	/**
	 * Result of getMark. bMark becomes true for a placeholder-type begin mark and is reset to
	 * false only when a plhmark child supplied the mark. generic is true only when a genericmark
	 * child supplied it.
	 */
	public static class XmlMark {
		
		boolean bMark;
		boolean editable;
		boolean validated;
		boolean generic;
		String markData;
		
		IPlaceholderMark mark;
		List<Node> content;
		ILagoField lagoField;
		Scope scope;
		
		XmlMark() {
		}
			
		public IPlaceholderMark getMark() {
			return mark;
		}
		
		public List<Node> getContent() {
			return content;
		}
		
		public boolean isMark() {
			return bMark;
		}
		
		public boolean isValidated() {
			return validated;
		}
		
		public boolean isEditable() {
			// validated is set only by validate, which getMark calls only after a mark was
			// decoded, so asking an undecoded result for editability throws.
			if(!validated) {
				throw new IllegalStateException("If the mark is not validated.");
			}
			return editable;
		}
		
		public ILagoField getFieldDefinition() {
			return lagoField;
		}
		
		public Scope getScope() {
			return scope;
		}

		public boolean isGeneric() {
			return generic;
		}
		
		public String getMarkData() {
			return markData;
		}
	}
	
	private final IPlaceholderDataProvider plhDataProvider;	
	private final ITradosDataProvider dataProvider;
	private final AttributeReader attrReader;
	private final Context context;
	private final EvaluatorChooser chooser;
	/**
	 * Caches isTranslationAllowed answers per tag, false ones included, so each tag reaches the
	 * central config at most once.
	 */
	private final Map<String, Boolean> allowedFields;
	private Element element;
	private KtyKeyObj catalogTypeKey;
	/**
	 * Null until first read, then holds the cached config value.
	 */
	private Boolean removeSoftHyphen;
	private Boolean translateContextPlaceholders;
	
	public MarkParser(ITradosDataProvider dataProvider, IPlaceholderDataProvider plhDataProvider) {
		this.plhDataProvider = plhDataProvider;
		this.dataProvider = dataProvider;
		this.attrReader = new AttributeReader();
		// Created once and reused; setContext resets it for each new catalog position.
		this.context = new Context(new DefaultContextRevisor(), plhDataProvider, new Date(), Locale.getDefault());
		// Used only to find the scope a placeholder mark evaluates in.
		this.chooser = new EvaluatorChooser(new DefaultErrorHandler(), "$EMPTY$", false, false);
		this.allowedFields = new HashMap<String, Boolean>();
	}	
	
	boolean isTranslationAllowed(final String tag) throws ComoException {
		Boolean isAllowed = allowedFields.get(tag);
		if(isAllowed == null) {
			final IAccessor accessor = plhDataProvider.getCentralConfig();
			// Missing entries default to true, so tags are translatable unless the config turns
			// them off.
			isAllowed = accessor.getBooleanValue("LAGO", "ImportExport", tag, true);
			allowedFields.put(tag, isAllowed);
		}
		return isAllowed;
	}
	
	boolean isRemoveSoftHyphen() throws ComoException {
		if(removeSoftHyphen==null) {
			final IAccessor accessor = plhDataProvider.getCentralConfig();
			// Defaults to false when the entry is absent.
			removeSoftHyphen = accessor.getBooleanValue("LAGO", "Export", "TranslationRemoveSoftHyphen", false);			
		}
		return removeSoftHyphen;
	}
	
	boolean isTranslateContextPlaceholders() throws ComoException {
		if(translateContextPlaceholders==null) {
			final IAccessor accessor = plhDataProvider.getCentralConfig();
			translateContextPlaceholders = accessor.getBooleanValue("LAGO", "Export", "TranslateContextPlaceholders", false);			
		}
		return translateContextPlaceholders;
	}
	
	public void setContext(KomData komRow, KavKeyObj kavKey, KtyKeyObj ktyKey) throws ComoException {
		// The held variant row is read before reset so it can be reused; it is reloaded only when
		// none is held or its key differs from kavKey.
		KavData kavRow = context.getKav();
		if(kavRow==null || kavRow.getKavkeyi()!=kavKey.getKavkeyi()) {
			kavRow = (KavData)plhDataProvider.load(kavKey);
		}
		context.reset();
		context.setKom(komRow);
		context.setKav(kavRow);
		// Kept for the master-data lookups in isEditableField, which resolve types per catalog
		// type.
		catalogTypeKey = ktyKey;
	}
	
	public void setElement(Element element) {
		// Every attribute read in this class (getValue, getPlhmark, getGenericMark) goes to
		// whichever element was set last.
		attrReader.setAttributes(element.getAttributes());
		this.element = element;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Always returns an XmlMark. For a non-begin-mark element or a type other than PLHMARK it
	 * stays empty: bMark false, no mark, not validated.
	 */
	public XmlMark getMark() throws ComoException {
		final XmlMark xmlMark = new XmlMark(); 
		if(element.getTagName().endsWith(TradosIO.XML_BEGINMARK)) {
			final String strType = getValue(TradosIO.XML_ATTRIBUTE_TYPE);
			final int nType = NumberTools.parseInt(strType);

			if(nType == MarkTypeEnum.PLHMARK.getValue()) {
				xmlMark.bMark = true;
				// A non-empty data attribute on the begin element itself holds the whole mark, so
				// its children are not inspected.
				if(getValue(TradosIO.XML_ATTRIBUTE_DATA).length()>0) {
					getGenericMark(xmlMark);
					xmlMark.generic = false;
				} else {
					final NodeList children = element.getChildNodes();
					final int n = children.getLength();
					for( int i = 0; i < n; i++ ) {
						final Node child = children.item(i);
						if(child.getNodeType()==Node.ELEMENT_NODE) {
							// The child is made current so the attribute reader sees its
							// attributes, and the begin element is restored afterwards; without
							// the restore, the sibling walk below would start from the child. The
							// loop does not stop at the first match, so a later matching child
							// overwrites an earlier one.
							final Element mark = (Element) child;
							Element oldElement = element;
							setElement(mark);

							final String markName = mark.getTagName();
							if(markName.endsWith("plhmark")) {
								xmlMark.mark = getPlhmark();
								xmlMark.bMark = false;
							} else if(markName.endsWith(TradosIO.XML_GENERICMARK)) {
								getGenericMark(xmlMark);
								xmlMark.generic = true;
							}

							setElement(oldElement);
						}
					}
				}
        		
				// Content is gathered and validation run only when a placeholder mark was decoded.
				if(xmlMark.mark!=null) {
					xmlMark.content  = new ArrayList<Node>();
					
					// Collects the siblings after the begin element up to, but not including, the
					// first end-mark element, or to the last sibling if none appears. For begin,
					// text "Red", end, the content is just the "Red" text node.
					for(Node next = element.getNextSibling(); next != null; next = next.getNextSibling()) {
						if(next.getNodeType()==Node.ELEMENT_NODE && ((Element)next).getTagName().endsWith(TradosIO.XML_ENDMARK)) {
							break;
						}
						xmlMark.content.add(next);
					}
					
					validate(xmlMark);
				}
			}			
		}	
		return xmlMark;
	}

	
	/**
	 * validated is set even without a mark; editable is computed only when one exists.
	 */
	private void validate(XmlMark xmlMark) throws ComoException {
		if(xmlMark.mark!=null) {
			xmlMark.editable = isEditable(xmlMark);
		}
		xmlMark.validated = true;
	}
	
	public String getValue(String attrName) {
		 return attrReader.getValue(attrName, "");		
	}
	
	private void getGenericMark(XmlMark xmlMark) throws ComoException {
		xmlMark.markData = attrReader.getValue(TradosIO.XML_ATTRIBUTE_DATA, "");
		
		// The hex attribute is decoded to bytes and handed whole to MarkFactory at offset 0 with
		// version 1.
		final CMBuffer buffer = XmlTools.hexToBuffer(xmlMark.markData);
		final byte[] rawMark = buffer.get();
		final short version = 1;
		final IxMarkData mark = MarkFactory.createMark(0, rawMark.length, version, rawMark);
		
		// Marks of any other type leave xmlMark.mark untouched, while markData keeps the raw hex
		// either way.
		if(mark.getMarkType()==MarkTypeEnum.PLHMARK) {
			xmlMark.mark = (IPlaceholderMark)mark;
		}
	}
	
	/**
	 * Builds a placeholder mark from the current element's attributes. Any type not covered by the
	 * switch, including FLDT_UNKNOWN after a failed parse, yields null.
	 */
	private IPlaceholderMark getPlhmark() throws ComoException {
		IPlaceholderMark mark = null;
		
		PlchTypeEnum type = PlchTypeEnum.FLDT_UNKNOWN;
		try {
			// The type comes from the first character of plhtype, cast to a byte. An attribute
			// that is absent falls back to "0", and an unknown value is only trace-logged, leaving
			// FLDT_UNKNOWN.
			type = PlchTypeEnum.valueOf(
						(byte)attrReader.getValue("plhtype", "0").charAt(0));			
		} catch (IllegalArgumentException e) {
			Logger.APPLICATION.trace(e);
		}
		
		PlchFieldEnum field = PlchFieldEnum.FLDK_UNKNOWN;
		try {
			// The field code is interpreted relative to the already parsed type.
			field = PlchFieldEnum.valueOf(type,
						(byte)attrReader.getValue("plhfield", "0").charAt(0));
		} catch (IllegalArgumentException e) {
			Logger.APPLICATION.trace(e);
		}
		
		// All key attributes are read up front, though each case uses at most two; the group and
		// page numbers are narrowed to short.
		int artkeyi = attrReader.getInt("artkeyi");
		short prsnums = (short) attrReader.getInt("prsnums");
		int dokkeyi = attrReader.getInt("dokkeyi");
		int ftykeyi = attrReader.getInt("ftykeyi");
		short ppzeidi = (short) attrReader.getInt("progrp");
		short dpgsnrs = (short) attrReader.getInt("pagsnrs");
		short prsgrps = (short) attrReader.getInt("prsgrp");
				
		switch(type) {
		case FLDT_PEC:
			mark = MarkFactory.createPlaceholderMarkProContext(0, 1, field);
			break;
		case FLDT_ARTC:
			mark = MarkFactory.createPlaceholderMarkArtContext(0, 1, field);
			break;
		case FLDT_PRSC:
			mark = MarkFactory.createPlaceholderMarkPriceContext(0, 1, field);
			break;
		case FLDT_ART:
			mark = MarkFactory.createPlaceholderMarkArtKey(0, 1, field, artkeyi);
			break;
		case FLDT_PRS:
			mark = MarkFactory.createPlaceholderMarkPriceArtKeyPriceNum(0, 1, field, artkeyi, prsnums);
			break;
		case FLDT_DOK:
			mark = MarkFactory.createPlaceholderMarkDocContext(0, 1, field);
			break;
		case FLDT_DOKC:
			mark = MarkFactory.createPlaceholderMarkDocKeyPageOffset(0, 1, field, dokkeyi, dpgsnrs);
			break;
		case FLDT_PEG:
			mark = MarkFactory.createPlaceholderMarkProRelativeProGroup(0, 1, field, ppzeidi);
			break;
		case FLDT_PRSG:
			mark = MarkFactory.createPlaceholderMarkPriceRelativeProGroup(0, 1, field, prsgrps);
			break;
		case FLDT_AFLC:
			mark = MarkFactory.createPlaceholderMarkArtPropertyContext(0, 1, field, ftykeyi);
			break;
		case FLDT_AFL: 
			mark = MarkFactory.createPlaceholderMarkArtPropertyKey(0, 1, field, ftykeyi, artkeyi);
			break;
		case FLDT_KAVC:
			mark = MarkFactory.createPlaceholderMarkCatalogVariantContext(0, 1, field);
			break;
		case FLDT_KATC:
			mark = MarkFactory.createPlaceholderMarkCatalogContext(0, 1, field);
			break;
		case FLDT_DPGC:
			mark = MarkFactory.createPlaceholderMarkDocPageContext(0, 1, field);
			break;
		}
		
		return mark; 
	}
	
	private boolean isEditable(XmlMark xmlMark) throws ComoException {
		boolean bEditable = false;
		
		// A field id of -1 means the type/field pair has no field, so the mark is reported as not
		// editable and neither scope nor field definition is set.
		int fieldId = Fields.getFieldId(
				this, xmlMark.mark.getPlaceholderType(), xmlMark.mark.getField());
		if(fieldId != -1) {
			bEditable = isEditableField(xmlMark, fieldId);
		}
		
		return bEditable;
	}

	/**
	 * Evaluates the mark's scope and enters it on the shared context, so the context row getters
	 * return rows for that scope. It then looks up the field definition for the placeholder type
	 * in the master data for catalogTypeKey, and leaves the scope before returning.
	 */
	private boolean isEditableField(XmlMark xmlMark, int fieldId) throws ComoException {
		boolean bEditable = false;

		// Get context & scope
		
		IPlaceholderMark mark = xmlMark.mark;	
		xmlMark.scope = chooser.choose(
				context, plhDataProvider, 
				new PlaceholderMarkAdapter(mark)).getScope();
		
		if(xmlMark.scope != null) {
			context.enterScope(xmlMark.scope);
		}
		
		// Find the Lago field 
		
		final IMasterDataAccessor masterData = dataProvider.getMasterData();
		// Cleared so only a field found by the switch below counts.
		xmlMark.lagoField = null;
		
		// The ARTC, PRSC and AFLC context types fall through into their keyed counterparts only
		// when TranslateContextPlaceholders is enabled. Otherwise they break with no field, which
		// makes them non-editable.
		switch(mark.getPlaceholderType()) {
		case FLDT_ARTC:
		case FLDT_PRSC:
			// context placeholders are only translated if configured
			if(!isTranslateContextPlaceholders()) {
				break;
			}
		case FLDT_ART:
		case FLDT_PRS: {
			// uses article type fields
			ArtData artRow = context.getArt(); 
			if(artRow != null) {
				final ArticleTypeHierarchyAccessor articleAcc = 
						masterData.getArticleTypes(catalogTypeKey);
				final ArticleType articleType = articleAcc.getArticleType(
						new AtyKeyObj(artRow.getArtatykeyi()));

				if(articleType != null) {
					// Article placeholders (ART, ARTC) use the article type's own fields; price
					// placeholders (PRS, PRSC) use its price fields.
					switch(mark.getPlaceholderType()) {
					case FLDT_ART:
					case FLDT_ARTC:
						xmlMark.lagoField = articleType.getField(fieldId);
						break;
					default:
						xmlMark.lagoField = articleType.getPriceField(fieldId);
						break;
					}
				}
			}
			break;
		}
		case FLDT_AFLC:
			// context placeholders are only translated if configured
			if(!isTranslateContextPlaceholders()) {
				break;
			}
		case FLDT_AFL: {
			// uses property type fields
			AflData aflRow = context.getAfl();
			if(aflRow != null) {
				final PropertyTypeAccessor propertyAcc = 
						masterData.getPropertyTypes(catalogTypeKey);
				final PropertyType propertyType = propertyAcc.getPropertyType(
						new FtyKeyObj(aflRow.getAflftykeyi()));

				if(propertyType != null) {
					xmlMark.lagoField = propertyType.getField(fieldId);
				}
			}
			break;
		}
		// DOK, DOKC and DPGC share the catalog type lookup; only DPGC reads page fields, the
		// others read document fields.
		case FLDT_DOK:
			// uses document fields
		case FLDT_DOKC:
		case FLDT_DPGC: {
			final CatalogType catalogType = masterData.getCatalogType(catalogTypeKey);
			if(catalogType != null) {
				final IFields fields;
				if(mark.getPlaceholderType() == PlchTypeEnum.FLDT_DPGC) {
					fields = catalogType.getPageFields();
				} else {
					fields = catalogType.getDocumentFields();
				}
				xmlMark.lagoField = fields.getField(fieldId);
			}
			break;
		}
		case FLDT_PEC:
		case FLDT_PEG: {
			// uses element type fields
			if(mark.getField() == PlchFieldEnum.FLDK_GENPROP) {
				PflData pflRow = context.getPfl();
				if(pflRow != null) {
					final GenericPropertyType genType = 
						masterData.getGenericPropertyTypes(catalogTypeKey).getPropertyType(
								new PtyKeyObj(pflRow.getPflptykeyi()));
					
					if(genType != null) {
						xmlMark.lagoField = genType.getField(fieldId);
					}
				}
			} else {
				ProData proRow = context.getPro();
				if(proRow != null) {
					final ElementTypeHierarchyAccessor elementAcc = 
						masterData.getElementTypes(catalogTypeKey);
					final ElementType elementType = elementAcc.getElementType(
							new EtyKeyObj(proRow.getProetykeyi()));
					
					if(elementType != null) {
						xmlMark.lagoField = elementType.getField(fieldId);
					}
				}
			}
			break;
		}
		case FLDT_KAVC: {
			// uses catalog variant fields
			final CatalogType catalogType = masterData.getCatalogType(catalogTypeKey);
			if(catalogType != null) {
				final IFields fields = catalogType.getCatalogVariantFields();
				xmlMark.lagoField = fields.getField(fieldId);
			}
			break;
		}
		case FLDT_KATC:
			// uses catalog fields
			final CatalogType catalogType = masterData.getCatalogType(catalogTypeKey);
			if(catalogType != null) {
				final IFields fields = catalogType.getCatalogFields();
				xmlMark.lagoField = fields.getField(fieldId);
			}
			break;
		}

		// Test if the field is editable 
		
		if(xmlMark.lagoField != null) {
			bEditable = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(
					xmlMark.lagoField.getFlags());
			switch(xmlMark.lagoField.getType()) {
			case FIELDTYPE_CHAR:
				break;
			default:
				bEditable = false;
				break;
			}
		}

		if(xmlMark.scope != null) {
			context.leaveScope(xmlMark.scope);
		}
		
		return bEditable;
	}
}
