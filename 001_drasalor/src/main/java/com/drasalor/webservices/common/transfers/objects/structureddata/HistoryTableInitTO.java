/*
 * Holds the parameters that set up a history table: a from/till range kept as epoch milliseconds,
 * many key sets passed as strings, variant keys and change actions as arrays, a search field and
 * column, a list of SearchCriteria, and strings naming the visible fields and properties of each
 * kind. Most accessors store and return values and references as given, but getFromDate1,
 * getTillDate1 and getKtyKey build a new Date or KtyKeyObj from the stored number on each call.
 * resetFields clears only the key strings and the criteria list, so dates, visibility settings,
 * search settings, arrays and flags survive a reset. The bnu and rol setters turn null or empty
 * input into "All".
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class HistoryTableInitTO {
	/**
	 * Milliseconds since the epoch, since getFromDate1 and getTillDate1 pass them to new
	 * Date(long); left at 0, either getter yields a Date for the epoch start rather than null.
	 */
	private long fromDate = 0;
	private long tillDate = 0;
	private int ktyKey = 0;
	/**
	 * The key and number sets are carried as strings and start empty rather than null; resetFields
	 * sets these back to empty.
	 */
	private String aflFtys = "";
	private String prsNums = "";
	/**
	 * Unlike katKeys, this single key is not touched by resetFields and keeps its value across a
	 * reset.
	 */
	private int katKey = 0;
	private String dokKeys = "";
	private String proKeys = "";
	private String artKeys = "";
	private String komKeys = "";
	private String katKeys = "";
	private String kavKeys = "";
	private String kkzKeys = "";
	private String rfaKeys = "";
	private String depKeys = "";
	private String aezKeys = "";
	private String odzKeys = "";
	private String bozKeys = "";
	private String bldKeys = "";
	/**
	 * resetFields does not clear this or the other visibility strings below, so a reset keeps what
	 * is shown.
	 */
	private String visibleFields = "";
	private String aflKeys = "";
	private boolean linkData;
	/**
	 * Both arrays start null and are stored by reference, so a caller that changes its array
	 * afterwards changes what this object holds.
	 */
	private int[] variantKeys;
	private short[] changeActions;
	private String searchField;
	private String searchColumn;
	/**
	 * These have no initializers and would be null; the constructor sets them to empty strings.
	 */
	private String bnuKeys;
	private String rolKeys;
	/**
	 * Starts as an empty ArrayList, and resetFields empties whatever list is held in place. A list
	 * handed in through setCriteria is therefore cleared for its caller too, and a null set there
	 * makes resetFields throw NullPointerException.
	 */
	private List<SearchCriteria> criteria = new ArrayList<>();
	private String mergeData = "";
	private String triggerEntities = "";

	// sets of article, element and price field ids to be shown
	private String visibleArticleFields = "";
	private String visibleElementFields = "";
	private String visiblePriceFields = "";
	
	// sets of article, element and price property ids to be shown
	private String visibleArticleProperties = "";
	private String visibleElementProperties = "";
	private String visiblePriceProperties = "";
	
	private String visibleAssetProperties = "";
	private String visibleAssetFields = "";
	private String visibleBidFields = "";


	/**
	 * A new object holds empty strings here, whereas setBnuKey and setRolKey store "All" for empty
	 * input, so the two starting states differ.
	 */
	public HistoryTableInitTO() {
		bnuKeys = "";
		rolKeys = "";	
	}

	/**
	 * bnuKeys and rolKeys go back to the empty string, not to the "All" that their setters
	 * substitute.
	 */
	public void resetFields() {
		this.aflFtys = "";
		this.aflKeys = "";
		this.prsNums = "";
		this.dokKeys = "";
		this.proKeys = "";
		this.artKeys = "";
		this.komKeys = "";
		this.katKeys = "";
		this.kavKeys = "";
		this.kkzKeys = "";
		this.rfaKeys = "";
		this.depKeys = "";
		this.aezKeys = "";
		this.odzKeys = "";
		this.bnuKeys = "";
		this.rolKeys = "";
		this.bozKeys = "";
		this.bldKeys = "";
		this.criteria.clear();
	}
	
	/**
	 * Each call returns a fresh Date, so changing the returned object does not alter fromDate.
	 */
	public Date getFromDate1() {
		return new Date(this.fromDate);
	}

	public Date getTillDate1() {
		return new Date(this.tillDate);
	}

	public String getSearchField() {
		return searchField;
	}

	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}

	public String getSearchColumn() {
		return searchColumn;
	}

	public void setSearchColumn(String searchColumn) {
		this.searchColumn = searchColumn;
	}

	public int getKatKey() {
		return katKey;
	}

	public void setKatKey(int katKey) {
		this.katKey = katKey;
	}

	/**
	 * Returns a new KtyKeyObj wrapping the stored int on every call, while the setter takes the
	 * plain int.
	 */
	public KtyKeyObj getKtyKey() {
		return new KtyKeyObj(ktyKey);
	}

	public void setKtyKey(int ktyKey) {
		this.ktyKey = ktyKey;
	}

	public String getDokKeys() {
		return dokKeys;
	}

	public void setDokKeys(String dokKeys) {
		this.dokKeys = dokKeys;
	}

	public String getProKeys() {
		return proKeys;
	}

	public void setProKeys(String proKeys) {
		this.proKeys = proKeys;
	}

	public String getArtKeys() {
		return artKeys;
	}

	public void setArtKeys(String artKeys) {
		this.artKeys = artKeys;
	}

	public void setAflKeys(String aflKeys) {
		this.aflKeys = aflKeys;
	}

	public String getAflKeys() {
		return aflKeys;
	}
	
	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long changeDate) {
		this.fromDate = changeDate;
	}

	public long getTillDate() {
		return tillDate;
	}

	public void setTillDate(long tillDate) {
		this.tillDate = tillDate;
	}

	public String getAflFtys() {
		return aflFtys;
	}

	public void setAflFtys(String aflFtys) {
		this.aflFtys = aflFtys;
	}

	public String getPrsNums() {
		return prsNums;
	}

	public void setPrsNums(String prsNums) {
		this.prsNums = prsNums;
	}

	public String getVisibleFields() {
		return visibleFields;
	}

	public void setVisibleFields(String visibleFields) {
		this.visibleFields = visibleFields;
	}

	public boolean getLinkData() {
		return linkData;
	}

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setLinkData(Boolean linkData) {
		this.linkData = linkData;
	}

	public void setVariantKeys(int[] varKeys) {
		this.variantKeys = varKeys;
	}

	public int[] getVariantKeys() {
		return this.variantKeys;
	}

	public void setChangeActions(short[] changeActions) {
		this.changeActions = changeActions;
	}

	public short[] getChangeActions() {
		return this.changeActions;
	}

	public void setKomKeys(String komKeys) {
		this.komKeys = komKeys;
	}

	public void setKatKeys(String katKeys) {
		this.katKeys = katKeys;
	}

	public void setKavKeys(String kavKeys) {
		this.kavKeys = kavKeys;
	}

	public void setRfaKeys(String rfaKeys) {
		this.rfaKeys = rfaKeys;
	}

	public void setDepKeys(String depKeys) {
		this.depKeys = depKeys;
	}

	public String getKomKeys() {
		return komKeys;
	}

	public String getKatKeys() {
		return katKeys;
	}

	public String getKavKeys() {
		return kavKeys;
	}

	public String getKkzKeys() {
		return kkzKeys;
	}

	public void setKkzKeys(String kkzKeys) {
		this.kkzKeys = kkzKeys;
	}

	public String getRfaKeys() {
		return rfaKeys;
	}

	public String getDepKeys() {
		return depKeys;
	}

	public String getAezKeys() {
		return aezKeys;
	}

	public void setAezKeys(String aezKeys) {
		this.aezKeys = aezKeys;
	}

	public void setOdzKeys(String odzKeys) {
		this.odzKeys = odzKeys;
	}

	public String getOdzKeys() {
		return this.odzKeys;
	}

	public String getBnuKey() {
		return bnuKeys;
	}

	/**
	 * Null or empty input stores "All" instead. For example, setBnuKey(null) and setBnuKey("")
	 * both leave "All", while setBnuKey(" ") keeps the blank because only length zero counts as
	 * empty.
	 */
	public void setBnuKey(String bnuKey) {
		if (bnuKey != null && !bnuKey.isEmpty())
			this.bnuKeys = bnuKey;
		else
			this.bnuKeys = "All";
	}

	public String getRolKey() {
		return rolKeys;
	}

	/**
	 * Same rule as setBnuKey: null or an empty string becomes "All", and anything else is stored
	 * as given.
	 */
	public void setRolKey(String rolKey) {
		if (rolKey != null && !rolKey.isEmpty())
			this.rolKeys = rolKey;
		else
			this.rolKeys = "All";
	}

	public String getBozKeys() {
		return bozKeys;
	}

	public void setBozKeys(String bozKeys) {
		this.bozKeys = bozKeys;
	}

	public String getBldKeys() {
		return bldKeys;
	}

	public void setBldKeys(String bldKeys) {
		this.bldKeys = bldKeys;
	}

	public String getTriggerEntities() {
		return triggerEntities;
	}

	public void setTriggerEntities(String entities) {
		triggerEntities = entities;
	}

	public String getVisibleArticleFields() {
		return visibleArticleFields;
	}

	public void setVisibleArticleFields(String visibleArticleFields) {
		this.visibleArticleFields = visibleArticleFields;
	}

	public String getVisibleElementFields() {
		return visibleElementFields;
	}

	public void setVisibleElementFields(String visibleElementFields) {
		this.visibleElementFields = visibleElementFields;
	}

	public String getVisiblePriceFields() {
		return visiblePriceFields;
	}

	public void setVisiblePriceFields(String visiblePriceFields) {
		this.visiblePriceFields = visiblePriceFields;
	}

	public String getVisibleArticleProperties() {
		return visibleArticleProperties;
	}

	public void setVisibleArticleProperties(String visibleArticleProperties) {
		this.visibleArticleProperties = visibleArticleProperties;
	}

	public String getVisibleElementProperties() {
		return visibleElementProperties;
	}

	public void setVisibleElementProperties(String visibleElementProperties) {
		this.visibleElementProperties = visibleElementProperties;
	}

	public String getVisiblePriceProperties() {
		return visiblePriceProperties;
	}

	public void setVisiblePriceProperties(String visiblePriceProperties) {
		this.visiblePriceProperties = visiblePriceProperties;
	}

	public String getVisibleAssetProperties() {
		return visibleAssetProperties;
	}

	public void setVisibleAssetProperties(String visibleAssetProperties) {
		this.visibleAssetProperties = visibleAssetProperties;
	}

	public String getVisibleAssetFields() {
		return visibleAssetFields;
	}

	public void setVisibleAssetFields(String visibleAssetFields) {
		this.visibleAssetFields = visibleAssetFields;
	}

	public String getVisibleBidFields() {
		return visibleBidFields;
	}

	public void setVisibleBidFields(String visibleBidFields) {
		this.visibleBidFields = visibleBidFields;
	}

	/**
	 * Returns the held list itself, so adding to it changes this object's criteria.
	 */
	public List<SearchCriteria> getCriteria() {
		return criteria;
	}

	public void setCriteria(List<SearchCriteria> criteria) {
		this.criteria = criteria;
	}

	public String getMergeData() {
		return mergeData;
	}

	public void setMergeData(String mergeData) {
		this.mergeData = mergeData;
	}
}
