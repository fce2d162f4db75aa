/*
 * Implements the store backend by opening a cursor per call from the inherited cursor factory and
 * handing it to store helper classes or DataSetUtils query builders. Each database method closes
 * its cursor through try-with-resources and turns a ComoException into a ComoRuntimeException,
 * which matches the interface's lack of checked exceptions. The rights checker is fetched from the
 * master accessor once, in the constructor. Only the store property update opens an explicit
 * transaction here.
 */
package com.drasalor.lago.lfc.interaction.store;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.store.StoreCreator;
import com.drasalor.lago.lfc.store.StoreEraser;
import com.drasalor.lago.lfc.store.StoreUpdater;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreDataProvider extends LFCUncheckedDataSetLoader implements IStoreDataProvider {
	
	private final IMasterAccessor masterAccessor;
	private final RightsChecker rightsChecker;
	
	public StoreDataProvider(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
		super(cursorFactory);
		this.masterAccessor = masterAccessor;
		// Fetched once here, so later calls return the same checker without asking the master
		// accessor again.
		this.rightsChecker = masterAccessor.getRightsChecker();
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}
	
	@Override
	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}
	
	@Override
	public StoData[] getAllStoDatas(KtyKeyObj ktyKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Selects StoData rows using an example record that carries only the catalog type key.
			final List<StoData> stoDatas = DataSetUtils
				.select(StoData.class)
				.bind(new StoData[]{
					new StoData.Builder()
						.setStoktykeyi(ktyKey.getKtykeyi())
						.build()
				})
				.execute(sqlAccess);
			
			return stoDatas.toArray(StoData[]::new);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}

	@Override
	public void updateStore(StoData stoData) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final StoreUpdater updater = new StoreUpdater(sqlAccess);
			updater.update(stoData);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}

	@Override
	public StoData createStore(StoData stoData) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final StoreCreator creator = new StoreCreator(sqlAccess);
			return creator.create(stoData);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}

	@Override
	public void deleteStores(List<StoKeyObj> stoKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final StoreEraser eraser = new StoreEraser(sqlAccess);
			eraser.delete(stoKeys);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}

	@Override
	public List<KvtKeyObj> getAssignedVariantTypes(StoKeyObj stoKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreAssignmentsHandler loader = new StoreAssignmentsHandler(sqlAccess);
			return loader.getAssignedVariantTypes(stoKey);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}
	
	@Override
	public boolean areDifferentAssignedVariantTypes(final List<StoKeyObj> stoKeys) {
		// Fewer than two stores cannot differ, so no cursor is opened; an empty list also returns
		// false.
		if (stoKeys.size() < 2)
			return false;
		
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Comparing sets ignores order and duplicates: stores with [1, 2] and [2, 1, 1] count
			// as equal.
			Set<KvtKeyObj> assignments = new HashSet<>();
			
			StoreAssignmentsHandler loader = new StoreAssignmentsHandler(sqlAccess);
			
			boolean first = true;
			for (StoKeyObj stoKey: stoKeys) { 
				if (first) {
					assignments.addAll(loader.getAssignedVariantTypes(stoKey));
					first = false;
				} else {
					Set<KvtKeyObj> current = new HashSet<>(loader.getAssignedVariantTypes(stoKey));
					
					// The first store's set is the reference, and the loop returns true at the
					// first store that differs without loading the rest.
					if (!assignments.equals(current))
						return true;
				}
			}
			
			return false;
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}
	
	@Override
	public void assignedVariantTypes(StoKeyObj stoKey, List<KvtKeyObj> kvtKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			StoreAssignmentsHandler loader = new StoreAssignmentsHandler(sqlAccess);
			loader.setAssignedVariantTypes(stoKey, kvtKeys);
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}

	@Override
	public boolean areUsed(List<StoKeyObj> stoKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// query in chunks of 1000 keys
			for (List<StoKeyObj> selKeys : DataSetTools.split(stoKeys, 1000)) {
				// For example, 2500 keys give chunks of 1000, 1000 and 500, and the first chunk
				// with a matching SozData row ends the check with true without querying the
				// remaining chunks.
				if (DataSetUtils
						.exists(SozData.class)
						.bind(SozData.class)
						.bind(selKeys)
						.execute(sqlAccess)) {
					return true;
				}
			}
			return false;
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}
	
	@Override
	public Map<Integer, SflData> getStoreProperties(StoKeyObj stoKey) {
		final Map<Integer, SflData> results = new HashMap<>();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final List<SflData> allPropertiesValues = DataSetUtils
				.select(SflData.class)
				.bind(new SflData[]{
					new SflData.Builder()
						.setSflstokeyi(stoKey.getStokeyi())
						.build()						
				})
				.execute(sqlAccess);

			for (SflData eachPropertyValue : allPropertiesValues) {
				// If two rows share a property type key, the later row in the result list replaces
				// the earlier one.
				results.put(eachPropertyValue.getSflptykeyi(), eachPropertyValue);
			}
			return results;
		} catch (ComoException ce) {
			throw new ComoRuntimeException(ce);
		}
	}
	
	@Override
	public void updateStoreProperties(List<SflData> storeProperties) {
		CMTransaction transaction = null;

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

			// Opened before the loop so that all updates and inserts commit or roll back together.
			transaction = sqlAccess.newTransaction();
			// One database timestamp is taken up front and set on every passed record, so the
			// whole batch carries the same last-change date; the caller's objects are modified.
			Date date = sqlAccess.getCurrentDate();

			for (SflData eachProperty : storeProperties) {
				eachProperty.setSfldlad(date);

				// A record whose update touches zero rows does not exist yet and is inserted
				// instead.
				if (DataSetTools.updRow(sqlAccess, eachProperty) == 0) {
					DataSetTools.insRow(sqlAccess, eachProperty, false);
				}
			}
			
			transaction.commit();
			
		} catch (ComoException ce) {
			try {
				// The transaction stays null when getting the cursor or starting the transaction
				// fails, and in that case there is nothing to roll back.
				if (transaction != null) {
					transaction.rollBack();
				}
			} catch (ComoException rollbackEx) {
				// A rollback failure is only logged, so the original exception is the one
				// rethrown.
				Logger.APPLICATION.error("Error rolling back store properties update");
				Logger.APPLICATION.error(rollbackEx.getMessage());
			}
			throw new ComoRuntimeException(ce);
		}
	}
}
