/*
 * Builds a one-line context description for a history row. It loads the data sets linked to the
 * row's changed object into a placeholder Context, then renders each configured token as a screen
 * name, the assignment sign and a resolved value, joined by the configured separator. getPath
 * drives the work, resolveToken handles the tokens that need special treatment, and
 * getDepartmentAssignments supplies secondary departments. The depData field is shared between
 * loading and token resolution, so its value depends on what getPath found.
 */
package com.drasalor.webservices.common.lfc.historyview.context;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.SimpleTokenParser;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.token.TokensEnumText;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.ComponentPickupResId;
import com.drasalor.webservices.common.lfc.historyview.DataRow;
import com.drasalor.webservices.common.lfc.historyview.DepartmentAssignmentHistory;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistoryScripting;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataProvider;
import com.drasalor.webservices.common.lfc.historyview.data.AbstractHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Context info column
 */
public class ContextColumn {
	
	private final SQLAccess sqlAcc;
	private final AbstractHistoryData historyData;
	private final DataRow dataRow;
	private final HistorySettings.ContextSettings contextSettings;
	private final HistoryViewDataProvider dp;
	private final SimpleTokenParser parser;
	private final ResourceMgr resMgr;
	private final DepartmentAssignmentHistory departmentAssignmentHistory;
	/**
	 * Set while getPath loads rfa, dep and odz rows and read later by resolveToken; if it is still
	 * null there, it is taken from the context and kept for any later department token of the same
	 * instance.
	 */
	private DepData depData = null;
	private final HistoryCache cache;
	private IMasterDataAccessor masterAccessor;
	private KtyKeyObj ktyKey;

	public ContextColumn(final SQLAccess sqlAcc, final AbstractHistoryData historyData, final DataRow dataRow, final HistorySettings.ContextSettings contextSettings, final HistoryViewDataProvider dp, final DepartmentAssignmentHistory departmentAssignmentHistory, final SimpleTokenParser parser,final HistoryCache cache, IMasterDataAccessor masterAccessor, KtyKeyObj ktyKey) {
		this.sqlAcc = sqlAcc;
		this.cache = cache;
		this.historyData = historyData;
		this.dataRow = dataRow;
		this.contextSettings = contextSettings;
		this.dp = dp;
		this.parser = parser;
		// The resource manager is resolved from dp's locale at construction, so dp must not be
		// null here.
		this.resMgr = ResourceMgr.getInstance(this.dp.getLocale());
		this.departmentAssignmentHistory = departmentAssignmentHistory;
		this.masterAccessor = masterAccessor;
		this.ktyKey = ktyKey;
	}
	
