/*
 * Implements script storage over SQL. Each call opens its own cursor from the shared factory in
 * try-with-resources, wraps it in a fresh ScriptDAO and delegates to it. The cursor is closed when
 * the call ends, whether it returns or throws. Apart from the factory, no state is kept between
 * calls.
 */
package com.drasalor.lago.lfc.interaction.script;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class ScriptDataProviderLfc implements IScriptDataProvider {

	private CMCursorFactory cursorFactory;

	public ScriptDataProviderLfc(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		// ScriptViewModel passes this same factory to its table data loader, so the table and
		// these operations share one source.
		return cursorFactory;
	}

	@Override
	public List<Script> getAll(KtyKeyObj projectTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return new ScriptDAO(sqlAcc).getScripts(projectTypeKey);
		}
	}

	@Override
	public void store(Script script, KtyKeyObj projectTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			new ScriptDAO(sqlAcc).store(script, projectTypeKey);
		}
	}

	@Override
	public void delete(Script script) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			new ScriptDAO(sqlAcc).delete(script);
		}
	}

	@Override
	public boolean isUsed(Script script) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A count of zero gives false, so the script may be deleted; any positive count blocks
			// the delete in ScriptViewModel.
			return new ScriptDAO(sqlAcc).getUsageCount(script) > 0;
		}
	}
}
