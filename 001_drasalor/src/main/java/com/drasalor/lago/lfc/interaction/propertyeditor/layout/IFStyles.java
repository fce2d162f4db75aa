/*
 * Named string styles attached to framework objects: StyleProperty lists each known style with its
 * text key and default, and Style pairs one property with a mutable string value. The static
 * lookups find a style on an object by key. Styles convert to and from "key : value" text, and
 * equality and hashing use both property and value, so a Set keeps one entry per property-value
 * pair.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.Set;

public class IFStyles {

	public static Style getStyle(IFrameworkObject ifo, StyleProperty styleProperty) {
		return getStyle(ifo, styleProperty.propertyName);
	}

	/**
	 * Linear search returning the first style whose key matches exactly, or null when none does;
	 * if an object holds two styles with one key, getStyles iteration order decides which is
	 * returned.
	 */
	public static Style getStyle(IFrameworkObject ifo, String styleName) {
		for (final Style s : ifo.getStyles()) {
			if (s.getProperty().propertyName.equals(styleName)) {
				return s;
			}
		}
		return null;
	}

	public enum StyleProperty {

		BRIDGE_LABEL_COLOR("bridgeLabelColor", "#FFFFFF"), ICON_ID("iconId", ""),
		BRIDGE_CONTROL_SPANS_BOTH_COLUMNS("bridgeControlSpansBothColumns", "false"),
		ASSIGNMENT_TREE_RENDERER_CONTENT_COLUMN_ID("assignmentTreeRendererContentColumnId", ""),
		ASSIGNMENT_TREE_RENDERER_MARKING_COLUMN_ID("assignmentTreeRendererMarkingColumnId", ""),
		ASSIGNMENT_TREE_RENDERER_MARKING_COLOR("assignmentTreeRendererMarkingColor", "#81b35e"),
		VERTICAL_GRID_LINES("verticalGridLines", "true"), HORIZONTAL_GRID_LINES("horizontalGridLines", "true"),
		VERTICALY_SCROLLABLE("verticalyScrollable", "true"), HORIZONTALY_SCROLLABLE("horizontalyScrollable", "true"),
		SHOW_ACTION_COLUMN("showActionColumn", "false"), BACKGROUND_COLOR("backgroundColor", "#FFFFFF"),
		WIDTH("width", "0"), HEIGHT("height", "0"), PERCENT_WIDTH("percentWidth", "0"),
		PERCENT_HEIGHT("percentHeight", "0"), ORIENTATION("orientation", "v"),
		WHITESPACE("white-space", "normal"), IF_COMPONENT_TYPE("ifComponentType", "");
		public final String propertyName;
		public final String defaultValue;

		private StyleProperty(String propertyName, String defaultValue) {
			this.propertyName = propertyName;
			this.defaultValue = defaultValue;
		}

		public Style makeStyle(String value) {
			return new Style(this, value);
		}

		public Style defaultStyle() {
			return new Style(this, defaultValue);
		}

		/**
		 * Matches the string key, not the enum constant name, so "white-space" resolves to
		 * WHITESPACE; unknown keys give null.
		 */
		public static StyleProperty getEnum(String propertyName) {
			for (final StyleProperty p : StyleProperty.values()) {
				if (p.propertyName.equals(propertyName)) {
					return p;
				}
			}
			return null;
		}
	}

	public static class Style {

		private final StyleProperty property;
		/**
		 * Mutable and part of hashCode, so change it only while the Style is not stored in a
		 * hash-based set.
		 */
		private String value;

		public Style(StyleProperty property, String value) {
			super();
			this.property = property;
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public StyleProperty getProperty() {
			return property;
		}

		@Override
		public String toString() {
			return property.propertyName + " : " + value;
		}

		/**
		 * Expects exactly one colon: "width : 120" gives WIDTH with "120", while a value
		 * containing another colon splits into three parts and yields null, as does an unknown
		 * key.
		 */
		public static Style fromString(String style) {
			final String[] split = style.split(":");
			if (split.length == 2) {
				final StyleProperty p = StyleProperty.getEnum(split[0].trim());
				if (p != null) {
					return p.makeStyle(split[1].trim());
				}
			}
			return null;
		}

		/**
		 * Appends a semicolon after every entry including the last, so one width style gives
		 * "width : 120;" and an empty set gives "". fromString parses a single entry, so this text
		 * must be split on ";" before reading back.
		 */
		public static String stylesToString(Set<Style> styles) {
			String retval = "";
			for (final Style s : styles) {
				retval += s.toString() + ";";
			}
			return retval;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((property == null) ? 0 : property.hashCode());
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof Style)) {
				return false;
			}
			final Style other = (Style) obj;
			if (property != other.property) {
				return false;
			}
			if (value == null) {
				if (other.value != null) {
					return false;
				}
				// value is equal
			} else if (!value.equals(other.value)) {
				return false;
			}
			return true;
		}
	}

}
