package com.drasalor.lago.lfc.role;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The batch removes the rows that refer to a role key first and the rol row itself last.
 */
public class RoleEraser extends AbstractRoleDAO {
	
	/**
	 * Delete all rows connected to a role:
	 * <ul>
	 * <li> afn
	 * <li> brz
	 * <li> srz
	 * <li> ohz
	 * </ul>
	 * Finally delete the role row;
	 */
	private static final SqlBatch.Cmd[] SQL_remove = {
		new SqlBatch.Cmd(
			"DELETE FROM afn WHERE afnrolkeyi = :1",
			"ROL, (AFN)"
		),
		new SqlBatch.Cmd(
			"DELETE FROM brz WHERE brzrolkeyi = :1",
			"ROL, (BRZ)"
		),
		new SqlBatch.Cmd(
			"DELETE FROM srz WHERE srzrolkeyi = :1",
			"ROL, (SRZ)"
		),
		new SqlBatch.Cmd(
			"DELETE FROM ohz WHERE ohzobjkeyi = :1 AND ohzvarkeyi = 0 AND ohztyps = " + HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value,
			"ROL, (OHZ)"
		),
		new SqlBatch.Cmd(
			"DELETE FROM rol WHERE rolkeyi = :1",
			"ROL (ROL)"
		)
	};
	
	public RoleEraser(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	/**
	 * Delete the roles with the corresponding RolKeyObj<s>		 
	 * @param keys collection holding RolKeyObj(s)
	 * @throws ComoException 
	 */
	public void eraseRoles(Collection<RolKeyObj> keys) throws ComoException {
		// With an empty collection nothing is deleted and no stamp is set.
		boolean anyDeleted = false;
		try {
			for (RolKeyObj key : keys)  {
				if (eraseRoleImpl(key)) {
					anyDeleted = true;
				}
			}
		} finally {
			// This runs in finally, so the stamps are still set when a later key throws, as long
			// as an earlier key already deleted rows.
			if (anyDeleted) {
				/* After deleting roles, update the stamps */			
				updateStamp();
			}
		}
	}
	
	/**
	 * Delete a role with the corresponding RolKeyObj
	 * @param key the RolKeyObj mus not be null
	 * @throws ComoException
	 */
	public void eraseRole(RolKeyObj key) throws ComoException {
		SafeGuard.isTrue(null != key, "The erase key is missing");
		
		if (eraseRoleImpl(key)) {
			/* After deleting role, update the stamps */			
			updateStamp();
		}
	}
	
	/**
	 * @param key key Data Set Key Object
	 * @return true, if some data have been deleted
	 * @throws ComoException 
	 */
	private boolean eraseRoleImpl(RolKeyObj key) throws ComoException {
		SqlBatch batch = new SqlBatch(SQL_remove);
		SqlBatchProcessor processor = 
			new SqlBatchProcessor(batch, false);

		List<DbBinding> bindings = new ArrayList<DbBinding>();
		
		DbBinding binding = new DbBinding();
		// The one binding fills :1 in every command of the batch.
		binding.setLong(key.getRolkeyi());
		bindings.add(binding);
		
		processor.execute(sqlAcc, bindings);
		// Uses the count that sqlAcc holds after the batch. Zero means no stamp update by the
		// callers.
		return 0 != sqlAcc.getCount();
	}
}
