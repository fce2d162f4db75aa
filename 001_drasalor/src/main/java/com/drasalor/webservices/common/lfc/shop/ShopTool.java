/*
 * Handles shop data for a web service layer. It saves shop transfer objects as shop rows, lists a
 * catalog type's shop user fields with localized names, and checks assignment rights before shop
 * assignments are created or deleted. One DataSetLoader and one SQLAccess, both given to the
 * constructor, serve every database call. Each saveShops call adds the keys it writes to a list
 * kept by the instance, which getChangedShops returns.
 */
package com.drasalor.webservices.common.lfc.shop;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ShopTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopTool
{

	/**
	 * Built once from the constructor's SQLAccess and shared by the save and rights-check methods
	 * to load shops, products and catalogs.
	 */
	private DataSetLoader loader;
	/**
	 * Accumulates the keys written by every saveShops call on this instance, because nothing in
	 * the class ever clears it.
	 */
	private List<ShoKeyObj> changedShops = new ArrayList<ShoKeyObj>();
	private SQLAccess sqlAcc;
	private IMasterAccessor masterAccessor;
	private IFieldsResourcesAccessor fieldsResourcesAccessor;

	/**
	 * The fields resources accessor is fetched eagerly, so a failing master data accessor makes
	 * construction fail with an unchecked exception that wraps the ComoException.
	 */
	public ShopTool(SQLAccess sqlAcc, IMasterAccessor masterAccessor)
	{
		loader = new DataSetLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
		this.masterAccessor = masterAccessor;
		try
		{
			this.fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
		}
		catch (ComoException e)
		{
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}

	/**
	 * Returns the live internal list rather than a copy, so callers see later additions and can
	 * change it.
	 */
	public List<ShoKeyObj> getChangedShops()
	{
		return changedShops;
	}

	/**
	 * Saves a list of shop infos.
	 * 
	 * @param shopTOs
	 *            The shops to save; a shop key of 0 marks a new shop
	 * @return The keys of all changed shops
	 * @throws ComoException
	 */
	public List<ShoKeyObj> saveShops(List<ShopTO> shopTOs) throws ComoException
	{
		// set up a map with old and new shopdatas
		Map<ShoData, ShoData> old_new_ShoDatas = new HashMap<ShoData, ShoData>();
		List<ShoData> newShoDatas = new ArrayList<ShoData>();
		List<ShoKeyObj> existingShops = new ArrayList<ShoKeyObj>();

		// fetch the existing shops
		for (ShopTO shopTO : shopTOs)
		{
			// A shop key of 0 means a new shop, so only non-zero keys are queued for the batch
			// load below.
			if (shopTO.getShoKey() != 0)
			{
				ShoKeyObj existingShop = new ShoKeyObj(shopTO.getShoKey(), shopTO.getVarKey());
				existingShops.add(existingShop);
			}
		}

		// All existing shops are loaded in one call, and they are then matched back to their
		// transfer objects by key and variant.
		DataSet[] existingShoData = loader.loadSorted(existingShops.toArray(new ShoKeyObj[existingShops.size()]));

		List<ShoData> existingShopData = new ArrayList<ShoData>();
		/* restructure and then put into list */
		for (DataSet d : existingShoData)
		{
			// Only ShoData results are kept; any other dataset type returned by the loader is
			// dropped.
			if (d instanceof ShoData)
			{
				existingShopData.add((ShoData) d);
			}
		}

		// constuct the datasets and add them to the list
		/*
		 * create clones of existing datasets to avoid changing the original (to
		 * avoid messing with the old_new_ShoDatas-map)
		 */
		for (ShopTO shopTO : shopTOs)
		{
			ShoData shoData = null;

			if (shopTO.getShoKey() != 0)
			{
				for (ShoData loaded : existingShopData)
				{
					// A shop row is identified by its shop key and its variant key together, so
					// both must match.
					if (loaded.getShokeyi() == shopTO.getShoKey() && loaded.getShovarkeyi() == shopTO.getVarKey())
					{
						shoData = loaded;
						break;
					}
				}
			}
			else
			{
				shoData = new ShoData();
			}
			// The loaded instance is cloned so that the original stays unchanged and can serve as
			// the map key for its edited copy.
			ShoData changedShoData = convertShoTO2ShoData(shoData.clone(), shopTO, loader);
			if (changedShoData == null)
			{
				continue;
			}

			if (shopTO.getShoKey() == 0)
			{
				newShoDatas.add(changedShoData);
			}
			else
			{
				old_new_ShoDatas.put(shoData, changedShoData);
			}
		}

		// save!
		int shobaseKey = 0;
		for (ShoData newShop : newShoDatas)
		{
			if (shobaseKey != 0)
			{
				newShop.setShokeyi(shobaseKey);
			}
			DataHandler.saveRow(newShop, sqlAcc);
			shobaseKey = newShop.getShokeyi();
			newShop.setShokeyi(shobaseKey);
			changedShops.add(newShop.createKeyObj());
		}
		// Existing shops are written after the new ones, in HashMap iteration order, so the order
		// in which they are added to changedShops is not defined.
		if (old_new_ShoDatas.size() > 0)
		{
			for (ShoData originalShop : old_new_ShoDatas.keySet())
			{
				ShoData editedShop = old_new_ShoDatas.get(originalShop);
				DataHandler.saveRow(editedShop, sqlAcc);
				// The original's key is added, and it equals the edited row's key because the
				// conversion copies the same shop key and variant key.
				changedShops.add(originalShop.createKeyObj());
			}
		}

		return changedShops;
	}

	/**
	 * Overwrites the key, variant, name, parent, master key and master type with values from the
	 * transfer object. The master type is narrowed to a short.
	 */
	private static ShoData convertShoTO2ShoData(ShoData shoData, ShopTO shoTO, DataSetLoader loader) throws ComoException
	{
		shoData.setShokeyi(shoTO.getShoKey());
		shoData.setShovarkeyi(shoTO.getVarKey());
		shoData.setShobezc(shoTO.getName());
		shoData.setShoshokeyi(shoTO.getParentKey());
		shoData.setShomaskeyi(shoTO.getMasterKey());
		shoData.setShomtys((short) shoTO.getMasterType());

		return shoData;
	}

	/**
	 * Collects the shop user fields at indexes 17 to 26 of the catalog type. If the catalog type
	 * is not found, an empty array is returned.
	 */
	public UserFieldTO[] getUserFields(KtyKeyObj catTypeKey, Boolean includeUndefined) throws ComoException
	{
		List<UserFieldTO> fields = null;
		CatalogType type = null;

		fields = new ArrayList<UserFieldTO>();
		type = masterAccessor.getMasterDataAccessor().getCatalogType(catTypeKey);
		if (type != null)
		{
			UserFieldTools userFieldTools = null;

			userFieldTools = new UserFieldTools(sqlAcc, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
			addUserFieldImpl(type, 17, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 18, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 19, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 20, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 21, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 22, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 23, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 24, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 25, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 26, userFieldTools, fields, includeUndefined);
		}
		return fields.toArray(new UserFieldTO[fields.size()]);
	}

	/**
	 * A field missing from the catalog type is skipped unless includeUndefined is set, in which
	 * case a blank editable placeholder is returned in its place. The position given to the tools
	 * is idx minus 17, so indexes 17 to 26 map to 0 to 9.
	 */
	private void addUserFieldImpl(CatalogType type, int idx, UserFieldTools tools, List<UserFieldTO> array, Boolean includeUndefined) throws ComoException
	{
		UserFieldTO userField = null;
		ILagoField lagoField = null;

		lagoField = type.getShopFields().getField(idx);
		if (lagoField == null && includeUndefined)
			lagoField = createEmptyUserField(idx);
		if (lagoField != null)
		{
			userField = tools.getUserField(lagoField, idx - 17, idx, null);
			// The localized name is looked up by the catalog type key and the field's real
			// database model name, in the accessor's locale.
			userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, type.getCatalogTypeDataKey().getKtykeyi(),
					userField.getRealDBModelName(), masterAccessor.getLocale()));
			array.add(userField);
		}
	}

	private ILagoField createEmptyUserField(int fieldId)
	{
		AbstractLagoField retField = null;
		int flags = 0;

		// Only indexes 17 to 26 have shop field names, so any other index returns null.
		if (fieldId < 17 || fieldId > 26)
			return retField;

		// The flags start at zero and are marked editable and not a placeholder, so the unused
		// field can still be edited by the user.
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);

		retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "", ShoData.getShoFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);
		return retField;
	}


	/**
	 * Checks if the right to do these assignments exists. If it exists, the
	 * method returns, if it does not, it throws Exceptions
	 * 
	 * @param pszShokeyi
	 *            The shop key
	 * @param keysToAssign
	 *            The products that should be assigned
	 * @param sqlAcc
	 *            The database access
	 * 
	 * @throws ComoException
	 *             If there are no rights
	 */

	public void checkRightsCreateAssignments(int pszShokeyi, ProKeyObj[] keysToAssign, SQLAccess sqlAcc, PszCreator pszCreator) throws ComoException
	{
		Locale locale = masterAccessor.getLocale();

		/*
		 * load one variant of the shop to find out whether it is a global
		 * shop
		 */

		ShopLoader shopLoader = new ShopLoader(sqlAcc);
		// Only the first variant is loaded, on the basis that all variants of a shop share the
		// same master type and master key.
		int[] vars = shopLoader.getAllVariants(pszShokeyi);
		if (vars == null || vars.length == 0)
		{
			throw new ComoException("The shop db entries are not valid.", ErrorType.DB_ENTRY_NOT_FOUND);
		}

		ShoData tempData = (ShoData) loader.load(new ShoKeyObj(pszShokeyi, vars[0]));
		boolean globalShop = false;
		// A shop whose master type is a catalog type is treated as global, and its master key is
		// then a catalog type key rather than a catalog key.
		if (tempData.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value)
		{
			globalShop = true;
		}

		String message = null;
		boolean mayAssign = true;
		ProData[] proDatas = new ProData[0];
		RightsChecker rightsChecker = masterAccessor.getRightsChecker();

		if (globalShop)
		{
			// check that all products belong to catalogues of the shop's
			// catalog type

			proDatas = loader.loadSorted(keysToAssign, ProData.class);
			// the last catalog that passed the checks, so it is not checked
			// again for the following products
			int lastPassedCatKey = 0;

			for (int i = 0; i < proDatas.length; i++)
			{
				KatKeyObj katKey = new KatKeyObj(proDatas[i].getProkatkeyi());
				if (katKey.getKatkeyi() == lastPassedCatKey)
				{
					continue;
				}
				else
				{
					KatData katData = (KatData) loader.load(katKey);
					// A missing catalog, or a catalog of a different catalog type than the shop's
					// master, is rejected at once with a localized access violation instead of the
					// generic permission error.
					if (katData == null || katData.getKatktykeyi() != tempData.getShomaskeyi())
					{
						mayAssign = false;
						message = Utils.getResourceString(CommonResources.class, locale, "CreateShopsAssignment_needSameCatalog");
						throw new ComoException(message, ErrorType.ACCESS_VIOLATION);
					}

					if (mayAssign)
					{
						mayAssign = rightsChecker.mayCreateShopAssignments(katKey);
					}
					if (mayAssign)
					{
						lastPassedCatKey = katKey.getKatkeyi();
					}
					if (!mayAssign)
					{
						// The first denied catalog ends the loop, and the permission error is
						// thrown after it.
						break;
					}
				}
			}

		}
		else
		{
			// For a non-global shop, the master key is itself the catalog key, so a single rights
			// check covers all products.
			KatKeyObj katKey = new KatKeyObj(tempData.getShomaskeyi());
			if (mayAssign)
			{
				mayAssign = rightsChecker.mayCreateShopAssignments(katKey);
			}
			if (mayAssign)
			{
				proDatas = loader.loadSorted(keysToAssign, ProData.class);
			}
		}
		if (!mayAssign)
		{
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale, null);
		}
	}

	/**
	 * 
	 * @param katKey
	 *            The catalog whose shop assignments should be deleted
	 * @throws ComoException
	 *             If there are no rights
	 */

	public void checkRightsDeleteAssignments(KatKeyObj katKey) throws ComoException
	{
		Locale locale = masterAccessor.getLocale();

		boolean mayAssign = true;
		RightsChecker rightsChecker = masterAccessor.getRightsChecker();
		mayAssign = rightsChecker.mayCreateShopAssignments(katKey);

		if (!mayAssign)
		{
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale, null);
		}
	}
}
