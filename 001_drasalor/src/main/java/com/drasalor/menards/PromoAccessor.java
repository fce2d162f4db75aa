/*
 * Builds a promotion project for a set of document keys and sends it to a REST service. The flow
 * starts at sendDocument, which calls getProject. getProject reads documents, catalog, element,
 * field, article and price rows over database cursors and has PromoTools turn them into schema
 * Element, Article and Document objects. Before the REST call, the project is written as XML when
 * an export folder is configured. Settings come from central configuration in init, and every
 * public entry point stops early while no service URL is set. On an export or service failure the
 * configured recipients are mailed and the error is rethrown. One lazily created placeholder data
 * provider is shared by the script interpreter, the context and the workflow status lookup.
 */
package com.drasalor.menards;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PromoResId;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.promo.PromoRestResourceClient;
import com.drasalor.menards.schema.Article;
import com.drasalor.menards.schema.Document;
import com.drasalor.menards.schema.Element;
import com.drasalor.menards.schema.Project;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Caches the central-config settings and the placeholder provider per instance, so repeated sends
 * reuse them.
 */
public class PromoAccessor { 
	
	private final CMCursorFactory cursorFactory;
	final IMasterDataAccessor masterDataAccessor;
	private final String userName;
	private final Locale locale;

	/**
	 * Becomes true only once a non-empty service URL is read; until then each init call reads the
	 * configuration again.
	 */
	private boolean inited = false;
	/**
	 * Created on first use by getPlaceholderDataProvider; getWobStatusForDok reads this field
	 * directly, so it depends on that call having happened first.
	 */
	private IPlaceholderDataProvider placeholderDataProvider = null;
	
	private String restServiceUrl;
	private String mailRecipientList;
	private final ResourceMgr resourceMgr;
	/**
	 * An empty value means exportToXml writes no file.
	 */
	private String fileDestination = "";

