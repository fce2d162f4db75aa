/*
 * Names each text of one resource block as an enum constant and maps it to a numeric key. Each
 * constant carries a @CMText number local to the block, and @CMResource gives the block's XML path
 * and block number 0x82. Loading the class runs the static block, which hands the whole enum to
 * CMResourceMgr. getId reads a constant's @CMText number back by reflection and packs it with the
 * block number into one int, so the constants can be passed wherever a BlockTextId is expected.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id here and the literal shifted in getId are separate copies of the same block number. getId
 * never reads this annotation, so both must change together or the packed keys stop matching the
 * block.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ImageOrderRes.xml", id = 0x82)
public enum ImageOrderResId implements BlockTextId {
	/**
	 * Text ids start at 7 and are not the enum ordinals: this constant has ordinal 0 but id 7.
	 * Reordering constants leaves the keys unchanged, while editing an id changes the key.
	 */
	@CMText(id=7)
	ImgOrderTooltipNew, 
	@CMText(id=8)
	ImgOrderTooltipEdit,
	@CMText(id=9)
	ImgOrderTooltipShow,
	@CMText(id=10)
	ImgOrderTooltipCollImgOrder,
	@CMText(id=11)
	ImgOrderTooltipCollSupOrder, 
	@CMText(id=12)
	ImgOrderTooltipDel,
	@CMText(id=13)
	ImgOrderDlgYes,
	@CMText(id=14)
	ImgOrderDlgNo,
	@CMText(id=15)
	ImgOrderDlgSent,
	@CMText(id=16)
	ImgOrderDlgNotSent,
	@CMText(id=17)
	ImgOrderDlgAskDel, 
	@CMText(id=18)
	ImgOrderDlgStdMsg,
	@CMText(id=19)
	ImgOrderDlgTitle, 
	@CMText(id=20)
	ImgOrderDlgFilter,
	@CMText(id=21)
	ImgOrderDlgDoneOrders, 
	@CMText(id=22)
	ImgOrderDlgFilterAll,
	@CMText(id=23)
	ImgOrderDlgFilterUser,
	@CMText(id=24)
	ImgOrderDlgFilterDoc,
	@CMText(id=25)
	ImgOrderDlgFilterCat,
	@CMText(id=26)
	ImgOrderDlgFilterSel,
	@CMText(id=27)
	ImgOrderDlgColOpen, 
	@CMText(id=28)
	ImgOrderDlgColSent, 
	@CMText(id=29)
	ImgOrderDlgColStudio,
	@CMText(id=30)
	ImgOrderDlgColSupplier,
	@CMText(id=31)
	ImgOrderDlgColOrderDate,
	@CMText(id=32)
	ImgOrderDlgColSupplyDate,
	@CMText(id=33)
	ImgOrderDlgColDeliveryDate,
	@CMText(id=34)
	ImgOrderDlgColUser,
	@CMText(id=35)
	ImgOrderDlgColCatalog, 
	@CMText(id=36)
	ImgOrderDlgColElement,
	@CMText(id=37)
	ImgOrderDlgColArticle,
	@CMText(id=38)
	ImgOrderDlgColImage,
	@CMText(id=39)
	ImgOrderDlgColImageType,
	@CMText(id=40)
	ImgOrderDlgNotAllowedToSee, 
	@CMText(id=41)
	ImgOrderDlgClose,
	@CMText(id=42)
	EditDlgNewTitle,
	@CMText(id=43)
	EditDlgEditTitle,
	@CMText(id=44)
	EditDlgNewMessage,
	@CMText(id=45)
	EditDlgEditMessage, 
	@CMText(id=46)
	EditDlgOrderContext, 
	@CMText(id=47)
	EditDlgImageName, 
	@CMText(id=48)
	EditDlgImageType, 
	@CMText(id=49)
	EditDlgPostfix, 
	@CMText(id=50)
	EditDlgStudio, 
	@CMText(id=51)
	EditDlgDeliveryType, 
	@CMText(id=52)
	EditDlgDeliveryDate, 
	@CMText(id=53)
	EditDlgPhotoBriefing, 
	@CMText(id=54)
	EditDlgSupplier, 
	@CMText(id=55)
	EditDlgSupplyDate, 
	@CMText(id=56)
	EditDlgSearch, 
	@CMText(id=57)
	EditDlgSupplierBriefing,
	@CMText(id=58)
	EditDlgSendMail,
	@CMText(id=59)
	EditDlgCC,
	@CMText(id=60)
	EditDlgSent, 
	@CMText(id=61)
	EditDlgNotSent,
	@CMText(id=62)
	EditDlgCreateComponment,
	@CMText(id=63)
	EditDlgPrint,
	@CMText(id=64)
	EditDlgInternet,
	@CMText(id=65)
	EditDlgTemplate,
	@CMText(id=66)
	EditDlgCategory,
	@CMText(id=67)
	EditDlgGlobal,
	@CMText(id=68)
	EditDlgLocal,
	@CMText(id=69)
	EditDlgFileNameCorrectionQuery,
	@CMText(id=70)
	EditStoreDialogDataError,
	@CMText(id=71)
	EditRestoreDialogDataError,
	@CMText(id=72)
	BriefingDlgTitle, 
	/**
	 * BriefingDlgTip also exists in ImageOrderViewResId with id 43. The different block numbers
	 * keep the keys apart: 0x820049 here, 0x83002B there.
	 */
	@CMText(id=73)
	BriefingDlgTip,
	@CMText(id=74)
	BriefingDlgCC,
	@CMText(id=75)
	ErrInvalidDate,
	@CMText(id=76)
	ErrNoImgType,
	@CMText(id=77)
	ErrSupplyLate,
	@CMText(id=78)
	ErrNotOwner,
	@CMText(id=79)
	SearchDlgStandardMessage,
	@CMText(id=80)
	SearchDlgTitle,
	@CMText(id=81)
	SearchDlgLabelFirm,
	@CMText(id=82)
	SearchDlgLabelContactPerson,
	@CMText(id=83)
	SearchDlgLabelPhoneNumber,
	@CMText(id=84)
	SearchDlgLabelFaxNumber,
	@CMText(id=85)
	SearchDlgLabelEmail,
	@CMText(id=86)
	SearchDlgLabelFavoritesOnly,
	@CMText(id=87)
	DefaultMailSubject, 
	@CMText(id=88)
	EditDlgWorkplan, 
	@CMText(id=89)
	EditDlgStatus, 
	@CMText(id=90)
	ErrDeliveryInPast,
	@CMText(id=91)
	EditDlgGeneralTab,
	@CMText(id=92)
	EditDlgUserfieldTab,
	@CMText(id=93)
	Field_Custom1,
	@CMText(id=94)
	Field_Custom2,
	@CMText(id=95)
	Field_Custom3,
	@CMText(id=96)
	Field_Custom4,
	@CMText(id=97)
	Field_Custom5,
	@CMText(id=98)
	Field_Custom6,
	@CMText(id=99)
	Field_Custom7,
	@CMText(id=100)
	Field_Custom8,
	@CMText(id=101)
	Field_Custom9,
	@CMText(id=102)
	Field_Custom10,
	@CMText(id=103)
	NotifyWhenDone,
	@CMText(id=104)
	Group,
	@CMText(id=105)
	OrderName,
	@CMText(id=106)
	OrderStatus,
	@CMText(id=107)
	OrderSize,
	@CMText(id=108)
	OrderExpires,
	@CMText(id=109)
	OrderCreated,
	@CMText(id=110)
	FieldImagesCount,
	@CMText(id=111)
	FieldSendMail,
	@CMText(id=112)
	FieldFormats,
	@CMText(id=113)
	FieldCountryCode,
	@CMText(id=114)
	FieldOrderName,
	@CMText(id=115)
	MissingSMTPparams,
	@CMText(id=116)
	MissingImageOrders,
	@CMText(id=117)
	MissingSenderAddress,
	@CMText(id=118)
	MissingRecipientAddress,
	@CMText(id=119)
	MissingPhotoStudio,
	@CMText(id=120)
	MissingSupplier,
	@CMText(id=121)
	Users,
	@CMText(id=122)
	CannotSendImageOrderEmail,
	@CMText(id=123)
	EditDlgSupplierDetails1,
	@CMText(id=124)
	EditDlgSupplierDetails2,
	@CMText(id=125)
	EditDlgSupplierDetails3,
	@CMText(id=126)
	EditDlgSupplierMailSentStatus,
	@CMText(id=127)
	EditDlgStudioDetails1,
	@CMText(id=128)
	EditDlgStudioDetails2,
	@CMText(id=129)
	EditDlgStudioDetails3,
	@CMText(id=130)
	EditDlgStudioMailSentStatus,
	@CMText(id=131)
	CountryCode,
	@CMText(id=132)
	FieldMailAddress,
	/**
	 * The ids jump from 132 to 140 here. Gaps are allowed because getId uses only the annotated
	 * number, but each id must stay unique within this enum or two constants would share a key.
	 */
	@CMText(id=140)
	MailTemplateSubject,
	@CMText(id=141)
	MailTemplateBody,
	@CMText(id=142)
	MailTemplateSubjectCancelled,
	@CMText(id=143)
	MailTemplateBodyCancelled;

	static {
		// Enum constants are created before static blocks run, so the manager receives the class
		// with every constant already in place.
		CMResourceMgr.getInstance().init(ImageOrderResId.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		// Stays 0 when the lookup below throws, so the key then carries only the block number,
		// 0x820000.
		int intId = 0;
		try {
			// getField finds the public static field the compiler makes for each constant, under
			// the name that name() returns. A constant without @CMText gets null here, and the
			// next line throws.
			CMText cmText = getClass().getField(name()).getAnnotation(
					CMText.class);
			intId = cmText.id();
		} catch (NoSuchFieldException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		} catch (SecurityException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		}
		// Shift binds tighter than |, so the block number fills the upper bits and the text id the
		// lower 16. For ImgOrderTooltipNew, 0x82 << 16 = 0x820000, and | 7 gives 0x820007
		// (8519687). The mask keeps ids above 0xFFFF from spilling into the block bits.
		return 0x82 << 16 | (intId & 0xFFFF);
	}
}
