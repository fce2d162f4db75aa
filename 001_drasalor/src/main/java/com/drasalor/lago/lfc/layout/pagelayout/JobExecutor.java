/*
 * Carries out the layout jobs in groups. applyRasterField walks the JobEnum constants in their
 * declared order, sorts each group's jobs by page and raster field, and sends them to one handler.
 * The placement and move handlers index jobs by ElementLayoutContextKey through JobTool. The first
 * job of each key processes every job that shares its element, layouts and bounds; later jobs with
 * the same key are skipped. All handlers change the shared LayoutModel, and elementPlacement,
 * built from the same model, computes and applies component positions.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutComponentAdministrator;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.elementlayout.ImageComponentUpdater;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.ComponentPlacementData;
import com.drasalor.lago.lfc.layout.placement.ElementPlacement;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.layout.tools.CmpZOrderComparator;
import com.drasalor.lago.lfc.layout.tools.PageSizeTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Executes the jobs calculated for the raster field assignment of elements.
 * 
 */
final class JobExecutor {

	/** the layout model to work with */
	private final LayoutModel model;

	/**
	 * Created once in the constructor from the same model, and reused for every move job.
	 */
	private final ElementPlacement elementPlacement;

	/**
	 * Index of jobs by ElementLayoutContextKey, built once from the list passed in. Jobs whose
	 * keys are equal end up in one list.
	 */
	private static class JobTool {

		private final List<Job> jobs;

		private final ListMap<ElementLayoutContextKey, Job> elements;

		public JobTool(List<Job> jobs) {
			this.jobs = jobs;
			this.elements = new ListMap<ElementLayoutContextKey, Job>();
			init();
		}

		private void init() {
			for (Job job : jobs) {
				elements.add(new ElementLayoutContextKey(job), job);
			}
		}

		/**
		 * The handlers look up only keys built from jobs of the list this tool was built from.
		 */
		public List<Job> getElements(ElementLayoutContextKey elc) {
			return elements.get(elc);
		}

	}

	public JobExecutor(LayoutModel model) {
		this.model = model;
		elementPlacement = new ElementPlacement(model);
	}

	/**
	 * applies the jobs.
	 */
	public void applyRasterField(int baseDocumentKey, ListMap<JobEnum, Job> newJobs, PageLayoutSettings pageLayoutSettings, String username)
			throws ComoException {

		// Nothing to do when no job group exists.
		if (newJobs.isEmpty()) {
			return;
		}

		// Groups are processed in the declaration order of JobEnum, not in the map's iteration
		// order.
		for (JobEnum jobEnum : JobEnum.values()) {
			if (newJobs.containsKey(jobEnum)) {
				// @formatter:off
				List<Job> jobs = newJobs.get(jobEnum);
				// A null or empty group is skipped.
				if (jobs != null && !jobs.isEmpty()) {

					// Sorts with Job.compareTo; every job in the group must have a non-null raster
					// field for ties on page index.
					List<Job> jobsSorted = jobs.stream()
							.sorted()
							.toList();
					switch (jobEnum) {
					case AssignElementLayout:
						assignElementLayout(jobsSorted);
						break;
					case AssignLayoutPlaceElementApplyLayout:
						placeElementApplyLayout(jobsSorted, true, pageLayoutSettings, username);
						break;
					case PlaceElementApplyLayout:
						placeElementApplyLayout(jobsSorted, false, pageLayoutSettings, username);
						break;
					case PlaceElementMoveElementAndComponents:
						moveElementsAndComponents(baseDocumentKey, jobsSorted, ComponentPlacementStatusEnum.Placed, username,
								pageLayoutSettings.getElementLayoutSettings());
						break;
					case PlaceElementMoveElementAndRestoreComponents:
						moveElementsAndComponents(baseDocumentKey, jobsSorted, ComponentPlacementStatusEnum.NotPlacedValid, username,
								pageLayoutSettings.getElementLayoutSettings());
						break;
					// Any JobEnum constant without a case here is ignored.
					default:
						break;
					}
				}
			}


			// @formatter:on
		}
	}

