package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.layout.elementlayout.voter.AbstractImageVoter;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.RakFlagEnum;
import com.drasalor.lago.model.enums.RkpFlags;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for updating image components within the element layout model.
 */
public class ImageComponentUpdater {

	/** The layout model to save the data into. */
	private final LayoutModel model;

	/** The voter to apply for images. */
	private final AbstractImageVoter voter;

	/** {@link RakData}s by {@link RakData RAKKEYIs}. */
	private final Map<Integer, RakData> categories = new HashMap<>();

	/** Images by category (and given raster component). */
	private final Map<Object, ImageQueue> images = new HashMap<>();

	/** Consumed images. */
	private final Set<BldKeyObj> consumedImages = new HashSet<>();

	/**
	 * Creates a new instance.
	 * @param model the model
	 */
	public ImageComponentUpdater(final LayoutModel model) {
		this.model = model;
		// The same data provider is passed for both voter arguments.
		this.voter = AbstractImageVoter.newImageVoter(model.getDataProvider(), model.getDataProvider());
	}

	/**
	 * Processes all components.
	 * @param admin the component administrator
	 * @param skipExistingComponents whether to skip raster components flagged to be skipped by placement rules
	 * @param onlyByPlacementRules whether to apply image component assignments of raster components only if placement rule assignments exist for the raster component
	 * @throws ComoException passed through
	 */
	public void update(ElementLayoutComponentAdministrator admin, boolean skipExistingComponents, boolean onlyByPlacementRules) throws ComoException {
		// Shared across all elements, so each component is updated at most once, by the first
		// raster component that matches it.
		Set<Integer> handledKeys = new HashSet<Integer>();
		for (ProKeyObj proKey : admin.data.elementKeys) {
			List<LayoutComponent> pCmps = admin.getSortedComponents(proKey.getProkavkeyi());
			Set<Integer> pOccupiedCmps = new HashSet<Integer>();
			// Queues and consumed images are reset per element, so images consumed for one element
			// stay available for the next.
			clear();
			ILayoutModelDataProvider dataProvider = model.getDataProvider();
			for (RkpData rkpData : admin.data.layout.getRasterComponents()) {
				if (skipExistingComponents) {
					if (FlagTools.isFlag(rkpData.getRkpflgi(), RkpFlags.RKP_FLG_SKIP_BY_PLACEMENT_RULES.value)) continue;
				}
				if (onlyByPlacementRules) if (!dataProvider.containsPlacementRuleAssignments(rkpData.createKeyObj(), RozMasterTypeEnum.ASSET)) continue;

				List<LayoutComponent> matchingCmps = admin.findMatchingCmps(pCmps, rkpData);

				for (LayoutComponent pCmp : matchingCmps) {
					pOccupiedCmps.add(pCmp.getKey().getKomkeyi());

					// The key is marked handled before the mayPopulateImages check, so a component
					// rejected here is not retried for a later raster component.
					if (handledKeys.add(pCmp.getKey().getKomkeyi())) {
						if (!ElementLayoutAccessor.mayPopulateImages(pCmp.getKomtyps(), rkpData)) continue;

						updateImageComponent(admin, proKey, pCmp, rkpData);
					}
				}

			}
		}
	}

	/**
	 * Resets the cached image queues and the set of consumed images.
	 */
	public void clear() {
		images.clear();
		consumedImages.clear();
	}

