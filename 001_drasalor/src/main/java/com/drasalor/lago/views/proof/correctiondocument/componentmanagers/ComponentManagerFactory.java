package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ComponentAreaId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementCheckedOverlayId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementRatingId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class creating the component managers based on specified configuration.
 */
public class ComponentManagerFactory {

	private final ICorrDocument corrDoc;
	private final CorrPropertyIdWrapper wrapper;
	private final CorrPropertyIdWrapper corrPropertyIdWrapper;
	private final CorrDocumentController controller;
	private final CorrDocParamsTO corrDocParams;

	// the created component managers by component type
	private Map<ComponentType, Object> managerByType;

	public ComponentManagerFactory(final ICorrDocument corrDoc, final CorrPropertyIdWrapper wrapper,
			final CorrDocumentController controller, final CorrDocParamsTO corrDocParams) {
		// The given wrapper is stored as corrPropertyIdWrapper and wrapper is left null, so every
		// manager below takes its fallback branch.
		this(corrDoc, null, wrapper, controller, corrDocParams);
	}

	public ComponentManagerFactory(final ICorrDocument corrDoc, final CorrPropertyIdWrapper wrapper,
			final CorrPropertyIdWrapper corrPropertyIdWrapper, final CorrDocumentController controller,
			final CorrDocParamsTO corrDocParams) {
		this.corrDoc = corrDoc;
		this.wrapper = wrapper;
		this.corrPropertyIdWrapper = corrPropertyIdWrapper;
		this.controller = controller;
		this.corrDocParams = corrDocParams;
		this.init();
	}

	/**
	 * Initializes the corresponding component managers based on the arguments passed to this factory.
	 */
	private void init() {
		// Every enum constant is visited, but a type only gets an entry when its conditions hold.
		// Unmapped types make the getters return null. The config from the controller must be
		// non-null.
		this.managerByType = new HashMap<>();
		final ProofViewConfigTO config = this.controller.getProofViewConfig();
		for (final ComponentType type : ComponentType.values()) {
			switch (type) {
				case STICKER:
					if (((config.isStickeringEnabled()) || (config.isFinStickeringEnabled()))) {
						// Stickers additionally require getSdskeyi() to be zero. The sticker
						// manager always receives corrPropertyIdWrapper, never wrapper.
						if (this.corrDocParams.getSdskeyi() == 0) {
							this.managerByType.put(type, new StickerComponentManager(this.corrDoc,
									this.corrPropertyIdWrapper, this.controller));

						}
					}
					break;
				case COMP_AREA:
					// Certified documents get neither a component area manager nor a rating
					// manager.
					if (config.isSquinchEnabled() && !this.corrDoc.isCertifiedDocument()) {
						this.managerByType.put(type, new CompAreaComponentManager(this.corrDoc, this.controller));
					}
					break;
				case RATING:
					if (config.isElementRatingEnabled() && !this.corrDoc.isCertifiedDocument()) {
						if (this.wrapper != null) {
							this.managerByType.put(type, new RatingComponentManager(this.corrDoc, this.controller));
						} else {
							this.managerByType.put(type, new RatingComponentManager(this.corrDoc, this.controller));
						}
					}
					break;
				case CORR_MARK:
					// Correction marks and checked overlays are always created, even when both
					// wrappers are null.
					if (this.wrapper != null) {
						this.managerByType.put(type,
								new CorrMarkComponentManager(this.corrDoc, this.wrapper, this.controller));
					} else {
						// without a wrapper, fall back to the corr property id wrapper
						this.managerByType.put(type,
								new CorrMarkComponentManager(this.corrDoc, this.corrPropertyIdWrapper, this.controller));
					}
					break;
				case ELEMENT_CHECKED_OVERLAY:
					if (this.wrapper != null) {
						this.managerByType.put(type, new ElementCheckedOverlayComponentManager(this.corrDoc,
								this.wrapper, this.controller));
					} else {
						this.managerByType.put(type, new ElementCheckedOverlayComponentManager(this.corrDoc,
								this.corrPropertyIdWrapper, this.controller));
					}
					break;
				case ELEMENT_BOUNDING_BOX:
					// Unlike the cases above, the bounding box manager is skipped when both
					// wrappers are null.
					if (this.wrapper != null) {
						this.managerByType.put(type, new ElementBoundingBoxComponentManager(this.corrDoc, this.wrapper,
								this.controller));
					} else if (this.corrPropertyIdWrapper != null) {
						this.managerByType.put(type, new ElementBoundingBoxComponentManager(this.corrDoc,
								this.corrPropertyIdWrapper, this.controller));
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the base component manager for the specified component type.
	 *
	 * @param type
	 *            the component type
	 * @return the component manager for this component type, or null if none was created
	 */
	public IBaseComponentManager getComponentManager(final ComponentType type) {
		// Null when init created no manager for this type.
		return (IBaseComponentManager) this.managerByType.get(type);
	}

	/**
	 * Returns the {@link IStickerComponentManager} for the {@link StickerId}
	 *
	 * @return the component manager for stickers
	 */
	public IStickerComponentManager getStickerComponentManager() {
		// Null unless stickering was enabled and getSdskeyi() was zero.
		return (IStickerComponentManager) this.managerByType.get(ComponentType.STICKER);
	}

	/**
	 * Return the {@link IRatingComponentManager} for the {@link ElementRatingId}
	 *
	 * @return the element manager for element rating
	 */
	public IRatingComponentManager getRatingComponentManager() {
		// Null when rating is disabled or the document is certified.
		return (IRatingComponentManager) this.managerByType.get(ComponentType.RATING);
	}

	/**
	 * Enum class defining the corrdoc component types.
	 */
	public enum ComponentType {
		STICKER(StickerId.class), COMP_AREA(ComponentAreaId.class), RATING(
				ElementRatingId.class), CORR_MARK(TempCorrId.class), ELEMENT_CHECKED_OVERLAY(
						ElementCheckedOverlayId.class), ELEMENT_BOUNDING_BOX(ElementBoundingBoxId.class);

		private Class<?> type;

		<T extends IGraphicComponentId> ComponentType(final Class<T> type) {
			// The constructor bound limits the mapped classes to IGraphicComponentId types.
			this.type = type;
		}

		/**
		 * Returns the {@link ComponentType} for the given {@link Class}
		 *
		 * @param type
		 *            the type to be matched
		 * @return the corresponding {@link ComponentType} with {@code this.type} == {@code type}
		 * @throws IllegalArgumentException
		 *             if no match exists
		 */
		public static ComponentType getNameByType(final Class<?> type) {
			for (final ComponentType c : ComponentType.values()) {
				// Matches by class identity, so a subclass of a mapped id class finds no type and
				// throws.
				if (c.type == type) {
					return c;
				}
			}
			throw new IllegalArgumentException("required type is not defined");
		}
	}
}