	/**
	 * the elementlayout is set in the model
	 * 
	 * @param jobs
	 * @throws ComoException
	 */
	private void assignElementLayout(List<Job> jobs) throws ComoException {
		// Only records the element layout key in the model; nothing is placed or applied.
		for (Job job : jobs) {
			model.setElementLayout(job.elementKey.getProkeyi(), job.elementLayout);
		}
	}

	/**
	 * Places the elements on the page, optionally assigns the element layout and applies the element layout.
	 */
	private void placeElementApplyLayout(List<Job> jobs, boolean assignLayout, PageLayoutSettings pageLayoutSettings, String username)
			throws ComoException {

		// Holds the keys already processed, so that a group is handled only once, by its first job
		// in sorted order.
		List<ElementLayoutContextKey> handledElements = new ArrayList<ElementLayoutContextKey>();
		JobTool tool = new JobTool(jobs);
		for (Job job : jobs) {

			final ElementLayoutContextKey elc = new ElementLayoutContextKey(job);
			if (handledElements.contains(elc)) {
				continue;
			}
			handledElements.add(elc);

			// Runs once per group, for the group's first job only.
			if (assignLayout) {
				model.setElementLayout(job.elementKey.getProkeyi(), job.elementLayout);
			}
			List<Job> currentJobs = tool.getElements(elc);
			List<ProKeyObj> keys = new ArrayList<>();
			for (Job jobELement : currentJobs) {
				keys.add(jobELement.elementKey);
				LayoutElement layoutElement = model.getElement(jobELement.elementKey);

				// calculate real pageIndex index for this document
				int elementPageOffset = jobELement.layoutDocument.getOriginalDokData().getDoksnei() - jobELement.layoutElement.getWorkingPageFrom()
						+ jobELement.pageIndex;

				// The position comes from the raster field, while the width and height stay those
				// of the element itself.
				model.placeElement(layoutElement, jobELement.placement, (short) elementPageOffset, jobELement.getRasterFieldBoundsX(),
						jobELement.getRasterFieldBoundsY(), layoutElement.getWidth(), layoutElement.getHeight());
			}

			// An adjustment is created only for a raster field whose unique ID is 0. It is a copy
			// that carries a temporary key and the job's layout, placement and element keys. The
			// temporary key is generated once per group.
			if (pageLayoutSettings.isCreateRasterFieldAdjustments()) {

				List<DokKeyObj> dokKeys = List.of(job.layoutDocument.getKey());
				int baseRfaKey = RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey();
				for (DokKeyObj dokKey : dokKeys) {
					// Skips the document when its variant key differs from the element's variant
					// key.
					if (dokKey.getDokkavkeyi() != job.elementKey.getProkavkeyi()) {
						continue;
					}

					LayoutDocument document = model.getDocument(dokKey);
					if (job.rasterField.getUniqueID() == 0) {
						MRasterField newAdjustment = MRasterField.createCopy(job.rasterField);
						newAdjustment.setUniqueID(baseRfaKey);
						newAdjustment.setEleLayoutKey(job.elementLayout.getRafkeyi());
						newAdjustment.setRasterPlacementKey(job.rasterField.getRasterPlacementKey());
						newAdjustment.setElementKey(job.elementKey.getProkeyi());
						document.addRasterFieldAdjustments(List.of(newAdjustment));
					}
				}
			}

			// Elementlayout an die Rasteranpassungen (RasterFieldAdjustments) uebertragen
			if (pageLayoutSettings.isApplyElementLayoutAfterRasterResize()) {
				// Looks up an existing adjustment by the job's page index, not by the offset
				// computed above. When the adjustment's layout key differs, it is replaced by a
				// copy carrying the job's layout, rather than being changed in place.
				List<DokKeyObj> dokKeys = List.of(job.layoutDocument.getKey());
				for (DokKeyObj dokKey : dokKeys) {
					if (dokKey.getDokkavkeyi() != job.elementKey.getProkavkeyi()) {
						continue;
					}

					LayoutDocument document = model.getDocument(dokKey);

					int pageIndex = job.pageIndex;
					int rasterFieldNumber = job.rasterField.getRasterFieldNumber();

					// gibt es eine RasterFieldAdjustment mit der Seitennummer
					MRasterField rasterField = document.getRasterFieldAdjustment(pageIndex, rasterFieldNumber);
					if (rasterField != null) {
						if (rasterField.getEleLayoutKey() != job.elementLayout.getRafkeyi()) {

							MRasterField rasterFieldCopy = MRasterField.createCopy(rasterField);
							rasterFieldCopy.setEleLayoutKey(job.elementLayout.getRafkeyi());
							document.setRasterFieldAdjustment(rasterFieldCopy);
						}
					}
				}
			}

			// Each element key gets its own applier with the group's raster field bounds. The
			// bounds of the first job stand for the whole group, since equal keys mean equal
			// fixed-point bounds.
			for (ProKeyObj proKey : keys) {
				ElementLayoutApplier elementLayoutApplier = new ElementLayoutApplier(model, proKey);
				elementLayoutApplier.setElementLayoutBounds(job.rasterFieldBounds);
				List<ProKeyObj> toApplay = new ArrayList<>();
				toApplay.add(proKey);
				elementLayoutApplier.apply(toApplay, pageLayoutSettings.getElementLayoutSettings(), username);
			}

			// Notifies the elements only after the layout has been applied to all of them.
			signalApplied(keys);
		}
	}

