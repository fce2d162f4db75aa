/*
 * Keeps correction tallies for one job. For each of eight CorrTypeEnum values it holds how many
 * corrections exist and how many of them are completed, both as short counters that start at 0.
 * CorrInfoLoader reads and updates one type's pair through the enum-keyed methods, which pick the
 * field by type. CorrInfoSerializer copies all sixteen counters through the per-field getters and
 * setters. createCorrInfoString renders one type's pair as text.
 */
package com.drasalor.lago.lfc.document.proof.corrinfo;

import com.drasalor.lago.model.enums.CorrTypeEnum;

public class CorrInfo {
	
	// Statistics
	private short hasTypeCommon = 0;
	private short hasTypeGraphic = 0;
	private short hasTypeText = 0;
	private short hasTypeHighlight = 0;
	private short hasTypeStrikeout = 0;
	private short hasTypeRect = 0;
	private short hasTypeEllipse = 0;
	private short hasTypeArrow = 0;
	
	/**
	 * Number of those corrections flagged as completed, per type.
	 */
	private short doneTypeCommon = 0;
	private short doneTypeGraphic = 0;
	private short doneTypeText = 0;
	private short doneTypeHighlight = 0;
	private short doneTypeStrikeout = 0;
	private short doneTypeRect = 0;
	private short doneTypeEllipse = 0;
	private short doneTypeArrow = 0;
	
	/**
	 * Finds the counter through a chain of equals tests. A value that matches none of the eight
	 * listed types returns 0, and a null type throws NullPointerException because equals is called
	 * on it.
	 */
	public short getHasCorrections(CorrTypeEnum corrType) {
		short retval = 0;
		if (corrType.equals(CorrTypeEnum.COMMON)) retval = hasTypeCommon;
		else if (corrType.equals(CorrTypeEnum.GRAPHIC)) retval = hasTypeGraphic;
		else if (corrType.equals(CorrTypeEnum.TEXT)) retval = hasTypeText;
		else if (corrType.equals(CorrTypeEnum.HIGHLIGHT)) retval = hasTypeHighlight;
		else if (corrType.equals(CorrTypeEnum.STRIKEOUT)) retval = hasTypeStrikeout;
		else if (corrType.equals(CorrTypeEnum.RECT)) retval = hasTypeRect;
		else if (corrType.equals(CorrTypeEnum.ELLIPSE)) retval = hasTypeEllipse;
		else if (corrType.equals(CorrTypeEnum.ARROW)) retval = hasTypeArrow;
		
		return retval;
	}
	
	/**
	 * Uses the same dispatch as getHasCorrections but reads the completed counters, and an
	 * unmatched type also gives 0.
	 */
	public short getDoneCorrections(CorrTypeEnum corrType) {
		short retval = 0;
		if (corrType.equals(CorrTypeEnum.COMMON)) retval = doneTypeCommon;
		else if (corrType.equals(CorrTypeEnum.GRAPHIC)) retval = doneTypeGraphic;
		else if (corrType.equals(CorrTypeEnum.TEXT)) retval = doneTypeText;
		else if (corrType.equals(CorrTypeEnum.HIGHLIGHT)) retval = doneTypeHighlight;
		else if (corrType.equals(CorrTypeEnum.STRIKEOUT)) retval = doneTypeStrikeout;
		else if (corrType.equals(CorrTypeEnum.RECT)) retval = doneTypeRect;
		else if (corrType.equals(CorrTypeEnum.ELLIPSE)) retval = doneTypeEllipse;
		else if (corrType.equals(CorrTypeEnum.ARROW)) retval = doneTypeArrow;
		
		return retval;
	}
	
