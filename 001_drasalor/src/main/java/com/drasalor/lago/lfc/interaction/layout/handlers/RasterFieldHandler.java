package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageGrid;
import com.drasalor.lago.lfc.layout.model.PageGridLines;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.RasterFieldCreationMode;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.CreateRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Handler for raster fields
 */
public class RasterFieldHandler extends AbstractHandler {

	private static final double RASTER_OVERLAP_EPSILON = 0.000001d;

	public RasterFieldHandler(IWhiteboardPrelayoutInteractionModel interactionModel,
			ILayoutInteractionModelDataProvider dataProvider) {
		super(interactionModel, dataProvider);
	}

	public void createRasterFieldCopy(PrelayoutPage page, RfaKeyObj sourceRfaKey, ProKeyObj sourceElementKey,
			int targetDokKey, List<KavKeyObj> targetVariants, int x, int y, String commandGroupId) {

		IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();

		// Raster field creation and element assignment share this id, so they form one command
		// group.
		if (commandGroupId == null) {
			commandGroupId = UUID.randomUUID().toString();
		}

		// Create the raster field first
		int rasterFieldKey = createRasterFieldCopy(page, sourceRfaKey, targetDokKey, targetVariants, x, y,
				commandGroupId);

		// Create the element copy
		try {
			// The element is copied even when no raster field was created, that is when the key is
			// 0.
			ElementChangeLog copyResult = elementHandler.copyElements(sourceElementKey, targetVariants);
			if (!copyResult.getNewProKeys().isEmpty()) {
				// Set flag false in case of active transaction
				boolean isInTransaction = false;
				// The flag is switched off only for the refresh and assignment. It is restored
				// only if it was on before.
				if (interactionModel.hasActiveTransaction()) {
					isInTransaction = true;
					interactionModel.setTransactionFlag(false);
				}

				// Update references, because otherwise the new element and raster field are not
				// matchable here
				interactionModel.refreshModel();

				// Now assign the element to the raster field
				Optional<PrelayoutRasterField> rasterField = interactionModel.getPrelayoutModel()
						.getPLObjects(PrelayoutRasterField.class).stream()
						.filter(field -> field.getKey().getRfakeyi() == rasterFieldKey).findFirst();

				// If no field with the temporary key is found after the refresh, the copied
				// element stays unassigned.
				if (rasterField.isPresent()) {
					// Only the first new key is assigned to the raster field.
					ProKeyObj newProKey = copyResult.getNewProKeys().getKey(0);
					LayoutCommand command = new AssignRasterFieldCommand(newProKey.getProkeyi(), rasterField.get(),
							targetVariants);
					command.setGroupId(commandGroupId);
					interactionModel.addCommand(command);
				}

				// Set flag back to what it was before in case of active transaction
				if (isInTransaction) {
					interactionModel.setTransactionFlag(true);
				}
			}
		} catch (Throwable e) {
			// Any failure is rethrown unchecked, including the wrapped exception from the inner
			// creation.
			throw new RuntimeException("Error during creating the raster field copy with element", e);
		}
	}