	/**
	 * Updates the given image component.
	 * @param admin the component administrator
	 * @param proKey the key of the element
	 * @param component the image component
	 * @param rkpData the related raster component
	 * @throws ComoException passed through
	 */
	private void updateImageComponent(ElementLayoutComponentAdministrator admin, final ProKeyObj proKey, final LayoutComponent component, final RkpData rkpData) throws ComoException {
		final RakData category = getCategory(component.getKomrakkeyi());
		// Categories without the apply-image-assignments flag leave the component untouched.
		if (category == null || !FlagTools.isFlag(category.getRakflgi(), RakFlagEnum.RAK_APPLY_IMAGE_ASSIGNMENTS.value)) return;

		// if all image variants carry the same image, that image (and its name) is preferred
		int bldkeyi = 0;
		String kombezc = null;
		// Only picture and LAO variants with a non-zero image key count; e.g. variants with images
		// 5, 0, 5 give 5, while 5 and 7 give 0, meaning no agreed image.
		for (KomKeyObj variantKey : model.getComponentVariants(component.getKey().getKomkeyi())) {
			LayoutComponent variant = model.getComponent(variantKey);
			if ((variant.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value && variant.getKomtyps() != ComponentTypeEnum.TYPE_LAO.value) || variant.getKomlf1i() == 0) continue;
			if (bldkeyi == 0) {
				bldkeyi = variant.getKomlf1i();
				kombezc = variant.getName();
			} else if (bldkeyi != variant.getKomlf1i()) {
				// multiple different images assigned --> use no image
				bldkeyi = 0;
				break;
			}
		}

		boolean unsetImage = false;

		ImageQueue imageQueue = getAssetsOfCategory(admin, proKey, category, rkpData);
		BldData image = imageQueue.peek();
		if (image != null) {
			boolean consumeImage = false;
			// The current image is kept when the queue head is that same image or the voter did
			// not decide the head by rule; the head is consumed only when it is the same image, so
			// a different head stays for other components.
			if (bldkeyi != 0 && component.getKomlf1i() != 0//
					&& (image.getBldkeyi() == bldkeyi || !voter.isRuleBasedDecision(image.createKeyObj()))//
			) {
				// keep the image currently assigned to the component
				if (bldkeyi == image.getBldkeyi()) {
					consumeImage = true;
					// already in source: image assignment redundant
				}
				// Zero here means no new image is assigned further below.
				bldkeyi = 0;
			} else {
				// automatic decision
				consumeImage = true;
				// When the current image is among the candidates, it is taken out of the queue,
				// which marks it consumed, and kept; the head stays unconsumed.
				if (bldkeyi != 0 && component.getKomlf1i() != 0) {
					// keep the current image if it is among the candidates
					Iterator<BldData> iter = imageQueue.iterator();
					while (iter.hasNext()) {
						BldData bldData = iter.next();
						if (bldData.getBldkeyi() == bldkeyi) {
							consumeImage = false;
							iter.remove();
							bldkeyi = 0; // disable image assignment
							break;
						}
					}
				}
				if (consumeImage) {
					// use a fresh image
					bldkeyi = image.getBldkeyi();
					kombezc = image.getBldbezc();
					// length limit of the component name field
					int limit = KomData.getKomFieldLength(9);
					if (kombezc.length() > limit) kombezc = kombezc.substring(0, limit);
				}
			}
			if (consumeImage) {
				// Polling marks the image consumed, so other queues of this element drop it on
				// their next validate.
				imageQueue.poll();
			}
		} else {
			// With no candidates, rule-based voting removes an existing image, except on new
			// components; otherwise the component is left as is.
			if (voter.isRuleBasedDecisions()) {
				// do not unset image if component is new
				bldkeyi = 0;
				if (!component.isNew()) {
					unsetImage = true;
				}
			}
		}
		if (bldkeyi != 0) {
			BldKeyObj[] bldKeys = new BldKeyObj[] { new BldKeyObj(bldkeyi) };
			BldData[] images = model.getDataProvider().getImages(bldKeys);
			// An image key the provider does not return leaves the component unchanged.
			if (images.length > 0) {
				component.setImage(images[0]);
				final ThnKeyObj thnKey = new ThnKeyObj(images[0].getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
				final ThnData thnData = model.getDataProvider().getThumbnail(thnKey);
				if (thnData != null) component.setThumbnail(thnData.getThnthnb());

				// Only new components take the image name; existing ones keep their name.
				if (component.isNew() && kombezc != null) component.setName(kombezc);
			}
		} else if (unsetImage) {
			model.unsetComponentImage(component.getKey().getKomkeyi());
		}
	}

	/**
	 * Retrieves the given category record.
	 * @param rakkeyi the key
	 * @return the data
	 * @throws ComoException passed through
	 */
	private RakData getCategory(final int rakkeyi) throws ComoException {
		// note that storing null values is allowed
		RakData category = categories.get(rakkeyi);
		// Missing categories are cached as null, and containsKey tells them apart from uncached
		// keys, so the provider is asked only once per key.
		if (category == null && !categories.containsKey(rakkeyi)) {
			category = model.getDataProvider().getCategory(new RakKeyObj(rakkeyi));
			categories.put(rakkeyi, category);
		}
		return category;
	}

	/**
	 * Restricts the given images to those already placed in the raster component's category, if there are any.
	 */
	BldData[] preferPlacedAssetComponents(ElementLayoutComponentAdministrator admin, ProKeyObj elementKey, final RkpData rkpData, BldData[] bldRows) throws ComoException {
		// Null or empty input is returned as is.
		if (bldRows == null || bldRows.length == 0) return bldRows;

		final Set<Integer> placedAssets = new HashSet<Integer>(admin.getPlacedAssets(rkpData.getRkprakkeyi()));

		// With nothing placed in the category, all candidates stay; otherwise the result may
		// become empty.
		if (placedAssets.isEmpty()) return bldRows;

		// keep only the placed images
		return Arrays.stream(bldRows).filter(b -> placedAssets.contains(b.getBldkeyi())).toArray(BldData[]::new);
	}

	/**
	 * Retrieves the candidate set of image data for some category.
	 * @param category the category
	 * @param rkpData the related raster component within the related category needing to fill image components
	 * @return the set of candidate images, never {@code null}
	 * @throws ComoException passed through
	 */
	public ImageQueue getAssetsOfCategory(ElementLayoutComponentAdministrator admin, ProKeyObj elementKey, final RakData category, final RkpData rkpData) throws ComoException {
		PlacementRulesApplier applier = model.getPlacementRulesApplier();
		if (applier != null) {
			Context context = applier.getContext();
			// The placement rule context is pointed at the current element on every call, even
			// when the queue is already cached.
			ProData proData = model.getElement(elementKey).getOriginalProData();
			context.setPro(proData);
		}

		// cache queue by category and raster component
		Object key = Collections.singletonMap(category.getRakkeyi(), rkpData.createKeyObj());
		ImageQueue queue = images.get(key);
		if (queue == null) {
			queue = new ImageQueue(consumedImages);

			BldData[] bldRows = voter.vote(elementKey.getProkeyi(), category, rkpData, applier);
			if (RkpFlags.RKP_FLG_PREFER_ASSETS_OF_PLACED_COMPONENTS.isEnabled(rkpData)) {
				bldRows = preferPlacedAssetComponents(admin, elementKey, rkpData, bldRows);
			}
			queue.addAll(bldRows);
			images.put(key, queue);
		}

		// Runs on cached queues too, removing images consumed elsewhere since the queue was built.
		queue.validate();

		return queue;
	}

}
