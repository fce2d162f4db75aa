/*
 * Describes two department properties, each with a lookup id and a field index, and resolves ids
 * back to constants. USERFIELDS is filled once at class load from isUserField, which returns false
 * for both constants, so it stays empty.
 */
package com.drasalor.lago.lfc.interaction.departments;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.ArrayList;
import java.util.List;

public enum DepartmentPropertyId {
				DepartmentAnnotationText(
								"DepartmentAnnotationText",
								3),
				DepartmentId(
								"DepartmentId",
								2);


				final String id;
				final int fieldIdx;
				public static final List<DepartmentPropertyId> USERFIELDS = new ArrayList<DepartmentPropertyId>();


				DepartmentPropertyId(String id, int kavFieldIdx) {
								this.fieldIdx = kavFieldIdx;
								this.id = id;
				}


				public String getPropertyId() {
								return this.id;
				}


				/**
				 * Linear search by id; an unknown or null id gives null.
				 */
				public static DepartmentPropertyId getEnum(String id) {
								for (DepartmentPropertyId v : values()) {
												if (v.id.equals(id)) { return v; }
								}
								return null;
				}


				public int getFieldIndex() {
								return this.fieldIdx;
				}


				/**
				 * Returns a new RfpData on each call, the same for both constants.
				 */
				public DataSet getReferncedDataSet() {
								return new RfpData();
				}


				public boolean isUserField() {
								return false;
				}


				static {
								for (DepartmentPropertyId v : values()) {
												if (v.isUserField()) {
																USERFIELDS.add(v);
												}
								}
				}
}
