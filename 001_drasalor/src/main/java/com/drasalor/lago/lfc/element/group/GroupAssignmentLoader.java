/*
 * Reads group-assignment rows (ppz), each joined to the pro row of its sub element in the same
 * variant, with optional filtering on prodels. getChildrenImpl builds one SQL template and runs it
 * once per IN clause, appending the fetched rows in order. The public methods differ in how they
 * build the IN clauses, from plain parent keys or from (key, variant) pairs, and in whether they
 * return the rows or the child keys.
 */
package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.ArrayList;
import java.util.List;

public final class GroupAssignmentLoader {
	
	private SQLAccess acc;
	
	public GroupAssignmentLoader(SQLAccess acc) {
		this.acc = acc;
	}
	
	/**
	 * With isBaseProKey set, rows match on ppzprokeyi alone across all variants; otherwise they
	 * match on the (ppzprokeyi, ppzkavkeyi) tuple.
	 */
	private List getChildrenImpl(String[] proKeyInClauses, boolean isBaseProKey, boolean excludeDeletedChildren, boolean excludeDeactivatedChildren) throws ComoException {
		List children = new ArrayList();
		String baseCmd = null;
		if (!excludeDeletedChildren && !excludeDeactivatedChildren) {
			// Rows are sorted by ppzeidi only within each IN clause, not across the whole result.
			baseCmd = "SELECT %A FROM %T, pro WHERE $PROKEY$ IN $IN$ AND ppzsubkeyi=prokeyi AND ppzkavkeyi=prokavkeyi ORDER BY ppzeidi";
		} else {
			StringBuilder buf = new StringBuilder();
			buf.append("SELECT %A FROM %T, pro WHERE $PROKEY$ IN $IN$ "); 
			buf.append(" AND prokeyi = ppzsubkeyi AND prokavkeyi = ppzkavkeyi AND ");
			// With both flags set, only prodels 0 or null passes. With one flag set, only that
			// single status is excluded, and any other non-zero status stays.
			if (excludeDeletedChildren && excludeDeactivatedChildren) {
				buf.append(" (prodels = 0 OR prodels IS NULL) ");
			} else {
				buf.append(" (prodels <> ");
				if (excludeDeletedChildren) {
					buf.append(ElementDeletionStatusEnum.MarkedForDeletion.value);
				} else {
					buf.append(ElementDeletionStatusEnum.Inactive.value);
				}
				buf.append(" OR prodels IS NULL) ");
			}
			buf.append(" ORDER BY ppzeidi");
			
			baseCmd = buf.toString();
		}
		if (isBaseProKey) {
			baseCmd = StringTools.searchAndReplace(baseCmd, "$PROKEY$", "ppzprokeyi");
		} else {
			baseCmd = StringTools.searchAndReplace(baseCmd, "$PROKEY$", "(ppzprokeyi,ppzkavkeyi)");
		}
		// %A and %T are resolved against PpzData once $PROKEY$ is in place; $IN$ stays in the
		// template until the loop fills it.
		baseCmd = DataHandler.parseSQL(new PpzData(), baseCmd, null, null, false);
        for (int i = 0; i < proKeyInClauses.length; i++) {
        	String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", proKeyInClauses[i]);
        	acc.compile(cmd);
        	acc.execute();
    	    while (acc.fetch()) {
    	    	PpzData row = new PpzData();
    	    	DataHandler.getRow(row, acc, 0);
    	    	children.add(row);
    	    }
        }
      
        return children;
	}
	
	/**
	 * Returns the raw assignment rows for the given parents in every variant; empty if none match.
	 */
	public PpzData[] getChildren(int[] proKeys, boolean excludeDeletedChildren, boolean excludeDeactivatedChildren) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(proKeys);
		List children = getChildrenImpl(inClauses, true, excludeDeletedChildren, excludeDeactivatedChildren);
		return (PpzData[]) children.toArray(new PpzData[children.size()]);
    }
	
	/**
	 * Returns the (sub key, variant) pair of each child. A child under several given parents
	 * appears once per parent.
	 */
	public ProKeyObj[] getChildElements(int[] proKeys, boolean excludeDeletedChildren, boolean excludeDeactivatedChildren) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(proKeys);
		List children = getChildrenImpl(inClauses, true, excludeDeletedChildren, excludeDeactivatedChildren);
		List keyList = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			PpzData entry = (PpzData) children.get(i);
			keyList.add(new ProKeyObj(entry.getPpzsubkeyi(), entry.getPpzkavkeyi()));
		}
		return (ProKeyObj[]) keyList.toArray(new ProKeyObj[keyList.size()]);
    }
	
	/**
	 * Here the keys are (element, variant) pairs, so only children in each parent's own variant
	 * are returned.
	 */
	public ProKeyObj[] getChildElements(ProKeyObj[] proKeys, boolean excludeDeletedChildren, boolean excludeDeactivatedChildren) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		List children = getChildrenImpl(inClauses, false, excludeDeletedChildren, excludeDeactivatedChildren);
		List keyList = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			PpzData entry = (PpzData) children.get(i);
			keyList.add(new ProKeyObj(entry.getPpzsubkeyi(), entry.getPpzkavkeyi()));
		}
		return (ProKeyObj[]) keyList.toArray(new ProKeyObj[keyList.size()]);
    }

}
