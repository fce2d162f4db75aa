package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.LayoutEditEleDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	final ILayoutInteractionModelDataProvider dataProvider;

	public LayoutModel layoutModel;
	public PrelayoutModel prelayoutModel;

	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

	public final LayoutInteractionModelBuilder modelBuilder;

	private VariantInfoAccessor variantInfoAccessor;

	private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<>();

	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>( LayoutMode.class );
	public AssemblyInteractionModel activeAssemblyModel = null;

	private boolean activeTransaction = false;

	private IAssemblyDataSupplier assemblyDataSupplier;

	private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

	/**
	 * Compresses the specified documents.
	 *
	 * @param documentsToCompress
	 *            the documents that shall be compressed
	 */
	public void compressDocuments( List<DokKeyObj> documentsToCompress ) {

		SafeGuard.notNull( documentsToCompress );

		/*
		 * The master catalog may only be compressed with the right to edit it
		 */
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		KatKeyObj projectKey = getKatKey();
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		try {
			// Both rights checks run before anything is compressed. A failed check shows a
			// permission dialog and returns without touching the cache.
			if( !rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog( projectKey ) ) {
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
			if( !documentsRightChecker.mayCompressDocuments( projectKey ) ) {
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			throw new ComoRuntimeException( e );
		}

		try {
			final Set<Integer> compressedBaseDocumentKeys = dataProvider.compressDocuments( documentsToCompress );
			// The tree is reloaded only for the base documents that were actually compressed.
			if( !compressedBaseDocumentKeys.isEmpty() ) {
				modelBuilder.getTreeDataBuilder().reload( compressedBaseDocumentKeys );
			}
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			// Only a locked document is turned into a dialog; every other failure is rethrown and
			// leaves the cache unchanged.
			if( !e.hasCauseOfType( ErrorType.DOC_LOCKED ) ) {
				throw new ComoRuntimeException( e );
			}
			assemblyDataSupplier.showErrorDialog( PreLayoutViewResId.CompressionFailedDueLockedDocuments );
		}
		// This is reached after success and after the locked-document dialog, so cached statistics
		// are dropped even when compression was only partly done.
		statisticsCache.clear();
	}

	private void extractVariantsFromCompression( DokKeyObj headDocumentKey, IntArray vars ) {
		try {
			dataProvider.extractVariantsFromCompression( headDocumentKey, vars );
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			// Same handling as in compressDocuments: locked documents give a dialog, all other
			// errors are rethrown unchecked.
			if( !e.hasCauseOfType( ErrorType.DOC_LOCKED ) ) {
				throw new ComoRuntimeException( e );
			}
			assemblyDataSupplier.showErrorDialog( PreLayoutViewResId.CompressionFailedDueLockedDocuments );
		}
	}

	/**
	 * Returns all documents currently focused in the selection in all variants.
	 * 
	 * @return a list of document keys.
	 */
	public List<DokKeyObj> getFocusedDocumentsInAllVariants() {
		Collection<DokKeyObj> focusedDocumentKeys = getSelectionContext().getFocusedDocumentKeys();
		List<DokKeyObj> documentsToCompress = new ArrayList<>();
		for( DokKeyObj dokKey : focusedDocumentKeys ) {
			// The list is not deduplicated: two focused variants of the same base document add
			// that document's variants twice.
			for( DokKeyObj dokKey2 : layoutModel.getDocumentVariants( dokKey.getDokkeyi() ) ) {
				documentsToCompress.add( dokKey2 );
			}
		}
		return documentsToCompress;
	}

	/**
	 * Returns all documents that have to be compressed because they might have been modified.
	 *
	 * @return the documents that have to be compressed
	 */
	@SuppressWarnings( "unused" )
	private List<DokKeyObj> getDocumentsToCompress() {
		/*
		 * Collect the modified elements and their current and old page ranges;
		 * the documents within these page ranges are taken into account as well.
		 */
		Map<Integer, ProKeyObj> proKeys = new HashMap<>();
		layoutModel.getModifiedElements().forEach( e -> proKeys.put( e.getKey().getProkeyi(), e.getKey() ) );
		layoutModel.getModifiedGroupElements().forEach( e -> proKeys.put( e.getKey().getProkeyi(), e.getKey() ) );
		layoutModel.getModifiedElementArticleAssignments()
				.forEach( a -> proKeys.put( a.getKey().getAezprokeyi(),
						new ProKeyObj( a.getKey().getAezprokeyi(), a.getKey().getAezkavkeyi() ) ) );
		Set<List<Integer>> currentPageRanges = proKeys.values().stream().map( proKey -> layoutModel.getElement( proKey ) )
				.map( e -> Arrays.asList( e.getWorkingPageFrom(), e.getWorkingPageTo() ) ).collect( Collectors.toSet() );
		Set<List<Integer>> oldPageRanges = proKeys.values().stream().map( proKey -> layoutModel.getElement( proKey ) )
				.map( e -> Arrays.asList( e.getOldWorkingPageFrom(), e.getOldWorkingPageTo() ) ).collect( Collectors.toSet() );
		// The old ranges are merged into the current-range set itself, not a copy, so both sets
		// share one identity. Ranges are lists of [from, to] so that equal page ranges of
		// different elements collapse into one lookup.
		Set<List<Integer>> pageRanges = currentPageRanges;
		pageRanges.addAll( oldPageRanges );
		Set<Integer> docKeys = new HashSet<>();
		if( !pageRanges.isEmpty() ) {
			// All page ranges are looked up in the catalog of the first collected element; the
			// ranges of every other element are read against that same catalog.
			KatKeyObj prjKey = new KatKeyObj( layoutModel.getElement( proKeys.values().iterator().next() ).getCatalogKey() );
			pageRanges.stream()
					.map( range -> layoutModel.getDocuments( prjKey, range.get( 0 ).intValue(), range.get( 1 ).intValue() ) ) //
					.flatMap( docs -> docs.stream() ) //
					.forEach( doc -> docKeys.add( doc.getKey().getDokkeyi() ) );
		}
		layoutModel.getModifiedDocuments().forEach( d -> docKeys.add( d.getKey().getDokkeyi() ) );
		layoutModel.getModifiedComponents().forEach( c -> docKeys.add( c.getKomdokkeyi() ) );
		// Every collected base document key is widened to all of its variants, so one modified
		// variant causes every variant of that document to be returned.
		return docKeys.stream().map( docKey -> layoutModel.getDocumentVariants( docKey ) ) //
				.flatMap( keys -> keys.stream() ).collect( Collectors.toList() );
	}

	public void synchronizeDocuments() {
		showSynchronizeDocumentsDialog();
	}

	private void synchronizeDocumentsImpl( DokKeyObj sourceDocumentVariant, List<KavKeyObj> targetVariants, int configurationKey ) {

		// The source variant is removed from the caller's list, so a document is never
		// synchronized onto itself.
		targetVariants.remove( new KavKeyObj( sourceDocumentVariant.getDokkavkeyi() ) );

		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		// All target variants are checked before anything is written; one variant without create
		// rights aborts the whole synchronization.
		for( KavKeyObj kavkey : targetVariants ) {
			if( !rightsChecker.createDocumentRightsChecker().mayCreateDocument( kavkey ) ) {
				IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog( ErrorTypeResId.NO_PERMISSION );
				return;
			}
		}

		dataProvider.synchronizeDocuments( sourceDocumentVariant, targetVariants, configurationKey );
		setVariantListNeedsRefresh();
		reload();
	}

	public void setVariantListNeedsRefresh() {
		@SuppressWarnings( "unchecked" )
		ITypedPropertyData<Boolean> propertyData = (ITypedPropertyData<Boolean>)getPropertyData( LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED );

		// The reload flag is created on first use and added to its group only once; later calls
		// just set it again.
		if( propertyData == null ) {
			propertyData = propDataFactory.createBooleanData( LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED );
			addToGroup( "MiscellaneousGroup", propertyData );
		}

		propertyData.setValue( true );
	}

	@Override
	public List<KavKeyObj> getPhysicalVariantsOfSelection() {
		int lastDocumentBaseKey = 0;
		for( DokKeyObj dokKey : getSelectionContext().getFocusedDocumentKeys() ) {
			// A key of 0 means no single base document is known yet. It stays 0 when the selection
			// is empty, and it is reset to 0 as soon as two focused documents have different base
			// keys, so mixed selections never report variants of just one of them.
			if( 0 == lastDocumentBaseKey ) {
				lastDocumentBaseKey = dokKey.getDokkeyi();
			} else {
				if( dokKey.getDokkeyi() != lastDocumentBaseKey ) {
					lastDocumentBaseKey = 0;
					break;
				}
			}
		}
		// A set is used so that each variant key appears only once, however many of its documents
		// are listed.
		Set<KavKeyObj> physicalVariants = new HashSet<>();
		for( DokKeyObj dokKey : layoutModel.getDocumentVariants( lastDocumentBaseKey ) ) {
			LayoutDocument document = layoutModel.getDocument( dokKey );
			if( isPhysicalDocument( document ) ) {
				physicalVariants.add( new KavKeyObj( dokKey.getDokkavkeyi() ) );
			}
		}
		return new ArrayList<>( physicalVariants );
	}

	/**
	 * Refreshes element/raster field and variant view.
	 *
	 * @param isRefreshDocumentRange
	 *            if <code>true</code>, document range shall be refreshed too
	 * @param variantSetChanged
	 *            if <code>true</code>, the variant set has changed
	 * @param forceRasterFieldRefresh
	 *            if <code>true</code>, the raster field selection is refreshed in any case
	 */
	@Override
	public void refreshVariantAndPlanningView( boolean isRefreshDocumentRange, boolean variantSetChanged, boolean forceRasterFieldRefresh ) {

		if( isRefreshDocumentRange ) {
			refreshSelectedDocumentRange();
		}

		/*
		 * Check if document (and thus also folder) selection has changed. This is
		 * necessary to set the new user selection to the assembly models.
		 *
		 * NOTE: Apart from the folder and document selection, a changed variant
		 * set shall also trigger a reset of the context objects!
		 */
		SelectionContext selectionContext = getSelectionContext();
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		Set<DokKeyObj> contextDokKeys = new HashSet<>( dokKeys );
		// A changed variant set forces the context reset even when the focused keys are equal to
		// the last remembered ones.
		if( variantSetChanged || !contextDokKeys.equals( selectionDocumentContextKeys ) ) {
			/*
			 * Make new document context known. We just take one document key from
			 * the selection.
			 */
			DokKeyObj firstDokKey = contextDokKeys.isEmpty() ? new DokKeyObj() : contextDokKeys.iterator().next();
			setDocumentContextForAssemblyModels( firstDokKey );
			/*
			 * Refresh the navigation tree data
			 */
			refreshNavigationTreeData();
			// The remembered keys are only updated after the assembly models and the tree have
			// received the new context, so the next call compares against what was last
			// propagated.
			selectionDocumentContextKeys.clear();
			selectionDocumentContextKeys.addAll( contextDokKeys );
		}

		List<Integer> baseDokKeys = dokKeys.stream().map( dokKey -> dokKey.getDokkeyi() ).collect( Collectors.toList() );
		modelBuilder.refreshPopulationStates( baseDokKeys );

		Set<DepKeyObj> departmentKeys = selectionContext.getDepartmentKeys();
		final List<DepKeyObj> contextDepKeys = new ArrayList<>( departmentKeys );
		// Only a selection of exactly one department sets a real context; zero or several
		// departments give an empty key. Pages below follow the same rule.
		final DepKeyObj selectedDepKey = contextDepKeys.size() == 1 ? contextDepKeys.get( 0 ) : new DepKeyObj();
		for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setDepartmentContext( selectedDepKey );
		}

		final List<DpgKeyObj> pageKeys = selectionContext.getPages().stream().map( p -> p.getKey() ).collect( Collectors.toList() );
		final DpgKeyObj selectedPageKey = pageKeys.size() == 1 ? pageKeys.get( 0 ) : new DpgKeyObj();
		for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setPageContext( selectedPageKey );
		}

		refreshEleRasSelection( forceRasterFieldRefresh );
		updateCompressionStatistics();
		refreshButtonStates();
	}

	protected void refreshVisibleAndEditableVariants() {
		List<KavKeyObj> visibleVariantKeys = variantInfoAccessor.getVisibleVariants();
		List<KavKeyObj> editableVariantKeys = variantInfoAccessor.getEditableVariants();
		// Empty lists skip the setters, but the model is refreshed in every case.
		if( !visibleVariantKeys.isEmpty() ) {
			setVisibility( visibleVariantKeys, true );
		}
		if( !editableVariantKeys.isEmpty() ) {
			setEditability( editableVariantKeys, true );
		}
		refreshModel();
	}

	/**
	 * Injects the specified document key into all assembly models and reconfigures the active one.
	 *
	 * @param dokKey
	 *            the document key of the new document context
	 */
	protected void setDocumentContextForAssemblyModels( DokKeyObj dokKey ) {
		// Null keys and keys whose base value is not positive are ignored, so the assembly models
		// keep their previous document context.
		if( dokKey != null && dokKey.getDokkeyi() > 0 ) {
			final Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
			for( final AssemblyInteractionModel assemblyInteractionModel : assemblyModels ) {
				assemblyInteractionModel.setDocumentContext( dokKey );
			}

			if( activeAssemblyModel != null ) {
				// Only the active assembly model is reconfigured; the others just hold the new
				// context until they become active.
				activeAssemblyModel.configure( configuration, uicModel, false, false, false );
			}
		}
	}

	/**
	 * Returns the new selection context derived from the provided variants and the current selection.
	 *
	 * @param visibleVariants
	 *            the visible variants
	 * @return the document keys of the new selection context
	 */
	protected Set<DokKeyObj> getNewSelectionContext( List<KavKeyObj> visibleVariants ) {
		SelectionContext selectionContext = getSelectionContext();
		Set<DokKeyObj> contextDokKeys = new HashSet<>( selectionContext.getFocusedDocumentKeys() );
		// Every base document is combined with every visible variant and added to the focused
		// keys. For example, 2 base documents and 3 visible variants add up to 6 keys.
		final Set<Integer> dokBaseKeys = getDocuments().stream().map( DokKeyObj::getDokkeyi ).collect( Collectors.toSet() );
		for( KavKeyObj kavKey : visibleVariants ) {
			for( Integer dokBaseKey : dokBaseKeys ) {
				DokKeyObj dokKeyObj = new DokKeyObj( dokBaseKey.intValue(), kavKey.getKavkeyi() );
				contextDokKeys.add( dokKeyObj );
			}
		}
		return contextDokKeys;
	}

	@Override
	public RasterFieldTableDescriptor getCurrentTableMatrix() {
		return prelayoutModel.getCurrentTableMatrix();
	}

	public void setCurrentTableMatrix( String tableMatrix ) {
		RasterFieldTableDescriptor descriptor = createRasterFieldTableDescriptor( tableMatrix,
				RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix );
		setCurrentRasterfieldTableId( descriptor.getId() );
	}

	public void setCurrentRasterfieldTableId( final String rasterFieldTableId ) {
		prelayoutModel.setCurrentTableMatrix( modelBuilder.getRasterFieldTableMatrixDescriptors().get( rasterFieldTableId ) );
		// The table metadata is reset every time the current matrix changes.
		modelBuilder.resetTableMeta();
	}

	@Override
	public void setCurrentRasterfieldTable( RasterFieldTableDescriptor tableDescriptor ) {
		prelayoutModel.setCurrentTableMatrix( tableDescriptor );
		modelBuilder.resetTableMeta();
	}

	@Override
	public PrelayoutRasterField getPrelayoutRasterFieldOfElement( ProKeyObj key ) {
		List<PrelayoutRasterField> plObjects = prelayoutModel.getPLObjects( PrelayoutRasterField.class );
		for( PrelayoutRasterField rasterField : plObjects ) {
			if( rasterField.getAssignedElements().contains( key ) ) {
				return rasterField;
			}
		}
		return null;
	}

	public void handlePricePlanningArticleSelection( List<String> value ) {
		List<ArtKeyObj> articles = new ArrayList<>();
		for( String key : value ) {
			// Each entry is read as "article;variant", so "12;3" becomes article 12 in variant 3.
			// Pieces after the second are ignored, null entries or entries without a separator are
			// skipped, and non-numeric pieces throw NumberFormatException.
			String[] keyPieces = null == key ? null : key.split( ";" );
			if( null != keyPieces && 2 <= keyPieces.length ) {
				articles.add( new ArtKeyObj( Integer.parseInt( keyPieces[0] ), Integer.parseInt( keyPieces[1] ) ) );
			}
		}
		// The context is always replaced, so an empty or fully skipped list sets an empty article
		// context.
		for( AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values() ) {
			assemblyInteractionModel.setArticleContext( articles );
		}
	}

	public ArtData getArticle( ArtKeyObj artKey ) {
		LayoutArticle article = layoutModel.getArticle( artKey );
		return null == article ? null : article.createEditedArtData();
	}

	public List<KavKeyObj> getArticleVariants( ArtKeyObj artKey ) {
		return layoutModel.getArticleVariants( artKey.getArtkeyi() );
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getArticleVariantsFromDB( ArtKeyObj artKey ) {
		return dataProvider.getArticleVariants( Stream.of( artKey.getArtkeyi() ).collect( Collectors.toSet() ) ).stream() //
				.map( data -> new KavKeyObj( data.getArtkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getElementVariantsFromDB( ProKeyObj proKey ) {
		return dataProvider.getElementVariants( Stream.of( proKey.getProkeyi() ).collect( Collectors.toSet() ) ).stream() //
				.map( data -> new KavKeyObj( data.getProkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	public Set<KavKeyObj> getAllPossibleDocumentVariants( int baseDocKey ) {
		try {
			return dataProvider.getAllPossibleDocumentVariants( baseDocKey );
		} catch( ComoException e ) {
			Logger.APPLICATION.error( e );
			throw new ComoRuntimeException( e );
		}
	}

	@SuppressWarnings( "unchecked" )
	public List<KavKeyObj> getAssignedArticleVariantsFromDB( ProKeyObj currentProduct, int baseArtKey ) {
		// All assignment variants of the element are read, and only those of the given base
		// article are kept.
		return dataProvider.getElementArticleAssignmentVariants(
				new HashSet<>( Arrays.asList( currentProduct.getProkeyi() ) ) ).stream() //
				.filter( data -> data.getAezartkeyi() == baseArtKey ) //
				.map( data -> new KavKeyObj( data.getAezkavkeyi() ) ) //
				.collect( Collectors.toList() );
	}

	public void startTransaction() {
		// Transactions do not nest; starting a second one throws.
		if( hasActiveTransaction() ) {
			throw new IllegalArgumentException( "There is already an active transaction!" );
		}
		activeTransaction = true;
	}

	public void endTransaction() {
		endTransaction( false );
	}

	/**
	 * This sets the flag directly and skips the checks of startTransaction and endTransaction.
	 */
	@Override
	public void setTransactionFlag( boolean value ) {
		this.activeTransaction = value;
	}

	void endTransaction( boolean isSilent ) {
		if( !hasActiveTransaction() ) {
			throw new IllegalArgumentException( "There is no active transaction to end!" );
		}
		activeTransaction = false;
		// A silent end only clears the flag and does not refresh the model.
		if( !isSilent ) {
			refreshModel();
		}
	}

	@Override
	public boolean hasActiveTransaction() {
		return activeTransaction;
	}

	public ProData getRasterfieldElement( String rasterfieldId ) {
		for( PrelayoutRasterField rasterfield : prelayoutModel.getPLObjects( PrelayoutRasterField.class ) ) {
			// The id must not be null. Only the first raster field with this id is used, and if it
			// has no assigned elements the result is null.
			if( rasterfieldId.equals( rasterfield.getUniqueId() ) ) {
				List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
				if( !assignedElements.isEmpty() ) {
					// Only the first assigned element is returned, as edited data.
					LayoutElement element = layoutModel.getElement( assignedElements.get( 0 ) );
					return null != element ? element.createEditedProData() : null;
				} else {
					break;
				}
			}
		}
		return null;
	}

	@Override
	public PrelayoutRasterField getRasterField( String rasterFieldId ) {
		Optional<PrelayoutRasterField> answer =
				prelayoutModel.getPLObjects( PrelayoutRasterField.class )
						.stream()
						.filter( rasterField -> rasterField.getUniqueId().equals( rasterFieldId ) )
						.findFirst();
		return answer.isPresent() ? answer.get() : null;
	}

	/**
	 * Updates the article data in the layout model.
	 *
	 * @param artData
	 *            the changed article data
	 */
	@Override
	public void updateArticle( ArtData artData ) {
		layoutModel.updateArticle( artData );
	}

	/**
	 * Updates the element data in the layout model.
	 *
	 * @param proData
	 *            the changed element data
	 */
	@Override
	public void updateElement( ProData proData ) {
		layoutModel.updateElement( proData, false );
	}

	@Override
	public List<ProKeyObj> getElementVariants( int prokeyi ) {
		return layoutModel.getElementVariants( prokeyi );
	}

	@Override
	public List<ArtKeyObj> getArticleVariants( int artkeyi ) {
		List<ArtKeyObj> articles = new ArrayList<>();
		for( KavKeyObj variants : layoutModel.getArticleVariants( artkeyi ) ) {
			articles.add( new ArtKeyObj( artkeyi, variants.getKavkeyi() ) );
		}
		return articles;
	}

	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
		return new LayoutEditEleDataProvider( dataProvider.getEditEleDataProvider(), layoutModel,
				dataProvider.getPlaceholderDataProvider() );
	}

}
