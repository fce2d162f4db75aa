/*
 * Lists placeholder-related text keys of resource block 183, numbered 1 to 71 without gaps, so
 * each constant's @CMText number is one more than its ordinal. getId packs the block number into
 * the upper 16 bits and that text number into the lower 16. The static block hands the enum class
 * to the shared resource manager once the constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PlaceholderRes.xml", id=183)
public enum PlaceholderResId implements BlockTextId {
	
	@CMText(id=1)
	PlchTypeCatalogContext,

	@CMText(id=2)
	PlchTypeCatalogVariantContext,

	@CMText(id=3)
	PlchTypeDocumentContext,

	@CMText(id=4)
	PlchTypeDocumentPageContext,

	@CMText(id=5)
	PlchTypeElementContext,

	@CMText(id=6)
	PlchTypeElementGroup,

	@CMText(id=7)
	PlchTypeArticleContext,

	@CMText(id=8)
	PlchTypeArticle,

	@CMText(id=9)
	PlchTypePriceContext,

	@CMText(id=10)
	PlchTypePrice,

	@CMText(id=11)
	PlchTypePropertyContext,

	@CMText(id=12)
	PlchTypeProperty,

	@CMText(id=13)
	PlchInfoId,

	@CMText(id=14)
	PlchInfoArtId,

	@CMText(id=15)
	PlchInfoName,

	@CMText(id=16)
	PlchInfoWorkingPage,

	@CMText(id=17)
	PlchInfoWorkingPageFrom,

	@CMText(id=18)
	PlchInfoWorkingPageTo,

	@CMText(id=19)
	PlchInfoArticleNumber,

	@CMText(id=20)
	PlchInfoArticleOrderNumber,

	@CMText(id=21)
	PlchInfoPriceNumber,

	@CMText(id=22)
	PlchInfoPropertyName,

	@CMText(id=23)
	DocumentFolioPage,

	@CMText(id=24)
	DocumentLayoutName,

	@CMText(id=25)
	DocumentCurrentDate,

	@CMText(id=26)
	DocumentCurrentTime,

	@CMText(id=27)
	DocumentCurrentUser,

	@CMText(id=28)
	ElementPosNumber,

	@CMText(id=29)
	ElementName,

	@CMText(id=30)
	ElementPlannedSize,

	@CMText(id=31)
	ArticleNumber,

	@CMText(id=32)
	ArticleOrderNumber,

	@CMText(id=33)
	ArticleName,

	@CMText(id=34)
	RetailPrice,

	@CMText(id=35)
	RetailPriceInteger,

	@CMText(id=36)
	RetailPriceFraction,

	@CMText(id=37)
	PropertyName,

	@CMText(id=38)
	PropertyValue,

	@CMText(id=39)
	PlaceholderType,

	@CMText(id=40)
	PlaceholderField,

	@CMText(id=41)
	Catalog,

	@CMText(id=42)
	CatalogVariant,

	@CMText(id=43)
	Document,

	@CMText(id=44)
	DocumentPage,

	@CMText(id=45)
	Element,

	@CMText(id=46)
	Article,

	@CMText(id=47)
	Price,

	@CMText(id=48)
	Property,

	@CMText(id=49)
	WorkingPage,

	@CMText(id=50)
	InsertPlaceholder,

	@CMText(id=51)
	FldkMktList,

	@CMText(id=52)
	ErrLoadPlaceholders,

	@CMText(id=53)
	ArticleAezNumber,

	@CMText(id=54)
	FldkPgFolio,

	@CMText(id=55)
	FldkPgName,

	@CMText(id=56)
	FieldNameSuffix,

	@CMText(id=57)
	FldkAdvCircle,

	@CMText(id=58)
	ElementReferencesSingle,

	@CMText(id=59)
	ElementReferencesRange,

	@CMText(id=60)
	DocumentTemplate,

	@CMText(id=61)
	DocumentPageLayout,

	@CMText(id=62)
	DocumentExportFilename,

	@CMText(id=63)
	DocumentHeadVariantSecondOrder,

	@CMText(id=64)
	DocumentEquivVariantsFirstOrder,

	@CMText(id=65)
	DocumentEquivVariantsSecondOrder,

	@CMText(id=66)
	DocumentAssignedUsers,

	@CMText(id=67)
	DocumentPlannedElementSizes,

	@CMText(id=68)
	PriceUserFieldInteger,

	@CMText(id=69)
	PriceUserFieldFraction,

	@CMText(id=70)
	FieldAltSuffix,

	@CMText(id=71)
	CatalogHistory;

	static {
		// Runs once per class load, after the constants are built, and finishes before other
		// classes can read any constant.
		CMResourceMgr.getInstance().init(PlaceholderResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			// This works because each enum constant is a public field whose name is what name()
			// returns.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// A failed lookup is logged and not rethrown, so the caller still receives a key, only
			// with text number 0.
			Logger.APPLICATION.log(e);
		}
		// The mask drops any bits above 16, so a text number of 65536 or more cannot spill into
		// the block number; CatalogHistory, text 71, gives (183<<16)|71 = 0xB70047 = 11993159.
		return (0xb7<<16) | (lo&0xffff);
	}

}
