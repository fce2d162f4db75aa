/*
 * Queries generic property type data by catalog type and by property type through the shared
 * SQLAccess. Two methods run the same pty/poz join for a catalog type key and an owner type. One
 * maps the rows to PtyData and the other to PozData. A third lists the poz rows of a single pty
 * key. The count method skips Query and drives SQLAccess directly through compile, bind, execute,
 * fetch and endSelect.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class GenPropTypeAssignmentsloader {
	
	private SQLAccess sqlAcc;
	
	@JUnitSQL(params = {":1i=1", "%A=*"})
	private static String SQL_GET_POZ_FOR_PTY = "SELECT %A FROM pty, poz WHERE ptykeyi = :1 AND pozptykeyi = ptykeyi";
	
	/**
	 * This counts distinct pflobjkeyi values in pfl for one pty key. An object linked to that
	 * property type several times counts once.
	 */
	@JUnitSQL(params = ":1i=1")
	private static String SQL_GET_NUMBER_PROPERTIES = "SELECT COUNT(1) FROM ( " + 
			"SELECT DISTINCT pflobjkeyi FROM pfl WHERE pflptykeyi = :1 " + 
			") pfls";
	
	/**
	 * Both :1 (catalog type key) and :2 (owner type) must be bound before the query runs.
	 */
	@JUnitSQL(params = {":1i=1", ":2i=2", "%A=*"})
	private static String SQL_GET_POZ_FOR_KTY = "SELECT %A FROM pty, poz WHERE ptyktykeyi = :1 AND ptyotys = :2 AND pozptykeyi = ptykeyi";
	
	public GenPropTypeAssignmentsloader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;

	}
	
	public PtyData[] getAssignedGenPropTypes(KtyKeyObj ktyKey, GenericPropertyOwnerEnum masterType) throws ComoException {
		SafeGuard.isTrue(ktyKey.getKtykeyi() != 0, "ktykeyi must be provided");
		
		Query<PtyData> query = new Query<>(SQL_GET_POZ_FOR_KTY, PtyData.class, sqlAcc);
		query.bind(0, ktyKey.getKtykeyi());
		// The owner type value is bound to ptyotys, so only pty rows of that owner type join their
		// poz rows.
		query.bind(1, masterType.value);

		// This uses the same SQL as the PozData variant below and differs only in the mapped
		// class, so both results come from the same joined rows.
		return query.list().stream().toArray(PtyData[]::new);
	}
	
	public PozData[] getGenPropTypeAssignments(KtyKeyObj ktyKey, GenericPropertyOwnerEnum masterType) throws ComoException {
		SafeGuard.isTrue(ktyKey.getKtykeyi() != 0, "ktykeyi must be provided");
		
		Query<PozData> query = new Query<>(SQL_GET_POZ_FOR_KTY, PozData.class, sqlAcc);
		query.bind(0, ktyKey.getKtykeyi());
		query.bind(1, masterType.value);

		return query.list().stream().toArray(PozData[]::new);
	}

	public List<PozData> getGenPropTypeAssignments(PtyKeyObj ptyKey) throws ComoException {
		SafeGuard.isTrue(ptyKey.getPtykeyi() != 0, "ptyKey must be provided");
		
		Query<PozData> query = new Query<>(SQL_GET_POZ_FOR_PTY, PozData.class, sqlAcc);
		query.bind(0, ptyKey.getPtykeyi());
		
		return query.list();
	}

	public int getNumberOfProperties(PtyKeyObj ptyKey) throws ComoException {
		int result = 0;
		SafeGuard.isTrue(ptyKey.getPtykeyi() != 0, "ptyKey must be provided");
		
		// These five calls must run in this order on the shared sqlAcc. COUNT gives exactly one
		// row, so a single fetch reads it, and a pty key with no pfl rows yields 0.
		sqlAcc.compile(SQL_GET_NUMBER_PROPERTIES);
		sqlAcc.bind(0, ptyKey.getPtykeyi());
		sqlAcc.execute();
		sqlAcc.fetch();
		result = sqlAcc.getLongValue(0);
		sqlAcc.endSelect();
		
		return result;
	}

}
