/*
 * Defines the storage contract the script views rely on. It covers listing a project type's
 * scripts, storing, deleting, a usage check before delete, and exposing the cursor factory that
 * the table loader needs.
 */
package com.drasalor.lago.lfc.interaction.script;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IScriptDataProvider {

	CMCursorFactory getCursorFactory();

	List<Script> getAll(KtyKeyObj projectTypeKey) throws ComoException;

	void store(Script script, KtyKeyObj projectTypeKey) throws ComoException;

	void delete(Script script) throws ComoException;

	boolean isUsed(Script script) throws ComoException;
}
