/*
 * Declares the data access that automated-job setting editors use: persisting job setting data
 * sets, reading and replacing their cluster and verification-configuration assignments, and
 * looking up related catalog data such as workplans, statuses, templates and channels. In the
 * shown model, only updateSetting, createSetting and getExportFileNameTokens are called.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.Collection;
import java.util.List;

public interface IEditAutoJobSettingsDataProvider extends IUncheckedDataSetLoader {

    /**
     * Used by the editor for settings whose key is already positive.
     */
    void updateSetting(JseData setting) throws ComoException;

    /**
     * Callers read the assigned key from the returned data set rather than from the argument.
     */
    JseData createSetting(JseData setting) throws ComoException;

    UntData[] getTransferConfigs(KtyKeyObj catalogKey);

    RightsChecker getRightsChecker();

    Collection<? extends AbpData> getDetailWorkplans(KtyKeyObj catalogKey, CltKeyObj[] clusterKeys);

    Collection<StaData> getStatuses(AbpKeyObj workplanKey);

    AbpKeyObj getWorkplan(StaKeyObj statusKey);

    List<CltKeyObj> getClustersOfSettings(JseKeyObj settingKey);

    void setClustersOfSettings(JseKeyObj settingKey, List<CltKeyObj> clusterKeys) throws ComoException;

    List<CrcKeyObj> getVerificationConfigs(JseKeyObj settingKey);

    void setVerificationConfigs(JseKeyObj settingKey, List<CrcKeyObj> configKeys) throws ComoException;

    List<CrcData> getAllVerifcationConfigs(KtyKeyObj catalogKey);

    List<String> getRasterFieldTableMatrixNames();

    List<String> getTableComponentsNames();

    List<VgbData> getDocumentTemplates(KtyKeyObj catalogKey, CltKeyObj[] clusterKeys);

    boolean isExportFolioReport();

    /**
     * Tokens listed in the file-name dialog; their order sets both the table's row order and the
     * order in which chosen tokens are appended.
     */
    List<TokenEnum> getExportFileNameTokens();

	List<ChaData> getAllChannels(KtyKeyObj catalogKey);

}
