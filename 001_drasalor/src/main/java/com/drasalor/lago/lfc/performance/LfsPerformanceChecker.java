/*
 * Builds a tokenized download link for one stored file. createLfsLinkToDownload queries lfi for
 * the largest entry of at most 10 MiB and joins its type name from lft. It then builds the
 * link-file-service URL for that id and type under the given base URL and adds an auth token
 * carrying the user's name and password. Only the first row is read; when no row matches, null is
 * returned, and any failure is rethrown as ComoRuntimeException.
 */
package com.drasalor.lago.lfc.performance;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;

public class LfsPerformanceChecker {
    private final SQLAccess sqlAccess;
    private final LagoUser lagoUser;

    /**
     * Lifetime passed to addTokenURLForLfs for the generated token.
     */
    private static final int LFS_AUTH_TOKEN_LIFE_TIME = 300;

    public LfsPerformanceChecker(SQLAccess sqlAccess, LagoUser lagoUser) {
        this.sqlAccess = sqlAccess;
        this.lagoUser = lagoUser;
    }

    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes, and descending size order puts the largest file under
     * that cap first. The LEFT JOIN keeps entries that have no matching lft row.
     */
    private static final String FIND_LFS_OBJECTS_SQL =
            """
                    SELECT
                        lfi.lfifidi,
                        lft.lftnamc
                    FROM lfi
                    LEFT JOIN lft ON lft.lftkeyi = lfi.lfilftkeyi
                    WHERE lfi.lfisizi <= 10 * 1024 * 1024
                    ORDER BY lfi.lfisizi DESC
                    """;

    public String createLfsLinkToDownload(String linkUrl) {
        try {
            String retValue = null;
            sqlAccess.compile(FIND_LFS_OBJECTS_SQL);
            sqlAccess.execute();
            if (sqlAccess.fetch()) {
                // The id is narrowed to int, the type that both constructURL and the payload take.
                long lfsId = sqlAccess.getLongValue(0);
                String fileType = sqlAccess.getStringValue(1);
                String url = LinkFileServiceClient.constructURL(linkUrl + "/" + LagoWebServiceId.LinkFileService.getServiceName(),
                                                                OS.WINDOWS,
                                                                (int) lfsId,
                                                                fileType,
                                                                "");

                LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
                payload.user = lagoUser.getName();
                payload.password = lagoUser.getPassword();
                payload.type = fileType;
                payload.id = (int) lfsId;

                retValue = LinkAuthTokenTools.addTokenURLForLfs(url, payload, LFS_AUTH_TOKEN_LIFE_TIME);
            }

            // endSelect runs whether or not a row was fetched, so the select is closed before
            // returning.
            sqlAccess.endSelect();

            return retValue;
        } catch (Exception e) {
            throw new ComoRuntimeException("LFS performance check failed", e);
        }
    }


}
