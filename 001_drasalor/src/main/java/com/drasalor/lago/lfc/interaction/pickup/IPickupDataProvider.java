/*
 * Declares the data and configuration operations a component pickup needs, together with the
 * unchecked data-set loading, error handling and logging taken from the extended interfaces.
 * LFCPickupDataProvider implements it against the database and the central configuration.
 */
package com.drasalor.lago.lfc.interaction.pickup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.webservices.common.transfers.objects.CmpPickupResultTO;

import java.util.List;
import java.util.Map;

public interface IPickupDataProvider extends IUncheckedDataSetLoader, IErrorHandler, ILoggingHandler {

    /**
     * Runs one pickup with the given settings; the shown implementation reports how many
     * components were created and how many were updated.
     */
    CmpPickupResultTO runPickup(Settings settings, DataSettings dataSettings) throws ComoException;

    Settings loadPickupSettings(String loacalConfigSection) throws ComoException;

    List<KavData> getCatalogVariants(KatKeyObj key) throws ComoException;

    List<KatData> getCatalogs(KtyKeyObj ktyKey) throws ComoException;

    int[] getAllElementBaseKeysOfCatalog(KatKeyObj katKey) throws ComoException;

    RakData[] loadAllCategories(KtyKeyObj catalogType, ComponentTypeEnum cmpType) throws ComoException;

    /**
     * In the shown implementation each entry is a pair of display name and section name, and null
     * stands for no usable alternatives.
     */
    List<String[]> getAlternativePickupSections() throws ComoException;

    void saveAltConfigSection(String alternativeSection) throws ComoException;

    String getPresetPickupSection() throws ComoException;

    Map<String, String> getUserSettings() throws ComoException;

    void setUserSettings(Map<String, String> values) throws ComoException;

    /**
     * Declared as Object; the shown implementation narrows the return type to String and never
     * returns null.
     */
    Object getCustomer() throws ComoException;
}
