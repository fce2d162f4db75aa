package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 578 is 0x242, which getId writes as the literal 0x2420000 (0x242 << 16). Both must be
 * changed together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SquinchDlgRes.xml", id = 578)
public enum SquinchDlgResId implements BlockTextId {

	// ID offset 0x2420000

	/**
	 * Elements
	 * <p>
	 * (SquinchDlg.devChooseElements.text)
	 */
	@CMText (id = 1)
	Elements,

	/**
	 * Components
	 * <p>
	 * (SquinchDlg.devChooseComponents.text)
	 */
	@CMText (id = 2)
	Components,

	/**
	 * Element Ratings
	 * <p>
	 * (SquinchDlg.devEvaluation.text)
	 */
	@CMText (id = 3)
	ElementRatings,

	/**
	 * Area
	 * <p>
	 * (SquinchDlg.lblPhysicalObjs.text)
	 */
	@CMText (id = 4)
	Area,

	/**
	 * cm.
	 * <p>
	 * (SquinchDlg.rdbCM.text)
	 */
	@CMText (id = 5)
	Cm,

	/**
	 * mm
	 * <p>
	 * (SquinchDlg.rdbmm.text)
	 */
	@CMText (id = 6)
	Mm,

	/**
	 * inch.
	 * <p>
	 * (SquinchDlg.rdbInch.text)
	 */
	@CMText (id = 7)
	Inch,

	/**
	 * ID
	 * <p>
	 * (Squinch.ids.id.text)
	 */
	@CMText (id = 8)
	Id,

	/**
	 * Name
	 * <p>
	 * (Squinch.ids.name.text)
	 */
	@CMText (id = 9)
	Name,

	/**
	 * Page share
	 * <p>
	 * (Squinch.ids.pageShare.text)
	 */
	@CMText (id = 10)
	PageShare,

	/**
	 * Placement order
	 * <p>
	 * (Squinch.ids.dispOrder.text)
	 */
	@CMText (id = 11)
	PlacementOrder,

	/**
	 * Range
	 * <p>
	 * (Squinch.ids.range.text)
	 */
	@CMText (id = 12)
	PageRange,

	/**
	 * Total
	 * <p>
	 * (SquinchDlg.lblSum.text)
	 */
	@CMText (id = 13)
	Total,

	/**
	 * Left
	 * <p>
	 * (SquinchDlg.lblLeft.mask)
	 */
	@CMText (id = 14)
	Left,

	/**
	 * Rest
	 * <p>
	 * (SquinchDlg.lblLeft.Rest.mask)
	 */
	@CMText (id = 15)
	Right,

	/**
	 * % Area
	 * <p>
	 * (getValidations method SquinchDlg.legend.valueold.format.text is used for dynamic text)
	 */
	@CMText (id = 16)
	PercentualArea,

	/**
	 * Settings not accepted. Total rating level must equal 100%.
	 * <p>
	 * (SquinchDlg.msgErrTotal)
	 */
	@CMText (id = 17)
	ErrMsg_WrongRatingSumValue,

	/**
	 * Settings not accepted. Total rating level must be between 99% and 101%.
	 * <p>
	 * (SquinchDlg.msgErrRangeRatings)
	 */
	@CMText (id = 18)
	ErrMsg_WrongRatingSumRangeValue,

	/**
	 * Changes have not been applied.
	 * <p>
	 * (SquinchDlg.dlgQueryCloseDirty)
	 */
	@CMText (id = 19)
	ErrMsg_ChangesNotSaved,

	/**
	 * Corrections
	 * <p>
	 * (SquinchDlg.treCorrections)
	 */
	@CMText (id = 20)
	Corrections,

	@CMText (id = 21)
	CorrectionMarkDetails;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SquinchDlgResId.class);
	};


	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// The precomputed block constant is ORed with the low 16 bits of lo. A failed lookup
		// returns 0x2420000 alone, which no constant uses.
		return 0x2420000 | lo & 0xffff;
	}

}
