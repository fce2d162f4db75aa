package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Context information for scoping one table description
 * 
 */
public class ScopeContext {
	/** The scope for which this context is defined */
	FieldScopeEnum scope;
	/** The data set class for which this context is defined */
	Class dataSetClass;
	/**
	 * The where clause which must be used constantly (selection of the
	 * articles)
	 */
	String whereClause;
	/** List of fields for bind variables */
	final int[] whereBindings;
	/** List of fields which should not be included in the change comparison */
	final int[] noCompareFields;
	/** Clause for the fields which should be incremented */
	String versionIncrementClause;
	/* variable part */
	/** List of fields for which the version scoping is done */
	int[] scopeFields;
	/** The SQL command, which can be used by scoping */
	String command;
	/** The SQL from the compare */
	String compare;
	/** Data set class for additional table to delete ( null, when not used ) */
	Class poolDataSetClass;
	/** List of fields which binding for pool SQL cmd ( null, when not used ) */
	int[] poolWhereBindings;


	/**
	 * Constructor
	 * 
	 * @param scope
	 *            The scope for which this context is defined
	 * @param dataSetClass
	 *            The data set class for which this context is defined
	 * @param whereClause
	 *            The where clause which must be used constantly (selection of
	 *            the articles)
	 * @param whereBindings
	 *            List of fields for bind variables
	 * @param noCompareFields
	 *            List of fields for which the compare should not be done
	 * @param versionIncrementClause
	 *            Clause for the fields which should be incremented
	 */
	public ScopeContext( FieldScopeEnum scope, Class dataSetClass,
			String whereClause, int[] whereBindings, int[] noCompareFields,
			String versionIncrementClause ) {
		// Checked because init() and getCompareClause() create a row via newInstance() on this
		// class; scope is not checked, and a null scope makes hashCode() throw
		// NullPointerException.
		SafeGuard.notNull( dataSetClass, "Data set class must not be null" );
		this.scope = scope;
		this.dataSetClass = dataSetClass;
		this.whereClause = whereClause;
		this.whereBindings = whereBindings;
		this.noCompareFields = noCompareFields;
		this.versionIncrementClause = versionIncrementClause;
		// An empty command and an empty scope field list stand until init() is called; update()
		// rejects the empty command. A null compare means the compare clause is not built yet.
		this.command = "";
		this.compare = null;
		this.scopeFields = new int[ 0 ];
	}

	/**
	 * Constructor with pool data
	 * 
	 * @param scope
	 *            The scope for which this context is defined
	 * @param dataSetClass
	 *            The data set class for which this context is defined
	 * @param whereClause
	 *            The where clause which must be used constantly (selection of
	 *            the articles)
	 * @param whereBindings
	 *            List of fields for bind variables
	 * @param noCompareFields
	 *            List of fields for which the compare should not be done
	 * @param versionIncrementClause
	 *            Clause for the fields which should be incremented
	 * @param poolDataSetClass
	 *            Data set class for additional table to delete
	 * @param poolWhereBindings
	 *            List of fields which binding for pool SQL cmd
	 */
	public ScopeContext( FieldScopeEnum scope, Class dataSetClass,
			String whereClause, int[] whereBindings, int[] noCompareFields,
			String versionIncrementClause, Class poolDataSetClass, int[] poolWhereBindings) {
		// Same rules as the first constructor; a null poolWhereBindings gives a bind offset of 0
		// in init().
		SafeGuard.notNull( dataSetClass, "Data set class must not be null" );
		this.scope = scope;
		this.dataSetClass = dataSetClass;
		this.whereClause = whereClause;
		this.whereBindings = whereBindings;
		this.noCompareFields = noCompareFields;
		this.versionIncrementClause = versionIncrementClause;
		this.command = "";
		this.compare = null;
		this.scopeFields = new int[ 0 ];
		this.poolDataSetClass = poolDataSetClass;
		this.poolWhereBindings = poolWhereBindings;
	}

	/**
	 * Changes hash code so that duplicate scopes can be detected
	 * 
	 */
	@Override
	public int hashCode() {
		// Hashes on scope only, while equals() compares whereBindings and scopeFields. Throws
		// NullPointerException when scope is null.
		return this.scope.hashCode();
	}

