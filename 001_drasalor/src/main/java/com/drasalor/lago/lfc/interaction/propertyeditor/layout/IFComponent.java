/*
 * Sizing, visibility and layout contract for property-editor components: absolute and percentage
 * sizes for the control and its label, maximum sizes, grouping and column settings, and resize
 * listeners. Two default methods derive widths from these values, and the Properties enum names
 * the settings by string.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public interface IFComponent extends IFrameworkObject {
	/**
	 * Sentinel for a size that is not set, so -1 cannot serve as a real size; 0 still counts as
	 * set.
	 */
	public static final int UNDEFINED = -1;
	public static final int TWENTY_PERCENT = 20;
	public static final int THIRTY_PERCENT = 30;
	public static final int FIFTY_PERCENT = 50;
	public static final int SEVENTY_PERCENT = 70;
	public static final int EIGHTY_PERCENT = 80;
	public static final int HUNDRED_PERCENT = 100;

	public static boolean isValueSet(int p) {
		return p != UNDEFINED;
	}

	public int getWidth();

	public int getLabelWidth();

	public int getHeight();

	public int getPercentWidth();

	public int getLabelPercentWidth();

	public int getPercentHeight();

	public void setWidth(int p);

	public void setLabelWidth(int p);

	public void setHeight(int p);

	public void setPercentWidth(int p);

	public void setLabelPercentWidth(int p);

	public void setPercentHeight(int p);

	public void setHeightUndefined();

	public void setWidthUndefined();

	public void setVisible(boolean p);

	public boolean isVisible();

	public int getMaxWidth();

	public void setMaxWidth(int maxWidth);

	public int getMaxHeight();

	public void setMaxHeight(int maxHeight);

	public void setLayoutGroup(boolean p);

	public boolean isLayoutGroup();

	public void setHorizontalVertical(boolean horizontalVertical);

	public boolean isHorizontalVertical();

	public void setColumns(int columns);

	public int getColumns();

	public void addResizeListener(IFComponentResizeListener l);

	public List<IFComponentResizeListener> getResizeListener();

	/**
	 * Sums control width and label width, skipping any that equal UNDEFINED: width 120 with label
	 * -1 gives 120, and both -1 gives 0.
	 */
	public default int getCalculatedWidth() {
		int currentWidth = 0;
		if (isValueSet(getWidth())) {
			currentWidth = currentWidth + getWidth();
		}
		if (isValueSet(getLabelWidth())) {
			currentWidth = currentWidth + getLabelWidth();
		}
		return currentWidth;
	}

	/**
	 * Keeps only children that are IFComponents and returns the largest getWidth, or empty when
	 * there are none. Unset widths compare as -1, so children of 50 and -1 give 50, and all unset
	 * gives -1.
	 */
	public default Optional<Integer> getWidestChildWidth() {
		final List<IFComponent> allChildren = getChildren().stream().filter(IFComponent.class::isInstance)
				.map(IFComponent.class::cast).toList();
		Optional<Integer> maxWidth = allChildren.stream().map(IFComponent::getWidth).max(Comparator.naturalOrder());
		return maxWidth;
	}

	public enum Properties {
		visible, width, height, labelWidth, maxWidth, maxHeight, percentWidth, percentHeight, labelPercentWidth,
		layoutGroup, horizontalVertical, columns, usesSpacingBetweenItems, readOnly, defaultName;

		/**
		 * Exact, case-sensitive match on the constant name; unknown or null input returns null.
		 */
		public static Properties getEnum(String s) {
			for (final Properties p : Properties.values()) {
				if (p.name().equals(s)) {
					return p;
				}
			}
			return null;
		}
	}
}
