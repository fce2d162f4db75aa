/*
 * Maps the texts of resource block 0x83 to enum constants, with each constant's @CMText number
 * local to the block. The static block registers the enum with CMResourceMgr when the class loads.
 * getId packs the block number and the text number into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block number 0x83 is repeated as a literal in getId, which does not read this annotation, so the
 * two must change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ImageOrderViewRes.xml", id = 0x83)
public enum ImageOrderViewResId implements BlockTextId {
	@CMText(id = 1)
	ImgOrderViewTitle,
	@CMText(id = 2)
	ImgOrderViewSent,
	@CMText(id = 3)
	ImgOrderViewNotSent,
	@CMText(id = 4)
	ImgOrderViewAskDel,
	@CMText(id = 5)
	ImgOrderViewFilter,
	@CMText(id = 6)
	ImgOrderViewDoneOrders,
	@CMText(id = 7)
	ImgOrderViewFilterAll,
	@CMText(id = 8)
	ImgOrderViewFilterUser,
	@CMText(id = 9)
	ImgOrderViewFilterDoc,
	@CMText(id = 10)
	ImgOrderViewFilterCat,
	@CMText(id = 11)
	ImgOrderViewFilterSel,
	@CMText(id = 12)
	ImgOrderViewColOpen,
	@CMText(id = 13)
	ImgOrderViewColSent,
	@CMText(id = 14)
	ImgOrderViewColStudio,
	@CMText(id = 15)
	ImgOrderViewColSupplier,
	@CMText(id = 16)
	ImgOrderViewColOrderDate,
	@CMText(id = 17)
	ImgOrderViewColSupplyDate,
	@CMText(id = 18)
	ImgOrderViewColDeliveryDate,
	@CMText(id = 19)
	ImgOrderViewColUser,
	@CMText(id = 20)
	ImgOrderViewColCatalog,
	@CMText(id = 21)
	ImgOrderViewColElement,
	@CMText(id = 22)
	ImgOrderViewColArticle,
	@CMText(id = 23)
	ImgOrderViewColImage,
	@CMText(id = 24)
	ImgOrderViewColImageType,
	@CMText(id = 25)
	ImgOrderViewYes,
	@CMText(id = 26)
	ImgOrderViewNo,
	@CMText(id = 27)
	ImgOrderViewNotAllowedToSee,
	@CMText(id = 28)
	ImgOrderViewSomeImagesRemoved,
	@CMText(id = 29)
	ImgOrderViewCantEditImageRemoved,
	@CMText(id = 30)
	ActionNew_tooltip,
	@CMText(id = 31)
	ActionEdit_tooltip,
	@CMText(id = 32)
	ActionShow_tooltip,
	@CMText(id = 33)
	ActionCollImgOrder_tooltip,
	@CMText(id = 34)
	ActionCollSupOrder_tooltip,
	@CMText(id = 35)
	ActionDelOrder_tooltip,
	/**
	 * Ids skip from 35 to 42. getId uses only the annotated number, so the gap leaves the other
	 * keys unaffected.
	 */
	@CMText(id = 42)
	BriefingDlgCollectiveTitle,
	@CMText(id = 43)
	BriefingDlgTip,
	@CMText(id = 44)
	BriefingDlgCollectiveCC,
	@CMText(id = 45)
	DefaultMailSubject,
	@CMText(id = 46)
	ErrNoImgType,
	@CMText(id = 47)
	ErrNotOwner,
	@CMText(id = 48)
	ImageOrderView_Name,
	@CMText(id = 49)
	ErrNoImgTypeArtContext,
	@CMText(id = 50)
	ErrNoImgTypeEleContext,
	@CMText(id = 51)
	ErrNoImgTypeNoContext,
	@CMText(id = 52)
	ActionCopy_tooltip,
	@CMText(id = 53)
	ItemCount_imageOrder,
	@CMText(id = 54)
	ImgOrderViewCollectiveOrders,
	@CMText(id = 55)
	ErrRecipientsDontMatch,
	@CMText(id = 56)
	BriefingDlgCollectiveSupplierTitle,
	/**
	 * This name and its neighbours repeat constant names of ImageOrderResId but are separate
	 * texts. BriefingDlgTitle here packs to 0x830039, not 0x820048.
	 */
	@CMText(id = 57)
	BriefingDlgTitle,
	@CMText(id = 58)
	BriefingDlgCC;	
	
	static {
		CMResourceMgr.getInstance().init(ImageOrderViewResId.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		// Left at 0 if reflection throws, which gives the bare block key 0x830000.
		int intId = 0;
		try {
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
		// ImgOrderViewTitle, id 1, gives 0x830000 | 1 = 0x830001. The mask keeps the text id to 16
		// bits.
		return 0x83 << 16 | (intId & 0xFFFF);
	}

}
