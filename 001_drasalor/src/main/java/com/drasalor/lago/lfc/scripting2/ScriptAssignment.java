package com.drasalor.lago.lfc.scripting2;

import com.drasalor.lago.lfc.scripting2.dao.DAObject;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Assigns a script cascade to an object (table osz), optionally to one of its fields, with the
 * further objects its scripts read (table sco).
 */
public class ScriptAssignment extends DAObject {

	private final TypedKey key;
	private final String field;
	private final ScriptCascade cascade;
	private List<TypedKey> context;

	public ScriptAssignment(TypedKey key, String field, ScriptCascade cascade) {
		this(key, field, cascade, new ArrayList<>());
	}

	public ScriptAssignment(TypedKey key, String field, ScriptCascade cascade, List<TypedKey> context) {
		this.key = key;
		this.field = field;
		this.cascade = cascade;
		this.context = context;
	}

	public TypedKey getKey() {
		return this.key;
	}

	public String getField() {
		return this.field;
	}

	/** Whether the scripts compute a field of the object (the field name is not empty). */
	public boolean isField() {
		return this.field != null && !this.field.isEmpty();
	}

	public ScriptCascade getCascade() {
		return this.cascade;
	}

	public List<TypedKey> getContext() {
		return this.context;
	}

	public void setContext(List<TypedKey> context) {
		this.context = context;
	}
}
