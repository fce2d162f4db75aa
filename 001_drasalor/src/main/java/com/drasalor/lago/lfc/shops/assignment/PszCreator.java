package com.drasalor.lago.lfc.shops.assignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.shops.ShopGroupHelper;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.ShopUpdater;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PszCreator {
	// Datenbankzugriff
	private SQLAccess sqlAcc;
	
	private DataSetLoader loader;
	
	/**
	 * @param sqlAcc DatenbankZugriff
	 */
	public PszCreator(SQLAccess sqlAcc) {
		this.loader = new DataSetLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Returns the highest position number of the shop plus one.
	 *
	 * @param shoKey
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 * @return
	 */
	private short getFirstFreePosNumber(int shoKey) throws ComoException {
		// Stays 0 if the query returns no row. Example: a highest number of 4 in the shop gives 5.
		short maxNumber = 0;
		String cmd = null;
		
		cmd = "SELECT MAX(psznumi) FROM psz WHERE";
		cmd += " pszshokeyi = :1";
		
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, shoKey);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			maxNumber = sqlAcc.getShortValue(0);
			maxNumber++;
		}
		// Closes the select before sqlAcc is used for the next statement.
		sqlAcc.endSelect();
		
		return maxNumber;
	}
	
	/**
	 * If the product-assignment already exist, nothing will be inserted and
	 * its key will be returned.
	 * (if Variant assignment is allowed, use addPszInVariants function)
	 *
	 * @param pszData - Daten des hinzuzufuegenden PSZ
	 * @param detectPositionNumber - If set to TRUE, then the position number
	 * 			will be detected automatically and set in a copy of pszData.
	 * @return PSZ-Objetschluessel des hinzugefuegten PSZ
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	public PszKeyObj addPsz(PszData pszData, boolean detectPositionNumber) throws ComoException {
		if (pszData == null) {
			throw new RuntimeException("Psz data is missing");
		}
		PszKeyObj newKey = null;
		// Works on a copy so the caller's pszData keeps its own position number.
		PszData tempPszData = new PszData(pszData);
		if (detectPositionNumber) {
			// Queried on every call, so successive adds to one shop get consecutive numbers.
			tempPszData.setPsznumi(this.getFirstFreePosNumber(tempPszData.getPszshokeyi()));
		}
		try {
			DataHandler.insRow(tempPszData, this.sqlAcc, true);
			// update shops from the added assignment
			List<PszData> added = new ArrayList<>();
			added.add(tempPszData);
			ShopUpdater shoUpdater = new ShopUpdater(this.sqlAcc);
			shoUpdater.updateGlobalShops(added, false);
		} catch (ComoException e) {
			// A uniqueness violation, recognized by its error type or by a message containing
			// "unique constraint", means the assignment already exists. It is skipped, shops are
			// not updated, and the key is still returned.
			if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION) && (null == e.getMessage() || !e.getMessage().contains("unique constraint"))) {
				throw e;
			}
		}
		newKey = tempPszData.createKeyObj();
		return newKey;
	}
	
	/**
	 * Adds each of the passed assignments with addPsz.
	 * (if Variant assignment is allowed, use addPszInVariants function)
	 *
	 * @param pszDatas - Daten der hinzuzufuegenden PSZ
	 * @param detectPositionNumber - If set to TRUE, then the position number
	 * 			will be detected automatically.
	 * @return PSZ-Objetschluessel der hinzugefuegten PSZ
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	public PszKeyObj[] addPszs(PszData[] pszDatas, boolean detectPositionNumber) throws ComoException {
		if (pszDatas == null) {
			throw new RuntimeException("Psz data is missing");
		}
		ArrayList<PszKeyObj> newKeys = new ArrayList<>();
		PszKeyObj newKey = null;
		for (int i = 0; i < pszDatas.length; i++) {
			// Each element is added on its own; an exception stops the loop for the remaining
			// elements.
			newKey = addPsz(pszDatas[i], detectPositionNumber);
			if (newKey != null) {
				newKeys.add(newKey);
			}
		}
		
		return newKeys.toArray(new PszKeyObj[newKeys.size()]);
	}
	
	/**
	 * Adds an assignment to all existing variants of product
	 * @param pszData
	 * @param kavs
	 * @param detectPositionNumber
	 * @param syncAssignmentsToGroupMembers
	 * @return 
	 * @throws com.drasalor.common.tools.exceptions.ComoException 
	 */
	public PszKeyObj[] addPszInVariants(PszData pszData, int[] kavs, boolean detectPositionNumber, boolean syncAssignmentsToGroupMembers) throws ComoException {
		if (pszData == null) {
			throw new RuntimeException("Psz data is missing");
		}
		// Without variants nothing is added and no group members are synchronized.
		if (kavs == null || kavs.length == 0) return new PszKeyObj[0];
		ArrayList<PszKeyObj> newKeys = new ArrayList<>();
		// One copy is reused for all variants, so the entries put in the added list are clones.
		PszData tempPszData = new PszData(pszData);
		boolean exist;
		short posNumber = 0;
		List<PszData> added = new ArrayList<>();
		List<PszData> syncedAssignments = new ArrayList<>();

		for (int i = 0; i < kavs.length; i++) {
			tempPszData.setPszkavkeyi(kavs[i]);
			
			exist = isProductExist(new ProKeyObj(tempPszData.getPszprokeyi(), tempPszData.getPszkavkeyi()));

			// The position is detected only once, so every variant of the article gets the same
			// number in this shop.
			if (i == 0 && detectPositionNumber ) {
				posNumber = this.getFirstFreePosNumber(tempPszData.getPszshokeyi());
			}
			if (detectPositionNumber) {
				tempPszData.setPsznumi(posNumber);
			}
			// Variants without a matching product row get no assignment.
			if (exist) {
				if (syncAssignmentsToGroupMembers) {
					//get all the shops of the group
					ShopGroupHelper sgrHelper = new ShopGroupHelper(sqlAcc);
					ShopLFC profDrShop = new ShopLFC(sqlAcc);
					ShoKeyObj theShop = profDrShop.getShopFromPsz(tempPszData.createKeyObj());
					
					if (theShop != null) {
						ShoData shopData = (ShoData)this.loader.load(theShop);
						List<ShoData> groupMembers = sgrHelper.getShopsOfGroup(shopData, false);
						//add the assignments for the current article-path combination
						for (ShoData g : groupMembers) {
							// Only shop, product and variant are set. The position comes from the
							// recursive call's own detection, or stays at the PszData default when
							// detection is off.
							PszData p = new PszData();
							p.setPszshokeyi(g.getShokeyi());
							p.setPszprokeyi(tempPszData.getPszprokeyi());
							p.setPszkavkeyi(tempPszData.getPszkavkeyi());
							syncedAssignments.add(p);
						}
					}
				}
				try {
					DataHandler.insRow(tempPszData, this.sqlAcc, true);
				} catch (ComoException e) {
					//if there already is an assignment, just skip this
					if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION) && (null == e.getMessage() || !e.getMessage().contains("unique constraint"))) {
						throw e;
					}
				}
				// The key and the entry are recorded even when the row already existed.
				newKeys.add(tempPszData.createKeyObj());
				added.add(tempPszData.clone());
			}
		}
		// add the assignments to the other shops of the group
		for (PszData pszData1 : syncedAssignments) {
			// Passing false stops group members from synchronizing again, which would otherwise
			// loop through the group. Entries repeat once per existing variant, and the repeated
			// inserts are absorbed by the uniqueness handling.
			this.addPszInVariants(pszData1, kavs, detectPositionNumber, false);
		}		
		
		// update shops from the added assignments
		ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
		shopUpdater.updateGlobalShops(added, false);

		return newKeys.toArray(new PszKeyObj[newKeys.size()]);
	}
	
	/**
	 * Checks whether the product variant exists.
	 * @param proKey
	 * @return
	 * @throws ComoException 
	 */
	private boolean isProductExist(ProKeyObj proKey) throws ComoException {
		boolean exist = false;
	
		// Initialize the select statement
		String cmd = null;
		
		cmd = "SELECT prokeyi FROM pro WHERE";
		cmd += " prokeyi = :1 AND prokavkeyi = :2";
	
		this.sqlAcc.compile(cmd);
		this.sqlAcc.bind(0, proKey.getProkeyi());
		this.sqlAcc.bind(1, proKey.getProkavkeyi());
	
		// Execute the query
		this.sqlAcc.execute();
	
		if (this.sqlAcc.fetch()) {
			// Fetch the values
			if (!this.sqlAcc.isNull(0)) exist = true;
		}
	 
		this.sqlAcc.endSelect();
	
		// Return the result
		return exist;
	}

}
