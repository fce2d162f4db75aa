package com.drasalor.webservices.common.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeCreator;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeEraser;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeUpdater;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTypeTO;

import java.util.Locale;

public class CatalogVariantTypeModifier {

	private final SQLAccess sqlAccess;
	private final RightsChecker rightsChecker;
	private final Locale locale;

	public CatalogVariantTypeModifier(SQLAccess sqlAccess, RightsChecker rightsChecker, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
	}

	void resetRightsCheckerCache() {
		rightsChecker.resetCachedData();
	}

	/** Creates a new dataset for a catalog variant type. 
	 * 
	 * @param typeTO new catalog variant type with details
	 * @param basedOnType catalog variant type to copy all properties for
	 * @param assignedUserKeys new user assignments. 
	 * @return catalog variant type
	 * @throws ComoException
	 */ 
	public KvtKeyObj createCatalogVariantType(CatalogVariantTypeTO typeTO, KvtKeyObj basedOnType, BnuKeyObj[] assignedUserKeys)
	throws ComoException {

		KvtData kvtData = new KvtData();
		
		kvtData.setKvtbezc(typeTO.name);
		kvtData.setKvtinac(typeTO.inac);
		kvtData.setKvtktykeyi(typeTO.catalogTypeKey);
		kvtData.setKvtcltkeyi(typeTO.clusterKey);
		kvtData.setKvtsrtc(typeTO.sorting);
		kvtData.setKvtlankeyi(typeTO.lang);
		
		return createCatalogVariantType(kvtData, basedOnType, assignedUserKeys);
		
	}

