/*
 * Builds the folio version list for a catalog key. It reads the version rows through FolioReader,
 * fetches the catalog's own standard version key through DataSetLoader, and marks each row whose
 * key equals it as standard. Both lookups use the SQLAccess given to the constructor. When the
 * reader yields no array the method returns null, not an empty Paginas.
 */
package com.drasalor.webservices.common.lfc.pagina;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.webservices.common.model.pagina.Pagina;
import com.drasalor.webservices.common.model.pagina.Paginas;

public class PaginaLoader {

	private SQLAccess sqlAccess = null;

// //////////////////////////////////////////////////////////////////////////////
// Constructors / Destructors
// //////////////////////////////////////////////////////////////////////////////

	public PaginaLoader(SQLAccess sqlAccess) {
		super();
		this.sqlAccess = sqlAccess;
	}

// //////////////////////////////////////////////////////////////////////////////
// Public methods
// //////////////////////////////////////////////////////////////////////////////

	public Paginas getPaginas(KatKeyObj catKey) throws ComoException {
		PavKeyObj stdPaginaKey = null;
		Paginas paginas = null;
		Pagina[] paginaArr = null;
		FolioReader reader = null;
		PavData[] pavDatas = null;

		reader = new FolioReader(this.sqlAccess);
		pavDatas = reader.getFolioVersions(catKey);
		// The standard key is fetched once per call, before the loop; if no catalog row exists it
		// is null and no row gets marked.
		stdPaginaKey = this.getStandardPaginaKey(catKey);
		if (pavDatas != null) {
			paginas = new Paginas();
			paginaArr = new Pagina[pavDatas.length];
			for (int i = 0; i < pavDatas.length; i++) {
				paginaArr[i] = new Pagina();
				paginaArr[i].setKey(pavDatas[i].getPavkeyi());
				paginaArr[i].setName(pavDatas[i].getPavbezc());
				// Keys are compared with ==; for example, with a stored standard key of 7, only
				// versions whose key is 7 get the flag, and all others keep the Pagina default.
				if ((stdPaginaKey != null) && (pavDatas[i].getPavkeyi() == stdPaginaKey.getPavkeyi())) {
					paginaArr[i].setStandard(true);
				}
			}
			paginas.setPaginas(paginaArr);
		}
		return paginas;
	}

// //////////////////////////////////////////////////////////////////////////////
// Private methods
// //////////////////////////////////////////////////////////////////////////////

	private PavKeyObj getStandardPaginaKey(KatKeyObj catKey) throws ComoException {
		PavKeyObj retPavKey = null;
		DataSetLoader dao = null;
		KatData katdata = null;

		dao = new DataSetLoader(this.sqlAccess);
		katdata = (KatData) dao.load(catKey);
		if (katdata == null) {
			return null;
		}
		retPavKey = new PavKeyObj(katdata.getKatpavkeyi());
		return retPavKey;
	}

}
