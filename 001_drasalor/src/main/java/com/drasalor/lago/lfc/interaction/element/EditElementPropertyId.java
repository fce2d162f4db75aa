/*
 * Lists the properties of the element editor, pairing each with a field index in the element data
 * set and a string id for lookup by name. Several constants share index 90 and two share 48, so a
 * lookup by index returns the first declared match. Static lists built at class load hold the name
 * and info constants and the ten user fields. The user-field definition provider uses that second
 * list to decide which ids to number.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.List;

public enum EditElementPropertyId implements IDataSetFieldId {
	Id(0, "fieldId"), 
	Kavs(1, "fieldKavs"),
	Type(3, "fieldEty"), 
	Name(11, "fieldName"), 
	FirstPage(15,"fieldFirstPage"), 
	LastPage(16, "fieldLastPage"), 
	RasterField(37, "fieldRasterfield"), 
	Info(13, "fieldInfo"),
	ValidFrom(49, "fieldValidFrom"),
	ValidTo(50, "fieldValidTo"),
	Responsible(43, "fieldResponsible"),
	ID_DEL_STATUS(47, "fieldDelStatus"),
	ID_LAYOUT_SAVED(48, "elementLayoutSavedFlag"),
	ID_CHANGED_DATE(42, "fieldChangedDate"),
	ID_ELEKIND(40, "fieldElementKind"),
	ID_DESC(90, "fieldDesc"),
	ID_POS_NO_TYPE(18,"fieldPosNoType"),
	ID_FLASH_ART(6,"fieldFlashArticle"),
	ID_FLASH_PRS(7,"fieldFlashPrice"),
	ID_SECTION(10, "fieldSection"),
	ID_PLANNED_SIZE(44, "fieldPlannedSize"),
	ID_VARIANT_ELEMENT(48, "fieldVariantElement"),
	ID_ELEMENT_LAYOUT(5, "fieldElementLayout"),
	
	ID_WOBJOB_EDITOR(90, "ID_WOBJOB_EDITOR"),
	ID_COMPONENT_EDITOR(90, "ID_COMPONENT_EDITOR"),
	ID_SHOP_EDITOR(90, "ID_SHOP_EDITOR"),
	
	Userfield01(27, "ElementFieldUser01"), 
	Userfield02(28, "ElementFieldUser02"), 
	Userfield03(29, "ElementFieldUser03"), 
	Userfield04(30, "ElementFieldUser04"), 
	Userfield05(31, "ElementFieldUser05"), 
	Userfield06(32, "ElementFieldUser06"), 
	Userfield07(33, "ElementFieldUser07"), 
	Userfield08(34, "ElementFieldUser08"), 
	Userfield09(35, "ElementFieldUser09"), 
	Userfield10(36, "ElementFieldUser10"),

	Jobs(90, "jobsOfElement"),
	Preview(90, "elementPreview"),
	
	ComponentsOfElement(90, "componentsOfElement"), 
	ImageAssignments(90, "imageAssignments"), 
	ArticleAssignments(90, "articleAssignments"), 
	BUTTON_DELETE_ARTICLE_ASSIGNMENTS(90, "buttonDeleteArticleAssignments"), 

	GroupElements(90,"groupElements"), 
	ComponentsTable(90, "ComponentsTable"),
	
	GROUP_ASSIGNED_ARTCILES(90, "assignedArticlesGroup");
	
	final int idx;
	final String id;

	
	
	/**
	 * Filled in the static block, which runs only after every constant exists, so values() there
	 * sees the full set.
	 */
	public final static List<EditElementPropertyId> CONF_FIELDS;
	public final static List<EditElementPropertyId> USERFIELDS;

	static {
		CONF_FIELDS = new ArrayList<EditElementPropertyId>();
		for (EditElementPropertyId value : EditElementPropertyId.values()) {
			// Compares indices, not identities: any constant with index 11 or 13 joins, which
			// yields exactly Name and Info.
			if (value.idx == Name.idx || value.idx == Info.idx) {
				CONF_FIELDS.add(value);
			}
		}
		
		USERFIELDS = new ArrayList<EditElementPropertyId>();
		for (EditElementPropertyId value : EditElementPropertyId.values()) {
			// Only Userfield01 to Userfield10 fall in 27..36, so USERFIELDS holds those ten in
			// declaration order.
			if (value.isUserField()) {
				USERFIELDS.add(value);
			}
		}
	}

	
	EditElementPropertyId(final int eleFieldIdx, final String id) {
		
		this.idx = eleFieldIdx;
		this.id = id;
	}
	
	@Override
	public String getPropertyId() {
		return id;
	}
	
	@Override
	public int getFieldIndex() {
		return idx;
	}
	
	@Override
	public DataSet getReferncedDataSet() {
		// Each call creates a new ProData, so callers never share an instance.
		return new ProData();
	}
	

	public boolean isUserField() {
		// field indices 27..36 hold the ten element user fields
		if (27<=idx && idx<=36) {
			return true;
		}
		return false;
	}
	
	public static EditElementPropertyId getEnum(final String id) {
		EditElementPropertyId result = null;
		// Returns the first constant with this id, or null when none matches.
		for (EditElementPropertyId values : EditElementPropertyId.values()) {
			// equals is called on the constant's id, so a null argument matches nothing and yields
			// null.
			if (values.id.equals(id)) {
				result = values;
				break;
			}
		}
		return result;
	}
	
	public static @Nullable EditElementPropertyId getEnum(final EnumFields enumField) {
		EditElementPropertyId result = null;
		for (EditElementPropertyId values : EditElementPropertyId.values()) {
			// The first declared match wins: index 90 gives ID_DESC and 48 gives ID_LAYOUT_SAVED,
			// while an index with no constant gives null.
			if (values.getFieldIndex()==enumField.fieldIndex) {
				result = values;
				break;
			}
		}
		return result;
	}
}
