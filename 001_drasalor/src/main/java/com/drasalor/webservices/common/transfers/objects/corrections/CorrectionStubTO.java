/*
 * Holds one proof correction's data as a mutable transfer object: its type code, the rectangle it
 * covers on the page, ownership and status flags, display colours and detail-text settings,
 * free-drawn points and text selections, and element and key references. Plain setters fill it
 * field by field. The copy constructor and the two list setters rebuild the point and selection
 * entries as fresh objects instead of keeping the caller's list. equals and hashCode work on a
 * chosen subset of the fields, and toString shows the type through the correction type enum.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.lago.lfc.document.proof.TextSelection;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Represents the basic data of a proof correction.
 * 
 */
public final class CorrectionStubTO implements ITransferObject {

	public static final String CORR_TOKEN_SEPARATOR = "\r";

	/**
	 * Temporary id. getRealKey() returns it as decimal text, and it is the first field folded into
	 * hashCode.
	 */
	private int tempCorrId = 0;

	/**
	 * Stays -1 until setType is called. toString casts it to short and looks it up in
	 * CorrTypeEnum.
	 */
	private int type = -1;

	/**
	 * posX, posY, width and height form the rectangle whose centre createCenterSurfacePoint
	 * computes.
	 */
	private int posX = 0;

	private int posY = 0;

	private int height = 0;

	private int width = 0;

	private boolean isOwn = false;

	private boolean isProcessed = false;

	private boolean isReadOnly = false;

	/**
	 * The only flag that starts true. The copy constructor, equals and hashCode all include it.
	 */
	private boolean maySetToDone = true;

	private int color = 0;

	/**
	 * Starts as the empty string and must stay non-null, because equals calls hint.equals and
	 * hashCode calls hint.hashCode on it.
	 */
	private String hint = "";

	private int number = 0;

	private String text = "";

	/**
	 * Both lists are final, so the setters clear and refill them instead of replacing them. A list
	 * taken from a getter therefore stays live and sees later changes.
	 */
	private final List<Point2D.Double> freeDrawPoints = new ArrayList<Point2D.Double>();

	private final List<TextSelection> textSelection = new ArrayList<TextSelection>();

	private int elementKey = 0;
	
	private int elementCatalogVariantKey = 0;
	
	/**
	 * Null until set. equals and hashCode compare it by element content through Arrays, so two
	 * distinct arrays holding the same strings match.
	 */
	private String[] inDocumentInfo;
	
	private int correctionDetailBackgroundColor;
	
	private int correctionDetailFontColor;
	
	private int correctionDetailFontSize;
	
	private int correctionDetailMaxCharWitdh;
	
	private int correctionDetailLinesHeight;
	
	/**
	 * Boxed, so they stay null until set. They are copied and printed but take no part in equals
	 * or hashCode.
	 */
	private Integer maxHeight;
	
	private Integer maxWidth;
	
	/**
	 * Compared in equals and printed by toString but not folded into hashCode. This still keeps
	 * equal stubs hashing alike.
	 */
	private String realKey;
	
	private String parentKey;
	
	public CorrectionStubTO() {

	}

	/**
	 * Copies each field from toBeCopied. The two lists go through their setters, so the copy gets
	 * new Point2D.Double and TextSelection objects. Strings, the boxed sizes and the
	 * inDocumentInfo array are assigned by reference.
	 */
	public CorrectionStubTO(CorrectionStubTO toBeCopied) {
		tempCorrId = toBeCopied.tempCorrId;
		type = toBeCopied.type;
		posX = toBeCopied.posX;
		posY = toBeCopied.posY;
		height = toBeCopied.height;
		width = toBeCopied.width;
		isOwn = toBeCopied.isOwn;
		isProcessed = toBeCopied.isProcessed;
		isReadOnly = toBeCopied.isReadOnly;
		maySetToDone = toBeCopied.maySetToDone;
		color = toBeCopied.color;
		hint = toBeCopied.hint;
		number = toBeCopied.number;
		text = toBeCopied.text;
		setFreeDrawPoints(toBeCopied.getFreeDrawPoints());
		setTextSelection(toBeCopied.getTextSelection());
		elementKey = toBeCopied.getElementKey();
		elementCatalogVariantKey = toBeCopied.getElementCatalogVariantKey();
		inDocumentInfo = toBeCopied.inDocumentInfo;
		correctionDetailBackgroundColor = toBeCopied.correctionDetailBackgroundColor;
		correctionDetailFontColor = toBeCopied.correctionDetailFontColor;
		correctionDetailFontSize = toBeCopied.correctionDetailFontSize;
		correctionDetailLinesHeight = toBeCopied.correctionDetailLinesHeight;
		correctionDetailMaxCharWitdh = toBeCopied.correctionDetailMaxCharWitdh;
		maxHeight = toBeCopied.maxHeight;
		maxWidth = toBeCopied.maxWidth;
		realKey = toBeCopied.realKey;
		parentKey = toBeCopied.parentKey;
	}

