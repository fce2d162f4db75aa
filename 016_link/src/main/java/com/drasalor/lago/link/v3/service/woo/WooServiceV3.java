/*
 * Serves the WooCommerce export and delete requests for one project. Each request opens a database
 * cursor, resolves the project by id, builds the shop configuration from central configuration and
 * the LFS settings, and hands a DataProvider over that cursor to a WooExporter. The project's
 * catalog keys select the ProData rows, and each row's key is exported or deleted in turn. Checked
 * ComoExceptions become a LinkException naming the project, while configuration errors surface as
 * ComoRuntimeException.
 */
package com.drasalor.lago.link.v3.service.woo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.model.woo.WooApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.woo.WooExportDeleteResponseApiModel;
import com.drasalor.lago.link.v3.model.woo.WooExportResponseApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;


import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of {@link IWooServiceV3}
 */
@SuppressWarnings({"checkstyle:DesignForExtension", "checkstyle:MethodCount"})
@Service
public class WooServiceV3 implements IWooServiceV3 {

    @Override
    public WooExportResponseApiModel exportProject(final String projectId) {
        // The cursor stays open for the whole loop because the DataProvider reads through it, and
        // try-with-resources closes it when the method returns or throws.
        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            final WooApiModelDependencyResolver resolver = new WooApiModelDependencyResolver(this.masterDataCache, this.cursors);

            final KatData project = resolver.getProjectById(projectId, true);

            // Loaded on every request; a missing credential tag throws ComoRuntimeException, which
            // is not caught by the ComoException handler below.
            final DataProvider.WooConfiguration wooConfiguration = loadConfiguration();

            // Messages from the provider and exporter go to the application log.
            final IWooLogger logger = Logger.APPLICATION::log;

            // (1) benötigte Daten zusammentragen
            final DataProvider dataProvider = new DataProvider(
                    sqlAccess, this.masterDataCache.masterDataAccessor(), new KtyKeyObj(project.getKatktykeyi()), wooConfiguration, logger);

            // (2) per Katalogkeyi alle ProData Zeilen finden
            final ProData conditionProData = new ProData();
            // The condition dataset carries the project's catalog keys as the filter for the row
            // query below.
            conditionProData.setProkatkeyi(project.getKatkeyi());
            conditionProData.setProkavkeyi(project.getKatkavkeyi());

            @SuppressWarnings("unchecked") final var foundElements = DataSetTools.getRows(
                    sqlAccess, ProData.class, new AbstractDataSet[]{conditionProData});

            final WooExporter wooImport = new WooExporter(dataProvider, logger);

            // Failures of one product are logged inside addWooProduct and do not stop the loop, so
            // the empty response is returned even if some products failed.
            for (final ProData proData : foundElements) {
                wooImport.addWooProduct(proData.createKeyObj());
            }

            return new WooExportResponseApiModel();
        }
        catch (final ComoException e) {
            // Covers failures from the cursor, the project lookup, the row query and the exporter,
            // adding the project id for the caller.
            throw new LinkException(String.format("Error occurred during project [%s] export to WooCommerce", projectId), e);
        }
    }

    // The base URL is read as plain text and may be null, while the four credential tags are
    // decrypted with the system pwCrypt and must be non-blank. The LFS username and password are
    // decrypted through CMLoginToken with the same pwCrypt and passed on in plain form.
    private DataProvider.WooConfiguration loadConfiguration() {
        try {
            final IAccessor accessor = this.masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor();

            final String wordPressBaseURL = accessor.getValue("LAGO", "WooCommerce", "WordPressBaseUrl", null);

            final String wordPressUser = decryptConfigTag(accessor, "WordPressUser");
            final String wordPressPassword = decryptConfigTag(accessor, "WordPressPassword");
            final String wooCommerseConsumerKey = decryptConfigTag(accessor, "WooCommerceConsumerKey");
            final String wooCommerseConsumerSecret = decryptConfigTag(accessor, "WooCommerceConsumerSecret");

            final CMLoginToken lfsToken = new CMLoginToken(
                    CMLoginToken.decrypt(
                            this.lfsConfiguration.getUsername(), CMLoginToken.What.USERNAME, this.linkConfigSystem.getPwCrypt()),
                    CMLoginToken.decrypt(this.lfsConfiguration.getPassword(), CMLoginToken.What.PASSWORD, this.linkConfigSystem.getPwCrypt()));

            return new DataProvider.WooConfiguration(
                    wordPressBaseURL,
                    wooCommerseConsumerKey,
                    wooCommerseConsumerSecret,
                    wordPressUser,
                    wordPressPassword,
                    this.lfsConfiguration.getUrl(),
                    lfsToken.getPlainUsername(),
                    lfsToken.getPlainPassword());
        }
        catch (final ComoException e) {
            // Made unchecked, so it leaves exportProject and deleteProject without being wrapped
            // in a LinkException.
            throw new ComoRuntimeException("Error creating service configuration", e);
        }
    }

    // Reads a tag from the LAGO/WooCommerce section of the central config; a null or
    // whitespace-only value throws with the tag name instead of being decrypted.
    private String decryptConfigTag(final IAccessor accessor, final String tagName) throws ComoException {
        final String value = accessor.getValue("LAGO", "WooCommerce", tagName, null);
        if (StringUtils.isNotBlank(value)) {
            return this.linkConfigSystem.getPwCrypt().decrypt(value);
        }
        throw new ComoException(String.format("Configuration tag [%s] is not set or empty", tagName), ErrorType.UNDEFINED);
    }

    // Follows the same steps as exportProject but removes each ProData row's media and products;
    // per-row failures are likewise logged and skipped.
    @Override
    public WooExportDeleteResponseApiModel deleteProject(final String projectId) {
        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            final WooApiModelDependencyResolver resolver = new WooApiModelDependencyResolver(this.masterDataCache, this.cursors);

            final KatData project = resolver.getProjectById(projectId, true);

            final DataProvider.WooConfiguration wooConfiguration = loadConfiguration();

            final IWooLogger logger = Logger.APPLICATION::log;

            // (1) benötigte Daten zusammentragen
            final DataProvider dataProvider = new DataProvider(
                    sqlAccess, this.masterDataCache.masterDataAccessor(), new KtyKeyObj(project.getKatktykeyi()), wooConfiguration, logger);

            // (2) per Katalogkeyi alle ProData Zeilen finden
            final ProData conditionProData = new ProData();
            conditionProData.setProkatkeyi(project.getKatkeyi());
            conditionProData.setProkavkeyi(project.getKatkavkeyi());

            @SuppressWarnings("unchecked") final var foundElements = DataSetTools.getRows(
                    sqlAccess, ProData.class, new AbstractDataSet[]{conditionProData});

            final WooExporter wooImport = new WooExporter(dataProvider, logger);

            for (final ProData proData : foundElements) {
                wooImport.deleteWooProductWithAllDetails(proData.createKeyObj());
            }

            return new WooExportDeleteResponseApiModel();
        }
        catch (final ComoException e) {
            throw new LinkException(String.format("An error occurred while deleting project [%s] from WooCommerce", projectId), e);
        }
    }

    // Injected by Spring; supplies one SQLAccess per request and is also handed to the project
    // resolver.
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    // Holds the pwCrypt used for both the central config tags and the LFS credentials.
    @Autowired
    private LinkConfigSystem linkConfigSystem;

    @Autowired
    public LinkConfigLFS lfsConfiguration;
}