	/**
	 * Copies the selected raster field to the target document/position
	 * 
	 * @param page             - the target page
	 * @param sourceRfaKey     - the selected raster field
	 * @param targetDokKey     - the target document key
	 * @param targetVariants   - the target document variants
	 * @param x                - the x position of the target
	 * @param y                - The upper left position of the new raster field
	 * @param commandGroupId   - groupId for the command
	 * @return the temporary raster field key, or 0 if no raster field was created
	 */
	public int createRasterFieldCopy(PrelayoutPage page, RfaKeyObj sourceRfaKey, int targetDokKey,
			List<KavKeyObj> targetVariants, int x, int y, String commandGroupId) {

		try {
			LayoutModel model = interactionModel.getLayoutModel();
			DokKeyObj selection = page.getDocument().getKey();
			List<DokKeyObj> documentKeys = new ArrayList<>();
			// Starts at -1, so with no existing fields the number given to the new field becomes
			// 0.
			short rasterFieldNumber = -1;
			short pageIndex = page.getPageIndex();

			/*
			 * Only check and get the next free raster field number, if the doc exists in the
			 * target variant
			 */
			List<KavKeyObj> existingDocTargetVariants = getExistingDocTargetVariants(selection, targetVariants);

			for (KavKeyObj kavKeyObj : existingDocTargetVariants) {
				DokKeyObj dokKey = new DokKeyObj(selection.getDokkeyi(), kavKeyObj.getKavkeyi());
				LayoutDocument document = model.getDocument(dokKey);
				documentKeys.add(dokKey);
				
				// It is not sure what page index we need: The current page (understood for pages of non static export modes) or 0 (first page, static)
				// So iterate over every page, but in the double page case, only over the pages of the dpg
				// Otherwise, only iterate over the pages which are available for the currently rendered page
				if (PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.equals(page.getPageLayoutType())) {
					// In double-page layout every working page of the document is scanned. The
					// number chosen is the highest over all these pages and all existing target
					// variants.
					for (int i = document.getWorkingPageFrom(); i <= document.getWorkingPageTo(); i++) {
						int pageOffset = i - document.getWorkingPageFrom(); // Used to access the raster field data list below.
						List<MRasterField> rasterFieldAdjustments = document.getRasterFieldAdjustments(pageOffset);
						for (MRasterField mRasterField : rasterFieldAdjustments) {
							rasterFieldNumber = (short) Math.max(rasterFieldNumber, mRasterField.getRasterFieldNumber());
						}
					}
				} else {
					List<MRasterField> rasterFieldAdjustments = document.getRasterFieldAdjustments(pageIndex);
					for (MRasterField mRasterField : rasterFieldAdjustments) {
						rasterFieldNumber = (short) Math.max(rasterFieldNumber, mRasterField.getRasterFieldNumber());
					}
				}
			}

			// A null or zero source key creates nothing and returns 0.
			if (sourceRfaKey != null && sourceRfaKey.getRfakeyi() != 0) {
				RfaData rfaData = this.dataProvider.getRasterFieldAdjustment(sourceRfaKey);
				if (rfaData != null) {
					RafKeyObj elementLayoutKey = null;
					// Find an elementlayout in the template document
					// Strategy
					// 1. Find the elementlayout in the selected document
					// 2. Check if the elementlayout exists in the template document otherwise
					// 3. Check if an elementlayout with the same name exists in the
					// templatedocument
					// 4. If not show a message
					VgbKeyObj templateKey = page.getDocument().getTemplateDocumentKey();

					elementLayoutKey = getFittingElementLayout(templateKey, rfaData);

					// No fitting elementlayout exists
					if (elementLayoutKey == null) {
						this.interactionModel.showMessage("", ISimpleMessageData.MessageStyle.ERROR,
								Arrays.asList(new IPEDialog.ButtonId[] { IPEDialog.ButtonId.OK }),
								ResourceMgr.getInstance(this.interactionModel.getLocale())
										.getText(PreLayoutViewResId.TargetDocTemplateNoFittingEleLayout));

						// 0 signals to the caller that no raster field was created.
						return 0;
					}

					// Calculate according the current page position offset
					double adaptedX = x - (page.getParent().getPageSize().getWidth() * pageIndex);

					// create the command and add it
					short newRasterFieldNummber = (short) (rasterFieldNumber + 1);
					DepData department = interactionModel.getDepartment(new DepKeyObj(rfaData.getRfadepkeyi()));

					CreateRasterFieldCommand command = new CreateRasterFieldCommand(
							new DpgKeyObj(page.getKey().getDpgdokkeyi(), 0, page.getKey().getDpgsnrs()),
							existingDocTargetVariants,
							new LayoutRect(adaptedX, y, Fixed.fixValue2Float(rfaData.getRfawidi()),
									Fixed.fixValue2Float(rfaData.getRfaheii())),
							elementLayoutKey, newRasterFieldNummber, department);

					command.setGroupId(commandGroupId);
					this.interactionModel.addCommand(command);

					// The temporary key lets the caller find the new field after the model is
					// refreshed.
					return command.getTempRfaBaseKey();
				}
			}
		} catch (ComoException e) {
			throw new RuntimeException("Error during creating the raster field copy", e);
		}

		return 0;
	}