	/**
	 * Overwrites both counters of one type in a single call, so callers pass the full new values,
	 * not increments. An unmatched type leaves every field unchanged, and a null type throws
	 * NullPointerException.
	 */
	public void setCorrections(CorrTypeEnum corrType, short hasCorrections, short doneCorrections) {
		if (corrType.equals(CorrTypeEnum.COMMON)) {
			hasTypeCommon = hasCorrections;
			doneTypeCommon = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.GRAPHIC)) {
			hasTypeGraphic = hasCorrections;
			doneTypeGraphic = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.TEXT)) {
			hasTypeText = hasCorrections;
			doneTypeText = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.HIGHLIGHT)) {
			hasTypeHighlight = hasCorrections;
			doneTypeHighlight = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.STRIKEOUT)) {
			hasTypeStrikeout = hasCorrections;
			doneTypeStrikeout = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.RECT)) {
			hasTypeRect = hasCorrections;
			doneTypeRect = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.ELLIPSE)) {
			hasTypeEllipse = hasCorrections;
			doneTypeEllipse = doneCorrections;
		} else if (corrType.equals(CorrTypeEnum.ARROW)) {
			hasTypeArrow = hasCorrections;
			doneTypeArrow = doneCorrections;
		}
	}
	
	/**
	 * From here on are plain per-field accessors, declared final. They skip the enum dispatch, and
	 * CorrInfoSerializer uses them to copy every counter in a fixed order.
	 */
	public final short getHasTypeCommon() {
		return hasTypeCommon;
	}

	public final void setHasTypeCommon(short hasTypeCommon) {
		this.hasTypeCommon = hasTypeCommon;
	}

	public final short getHasTypeGraphic() {
		return hasTypeGraphic;
	}

	public final void setHasTypeGraphic(short hasTypeGraphic) {
		this.hasTypeGraphic = hasTypeGraphic;
	}

	public final short getHasTypeText() {
		return hasTypeText;
	}

	public final void setHasTypeText(short hasTypeText) {
		this.hasTypeText = hasTypeText;
	}

	public final short getHasTypeHighlight() {
		return hasTypeHighlight;
	}

	public final void setHasTypeHighlight(short hasTypeHighlight) {
		this.hasTypeHighlight = hasTypeHighlight;
	}

	public final short getHasTypeStrikeout() {
		return hasTypeStrikeout;
	}

	public final void setHasTypeStrikeout(short hasTypeStrikeout) {
		this.hasTypeStrikeout = hasTypeStrikeout;
	}

	public final short getHasTypeRect() {
		return hasTypeRect;
	}

	public final void setHasTypeRect(short hasTypeRect) {
		this.hasTypeRect = hasTypeRect;
	}

	public final short getHasTypeEllipse() {
		return hasTypeEllipse;
	}

	public final void setHasTypeEllipse(short hasTypeEllipse) {
		this.hasTypeEllipse = hasTypeEllipse;
	}

	public final short getHasTypeArrow() {
		return hasTypeArrow;
	}

	public final void setHasTypeArrow(short hasTypeArrow) {
		this.hasTypeArrow = hasTypeArrow;
	}

	public final short getDoneTypeCommon() {
		return doneTypeCommon;
	}

	public final void setDoneTypeCommon(short doneTypeCommon) {
		this.doneTypeCommon = doneTypeCommon;
	}

	public final short getDoneTypeGraphic() {
		return doneTypeGraphic;
	}

	public final void setDoneTypeGraphic(short doneTypeGraphic) {
		this.doneTypeGraphic = doneTypeGraphic;
	}

	public final short getDoneTypeText() {
		return doneTypeText;
	}

	public final void setDoneTypeText(short doneTypeText) {
		this.doneTypeText = doneTypeText;
	}

	public final short getDoneTypeHighlight() {
		return doneTypeHighlight;
	}

	public final void setDoneTypeHighlight(short doneTypeHighlight) {
		this.doneTypeHighlight = doneTypeHighlight;
	}

	public final short getDoneTypeStrikeout() {
		return doneTypeStrikeout;
	}

	public final void setDoneTypeStrikeout(short doneTypeStrikeout) {
		this.doneTypeStrikeout = doneTypeStrikeout;
	}

	public final short getDoneTypeRect() {
		return doneTypeRect;
	}

	public final void setDoneTypeRect(short doneTypeRect) {
		this.doneTypeRect = doneTypeRect;
	}

	public final short getDoneTypeEllipse() {
		return doneTypeEllipse;
	}

	public final void setDoneTypeEllipse(short doneTypeEllipse) {
		this.doneTypeEllipse = doneTypeEllipse;
	}

	public final short getDoneTypeArrow() {
		return doneTypeArrow;
	}

	public final void setDoneTypeArrow(short doneTypeArrow) {
		this.doneTypeArrow = doneTypeArrow;
	}
	
	
	/**
	 * Joins the two counters with " / ". For example, 5 corrections of which 2 are completed gives
	 * "5 / 2", and an unmatched type gives "0 / 0". String concatenation prints the shorts as
	 * decimal numbers.
	 */
	public String createCorrInfoString(CorrTypeEnum corrType) {
		return getHasCorrections(corrType) + " / " + getDoneCorrections(corrType);
	}
}
