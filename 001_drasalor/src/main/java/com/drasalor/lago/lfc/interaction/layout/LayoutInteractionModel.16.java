package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {
	public LayoutModel layoutModel;
	private AbstractPrelayoutSettings prelayoutSettings = null;
	private VariantInfoAccessor variantInfoAccessor;
	final ILayoutInteractionModelDataProvider dataProvider;
	private final AdvertisingCircleAccessor advertisingCircleAccessor;
	private boolean isShowPlanningStateInVariantsView;
	private IAssemblyDataSupplier assemblyDataSupplier;

	/**
	 * Get all the variants that are editable over the base document key of the necessary document.
	 * 
	 * @param baseDokKey The BaseKey of the document.
	 * @return The equivalent variants of all editable variants of the document.
	 */
	@Override
	public List<KavKeyObj> getEditableVariantKeys(int baseDokKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
		// Pairs the base document key with each editable variant key, giving one document key per
		// variant.
		List<DokKeyObj> editableDocumentVariantKeys = editableVariantKeys.stream().map(variantKey -> new DokKeyObj(baseDokKey, variantKey.getKavkeyi())).collect(Collectors.toList());
		List<KavKeyObj> equivalentVariantKeys = new ArrayList<KavKeyObj>();
		for (DokKeyObj dokKey : editableDocumentVariantKeys) {
			try {
				List<KavKeyObj> equiKeys = dataProvider.getEquivalentVariants(dokKey);
				// Results may contain duplicates and keep the order of the editable variants. A
				// lookup that fails is logged, and that variant is skipped.
				equivalentVariantKeys.addAll(equiKeys);
			}catch(ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return equivalentVariantKeys;
	}
	
	/**
	 * Get all equivalent variants of the given KavKeyObjs. 
	 * 
	 * @param baseDokKey The base key of the document.
	 * @param kavKeys The variants to look up.
	 * @return The equivalent variants without duplicates.
	 */
	public List<KavKeyObj> getEquivalentVariantKeys(int baseDokKey, List<KavKeyObj> kavKeys) {
		Set<KavKeyObj> resultSet = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		for (KavKeyObj kavKey : kavKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				// A failed lookup is logged and skipped, so the result can be partial.
				resultSet.addAll(equivalences);	
			}catch(ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		// Duplicates are removed through the set, so the order of the input is not kept.
		return new ArrayList<>(resultSet);
	}


	/**
	 * Get the page index on a spread, from a mouse position.
	 * 
	 * @param point The mouse position point
	 * @param spread The LayoutSpread.
	 * @return The page offset, 0 if no page exists on this position.
	 */
	@Override
	public short getPageOffset(LayoutPoint point, PrelayoutSpread spread) {
		short offset = 0;
		// If several pages contain the point, the last one wins. A hit on page index 0 cannot be
		// told apart from no hit.
		for (int i = 0; i < spread.getChildCount(); i++) {

			if (spread.getChild(i) instanceof PrelayoutPage) {
				PrelayoutPage page = (PrelayoutPage) spread.getChild(i);
				if(page.getBounds().intersects(new GraphicsViewRect((float)point.getX(),(float)point.getY(),(float)point.getX(),(float)point.getY()))) {
					offset = page.getPageIndex();
				}
			}
		}
		return offset;
	}

	/**
	 * Assign the source rasterfield on the target rasterfield. The layout mode defines if it is a swapping or an element assignment.
	 * 
	 * @param sourceId The ID of the source rasterfield.
	 * @param targetId The ID of the target rasterfield.
	 * @param modifier The pressed key modifier; with ALT the element is copied before assigning.
	 * @throws NoEditableVariantsException 
	 */
	public void assign(String sourceId, String targetId, KeyModifier modifier) throws NoEditableVariantsException {
		// The permission check runs before the source is looked up, so a target that cannot be
		// modified only shows the dialog and returns, whatever the source is.
		PrelayoutObject<?> targetObject = getMappedObject(targetId);
		if(!isModifyable(targetObject)) {
			IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}
		PrelayoutObject<?> sourceObject = getMappedObject(sourceId);

		if(sourceObject instanceof PrelayoutRasterField && targetObject instanceof PrelayoutRasterField) {
			PrelayoutRasterField sourceRasterfield = (PrelayoutRasterField) sourceObject;
			PrelayoutRasterField targetRasterfield = (PrelayoutRasterField) targetObject;

			// Dropping a raster field onto itself does nothing.
			if(sourceRasterfield.equals(targetRasterfield)) return;

			switch (getLayoutMode()) {
			case RASTER:
				swapRasterfields(sourceRasterfield, targetRasterfield);
				break;
			case ASSIGNMENT:
				assignElement(sourceRasterfield, targetRasterfield, modifier);
				break;
			default:
				// Only RASTER and ASSIGNMENT modes support assigning; any other mode throws.
				throw new ComoRuntimeException("Assigning not supported in this mode!");
			}

		}else {
			throw new ComoRuntimeException("Source and/or target aren't rasterfields!");
		}
	}

	/**
	 * This method provides the functionality for auto detection of an element layout for a rasterfield with the immediate assigning of the 
	 * element layout.
	 * 
	 * @param prelayoutRasterField The rasterfield to find an element layout for.
	 * @param boundsW The width to match.
	 * @param boundsH The height to match.
	 * @return The given rasterfield.
	 */
	private PrelayoutRasterField autoMatchingElementlayoutRasterfield(PrelayoutRasterField prelayoutRasterField, float boundsW, float boundsH) {
		try {
			LayoutDocument layoutDocument = getLayoutModel().getDocument(prelayoutRasterField.getDocumentKey());
			RfkKeyObj rfkKey = new RfkKeyObj(prelayoutRasterField.getElementLayout().getLayoutData().getRafrfkkeyi());
			List<ElementLayoutAccessor> matchingElementLayouts = layoutModel.findElementLayoutForRasterfield(prelayoutRasterField.getDocumentKey(), rfkKey, boundsW, boundsH);
			// The info dialog is shown only when nothing matches and the setting asks for the
			// message.
			if(matchingElementLayouts.isEmpty() && prelayoutSettings.isPreylayoutAssignMatchingElementLayoutsShowMessage()) {
				IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				assemblyDataSupplier.showInfoDialog(getPrelayoutModel().getResourceMgr().getText(PreLayoutViewResId.AssignMatchingElementLayoutsShowMessagesNoElementLayout));
			}
			if(!matchingElementLayouts.isEmpty()) {
				// The first matching element layout is taken, and no choice among several is
				// offered.
				RafData eleLayout = matchingElementLayouts.get(0).getLayoutData();
				prelayoutRasterField.getRasterField().setEleLayoutKey(eleLayout.getRafkeyi());
				layoutDocument.setRasterFieldAdjustment(prelayoutRasterField.getRasterField());
			}
			return prelayoutRasterField;
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to look up an element layout.", e);
			// The checked exception is logged and rethrown unchecked, so callers see a
			// ComoRuntimeException.
			throw new ComoRuntimeException(e);
		}
		
	}
	
	/**
	 * Swap the two given rasterfields. 
	 * 
	 * @param sourceRasterfield The source rasterfield.
	 * @param targetRasterfield The target rasterfield.
	 */
	private void swapRasterfields(PrelayoutRasterField sourceRasterfield, PrelayoutRasterField targetRasterfield) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		// A null field on either side leaves the layout unchanged and raises no error.
		if (sourceRasterfield != null && targetRasterfield != null) {
			List<LayoutCommand> commands = new ArrayList<>();
			final List<KavKeyObj> targetVariantsOfSourceRasterField = assemblyDataSupplier.getEditableVariantsOfContext(sourceRasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			final List<KavKeyObj> targetVariantsOfTargetRasterField = assemblyDataSupplier.getEditableVariantsOfContext(targetRasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			
			// Each field takes the other's position and page offset but keeps its own width and
			// height. Example: source at (10,20) sized 50x30 and target at (100,20) sized 40x40
			// give a target at (10,20) sized 40x40 and a source at (100,20) sized 50x30.
			commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(targetRasterfield, new GraphicsViewRect((float)sourceRasterfield.getRasterField().getX(), (float)sourceRasterfield.getRasterField().getY(), targetRasterfield.getBounds().width, targetRasterfield.getBounds().height), sourceRasterfield.getRasterFieldPageOffset(), targetVariantsOfSourceRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
			commands.add(LayoutCommandFactory.getChangeRasterFieldBoundsCommand(sourceRasterfield, new GraphicsViewRect((float)targetRasterfield.getRasterField().getX(), (float)targetRasterfield.getRasterField().getY(), sourceRasterfield.getBounds().width, sourceRasterfield.getBounds().height), targetRasterfield.getRasterFieldPageOffset(), targetVariantsOfTargetRasterField, targetVariantsOfSourceRasterField, this, PushAwayMode.NONE, false));
			// Both moves are passed in one call, so they are queued together rather than one at a
			// time.
			addCommands(commands);
			
		}
	}

	/**
	 * Assign a element on the target rasterfield, or swap the elements if the target rasterfield already has one.
	 * Throws an exception if the source rasterfield is empty.
	 * 
	 * @param sourceRasterfield The source rasterfield with the movable element.
	 * @param targetRasterfield The target rasterfield of the element.
	 * @param modifier The pressed key modifier; with ALT the element is copied before assigning.
	 * @throws NoEditableVariantsException 
	 */
	protected void assignElement(PrelayoutRasterField sourceRasterfield, PrelayoutRasterField targetRasterfield, KeyModifier modifier) throws NoEditableVariantsException {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		// A source without an element is an error rather than a no-op.
		if(!sourceRasterfield.getAssignedElements().isEmpty()){
			if(targetRasterfield.getAssignedElements().isEmpty()) {
				// Only the first assigned element of the source is moved.
				ProKeyObj sourceProKey = (ProKeyObj) sourceRasterfield.getAssignedElements().get(0);
				List<KavKeyObj> targetVariants = getContextVariantKeys(LagoDbObjType.DBOBJTYPE_DOK, sourceRasterfield, this);

				// If the check fails it has already shown its dialog, and nothing is assigned.
				if(checkVariantAssignments(targetRasterfield, targetVariants)) {
					// With ALT the element is first copied into the target variants, and the key
					// of the first copy is assigned instead, so the source element stays where it
					// is.
					if(KeyModifier.ALT.equals(modifier)) {
						sourceProKey = (ProKeyObj)elementHandler.copyElements(sourceProKey, targetVariants).getNewProKeys().getKey(0);
					}
					assignElementToRasterfield(sourceProKey, sourceRasterfield, targetRasterfield,targetVariants,false);
				}
			}else {
				// The target already holds an element, so the two elements are swapped. The target
				// is passed first.
				swapElementsOfRasterfields(targetRasterfield, sourceRasterfield);
			}
		}else {
			throw new ComoRuntimeException("Source rasterfield does not have an element assigned!");
		}
	}
	

	/**
	 * Get the editable variants of the context document in which the element of the source rasterfield lies on this rasterfield.
	 */
	@Override
	public List<KavKeyObj> getContextVariantKeys(LagoDbObjType objType, PrelayoutRasterField sourceRasterfield, IWhiteboardPrelayoutInteractionModel model){
		int documentBaseKey = sourceRasterfield.getDocumentKey().getDokkeyi();

		switch(objType) {
		case DBOBJTYPE_PRO:
			List<DokKeyObj> documentsOfElement = new ArrayList<>(getDocumentsOfElement(documentBaseKey));
			if(!documentsOfElement.isEmpty()) {
				documentBaseKey = documentsOfElement.get(0).getDokkeyi();
			} else {
				Iterator<DokKeyObj> iterator = getDocuments().iterator();
				// There is no hasNext check, so getDocuments() must not be empty when the element
				// belongs to no document.
				DokKeyObj firstDocumentKeyObj = iterator.next();
				documentBaseKey = firstDocumentKeyObj.getDokkeyi();
			}
			break;
		case DBOBJTYPE_DOK:
			documentBaseKey = sourceRasterfield.getDocumentKey().getDokkeyi();
			break;
		default:
			throw new ComoRuntimeException("Object type of "+objType+" not supported!");
		}

		List<KavKeyObj> editableVariantsOfDocument = getVariantInfoAccessor().getEditableVariantsOfDocument(documentBaseKey, layoutModel);
		List<KavKeyObj> variantsWithElementOfInterest = new ArrayList<>();
		// The source raster field must have at least one assigned element, and only the first one
		// is considered.
		ProKeyObj sourceProKey = (ProKeyObj) sourceRasterfield.getAssignedElements().get(0);
		for(KavKeyObj kav : editableVariantsOfDocument) {

			// Variants with no loaded document are skipped.
			DokKeyObj editableDokKey = findDokKeyByKavKeyObj(getDocuments(), kav);
			if(editableDokKey!=null) {
				LayoutElement sourceRasterField = layoutModel.getElement(new ProKeyObj(sourceProKey.getProkeyi(), kav.getKavkeyi()));
				if(sourceRasterField!=null) {
					// A variant is kept only if the element with the same key in that variant sits
					// on the same raster field number.
					if(sourceRasterfield.getRasterFieldNumber() == sourceRasterField.getProrfns() && sourceProKey.getProkeyi() == sourceRasterField.getKey().getProkeyi()) {
						variantsWithElementOfInterest.add(kav);
					}
				}
			}
		}

		return variantsWithElementOfInterest;
	}

	/**
	 * Matches on the variant key alone and returns the first hit in the set's iteration order as a
	 * new key object, or null if none matches.
	 */
	private DokKeyObj findDokKeyByKavKeyObj(Set<DokKeyObj> allDocuments, KavKeyObj kavKeyObj) {
		DokKeyObj result = null;
		Iterator<DokKeyObj> iterator = allDocuments.iterator();
		while(iterator.hasNext()) {
			DokKeyObj currentDokKeyObj = iterator.next();
			int dokkavkeyi = currentDokKeyObj.getDokkavkeyi();
			if(dokkavkeyi == kavKeyObj.getKavkeyi()) {
				result = new DokKeyObj(currentDokKeyObj.getDokkeyi(), dokkavkeyi);
				break;
			}
		}
		return result;
	}

	/**
	 * This method checks if assigning the target rasterfield to the variants of the <code>variantsToCheck</code> list would cause a double-assignment.
	 * Shows an error dialog if variants are missing or already assigned.
	 * 
	 * @param targetRasterfield The target rasterfield.
	 * @param variantsToCheck A list with variants to check for double-assignments.
	 * @return true if no problems are found, false otherwise or if the list is empty.
	 */
	@Override
	public boolean checkVariantAssignments(PrelayoutRasterField targetRasterfield, List<KavKeyObj> variantsToCheck) {
		// An empty list is rejected without any dialog.
		if (variantsToCheck.isEmpty()) {
			return false;			
		}
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		Set<KavKeyObj> variants = new HashSet<>();
		DokKeyObj dokKey = targetRasterfield.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> affectedVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
		// Variants that are not editable in the target document are collected as the difference
		// and reported. The method then returns before the double-assignment check, so at most one
		// dialog is shown.
		if(!affectedVariants.containsAll(variantsToCheck)) {
			variants.addAll(variantsToCheck);
			variants.removeAll(affectedVariants);
			showMissingVariantsError(variants);	
			return false;
		}
		PrelayoutPage prelayoutPage = targetRasterfield.getParent();
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		baseDokKey = dpgKey.getDpgdokkeyi();
		int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
		List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
		// collect all KAVkeys where any element contains this rasterfield from the variants to check
		for(DokKeyObj dokKeyObj : documentVariants) {
			// The variant is wrapped as a KavKeyObj so that contains compares by KavKeyObj
			// equality with the checked list.
			KavKeyObj variant = new KavKeyObj(dokKeyObj.getDokkavkeyi());
			if(variantsToCheck.contains(variant)) {
				List<ProKeyObj> elementKeysOfDocument = layoutModel.getElements(dokKeyObj);
				for(ProKeyObj currentProKey : elementKeysOfDocument) {
					LayoutElement currentElement = layoutModel.getElement(currentProKey);
					// Page elements and elements that are not active never count as occupying the
					// raster field.
					if(currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active) {
						// Absolute pages are compared. Example: working page 3 plus sheet number 2
						// gives page 5, which matches a raster field at offset 1 on a spread whose
						// first page is 4.
						int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
						// Here the raster field's own page offset is used directly, without the
						// parent page fallback that getRasterFieldElements applies.
						int absRasPage = firstPage + targetRasterfield.getPageOffset();
						if(targetRasterfield.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage) {
							// the assignment is not allowed here
							variants.add(new KavKeyObj(currentElement.getKey().getProkavkeyi()));						
						}
					}
				}
			}
		}
		if(!variants.isEmpty()) {
			assemblyDataSupplier.showErrorDialog(CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign), new Object[] {getVariantInfoAccessor().getDisplayNames(new ArrayList<KavKeyObj>(variants))}));
		}
		// True only when no checked variant already has an element on this raster field and page.
		return variants.isEmpty();
	}

		/**
		 * Find the elements which are placed on the given rasterfield in the given variants.
		 * 
		 * @param rasterField The prelayout rasterfield.
		 * @param variants The KavKeyObj of the variant, where the rasterfield should be found.
		 * 
		 * @return A map of key-value. The key is a KavKeyObj and the value is the ProKeyObj of the element. This is null if no element is on the rasterfield.
		 */
		@Override
		public Map<KavKeyObj, ProKeyObj> getRasterFieldElements(PrelayoutRasterField rasterField, List<KavKeyObj> variants) {
			Map<KavKeyObj, ProKeyObj> elements = new HashMap<>();
			LayoutModel layoutModel = getLayoutModel();
			PrelayoutPage prelayoutPage = rasterField.getParent();
			DpgKeyObj dpgKey = prelayoutPage.getKey();
			int baseDokKey = dpgKey.getDpgdokkeyi();
			int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();
			List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
			// collect all KAVkeys where any element contains this rasterfield
			for(DokKeyObj dokKey : documentVariants) {
				KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
				if(variants.contains(kavKey)) {
					ProKeyObj proKey = null;
					List<ProKeyObj> elementKeys = layoutModel.getElements(dokKey);
					for(ProKeyObj currentProKey : elementKeys) {
						LayoutElement currentElement = layoutModel.getElement(currentProKey);
						if(currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active) {
							int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
							// If the raster field's offset disagrees with its parent page index,
							// the page index is used. Example: first page 4 and page index 1 give
							// page 5.
							int absRasPage = firstPage + (rasterField.getPageOffset() != prelayoutPage.getPageIndex() ? prelayoutPage.getPageIndex() : rasterField.getPageOffset());
							if(rasterField.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage) {
								// If several elements match, the last one found wins.
								proKey = currentElement.getKey();
							}
						}
					}
					// Every requested variant that has a document gets an entry, and the value is
					// null when no element occupies the field.
					elements.put(kavKey, proKey);
				}

			}
			return elements;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#getVariantInfoAccessor()
		 */
		@Override
		public VariantInfoAccessor getVariantInfoAccessor(){
			return variantInfoAccessor;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#getAdvertisingCircleAccessor()
		 */
		@Override
		public AdvertisingCircleAccessor getAdvertisingCircleAccessor() {
			return advertisingCircleAccessor;
		}

		/* (non-Javadoc)
		 * @see com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel#isShowPlanningStateInVariantsView()
		 */
		@Override
		public boolean isShowPlanningStateInVariantsView() {
			return isShowPlanningStateInVariantsView;
		}
			
}
