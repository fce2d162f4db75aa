/*
 * Shared helpers for the selectors in this package. fetchObjects compiles a statement, binds the
 * page range to :1 and :2 and the export timestamp to :3, and appends one data set per fetched row
 * to the caller's list. generateClauses expands SQL templates by replacing $k$ with variant IN
 * clauses built by SqlTools. The element helpers derive IN clauses and distinct variant keys from
 * element keys.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Screwdriver {


	
	/**
	 * Adds to the list passed in rather than creating a new one, so callers can collect the
	 * results of several statements in one list.
	 */
	public static <K extends DataSetKey> void fetchObjects(SQLAccess sqlAcc, String strDownloadWorkerCommand, List<K> oListObjects, K oPrototypeObject, PageRange oPageRange, Date dtLastExportTs) throws ComoException {
		
		sqlAcc.compile(strDownloadWorkerCommand);
		
		// Binds only for non-null arguments. A caller must pass the same range and timestamp it
		// used to build the statement, otherwise the bound indexes do not match the markers
		// present.
		if (oPageRange != null) {			
			sqlAcc.bind(0, oPageRange.getFirstPage());			
			sqlAcc.bind(1, oPageRange.getLastPage());			
		}
		
		if (dtLastExportTs != null) {			
			sqlAcc.bind(2, dtLastExportTs);			
		}

		sqlAcc.execute();
		
		while (sqlAcc.fetch()) {
			
			@SuppressWarnings("unchecked")
			K oObject = (K) oPrototypeObject.createDataSet();		
			
			DataHandler.getRow(oObject, sqlAcc, 0);

			oListObjects.add(oObject);
		}		
	}


	
	public static String[] getVariants(List<KavKeyObj> oListVariants) {
		
		return SqlTools.getInClauses(oListVariants, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
	}


	
	public static String[] getElementClauses(List<ProKeyObj> elements) {
		
		return SqlTools.getInClauses(elements, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
	}


	
	/**
	 * A single template goes straight to the string overload. Otherwise the expansions are
	 * concatenated in template order. For example, 3 templates and variants split into 2 IN
	 * clauses give 6 statements.
	 */
	public static String[] generateClauses(String[] commands, List<KavKeyObj> variants) {
		
		if (commands.length == 1) {

			return generateClauses(commands[0], variants);
			
		} else {

			List<String> strCommands = new ArrayList<String>();
			
			for (String command : commands) {
				strCommands.addAll(Arrays.asList(generateClauses(command, variants)));
			}
			
			return strCommands.toArray(new String[strCommands.size()]);
		}
	}

	
	
	public static String[] generateClauses(String command, List<KavKeyObj> variants) {

		// The array returned by getVariants is reused: each IN clause is overwritten by a copy of
		// the command containing that clause.
		String[] clauses = getVariants(variants);
		
		// One command per variant IN clause, inserted at the $k$ placeholder
		for (int i = 0; i < clauses.length; i++) {			
			clauses[i] = StringTools.searchAndReplace(command, "$k$", clauses[i]);
		}
		
		return clauses;
	}

	
	
	public static List<KavKeyObj> getElementVariants(List<ProKeyObj> elements) {
		
		// Deduplication depends on how KavKeyObj compares keys. The returned list is in HashSet
		// order, not element order.
		Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
		
		for (ProKeyObj element : elements) {
			variants.add(new KavKeyObj(element.getProkavkeyi()));
		}
		
		return new ArrayList<KavKeyObj>(variants);
	}
	
} // Screwdriver