	/**
	 * Loads the context objects first, then renders the tokens; a loading failure does not stop
	 * rendering, it only leaves the context with fewer objects.
	 */
	public String getPath() {
		String fullPath = "";
		// get required data for the path
		final HistoryPlaceholderDataProvider placeholderDataProvider = new HistoryPlaceholderDataProvider(dp, new PlaceholderDataProviderCursorFactory(sqlAcc), cache);
		// Tokens depend on the row's head data type and are fetched before any loading; a null or
		// empty array still lets the loading run but the method then returns "".
		String[] tokens = this.contextSettings.getTokensFromSettings(this.dataRow.headDataType, this.dataRow);
		KavData kavData = null;
		DokData dokData = null;
		ArtData artData = null;
		ProData proData = null;
		AezData aezData = null;
		RfaData rfaData = null;
		OdzData odzData = null;
		PrsData prsData = null;
		KomData komData = null;
		KatData katData = null;
		// The Context is stamped with the current date and dp's locale; each context.set call
		// below registers one data set for later token parsing.
		final Context context = new Context(placeholderDataProvider, new Date(), this.dp.getLocale());
		List<DataSet> additionalData = new ArrayList<DataSet>();
		try {
			final HistoryScripting helper = new HistoryScripting(sqlAcc, cache, dp.getLocale(), this.masterAccessor, ktyKey);
			// The first present record wins, in this fixed order: the history data itself when it
			// is a KavData, then kav, kat, dok, rfa, prs, aez, art, pro, dep, odz and kom history
			// records. Only one branch runs, so a row with several records is described by the
			// first of them.
			if (historyData.getData() instanceof KavData) {
				kavData =  ((KavData) historyData.getData()).clone();
			} else if (this.dataRow.getHisKavData() != null) {
				kavData = this.dataRow.getHisKavData().getBaseData().clone();
				// Kvt content is merged into the kav copy only when the kkz record carries a
				// positive kav key and a kvt record with a positive key is present; the merged
				// copy is cloned again and receives the kvt key taken from the kkz record.
				if (this.dataRow.getHisKkzData() != null && this.dataRow.getHisKkzData().getBaseData().getKkzkavkeyi() > 0 && this.dataRow.getHisKvtData() !=null && this.dataRow.getHisKvtData().getBaseData().getKvtkeyi() >0) {
					HistoryLoaderHelper.copyKvtContentIntoKav(this.dataRow.getHisKvtData().getBaseData(), kavData);
					kavData = kavData.clone();
					kavData.setKavkvtkeyi(this.dataRow.getHisKkzData().getBaseData().getKkzkvtkeyi());
				}
			}  else if (this.dataRow.getHisKatData() != null) {
				// For a kat row katData is set directly and no kav is loaded, so only the category
				// and its additional data reach the context further down.
				katData = this.dataRow.getHisKatData().getBaseData();
			}else if (this.dataRow.getHisDokData() != null) {
				dokData = this.dataRow.getHisDokData().getBaseData();
				context.set(dokData);
				additionalData = helper.getAdditionalData(dokData);
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(dokData.createKeyObj().getDokkavkeyi()));
			} else if (this.dataRow.getHisRfaData() != null) {
				rfaData = this.dataRow.getHisRfaData().getBaseData();
				context.set(rfaData);
				additionalData = helper.getAdditionalData(rfaData);
				// Only a positive dok key triggers the document lookup; a zero or negative key
				// leaves the context without a document, while kav and department are loaded
				// either way.
				if (rfaData.getRfadokkeyi() > 0) { // use context objects if possible
					dokData = (DokData) DataSetTools.getRow(this.sqlAcc, new DokKeyObj( rfaData.getRfadokkeyi(), rfaData.getRfakavkeyi()));
					context.set(dokData);
				}
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(rfaData.getRfakavkeyi()));
				depData = (DepData) DataSetTools.getRow(this.sqlAcc, new DepKeyObj(rfaData.getRfadepkeyi()));
				// The loaded department also stays in the depData field, where resolveToken reuses
				// it.
				if (depData != null) {
					context.set(depData);
				}
			} else if (this.dataRow.getHisPrsData() != null) {
				prsData = this.dataRow.getHisPrsData().getPrsData();
				context.set(prsData);
				additionalData = helper.getAdditionalData(prsData);
				artData = (ArtData) DataSetTools.getRow( this.sqlAcc, new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(prsData.createKeyObj().getPrskavkeyi()));
				context.set(artData);
			} else if (this.dataRow.getHisAezData() != null) {
				aezData = this.dataRow.getHisAezData().getBaseData();
				context.set(aezData);
				additionalData = helper.getAdditionalData(aezData);
				artData = (ArtData) DataSetTools.getRow(this.sqlAcc, new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()));
				proData = (ProData) DataSetTools.getRow(this.sqlAcc, new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi()));
				context.set(artData);
				context.set(proData);
				
			} else if (this.dataRow.getHisArtData() != null) {
				artData = this.dataRow.getHisArtData().getBaseData();
				context.set(artData);
				additionalData = helper.getAdditionalData(artData);
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(artData.createKeyObj().getArtkavkeyi()));
			} else if (this.dataRow.getHisProData() != null) {
				proData = this.dataRow.getHisProData().getBaseData();
				context.set(proData);
				additionalData = helper.getAdditionalData(proData);
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(proData.createKeyObj().getProkavkeyi()));
		
			} else if (this.dataRow.getHisDepData() != null) {
				depData = this.dataRow.getHisDepData().getBaseData();
				context.set(depData);
				additionalData = helper.getAdditionalData(depData);
			} else if (this.dataRow.getHisOdzData() != null) {
				odzData = this.dataRow.getHisOdzData().getBaseData();
				context.set(odzData);
				// An odz row loads both the department and the rfa record it points to; the
				// additional data comes from that rfa record, not from the odz record.
				depData = (DepData) DataSetTools.getRow(this.sqlAcc, new DepKeyObj(odzData.getOdzdepkeyi()));
				rfaData = (RfaData) DataSetTools.getRow(this.sqlAcc, new RfaKeyObj(odzData.getOdzobjkeyi(), odzData.getOdzvarkeyi()));
				context.set(depData);
				context.set(rfaData);
				additionalData = helper.getAdditionalData(rfaData);
			} else if (this.dataRow.getHisKomData() != null) {
				komData = this.dataRow.getHisKomData().getBaseData();
				context.set(komData);
				additionalData =helper.getAdditionalData(komData);
				// Only the first document key returned for the component is used; an empty or null
				// list leaves the context without a document.
				List<DokKeyObj> dokKeys = this.dp.getDocuments(komData);
				if(dokKeys != null && dokKeys.size() > 0){
					dokData = (DokData) DataSetTools.getRow(this.sqlAcc,  dokKeys.get(0));
					if(dokData != null){
						context.set(dokData);
					}
				}
				// The element row comes from dp, and the kav is then loaded through the element's
				// kav key.
				proData = this.dp.getElementRow(komData);
				context.set(proData);
				kavData = (KavData) DataSetTools.getRow(this.sqlAcc, new KavKeyObj(proData.createKeyObj().getProkavkeyi()));
			}
			// Kav and kat are added after every branch that found them, so their additional data
			// is appended to that of the branch object; kat is loaded from the kav's kat key
			// unless the kat branch already supplied it.
			if (kavData != null) {
				context.set(kavData);
				additionalData.addAll(helper.getAdditionalData(kavData));
				katData = (KatData) DataSetTools.getRow(this.sqlAcc, new KatKeyObj(kavData.getKavkatkeyi()));
			}
			if(katData != null) {
				context.set(katData);
				additionalData.addAll(helper.getAdditionalData(katData));
			}
			// Additional data sets are added after the main objects; a set that the context
			// rejects is logged only when it is not null, and null entries are skipped silently.
			for (DataSet additional : additionalData) {
				if (!context.set(additional) && additional != null) {
					Logger.APPLICATION.error("Unable to set additional data to context: " + additional);
				}
			}
		} catch (ComoException e) {
			// The path is still built from whatever the context holds at the time of the failure.
			Logger.APPLICATION.error("Error loading data.", e);
		}
		if (tokens == null || tokens.length == 0) {
			return "";
		}
		String parsed ="";
		// Each non-null token adds screen name, assignment sign, value and separator. Example with
		// sign ": " and separator " | " and tokens A and B: "A: x | B: y | ", which the trim below
		// turns into "A: x | B: y".
		for(String t : tokens) {
			if (t == null) {
				continue;
			}
			parsed += getTokenScreenName(t);
			parsed += this.contextSettings.getContextAssignmentSign();
			try {
				String val = resolveToken(t, context);
				// An empty resolved value is shown as "-" so the label is never followed by
				// nothing.
				if (val != null && val.length() < 1) {
					val = "-";
				}
				parsed += val;
			} catch (ComoException e) {
				Logger.APPLICATION.error("Error parsing token " + t, e);
				// The exception message takes the place of the value, so the remaining tokens are
				// still rendered.
				parsed += e.getLocalizedMessage();
			}
			
			parsed += this.contextSettings.getContextSeparator();
		}
		fullPath = parsed;
		
		// Removes the separator added after the last token; when every token was null, parsed
		// stays "" and nothing is removed.
		if (fullPath.endsWith(contextSettings.getContextSeparator())) {
			fullPath = fullPath.subSequence(0, fullPath.length() - contextSettings.getContextSeparator().length()) + "";
		}
		return fullPath;
	}
	
	/**
	 * Four tokens get special handling and all others are parsed by the SimpleTokenParser against
	 * the context. The initial "-" is returned only by the page-range token when the context has
	 * neither a document nor an element.
	 */
	private String resolveToken(final String token, final Context context) throws ComoException {
		
		String val = "-";
		// The document takes precedence over the element. Example: start 3 and end 5 give "3-5";
		// an end of 3 or lower gives just "3".
		if (token.equalsIgnoreCase(TokenEnum.TokenDocWorkPageFrom.value)) {
			if (context.getDok() != null){
				if (context.getDok().getDoksnli() - context.getDok().getDoksnei() > 0) { //seitenbereich (von - bis) dann wird an dieser stelle die startseite und endseite des dokuments ausgegeben
					val = context.getDok().getDoksnei() + "-" + context.getDok().getDoksnli();
				} else { //einzelseite: dieselbe startseite wird hier ausgegeben wie unter "page from"
					val = context.getDok().getDoksnei() + "";
				}
			} else if (context.getPro() != null) {
				if (context.getPro().getProsnli() - context.getPro().getProsnei() > 0) { //seitenbereich (von - bis) dann wird an dieser stelle die startseite und endseite des dokuments ausgegeben
					val = context.getPro().getProsnei() + "-" + context.getPro().getProsnli();
				} else { //einzelseite: dieselbe startseite wird hier ausgegeben wie unter "page from"
					val = context.getPro().getProsnei() + "";
				}
			}
		} else if(token.equalsIgnoreCase(TokenEnum.TOKEN_ELE_KEY.value)) { // use the key of the context element, if there is one
			// The parser result is kept only when the context has no element; otherwise the
			// element key replaces it.
			val = this.parser.parseTokens(token, context);
			ProData proData = context.getPro();
			if (proData != null) {
				val =  proData.getProkeyi() + "";
			}
		} else if(token.equalsIgnoreCase(TokenEnum.TokenRasterDepartmentAssignments.value)) { // use secondary dep assignment
			if (depData == null) { // take department from the context
				depData = context.getDep();
			}
			if (depData == null) {
				val = "-";
			} else {
				val = depData.getDepbezc() + ", ";
				List<String> secDep = getDepartmentAssignments();
				if (secDep != null) {
					for (String s : secDep) {
						val += s + ", ";
					}
				}
				if (val.endsWith(", ")) {
					val = val.substring(0, val.length() -2);
				}
			}
		} else if (token.equalsIgnoreCase(TokenEnum.TokenRasterFieldUserField2.value)) {
			// first check userfield 2 then fallback to context id
			val = this.parser.parseTokens(token, context);
			// Under the special-case HistorySettings flag, a null, empty, "-" or "0" result falls
			// back to the element's prospli when it is non-zero, otherwise to the element key;
			// without an element the parser result stands.
			if (HistorySettings.isSears() && (val == null || val.isEmpty() || val.equals("-") || val.equals("0"))) {
				ProData proData = context.getPro();
				if(proData != null) {
					val = proData.getProspli() != 0 ?  proData.getProspli() + "" : proData.getProkeyi() + "";
				}
			}
		} else {
			val = this.parser.parseTokens(token, context);
		}
		
		return val;
	}

	/**
	 * Returns null when no assignment history was given. With COMPOUND_ODZH the secondary
	 * departments are loaded by the row's change date and compound ODZH data; otherwise they are
	 * loaded by an rfa key built from the row's rfa history record, so that path needs the row to
	 * carry one.
	 */
	private List<String> getDepartmentAssignments() throws ComoException {
		if (this.departmentAssignmentHistory == null) {
			return null;
		}
		List<String> secondaryOdz;
		
		if (HistorySettings.COMPOUND_ODZH) {
			secondaryOdz = this.departmentAssignmentHistory.loadSecondaryDepCompound( this.dataRow.getChangeDate(), false,this.dataRow.getCompoundODZH());
		} else { 
			secondaryOdz = this.departmentAssignmentHistory.loadSecondaryDep(new RfaKeyObj(this.dataRow.getHisRfaData().getBaseData().getRfakeyi(), this.dataRow.getHisRfaData().getBaseData().getRfakavkeyi()), this.dataRow.getChangeDate(), false,this.dataRow.getChangeDate());
		}
		return secondaryOdz;
	}
	
	/**
	 * Maps token to a name visible to users
	 * 
	 * @param token
	 *            to parse to screen text
	 * @return localized screen name, or the token itself if none is found
	 */
	private String getTokenScreenName(String token) {
		// The page-range token always uses the localized page-range label. Under the special-case
		// flag, four tokens get fixed English labels, and all others are looked up through
		// TokensEnumText.
		if (token.equalsIgnoreCase(TokenEnum.TokenDocWorkPageFrom.value)) {
			token = this.resMgr.getText(ComponentPickupResId.LabelPageRange); 
		} else if (HistorySettings.isSears() && token.equalsIgnoreCase(TokenEnum.TokenRasterFieldUserField2.value)) {
			token = "LAGO Block ID";
		} else if (HistorySettings.isSears() && token.equalsIgnoreCase(TokenEnum.TOKEN_ART_FLD2.value)) {
			token = "Offer ID";
		} else if (HistorySettings.isSears() && token.equalsIgnoreCase(TokenEnum.TOKEN_ART_FLD3.value)) {
			token = "Master Offer ID";
		} else if (HistorySettings.isSears() && token.equalsIgnoreCase(TokenEnum.TOKEN_ELE_KEY.value)) {
			token = "Element ID";
		} else
		{
			// An unknown token, an empty screen name or a failing lookup leaves the raw token as
			// the label.
			TokenEnum tokenEnum = TokenEnum.getEnum(token);
			if (tokenEnum != null) {
				try {
					String screenName = TokensEnumText.getTokenText(tokenEnum, ResourceMgr.getInstance(dp.getLocale()));
					if (screenName != null && screenName.length() > 0) {
						token = screenName;
					}
				} catch (final Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return token;
	}
}
