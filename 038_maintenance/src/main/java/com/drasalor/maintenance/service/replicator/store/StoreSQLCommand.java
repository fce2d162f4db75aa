/*
 * Pairs an SQL statement string with the bindings for its parameters. Both are set once in the
 * constructor, kept in final fields and returned as given.
 */
package com.drasalor.maintenance.service.replicator.store;

import com.drasalor.common.tools.database.SQLBinding;

import java.util.List;

public class StoreSQLCommand
{

	private final String sqlCommand;
	
	private final List<SQLBinding<?>> bindings;

	/**
	 * Creates a new StoreSQLCommand
	 */
	public StoreSQLCommand(final String sqlCommand, final List<SQLBinding<?>> bindings)
	{
		this.sqlCommand = sqlCommand;
		this.bindings = bindings;
	}

	/**
	 * @return the sqlCommand
	 */
	public String getSqlCommand()
	{
		return sqlCommand;
	}

	/**
	 * @return the bindings
	 */
	public List<SQLBinding<?>> getBindings()
	{
		return bindings;
	}
	
	
}
