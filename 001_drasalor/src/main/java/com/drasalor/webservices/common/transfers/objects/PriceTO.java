/*
 * Carries one price row: article key, name and number, kavKey and a variant name, a price number,
 * a price value as text, the last change as both a number and text, an order number and twenty
 * user fields. getValue and setValue reach the user fields through PrsData column index constants.
 * setUserField reaches them through a zero-based position. getPrsKeyObj bundles articleKey, kavKey
 * and prsNums into the row's key object.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class PriceTO {

	private int articleKey = 0;
	private String articleName = "";
	private String articleNumber = "";
	/**
	 * The second part of the key from getPrsKeyObj, after articleKey.
	 */
	private int kavKey = 0;
	/**
	 * lastChange and lastChangeStr are set separately, and nothing here formats the number into
	 * the text.
	 */
	private long lastChange = 0;
	private String lastChangeStr = "";
	/**
	 * The accessors are isNew and setNew, so the JavaBeans property is "new" while the field is
	 * isNew.
	 */
	private boolean isNew = false;
	private String orderNumber = "";
	/**
	 * Kept as text, and nothing here parses or checks it as a number.
	 */
	private String priceVal = "";
	private String prsImpc = "";
	/**
	 * The third part of the key from getPrsKeyObj. As a short it holds at most 32767.
	 */
	private short prsNums = 0;
	/**
	 * There are twenty user fields, declared in text order, so userField10 to userField19 come
	 * before userField2. The getters and setters and the three switch methods still map each
	 * number to its own field.
	 */
	private String userField1 = "";
	private String userField10 = "";
	private String userField11 = "";
	private String userField12 = "";
	private String userField13 = "";
	private String userField14 = "";
	private String userField15 = "";
	private String userField16 = "";
	private String userField17 = "";
	private String userField18 = "";
	private String userField19 = "";
	private String userField2 = "";
	private String userField20 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";
	private String userField6 = "";
	private String userField7 = "";
	private String userField8 = "";
	private String userField9 = "";
	private String variantName = "";

	public int getArticleKey() {
		return articleKey;
	}

	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public int getKavKey() {
		return kavKey;
	}

	public void setKavKey(int kavKey) {
		this.kavKey = kavKey;
	}

	public long getLastChange() {
		return lastChange;
	}

	public void setLastChange(long lastChange) {
		this.lastChange = lastChange;
	}

	public String getLastChangeStr() {
		return lastChangeStr;
	}

	public void setLastChangeStr(String lastChangeStr) {
		this.lastChangeStr = lastChangeStr;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPriceVal() {
		return priceVal;
	}

	public void setPriceVal(String priceVal) {
		this.priceVal = priceVal;
	}

	public void setPrsImpc(String prsImpc) {
		this.prsImpc = prsImpc;
	}

	public short getPrsNums() {
		return prsNums;
	}

	public void setPrsNums(short prsNums) {
		this.prsNums = prsNums;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
	}

	public String getUserField10() {
		return userField10;
	}

	public void setUserField10(String userField10) {
		this.userField10 = userField10;
	}

	public String getUserField11() {
		return userField11;
	}

	public void setUserField11(String userField11) {
		this.userField11 = userField11;
	}

	public String getUserField12() {
		return userField12;
	}

	public void setUserField12(String userField12) {
		this.userField12 = userField12;
	}

	public String getUserField13() {
		return userField13;
	}

	public void setUserField13(String userField13) {
		this.userField13 = userField13;
	}

	public String getUserField14() {
		return userField14;
	}

	public void setUserField14(String userField14) {
		this.userField14 = userField14;
	}

	public String getUserField15() {
		return userField15;
	}

	public void setUserField15(String userField15) {
		this.userField15 = userField15;
	}

	public String getUserField16() {
		return userField16;
	}

	public void setUserField16(String userField16) {
		this.userField16 = userField16;
	}

	public String getUserField17() {
		return userField17;
	}

	public void setUserField17(String userField17) {
		this.userField17 = userField17;
	}

	public String getUserField18() {
		return userField18;
	}

	public void setUserField18(String userField18) {
		this.userField18 = userField18;
	}

	public String getUserField19() {
		return userField19;
	}

	public void setUserField19(String userField19) {
		this.userField19 = userField19;
	}

	public String getUserField2() {
		return userField2;
	}

	public void setUserField2(String userField2) {
		this.userField2 = userField2;
	}

	public String getUserField20() {
		return userField20;
	}

	public void setUserField20(String userField20) {
		this.userField20 = userField20;
	}

	public String getUserField3() {
		return userField3;
	}

	public void setUserField3(String userField3) {
		this.userField3 = userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public void setUserField4(String userField4) {
		this.userField4 = userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public void setUserField5(String userField5) {
		this.userField5 = userField5;
	}

	public String getUserField6() {
		return userField6;
	}

	public void setUserField6(String userField6) {
		this.userField6 = userField6;
	}

	public String getUserField7() {
		return userField7;
	}

	public void setUserField7(String userField7) {
		this.userField7 = userField7;
	}

	public String getUserField8() {
		return userField8;
	}

	public void setUserField8(String userField8) {
		this.userField8 = userField8;
	}

	public String getUserField9() {
		return userField9;
	}

	public void setUserField9(String userField9) {
		this.userField9 = userField9;
	}

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	/**
	 * Maps a PrsData column index to its user field, for example PRS_PRSVF3C_IDX returns
	 * userField3. Any index other than the twenty PRS_PRSVF constants returns null rather than
	 * throwing. A known index returns null only if null was stored there.
	 */
	public String getValue(int field) {
		switch (field) {
		// Case labels must be distinct compile-time constants, so the twenty PRS_PRSVF index
		// values in PrsData must stay distinct, or this class no longer compiles.
		case PrsData.PRS_PRSVF1C_IDX:
			return getUserField1();
		case PrsData.PRS_PRSVF2C_IDX:
			return getUserField2();
		case PrsData.PRS_PRSVF3C_IDX:
			return getUserField3();
		case PrsData.PRS_PRSVF4C_IDX:
			return getUserField4();
		case PrsData.PRS_PRSVF5C_IDX:
			return getUserField5();
		case PrsData.PRS_PRSVF6C_IDX:
			return getUserField6();
		case PrsData.PRS_PRSVF7C_IDX:
			return getUserField7();
		case PrsData.PRS_PRSVF8C_IDX:
			return getUserField8();
		case PrsData.PRS_PRSVF9C_IDX:
			return getUserField9();
		case PrsData.PRS_PRSVF10C_IDX:
			return getUserField10();
		case PrsData.PRS_PRSVF11C_IDX:
			return getUserField11();
		case PrsData.PRS_PRSVF12C_IDX:
			return getUserField12();
		case PrsData.PRS_PRSVF13C_IDX:
			return getUserField13();
		case PrsData.PRS_PRSVF14C_IDX:
			return getUserField14();
		case PrsData.PRS_PRSVF15C_IDX:
			return getUserField15();
		case PrsData.PRS_PRSVF16C_IDX:
			return getUserField16();
		case PrsData.PRS_PRSVF17C_IDX:
			return getUserField17();
		case PrsData.PRS_PRSVF18C_IDX:
			return getUserField18();
		case PrsData.PRS_PRSVF19C_IDX:
			return getUserField19();
		case PrsData.PRS_PRSVF20C_IDX:
			return getUserField20();
		// Callers that pass any other column index get null back and must handle it.
		default:
			return null;
		}
	}

	/**
	 * The same index-to-field mapping as getValue, but for writing. For an unknown index no field
	 * changes and an error is logged with the name that PrsData.getPrsFieldName gives for that
	 * index.
	 */
	public void setValue(int field, String value) {
		switch (field) {
		case PrsData.PRS_PRSVF1C_IDX:
			setUserField1(value);
			break;
		case PrsData.PRS_PRSVF2C_IDX:
			setUserField2(value);
			break;
		case PrsData.PRS_PRSVF3C_IDX:
			setUserField3(value);
			break;
		case PrsData.PRS_PRSVF4C_IDX:
			setUserField4(value);
			break;
		case PrsData.PRS_PRSVF5C_IDX:
			setUserField5(value);
			break;
		case PrsData.PRS_PRSVF6C_IDX:
			setUserField6(value);
			break;
		case PrsData.PRS_PRSVF7C_IDX:
			setUserField7(value);
			break;
		case PrsData.PRS_PRSVF8C_IDX:
			setUserField8(value);
			break;
		case PrsData.PRS_PRSVF9C_IDX:
			setUserField9(value);
			break;
		case PrsData.PRS_PRSVF10C_IDX:
			setUserField10(value);
			break;
		case PrsData.PRS_PRSVF11C_IDX:
			setUserField11(value);
			break;
		case PrsData.PRS_PRSVF12C_IDX:
			setUserField12(value);
			break;
		case PrsData.PRS_PRSVF13C_IDX:
			setUserField13(value);
			break;
		case PrsData.PRS_PRSVF14C_IDX:
			setUserField14(value);
			break;
		case PrsData.PRS_PRSVF15C_IDX:
			setUserField15(value);
			break;
		case PrsData.PRS_PRSVF16C_IDX:
			setUserField16(value);
			break;
		case PrsData.PRS_PRSVF17C_IDX:
			setUserField17(value);
			break;
		case PrsData.PRS_PRSVF18C_IDX:
			setUserField18(value);
			break;
		case PrsData.PRS_PRSVF19C_IDX:
			setUserField19(value);
			break;
		case PrsData.PRS_PRSVF20C_IDX:
			setUserField20(value);
			break;
		default:
			// Logs and returns normally, so the caller gets no exception or return value showing
			// that the value was dropped.
			Logger.APPLICATION.error("Field not found: " + PrsData.getPrsFieldName(field));
			break;
		}
	}

	/**
	 * Sets user field index + 1 (index 0 is user field 1); other indexes are ignored.
	 */
	public void setUserField(int index, String value) {
		// Works by position, not by PrsData index, so a loop from i = 0 to 19 fills userField1 to
		// userField20. Index 4 sets userField5, while 20 or -1 fall to the default case.
		switch (index) {
		case 0:
			setUserField1(value);
			break;
		case 1:
			setUserField2(value);
			break;
		case 2:
			setUserField3(value);
			break;
		case 3:
			setUserField4(value);
			break;
		case 4:
			setUserField5(value);
			break;
		case 5:
			setUserField6(value);
			break;
		case 6:
			setUserField7(value);
			break;
		case 7:
			setUserField8(value);
			break;
		case 8:
			setUserField9(value);
			break;
		case 9:
			setUserField10(value);
			break;
		case 10:
			setUserField11(value);
			break;
		case 11:
			setUserField12(value);
			break;
		case 12:
			setUserField13(value);
			break;
		case 13:
			setUserField14(value);
			break;
		case 14:
			setUserField15(value);
			break;
		case 15:
			setUserField16(value);
			break;
		case 16:
			setUserField17(value);
			break;
		case 17:
			setUserField18(value);
			break;
		case 18:
			setUserField19(value);
			break;
		case 19:
			setUserField20(value);
			break;
		// An out-of-range position changes nothing and, unlike setValue, logs nothing.
		default:
			break;
		}
	}

	/** The key of the price row: article, variant and price number. */
	public PrsKeyObj getPrsKeyObj() {
		// A new key is built on every call from the current three values, so a later
		// setArticleKey, setKavKey or setPrsNums affects only keys fetched afterwards.
		return new PrsKeyObj(articleKey, kavKey, prsNums);
	}
}