	/**
	 * Keys that the model no longer resolves to an element are skipped.
	 */
	private void signalApplied(List<ProKeyObj> elementKeys) {
		for (ProKeyObj elementKey : elementKeys) {
			LayoutElement element = model.getElement(elementKey);
			if (element != null) {
				element.signalElementLayoutApplied();
			}
		}
	}

	/**
	 * Groups jobs in the same way as placeElementApplyLayout and hands each group to
	 * moveElementAndComponents once.
	 */
	private void moveElementsAndComponents(int baseDocumentKey, List<Job> jobs, ComponentPlacementStatusEnum cmpPlacedStatus, String username,
			ElementLayoutSettings settings) throws ComoException {

		List<ElementLayoutContextKey> handledElements = new ArrayList<ElementLayoutContextKey>();
		JobTool tool = new JobTool(jobs);
		for (Job job : jobs) {
			final ElementLayoutContextKey elc = new ElementLayoutContextKey(job);
			if (handledElements.contains(elc)) {
				continue;
			}
			handledElements.add(elc);
			moveElementAndComponents(baseDocumentKey, tool.getElements(elc), cmpPlacedStatus, username, settings);
		}
	}

	/**
	 * Works in three passes that must stay in this order. First, component placement data is
	 * computed while the elements still have their old positions. Second, the elements are moved
	 * to their raster fields. Third, the stored component data is applied. Placement rules run at
	 * the end when the model has an applier.
	 */
	private void moveElementAndComponents(int documentBaseKey, List<Job> jobList, ComponentPlacementStatusEnum cmpPlacedStatus, String username,
			ElementLayoutSettings settings) throws ComoException {

		ListMap<ProKeyObj, ComponentPlacementData> allCmpJobs = new ListMap<>();

		for (Job elementJob : jobList) {
			// prepare assigned variant components
			ProKeyObj elementKey = elementJob.elementKey;
			allCmpJobs.add(elementKey);

			// When the page size width is 0, no component data is computed for this job, but the
			// element is still moved in the second pass.
			if (PageSizeTools.getPageSize(model, elementJob.layoutElement).getWidth() == 0) {
				continue;
			}
			// @formatter:off
			final LayoutElement layoutElement = elementJob.layoutElement;
			final LayoutDocument layoutDocument = elementJob.layoutDocument;
			final LayoutPoint rasterFieldPoint = elementJob.getRasterFieldPoint();
			final LayoutPoint elementPoint = elementJob.getElementPoint();

			// only components with the given placement status are moved, in z-order
			final List<LayoutComponent> layoutCmps = getPlacedComponent(elementKey, cmpPlacedStatus);
			// Components are sorted by z-order for the element's variant before their placement
			// data is computed.
			Collections.sort(layoutCmps, new CmpZOrderComparator(elementKey.getProkavkeyi()));
			for (LayoutComponent layoutComponent : layoutCmps) {
				
				final ComponentPlacementData cmpPlacementData = elementPlacement.placeComponent(layoutComponent,layoutDocument,layoutElement,elementPoint,rasterFieldPoint);

				// Components for which placeComponent returns null get no entry.
				if(cmpPlacementData != null) {
					allCmpJobs.add(elementKey, cmpPlacementData);
				}
			}
			// @formatter:on
		}

		// set element x/y and width/height into layout model
		for (Job elementJob : jobList) {
			// calculate real pageIndex index for this document
			int elementPageOffset = elementJob.layoutDocument.getOriginalDokData().getDoksnei() - elementJob.layoutElement.getWorkingPageFrom()
					+ elementJob.pageIndex;

			// Unlike placeElementApplyLayout, the element also takes the raster field's width and
			// height here, so rasterFieldBounds must be non-null.
			model.placeElement(elementJob.layoutElement, elementJob.placement, (short) elementPageOffset, elementJob.getRasterFieldPoint().getX(),
					elementJob.getRasterFieldPoint().getY(), elementJob.rasterFieldBounds.getWidth(), elementJob.rasterFieldBounds.getHeight());
		}

		// after the new element positions are set in the model, the component placement data is applied
		for (Job elementJob : jobList) {
			// apply placement data for components
			List<ComponentPlacementData> cmpJobs = allCmpJobs.get(elementJob.elementKey);
			// Elements with no component placement data are skipped.
			if (cmpJobs == null || cmpJobs.isEmpty()) {
				continue;
			}
			elementPlacement.placeElementComponents(cmpJobs, false);
		}


		final PlacementRulesApplier.PlacementRulesSettings rulesSettings = new PlacementRulesApplier.PlacementRulesSettings(username, settings);

		final PlacementRulesApplier applier = model.getPlacementRulesApplier();

		// Placement rules run only when the model provides an applier; a single
		// ImageComponentUpdater serves all jobs of the group.
		if (applier != null) {
			// updater for the image components used by the placement rules
			ImageComponentUpdater assetCmpUpdater = new ImageComponentUpdater(model);
			for (Job elementJob : jobList) {
				ElementLayoutComponentAdministrator admin = new ElementLayoutComponentAdministrator(model, elementJob.elementKey);
				applier.applyPlacementRules(elementJob.elementKey, admin, rulesSettings, true, true, false, false, assetCmpUpdater);
			}
		}
	}

	/**
	 * Returns the element's components whose komplas equals the value of the given status, leaving
	 * out components for which isCopyText is true. The result is a fresh list that the caller
	 * sorts.
	 */
	private List<LayoutComponent> getPlacedComponent(ProKeyObj elementKey, ComponentPlacementStatusEnum cmpPlacedStatus) {

		List<LayoutComponent> cmps = new ArrayList<LayoutComponent>();
		List<KomKeyObj> cmpKeys = model.getComponents(elementKey);

		for (KomKeyObj cmpKey : cmpKeys) {
			final LayoutComponent layoutCmp = model.getComponent(cmpKey);
			if (layoutCmp.getKomplas() == cmpPlacedStatus.value && !layoutCmp.isCopyText()) {
				cmps.add(layoutCmp);
			}
		}
		return cmps;
	}

}
