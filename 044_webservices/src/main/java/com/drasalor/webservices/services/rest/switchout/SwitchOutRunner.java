/*
 * Looks up the switch-outs between a document's base variant and a target variant over the
 * document's page range. It returns them as element keys tied to the target variant. The
 * constructor only records keys. execute opens a database cursor, loads the document row, builds a
 * SwitchOutsFinder on that cursor and its master-data accessor, and maps each result.
 */
package com.drasalor.webservices.services.rest.switchout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.switchouts.SwitchOutsDataProvider;
import com.drasalor.lago.lfc.switchouts.SwitchOutsFinder;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.ArrayList;
import java.util.List;

class SwitchOutRunner extends StatefulMethodRunner<List<ProKeyObj>> {

	/**
	 * The constructor fills in only the document and variant keys; execute reads the stored row
	 * into this object.
	 */
	private final DokData baseDoc = new DokData();
	private final int switchOutVariantKey;

	public SwitchOutRunner(int documentKey, int baseVariantKey, int switchOutVariantKey) {
		baseDoc.setDokkeyi(documentKey);
		baseDoc.setDokkavkeyi(baseVariantKey);
		this.switchOutVariantKey = switchOutVariantKey;
	}

	@Override
	public List<ProKeyObj> execute(LWSSession lwsSession) throws ComoException {
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			// The variant key and the page range handed to the finder are read from baseDoc after
			// this call, through getDokkavkeyi, getDoksnei and getDoksnli. The row read must
			// therefore come before the finder call.
			DataHandler.selRow(baseDoc, sqlAccess);
			LFCMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
			IMasterDataAccessor m = f.createAccessor(sqlAccess);
			SwitchOutsFinder finder = new SwitchOutsFinder(new SwitchOutsDataProvider(sqlAccess, m));
			List<SwitchOut> switchOuts = finder.getSwitchOuts(new KavKeyObj(baseDoc.getDokkavkeyi()), new KavKeyObj(switchOutVariantKey), new PageRange(baseDoc.getDoksnei(),baseDoc.getDoksnli())).all();
			List<ProKeyObj> switchOutElementKeys = new ArrayList<ProKeyObj>();
			for (SwitchOut switchOut : switchOuts) {
				// Each switch-out's element key is paired with the target variant, keeping the
				// finder's order. If the finder returns no switch-outs, the result is an empty
				// list.
				switchOutElementKeys.add(new ProKeyObj(switchOut.getElementKey(), switchOutVariantKey));
			}
			return switchOutElementKeys;
		}
	}

}
