/*
 * Holds one row of a change-history view: who changed what and when, the old and new values, and
 * one typed history holder per kind of changed object. getData returns the first holder that is
 * set, checking them in a fixed order. The type in headDataType chooses how names, assignments,
 * variant keys and display labels are derived. For several of these a HistoryViewDataProvider
 * loads related records on demand, logs any ComoException and falls back to stored text or an
 * empty string. setChangedBy splits an info string into user and application, and
 * setChangeActionOrig maps action text to a numeric code kept beside it. clone shares the value
 * maps, lists and sets with the original, while the merge rows are copied item by item.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.AbstractHistoryData;
import com.drasalor.webservices.common.lfc.historyview.data.HisAflData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import com.drasalor.webservices.common.lfc.historyview.data.HisPrsData;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The dataobject of a single historical row
 */
public class DataRow extends AbstractDataSet {

	private static final long serialVersionUID = -2410616852705424230L;

	/**
	 * Separator setChangedBy uses to split the history info text; it is one static value shared by
	 * all rows.
	 */
	public static String HISTORY_INFO_SEPARATOR = "/";

	/**
	 * Loads related records by key in getChangedBy, getObjectName and getChangedAssignment. It is
	 * null for rows made with the timestamp-only constructor, so those lookups need a row built
	 * with a provider.
	 */
	private final HistoryViewDataProvider historyViewDataProvider;

	/**
	 * Type of the changed object. It selects the branch in getChangedBy, getObjectName,
	 * getChangedAssignment, getKavKey and getChangeDataType, and decides whether getData may
	 * return the KAV holder. getTypedKey may overwrite it with the RFA type.
	 */
	public LagoDbObjType headDataType;

	/**
	 * Time of the change; it is the only value the timestamp-only constructor sets.
	 */
	Date changeDate;
	private String logID;
	private String changedBy;
	String application;
	/**
	 * The action is kept as an enum id, as display text and as raw text; the numeric code derived
	 * from the raw text sits in changeActionOrigNo. getChangeActionOrig falls back to the display
	 * text when the raw text is null.
	 */
	private ChangeLogAction changeActionId;
	private String changeAction;
	private String changeActionOrig;
	/**
	 * Single old and new value of the row; per-column values are kept separately in oldValuesList
	 * and newValuesList.
	 */
	String oldValue;
	private String newValue;
	/**
	 * Technical name of the changed field and its display form, set independently of each other.
	 */
	private String changedField;
	private String changedFieldNice;
	String fullDataName;

	/**
	 * Check status, user and time as text. The public constructor starts them as empty strings,
	 * while the timestamp-only constructor leaves them null.
	 */
	private String checkedStatus;
	private String checkedUser;
	private String checkedDateTime;

	/**
	 * Variant group text; getVariantGroup returns an empty string while it is null.
	 */
	private String variantGroup;
	
	/**
	 * One history holder per kind of changed object. getData returns the first non-null one in its
	 * own fixed order. The name and assignment lookups read the BNU, ROL, BRZ, BAZ, OBZ and BCZ
	 * holders through getBaseData and expect the holder matching headDataType to be set.
	 */
	private HisDataSet<ProData> hisProData;
	private HisDataSet<PflData> hisPflData;
	private HisPrsData hisPrsData;
	private HisAflData hisAflData;
	private HisDataSet<AezData> hisAezData;
	private HisDataSet<KomData> hisKomData;
	private HisDataSet<DokData> hisDokData;
	private HisDataSet<KatData> hisKatData;
	private HisDataSet<RfaData> hisRfaData;
	private HisDataSet<KkzData> hisKkzData;
	private HisDataSet<KvtData> hisKvtData;
	private HisDataSet<KavData> hisKavData;
	private HisDataSet<DepData> hisDepData;
	private HisDataSet<OdzData> hisOdzData;
	private HisDataSet<BnuData> hisBnuData;
	private HisDataSet<RolData> hisRolData;
	private HisDataSet<BrzData> hisBrzData;
	private HisDataSet<BazData> hisBazData;
	private HisDataSet<ObzData> hisObzData;
	private HisDataSet<BczData> hisBczData;
	private HisDataSet<BldData> hisBldData;
	private HisDataSet<BflData> hisBflData;

	/**
	 * Per-column new and old values keyed by column name; adding a column twice keeps only the
	 * latest value. A clone shares these same map instances.
	 */
	private Map<String, String> newValuesList = new HashMap<>();
	private Map<String, String> oldValuesList = new HashMap<>();
	/**
	 * Changed field names in insertion order; duplicates are kept.
	 */
	private List<String> changedFieldsList = new ArrayList<>();

	/**
	 * Rows merged into this one. clone builds a new list and clones every item, so unlike the
	 * other collections it is not shared with a clone.
	 */
	private List<AbstractDataSet> mergeRows = new ArrayList<>();

	/**
	 * Variant keys and their log keys gathered for this row; the sets drop duplicates, and a clone
	 * shares the same set instances.
	 */
	private Set<KavKeyObj> compressedVariants = new HashSet<>();
	private Set<Integer> compressedVariantLogKeys = new HashSet<>();

	/**
	 * Data set the row was built from; clone passes the same reference on.
	 */
	private AbstractDataSet orgData;

	/**
	 * Article history holder; it is package-visible, and getData checks it fourth.
	 */
	HisDataSet<ArtData> hisArtData;

	/**
	 * Further rows grouped under this one; clone passes the same list reference.
	 */
	private List<DataRow> compoundODZH;

	public AbstractDataSet getOrgData() {
		return orgData;
	}

	public void setOrgData(AbstractDataSet orgData) {
		this.orgData = orgData;
	}

	public List<AbstractDataSet> getMergeRows() {
		return mergeRows;
	}

	/**
	 * Stores the given list itself, so later addMergeRows calls append to the caller's list.
	 */
	public void setMergeRows(List<AbstractDataSet> mergeRows) {
		this.mergeRows = mergeRows;
	}

