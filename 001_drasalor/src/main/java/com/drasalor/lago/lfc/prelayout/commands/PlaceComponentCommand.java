package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageComponentBlob;
import com.drasalor.lago.lfc.component.image.ImageComponentSettings;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ComponentBounds;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceComponentCommand extends ComponentCommand
{

	/**
	 * Z-order of a component for one variant key, saved before a change so undo can restore it. A
	 * null zOrder is not restored.
	 */
	private static class GkoEntry
	{
		/**
		 * class to store GKO entry of a component.
		 */
		public Integer	zOrder;

		public int			variantKey;

		public GkoEntry(Integer zOrder, int variantKey)
		{
			this.zOrder = zOrder;
			this.variantKey = variantKey;
		}

	}

	private final ComponentPlacementStatusEnum	targetStatus;

	private final short													targetKomsnrs;

	private final int														targetDocumentKey;

	private final LayoutRect										targetLocation;

	private final int														absolutePageIndex;

	/**
	 * Stores the GKO for components at top (Z-Order Layer) level
	 */
	private final Map<KomKeyObj, GkoEntry>			sourceZOrder;

	private byte[]															sourceBlob;

	private String															description;

	// field to activate conditional steps as separate commands
	private EnumSet<PlaceComponentCommandStep>	steps	= EnumSet
																												.of(PlaceComponentCommandStep.UNDEFINED);

	/*
	 * Command for placing a component in the preLayout screen. It sets the
	 * values of the smart objects and blobs, updates the Z order of the
	 * component and stores the previous state for undo.
	 */
	public PlaceComponentCommand(KomKeyObj componentKey, ProKeyObj elementKey,
			List<KavKeyObj> affectedVariants, ComponentPlacementStatusEnum targetStatus,
			short targetKomsnrs, int targetDocumentKey, LayoutRect targetLocation,
			EnumSet<PlaceComponentCommandStep> steps, int absolutePageIndex)
	{
		super(componentKey, elementKey, affectedVariants);
		this.targetStatus = targetStatus;
		this.targetKomsnrs = targetKomsnrs;
		this.targetDocumentKey = targetDocumentKey;
		this.targetLocation = targetLocation;
		sourceZOrder = new HashMap<KomKeyObj, GkoEntry>();
		// Replaces the UNDEFINED default. If the passed set contains UNDEFINED, execute throws in
		// checkSteps.
		this.steps = steps;
		this.absolutePageIndex = absolutePageIndex;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException
	{
		// Reset on every execute so undo restores the state captured by the latest run.
		super.bounds = new HashMap<KomKeyObj, ComponentBounds>();
		checkSteps();
		// ALL hands the work to the superclass. Otherwise only UPDATE_COMPONENT_POSITION does
		// anything, and a set with neither step changes nothing.
		if (steps.contains(PlaceComponentCommandStep.ALL)) {
			super.execute(prelayoutModel);
		} else {
			if (steps.contains(PlaceComponentCommandStep.UPDATE_COMPONENT_POSITION)) { // single step to update component position
				LayoutModel layoutModel = prelayoutModel.getLayoutModel();
				LayoutComponent layoutComponent = layoutModel.getComponent(sourceKey);
				updateComponentsPosition(layoutComponent);
			}
		}

		return ExecutionResult.getNone();
	}

	public void checkSteps() throws ComoException {

		// throw exception only if no step is defined
	  if(steps.contains(PlaceComponentCommandStep.UNDEFINED)){
	  	throw new ComoException(ErrorType.PRELAYOUT_COMMAND_STEPS_NOT_DEFINED);
	  }

	}

	@Override
	public void doExecute(PrelayoutModel prelayoutModel, KomKeyObj componentKey,
			ProKeyObj elementKey) throws ComoException
	{
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		LayoutComponent layoutComponent = layoutModel.getComponent(componentKey);
		if (layoutComponent != null)
		{
			// Until this runs, description is null and getDescription returns null.
			description = CMResourceFormat.bind(prelayoutModel.getResourceMgr().getText(
					PreLayoutViewResId.CommandPlaceComponentDescription), new Object[]{layoutComponent.getName()});
			// pushing previous GKO entries on the stack.

			updateComponentsZorder(layoutModel, layoutComponent, componentKey, elementKey);

			// Z-order must be handled before placeComponent. updateComponentsZorder reads the
			// current placement status and document key, and placing would set them to the target
			// values.
			updateComponentsRectangle(prelayoutModel, layoutComponent);

			updateImagesRectangle(prelayoutModel, layoutComponent);
		}

	}

	private void updateComponentsZorder(LayoutModel layoutModel,
			LayoutComponent layoutComponent, KomKeyObj componentKey, ProKeyObj elementKey)
			throws ComoException
	{
		// Z-order is recomputed, and the old one saved, only if the component is not yet placed or
		// moves to another document. Re-placing it in the same document keeps its z-order.
		if ((layoutComponent.getKomplas() != ComponentPlacementStatusEnum.Placed.value
				|| layoutComponent.getKomdokkeyi() != targetDocumentKey))
			{
				addToBounds(layoutComponent);
				sourceZOrder.put(componentKey,
						new GkoEntry(layoutComponent.getZOrder(elementKey.getProkavkeyi()), elementKey.getProkavkeyi()));

			// Nonzero komkavkeyi: the new z-order is one above the highest found for that variant
			// key in all document variants of the target. For example, highest 7 gives 8, and none
			// found gives 1.
			if (layoutComponent.getKey().getKomkavkeyi() != 0)
			{
				// dataset to dataset.
				// find a Z order that is higher than every other in the target dataset
				int zTop = 0;
				// for every dataset belonging to the lang variant.
				for (DokKeyObj documentKey : layoutModel.getDocumentVariants(targetDocumentKey))
				{
					for (ProKeyObj eleKey : layoutModel.getElements(documentKey))
					{
						for (KomKeyObj compKey : layoutModel.getComponents(eleKey))
						{
							LayoutComponent component = layoutModel.getComponent(compKey);
							Integer zOrd = component.getZOrder(layoutComponent.getKey()
									.getKomkavkeyi());
							if (zOrd != null && zOrd > zTop)
							{
								zTop = zOrd;
							}
						}
					}
				}
				layoutModel.setComponentZOrder(layoutComponent, elementKey.getProkavkeyi(),
						zTop + 1);
			} else
			{
				// we have a top level component.

				// take an unused zOrder ( number) for this component on this page
				int zOrder = layoutModel.getNextAvailableTopLevelZOrder(targetDocumentKey);

				// set the zOrder for component in each variant of the element
				for (ProKeyObj variantKey : layoutModel.getElementVariants(elementKey
						.getProkeyi()))
				{
					// Top-level case: the same z-order is written for every variant of the
					// element.
					layoutModel.setComponentZOrder(layoutComponent, variantKey.getProkavkeyi(),
							zOrder);
				}
			}
		}

	}

	private void updateImagesRectangle(PrelayoutModel prelayoutModel,
			LayoutComponent layoutComponent) throws ComoException
	{
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		addToBounds(layoutComponent);
		IxLayObj layObj = layoutComponent.getBlob();

		// Captured before any change; undo writes it back.
		sourceBlob = layObj.getContent();// no need to push to changed blobs, as it will be set
		// on undo

		// may update rectangle of blob
		boolean updateBlob = false;

		// update rectangle to match position of component
		BoundingBox bounds = layObj.getBoundingBox();
		double width = bounds.getRight() - bounds.getLeft();
		double height = bounds.getBottom() - bounds.getTop();
		// The blob is resized only when width or height differs from the target, compared by
		// equalsDoubles with precision 4.
		if (!NumberTools.equalsDoubles(width, targetLocation.getWidth(), 4)
				|| !NumberTools.equalsDoubles(height, targetLocation.getHeight(), 4))
		{
			layObj.setSize(new Fixed(Fixed.float2FixValue(targetLocation.getWidth())), new Fixed(
					Fixed.float2FixValue(targetLocation.getHeight())));
			updateBlob = true;
		}

		// First placement of a picture component that has a nonzero komlf1i. The image blob is
		// refreshed for a container, or else initialized and the default scaling stored.
		if (layoutComponent.isNeverPlacedYet()
				&& layoutComponent.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value
				&& layoutComponent.getKomlf1i() != 0)
		{
			LayoutModel model = prelayoutModel.getLayoutModel();
			BldKeyObj pictKey = new BldKeyObj(layoutComponent.getKomlf1i());
			IImageInfo imageInfo = model.getDataProvider().getImageInfo(pictKey);

			if (imageInfo != null)
			{
				if (layoutComponent.getKomkypkeyi() != 0)
				{
					// Container
					ImageComponentBlob.refreshImageBlob(layoutComponent.createEditedKomData(),
							layObj, imageInfo);
				} else
				{
					// initial image blob
					ImageComponentSettings settings = prelayoutModel.getDataProvider()
							.getImageComponentSettings();
					ImageComponentBlob.initImageBlob(layObj, pictKey, imageInfo,
							layoutComponent.getWidth(), layoutComponent.getHeight(),
							settings.getDefaultScaling());
					// set the scaling to the default scaling
					model.setKomlf3i(layoutComponent, settings.getDefaultScaling().value);
				}
			}
			updateBlob = imageInfo != null;
		}

		if (updateBlob)
		{
			layoutModel.setComponentBlob(layoutComponent, layObj.getContent());
		}
	}

	private void updateComponentsRectangle(PrelayoutModel prelayoutModel,
			LayoutComponent layoutComponent) throws ComoException
	{
		addToBounds(layoutComponent);
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		//TODO handle multiple docs :

		double pageWidth = 0;
		for (DokKeyObj documentKey : layoutModel.getDocumentVariants(targetDocumentKey))
		{
			LayoutDocument doc = prelayoutModel.getLayoutModel().getDocument(documentKey);
			if (doc.getOriginalDokData().getDokpwii() == 0)
			{
				// use template page width
				LayoutTemplateDocument targetTemplate = layoutModel
						.getTemplateDocument(doc.getTemplateDocumentKey());
				pageWidth = targetTemplate.getPageSize().getWidth();
			} else
			{
				// page width of dataset.
				pageWidth = Fixed.fixValue2Float(doc.getOriginalDokData().getDokpwii());
			}
			break; // First doc is sufficient
		}

		// set the bounding box
		prelayoutModel.getLayoutModel().placeComponent(layoutComponent, targetStatus,
				targetKomsnrs, targetDocumentKey, targetLocation.getX(), targetLocation.getY(),
				targetLocation.getWidth(), targetLocation.getHeight());

	}
	/**
	 * Position-only step: only x and y are changed, after the prior bounds have been captured for
	 * undo.
	 */
	private void updateComponentsPosition(LayoutComponent layoutComponent) throws ComoException
	{
		addToBounds(layoutComponent);

		// set the new position for component
		layoutComponent.setPosition(targetLocation.getX(),targetLocation.getY());

	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException
	{
		// if there is a saved position, set the bounding box of prelayout
		LayoutModel model = plModel.getLayoutModel();
		// Restores every captured component. Components that no longer exist in the model are
		// skipped.
		for (Map.Entry<KomKeyObj, ComponentBounds> entry : bounds.entrySet())
		{
			// for each component, set the bounding box
			LayoutComponent component = model.getComponent(entry.getKey());
			if (component != null)
			{
				ComponentBounds cmpBounds = entry.getValue();
				model.placeComponent(component, cmpBounds.getPlacement(), cmpBounds.getPageOffset(),
						cmpBounds.getDocumentKey(), cmpBounds.getX(), cmpBounds.getY(),
						cmpBounds.getWidth(), cmpBounds.getHeight());

				if (sourceBlob != null)
				{
					model.setComponentBlob(component, sourceBlob);
				}

				GkoEntry gkoEntry = sourceZOrder.get(entry.getKey());
				// Z-order is restored only where one was saved and it was not null; otherwise the
				// current z-order stays.
				if (gkoEntry != null && gkoEntry.zOrder != null)
				{
					model.setComponentZOrder(component, gkoEntry.variantKey, gkoEntry.zOrder);
				}

			}
		}

	}

	/**
	 * The first snapshot wins, so repeated calls within one run keep the state from before the
	 * command.
	 */
	private void addToBounds(LayoutComponent layoutComponent)
	{
		if (!bounds.containsKey(layoutComponent.getKey()))
		{
			bounds.put(layoutComponent.getKey(), new ComponentBounds(layoutComponent));
		}
	}

	@Override
	protected Set<KavKeyObj> getComponentVariants(AffectedVariantsCollector variantsCollector)
	{
		return variantsCollector.getComponentVariants(sourceKey);
	}

	// it happen that moving a component and placing it are performed in the same command
	// in such case we need to compare the current placement to the old one , and if they differ (
	// placement status changed ) then we should perform a save
	@Override
	public boolean isSaveAutomatically(PrelayoutModel plModel)
	{

		boolean changed = false;
		for (Map.Entry<KomKeyObj, ComponentBounds> entry : bounds.entrySet())
		{
			// for each component, compare the placement status
			LayoutComponent pCmp = plModel.getLayoutModel().getComponent(entry.getKey());
			if (pCmp != null)
			{
				// placement changed
				if (pCmp.getKomplas() != entry.getValue().getPlacement().value)
				{
					changed = true;
					break;  // one placement change is sufficient
				}
			}
		}

		// Saves if the superclass asks for it, or if any placement status changed and the
		// isSavePlaceComponent setting is on.
		return super.isSaveAutomatically(plModel)
				|| (changed && plModel.getSettings().isSavePlaceComponent()) ;
	}


	@Override
	public Collection<Integer> getDocumentContexts()
	{
		// Only the target document is reported as context.
		return Arrays.asList(targetDocumentKey);
	}

	@Override
	public String getDescription(PrelayoutModel plModel)
	{
		return description;
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme)
	{
	}




}
