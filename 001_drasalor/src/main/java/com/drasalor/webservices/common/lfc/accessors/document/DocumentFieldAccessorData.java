/*
 * Holds the field values of one object as plain properties: a setter stores a value and the
 * matching getter returns it, with no checks or conversion. Every String field starts as "" rather
 * than null, and the numbers and the boolean start at 0 or false, so a getter returns a defined
 * value for a field that was never set. Setters do accept null, which then replaces the empty
 * default.
 */
package com.drasalor.webservices.common.lfc.accessors.document;

/**
 * The field values of one object as filled by its field accessor and read by the packers.
 */
public class DocumentFieldAccessorData {

	private String assignments = "";
	/**
	 * catalog and catalogVariant hold text while catalogKey and catalogTypeKey hold numbers;
	 * nothing here keeps the names and keys in step, so each one has to be set on its own.
	 */
	private String catalog = "";
	/**
	 * Both int keys default to 0, so reading 0 cannot tell a real key apart from one that was
	 * never set.
	 */
	private int catalogKey = 0;
	private int catalogTypeKey = 0;
	private String catalogVariant = "";
	private String defaultTemplate = "";
	/**
	 * A short holds -32768 to 32767, so an int has to be cast before it reaches the setter, and
	 * larger values wrap; for example, (short) 40000 gives -25536.
	 */
	private short doublePagePositionNumbering = 0;
	private String equivalenceList = "";
	private String info = "";
	/**
	 * Held as a String rather than a date type, so it keeps exactly the text the setter received
	 * and is never parsed here.
	 */
	private String lastChangedStr = "";
	private String layoutVariant = "";
	/**
	 * Only a String value; this class takes no lock and does not check the value.
	 */
	private String lockingUser = "";
	/**
	 * pageField1 to pageField5 are five independent string slots with the same "" default; none is
	 * derived from another.
	 */
	private String pageField1 = "";
	private String pageField2 = "";
	private String pageField3 = "";
	private String pageField4 = "";
	private String pageField5 = "";
	private int pavkeyi = 0;
	/**
	 * ppFrom, ppTo and ppFromTo are three separate strings; nothing keeps them consistent, so
	 * changing one leaves the other two as they were.
	 */
	private String ppFrom = "";
	private String ppFromTo = "";
	private String ppTo = "";
	private String responsible = "";
	private String section = "";
	/**
	 * Stored as one String; the class does no splitting or parsing of it.
	 */
	private String skippedStatuses = "";
	/**
	 * state, timeplan and workplan are free text; no check limits them to a fixed set of values.
	 */
	private String state = "";
	private String timeplan = "";
	/**
	 * The user fields are declared in string order (1, 10, 2, ...), which affects only reading
	 * order; each of the ten is independent.
	 */
	private String userField1 = "";
	private String userField10 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";
	private String userField6 = "";
	private String userField7 = "";
	private String userField8 = "";
	private String userField9 = "";
	private String workplan = "";
	/**
	 * Unlike the pp trio, wpFrom and wpTo are ints while wpFromTo is a String, and wpFromTo is not
	 * derived from them; setting wpFrom to 3 and wpTo to 5 leaves wpFromTo at "" until it is set.
	 */
	private int wpFrom = 0;
	private String wpFromTo = "";
	private int wpTo = 0;
	/**
	 * createdCorrDoc and hasCorrDoc are stored separately; setting createdCorrDoc to a non-empty
	 * value does not make hasCorrDoc true.
	 */
	private String createdCorrDoc = "";
	private boolean hasCorrDoc = false;

	public String getAssignments() {
		return assignments;
	}

