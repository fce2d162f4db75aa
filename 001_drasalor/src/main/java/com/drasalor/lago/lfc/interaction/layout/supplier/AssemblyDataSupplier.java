/*
 * Serves the assembly view with data read from the interaction model's layout and prelayout
 * models, and turns its edits into layout commands or direct model changes. Read methods look up
 * documents, raster fields, elements and articles in those models and mostly return an empty
 * value, "-" or null when a key is unknown. Several other methods query the layout data provider
 * and rethrow its checked ComoException as RuntimeException. Edits first resolve the editable
 * variants of a document through getEditableVariantsOfContext and then queue commands on the
 * interaction model. Raster field renumbering and article deletion instead change the models
 * directly, then mark the model dirty and refresh it.
 */
package com.drasalor.lago.lfc.interaction.layout.supplier;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.NamedUriResource;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementSwitchOutModel;
import com.drasalor.lago.lfc.interaction.layout.renumbering.RenumberingTools;
import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingData;
import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingDocumentData;
import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingDocumentKey;
import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingRasterfieldData;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.layout.model.DepartmentAnnotationHierachyElement;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeDepartmentAnnotationCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterfieldUserfieldsCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.media.MediaPacker;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements IAssemblyDataSupplier by delegating to one interaction model, so every call reads the
 * current layout and prelayout models; beyond that model it holds only the two handlers.
 */
public class AssemblyDataSupplier implements IAssemblyDataSupplier {
	
	
	/**
	 * Source of the layout model, prelayout model, data provider, selection and command queue used
	 * by every method; it is never null after construction.
	 */
	protected final IWhiteboardPrelayoutInteractionModel interactionModel;
	
	/**
	 * Created once in the constructor and returned by getArticleHandler.
	 */
	protected final ArticleHandler articleHandler;
	
	/**
	 * Created once in the constructor; getSwitchOuts reaches it through getElementHandler.
	 */
	protected final ElementHandler elementHandler;
	/**
	 * Constructor.
	 * @param interactionModel Needed to get access to layout model, resource manager etc.
	 */
	public AssemblyDataSupplier(IWhiteboardPrelayoutInteractionModel interactionModel) {
		// Rejects a null model before any field is set; both handlers then receive this model and
		// its layout data provider, fetched once here.
		SafeGuard.notNull(interactionModel);
		this.interactionModel = interactionModel;
		articleHandler = new ArticleHandler(interactionModel, interactionModel.getLayoutDataProvider());
		elementHandler = new ElementHandler(interactionModel, interactionModel.getLayoutDataProvider());
	}

	public IWhiteboardPrelayoutInteractionModel getLayoutInteractionModel() {
		return interactionModel;
	}
	
	/**
	 * Scans every prelayout raster field of the prelayout model and keeps those whose document key
	 * equals the given key, in the model's order; an unknown key gives an empty list.
	 */
	@Override
	public List<PrelayoutRasterField> getRasterfields( final DokKeyObj dokKey ) {
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		final List<PrelayoutRasterField> prelayoutRasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		return prelayoutRasterFields.stream().filter(pRasterField -> {
			return pRasterField.getDocumentKey().equals(dokKey);
		}).collect(Collectors.toList());
	}
	
