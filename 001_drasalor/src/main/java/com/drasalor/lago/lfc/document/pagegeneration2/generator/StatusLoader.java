/*
 * Reads workflow statuses from the sta table: the starting status of one workplan, and all
 * statuses for a list of workplans.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.List;

public class StatusLoader {

	private final SQLAccess sqlAcc;

	public StatusLoader( SQLAccess access ) {
		super();
		this.sqlAcc = access;
	}

	/**
	 * Root statuses have stastakeys 0 or null. Ordering by stanums makes the lowest-numbered root
	 * the first status, and only that first row is read.
	 */
	private static final String loadFirstStatusCmd = "SELECT stakeys FROM sta WHERE staabpkeyi = :1 AND ( stastakeys = 0 OR stastakeys IS NULL ) ORDER BY stanums";

	public StaKeyObj getFirstStatus( AbpKeyObj workplanKey ) throws ComoException {
		StaKeyObj status = null;
		this.sqlAcc.compile( loadFirstStatusCmd );
		this.sqlAcc.bind( 0, workplanKey.getAbpkeyi() );
		this.sqlAcc.execute();
		if( this.sqlAcc.fetch() ) {
			status = new StaKeyObj( this.sqlAcc.getShortValue( 0 ) );
		}
		// Closes the select on the shared SQLAccess before it is reused by the next command.
		this.sqlAcc.endSelect();
		// in case of no status defined a 'virtual' status is created
		if( status == null ) {
			status = new StaKeyObj( (short) 0 );
		}
		return status;
	}

	@JUnitSQL( params = { "%A=*", "%IN_CLAUSE%=(1,2)" } )
	private static final String loadStatusForWorkplans = "SELECT %A FROM sta WHERE staabpkeyi IN %IN_CLAUSE%";

	public List<StaData> getAllStatus( List<AbpKeyObj> workplans ) throws ComoException {
		List<StaData> result = new ArrayList<>();
		// Keys are split into IN clauses by SqlTools.getInClauses, each clause runs as its own
		// query, and rows from all of them are appended to one list.
		for( String inClause : SqlTools.getInClauses( workplans.stream().mapToInt( w -> w.getAbpkeyi() ).toArray() ) ) {
			String command = StringTools.searchAndReplace( loadStatusForWorkplans, "%IN_CLAUSE%", inClause );
			command = DataHandler.parseSQL( new StaData(), command );
			this.sqlAcc.compile( command );
			this.sqlAcc.execute();
			StaData staData = new StaData();
			while( DataHandler.fetchRow( staData, this.sqlAcc, null ) ) {
				// staData is reused for every fetch, so each row is cloned before it is stored.
				result.add( staData.clone() );
			}
		}
		return result;
	}
}