	/**
	 * Overwrites default comparison; this uses the where clause binding
	 * and scope fields for compare of two ScopeContext objects
	 * 
	 */
	@Override
	public boolean equals( Object o ) {
		if ( o == this ) {
			return true;
		} else if ( o == null || !o.getClass().equals( this.getClass() ) ) {
			return false;
		} else {
			ScopeContext other = ( ScopeContext ) o;
			// Order matters: the same fields in a different order make the contexts unequal.
			// Scope, clauses and data set class are not compared.
			if ( this.whereBindings.length != other.whereBindings.length ) {
				return false;
			}
			for ( int i = 0; i < this.whereBindings.length; i++ ) {
				if ( this.whereBindings[ i ] != other.whereBindings[ i ] ) {
					return false;
				}
			}
			if ( this.scopeFields.length != other.scopeFields.length ) {
				return false;
			}
			for ( int i = 0; i < this.scopeFields.length; i++ ) {
				if ( this.scopeFields[ i ] != other.scopeFields[ i ] ) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Sets the list of fields for SQL command
	 * 
	 * @param row
	 *            The dataset to be used for compare of the fields
	 * @param fields
	 *            List of fields for which the scopes should be done
	 */
	private void setScopeFields( DataSet row, int[] fields ) {
		SafeGuard.notNull( fields, "Field list must not be null" );
		IntArray okFields = new IntArray();
		for ( int i = 0; i < fields.length; i++ ) {
			int field = fields[ i ];
			int fieldFlags = row.getFieldFlags( field );
			// Flag bit 1 marks a key field. Key fields and where-binding fields are left out
			// because they select the row rather than being compared or changed. The input order
			// of the remaining fields is kept.
			boolean isKey = ( ( fieldFlags & 1 ) != 0 );
			if ( !isKey && !isWhereClauseBindField( field ) ) {
				okFields.add( field );
			}
		}
		this.scopeFields = okFields.getArray();
	}

	/**
	 * Check if a given field number is in the list of fields for where clause
	 * binding.
	 * 
	 * @param field
	 *            The field to search
	 * @return true When the field number was found
	 */
	private boolean isWhereClauseBindField( int field ) {
		for ( int i = 0; i < this.whereBindings.length; i++ ) {
			if ( this.whereBindings[ i ] == field ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the SQL where clause to compare the fields
	 * 
	 * @return The SQL where clause to compare the fields
	 */
	private String getCompareClause() {
		// Cached until init() resets compare to null.
		if ( this.compare != null ) {
			return this.compare;
		}
		DataSet row = null;
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown unchecked.
			row = ( DataSet ) this.dataSetClass.newInstance();
		} catch ( Exception error ) {
			throw new RuntimeException( error );
		}
		StringBuilder comparisonClause = new StringBuilder();
		for ( int i = 0; i < this.scopeFields.length; i++ ) {
			int field = this.scopeFields[ i ];
			int fieldType = row.getFieldType( field );
			int fieldFlags = row.getFieldFlags( field );
			boolean checkNull = false;
			// fields of these types are not compared
			if ( fieldType == 9
					|| fieldType == 10 ) {
				continue;
			}
			boolean isKey = ( ( fieldFlags & 1 ) != 0 );
			if ( isKey ) {
				continue;
			}
			boolean isForeign = ( ( fieldFlags & 8 ) != 0 );
			boolean isNullable = ( ( fieldFlags & 2 ) != 0 );
			boolean isString = ( ( fieldType == 5 ) || ( fieldType == 14 ) );
			// Nullable foreign-key and string fields get null-aware terms, since "col <> :n" is
			// never true in SQL when either side is NULL.
			if ( isNullable && ( isForeign || isString ) ) {
				checkNull = true; // foreign key or string element
			}
			// Skip the field set as no compare
			boolean skipField = false;
			if ( this.noCompareFields != null ) {
				for ( int j = 0; j < this.noCompareFields.length; j++ ) {
					if ( this.noCompareFields[ j ] == field ) {
						skipField = true;
						break;
					}
				}
			}
			if ( skipField ) {
				continue;
			}

			// Terms are joined by OR, so the clause matches when any compared field differs from
			// the row's value.
			if ( comparisonClause.length() > 0 ) {
				comparisonClause.append( " OR " );
			} else {
				comparisonClause.append( "( " );
			}
			if ( ! checkNull ) {
				comparisonClause.append( row.getFieldName( field ) );
				comparisonClause.append( " <> :" );
				// The position comes from the index in scopeFields, not from the count of terms
				// written, so skipped fields leave gaps. It matches the binding order from init():
				// where bindings first, then scope fields. Example: 2 where bindings and scope
				// field index 0 give ":3".
				comparisonClause.append( i + this.whereBindings.length + 1 );
			} else if ( isString ) {
				// NVL turns NULL into the string 'NULL' on both sides, so a stored value 'NULL'
				// compares equal to NULL.
				comparisonClause.append( "NVL( " );
				comparisonClause.append( row.getFieldName( field ) );
				comparisonClause.append( ", 'NULL' ) <> NVL( :" );
				comparisonClause.append( i + this.whereBindings.length + 1 );
				comparisonClause.append( ", 'NULL' )" );
			} else {
				// Matches when the column differs from the bound value or the column is NULL.
				comparisonClause.append( "( " );
				comparisonClause.append( row.getFieldName( field ) );
				comparisonClause.append( " <> :" );
				comparisonClause.append( i + this.whereBindings.length + 1 );
				comparisonClause.append( " OR " );
				comparisonClause.append( row.getFieldName( field ) );
				comparisonClause.append( " IS NULL " );
				comparisonClause.append( ") " );
			}
		}
		// The parentheses keep the OR chain together when getCommand() appends it with AND, which
		// binds tighter than OR. With no compared fields the cached clause is empty.
		if ( comparisonClause.length() > 0 ) {
			comparisonClause.append( " )" );
		}
		this.compare = comparisonClause.toString();
		return this.compare;
	}

	/**
	 * Initializes the parameters; sets the SQL command
	 * 
	 * @param scopeFields
	 *            List of fields for which the scopes should be done
	 */
	public void init( int[] scopeFields ) {
		// Resets both SQL strings so the compare clause is rebuilt for the new scope fields.
		this.command = "";
		this.compare = null;
		DataSet row = null;
		try {
			row = ( DataSet ) this.dataSetClass.newInstance();
		} catch ( Exception error ) {
			throw new RuntimeException( error );
		}
		// Must run before allFields is built, since it filters the fields that get bound.
		setScopeFields( row, scopeFields );
		StringBuilder sqlTemplate = new StringBuilder();
		// %T and %N are placeholders filled by DataHandler.parseSQL.
		sqlTemplate.append( "UPDATE %T SET %N" );
		// Appended with no separator after %N.
		if ( this.versionIncrementClause != null ) {
			sqlTemplate.append( this.versionIncrementClause );
		}
		// updateRows() looks for "WHERE" in the resulting command to build its SELECT.
		sqlTemplate.append( ' ' );
		sqlTemplate.append( this.whereClause );
		// Where bindings first, then scope fields. getCompareClause(), bindForUpdate() and
		// bindForSelect() all rely on this order.
		IntArray allFields = new IntArray();
		allFields.addAll( this.whereBindings );
		allFields.addAll( this.scopeFields );
		try {
			// Bind positions are shifted by the number of pool where bindings, 0 when no pool is
			// set.
			int bindOffset = this.poolWhereBindings != null ? this.poolWhereBindings.length : 0;
			this.command = DataHandler
					.parseSQL( row, sqlTemplate.toString(), bindOffset, allFields
							.getArray(), this.whereBindings, true );
		} catch ( ComoException error ) {
			throw new RuntimeException( error );
		}
	}

	/**
	 * Returns list of fields for which the scopes have been done
	 * 
	 * @return The list of fields
	 */
	public final int[] getScopeFields() {
		// Returns the internal array. Changing it changes equals() and the fields bound on update.
		return this.scopeFields;
	}

	/**
	 * Checks if the given field is part of the fields belonging to this scope
	 * 
	 * @param field
	 *            The field to check
	 * @return true, when it is part of the fields in the scope
	 */
	public boolean isScopeField( int field ) {
		for ( int i = 0; i < this.scopeFields.length; i++ ) {
			if ( this.scopeFields[ i ] == field ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the SQL command using the where clause and field lists
	 * 
	 * @param noCompare
	 *            if true then no Change Detection
	 * @return The SQL command
	 */
	public String getCommand( boolean noCompare ) {
		if ( noCompare ) {
			return this.command;
		}
		String cmp = this.getCompareClause();
		// No compared fields leaves the command without change detection.
		if ( cmp != null && !cmp.isEmpty() ) {
			StringBuilder fullCommand = new StringBuilder();
			fullCommand.append( this.command );
			fullCommand.append( " AND " );
			fullCommand.append( cmp );
			return fullCommand.toString();
		}
		return this.command;
	}

	/**
	 * Binds the DataSet to the SQL access for the fields used in the
	 * UPDATE..SET cmd
	 * 
	 * @param sqlAcc
	 *            DB access for SQL
	 * @param row
	 *            The update row which is the source for the field contents
	 */
	private void bindForUpdate( SQLAccess sqlAcc, DataSet row )
			throws ComoException {
		// Exact class required; a subclass row is rejected.
		SafeGuard.isTrue( row.getClass().equals( this.dataSetClass ),
				"Type of data set does not match" );
		// Where fields bind from position 0 and scope fields follow at whereBindings.length,
		// matching the field order from init().
		DataHandler.bindFields( row, sqlAcc, this.whereBindings, 0, false );
		DataHandler.bindFields( row, sqlAcc, this.scopeFields, this.whereBindings.length, true );
	}

	/**
	 * Binds the DataSet to the SQL access for the fields used in the
	 * compiled SELECT cmd
	 *
	 * @param sqlAcc
	 *            DB access for SQL
	 * @param row
	 *            The update row which is the source for the field contents
	 */
	private void bindForSelect( SQLAccess sqlAcc, DataSet row ) throws ComoException {
		SafeGuard.isTrue( row.getClass().equals( this.dataSetClass ), "Type of data set does not match" );
		// The SELECT reuses only the WHERE part, so only the positions compiled there are bound.
		// Positions below whereBindings.length map to where fields; the rest map to scope fields.
		// The kept fields are then bound one after another from 0.
		Set<Integer> bindedIndexes = Arrays.stream( sqlAcc.getCompiledBindingIndices() ).mapToObj(Integer::valueOf )
				.collect( Collectors.toSet());
		List<Integer> bindings = new ArrayList<>();
		for( int index = 0; index < whereBindings.length; index++ ) {
			if( bindedIndexes.contains( index ) ) {
				bindings.add( whereBindings[ index ] );
			}
		}
		for( int index = 0; index < scopeFields.length; index++ ) {
			if( bindedIndexes.contains( index + whereBindings.length ) ) {
				bindings.add( scopeFields[ index ] );
			}
		}
		DataHandler.bindFields( row, sqlAcc, bindings.stream().mapToInt( i -> i ).toArray(), 0, false );

	}

	/**
	 * Does the SQL table update and returns the number of changed rows
	 * 
	 * @param sqlAcc
	 *            DB access for SQL
	 * @param row
	 *            The update row which is the source for the field contents
	 * @param noCompare
	 *            if true then no Change Detection
	 * @return The number of updated rows
	 */
	public int update( SQLAccess sqlAcc, DataSet row, boolean noCompare ) throws ComoException {
		String aCommand = getCommand( noCompare );
		// An empty command means init() was not called.
		SafeGuard.isTrue( aCommand.length() > 0, "The command must not be empty" );
		sqlAcc.compile( aCommand );
		bindForUpdate( sqlAcc, row );
		sqlAcc.execute();
		int count = sqlAcc.getCount();
		return count;
	}

	/**
	 * Does the SQL table update and returns the keysets of changed rows.
	 *
	 * @param sqlAcc
	 *            DB access for SQL
	 * @param row
	 *            The update row which is the source for the field contents
	 * @param noCompare
	 *            if true then no Change Detection
	 * @return The list of keysets for the matter
	 */
	public <K extends DataSetKey, T extends DataSet> List<K> updateRows( SQLAccess sqlAcc, T row, boolean noCompare ) throws ComoException {	
		// A set, so a key found by the SELECT and the row's own key are kept once. The returned
		// list has no defined order.
		Set<K> result = new HashSet<>();
		String updateCommand = getCommand( noCompare );
		// Case-sensitive search. Without an upper-case WHERE, no keys are collected, but the
		// UPDATE still runs.
		int indexOf = updateCommand.indexOf( "WHERE" );
		if( indexOf > 0 ) {
			// One key object serves as the fetch buffer, so every fetched key is cloned before it
			// is stored.
			K key = (K) row.createKeyObj();
			StringBuilder selectSqlCmd = new StringBuilder();
			selectSqlCmd.append( "SELECT " );
			for( int index = 0; index < key.numFields(); index++ ) {
				selectSqlCmd.append( key.getFieldName( index ) );
				if( index + 1 < key.numFields() ) {
					selectSqlCmd.append( "," );
				}
				selectSqlCmd.append( " " );
			}
			selectSqlCmd.append( "FROM " );
			selectSqlCmd.append( key.getTabName() );
			selectSqlCmd.append( " " );
			// Uses the update's WHERE and compare clause, so the SELECT finds the rows the UPDATE
			// will change. It runs first because afterwards the compared columns equal the row's
			// values and would no longer match.
			selectSqlCmd.append( updateCommand.substring( indexOf ) );
			sqlAcc.compile( selectSqlCmd.toString() );
			bindForSelect( sqlAcc, row );
			sqlAcc.execute();
			while( DataHandler.fetchRow( key, sqlAcc, null ) ) {
				result.add( (K) key.clone() );
			}
			sqlAcc.endSelect();
			DataHandler.updRow( row, sqlAcc );
			result.add( (K) row.createKeyObj() );
		}
		SafeGuard.isTrue( updateCommand.length() > 0, "The command must not be empty" );
		sqlAcc.compile( updateCommand );
		bindForUpdate( sqlAcc, row );
		sqlAcc.execute();
		return new ArrayList<>( result );
	}

}
