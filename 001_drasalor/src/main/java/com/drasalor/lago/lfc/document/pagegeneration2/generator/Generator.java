/*
 * Runs one page generation over a set of element keys inside a database transaction. generateDocs
 * validates inputs and wraps doGenerate. doGenerate resolves the catalog and variants from the
 * first key, sorts the elements, loads the page layout and allocates elements to pages, then
 * either clears the target page range or runs checks. It then creates documents, starts their
 * workflow at the workplan's first status, and writes page data back to elements and document
 * pages. Finally it optionally sets a master page and applies the page layout, gathering all new
 * and updated keys in one change log. The helper objects built in the constructor all share the
 * same SQLAccess.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentLoader;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.IPageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.model.CashPointElement;
import com.drasalor.lago.lfc.document.pagegeneration2.model.ElementsAllocator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.ISortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.PageBreakChecker;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortEntry;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.Sorter;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.ElementPageMover;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class Generator {

	private final IMasterDataAccessor masterDataAccessor;
	private final IPageGenerationDataProvider dataProvider;
	private final ISortDataProvider sortDataProvider;
	private final SQLAccess sqlAcc;
	private final LFSClient lfsClient;
	private final DocumentsCreatorImpl docsCreator;
	private final ElementsUpdaterImpl prosUpdater;
	private final DocPagesUpdaterImpl docPagesUpdater;
	private final CheckerImpl checker;
	private final ApplyPageLayoutImpl applier;
	private final Locale locale;
	/**
	 * Set by loadElements during a generate run and read by doGenerate for allocation and
	 * page-break checks; it stays null until a run with at least one key.
	 */
	private List<SortEntry> finalSortedEntries = null;


	public Generator( IMasterDataAccessor masterDataAccessor, SQLAccess sqlAcc, LFSClient lfsClient, IPageGenerationDataProvider dataProvider,
			ISortDataProvider sortDataProvider, Locale locale ) {
		super();
		this.masterDataAccessor = masterDataAccessor;
		this.dataProvider = dataProvider;
		this.sortDataProvider = sortDataProvider;
		this.sqlAcc = sqlAcc;
		this.lfsClient = lfsClient;
		this.locale = locale;
		this.docsCreator = new DocumentsCreatorImpl( this.sqlAcc );
		this.prosUpdater = new ElementsUpdaterImpl( this.sqlAcc );
		this.docPagesUpdater = new DocPagesUpdaterImpl( this.sqlAcc );
		this.checker = new CheckerImpl( this.sqlAcc );
		this.applier = new ApplyPageLayoutImpl( masterDataAccessor, this.sqlAcc );
	}



	/**
	 * Returns an empty change log without touching the database when proKeys is empty.
	 */
	public SynchronizeChangeLog generateDocs( String userName, String appName, List<SortField> sortFields, ProKeyObj[] proKeys, RasKeyObj pageLayoutKey,
			VgbKeyObj docTemplateKey, AbpKeyObj workplanKey, MpgKeyObj masterPageKey, int pagesProDoc, int firstPage, boolean applyPageLayout,
			boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts, boolean reGenerateDocuments,
			boolean createRasterFieldsAdjusments ) throws ComoException {
		SafeGuard.notNull( proKeys, "The element key must be specified" );
		SafeGuard.notNull( pageLayoutKey, "The page layout must be specified" );
		SafeGuard.notNull( docTemplateKey, "The document template must be specified" );
		SynchronizeChangeLog retLog = new SynchronizeChangeLog();
		if( proKeys.length > 0 ) {
			// Joins a transaction the caller already opened. Commit or rollback happens here only
			// when this call began the transaction.
			boolean ownTransaction = !sqlAcc.isInTransaction();
			if( ownTransaction ) {
				sqlAcc.beginWork();
			}
			boolean commit = false;
			try {
				retLog = doGenerate( userName, appName, sortFields, proKeys, pageLayoutKey, docTemplateKey, workplanKey, masterPageKey, pagesProDoc, firstPage,
						applyPageLayout, forceElementlayoutApplication, forceAssignRasterfieldElementlayouts, reGenerateDocuments,
						createRasterFieldsAdjusments );
				// Reached only if doGenerate returned normally. Any exception leaves commit false,
				// so the finally block rolls back before the exception propagates.
				commit = true;
			} finally {
				if( ownTransaction ) {
					if( commit ) {
						sqlAcc.commit();
					} else {
						sqlAcc.rollBack();
					}
				}
			}
		}
		return retLog;
	}

	/**
	 * Clears the page range the new documents will take, computed the same way as in
	 * DocumentsCreatorImpl. The order is: physical page elements, then components of the given
	 * elements, then the element page reset, then documents.
	 */
	private void deleteExistingPages( KatKeyObj katKey, int firstPage, CashPointElement[] elements ) throws ComoException {
		int totalPagesCount = DocumentsCreatorImpl.getDocumentPagesCount( elements );

		int lastPage = firstPage + totalPagesCount - 1;
		deletePageElements( katKey, firstPage, lastPage );
		deleteComponents( elements );
		resetElements( katKey, firstPage, lastPage );
		deleteDocuments( katKey, firstPage, lastPage );
	}

	private void deleteDocuments( KatKeyObj katKey, int firstPage, int lastPage ) throws ComoException {
		DocumentLoader loader = new DocumentLoader( this.sqlAcc );
		// Collecting into a set erases each document key once, even if the loader returns it
		// repeatedly.
		Set<Integer> dokKeys = Arrays.stream( loader.getDocuments( katKey, firstPage, lastPage ) ).map( DokKeyObj::getDokkeyi ).collect( Collectors.toSet() );
		LfsloginData lfsLogin = new LfsloginData();
		// Null connection settings from the LFS client are replaced by empty strings.
		lfsLogin.setLfsURL( this.lfsClient.getServletUrl() != null ? this.lfsClient.getServletUrl() : "" );
		lfsLogin.setLfsUser( this.lfsClient.getLfsUser() != null ? this.lfsClient.getLfsUser() : "" );
		lfsLogin.setLfsPassword( this.lfsClient.getLfsPassword() != null ? this.lfsClient.getLfsPassword() : "" );
		DocumentEraser ereaser = new DocumentEraser( sqlAcc );
		for( Integer dokKey : dokKeys ) {
			ereaser.eraseAllVariants( dokKey, true, false, lfsLogin );
		}
	}

	private void deletePageElements( KatKeyObj katKey, int firstPage, int lastPage ) throws ComoException {
		ElementLoader loader = new ElementLoader( this.sqlAcc );
		ProKeyObj[] proKeys = loader.getPageElements( katKey, firstPage, lastPage );
		PhysicalElementEraser ereaser = new PhysicalElementEraser( sqlAcc );
		ereaser.erase( List.of( proKeys ), true );
	}

	private void resetElements( KatKeyObj katKey, int firstPage, int lastPage ) throws ComoException {
		ElementLoader loader = new ElementLoader( this.sqlAcc );
		ProKeyObj[] proKeys = loader.getElements( katKey, firstPage, lastPage );
		ElementPageMover updater = new ElementPageMover( this.sqlAcc );
		// Passes 0 for both page arguments for the elements found in the range.
		updater.moveElements( proKeys, 0, 0, false, true );
	}

	private void deleteComponents( CashPointElement[] elements ) throws ComoException {
		ComponentLoader loader = new ComponentLoader( this.sqlAcc );
		List<KomKeyObj> komList = loader.getComponents(
				Arrays.stream( elements ).map( CashPointElement::getProKey ).map( i -> Integer.valueOf( i ) ).toArray( Integer[]::new ) );
		Set<Integer> komKeys = komList.stream().map( KomKeyObj::getKomkeyi ).collect( Collectors.toSet() );
		for( Integer komKey : komKeys ) {
			ComponentEraser ereaser = new ComponentEraser( sqlAcc );
			ereaser.eraseAllVariants( komKey );
		}
	}


	private SynchronizeChangeLog doGenerate( String userName, String appName, List<SortField> sortFields, ProKeyObj[] proKeys, RasKeyObj pageLayoutKey,
			VgbKeyObj docTemplateKey, AbpKeyObj workplanKey, MpgKeyObj masterPageKey, int pagesProDoc, int firstPage, boolean applyPageLayout,
			boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts, boolean reGenerateDocuments,
			boolean createRasterFieldsAdjusments ) throws ComoException {
		SynchronizeChangeLog retLog = new SynchronizeChangeLog();
		// The catalog, catalog variants and the catalog type in loadElements are all taken from
		// the first key only, so all keys are expected to belong to one catalog.
		KatKeyObj katKey = dataProvider.getCatalog( proKeys[0] );
		KavKeyObj[] kavKeys = getCatalogVariants( proKeys[0] );
		loadElements( proKeys, sortFields );
		MPageLayout pageLayout = loadPageLayout( pageLayoutKey );
		// The allocator receives the sorted entries, first page, layout and page size, plus a
		// break checker built from the same sorted list and sort fields.
		ElementsAllocator allocator = new ElementsAllocator( finalSortedEntries, firstPage, pageLayout, pagesProDoc,
				new PageBreakChecker( finalSortedEntries, sortFields ) );
		CashPointElement[] elements = allocator.getElements();
		// Raises an explicit page size to at least the layout's page count, so 2 with a 4-page
		// layout becomes 4, while -1 stays -1.
		if( pagesProDoc > -1 ) {
			pagesProDoc = Math.max( pagesProDoc, pageLayout.getNumberOfPages() );
		}
		// With regeneration the existing range is cleared first; otherwise the catalog and element
		// keys are handed to the checker instead.
		if( reGenerateDocuments ) {
			deleteExistingPages( katKey, firstPage, elements );
		} else {
			checker.checkConditions( katKey, proKeys );
		}
		DokKeyObj[] createdDocs = docsCreator.createDocuments( elements, docTemplateKey, pageLayout.hasDoublePageLayout(), pagesProDoc, firstPage, kavKeys,
				katKey );
		Workflow workflow = new Workflow( sqlAcc, lfsClient, userName );
		// When the workplan has no root status, the workflow starts on the virtual status 0.
		StatusLoader statusLoader = new StatusLoader( this.sqlAcc );
		StaKeyObj firstStatus = statusLoader.getFirstStatus( workplanKey );
		workflow.initWorkflow( createdDocs, LagoDbObjType.DBOBJTYPE_DOK, firstStatus, null, null );

		// assign the page numbers to the elements and update the document pages
		ProKeyObj[] updaterPros = prosUpdater.updateElements( elements, kavKeys );
		docPagesUpdater.updateDpgs( pageLayoutKey, createdDocs );
		// A master page is set only for a non-null key with a positive id.
		if( masterPageKey != null && masterPageKey.getMpgkeyi() > 0 ) {
			docPagesUpdater.setMasterPage( masterPageKey, createdDocs );
		}
		for( int i = 0; i < createdDocs.length; i++ ) {
			retLog.getNewDocKeys().add( createdDocs[i] );
		}
		for( int i = 0; i < updaterPros.length; i++ ) {
			retLog.getUpdProKeys().add( updaterPros[i] );
		}
		// The applier's adjustment flag is set before each application, and its change log is
		// merged into the result.
		if( applyPageLayout ) {
			SynchronizeChangeLog tempLog = null;
			applier.setCreateRasterFieldAdjustments( createRasterFieldsAdjusments );
			tempLog = applier.applyPageLayout( userName, appName, createdDocs, forceElementlayoutApplication, forceAssignRasterfieldElementlayouts );
			retLog.add( tempLog );
		}
		return retLog;
	}

	/**
	 * Stores the sorter's final order in finalSortedEntries, which doGenerate relies on right
	 * after.
	 */
	private void loadElements( ProKeyObj[] proKeys, List<SortField> sortFields ) throws ComoException {
		Sorter sorter = new Sorter( sortDataProvider, masterDataAccessor, sortDataProvider.getCatalogType( proKeys[0] ), sortFields, locale );
		sorter.sort( proKeys );
		finalSortedEntries = sorter.getFinalSortedEntries();
	}

	/**
	 * Loading failures surface as RuntimeException from the PageLayoutLoaderImpl constructor, not
	 * as ComoException.
	 */
	private MPageLayout loadPageLayout( RasKeyObj pageLayoutKey ) {
		MPageLayout pageLayout = null;
		PageLayoutLoaderImpl loader = null;
		loader = new PageLayoutLoaderImpl( sqlAcc, pageLayoutKey );
		pageLayout = loader.getPageLayout();
		return pageLayout;
	}

	private KavKeyObj[] getCatalogVariants( ProKeyObj proKey ) throws ComoException {
		KavKeyObj[] kavKeys = null;
		KavKeyObj stdVar = null;
		stdVar = dataProvider.getStandardVariant( proKey );
		// Fails when no standard variant exists or its key is not positive; otherwise the returned
		// variants are looked up from it.
		SafeGuard.isTrue( stdVar != null && stdVar.getKavkeyi() > 0, "Not possible to detect the standard catalog variant" );
		kavKeys = dataProvider.getCatalogVariants( stdVar );

		return kavKeys;
	}

	/**
	 * Exposes the order from the last generate run; it is null before any run and replaced on
	 * every later one.
	 */
	public List<SortEntry> getFinalSortedEntries() {
		return finalSortedEntries;
	}

}
