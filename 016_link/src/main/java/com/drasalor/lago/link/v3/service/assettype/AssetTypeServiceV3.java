/*
 * Serves asset type records from the bty table to the API: listing the types available for a
 * project type, reading one type by its id, and changing a type's id. Each public method opens a
 * cursor from the injected factory in try-with-resources, so the cursor is closed on every exit.
 * The read paths build a dependency resolver over the master data cache and turn rows into API
 * models through the converter. Database errors arrive as ComoException and are rethrown as the
 * link exception types that callers see.
 */
package com.drasalor.lago.link.v3.service.assettype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeApiModel;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeApiModelConverter;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeIdApiModel;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.KtyData;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetTypeServiceV3 implements IAssetTypeServiceV3
{
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	@Autowired
	public LinkConfigSystem linkConfiguration;

	@Override
	public List<AssetTypeApiModel> getAllAssetTypes(final String projectTypeId, final ResultModeEnum resultMode)
	{
		try (SQLAccess sqlAccess = this.cursors.getCursor())
		{
			// The resolver is given the cursor factory rather than the open sqlAccess, and the one
			// instance is shared by the conversion of every row below.
			final AssetTypeApiModelDependencyResolver resolver = new AssetTypeApiModelDependencyResolver(masterDataCache, this.cursors);
			// The project type's key (ktykeyi) is the only value bound into the assigned-types
			// query.
			final KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);

			final Query<BtyData> qry = new Query<>(AssetTypeServiceV3.GET_ASSIGNED_TYPES_CMD, BtyData.class, sqlAccess);
			// Index 0 fills the query's single placeholder :1.
			qry.bind(0, ktyData.getKtykeyi());
			final List<BtyData> result = qry.list();

			// Conversion keeps the order of the query, and an empty result gives an empty list.
			return result.stream().map(btyData -> AssetTypeApiModelConverter.toApiModel(btyData, resultMode, resolver, this.masterDataCache))
					.collect(Collectors.toList());
		} catch (final ComoException e)
		{
			throw new LinkException("Error during loading the asset types", e);
		}
	}

	@Override
	public AssetTypeApiModel getAssetType(final String assetTypeId, final ResultModeEnum resultMode)
	{
		try (SQLAccess sqlAccess = this.cursors.getCursor())
		{
			final AssetTypeApiModelDependencyResolver resolver = new AssetTypeApiModelDependencyResolver(masterDataCache, this.cursors);
			final BtyData btyData = getAssetTypeData(assetTypeId, sqlAccess);
			// An unknown id yields null rather than an exception; only database errors reach the
			// ResourceNotFoundException below.
			if (btyData == null)
			{
				return null;
			}

			return AssetTypeApiModelConverter.toApiModel(btyData, resultMode, resolver, this.masterDataCache);
		} catch (final ComoException e)
		{
			throw new ResourceNotFoundException(
					LogTools.message("Error during loading the asset type with id %ID%", assetTypeId), e);
		}
	}

	/**
	 * Matches on a BtyData whose only set field is btyinac, so the row is looked up by id alone;
	 * callers treat a null result as no match.
	 */
	private BtyData getAssetTypeData(final String id, final SQLAccess sqlAccess) throws ComoException
	{
		BtyData conditionBtyData = new BtyData();
		conditionBtyData.setBtyinac(id);
		final BtyData btyData = DataSetTools.getRow(sqlAccess, BtyData.class, conditionBtyData);

		return btyData;
	}

	@Override
	public void changeAssetTypeId(final String assetTypeId, final AssetTypeIdApiModel model)
	{
		try (SQLAccess sqlAccess = this.cursors.getCursor())
		{
			// The message, including the model rendered as JSON, is built only when application
			// logging is on.
			if (Logger.APPLICATION.isLog())
			{
				StringBuilder builder = new StringBuilder(getClass().getSimpleName());
				builder.append("[changeAssetTypeId] - assetTypeId: ").append(assetTypeId).append(". ");
				builder.append("Parameters : ").append(CommonTools.convertObjectToJsonString(model));

				Logger.APPLICATION.log(builder.toString());
			}

			// A new id longer than the length BtyData reports for field 15 is rejected before any
			// query runs.
			if (model.getAssetTypeId().length() > BtyData.getBtyFieldLength(15))
			{
				throw new IllegalArgumentException(String.format("The asset type id '%s' is too long", model.getAssetTypeId()));
			}

			BtyData conditionBtyData = new BtyData();
			conditionBtyData.setBtyinac(model.getAssetTypeId());
			// The target id must be free; renaming an id to itself also fails here, because that
			// id already exists.
			if (DataSetTools.exists(sqlAccess, BtyData.class, conditionBtyData))
			{
				throw new LinkConflictException(String.format("The asset type with id '%s' already exists", model.getAssetTypeId()));
			}

			// A fresh condition object is used, so the new id set above does not leak into this
			// lookup.
			conditionBtyData = new BtyData();
			conditionBtyData.setBtyinac(assetTypeId);
			final BtyData btyData = DataSetTools.getRow(sqlAccess, BtyData.class, conditionBtyData);
			if (btyData == null)
			{
				throw new IllegalArgumentException(String.format("The asset type with id '%s' not found", assetTypeId));
			}

			// Only btyinac changes on the loaded row, and updRow writes the row back.
			btyData.setBtyinac(model.getAssetTypeId());
			DataHandler.updRow(btyData, sqlAccess);
		} catch (final ComoException e)
		{
			throw new LinkException("Error during changing the asset type id", e);
		}
	}

	/**
	 * Returns each asset type linked through bkz to the project type key bound at :1, plus every
	 * asset type with no bkz link at all, so unassigned types appear for any project type;
	 * DISTINCT and the ORDER BY on btybezc give one sorted row per type.
	 */
	private static final String GET_ASSIGNED_TYPES_CMD = "SELECT DISTINCT %A FROM bty "
			+ "WHERE btykeyi IN (SELECT bkzbtykeyi FROM bkz WHERE bkzktykeyi = :1) "
			+ "OR btykeyi NOT IN (SELECT DISTINCT bkzbtykeyi FROM bkz) ORDER BY btybezc";

}