	/**
	 * Appends to whatever list is current, which may be one supplied through setMergeRows; a null
	 * argument fails in addAll.
	 */
	public void addMergeRows(List<AbstractDataSet> rows) {
		this.mergeRows.addAll(rows);
	}

	/**
	 * Starts the check fields as empty strings so their getters return text rather than null. The
	 * history holders, the date and the values start null, and the collections start empty.
	 */
	public DataRow(HistoryViewDataProvider historyViewDataProvider, LagoDbObjType headDataType) {
		this.historyViewDataProvider = historyViewDataProvider;
		this.headDataType = headDataType;
		this.checkedStatus = "";
		this.checkedUser = "";
		this.checkedDateTime = "";
	}

	/**
	 * Used by clone. Every argument is stored by reference except two. mergeRows is copied item by
	 * item through clone. changeActionOrig goes through setChangeActionOrig, so its numeric code
	 * is derived again from the text. isCorrectRfpDeletion and to are not parameters, so a clone
	 * starts with false and null for them.
	 */
	private DataRow(HistoryViewDataProvider historyViewDataProvider, LagoDbObjType headDataType, Date changeDate,
			String changedBy, String logID, String application, String changeAction, ChangeLogAction changeActionId,
			String changeActionOrig, String oldValue, String newValue, String changedField, String fullDataName,
			String checkedStatus, String checkedUser, String checkedDateTime, HisDataSet<ProData> hisProData,
			HisDataSet<PflData> hisPflData, HisPrsData hisPrsData, HisAflData hisAflData,
			HisDataSet<AezData> hisAezData, HisDataSet<KomData> hisKomData, HisDataSet<DokData> hisDokData,
			HisDataSet<KatData> hisKatData, HisDataSet<RfaData> hisRfaData, HisDataSet<KkzData> hisKkzData,
			HisDataSet<KvtData> hisKvtData, HisDataSet<KavData> hisKavData, HisDataSet<DepData> hisDepData,
			HisDataSet<OdzData> hisOdzData, HisDataSet<BnuData> hisBnuData, HisDataSet<RolData> hisRolData,
			HisDataSet<BrzData> hisBrzData, HisDataSet<BazData> hisBazData, HisDataSet<ObzData> hisObzData,
			HisDataSet<BczData> hisBczData, HisDataSet<BldData> hisBldData, HisDataSet<BflData> hisBflData,
			Map<String, String> newValuesList, Map<String, String> oldValuesList, List<String> changedFieldsList,
			HisDataSet<ArtData> hisArtData, List<DataRow> compoundODZH, List<AbstractDataSet> mergeRows,
			AbstractDataSet orgData, String variantGroup, Set<KavKeyObj> compressedVariants,
			Set<Integer> compressedVariantLogKeys, String changedFieldNice) {
		super();
		this.historyViewDataProvider = historyViewDataProvider;
		this.headDataType = headDataType;
		this.changeDate = changeDate;
		this.changedBy = changedBy;
		this.logID = logID;
		this.application = application;
		this.changeAction = changeAction;
		this.changeActionId = changeActionId;
		this.setChangeActionOrig(changeActionOrig);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.changedField = changedField;
		this.fullDataName = fullDataName;
		this.checkedStatus = checkedStatus;
		this.checkedUser = checkedUser;
		this.checkedDateTime = checkedDateTime;
		this.hisProData = hisProData;
		this.hisPflData = hisPflData;
		this.hisPrsData = hisPrsData;
		this.hisAflData = hisAflData;
		this.hisAezData = hisAezData;
		this.hisKomData = hisKomData;
		this.hisDokData = hisDokData;
		this.hisKatData = hisKatData;
		this.hisRfaData = hisRfaData;
		this.hisKkzData = hisKkzData;
		this.hisKvtData = hisKvtData;
		this.hisKavData = hisKavData;
		this.hisDepData = hisDepData;
		this.hisOdzData = hisOdzData;
		this.hisBnuData = hisBnuData;
		this.hisRolData = hisRolData;
		this.hisBrzData = hisBrzData;
		this.hisBazData = hisBazData;
		this.hisObzData = hisObzData;
		this.hisBczData = hisBczData;
		this.hisBldData = hisBldData;
		this.hisBflData = hisBflData;
		this.newValuesList = newValuesList;
		this.oldValuesList = oldValuesList;
		this.changedFieldsList = changedFieldsList;
		this.hisArtData = hisArtData;
		this.compoundODZH = compoundODZH;
		this.orgData = orgData;
		this.variantGroup = variantGroup;
		this.compressedVariants = compressedVariants;
		this.compressedVariantLogKeys = compressedVariantLogKeys;
		this.changedFieldNice = changedFieldNice;

		// The list passed in must not be null; each item's own clone decides how deep the copy of
		// that item goes.
		List<AbstractDataSet> mergeRowsCloned = new ArrayList<>();
		for (AbstractDataSet item : mergeRows) {
			mergeRowsCloned.add(item.clone());
		}
		this.mergeRows = mergeRowsCloned;
	}

	/**
	 * Create new instance of data row only by setting the time stamp
	 */
	DataRow(Date timeStamp) {
		// Only changeDate is set: headDataType and the check fields stay null. Methods that switch
		// on headDataType, such as getChangedBy and getObjectName, throw a NullPointerException on
		// such a row until a type is set.
		this.historyViewDataProvider = null;
		this.changeDate = timeStamp;
	}

