/*
 * Collects the CSS class names, inline style property names and values, and fixed sizes used
 * across the UI, plus small helpers that apply them to Vaadin components. Each style helper first
 * checks the component for null and then works on its element's inline style. setDraggable changes
 * a class and the draggable attribute together so the two stay in step. prepareClassName turns
 * text containing spaces into a single class-name token.
 */
package com.drasalor.paladino.ui;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HtmlComponent;

public class CSSNamespaces {
	/**
	 * Camel-case values here are class names, while the CSS_PROP_ constants further down hold
	 * hyphenated property names and keyword values for inline styles.
	 */
	public static final String COMPONENT_WRAPPER_CSS_NAME_SPACE = "componentWrapper";
	public static final String MODULE_SPLITTER_CSS_NAME_SPACE = "moduleSplitter";
	public static final String CONTENT_PANEL_CSS_NAME_SPACE = "contentPanel";
	public static final String CONTENT_TABLE_CSS_NAME_SPACE = "contentTable";
	public static final String HUNDRED_PERCENT_HEIGHT_CSS_NAME_SPACE = "HundredPercentHeight";
	public static final String MARGIN_LEFT_10_NAME_SPACE = "marginLeft10";
	public static final String PADDING_10PX_CSS_NAME_SPACE = "padding10px";
	public static final String SIMPLE_BORDER_CSS_NAME = "simpleBorder";
	public static final String ITALIC_TEXT_CSS_NAME_SPACE = "italicText";

	public static final String CSS_TITEL_CLASS = "titel";
	public static final String CSS_READ_ONLY_CLASS = "readOnly";
	public static final String CSS_HIDDEN_CLASS = "hidden";
	public static final String CSS_LAST_VISIBLE_CLASS = "lastVisible";

	// ****************** CSSNamespaces for Field components ************************ //
	public static final String FIELD_WRAPPER_CSS_NAME_SPACE = "fieldWrapper";
	public static final String ICON_BASE_CSS_NAME_SPACE = "iconBase";
	public static final String FIELD_WITH_ICON_CSS_NAME_SPACE = "fieldWithIcon";
	public static final String DEFAULT_TEXT_ALPHA_50_PERCENT_CSS_NAME_SPACE = "defaultTextAlpha50Percent";
	public static final String FLEX_LAYOUT = "flexLayout";
	public static final String TRUNCATE_TEXT = "truncateText";
	public static final String MODULE_NAME = "moduleName";
	public static final String PROJECT_NAME = "projectName";
	public static final String PROJECT_TYPE_NAME = "projectTypeName";

	// ****************** Style section names ************************ //
	public static final String CSS_PROP_FLOAT = "float";
	public static final String CSS_PROP_LEFT = "left";
	public static final String CSS_PROP_TOP = "top";
	public static final String CSS_PROP_RIGHT = "right";
	public static final String CSS_PROP_BOTTOM = "bottom";
	public static final String CSS_PROP_HEIGHT = "height";
	public static final String CSS_PROP_WIDTH = "width";
	public static final String CSS_PROP_MIN_WIDTH = "min-width";
	public static final String CSS_PROP_MAX_WIDTH = "max-width";
	public static final String CSS_PROP_BORDER = "border";
	public static final String CSS_PROP_BORDER_RADIUS = "border-radius";
	public static final String CSS_PROP_BORDER_STYLE = "border-style";
	public static final String CSS_PROP_BORDER_COLOR = "border-color";
	public static final String CSS_PROP_BORDER_WIDTH = "border-width";
	public static final String CSS_PROP_PADDING = "padding";
	public static final String CSS_PROP_PADDING_LEFT = "padding-left";
	public static final String CSS_PROP_PADDING_TOP = "padding-top";
	public static final String CSS_PROP_MARGIN_RIGHT = "margin-right";

	public static final String BORDER_NONE = "borderNone";
	public static final String STYLE_TOOLBAR_WRAPPER = "toolBarWrapper";

	public static final int TOOL_SIDE_BAR_PADDING_SIZE = 56;
	public static final int TOOL_SIDE_BAR_SIZE = 38;
	/**
	 * Defined from TOOL_SIDE_BAR_SIZE, so both are 38 and change together; the padding size of 56
	 * is separate.
	 */
	public static final int TOOLBAR_BUTTON_SIZE = TOOL_SIDE_BAR_SIZE;

	public static final int FILTER_COMPONENT_WIDTH = 150;
	public static final int FILTER_COMPONENT_HEIGHT = 34;