	public void setAssignments(String assignments) {
		this.assignments = assignments;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public String getCatalogVariant() {
		return catalogVariant;
	}

	public void setCatalogVariant(String catalogVariant) {
		this.catalogVariant = catalogVariant;
	}

	public String getDefaultTemplate() {
		return defaultTemplate;
	}

	public void setDefaultTemplate(String defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}

	public short getDoublePagePositionNumbering() {
		return doublePagePositionNumbering;
	}

	public void setDoublePagePositionNumbering(short doublePagePositionNumbering) {
		this.doublePagePositionNumbering = doublePagePositionNumbering;
	}

	public String getEquivalenceList() {
		return equivalenceList;
	}

	public void setEquivalenceList(String equivalenceList) {
		this.equivalenceList = equivalenceList;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLastChangedStr(String lastChangedStr) {
		this.lastChangedStr = lastChangedStr;
	}

	public String getLayoutVariant() {
		return layoutVariant;
	}

	public void setLayoutVariant(String layoutVariant) {
		this.layoutVariant = layoutVariant;
	}

	public String getLockingUser() {
		return lockingUser;
	}

	public void setLockingUser(String lockingUser) {
		this.lockingUser = lockingUser;
	}

	public String getPageField1() {
		return pageField1;
	}

	public void setPageField1(String pageField1) {
		this.pageField1 = pageField1;
	}

	public String getPageField2() {
		return pageField2;
	}

	public void setPageField2(String pageField2) {
		this.pageField2 = pageField2;
	}

	public String getPageField3() {
		return pageField3;
	}

	public void setPageField3(String pageField3) {
		this.pageField3 = pageField3;
	}

	public String getPageField4() {
		return pageField4;
	}

	public void setPageField4(String pageField4) {
		this.pageField4 = pageField4;
	}

	public String getPageField5() {
		return pageField5;
	}

	public void setPageField5(String pageField5) {
		this.pageField5 = pageField5;
	}

	public int getPavkeyi() {
		return pavkeyi;
	}

	public void setPavkeyi(int pavkeyi) {
		this.pavkeyi = pavkeyi;
	}

	public String getPpFrom() {
		return ppFrom;
	}

	public void setPpFrom(String ppFrom) {
		this.ppFrom = ppFrom;
	}

	public String getPpFromTo() {
		return ppFromTo;
	}

	public void setPpFromTo(String ppFromTo) {
		this.ppFromTo = ppFromTo;
	}

	public String getPpTo() {
		return ppTo;
	}

	public void setPpTo(String ppTo) {
		this.ppTo = ppTo;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSkippedStatuses() {
		return skippedStatuses;
	}

	public void setSkippedStatuses(String skippedStatuses) {
		this.skippedStatuses = skippedStatuses;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTimeplan() {
		return timeplan;
	}

	public void setTimeplan(String timeplan) {
		this.timeplan = timeplan;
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

	public String getUserField2() {
		return userField2;
	}

	public void setUserField2(String userField2) {
		this.userField2 = userField2;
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

	public String getWorkplan() {
		return workplan;
	}

	public void setWorkplan(String workplan) {
		this.workplan = workplan;
	}

	public int getWpFrom() {
		return wpFrom;
	}

	public void setWpFrom(int wpFrom) {
		this.wpFrom = wpFrom;
	}

	public String getWpFromTo() {
		return wpFromTo;
	}

	public void setWpFromTo(String wpFromTo) {
		this.wpFromTo = wpFromTo;
	}

	public int getWpTo() {
		return wpTo;
	}

	public void setWpTo(int wpTo) {
		this.wpTo = wpTo;
	}

	public String getCreatedCorrDoc() {
		return createdCorrDoc;
	}

	public void setCreatedCorrDoc(String createdCorrDoc) {
		this.createdCorrDoc = createdCorrDoc;
	}

	/**
	 * With the is-prefix on a boolean and the matching setHasCorrDoc, JavaBeans introspection sees
	 * a property named "hasCorrDoc".
	 */
	public boolean isHasCorrDoc() {
		return hasCorrDoc;
	}

	public void setHasCorrDoc(boolean hasCorrDoc) {
		this.hasCorrDoc = hasCorrDoc;
	}
}
