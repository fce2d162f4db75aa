/*
 * Saves and loads a settings object as one database row. The row is keyed by the current user's
 * name, the dialog config type, the settings type value and the settings name. The JSON source is
 * stored as UTF-8 bytes together with a date. Saving tries an update first and inserts only when
 * no row matched. Loading hands the stored text to setSource and leaves the object untouched when
 * no row exists. Each call opens its own cursor in try-with-resources, so the cursor is closed on
 * every exit path.
 */
package com.drasalor.maintenance.common.usersettings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.common.core.NxException;

import java.nio.charset.StandardCharsets;

public class UserSettingsTools {

    public static void saveUserSettings(final AbstractUserSettings settings) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The same four key fields are built in loadUserSettings, and they must stay identical
            // there or saved settings will never be found.
            XcgData condition = new XcgData();
            condition.setXcgusrc(LagoGlobalContext.getUser().getBnunamc());
            condition.setXcgtypc(UserConfigTypeEnum.DIALOG_CONFIG_TYPE.value);
            condition.setXcgobjc(settings.getSettingsType().value);
            condition.setXcgbezc(settings.getSettingsName());
            XcgData data = new XcgData();
            // getSource runs store first, so the bytes reflect the object's current fields.
            data.setXcgxmlb(settings.getSource().getBytes(StandardCharsets.UTF_8));
            data.setXcgdlad(sqlAccess.getCurrentDate());
            // The update sets only the payload and the date on rows that match all four keys. A
            // count of zero means no entry exists yet.
            if (DataSetTools.updRows(sqlAccess, data, new AbstractDataSet[] { condition }) == 0) {
                // The condition object is reused as the new row, so it carries the four keys plus
                // the same payload and a date.
                condition.setXcgxmlb(data.getXcgxmlb());
                condition.setXcgdlad(sqlAccess.getCurrentDate());
                DataSetTools.insRow(sqlAccess, condition, true);
            }
        } catch (final ComoException e) {
            throw new NxException(e);
        }
    }

    public static void loadUserSettings(final AbstractUserSettings settings) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            XcgData condition = new XcgData();
            condition.setXcgusrc(LagoGlobalContext.getUser().getBnunamc());
            condition.setXcgtypc(UserConfigTypeEnum.DIALOG_CONFIG_TYPE.value);
            condition.setXcgobjc(settings.getSettingsType().value);
            condition.setXcgbezc(settings.getSettingsName());
            XcgData data = DataSetTools.getRow(sqlAccess, XcgData.class,
                    new AbstractDataSet[] { condition });
            // With no row, the settings keep their defaults; a new TableUserSettings, for example,
            // stays with an empty column list.
            if (data != null) {
                settings.setSource(new String(data.getXcgxmlb(), StandardCharsets.UTF_8));
            }
        } catch (final Exception e) {
            throw new NxException(e);
        }
    }

}
