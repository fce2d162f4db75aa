/*
 * Mirrors the children of a framework layout container, panel or layout properties group as Vaadin
 * components inside one target, either an ordered container or a SplitLayout; each constructor
 * fills only one of the two. bind registers this as the source's child-list listener and replays
 * every current child through childAdded, so the initial content and later additions take the same
 * path. childAdded builds a component for each IFComponent child, or, for a layout group, an
 * upload button, a button or (ordered container only) a slider for action children, and places it
 * at the child's index. childRemoved finds the component by the child's object id, removes it and
 * unbinds it if this listener created it. unbind reverses all of this.
 */
package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.SliderPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.VIFUtils;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.SliderComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.UploadComponentWrapper;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.splitlayout.SplitLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Manages a list of components to display a children list of a specified
 * {@link com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup PropertiesGroup},
 * {@link com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer IFLayoutContainer} or
 * {@link com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel IFPanel} on a preassigned Vaadin component. It handles
 * order.
 */
public class ChildListChangeListener implements IChildListChangeListener {

	private final PaladinoUI paladinoUI;
	/**
	 * The observed source; it holds a PropertiesGroup when built by the third constructor, so
	 * groups are handled through the same child-list API as containers.
	 */
	private final IFComponent ifLayoutContainer;
	/**
	 * Target for ordered containers; null in the SplitLayout variant, where splitLayout is used
	 * instead.
	 */
	private final HasOrderedComponents orderedContainer;
	/**
	 * childAdded and childRemoved use this only when orderedContainer is null; with both null they
	 * do nothing.
	 */
	private final SplitLayout splitLayout;
	/**
	 * Handed to VLayoutComponentFactory.createComponent for every IFComponent child, where it can
	 * supply a custom inner component.
	 */
	private final IComponentCreationCustomizer customizer;

	/**
	 * Components built by this listener, inserted at their child's index in the source or appended
	 * when that index exceeds the list. Only these
	 * are unbound in unbind and childRemoved.
	 */
	private final List<IBoundComponent> createdComponents;

	/**
	 * Guards bind and unbind, so repeated calls neither register this listener twice nor replay
	 * the children twice.
	 */
	private boolean bound;

	/**
	 * Create a new ChildListChangeListener for a splitlayout.
	 * 
	 * @param layoutContainer
	 * @param vaadinContainer
	 * @param customizer
	 * @param paladinoUI
	 */
	ChildListChangeListener(IFLayoutContainer layoutContainer, SplitLayout vaadinContainer, IComponentCreationCustomizer customizer,
			PaladinoUI paladinoUI) {
		super();
		this.ifLayoutContainer = layoutContainer;
		this.orderedContainer = null;
		// SplitLayout variant: there is no ordered container, so childAdded sets no expand ratios
		// for these children.
		this.splitLayout = vaadinContainer;
		this.customizer = customizer;
		this.paladinoUI = paladinoUI;
		this.createdComponents = new ArrayList<>();
	}

	/**
	 * Create a new ChildListChangeListener
	 * 
	 * @param layoutContainer
	 * @param vaadinContainer
	 * @param customizer
	 * @param paladinoUI
	 */
	ChildListChangeListener(IFLayoutContainer layoutContainer, HasOrderedComponents vaadinContainer, IComponentCreationCustomizer customizer,
			PaladinoUI paladinoUI) {
		super();
		this.ifLayoutContainer = layoutContainer;
		this.orderedContainer = vaadinContainer;
		this.splitLayout = null;
		this.customizer = customizer;
		this.paladinoUI = paladinoUI;
		this.createdComponents = new ArrayList<>();
	}

	/**
	 * Create a new {@link ChildListChangeListener} for a {@link PropertiesGroup}.
	 * 
	 * @param propertiesGroup
	 * @param vaadinContainer
	 * @param customizer
	 * @param paladinoUI
	 */
	ChildListChangeListener(PropertiesGroup propertiesGroup, HasOrderedComponents vaadinContainer, IComponentCreationCustomizer customizer,
			PaladinoUI paladinoUI) {
		super();
		this.ifLayoutContainer = propertiesGroup;
		this.orderedContainer = vaadinContainer;
		this.splitLayout = null;
		this.customizer = customizer;
		this.paladinoUI = paladinoUI;
		this.createdComponents = new ArrayList<>();
	}

