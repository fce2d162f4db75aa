/*
 * Fixed component field that knows only its key, its default scope and its name; every other
 * accessor reports a failure through SafeGuard.fail.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.component.ComponentScope;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

final class ComponentField implements ILagoField {
	private final int key;

	private final FieldScopeEnum scope;

	ComponentField(int key) {
		this.key = key;
		
		// Resolved once when the field is built, so getScope returns the same value every time.
		this.scope = ComponentScope.getDefaultScope(key);
	}

	public int getKey() {
		return key;
	}

	public String getDBFieldName() {
		// Component fields have no database column, parse expression, script, type, menu, flags,
		// length or pattern here; callers may rely only on key, scope and name.
		SafeGuard.fail("ComponentField.getDBFieldName must not be called.");
		return null;
	}

	public String getParseExp() {
		SafeGuard.fail("ComponentField.getParseExp must not be called.");
		return null;
	}

	public CompiledScript getCompiledScript() {
		SafeGuard.fail("ComponentField.getCompiledScript must not be called.");
		return null;
	}

	public FieldScopeEnum getScope() {
		return scope;
	}

	public String getName() {
		// The name is looked up from the key on each call rather than stored.
		return KomData.getKomFieldName(key);
	}

	public FieldTypesEnum getType() {
		SafeGuard.fail("ComponentField.getType must not be called.");
		return FieldTypesEnum.FIELDTYPE_CHAR;
	}

	public int getMenuKey() {
		SafeGuard.fail("ComponentField.getMenuKey must not be called.");
		return 0;
	}

	public int getDefaultMenuItemKey() {
		SafeGuard.fail("ComponentField.getDefaultMenuItemKey must not be called.");
		return 0;
	}

	public int getFlags() {
		SafeGuard.fail("ComponentField.getFlags must not be called.");
		return 0;
	}

	public short getLength() {
		SafeGuard.fail("ComponentField.getLength must not be called.");
		return 0;
	}

	public String getPattern() {
		SafeGuard.fail("ComponentField.getPattern must not be called.");
		return null;
	}
}
