/*
 * Component statement variant whose table list is kom and rak; getKom and getRak return those
 * tables, while getKyp, getKav, getKvt and getPro throw IllegalArgumentException whenever they are
 * called.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseRakFilterSQLStatement extends ComponentFilterSQLStatementAbstract {

	/**
	 * Set after the superclass constructor returns, so it captures kom and rak as they stand at
	 * that point.
	 */
	private final TableInfo[] tableInfo = { kom, rak };

	BaseRakFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
		super(isOracle, kom, upperFunc);
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}

	@Override
	protected TableInfo getKyp() {
		throw new IllegalArgumentException("Table not supported ");
	}

	@Override
	protected TableInfo getKom() throws ComoException {
		return kom;
	}

	@Override
	protected TableInfo getRak() {
		return rak;
	}

	@Override
	protected TableInfo getKav() throws ComoException {
		throw new IllegalArgumentException("Table not supported ");
	}

	@Override
	protected TableInfo getKvt() {
		throw new IllegalArgumentException("Table not supported ");
	}

	@Override
	protected TableInfo getPro() {
		throw new IllegalArgumentException("Table not supported ");
	}

}