	/**
	 * Bind the list
	 */
	public void bind() {
		if (bound) {
			return;
		}
		// Set before registering and replaying, so a nested bind during the replay returns early.
		bound = true;
		ifLayoutContainer.addChildListChangeListener(this);

		List<IFrameworkObject> children = ifLayoutContainer.getChildren();
		// Children are replayed in list order with the container itself as source; when an earlier
		// child produced no component, the Math.min in childAdded appends the next one to
		// createdComponents instead of going past its end.
		children.stream().forEach(child -> childAdded(ifLayoutContainer, child));

	}

	/**
	 * Unbind the list and all created components.
	 */
	public void unbind() {
		if (!bound) {
			return;
		}
		bound = false;
		ifLayoutContainer.removeChildListChangeListener(this);

		// Loops over a snapshot, so changes made to createdComponents while a component unbinds do
		// not disturb the loop.
		for (IBoundComponent createdComponent : List.copyOf(createdComponents)) {
			// Each component is unbound before it leaves its container; with neither target set,
			// components are only unbound.
			createdComponent.unbind();
			if (orderedContainer != null) {
				orderedContainer.remove(createdComponent);
			} else {
				if (splitLayout != null) {
					splitLayout.remove(createdComponent);
				}
			}
		}
		// Emptied last, so a following bind rebuilds every component from the source's children.
		createdComponents.clear();
	}

	/**
	 * Check if the new component should be created. If yes, create it and insert it at the child's position.
	 * 
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener#childAdded(com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject,
	 *      com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject)
	 */
	@Override
	public void childAdded(IFrameworkObject source, IFrameworkObject newChild) {
		if (orderedContainer != null) {
			// Example: children [a, b, c] with c new give insertAt 2; if only a has a component,
			// createdAt is min(2, 1) = 1, so c's component is appended to createdComponents while
			// the container still receives index 2.
			int insertAt = source.getChildren().indexOf(newChild);
			int createdAt = Math.min(insertAt, createdComponents.size());

			// The component is added to the container before its expand ratio is set, and recorded
			// in createdComponents last.
			if (newChild instanceof IFComponent ifComponent) {
				IBoundComponent addedComponent = VLayoutComponentFactory.createComponent(ifComponent, customizer);
				VLayoutComponentFactory.addAt(orderedContainer, addedComponent, insertAt);
				VLayoutComponentFactory.setExpandRatio(orderedContainer, ifComponent, addedComponent);
				createdComponents.add(createdAt, addedComponent);
			} else {
				// Other non-component children get a component only when the source is a layout
				// group; anything else is ignored, though a resize is still fired.
				if (source instanceof PropertiesGroup pg && pg.isLayoutGroup()) {
					// Upload actions are tested first, so they never reach the general action
					// branch.
					if (newChild instanceof IPropertiesGroupUploadAction action) {
						UploadComponentWrapper addedComponent = VComponentFactory.createUploadButton(action, false);
						VLayoutComponentFactory.addAt(orderedContainer, addedComponent, insertAt);
						VLayoutComponentFactory.setExpandRatio(orderedContainer, action, addedComponent);
						createdComponents.add(createdAt, addedComponent);
					} else if (newChild instanceof IPropertiesGroupAction action) {
						// Slider actions get a slider; every other action becomes a plain button.
						if (action instanceof SliderPropertiesGroupAction sliderAction) {
							SliderComponentWrapper createdSlider = VComponentFactory.createSlider(sliderAction);
							VLayoutComponentFactory.addAt(orderedContainer, createdSlider, insertAt);
							VLayoutComponentFactory.setExpandRatio(orderedContainer,action, createdSlider);
							createdComponents.add(createdAt, createdSlider);
						} else {
							IBoundComponent addedComponent = VComponentFactory.createButton(action, false);
							VLayoutComponentFactory.addAt(orderedContainer, addedComponent, insertAt);
							VLayoutComponentFactory.setExpandRatio(orderedContainer, action, addedComponent);
							createdComponents.add(createdAt, addedComponent);
						}
					}
				}
			}
			// Fired after every addition to the ordered container, whether or not a component was
			// created.
			paladinoUI.fireResize();
		} else {
			if (splitLayout != null) {
				// Same index rules as above; this branch sets no expand ratios and has no slider
				// case, so every non-upload action becomes a button.
				int insertAt = source.getChildren().indexOf(newChild);
				int createdAt = Math.min(insertAt, createdComponents.size());
				
				if (newChild instanceof IFComponent ifComponent) {
					IBoundComponent addedComponent = VLayoutComponentFactory.createComponent(ifComponent, customizer);
					VLayoutComponentFactory.addAt(splitLayout, addedComponent, insertAt);
					createdComponents.add(createdAt, addedComponent);
				} else {
					if (source instanceof PropertiesGroup pg && pg.isLayoutGroup()) {
						if (newChild instanceof IPropertiesGroupUploadAction action) {
							IBoundComponent addedComponent = VComponentFactory.createUploadButton(action, false);
							VLayoutComponentFactory.addAt(splitLayout, addedComponent, insertAt);
							createdComponents.add(createdAt, addedComponent);
						} else if (newChild instanceof IPropertiesGroupAction action) {
							IBoundComponent addedComponent = VComponentFactory.createButton(action, false);
							VLayoutComponentFactory.addAt(splitLayout, addedComponent, insertAt);
							createdComponents.add(createdAt, addedComponent);
						}
					}
				}
				paladinoUI.fireResize();
			}
		}
	}

