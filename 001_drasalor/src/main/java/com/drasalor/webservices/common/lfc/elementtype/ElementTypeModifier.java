package com.drasalor.webservices.common.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementTypeCreator;
import com.drasalor.lago.lfc.elementtype.ElementTypeEraser;
import com.drasalor.lago.lfc.elementtype.ElementTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.elementtype.resources.ElementTypeResources;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Locale;

/**
 * Creates, updates and deletes element types; a database uniqueness violation is reported as the
 * localized name-in-use error.
 */
public class ElementTypeModifier {

	private final SQLAccess sqlAccess;
	private final RightsChecker rightsChecker;
	private final Locale locale;

	public ElementTypeModifier(SQLAccess sqlAccess, RightsChecker rightsChecker, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
	}

	/**
	 * Creates the element type described in the given TO object
	 * 
	 * @param typeTO the element type TO object
	 * @return the element type key
	 * @throws ComoException
	 */
	public EtyKeyObj createElementType(ElementTypeTO typeTO) throws ComoException {

		EtyData etyData = null;
		EtyKeyObj retEtyKey = null;
		ElementTypeCreator creator = null;

		SafeGuard.notNull(typeTO, "The element type TO object must be not null");
		// A key of 0 or below is rejected before any database work starts.
		SafeGuard.isTrue(typeTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");

		etyData = new EtyData();

		creator = new ElementTypeCreator(sqlAccess);

		etyData.setEtybezc(typeTO.getName());
		etyData.setEtyktykeyi(typeTO.getCatalogTypeKey());

		try {
			retEtyKey = creator.createElementType(etyData);

			// Cached rights data is reset only after the create succeeded; a failed create leaves
			// the cache as it was.
			rightsChecker.resetCachedData();
		}
		catch (ComoException e) {
			// A duplicate name shows up as a uniqueness violation; every other failure is rethrown
			// unchanged.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
				throw ErrorsFactory.createException(ErrorId.ELEMENTTYPES_NAME_IN_USE, locale, e);
			else
				// throw original exception
				throw e;
		}

		return retEtyKey;
	}

	/**
	 * Updates the element type to the given data
	 * 
	 * @param typeTO the element type TO object to replace
	 * @throws ComoException
	 */
	public void updateElementType(ElementTypeTO typeTO) throws ComoException {

		EtyData etyData = null;
		EtyData oldEtyData = null;
		ElementTypeUpdater updater = null;
		DataSetLoader loader = null;

		SafeGuard.notNull(typeTO, "The element type TO object must be not null");
		SafeGuard.isTrue(typeTO.getCatalogTypeKey() > 0, "The catalog type key must be not 0");
		SafeGuard.isTrue(typeTO.getKey() > 0, "The element type key must be not 0");

		updater = new ElementTypeUpdater(sqlAccess);
		loader = new DataSetLoader(sqlAccess);

		try {
			oldEtyData = (EtyData) loader.load(new EtyKeyObj(typeTO.getKey()));

			// An unknown key is ignored: nothing is updated and no error is thrown.
			if (null != oldEtyData) {
				// The loaded record stays unmodified and goes to the updater as the old state,
				// next to the changed clone.
				etyData = oldEtyData.clone();

				etyData.setEtybezc(typeTO.getName());
				etyData.setEtyktykeyi(typeTO.getCatalogTypeKey());

				updater.updateElementType(etyData, oldEtyData);
			}

		}
		catch (ComoException e) {
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
				throw ErrorsFactory.createException(ErrorId.ELEMENTTYPES_NAME_IN_USE, locale, e);
			else
				// throw original exception
				throw e;
		}
	}

	/**
	 * Test if the element type may be deleted safely
	 * 
	 * @param key the key of the element type to be deleted
	 * @return an empty string if it is ok to delete, else a string describing the reason which should be passed to the user
	 * @throws ComoException
	 */
	public String mayDeleteElementType(EtyKeyObj key) throws ComoException {
		String retStr = null;

		// An empty string, not null, means deletion is allowed; callers must test for emptiness.
		if (!ElementTypeEraser.mayDelete(sqlAccess, key))
			retStr = Utils.getResourceString(ElementTypeResources.class, locale, "elementTypeInUse");
		else
			retStr = "";

		return retStr;
	}

	/**
	 * Deletes the element type described by the given key
	 * 
	 * @param key the key of the element type to delete
	 * @throws ComoException
	 */
	public void deleteElementType(EtyKeyObj key) throws ComoException {
		// Performs no mayDelete check itself; mayDeleteElementType gives the user-facing reason
		// beforehand.
		ElementTypeEraser.delete(sqlAccess, key);
	}

}
