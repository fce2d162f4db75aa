/*
 * Static helpers that act on a toolbar's controls panel, whose direct children are group layouts
 * holding buttons, with some buttons possibly placed straight on the panel. Each operation is
 * written twice with the same logic: once for a HorizontalLayout panel with horizontal groups, and
 * once for a VerticalLayout panel with vertical groups. Groups and controls are matched by id
 * through UiUtils.hasId. Enabling, toggling, clicking and hiding then walk each group's children.
 * After a visibility change, each direct child of the panel is shown only while at least one of
 * its own children is visible.
 */
package com.drasalor.paladino.ui.modules.shared.toolbar;

import com.drasalor.paladino.core.modules.common.views.controls.EControlType;
import com.drasalor.paladino.ui.common.PaladinoComponentUtils;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

public final class ToolbarUtils {

	/**
	 * CSS class name that the toolbar views add to themselves; it is package-private so that the
	 * views in this package share one value.
	 */
	final static String STYLE_TOOLBAR = "toolbar";


	private ToolbarUtils() {
	}

	/**
	 * Adds each Component in controls to every HorizontalLayout child whose id matches groupId,
	 * and silently skips entries that are not Components. The AtomicBoolean records a match from
	 * inside the lambda, where a plain local boolean could not be assigned. Throws
	 * RuntimeException when no group matches, so the group must exist first, for example one
	 * created by addGroup.
	 */
	public static void addControl(HorizontalLayout controlsPanel, String groupId, Object... controls) {
		AtomicBoolean found = new AtomicBoolean(false);
		Stream<Component> children = controlsPanel.getChildren();

		children.filter(c -> c instanceof HorizontalLayout && UiUtils.hasId(c, groupId)).forEach(c -> {
			found.set(true);
			for (Object component : controls) {
				if (component instanceof Component) {
					((HorizontalLayout) c).add((Component) component);
				}
			}
		});
		if (!found.get()) {
			throw new RuntimeException("The button cannot be added to non-existing group. GroupId=" + groupId);
		}
	}

	/**
	 * Same as the horizontal version, but only VerticalLayout children of the panel count as
	 * groups.
	 */
	public static void addControl(VerticalLayout controlsPanel, String groupId, Object... controls) {
		AtomicBoolean found = new AtomicBoolean(false);
		Stream<Component> children = controlsPanel.getChildren();

		children.filter(c -> c instanceof VerticalLayout && UiUtils.hasId(c, groupId)).forEach(c -> {
			found.set(true);
			for (Object component : controls) {
				if (component instanceof Component) {
					((VerticalLayout) c).add((Component) component);
				}
			}
		});
		if (!found.get()) {
			throw new RuntimeException("The button cannot be added to non-existing group. GroupId=" + groupId);
		}
	}