	public PromoAccessor(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, String userName,
			Locale locale) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.userName = userName;
		this.locale = locale;
		this.resourceMgr = ResourceMgr.getInstance(locale);
	}

	/**
	 * The three reads are repeated on every call while the URL is empty, so the recipient list and
	 * export folder are also overwritten each time. Once the URL is set, later calls return true
	 * without touching the configuration.
	 */
	private boolean init() throws ComoException { 
		if(!inited) {
			IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();

			restServiceUrl = accessor.getValue("Menards", "Promo", "PromoServiceURL");
			mailRecipientList = accessor.getValue("Menards", "Promo", "MailRecipientList");
			fileDestination = accessor.getValue("Menards", "Promo", "ExportLocalFile");
			inited = !StringTools.isEmpty(restServiceUrl);
		}
		return inited;
	}

	/**
	 * For each range, a condition keeps rows with prosnei ≤ range end and prosnli ≥ range start,
	 * which matches any span that overlaps the range. For example, range 3–5 matches a span 2–4 (2
	 * ≤ 5, 4 ≥ 3) but not 6–7. A last condition restricts rows to the catalog and excludes
	 * page-kind rows.
	 */
	public static DataSetSelector createDataSetSelector(KatKeyObj katKey, Set<Ranges.Range> pages) {
		DataSetSelector selector = new DataSetSelector();
		for(Ranges.Range range : pages) {
			ProData conditionalProData = new ProData();
			conditionalProData.setProsnei(range.to(), ConditionEnum.LessOrEqual);
			conditionalProData.setProsnli(range.from(), ConditionEnum.GreaterOrEqual);
			selector.add(conditionalProData);
		}
		ProData conditionalProData = new ProData();
		conditionalProData.setProkatkeyi(katKey.getKatkeyi());
		conditionalProData.setProtyps(ElementKindEnum.KIND_PAGE.value, ConditionEnum.NotEqual);
		selector.add(conditionalProData);
		return selector;
	}

	public static List<ProData> getProData(SQLAccess cur, KatKeyObj katKey, Set<Ranges.Range> pages) throws ComoException {
		// Checked before building the selector, because createDataSetSelector calls
		// katKey.getKatkeyi.
		SafeGuard.notNull(katKey, "catalog key must not be null"); 
		DataSetSelector selector = createDataSetSelector(katKey, pages);
		return DataSetTools.getRows(cur, ProData.class, selector);
	}

	private List<PflData> getPflData(KatKeyObj katKey, Set<Ranges.Range> pages) throws ComoException {
		// Unlike getProData, this opens and closes its own cursor instead of using the caller's.
		try(SQLAccess cur = cursorFactory.getCursor()) {
			SafeGuard.notNull(katKey, "catalog key must not be null");
			DataSetSelector selector = createDataSetSelector(katKey, pages);	
			PflData conditionalPflData = new PflData();
			conditionalPflData.setPfltyps(GenericPropertyOwnerEnum.Element.value);
			selector.add(conditionalPflData);
			return DataSetTools.getRows(cur, PflData.class, selector);
		}
	}
	
	public static List<AezData> getAezData(SQLAccess cur, KatKeyObj katKey, Set<Ranges.Range> pages) throws ComoException {
		SafeGuard.notNull(katKey, "catalog key must not be null"); 
		DataSetSelector selector = createDataSetSelector(katKey, pages);
		// Adds an empty AezData entry to the element selection and turns on distinct selection, so
		// identical result rows come back once.
		selector.add(new AezData());
		selector.setDistinctSelect(true);
		return DataSetTools.getRows(cur, AezData.class, selector);
	}
	
	public static List<ArtData> getArtData(SQLAccess cur, KatKeyObj katKey, Set<Ranges.Range> pages) throws ComoException {
		SafeGuard.notNull(katKey, "catalog key must not be null"); 
		DataSetSelector selector = createDataSetSelector(katKey, pages);
		selector.add(new AezData());
		selector.add(new ArtData());
		selector.setDistinctSelect(true);
		return DataSetTools.getRows(cur, ArtData.class, selector);
	}
	
	/**
	 * Extends the AezData and ArtData selection with PrsData, on a cursor of its own.
	 */
	private List<PrsData> getPrsData(KatKeyObj katKey, Set<Ranges.Range> pages) throws ComoException {
		try(SQLAccess cur = cursorFactory.getCursor()) {
			SafeGuard.notNull(katKey, "catalog key must not be null"); 
			DataSetSelector selector = createDataSetSelector(katKey, pages);
			selector.add(new AezData());
			selector.add(new ArtData());
			selector.add(new PrsData());
			selector.setDistinctSelect(true);
			return DataSetTools.getRows(cur, PrsData.class, selector);
		}
	}

	private IPlaceholderDataProvider getPlaceholderDataProvider() {
		if(placeholderDataProvider == null) {
			placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory, masterDataAccessor);
		}
		return placeholderDataProvider;
	}

	private ScriptInterpreter getScriptInterpreter() {
		// Returns a new interpreter on each call, but all of them share the one placeholder
		// provider.
		return new ScriptInterpreter(getPlaceholderDataProvider(), PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false));		
	}

	private Context getContext() {
		// Uses the JVM default locale and the current time, not the locale passed to the
		// constructor.
		return new Context(new DefaultContextRevisor(), getPlaceholderDataProvider(), new Date(), Locale.getDefault());
	}

	/**
	 * Holds the built project with the catalog name, page range and timestamp; sendDocument later
	 * passes these strings to the failure mail.
	 */
	public class PromoData { 
		private final Project project;
		private final String projectName;
		private final String pageRange;
		private final String dateTime;
		
		PromoData(final Project project, final String projectName, final String pageRange, final String dateTime) {
			this.project = project;
			this.projectName = projectName;
			this.pageRange = pageRange;
			this.dateTime = dateTime;
		}

		public Project getProject() {
			return project;
		}

		public String getProjectName() {
			return projectName;
		}

		public String getPageRange() {
			return pageRange;
		}

		public String getDateTime() {
			return dateTime;
		}
	}
	
	/**
	 * Builds a new map on each call and reads central configuration again; the map stays empty
	 * when nothing usable is configured.
	 */
	private static final Map<Integer, String> getElementFieldMap(CentralConfigLoader centralConfigLoader){
		Map<Integer, String> map = new HashMap<>();
		loadFieldMappingFromCC(centralConfigLoader, map, LagoDbObjType.DBOBJTYPE_PRO);
		return map;
	}
	
	private static final Map<Integer, String> getPriceFieldMap(CentralConfigLoader centralConfigLoader){
		Map<Integer, String> map = new HashMap<>();
		loadFieldMappingFromCC(centralConfigLoader, map, LagoDbObjType.DBOBJTYPE_PRS);
		return map;
	}
	
	private static final Map<Integer, String> getDocumentFieldMap(CentralConfigLoader centralConfigLoader){
		Map<Integer, String> map = new HashMap<>();
		loadFieldMappingFromCC(centralConfigLoader, map, LagoDbObjType.DBOBJTYPE_DOK);
		return map;
	}
	
	/**
	 * Only the three listed object types have a config key, and any other type leaves the map
	 * untouched. A value such as "A=x,B=y" splits into two pairs. Each name is resolved by the
	 * type's find…Field method, and only names with an index ≥ 0 are stored. Values of three
	 * characters or fewer are ignored. Any exception is logged and leaves whatever the map already
	 * held.
	 */
	private static void loadFieldMappingFromCC(CentralConfigLoader centralConfigLoader, Map<Integer, String> map, LagoDbObjType dbObjType) {
	    if (dbObjType == LagoDbObjType.DBOBJTYPE_PRO || dbObjType == LagoDbObjType.DBOBJTYPE_DOK || dbObjType == LagoDbObjType.DBOBJTYPE_PRS) {
	        if (centralConfigLoader != null) {
	            try {
	                String val = "MappingElement";

	                if (dbObjType == LagoDbObjType.DBOBJTYPE_DOK) {
	                    val = "MappingDocument";
	                } else if (dbObjType == LagoDbObjType.DBOBJTYPE_PRS) {
	                    val = "MappingPrice";
	                }

	                val = centralConfigLoader.getValue("Menards", "Promo", val);

	                if (val != null && val.length() > 3) {
	                    List<List<String>> parsed = StringTools.stringToKeyValuePairs(val, ",", "=", false);

	                    if (parsed != null && parsed.size() > 0) {
	                        // The map is cleared only when parsing produced entries, so an
	                        // unparsable value keeps the map's earlier contents.
	                        map.clear();

	                        for (List<String> entry : parsed) {
	                            if (entry != null && entry.size() == 2) {
	                                String field = entry.get(0);
	                                String value = entry.get(1);
	                                int fieldIdx = -1;

	                                if (dbObjType == LagoDbObjType.DBOBJTYPE_PRO) {
	                                    fieldIdx = ProData.findProField(field);
	                                } else if (dbObjType == LagoDbObjType.DBOBJTYPE_PRS) {
	                                    fieldIdx = PrsData.findPrsField(field);
	                                } else if (dbObjType == LagoDbObjType.DBOBJTYPE_DOK) {
	                                    fieldIdx = DokData.findDokField(field);
	                                }

	                                if (fieldIdx >= 0) {
	                                    map.put(fieldIdx, value);
	                                }
	                            }
	                        }
	                    }
	                }
	            } catch (Exception e) {
	                Logger.APPLICATION.error("Unable to load field settings from central configuration for " + dbObjType, e);
	            }
	        }
	    }	    
	}

	/**
	 * Sorts the document spans by start page and merges spans that overlap or touch. For example,
	 * 1–4, 5–8 and 10–12 trace as 1–4, then 1–8 because 4+1 ≥ 5, then 1–8 is stored and 10–12 is
	 * started, giving {1–8, 10–12}. An empty list gives an empty set. The HashSet does not keep
	 * the sorted order.
	 */
	public static Set<Ranges.Range> getPages(List<DokData> dokDataArr) {
		List<Ranges.Range> rangeList = dokDataArr.stream()
				.sorted((d1, d2) -> d1.getDoksnei() - d2.getDoksnei())
				.map(dok -> new Ranges.Range(dok.getDoksnei(), dok.getDoksnli()))
				.collect(Collectors.toList());

		Set<Ranges.Range> result = new HashSet<>();
		Ranges.Range range = null;

		for(int index = 0; index < rangeList.size(); index++) {
			// A joined range takes the later of the two end pages.
			if (range != null && (range.to() + 1) >= rangeList.get(index).from()) {
				range = new Ranges.Range(range.from(), Math.max(range.to(), rangeList.get(index).to()));
			} else {
				if (range != null) {
					result.add(range);
				}
				range = new Ranges.Range(rangeList.get(index).from(), rangeList.get(index).to());
			}
		}
		// Stores the last open range, which the loop never adds itself.
		if (range != null) {
			result.add(range);
		}
		return result;
	}

	/**
	 * Returns null when init finds no URL, when none of the keys resolve to rows, or when the
	 * catalog has no KavData rows. Callers treat null as a failure.
	 */
	public PromoData getProject(List<DokKeyObj> dokKeys) throws ComoException {
		PromoData result = null;
		SafeGuard.notNull(dokKeys, "document keys must not be null");
		SafeGuard.notEmptyCollection(dokKeys, "document keys must not be empty");
		if(!init()) {
			return result;
		}

		try(SQLAccess cur = cursorFactory.getCursor()) {
			List<DokData> dokDataArr = DataSetTools.getRows(cur, dokKeys);
			if(dokDataArr.isEmpty()) {
				return null;
			}
			
			// replace the DOKNLBC with the DVFBENC
			dokDataArr = replaceDoknlbc(dokDataArr, cur);
			
			// The catalog comes from the first document only, and every later query uses that
			// catalog.
			KatKeyObj katKey = new KatKeyObj(dokDataArr.get(0).getDokkatkeyi());
			KatData katData = (KatData) DataSetTools.getRow(cur, katKey);

			// The page label uses the first fetched row's own start and end, not the merged
			// ranges. For example, a first row of 3–6 gives "3 - 6".
			int firstPage = dokDataArr.get(0).getDoksnei();
			int lastPage = dokDataArr.get(0).getDoksnli();
			Set<Ranges.Range> pages = getPages(dokDataArr);

			List<KavData> kavDataArr = DataSetTools.getRows(cur, KavData.class, katKey, new KavData());
			if(kavDataArr.isEmpty()) {
				return result;
			}
			
			List<ProData> proDataArr = getProData(cur, katKey, pages);
			List<PflData> pflDataArr = getPflData(katKey, pages);
			List<AezData> aezDataArr = getAezData(cur, katKey, pages);
			List<ArtData> artDataArr =  Collections.emptyList();
			List<PrsData> prsDataArr = Collections.emptyList();
			// Article and price rows are queried only when AezData rows exist; otherwise both stay
			// empty.
			if(!aezDataArr.isEmpty()) {
				artDataArr =  getArtData(cur, katKey, pages);
				prsDataArr = getPrsData(katKey, pages);
			}

			// This call creates the placeholder provider that getWobStatusForDok at the Documents
			// step reads through its field.
			ScriptInterpreter scriptInterpreter = getScriptInterpreter();
			Context context = getContext();

			// Reads its settings through the same open cursor; each of the three field maps below
			// reads the configuration afresh.
			CentralConfigLoader centralConfigLoader = new CentralConfigLoader(cur);
			List<Element> elementList = PromoTools.getElements(masterDataAccessor, scriptInterpreter, context, getElementFieldMap(centralConfigLoader), katData, kavDataArr, proDataArr, pflDataArr, aezDataArr, artDataArr);
			List<Article> articleList = PromoTools.getArticles(masterDataAccessor, scriptInterpreter, context, getPriceFieldMap(centralConfigLoader), katData,  kavDataArr, artDataArr, prsDataArr);
			List<Document> documentList = PromoTools.getDocuments(cur, masterDataAccessor, scriptInterpreter, context, getDocumentFieldMap(centralConfigLoader), katData, kavDataArr, dokDataArr, getWobStatusForDok(dokDataArr), proDataArr);

			// Copies each PromoTools result into a new ArrayList before handing it to the Project.
			List<Element> elements = new ArrayList<>();
			elements.addAll(elementList);

			List<Article> articles = new ArrayList<>();
			articles.addAll(articleList);

			List<Document> documents = new ArrayList<>();
			documents.addAll(documentList);

			Project project = new Project();
			project.setImportName(katData.getKatinac());
			project.setElements(elements);
			project.setArticles(articles);
			project.setDocuments(documents);

			// The timestamp is taken from the database through the cursor, not from the local
			// clock.
			Date currentDate = cur.getCurrentDate();
			String dateTime = CMDate.datetimeToLocaleIndependentString(currentDate);
			
			result = new PromoData(project, katData.getKatbezc(), firstPage + " - " + lastPage, dateTime); 
		}
		return result;
	}
	
	/**
	 * Changes the given DokData objects in place and returns the same list. A document gets the
	 * dvfbenc of each variant-file row whose dvakeyi and kavkeyi equal its own, so when several
	 * rows match, the last one in the loaded order wins. A null load leaves all documents
	 * unchanged.
	 */
	private static List<DokData> replaceDoknlbc(List<DokData> dokDatas, SQLAccess cur) throws ComoException {
		DvfKeyObj[] dvfKeys = DocumentVariantLoader.loadDocumentVariantFileKeys(cur, dokDatas.stream().map(d -> d.createKeyObj()).toArray(DokKeyObj[]::new));
		DataSetLoader loader = new DataSetLoader(cur);
		DvfData[] dvfDatas = loader.loadSorted(dvfKeys, DvfData.class);
		if (dvfDatas != null) {
			for (DvfData dvf : dvfDatas) {
				List<DokData> doks = dokDatas.stream().filter(d -> (d.getDokdvakeyi() == dvf.getDvfdvakeyi() && d.getDokkavkeyi() == dvf.getDvfkavkeyi())).collect(Collectors.toList());
				if (doks != null) {
					for (DokData dok : doks) {
						dok.setDoknlbc(dvf.getDvfbenc());
					}
				}
			}
		}
		return dokDatas;
	}

	/**
	 * Maps each document key to the name of its workflow status. A document without a matching
	 * workflow object or status row is left out of the map.
	 */
	private Map<DokKeyObj, String> getWobStatusForDok(List<DokData> dokDataArr) throws ComoException {
		try(SQLAccess cur = cursorFactory.getCursor()) {
			DokKeyObj[] dokKeys = dokDataArr.stream().map(d -> d.createKeyObj()).toArray(DokKeyObj[]::new);
			WobData[] wobDatas = WorkflowObjectLoader.getWorkflowDataOfDocuments(dokKeys, cur);
			StatusLoader loader = new StatusLoader(placeholderDataProvider.getDataSetLoader());
			Map<StaKeyObj, StaData> resMap = loader.load(wobDatas, 2);

			Map<DokKeyObj, String> statusNameForDocument = new HashMap<>();
			for (WobData w : wobDatas) {
				// Pairs the workflow object with the document whose key and variant key equal the
				// object's own; findAny takes one document if several match.
				DokData dokForWob = dokDataArr.stream().filter(d -> (d.getDokkeyi() == w.getWobobjkeyi() && d.getDokkavkeyi() == w.getWobvarkeyi())).findAny().orElse(null);
				if (dokForWob != null) {
					StaData statusForDok = resMap.get(new StaKeyObj(w.getWobstakeys()));
					if (statusForDok != null) {
						statusNameForDocument.put(dokForWob.createKeyObj(), statusForDok.getStabezc());
					}
				}
			}
			return statusNameForDocument;
		}
	}

	/**
	 * Returns null for an empty address; otherwise the name is wrapped in quotes, e.g. name N and
	 * address addr give "\"N\" <addr>".
	 */
	private static String quoteEmailAddress(String emailAddress, String name) {
		return StringTools.isEmpty(emailAddress)? null : "\"" + name + "\" <" + emailAddress + ">";
	}

	/**
	 * Does nothing when no recipients are configured. The sender is built from the current user's
	 * stored address, and a missing user or address raises FROM_ADDR_EMPTY instead of sending. The
	 * body template's %PROJECT%, %PAGE%, %TIME% and %ERROR% markers are filled from the arguments.
	 */
	private void sendFailureMail(Exception error, String projectName, String pageRange, String dateTime, String message) throws ComoException {
		if(StringTools.isEmpty(mailRecipientList)) {
			return;
		}
		try(SQLAccess cur = cursorFactory.getCursor()) {
			// Splits on commas and trims whitespace around them, so "a , b" becomes ["a", "b"].
			List<String> to = Arrays.asList(mailRecipientList.split("\\s*,\\s*"));
			String from = null;
			BnuData user = (BnuData) DataSetTools.getRow(cur, new BnuKeyObj(userName));
			if(user != null) {
				from  = quoteEmailAddress(user.getBnuemac(),  user.getBnufnac());
			}
			if(user == null || from == null) {
				throw new ComoException(resourceMgr.getText(PromoResId.MissingSenderAddress), ErrorType.FROM_ADDR_EMPTY);
			}

			String subjectStr = resourceMgr.getText(PromoResId.Subject);
			String contentStr = resourceMgr.getText(PromoResId.Content);
			StringBuilder errorStr = new StringBuilder();
			errorStr.append(message);

			// Appends the exception text in parentheses with no space, e.g. "M" and "L" give
			// "M(L)".
			if(!StringTools.isEmpty(error.getLocalizedMessage())) {
				errorStr.append("(");
				errorStr.append(error.getLocalizedMessage());
				errorStr.append(")");
			}

			contentStr = StringTools.searchAndReplace(contentStr, "%PROJECT%", projectName);
			contentStr = StringTools.searchAndReplace(contentStr, "%PAGE%", pageRange);
			contentStr = StringTools.searchAndReplace(contentStr, "%TIME%", dateTime);
			contentStr = StringTools.searchAndReplace(contentStr, "%ERROR%", errorStr.toString());

			try {
				EmailAddress sender = new EmailAddress(from);
				EmailClient mailer = new EmailClient();
				Email email = new Email(sender, subjectStr, contentStr, true);
				for(String address : to) { 
					email.addReceiver(new EmailAddress(address)); 
				}
				mailer.send(email);
			} catch(Exception e) {
				throw new ComoException(resourceMgr.getText(PromoResId.CannotSendEmail),
						ErrorType.UNDEFINED, e);
			}
		}
	}

	/**
	 * Send single document to Promo.
	 * @param dokKey - the document key to send
	 * @throws ComoException - if error occours
	 */
	public void sendDocument(DokKeyObj dokKey) throws ComoException {
		SafeGuard.notNull(dokKey, "document key must not be null"); 
		sendDocument(Arrays.asList(dokKey));
	}

	/**
	 * Send multiple documents to Promo.
	 * @param dokKeys - the documents key to send
	 * @throws com.drasalor.common.tools.exceptions.ComoException - if error occours
	 */
	public void sendDocument(List<DokKeyObj> dokKeys) throws ComoException {
		SafeGuard.notNull(dokKeys, "document keys must not be null");
		SafeGuard.notEmptyCollection(dokKeys, "document keys must not be empty");
		
		// Without a configured URL this returns quietly, with neither an exception nor a mail.
		if(!init()) {
			return;
		}

		PromoData data = getProject(dokKeys);
		// This failure is thrown outside the try block below, so no failure mail is sent for it.
		if(data == null) {
			throw new ComoException(resourceMgr.getText(PromoResId.SystemFailure), ErrorType.PROMO_ACCESS_FAILURE);
		}
		Project dataProject = data.getProject();
		try {
			// The XML file is written before the service call, so a file exists even when the call
			// fails. An export error skips the call and goes through the same failure handling.
			exportToXml(dokKeys, dataProject);
			WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
			PromoRestResourceClient client = wsfactory.newPromoResourceRestClient(restServiceUrl);
			client.createProject(dataProject);

		} catch (Exception e) {
			String message = resourceMgr.getText(PromoResId.SystemFailure);
			Logger.APPLICATION.error(message, e);
			// Only an HTTP 404 response changes the message; every other status, and every
			// non-REST error, keeps the SystemFailure text.
			if(e instanceof RestException) {
				RestException re = (RestException)e;
				if(re.getResponse() != null) {
					int status = re.getResponse().getStatus();
					switch (status) {
					case 404:
						message = resourceMgr.getText(PromoResId.NotAvailable);
						break;
					}
				}
			}

			// If the mail step throws, that exception leaves the method instead of the
			// ComoException on the next line.
			sendFailureMail(e, data.getProjectName(), data.getPageRange(), data.getDateTime(), message);
			throw new ComoException(message, ErrorType.PROMO_ACCESS_FAILURE, e);
		}		
	}
	
	/**
	 * Reads the documents again to get the first row's start page. The file goes to
	 * destination/importName-firstPage-stamp.xml, e.g. folder out, name K and page 3 give
	 * out/K-3-<stamp>.xml. A new JAXB context is built on each call, and the XML is indented.
	 */
	private void exportToXml(List<DokKeyObj> dokKeys, Project project) throws ComoException, JAXBException {
		if (!StringTools.isEmpty(fileDestination)) {
			try (SQLAccess cur = cursorFactory.getCursor()) {
				List<DokData> dokDataArr = DataSetTools.getRows(cur, dokKeys);

				int firstPage = dokDataArr.get(0).getDoksnei();
				String filenameSeparator = "-";
				File exportFile = new File(fileDestination + File.separator + project.getImportName()
	                			+ filenameSeparator + firstPage
	                			+ filenameSeparator + CMDate.formatDateTimeForFile(cur.getCurrentDate(), false) + ".xml");

				JAXBContext jaxbContext = JAXBContext.newInstance(Project.class);
				Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
				jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				jaxbMarshaller.marshal(project, exportFile);
			}
		}
	}
}
