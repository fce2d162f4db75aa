/*
 * Extends tree node rendering for placeholder nodes: each node of type Placeholder gets a strip of
 * 24-pixel draggable icons, one per evaluation type. Each icon's id and drag data are the
 * URL-encoded key "nodeId:TYPE". The same key is put into a placeholder lookup map stored as a
 * session variable of the text navigation helper, so a drop target can resolve the key back to its
 * EvaluatedPlaceholder. Icons with an evaluated placeholder get a tooltip, and a double click on
 * them forwards that placeholder and the node's real key to every supplied listener. The
 * constructor requires the navigation helper to be present in the UI session.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.text.placeholder.EvaluatedPlaceholder;
import com.drasalor.lago.views.text.placeholder.PlaceHolderTreeNode;
import com.drasalor.lago.views.text.placeholder.PlaceholderEvaluationType;
import com.drasalor.lago.views.text.placeholder.PlaceholderTreeNodeType;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.ui.CSSNamespaces;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.base.ITooltipable;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DragSource;
import com.vaadin.flow.component.dnd.EffectAllowed;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaceHolderTreeNodeValueProvider extends TreeNodeValueProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Width and height of each action icon, in pixels.
	 */
	private static final long PLACE_HOLDER_ICON_SIZE = 24;
	private final transient LocaleSupport localeSupport;

	/**
	 * Maps an encoded "nodeId:TYPE" key to its evaluated placeholder. It is shared through the
	 * session so every provider instance writes to the same map, and entries are added on each
	 * render without being removed here.
	 */
	private final transient Map<String, EvaluatedPlaceholder> placeholderLookup;
	private final List<PEItemClickEvent.ItemClickListener> doubleClickEventListeners;

	// >>>>> CONSTRUCTOR
	public PlaceHolderTreeNodeValueProvider(final LocaleSupport localeSupport, final List<PEItemClickEvent.ItemClickListener> doubleClickEventListeners,
			final Grid<ITransferObject> parentGrid) {
		super(localeSupport, parentGrid);

		this.localeSupport = localeSupport;
		this.doubleClickEventListeners = doubleClickEventListeners;

		AbstractNavigationHelper navigationHelper = (AbstractNavigationHelper) paladinoUI.getSessionVariable(RuntimeFields.TEXT_NAVIGATION_HELPER);

		// Find placeholders lookup
		var field = navigationHelper.getSessionVariable(RuntimeFields.PLACEHOLDER_LOOKUP);
		// An existing map is reused so all renderers in the session fill one lookup. Otherwise a
		// synchronized, insertion-ordered map is created and published under the same session key.
		if (field instanceof Map) {
			this.placeholderLookup = (Map<String, EvaluatedPlaceholder>) field;
		} else {
			this.placeholderLookup = Collections.synchronizedMap(new LinkedHashMap<>());
			navigationHelper.setSessionVariable(RuntimeFields.PLACEHOLDER_LOOKUP, placeholderLookup);
		}
	}
	// <<<<< CONSTRUCTOR

	@Override
	public HorizontalLayout apply(TreeNode treeNode) {
		var layout = super.apply(treeNode);

		// Thread locals are set up for the duration of rendering. Any exception, including an
		// encoding failure or a missing tooltip resource while building icons, goes to the error
		// handler, and the base layout is still returned.
		try (var context = paladinoUI.configueThreadLocals()) {
			DefaultStylesRenderer.addQFStuff(layout, "place-holder-v-treegrid-node", treeNode, false);
			layout.setWidthFull();

			if (treeNode instanceof PlaceHolderTreeNode ptn) {
				final HorizontalLayout placeholders = createPlaceholderActions(ptn);
				// Only nodes that produced icons get the strip, so other node types render as
				// plain tree nodes.
				if (placeholders.getComponentCount() > 0) {
					layout.add(placeholders);
				}
			}

			// Add click event listeners
			VGridRedirectClickListener.addRowRedirectClickListener(parentGrid, layout, treeNode, true);
		} catch (Exception e1) {
			PaladinoErrorHandler.handleUncaughtException(e1);
		}

		return layout;
	}

	/**
	 * Returns an empty strip for nodes whose type is not Placeholder. Otherwise it creates one
	 * icon per evaluation type, in enum order.
	 */
	private HorizontalLayout createPlaceholderActions(PlaceHolderTreeNode ptn) throws UnsupportedEncodingException {
		final HorizontalLayout layout = new HorizontalLayout();
		layout.addClassName("placeHolderIcons");
		layout.setSpacing(false);
		layout.setMargin(false);
		layout.setHeightFull();

		if (ptn.getTreeNodeType() == PlaceholderTreeNodeType.Placeholder) {
			// Add all icons
			for (var pet : PlaceholderEvaluationType.values()) {
				// The alternative-name icon appears only when the node actually has alternative
				// field names.
				if (PlaceholderEvaluationType.ALT_NAME.equals(pet) && !ptn.hasAlternativeFieldNames()) {
					continue;
				}

				final Image dragImage = new Image();
				// This may be null. The icon is still added, but it is rendered disabled.
				final EvaluatedPlaceholder evaluatedPlaceholder = ptn.getEvaluatedPlaceholder(pet);

				final String petName = pet.name();
				// The colon is encoded by URLEncoder. For example, node id 12 with type ALT_NAME
				// gives the key "12%3AALT_NAME".
				final String treeNodeIdEncoded = URLEncoder.encode(ptn.getId() + ":" + petName, "UTF-8");
				placeholderLookup.put(treeNodeIdEncoded, evaluatedPlaceholder); // key|placeholder with encoded key

				setupPlaceholderCmpAction(ptn, pet, evaluatedPlaceholder, dragImage);

				layout.add(dragImage);
			}
		}

		return layout;
	}

	private void setupPlaceholderCmpAction(PlaceHolderTreeNode ptn, PlaceholderEvaluationType pet, EvaluatedPlaceholder evaluatedPlaceholder,
			Image dragImage)
			throws UnsupportedEncodingException {
		DragSource<Image> dragSource = DragSource.create(dragImage);
		dragSource.setEffectAllowed(EffectAllowed.ALL);

		dragImage.setWidth(PLACE_HOLDER_ICON_SIZE, Unit.PIXELS);
		dragImage.setHeight(PLACE_HOLDER_ICON_SIZE, Unit.PIXELS);

		boolean hasPlaceholder = evaluatedPlaceholder != null;

		String petName = pet.name();
		// This recomputes the same key as the caller, so it must stay identical to the lookup key
		// for drag and drop to resolve.
		String treeNodeIdEncoded = URLEncoder.encode(ptn.getId() + ":" + petName, "UTF-8");

		// svg placeholder action icon
		String imageName = String.format("Placeholder-%s.svg", petName.toLowerCase());
		// For type ALT_NAME this gives
		// "./icons/svg/tree/Placeholder-alt_name.svg?pet=ALT_NAME&nodeId=" followed by the encoded
		// key.
		String iconPath = String.format("./icons/svg/tree/%s?pet=%s&nodeId=%s", imageName, petName, treeNodeIdEncoded);
		dragImage.setSrc(iconPath);

		// Set tooltip
		String resIdName = String.format("Image_Dnd_%s_Tooltip", pet.name());
		// valueOf throws IllegalArgumentException if no constant "Image_Dnd_<TYPE>_Tooltip"
		// exists. Every evaluation type therefore needs a matching resource id, even for disabled
		// icons.
		PaladinoResId resId = PaladinoResId.valueOf(resIdName);

		dragImage.setId(treeNodeIdEncoded); // key|placeholder with encoded key
		// Only the key travels with the drag. The receiver resolves the placeholder through the
		// shared lookup map.
		dragSource.setDragData(treeNodeIdEncoded); // key|placeholder with encoded key

		// Add class name to show has placeholder
		String enabledCssClass = hasPlaceholder ? "placeHolderActionEnabled" : "placeHolderActionDisabled";
		dragImage.addClassName(enabledCssClass);

		if (hasPlaceholder) {
			ITooltipable.setTooltip(dragImage, localeSupport.getLocalizedText(resId), paladinoUI.getTooltipEnable());

			// Config double click event
			dragImage.addClickListener((ComponentEventListener<ClickEvent<Image>> & Serializable) value -> doDoubleClick(value, evaluatedPlaceholder, ptn));
		} else {
			// A disabled icon gets no tooltip and no click listener, and it cannot be dragged.
			CSSNamespaces.setDraggable(dragImage, false);
		}
	}

	/**
	 * The click listener fires for every click, but only clicks with a count above one reach the
	 * listeners. A listener that throws stops the remaining listeners, and the error is reported
	 * with a message.
	 */
	private void doDoubleClick(ClickEvent<Image> value, EvaluatedPlaceholder evaluatedPlaceholder, PlaceHolderTreeNode ptn) {
		if ((value != null) && (value.getClickCount() > 1)) {
			try (var context = paladinoUI.configueThreadLocals()) {

				// Loop over listeners
				for (var dcListener : doubleClickEventListeners) {
					// A fresh event is built for each listener.
					var dcEvent = new PEItemClickEvent(evaluatedPlaceholder, ptn.getRealKey());
					dcListener.itemClick(dcEvent);
				}
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException("Cannot insert placeholder to text editor!", e);
			}
		}
	}
}
