/*
 * Carries just a database column name through the ILagoField interface. The constructor stores the
 * name and getDBFieldName returns it. Every other accessor returns null or zero, so code that
 * reads the name, type, pattern, script or scope from this object gets nothing back.
 */
package com.drasalor.lago.lfc.indexing;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Dummy field that returns the database field name that was passed to the constructor.
 */
public class DummyField implements ILagoField {

	/**
	 * Assigned only in the constructor and returned unchanged; a null argument is kept as null.
	 */
	private String dbFieldName;
	
	public DummyField(String dbFieldName) {
		this.dbFieldName = dbFieldName;
	}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public FieldTypesEnum getType() {
		return null;
	}
	
	@Override
	public int getMenuKey() {
		return 0;
	}

	@Override
	public int getDefaultMenuItemKey() {
		return 0;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public short getLength() {
		return 0;
	}

	@Override
	public String getPattern() {
		return null;
	}

	@Override
	public int getKey() {
		return 0;
	}

	@Override
	public String getDBFieldName() {
		return dbFieldName;
	}

    @Override
    public String getParseExp() {
        return null;
    }

    @Override
    public CompiledScript getCompiledScript() {
        return null;
    }
    
    @Override
    public FieldScopeEnum getScope() {
    	return null;
    }
    
}
