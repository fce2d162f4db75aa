/*
 * Gives the price validity converter database access for properties, assignments and article
 * types. Each method opens its own cursor from the inherited cursor factory inside
 * try-with-resources, so the cursor is closed when the method returns or throws, and no cursor is
 * shared between calls. ComoException is rethrown as LinkException, except in
 * getArticleTypeByPriceData, which declares it to the caller.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.price.validity.PriceValidityAssignments;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyCreator;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyLoader;
import com.drasalor.lago.lfc.price.validity.PriceValidityPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;

public class PriceValidityApiModelDependencyResolver extends ModelDependencyResolver{

	public PriceValidityApiModelDependencyResolver(MasterDataCache masterDataCache,
												   CMDataSourceAwareCursorFactory cursorFactory){
		super(masterDataCache, cursorFactory);
	}

	/**
	 * Loads the properties of one price validity by wrapping its key in a single-element list for
	 * the loader.
	 */
	public List<PvfData> getPriceValidityAttributes(final PrvKeyObj key){
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()){
			PriceValidityPropertyLoader loader = new PriceValidityPropertyLoader(sqlAccess);
			return loader.getProperties(List.of(key));

		} catch (ComoException e) {
			throw new LinkException("Can't load price validity properties", e);
		}
	}

	/**
	 * Asks DataSetTools.getRow for an AtyData, given the price record followed by empty ArtData
	 * and AtyData instances. With assertIfNotFound true, a null result makes Spring's
	 * Assert.notNull throw IllegalArgumentException; otherwise null may be returned.
	 */
	public AtyData getArticleTypeByPriceData(final PrsData prsData, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()){
			AtyData foundData = DataSetTools.getRow(sqlAccess, AtyData.class, new AbstractDataSet[]{prsData, new ArtData(), new AtyData()});
			if (assertIfNotFound){
				Assert.notNull(foundData, "The article type for the specified price not found.");
			}

			return foundData;
		}
	}

	/**
	 * Sets the value and a modification date from the cursor on the caller's PvfData before
	 * updating, so the passed object is changed even if the update then fails.
	 */
	public void updatePriceValidityAttribute(PvfData propertyData, String value) {
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()){
			PriceValidityPropertyUpdater updater = new PriceValidityPropertyUpdater(sqlAccess);
			propertyData.setPvffldc(value);
			propertyData.setPvfdlad(sqlAccess.getCurrentDate());
			updater.update(propertyData);
		} catch (ComoException e) {
			throw new LinkException("Can't update price validity property", e);
		}
	}

	/**
	 * Works like the update method but inserts; the caller fills the price validity key and type
	 * key beforehand.
	 */
	public void createPriceValidityAttribute(PvfData propertyData, String value) {
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()){
			PriceValidityPropertyCreator creator = new PriceValidityPropertyCreator(sqlAccess);
			propertyData.setPvffldc(value);
			propertyData.setPvfdlad(sqlAccess.getCurrentDate());
			creator.insert(propertyData);
		} catch (ComoException e) {
			throw new LinkException("Can't create price validity property", e);
		}
	}

	/**
	 * Collects the store and variant type keys of all assignment rows and loads their records in
	 * one getRows call. Because the keys pass through a HashSet, the order of the result does not
	 * follow the order of the assignment rows.
	 */
	public List<DataSet> getPriceValidityAssignments(PrvKeyObj key){
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()){
			List<PvzData> assignments = PriceValidityAssignments.getAssignments(sqlAccess, key);
			// Returns early so getRows is never called with an empty key list.
			if (assignments.isEmpty()){
				return new ArrayList<>();
			}

			// Using a set means equal keys are loaded once; for example, three rows naming store
			// key 7 add one StoKeyObj.
			Set<DataSetKey> keys = new HashSet<>();
			for (PvzData assignment : assignments){
				// A key of zero or less means the row has no such assignment, so it is not looked
				// up.
				if (assignment.getPvzstokeyi() > 0){
					keys.add(new StoKeyObj(assignment.getPvzstokeyi()));
				}

				if (assignment.getPvzkvtkeyi() > 0){
					keys.add(new KvtKeyObj(assignment.getPvzkvtkeyi()));
				}
			}

			return DataSetTools.getRows(sqlAccess, new ArrayList<>(keys));
		} catch (ComoException e) {
			throw new LinkException("Can't load price validity assignments", e);
		}
	}
}