	/**
	 * Get the best matching elementlayout in the template document (templateDocumentKey) to the given raster field
	 * @param targetDocTemplateKey
	 * @param sourceRasterField
	 * @return a matching elementLayout or null if none was found
	 * @throws ComoException
	 */
	private RafKeyObj getFittingElementLayout(VgbKeyObj targetDocTemplateKey, RfaData sourceRasterField) throws ComoException {

		RafKeyObj result = null;

		// If the rafkeyi is 0, no valid elementlayout was assigned to the rasterfield
		if(sourceRasterField.getRfarafkeyi() == 0) {
			// Zero means no element layout is assigned, so there is nothing to match.
			return result;
		}

		// 1. Check if the elementlayout exists in the template document
		RafData originalElementLayout = (RafData) this.dataProvider.load(new RafKeyObj(sourceRasterField.getRfarafkeyi()));
		if (originalElementLayout != null) {
			// The original layout is reused only if it belongs to the target template. Otherwise
			// it is matched by name, which may yield null.
			if (originalElementLayout.getRafvgbkeyi() == targetDocTemplateKey.getVgbkeyi()) {
				result = originalElementLayout.createKeyObj();
			} else {
				// 2. Check if an elementlayout with the same name exists in the template document
				result = this.dataProvider.getElementLayoutByName(targetDocTemplateKey, originalElementLayout.getRafbezc());
			}
		}

		return result;
	}

