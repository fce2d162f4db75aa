/*
 * Maps raster field property ids to column indices of the RfpData table, so a property editor can
 * read and write those fields through IDataSetFieldId. Five user fields sit at indices 9 to 13 and
 * Number at 2, and the static block gathers the user fields into USERFIELDS.
 */
package com.drasalor.lago.lfc.interaction.rasterfield;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.ArrayList;
import java.util.List;

public enum RasterfieldPropertyId implements IDataSetFieldId {
	UserField1("UserField1", 9),
	UserField2("UserField2", 10),
	UserField3("UserField3", 11),
	UserField4("UserField4", 12),
	UserField5("UserField5", 13),
	Number("Number", 2);
		
	final String id;
	
	/** Index of the Field in the RfpData table */
	final int fieldIdx;
		
	RasterfieldPropertyId(String id, int kavFieldIdx) {
		fieldIdx = kavFieldIdx;
		
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}
	
	/**
	 * Linear search by id that returns null when nothing matches, including for a null id, since
	 * equals(null) is false.
	 */
	public static RasterfieldPropertyId getEnum(String id) {
		for(RasterfieldPropertyId value : RasterfieldPropertyId.values()) {
			if(value.id.equals(id))
				return value;
		}
		return null;
	}

	@Override
	public int getFieldIndex() {
		return fieldIdx;
	}

	@Override
	public DataSet getReferncedDataSet() {
		return new RfpData();
	}
	
	public boolean isUserField() {
		// user fields occupy the field indices 9 to 13
		if( 9 <= fieldIdx && fieldIdx <= 13) {
			return true;
		}
		
		return false;
	}

	/**
	 * Filled once by the static block below with UserField1 to UserField5 in declaration order;
	 * Number is left out because its index 2 is outside 9 to 13.
	 */
	public static final List<RasterfieldPropertyId> USERFIELDS = new ArrayList<RasterfieldPropertyId>();
	
	static {
		for (RasterfieldPropertyId value : RasterfieldPropertyId.values()) {
			if (value.isUserField()) {
				USERFIELDS.add(value);
			}
		}
		
	}
}
