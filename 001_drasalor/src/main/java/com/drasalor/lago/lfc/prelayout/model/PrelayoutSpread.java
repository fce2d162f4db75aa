/*
 * Represents one spread of a layout document as a prelayout node, keyed by the document's variant
 * and the spread's first page. The constructor only takes the spread out of the document, and
 * rebuild() fills everything else. rebuild() sets the background, loads status and info text,
 * takes the page size and snap lines from the template, and sets a preview image. It then adds one
 * PrelayoutPage child per page and a PrelayoutMark for each matching correction mark. Token texts
 * are cached in the model's token result cache under spread and page token keys, so later rebuilds
 * reuse them.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.model.token.PageTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.SpreadTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutSpread extends PrelayoutObject<PrelayoutModel> {
	

	/**
	 * Key of a spread, made of the variant and the first page.
	 * 
	 */
	public static class Key {
		/**
		 * Stays null when the key is built from a KavKeyObj, and it takes no part in equality or
		 * hashing.
		 */
		private DokKeyObj documentKey;
		private final int variantKey;
		private final int firstPage;

		public Key(final KavKeyObj variantKey, final int firstPage) {
			this.variantKey = variantKey.getKavkeyi();
			this.firstPage = firstPage;
		}

		public Key(final DokKeyObj documentKey, final int firstPage) {
			this.documentKey = documentKey;
			this.variantKey = documentKey.getDokkavkeyi();
			this.firstPage = firstPage;
		}

		public DokKeyObj getDocumentKey() {
			return documentKey;
		}

		/**
		 * Uses only the first page and variant, so the two constructors give equal keys for the
		 * same variant and page; e.g. first page 3 and variant 7 give (31*1+3)*31+7 = 1061.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + firstPage;
			result = prime * result + variantKey;
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Key other = (Key) obj;
			if (firstPage != other.firstPage) {
				return false;
			}
			if (variantKey != other.variantKey) {
				return false;
			}
			return true;
		}
	}

	private final static Color VIRTUAL = new Color(0xcc, 0x99, 0xcc);
	private final static Color SUBSTITUTE = new Color(0xff, 0xff, 0x99);

	private final LayoutDocument document;
	private final ComponentDistributor dist;
	private final int spreadIndex;
	private final Spread spread;
	private final DocumentPopulation population;
	private final Set<ProKeyObj> elements;
	private final Key key;
	private final List<SwitchOut> switchOuts;
	private DocLayoutSpreadSnapLines snapLines;
	private PageSize pageSize;
	private String status;
	private Color statusColor;
	private String uniqueId;

	PrelayoutSpread(final LayoutDocument document, final ComponentDistributor dist, final int spreadIndex,
			final DocumentPopulation population, final List<SwitchOut> switchOuts) {
		this.document = document;
		this.dist = dist;
		this.spreadIndex = spreadIndex;
		this.population = population;
		this.elements = new HashSet<ProKeyObj>();
		// The spread index must name an existing spread of the document, since the key needs the
		// spread's first page.
		this.spread = document.getSpreads().getSpread(spreadIndex);
		this.key = new Key(document.getKey(), spread.getFirstPage());
		this.switchOuts = switchOuts;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public PrelayoutObjectType getObjectType() {
		return PrelayoutObjectType.SPREAD;
	}

	public LayoutDocument getDocument() {
		return document;
	}
	
	public List<SwitchOut> getSwitchOuts(){
		return switchOuts;
	}
	

	public boolean isVirtualDocument() {
		return getDocument().isVirtual();
	}

	/**
	 * Only virtual documents can be substitutes. One counts as a substitute when it has no level-0
	 * head variant or is its own head variant. A failed lookup is logged and treated as not a
	 * substitute.
	 */
	public boolean isSubstituteDocument() {
		boolean bSubstitute = false;
		if (isVirtualDocument()) {
			try {
				DokKeyObj headKey = getModel().getDataProvider().getHeadVariant(getDocumentKey(), DveLevelEnum.LEVEL_0);
				if (headKey == null || headKey.equals(getDocumentKey())) {
					bSubstitute = true;
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error("Loading head variant failed.", e);
			}
		}
		return bSubstitute;
	}

	public DocumentPopulation getPopulation() {
		return population;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public Spread getSpread() {
		return spread;
	}

	private void setStatus() throws ComoException {
		// Cleared first so a rebuild never keeps the text from a previous workflow state.
		status = null;
		WobData workflow = getModel().getDataProvider().getDocumentWorkflow(getMasterKey());
		if (workflow != null) {
			StaData staData = (StaData) getModel().getDataProvider().load(new StaKeyObj(workflow.getWobstakeys()));
			if (staData != null) {
				status = staData.getStabezc();
				// The status colour is packed as 0xRRGGBB in one int; e.g. 0x336699 gives red
				// 0x33, green 0x66 and blue 0x99.
				statusColor = new Color(staData.getStacoli() >> 16 & 0xff, staData.getStacoli() >> 8 & 0xff,
						staData.getStacoli() & 0xff);
			}
		}
		// A shop key of zero skips the shop lookup; otherwise the shop colour replaces the
		// workflow colour.
		if(getModel().getSettings().isUseShopColor() && getDocument().getDokstrkeyi() != 0){
			StrData shop = (StrData) getModel().getDataProvider().load(new StrKeyObj(getDocument().getDokstrkeyi()));
			if(shop != null){
				statusColor = new Color(shop.getStrcoli() >> 16 & 0xff, shop.getStrcoli() >> 8 & 0xff,
						shop.getStrcoli() & 0xff);
				
				// A "-" stands in for a missing status, so the result reads "- / " followed by the
				// shop name.
				if( status == null || status.isEmpty() ) status = "-";
				status = status + " / " + shop.getStrbezc();
			}
		}
	}

	private short getSpreadNumber() {
		// Converts the zero-based index to the one-based spread number used for the preview
		// lookup; index 0 gives 1.
		return (short) (spreadIndex + 1);
	}

	@Override
	void rebuild() {
		if (isVirtualDocument()) {
			Color bg = VIRTUAL;
			if (isSubstituteDocument()) {
				bg = SUBSTITUTE;
			}
			setBackground(bg);
		}
		
		// Checked after the virtual colours, so a locked document always shows the locked colour.
		if(isReadOnly()){
			setBackground(PrelayoutColorsEnum.DOCUMENT_LOCKED.getColor());
		}
		
		try {
			// Both calls share one try, so a failure in setStatus also skips the info text.
			setStatus();
			setInfoText();
		} catch (ComoException e) {
			Logger.APPLICATION.error("Loading document information failed.", e);
		}
		LayoutModel model = getModel().getLayoutModel();

		LayoutTemplateDocument template = model.getTemplateDocument(getDocument().getTemplateDocumentKey());
		// Without a template the rebuild stops here, leaving the page size, snap lines, preview
		// and pages unset.
		if (template == null) {
			Logger.APPLICATION.error("Template document missing.");
			return;
		}
		this.pageSize = template.getPageSize();
		this.snapLines = new DocLayoutSpreadSnapLines();
		snapLines.init(this);
		try {
			PrelayoutImage preview = getPagePreview();
			if (preview != null) {
				setImage(preview);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to load document preview: " + document, e);
		}
		MDocument mDocument = model.getPageLayoutModel(getDocument());
		// Element assignments are dropped on every rebuild and have to be made again.
		elements.clear();
		int from = spread.getFirstPage();
		int to = spread.getLastPage();
		for (int absolutePage = from; absolutePage <= to; absolutePage++) {
			PrelayoutPage page = new PrelayoutPage(mDocument, absolutePage);
			add(page);
			// Only the last page of the spread carries the header text.
			if (absolutePage == to) {
				try {
					page.setMessage(getHeaderText(page.getKey()));
				} catch (ComoException e) {

				}
			}
			page.setPageInfoString(getPageInfoText(page.getKey()));
		}
		DvaKeyObj dvaKey = new DvaKeyObj(getDocument().getDokdvakey());
		List<LayoutCorrectionMark> correctionMarks = model.getCorrectionMarks(dvaKey);
		
		for (LayoutCorrectionMark layoutCorrectionMark : correctionMarks) {
			int markWP = layoutCorrectionMark.getWorkingPage();
			KorData editedKorData = layoutCorrectionMark.createEditedKorData();
			// A mark is kept when its working page lies in this spread and its correction variant
			// is this document's variant or zero. Its type must also be one of those accepted by
			// isSupported.
			if (markWP >= spread.getFirstPage() && markWP <= spread.getLastPage() && 
					(editedKorData.getKorvarkeyi() == document.getKey().getDokkavkeyi() || editedKorData.getKorvarkeyi() == 0)  && 
					isSupported(layoutCorrectionMark.getType())) {
				add(new PrelayoutMark(layoutCorrectionMark));
			}
		}
	}

	/**
	 * Only common, graphic, text and buyer corrections are shown on a spread.
	 */
	private boolean isSupported(CorrTypeEnum corrType) {
		boolean supported;
		switch (corrType) {
		case COMMON:
		case GRAPHIC:
		case TEXT:
		case BUYER:
			supported = true;
			break;
		default:
			supported = false;
			break;
		}
		return supported;
	}

	void assignElement(final ProKeyObj elementKey) {
		elements.add(elementKey);
	}

	boolean isAssignedElement(final ProKeyObj elementKey) {
		return elements.contains(elementKey);
	}

	public DokKeyObj getDocumentKey() {
		return getDocument().getKey();
	}

	public DokKeyObj getMasterKey() {
		// Virtual documents resolve to their virtual master, so workflow, preview and variant
		// group info come from the master.
		DokKeyObj documentKey = getDocument().getKey();
		if (isVirtualDocument()) {
			documentKey = getDocument().getVirtualMasterKey();
		}
		return documentKey;
	}

	private void setInfoText() {
		// Token index 1 keeps the info text apart from the header text, which is cached under
		// index 0 for the same spread.
		SpreadTokenKey spreadKey = new SpreadTokenKey(getKey(), (short) 1);
		String text = getModel().getTokenResultCache().get(spreadKey);
		if (text == null) {
			text = getModel().getSettings().getDocumentInfoToken();
			if (text != null && text.length() > 0) {
				// Turns the two-character sequence backslash-n in the configured token into a real
				// line break.
				text = text.replace("\\n", "\n");
				text = getModel().parseToken(text, Arrays.asList(new DokKeyObj[] { getDocumentKey() }));
				text = adjustInfoTextResult(text, getModel().getSettings().getDocumentInfoTextCharsPerRow(),
						getModel().getSettings().getDocumentInfoTextMaxRows());
			}
			// The result is cached even when no token is configured.
			getModel().getTokenResultCache().put(spreadKey, text);
		}
		setMessage(text);
	}

	private String getPageInfoText(final DpgKeyObj dpgKey) {
		Key spreadKey = getKey();
		// Each page of a spread gets its own cache entry, keyed by the spread key and the page
		// offset.
		short pageOffset = dpgKey.getDpgsnrs();
		PrelayoutModel prelayoutModel = getModel();
		TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
		PageTokenKey pageKey = new PageTokenKey(spreadKey, pageOffset);
		AbstractPrelayoutSettings prelayoutSettings = prelayoutModel.getSettings();
		String text = tokenResultCache.get(pageKey);
		if (text == null) {
			text = prelayoutSettings.getPageInfoToken();
			if (!StringUtils.isEmpty(text)) {
				text = text.replace("\\n", "\n");
				DokKeyObj dokKey = getDocumentKey();
				text = prelayoutModel.parseToken(text, Arrays.asList(new DataSetKey[] { dokKey, dpgKey }));
				text = adjustInfoTextResult(text, prelayoutSettings.getPageInfoTextCharsPerRow(),
						prelayoutSettings.getPageInfoTextMaxRows());
			}
			tokenResultCache.put(pageKey, text);
		}
		return text;
	}

	/**
	 * Cuts the text to at most maxRows rows of charsPerRow characters and drops the rest. A line
	 * break inside a row ends that row early. Non-positive limits return the text unchanged. E.g.
	 * "abcdefgh" with 3 per row and 2 rows gives "abc", a break, then "def".
	 */
	static String adjustInfoTextResult(String result, int charsPerRow, int maxRows) {
		if(maxRows > 0 && charsPerRow > 0){
			int pos = 0;
			boolean nextRow = false;
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < maxRows; i++) {
				// A separator is added only after a full row; a row that ended on its own line
				// break needs none.
				if (i > 0 && result.length() > pos && nextRow){
					builder.append("\n");
				}
				
				// If the remaining text fits in one row, it is appended whole and the loop ends.
				if (result.length() < pos + charsPerRow) {
					builder.append(result.substring(pos));
					break;
				}
				
				String tempStr = result.substring(pos, pos + charsPerRow);
				int foundIdx = tempStr.indexOf("\n");
				if (foundIdx == -1) {
					builder.append(tempStr);
					pos += charsPerRow;
					nextRow = true;
				}
				else {
					// The break is kept and the next row starts just after it.
					builder.append(tempStr.substring(0, foundIdx + 1));
					pos = pos + foundIdx  + 1;
					nextRow = false;
				}
			}
			return builder.toString();
		}
		return result;
	}

	@Override
	public String toString() {
		return "PrelayoutSpread ["
				+ (document != null ? "document=" + document + ", " : "")
				+ (dist != null ? "dist=" + dist + ", " : "") + "spreadIndex=" + spreadIndex + ", "
				+ (spread != null ? "spread=" + spread + ", " : "")
				+ (population != null ? "population=" + population + ", " : "")
				+ (elements != null ? "elements=" + elements + ", " : "")
				+ (key != null ? "key=" + key + ", " : "")
				+ (switchOuts != null ? "switchOuts=" + switchOuts + ", " : "")
				+ (snapLines != null ? "snapLines=" + snapLines + ", " : "")
				+ (pageSize != null ? "pageSize=" + pageSize + ", " : "") + (status != null ? "status=" + status + ", " : "")
				+ (statusColor != null ? "statusColor=" + statusColor : "") + "]";
	}

	ComponentDistributor getComponentDistributor() {
		return dist;
	}

	public Set<DepKeyObj> getShownDepartments() {
		Set<DepKeyObj> departments = new HashSet<DepKeyObj>();
		// Only page children count, so correction mark children add no departments.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChild(i) instanceof PrelayoutPage) {
				PrelayoutPage plPage = (PrelayoutPage) getChild(i);
				departments.addAll(plPage.getShownDepartments());
			}
		}
		return departments;
	}

	public String getStatus() {
		return status;
	}

	public Color getStatusColor() {
		return statusColor;
	}

	/**
	 * Uses the configured header token, parsed against the page's data and the original document
	 * data. Only that parsed text is cached. The fallback text is rebuilt on every call as
	 * "catalog: variant", plus "(master variant)" for virtual documents and "[group info]" when
	 * enabled.
	 */
	private String getHeaderText(DpgKeyObj pageKey) throws ComoException {
		Key spreadKey = getKey();
		SpreadTokenKey spreadTokenKey = new SpreadTokenKey(spreadKey, (short) 0);
		PrelayoutModel prelayoutModel = getModel();
		TokenCache tokenResultCache = prelayoutModel.getTokenResultCache();
		String headerText = tokenResultCache.get(spreadTokenKey);
		if (null == headerText) {
			AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
			headerText = settings.getDocumentHeaderToken();
			if (headerText != null && headerText.length() > 0) {
				headerText = prelayoutModel.parseToken(
						headerText,
						Arrays.asList(new DataSet[] { document.getPageData(document.getWorkingPageFrom() + pageKey.getDpgsnrs()), 
								 document.getOriginalDokData() })
								);
				tokenResultCache.put(spreadTokenKey, headerText);
			} else {
				KatData catalog = (KatData) prelayoutModel.getDataProvider().load(prelayoutModel.getKey());
				KavKeyObj kavKey = new KavKeyObj(getDocumentKey().getDokkavkeyi());
				KavData kavRow = (KavData) prelayoutModel.getDataProvider().load(kavKey);
				headerText = catalog.getKatbezc() + ": " + kavRow.getKavbezc();
				if (isVirtualDocument()) {
					kavKey.setKavkeyi(document.getVirtualMasterKey().getDokkavkeyi());
					kavRow = (KavData) prelayoutModel.getDataProvider().load(kavKey);
					headerText = headerText + " (" + kavRow.getKavbezc() + ")";
				}
				if (settings.isAdCircleForTypeDisplayEnabled()) {
					String adcInfo = prelayoutModel.getDataProvider().getVariantGroupInfo(getMasterKey());
					if (adcInfo.length() > 0) {
						headerText = headerText + " [" + adcInfo + "]";
					}
				}
			}

		}
		return headerText;
	}

	public DocLayoutSpreadSnapLines getSnapLines() {
		return snapLines;
	}

	public float[] getUserDefinedHorSnapLines(final int pageIndex) {
		// A negative index or no stored lines gives a new empty array rather than null.
		if (pageIndex >= 0) {
			float[] horSnapLines = snapLines.getHorSnapLines(pageIndex);
			if (horSnapLines != null && horSnapLines.length > 0) {
				return horSnapLines;
			}
		}
		return new float[0];
	}

	public float[] getUserDefinedVertSnapLines(final int pageIndex) {
		if (pageIndex >= 0) {
			float[] vertSnapLines = snapLines.getVerSnapLines(pageIndex);
			if (vertSnapLines != null && vertSnapLines.length > 0) {
				return vertSnapLines;
			}
		}
		return new float[0];
	}

	public PrelayoutImage getPagePreview() throws ComoException {
		PrelayoutModel prelayoutModel = getModel();
		IPrelayoutDataProvider dataProvider = prelayoutModel.getDataProvider();
		DokKeyObj masterKey = getMasterKey();
		short spreadNumber = getSpreadNumber();
		// The preview belongs to the master document's spread, looked up by its one-based number.
		DvsData dvsData = dataProvider.getDocumentVariantSpread(masterKey, spreadNumber);
		PrelayoutImage preview = null;
		if (dvsData != null) {
			int dvsKey = dvsData.getDvskeyi();
			short dvsVersionNumber = dvsData.getDvsvnrs();
			// The file key is built from the spread record's key, the document preview file type
			// and the record's version number.
			LFSFileKey fileKey = new LFSFileKey(dvsKey, FileTypes.TYPE_DOCPRV.name, dvsVersionNumber);
			preview = new PrelayoutImage(fileKey);
		}
		// Returns null when the master has no record for this spread.
		return preview;
	}
	
	
	public boolean isReadOnly(){
		PrelayoutModel prelayoutModel = getModel();
		PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
		// The read-only state comes from the model's document lock state.
		return documentLockState.isReadOnly(document);
	}
	
	public void setUnitqueId(String uniqueId){
		this.uniqueId = uniqueId;
	}
	
	public String getUniqueId(){
		return uniqueId;
	}
}
