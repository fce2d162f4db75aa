/*
 * Serves one GET endpoint that turns a signed link token into either a streamed asset collection
 * download or a redirect. download parses the token with parseToken, which still accepts an
 * expired token as long as its fields can be read. An expired token goes to getDirectLinkUrl,
 * which resolves a project type for the creator and builds a redirect URL; a current one goes to
 * createDownloadResponse. The download reads from an LFSClient inside a StreamingResponseBody, so
 * the file store is contacted only when Spring writes the body.
 */
package com.drasalor.dashboard.rest.controller.file;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.dashboard.common.tools.ProjectTypeResolver;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.lago.lfc.directlink.DirectLinkHelper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

/**
 * REST endpoint for downloading asset collections via link tokens.
 * <p>
 * This controller provides direct download access to asset collection files.
 * It forwards to Lago if the token is expired.
 * <p>
 * Example usage:
 *
 * <pre>
 *   GET /asset-collections/download?token=&lt;token&gt;
 * </pre>
 */
@RestController
public class AssetCollectionController {

    public static final String PATH_NAME = "asset-collections";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;
    private static final String PARAM_TOKEN = "token";

    @Autowired
    private ConfigLFS configLFS;

    @Autowired
    private ConfigSystem configuration;

    @Autowired
    private CMDataSourceAwareCursorFactory cursors;

    /**
     * Holds the values read from the token's fields map. assetCollectionKey must be present and
     * numeric, while creatorUserName and fileName are read with Map.get unchecked and may be null;
     * expired is the result of LinkAuthTokenTools.isExpired at parse time.
     */
    private record TokenData(
            int assetCollectionKey,
            String creatorUserName,
            String fileName,
            boolean expired
    ) {}

    @GetMapping(path = RELATIVE_PATH + "/download")
    public ResponseEntity<StreamingResponseBody> download(@RequestParam(PARAM_TOKEN) final String token) {
        TokenData tokenData;
        try {
            tokenData = parseToken(token);
        } catch (Exception error) {
            // Every exception from parsing becomes a 400 without a body, including the
            // IllegalArgumentExceptions for blank, malformed or field-less tokens.
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
        }

        // An expired token gets a 302 to the URL from getDirectLinkUrl; a ComoRuntimeException
        // thrown there is not mapped to a status here.
        if (tokenData.expired()) {
            return ResponseEntity.status(HttpStatus.FOUND)
                    .header(HttpHeaders.LOCATION, getDirectLinkUrl(tokenData))
                    .build();
        }

        return createDownloadResponse(tokenData);

    }

    private ResponseEntity<StreamingResponseBody> createDownloadResponse(TokenData tokenData) {
        // A null or blank fileName falls back to the default, so a token without a fileName field
        // downloads as assetCollection.zip.
        String fileName = tokenData.fileName() != null && !tokenData.fileName().isBlank()
                ? tokenData.fileName()
                : "assetCollection.zip";

        // A new client is built per request, with the configured username and password decrypted
        // using the system pwCrypt key.
        LFSClient client = new LFSClient();
        client.setServlet(configLFS.getUrl(),
                CMLoginToken.decrypt(configLFS.getUsername(), CMLoginToken.What.USERNAME, configuration.getPwCrypt()),
                CMLoginToken.decrypt(configLFS.getPassword(), CMLoginToken.What.PASSWORD, configuration.getPwCrypt()));

        // only read from the LFS when the HttpServletResponse has the content written into it
        StreamingResponseBody responseBody = outputStream -> {
            StringBuilder info = new StringBuilder();
            // Reads the collection stored under the key with file type TYPE_WORDER straight into
            // the response stream. Any non-zero result is treated as failure, with details
            // appended to info, which goes to the log and not into the exception message.
            int result = client.read(tokenData.assetCollectionKey(), FileTypes.TYPE_WORDER.name, info, false, outputStream);
            if(result != 0) {
                Logger.APPLICATION.error(String.format("Not possible to download asset collection. Key: %s, code: %d, info: %s", tokenData.assetCollectionKey(), result, info));
                throw new IOException(String.format("Unable to download the asset collection. Please contact Drasalor support. (Error code: %d)", result));
            }
        };

        return ResponseEntity.ok()
                .header("Content-Disposition", buildContentDisposition(fileName))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(responseBody);
    }

    /**
     * Sends a plain filename and a UTF-8 filename* parameter. URLEncoder turns spaces into +, so
     * they are replaced with %20: "my assets.zip" becomes filename*=UTF-8''my%20assets.zip.
     */
    private String buildContentDisposition(String fileName) {
        try {
            String encodedFileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8)
                    .replace("+", "%20");
            return "attachment; filename=\"" + fileName + "\"; filename*=UTF-8''" + encodedFileName;
        } catch (Exception e) {
            throw new ComoRuntimeException("Error during file name encoding", e);
        }
    }

    private TokenData parseToken(String token) {
        if (token == null || token.isBlank()) {
            throw new IllegalArgumentException("Token must not be null or blank");
        }
        LinkAuthTokenTools.FieldsOnlyPayload payload = LinkAuthTokenTools.validateFieldsOnlyToken(token);
        // an expired token still yields its data; it then leads to a redirect instead of a download
        boolean expired = LinkAuthTokenTools.isExpired(token);
        // For an expired token the validator may yield null, so the fields are then extracted
        // without validation; a null payload after this step makes the token invalid.
        if (payload == null && expired) {
            payload = LinkAuthTokenTools.extractFieldsOnlyPayload(token);
        }
        if (payload == null) {
            throw new IllegalArgumentException("Token is invalid or malformed");
        }
        if (payload.fields == null || payload.fields.isEmpty()) {
            throw new IllegalArgumentException("Token payload does not contain required fields");
        }

        // assetCollectionKey is the one field validated; a failure from toInteger is rewrapped
        // with the original as cause.
        try {
            return new TokenData(
                    toInteger(payload.fields.get("assetCollectionKey"), "assetCollectionKey"),
                    payload.fields.get("creatorUserName"),
                    payload.fields.get("fileName"),
                    expired
            );
        } catch (IllegalArgumentException ex) {
            throw new IllegalArgumentException("Token payload contains invalid or missing required fields", ex);
        }
    }

    /**
     * Absent, blank and non-numeric values all become IllegalArgumentException: "12a" fails with
     * "assetCollectionKey is not a valid integer: 12a", as does a value beyond int range.
     */
    private Integer toInteger(String value, String fieldName) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(fieldName + " is missing");
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(fieldName + " is not a valid integer: " + value, e);
        }
    }

    private String getDirectLinkUrl(TokenData tokenData) {
        // The cursor is closed by try-with-resources. The creator user name comes from the token,
        // which does not guarantee it is present.
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KtyKeyObj projectType = ProjectTypeResolver.resolveProjectTypeKey(sqlAccess, tokenData.creatorUserName());

            return DirectLinkHelper.createDirectLinkToAssetCollectionInDam(
                    configuration.getLagoURL(),
                    projectType,
                    new WioKeyObj(tokenData.assetCollectionKey())
            );
        } catch (ComoException e) {
            // The ComoException is logged with its cause, then replaced by a runtime exception
            // that does not carry it.
            Logger.APPLICATION.error("Error while creating direct link URL for expired token", e);
            throw new ComoRuntimeException("Unable to create redirect URL. Please contact support.");
        }
    }
}