	/**
	 * Create a temporary raster field from a reusable element LAYOUT in the given
	 * document variants at the given position.
	 * 
	 * @param page                   - the target page
	 * @param rafKeyObj              - the element LAYOUT which's raster field settings should be reused
	 * @param tempRasterFieldKey     - a temporary raster field key (not used)
	 * @param targetVariants         - the target document variants
	 * @param x                      - the x position of the target
	 * @param y                      - The upper left position of the new raster field
	 */
	public void createRasterFieldFromElementLayout(PrelayoutPage page, RafKeyObj rafKeyObj, int tempRasterFieldKey,
			List<KavKeyObj> targetVariants, int x, int y) {
		try {
			LayoutModel model = interactionModel.getLayoutModel();
			DokKeyObj selection = page.getDocument().getKey();

			ElementLayoutAccessor elementLayout = model.getDataProvider().getElementLayout(rafKeyObj);
			if (elementLayout == null) {
				return;
			}

			boolean isForceEqualNumbers = this.interactionModel.getPrelayoutSettings().isRasterFieldCreationForceEqualNumbers();			
			RasterFieldCreationMode creationMode = interactionModel.getPrelayoutSettings().getRasterFieldCreationMode();

			/*
			 * Only check and get the next free raster field number, if the doc exists in the
			 * target variant
			 */
			List<KavKeyObj> existingDocTargetVariants = getExistingDocTargetVariants(selection, targetVariants);

			short pageIndex = page.getPageIndex(); // The relevant pageIndex in double page mode is the page index of the selected page.
			short nextFreeRasterfieldNoAllVariants = -1;
			// The shared number is only computed in Append mode. FillGaps ignores the force
			// setting. A value of -1 means not forced.
			if (RasterFieldCreationMode.Append.equals(creationMode) && isForceEqualNumbers) {
				Logger.APPLICATION.info("User forces an equal rasterfield number in all variants...");
				nextFreeRasterfieldNoAllVariants = getNextFreeRasterfieldNoInAllVariants(selection.getDokkeyi(), existingDocTargetVariants, model, pageIndex, rafKeyObj);
			}

			Map<KavKeyObj, Short> fieldNumbers = new HashMap<>();
			Map<KavKeyObj, DepData> departments = new HashMap<>();
			for (KavKeyObj variantKey : existingDocTargetVariants) {

				// The page number must be taken from the page range of every document variant
				// The page range (or pageNumber respectively) can differ from variant to
				// variant if they a documents of different size
				// Further, the correct document variants must be taken even if non-existant
				// variants are selected
				LayoutDocument document = model
						.getDocument(new DokKeyObj(selection.getDokkeyi(), variantKey.getKavkeyi()));
				MDocument mDocument = model.getPageLayoutModel(document);
				PageRange pageRange = mDocument.getPreferedPageRange(pageIndex);
				final DpgData dpgData = document.getPageData(document.getWorkingPageFrom() + pageRange.getFirstPage());
				// A page without rastering gets no number, so this variant is left out of the
				// command entirely.
				if (dpgData == null || dpgData.getDpgraskeyi() == 0) {
					// No rastering - skip
					continue;
				}
				
				List<Integer> numbers = new ArrayList<>();
				short nextFreeRasterFieldNumber = 0;

				for (int i = pageRange.getFirstPage(), n = pageRange.getLastPage(); i <= n; ++i) {
					for (MRasterField rfa : mDocument.getRasterFields(i)) {
						if (!rfa.isRemovedField()) {
							numbers.add((int) rfa.getRasterFieldNumber());
						}
					}
				}

				// Sorting ascending is required: Append reads the last entry as the maximum, and
				// FillGaps relies on the order to spot holes.
				Collections.sort(numbers);

				Logger.APPLICATION.info("Rasterfield creation mode: " + creationMode);
				Logger.APPLICATION.info("Existing rasterfields: " + numbers.toString());
				switch (creationMode) {
					case Append:
						nextFreeRasterFieldNumber = nextFreeRasterfieldNoAllVariants;
						if (nextFreeRasterfieldNoAllVariants < 0) {
							if (numbers.size() > 0) {
								// For example, [1, 2, 5] gives 6. Without existing fields the
								// first number is 1.
								nextFreeRasterFieldNumber = (short) (numbers.get(numbers.size() - 1) + 1);
							} else {
								nextFreeRasterFieldNumber = 1;
							}
						}
						break;
					// Scans the sorted numbers from 0 and returns the first missing one. For
					// example, [1, 2, 5] gives 3. An empty list, or one with no hole such as [1,
					// 2, 3], finds no gap, so this mode never appends.
					case FillGaps:
						boolean isGap = false;
						for (Integer number : numbers) {
							if (number > nextFreeRasterFieldNumber) {
								nextFreeRasterFieldNumber++;
								if (number > nextFreeRasterFieldNumber) {
									// Gap found
									// But now check if we maybe hit an allied one
									MRasterField rasterFieldAdjustment = null;
									for (int i = pageRange.getFirstPage(), n = pageRange.getLastPage(); i <= n;
											 ++i) {
										rasterFieldAdjustment = document.getRasterFieldAdjustment(i, nextFreeRasterFieldNumber);
										if (null != rasterFieldAdjustment) {
											break;
										}
									}
									// If the gap number still has an adjustment whose department
									// the user may not access, the candidate moves past it. Only a
									// later number in the list can then produce a gap. When the
									// list ends first, the variant is skipped.
									if (null != rasterFieldAdjustment)
									{
										// Maybe we are not allowed to use this department
										if (!interactionModel.mayAccessDepartment(new DepKeyObj(rasterFieldAdjustment.getDepartment().getID())))
										{
											nextFreeRasterFieldNumber++;
											continue;
										}
									}

									isGap = true;
									if (null != rasterFieldAdjustment && rasterFieldAdjustment.hasDepartment())
										departments.put(variantKey, interactionModel.getDepartment(new DepKeyObj(rasterFieldAdjustment.getDepartment().getID())));
									break;
								}
							}
						}

						if (!isGap) {
							Logger.APPLICATION.info("No gap found! Skipping creation for this variant...");
							continue;
						}
						break;
					default:
						Logger.APPLICATION.error("Unsupported creation mode: " + creationMode);
						// An unknown mode aborts the whole creation, not just this variant.
						return;
				}

				fieldNumbers.put(variantKey, nextFreeRasterFieldNumber);
				Logger.APPLICATION.info("Number for new rasterfield: " + nextFreeRasterFieldNumber);
			}

			if (fieldNumbers.isEmpty()) {
				return;
			}


			// x is measured across the spread, so the offset of earlier pages is subtracted. For
			// example, width 210, page index 1 and x 250 give 40.
			double adaptedX = x - (page.getParent().getPageSize().getWidth() * pageIndex);
			LayoutPoint layoutSize = elementLayout.getLayoutSize();
			LayoutRect placement = new LayoutRect(adaptedX, y, layoutSize.getX(), layoutSize.getY());
			// Snapping happens before the overlap test, so the test sees the final position. An
			// overlap rejects the drop for all variants.
			placement = snapElementLayoutPlacementToAssignedGrid(page, placement);

			if (overlapsExistingRasterField(page, placement)) {
				Logger.APPLICATION.info("Element layout drop rejected because it overlaps an existing raster field.");
				return;
			}

			// Only variants that received a number are passed, not every target variant.
			LayoutCommand cmd = new CreateRasterFieldCommand(
					new DpgKeyObj(selection.getDokkeyi(), 0, pageIndex),
					new ArrayList<>(fieldNumbers.keySet()),
					placement,
					elementLayout.getLayoutData().createKeyObj(),
					fieldNumbers,
					departments
			);
			interactionModel.addCommand(cmd);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	private LayoutRect snapElementLayoutPlacementToAssignedGrid(PrelayoutPage page, LayoutRect placement) {
		LayoutDocument document = page.getDocument();
		// Snapping applies only when the page has a grid assigned. Otherwise the placement is
		// returned unchanged.
		DpgData pageData = document.getPageData(page.getPageNumber());
		if (pageData == null || pageData.getDpggrdkeyi() == 0) {
			return placement;
		}

		PageGrid grid = document.getPageGrid(page.getPageNumber());
		if (grid == null) {
			return placement;
		}

		float pageWidth = (float) page.getParent().getPageSize().getWidth();
		float pageHeight = (float) page.getParent().getPageSize().getHeight();
		PageGridLines gridLines = grid.getGridLines(page.getPageIndex(), 1, pageWidth, pageHeight);
		return snapPlacementToGridLines(placement, gridLines.getVertGrid(), gridLines.getHorGrid());
	}

	static LayoutRect snapPlacementToGridLines(LayoutRect placement, float[] verticalGridLines,
			float[] horizontalGridLines) {
		// A null or empty placement is returned as it is.
		if (placement == null || placement.isEmpty()) {
			return placement;
		}

		double x = snapRectangleAxis(placement.getLeft(), placement.getRight(), verticalGridLines);
		double y = snapRectangleAxis(placement.getTop(), placement.getBottom(), horizontalGridLines);
		return new LayoutRect(x, y, placement.getWidth(), placement.getHeight());
	}

	/**
	 * Finds the single grid line closest to either the start or the end edge and shifts the whole
	 * span by that delta, so its size is kept. For example, start 12, end 48 and lines {0, 50}:
	 * the end is 2 from 50, which beats the start's 12 from 0, so this returns 14. On a tie the
	 * earlier line wins, and the start edge wins over the end edge, because the comparison is
	 * strict.
	 */
	private static double snapRectangleAxis(double start, double end, float[] gridLines) {
		// Without grid lines on this axis the position is kept.
		if (gridLines == null || gridLines.length == 0) {
			return start;
		}

		double bestDelta = 0;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (float gridLine : gridLines) {
			double startDelta = gridLine - start;
			if (Math.abs(startDelta) < bestDistance) {
				bestDistance = Math.abs(startDelta);
				bestDelta = startDelta;
			}

			double endDelta = gridLine - end;
			if (Math.abs(endDelta) < bestDistance) {
				bestDistance = Math.abs(endDelta);
				bestDelta = endDelta;
			}
		}
		return start + bestDelta;
	}

	private boolean overlapsExistingRasterField(PrelayoutPage page, LayoutRect placement) {
		if (placement == null || interactionModel.getPrelayoutModel() == null) {
			return false;
		}

		List<LayoutRect> existingPlacements = new ArrayList<>();
		for (PrelayoutRasterField rasterField : interactionModel.getPrelayoutModel()
				.getPrelayoutRasterFields(page)) {
			GraphicsViewRect bounds = rasterField.getBounds();
			// Fields without bounds are ignored in the overlap test.
			if (bounds != null) {
				existingPlacements.add(new LayoutRect(bounds.x, bounds.y, bounds.width, bounds.height));
			}
		}

		return overlapsAnyRasterField(placement, existingPlacements);
	}

	static boolean overlapsAnyRasterField(LayoutRect placement, List<LayoutRect> existingPlacements) {
		// A null placement or list never counts as overlapping.
		return placement != null
				&& existingPlacements != null
				&& existingPlacements.stream().anyMatch(existing -> overlapsRasterField(placement, existing));
	}

	private static boolean overlapsRasterField(LayoutRect placement, LayoutRect existing) {
		// Empty rectangles never overlap anything.
		if (existing == null || placement.isEmpty() || existing.isEmpty()) {
			return false;
		}

		// Edges closer than RASTER_OVERLAP_EPSILON do not count as overlap, so a field placed
		// flush against a neighbour is accepted. For example, placement left 100 and existing
		// right 100 gives 100 < 99.999999, which is false, so there is no overlap.
		return placement.getLeft() < existing.getRight() - RASTER_OVERLAP_EPSILON
				&& placement.getRight() > existing.getLeft() + RASTER_OVERLAP_EPSILON
				&& placement.getTop() < existing.getBottom() - RASTER_OVERLAP_EPSILON
				&& placement.getBottom() > existing.getTop() + RASTER_OVERLAP_EPSILON;
	}

	/**
	 * Keeps only those target variants in which the selected document physically exists,
	 * preserving their order. If the document has no physical variants, the result is empty and
	 * nothing is created.
	 */
	private List<KavKeyObj> getExistingDocTargetVariants(DokKeyObj selectedDoc, List<KavKeyObj> targetVariants) {
		// Check that the selected doc exists in the target document variants
		// Realize by comparing the physical documents
		LayoutModel model = interactionModel.getLayoutModel();
		Set<DokKeyObj> physicalDocumentVariants = model.getPhysicalDocumentVariants(selectedDoc.getDokkeyi()).stream()
				.collect(Collectors.toSet());

		if (!physicalDocumentVariants.isEmpty()) {
			return targetVariants.stream().filter(
					varKey -> physicalDocumentVariants.contains(new DokKeyObj(selectedDoc.getDokkeyi(), varKey.getKavkeyi())))
					.toList();
		}

		return Collections.<KavKeyObj>emptyList();
	}

	/**
	 * Returns one above the highest non-removed field number over all rastered target variants.
	 * For example, a highest of 7 gives 8. With no fields at all the result is 0, which the Append
	 * branch uses as it is.
	 */
	private static short getNextFreeRasterfieldNoInAllVariants(int docBaseKey,
			List<KavKeyObj> existingDocTargetVariants, LayoutModel model, short pageIndex, RafKeyObj rafKeyObj)
			throws ComoException {
		int nextFreeNumberInAllVariants = -1;

		for (KavKeyObj variant : existingDocTargetVariants) {
			LayoutDocument document = model.getDocument(new DokKeyObj(docBaseKey, variant.getKavkeyi()));
			MDocument mDocument = model.getPageLayoutModel(document);
			PageRange pageRange = mDocument.getPreferedPageRange(pageIndex);
			final DpgData page = document.getPageData(document.getWorkingPageFrom()
					+ pageRange.getFirstPage());

			// Variants whose page has no rastering do not contribute to the shared number.
			if (page == null || page.getDpgraskeyi() == 0) {
				// No rastering - skip
				continue;
			}
			// Skip the variant if the element layout is not available
			ElementLayoutAccessor elementLayout = model.getDataProvider().getElementLayout(rafKeyObj);
			if (elementLayout == null) {
				continue;
			}
			
			for (int i = pageRange.getFirstPage(), n = pageRange.getLastPage(); i <= n; ++i) {
				for (MRasterField rfa : mDocument.getRasterFields(i)) {
					if (!rfa.isRemovedField()) {
						nextFreeNumberInAllVariants = Math.max(nextFreeNumberInAllVariants, rfa.getRasterFieldNumber());
					}
				}
			}
		}

		// The result is narrowed to short.
		return (short) (nextFreeNumberInAllVariants + 1);
	}

}
