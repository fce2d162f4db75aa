/*
 * Supplies the sections of one catalog, which is chosen through setKatKey. It reads them with a
 * SectionReader on a cursor from the factory, sorts them by their Strbezc text and caches them in
 * sections. Before a non-null key is set, getValues returns the empty list. Changing to a
 * different key clears the cache so that the next call reloads it. getCatalogForSection looks up
 * the catalog of a section for the inherited kty key.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.tools.CatalogsLoader;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Data Provider for all sections
 *
 */
public class DocumentSectionsDataProvider
		extends SearchDataProvider<StrData> {

	private KatKeyObj katKey;
	private ArrayList<StrData> sections = new ArrayList<>();

	public DocumentSectionsDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public ArrayList<StrData> getValues() {
		// Reads only when a catalog is set and the cache is empty, so a catalog with no sections
		// is queried again on every call.
		if (katKey != null && sections.isEmpty()) {
			try {
				SectionReader reader = new SectionReader(cursorFactory.getCursor());
				sections.addAll(Arrays.asList(reader.getAll(katKey)));
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}

			// Sorting uses CMComparator on the Strbezc text, with one comparator instance for the
			// whole sort.
			Collections.sort(sections, new Comparator<StrData>() {
				private CMComparator cmComparator = new CMComparator();

				@Override
				public int compare(StrData o1, StrData o2) {
					return cmComparator.compare(o1.getStrbezc(), o2.getStrbezc());
				}
			});
		}
		return sections;
	}

	public void setKatKey(KatKeyObj katKey) {
		// A null key leaves the current catalog and cache untouched, and an equal key keeps the
		// cache.
		if (katKey != null && !katKey.equals(this.katKey)) {
			this.katKey = katKey;
			sections.clear();
		}
	}

	/**
	 * Uses a new cursor per call and passes the inherited ktyKey along with the section key.
	 * ComoException is wrapped unchecked.
	 */
	public KatData getCatalogForSection(StrKeyObj strKey) {
		try {
			CatalogsLoader loader = new CatalogsLoader(cursorFactory.getCursor());
			return loader.getCatalogBySection(strKey, ktyKey);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
}
