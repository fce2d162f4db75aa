/*
 * Renames catalog elements and their picture components in one batch. rename() first builds the
 * pipeline in init: two extra cursors, a caching data provider, a token parser, and the element
 * and component namers. It then runs renameImpl and closes the cursors in a finally block.
 * renameImpl runs the loader queries on the caller's cursor, groups consecutive rows with the same
 * element key into chunks, and hands each chunk to renameAction. renameAction renames the chunk's
 * elements and then, if enabled, its components, and the change logs of all chunks are merged into
 * one result.
 */
package com.drasalor.lago.lfc.imagename;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Renaming
 * 
 * 
 */
public class ImageNaming {

	private final SQLAccess sqlAcc;
	private SQLAccess sqlAccDataProvider;
	private SQLAccess sqlAccEleCmp;
	
	private final KatKeyObj catalogKey;
	private final String template;
	private final String imageTemplate;
	private final int  elementIdField;
	/**
	 * Explicit element keys are used only outside catalog context; see getSqls for how they rank
	 * against document keys and the catalog.
	 */
	private final ProKeyObj[] elementKeys;
	private final DokKeyObj[] documentsKey;
	private final RakKeyObj category;
	private final boolean isCatalogContext;
	private final boolean isRenameNewEleOnly;
	private final boolean isRenameImg;
	/**
	 * Together with isRenameImg, this decides in renameAction whether component naming runs at
	 * all.
	 */
	private final boolean isRenameCmp;
	private final boolean isBriefing;
	private final short withoutBriefingStatus;
	
	private final ComponentTypeEnum cmpType;

	private final Locale locale;
	private KavKeyObj defaultCatVariant;

	private ImageNamingDataProvider dataProvider;
	private IPlaceholderEvaluator evaluator;
	
	private TokenParser parser;
	private ElementNaming elementNaming;
	private ComponentNaming componentNaming;
	
	private final String userName;
	
	public ImageNaming(SQLAccess sqlAcc, String user, KatKeyObj catalogKey, String template, String imageTemplate, int elementIdField,
			ProKeyObj[] elementKeys, DokKeyObj[] documentsKey, RakKeyObj category, boolean isCatalogContext, boolean isRenameNewEle,
			boolean isRenameImg, boolean isRenameCmp, Locale locale) {
		this.sqlAcc = sqlAcc;
		this.catalogKey = catalogKey;
		this.template = template;		
		this.imageTemplate = imageTemplate;
		this.elementIdField = elementIdField;
		this.elementKeys = elementKeys;
		this.documentsKey = documentsKey;
		this.category = category;
		this.isCatalogContext = isCatalogContext;
		this.isRenameNewEleOnly = isRenameNewEle;
		this.isRenameImg = isRenameImg;
		this.isRenameCmp = isRenameCmp;

		this.locale = locale;
		
		this.userName = user;
		
		// Component filtering is fixed here rather than passed in: briefing on, picture components
		// only, and the Completed status value handed to ComponentFilter as withoutBriefingStatus.
		this.isBriefing = true;
		this.cmpType = ComponentTypeEnum.TYPE_PICT;
		this.withoutBriefingStatus = ComponentBriefingStatusEnum.Completed.value;
	}
	
	private void init() throws ComoException {
		// renameImpl keeps a result set open on sqlAcc while each chunk is renamed. So renaming
		// runs its queries on separate cursors: element and component naming share sqlAccEleCmp,
		// and placeholder loads use sqlAccDataProvider.
		this.sqlAccDataProvider = this.sqlAcc.getDb().getCursor();
		this.sqlAccEleCmp = this.sqlAcc.getDb().getCursor();

		this.dataProvider = new ImageNamingDataProvider(this.sqlAccDataProvider);
		this.evaluator = PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false);
		this.parser = new TokenParser(this.dataProvider, new DefaultFormatter(), this.evaluator, new DefaultTokenErrorHandler());
		
		ElementFilter eleFilter = new ElementFilter(this.isRenameNewEleOnly, this.elementIdField);
		
		// Element and component naming share one parser and one data provider, so the data-set
		// cache serves both.
		this.elementNaming = new ElementNaming(this.sqlAccEleCmp, eleFilter, this.catalogKey, this.elementIdField, this.template, this.dataProvider, this.parser, this.locale);
		
		ComponentFilter cmpFilter = new ComponentFilter(this.isRenameCmp, this.category, this.isBriefing, this.cmpType, this.withoutBriefingStatus);
		
		DataSetLoader dataSetLoader = new DataSetLoader(this.sqlAcc);
		// The catalog's default variant key is loaded once, before any chunk runs, and handed to
		// component naming.
		KatData catalog = (KatData) dataSetLoader.load(this.catalogKey);
		this.defaultCatVariant = new KavKeyObj(catalog.getKatkavkeyi());
		 
