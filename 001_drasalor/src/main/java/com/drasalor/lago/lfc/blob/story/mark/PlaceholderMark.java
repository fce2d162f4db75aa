/*
 * Holds one placeholder mark inside story text: a subtype, a field selector and a set of integer
 * keys whose meaning depends on the subtype. readFields and writeFields follow one binary layout
 * through IxReader and IxWriter: a type byte, a field byte, the keys of that subtype, one extra
 * property key when the field is FLDK_GENPROP, and then a resolved byte that only version 2 data
 * carries. clear sets the empty state that isEmpty tests. toNameType, toDataType and toContext
 * each build a copy through the copy constructor with only the subtype changed, or return null
 * when the subtype has no mapping. equals compares type, field and a per-subtype choice of keys
 * rather than every field.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

import java.io.Serializable;
import java.security.InvalidParameterException;

/**
 * Placeholder mark.
 */
public class PlaceholderMark extends AbstractMark implements IPlaceholderMark, Serializable, Cloneable {   
	
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 7718566358415353308L;
	
	PlchTypeEnum placeholderType;		// subtype of the placeholder
	PlchFieldEnum field;				// specification of the placeholder field
	/**
	 * Only FLDT_DOKC reads and writes it, together with pageOffset.
	 */
	int docKey;						// Document ID for document
	int productKey;					// Article ID for products
	int articleKey;					// Article ID for articles
	/**
	 * readFields and writeFields never touch it, so it is kept in memory only.
	 */
	int catalogVariantKey; 			// catalog variant ID for articles
	int priceNum;						// Money ID for articles
	short priceGroup;					// displayed Groups of article ID
	int bldKey;						// Image ID for each type of picture resolves
	int fieldTypeKey;					// Specification of the used article field
	int propTypeKey;					// Specification of the used property type of article field (e.g. an article field of type "property", then this specifies which property)
	int bftKey;						// Specification of the used image property type
	short pageOffset;					// The relative page specification just useful for KIX placeholders that will be resolved by the DMS.
	int tableFormatKey;				// Table specification
	int tableSelection;				// Bit combination of price groups or graphics keys
	String tableParameters;			// e.g. for colors filter
	/**
	 * Stored as a short for FLDT_PEG, FLDT_PEG_FNAME and FLDT_PRSG; -1 after clear means unset.
	 */
	short productGroupIndex;			// Index of product group container
	boolean resolved;					// flag indicating, if the placeholder is already resolved
	
