/*
 * Holds the fields of one document as a plain bean: six ints, one boolean and thirty strings, each
 * with a getter and setter and no logic between them. Setters store values exactly as given, so
 * nothing keeps wpFrom at or below wpTo, or paginaFrom consistent with paginaTo. Because nothing
 * is validated, any rules about these values must be enforced by whoever fills the object.
 */
package com.drasalor.webservices.common.model.document;

public class Dokument {
	/**
	 * Numeric keys start at 0 on a new instance, so reading back 0 cannot tell an unset key apart
	 * from one explicitly set to 0.
	 */
	private int key = 0;
	private int kavKey = 0;
	private int wpFrom = 0;
	private int wpTo = 0;
	private int catalogKey = 0;
	private int defLayoutVariantKey = 0;
	/**
	 * The field is named isCorrDocs, but its accessors are isCorrDocs() and setCorrDocs(). Under
	 * JavaBeans naming this exposes a boolean property called corrDocs, not isCorrDocs, so
	 * renaming either accessor changes the property name that introspection sees.
	 */
	private boolean isCorrDocs = false;
	/**
	 * Every string field starts as the empty string, so getters return "" rather than null until a
	 * setter runs. A setter that is passed null stores null, and the getter then returns null.
	 */
	private String paginaFrom = "";
	private String paginaTo = "";
	private String defTemplate = "";
	private String catVariant = "";
	private String state = "";
	private String info = "";
	private String section = "";
	private String workPlan = "";
	/**
	 * Declared next to workPlan, but its accessors sit at the end of the class together with those
	 * for catalogKey and lockingUser.
	 */
	private String skippedStatuses = "";
	private String timePlan = "";
	private String responsible = "";
	private String assignments = "";
	private String createdCorrDoc = "";
	private String equivalencyList = "";
	/**
	 * The ten user fields here and the five page user fields below are separate slots handled the
	 * same way. Adding another slot means a new field plus a getter and setter written in the same
	 * pattern.
	 */
	private String userField1 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";
	private String userField6 = "";
	private String userField7 = "";
	private String userField8 = "";
	private String userField9 = "";
	private String userField10 = "";
	private String pageUserField1 = "";
	private String pageUserField2 = "";
	private String pageUserField3 = "";
	private String pageUserField4 = "";
	private String pageUserField5 = "";
	private String lockingUser	= "";
	
	/**
	 * Most accessors are final so a subclass cannot override them; only the ones for catalogKey,
	 * lockingUser and skippedStatuses are not.
	 */
	public final int getKey() {
		return key;
	}
	public final void setKey(int key) {
		this.key = key;
	}
	public final int getKavKey() {
		return kavKey;
	}
	public final void setKavKey(int kavKey) {
		this.kavKey = kavKey;
	}
	public final int getWpFrom() {
		return wpFrom;
	}
	public final void setWpFrom(int wpFrom) {
		this.wpFrom = wpFrom;
	}
	public final int getWpTo() {
		return wpTo;
	}
	public final void setWpTo(int wpTo) {
		this.wpTo = wpTo;
	}
	
