package com.drasalor.webservices.common.transfers;

public interface ITransferObject
{

	/** Name of method isValid */
	public static final String METHOD_IS_VALID = "isValid";

	/** Name of method isDeleted */
	public static final String METHOD_IS_DELETED = "isDeleted";

	/**
	 * Returns the KEY of the LFC object the transfer object wraps
	 *
	 * @return the key
	 */
	public String getRealKey();

	/**
	 * Returns the KEY of the object's parent
	 * <p>
	 * Default implementation for {@link ITransferObject} implementors that have no parent object.
	 *
	 * @return empty string
	 */
	public default String getParentKey()
	{
		// An empty string, not null, means there is no parent.
		return "";
	}
}
