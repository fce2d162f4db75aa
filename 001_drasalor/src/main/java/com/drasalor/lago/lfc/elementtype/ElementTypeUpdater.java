/*
 * Writes changes to element types through one shared SQLAccess. It saves or deletes user field
 * definitions as field-definition rows, updates the element type row after a name check, stores or
 * deletes the key-field row of a catalog type, and updates property-type assignment rows. Every
 * method that writes calls ElementTypeTools.updateStamp afterwards. updatePropertyTypes also calls
 * PropertyTypeTools.updateStamp, but only when at least one row actually changed.
 */
package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ElementTypeUpdater {
	/**
	 * Connection used for every read and write and passed to each stamp update; set once in the
	 * constructor.
	 */
	private final SQLAccess sqlAccess;

	public ElementTypeUpdater(SQLAccess sqlAccess) {
		super();
		this.sqlAccess = sqlAccess;
	}

	public void saveUserFields(EtyKeyObj elementTypeKey, ILagoField[] lagoFields) throws ComoException {
		FdfData fdfData = null;
		if (lagoFields != null) {
			for (ILagoField lagoField : lagoFields) {
				if (lagoField != null) {
					// Null entries, entries of type FIELDTYPE_UNUSED and entries that are not
					// AbstractLagoField are skipped; the cast is needed to reach
					// toFieldDefinition.
					if (lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED && lagoField instanceof AbstractLagoField) {
						AbstractLagoField abstractLagoField = (AbstractLagoField) lagoField;
						fdfData = abstractLagoField.toFieldDefinition();
						// Each row is tagged with the element-type master type and this element
						// type's key, which attaches the field definition to it.
						fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_ELETYPE.value);
						fdfData.setFdfobjkeyi(elementTypeKey.getEtykeyi());
						DataHandler.saveRow(fdfData, sqlAccess);
					}
				}
			}
			// The stamp is updated once after the loop whenever the array is non-null, even if
			// every entry was skipped.
			ElementTypeTools.updateStamp(sqlAccess);
		}
	}

	public void removeUserFields(EtyKeyObj elementTypeKey, ILagoField[] lagoFields) throws ComoException {
		FdfData fdfData = null;
		if (lagoFields != null) {
			for (ILagoField lagoField : lagoFields) {
				// The instanceof test also rejects null entries; unlike saveUserFields, fields of
				// type FIELDTYPE_UNUSED are not filtered out here.
				if (lagoField instanceof AbstractLagoField) {
					AbstractLagoField abstractLagoField = (AbstractLagoField) lagoField;
					fdfData = abstractLagoField.toFieldDefinition();
					// The row is built the same way as in saveUserFields, so delRow receives the
					// same master type and object key that save used.
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_ELETYPE.value);
					fdfData.setFdfobjkeyi(elementTypeKey.getEtykeyi());
					DataHandler.delRow(fdfData, sqlAccess);
				}
			}
			ElementTypeTools.updateStamp(sqlAccess);
		}
	}

	public void updateElementType(EtyData data, EtyData oldData) throws ComoException {
		SafeGuard.notNull(data, "The element type data must be not null");
		SafeGuard.notNull(oldData, "The element type data must be not null");
		// Both copies must be non-null, the new name non-empty and both keys non-zero before
		// anything is checked against the database or written.
		SafeGuard.isTrue(data.getEtybezc().length() > 0, "The element type name must be specified");
		SafeGuard.isTrue(data.getEtyktykeyi() != 0, "The catalog type key must be not 0");
		SafeGuard.isTrue(data.getEtykeyi() != 0, "The element type key must be not 0");
		// The uniqueness query runs only when the name changed, and gets the catalog type key plus
		// the element type's own key; if the name is in use, a ComoException with
		// DATABASE_UNIQUENESS_VIOLATION is thrown before updRow, so the row stays unchanged.
		if (!oldData.getEtybezc().equals(data.getEtybezc())) {
			if (ElementTypeTools.isNameInUse(sqlAccess, new KtyKeyObj(data.getEtyktykeyi()), data.getEtybezc(), data.getEtykeyi())) {
				throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
		}

		DataHandler.updRow(data, sqlAccess);
		ElementTypeTools.updateStamp(sqlAccess);
	}

	/**
	 * Stores the special key fields of the application data for this element
	 * type.<br>
	 * If <i>keyInfo</i> is empty, the special key fields are removed.
	 */
	public void setElementKeyInfo(KtyKeyObj ctyKey, KeyInfo keyInfo) throws ComoException {
		// The ProData instance only supplies the table name and the names of the fields at the
		// given indices; none of its row values are read.
		ProData row = new ProData();
		IkyData ikyRow = new IkyData();
		ikyRow.setIkyktykeyi(ctyKey.getKtykeyi());
		// The key row is identified by catalog type key plus the upper-cased table name, so
		// delete, select, update and insert all address it the same way.
		ikyRow.setIkytabc(row.getTabName().toUpperCase());

		if (keyInfo.isEmpty()) {
			DataHandler.delRow(ikyRow, sqlAccess);
		} else {
			StringBuilder fieldStr = new StringBuilder();
			int[] fieldIndices = keyInfo.getFields();

			// Field names are joined with commas and no trailing separator; indices 2 and 5 whose
			// names are A and B give "A,B".
			for (int i = 0; i < fieldIndices.length; i++) {
				if (i > 0)
					fieldStr.append(',');
				fieldStr.append(row.getFieldName(fieldIndices[i]));
			}

			// update an existing key row, otherwise insert a new one
			if (DataHandler.selRow(ikyRow, sqlAccess)) {
				// Both branches store the same joined string; only the write call differs.
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.updRow(ikyRow, sqlAccess);
			} else {
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.insRow(ikyRow, sqlAccess, false);
			}
		}

		// The stamp is updated after either branch, including a delete when no key row existed.
		ElementTypeTools.updateStamp(sqlAccess);
	}

	public void updatePropertyTypes(List<PozData> propertyTypes) throws ComoException {
		SafeGuard.notNull(propertyTypes, "element type property types null!");
		SafeGuard.isFalse(propertyTypes.isEmpty(), "element type property types are empty!");
		// One database time is taken for the whole batch, so every updated row gets the same
		// last-change date.
		Date currentDateTime = sqlAccess.getCurrentDate();

		List<PozKeyObj> changedPozKeys = new ArrayList<PozKeyObj>();
		for (PozData pozData : propertyTypes) {
			PozKeyObj pozKey = pozData.createKeyObj();
			// The stored row is read by the same key so it can be compared with the incoming one.
			PozData oldPozData = (PozData) DataSetTools.getRow(sqlAccess, pozKey);
			pozData.setPozdlad(currentDateTime);
			// Both copies get the same date before comparison, so a differing date alone never
			// counts as a change, and the incoming row is written with the current date.
			oldPozData.setPozdlad(currentDateTime);

			if (!oldPozData.equals(pozData)) {
				DataHandler.updRow(pozData, sqlAccess);
				// Only differing rows are written; the list is then used to decide whether any
				// stamp update is needed.
				changedPozKeys.add(pozKey);
			}
		}

		// If every row matched its stored copy, neither stamp is touched.
		if (!changedPozKeys.isEmpty()) {
			ElementTypeTools.updateStamp(sqlAccess);
			PropertyTypeTools.updateStamp(sqlAccess);
		}
	}
}