	/**
	 * Passes getChangeActionOrig rather than the field, so when no raw text was stored the clone's
	 * raw text becomes changeAction and its code is recomputed from it. Example: with changeAction
	 * "insert" and no raw text, the clone holds raw text "insert" and code 0. With both null, the
	 * clone holds null raw text and code 1.
	 */
	@Override
	public DataRow clone() {
		return new DataRow(historyViewDataProvider, headDataType, changeDate, changedBy, logID, application,
				changeAction, changeActionId, getChangeActionOrig(), oldValue, newValue, changedField, fullDataName,
				checkedStatus, checkedUser, checkedDateTime, hisProData, hisPflData, hisPrsData, hisAflData, hisAezData,
				hisKomData, hisDokData, hisKatData, hisRfaData, hisKkzData, hisKvtData, hisKavData, hisDepData,
				hisOdzData, hisBnuData, hisRolData, hisBrzData, hisBazData, hisObzData, hisBczData, hisBldData,
				hisBflData, newValuesList, oldValuesList, changedFieldsList, hisArtData, compoundODZH, mergeRows,
				orgData, variantGroup, compressedVariants, compressedVariantLogKeys, changedFieldNice);
	}

	/**
	 * Checks the holders in this order and returns the first non-null one: PRS, AFL, AEZ, ART,
	 * KOM, PRO, PFL, DOK, KAT, RFA, KAV, KKZ, DEP, ODZ, BNU, ROL, BRZ, BAZ, OBZ, BLD. The KVT, BCZ
	 * and BFL holders are never returned, and when none of the listed holders applies the result
	 * is null.
	 */
	public AbstractHistoryData getData() {
		if (hisPrsData != null) {
			return hisPrsData;
		}
		if (hisAflData != null) {
			return hisAflData;
		}
		if (hisAezData != null) {
			return hisAezData;
		}
		if (hisArtData != null) {
			return hisArtData;
		}
		if (hisKomData != null) {
			return hisKomData;
		}
		if (hisProData != null) {
			return hisProData;
		}
		if (hisPflData != null) {
			return hisPflData;
		}
		if (getHisDokData() != null) {
			return getHisDokData();
		}
		if (hisKatData != null) {
			return hisKatData;
		}
		// The RFA holder is skipped while an ODZ holder is present, so a row holding both yields
		// the ODZ holder further down unless an earlier holder wins. getTypedKey handles that pair
		// separately.
		if (hisRfaData != null && hisOdzData == null) {
			return hisRfaData;
		}
		// The project-variant holder counts only when the row's type is KAV; otherwise the search
		// moves on. With this holder set, headDataType must be non-null here.
		if (getHisKavData() != null && headDataType.equals(LagoDbObjType.DBOBJTYPE_KAV)) {
			return getHisKavData();
		}
		if (hisKkzData != null) {
			return hisKkzData;
		}
		if (hisDepData != null) {
			return hisDepData;
		}
		if (hisOdzData != null) {
			return hisOdzData;
		}
		if (hisBnuData != null) {
			return hisBnuData;
		}
		if (hisRolData != null) {
			return hisRolData;
		}
		if (hisBrzData != null) {
			return hisBrzData;
		}
		if (hisBazData != null) {
			return hisBazData;
		}
		if (hisObzData != null) {
			return hisObzData;
		}
		if (hisBldData != null) {
			return hisBldData;
		}
		return null;
	}