	/**
	 * Built with Integer.toString, so a tempCorrId of 42 yields "42" and the default 0 yields "0".
	 */
	@Override
	public String getRealKey() {
		return Integer.toString(getTempCorrId());
	}

	/**
	 * Stores the real key. {@link #getRealKey()} still returns the temporary correction id.
	 * 
	 * @param realKey
	 *            the real key
	 */
	public void setRealKey(final String realKey) {
		this.realKey = realKey;	
	}

	@Override
	public String getParentKey() {
		return parentKey;
	}
	
	public void setParentKey(final String parentKey) {
		this.parentKey = parentKey;
	}

	public int getTempCorrId() {
		return tempCorrId;
	}

	public String[] getInDocumentInfo() {
		return inDocumentInfo;
	}
	
	public void setTempCorrId(int tempCorrId) {
		this.tempCorrId = tempCorrId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isOwn() {
		return isOwn;
	}

	public void setOwn(boolean isOwn) {
		this.isOwn = isOwn;
	}

	public boolean isProcessed() {
		return isProcessed;
	}

	public void setProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public boolean maySetToDone() {
		return maySetToDone;
	}

	public void setMaySetToDone(boolean maySetToDone) {
		this.maySetToDone = maySetToDone;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<Point2D.Double> getFreeDrawPoints() {
		return freeDrawPoints;
	}

	/**
	 * Clears first, then adds a new Point2D.Double for each entry, so later changes to the
	 * caller's points do not reach this object. A null argument throws NullPointerException in the
	 * loop after the clear has already run.
	 */
	public void setFreeDrawPoints(List<Point2D.Double> freeDrawPointArrayList) {
		freeDrawPoints.clear();
		for (Point2D.Double onePoint : freeDrawPointArrayList) {
			freeDrawPoints.add(new Point2D.Double(onePoint.getX(), onePoint.getY()));
		}
	}
	
	public List<TextSelection> getTextSelection() {
		return textSelection;
	}
	
	/**
	 * Uses the same clear-and-rebuild as setFreeDrawPoints. Each entry is recreated from its text,
	 * x, y, width and height.
	 */
	public void setTextSelection(List<TextSelection> selection) {
		textSelection.clear();
		for (TextSelection oneSelection : selection) {
			textSelection.add(new TextSelection(oneSelection.getText(), oneSelection.getX(), oneSelection.getY(), oneSelection.getWidth(), oneSelection.getHeight()));
		}
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public int getElementKey() {
		return elementKey;
	}
	
	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}
	
	public int getElementCatalogVariantKey() {
		return elementCatalogVariantKey;
	}

	public void setElementCatalogVariantKey(int elementCatalogVariantKey) {
		this.elementCatalogVariantKey = elementCatalogVariantKey;
	}

	// --============== Public Methods ==============================---

	public Point createCenterSurfacePoint() {
		// Integer division rounds each half size down. For example, posX 10, width 5, posY 4 and
		// height 7 give the point (12, 7).
		return new Point(posX + width / 2, posY + height / 2);
	}

	public void setInDocumentInfo(String[] inDocumentInfo) {
		this.inDocumentInfo = inDocumentInfo;
	}
	
	public int getCorrectionDetailBackgroundColor() {
		return correctionDetailBackgroundColor;
	}
	
	public void setCorrectionDetailBackgroundColor(int correctionDetailBackgroundColor) {
		this.correctionDetailBackgroundColor = correctionDetailBackgroundColor;
	}
	
	public int getCorrectionDetailFontColor() {
		return correctionDetailFontColor;
	}
	
	public void setCorrectionDetailFontColor(int correctionDetailFontColor) {
		this.correctionDetailFontColor = correctionDetailFontColor;
	}
	
	public int getCorrectionDetailFontSize() {
		return correctionDetailFontSize;
	}
	
	public void setCorrectionDetailFontSize(int correctionDetailFontSize) {
		this.correctionDetailFontSize = correctionDetailFontSize;
	}
	
	public int getCorrectionDetailMaxCharWitdh() {
		return correctionDetailMaxCharWitdh;
	}
	
	public void setCorrectionDetailMaxCharWitdh(int correctionDetailMaxCharWitdh) {
		this.correctionDetailMaxCharWitdh = correctionDetailMaxCharWitdh;
	}
	
	public int getCorrectionDetailLinesHeight() {
		return correctionDetailLinesHeight;
	}
	
	public void setCorrectionDetailLinesHeight(int correctionDetailLinesHeight) {
		this.correctionDetailLinesHeight = correctionDetailLinesHeight;
	}
	
	public Integer getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(Integer maxHeight) {
		this.maxHeight = maxHeight;
	}

	public Integer getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(Integer maxWidth) {
		this.maxWidth = maxWidth;
	}


	@Override
	public boolean equals(Object obj) {
		boolean isEqual;
		// Any object that is not a CorrectionStubTO, including null, is unequal. The class is
		// final, so no subclass instance can reach the cast below.
		if (obj == null || !(obj instanceof CorrectionStubTO)) {
			isEqual = false;
		} else {
			if (this == obj) {
				isEqual = true;
			} else {
				CorrectionStubTO corr = (CorrectionStubTO) obj;
				// Compares ints and flags with ==, hint with String.equals, inDocumentInfo by
				// content and the two keys null-safely. text, the two lists, maxHeight and
				// maxWidth are not compared, so stubs that differ only in those count as equal.
				isEqual = tempCorrId == corr.tempCorrId && type == corr.type && posX == corr.posX
						&& posY == corr.posY && width == corr.width && height == corr.height && isOwn == corr.isOwn
						&& isProcessed == corr.isProcessed && isReadOnly == corr.isReadOnly
						&& maySetToDone == corr.maySetToDone && color == corr.color && hint.equals(corr.hint)
						&& number == corr.number && elementKey == corr.elementKey && elementCatalogVariantKey == corr.elementCatalogVariantKey
						&& Arrays.equals(inDocumentInfo, corr.inDocumentInfo)
						&& correctionDetailBackgroundColor == corr.correctionDetailBackgroundColor
						&& correctionDetailFontColor == corr.correctionDetailFontColor
						&& correctionDetailFontSize == corr.correctionDetailFontSize
						&& correctionDetailLinesHeight == corr.correctionDetailLinesHeight
						&& correctionDetailMaxCharWitdh == corr.correctionDetailMaxCharWitdh
						&& Objects.equals(realKey, corr.realKey) && Objects.equals(parentKey, corr.parentKey);
			}
		}
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 fold starting from 1: a tempCorrId of 5 gives 31*1+5 = 36
		// before type is added. Booleans contribute 1231 for true and 1237 for false, the same
		// values Boolean.hashCode uses. Every field folded in is also compared by equals, so equal
		// stubs hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + tempCorrId;
		result = prime * result + type;
		result = prime * result + posX;
		result = prime * result + posY;
		result = prime * result + width;
		result = prime * result + height;
		result = prime * result + (isOwn ? 1231 : 1237);
		result = prime * result + (isProcessed ? 1231 : 1237);
		result = prime * result + (isReadOnly ? 1231 : 1237);
		result = prime * result + (maySetToDone ? 1231 : 1237);
		result = prime * result + color;
		result = prime * result + hint.hashCode();
		result = prime * result + number;
		result = prime * result + elementKey;
		result = prime * result + elementCatalogVariantKey;
		result = prime * result + Arrays.hashCode(inDocumentInfo);
		result = prime * result + correctionDetailBackgroundColor;
		result = prime * result + correctionDetailFontColor;
		result = prime * result + correctionDetailFontSize;
		result = prime * result + correctionDetailLinesHeight;
		result = prime * result + correctionDetailMaxCharWitdh;
		return result;
	}

	@Override
	public String toString() {
		// If the enum lookup gives null, the raw int is printed, so an unmatched -1 shows as
		// "type=-1". A matched code shows as NAME(value).
		final CorrTypeEnum corrType = CorrTypeEnum.getEnum((short) type);
		return "CorrectionStubTO [tempCorrId=" + tempCorrId + ", type=" + (corrType != null ? corrType.name() + '(' + corrType.value + ')' : type) + ", posX=" + posX + ", posY=" + posY + ", width="
				+ width + ", height=" + height + ", isOwn=" + isOwn + ", isProcessed=" + isProcessed
				+ ", isReadOnly=" + isReadOnly + ", maySetToDone=" + maySetToDone + ", color=" + color + ", hint="
				+ hint + ", number=" + number+ ", elementKey=" + elementKey + ", elementCatalogVariantKey=" + elementCatalogVariantKey 
				+ ", inDocumentInfo=" + inDocumentInfo + ", correctionDetailBackgroundColor=" + correctionDetailBackgroundColor
				+ ", correctionDetailFontColor=" + correctionDetailFontColor + ", correctionDetailFontSize=" + correctionDetailFontSize
				+ ", correctionDetailLinesHeight=" + correctionDetailLinesHeight
				+ ", maxHeight=" + maxHeight + ", maxWidth=" + maxWidth
				+ ", realKey=" + realKey + ", parentKey=" + parentKey + "]";
	}
	
}
