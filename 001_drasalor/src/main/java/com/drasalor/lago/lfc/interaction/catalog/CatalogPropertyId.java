/*
 * Names the properties a catalog property editor can show and maps each to a field index in
 * KatData. Most constants carry -1, meaning no direct KatData field; only UserField1 to
 * UserField10 map to indices 23 to 32. Constants can be found by string id or by a search field's
 * index. The static block builds USERFIELDS after all constants exist, so it holds the ten user
 * fields in declaration order.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.KatData;

import java.util.ArrayList;
import java.util.List;

public enum CatalogPropertyId implements IDataSetFieldId {
	AssignedCatalogKeys("AssignedCatalogKeys", -1),
	AssignedWorkgroupKeys("AssignedWorkgroupKeys", -1),
	AssignedChannelKeys("AssignedChannelKeys", -1),
	DefTemplateKey("DefTemplateKey", -1),
	ImportName("ImportName", -1),
	MainWorkPlanKey("MainWorkPlanKey", -1),
	Name("Name", -1),
	SeasonKey("SeasonKey", -1),
	StatusKey("StatusKey", -1),
	// Lock-Flags
	Locked("Locked", -1),
	ImportLock("ImportLock", -1),
	LockableByWorkflow("LockableByWorkflow", -1),

	// project descriptions
	ValidFrom("ValidFrom", -1),
	ValidTo("ValidTo", -1),
	TargetMedia("TargetMedia", -1),
	ProjectDescription("ProjectDescription", -1),

	// user fields
	UserField1("UserField1", 23),
	UserField2("UserField2", 24),
	UserField3("UserField3", 25),
	UserField4("UserField4", 26),
	UserField5("UserField5", 27),
	UserField6("UserField6", 28),
	UserField7("UserField7", 29),
	UserField8("UserField8", 30),
	UserField9("UserField9", 31),
	UserField10("UserField10", 32),

	CatalogVariants("CatalogVariants", -1),
	DefaultCatalogVariant("DefaultCatalogVariant", -1),
	Cluster("Cluster", -1),
	CatalogVariantTypes("CatalogVariantTypes", -1),
	DefaultCatalogVariantType("DefaultCatalogVariantType", -1),
	AdcDefaultVariantType("AdcDefaultVariantType", -1),
	AdcAllVariantTypes("AdcAllVariantTypes", -1),
	CopyComponents("CopyComponents", -1),
	CopyDocuments("CopyDocuments", -1),
	CopyArticles("CopyArticles", -1),
	CopyOnlyDocStuff("CopyOnlyDocStuff", -1),
	ClearElementFields("ClearElementFields", -1),
	ClearDocumentFields("ClearDocumentFields", -1),
	ClearPageFields("ClearPageFields", -1),
	CreateAddVariants("CreateAddVariants", -1),
	AdditionalVariants("AdditionalVariants", -1),
	WorkingPlan("WorkingPlan", -1),
	ResetStatus("ResetStatus", -1),
	TargetCatalog("TargetCatalog", -1),

	LABEL_Separator("LABEL_Separator", -1);

	/**
	 * Each id equals the constant's name, so getEnum(String) gives the same result as valueOf for
	 * known names.
	 */
	final String id;
	/**
	 * -1 marks properties that have no KatData field of their own.
	 */
	final int katFieldIdx;

	CatalogPropertyId(String id, int katFieldIdx) {
		this.katFieldIdx = katFieldIdx;
		this.id = id;
	}

	public String getPropertyId() {
		return id;
	}

	public static CatalogPropertyId getEnum(String id) {
		for (CatalogPropertyId value : CatalogPropertyId.values()) {
			// A linear search over all constants; an unknown or null id matches nothing and
			// returns null.
			if (value.id.equals(id))
				return value;
		}
		return null;
	}

	@Override
	public int getFieldIndex() {
		return katFieldIdx;
	}

	@Override
	public DataSet getReferncedDataSet() {
		// A new, empty KatData is created on every call.
		return new KatData();
	}

	public boolean isUserField() {
		// Both bounds are inclusive: 23 is UserField1 and 32 is UserField10, and any -1 index
		// gives false.
		if (23 <= katFieldIdx && katFieldIdx <= 32)
			return true;
		return false;
	}

	public static CatalogPropertyId getEnum(EnumFields enumField) {
		CatalogPropertyId result = null;
		for (CatalogPropertyId values : CatalogPropertyId.values()) {
			// The first constant whose index matches wins; index 25 gives UserField3, while an
			// index of -1 gives AssignedCatalogKeys, the first of the many -1 constants.
			if (values.getFieldIndex() == enumField.fieldIndex) {
				result = values;
				break;
			}
		}
		return result;
	}

	public static final List<CatalogPropertyId> USERFIELDS = new ArrayList<CatalogPropertyId>();

	static {
		// Runs after all constants are built, so values() is complete; the list is public and
		// mutable.
		for (CatalogPropertyId value : CatalogPropertyId.values())
			if (value.isUserField())
				USERFIELDS.add(value);
	}

}