	/**
	 * Combines the superclass hash with every field that equals compares, so both methods must
	 * change together when a field is added. The collections and holders are mutable, so changing
	 * a row after putting it in a hash-based collection changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(application, changeAction, changeActionId, changeActionOrig,
				changeActionOrigNo, changeDate, changedBy, changedField, changedFieldNice, changedFieldsList,
				checkedDateTime, checkedStatus, checkedUser, compoundODZH, compressedVariantLogKeys, compressedVariants,
				fullDataName, headDataType, hisAezData, hisAflData, hisArtData, hisBazData, hisBczData, hisBflData,
				hisBldData, hisBnuData, hisBrzData, hisDepData, hisDokData, hisKatData, hisKavData, hisKkzData,
				hisKomData, hisKvtData, hisObzData, hisOdzData, hisPflData, hisProData, hisPrsData, hisRfaData,
				hisRolData, historyViewDataProvider, isCorrectRfpDeletion, logID, mergeRows, newValue, newValuesList,
				oldValue, oldValuesList, orgData, to, variantGroup);
		return result;
	}

	/**
	 * Two rows are equal only if the superclass agrees, the classes match exactly and every field
	 * matches, including the provider reference, the merge rows and the value collections. The
	 * enum fields are compared by identity and the numeric action code by value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DataRow other = (DataRow) obj;
		return Objects.equals(application, other.application) && Objects.equals(changeAction, other.changeAction)
				&& changeActionId == other.changeActionId && Objects.equals(changeActionOrig, other.changeActionOrig)
				&& changeActionOrigNo == other.changeActionOrigNo && Objects.equals(changeDate, other.changeDate)
				&& Objects.equals(changedBy, other.changedBy) && Objects.equals(changedField, other.changedField)
				&& Objects.equals(changedFieldNice, other.changedFieldNice)
				&& Objects.equals(changedFieldsList, other.changedFieldsList)
				&& Objects.equals(checkedDateTime, other.checkedDateTime)
				&& Objects.equals(checkedStatus, other.checkedStatus) && Objects.equals(checkedUser, other.checkedUser)
				&& Objects.equals(compoundODZH, other.compoundODZH)
				&& Objects.equals(compressedVariantLogKeys, other.compressedVariantLogKeys)
				&& Objects.equals(compressedVariants, other.compressedVariants)
				&& Objects.equals(fullDataName, other.fullDataName) && headDataType == other.headDataType
				&& Objects.equals(hisAezData, other.hisAezData) && Objects.equals(hisAflData, other.hisAflData)
				&& Objects.equals(hisArtData, other.hisArtData) && Objects.equals(hisBazData, other.hisBazData)
				&& Objects.equals(hisBczData, other.hisBczData) && Objects.equals(hisBflData, other.hisBflData)
				&& Objects.equals(hisBldData, other.hisBldData) && Objects.equals(hisBnuData, other.hisBnuData)
				&& Objects.equals(hisBrzData, other.hisBrzData) && Objects.equals(hisDepData, other.hisDepData)
				&& Objects.equals(hisDokData, other.hisDokData) && Objects.equals(hisKatData, other.hisKatData)
				&& Objects.equals(hisKavData, other.hisKavData) && Objects.equals(hisKkzData, other.hisKkzData)
				&& Objects.equals(hisKomData, other.hisKomData) && Objects.equals(hisKvtData, other.hisKvtData)
				&& Objects.equals(hisObzData, other.hisObzData) && Objects.equals(hisOdzData, other.hisOdzData)
				&& Objects.equals(hisPflData, other.hisPflData) && Objects.equals(hisProData, other.hisProData)
				&& Objects.equals(hisPrsData, other.hisPrsData) && Objects.equals(hisRfaData, other.hisRfaData)
				&& Objects.equals(hisRolData, other.hisRolData)
				&& Objects.equals(historyViewDataProvider, other.historyViewDataProvider)
				&& isCorrectRfpDeletion == other.isCorrectRfpDeletion && Objects.equals(logID, other.logID)
				&& Objects.equals(mergeRows, other.mergeRows) && Objects.equals(newValue, other.newValue)
				&& Objects.equals(newValuesList, other.newValuesList) && Objects.equals(oldValue, other.oldValue)
				&& Objects.equals(oldValuesList, other.oldValuesList) && Objects.equals(orgData, other.orgData)
				&& Objects.equals(to, other.to) && Objects.equals(variantGroup, other.variantGroup);
	}

	/**
	 * Lists every field, including whole holders and collections, so the text can be long.
	 */
	@Override
	public String toString() {
		return "DataRow [historyViewDataProvider=" + historyViewDataProvider + ", headDataType=" + headDataType
				+ ", changeDate=" + changeDate + ", logID=" + logID + ", changedBy=" + changedBy + ", application="
				+ application + ", changeActionId=" + changeActionId + ", changeAction=" + changeAction
				+ ", changeActionOrig=" + changeActionOrig + ", oldValue=" + oldValue + ", newValue=" + newValue
				+ ", changedField=" + changedField + ", changedFieldNice=" + changedFieldNice + ", fullDataName="
				+ fullDataName + ", checkedStatus=" + checkedStatus + ", checkedUser=" + checkedUser
				+ ", checkedDateTime=" + checkedDateTime + ", variantGroup=" + variantGroup + ", hisProData="
				+ hisProData + ", hisPflData=" + hisPflData + ", hisPrsData=" + hisPrsData + ", hisAflData="
				+ hisAflData + ", hisAezData=" + hisAezData + ", hisKomData=" + hisKomData + ", hisDokData="
				+ hisDokData + ", hisKatData=" + hisKatData + ", hisRfaData=" + hisRfaData + ", hisKkzData="
				+ hisKkzData + ", hisKvtData=" + hisKvtData + ", hisKavData=" + hisKavData + ", hisDepData="
				+ hisDepData + ", hisOdzData=" + hisOdzData + ", hisBnuData=" + hisBnuData + ", hisRolData="
				+ hisRolData + ", hisBrzData=" + hisBrzData + ", hisBazData=" + hisBazData + ", hisObzData="
				+ hisObzData + ", hisBczData=" + hisBczData + ", hisBldData=" + hisBldData + ", hisBflData=" + hisBflData
				+ ", newValuesList=" + newValuesList + ", oldValuesList=" + oldValuesList + ", changedFieldsList="
				+ changedFieldsList + ", mergeRows=" + mergeRows + ", compressedVariants=" + compressedVariants
				+ ", compressedVariantLogKeys=" + compressedVariantLogKeys + ", orgData=" + orgData + ", hisArtData="
				+ hisArtData + ", compoundODZH=" + compoundODZH + ", changeActionOrigNo=" + changeActionOrigNo
				+ ", isCorrectRfpDeletion=" + isCorrectRfpDeletion + ", to=" + to + "]";
	}

	/**
	 * @return the hisArtData
	 */
	public HisDataSet<ArtData> getHisArtData() {
		return hisArtData;
	}

	public HisDataSet<BnuData> getHisBnuData() {
		return hisBnuData;
	}

	public HisDataSet<RolData> getHisRolData() {
		return hisRolData;
	}

	public HisDataSet<BrzData> getHisBrzData() {
		return hisBrzData;
	}

	public HisDataSet<BazData> getHisBazData() {
		return hisBazData;
	}

	public HisDataSet<ObzData> getHisObzData() {
		return hisObzData;
	}

	public HisDataSet<BczData> getHisBczData() {
		return hisBczData;
	}

	public void setHisArtData(HisDataSet<ArtData> hisArtData) {
		this.hisArtData = hisArtData;
	}

	/**
	 * @return the hisProData
	 */
	public HisDataSet<ProData> getHisProData() {
		return hisProData;
	}

	/**
	 * @param hisProData the hisProData to set
	 */
	public void setHisProData(HisDataSet<ProData> hisProData) {
		this.hisProData = hisProData;
	}

	/**
	 * @return the hisPflData
	 */
	public HisDataSet<PflData> getHisPflData() {
		return hisPflData;
	}

	/**
	 * @param hisPflData the hisPflData to set
	 */
	public void setHisPflData(HisDataSet<PflData> hisPflData) {
		this.hisPflData = hisPflData;
	}

	/**
	 * @return the hisPrsData
	 */
	public HisPrsData getHisPrsData() {
		return hisPrsData;
	}

	/**
	 * @param hisPrsData the hisPrsData to set
	 */
	public void setHisPrsData(HisPrsData hisPrsData) {
		this.hisPrsData = hisPrsData;
	}

	/**
	 * @return the hisAflData
	 */
	public HisAflData getHisAflData() {
		return hisAflData;
	}

	/**
	 * @param hisAflData the hisAflData to set
	 */
	public void setHisAflData(HisAflData hisAflData) {
		this.hisAflData = hisAflData;
	}