	/** Creates a new dataset for a catalog variant type. 
	 * 
	 * @param variantType catalog variant type to create
	 * @param basedOnType catalog variant type to copy all properties for
	 * @param assignedUserKeys new user assignments. 
	 * @return catalog variant type
	 * @throws ComoException
	 */ 
	public KvtKeyObj createCatalogVariantType(KvtData variantType, KvtKeyObj basedOnType, BnuKeyObj[] assignedUserKeys) 
	throws ComoException {

		// Resolved before the try, so a failure here is not translated below. The clusters come
		// from the catalog type of the new variant type.
		CltKeyObj[] clusters = rightsChecker.getAccessibleClusters(new KtyKeyObj(variantType.getKvtktykeyi()));

		try {

			KvtData tempData = new CatalogVariantTypeCreator(sqlAccess)
			.createKvt(clusters, variantType, basedOnType, assignedUserKeys); 

			// Cached rights data is dropped after the insert so later access checks include the
			// new type.
			resetRightsCheckerCache();
			
			return tempData.createKeyObj();
			
		} catch (ComoException exc) {
			
			// Known causes are mapped to localized errors, and a duplicate name surfaces as a
			// uniqueness violation. Anything else is rethrown unchanged.
			if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw ErrorsFactory.createException(ErrorId.CATALOGVARIANTTYPES_NAME_IN_USE, locale, exc);
			}
			if (exc.hasCauseOfType(ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT)) {
				throw ErrorsFactory.createException(ErrorId.REQUIRES_USER_WITH_EXACTLY_1_CLUSTER, locale, exc);
			}
			
			throw exc;
		}


	}

	/**
	 * Gets a catalog variant type with given kvtkeyi from the database, sets the new values from 
	 * parameter typeTO and stores the new data in the database.
	 * 
	 * @param typeTO new catalog variant type to store.
	 * @param assignedUserKeys list of assigned users.
	 * @throws ComoException
	 */
	public KvtKeyObj updateCatalogVariantType(CatalogVariantTypeTO typeTO, BnuKeyObj[] assignedUserKeys)
	throws ComoException {

		DataSetLoader loader = new DataSetLoader(sqlAccess);

		KvtData kvtData = new KvtData();
		kvtData.setKvtkeyi(typeTO.key);
		KvtKeyObj kvtkey = new KvtKeyObj(typeTO.key);

		// When no stored type exists for the key, nothing is written and the key is still
		// returned.
		KvtData oldKvtData = (KvtData) loader.load(kvtkey);

		if (oldKvtData != null) {

			// Works on a copy of the stored dataset, so fields not set below keep their stored
			// values. Unlike creation, the cluster key is not taken from typeTO.
			kvtData = oldKvtData.clone();

			kvtData.setKvtbezc(typeTO.name);
			kvtData.setKvtinac(typeTO.inac);
			kvtData.setKvtktykeyi(typeTO.catalogTypeKey);
			kvtData.setKvtsrtc(typeTO.sorting);
			kvtData.setKvtlankeyi(typeTO.lang);

			this.updateCatalogVariantType(kvtData, assignedUserKeys);

		}

		return kvtkey;

	}

	public void updateCatalogVariantType(KvtData variantType, BnuKeyObj[] assignedUserKeys) 
	throws ComoException {

		// Check cluster assignment

		if (!rightsChecker.mayAccessCatalogVariantType(variantType.createKeyObj()) ) {
			// Thrown outside the try, so it is not mapped to the localized cluster error below and
			// reaches the caller as it is.
			throw new ComoException(ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT);
		}


		try {

			new CatalogVariantTypeUpdater(sqlAccess).update(variantType);

			// A second updater writes the assignments. If the update above fails, the assignments
			// stay untouched.
			new CatalogVariantTypeUpdater(sqlAccess).setUserAssignments(variantType.createKeyObj(), assignedUserKeys);

			StampTools st = new StampTools(sqlAccess); 
			// The stamps and the cache reset run only after both writes succeed.
			st.stampAll(new StampId[] {
					StampId.TYPES
					,StampId.USERRIGHTS
			} );

			resetRightsCheckerCache();

		} catch (ComoException exc) {
			if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw ErrorsFactory.createException(ErrorId.CATALOGVARIANTTYPES_NAME_IN_USE, locale, exc);
			}
			if (exc.hasCauseOfType(ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT)) {
				throw ErrorsFactory.createException(ErrorId.REQUIRES_USER_WITH_EXACTLY_1_CLUSTER, locale, exc);
			}

			throw exc;
		}

	}

	/**
	 * Determines whether the given key can be deleted.
	 * <p>
	 * It even checks whether user has the rights to do that.
	 * 
	 * @param kvtkey key to check
	 * @return "": it can be deleted <br>
	 * String:
	 * some catalogs are assigned; return value is that message thrown to the user.
	 * 
	 * @throws ComoException when check-up is not successful or user does not the required rights
	 */
	public String mayDeleteCatalogVariantType(KvtKeyObj kvtkey)
	throws ComoException {

		// A user without access gets an error, whether or not the type is in use.
		if (!rightsChecker.mayAccessCatalogVariantType(kvtkey)) {
			throw ErrorsFactory.createException(ErrorId.CLUSTER_OF_USER_NOT_SUFFICIENT, locale) ;
		}

		if (!new CatalogVariantTypeEraser(sqlAccess).mayDelete(kvtkey)) {

			// A non-empty text means the type is still in use, and it is shown to the user.
			return ResourceMgr.getInstance(locale).getText(CatalogVariantTypeResId.DeleteVarTypeError);
		}

		return "";
	}

	/**
	 * Determines by delete-checks whether the given key can be deleted.<br>
	 * <b>If it can, the key is deleted.<b>
	 * <p>
	 * It even checks whether user has the necessary rights to do that.
	 * 
	 * @param kvtkey key to check
	 * @return ""/null: it can be deleted; it has been deleted
	 * <br>String:
	 * some catalogs are assigned; return value is that message thrown to the user.
	 * 
	 * @throws ComoException when deletion was not successful or necessary rights are missing.
	 */
	public String deleteCatalogVariantType(KvtKeyObj kvtkey) 
	throws ComoException {
		String result = mayDeleteCatalogVariantType(kvtkey);

		// Deletes only when the check returned no message. Any message is passed back and nothing
		// is deleted.
		if (null == result || "" == result) {
			new CatalogVariantTypeEraser(sqlAccess).delete(kvtkey);

			// Cached rights data is dropped so the deleted type no longer counts as accessible.
			resetRightsCheckerCache();
		}

		return result;
	}	

}
