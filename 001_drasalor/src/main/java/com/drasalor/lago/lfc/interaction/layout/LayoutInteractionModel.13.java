package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.RasterFieldHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	final ILayoutInteractionModelDataProvider dataProvider;

	public LayoutModel layoutModel;

	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
	private VariantInfoAccessor variantInfoAccessor;

	public AssemblyInteractionModel activeAssemblyModel = null;
	protected final Map<String, PrelayoutPage> prelayoutPages;

	/**
	 * Applies a drop of keys of sourceType onto a target object or the current selection. Returns
	 * true only for a page layout drop that reached at least one page. Throws for null or empty
	 * keys, for an unknown target, and wraps ComoException from assignments.
	 */
	public boolean drop(LagoDbObjType sourceType, List<TypedKey> keys, String targetObjectId, String sourceId, Integer x, Integer y, KeyModifier modifier, Map<TypedKey, DragPayload> payload) throws NoEditableVariantsException {
		boolean updateLayout = false;
		SafeGuard.notNull(keys, "The drop keys should not be null!");
		SafeGuard.isTrue(!keys.isEmpty(), "The drop keys should not be null!");
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();

		PrelayoutObject<?> mappedObject = null;
		// "CURRENT_SELECTION" is a sentinel target. mappedObject stays null and the permission
		// check is skipped. Cases that test mappedObject with instanceof then do nothing, because
		// instanceof on null is false.
		if (!"CURRENT_SELECTION".equals(targetObjectId)) {
			mappedObject = getMappedObject(targetObjectId);
			if (null == mappedObject) {
				throw new ComoRuntimeException("Drop target does not exist in the model!");
			}

			// A non-modifiable target shows NO_PERMISSION and returns false before anything
			// changes.
			if (!isModifyable(mappedObject)) {
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
				return updateLayout;
			}
		}

		// Most source types use only the first key. ART and RFA walk all keys.
		TypedKey typedKey = keys.get(0);
		int objectKey = typedKey.getObjectKey();

		switch (sourceType) {
			case DBOBJTYPE_MPG -> {
				if (mappedObject instanceof PrelayoutPage prelayoutPage) {
					try {
						dataProvider.assignMasterPage(prelayoutPage.getKey(), new MpgKeyObj(objectKey));
					} catch (ComoException e) {
						throw new ComoRuntimeException("Error during assign master page", e);
					}
				}
			}
			case DBOBJTYPE_ART -> {
				List<ArtKeyObj> sourceArtKeys = new ArrayList<>();
				for (int i = 0; i < keys.size(); i++) {
					sourceArtKeys.add(new ArtKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey()));
				}
				ProKeyObj sourceElement = null;
				// Articles dragged from the raster field articles property are moved out of the
				// active assembly's first element, so activeAssemblyModel must be set here. Any
				// other source drops them at x/y with no source element.
				if (AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId().equals(sourceId)) {
					sourceElement = activeAssemblyModel.getFirstElementKey();
					articleHandler.moveArticles(sourceElement, sourceArtKeys, mappedObject);
				} else {
					articleHandler.drop(x, y, sourceElement, sourceArtKeys, mappedObject);
				}
			}

			case DBOBJTYPE_PRO -> {
				ProKeyObj elementKey = new ProKeyObj(objectKey, typedKey.getVarKey());
				if (mappedObject instanceof PrelayoutRasterField rasterfield) {
					DokKeyObj dokKey = rasterfield.getDocumentKey();
					List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
					List<KavKeyObj> affectedVariants = elementHandler.getAffectedVariants(elementKey, targetVariants);
					// Assigns only when checkVariantAssignments accepts the affected variants.
					if (checkVariantAssignments(rasterfield, affectedVariants)) {

						assignElementToRasterfield(elementKey, null, rasterfield, affectedVariants, false);
					}
				} else {
					if (mappedObject instanceof PrelayoutPage page) {
						placeElement(elementKey, page, x, y);
					}
				}
			}

			case DBOBJTYPE_KOM -> {
				if (mappedObject instanceof PrelayoutPage page) {
					placeComponent(new KomKeyObj(objectKey, typedKey.getVarKey()), page, x, y, x, y, false);
				}
			}

			case DBOBJTYPE_KYP -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeComponentTemplate(new KypKeyObj(objectKey, typedKey.getVarKey()), element, x, y);
				}
			}

			case DBOBJTYPE_LVA -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeLogoComponent(new LvaKeyObj(objectKey, typedKey.getVarKey()), element, x, y);
				}
			}

			case DBOBJTYPE_BLD -> {
				PrelayoutElement element = resolveElementContext(mappedObject);
				if (element != null) {
					placeImageComponent(new BldKeyObj(objectKey), element, x, y);
				}
			}

			case DBOBJTYPE_GRD -> {
				SelectionContext selectionContext = getSelectionContext();

				List<PrelayoutPage> focusedDocumentPages = selectionContext.getPages();
				List<DpgKeyObj> existingPageKeys = getAffectedExistingPageKeys(focusedDocumentPages);

				if (!existingPageKeys.isEmpty()) {
					Map<Integer, List<DpgKeyObj>> documentPages = existingPageKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgdokkeyi));
					for (Integer baseDokKey : documentPages.keySet()) {
						List<DpgKeyObj> dokPages = documentPages.get(baseDokKey);
						Map<Integer, List<DpgKeyObj>> pages = dokPages.stream().collect(Collectors.groupingBy(dpgKey -> {
							// Groups one document's pages by absolute page number, converting the
							// relative sequence through the document of that page's variant.
							return this.layoutModel.getDocument(new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())).relToAbsPage(dpgKey.getDpgsnrs());
						}));
						for (Integer pageNumber : pages.keySet()) {
							try {
								List<DpgData> newDpgDataSets = dataProvider.assignGrid(existingPageKeys, new GrdKeyObj(objectKey));
								for (DpgData newDpgData : newDpgDataSets) {
									LayoutDocument layoutDocument = this.layoutModel.getDocument(new DokKeyObj(newDpgData.getDpgdokkeyi(), newDpgData.getDpgkavkeyi()));
									if (layoutDocument != null) {
										// Documents not loaded in the layout model are skipped.
										layoutDocument.updatePage(pageNumber, newDpgData);
									}
								}
							} catch (ComoException e) {
								throw new ComoRuntimeException("Error during assign grid", e);
							}
						}
					}
				}
				updateLayout = false;
			}

			case DBOBJTYPE_RAF -> {
				Set<PrelayoutObject<?>> prelayoutObjects;
				if ("CURRENT_SELECTION".equals(targetObjectId)) {
					// get all selected prelayout objects
					prelayoutObjects = getSelectionContext().getPrelayoutObjects();
				} else {
					prelayoutObjects = new HashSet<>();
					prelayoutObjects.add(mappedObject);
				}
				for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
					if (prelayoutObject instanceof PrelayoutElement element) {
						assignElementLayoutToElement(new RafKeyObj(objectKey), element, assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					} else if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
						assignElementLayoutToRasterfield(new RafKeyObj(objectKey), rasterfield, assemblyDataSupplier.getEditableVariantsOfContext(rasterfield.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					} else if (prelayoutObject instanceof PrelayoutPage page) {
						RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
						handler.createRasterFieldFromElementLayout(page, new RafKeyObj(objectKey), RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey(),
							assemblyDataSupplier.getEditableVariantsOfContext(page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK), x, y);
					}
				}
			}

			case DBOBJTYPE_RFA -> {
				Set<PrelayoutObject<?>> objs;
				if ("CURRENT_SELECTION".equals(targetObjectId)) {
					// get all selected prelayout objects
					objs = getSelectionContext().getPrelayoutObjects();
				} else {
					objs = new HashSet<>();
					objs.add(mappedObject);
				}
				// An RFA drop without payload leaves the switch and changes nothing.
				if (payload == null || payload.isEmpty()) {
					break;
				}
				for (PrelayoutObject<?> prelayoutObject : objs) {
					if (prelayoutObject instanceof PrelayoutPage page) {
						RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
						List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
						// One command group id per target page, shared by every copy created for
						// that page in this drop.
						String commandGroupId = UUID.randomUUID().toString();
						// positions of the dropped fields are taken relative to the field that started the drag
						DragPayload dragInitiatorPayload = payload.entrySet().stream() //
							.map(Map.Entry::getValue) //
							.filter(DragPayload::isDragInitiator) //
							.findFirst().orElse(null);
						// Positions are relative to the field that started the drag. Each copy
						// lands at the drop point plus its own payload offset minus the
						// initiator's offset. With a drop at x=100, initiator X=40 and another
						// field X=70, the initiator lands at 100 and the other at 130. Without an
						// initiator the offset is 0. The int casts drop any fraction.
						int posXOffset = dragInitiatorPayload == null ? 0 : (int)dragInitiatorPayload.getPositionX();
						int posYOffset = dragInitiatorPayload == null ? 0 : (int)dragInitiatorPayload.getPositionY();
						for (int i = 0; i < keys.size(); i++) {
							RfaKeyObj rfaKey = new RfaKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey());
							ProKeyObj proKey = null;
							// With ALT, each field is copied together with the element stored in
							// its drag content. The first key without a content id ends the loop,
							// so later keys are not copied. Without ALT, every key needs a payload
							// entry.
							if (KeyModifier.ALT == modifier) {
								if (payload.get(keys.get(i)) == null || payload.get(keys.get(i)).getContentId() == null || payload.get(keys.get(i)).getContentId().isEmpty()) {
									break;
								}
								// The drag data's first entry must be a ProKeyObj, or the cast
								// throws.
								List<Object> payloadData = (List<Object>)DragNDropManager.getInstance() //
									.getDragNDropData(UUID.fromString(payload.get(keys.get(i)).getContentId())) //
									.getValue();
								if (payloadData != null && !payloadData.isEmpty()) {
									proKey = (ProKeyObj)payloadData.get(0);
									if (proKey != null) {
										handler.createRasterFieldCopy(page, rfaKey, proKey, page.getDocument().getKey().getDokkeyi(),
											targetVariants, x.intValue() + (int)payload.get(keys.get(i)).getPositionX() - posXOffset, y.intValue() + (int)payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);

									}
								}
							} else {
								handler.createRasterFieldCopy(page, rfaKey, page.getDocument().getKey().getDokkeyi(), targetVariants, x.intValue() + (int)payload.get(keys.get(i)).getPositionX() - posXOffset,
									y.intValue() + (int)payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
							}
						}
					} else if (prelayoutObject instanceof PrelayoutRasterField rasterField) {
						List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
						ProKeyObj proKey = null;
						// A raster field target uses only the first key's payload. A missing
						// content id ends the loop over all remaining targets.
						if (payload.get(typedKey) == null || payload.get(typedKey).getContentId() == null || payload.get(typedKey).getContentId().isEmpty()) {
							break;
						}
						List<Object> payloadData = (List<Object>)DragNDropManager.getInstance() //
							.getDragNDropData(UUID.fromString(payload.get(typedKey).getContentId())) //
							.getValue();
						if (payloadData != null && !payloadData.isEmpty()) {
							proKey = (ProKeyObj)payloadData.get(0);
							if (proKey != null) {
								elementHandler.copyElementAndAssign(rasterField, proKey, targetVariants);
							}
						}
					}
				}				
			}

			case DBOBJTYPE_DEP -> {
				Set<PrelayoutRasterField> rasterfields = new HashSet<>();
				// A raster field target takes precedence. For the selection sentinel only selected
				// raster fields are collected. Any other target passes an empty set.
				if (mappedObject instanceof PrelayoutRasterField rasterfield) { // single obj selected
					rasterfields.add(rasterfield);
				} else if ("CURRENT_SELECTION".equals(targetObjectId)) {
					for (PrelayoutObject<?> prelayoutObject : getSelectionContext().getPrelayoutObjects()) {
						if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
							rasterfields.add(rasterfield);
						}
					}
				}
				assignDepartmentToRasterfields(new DepKeyObj(objectKey), rasterfields, KeyModifier.ALT.equals(modifier));
			}

			case DBOBJTYPE_DPG -> {
				// With unsaved changes the user is asked first, and handleDropOfPrelayoutPage runs
				// as the dialog's callback.
				if (!isLayoutModelDirty()) {
					handleDropOfPrelayoutPage(sourceId, targetObjectId);
				} else {
					String message = resourceMgr.getText(CommonResourcesResId.SaveQuestion);
					LayoutInteractionDialogFactory.showConfirmDialog(this, message, sourceId, targetObjectId, this::handleDropOfPrelayoutPage);
				}
			}
			case DBOBJTYPE_RAS -> {
				try {
					Set<PrelayoutPage> pagesToApply = new HashSet<>();
					SelectionContext selectionContext = getSelectionContext();
					List<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().stream().collect(Collectors.toList());
					RasKeyObj rasKey = new RasKeyObj(objectKey);
					RasData pageLayout = (RasData)dataProvider.load(rasKey);
					PrelayoutPage focusedPrelayoutPage = null;
					if (mappedObject instanceof PrelayoutPage) {
						focusedPrelayoutPage = (PrelayoutPage)mappedObject;
						pagesToApply.add(focusedPrelayoutPage);
						// A target page with no loaded layout, while other pages are focused and
						// the target is not among them, leaves the switch here. Nothing is
						// assigned and false is returned.
						if (pageLayout != null || selectionContext.getFocusedPages().isEmpty() || selectionContext.getFocusedPages().contains(focusedPrelayoutPage)) {
							// pageLayout exists or nothing selected or target is selected page
						} else {
							// drop on non selected page or document
							break;
						}
					}
				
					List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
					focusedDocumentPages.stream().forEach(focusedDocumentPage -> {
						if (!pagesToApply.contains(focusedDocumentPage)) {
							pagesToApply.add(focusedDocumentPage);
						}
					});
				
					// && binds tighter than ||, so this reads (no layout loaded and no focused
					// pages) or (layout of type RASTPAGE_TYPE_BOTH). In either case every page of
					// the focused documents is added, plus the target page's document.
					if ((pageLayout == null && selectionContext.getFocusedPages().isEmpty()) || pageLayout != null && PageLayoutTypeEnum.valueOf(pageLayout.getRastyps()) == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) {
						// pageLayout empty and documents not focused or both pages pageLayout
						if (focusedPrelayoutPage != null && !focusedDocumentKeys.contains(focusedPrelayoutPage.getParent().getDocument().getKey())) {
							focusedDocumentKeys.add(focusedPrelayoutPage.getParent().getDocument().getKey());
						}
						this.getPrelayoutPages().values().forEach(prelayoutPage -> {
							if (focusedDocumentKeys.contains(prelayoutPage.getDocument().getKey())) {
								pagesToApply.add(prelayoutPage);
							}
						});				
					}
				
					if (!pagesToApply.isEmpty()) {
						assignPageLayout(pagesToApply, rasKey, focusedPrelayoutPage);
						// Reload and a true result only when at least one page received the
						// layout.
						setReloadNeeded(true);
						updateLayout = true;
					}
				} catch (ComoException e) {
					throw new ComoRuntimeException("Error during assign a page layout", e);
				}
			}
			default -> {
			}
		}

		return updateLayout;
	}

	/**
	 * Get the page keys of the given pages in all editable variants that exist in the layout model
	 * 
	 * @param prelayoutPages the pages to resolve
	 * @return List<DpgKeyObj> list of the pages which should be assigned the new values
	 */
	protected List<DpgKeyObj> getAffectedExistingPageKeys(List<PrelayoutPage> prelayoutPages) {
		// Null or empty input yields an empty list.
		if (prelayoutPages == null || prelayoutPages.isEmpty()) {
			return Collections.emptyList();
		}
		List<DpgKeyObj> pageKeys = prelayoutPages.stream().map(PrelayoutPage::getKey).toList();
		List<KavKeyObj> editableVariantKeys = variantInfoAccessor.getEditableVariants();
		// Cross product of pages and editable variants, keeping document key and page sequence.
		// Example: 2 pages and 3 variants give 6 keys.
		List<DpgKeyObj> editablePageKeys = pageKeys.stream()
			.flatMap(pageKey -> {
				return editableVariantKeys.stream()
					.map(kavKey -> new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(), pageKey.getDpgsnrs()))
					.toList().stream();
			})
			.toList();
		// Keeps only keys whose document variant physically exists in the layout model. If one of
		// the 3 variants is missing, 6 keys become 4. The result is unmodifiable.
		return editablePageKeys.stream()
			.filter(dpgKey -> layoutModel
					.getPhysicalDocumentVariants(dpgKey.getDpgdokkeyi())
					.contains(new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi())))
			.toList();
	}

}
