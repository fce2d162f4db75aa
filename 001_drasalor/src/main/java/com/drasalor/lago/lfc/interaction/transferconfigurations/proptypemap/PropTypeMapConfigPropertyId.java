package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

/**
 * Sammelt Aufzählungen um die Eigenschaften des Editors einzuordnen.
 */
public enum PropTypeMapConfigPropertyId implements IPropertyId {
	/**
	 * The ids, not the constant names, are the lookup keys. CheckModeCheckBox uses "checkMode" and
	 * ApplyButtonLabel uses "ApplyButton".
	 */
	ExtraGroupLabel("ExtraGroupLabel"),
	CheckModeCheckBox("checkMode"),
	FieldGroupLabel("FieldGroupLabel"),
	FieldTable("FieldTable"),
	FieldTableHeaders("FieldTableHeaders"),
	CategoryPopup("CategoryPopup"),
	DatabaseFieldPopup("DatabaseFieldPopup"),
	FieldNumberPopup("FieldNumberPopup"),
	ApplyButtonLabel("ApplyButton");

	/**
	 * Konstruktor.
	 * 
	 * @param id
	 *            ID
	 */
	PropTypeMapConfigPropertyId(String id) {
		this.propId = id;
	}

	/** ID */
	private final String propId;

	@Override
	public String getPropertyId() {
		return this.propId;
	}

	private static Map<String, PropTypeMapConfigPropertyId> valueMap = null;

	/**
	 * Gibt das Enum anhand der ID zurück.
	 * 
	 * @param value
	 *            ID des Enums
	 * @return Das Enum/null, wenn nicht existent
	 */
	public static PropTypeMapConfigPropertyId getEnum(String value) {
		// The map is built on the first call and then reused. An unknown or null id gives null.
		if (valueMap == null) {
			valueMap = getValuesMap();
		}
		PropTypeMapConfigPropertyId enumValue = valueMap.get(value);
		return enumValue;
	}

	private static Map<String, PropTypeMapConfigPropertyId> getValuesMap() {
		Map<String, PropTypeMapConfigPropertyId> map = new HashMap<String, PropTypeMapConfigPropertyId>();

		PropTypeMapConfigPropertyId[] valueArr = PropTypeMapConfigPropertyId.values();
		// Ids must stay distinct, otherwise a later constant overwrites an earlier one in the map.
		for (PropTypeMapConfigPropertyId id : valueArr) {
			map.put(id.propId, id);
		}

		return map;
	}
}
