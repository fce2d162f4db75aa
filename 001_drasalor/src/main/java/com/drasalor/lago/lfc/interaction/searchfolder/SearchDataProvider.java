/*
 * Base for the search-folder value providers: it holds the cursor factory, master data accessor
 * and kty key that subclasses read, and defines getValues for subclasses to override. It also
 * loads the campaign a catalog belongs to, and it bases equality and hashing on the three shared
 * fields only.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;

import java.util.List;

/**
 * A SearchDataProvider provides all values to display in a Dropdown box.
 *
 */
@SuppressWarnings("nls")
public class SearchDataProvider<T> implements ISearchDataProvider {

	/**
	 * Subclasses call getCursor on this factory for each load; the base class keeps no cursor of
	 * its own.
	 */
	protected CMCursorFactory cursorFactory;
	protected IMasterDataAccessor masterDataAccessor;
	protected KtyKeyObj ktyKey;

	/**
	 * Constructor
	 */
	public SearchDataProvider(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor,
			final KtyKeyObj ktyKey) {
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.ktyKey = ktyKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> getValues() {
		return null; // subclasses have to override this method
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasOperator(String userField) {
		return false;
	}

	/**
	 * Returns the campaign where a given catalog belongs to.
	 */
	public SaiData getCampaignForCatalog(KatData katData) {
		try {
			DataSetLoader loader = new DataSetLoader(cursorFactory.getCursor());
			// The catalog's katsaikeyi becomes the campaign key that DataSetLoader loads, and the
			// cast assumes the loaded data set is a SaiData.
			SaiData saiData = (SaiData) loader.load(new SaiKeyObj(katData.getKatsaikeyi()));
			return saiData;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Each field adds to a 31-based sum, with a null field counting as 0; with all three null,
		// the result goes 1, 31, 961, 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cursorFactory == null) ? 0 : cursorFactory.hashCode());
		result = prime * result + ((ktyKey == null) ? 0 : ktyKey.hashCode());
		result = prime * result + ((masterDataAccessor == null) ? 0 : masterDataAccessor.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass is used rather than instanceof, a subclass never equals the base class
		// or a different subclass, and any state a subclass adds, such as a campaign key, is not
		// compared.
		if (getClass() != obj.getClass())
			return false;
		SearchDataProvider<?> other = (SearchDataProvider<?>) obj;
		if (cursorFactory == null) {
			if (other.cursorFactory != null)
				return false;
		} else if (!cursorFactory.equals(other.cursorFactory))
			return false;
		if (ktyKey == null) {
			if (other.ktyKey != null)
				return false;
		} else if (!ktyKey.equals(other.ktyKey))
			return false;
		if (masterDataAccessor == null) {
			if (other.masterDataAccessor != null)
				return false;
		} else if (!masterDataAccessor.equals(other.masterDataAccessor))
			return false;
		return true;
	}

}
