/*
 * Keeps context objects per ObjectType and can fall back to a parent scope for entries it does not
 * declare. A key present with a null value counts as declared and stops the fallback. An absent
 * key is looked up in the parent only when inherit is true, which the no-argument constructor
 * sets. The keyed getters check the single stored data set first and then scan a candidate list
 * for a matching key.
 */
package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scope for placeholder context.
 */
public final class Scope extends ObjectManipulator {
	private final Map<ObjectType, Object> scope = new HashMap<>();
	private final boolean inherit;
	private Scope parent;

	public Scope() {
		this(true);
	}

	public Scope(boolean inherit) {
		this.inherit = inherit;
	}

	boolean isEnabled(ObjectType type) {
		return scope.containsKey(type);
	}

	/**
	 * Putting null marks the type as declared but empty, so get returns null here instead of the
	 * parent's value.
	 */
	void disable(ObjectType type) {
		scope.put(type, null);
	}

	boolean hasParent() {
		return parent != null;
	}

	Scope getParent() {
		return parent;
	}

	void setParent(Scope parent) {
		this.parent = parent;
	}

	@Override
	void set(Object data, ObjectType type) {
		scope.put(type, data);
	}

	@Override
	Object get(ObjectType type) {
		Object object = scope.get(type);
		// Falls back only for keys this scope has never declared; for example, after disable(ART)
		// a parent's ART stays hidden.
		if (	object == null &&
				!scope.containsKey(type) &&
				hasParent() && inherit)
			object = parent.get(type);
		return object;
	}

	public ArtData getArt(final ArtKeyObj key) throws ComoException {
		return (ArtData) get(ObjectType.ART, key, getArticleList());
	}

	public AflData getAfl(final AflKeyObj key) throws ComoException {
		return (AflData) get(ObjectType.AFL, key, getArticleProperties());
	}

	public PrsData getPrs(final PrsKeyObj key) throws ComoException {
		return (PrsData) get(ObjectType.PRS, key, getPriceList());
	}

	/**
	 * A stored data set whose key object differs from key is discarded. The list is then scanned,
	 * and the first element with an equal key wins; with no match, or with a null list, the result
	 * is null.
	 */
	private DataSet get(ObjectType type, DataSetKey key,
			List<? extends LagoObject<? extends DataSet, ? extends IFields>> list) {
		DataSet data = (DataSet) get(type);
		if (data != null)
			if (!data.createKeyObj().equals(key))
				data = null;
		if (data == null && list != null)
			for (LagoObject<?, ?> obj: list) {
				data = obj.getValue();
				if (data.createKeyObj().equals(key))
					return data;
				data = null;
			}
		return data;
	}

	@Override
	public String toString() {
		return toString(true);
	}

	/**
	 * Each type prints on its own line in declaration order, as "ART = value", "ART = NOT
	 * INITIALIZED" when declared with null, or "ART not declared". With allFields false only
	 * declared types appear, and their values come from this scope alone, because declared keys
	 * never reach the parent.
	 */
	public String toString(boolean allFields) {
		final StringBuilder buf = new StringBuilder();
		for (ObjectType type: ObjectType.values()) {
			final boolean isEnabled = isEnabled(type);
			if (isEnabled || allFields) {
				if (buf.length() > 0)
					buf.append('\n');
				buf.append(type);
				if (isEnabled) {
					Object value = get(type);
					buf
						.append(" = ")
						.append(value != null ? value : "NOT INITIALIZED");
				}
				else
					buf.append(" not declared");
			}
		}
		return buf.toString();
	}
}