	/**
	 * Inside groups, groupId filters the group's children rather than the groups themselves, and
	 * controlsIds is not consulted there. A null groupId therefore affects every HasEnabled child
	 * of every group. Buttons placed directly on the panel are filtered by controlsIds instead.
	 */
	public static void setEnabled(HorizontalLayout controlsPanel, boolean enabled, String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		// A null or empty array becomes null, which means no filter, so every direct button is
		// affected. For example, passing new String[0] enables or disables all of them.
		List<String> controlIdsList = controlsIds != null && controlsIds.length > 0 ? Arrays.asList(controlsIds) : null;
		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren()
						.filter(c -> c instanceof HasEnabled && (groupId == null || UiUtils.hasId(c, groupId)))
						.forEach(c -> ((HasEnabled) c).setEnabled(enabled));
			} else if (item instanceof Button) {
				Button b = (Button) item;
				if (controlIdsList == null || UiUtils.hasId(b, controlIdsList)) {
					b.setEnabled(enabled);
				}
			}
		});
	}

	/**
	 * Vertical twin of the method above, with identical filtering rules for groupId and
	 * controlsIds.
	 */
	public static void setEnabled(VerticalLayout controlsPanel, boolean enabled, String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		List<String> controlIdsList = controlsIds != null && controlsIds.length > 0 ? Arrays.asList(controlsIds) : null;
		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren()
						.filter(c -> c instanceof HasEnabled && (groupId == null || UiUtils.hasId(c, groupId)))
						.forEach(c -> ((HasEnabled) c).setEnabled(enabled));
			} else if (item instanceof Button) {
				Button b = (Button) item;
				if (controlIdsList == null || UiUtils.hasId(b, controlIdsList)) {
					b.setEnabled(enabled);
				}
			}
		});
	}

	/**
	 * Children of each group pass two filters: groupId here, where null lets every child through,
	 * and controlsIds inside toogleButton. Direct buttons are checked against controlsIds here and
	 * again in toogleButton, and both checks give the same answer.
	 */
	public static void setToggled(HorizontalLayout controlsPanel, boolean toggled, String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		List<String> controlIdsList = controlsIds != null && controlsIds.length > 0 ? Arrays.asList(controlsIds) : null;
		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren()
						.filter(c -> groupId == null || UiUtils.hasId(c, groupId))
						.forEach(c -> toogleButton(toggled, controlIdsList, c));
			} else if (item instanceof Button) {
				Button b = (Button) item;
				if (controlIdsList == null || UiUtils.hasId(b, controlIdsList)) {
					toogleButton(toggled, controlIdsList, b);
				}
			}
		});
	}

	/**
	 * Vertical twin of the method above, with the same group and id filtering.
	 */
	public static void setToggled(VerticalLayout controlsPanel, boolean toggled, String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		List<String> controlIdsList = controlsIds != null && controlsIds.length > 0 ? Arrays.asList(controlsIds) : null;
		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren()
						.filter(c -> groupId == null || UiUtils.hasId(c, groupId))
						.forEach(c -> toogleButton(toggled, controlIdsList, c));
			} else if (item instanceof Button) {
				Button b = (Button) item;
				if (controlIdsList == null || UiUtils.hasId(b, controlIdsList)) {
					toogleButton(toggled, controlIdsList, b);
				}
			}
		});
	}

	/**
	 * Ignores anything that is not a Button, and a null id list accepts any button. Example: with
	 * toggleState true, a button that already carries the "toggled" style name is left untouched;
	 * a button without that style is switched through PaladinoComponentUtils.setButtonToggled.
	 */
	private static void toogleButton(boolean toggleState, List<String> controlIdsList, Component component) {
		if ((controlIdsList == null || UiUtils.hasId(component, controlIdsList)) && component instanceof Button) {
			// only switch when the current state differs from the requested one
			if (PaladinoComponentUtils.hasStyleName(component, "toggled") != toggleState) {
				PaladinoComponentUtils.setButtonToggled((Button)component, toggleState);
			}
		}
	}

	/**
	 * Clicks every Button inside the horizontal groups whose id is in controlsIds. Buttons placed
	 * directly on the panel are never clicked here.
	 */
	public static void click(HorizontalLayout controlsPanel, EControlType type, final String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		// Unlike setEnabled, a null array becomes an empty list rather than null, so UiUtils.hasId
		// always receives a list.
		List<String> controlIdsList = controlsIds != null ? Arrays.asList(controlsIds) : Collections.emptyList();
		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren().filter(c -> c instanceof Button && UiUtils.hasId(c, controlIdsList))
				.forEach(c -> ((Button) c).click());
			}
		});
	}

	/**
	 * Vertical twin of the method above; only buttons inside VerticalLayout groups are clicked.
	 */
	public static void click(VerticalLayout controlsPanel, EControlType type, final String groupId, String[] controlsIds) {
		Stream<Component> children = controlsPanel.getChildren();
		List<String> controlIdsList = controlsIds != null ? Arrays.asList(controlsIds) : Collections.emptyList();
		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren().filter(c -> c instanceof Button && UiUtils.hasId(c, controlIdsList))
				.forEach(c -> ((Button) c).click());
			}
		});
	}

	/**
	 * Shows or hides the group children whose id matches controlId. It then recomputes each panel
	 * child's own visibility, so a group whose buttons are all hidden disappears and reappears
	 * once one of them is shown again. The cast requires every direct child of the panel to be a
	 * HorizontalLayout.
	 */
	public static void setVisible(HorizontalLayout controlsPanel, String controlId, boolean visible) {
		Stream<Component> children = controlsPanel.getChildren();
		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren().filter(c -> UiUtils.hasId(c, controlId)).forEach(c -> c.setVisible(visible));
			}
			// This runs for every panel child, not only groups that contained controlId, so every
			// group's visibility is brought in line with its contents.
			boolean anyButtonIsVisible = anyButtonIsVisible((HorizontalLayout) item);
			item.setVisible(anyButtonIsVisible);
		});
	}

	/**
	 * Vertical twin of the method above; every direct child of the panel must be a VerticalLayout
	 * because of the cast.
	 */
	public static void setVisible(VerticalLayout controlsPanel, String controlId, boolean visible) {
		Stream<Component> children = controlsPanel.getChildren();
		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren().filter(c -> UiUtils.hasId(c, controlId)).forEach(c -> c.setVisible(visible));
			}
			boolean anyButtonIsVisible = anyButtonIsVisible((VerticalLayout) item);
			item.setVisible(anyButtonIsVisible);
		});
	}

	/**
	 * Besides the controls matching controlId, every VButton with configurable options in any
	 * group has the given option ids shown or hidden, whether or not its own id matches controlId.
	 */
	public static void setVisible(HorizontalLayout controlsPanel, String controlId, boolean visible, final String... optionIds) {
		Stream<Component> children = controlsPanel.getChildren();

		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren().filter(c -> UiUtils.hasId(c, controlId)).forEach(c -> c.setVisible(visible));

				item.getChildren().filter(VButton.class::isInstance)
				.map(c -> ((VButton) c))
				.filter(b -> b.isConfigurableOptions())
				.forEach(b -> b.setOptionVisible(visible, optionIds));
			}
			boolean anyButtonIsVisible = anyButtonIsVisible((HorizontalLayout) item);
			item.setVisible(anyButtonIsVisible);
		});
	}

	/**
	 * Vertical twin of the method above, with the same option handling for configurable VButtons.
	 */
	public static void setVisible(VerticalLayout controlsPanel, String controlId, boolean visible, final String... optionIds) {
		Stream<Component> children = controlsPanel.getChildren();

		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren().filter(c -> UiUtils.hasId(c, controlId)).forEach(c -> c.setVisible(visible));

				item.getChildren().filter(VButton.class::isInstance)
				.map(c -> ((VButton) c))
				.filter(b -> b.isConfigurableOptions())
				.forEach(b -> b.setOptionVisible(visible, optionIds));
			}
			boolean anyButtonIsVisible = anyButtonIsVisible((VerticalLayout) item);
			item.setVisible(anyButtonIsVisible);
		});
	}

	/**
	 * Counts any visible child, whatever its type. An empty group yields false, so empty groups
	 * end up hidden after a setVisible call.
	 */
	private static boolean anyButtonIsVisible(final HorizontalLayout controlsPanel) {
		Stream<Component> children = controlsPanel.getChildren();
		Optional<Component> any = children.filter(c -> c.isVisible()).findAny();
		return any.isPresent();
	}

	private static boolean anyButtonIsVisible(final VerticalLayout controlsPanel) {
		Stream<Component> children = controlsPanel.getChildren();
		Optional<Component> any = children.filter(c -> c.isVisible()).findAny();
		return any.isPresent();
	}

	public static void setTooltip(HorizontalLayout controlsPanel, final String groupId, String controlId, final String tooltip) {
		Stream<Component> children = controlsPanel.getChildren();

		children.forEach(item -> {
			if (item instanceof HorizontalLayout) {
				item.getChildren()
						.filter(c -> (groupId == null || UiUtils.hasId(c, groupId)))
						.forEach(b -> {
							if (b instanceof VButton && b.getId() != null && b.getId().equals(controlId) || !(b instanceof Button) || b.getId() == null || b.getId().equals(controlId)) {
							}
						});
			} else if (item instanceof VButton && item.getId() != null && item.getId().equals(controlId)) {
				VButton button = (VButton) item;
			} else if (item instanceof Button && item.getId() != null && item.getId().equals(controlId)) {
				Button button = (Button) item;
			}
		});
	}

	public static void setTooltip(VerticalLayout controlsPanel, final String groupId, String controlId, final String tooltip) {
		Stream<Component> children = controlsPanel.getChildren();

		children.forEach(item -> {
			if (item instanceof VerticalLayout) {
				item.getChildren().filter(c -> (groupId == null || UiUtils.hasId(c, groupId)))
						.forEach(b -> {
							if (b instanceof VButton && b.getId() != null && b.getId().equals(controlId) || !(b instanceof Button) || b.getId() == null || b.getId().equals(controlId)) {
							}
						});
			} else if (item instanceof VButton && item.getId() != null && item.getId().equals(controlId)) {
				VButton button = (VButton) item;
			} else if (item instanceof Button && item.getId() != null && item.getId().equals(controlId)) {
				Button button = (Button) item;
			}
		});
	}
}
