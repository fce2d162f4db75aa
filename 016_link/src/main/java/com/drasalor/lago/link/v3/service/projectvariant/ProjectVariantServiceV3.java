/*
 * Creates, reads, updates and deletes project variant records, mapping between the API models and
 * the variant data set. Every public method opens its own cursor. Read, update and delete first
 * locate the stored variant through the private lookup, which resolves the project by its ID and
 * then matches the variant within that project. Creation and deletion delegate to the catalog
 * creator and eraser, both given the LFS URL and credentials from the injected configuration.
 * Checked database exceptions become the link runtime exception, and missing resources raise the
 * not-found exception.
 */
package com.drasalor.lago.link.v3.service.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalogvariant.creator.CatalogVariantCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModelConverter;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantCreateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantIdApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantUpdateApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectVariantServiceV3 implements IProjectVariantServiceV3 {
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public MasterDataCache masterDataCache;
	@Autowired
	public LinkConfigLFS lfsConfiguration;

	@Override
	public ProjectVariantIdApiModel createProjectVariant(final ProjectVariantCreateApiModel projectVariantToCreate) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {

			// The converter builds the new variant record from the create model, and the resolver
			// it receives shares this service's cache and cursor factory.
			final KavData newData = ProjectVariantApiModelConverter.createProjectVariant(this.masterDataCache, projectVariantToCreate,
					new ProjectVariantApiModelDependencyResolver(this.masterDataCache, this.cursors));

			// Set created message
			newData.setKavimpc(CommonTools.createCreatedMessageAPI("NO_UUID"));

			// The creator works on this method's cursor and takes the variant-type key from the
			// new record, along with the LFS URL and credentials from configuration.
			final CatalogVariantCreator creator = new CatalogVariantCreator(sqlAccess, newData, new KvtKeyObj(newData.getKavkvtkeyi()), new KavKeyObj(0),
					new KplData[0], false, false, this.lfsConfiguration.getUrl(), this.lfsConfiguration.getUsername(), this.lfsConfiguration.getPassword());
			final KavData createdKavData = creator.addCatalogVariant();

			// The returned ID is read back through the resolver from the created record's key
			// rather than taken from the create model, and an empty ID raises not-found.
			return this.getProjectVariantIdModel(createdKavData.createKeyObj());
		} catch (final ComoException e) {
			throw new LinkException("Error during creating a project variant", e);
		}
	}

	@Override
	public ProjectVariantApiModel getProjectVariant(final String projectId, final String projectVariantId, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			// The lookup already throws not-found when the project itself is missing, so null here
			// means only that the project has no such variant.
			final KavData kavData = this.getProjectVariant(sqlAccess, projectId, projectVariantId);

			if (kavData == null) {
				return null;
			}

			// The converter works on lists, so the single record is wrapped and the first model is
			// taken back out.
			return ProjectVariantApiModelConverter.toApiModels(Arrays.asList(kavData), resultMode,
					new ProjectVariantApiModelDependencyResolver(this.masterDataCache, this.cursors), this.masterDataCache).get(0);
		} catch (final ComoException e) {
			throw new LinkException(LogTools.message("Error during loading the project variant with id %ID%", projectId, projectVariantId), e);
		}
	}

	@Override
	public void deleteProjectVariant(final String projectId, final String projectVariantId) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			// Unlike the read, a missing variant is an error here rather than a null result.
			final KavData kavData = this.getProjectVariant(sqlAccess, projectId, projectVariantId);

			if (kavData == null) {
				throw new ResourceNotFoundException(LogTools.message("The project variant with id %ID% not found", projectId, projectVariantId));
			}

			final CatalogEraser eraser = new CatalogEraser(sqlAccess);
			// The eraser is given the variant's key together with the LFS URL and credentials from
			// configuration.
			eraser.eraseDB(kavData.createKeyObj(), this.lfsConfiguration.getUrl(), this.lfsConfiguration.getUsername(), this.lfsConfiguration.getPassword());
		} catch (final ComoException e) {
			throw new LinkException(LogTools.message("Can't delete the project variant with id %ID%", projectId, projectVariantId), e);
		}
	}

	@Override
	public void updateProjectVariant(final String projectId, final String projectVariantId, final ProjectVariantUpdateApiModel projectVariantData) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			final KavData oldData = this.getProjectVariant(sqlAccess, projectId, projectVariantId);

			if (oldData == null) {
				throw new ResourceNotFoundException(LogTools.message("The project variant with id %ID% not found", projectId, projectVariantId));
			}

			// The converter receives the loaded record together with the update model, and its
			// result is written as a row update on the same cursor.
			final KavData newData = ProjectVariantApiModelConverter.updateProjectVariant(oldData, this.masterDataCache, projectVariantData,
					new ProjectVariantApiModelDependencyResolver(this.masterDataCache, this.cursors));

			DataHandler.updRow(newData, sqlAccess);
		} catch (final ComoException e) {
			throw new LinkException("Error during update the project variant", e);
		}
	}

	/**
	 * Locates one stored variant. It resolves the project by ID first and throws not-found if the
	 * project is absent, then queries variant rows matching both the variant-type value and the
	 * project key. If several rows match, the first is returned, and no match gives null.
	 */
	private KavData getProjectVariant(final SQLAccess sqlAccess, final String strProjectId, final String strProjectVariantId) throws ComoException {
		// project
		final KatData katData = this.getProject(strProjectId);
		if (katData == null) {
			throw new ResourceNotFoundException(String.format("The project with id %s not found", strProjectId));
		}

		// project variant
		final KvtData conditionKvtData = new KvtData();
		conditionKvtData.setKvtinac(strProjectVariantId);
		final KavData conditionKavData = new KavData();
		conditionKavData.setKavkatkeyi(katData.getKatkeyi());

		// The two condition data sets are combined in one query, so a row must match both the
		// variant-type value and the project key.
		final List<KavData> foundKavs = DataSetTools.getRows(sqlAccess, KavData.class, new AbstractDataSet[]{conditionKvtData, conditionKavData});

		if (!foundKavs.isEmpty()) {
			return foundKavs.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the first project matching the ID, or null when none exists, and turns checked
	 * errors into the link exception.
	 */
	private KatData getProject(String strProjectId) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			KatData katData = new KatData();
			katData.setKatinac(strProjectId);

			final List<KatData> foundKats = DataSetTools.getRows(sqlAccess, KatData.class, new AbstractDataSet[]{katData});
			if (!foundKats.isEmpty()) {
				return foundKats.get(0);
			} else {
				return null;
			}
		} catch (final ComoException e) {
			throw new LinkException(String.format("Error during getting the project with id %s", strProjectId), e);
		}
	}

	/**
	 * Turns a stored variant key into the ID model returned by creation, reading the ID through a
	 * fresh resolver.
	 */
	private ProjectVariantIdApiModel getProjectVariantIdModel(final KavKeyObj projectVariantKey) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			final ProjectVariantApiModelDependencyResolver resolver = new ProjectVariantApiModelDependencyResolver(this.masterDataCache, this.cursors);
			final String projectVariantId = resolver.getProjectVariantId(projectVariantKey);

			// StringUtils.isEmpty treats both null and "" as empty, so either case raises
			// not-found with the numeric key in the message.
			if (StringUtils.isEmpty(projectVariantId)) {
				throw new ResourceNotFoundException(
						String.format("The project variant with key %d has an empty ID", Integer.valueOf(projectVariantKey.getKavkeyi())));
			}

			final ProjectVariantIdApiModel retModel = new ProjectVariantIdApiModel();
			retModel.setProjectVariantId(projectVariantId);
			return retModel;
		} catch (final ComoException e) {
			throw new LinkException(LogTools.message("Error during getting the project variant with key %ID%", projectVariantKey.toString()), e);
		}
	}

}
