package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.Date;

public class ShopCreator {

	private SQLAccess sqlAcc;
	private DataSetLoader loader;


	/**
	 * Instantiates a new shop creator using a connection to the database.
	 *
	 * @param sqlAcc
	 *            an instance of {@link SQLAccess}
	 */
	public ShopCreator(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
		loader = new DataSetLoader(sqlAcc);
	}

	/**
	 * Next free position among siblings sharing parent, master, shomtys and variant: MAX(shonumi)
	 * + 1, e.g. 5 when the highest is 4, and 0 when there are none.
	 */
	private short getFirstFreePosNumber(ShoData shopData) throws ComoException {

		short maxNumber = 0;

		String cmd = null;
		SafeGuard.notNull(shopData, "Hir data is missing");

		if(shopData.getShoshokeyi() > 0) {
			cmd = "SELECT MAX(shonumi) FROM sho WHERE";
			cmd += " shoshokeyi = :1 AND";
			cmd += " shomaskeyi = :2 AND shomtys = :3 AND";
			cmd += " shovarkeyi = :4";
		}
		else {
			cmd = "SELECT MAX(shonumi) FROM sho WHERE";
			// Top-level shops may hold 0 or NULL as parent, so both match. Placeholder :1 is
			// absent in this form, which is why bind 0 happens only in the parent case.
			cmd += " (shoshokeyi = 0 OR shoshokeyi IS NULL) AND";
			cmd += " shomaskeyi = :2 AND shomtys = :3 AND";
			cmd += " shovarkeyi = :4";
		}

		sqlAcc.compile(cmd);

		if(shopData.getShoshokeyi() > 0) {
			sqlAcc.bind(0, shopData.getShoshokeyi());
		}
		sqlAcc.bind(1, shopData.getShomaskeyi());
		sqlAcc.bind(2, shopData.getShomtys());
		sqlAcc.bind(3, shopData.getShovarkeyi());


		sqlAcc.execute();
		if (sqlAcc.fetch() && !sqlAcc.isNull(0)){
			// The maximum is narrowed to short before the increment.
			maxNumber = (short)sqlAcc.getLongValue(0);
			maxNumber++;
		}
		sqlAcc.endSelect();
		return maxNumber;
	}

	/**
	 * Adds a shop object to the Database and returns the new key.
	 *
	 * @param shopData	the ShopData object to be used for defining the new shop in the database
	 * @param detectPositionNumber  if true, calculates the next free position.
	 * @return a ShoKeyObj item that points to the created shop-object in the hierarchy
	 * @throws ComoException if Problems with working with the SQLAccess object occure
	 *
	 */
	public ShoKeyObj addShop(ShoData shopData, boolean detectPositionNumber) throws ComoException {

		SafeGuard.notNull(shopData, "Shop data is missing");

		Date theChangeDate = this.sqlAcc.getCurrentDate();
		ShoKeyObj newKey = null;
		ShoData tempShoData = new ShoData(shopData);
		tempShoData.setShodlad(theChangeDate);

		// Otherwise the shonumi passed in is kept.
		if (detectPositionNumber) {
			tempShoData.setShonumi(getFirstFreePosNumber(tempShoData));
		}

		// The insert is conditioned on these fields. A count of 0 means a matching row already
		// existed and nothing was inserted, reported as a name clash.
		ShoData conditionShoData = new ShoData();
		conditionShoData.setShomaskeyi(tempShoData.getShomaskeyi());
		conditionShoData.setShomtys(tempShoData.getShomtys());
		conditionShoData.setShovarkeyi(tempShoData.getShovarkeyi());
		conditionShoData.setShobezc(tempShoData.getShobezc());
		conditionShoData.setShoshokeyi(tempShoData.getShoshokeyi());
		conditionShoData.setShovfrd(tempShoData.getShovfrd());
		DataSetTools.insRow(this.sqlAcc, tempShoData, true, false, new AbstractDataSet[] {conditionShoData});

		if (this.sqlAcc.getCount() == 0) {
			throw new ComoException(String.format("Shop with this name already exists: %s", tempShoData.getShobezc()), ErrorType.SHOP_UNIQUENESS_VIOLATION);
		}
		// Built after the insert, so it carries the key the row got there.
		newKey = tempShoData.createKeyObj();

		return newKey;
	}

