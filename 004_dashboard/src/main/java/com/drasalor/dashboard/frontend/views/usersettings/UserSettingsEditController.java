/*
 * Edits one existing user's settings. The constructor loads the record and avatar into the form
 * units. Avatar changes are checked and buffered as they arrive, and saveChangesImpl writes
 * everything back. The avatar travels to the client as Base64 text and is stored only if a change
 * event set newAvatar. On save the password is changed first, then the user row, then the avatar,
 * so a failure in a later step leaves the earlier ones already stored.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.FormatDetector.Format;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.resources.enums.UserSettingsViewResId;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;
import com.drasalor.netix.component.common.core.NxException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.RestClientResponseException;

public class UserSettingsEditController extends UserSettingsBaseController {

    private BnuData userData;

    private final BnuKeyObj userKey;

    /**
     * Raw bytes of an avatar chosen in this session; it stays null until the avatar unit changes,
     * and while null saveAvatar stores nothing.
     */
    private byte[] newAvatar;

    /**
     * Format of newAvatar, which is always JPG or PNG once set; saveAvatar maps it to a MIME type.
     */
    private FormatDetector.Format newAvatarFormat;

    public UserSettingsEditController(final IUserSettingsDataHandler dataHandler, final BnuKeyObj userKey) {
        super(dataHandler);
        setState(NxBridgeState.EDIT);

        // The key must be assigned before init() runs, because init loads the record by it.
        this.userKey = userKey;

        init();
    }

    protected void init() {
        try {
            // SafeGuard.notNull checks the loaded record. Any Throwable raised while loading or
            // filling units is rethrown as an NxException, which makes the constructor fail.
            userData = dataHandler.loadUser(userKey);
            SafeGuard.notNull(userData, String.format("The user %s not found.", userKey.getBnunamc()));

            unitAvatar.setValue(convertAvatarToFrontendRepresentation(dataHandler.getAvatar(userData)));
            unitName.setValue(userData.getBnunamc());
            unitFullName.setValue(userData.getBnufnac());
            unitPhone.setValue(userData.getBnuphoc());
            unitAddress.setValue(userData.getBnuadrc());
            unitEmail.setValue(userData.getBnuemac());
        } catch(Throwable e) {
            throw new NxException("Error initializing user settings controller", e);
        }
    }

    /**
     * Builds the client preview by scaling the image to 50 by 50, writing it as PNG and
     * Base64-encoding the bytes; if ImageIO wrote no bytes, the empty string is returned.
     */
    private String convertAvatarToFrontendRepresentation(BufferedImage avatar) throws IOException {
        final BufferedImage bufImage = ImageUtils.getScaledImage(avatar, 50, 50);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bufImage, "png", baos);
        final byte[] bytes = baos.toByteArray();
        if (bytes.length == 0) {
            return "";
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    protected void unitValueChanged(INxId groupId, INxId unitId) {
        super.unitValueChanged(groupId, unitId);
        // Reacts only to the avatar unit, matched by its enum-name id "UNIT_AVATAR".
        if(UserSettingsUnitIds.UNIT_AVATAR.getId().equals(unitId.getId())) {
            try {
                if(StringUtils.isNotBlank(unitAvatar.getValue())) {
                    // The decoded bytes are checked by content rather than by name. Anything other
                    // than JPG or PNG raises an error before newAvatar or newAvatarFormat is
                    // touched.
                    final byte[] tempBytes = Base64.getDecoder().decode(unitAvatar.getValue().getBytes("UTF-8"));
                    final FormatDetector detector = new FormatDetector();
                    detector.addBytes(tempBytes);

                    final Format detectedFormat = detector.getDetectedFormat();
                    // we support nothing else...
                    if(!Format.JPG.equals(detectedFormat) && !Format.PNG.equals(detectedFormat)) {
                        throw new NxException("Unsupported Media Type");
                    }

                    newAvatar = tempBytes;
                    newAvatarFormat = detectedFormat;

                    final InputStream is = new ByteArrayInputStream (newAvatar);
                    final BufferedImage newBi = ImageIO.read(is);
                    // The full-size upload stays in newAvatar, while the unit is overwritten with
                    // the 50 by 50 PNG preview.
                    unitAvatar.setValue(convertAvatarToFrontendRepresentation(newBi));
                } else {
                   // A blank value means the avatar was cleared, so the default image is buffered
                   // as PNG bytes and saving replaces the stored avatar with it.
                   final BufferedImage defaultAvatar = dataHandler.getDefaultAvatar();
                   final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                   ImageIO.write(defaultAvatar, "png", baos);
                   newAvatar = baos.toByteArray();
                   newAvatarFormat = Format.PNG;
                   unitAvatar.setValue(convertAvatarToFrontendRepresentation(defaultAvatar));
                }
            } catch (Throwable e) {
                throw new NxException("Error saving user settings", e);
            }
        }
    }

    private void savePassword() throws ComoException {
        try {
            dataHandler.setPassword(userData, unitCurrentPassword.getValue(), unitNewPassword.getValue());
        } catch(RestClientResponseException e) {
            // A response with status 550 is reported with the NewPasswordPolicyWrong text, and
            // every other failure is wrapped as it is.
            if(550 == e.getStatusCode().value()) {
                throw new NxException(getText(UserSettingsViewResId.NewPasswordPolicyWrong));
            }
            throw new NxException(e);
        } catch(Throwable e) {
            throw new NxException(e);
        }
    }

    private void saveAvatar() {
        if(newAvatar != null) {
            final MimeType mimeType;
            if(Format.JPG.equals(newAvatarFormat)) {
                mimeType = MimeType.IMAGE_JPEG;
            } else if(Format.PNG.equals(newAvatarFormat)) {
                mimeType = MimeType.IMAGE_PNG;
            } else {
                throw new NxException("Unsupported Media Type");
            }

            dataHandler.setAvatar(userData, newAvatar, mimeType);
        }
    }

    @Override
    protected UserSettingsSaveResponse saveChangesImpl() {
        try {
            boolean changePassword = false;
            // A password change is attempted only when the new or repeat field has text. For
            // example, new "abc" with a blank repeat returns PasswordsDontMatch, while both blank
            // skips every password check.
            if (StringUtils.isNotBlank(unitNewPassword.getValue()) || StringUtils.isNotBlank(unitRepeatPassword.getValue())) {
                if(StringUtils.isBlank(unitNewPassword.getValue()) || StringUtils.isBlank(unitRepeatPassword.getValue()) ||
                   !unitNewPassword.getValue().equals(unitRepeatPassword.getValue())) {
                    return UserSettingsSaveResponse.error(getText(UserSettingsViewResId.PasswordsDontMatch));
                }

                // check current password
                if(StringUtils.isBlank(unitCurrentPassword.getValue()) || !unitCurrentPassword.getValue().equals(LagoGlobalContext.getPassword())) {
                    return UserSettingsSaveResponse.error(getText(UserSettingsViewResId.WrongCurrentPassword));
                }

                changePassword = true;
            }

            if(changePassword) {
                savePassword();
            }

            userData.setBnufnac(unitFullName.getValue());
            userData.setBnuphoc(unitPhone.getValue());
            userData.setBnuadrc(unitAddress.getValue());
            userData.setBnuemac(unitEmail.getValue());

            dataHandler.updateUser(userData);
            saveAvatar();

            return UserSettingsSaveResponse.ok();
        } catch (ComoException e) {
            throw new NxException("Error saving user", e);
        }
    }

}