		this.componentNaming = new ComponentNaming(this.sqlAccEleCmp, this.userName, this.imageTemplate, this.parser, this.dataProvider, this.defaultCatVariant, cmpFilter, this.isRenameNewEleOnly, this.isRenameImg, this.locale);
	}
	
	private void deinit() {
		// The null checks cover an init that failed before the cursors were created.
		if (this.sqlAccDataProvider != null) {
			this.sqlAccDataProvider.close();
		}
		
		if (this.sqlAccEleCmp != null) {
			this.sqlAccEleCmp.close();
		}
	}
	
	/**
	 * Execute renaming of elements and components
	 * 
	 * @return Changes to synchronize
	 * @throws ComoException
	 */
	public SynchronizeChangeLog rename() throws ComoException {
		try {
			// init must come first because renameImpl uses the objects it builds; deinit runs even
			// when either call throws.
			this.init();

			return this.renameImpl();
		}
		finally {
			this.deinit();
		}
	}
	
	/**
	 * Depends on the objects built by init, which rename() sets up and tears down around this
	 * call.
	 */
	public SynchronizeChangeLog renameImpl() throws ComoException {
		SynchronizeChangeLog result = new SynchronizeChangeLog();
		
		String[] sqlCmds = this.getSqls();
		if (sqlCmds == null || sqlCmds.length == 0) {
			return result;
		}

		int size = sqlCmds.length; 
		List<ImageNamingElement> chunk = new ArrayList<>();

		for (int i = 0; i < size; i++) {
			String baseCmd = sqlCmds[i];

			// A chunk left over from the previous query is renamed before sqlAcc is reused for the
			// next query, so a chunk never spans two queries.
			if (chunk.size() > 0) {
				result.add(this.renameAction(chunk));
				chunk = new ArrayList<>();
			}

			this.sqlAcc.compile(baseCmd);
			this.sqlAcc.execute();

			// 0 means that no row of this query has been read yet, so each query starts its
			// grouping fresh.
			int baseKey = 0;
			while (this.sqlAcc.fetch()) {
				int elementKey = this.sqlAcc.getLongValue(0);
				int kavkeyi = this.sqlAcc.getLongValue(1);
				String elementIdentifikator =  this.sqlAcc.getStringValue(2); 
				
				if (baseKey == 0) {
					baseKey = elementKey;
				}
					
				// Rows are grouped by runs of equal element key, so the variants (kavkeyi) of one
				// element are renamed together. Example: keys 7, 7, 9 give chunk [7, 7], renamed
				// when 9 is read, then [9], renamed after the loop. Rows of one element that are
				// not adjacent land in separate chunks.
				if (baseKey != elementKey) {

					result.add(this.renameAction(chunk));
									
					baseKey = elementKey;
					chunk = new ArrayList<>();
				}
				
				ImageNamingElement imgElementNaming = new ImageNamingElement(new ProKeyObj(elementKey, kavkeyi), this.elementIdField, elementIdentifikator);
				chunk.add(imgElementNaming);
			}
		}

		// Rename the last chunk of elements
		if (chunk.size() > 0) {
			result.add(this.renameAction(chunk));
		}

		return result;
	}	

	/***
	 * Rename or update all given elements and components
	 * 
	 * @param chunk List of elements to rename
	 * @return Changes to synchronize
	 */
	private SynchronizeChangeLog renameAction(List<ImageNamingElement> chunk) throws ComoException {
		
		SynchronizeChangeLog result = new SynchronizeChangeLog();

		// One database date per chunk is passed to both element and component renaming as their
		// commit date.
		Date date = this.sqlAcc.getCurrentDate();
		
		// Rename or update all changed elements
		result.add(this.elementNaming.rename(chunk, date));

		// Rename or update all changed components
		if (this.isRenameCmp || this.isRenameImg) {

			result.add(this.componentNaming.rename(chunk, date));
		}
		
		return result;
	}

	/**
	 * Picks the row source. Explicit element keys win when not in catalog context and keys are
	 * given. Otherwise document keys are used when not in catalog context and they are given;
	 * otherwise the whole catalog. Example: catalog context false, no element keys, two document
	 * keys gives a document loader.
	 */
	private String[] getSqls() {
		ElementLoaderSQL loader;
		
		if (this.isCatalogContext == true 
				|| this.elementKeys == null 
				|| this.elementKeys.length <= 0 ) {
			
			if ( this.isCatalogContext == false  
					&& this.documentsKey != null 
					&& this.documentsKey.length > 0) {
					loader = new ElementLoaderSQL(this.elementIdField, null, null, this.documentsKey);
			} else {
				loader = new ElementLoaderSQL(this.elementIdField, this.catalogKey, null, null);
			}

		} else {
			loader = new ElementLoaderSQL(this.elementIdField, null, this.elementKeys, null);
		}	
		
		return loader.getElementQueries();
	}
}