	/**
	 * Adds an Array of ShoData objects to the database. see addShop for more stuff
	 *
	 * @param shopDatas
	 * @param detectPositionNumber
	 *            an option - if true, the position number is calculated
	 * @return
	 * @throws ComoException
	 */
	public ShoKeyObj[] addShops(ShoData[] shopDatas, boolean detectPositionNumber) throws ComoException {
		SafeGuard.notNull(shopDatas, "Shop data are missing");
		ArrayList<ShoKeyObj> newKeys = new ArrayList<ShoKeyObj>();
		ShoKeyObj newKey = null;
		// Each entry goes through addShop; a clash stops the loop at that entry and leaves earlier
		// inserts to the caller's transaction.
		for (int i = 0; i < shopDatas.length; i++) {
			newKey = addShop(shopDatas[i], detectPositionNumber);
			if (newKey != null) {
				newKeys.add(newKey);
			}
		}
		return newKeys.toArray(new ShoKeyObj[newKeys.size()]);
	}

	/**
	 * addShopsInVariants creates a line with the same shopkey in each of the given variants kav.
	 *
	 * @param shopData a ShopData object to be used for creating the new shops
	 * @param kavs
	 * @param detectPositionNumber an option - if true, the position number is calculated
	 * @param copyIntoVariants if true, the new shop has got the same key and num as the original
	 * @param descriptionBlob a description blob to be copied for each new shop, may be null
	 * @return
	 * @throws ComoException
	 */
	public ShoKeyObj[] addShopsInVariants(ShoData shopData, int[] kavs, boolean detectPositionNumber, boolean copyIntoVariants, BloData descriptionBlob) throws ComoException {

		SafeGuard.notNull(shopData, "Shop data is missing");

		// Null or empty kavs create nothing and give an empty array.
		if(kavs == null || kavs.length == 0) {
			return new ShoKeyObj[0];
		}
		ShoKeyObj[] newKeys = new ShoKeyObj[kavs.length];
		ShoData tempShoData = new ShoData(shopData);
		// 0 on the first pass. After each insert it takes the inserted key, so every later variant
		// reuses one shokeyi.
		int newKey = 0;
		int posNumber = 0;

		Date theChangeDate = this.sqlAcc.getCurrentDate();

		for (int i = 0; i < kavs.length; i++) {

			tempShoData.setShokeyi(newKey);
			tempShoData.setShovarkeyi(kavs[i]);
			tempShoData.setShodlad(theChangeDate);
			// The position is found once, in the first variant, and reused for all others.
			if(i == 0 && detectPositionNumber) {
				posNumber = getFirstFreePosNumber(tempShoData);
			}
			if (detectPositionNumber) {
				tempShoData.setShonumi(posNumber);
			}
			else if (copyIntoVariants) {
				// if we copy with the same shokey we must check that the parent is still existing!

				if(tempShoData.getShoshokeyi() != 0) {
					// Test if parent still does exists:
					ShoKeyObj parentOfNew = new ShoKeyObj(tempShoData.getShoshokeyi(), tempShoData.getShovarkeyi());
					// The parent is looked up in the target variant; if it is missing, this
					// variant is skipped and newKeys[i] stays null.
					ShoData newParentData = (ShoData) loader.load(parentOfNew);
					if (newParentData == null) {
						// We must not create this one and all its children, cause
						// the parent is missing in the variant
						continue;
					}
				}
				// for the first run set the referenz key to attract the others
				newKey = shopData.getShokeyi();
				tempShoData.setShokeyi(newKey);
				// copy the number of the original
				tempShoData.setShonumi(shopData.getShonumi());
			}
			// The flag passed is false when copying into variants, where the original's key is set
			// above.
			DataHandler.insRow(tempShoData, this.sqlAcc, !copyIntoVariants);

			//create a copy of the description blob, if the user has decided so
			if(descriptionBlob != null) {
				// One description blob per created row, tied to that row's key and variant.
				BloData tempBloData = new BloData(descriptionBlob);
				tempBloData.setBloobjkeyi(tempShoData.getShokeyi());
				tempBloData.setBlokavkeyi(tempShoData.getShovarkeyi());
				tempBloData.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
				DataHandler.insRow(tempBloData, this.sqlAcc, false);
			}


			// after first run set the key to which the other shops are attracted
			newKey = tempShoData.getShokeyi();
			newKeys[i] = tempShoData.createKeyObj();
		}
		return newKeys;
	}
}
