/*
 * Loads and stores the images and the localized application name that personalize the product. The
 * image getters build file-store URLs through UserImageUtils and hand them to a private fallback
 * chain. That chain tries a primary URL, then an alternative URL, then a bundled classpath image.
 * The save and restore methods delegate straight to UserImageUtils with the given LFSClient. The
 * application-name pair reads and writes one lso text row, chosen by the locale's language key
 * plus a fixed resource id, object type and field name, each using its own cursor from the
 * factory.
 */
package com.drasalor.lago.lfc.personalization;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.resources.LagoResourcesLoader;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.user.UserImageUtils;
import com.drasalor.webservices.common.utils.LagoResourceCollectionEnum;
import com.drasalor.webservices.common.utils.LogoOccurencesEnum;

import jakarta.ws.rs.core.MediaType;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class PersonalizationHelper {

    /**
     * Builds the customized-file URL from the logo's resource id, at index 0 with the trailing
     * flag true, and falls back only to the bundled default image, with no alternative URL. A null
     * descriptor is rejected by SafeGuard before any lookup.
     */
    public static BufferedImage getLogo(LogoOccurencesEnum logoOccurence, LFSClient lfsClient) throws ComoException {
        SafeGuard.notNull(logoOccurence, "The logo descriptor must not be null!");

        return getImageFromUrl(UserImageUtils.getLFSUrl(logoOccurence.getLogoResource().getId(), FileTypes.TYPE_CUSTOMIZED, 0, lfsClient, true),
                logoOccurence.getLogoResource().getDefaultImage());
    }

    /**
     * Tries the user's workgroup image first, then the customized default-workgroup resource, then
     * the bundled default. The cursor is needed only for the workgroup lookup, and
     * try-with-resources closes it when the method returns or throws.
     */
    public static BufferedImage getWorkgroupLogo(CMCursorFactory cursorFactory, LFSClient lfsClient, String userName) throws ComoException {
        LagoResourceCollectionEnum resCollection = LagoResourceCollectionEnum.defaultWorkgroup;

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return getImageFromUrl(UserImageUtils.getUserWorkgroupImageUrl(sqlAcc, userName, lfsClient),
                    UserImageUtils.getLFSUrl(resCollection.getId(), FileTypes.TYPE_CUSTOMIZED, 0, lfsClient),
                    resCollection.getDefaultImage());
        }
    }

    /**
     * Uses the same three-step fallback as the workgroup logo, keyed by user id instead of user
     * name, and needs no database cursor.
     */
    public static BufferedImage getAvatar(LFSClient lfsClient, int userId) {
        LagoResourceCollectionEnum resCollection = LagoResourceCollectionEnum.defaultAvatar;

        return getImageFromUrl(UserImageUtils.getUserAvatarUrl(userId, lfsClient, true),
                UserImageUtils.getLFSUrl(resCollection.getId(), FileTypes.TYPE_CUSTOMIZED, 0, lfsClient),
                resCollection.getDefaultImage());
    }

    /**
     * Passes no URLs, so only the bundled default avatar resource is read.
     */
    public static BufferedImage getDefaultAvatar() {
        return getImageFromUrl(null, null, LagoResourceCollectionEnum.defaultAvatar.getDefaultImage());
    }

    /**
     * The two overloads differ only in how the image format is given: a JAX-RS MediaType or the
     * project's MimeType.
     */
    public static void saveAvatar(LFSClient lfsClient, int userId, byte[] imageData, MediaType mediaType) throws Exception {
        UserImageUtils.saveAvatar(userId, imageData, mediaType, lfsClient);
    }

    public static void saveAvatar(LFSClient lfsClient, int userId, byte[] imageData, MimeType mimeType) throws Exception {
        UserImageUtils.saveAvatar(userId, imageData, mimeType, lfsClient);
    }

    public static void saveLogoReplacement(LFSClient lfsClient, byte[] imageData, LagoResourceCollectionEnum id) throws Exception {
        UserImageUtils.saveLogoReplacement(imageData, id, lfsClient);
    }

    public static int restoreLogo(LFSClient lfsClient, LagoResourceCollectionEnum logo) throws Exception {
        return UserImageUtils.restoreLogo(logo, lfsClient);
    }

    private static BufferedImage getImageFromUrl(String url, String defaultImage) {
        return getImageFromUrl(url, null, defaultImage);
    }

    /**
     * Each step runs only while no image has been found. ImageIO.read returns null when no
     * installed reader accepts the data, and that is the case that lets control fall through to
     * the next source. A malformed URL or an I/O failure is instead rethrown wrapped in a
     * RuntimeException, which ends the chain at that step.
     */
    private static BufferedImage getImageFromUrl(String url, String alternativeUrl, String defaultImage) {
        BufferedImage image = null;

        if (null != url) {
            try {
                image = ImageIO.read(new URL(url));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        if (null == image && null != alternativeUrl) {
            try {
                image = ImageIO.read(new URL(alternativeUrl));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        if (null == image) {
            try {
                // defaultImage is resolved as a classpath resource relative to
                // LagoResourceCollectionEnum. A missing resource yields a null stream, which
                // ImageIO.read rejects with an exception that is then wrapped.
                image = ImageIO.read(LagoResourceCollectionEnum.class.getResourceAsStream(defaultImage));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return image;
    }

    /**
     * Only updates and never inserts: if no lso row matches the language and the application-name
     * keys, nothing changes and no error is raised.
     */
    public static void updateApplicationName(CMCursorFactory cursorFactory, java.util.Locale locale, String name) throws ComoException{
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            LagoResourcesLoader resLoader = new LagoResourcesLoader(cursorFactory);
            LanKeyObj lanKey = resLoader.getLanguage(locale);
            LsoData lsoData = new LsoData();
            lsoData.setLsolankeyi(lanKey.getLankeyi());
            lsoData.setLsoobjkeyi(CommonResourcesResId.ApplicationName.getId());
            lsoData.setLsotyps(LsoObjectTypesEnum.MsgApplication.value);
            lsoData.setLsofldc(CommonResourcesResId.ApplicationName.name());
            String command =
                    "UPDATE lso"
                            + " SET lsotxtc = :1"
                            + " WHERE lsolankeyi = :2"
                            + " AND lsoobjkeyi = :3"
                            + " AND lsotyps = :4"
                            + " AND lsofldc = :5";
            // Bind indexes are zero-based, so index 0 fills :1 with the new text and indexes 1 to
            // 4 fill the four row-key placeholders in order.
            sqlAcc.compile(command);
            sqlAcc.bind(0, name);
            sqlAcc.bind(1, lanKey.getLankeyi());
            sqlAcc.bind(2, CommonResourcesResId.ApplicationName.getId());
            sqlAcc.bind(3, LsoObjectTypesEnum.MsgApplication.value);
            sqlAcc.bind(4, CommonResourcesResId.ApplicationName.name());
            sqlAcc.execute();
        }
    }

    /**
     * Returns an empty string when no row exists for the locale's language; if several rows match,
     * only the first fetched row is read.
     */
    public static String getApplicationName(CMCursorFactory cursorFactory, java.util.Locale locale) throws ComoException {
        String cmd;
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            LagoResourcesLoader resLoader = new LagoResourcesLoader(cursorFactory);
            LanKeyObj lanKey = resLoader.getLanguage(locale);
            cmd =
                    "SELECT lsotxtc "
                            + "FROM lso "
                            + "WHERE lsolankeyi = :1 "
                            + "AND lsoobjkeyi = :2 "
                            + "AND lsotyps = :3 "
                            + "AND lsofldc = :4";
            sqlAcc.compile(cmd);
            sqlAcc.bind(0, lanKey.getLankeyi());
            sqlAcc.bind(1, CommonResourcesResId.ApplicationName.getId());
            sqlAcc.bind(2, LsoObjectTypesEnum.MsgApplication.value);
            sqlAcc.bind(3, CommonResourcesResId.ApplicationName.name());
            sqlAcc.execute();

            String result = "";

            if (sqlAcc.fetch()) {
                result = sqlAcc.getStringValue(0);
            }
            // Ends the select explicitly before try-with-resources closes the cursor.
            sqlAcc.endSelect();
            return result;
        }
    }


}
