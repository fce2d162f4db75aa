package com.drasalor.lago.lfc.pos;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.PosData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Creates an entry in POS for a product-variant.
 */

public class POSCreator {

	/**
	 * Only these KAV fields are fetched, because create reads only the variant type key from that
	 * record.
	 */
	private final static int[] FETCH_KAVFIELDS = { 0, 2 };

	private final SQLAccess sqlAccess;

	public POSCreator(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Inserts a new POS entry with according key values. 
	 * @param proKey Key to PRO entry
	 * @param vgbKey Key to document template
	 * @param mpgKey Key to MPG entry
	 * @param rasKey Key to RAS entry
	 * @param userName Name of user who create the entry
	 * @return PosData Database record that was created for the entry
	 * @throws ComoException on database errors
	 */
	public PosData create(ProKeyObj proKey, VgbKeyObj vgbKey, MpgKeyObj mpgKey, RasKeyObj rasKey, String userName)
			throws ComoException {
		// The variant type is taken from the element's variant, not from the caller.
		PosData result = new PosData();
		KavData kavData = DataSetTools.getRow(sqlAccess, new KavKeyObj(proKey.getProkavkeyi()), FETCH_KAVFIELDS);
		result.setPosprokeyi(proKey.getProkeyi());
		result.setPoskvtkeyi(kavData.getKavkvtkeyi());
		result.setPosmpgkeyi(mpgKey.getMpgkeyi());
		result.setPosvgbkeyi(vgbKey.getVgbkeyi());
		result.setPosraskeyi(rasKey.getRaskeyi());
		result.setPoserbc(userName);
		// The creation date comes from the database, not from the JVM clock.
		result.setPoserfd(sqlAccess.getCurrentDate());
		DataSetTools.insRow(sqlAccess, result, true);
		return result;
	}
	
}
