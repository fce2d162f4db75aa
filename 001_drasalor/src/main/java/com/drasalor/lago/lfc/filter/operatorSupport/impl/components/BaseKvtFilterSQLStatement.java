/*
 * Component statement variant whose table list is kom, kvt and kav; the getters for those three
 * return them, while getRak, getKyp and getPro throw IllegalArgumentException for any request.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseKvtFilterSQLStatement extends ComponentFilterSQLStatementAbstract {

	/**
	 * Set after the superclass constructor returns, so it captures kom, kvt and kav as they stand
	 * at that point.
	 */
	private final TableInfo[] tableInfo = { kom, kvt, kav };

	BaseKvtFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
		super(isOracle, kom, upperFunc);
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}

	@Override
	protected TableInfo getKav() throws ComoException {
		return kav;
	}

	@Override
	protected TableInfo getKom() throws ComoException {
		return kom;
	}

	@Override
	protected TableInfo getKvt() {
		return kvt;
	}

	@Override
	protected TableInfo getRak() {
		throw new IllegalArgumentException("Table not supported ");
	}

	@Override
	protected TableInfo getKyp() {
		throw new IllegalArgumentException("Table not supported ");
	}

	@Override
	protected TableInfo getPro() {
		throw new IllegalArgumentException("Table not supported ");
	}

}
