package com.drasalor.lago.views.admin.history;

import java.util.stream.Stream;

public enum AdminHistoryViewEnum
{
	/** Id of the view with user roles. */
	VIEW_ID_USER_ROLES_HISTORY("VIEW_ID_USER_ROLES_HISTORY"),

	/** Id of the view with users. */
	VIEW_ID_USER_HISTORY("VIEW_ID_USERS_HISTORY");

	protected final String id;

	/**
	 * Constructor.
	 *
	 * @param id
	 *            Id of a view
	 */
	AdminHistoryViewEnum(final String id)
	{
		this.id = id;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Maps an id of a view to an enum.
	 *
	 * @param id
	 *            Id of a view
	 * @return the enum
	 */
	public static AdminHistoryViewEnum getEnum(final String id)
	{
		// Matches on the id string, not the constant name: VIEW_ID_USER_HISTORY has the id
		// "VIEW_ID_USERS_HISTORY". Returns null for an unknown or null id.
		return Stream.of(AdminHistoryViewEnum.values()).filter(value -> value.getId().equals(id)).findFirst().orElse(null);
	}

	@Override
	public String toString()
	{
		return "AdminHistoryViewEnum[id: " + getId() + "]";
	}
}
