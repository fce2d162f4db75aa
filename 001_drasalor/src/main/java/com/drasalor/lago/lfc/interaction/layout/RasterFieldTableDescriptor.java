/*
 * Describes a selectable table, either a matrix or a component, by a display name, a value and a
 * type. Its string id, type name plus underscore plus value, round-trips through fromId. Equality
 * and hashing use type and value only, so the localized display name never affects identity.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.Locale;

public class RasterFieldTableDescriptor {

	public enum RasterFieldTableType {
		TableMatrix,
		TableComponent
	}

	private final String displayName;

	private final String value;

	private final RasterFieldTableType tableType;

	public RasterFieldTableDescriptor(String displayName, String value,
			RasterFieldTableType tableType) {
		super();
		this.displayName = displayName;
		this.value = value;
		this.tableType = tableType;
	}

	public static RasterFieldTableDescriptor cretaeRasterFieldTableDescriptor(Locale locale, String componentName, RasterFieldTableType type) {

		// For a component the display name gets the localized component word in parentheses: name
		// "Top" becomes "Top (<word>)", while value stays "Top".
		String tableComponentSuffix  = " (" + ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_component) + ")";

		String suffix = type==RasterFieldTableType.TableComponent ? tableComponentSuffix : "";
		return new RasterFieldTableDescriptor(componentName + suffix, componentName, type);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return value;
	}

	public RasterFieldTableType getTableType() {
		return tableType;
	}

	@Override
	public String toString() {
		// Same string as getId, e.g. "TableMatrix_A1".
		return this.getId();
	}

	/**
	 * Creates a unique id of this descriptor
	 * @return composite identifier with table type and value (type of table and selection reference value)
	 */
	public String getId() {
		return this.tableType + "_" + this.value;
	}

	/**
	 * Creates a descriptor from a given unique id
	 * @param id the descriptor id
	 * @return the descriptor created
	 */
	public static RasterFieldTableDescriptor fromId(String id){
		// A limit of 2 splits at the first underscore only, so "TableMatrix_a_b" gives type
		// TableMatrix and value "a_b"; an id without an underscore throws
		// ArrayIndexOutOfBoundsException, and an unknown type name throws IllegalArgumentException
		// from valueOf.
		String[] split = id.split("_", 2);
		RasterFieldTableType type = RasterFieldTableType.valueOf(split[0]);
		String value = split[1];
		// The display name is rebuilt with the current session's locale, so it can differ from the
		// one at the time the id was made; equality is unaffected.
		return RasterFieldTableDescriptor.cretaeRasterFieldTableDescriptor(LagoSession.getCurrent().getLocale(), value, type);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, leaving displayName out.
		result = prime * result + ((tableType == null) ? 0 : tableType.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RasterFieldTableDescriptor other = (RasterFieldTableDescriptor) obj;
		if (tableType != other.tableType)
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
}
