/*
 * Holds one catalog for the REST services as a mutable bean whose strings start empty and whose
 * numbers and flags start at zero or false. convert builds one from a CatalogTO: keys, names and
 * user fields are copied as they come, the three timestamps become locale-formatted strings, and
 * the target media code is split into the internetCatalog and printCatalog flags. The setters
 * store any value given, null included, so the empty defaults only hold until a field is set.
 */
package com.drasalor.webservices.common.model.catalog;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;

import java.util.Date;
import java.util.Locale;

/**
 * Catalog (project) as returned by the REST services.
 */
public class Catalog {

	/**
	 * Each display name here is paired with a numeric key field; convert fills both from the
	 * matching getters of the transfer object, and nothing here checks that they agree.
	 */
	private String defTemplate = "";
	private int defTemplateKey = 0;
	private String defVariant = "";
	private int defVariantKey = 0;
	private String importName = "";
	private String info = "";
	/**
	 * internetCatalog and printCatalog are both derived in convert from one target media code, so
	 * both can be true at once.
	 */
	private boolean internetCatalog = false;
	private int key = 0;
	private int ktyKey = 0;
	private boolean locked = false;
	private String mainWorkPlan = "";
	private int mainWorkPlanKey = 0;
	private String name = "";
	private boolean printCatalog = false;
	private String season = "";
	private int seasonKey = 0;
	private String status = "";
	/**
	 * statusKey is held as a short, unlike the int keys of the other pairs.
	 */
	private short statusKey = 0;
	/**
	 * Ten free-text user fields, copied one for one by convert from the same-numbered getters.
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
	/**
	 * validFrom, validTo and dateOfLastModification hold text already formatted for a locale, not
	 * timestamps; convert produces them, and a setter stores whatever string it is given.
	 */
	private String validFrom = "";
	private String validTo = "";
	private String dateOfLastModification = "";
	/**
	 * importLock is copied from the transfer object apart from locked; the two flags are
	 * independent here.
	 */
	private boolean importLock = false;

	public String getDefTemplate() {
		return defTemplate;
	}

	public void setDefTemplate(String defTemplate) {
		this.defTemplate = defTemplate;
	}

	public int getDefTemplateKey() {
		return defTemplateKey;
	}

	public void setDefTemplateKey(int defTemplateKey) {
		this.defTemplateKey = defTemplateKey;
	}

	public String getDefVariant() {
		return defVariant;
	}

	public void setDefVariant(String defVariant) {
		this.defVariant = defVariant;
	}

	public int getDefVariantKey() {
		return defVariantKey;
	}

	public void setDefVariantKey(int defVariantKey) {
		this.defVariantKey = defVariantKey;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isInternetCatalog() {
		return internetCatalog;
	}

	public void setInternetCatalog(boolean internetCatalog) {
		this.internetCatalog = internetCatalog;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getKtyKey() {
		return ktyKey;
	}

	public void setKtyKey(int ktyKey) {
		this.ktyKey = ktyKey;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getMainWorkPlan() {
		return mainWorkPlan;
	}

	public void setMainWorkPlan(String mainWorkPlan) {
		this.mainWorkPlan = mainWorkPlan;
	}

	public int getMainWorkPlanKey() {
		return mainWorkPlanKey;
	}

	public void setMainWorkPlanKey(int mainWorkPlanKey) {
		this.mainWorkPlanKey = mainWorkPlanKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPrintCatalog() {
		return printCatalog;
	}

	public void setPrintCatalog(boolean printCatalog) {
		this.printCatalog = printCatalog;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public int getSeasonKey() {
		return seasonKey;
	}

	public void setSeasonKey(int seasonKey) {
		this.seasonKey = seasonKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public short getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(short statusKey) {
		this.statusKey = statusKey;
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

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getDateOfLastModification() {
		return dateOfLastModification;
	}

	/**
	 * The setter takes the text as is, so a caller that bypasses convert decides the format.
	 */
	public void setDateOfLastModification(String dateOfLastModification) {
		this.dateOfLastModification = dateOfLastModification;
	}

	public boolean isImportLock() {
		return importLock;
	}

	public void setImportLock(boolean importLock) {
		this.importLock = importLock;
	}

	/**
	 * Builds the REST catalog from a catalog transfer object; dates are formatted for the locale.
	 */
	public static Catalog convert(CatalogTO to, Locale locale) {
		// One locale-bound formatter serves all three date strings below.
		CMDate formatter = CMDate.getInstance(locale);
		Catalog catalog = new Catalog();
		// Keys and names are assigned straight to the fields, bypassing the setters.
		catalog.key = to.getKey();
		catalog.ktyKey = to.getKtyKey();
		catalog.name = to.getName();
		catalog.defVariantKey = to.getDefVariantKey();
		catalog.defVariant = to.getDefVariant();
		catalog.defTemplateKey = to.getDefTemplateKey();
		catalog.defTemplate = to.getDefTemplate();
		catalog.seasonKey = to.getSeasonKey();
		catalog.season = to.getSeason();
		// The status key and status text come over as a pair, like the other key and name pairs.
		catalog.statusKey = to.getStatusKey();
		catalog.status = to.getStatus();
		catalog.mainWorkPlanKey = to.getMainWorkPlanKey();
		catalog.mainWorkPlan = to.getMainWorkPlan();
		catalog.importName = to.getImportName();
		catalog.info = to.getInfo();
		// The transfer object's validity times are longs turned into Dates, which java.util.Date
		// reads as milliseconds since the epoch, and are written with date and time.
		catalog.validFrom = formatter.datetimeToString(new Date(to.getValidFrom()));
		catalog.validTo = formatter.datetimeToString(new Date(to.getValidTo()));
		// The last modification is written as a date only, without the time part.
		catalog.dateOfLastModification = formatter.dateToString(new Date(to.getDateOfLastModification()));
		// Target media example: INTERNET gives internet true and print false, PRINT the reverse,
		// PRINT_INTERNET sets both true, and any other code leaves both false.
		catalog.internetCatalog = to.getTargetMedia() == CatalogTargetMedia.INTERNET.value
				|| to.getTargetMedia() == CatalogTargetMedia.PRINT_INTERNET.value;
		catalog.printCatalog = to.getTargetMedia() == CatalogTargetMedia.PRINT.value
				|| to.getTargetMedia() == CatalogTargetMedia.PRINT_INTERNET.value;
		catalog.locked = to.isLocked();
		catalog.importLock = to.isImportLock();
		catalog.userField1 = to.getUserField1();
		catalog.userField2 = to.getUserField2();
		catalog.userField3 = to.getUserField3();
		catalog.userField4 = to.getUserField4();
		catalog.userField5 = to.getUserField5();
		catalog.userField6 = to.getUserField6();
		catalog.userField7 = to.getUserField7();
		catalog.userField8 = to.getUserField8();
		catalog.userField9 = to.getUserField9();
		catalog.userField10 = to.getUserField10();
		// A new Catalog is returned on each call; convert calls no setters on the transfer object.
		return catalog;
	}
}
