/*
 * Manages project rows (KatData) for the service API: it creates them either as new rows or as
 * copies of a template, and it reads, updates and deletes them. It also lists them by last change
 * date or by overlap with a validity window. Each public method opens its own SQLAccess from the
 * injected cursor factory in try-with-resources and rethrows ComoException as LinkException.
 * Projects are addressed by their external id, which the private getProject helper matches against
 * the katinac column. Create and update both write the row with DataHandler.updRow and then set
 * the TYPES stamp. The two validity queries load every project of one type, filter them in memory
 * with isProjectValid and then convert each row.
 */
package com.drasalor.lago.link.v3.service.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.catalog.CatalogCopier;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.project.ProjectApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectApiModelConverter;
import com.drasalor.lago.link.v3.model.project.ProjectApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.project.ProjectCreateApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectIdApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectUpdateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModelConverter;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModelDependencyResolver;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectServiceV3 implements IProjectServiceV3 {
    /**
     * Both templates use the String.format placeholder %s, not the %ID% placeholder that
     * createProject passes to LogTools.message.
     */
    private static final String THE_PROJECT_WITH_ID_NOT_FOUND_MESSAGE = "The project with id %s not found";
    private static final String THE_DATE_MUST_BE_SPECIFIED_MESSAGE = "The date must be specified";
    /**
     * Supplies every SQLAccess used here; each method closes the cursor it opened when its try
     * block ends.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;
    /**
     * Supplies the LFS URL and credentials only to the eraser in deleteProject; createProject
     * takes its LFS values from a client built by lfsService instead.
     */
    @Autowired
    public LinkConfigLFS lfsConfiguration;
    @Autowired
    public ILFSService lfsService;

    @Override
    public ProjectIdApiModel createProject(ProjectCreateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            ProjectApiModelDependencyResolver resolver = new ProjectApiModelDependencyResolver(masterDataCache, cursors);
            // The default variant key is chosen in order: first the explicitly given variant type
            // id, then the project type's default key, then the first variant type of that project
            // type in selector order. A value of 0 means none has been found yet.
            int standardVariant = 0;
            // The project type gives both the type key stored on the new row and the fallback
            // default variant key.
            KtyData ktyData = resolver.getProjectTypeById(model.getProjectTypeId(), true);
            // The duplicate check runs only when the caller supplies an id. A non-null lookup
            // result means the id is taken, and the LinkConflictException is thrown before
            // anything is written.
            if (StringUtils.isEmpty(model.getProjectId()) == false) {
                KatData foundKatData = resolver.getProjectById(model.getProjectId(), false);
                if (foundKatData != null) {
                    throw new LinkConflictException(LogTools.message("The project with id %ID% already exists.", model.getProjectId()));
                }
            }
            if (StringUtils.isEmpty(model.getProjectDefaultVariantId()) == false) {
                standardVariant = resolver.getProjectVariantTypeById(model.getProjectDefaultVariantId(), true).getKvtkeyi();
            }
            else {
                standardVariant = ktyData.getKtykvtkeyi();
            }
            // This is the last fallback. It queries the variant types whose kvtktykeyi equals this
            // project type's key and takes the first row. For example, a type with no default
            // variant key and no variant types ends in IllegalArgumentException, and no project is
            // created.
            if(standardVariant == 0) {
                DataSetSelector selector = new DataSetSelector();
                selector.addDataSetsOrdering(new KvtData(),  new int[] {0});
                KvtData conditionalKvtData = new KvtData();
                conditionalKvtData.setKvtktykeyi(ktyData.getKtykeyi());
                selector.add(conditionalKvtData);
                List<KvtData> projectVariantTypes = DataSetTools.getRows(sqlAccess, KvtData.class, selector, new int[0]);
                if(projectVariantTypes.isEmpty()) {
                    throw new IllegalArgumentException("The project type must contains at least one project variant type");
                }
                standardVariant = projectVariantTypes.get(0).getKvtkeyi();
            }
            KatData projectData;
            // This uses isBlank while the id checks use isEmpty, so a template id made only of
            // spaces counts as no template and a new empty project is inserted.
            if (StringUtils.isBlank(model.getProjectTemplateId())) {
                CatalogInserter creator = new CatalogInserter(sqlAccess);
                projectData = new KatData();
                projectData.setKatbezc(model.getProjectName());
                projectData.setKatktykeyi(ktyData.getKtykeyi());
                // The insert passes no variant rows, only the chosen default variant key. It
                // returns a change log rather than the row, so the new key is read from the log's
                // created KatKeyObj entries.
                DataSetChangeLog log = creator.insert(projectData, new KavData[0], new KvtKeyObj(standardVariant), null);
                List<KatKeyObj> createdKatKeys = log.getCreated(KatKeyObj.class);
                if (createdKatKeys.isEmpty()) {
                    throw new LinkException("No project was created. Internal error");
                }
                // The row is reloaded by its created key so that the later updates work on the
                // stored state, not on the partly filled object built above.
                projectData = (KatData) DataSetTools.getRow(sqlAccess, createdKatKeys.get(0));
            }
            else {
                // The template is looked up by its external id in the same way as a project; a
                // missing template is treated as bad input rather than a not-found resource.
                KatData foundTemplateKatData = resolver.getProjectById(model.getProjectTemplateId(), false);
                if (foundTemplateKatData == null) {
                    throw new IllegalArgumentException(LogTools.message("The project template with id %ID% not found.", model.getProjectTemplateId()));
                }
                // A fresh LFS client provides the servlet URL and credentials that the copier
                // needs to copy the template's document files.
                LFSClient lfsClient = this.lfsService.newLfsClient();
                CatalogCopier copier = new CatalogCopier(sqlAccess);
                CatalogCopySettings settings = new CatalogCopySettings();
                settings.copyArticles = true;
                settings.copyCatalogProperties = true;
                settings.copyComponents = true;
                settings.copyDocumentFiles = true;
                settings.copyMasterPageComponents = true;
                settings.defaultVariant = new KvtKeyObj(standardVariant);
                settings.lfsURL = lfsClient.getServletUrl();
                settings.lfsUser = lfsClient.getLfsUser();
                settings.lfsPasswd = lfsClient.getLfsPassword();
                settings.sourceCatalog = foundTemplateKatData;
                // The copy takes articles, catalog properties, components, document files and
                // master page components, plus the chosen default variant. A null result is
                // treated as a failed creation.
                projectData = copier.copy(settings);
                if(projectData == null) {
                    throw new LinkException("No project was created. Internal error");
                }
            }
            // This checks for emptiness, matching the duplicate check. A supplied id is stored exactly as given.
            if (StringUtils.isEmpty(model.getProjectId()) == false) {
                projectData.setKatinac(model.getProjectId());
            }
            else {
                // With no supplied id, a random UUID string becomes the project's external id, so
                // later lookups by id must use this generated value.
                projectData.setKatinac(UUID.randomUUID().toString());
            }
            // The first write stores the external id. The converter then applies the model's
            // fields, and the second write stores those fields together with the created message
            // built from that id.
            DataHandler.updRow(projectData, sqlAccess);
            projectData = ProjectApiModelConverter.createProject(projectData, masterDataCache, model, new ProjectApiModelDependencyResolver(masterDataCache, cursors));
            projectData.setKatimpc(CommonTools.createCreatedMessageAPI(projectData.getKatinac()));
            DataHandler.updRow(projectData, sqlAccess);
            // The TYPES stamp is set only after the row writes succeed; a ComoException thrown
            // earlier skips it.
            new StampTools(sqlAccess).setStamp(StampId.TYPES);
            // The returned model is built from the row after both writes, so it carries the final
            // external id.
            return ProjectApiModelConverter.toApiModel(projectData);
        }
        catch (ComoException e) {
            throw new LinkException("Error during creating a project", e);
        }
    }

    /**
     * Unlike the other lookups, this returns null for an unknown id instead of throwing
     * ResourceNotFoundException.
     */
    @Override
    public ProjectApiModel getProject(String id, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KatData katData = getProject(id);
            if (katData == null) {
                return null;
            }
            return ProjectApiModelConverter.toApiModel(katData, resultMode, new ProjectApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error during loading the project with id %s", id), e);
        }
    }

    @Override
    public void deleteProject(String id, boolean deleteAssets) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // The project is resolved by external id first, because the eraser needs the internal
            // key object.
            KatData katData = getProject(id);
            if (katData == null) {
                throw new ResourceNotFoundException(String.format(THE_PROJECT_WITH_ID_NOT_FOUND_MESSAGE, id));
            }
            CatalogEraser eraser = new CatalogEraser(sqlAccess);
            // The caller's deleteAssets flag is passed straight through. The URL and credentials
            // come from the LFS configuration, not from a new client.
            eraser.eraseDB(katData.createKeyObj(), deleteAssets, true, this.lfsConfiguration.getUrl(), this.lfsConfiguration.getUsername(), this.lfsConfiguration.getPassword());
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Can't delete the project with id %s.", id), e);
        }
    }

    @Override
    public void updateProject(String id, ProjectUpdateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // The update works on the loaded row: the converter merges the model into it, and a
            // single write stores the result.
            KatData oldData = getProject(id);
            if (oldData == null) {
                throw new ResourceNotFoundException(String.format(THE_PROJECT_WITH_ID_NOT_FOUND_MESSAGE, id));
            }
            KatData newData = ProjectApiModelConverter.updateProject(oldData, masterDataCache, model, new ProjectApiModelDependencyResolver(masterDataCache, cursors));
            DataHandler.updRow(newData, sqlAccess);
            // As in createProject, the TYPES stamp follows the successful write.
            new StampTools(sqlAccess).setStamp(StampId.TYPES);
        }
        catch (ComoException e) {
            throw new LinkException("Error during update the project", e);
        }
    }

    @Override
    public List<ProjectVariantApiModel> getProjectVariants(String id, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KatData katData = getProject(id);
            if (katData == null) {
                throw new ResourceNotFoundException(String.format(THE_PROJECT_WITH_ID_NOT_FOUND_MESSAGE, id));
            }
            // The variants are matched on the project's internal key (katkeyi), not on its
            // external id.
            KavData conditionalData = new KavData();
            conditionalData.setKavkatkeyi(katData.getKatkeyi());
            DataSetSelector selector = new DataSetSelector(conditionalData);
            selector.addDataSetsOrdering(new KavData(), new int[] {6});
            List<KavData> kavDatas = DataSetTools.getRows(sqlAccess, KavData.class, selector, new int[0]);
            // One resolver is shared by all rows in the batch conversion.
            ProjectVariantApiModelDependencyResolver resolver = new ProjectVariantApiModelDependencyResolver(masterDataCache, cursors);
            return ProjectVariantApiModelConverter.toApiModels(kavDatas, resultMode, resolver, masterDataCache);
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error during getting the project variants for the project with id %s", id), e);
        }
    }

    /**
     * Runs a query by example on katinac. If several rows share the id, the first returned row
     * wins; no match gives null. It opens its own cursor, separate from the caller's, and wraps
     * failures in a LinkException of its own.
     */
    private KatData getProject(String id) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KatData katData = new KatData();
            katData.setKatinac(id);
            List<KatData> foundKats = DataSetTools.getRows(sqlAccess, KatData.class, katData);
            if (foundKats.isEmpty() == false) {
                return foundKats.get(0);
            }
            return null;
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error during getting the project with id %s", id), e);
        }
    }

    @Override
    public List<ProjectApiModel> getProjectsChangedSince(String dateStr, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            Date date = null;
            // Blank input is logged and rejected before parsing, so an empty string never reaches
            // the date parsers.
            if (StringUtils.isBlank(dateStr)) {
                Logger.APPLICATION.error(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
                throw new IllegalArgumentException(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
            }
            // A "T" in the string selects date-time parsing; without it only a date is parsed. In
            // both cases no time zone conversion is applied.
            if (dateStr.contains("T")) {
                date = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateStr);
            }
            else {
                date = CommonTools.dateFromStringWithoutTimeZoneConvertion(dateStr);
            }
            ProjectApiModelDependencyResolver resolver = new ProjectApiModelDependencyResolver(masterDataCache, cursors);
            KatData katData = new KatData();
            // The condition is strictly greater, so a project last changed exactly at the given
            // instant is not returned.
            katData.setKatdlad(date, ConditionEnum.Greater);
            DataSetSelector selector = new DataSetSelector(katData);
            selector.addDataSetsOrdering(new KatData(), new int[] {36});
            List<KatData> foundKats = DataSetTools.getRows(sqlAccess, KatData.class, selector, new int[0]);
            // All matching rows are converted with one shared resolver; the result is an
            // unmodifiable list from Stream.toList.
            return foundKats.stream().map(data -> ProjectApiModelConverter.toApiModel(data, resultMode, resolver, masterDataCache)).toList();
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error get projects since %s", dateStr), e);
        }
    }

    @Override
    public List<ProjectApiModel> getProjectsValidFrom(String projectTypeId, String dateFromStr, String dateToStr, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // Both bounds are required; each blank bound is logged and rejected with the same
            // message.
            if (StringUtils.isBlank(dateFromStr)) {
                Logger.APPLICATION.error(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
                throw new IllegalArgumentException(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
            }
            if (StringUtils.isBlank(dateToStr)) {
                Logger.APPLICATION.error(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
                throw new IllegalArgumentException(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
            }
            Date dateFrom;
            if (dateFromStr.contains("T")) {
                dateFrom = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateFromStr);
            }
            else {
                dateFrom = CommonTools.dateFromStringWithoutTimeZoneConvertion(dateFromStr);
            }
            Date dateTo;
            if (dateToStr.contains("T")) {
                dateTo = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateToStr);
            }
            else {
                dateTo = CommonTools.dateFromStringWithoutTimeZoneConvertion(dateToStr);
            }
            ProjectApiModelDependencyResolver resolver = new ProjectApiModelDependencyResolver(masterDataCache, cursors);
            // The project type is resolved first because the query filters on its internal key,
            // not on the external id passed in.
            KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);
            KatData katData = new KatData();
            katData.setKatktykeyi(ktyData.getKtykeyi());
            // Besides the type, this query also requires katspes to equal CAT_LOCK_INWORK, so
            // projects in other states never reach the date filter.
            katData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);
            DataSetSelector selector = new DataSetSelector(katData);
            selector.addDataSetsOrdering(new KatData(), new int[] {36});
            List<KatData> allFoundProjects = DataSetTools.getRows(sqlAccess, KatData.class, selector, new int[0]);
            // The validity window is checked in memory, after the query, for every project of the
            // type and state.
            List<KatData> filteredProjects = allFoundProjects.stream().filter((prj) -> isProjectValid(prj, dateFrom, dateTo)).toList();
            return filteredProjects.stream().map(data -> ProjectApiModelConverter.toApiModel(data, resultMode, resolver, masterDataCache)).toList();
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error get projects valid from %s, to %s", dateFromStr, dateToStr), e);
        }
    }

    /**
     * Tests whether a project's validity range overlaps the requested window, with both ends
     * inclusive. A default date on the project leaves that end open: 0 for the start and the fixed
     * upper bound for the end. The window start is moved to 00:00:00 and the window end to
     * 23:59:59 on their days, in the JVM's default time zone. For example, a project valid until
     * noon on day D overlaps a request starting at 15:00 on day D, because that start becomes D
     * 00:00:00.
     */
    public static boolean isProjectValid(KatData project, Date dateFrom, Date dateTo) {
        boolean valid = false;
        // A project with an empty external id never counts as valid, whatever its dates.
        if (project.getKatinac().length() > 0) {
            long prjValidFrom = 0;
            long prjValidTo = 4102354800000L; // 2099
            if (!CMDate.isDefaultDate(project.getKatvfrd())) {
                prjValidFrom = project.getKatvfrd().getTime();
            }
            if (!CMDate.isDefaultDate(project.getKatvtod())) {
                prjValidTo = project.getKatvtod().getTime();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFrom);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long dateFromTime = cal.getTimeInMillis();
            cal = Calendar.getInstance();
            cal.setTime(dateTo);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            long dateToTime = cal.getTimeInMillis();
            // The ranges overlap when neither ends before the other begins; touching ends count as
            // an overlap.
            valid = dateFromTime <= prjValidTo && dateToTime >= prjValidFrom;
        }
        return valid;
    }

    /**
     * Same flow as getProjectsValidFrom, but with no katspes condition, so every project of the
     * type is checked, and the rows use a different ordering.
     */
    @Override
    public List<ProjectApiModel> getProjectsValidFromForAllStatuses(String projectTypeId, String dateFromStr, String dateToStr, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            if (StringUtils.isBlank(dateFromStr)) {
                Logger.APPLICATION.error(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
                throw new IllegalArgumentException(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
            }
            if (StringUtils.isBlank(dateToStr)) {
                Logger.APPLICATION.error(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
                throw new IllegalArgumentException(THE_DATE_MUST_BE_SPECIFIED_MESSAGE);
            }
            Date dateFrom;
            if (dateFromStr.contains("T")) {
                dateFrom = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateFromStr);
            }
            else {
                dateFrom = CommonTools.dateFromStringWithoutTimeZoneConvertion(dateFromStr);
            }
            Date dateTo;
            if (dateToStr.contains("T")) {
                dateTo = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateToStr);
            }
            else {
                dateTo = CommonTools.dateFromStringWithoutTimeZoneConvertion(dateToStr);
            }
            ProjectApiModelDependencyResolver resolver = new ProjectApiModelDependencyResolver(masterDataCache, cursors);
            KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);
            KatData katData = new KatData();
            katData.setKatktykeyi(ktyData.getKtykeyi());
            DataSetSelector selector = new DataSetSelector(katData);
            selector.addDataSetsOrdering(new KatData(), new int[] {0});
            // Every project of the type is loaded before filtering, so the cost grows with the
            // number of projects of that type rather than with the window.
            List<KatData> allFoundProjects = DataSetTools.getRows(sqlAccess, KatData.class, selector, new int[0]);
            List<KatData> filteredProjects = allFoundProjects.stream().filter((prj) -> isProjectValid(prj, dateFrom, dateTo)).toList();
            return filteredProjects.stream().map(data -> ProjectApiModelConverter.toApiModel(data, resultMode, resolver, masterDataCache)).toList();
        }
        catch (ComoException e) {
            throw new LinkException(String.format("Error get projects for all statuses valid from %s, to %s", dateFromStr, dateToStr), e);
        }
    }

}
