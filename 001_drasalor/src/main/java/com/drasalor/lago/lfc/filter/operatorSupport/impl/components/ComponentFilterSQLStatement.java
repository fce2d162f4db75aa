/*
 * Statement generator for COMPONENT mode: its main table is kom, and it offers kom, kav and kvt as
 * joinable tables. The rak, kyp and pro accessors throw IllegalArgumentException, and hasContext
 * reports false.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class ComponentFilterSQLStatement extends ComponentFilterSQLStatementAbstract {

    /**
     * kav joins to kom and kvt joins to kav, so kvt is reachable only through kav.
     */
    private final TableInfo[] tableInfo = new TableInfo[]{kom,
                                                    kav,
                                                    kvt};
    ComponentFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
        super(isOracle, kom, upperFunc);
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return tableInfo;
    }

    @Override
    protected TableInfo getKav() {
        return kav;
    }

    @Override
    protected TableInfo getKom() {
        return kom;
    }

	@Override
	public boolean hasContext() {
		return false;
	}

	@Override
	protected TableInfo getKvt() {
		return kvt;
	}


	@Override
	protected TableInfo getRak() {
		// A criterion that needs rak, kyp or pro cannot be served by this generator.
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getKyp() {
		throw new IllegalArgumentException(fail);
	}

	@Override
	protected TableInfo getPro() {
		throw new IllegalArgumentException(fail);
	}	
	
}
