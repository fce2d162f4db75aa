package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.LayoutCommandFactory;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.feedback.FeedbackTypeEnum;
import com.drasalor.lago.lfc.interaction.layout.feedback.IFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.feedback.VariantPermissionFeedbackEntry;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayRasterFieldsService;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterFieldBoundsCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel
{

	private final boolean checkForOpenJobs;
	private final Set<DokKeyObj> documents;
	public CommandQueue commandQueue;
	protected WhiteboardPrelayoutSettings prelayoutSettings;
	protected WhiteboardPrelayoutService prelayoutService;
	protected WhiteboardPrelayoutManager prelayoutManager;
	protected LayoutModel layoutModel;
	private final List<DokKeyObj>                          changedDocumentKeys;
	private IAssemblyDataSupplier assemblyDataSupplier;

	/**
	 * Builds one bounds-change command per page from a batch of client changes. Null or empty
	 * input yields an empty unmodifiable list. Objects that are not raster fields are skipped. The
	 * first object that cannot be modified is reset and aborts the whole batch with a
	 * NO_PERMISSION exception; objects checked before it are not reset.
	 */
	public List<LayoutCommand> createChangeBoundsCommands(List<BoundsChangeTO> changedBounds) throws ComoException
	{
		if (changedBounds == null || changedBounds.isEmpty())
		{
			return List.of();
		}

		List<LayoutCommand> layoutCommands = new ArrayList<>();

		// Collect bounds changes per page so they can be applied via a single command for all page raster fields at once
		Map<DpgKeyObj, List<ChangeRasterFieldBoundsCommand.GroupChange>> byPage = new LinkedHashMap<>();
		for (BoundsChangeTO to : changedBounds)
		{
			String id = to.getId();
			PrelayoutObject<?> prelayoutObject = getMappedObject(id);
			if (!isModifyable(prelayoutObject))
			{
				resetPrelayoutObject(id);
				String errorText = resourceMgr.getText(ErrorTypeResId.NO_PERMISSION);
				throw new ComoException(errorText, ErrorType.NO_PERMISSION);
			}

			if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField)
			{
				PrelayoutPage page = prelayoutRasterField.getParent();
				GraphicsViewRect b = getModelRect(page, to);
				LayoutRect target = new LayoutRect(b.x, b.y, b.width, b.height);

				// Optionally determine matching element layout (only relevant if prelayoutAssignMatchingElementLayouts setting is enabled)
				final Integer matchingElementLayoutKey = prelayoutSettings.isPrelayoutAssignMatchingElementLayouts()
						? this.findMatchingElementLayoutKey(prelayoutRasterField, b.width, b.height) : null;

				DpgKeyObj pageKey = prelayoutRasterField.getParent().getKey();
				RfaKeyObj rfaKey = prelayoutRasterField.getKey();
				int rfaNumber = prelayoutRasterField.getRasterFieldNumber();
				// This is the same page index within the spread that getModelRect uses to shift x.
				short pageOffset = pageKey.getDpgsnrs();
				int pageElementRasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();

				byPage.computeIfAbsent(pageKey, k -> new ArrayList<>())
						.add(new ChangeRasterFieldBoundsCommand.GroupChange(rfaKey, rfaNumber, target, pageOffset, pageElementRasterFieldNumber, matchingElementLayoutKey));
			}
		}

		if (byPage.isEmpty())
		{
			return List.of();
		}

		// Create one command per page
		for (Map.Entry<DpgKeyObj, List<ChangeRasterFieldBoundsCommand.GroupChange>> e : byPage.entrySet())
		{
			DpgKeyObj pageKey = e.getKey();
			List<ChangeRasterFieldBoundsCommand.GroupChange> groupChanges = e.getValue();

			int baseDokKey = pageKey.getDpgdokkeyi();

			List<KavKeyObj> targetVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
			VariantInfoAccessor via = getVariantInfoAccessor();
			List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

			// Bulk bounds changes do not push away other raster fields
			PushAwayMode pushAway = PushAwayMode.NONE;

			LayoutCommand layoutCommand = new ChangeRasterFieldBoundsCommand(pageKey, targetVariantKeys, editableVariantKeys, pushAway, groupChanges);

			layoutCommands.add(layoutCommand);
		}

		return layoutCommands;
	}

	/**
	 * Bounds arrive in spread coordinates. Unless the page layout is of type RASTPAGE_TYPE_BOTH, x
	 * is shifted by page width times the page index within the spread. For example, width 210,
	 * index 1 and x 250 give 40. With no page layout the rect is returned unchanged. Only the new
	 * rect is modified, never the transfer object.
	 */
	private GraphicsViewRect getModelRect(PrelayoutPage prelayoutPage, BoundsChangeTO to)
	{

		MPageLayout pageLayout = prelayoutPage.getPageLayout();

		GraphicsViewRect rect = new GraphicsViewRect(to.getBoundsX(), to.getBoundsY(), to.getBoundsW(), to.getBoundsH());

		if (pageLayout != null && pageLayout != MPage.NO_PAGE_LAYOUT)
		{
			PageLayoutTypeEnum pageLayoutType = pageLayout.getPageLayoutType();
			if (PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH != pageLayoutType)
			{
				// Make x relative to the page within its spread
				PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
				PageSize pageSize = prelayoutSpread.getPageSize();
				rect.x -= pageSize.getWidth() * prelayoutPage.getKey().getDpgsnrs();
			}
		}

		return rect;
	}

	/**
	 * Applies a single bounds change from the client. Null input returns false. An unknown id
	 * throws. A missing permission shows an error dialog and returns false instead of throwing.
	 * Otherwise returns whether the command queue accepted the commands.
	 */
	public boolean changeBounds(BoundsChangeTO changedBoundsData)
	{
		if (changedBoundsData != null)
		{
			String targetObjectId = changedBoundsData.getId();

			float boundsX = changedBoundsData.getBoundsX();
			float boundsY = changedBoundsData.getBoundsY();
			float boundsW = changedBoundsData.getBoundsW();
			float boundsH = changedBoundsData.getBoundsH();

			GraphicsViewRect newBounds = new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH);
			PrelayoutObject<?> mappedObject = getMappedObject(targetObjectId);
			VariantInfoAccessor via = getVariantInfoAccessor();

			if (mappedObject == null)
			{
				throw new ComoRuntimeException("Object does not exist in the model!");
			}

			List<LayoutCommand> commands = new ArrayList<>();

			if (!isModifyable(mappedObject))
			{
				assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
				return false;
			}
			List<KavKeyObj> targetVariants = new ArrayList<>();

			if (mappedObject instanceof PrelayoutRasterField rasterfield)
			{
				DokKeyObj dokKey = rasterfield.getDocumentKey();
				int baseDokKey = dokKey.getDokkeyi();
				List<KavKeyObj> variantKeys = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);
				List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

				targetVariants.addAll(variantKeys);

				Integer matchingElementLayoutKey = prelayoutSettings.isPrelayoutAssignMatchingElementLayouts()
						? findMatchingElementLayoutKey(rasterfield, boundsW, boundsH)
						: null;

				// Determine the configured push-away mode from the current toolbar selection
				PushAwayMode mode = PushAwayMode.NONE;
				// The toolbar option's object id must be a PushAwayMode constant name. Zero or
				// several selections, or an unknown name, fall back to NONE.
				List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);
				if (1 == selectedOptions.size())
				{
					try
					{
						mode = PushAwayMode.valueOf(selectedOptions.get(0).getObjectId());
					}
					catch (Exception e)
					{
						// ignore
					}
				}

				// NONE produces a single bounds command. Any other mode lets the push-away service
				// build commands that can also move neighbouring raster fields.
				if (PushAwayMode.NONE.equals(mode))
				{
					int rasterFieldPageOffset = rasterfield.getRasterFieldPageOffset();
					LayoutCommand changeRasterFieldBoundsCommand = LayoutCommandFactory.getChangeRasterFieldBoundsCommand(rasterfield, newBounds, targetVariants, editableVariantKeys,
							this, mode, new LayoutCommandFactory.RasterFieldBoundsChangeOptions(rasterFieldPageOffset, true, matchingElementLayoutKey));

					commands.add(changeRasterFieldBoundsCommand);
				}
				else
				{
					PushAwayRasterFieldsService pushAwayService = new PushAwayRasterFieldsService(rasterfield, newBounds, targetVariants, editableVariantKeys, this, mode, matchingElementLayoutKey);

					List<LayoutCommand> pushAwayCommands = pushAwayService.buildPushAwayRasterFieldCommands();
					commands.addAll(pushAwayCommands);
				}
			}
			else if (mappedObject instanceof PrelayoutElement element)
			{
				// Elements are placed by their top-left point only, so width and height of the new
				// bounds are not used.
				LayoutPoint layoutPoint = new LayoutPoint(boundsX, boundsY);
				DokKeyObj documentKey = element.getDocumentKey();
				List<KavKeyObj> affectedKavKeys = assemblyDataSupplier.getEditableVariantsOfContext(documentKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

				targetVariants.addAll(affectedKavKeys);
				commands.add(new PlaceElementCommand(element.getKey(), documentKey.getDokkeyi(), targetVariants, documentKey.getDokkeyi(),
						getPageOffset(layoutPoint, element.getParent().getParent()), layoutPoint));
			}
			else if (mappedObject instanceof PrelayoutComponent component)
			{
				targetVariants.addAll(assemblyDataSupplier.getEditableVariantsOfContext(component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));

				commands.add(LayoutCommandFactory.getMoveCompCommand(component.getKey(), targetVariants, component, component.getParent().getParent(),
						new GraphicsViewRect(boundsX, boundsY, boundsW, boundsH), new GraphicsViewPair(boundsX, boundsY), new AtomicBoolean()));
			}

			// changedDocumentKeys holds only the latest change: one document key per editable
			// variant. It is filled before the commands are submitted, so it is set even if they
			// are rejected.
			PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);
			if (prelayoutPage != null)
			{
				changedDocumentKeys.clear();

				LayoutDocument layoutDocument = prelayoutPage.getDocument();
				DokKeyObj dokKey = layoutDocument.getKey();
				List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
				List<DokKeyObj> affectedDocumentVariantKeys = editableVariantKeys.stream()
						.map(kavKey -> new DokKeyObj(dokKey.getDokkeyi(), kavKey.getKavkeyi())).toList();

				changedDocumentKeys.addAll(affectedDocumentVariantKeys);
			}

			boolean commandsAdded = addCommands(commands);
			// A rejected change resets the object so the view goes back to the model state.
			if (!commandsAdded)
			{
				this.resetPrelayoutObject(targetObjectId);
			}
			else
			{
				return true;
			}

			return commandsAdded;
		}

		return false;
	}

	/**
	 * Runs only when checking for open jobs is enabled. An empty document set counts as no open
	 * jobs without asking the service, and the property is written on every run.
	 */
	@Override
	public void checkForOpenJobs()
	{
		if (this.checkForOpenJobs)
		{
			boolean userHasOpenJobs = false;
			if (!this.documents.isEmpty())
			{
				userHasOpenJobs = this.prelayoutService.getLIMDP().isUserHasOpenJobsForDocuments(this.documents);
			}

			IPropertyData<Boolean> propertyUserHasOpenJobs = (IPropertyData<Boolean>) this.getPropertyData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS);
			propertyUserHasOpenJobs.setValue(userHasOpenJobs);
		}
	}

	/**
	 * Removes raster field adjustments in ascending raster field number order. Empty fields get a
	 * removal command at once. Filled fields are gathered for a single confirmation dialog
	 * instead. Null or empty input does nothing.
	 */
	public void removeRasterFieldAdjustments(Set<PrelayoutRasterField> rasterfields)
	{
		Stack<PrelayoutRasterField> dialogForRasterFields = new Stack<>();
		HashMap<PrelayoutRasterField, Boolean> deleteAllVariantsOptionEnabledToRasterField = new HashMap<>();
		if (rasterfields != null && !rasterfields.isEmpty())
		{
			ArrayList<PrelayoutRasterField> prelayoutRasterFields = new ArrayList<>(rasterfields);

			Comparator<PrelayoutRasterField> prelayoutRasterFieldComparator = Comparator.comparing(PrelayoutRasterField::getRasterFieldNumber);
			Collections.sort(prelayoutRasterFields, prelayoutRasterFieldComparator);
			VariantInfoAccessor via = getVariantInfoAccessor();
			List<KavKeyObj> editableVariants = via.getEditableVariants();

			for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields)
			{
				final Map<KavKeyObj, ProKeyObj> filledRasterVariants = this.getRasterFieldElements(prelayoutRasterField, editableVariants);
				boolean deleteAllVariantsOptionEnabled = true;
				boolean showDialog = false;
				DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
				List<KavKeyObj> editableVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

				Collection<ProKeyObj> elementVariantKeys = filledRasterVariants.values();
				for (ProKeyObj elementVariantKey : elementVariantKeys)
				{
					// A null value means the variant has no element in this raster field.
					if (elementVariantKey == null)
					{
						continue;
					}
					showDialog = true;
					int baseElementKey = elementVariantKey.getProkeyi();
					List<ProKeyObj> allElementVariantKeys = layoutModel.getElementVariants(baseElementKey);
					List<KavKeyObj> kavKeys = allElementVariantKeys.stream()
							.map(elemKey -> new KavKeyObj(elemKey.getProkavkeyi())).toList();
					// "Delete all variants" is offered only if every variant of every assigned
					// element is editable in the document context. The first failing element
					// settles this, so the loop stops.
					if (!editableVariantKeys.containsAll(kavKeys))
					{
						deleteAllVariantsOptionEnabled = false;
						break;
					}
				}

				if (showDialog)
				{
					// add appends, so the dialog receives the fields in ascending number order.
					dialogForRasterFields.add(prelayoutRasterField);
					deleteAllVariantsOptionEnabledToRasterField.put(prelayoutRasterField, deleteAllVariantsOptionEnabled);
				}
				else
				{
					Optional<LayoutCommand> optLayoutCommand = createRemoveRasterFieldAdjustmentCommand(prelayoutRasterField, editableVariants, true);
					if (optLayoutCommand.isPresent())
					{
						addCommand(optLayoutCommand.get());
					}
				}
			}

			if (!dialogForRasterFields.isEmpty())
			{
				LayoutInteractionDialogFactory.showConfirmDeleteFilledRasterFieldsDialog(this, dialogForRasterFields, deleteAllVariantsOptionEnabledToRasterField);
			}
		}
	}

	/**
	 * Returns true only if every variant to check is editable for the raster field's document and
	 * none of them already has an active, non-page element in this raster field on the same
	 * absolute page. Each failure shows its own error dialog. An empty list returns false without
	 * any dialog.
	 */
	@Override
	public boolean checkVariantAssignments(PrelayoutRasterField targetRasterfield, List<KavKeyObj> variantsToCheck)
	{
		if (variantsToCheck.isEmpty())
		{
			return false;
		}

		ResourceMgr resourceMgr = prelayoutManager.getResourceMgr();
		Set<KavKeyObj> variants = new HashSet<>();
		DokKeyObj dokKey = targetRasterfield.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> affectedVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

		if (!affectedVariants.containsAll(variantsToCheck))
		{
			variants.addAll(variantsToCheck);
			variants.removeAll(affectedVariants);
			this.showMissingVariantsError(variants);
			return false;
		}

		// Reaching here means the first check passed, so the variants set is still empty and now
		// collects only double-assigned variants.
		PrelayoutPage prelayoutPage = targetRasterfield.getParent();
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		baseDokKey = dpgKey.getDpgdokkeyi();
		int firstPage = prelayoutPage.getParent().getSpread().getFirstPage();

		List<DokKeyObj> documentVariants = layoutModel.getDocumentVariants(baseDokKey);
		for (DokKeyObj dokKeyObj : documentVariants)
		{
			KavKeyObj variant = new KavKeyObj(dokKeyObj.getDokkavkeyi());

			if (variantsToCheck.contains(variant))
			{
				List<ProKeyObj> elementKeysOfDocument = layoutModel.getElements(dokKeyObj);
				for (ProKeyObj currentProKey : elementKeysOfDocument)
				{
					LayoutElement currentElement = layoutModel.getElement(currentProKey);
					if (currentElement != null && !currentElement.isPageElement() && currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)
					{
						// Both sides are compared as absolute page numbers. Element working page 4
						// plus prosnrs 1 gives 5, and spread first page 4 plus raster field offset
						// 1 also gives 5, so they match.
						int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
						int absRasPage = firstPage + targetRasterfield.getPageOffset();

						if (targetRasterfield.getRasterFieldNumber() == currentElement.getProrfns() && absElePage == absRasPage)
						{
							variants.add(new KavKeyObj(currentElement.getKey().getProkavkeyi()));
						}
					}
				}
			}
		}

		if (!variants.isEmpty())
		{
			String text = resourceMgr.getText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign);

			VariantInfoAccessor via = getVariantInfoAccessor();
			List<String> displayNames = via.getDisplayNames(new ArrayList<>(variants));

			assemblyDataSupplier.showErrorDialog(CMMessageFormat.format(text, new Object[]{displayNames}));
		}

		return variants.isEmpty();
	}

	/**
	 * Sorts the given variants into not-accessible and not-editable feedback entries. An
	 * inaccessible variant is not checked for editability. Only non-empty entries are returned,
	 * with not-accessible entries first.
	 */
	private List<IFeedbackEntry> checkVariantPermissions(List<KavKeyObj> kavKeys, DokKeyObj dokKey)
	{
		List<IFeedbackEntry> feedbackEntries = new ArrayList<>();

		VariantPermissionFeedbackEntry notAccessibleVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_ACCESSIBLE);
		VariantPermissionFeedbackEntry notEditableVariants = new VariantPermissionFeedbackEntry(FeedbackTypeEnum.VARIANTS_NOT_EDITABLE);
		List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		for (KavKeyObj kavKeyObj : kavKeys)
		{
			if (!this.getVariantInfoAccessor().isAccessible(kavKeyObj))
			{
				notAccessibleVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor().getDisplayName(kavKeyObj));
				continue;
			}

			if (!editableVariants.contains(kavKeyObj))
			{
				notEditableVariants.addVariant(kavKeyObj, this.getVariantInfoAccessor().getDisplayName(kavKeyObj));
			}
		}

		if (!notAccessibleVariants.isEmpty())
		{
			feedbackEntries.add(notAccessibleVariants);
		}

		if (!notEditableVariants.isEmpty())
		{
			feedbackEntries.add(notEditableVariants);
		}

		return feedbackEntries;
	}

	@Override
	public void clearCommandQueue()
	{
		this.commandQueue.clear();
	}
}