	/**
	 * Constructor.
	 */
	public PlaceholderMark(int startPosition, int length) {
		// clear then resets every field, so a new mark starts in the state isEmpty reports as
		// empty, with productGroupIndex at -1 rather than 0.
		super(startPosition, length);
		clear();
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param placeholderMark Placeholder mark to copy.
	 */
	public PlaceholderMark(PlaceholderMark placeholderMark) {
		// Copies every field one by one; the three conversion methods build their results through
		// this constructor and then overwrite only placeholderType, so all keys carry over,
		// including keys the new subtype never writes.
		super(placeholderMark.getStartPosition(), placeholderMark.getLength());
		placeholderType = placeholderMark.placeholderType;	
		field = placeholderMark.field;				
		docKey = placeholderMark.docKey;					
		productKey = placeholderMark.productKey;				 
		articleKey = placeholderMark.articleKey;					
		catalogVariantKey = placeholderMark.catalogVariantKey; 			
		priceNum = placeholderMark.priceNum;						
		priceGroup = placeholderMark.priceGroup;					
		bldKey = placeholderMark.bldKey;						
		fieldTypeKey = placeholderMark.fieldTypeKey;					
		propTypeKey = placeholderMark.propTypeKey;					
		bftKey = placeholderMark.bftKey;						
		pageOffset = placeholderMark.pageOffset;					
		tableFormatKey = placeholderMark.tableFormatKey;				
		tableSelection = placeholderMark.tableSelection;
		tableParameters = placeholderMark.tableParameters;			
		productGroupIndex = placeholderMark.productGroupIndex;					
		resolved = placeholderMark.resolved;
	}
	
	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#setStartPosition(int)
	 */
	@Override
	public void setStartPosition(int startPos) {
		// Unlike setLength there is no range check here; a negative start is stored as given.
		startPosition = startPos;
	}
	
	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#setLength(int)
	 */
	@Override
	public void setLength(int length) {
		// Zero and negative lengths are rejected, e.g. setLength(0) throws
		// IllegalArgumentException and the old length stays.
		if (length <= 0) {
			throw new IllegalArgumentException("Length must be greater then 0");
		}
		this.length = length;
	}
	
	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#clear()
	 */
	@Override
	public void clear() {
		// FLDT_UNKNOWN is also the no-mapping marker in the conversion methods, and writeFields
		// has no case for it, so a cleared mark needs a real subtype before it can be written.
		placeholderType = PlchTypeEnum.FLDT_UNKNOWN;
		field = PlchFieldEnum.FLDK_UNKNOWN;
		docKey = 0;
		productKey = 0;
		articleKey = 0;
		catalogVariantKey = 0;
		priceNum = 0;
		priceGroup = 0;
		bldKey = 0;
		fieldTypeKey = 0;
		propTypeKey = 0;
		bftKey = 0;
		pageOffset = 0;
		tableFormatKey = 0;
		tableSelection = 0;
		// Set to an empty string rather than null, so isEmpty and equals can call methods on it
		// without a null check.
		tableParameters = "";
		// isEmpty expects -1 here, so a mark with index 0 counts as not empty.
		productGroupIndex = -1;
		resolved = false;
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// True only when every field holds the value clear assigns, including productKey and
		// catalogVariantKey, which are never serialized; start position and length are not
		// checked.
		return ((placeholderType == PlchTypeEnum.FLDT_UNKNOWN)
				&& (field == PlchFieldEnum.FLDK_UNKNOWN)
				&& (docKey == 0)
				&& (productKey == 0)
				&& (articleKey == 0)
				&& (catalogVariantKey == 0)
				&& (priceNum == 0)
				&& (priceGroup == 0)
				&& (bldKey == 0)
				&& (bftKey == 0)
				&& (fieldTypeKey == 0)
				&& (propTypeKey == 0)
				&& (pageOffset == 0)
				&& (tableFormatKey == 0)
				&& (tableSelection == 0)
				&& (tableParameters.isEmpty())
				&& (productGroupIndex == -1)
				&& !resolved);
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#getMarkType()
	 */
	@Override
	public MarkTypeEnum getMarkType() {
		return MarkTypeEnum.PLHMARK;
	}

	/**
	 * Returns the mark type value.
	 * 
	 * @return Mark type value (<code>PLHMARK</code>).
	 */
	@Override
	public int getType() {
		// Numeric counterpart of getMarkType, taken from the same PLHMARK constant.
		return MarkTypeEnum.PLHMARK.getValue();
	}

	/* (non JavaDoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Labels bldKey as imageKey and bftKey as imagePropertyKey, following the getter names
		// rather than the field names.
		StringBuilder buffer = new StringBuilder();
		buffer.append("[PlaceholderMark: ");
		buffer.append("placeholderType = ").append(placeholderType);
		buffer.append(", field = ").append(field);
		buffer.append(", docKey = ").append(docKey);
		buffer.append(", productKey = ").append(productKey);
		buffer.append(", articleKey = ").append(articleKey);
		buffer.append(", catalogVariantKey = ").append(catalogVariantKey);
		buffer.append(", priceNum = ").append(priceNum);
		buffer.append(", priceGroup = ").append(priceGroup);
		buffer.append(", imageKey = ").append(bldKey);
		buffer.append(", fieldTypeKey = ").append(fieldTypeKey);
		buffer.append(", propTypeKey = ").append(propTypeKey);
		buffer.append(", imagePropertyKey = ").append(bftKey);
		buffer.append(", pageOffset = ").append(pageOffset);
		buffer.append(", tableFormatKey = ").append(tableFormatKey);
		buffer.append(", tableSelection = ").append(tableSelection);
		buffer.append(", tableParameter = ").append(tableParameters);
		buffer.append(", productGroupIndex = ").append(productGroupIndex);
		buffer.append(", resolved = ").append(resolved);
		buffer.append("]");
		return buffer.toString();
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#readFields(short, com.drasalor.lago.lfc.blob.inxp.ix.IxReader)
	 */
	@Override
	protected void readFields(short version, IxReader content) throws ComoException {
		try {
			// The type byte must be read first, because PlchFieldEnum.valueOf needs the type to
			// decode the field byte.
			placeholderType = PlchTypeEnum.valueOf(content.readByte());
			field = PlchFieldEnum.valueOf(placeholderType, content.readByte());
			
			// Each case reads exactly the keys that writeFields writes for the same subtype, in
			// the same order; changing one side without the other shifts every following byte.
			switch (placeholderType) {
				case FLDT_PEC:
				case FLDT_PEC_FNAME:
				case FLDT_ARTC:
				case FLDT_ARTC_FNAME:
				case FLDT_PRSC:
				case FLDT_PRSC_FNAME:
				case FLDT_DOK:
				case FLDT_DOK_FNAME:
				case FLDT_RAWTEXT:
				case FLDT_AFLCLIST:
				case FLDT_KAVC:
				case FLDT_KAVC_FNAME:
				case FLDT_KVTC:
				case FLDT_KVTC_FNAME:
				case FLDT_KATC:
				case FLDT_KATC_FNAME:
				case FLDT_DPGC:
				case FLDT_DPGC_FNAME:
				case FLDT_BLDC:					
					// Context and plain name subtypes carry no keys after the two header bytes.
					break;
				case FLDT_ART:
				case FLDT_ART_FNAME:
					articleKey = content.readLong();
					break;
				case FLDT_PRS:
				case FLDT_PRS_FNAME:
					articleKey = content.readLong();
					priceNum = content.readLong();
					break;					
				case FLDT_DOKC:
					docKey = content.readLong();
					pageOffset = content.readShort();
					break;					
				case FLDT_PGR:
					articleKey = content.readLong();
					priceGroup = content.readShort();
					break;
				case FLDT_PEG:
				case FLDT_PEG_FNAME:
				case FLDT_PRSG:
					productGroupIndex = content.readShort();
					break;		
				case FLDT_TABLE:
					tableFormatKey = content.readLong();
					break;					
				case FLDT_TABSEL:
					tableFormatKey = content.readLong();
					tableSelection = content.readLong();
					tableParameters = content.readWideString();
					break;					
				case FLDT_AFLLIST:
					articleKey = content.readLong();
					break;
				case FLDT_AFLC:
				case FLDT_AFLC_FNAME:
				case FLDT_AFLC_ALTNAME:
					fieldTypeKey = content.readLong();
					break;
				case FLDT_AFL:
				case FLDT_AFL_FNAME:
				case FLDT_AFL_ALTNAME:
					fieldTypeKey = content.readLong();
					articleKey = content.readLong();
					break;					
				case FLDT_BLD:
					bldKey = content.readLong();					
					break;
				// Any subtype not listed, FLDT_UNKNOWN among them, throws here and leaves as a
				// ComoException from the catch below.
				default:
					throw new InvalidParameterException();									
			}
			
			// FLDK_GENPROP adds one trailing key after the subtype keys: the image subtypes store
			// it in bftKey and all others store it in propTypeKey.
			if (field == PlchFieldEnum.FLDK_GENPROP) { 
				if (placeholderType == PlchTypeEnum.FLDT_BLD || placeholderType == PlchTypeEnum.FLDT_BLDC) {
					bftKey = content.readLong();
				} else {
					propTypeKey = content.readLong();
				}					
			}
			
			// Only version 2 data has the resolved byte; for any other version nothing more is
			// read and resolved keeps its current value. A byte above zero gives true; 0 and
			// negative bytes give false.
			if (Version.VERSION_2.value == version) {
				resolved = (content.readByte() > 0);
			}			
		} catch (Exception e) {
			// Every failure, including the InvalidParameterException from the switch, is wrapped
			// with CANNOT_PARSE_MARK and keeps the original cause.
			throw new ComoException("Cannot set content of component mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#writeFields(com.drasalor.lago.lfc.blob.inxp.ix.IxWriter)
	 */
	@Override
	protected short writeFields(IxWriter content) throws ComoException {
		try {						
			// The header order matches readFields: type byte first, then field byte.
			content.writeByte(placeholderType.getValue());			
			content.writeByte(field.getValue());
						
			// Mirrors the switch in readFields case by case; e.g. FLDT_PGR writes articleKey as a
			// long and then priceGroup as a short, while FLDT_TABSEL writes format, selection and
			// the wide string.
			switch (placeholderType) {
			case FLDT_PEC:
			case FLDT_PEC_FNAME:
			case FLDT_ARTC:
			case FLDT_ARTC_FNAME:
			case FLDT_PRSC:
			case FLDT_PRSC_FNAME:
			case FLDT_DOK:
			case FLDT_DOK_FNAME:
			case FLDT_RAWTEXT:
			case FLDT_AFLCLIST:
			case FLDT_KAVC:
			case FLDT_KAVC_FNAME:
			case FLDT_KVTC:
			case FLDT_KVTC_FNAME:
			case FLDT_KATC:
			case FLDT_KATC_FNAME:
			case FLDT_DPGC:
			case FLDT_DPGC_FNAME:
			case FLDT_BLDC:					
				break;
			case FLDT_ART:
			case FLDT_ART_FNAME:
				content.writeLong(articleKey);
				break;
			case FLDT_PRS:
			case FLDT_PRS_FNAME:
				content.writeLong(articleKey);
				content.writeLong(priceNum);
				break;					
			case FLDT_DOKC:
				content.writeLong(docKey);
				content.writeShort(pageOffset);
				break;					
			case FLDT_PGR:
				content.writeLong(articleKey);
				content.writeShort(priceGroup);
				break;
			case FLDT_PEG:
			case FLDT_PEG_FNAME:
			case FLDT_PRSG:
				content.writeShort(productGroupIndex);
				break;		
			case FLDT_TABLE:
				content.writeLong(tableFormatKey);
				break;					
			case FLDT_TABSEL:
				content.writeLong(tableFormatKey);
				content.writeLong(tableSelection);
				content.writeWideString(tableParameters);
				break;					
			case FLDT_AFLLIST:
				content.writeLong(articleKey);
				break;
			case FLDT_AFLC:
			case FLDT_AFLC_FNAME:
			case FLDT_AFLC_ALTNAME:
				content.writeLong(fieldTypeKey);
				break;
			case FLDT_AFL:
			case FLDT_AFL_FNAME:
			case FLDT_AFL_ALTNAME:
				content.writeLong(fieldTypeKey);
				content.writeLong(articleKey);
				break;					
			case FLDT_BLD:
				content.writeLong(bldKey);					
				break;
			// Reached for FLDT_UNKNOWN, for example right after clear, once the two header bytes
			// have already been passed to the writer.
			default:
				throw new InvalidParameterException();									
		}		
			
			if (field == PlchFieldEnum.FLDK_GENPROP) { 									
				if (placeholderType == PlchTypeEnum.FLDT_BLD || placeholderType == PlchTypeEnum.FLDT_BLDC) {
					content.writeLong(bftKey);
				} else {
					content.writeLong(propTypeKey);
				}					
			}
			
			// The resolved byte is always written as 1 or 0, which is why the method reports
			// VERSION_2 for every successful write.
			content.writeByte((resolved) ? (byte)1 : (byte)0);
		} catch (Exception e) {
			// Wrapped with the same error type that read failures use.
			throw new ComoException("Cannot get content of component mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
		
		return  IPlaceholderMark.Version.VERSION_2.value;
	}
	
	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.AbstractMark#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Start position and length are not compared, so two equal marks may sit at different
		// places in the text; null and other types give false.
		if ((obj instanceof PlaceholderMark)) {
			PlaceholderMark plhMark = (PlaceholderMark)obj;
			if ((placeholderType == plhMark.placeholderType) && (field == plhMark.field)) {
				// Only the keys that belong to the subtype are compared; e.g. two FLDT_ART marks
				// with the same articleKey but different docKey are equal, and context and plain
				// name subtypes match on type and field alone.
				switch (placeholderType) {
					case FLDT_PEC:
					case FLDT_PEC_FNAME:
					case FLDT_ARTC:
					case FLDT_ARTC_FNAME:
					case FLDT_PRSC:
					case FLDT_PRSC_FNAME:
					case FLDT_DOK:
					case FLDT_DOK_FNAME:
					case FLDT_RAWTEXT:
					case FLDT_AFLCLIST:
					case FLDT_KAVC:
					case FLDT_KAVC_FNAME:
					case FLDT_KVTC:
					case FLDT_KVTC_FNAME:
					case FLDT_KATC:
					case FLDT_KATC_FNAME:
					case FLDT_DPGC:
					case FLDT_DPGC_FNAME:
					case FLDT_BLDC:					
						break;
					case FLDT_ART:
					case FLDT_ART_FNAME:
					case FLDT_AFLLIST:
						if (articleKey != plhMark.articleKey) {
							return false;
						}
						break;
					case FLDT_PRS:
					case FLDT_PRS_FNAME:
						if ((articleKey != plhMark.articleKey) || (priceNum != plhMark.priceNum)) {
							return false;
						}						
						break;					
					case FLDT_DOKC:
						if ((docKey != plhMark.docKey) || (pageOffset != plhMark.pageOffset)) {
							return false;
						}
						break;					
					case FLDT_PGR:
						if ((articleKey != plhMark.articleKey) || (priceGroup != plhMark.priceGroup)) {
							return false;
						}					
						break;
					case FLDT_PEG:
					case FLDT_PEG_FNAME:
					case FLDT_PRSG:
						if (productGroupIndex != plhMark.productGroupIndex) {
							return false;
						}
						break;		
					case FLDT_TABLE:
						if (tableFormatKey != plhMark.tableFormatKey) {
							return false;
						}
						break;					
					case FLDT_TABSEL:
						if ((tableFormatKey != plhMark.tableFormatKey) 
							|| (tableSelection != plhMark.tableSelection)
							|| (!tableParameters.equals(plhMark.tableParameters))) {
							return false;
						}
						break;						
					case FLDT_AFLC:
					case FLDT_AFLC_FNAME:
					case FLDT_AFLC_ALTNAME:
						if (fieldTypeKey != plhMark.fieldTypeKey) {
							return false;
						}
						break;
					case FLDT_AFL:
					case FLDT_AFL_FNAME:
					case FLDT_AFL_ALTNAME:
						if ((fieldTypeKey != plhMark.fieldTypeKey) || (articleKey != plhMark.articleKey)) {
							return false;
						}							
						break;					
					case FLDT_BLD:
						if (bldKey != plhMark.bldKey) {
							return false;
						}
						break;
					// Unlisted subtypes, FLDT_UNKNOWN included, need no keys to match here,
					// whereas readFields and writeFields throw for them.
					default:
						break;									
					}
				
				if (field == PlchFieldEnum.FLDK_GENPROP) { 
					if (propTypeKey != plhMark.propTypeKey) {
						return false;
					}					
				}
				
				// resolved takes part, so a resolved copy never equals its unresolved original.
				if (resolved != plhMark.resolved) {
					return false;
				}					
			} else {						
				return false;
			}
		} else {			
			return false;
		}
		return true;
	}

	/**
	 * @return the articleKey
	 */
	@Override
	public int getArticleKey() {
		return articleKey;
	}

	/**
	 * @param articleKey the articleKey to set
	 */
	@Override
	public void setArticleKey(int articleKey) {
		// articleKey is written and compared only for the ART, PRS, PGR, AFLLIST and AFL subtypes;
		// for other subtypes a value set here stays in memory.
		this.articleKey = articleKey;
	}

	/**
	 * @return the catalogVariantKey
	 */
	@Override
	public int getCatalogVariantKey() {
		return catalogVariantKey;
	}
	
	/**
	 * @return the docKey
	 */
	@Override
	public int getDocKey() {
		return docKey;
	}
	
	/**
	 * @return the field
	 */
	@Override
	public PlchFieldEnum getField() {
		return field;
	}
	
	/**
	 * @return the fieldTypeKey
	 */
	@Override
	public int getFieldTypeKey() {
		return fieldTypeKey;
	}

	/**
	 * @return the propTypeKey
	 */
	@Override
	public int getPropertyTypeKey() {
		return propTypeKey;
	}

	/**
	 * @return the pageOffset
	 */
	@Override
	public short getPageOffset() {
		return pageOffset;
	}
	
	/**
	 * @return the placeholderType
	 */
	@Override
	public PlchTypeEnum getPlaceholderType() {
		return placeholderType;
	}
	
	/**
	 * @return the priceGroup
	 */
	@Override
	public short getPriceGroup() {
		return priceGroup;
	}

	/**
	 * @return the priceNum
	 */
	@Override
	public int getPriceNum() {
		return priceNum;
	}

	/**
	 * @return the bldKey
	 */
	@Override
	public int getImageKey() {
		return bldKey;
	}
	
	/**
	 * @return the bftKey
	 */
	@Override
	public int getImgPropTypeKey() {
		return bftKey;
	}
		
	/**
	 * @return the productGroupIndex
	 */
	@Override
	public short getProductGroupIndex() {
		return productGroupIndex;
	}

	/**
	 * @return the productKey
	 */
	@Override
	public int getProductKey() {
		return productKey;
	}
	
	/**
	 * @param productKey the productKey to set
	 */
	@Override
	public void setProductKey(int productKey) {
		// productKey is neither serialized nor compared by equals; it only affects isEmpty and
		// toString.
		this.productKey = productKey;
	}

	/**
	 * @return the tableFormatKey
	 */
	@Override
	public int getTableFormatKey() {
		return tableFormatKey;
	}

	/**
	 * @return the tableParameters
	 */
	@Override
	public String getTableParameters() {
		return tableParameters;
	}

	/**
	 * @return the tableSelection
	 */
	@Override
	public int getTableSelection() {
		return tableSelection;
	}

	/**
	 * @return the resolved
	 */
	@Override
	public boolean isResolved() {
		return resolved;
	}
	
	/**
	 * @param resolved the resolved to set
	 */
	@Override
	public void setResolved(boolean resolved) {
		// The flag is written on every writeFields call and compared by equals.
		this.resolved = resolved;
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark#toNameType(boolean)
	 */
	@Override
	public IPlaceholderMark toNameType(boolean altFlag) {
		// Returns null rather than this when the subtype has no name variant or the field is
		// outside the allowed user range.
		PlaceholderMark newMark = null;
		PlchTypeEnum newType = PlchTypeEnum.FLDT_UNKNOWN;
		
		// Most subtypes convert only for fields whose enum value lies from FLDK_USER0 to
		// FLDK_USER9; the PRS and PRSC subtypes also accept FLDK_USER10 to FLDK_USER19, FLDT_DPGC
		// stops at FLDK_USER4, and the AFL subtypes convert for any field, with altFlag choosing
		// ALTNAME over FNAME.
		switch (placeholderType) {
		case FLDT_PEC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
				&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_PEC_FNAME;
			}
			break;
		case FLDT_ARTC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_ARTC_FNAME;
			}
			break;
		case FLDT_PRSC:
			if (((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue()))
					|| ((field.getValue() >= PlchFieldEnum.FLDK_USER10.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER19.getValue()))) {
				newType = PlchTypeEnum.FLDT_PRSC_FNAME;
			}			
			break;			
		case FLDT_ART:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_ART_FNAME;
			}
			break;
		case FLDT_PRS:
			if (((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue()))
					|| ((field.getValue() >= PlchFieldEnum.FLDK_USER10.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER19.getValue()))) {
				newType = PlchTypeEnum.FLDT_PRS_FNAME;
			}			
			break;			
		case FLDT_PEG:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType =  PlchTypeEnum.FLDT_PEG_FNAME;
			}
			break;
		case FLDT_AFLC:
			if (altFlag) {
				newType = PlchTypeEnum.FLDT_AFLC_ALTNAME;
			} else {
				newType = PlchTypeEnum.FLDT_AFLC_FNAME;
			}
			break;
		case FLDT_AFL:
			if (altFlag) {
				newType = PlchTypeEnum.FLDT_AFL_ALTNAME;
			} else {
				newType = PlchTypeEnum.FLDT_AFL_FNAME;
			}
			break;
		case FLDT_KAVC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_KAVC_FNAME;
			}
			break;			
		case FLDT_KVTC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_KVTC_FNAME;
			}
			break;			
		case FLDT_KATC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER9.getValue())) {
				newType = PlchTypeEnum.FLDT_KATC_FNAME;
			}
			break;
		case FLDT_DPGC:
			if ((field.getValue() >= PlchFieldEnum.FLDK_USER0.getValue()) 
					&& (field.getValue() <= PlchFieldEnum.FLDK_USER4.getValue())) {
				newType = PlchTypeEnum.FLDT_DPGC_FNAME;
			}
			break;						
		default:
			break;
		}
		
