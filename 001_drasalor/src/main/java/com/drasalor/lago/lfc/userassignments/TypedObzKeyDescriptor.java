/*
 * Describes a TypedKey to SqlTools as three integer fields (object key, var key, assignment type),
 * matching the obz tuple "( obzobjkeyi, obzvarkeyi, obztyps ) IN" clauses.
 */
package com.drasalor.lago.lfc.userassignments;

import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

class TypedObzKeyDescriptor implements SqlTools.IDataDescriptor {

	public int getFieldCount() {
		return 3;
	}

	public boolean isStringField(int index) {
		return false;
	}

	public String getString(Object data, int index) {
		return null;
	}

	public long getInt(Object data, int index) {
		TypedKey key = (TypedKey)data;
		switch (index) {
			case 0: {
				return key.getObjectKey();
			}
			case 1: {
				return key.getVarKey();
			}
			case 2: {
				// Stores the converted ObjectUserAssignmentEnum value, as obztyps holds, not the
				// raw key type.
				return ObjectUserAssignmentEnum.typeOf(key.getType()).value;
			}
		}

		// Indexes outside 0 to 2 yield 0.
		return 0;
	}

}