	public static final String TOGGLE_BUTTON_STYLE = "toggleButton";
	public static final String HALF_PART_PANEL_STYLE = "halfPartPanel";
	public static final String BUTTON_GROUP_STYLE = "buttonGroup";
	public static final String TOOLBAR_BUTTON_STYLE = "toolbarButton";
	public static final String NAVIGATION_STYLE = "navigation";
	public static final String FAKE_TEXT_AREA_STYLE = "fakeTextArea";
	public static final String BOLD_LABEL_STYLE = "boldLabel";
	public static final String TOOLBAR_SEPARATOR_STYLE = "toolbarSeparator";
	public static final String TOOLBAR_FINISHER_STYLE = "toolbarFinisher";
	public static final String TOOLBAR_COMBO_BOX_STYLE = "toolbarComboBox";
	public static final String DISPLAY_NAME_STYLE = "displayName";
	public static final String TOOLBAR_TEXTFIELD_STYLE = "toolbarTextfield";
	public static final String TOOLBAR_IMAGE_DUMMY_STYLE = "toolbarImageDummy";

	public static final String IMAGE_PROP_OBJECT_FIT = "object-fit";
	public static final String IMAGE_PROP_VAL_CONTAIN = "contain";

	public static final String GRID_SEARCH_HEADER_FIELD_CSS = "filterField";
	public static final String GRID_EMPTY_TOGGLE_CELL_ID = "emptyToggleCell";
	public static final int GRID_EMPTY_TOGGLE_CELL_WIDTH = 30;

	/**
	 * Class managed by setDraggable: present when the item is not draggable.
	 */
	public static final String NOT_SELECTABLE_AND_DRAGGABLE = "notSelectableAndDraggable";

	public static final String CSS_STYLE_DISABLED = "v-disabled";
	public static final String STYLE_COLLAPSED = "collapsed";

	/**
	 * A value constant pairs with a property constant; for example setStyleBy(c, CSS_PROP_DISPLAY,
	 * CSS_PROP_VAL_GRID) gives the element display: grid.
	 */
	public static final String CSS_PROP_BACKGROUND = "background";
	public static final String CSS_PROP_BACKGROUND_COLOR = "background-color";
	public static final String CSS_PROP_COLOR = "color";
	public static final String CSS_PROP_DISPLAY = "display";
	public static final String CSS_PROP_VAL_FLEX = "flex";
	public static final String CSS_PROP_VAL_GRID = "grid";
	public static final String CSS_PROP_VAL_NONE = "none";
	public static final String CSS_PROP_VAL_SOLID = "solid";
	public static final String CSS_PROP_GRID_TEMPL_COLUMNS = "grid-template-columns";
	public static final String CSS_PROP_GRID_AUTO_COLUMNS = "grid-auto-columns";
	public static final String CSS_PROP_GAP = "gap";
	public static final String CSS_PROP_GRID_COLUMN = "grid-column";
	public static final String CSS_PROP_GRID_ROW = "grid-row";
	public static final String CSS_PROP_ALIGN_ITEMS = "align-items";
	public static final String CSS_PROP_VAL_CENTER = "center";

	public static final String CSS_SDS_PART = "part";

	public static final String COLOR_MINE_SHAFT = "#434343";

	/**
	 * Does nothing for a null item or one without an element. For draggable=false the class is
	 * added and the attribute set to false; for true the class is removed and the attribute set to
	 * true.
	 */
	public static void setDraggable(HtmlComponent item, boolean draggable) {
		if (item != null && item.getElement() != null) {
			if (draggable) {
				item.removeClassName(NOT_SELECTABLE_AND_DRAGGABLE);
			} else {
				item.addClassName(NOT_SELECTABLE_AND_DRAGGABLE);
			}
			// Set in both branches from Boolean.toString, so the attribute reads exactly "true" or
			// "false".
			item.getElement().setAttribute("draggable", Boolean.toString(draggable));
		}
	}

	/**
	 * Replaces each space with a hyphen, so "Project Type A" becomes "Project-Type-A". Other
	 * whitespace such as tabs is kept, and a null argument throws NullPointerException.
	 */
	public static String prepareClassName(String className) {
		return className.replace(" ", "-");
	}

	/**
	 * Writes one inline style property on the component's element; a null component is silently
	 * ignored.
	 */
	public static void setStyleBy(Component component, String name, String value) {
		if (component != null) {
			component.getElement().getStyle().set(name, value);
		}
	}

	/**
	 * Returns the element's inline value for the property, or null when the component is null.
	 */
	public static String getStyleValue(Component component, String name) {
		if (component != null) {
			return component.getElement().getStyle().get(name);
		}
		return null;
	}

	/**
	 * Removes the inline property; like the other helpers it ignores a null component.
	 */
	public static void removeStyle(Component component, String name) {
		if (component != null) {
			component.getElement().getStyle().remove(name);
		}
	}

}