		// Example: FLDT_AFL with altFlag true yields a copy typed FLDT_AFL_ALTNAME that keeps
		// fieldTypeKey and articleKey, so it still writes both keys.
		if (newType != PlchTypeEnum.FLDT_UNKNOWN) {
			newMark = new PlaceholderMark(this);
			newMark.placeholderType = newType;
		}
		
		return newMark;
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark#toDataType()
	 */
	@Override
	public IPlaceholderMark toDataType() {
		PlaceholderMark newMark = null;
		PlchTypeEnum newType = PlchTypeEnum.FLDT_UNKNOWN;
		
		// Reverse direction: each FNAME and ALTNAME subtype goes back to its data subtype, and
		// every other subtype yields null.
		switch (placeholderType) {
		case FLDT_PEC_FNAME:
			newType = PlchTypeEnum.FLDT_PEC;
			break;
		case FLDT_ARTC_FNAME:
			newType = PlchTypeEnum.FLDT_ARTC;
			break;
		case FLDT_PRSC_FNAME:
			newType = PlchTypeEnum.FLDT_PRSC;
			break;
		case FLDT_ART_FNAME:
			newType = PlchTypeEnum.FLDT_ART;
			break;
		case FLDT_PRS_FNAME:
			newType = PlchTypeEnum.FLDT_PRS;
			break;
		case FLDT_DOK_FNAME:
			newType = PlchTypeEnum.FLDT_DOK;
			break;
		case FLDT_PEG_FNAME:
			newType = PlchTypeEnum.FLDT_PEG;
			break;
		case FLDT_AFLC_ALTNAME:			
		case FLDT_AFLC_FNAME:
			newType = PlchTypeEnum.FLDT_AFLC;
			break;
		case FLDT_AFL_ALTNAME:
		case FLDT_AFL_FNAME:			
			newType = PlchTypeEnum.FLDT_AFL;
			break;
		case FLDT_KAVC_FNAME:
			newType = PlchTypeEnum.FLDT_KAVC;
			break;
		case FLDT_KVTC_FNAME:
			newType = PlchTypeEnum.FLDT_KVTC;
			break;
		case FLDT_KATC_FNAME:
			newType = PlchTypeEnum.FLDT_KATC;
			break;
		case FLDT_DPGC_FNAME:
			newType = PlchTypeEnum.FLDT_DPGC;
			break;			
		default:
			break;
		}
		
		// Field and keys are left untouched, so going from FLDT_AFL_ALTNAME back to FLDT_AFL loses
		// no key.
		if (newType != PlchTypeEnum.FLDT_UNKNOWN) {
			newMark = new PlaceholderMark(this);
			newMark.placeholderType = newType;
		}		
		
		return newMark;
	}
	
	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark#toContext()
	 */
	@Override
	public IPlaceholderMark toContext() {
		PlaceholderMark newMark = null;
		PlchTypeEnum newType = PlchTypeEnum.FLDT_UNKNOWN;
		
		// Subtypes that carry a key map to their context counterpart and keep their FNAME or
		// ALTNAME form; e.g. FLDT_PEG becomes FLDT_PEC and FLDT_AFL_FNAME becomes FLDT_AFLC_FNAME.
		switch (placeholderType) {		
		case FLDT_ART:
			newType = PlchTypeEnum.FLDT_ARTC;
			break;
		case FLDT_ART_FNAME:
			newType = PlchTypeEnum.FLDT_ARTC_FNAME;
			break;
		case FLDT_PRS:
			newType = PlchTypeEnum.FLDT_PRSC;
			break;
		case FLDT_PRS_FNAME:
			newType = PlchTypeEnum.FLDT_PRSC_FNAME;
			break;
		case FLDT_PEG:
			newType = PlchTypeEnum.FLDT_PEC;
			break;
		case FLDT_PEG_FNAME:
			newType = PlchTypeEnum.FLDT_PEC_FNAME;
			break;
		case FLDT_AFL:
			newType = PlchTypeEnum.FLDT_AFLC;
			break;
		case FLDT_AFL_FNAME:
			newType = PlchTypeEnum.FLDT_AFLC_FNAME;
			break;
		case FLDT_AFL_ALTNAME:
			newType = PlchTypeEnum.FLDT_AFLC_ALTNAME;
			break;
		default:
			break;
		}
		
		// The keys stay in the copy, but the PEC and ARTC subtypes write none of them: a FLDT_ART
		// mark turned into FLDT_ARTC keeps articleKey in memory while writeFields writes no key
		// for it.
		if (newType != PlchTypeEnum.FLDT_UNKNOWN) {
			newMark = new PlaceholderMark(this);
			newMark.placeholderType = newType;
		}		
		
		return newMark;
	}
	
	/**
	 * Clones mark.
	 */
	@Override
	public PlaceholderMark clone() throws CloneNotSupportedException {
		// Delegates to the superclass clone and narrows the result type, so callers need no cast.
		return (PlaceholderMark)super.clone();
	}

	/* (non JavaDoc)
	 * @see com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark#setFieldTypeKey(int)
	 */
	@Override
	public void setFieldTypeKey(int fieldTypeKey) {
		// fieldTypeKey is written and compared only for the AFL and AFLC subtypes, so for any
		// other subtype setting it changes isEmpty and toString but not equals or the stored
		// bytes.
		this.fieldTypeKey = fieldTypeKey;		
	}
}
