/*
 * Contract through which the user-settings controllers load and update a user record and read or
 * store its avatar and password; UserSettingsDataHandler implements it.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.awt.image.BufferedImage;

interface IUserSettingsDataHandler {
    BnuData loadUser(final BnuKeyObj userKey) throws ComoException;
    void updateUser(final BnuData user) throws ComoException;
    
    BufferedImage getAvatar(final BnuData user);
    /**
     * Used as the replacement image when the avatar field is cleared.
     */
    BufferedImage getDefaultAvatar();
    void setAvatar(final BnuData user, final byte[] avatarContent, final MimeType mimeType);
    
    void setPassword(final BnuData user, final String currentPassword, final String newPassword) throws ComoException;
}
