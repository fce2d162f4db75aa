package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.RasterFieldHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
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
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Module view that turns drops on the prelayout whiteboard into changes of the prelayout and
 * layout model, one branch per dragged object type.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel
{
	public AssemblyInteractionModel activeAssemblyModel;

	private IAssemblyDataSupplier assemblyDataSupplier;

	protected WhiteboardPrelayoutManager prelayoutManager;

	protected WhiteboardPrelayoutService prelayoutService;

	/**
	 * Starts with an empty context so a drop that reads focused pages or selected objects works
	 * before any selection has been made.
	 */
	private SelectionContext selectionContext = createEmptySelectionContext();

	protected LayoutModel layoutModel;

	/**
	 * Handles a dragndrop action
	 * 
	 * @param dropTO - the dropped keys together with the drop target, position and payload
	 * @return whether the layout has to be updated
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean drop(LayoutDropTO dropTO) throws NoEditableVariantsException
	{
		LagoDbObjType sourceType = dropTO.getSourceType();
		List<TypedKey> keys = dropTO.getKeys();
		String targetObjectId = dropTO.getId();
		String sourceId = dropTO.getSourceId();
		Integer x = dropTO.getX();
		Integer y = dropTO.getY();
		KeyModifier modifier = KeyModifier.getEnum(dropTO.getModifier());
		Map<TypedKey, DragPayload> payload = dropTO.getPayload();

		boolean updateLayout = false;

		SafeGuard.notNull(keys, "The drop keys should not be null!");
		SafeGuard.isTrue(!keys.isEmpty(), "The drop keys should not be null!");

		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		VariantInfoAccessor via = getVariantInfoAccessor();
		// Editable variants of the current context; the master page and grid branches repeat each
		// page key once per variant.
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

		PrelayoutObject<?> mappedObject = null;

		// The target "CURRENT_SELECTION" means the drop applies to the selection context;
		// mappedObject then stays null, so branches that test only mappedObject do nothing for
		// such a drop.
		if (!"CURRENT_SELECTION".equals(targetObjectId))
		{
			mappedObject = getMappedObject(targetObjectId);

			if (mappedObject == null)
			{
				AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();

				dialogFactory.showErrorDialog("Drop target does not exist in the model!",
						new ComoException(ErrorType.UNDEFINED));
			}

			// Leaves without any change and returns false, so the caller does not update the
			// layout.
			if (!isModifyable(mappedObject))
			{
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);

				return updateLayout;
			}
		}

		// Most branches use only the first dropped key; the article and raster field copy branches
		// walk all keys.
		TypedKey typedKey = keys.get(0);

		int objectKey = typedKey.getObjectKey();
		int varKey = typedKey.getVarKey();

		switch (sourceType)
		{
			case DBOBJTYPE_PRO:
			{
				ProKeyObj elementKey = new ProKeyObj(objectKey, varKey);

				if (mappedObject instanceof PrelayoutRasterField rasterField)
				{
					updateLayout = performElementAssignment(elementKey, rasterField);
				}
				else if (mappedObject instanceof PrelayoutPage page)
				{
					placeElement(elementKey, page, x, y);
					updateLayout = true;
					// A new element on a page needs its element layout applied on the next update.
					setForceApplyElementLayout(true);
				}

				break;
			}
			case DBOBJTYPE_ART:
			{
				List<ArtKeyObj> sourceArtKeys = new ArrayList<>();

				for (int i = 0; i < keys.size(); i++)
				{
					int baseArticleKey = keys.get(i).getObjectKey();
					int articleVariantKey = keys.get(i).getVarKey();
					ArtKeyObj artKey = new ArtKeyObj(baseArticleKey, articleVariantKey);
					sourceArtKeys.add(artKey);
				}

				ProKeyObj sourceElement = null;

				// Articles dragged from the raster field articles property are moved away from the
				// first element of the active assembly; any other source is dropped at the
				// position without a source element.
				if (AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId().equals(sourceId))
				{
					sourceElement = activeAssemblyModel.getFirstElementKey();
					articleHandler.moveArticles(sourceElement, sourceArtKeys, mappedObject);
				}
				else
				{
					articleHandler.drop(x, y, sourceElement, sourceArtKeys, mappedObject);
				}

				updateLayout = true;
				setBridgeSearchSectionRefreshNeeded(true);

				break;
			}
			case DBOBJTYPE_KOM:
			{
				PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);

				if (prelayoutPage != null)
				{
					placeComponent(new KomKeyObj(objectKey, varKey), prelayoutPage, x, y, x, y, false);
					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_KYP:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					placeComponentTemplate(new KypKeyObj(objectKey, varKey), element, x, y);

					setDirtyState(true);
					setRefreshNeeded(true);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_LVA:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					LvaKeyObj lvaKey = new LvaKeyObj(objectKey, varKey);

					placeLogoComponent(lvaKey, element, x, y);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_BLD:
			{
				PrelayoutElement element = resolveElementContext(mappedObject);

				if (element != null)
				{
					BldKeyObj bldKey = new BldKeyObj(objectKey);

					placeImageComponent(bldKey, element, x, y);

					updateLayout = true;
				}

				break;
			}
			case DBOBJTYPE_RAS:
			{
				try
				{
					HashSet<PrelayoutPage> pagesToApply = new HashSet<>();

					List<DokKeyObj> focusedDocumentKeys = new ArrayList<>(selectionContext.getFocusedDocumentKeys());
					RasKeyObj rasKey = new RasKeyObj(objectKey);
					RasData pageLayout = (RasData) dataProvider.load(rasKey);
					PrelayoutPage focusedPrelayoutPage = null;

					if (mappedObject instanceof PrelayoutPage page)
					{
						focusedPrelayoutPage = page;

						pagesToApply.add(page);

						// Leaves the switch with updateLayout still false when no page layout was
						// loaded and the dropped page lies outside a non-empty page focus.
						if (pageLayout == null && !selectionContext.getFocusedPages().isEmpty()
								&& !selectionContext.getFocusedPages().contains(page))
						{
							break;
						}
					}

					// Apply Page layout to all selected pages
					List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
					focusedDocumentPages.stream().forEach(focusedDocumentPage -> {
						if (!pagesToApply.contains(focusedDocumentPage))
							pagesToApply.add(focusedDocumentPage);
					});

					// With a layout of type both, or with nothing loaded and no page focused, the
					// layout spreads to every page of the focused documents, including the
					// document of the dropped page.
					if ((pageLayout == null && selectionContext.getFocusedPages().isEmpty()) || (pageLayout != null
							&& PageLayoutTypeEnum.valueOf(pageLayout.getRastyps()) == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH))
					{
						if (focusedPrelayoutPage != null && !focusedDocumentKeys
								.contains(focusedPrelayoutPage.getParent().getDocument().getKey()))
						{
							focusedDocumentKeys.add(focusedPrelayoutPage.getParent().getDocument().getKey());
						}

						// Now add all pages of all selected documents to the
						// pages the page layout is applied to
						getPrelayoutPages().values().forEach(candidatePage -> {
							if (focusedDocumentKeys.contains(candidatePage.getDocument().getKey()))
							{
								pagesToApply.add(candidatePage);
							}
						});
					}

					if (!pagesToApply.isEmpty())
					{
						updateLayout = assignPageLayout(pagesToApply, rasKey, focusedPrelayoutPage);
					}
				}
				catch (ComoException e)
				{
					// Wrapped unchecked because drop declares only NoEditableVariantsException.
					throw new ComoRuntimeException("Error during assign a page layout", e);
				}

				break;
			}
			case DBOBJTYPE_MPG:
			{
				if (mappedObject instanceof PrelayoutPage prelayoutPage)
				{
					DpgKeyObj pageKey = prelayoutPage.getKey();

					// One page key per editable variant, keeping the document key and page
					// sequence number; page (document 10, sequence 2) with variants 3 and 5 gives
					// (10, 3, 2) and (10, 5, 2).
					List<DpgKeyObj> affectedPageKeys = editableVariantKeys.stream().map(kavKey -> {
						return new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(),
								pageKey.getDpgsnrs());
					}).toList();

					MpgKeyObj mpgKey = new MpgKeyObj(objectKey);

					try
					{
						for (DpgKeyObj dpgKey : affectedPageKeys)
						{
							dataProvider.assignMasterPage(dpgKey, mpgKey);
						}
					}
					catch (ComoException ce)
					{
						// Logged here as well, before it is rethrown unchecked.
						Logger.APPLICATION.log(ce);

						throw new ComoRuntimeException("Error during assign master page", ce);
					}

					updateLayout = true;

				}

				break;
			}
			case DBOBJTYPE_GRD:
			{
				List<PrelayoutPage> focusedDocumentPages = selectionContext.getFocusedPages();
				List<DpgKeyObj> pageKeys = focusedDocumentPages.stream().map(focusedDocumentPage -> {
					return focusedDocumentPage.getKey();
				}).toList();

				List<DpgKeyObj> affectedPageKeys = new ArrayList<>();

				for (DpgKeyObj pageKey : pageKeys)
				{
					List<DpgKeyObj> editablePageKeys = editableVariantKeys.stream().map(kavKey -> {
						return new DpgKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi(),
								pageKey.getDpgsnrs());
					}).toList();

					affectedPageKeys.addAll(editablePageKeys);
				}

				// Several focused pages can yield the same key, so duplicates are dropped before
				// grids are assigned.
				affectedPageKeys = affectedPageKeys.stream().distinct().toList();

				// Grouped by sequence number and then by document key, so each assignGrid call
				// gets the variant pages of one document at one sequence number.
				Map<Short, List<DpgKeyObj>> map = affectedPageKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgsnrs));

				for (Map.Entry<Short, List<DpgKeyObj>> mapEntry : map.entrySet())
				{
					List<DpgKeyObj> dpgKeys = mapEntry.getValue();
					Map<Integer, List<DpgKeyObj>> groupedByDokKeys = dpgKeys.stream().collect(Collectors.groupingBy(DpgKeyObj::getDpgdokkeyi));

					for (Map.Entry<Integer, List<DpgKeyObj>> groupedEntry : groupedByDokKeys.entrySet())
					{
						List<DpgKeyObj> affectedPageKeysByOffset = groupedEntry.getValue();

						try
						{
							List<DpgData> newDpgDataSets = dataProvider.assignGrid(affectedPageKeysByOffset, new GrdKeyObj(objectKey));

							for (DpgData newDpgData : newDpgDataSets)
							{
								LayoutDocument layoutDocument = layoutModel.getDocument(new DokKeyObj(newDpgData.getDpgdokkeyi(), newDpgData.getDpgkavkeyi()));

								if (layoutDocument != null)
								{
									// Model page number is the document's working start page plus
									// the sequence number; start 4 and sequence 2 give page 6.
									int pageNumber = layoutDocument.getWorkingPageFrom() + newDpgData.getDpgsnrs();

									layoutDocument.updatePage(pageNumber, newDpgData);
								}
							}
						}
						catch (ComoException e)
						{
							throw new ComoRuntimeException("Error during assign grid", e);
						}
					}
				}

				// True only if at least one focused page produced a key, which needs a focused
				// page and an editable variant.
				updateLayout = !map.isEmpty();

				break;
			}
			case DBOBJTYPE_RAF: // applied to Elements, RasterFields and PrelayoutPages
			{
				Set<PrelayoutObject<?>> prelayoutObjects;

				if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					prelayoutObjects = selectionContext.getPrelayoutObjects();
				}
				else
				{
					prelayoutObjects = new HashSet<>();
					prelayoutObjects.add(mappedObject);
				}

				for (PrelayoutObject<?> prelayoutObject : prelayoutObjects)
				{
					if (prelayoutObject instanceof PrelayoutElement element)
					{
						// Editable variants are taken per document of each object, not from the
						// variants of the current context.
						assignElementLayoutToElement(new RafKeyObj(objectKey), element,
								assemblyDataSupplier.getEditableVariantsOfContext(
										element.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					}
					else if (prelayoutObject instanceof PrelayoutRasterField rasterField)
					{
						assignElementLayoutToRasterfield(new RafKeyObj(objectKey), rasterField,
								assemblyDataSupplier.getEditableVariantsOfContext(
										rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
					}
					else if (prelayoutObject instanceof PrelayoutPage page)
					{
						// A new raster field is built from the element layout at the drop
						// position, with a fresh adjustment base key.
						RasterFieldHandler handler = new RasterFieldHandler(this, prelayoutService.getLIMDP());

						handler.createRasterFieldFromElementLayout(page, new RafKeyObj(objectKey),
								RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey(),
								assemblyDataSupplier.getEditableVariantsOfContext(
										page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK),
								x, y);					}
				}

				updateLayout = true;
				break;
			}
			case DBOBJTYPE_DEP: // is assigned to RasterFields
			{
				Set<PrelayoutRasterField> rasterfields = new HashSet<>();

				if (mappedObject instanceof PrelayoutRasterField rasterField)
				{
					rasterfields.add(rasterField);
				}
				else if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					for (PrelayoutObject<?> prelayoutObject : selectionContext.getPrelayoutObjects())
					{
						if (prelayoutObject instanceof PrelayoutRasterField rasterField)
						{
							rasterfields.add(rasterField);
						}
					}
				}

				// The ALT modifier is passed on as the last argument.
				assignDepartmentToRasterfields(new DepKeyObj(objectKey), rasterfields,
						KeyModifier.ALT.equals(modifier));

				updateLayout = true;
				break;
			}
			case DBOBJTYPE_RFA: // RasterField can be copied to PrelayoutPage
			{
				Set<PrelayoutObject<?>> objs;

				if ("CURRENT_SELECTION".equals(targetObjectId))
				{
					objs = selectionContext.getPrelayoutObjects();
				}
				else
				{
					objs = new HashSet<>();
					objs.add(mappedObject);
				}

				if (payload != null && !payload.isEmpty())
				{
					for (PrelayoutObject<?> prelayoutObject : objs)
					{
						if (prelayoutObject instanceof PrelayoutPage page)
						{
							RasterFieldHandler handler = new RasterFieldHandler(this, dataProvider);
							List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
									page.getDocument().getKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
							// All copies made onto this page in one drop share this command group
							// id.
							String commandGroupId = UUID.randomUUID().toString();

							DragPayload dragInitiatorPayload = payload.values().stream().filter(DragPayload::isDragInitiator).findFirst().get();
							
							// Each copy lands at the drop point plus its offset from the drag
							// initiator; initiator at (100, 50), another field at (130, 80) and a
							// drop at (400, 300) put that field at (430, 330).
							int posXOffset = (int) dragInitiatorPayload.getPositionX();
							int posYOffset = (int) dragInitiatorPayload.getPositionY();
								
							for (int i = 0; i < keys.size(); i++)
							{
								RfaKeyObj rfaKey = new RfaKeyObj(keys.get(i).getObjectKey(), keys.get(i).getVarKey());
								ProKeyObj proKey = null;

								// With ALT the copy also takes the element carried in the drag and
								// drop data, whose first entry is read as the element key; a key
								// without content id ends the loop over the remaining keys.
								if (KeyModifier.ALT == modifier)
								{
									if (payload.get(keys.get(i)) != null && payload.get(keys.get(i)).getContentId() != null && !payload.get(keys.get(i)).getContentId().isEmpty())
									{
										List<Object> payloadData = (List<Object>) DragNDropManager.getInstance().getDragNDropData(UUID.fromString(payload.get(keys.get(i)).getContentId())).getValue();

										if (payloadData != null && !payloadData.isEmpty())
										{
											proKey = (ProKeyObj) payloadData.get(0);
											
											if (proKey != null)
											{
												handler.createRasterFieldCopy(page, rfaKey, proKey,
														page.getDocument().getKey().getDokkeyi(), targetVariants, x + (int) payload.get(keys.get(i)).getPositionX() - posXOffset,
														y + (int) payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
											}
										}
									} else
										break;
								}
								else
								{
									handler.createRasterFieldCopy(page, rfaKey, page.getDocument().getKey().getDokkeyi(),
											targetVariants, x + (int) payload.get(keys.get(i)).getPositionX() - posXOffset,
											y + (int) payload.get(keys.get(i)).getPositionY() - posYOffset, commandGroupId);
								}
							}
						}
						else if (prelayoutObject instanceof PrelayoutRasterField rasterField)
						{
							List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(
									rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
							ProKeyObj proKey = null;
							// Dropping on a raster field reads only the payload of the first key,
							// copies its element and assigns the copy to the raster field.
							if (payload.get(typedKey) != null && payload.get(typedKey).getContentId() != null && !payload.get(typedKey).getContentId().isEmpty())
							{
								List<Object> payloadData = (List<Object>) DragNDropManager.getInstance().getDragNDropData(UUID.fromString(payload.get(typedKey).getContentId())).getValue();

								if (payloadData != null && !payloadData.isEmpty())
								{
									proKey = (ProKeyObj) payloadData.get(0);
									if (proKey != null)
										elementHandler.copyElementAndAssign(rasterField, proKey, targetVariants);
								}
								updateLayout = true;
							}
							else
								break;
						}
					}
				}

				break;
			}
			case DBOBJTYPE_DPG: // now we are moving a PrelayoutPage
			{
				// Moving a prelayout page is handled by dropPrelayoutPage, which also decides
				// whether the layout needs an update.
				updateLayout = dropPrelayoutPage(sourceId, dropTO.getSrcModelReference(), targetObjectId);

				break;
			}
		}

		return updateLayout;
	}

}