	/**
	 * If a component existing in createdComponents should be removed, remove it from the vaadin container, unbind and remove it from
	 * createdComponents.
	 * 
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener#childRemoved(com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject,
	 *      com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject)
	 */
	@Override
	public void childRemoved(IFrameworkObject source, IFrameworkObject removedChild) {
		// Removal looks up the component by object id, not in createdComponents, so a matching
		// component leaves the container even if this listener did not create it; only components
		// found in createdComponents are unbound and forgotten.
		if (orderedContainer != null) {
			if (removedChild instanceof IFComponent) {
				// IFComponentInnerWrapper takes its model's object id as component id, which is
				// what lets this lookup find wrappers created in childAdded.
				Component component = VIFUtils.getComponentById(orderedContainer, removedChild.getObjectId());
				if (component != null) {
					orderedContainer.remove(component);
				}
				if (createdComponents.contains(component)) {
					((IBoundComponent) component).unbind();
					createdComponents.remove(component);
				}
			} else {
				if (source instanceof PropertiesGroup pg && pg.isLayoutGroup()) {
					// Only action children of a layout group are looked up; other non-component
					// children are not searched for.
					if (removedChild instanceof IPropertiesGroupAction) {
						Component component = VIFUtils.getComponentById(orderedContainer, removedChild.getObjectId());
						if (component != null) {
							orderedContainer.remove(component);
						}
						if (createdComponents.contains(component)) {
							((IBoundComponent) component).unbind();
							createdComponents.remove(component);
						}
					}
				}
			}
			// Fired after every removal call on the ordered container, even when nothing matched.
			paladinoUI.fireResize();
		} else {
			if (splitLayout != null) {
				if (removedChild instanceof IFComponent) {
					// Same id-based removal against the SplitLayout, with the same rule that only
					// created components are unbound.
					Component component = VIFUtils.getComponentById(splitLayout, removedChild.getObjectId());
					if (component != null) {
						splitLayout.remove(component);
					}
					if (createdComponents.contains(component)) {
						((IBoundComponent) component).unbind();
						createdComponents.remove(component);
					}
				} else {
					if (source instanceof PropertiesGroup pg && pg.isLayoutGroup()) {
						if (removedChild instanceof IPropertiesGroupAction) {
							Component component = VIFUtils.getComponentById(splitLayout, removedChild.getObjectId());
							if (component != null) {
								splitLayout.remove(component);
							}
							if (createdComponents.contains(component)) {
								((IBoundComponent) component).unbind();
								createdComponents.remove(component);
							}
						}
					}
				}
				paladinoUI.fireResize();
			}
		}
	}

}
