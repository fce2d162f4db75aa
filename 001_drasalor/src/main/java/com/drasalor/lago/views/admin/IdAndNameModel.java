package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;

/**
 * Simple model for %ID bound Key and %NAME bound name.
 */
public class IdAndNameModel implements IHierarchicalModel {

	private int id;

	private String name;

	/**
	 * Standard constructor with both fields.
	 * 
	 * @param id the id to set
	 * @param name the name to set
	 */
	public IdAndNameModel(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getKey() {
		return String.valueOf(id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Always top level: no parent, and mayHaveChildren is false.
	 */
	@Override
	public String getParentKey() {
		return null;
	}

	@Override
	public boolean mayHaveChildren() {
		return false;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id the new id
	 */
	public void setId(final int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// For example, name "Admin" and id 3 give "Admin/3". A null name prints as "null/3".
		return String.format("%s/%d", name, id);
	}

	public static final Function<IdAndNameModel, String> NAME = new Function<IdAndNameModel, String>() {

		@Override
		public String apply(final IdAndNameModel model) {
			return model.name;
		}
	};

	public static final Function<IdAndNameModel, Integer> ID = new Function<IdAndNameModel, Integer>() {

		@Override
		public Integer apply(final IdAndNameModel model) {
			return model.id;
		}
	};

	/**
	 * Gives the same string as getKey, while ID gives the boxed int.
	 */
	public static final Function<IdAndNameModel, String> KEY = new Function<IdAndNameModel, String>() {

		@Override
		public String apply(final IdAndNameModel model) {
			return Integer.toString(model.id);
		}
	};
}
