/*
 * Supplies the folio versions of one catalog, which is chosen through setKatKey. It reads them
 * with a FolioReader on a cursor from the factory, sorts them by their Pavbezc text and caches
 * them in paginaVersions. Until setKatKey gets a non-null key, getValues returns the empty list.
 * Switching to a different key clears the cache so that the next getValues reloads it.
 * getCatalogForFolioVersion runs on its own and looks up the catalog for one folio version.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.tools.CatalogsLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data Provider for folio versions
 *
 */
public class DocumentPaginaVersionDataProvider
		extends SearchDataProvider<PavData> {

	private KatKeyObj katKey;
	/**
	 * Cache for the current katKey, filled lazily by getValues and cleared by setKatKey. The same
	 * list instance is returned to callers.
	 */
	private ArrayList<PavData> paginaVersions = new ArrayList<>();

	public DocumentPaginaVersionDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public List<PavData> getValues() {
		// Loads only when a catalog is set and nothing is cached, so a catalog without folio
		// versions is read again on every call.
		if (katKey != null && paginaVersions.isEmpty()) {
			try {
				FolioReader folioReader = new FolioReader(cursorFactory.getCursor());
				paginaVersions.addAll(Arrays.asList(folioReader.getFolioVersions(katKey)));
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
			// Sorts by the Pavbezc text through CMComparator. One comparator instance is reused
			// for the whole sort.
			Collections.sort(paginaVersions, new Comparator<PavData>() {
				private CMComparator cmComparator = new CMComparator();

				@Override
				public int compare(PavData o1, PavData o2) {
					return cmComparator.compare(o1.getPavbezc(), o2.getPavbezc());
				}
			});
		}
		return paginaVersions;
	}

	public void setKatKey(KatKeyObj katKey) {
		// A null key is ignored and the previous catalog stays. Passing an equal key keeps the
		// cached list.
		if (katKey != null && !katKey.equals(this.katKey)) {
			this.katKey = katKey;
			paginaVersions.clear();
		}
	}

	/**
	 * Opens a new cursor on each call and wraps ComoException unchecked.
	 */
	public KatData getCatalogForFolioVersion(PavKeyObj pavKey) {
		try {
			CatalogsLoader loader = new CatalogsLoader(cursorFactory.getCursor());
			return loader.getCatalogForFolioVersion(pavKey);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
}