	/**
	 * @return the hisAezData
	 */
	public HisDataSet<AezData> getHisAezData() {
		return hisAezData;
	}

	/**
	 * @param hisAezData the hisAezData to set
	 */
	public void setHisAezData(HisDataSet<AezData> hisAezData) {
		this.hisAezData = hisAezData;
	}

	/**
	 * @return the hisKomData
	 */
	public HisDataSet<KomData> getHisKomData() {
		return hisKomData;
	}

	/**
	 * @param hisKomData the hisKomData to set
	 */
	public void setHisKomData(HisDataSet<KomData> hisKomData) {
		this.hisKomData = hisKomData;
	}

	/**
	 * @return the hisKatData
	 */
	public HisDataSet<KatData> getHisKatData() {
		return hisKatData;
	}

	/**
	 * @param hisKatData the hisKatData to set
	 */
	public void setHisKatData(HisDataSet<KatData> hisKatData) {
		this.hisKatData = hisKatData;
	}

	/**
	 * @return the hisRfaData
	 */
	public HisDataSet<RfaData> getHisRfaData() {
		return hisRfaData;
	}

	/**
	 * @param hisRfaData the hisRfaData to set
	 */
	public void setHisRfaData(HisDataSet<RfaData> hisRfaData) {
		this.hisRfaData = hisRfaData;
	}

	/**
	 * @return the hisKkzData
	 */
	public HisDataSet<KkzData> getHisKkzData() {
		return hisKkzData;
	}

	/**
	 * @param hisKkzData the hisKkzData to set
	 */
	public void setHisKkzData(HisDataSet<KkzData> hisKkzData) {
		this.hisKkzData = hisKkzData;
	}

	/**
	 * @return the hisKvtData
	 */
	public HisDataSet<KvtData> getHisKvtData() {
		return hisKvtData;
	}

	/**
	 * @param hisKvtData the hisKvtData to set
	 */
	public void setHisKvtData(HisDataSet<KvtData> hisKvtData) {
		this.hisKvtData = hisKvtData;
	}

	/**
	 * @return the hisDepData
	 */
	public HisDataSet<DepData> getHisDepData() {
		return hisDepData;
	}

	/**
	 * @param hisDepData the hisDepData to set
	 */
	public void setHisDepData(HisDataSet<DepData> hisDepData) {
		this.hisDepData = hisDepData;
	}

	/**
	 * @return the hisOdzData
	 */
	public HisDataSet<OdzData> getHisOdzData() {
		return hisOdzData;
	}

	/**
	 * @param hisOdzData the hisOdzData to set
	 */
	public void setHisOdzData(HisDataSet<OdzData> hisOdzData) {
		this.hisOdzData = hisOdzData;
	}

	/**
	 * @param hisBnuData the hisBnuData to set
	 */
	public void setHisBnuData(HisDataSet<BnuData> hisBnuData) {
		this.hisBnuData = hisBnuData;
	}

	public void setHisRolData(HisDataSet<RolData> hisRolData) {
		this.hisRolData = hisRolData;
	}

	public void setHisBrzData(HisDataSet<BrzData> hisBrzData) {
		this.hisBrzData = hisBrzData;
	}

	public void setHisBazData(HisDataSet<BazData> hisBazData) {
		this.hisBazData = hisBazData;
	}

	public void setHisObzData(HisDataSet<ObzData> hisObzData) {
		this.hisObzData = hisObzData;
	}

	public void setHisBczData(HisDataSet<BczData> hisBczData) {
		this.hisBczData = hisBczData;
	}

	public boolean isCorrectRfpDeletion = false;
	public StructuredDataTO to;

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	public String getLogID() {
		return logID;
	}

	public void setLogID(String logID) {
		this.logID = logID;
	}

