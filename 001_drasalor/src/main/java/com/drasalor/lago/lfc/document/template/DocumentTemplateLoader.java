package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class DocumentTemplateLoader {

	private SQLAccess acc;

	/**
	 * This placeholder is replaced as text with a ready-made IN list, for example "(1,2,3)". It is
	 * not a bind variable.
	 */
	private static final String CLU_KEYS = "%CLU_KEYS%";
	private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

	@JUnitSQL(params = { "%A=*", ":1i=12" })
	private static final String SQL_GET_TEMPLATES_ALL_CLUSTER = "SELECT %A FROM vgb WHERE vgbktykeyi = :1 ORDER BY vgbbezc";
	@JUnitSQL(params = { "%A=*", ":1i=12", "%CLU_KEYS%=(1,2,3)" })
	private static final String SQL_GET_TEMPLATES_IN_CLUSTER = "SELECT %A FROM vgb WHERE vgbktykeyi = :1 AND ( vgbcltkeyi IS NULL OR vgbcltkeyi = 0 OR vgbcltkeyi IN %CLU_KEYS% ) ORDER BY vgbbezc";
	@JUnitSQL(params = { "%A=*", ":1i=12" })
	private static final String SQL_GET_TEMPLATES_WITHOUT_CLUSTER = "SELECT %A FROM vgb WHERE vgbktykeyi = :1 AND ( vgbcltkeyi IS NULL OR vgbcltkeyi = 0 ) ORDER BY vgbbezc";

	private static final String SQL_SEL_TEXT_STYLES = "SELECT %A FROM stl WHERE stlvgbkeyi = :1 AND (stlkvtkeyi =:2 %LOADGLOBAL%) ORDER BY stlbezc";
	private static final String LOAD_GLOBAL_WHERE_CLAUSE = " OR stlkvtkeyi = 0 OR stlkvtkeyi IS NULL";

	/**
	 * Konstruktor.
	 * 
	 * @param acc
	 *            Access auf Projektdatenbank
	 */
	public DocumentTemplateLoader(SQLAccess acc) {
		this.acc = acc;
	}

	/**
	 * Lädt alle Dokumentenvorlagen für eine gegebene Projektart.
	 * 
	 * @param projectTypeKey
	 *            Schlüssel der Projektart.
	 * @param clusterKeys
	 *            Optional Schlüssel der Cluster, für die geladen werden soll.
	 *            Wenn Clusterunterstützung aktiv ist, muss genau hier das Cluster
	 *            des gegebenen Projektes angegeben werden, damit Templates
	 *            ausgeschlossen werden, die zu einem anderen Cluster gehören. Wird
	 *            {@code null} angegeben, dann werden alle Templates geladen. Wird
	 *            ein leeres Array angegeben, werden nur Templates geladen, die
	 *            keinem Cluster zugeordnet sind (falls Clusterunterstützung aktiv
	 *            ist).
	 * @return Array mit Dokumentenvorlagen.
	 * @throws ComoException
	 */
	public VgbData[] loadAllForCatalogType(KtyKeyObj projectTypeKey, CltKeyObj[] clusterKeys) throws ComoException {

		SafeGuard.notNull(projectTypeKey, "Catalog type key is missing.");

		List<VgbData> list;
		try {
			// An empty array and null mean different things. Empty loads only templates without a
			// cluster, while null loads all of them.
			if (clusterKeys != null && clusterKeys.length == 0) {
				// only templates without cluster assignment
				Query<VgbData> query = new Query<VgbData>(SQL_GET_TEMPLATES_WITHOUT_CLUSTER, VgbData.class, acc);
				query.bind(0, projectTypeKey.getKtykeyi());
				list = query.list();
			} else if (clusterKeys == null || (clusterKeys.length == 1 && clusterKeys[0].getCltkeyi() == 0)) {
				// no cluster restriction or only the global cluster: all templates are returned
				Query<VgbData> query = new Query<VgbData>(SQL_GET_TEMPLATES_ALL_CLUSTER, VgbData.class, acc);
				query.bind(0, projectTypeKey.getKtykeyi());
				list = query.list();
			} else {
				// one query per IN clause chunk
				String[] inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);
				list = new ArrayList<VgbData>();

				for (int i = 0; i < inClauses.length; i++) {
					String cmd = SQL_GET_TEMPLATES_IN_CLUSTER;
					cmd = StringTools.searchAndReplace(cmd, CLU_KEYS, inClauses[i]);

					Query<VgbData> query = new Query<VgbData>(cmd, VgbData.class, acc);
					query.bind(0, projectTypeKey.getKtykeyi());
					list.addAll(query.list());
				}
			}
		} catch (Exception e) {
			// Any failure, including errors in building the IN clauses, is reported as
			// CANNOT_LOAD_DOC_TEMPLATE.
			throw new ComoException("Loading of document templates failed", ErrorType.CANNOT_LOAD_DOC_TEMPLATE, e);
		}

		// If nothing matches, an empty array is returned, never null.
		return list.toArray(VgbData[]::new);
	}
	
	/**
	 * Lädt alle Dokumentenvorlagen für einen Seitenbereich.
	 * 
	 * @param firstPage   Abstrakte Seitennummer der ersten Seite.
	 * @param lastPage    Abstrakte Seitennummer der letzten Seite.
	 * @param projectKey  Schlüssel des Projektes.
	 * @return Array mit Dokumentenvorlagen.
	 * @throws ComoException
	 */
	public VgbData[] loadAllForPageRange(int firstPage, int lastPage, KatKeyObj projectKey) throws ComoException {
		SafeGuard.notNull(projectKey, "project key is missing");

		VgbData result[] = null;
		Query<VgbData> query;
				
		query = new Query<VgbData>("SELECT DISTINCT %A FROM vgb, dva, dok WHERE vgbkeyi = dvavgbkeyi AND dvakeyi = dokdvakeyi AND doksnei <= :1 AND doksnli >= :2 AND dokkatkeyi = :3 ORDER BY vgbbezc", VgbData.class, acc);
		// The bind order makes this an overlap test between the page range and a document's pages
		// (doksnei <= lastPage, doksnli >= firstPage). For example, range 10..12 matches a
		// document on pages 8..10 but not one on pages 13..15.
		query.bind(0, lastPage);
		query.bind(1, firstPage);
		query.bind(2, projectKey.getKatkeyi());
		List<VgbData> list = query.list(); 
		result = list.toArray(VgbData[]::new);
		return result;
	}
	
	/**
	 * Lädt alle Dokumentenvorlagen-Schlüssel für einen Seitenbereich.
	 * @param firstPage	Abstrakte Seitennummer der ersten Seite.
	 * @param lastPage	Abstrakte Seitennummer der letzten Seite.
	 * @param catalogKey Schlüssel des Projektes
	 * @return Array mit Dokumentenvorlagen-Schlüsseln.
	 * @throws ComoException
	 */
	public VgbKeyObj[] getKeysForPageRange(int firstPage, int lastPage, KatKeyObj catalogKey) throws ComoException {
		SafeGuard.notNull(catalogKey, "Catalog key missing");
		List<VgbKeyObj> result = new ArrayList<>();
		acc.compile("SELECT DISTINCT dvavgbkeyi FROM dok,dva WHERE dokdvakeyi = dvakeyi AND doksnei <= :1 AND doksnli >= :2 AND dokkatkeyi = :3");
		// The overlap test is the same as in loadAllForPageRange. Keep lastPage on :1 and
		// firstPage on :2.
		acc.bind(0, lastPage);
		acc.bind(1, firstPage);
		acc.bind(2, catalogKey.getKatkeyi());
		acc.execute();
		while (acc.fetch()) {
			result.add(new VgbKeyObj(acc.getLongValue(0)));
		}
		return result.toArray(VgbKeyObj[]::new);
	}
	
	/**
	 * Lädt die entsprechenden Component Templates zum Document Template
	 * 
	 * @param templateDocumentKey Document Template
	 * @param cmpType Komponententyp
	 * 
	 * @return Array mit Component Templates
	 */
	public KypData[] getTemplates(VgbKeyObj templateDocumentKey, ComponentTypeEnum cmpType) throws ComoException {
		// Only the fields set on this data set act as filters, so the result is all kyp rows of
		// that vgb with that component type.
		KypData condition = new KypData();
		condition.setKypvgbkeyi(templateDocumentKey.getVgbkeyi());
		condition.setKyptyps(cmpType.value);
		List<KypData> list = DataSetTools.getRows(acc, KypData.class, new AbstractDataSet[] { condition });
		return list.toArray(KypData[]::new);
	}

	public StlData[] loadTextStyles(VgbKeyObj docTemplateKey, KvtKeyObj catalogVarTypeKey, boolean isLoadGlobal) throws ComoException {
		SafeGuard.notNull(docTemplateKey, "Missing document template key");

		String cmd = SQL_SEL_TEXT_STYLES;
		StlData[] result = null;

		// A missing variant type key forces the global clause. Otherwise the query would only
		// match stlkvtkeyi = 0 from the bind below.
		boolean isGlobal = isLoadGlobal || catalogVarTypeKey == null;

		try {
			// The clause starts with " OR" and lands inside the parentheses, so it widens only the
			// variant type condition and not the stlvgbkeyi filter.
			cmd = cmd.replace("%LOADGLOBAL%", isGlobal ? LOAD_GLOBAL_WHERE_CLAUSE : "");

			Query<StlData> query = new Query<StlData>(cmd, StlData.class, acc);
			query.bind(0, docTemplateKey.getVgbkeyi());
			// With a null key, 0 is bound. Together with the global clause, this matches styles
			// with variant type 0 or NULL.
			query.bind(1, catalogVarTypeKey != null ? catalogVarTypeKey.getKvtkeyi() : 0);
			List<StlData> list = query.list();
			
			result = list.toArray(StlData[]::new);

			return result;

		} catch (Exception e) {
			throw new ComoException("Loading of document templates failed", ErrorType.CANNOT_LOAD_TEXT_STYLES, e);
		}
	}

	/**
	 * Laedt die Vorlage fuer eine Komponentenvorlage.
	 * 
	 * @param kypKey Schluessel der Komponentenvorlage
	 * @return Vorlage oder null, wenn nicht vorhanden
	 * @throws ComoException
	 */
	public VgbData loadForComponentTemplate(KypKeyObj kypKey) throws ComoException {
		VgbData result = new VgbData();

		String cmd = DataHandler.parseSQL(result, "SELECT %A FROM %T, kyp WHERE kypvgbkeyi = vgbkeyi AND kypkeyi = :1", null, null, false, -1);
		acc.compile(cmd);
		acc.bind(0, kypKey.getKypkeyi());
		acc.execute();
		// Only the first row is read. endSelect is called only when a row was fetched.
		if (DataHandler.fetchRow(result, acc, null) == false) {
			return null;
		} else {
			acc.endSelect();
			return result;
		}
	}

	/**
	 * Laedt die Vorlage fuer ein Dokument.
	 * 
	 * @param docKey Dokumentenschluessel
	 * @return Vorlage oder null, wenn nicht vorhanden
	 * @throws ComoException
	 */
	public VgbData loadForDocument(DokKeyObj docKey) throws ComoException {
		VgbData result = new VgbData();

		String cmd = DataHandler.parseSQL(result,
				"SELECT %A FROM %T "
				+ "WHERE vgbkeyi IN (SELECT dvavgbkeyi FROM dok,dva "
				+ "WHERE dokkeyi = :1 AND dokkavkeyi = :2 AND dokdvakeyi = dvakeyi)",
				null, null, false, -1);
		acc.compile(cmd);
		// Both dokkeyi and dokkavkeyi must match, so a document key from another instance finds
		// nothing.
		acc.bind(0, docKey.getDokkeyi());
		acc.bind(1, docKey.getDokkavkeyi());
		acc.execute();
		if (DataHandler.fetchRow(result, acc, null) == false) {
			return null;
		} else {
			acc.endSelect();
			return result;
		}
	}

	/**
	 * Laedt die Standardvorlage fuer einen Katalog.
	 * 
	 * @param catKey Schluessel des Kataloges
	 * @return Vorlage oder null, wenn nicht vorhanden
	 * @throws ComoException
	 */
	public VgbData loadDefault(KatKeyObj catKey) throws ComoException {
		VgbData result = new VgbData();

		// The default template is the one referenced by katvgbkeyi. If the catalog has none, null
		// is returned.
		String cmd = DataHandler.parseSQL(result, "SELECT %A FROM %T, kat WHERE katvgbkeyi = vgbkeyi AND katkeyi = :1", null, null, false, -1);
		acc.compile(cmd);
		acc.bind(0, catKey.getKatkeyi());
		acc.execute();
		if (DataHandler.fetchRow(result, acc, null) == false) {
			return null;
		} else {
			acc.endSelect();
			return result;
		}
	}
	
	/**
	 * Laedt die Vorlage fuer ein Element. Es wird dabei zuerst versucht die Vorlage der
	 * Dokumentseiten des Elements zu laden; falls dafuer keine gefunden wird, wird die
	 * Standardvorlage des Kataloges geladen.
	 * 
	 * @param proKey Elementschluessel
	 * @return Vorlage oder null, wenn nicht vorhanden
	 * @throws ComoException
	 */
	public VgbData loadForElement(ProKeyObj proKey) throws ComoException {
		return loadForElementImpl(proKey, true);
	}

	/**
	 * Interne Implementierung fuer loadForElement.
	 * 
	 * @param proKey         Elementschluessel
	 * @param isLoadDefault  Standardvorlage laden, falls keine fuer die Seite
	 *                       ermittelt wird
	 * @return Dokumentenvorlage oder null
	 * @throws ComoException
	 */
	private VgbData loadForElementImpl(ProKeyObj proKey, boolean isLoadDefault) throws ComoException {
		acc.compile("SELECT prosnei,prosnli,propfgs,prosnrs,prokatkeyi "
				+ "FROM pro WHERE prokeyi = :1 AND prokavkeyi = :2");
		acc.bind(0, proKey.getProkeyi());
		acc.bind(1, proKey.getProkavkeyi());
		acc.execute();
		if (acc.fetch() == false) {
			return null;
		}

		// Key columns are read with getLongValue, which returns an int here.
		int prosnei = acc.getLongValue(0);
		int prosnli = acc.getLongValue(1);
		short propfgs = acc.getShortValue(2);
		short prosnrs = acc.getShortValue(3);
		int prokatkeyi = acc.getLongValue(4);
		// The statement must be ended here, because getKeysForPageRange and DataHandler.selRow
		// reuse the same acc.
		acc.endSelect();
		int firstPage = 0;
		int lastPage = 0;

		// A placed element is looked up on a single page, prosnei + prosnrs (for example 20 + 3 =
		// 23). Any other status searches the whole range prosnei..prosnli.
		if (propfgs == ElementPlacementStatusEnum.Placed.value) {
			firstPage = prosnei + prosnrs;
			lastPage = firstPage;
		} else {
			firstPage = prosnei;
			lastPage = prosnli;
		}

		KatKeyObj catKey = new KatKeyObj(prokatkeyi);
		VgbKeyObj templateKeys[] = getKeysForPageRange(firstPage, lastPage, catKey);
		// Only the first key returned is used when several templates overlap the element's pages.
		if (templateKeys.length > 0) {
			VgbData result = new VgbData();
			result.setVgbkeyi(templateKeys[0].getVgbkeyi());
			// If the key found does not resolve to a vgb row, null is returned without falling
			// back to the default template.
			if (DataHandler.selRow(result, acc) == false) {
				return null;
			}
			return result;
		}

		// loadForComponent passes false, so it can apply its own fallback instead of the catalog
		// default.
		return isLoadDefault ? loadDefault(catKey) : null;
	}
	
	/**
	 * Laedt die Vorlage fuer eine Komponente. Es wird dabei zuerst versucht die Vorlage der
	 * Dokumentseiten des Elements der Komponente zu laden; falls dafuer keine gefunden wird,
	 * wird abhaengig von der Konfiguration "UseDefaultTemplateIfNoDocContext" entweder die
	 * Standardvorlage des Kataloges oder die Vorlage der Komponentenvorlage geladen.
	 * 
	 * @param cmpKey Komponentschluessel
	 * @return Vorlage oder null, wenn nicht vorhanden
	 * @throws ComoException
	 */
	public VgbData loadForComponent(KomKeyObj cmpKey) throws ComoException {
		VgbData result = null;

		KomData pCmp = new KomData();
		pCmp.setKomkeyi(cmpKey.getKomkeyi());
		pCmp.setKomkavkeyi(cmpKey.getKomkavkeyi());
		if (DataHandler.selRow(pCmp, acc) == false) {
			return null; // Komponente nicht gefunden!
		}

		int kavkeyi = pCmp.getKomkavkeyi();
		if (kavkeyi == 0) {
			// Komponente ohne eigene Instanz: die Instanz des Elements wird fuer das
			// Laden des Dokumenttemplates genommen.
			acc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi = :1");
			acc.bind(0, pCmp.getKomprokeyi());
			acc.execute();
			// If the element is not found, kavkeyi stays 0 and the element lookup below returns
			// null.
			if (acc.fetch()) {
				kavkeyi = acc.getLongValue(0);
				// endSelect runs before the next compile on the shared acc.
				acc.endSelect();
			}
		}

		// Erst versuchen, das Template des Elements zu finden, an dem
		// die Komponente haengt...
		ProKeyObj aProKey = new ProKeyObj(pCmp.getKomprokeyi(), kavkeyi);
		// false keeps the catalog default out of this lookup, so the configuration below decides
		// the fallback.
		result = loadForElementImpl(aProKey, false);
		if (result == null) {

			IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
			boolean isUseDefault = masterAcc.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Components",
					"UseDefaultTemplateIfNoDocContext", false);

			if (isUseDefault) {
				// Hier ist gewuenscht, dass das Standarddokumenttemplate des Katalogs
				// verwendet wird, falls kein Dokumenttemplate fuer das Element der Komponente
				// gefunden wurde.
				int katkeyi = 0;
				acc.compile("SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1");
				acc.bind(0, kavkeyi);
				acc.execute();
				// If no kav row exists, katkeyi stays 0 and loadDefault is called with catalog key
				// 0.
				if (acc.fetch()) {
					katkeyi = acc.getLongValue(0);
					acc.endSelect();
				}
				result = loadDefault(new KatKeyObj(katkeyi));
			} else {
				int nKvtKey = 0;

				// This checks the instance from cmpKey, not the one resolved from the element. For
				// a component without its own instance, the variant type key stays 0.
				if (cmpKey.getKomkavkeyi() != 0) {
					acc.compile("SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :1");
					acc.bind(0, cmpKey.getKomkavkeyi());
					acc.execute();
					if (acc.fetch() == false) {
						// A missing kav row ends the lookup here. The component template is not
						// tried.
						return null; // Katalog nicht gefunden!
					}
					nKvtKey = acc.getLongValue(0);
					acc.endSelect();
				}

				// loadForComponentTemplate filters only by kypkeyi, so nKvtKey does not change
				// which template is found.
				KypKeyObj aKypKey = new KypKeyObj(pCmp.getKomkypkeyi(), nKvtKey);
				result = loadForComponentTemplate(aKypKey);
			}
		}

		return result;
	}

	/**
	 * Lädt die Komponenten-Vorlagen zur übergebenen Komponenten-Basis-Vorlage (KypKeys)
	 * und alle seine Varianten.
	 * 
	 * @param cmpTemplateBaseKey	Komponenten-Basis-Vorlage (KypKeys) welche untersucht wird.
	 * @return						Komponenten-Vorlagen.
	 * @throws ComoException
	 */
	public KypData[] getAllComponentTemplateVariants(int cmpTemplateBaseKey) throws ComoException {
		
		// Every kyp row with this kypkeyi is returned, one per variant row stored under that key.
		Query<KypData> query = new Query<KypData>("SELECT %A FROM kyp WHERE kypkeyi = :1", KypData.class, acc);
		query.bind(0, cmpTemplateBaseKey);
		List<KypData> list = query.list();
		return list.toArray(KypData[]::new);
	}

}
