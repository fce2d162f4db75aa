/*
 * Implements the UIC view data provider for the web service side, working on web-type
 * configurations. Each database operation takes its own SQLAccess from the inherited cursor
 * factory inside try-with-resources, so the cursor is closed when the call ends. Configuration
 * content is serialized with UicConverter into the row's blob before writing, together with a date
 * from the database. getAllUiConfigurations, readConfiguration and delete wrap a ComoException in
 * RuntimeException; create and update let it propagate.
 */
package com.drasalor.webservices.common.lfc.uiconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.uic.UicConverter;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.views.admin.uic.IUicViewDataProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;

import java.util.Arrays;
import java.util.List;

public class WebServiceUicViewDataProvider extends LFCUncheckedDataSetLoader implements IUicViewDataProvider {

    private final IMasterAccessor masterAccessor;

    public WebServiceUicViewDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        super(cursorFactory);
        this.masterAccessor = masterAccessor;
    }

    @Override
    public List<UicData> getAllUiConfigurations(String userName, boolean withBlob) {

        // The cursor is closed on return and on exception.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            final UicData[] uicDatas = Uic2Handler.getForUser(masterAccessor.getRightsChecker(), sqlAcc, UicType.WEB,
                    userName, withBlob);
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove elements.
            return Arrays.asList(uicDatas);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<LagoWebModuleModel> getAvailableLagoWebModules() throws ComoException {
        // The central config accessor is fetched and passed on, but
        // UIConfigurationHandler.getAvailableLagoWebModules does not read it.
        IAccessor ccAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        return UIConfigurationHandler.getAvailableLagoWebModules(ccAccessor);
    }

    @Override
    public UiConfig readConfiguration(UicData uiConfig) {
        try {
            return UicConverter.valueOf(uiConfig);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateConfiguration(UicData configuraion, UiConfig uiConfig) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // Serializes the configuration into the row's blob, then sets the date column from the
            // database's current date before writing the row.
            configuraion.setUicuicb(UicConverter.getBytes(uiConfig));
            configuraion.setUicdlad(sqlAcc.getCurrentDate());
            DataHandler.updRow(configuraion, sqlAcc);
        }
    }

    @Override
    public void createConfiguration(UicData configuraion, UiConfig uiConfig) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            configuraion.setUicuicb(UicConverter.getBytes(uiConfig));
            configuraion.setUicdlad(sqlAcc.getCurrentDate());
            // Same preparation as updateConfiguration, but inserts a new row instead of updating
            // one.
            DataHandler.insRow(configuraion, sqlAcc, true);
        }

    }

    @Override
    public void delete(UicKeyObj uicKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // load, inherited from the data set loader, fetches the row by key; it is cast to
            // UicData because Uic2Handler.delete takes the data set.
            Uic2Handler.delete(sqlAcc, (UicData) load(uicKey));
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }

    }

}