	/**
	 * For BNU rows the name of the record loaded by the key in the BNU holder is returned. A null
	 * result, or a ComoException that is logged, falls back to the stored changedBy. Every other
	 * type returns the stored text directly, and the BNU branch needs both hisBnuData and the
	 * provider.
	 */
	public String getChangedBy() {
		// if the bnu name is saved as a key instead of the name, load the real name
		switch (headDataType) {
			case DBOBJTYPE_BNU:
				try {
					BnuData bnuData = hisBnuData.getBaseData();
					BnuData lastUser = historyViewDataProvider.load(bnuData.getBnunlbi());
					return lastUser != null ? lastUser.getBnunamc() : changedBy;
				} catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
				}
				break;
			default:
				break;

		}
		return changedBy;
	}

	/**
	 * Splits the text on HISTORY_INFO_SEPARATOR with StringTools. With three parts p0, p1, p2 the
	 * user is p2 and the application p1. With two parts the user is p0 and the application p1.
	 * With any other count the whole text becomes the user and the application is left as it was.
	 * Null leaves both fields untouched.
	 */
	public void setChangedBy(String historyActionInfo) {
		if (historyActionInfo == null) {
			return;
		}
		String values[] = StringTools.stringToArray(historyActionInfo, HISTORY_INFO_SEPARATOR);
		if (values.length == 3) {
			changedBy = values[2];
			application = values[1];
		} else if (values.length == 2) {
			changedBy = values[0];
			application = values[1];
		} else {
			changedBy = historyActionInfo;
		}
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getChangeAction() {
		return changeAction;
	}

	/**
	 * Sets the display text and the enum id together; the raw text and numeric code kept by
	 * setChangeActionOrig are not touched.
	 */
	public void setChangeAction(String changeActionScreenName, ChangeLogAction changeAction) {
		this.changeAction = changeActionScreenName;
		this.changeActionId = changeAction;
	}

	/**
	 * Derives a numeric action code from the text and stores both; null is treated as "update".
	 * Tests run in order and the first match wins: "original" gives 4, insert-like text 0,
	 * update-like text 1, delete-like text 2, and anything else -1. The equality tests ignore case
	 * but the substring tests do not. So "Insert" gives 0, "Changed" gives 1 through its
	 * substring, and "UPDATED" matches nothing and gives -1.
	 */
	public void setChangeActionOrig(String theChangeAction) {
		if (theChangeAction == null) {
			theChangeAction = "update";
		}

		short action = -1;

		if (theChangeAction.equalsIgnoreCase("original")) {
			action = 4;
		} else if (theChangeAction.equalsIgnoreCase("insert") || theChangeAction.contains("füg")
				|| theChangeAction.contains("intr")) {
			action = 0;
		} else if (theChangeAction.equalsIgnoreCase("update") || theChangeAction.equalsIgnoreCase("aktualisiert")
				|| theChangeAction.contains("hange")) {
			action = 1;
		} else if (theChangeAction.equalsIgnoreCase("delete") || theChangeAction.equalsIgnoreCase("gelöscht")
				|| theChangeAction.contains("ete") || theChangeAction.contains("rase")) {
			action = 2;
		}

		setChangeActionOrig(theChangeAction, action);
	}

	/**
	 * Stores both values as given without checking that the code fits the text; the short code is
	 * widened into the int field.
	 */
	public void setChangeActionOrig(String theChangeActionOrig, short changeActionOrigNo) {
		this.changeActionOrig = theChangeActionOrig;
		this.changeActionOrigNo = changeActionOrigNo;
	}

	public int getChangeActionOrigNo() {
		return changeActionOrigNo;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public String getFullDataName() {
		return fullDataName;
	}

	public void setChangedField(String changedField) {
		this.changedField = changedField;
	}

	public String getChangedFieldNice() {
		return this.changedFieldNice;
	}

	public void setChangedFieldNice(String changedFieldNice) {
		this.changedFieldNice = changedFieldNice;
	}

	public String getChangedField() {
		return changedField;
	}

	public String getCheckedStatus() {
		return checkedStatus;
	}

	public void setCheckedStatus(String checkedStatus) {
		this.checkedStatus = checkedStatus;
	}

	public String getCheckedUser() {
		return checkedUser;
	}

	public void setCheckedUser(String checkedUser) {
		this.checkedUser = checkedUser;
	}

	public String getCheckedDateTime() {
		return checkedDateTime;
	}

	public void setCheckedDateTime(String checkedDateTime) {
		this.checkedDateTime = checkedDateTime;
	}

	public List<DataRow> getCompoundODZH() {
		return compoundODZH;
	}

	public void setCompoundODZH(List<DataRow> compoundODZH) {
		this.compoundODZH = compoundODZH;
	}

	/**
	 * Numeric action code, assigned only through setChangeActionOrig: 0, 1, 2 or 4 for recognized
	 * text and -1 otherwise. A row that never went through that setter holds 0.
	 */
	private int changeActionOrigNo;

	/**
	 * The generic dataset contract is answered with empty values: no fields, type and flags 0,
	 * null names, no table name and no new data set. Row content lives only in the typed fields.
	 */
	@Override
	public int numFields() {
		return 0;
	}

	/**
	 * Copying from another data set does nothing here; within this class only clone copies a row's
	 * content.
	 */
	@Override
	public void assign(AbstractDataSet dataSetObj) {
		// NOP
	}

	@Override
	public int getFieldType(int nIdx) throws IndexOutOfBoundsException {
		return 0;
	}

	@Override
	public String getFieldName(int nIdx) throws IndexOutOfBoundsException {
		return null;
	}

	@Override
	public AbstractDataSet createDataSet() {
		return null;
	}

	public void clear() {
		// NOP
	}

	@Override
	public int getFieldFlags(int nIdx) throws IndexOutOfBoundsException {
		return 0;
	}

	@Override
	public String getTabName() {
		return null;
	}

	/**
	 * Builds a key from the key fields of the row's main data. When both ODZ and RFA holders are
	 * set, the RFA data is used and headDataType is switched to RFA for good, which changes later
	 * type-driven results. Otherwise the data comes from getData, which must find a holder. The
	 * number of key columns picks the layout, and numeric fields are read by position.
	 */
	public TypedKey getTypedKey() {
		TypedKey tk = null;
		int[] keys;
		AbstractDataSet data;

		if (hisOdzData != null && hisRfaData != null) {
			keys = hisRfaData.getData().getKeyList();
			data = hisRfaData.getData();
			headDataType = LagoDbObjType.DBOBJTYPE_RFA;
		} else {
			keys = getData().getData().getKeyList();
			data = getData().getData();
		}

		// One to three keys map the first fields in order, padding a missing second value with 0;
		// e.g. key fields 7 and 3 give TypedKey(7, 3, type).
		if (keys.length == 1) {
			tk = new TypedKey(data.getNumericField(0), 0, headDataType);
		} else if (keys.length == 2) {
			tk = new TypedKey(data.getNumericField(0), data.getNumericField(1), headDataType);
		} else if (keys.length == 3) {
			tk = new TypedKey(data.getNumericField(0), data.getNumericField(1), data.getNumericField(2),
					headDataType);
		} else if (keys.length == 4 && hisOdzData != null) {
			// Four keys, only with an ODZ holder, reorder the fields as second, fourth, first;
			// e.g. fields 7, 3, 5, 9 give TypedKey(3, 9, 7, type).
			tk = new TypedKey(data.getNumericField(1), data.getNumericField(3), data.getNumericField(0),
					headDataType);
		} else if (keys.length == 5 && hisPflData != null) {
			// Five keys, only with a PFL holder, read the key values through getPflobjkeyi,
			// getPflvarkeyi and getPflosckeyi instead of by position.
			PflData pflData = (PflData) data;
			tk = new TypedKey(pflData.getPflobjkeyi(), pflData.getPflvarkeyi(), pflData.getPflosckeyi(), headDataType);
		} else {
			// Reached for any other key count, or for a four- or five-key layout without its
			// matching holder.
			throw new RuntimeException("Error creating typed key of DataRow.");
		}

		return tk;
	}

	/**
	 * @return the hisKavData
	 */
	public HisDataSet<KavData> getHisKavData() {
		return hisKavData;
	}

	/**
	 * @param hisKavData the hisKavData to set
	 */
	public void setHisKavData(HisDataSet<KavData> hisKavData) {
		this.hisKavData = hisKavData;
	}

	/**
	 * @return the hisDokData
	 */
	public HisDataSet<DokData> getHisDokData() {
		return hisDokData;
	}

	/**
	 * @param hisDokData the hisDokData to set
	 */
	public void setHisDokData(HisDataSet<DokData> hisDokData) {
		this.hisDokData = hisDokData;
	}

	public void setNewValue(String newValue) {

		this.newValue = newValue;
	}

	/**
	 * Keyed by column; a second call for the same column replaces the earlier value.
	 */
	public void addNewValue(String col, String newValue) {
		this.newValuesList.put(col, newValue);
	}

	public void addOldValue(String col, String oldValue) {
		this.oldValuesList.put(col, oldValue);
	}

	public Map<String, String> getNewValuesList() {
		return newValuesList;
	}

	public Map<String, String> getOldValuesList() {
		return oldValuesList;
	}

	/**
	 * Keeps duplicates and call order.
	 */
	public void addChangedField(String changedField) {
		this.changedFieldsList.add(changedField);
	}

	/**
	 * Replaces the list reference, so a list shared with a clone is no longer shared after this
	 * call.
	 */
	public void setChangedFieldsList(List<String> changedFields) {
		this.changedFieldsList = changedFields;
	}

	public List<String> getChangedFieldsList() {
		return this.changedFieldsList;
	}

	/**
	 * Falls back to the display text when no raw text was stored; clone relies on this value to
	 * rebuild the numeric code.
	 */
	public String getChangeActionOrig() {
		if (changeActionOrig == null) {
			return changeAction;
		} else {
			return changeActionOrig;
		}
	}

	/**
	 * Returns a name for the changed object, read from the holder that matches headDataType, which
	 * must be set for that type. Types outside BNU, ROL, BRZ, BAZ, OBZ and BCZ give an empty
	 * string.
	 */
	public String getObjectName(boolean isRole) {
		switch (headDataType) {
			case DBOBJTYPE_BNU:
				return this.hisBnuData.getBaseData().getBnunamc();
			case DBOBJTYPE_ROL:
				return this.hisRolData.getBaseData().getRolbezc();
			case DBOBJTYPE_BRZ:
				// With the role flag, the role key from the BRZ record is loaded through the
				// provider, and a missing record or empty label gives an empty string. On a
				// ComoException the error is logged and the empty RolData made beforehand is
				// tested instead.
				if (isRole) {
					RolKeyObj rolKey = new RolKeyObj((this.hisBrzData.getBaseData().getBrzrolkeyi()));
					RolData rolData = new RolData();
					try {
						rolData = historyViewDataProvider.load(rolKey);
					} catch (ComoException ce) {
						Logger.APPLICATION.error(ce);
					}
					return rolData != null && rolData.getRolbezc() != null && !rolData.getRolbezc().isEmpty()
							? rolData.getRolbezc()
							: "";
				} else {
					// Without the role flag, the user name stored on the BRZ record is returned
					// without any lookup.
					return this.hisBrzData.getBaseData().getBrzbnunamc();
				}
			case DBOBJTYPE_BAZ:
				return this.hisBazData.getBaseData().getBazbnunamc();
			case DBOBJTYPE_OBZ:
				return this.hisObzData.getBaseData().getObzbnunamc();
			case DBOBJTYPE_BCZ:
				return this.hisBczData.getBaseData().getBczbnunamc();
			default:
				return "";

		}

	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * Names what the changed object was assigned to. ROL returns its own label, BRZ loads the
	 * role, BAZ the AGR record, BCZ the CLT record, and OBZ a KTY or KVT record chosen by its type
	 * code. BNU, other types, missing records and empty labels all give an empty string. A
	 * ComoException from any load is logged and also yields an empty string.
	 */
	public String getChangedAssignment() {
		try {
			switch (headDataType) {
				case DBOBJTYPE_BNU:
					return "";
				case DBOBJTYPE_ROL:
					return this.hisRolData.getBaseData().getRolbezc();
				case DBOBJTYPE_BRZ:
					RolKeyObj rolKey = new RolKeyObj((this.hisBrzData.getBaseData().getBrzrolkeyi()));
					RolData rolData = historyViewDataProvider.load(rolKey);
					return rolData != null && rolData.getRolbezc() != null && !rolData.getRolbezc().isEmpty()
							? rolData.getRolbezc()
							: "";
				case DBOBJTYPE_BAZ:
					AgrKeyObj agrKey = new AgrKeyObj((this.hisBazData.getBaseData().getBazagrkeyi()));
					AgrData agrData = historyViewDataProvider.load(agrKey);
					return agrData != null && agrData.getAgrbezc() != null && !agrData.getAgrbezc().isEmpty()
							? agrData.getAgrbezc()
							: "";
				case DBOBJTYPE_OBZ:
					ObzData obzData = this.hisObzData.getBaseData();
					// Codes other than 0 and 1 map to NONE and reach the inner default branch,
					// giving an empty string.
					LagoDbObjType obzType = convertToLagoDbObjType(obzData.getObztyps());
					if (obzType != null) {
						switch (obzType) {
							case DBOBJTYPE_KTY:
								KtyKeyObj ktyKey = new KtyKeyObj(obzData.getObzobjkeyi());
								KtyData ktyData = historyViewDataProvider.load(ktyKey);
								return ktyData != null && ktyData.getKtybezc() != null
										&& !ktyData.getKtybezc().isEmpty()
												? ktyData.getKtybezc()
												: "";
							case DBOBJTYPE_KVT:
								KvtKeyObj kvtKey = new KvtKeyObj(obzData.getObzobjkeyi());
								KvtData kvtData = historyViewDataProvider.load(kvtKey);
								return kvtData != null && kvtData.getKvtbezc() != null
										&& !kvtData.getKvtbezc().isEmpty()
												? kvtData.getKvtbezc()
												: "";
							default:
								return "";
						}
					}
					return "";
				case DBOBJTYPE_BCZ:
					CltKeyObj cltKey = new CltKeyObj((this.hisBczData.getBaseData().getBczcltkeyi()));
					CltData cltData = historyViewDataProvider.load(cltKey);
					return cltData != null && cltData.getCltbezc() != null && !cltData.getCltbezc().isEmpty()
							? cltData.getCltbezc()
							: "";
				default:
					return "";

			}
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
		return "";
	}

	/**
	 * Maps the OBZ type code: 0 to KTY, 1 to KVT, any other value to NONE. It is protected, so a
	 * subclass can change the mapping getChangedAssignment uses.
	 */
	protected LagoDbObjType convertToLagoDbObjType(short value) {
		switch (value) {
			case 0:
				return LagoDbObjType.DBOBJTYPE_KTY;
			case 1:
				return LagoDbObjType.DBOBJTYPE_KVT;
			default:
				return LagoDbObjType.DBOBJTYPE_NONE;
		}
	}

	/**
	 * @return the hisBldData
	 */
	public HisDataSet<BldData> getHisBldData() {
		return hisBldData;
	}

	/**
	 * @param hisBldData the hisBldData to set
	 */
	public void setHisBldData(HisDataSet<BldData> hisBldData) {
		this.hisBldData = hisBldData;
	}

	public Set<KavKeyObj> getCompressedVariants() {
		return compressedVariants;
	}

	public void setCompressedVariants(Set<KavKeyObj> compressedVariants) {
		this.compressedVariants = compressedVariants;
	}

	public Set<Integer> getCompressedVariantLogKeys() {
		return compressedVariantLogKeys;
	}

	public void setCompressedVariantLogKeys(Set<Integer> compressedVariantLogKeys) {
		this.compressedVariantLogKeys = compressedVariantLogKeys;
	}

	public LagoDbObjType getHeadDataType() {
		return headDataType;
	}

	/**
	 * Changing the type redirects every type-driven method, including whether getData may return
	 * the KAV holder.
	 */
	public void setHeadDataType(LagoDbObjType headDataType) {
		this.headDataType = headDataType;
	}

	/**
	 * Never returns null: a missing group reads as an empty string.
	 */
	public String getVariantGroup() {
		return variantGroup != null ? variantGroup : "";
	}

	public void setVariantGroup(String variantGroup) {
		this.variantGroup = variantGroup;
	}

	/**
	 * @return the changeActionId
	 */
	public ChangeLogAction getChangeActionId() {
		return this.changeActionId;
	}

	/**
	 * @param changeActionId the actionId to set
	 */
	public void setChangeActionId(ChangeLogAction changeActionId) {
		this.changeActionId = changeActionId;
	}

	/**
	 * Builds a project-variant key from the variant key stored on the ART, PRO, PRS, AFL, DOK or
	 * PFL data. It reads the holder matching headDataType, which must be set; for PFL the
	 * getPflvarkeyi field is used. Any other type returns null.
	 */
	public KavKeyObj getKavKey() {
		if (headDataType == LagoDbObjType.DBOBJTYPE_ART) {
			return new KavKeyObj(getHisArtData().getBaseData().getArtkavkeyi());
		} else if (headDataType == LagoDbObjType.DBOBJTYPE_PRO) {
			return new KavKeyObj(getHisProData().getBaseData().getProkavkeyi());
		} else if (headDataType == LagoDbObjType.DBOBJTYPE_PRS) {
			return new KavKeyObj(getHisPrsData().getPrsData().getPrskavkeyi());
		} else if (headDataType == LagoDbObjType.DBOBJTYPE_AFL) {
			return new KavKeyObj(getHisAflData().getAflData().getAflkavkeyi());
		} else if (headDataType == LagoDbObjType.DBOBJTYPE_DOK) {
			return new KavKeyObj(getHisDokData().getBaseData().getDokkavkeyi());
		} else if (headDataType == LagoDbObjType.DBOBJTYPE_PFL) {
			return new KavKeyObj(getHisPflData().getBaseData().getPflvarkeyi());
		}

		return null;
	}

	/**
	 * Starts from the type's own objName and replaces it with localized text from the ResourceMgr
	 * for the locale for eleven types. Other types keep objName, and a null type gives an empty
	 * string.
	 */
	public String getChangeDataType(Locale locale) {
		String displayName = "";
		if (headDataType != null) {
			displayName = headDataType.objName;

			final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
			if (headDataType == LagoDbObjType.DBOBJTYPE_ART) {
				displayName = resMgr.getText(TypesResId.Article);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_PRS) {
				displayName = resMgr.getText(TypesResId.Price);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_AFL) {
				displayName = resMgr.getText(TypesResId.ArticleProperty);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_PRO) {
				displayName = resMgr.getText(TypesResId.Element);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_KOM) {
				displayName = resMgr.getText(TypesResId.Component);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_DOK) {
				displayName = resMgr.getText(TypesResId.Document);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_DEP) {
				displayName = resMgr.getText(TypesResId.Department);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_PFL) {
				displayName = resMgr.getText(TypesResId.AttributeDefinition);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_BLD) {
				displayName = resMgr.getText(TypesResId.Asset);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_KAT) {
				displayName = resMgr.getText(TypesResId.Project);
			} else if (headDataType == LagoDbObjType.DBOBJTYPE_KAV) {
				displayName = resMgr.getText(TypesResId.ProjectVariant);
			}
		}

		return displayName;
	}

}
