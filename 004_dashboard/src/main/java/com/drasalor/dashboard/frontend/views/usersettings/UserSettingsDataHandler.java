/*
 * Backs the settings controllers with storage. User rows are read and written through a database
 * cursor. Avatars go through the LFS client, keyed by the user's getBnukeyi() value. Password
 * changes go to UserTools by the user's getBnunamc() value. Each database call opens its own
 * cursor and closes it when the call ends.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.tools.UserTools;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.user.UserUpdater;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.netix.component.common.core.NxException;

import java.awt.image.BufferedImage;

public class UserSettingsDataHandler implements IUserSettingsDataHandler {

    @Override
    public void updateUser(BnuData user) throws ComoException {
        // Try-with-resources closes the cursor whether the update succeeds or fails, and a
        // ComoException is rethrown wrapped in an NxException.
        try(SQLAccess sql = LagoGlobalContext.getCursorFactory().getCursor()) {
            final UserUpdater updater = new UserUpdater(sql);
            updater.updateUser(user, true);
        } catch(ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public BnuData loadUser(BnuKeyObj userKey) throws ComoException {
        try(SQLAccess sql = LagoGlobalContext.getCursorFactory().getCursor()) {
            // Returns the row matching the key; the edit controller passes the result to
            // SafeGuard.notNull before using it.
            return DataSetTools.getRow(sql, userKey);
        } catch(ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public BufferedImage getDefaultAvatar() {
        return PersonalizationHelper.getDefaultAvatar();
    }

    @Override
    public BufferedImage getAvatar(BnuData user) {
        return PersonalizationHelper.getAvatar(LagoGlobalContext.getLFSClient(), user.getBnukeyi());
    }

    @Override
    public void setAvatar(BnuData userData, byte[] imageData, MimeType mimeType) {
        // Any Throwable raised while storing the image is wrapped in an NxException.
        try {
            PersonalizationHelper.saveAvatar(LagoGlobalContext.getLFSClient(), userData.getBnukeyi(), imageData, mimeType);
        } catch(Throwable e) {
            throw new NxException(e);
        }
    }

    @Override
    public void setPassword(BnuData user, String currentPassword, String newPassword) {
        UserTools.setPassword(user.getBnunamc(), currentPassword, newPassword);
    }

}
