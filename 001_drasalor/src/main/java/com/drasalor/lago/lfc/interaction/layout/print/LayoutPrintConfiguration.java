package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Configuration for printing
 */
public class LayoutPrintConfiguration {

	/**
	 * Final and created with the object, so it is never null. Duplicate types collapse.
	 */
	private final Set<LayoutObjectType> visibleObjectTypes = new HashSet<LayoutObjectType>();

	private RasterFieldTableDescriptor rasterFieldTable;

	// grouping
	private boolean groupByVariants = false;

	private boolean showSwitchoutIcons;

	private PrintPageFooter rasterFieldDetailsPageFooter;

	private String pageFooterHeadVariantsInfoName;

	/**
	 * Starts as an empty string rather than null, but the setter accepts any value, including
	 * null.
	 */
	protected String customer = "";

	protected String sortOrderFieldName = "";

	private int maxImagesPerRasterfield = 1;


	/**
	 * Adds to the types already present and never clears them. An empty call changes nothing.
	 * Returns this for chaining.
	 */
	public LayoutPrintConfiguration addVisibleObjectTypes(LayoutObjectType... types) {
		if (visibleObjectTypes != null) {
			visibleObjectTypes.addAll(Arrays.asList(types));
		}
		return this;
	}

	/**
	 * Returns a copy, so callers cannot change this configuration through the result.
	 */
	public Set<LayoutObjectType> getVisibleObjectTypes() {
		return new HashSet<LayoutObjectType>(visibleObjectTypes);
	}

	/**
	 * Returns the value of property rasterFieldTable.
	 *
	 * @return Returns rasterFieldTable
	 */
	public RasterFieldTableDescriptor getRasterFieldTable() {
		return rasterFieldTable;
	}

	/**
	 * Sets the value of property rasterFieldTable.
	 *
	 * @param rasterFieldTable RasterFieldTableDescriptor
	 */
	public void setRasterFieldTable(RasterFieldTableDescriptor rasterFieldTable) {
		this.rasterFieldTable = rasterFieldTable;
	}

	/**
	 * Returns the value of property groupByVariants.
	 *
	 * @return Returns groupByVariants
	 */
	public boolean isGroupByVariants() {
		return groupByVariants;
	}

	/**
	 * Sets the value of property groupByVariants.
	 *
	 * @param groupByVariants boolean
	 */
	public void setGroupByVariants(boolean groupByVariants) {
		this.groupByVariants = groupByVariants;
	}

	/**
	 * Returns the value of property showSwitchoutIcons.
	 *
	 * @return Returns showSwitchoutIcons
	 */
	public boolean isShowSwitchoutIcons() {
		return showSwitchoutIcons;
	}

	/**
	 * Sets the value of property showSwitchoutIcons.
	 *
	 * @param showSwitchoutIcons boolean
	 */
	public void setShowSwitchoutIcons(boolean showSwitchoutIcons) {
		this.showSwitchoutIcons = showSwitchoutIcons;
	}

	/**
	 * Returns the value of property rasterFieldDetailsPageFooter.
	 *
	 * @return Returns rasterFieldDetailsPageFooter
	 */
	public PrintPageFooter getRasterFieldDetailsPageFooter() {
		return rasterFieldDetailsPageFooter;
	}

	/**
	 * Sets the value of property rasterFieldDetailsPageFooter.
	 *
	 * @param rasterFieldDetailsPageFooter PrintPageFooter
	 */
	public void setRasterFieldDetailsPageFooter(PrintPageFooter rasterFieldDetailsPageFooter) {
		this.rasterFieldDetailsPageFooter = rasterFieldDetailsPageFooter;
	}

	public String getPageFooterHeadVariantsInfoName() {
		return pageFooterHeadVariantsInfoName;
	}

	public void setPageFooterHeadVariantsInfoName(String pageFooterHeadVariantsInfoName) {
		this.pageFooterHeadVariantsInfoName = pageFooterHeadVariantsInfoName;
	}

	/**
	 * @return the customer
	 */
	public String getCustomer() {
		return customer;
	}

	/**
	 * @param customer the customer to set
	 */
	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setSortOrderFieldName(String sortOrderFieldName) {
		this.sortOrderFieldName = sortOrderFieldName;
	}

	public String getSortOrderFieldName() {
		return sortOrderFieldName;
	}

	/**
	 * The value must be greater than zero. It is widened to long for the comparison with 0L, and
	 * the default of 1 is the smallest allowed value.
	 */
	public void setMaxImagesPerRasterfield(int maxImagesPerRasterfield) {
		SafeGuard.greaterThan(maxImagesPerRasterfield, 0L,
				"Invalid given argument [" + maxImagesPerRasterfield + "] for parameter maxImagesPerRasterfield");
		this.maxImagesPerRasterfield = maxImagesPerRasterfield;
	}

	public int getMaxImagesPerRasterfield() {
		return maxImagesPerRasterfield;
	}
}
