/*
 * Lists the five steps of a search folder entry in order: type, field, user field, operator and
 * value. Each step holds its own text id together with the text ids of its previous and following
 * steps, which forms a chain from SEARCH_FOLDER_TYPE, with no previous step, to
 * SEARCH_FOLDER_VALUE, with no following step.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

public enum SearchFolderFieldId
{
	SEARCH_FOLDER_TYPE(Constants.SEARCHFOLDERTYPENAME, null, Constants.SEARCHFOLDERFIELDNAME),
	SEARCH_FOLDER_FIELD(Constants.SEARCHFOLDERFIELDNAME, Constants.SEARCHFOLDERTYPENAME, Constants
			.SEARCHFOLDERUSERFIELDNAME),
	SEARCH_FOLDER_USERFIELD(Constants.SEARCHFOLDERUSERFIELDNAME, Constants.SEARCHFOLDERFIELDNAME,
			Constants.SEARCHFOLDEROPERERATORNAME),
	SEARCH_FOLDER_OPERATOR(Constants.SEARCHFOLDEROPERERATORNAME, Constants
			.SEARCHFOLDERUSERFIELDNAME, Constants.SEARCHFOLDERVALUEAME),
	SEARCH_FOLDER_VALUE(Constants.SEARCHFOLDERVALUEAME, Constants.SEARCHFOLDEROPERERATORNAME, null);

	private final String textId;
	private final String previous;
	private final String followingField;

	private SearchFolderFieldId(final String textId, final String previous, final String followingField)
	{
		this.textId = textId;
		this.previous = previous;
		this.followingField = followingField;
	}

	public String getTextId()
	{
		return textId;
	}

	public String getPrevious()
	{
		return previous;
	}

	public String getFollowingField()
	{
		return followingField;
	}

	/**
	 * Maps an id string back to its step. An unknown string, or null, gives null, because every
	 * textId is non-null.
	 */
	public static SearchFolderFieldId getEnum(String objectId)
	{
		for (SearchFolderFieldId sffId : values())
		{
			if (sffId.getTextId().equals(objectId))
			{
				return sffId;
			}
		}
		return null;
	}

	/**
	 * A single copy of each name, so the text id of one step and the previous or following link
	 * that points at it stay identical.
	 */
	private static class Constants
	{
		private static final String SEARCHFOLDERTYPENAME = "SearchFolderType";
		private static final String SEARCHFOLDERFIELDNAME = "SearchFolderField";
		private static final String SEARCHFOLDERUSERFIELDNAME = "SearchFolderUserField";
		private static final String SEARCHFOLDEROPERERATORNAME = "SearchFolderOperator";
		private static final String SEARCHFOLDERVALUEAME = "SearchFolderValue";
	}

}
