/*
 * Implements the season provider by running each database operation on its own cursor. Each method
 * takes a fresh SQLAccess from the inherited cursor factory inside try-with-resources, builds a
 * single-purpose helper on it (loader, creator, updater, eraser or cluster assignments), runs one
 * call and closes the cursor on return. No cursor or transaction is shared between calls. The
 * fields are final and only read, and the query and assignment methods rethrow ComoException as
 * RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.campaign.dataprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonCreator;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.seasons.SeasonsEreaser;
import com.drasalor.lago.lfc.seasons.SeasonsUpdater;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SeasonModelDataProvider extends LFCUncheckedDataSetLoader
		implements ISeasonModelDataProvider {

	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	/**
	 * Only the season name lookup uses this locale; it is passed to the SeasonLoader.
	 */
	private final Locale locale;

	public SeasonModelDataProvider(RightsChecker rightsChecker, Locale locale,
			IMasterDataAccessor masterDataCache, CMCursorFactory cursorFactory) {
		// The factory is kept by the base class, and every method below reads it through the
		// inherited cursorFactory field.
		super(cursorFactory);
		this.masterDataAccessor = masterDataCache;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
	}

	@Override
	public IAccessor getCentralConfigAccessor() {
		return masterDataAccessor.getGlobalCentralConfigAccessor();
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public void setClusterAssignementToSeason(TypedKey[] objectKeys,
			CltKeyObj[] clusters) {
		// The cursor is opened and closed within this one call, so the assignment write runs on a
		// cursor no other method in this class uses.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ClusterAssignments assignment = new ClusterAssignments(sqlAccess);
			assignment.setClusterAssignments(objectKeys, clusters);
		} catch (ComoException e) {
			// Failures are rethrown unchecked, because the interface method declares no checked
			// exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<String> getAllUsedSeasonsNamesOfCatalogType(
			KtyKeyObj ktyKeyObj, CltKeyObj[] cltkeyobj) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			{
				SeasonLoader loader = new SeasonLoader(sqlAccess, locale);
				List<String> usedNames = new ArrayList<String>();
				// Each SaiData yields one name, in the order the loader returns them, and
				// duplicates are kept; an empty season array gives an empty list.
				SaiData[] saidatas = loader.getAllSeasons(ktyKeyObj, cltkeyobj);
				for (SaiData data : saidatas) {
					usedNames.add(data.getSaibezc());
				}
				return usedNames;
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void update(SaiData saiData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SeasonsUpdater updater = new SeasonsUpdater(sqlAccess);
			updater.updateSeason(saiData);

		}
	}

	@Override
	public void create(SaiData saiData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SeasonCreator creator = new SeasonCreator(sqlAccess);
			creator.createSeason(saiData);
		}
	}

	@Override
	public void delete(SaiKeyObj key) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			SeasonsEreaser eraser = new SeasonsEreaser(sqlAccess);
			// The eraser takes an array, so the single key is wrapped in a one-element array.
			eraser.deleteSeasons(new SaiKeyObj[] { key });
		}
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public List<CltKeyObj> getClusterAssignements(SaiKeyObj seasonKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ClusterAssignments assignment = new ClusterAssignments(sqlAccess);
			// Clusters are looked up by the season's integer key together with the season object
			// type, so the same assignment table can serve other object types; Arrays.asList
			// returns a fixed-size list, and adding to it throws UnsupportedOperationException.
			return Arrays.asList(assignment.getClustersForObject(
					seasonKey.getSaikeyi(), LagoDbObjType.DBOBJTYPE_SAI.value));

		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

}