	/**
	 * Returns the name of the layout element for the key, or an empty string rather than null when
	 * the layout model has no such element.
	 */
	@Override
	public String getElementName( ProKeyObj proKey ) {
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		final LayoutElement element = layoutModel.getElement( proKey );
		if ( element != null ) {
			return element.getName();
		}
		return "";
	}
	
	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		// The provider's checked ComoException is wrapped in an unchecked RuntimeException, since
		// this method declares no checked exception.
		try {
			return dataProvider.getPlaceholderDataProvider();
		} catch ( ComoException e ) {
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * Yields the first working page of the document, or 0 when the key is null or the layout model
	 * does not know the document.
	 */
	@Override
	public int getWorkingPageFrom(DokKeyObj dokKey) {

		if ( dokKey != null ) {
			LayoutModel layoutModel = interactionModel.getLayoutModel();
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

			if (layoutDocument != null) {
				return layoutDocument.getWorkingPageFrom();
			}
		}
		return 0;
	}

	/**
	 * A null key fails the SafeGuard check; an unknown document gives an empty list, otherwise the
	 * data of each department annotation of the document in collection order.
	 */
	@Override
	public Collection<DdaData> getDepartmentAnnotations(DokKeyObj dokKey) {
		
		SafeGuard.notNull(dokKey);
		
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
		
		
		if ( layoutDocument != null ) {
			final Collection<DepartmentAnnotationHierachyElement> depAnnotations = layoutDocument.getDepartmentAnnotations();
			return depAnnotations.stream().map(DepartmentAnnotationHierachyElement::getDdaData)
							.collect(Collectors.toList());
		}
		return Collections.emptyList();
	}
	
	/**
	 * Builds the annotation view for one department of one document, or returns null when the
	 * layout model lacks the document.
	 */
	@Override
	public DepartmentAnnotation getDepartmentAnnotation(DepKeyObj depKey, DokKeyObj dokKey) {
		
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		
		LayoutDocument layoutDocument = layoutModel.getDocument( dokKey);
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		if ( layoutDocument != null ) {
			DepartmentAnnotationHierachyElement annotation = layoutDocument.getDepartmentAnnotation(depKey.getDepkeyi());

			PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
	
			// The annotation is editable only if it exists, is not inherited, the prelayout holds
			// the document lock and the user may access the department; the checks short-circuit,
			// so rights are not queried once an earlier case already makes it read-only.
			boolean isReadonly = 
					null == annotation ||
					annotation.isInheritted() ||
					!documentLockState.isLockedByPrelayout(dokKey) ||
					!prelayoutModel.getDataProvider().getRightsChecker().mayAccessDepartment(depKey);
					
			// A missing annotation yields null text, not an empty string, together with read-only
			// true.
			String text = annotation == null ? null : annotation.getDdaData().getDdainfc();

			return new DepartmentAnnotation( depKey, dokKey, text, isReadonly );
		}
		return null;
	}

	/**
	 * Maps absolute page numbers to the document's original page data; LinkedHashMap keeps the
	 * array's order, and an unknown document gives an empty map.
	 */
	@Override
	public Map<Integer, DpgData> getPages(DokKeyObj dokKey) {
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		Map<Integer, DpgData> results = new LinkedHashMap<>();
		LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
		if ( layoutDocument != null ) {
			DpgData[] originalDpgDatas = layoutDocument.getOriginalDpgDatas();
			for ( DpgData dpgData : originalDpgDatas ) {
				// The key is the working page start plus the stored page number: with working
				// pages from 5, entries numbered 0 and 1 land under 5 and 6; equal page numbers
				// overwrite each other.
				results.put(layoutDocument.getWorkingPageFrom() + dpgData.getDpgsnrs(), dpgData);
			}
		}
		return results;
	}

	/**
	 * Converts the absolute page number back to an offset within the document: absolute page 7 in
	 * a document starting at 5 reads page 2 of the page layout model.
	 */
	@Override
	public String getPageLayoutName(DokKeyObj dokKey, int absPageNumber) {
		
		// Returned unchanged when the document or the page at that offset is missing.
		String pageLayoutName = "-";
		
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
		if ( layoutDocument != null ) {
			MPage page = layoutModel.getPageLayoutModel(layoutDocument).getPage(absPageNumber - layoutDocument.getWorkingPageFrom());
			if ( page != null ) {
				MPageLayout pageLayout = page.getLayout();
				pageLayoutName = pageLayout.getPageLayoutName();
			}
		}
		
		return pageLayoutName;
	}

	/**
	 * An unknown document yields a new empty DokData instead of null.
	 */
	@Override
	public DokData getDocument(DokKeyObj dokKey) {
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
		if (layoutDocument != null) {
			return layoutDocument.getOriginalDokData();
		}
		return new DokData();
	}

	/**
	 * Queues a single command that is given every editable variant of the document's base key
	 * together with the department key and the new text.
	 */
	@Override
	public void changeDepartmentAnnotation(DokKeyObj dokKey, DepKeyObj depKey, String text) {
		
		List<KavKeyObj> targetVariants = getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		
		interactionModel.addCommand( new ChangeDepartmentAnnotationCommand(
				dokKey, 
				depKey.getDepkeyi(),
				text,
				targetVariants) );
	}

	/**
	 * Only the first raster field whose unique id matches is used. For each editable variant of
	 * its document, every variant document holding that field gets one command. Each command
	 * carries a raster field key built from the field's base key and that document's variant key,
	 * plus a variant list holding only that one variant. The commands go to the model in one call,
	 * and only when at least one was built.
	 */
	@Override
	public void changeRasterUserfields( final String rasterfieldId, final RfpData rfpData ) {
		
		// With null rfpData this is an empty array, which is still passed to each command.
		String[] userfields = getUserFields(rfpData);
		List<LayoutCommand> commands = new ArrayList<> ();
		
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		for ( PrelayoutRasterField rasterfield : prelayoutRasterfields ) {
			if ((rasterfieldId.equals(rasterfield.getUniqueId()))) {
				List<KavKeyObj> targetVariants = getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(),
						LagoDbObjType.DBOBJTYPE_DOK);
				for (KavKeyObj kavKey : targetVariants) {
					ListMap<DokKeyObj, MRasterField> rasterfieldVariants = interactionModel
							.getRasterfieldVariants(rasterfield.getKey(), Arrays.asList(kavKey));
					for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
						RfaKeyObj key = new RfaKeyObj(rasterfield.getKey().getRfakeyi(), dokKey.getDokkavkeyi());
						commands.add(new ChangeRasterfieldUserfieldsCommand(dokKey, key, userfields,
								Arrays.asList(kavKey)));
					}
				}
				break;
			}
		}
		if ( !commands.isEmpty() ) {
			interactionModel.addCommands(commands);
		}
	}

	/** Retrieves user fields from rfp data as String array. */
	protected String[] getUserFields(RfpData rfpData) {
		// Reads five consecutive string fields starting at index 9: i = 0 reads field 9 and i = 4
		// reads field 13, stored in array slots 0 to 4; null input gives an empty array rather
		// than null.
		if ( rfpData != null ) {
			String[] userfields = new String[5];
			for (int i = 0; i < userfields.length; ++i) {
				userfields[i] = rfpData.getStringField(i + 9);
			}

			return userfields;
		}
		return new String[0];
	}

	/**
	 * Renumbers raster fields of the focused documents so that the field named by
	 * firstRasterFieldId takes the given number and the fields in between shift. Unlike the other
	 * edits, it writes the layout model directly instead of queuing commands, then empties the
	 * command queue and refreshes.
	 */
	@Override
	public void changeRasterFieldNumberSequentially(String firstRasterFieldId, final short number) {
		LayoutModel layoutModelTmp = interactionModel.getLayoutModel();
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		// A null or empty id stops the method here, before anything is read or changed.
		if (firstRasterFieldId == null || firstRasterFieldId.isEmpty()) {
			return;
		}

	
		// If no raster field matches the id, oldNumber stays 0 and the direction stays increasing.
		short oldNumber = 0;
		boolean increasing = true;
		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		for (PrelayoutRasterField rasterfield : prelayoutRasterfields) {
			if (firstRasterFieldId.equals(rasterfield.getUniqueId())) {
				oldNumber = rasterfield.getRasterField().getRasterFieldNumber();
				// Moving from 3 to 6 counts as increasing; an equal number counts as decreasing.
				increasing = number > oldNumber;
				break;
			}

		}


		// check variant rights
		
		Set<KavKeyObj> affectedVariants = new HashSet<> ();
		
		SelectionContext selectionContext = interactionModel.getSelectionContext();
		// Collects every variant of each focused document and removes the editable ones; any
		// variant left over stops the whole operation with a dialog listing those variants.
		for (DokKeyObj dokKey : selectionContext.getFocusedDocumentKeys()) {
			for (DokKeyObj dokKey2 : layoutModelTmp.getDocumentVariants(dokKey.getDokkeyi())) {
				affectedVariants.add(new KavKeyObj(dokKey2.getDokkavkeyi()));
			}
			affectedVariants.removeAll(getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
		}
		
		if ( !affectedVariants.isEmpty() ) {
			interactionModel.showMissingVariantsError(affectedVariants);
			return;
		}
		// Holds, per document and variant, the selected fields and the element on each of them,
		// ready for renumbering.
		ResequencingData resequencingData = new ResequencingData();
		for (PrelayoutSpread spread : selectionContext.getFocusedDocuments()) {
			// The spread's first page decides the layout: a double page layout processes every
			// child page, otherwise only page index 0 is processed.
			boolean hasDoublePageLayout = ((PrelayoutPage) spread.getChild(0)).hasDoublePageLayout();
			List<Integer> pageIndexes = new ArrayList<>();
			if (!hasDoublePageLayout) {
				pageIndexes.add(0);
			} else {
				for (int i = 0; i < spread.getChildCount(); ++i) {
					pageIndexes.add(i);
				}
			}

			for (Integer pageIndex : pageIndexes) {
				// Absolute page of this index; it is combined with each field's page offset to
				// find the element sitting on the field.
				int pageNumber = spread.getSpread().getFirstPage() + pageIndex;
				for (DokKeyObj dokKey : layoutModelTmp.getDocumentVariants(spread.getDocumentKey().getDokkeyi())) {
					// Reads the raster fields of this page index for each variant of the spread's
					// document, one variant at a time.
					ListMap<DokKeyObj, MRasterField> documentRasterfields = interactionModel.getDocumentRasterfields(
							dokKey.getDokkeyi(), Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi())),
							pageIndex.shortValue());
					for (DokKeyObj dokKey2 : documentRasterfields.keySet()) {
						List<MRasterField> rasterfields = documentRasterfields.get(dokKey2);
						for (MRasterField rasterField : rasterfields) {
							boolean skip = false;
							// Increasing from 3 to 6 includes every field numbered 3 or above;
							// decreasing from 6 to 3 includes only fields 3 through 6; all other
							// fields keep their numbers.
							if (increasing) {
								if (rasterField.getRasterFieldNumber() < oldNumber) {
									skip = true;
								}
							} else {
								if (rasterField.getRasterFieldNumber() < number
										|| rasterField.getRasterFieldNumber() > oldNumber) {
									skip = true;
								}
							}

							// Custom fields are always added, whatever their number.
							if (!skip || rasterField.isCustom()) {
								// add
								resequencingData.addRasterfield(dokKey2, pageIndex.shortValue(), rasterField,
										interactionModel.getFirstElementOfRasterfield(dokKey2,
												pageNumber + rasterField.getPageOffset(), rasterField.getRasterFieldNumber(), true));
							}

						}
					}
				}
			}
		}

		// renumber
		Map<ResequencingDocumentKey, ResequencingDocumentData> documentsData = resequencingData.getDocumentsData();
		for (ResequencingDocumentKey resequencingDocumentKey : documentsData.keySet()) {
			ResequencingDocumentData documentData = documentsData.get(resequencingDocumentKey);
			ListMap<KavKeyObj, ResequencingRasterfieldData> rasterfieldVariants = documentData.getRasterfieldVariants();
			// Renumbering runs separately on the field list of each variant of each document, all
			// with the same old and new numbers.
			for (KavKeyObj kavKeyObj : rasterfieldVariants.keySet()) {
				List<ResequencingRasterfieldData> rasterfieldDataList = rasterfieldVariants.get(kavKeyObj);
				RenumberingTools.renumber(rasterfieldDataList, oldNumber, number);

			}
		}

		// Conflicts stop the operation with an error dialog before any raster field adjustments
		// are reset or any element is renumbered.
		if ( resequencingData.hasConflicts() ) {
			showErrorDialog(PreLayoutViewResId.ErrorResequencingNotPossible);
			return;
		}

		// Element key to its new raster field number; these values are written into the layout
		// elements after the documents are updated.
		Map<ProKeyObj, Short> newElementMappings = resequencingData.getNewElementMappings();

		// get new rasterfield structure and changes of elements
		for ( DokKeyObj dokKey : resequencingData.getAffectedDocuments() ) {
			
			// Starts from the resequenced fields of this document; copies of removed fields are
			// appended to it below.
			List<MRasterField> newRasterfieldsList = resequencingData.getNewRasterFieldAdjustments(dokKey);

			LayoutDocument document = layoutModelTmp.getDocument(dokKey);
			// Walks every working page of the document by offset from its first working page:
			// pages 5 to 7 give offsets 0, 1 and 2.
			for (int page = document.getWorkingPageFrom(); page <= document.getWorkingPageTo(); page++) {

				int pageOffset = page - document.getWorkingPageFrom();
				List<MRasterField> rasterFieldAdjustments = document.getRasterFieldAdjustments(pageOffset);
				for (MRasterField mRasterField : rasterFieldAdjustments) {
					// Each removed field is copied into the new list with a number from
					// getNewNumber; a negative result leaves the copy at its old number.
					if (mRasterField.isRemovedField()) {
						short newRasterFieldNumber = RenumberingTools.getNewNumber(rasterFieldAdjustments, mRasterField,
								oldNumber, number);
						MRasterField newRasterfield = MRasterField.createCopy(mRasterField);
						if (newRasterFieldNumber >= 0) {
							newRasterfield.setRasterFieldNumber(newRasterFieldNumber);
						}
						newRasterfieldsList.add(newRasterfield);
						// The element is looked up with the field's old number on the absolute
						// page, while element numbers are still unchanged.
						ProKeyObj proKey = interactionModel.getFirstElementOfRasterfield(dokKey, page, mRasterField.getRasterFieldNumber(), true);
						if ( null != proKey ) {
							// The element on a removed field follows the number of that field's copy. This
							// entry goes into the same map that holds the resequenced elements.
							newElementMappings.put(proKey, newRasterfield.getRasterFieldNumber());
						}
					}
				}
			}
			
			// Replaces the document's raster field adjustments with the resequenced list,
			// including the copies of removed fields.
			document.resetRasterFieldAdjustments(newRasterfieldsList);
		}
		
		// renumber elements
		
		for ( ProKeyObj proKey : newElementMappings.keySet() ) {
			// Each mapped element gets its new raster field number directly in the layout model.
			LayoutElement element = layoutModelTmp.getElement(proKey);
			element.setProrfns(newElementMappings.get(proKey));
		}

		// The queue is emptied after the direct model change, then the model is marked dirty and
		// refreshed; only a LayoutInteractionModel also refreshes its current assembly model.
		interactionModel.getCommandQueue().clear();
		interactionModel.setDirtyState(true);
		interactionModel.refreshModel();
		if (interactionModel instanceof LayoutInteractionModel lim) {
			lim.refreshCurrentAssemblyModel(true);
		}

	}

	/**
	 * Copies the department and the five user fields of the first matching raster field into a new
	 * RfpData; with no match the result is an empty RfpData marked read-only.
	 */
	@Override
	public UserfieldsData<RfpData> getRasterUserfields( final String rasterfieldId, DokKeyObj dokKey ) {
		RfpData rfpData = new RfpData();
		boolean isReadonly = true;
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		for ( final PrelayoutRasterField rasterfield : prelayoutRasterfields ) {
			if ( rasterfieldId.equals(rasterfield.getUniqueId()) ) {
				rfpData.setRfpdepkeyi(rasterfield.getDepartmentID());
				rfpData.setRfpvf1c(rasterfield.getRasterField().getUserfield1());
				rfpData.setRfpvf2c(rasterfield.getRasterField().getUserfield2());
				rfpData.setRfpvf3c(rasterfield.getRasterField().getUserfield3());
				rfpData.setRfpvf4c(rasterfield.getRasterField().getUserfield4());
				rfpData.setRfpvf5c(rasterfield.getRasterField().getUserfield5());
				
				// Read-only follows whether the interaction model allows modifying this raster
				// field.
				isReadonly = !interactionModel.isModifyable(rasterfield);
				break;
			}
		}
		
		return new UserfieldsData<RfpData>( Arrays.asList( rfpData ), isReadonly );
	}

	/**
	 * Returns the additional departments of the first raster field with the id, or an empty list
	 * when none matches.
	 */
	@Override
	public Collection<MDepartment> getAdditionalDepartments( String rasterfieldId ) {
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		for ( final PrelayoutRasterField rasterfield : prelayoutRasterfields ) {
			if ( rasterfieldId.equals(rasterfield.getUniqueId()) ) {
				return rasterfield.getRasterField().getAdditionalDepartments();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * For the first raster field with the id, builds one command per raster field variant found in
	 * each editable variant's documents, all with the same department key; the list is handed to
	 * the model even when no field matched.
	 */
	@Override
	public void removeAdditionalDepartment(String rasterfieldId, int depKey) {

		List<LayoutCommand> commands = new ArrayList<> ();
		
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		
		for ( final PrelayoutRasterField rasterfield : prelayoutRasterfields ) {
			if ( rasterfieldId.equals(rasterfield.getUniqueId()) ) {
				
				List<KavKeyObj> targetVariants = getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
				for (KavKeyObj kavKey : targetVariants) {
					ListMap<DokKeyObj, MRasterField> rasterfieldVariants = interactionModel.getRasterfieldVariants(rasterfield.getKey(), Arrays.asList(kavKey));
					for ( DokKeyObj dokKey : rasterfieldVariants.keySet() ) {
						
						LayoutDocument document = layoutModel.getDocument(dokKey);
						
						for ( MRasterField mRasterfield : rasterfieldVariants.get(dokKey) ) {
							// The raster field key pairs the variant field's unique id with the
							// document's variant key, and the command targets only that variant.
							commands.add(new ChangeAdditionalRasterfieldDepartmentCommand( 
									document.getKey(),
									new RfaKeyObj(mRasterfield.getUniqueID(), document.getKey().getDokkavkeyi()), 
									depKey,
									true,
									Arrays.asList(new KavKeyObj(document.getKey().getDokkavkeyi()))));
						}
					}
				}
				break;
			}
		}

		interactionModel.addCommands(commands);
		
	}

	/**
	 * Resolves the single element of the raster field and returns edited copies of that element's
	 * articles as held by the layout model.
	 */
	@Override
	public List<ArtData> getAssignedArticles( final String rasterfieldId, final DokKeyObj dokKey ) {
		List<ArtData> artDatas = new ArrayList<ArtData> ();
		final LayoutModel layoutModel = interactionModel.getLayoutModel();
		
		List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(getElementOfRasterField(rasterfieldId, dokKey));
		for ( LayoutArticle article : layoutModel.getArticles(articlesOfElement)) {
			artDatas.add(article.createEditedArtData());
		}
		return artDatas;
	}
	
	
	/**
	 * @return The element assigned to the rasterfield with the given id in the given
	 *         document, or an empty key if there is not exactly one.
	 */
	public ProKeyObj getElementOfRasterField( final String rasterfieldId, final DokKeyObj dokKey ) {
		
		// Returned when no field matches, or when a matching field has zero or several elements;
		// the loop keeps scanning after such a match.
		final ProKeyObj referenceElementKey = new ProKeyObj();
		final List<PrelayoutRasterField> rasterfields = getRasterfields(dokKey);
		for (PrelayoutRasterField rasterField : rasterfields) {
			if (rasterfieldId.equals( rasterField.getUniqueId() ) ) {
				List<ProKeyObj> assignedElements = rasterField.getAssignedElements();
				if ( assignedElements.size() == 1 ) {
					return assignedElements.get(0);
				}
			}
		}
		return referenceElementKey;
	}
	
	/**
	 * Queues an assignment command with false for the article and the field's element across the
	 * editable variants of the document; if the field has no single element, the empty key from
	 * getElementOfRasterField supplies the element id.
	 */
	@Override
	public void unassignArticle( final String rasterfieldId, final DokKeyObj dokKey, ArtKeyObj artKey ) {
		ProKeyObj assignedElement = getElementOfRasterField(rasterfieldId, dokKey);
		interactionModel.addCommand( new AssignArticleToElementCommand( 
				getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK),
				Arrays.asList( artKey.getArtkeyi() ),
				Arrays.asList(assignedElement.getProkeyi() ),
				false ));
	}

	/**
	 * Maps each variant accessible to the user to its display name; a HashMap keeps no order.
	 */
	@Override
	public Map<KavKeyObj, String> getVariantNames() {
		Map<KavKeyObj, String> variants = new HashMap<> ();
		
		VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
		for ( KavKeyObj kavKey : variantInfoAccessor.getAccessibleVariants() ) {
			variants.put(kavKey, variantInfoAccessor.getDisplayName(kavKey));
		}
		return variants;
	}

	@Override
	public List<ProData> getElementSplits( final ProKeyObj proKey ) {
		try {
			final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
			// The raw cast passes the provider's list through as a list of ProData; provider
			// errors are logged and rethrown unchecked.
			return (List) dataProvider.getElementSplits( proKey, interactionModel.getKatKey() );
		} catch ( ComoException ce ) {
			Logger.APPLICATION.error( ce );
			throw new RuntimeException( ce );
		}
	}

	@Override
	public void setElementSplitSelection( final List<KavKeyObj> variantKeys) {
		interactionModel.setElementSplitSelection(variantKeys);
	}
	
	/**
	 * Deletes one article in every editable variant of the first focused document, after a rights
	 * check and, when references exist, a confirmation.
	 */
	@Override
	public void deleteArticle(final ArtKeyObj artKey) {
		List<KavKeyObj> targetVariants = new ArrayList<>();
		
		SelectionContext selectionContext = interactionModel.getSelectionContext();
		Collection<DokKeyObj> documentKeys = selectionContext.getFocusedDocumentKeys();
		
		ResourceMgr resourceMgr = interactionModel.getResourceMgr();
		final LayoutModel layoutModel = interactionModel.getLayoutModel();
		
		// only the first focused document determines the target variants
		Iterator<DokKeyObj> iterator = documentKeys.iterator();
		// With no focused document, the target list stays empty, so no article variant is built.
		if (iterator.hasNext()) {
			DokKeyObj dokKeyObj = iterator.next();
			targetVariants = getEditableVariantsOfContext(dokKeyObj.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		}
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		ArticleRightsChecker articleRightsChecker = dataProvider.getRightsChecker().createArticleRightsChecker();

		List<ArtKeyObj> articleVariants = new ArrayList<>();
		
		for ( KavKeyObj variant : targetVariants ) {
			// Each variant key combines the article's base key with a target variant: base 42 with
			// variants 1 and 2 gives keys (42,1) and (42,2).
			articleVariants.add( new ArtKeyObj( artKey.getArtkeyi(), variant.getKavkeyi()) );
		}
		
		boolean mayDeleteArticlesPhysically = articleRightsChecker
				.mayDeleteArticlesPhysically( articleVariants.toArray( new ArtKeyObj[ articleVariants.size() ] ) );
		
		// Without the right to delete all these variants physically, an error dialog is shown and
		// nothing is deleted.
		if( mayDeleteArticlesPhysically == false ) {
			showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}
		
		// When the provider reports references, deletion moves into the dialog listener and runs
		// only if OK, relabelled as yes, is pressed.
		if( dataProvider.isFlashArticleReferences(articleVariants) == true ) {
			IPEDialog confirmDialog = interactionModel.showMessage( "",
                    ISimpleMessageData.MessageStyle.QUESTION,
                    Arrays.asList( IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO ),
                    resourceMgr.getText( TasksResId.ContinueDeletion ) );
			
			confirmDialog.setCustomButtonText( IPEDialog.ButtonId.OK, resourceMgr.getText( CommonStringsResId.CommonStrings_yes ) );
			
			confirmDialog.addDialogListener( new IPEDialog.IPEDialogListener() {
				
				@Override
				public void dialogClosed( IPEDialog.ButtonId pressedButton ) {
					if ( pressedButton == IPEDialog.ButtonId.OK ) {
						// Clears the media cache first, deletes through the provider, removes the
						// articles from the layout model, then marks the model dirty and refreshes
						// it.
						interactionModel.clearMediaCache(null, articleVariants);
						dataProvider.deleteArticles(articleVariants);
						layoutModel.removeArticles(articleVariants);
						interactionModel.setDirtyState(true);
						interactionModel.refreshModel();
					}
				}
			});
		} else {
			// Without references, the same steps run at once with no confirmation.
			interactionModel.clearMediaCache(null, articleVariants);
			dataProvider.deleteArticles(articleVariants);
			layoutModel.removeArticles(articleVariants);
			interactionModel.setDirtyState(true);
			interactionModel.refreshModel();
		}
	}

	/**
	 * Returns an edited copy of the element's data, or null when the layout model lacks the
	 * element.
	 */
	@Override
	public ProData getElement(ProKeyObj proKey) {
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		final LayoutElement element = layoutModel.getElement(proKey);
		return element != null ? element.createEditedProData() : null;
	}

	/**
	 * Unions the variants assigned to each known advertising circle; unknown circles are logged
	 * and skipped, and the set removes duplicates.
	 */
	@Override
	public Collection<KavKeyObj> getVariants(Collection<AdcKeyObj> adcKeys) {
		
		Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
		
		AdvertisingCircleAccessor aca = interactionModel.getAdvertisingCircleAccessor();
		
		for ( AdcKeyObj adcKey : adcKeys ) {
			if ( aca.contains( adcKey ) ) {				
				variants.addAll( aca.getAssignedVariants( adcKey ) );
			} else {
				Logger.APPLICATION.error( "Acces of unknown variant group: " + adcKey );
			}
		}
		return variants;
	}

	/**
	 * Returns an edited copy of the article's data, or null for an unknown key.
	 */
	@Override
	public ArtData getArticle(ArtKeyObj artKey) {
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		final LayoutArticle article = layoutModel.getArticle(artKey);
		return null == article ? null : article.createEditedArtData();
	}

	/**
	 * Reads variants from the in-memory layout model; a null key gives an empty list.
	 */
	@Override
	public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey ) {
		if ( artKey != null ) {
			LayoutModel layoutModel = interactionModel.getLayoutModel();
			return layoutModel.getArticleVariants(artKey.getArtkeyi());
		}
		return Collections.emptyList();
	}
	
	/**
	 * Queries the data provider with a one-element set holding the base article key and turns each
	 * returned row's variant into a KavKeyObj; a null key gives an empty list without a query.
	 */
	@Override
	public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey ) {
		if ( artKey != null ) {
			final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
			return dataProvider.getArticleVariants(Stream.of(artKey.getArtkeyi()).collect(Collectors.toSet())).stream()
							.map(data -> new KavKeyObj(data.getArtkavkeyi())).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}
	
	/**
	 * Same approach as the article query, using the element's base key.
	 */
	@Override
	public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj elementKey ) {
		if ( elementKey != null ) {
			final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
			return dataProvider.getElementVariants(Stream.of(elementKey.getProkeyi()).collect(Collectors.toSet())).stream()
							.map(data -> new KavKeyObj(data.getProkavkeyi())).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}
	
	/**
	 * Keys of 0 or below give an empty set without a query; provider errors are logged and
	 * rethrown unchecked.
	 */
	@Override
	public Set<KavKeyObj> getAllPossibleDocumentVariants( int baseDocumentKey ) {
		if ( baseDocumentKey > 0 ) {
			
			final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
			try {
				return dataProvider.getAllPossibleDocumentVariants(baseDocumentKey);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		}
		return Collections.emptySet();
	}
	
	/**
	 * Fetches the article assignments of the element's base key and keeps the variants of rows
	 * whose article key equals baseArtKey: rows (art 7, variant 1) and (art 8, variant 2) with
	 * baseArtKey 7 give variant 1 only.
	 */
	@Override
	public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj elementKey, int baseArtKey ) {
		if ( elementKey != null ) {
			final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
			return dataProvider.getElementArticleAssignmentVariants(new HashSet<>(Arrays.asList(elementKey.getProkeyi()))).stream().filter(
					data -> data.getAezartkeyi() == baseArtKey).map(data -> new KavKeyObj(data.getAezkavkeyi()))
					.collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	/**
	 * Uses the first element assigned to the first raster field with the id; the result is null
	 * when no field matches, the field has no elements, or the layout model lacks the element.
	 */
	@Override
	public ProData getRasterfieldElement(String rasterfieldId) {
		
		final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		LayoutModel layoutModel = interactionModel.getLayoutModel();

		final List<PrelayoutRasterField> prelayoutRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		for ( final PrelayoutRasterField rasterfield : prelayoutRasterfields ) {
			if ( rasterfieldId.equals(rasterfield.getUniqueId()) ) {
				List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
				if ( !assignedElements.isEmpty() ) {
					LayoutElement element = layoutModel.getElement(assignedElements.get(0));
					return null != element ? element.createEditedProData() : null;
				}
				break;
			}
		}
		return null;
	}

	@Override
	public PrelayoutRasterField getRasterField(String rasterFieldId ) {
		return interactionModel.getRasterField( rasterFieldId );
	}

	@Override
	public void updateArticle(ArtData artData) {
		interactionModel.updateArticle(artData);
	}

	@Override
	public void updateElement(ProData proData) {
		interactionModel.updateElement(proData);
	}

	@Override
	public List<ProKeyObj> getElementVariants(int baseElementKey) {
		return interactionModel.getElementVariants(baseElementKey);
	}
	
	@Override
	public List<ArtKeyObj> getArticleVariants(int baseArticleKey) {
		return interactionModel.getArticleVariants(baseArticleKey);
	}
	
	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
		return interactionModel.getEditEleDataProvider();
	}
	
	@Override
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException {
		return interactionModel.getEditArtDataProvider();
	}
	
	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return interactionModel.getEditPrsDataProvider();
	}

	@Override
	public void updateEntities(List<? extends DataSetKey> keysToUpdate) {
		interactionModel.updateEntities(keysToUpdate);
	}

	/**
	 * Collects the articles of every variant of the base element in variant order; an article
	 * assigned to several variants appears once per variant.
	 */
	@Override
	public List<ArtKeyObj> getArticlesOfElement(int baseElementKey) {
		
		List<ArtKeyObj> contextArtKeys = new ArrayList<ArtKeyObj>();

		LayoutModel layoutModel = interactionModel.getLayoutModel();
		List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);
		for ( ProKeyObj proKey : elementVariantKeys ) {
			List<ArtKeyObj> articleKeysOfElement = layoutModel.getArticlesOfElement(proKey);
			contextArtKeys.addAll(articleKeysOfElement);
		}
		return contextArtKeys;
	}

	/**
	 * Only sets the refresh flag on the model; nothing is refreshed here.
	 */
	@Override
	public void refreshRelatedContent() {
		interactionModel.setRefreshNeeded( true );
	}

	@Override
	public void showErrorDialog(String message) {
		LayoutInteractionDialogFactory.showErrorDialog(interactionModel, message);
	}
	
	/**
	 * Resolves the text of the block id through the data provider before showing it.
	 */
	@Override
	public void showErrorDialog(BlockTextId id) {
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		LayoutInteractionDialogFactory.showErrorDialog(interactionModel, dataProvider.getResourceText(id));

	}
	
	/**
	 * The data provider turns the exception into display text.
	 */
	@Override
	public void showErrorDialog(ComoException ce) {
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		LayoutInteractionDialogFactory.showErrorDialog(interactionModel, dataProvider.getResourceText(ce));
	}

	@Override
	public void showInfoDialog(String message) {
		LayoutInteractionDialogFactory.showInfoDialog(interactionModel, message);
	}
	
	@Override
	public void showInfoDialog(BlockTextId id) {
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		LayoutInteractionDialogFactory.showInfoDialog(interactionModel, dataProvider.getResourceText(id));
	}

	/**
	 * Null or empty input gives an empty list; articles the layout model cannot resolve are
	 * skipped, and an article shared by two elements appears twice.
	 */
	@Override
	public List<ArtData> getArticlesOfElements(List<ProKeyObj> elementKeys) {
		if ( elementKeys != null && !elementKeys.isEmpty() ) {
			final LayoutModel layoutModel = interactionModel.getLayoutModel();
			List<ArtData> articles = new ArrayList<> ();
			for ( ProKeyObj proKey : elementKeys ) {
				List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(proKey);
				for ( ArtKeyObj artKey : articlesOfElement ) {
					ArtData artData = getArticle(artKey);
					if ( artData != null ) {
						articles.add(artData);
					}
				}
			}
			return articles;
		}
		
		return Collections.emptyList();
	}

	@Override
	public RakKeyObj getTableComponentCategory() {
		
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		return layoutModel.getTableComponentCategory();
	}

	/**
	 * Gathers the original component data of all given elements into a set, so a component shared
	 * by several elements appears once; null or empty input gives an empty set.
	 */
	@Override
	public Collection<KomData> getComponents(List<ProKeyObj> elementKeys) {
		Set<KomData> components = new HashSet<> ();

		if ( elementKeys != null && !elementKeys.isEmpty() ) {
			final LayoutModel layoutModel = interactionModel.getLayoutModel();
			
			for ( ProKeyObj proKey : elementKeys ) {
				for ( KomKeyObj komKey : layoutModel.getComponents(proKey) ) {
					components.add(layoutModel.getComponent(komKey).getOriginalKomData());
				}
			}
		
			return components;
		}
		
		return components;
	}
	
	/**
	 * Finds the document whose editable variants apply. A document key is used as is; an element
	 * key maps to the first document holding the element or, when there is none, to the model's
	 * first document. Any other object type throws.
	 */
	@Override
	public List<KavKeyObj> getEditableVariantsOfContext( int  baseKey, LagoDbObjType objType ) {

		int documentBaseKey = 0;
		switch ( objType ) {
		case  DBOBJTYPE_DOK :
			documentBaseKey = baseKey;
			break;
		case  DBOBJTYPE_PRO :
			// The copy into a list makes the first document reachable by index.
			List<DokKeyObj> documentsOfElement = new ArrayList<DokKeyObj> (interactionModel.getDocumentsOfElement(baseKey));
			if ( !documentsOfElement.isEmpty() ) {
				documentBaseKey = documentsOfElement.get(0).getDokkeyi();
			} else {
				Iterator<DokKeyObj> iterator = interactionModel.getDocuments().iterator();
				DokKeyObj firstDocumentKeyObj = iterator.next();
				documentBaseKey = firstDocumentKeyObj.getDokkeyi();
			}
			break;
		default:
			
			throw new RuntimeException("Object type of " + objType + " not supported!");
		}

		VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
		LayoutModel layoutModel = interactionModel.getLayoutModel();

		// The variant accessor resolves editable variants against the current layout model.
		return variantInfoAccessor.getEditableVariantsOfDocument(
				documentBaseKey, 
				layoutModel);
	}

	/**
	 * Reduces the element keys to distinct base keys, loads all image assignments for them, and
	 * resolves each assignment's assets into preview and high resolution entries.
	 */
	@Override
	public Collection<NamedUriResource> getImageAssignments( final List<ProKeyObj> elementKeys ) {
		Collection<NamedUriResource> imageList = new ArrayList<> ();
		Set<Integer> elementBaseKeys = new HashSet<Integer> ();
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		for (ProKeyObj proKey : elementKeys) {
			elementBaseKeys.add(proKey.getProkeyi());
		}


		try {
			Collection<AbstractAssetAssignments> elementMediaAssignments = dataProvider.getElementMediaAssignments(
					interactionModel.getMediaAssignmentModelDataProvider(), elementBaseKeys, MediaProvider.ImageMode.ALL);

			// Assets of each assignment are resolved separately, so an asset assigned more than
			// once adds its entries more than once.
			for (AbstractAssetAssignments elementMediasAbstract : elementMediaAssignments) {
				imageList
						.addAll(getImageAssignments(elementMediasAbstract.getAssets().toArray(new BldKeyObj[0])));
			}
			return imageList;
			
		} catch (ComoException e) {
			
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Resolves assets into media through a MediaPacker built from the edit element data provider,
	 * after filtering the assets by image view rights. Each media adds two entries: its preview
	 * URL first, then its high resolution URL, both with the media name and image key. Three
	 * visible images therefore give six entries.
	 */
	private Collection<NamedUriResource> getImageAssignments(BldKeyObj[] assetKeys) {
		Collection<NamedUriResource> imageList = new ArrayList<> ();
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		try {
			MediaPacker mediaPacker = new MediaPacker(dataProvider.getCursorFactory(),
					interactionModel.getAssemblyDataSupplier().getEditEleDataProvider().getPlaceHolderDataProvider(),
					interactionModel.getAssemblyDataSupplier().getEditEleDataProvider().getMasterAccessor(),
					interactionModel.getAssemblyDataSupplier().getEditEleDataProvider());
			
			ImageRightsChecker imageRightsChecker = new ImageRightsChecker(dataProvider.getRightsChecker());
			MediaTO[] medias = mediaPacker.getMedias(imageRightsChecker.maySeeImages(assetKeys));

			// Add all to imageList...
			for (MediaTO eachMedia : medias) {
				imageList.add(new NamedUriResource(eachMedia.getPreviewURL(), eachMedia.getName(),
						eachMedia.getBldKey().getBldkeyi()));
				imageList.add(new NamedUriResource(eachMedia.getHiResURL(), eachMedia.getName(),
						eachMedia.getBldKey().getBldkeyi()));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		} catch (IllegalStateException e) {
			Logger.APPLICATION.error(e);
		}
		return imageList;
	}

	/**
	 * Works like the element-only method, but asks the provider for assets by element and article
	 * base keys in the given mode; articleKeys may be null, while elementKeys is iterated
	 * directly.
	 */
	@Override
	public Collection<NamedUriResource> getImageAssignments(List<ProKeyObj> elementKeys, List<ArtKeyObj> articleKeys,
			MediaAssignmentsModeEnum mode) {
		Collection<NamedUriResource> imageList = new ArrayList<> ();
		Set<Integer> elementBaseKeys = new HashSet<Integer> ();
		Set<Integer> articleBaseKeys = new HashSet<Integer> ();
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		for (ProKeyObj proKey : elementKeys) {
			elementBaseKeys.add(proKey.getProkeyi());
		}
		if (articleKeys != null) {
			for (ArtKeyObj artKey : articleKeys) {
				articleBaseKeys.add(artKey.getArtkeyi());
			}
		}

		try {
		
			List<BldKeyObj> assetKeys = dataProvider.getMediaAssignments(elementBaseKeys, articleBaseKeys, mode);

			imageList.addAll(this.getImageAssignments(assetKeys.toArray(new BldKeyObj[0])));
	
			return imageList;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * This call only opens the confirmation dialog; the deletion itself happens through that
	 * dialog.
	 */
	@Override
	public void deleteComponents(final List<KomKeyObj> komKeys) {
		LayoutInteractionDialogFactory.showConfirmDeleteComponentsDialog(interactionModel, komKeys);
	}
	
	/**
	 * Returns an empty list unless the regional switch-out placement feature is visible. Otherwise
	 * each element's switch-out model is computed against all variants of the document, and every
	 * regional switch-out base key is paired with each of its variants: base 20 with variants 1
	 * and 3 gives (20,1) and (20,3).
	 */
	@Override
	public List<ProKeyObj> getSwitchOuts(List<ProKeyObj> elementKeys, DokKeyObj dokKey) {
		List<ProKeyObj> retval = new ArrayList<> (); 
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		ElementHandler elementHandler = getElementHandler();
		
		if ( LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible() ) {
			Set<KavKeyObj> affectedVariants = new HashSet<KavKeyObj> ();
			
			for ( DokKeyObj currDokKey : layoutModel.getDocumentVariants(dokKey.getDokkeyi()) ) {
				affectedVariants.add(new KavKeyObj( currDokKey.getDokkavkeyi() ));
			}
			
			for ( ProKeyObj element : elementKeys ) {
				ElementSwitchOutModel switchOutModel = elementHandler.getSwitchOutModel(dokKey, element, affectedVariants);
				ListMap<Integer, KavKeyObj> regionalSwitchOuts = switchOutModel.getRegionalSwitchOuts();
				
				for ( Integer prokeyi : regionalSwitchOuts.keySet() ) {
					List<KavKeyObj> variants = regionalSwitchOuts.get(prokeyi);
					for ( KavKeyObj variant : variants ) {
						retval.add(new ProKeyObj(prokeyi, variant.getKavkeyi()));
					}
				}
			}
		}
					
		return retval;
	}

	@Override
	public ArticleHandler getArticleHandler() {
		return articleHandler;
	}

	@Override
	public ElementHandler getElementHandler() {
		return elementHandler;
	}

	@Override
	public void reload() throws ComoException {
		
		interactionModel.reload();
	}

	/**
	 * Determines the variant group name of each given element, based on all variants of the same base element
	 * contained in the given array.
	 */
	@Override
	public Map<KavKeyObj, String> getVariantGroupNames( ProData[] elements ) {
		
		// Results are keyed by variant key alone: elements (10,1), (10,2) and (11,1) give base 10
		// the group [1,2] and base 11 the group [1], and the entry for variant 1 ends with the
		// name of [1] because element (11,1) comes last.
		Map<KavKeyObj, String> variantsGroupNames = new HashMap<KavKeyObj, String>();
		
		// iterate over the ProData[] elements once and generate a list of variants for each proKeyi
		final Map<Integer, List<KavKeyObj>> variantsByProKeyi = buildVariantsByProKeyMap(elements);
		VariantGroupsTextHelper text = interactionModel.getLayoutDataProvider().getVariantGroupsTextHelper();
		for (ProData eachElement : elements) {
			// A text helper failure is logged, and that element's variant gets an empty name
			// instead of aborting the loop.
			try {
				List<KavKeyObj> allVariantsForThatProKey = variantsByProKeyi.get(eachElement.getProkeyi());
				// The map built above holds every element's base key, so this lookup always finds
				// a list.
				KavKeyObj[] variantsArray = allVariantsForThatProKey.toArray(KavKeyObj[]::new);
				String variantGroupName = text.getText(variantsArray);
				variantsGroupNames.put(new KavKeyObj(eachElement.getProkavkeyi()), variantGroupName);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				variantsGroupNames.put(new KavKeyObj(eachElement.getProkavkeyi()), "");
			}
		}

		return variantsGroupNames;
	}
	
	/**
	 * iterates over the ProData[] elements and generates a list of variants for each proKeyi
	 */
	private Map<Integer, List<KavKeyObj>> buildVariantsByProKeyMap(ProData[] elements) {
		// Makes one pass over the array; variants are kept in array order and duplicates are not
		// removed.
		Map<Integer, List<KavKeyObj>> variantsByProKeyi = new HashMap<>();
		for (ProData eachElement : elements) {
			if (variantsByProKeyi.containsKey(eachElement.getProkeyi())) {
				variantsByProKeyi.get(eachElement.getProkeyi()).add(new KavKeyObj(eachElement.getProkavkeyi()));
			} else {
				ArrayList<KavKeyObj> variantsList = new ArrayList<>();
				variantsList.add(new KavKeyObj(eachElement.getProkavkeyi()));
			    variantsByProKeyi.put(eachElement.getProkeyi(), variantsList);
			}
		}
		return variantsByProKeyi;
	}
}
