/*
 * Describes the tables for the plain element query: pro is the main table, and ety, prowob, prosta
 * and pfl are available to it. The getters for these five return the shared definitions from the
 * parent class. Every other table getter throws IllegalArgumentException, so a where-clause
 * generator that asks for documents, catalogs or articles fails while the SQL is being built.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class ElementFilterSQLStatement extends ElementFilterSQLStatementAbstract {

	/**
	 * Holds the same shared instances that the getters below return, so any table reached through
	 * a getter is one this statement lists.
	 */
	private final TableInfo [] tableInfo = { pro, ety, prowob, prosta, pfl };

	ElementFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
		super(isOracle, pro, upperFunc);
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}

	@Override
	protected TableInfo getPro() {
		return pro;
	}

	@Override
	protected TableInfo getKat() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getKav() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getKvt() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getArt() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getEty() {
		return ety;
	}

	@Override
	protected TableInfo getDok() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getPag() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getDokWob() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getDokSta() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getProWob() {
		return prowob;
	}

	@Override
	protected TableInfo getProSta() {
		return prosta;
	}

	@Override
	public boolean hasContext() {
		// Overrides the parent default of true.
		return false;
	}
	
	@Override
	protected TableInfo getDokAbp() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getAfl() {
		throw new IllegalArgumentException(fail);
	}
	
	@Override
	protected TableInfo getPfl() {
		return pfl;
	}	
}