	public final int getDefLayoutVariantKey() {
		return defLayoutVariantKey;
	}
	public final void setDefLayoutVariantKey(int defLayoutVariantKey) {
		this.defLayoutVariantKey = defLayoutVariantKey;
	}
	/**
	 * Returns the boolean field directly; a new instance reports false until setCorrDocs(true) is
	 * called.
	 */
	public final boolean isCorrDocs() {
		return isCorrDocs;
	}
	public final void setCorrDocs(boolean isCorrDocs) {
		this.isCorrDocs = isCorrDocs;
	}
	public final String getPaginaFrom() {
		return paginaFrom;
	}
	public final void setPaginaFrom(String paginaFrom) {
		this.paginaFrom = paginaFrom;
	}
	public final String getPaginaTo() {
		return paginaTo;
	}
	public final void setPaginaTo(String paginaTo) {
		this.paginaTo = paginaTo;
	}
	public final String getDefTemplate() {
		return defTemplate;
	}
	public final void setDefTemplate(String defTemplate) {
		this.defTemplate = defTemplate;
	}
	public final String getCatVariant() {
		return catVariant;
	}
	public final void setCatVariant(String catVariant) {
		this.catVariant = catVariant;
	}
	public final String getState() {
		return state;
	}
	public final void setState(String state) {
		this.state = state;
	}
	public final String getInfo() {
		return info;
	}
	public final void setInfo(String info) {
		this.info = info;
	}
	public final String getSection() {
		return section;
	}
	public final void setSection(String section) {
		this.section = section;
	}
	public final String getWorkPlan() {
		return workPlan;
	}
	public final void setWorkPlan(String workPlan) {
		this.workPlan = workPlan;
	}
	public final String getTimePlan() {
		return timePlan;
	}
	public final void setTimePlan(String timePlan) {
		this.timePlan = timePlan;
	}
	public final String getResponsible() {
		return responsible;
	}
	public final void setResponsible(String responsible) {
		this.responsible = responsible;
	}
	public final String getAssignments() {
		return assignments;
	}
	public final void setAssignments(String assignments) {
		this.assignments = assignments;
	}
	public final String getCreatedCorrDoc() {
		return createdCorrDoc;
	}
	public final void setCreatedCorrDoc(String createdCorrDoc) {
		this.createdCorrDoc = createdCorrDoc;
	}
	public final String getEquivalencyList() {
		return equivalencyList;
	}
	public final void setEquivalencyList(String equivalencyList) {
		this.equivalencyList = equivalencyList;
	}
	public final String getUserField1() {
		return userField1;
	}
	public final void setUserField1(String userField1) {
		this.userField1 = userField1;
	}
	public final String getUserField2() {
		return userField2;
	}
	public final void setUserField2(String userField2) {
		this.userField2 = userField2;
	}
	public final String getUserField3() {
		return userField3;
	}
	public final void setUserField3(String userField3) {
		this.userField3 = userField3;
	}
	public final String getUserField4() {
		return userField4;
	}
	public final void setUserField4(String userField4) {
		this.userField4 = userField4;
	}
	public final String getUserField5() {
		return userField5;
	}
	public final void setUserField5(String userField5) {
		this.userField5 = userField5;
	}
	public final String getUserField6() {
		return userField6;
	}
	public final void setUserField6(String userField6) {
		this.userField6 = userField6;
	}
	public final String getUserField7() {
		return userField7;
	}
	public final void setUserField7(String userField7) {
		this.userField7 = userField7;
	}
	public final String getUserField8() {
		return userField8;
	}
	public final void setUserField8(String userField8) {
		this.userField8 = userField8;
	}
	public final String getUserField9() {
		return userField9;
	}
	public final void setUserField9(String userField9) {
		this.userField9 = userField9;
	}
	public final String getUserField10() {
		return userField10;
	}
	public final void setUserField10(String userField10) {
		this.userField10 = userField10;
	}
	public final String getPageUserField1() {
		return pageUserField1;
	}
	public final void setPageUserField1(String pageUserField1) {
		this.pageUserField1 = pageUserField1;
	}
	public final String getPageUserField2() {
		return pageUserField2;
	}
	public final void setPageUserField2(String pageUserField2) {
		this.pageUserField2 = pageUserField2;
	}
	public final String getPageUserField3() {
		return pageUserField3;
	}
	public final void setPageUserField3(String pageUserField3) {
		this.pageUserField3 = pageUserField3;
	}
	public final String getPageUserField4() {
		return pageUserField4;
	}
	public final void setPageUserField4(String pageUserField4) {
		this.pageUserField4 = pageUserField4;
	}
	public final String getPageUserField5() {
		return pageUserField5;
	}
	public final void setPageUserField5(String pageUserField5) {
		this.pageUserField5 = pageUserField5;
	}
	/**
	 * Unlike the accessors above, this one is not final, so a subclass may override it and change
	 * what callers read for the catalog key.
	 */
	public int getCatalogKey() {
		return catalogKey;
	}
	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}
	public String getLockingUser() {
		return lockingUser;
	}
	/**
	 * The parameter is named user rather than lockingUser, but it is stored straight into
	 * lockingUser without any change.
	 */
	public void setLockingUser(String user) {
		this.lockingUser = user;
	}
	public String getSkippedStatuses() {
		return skippedStatuses;
	}
	/**
	 * Not final, like the catalogKey and lockingUser accessors, and it stores the string as given,
	 * including null.
	 */
	public void setSkippedStatuses(String skippedStatuses) {
		this.skippedStatuses = skippedStatuses;
	}
	
    
    
}
