package com.drasalor.lago.lfc.hierarchy.media;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Asynchronous REST resource client used for downloading media hierarchies.
 * The download runs as a backend process; its result can optionally be awaited and written to a file.
 */
public class MediaHierarchyDownloaderAsyncRestResourceClient extends AsyncRestResourceClient {

    /**
     * The resource name "mediahierarchy" is passed to the base client together with the service
     * URL and the session id.
     */
    public MediaHierarchyDownloaderAsyncRestResourceClient(String serviceUrl, String sid) {
        super(serviceUrl, "mediahierarchy", sid);
    }

    /**
     * Starts the download of a media hierarchy and returns the generated process ID.
     * If a file is given, waits for the process and writes its result to that file.
     *
     * @param hirKey Key of the hierarchy node.
     * @param file   File to which the downloaded result should be written, or null to only start the process.
     * @return Process ID associated with the download operation.
     * @throws ComoException if the REST operation fails.
     */
    public int downloadMediaHierarchy(int hirKey, File file) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/download", webTargetSupplier);

            int processId = client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .query()
                    .add("hirKey", hirKey)
                    .build()
                    .get(Integer.class);

            // Without a file the method returns right after starting the process, and the caller
            // uses the returned id to wait for and fetch the result.
            if (file != null) {
                waitForProcess(processId);
                getResult(processId, file);
            }
            return processId;
        } catch (Exception e) {
            // Logged and rethrown unchanged. The only checked exception the try block can throw is
            // ComoException, so rethrowing e keeps the declared signature.
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Internal helper method used to retrieve the result of a completed process.
     *
     * @param processId Process ID returned by the backend after download initiation.
     * @param file      File to which the result is written.
     * @throws ComoException if the download cannot be completed.
     */

    private void getResult(int processId, File file) throws ComoException {

        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/getResult", webTargetSupplier);

            client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .query()
                    .add("processId", processId)
                    .build()
                    .get((os) -> {
                        // Closes both the response stream and the file. An existing file is
                        // overwritten.
                        try (InputStream outputStream = os; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            outputStream.transferTo(fileOutputStream);
                        }
                    });
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Only sid and fileName are URL-encoded; processId is a plain int. Example result:
     * base/downloadurl?processId=7&sid=<encoded>&filename=<encoded>.
     */
    public static String getDownloadUrl(String serviceUrl, int processId, String sid, String fileName) {
        return new StringBuilder(serviceUrl)
                .append("/")
                .append("downloadurl")
                .append("?")
                .append("processId")
                .append("=")
                .append(processId)
                .append("&")
                .append("sid")
                .append("=")
                .append(StringTools.plainString2UrlHexUtf8(sid))
                .append("&")
                .append("filename")
                .append("=")
                .append(StringTools.plainString2UrlHexUtf8(fileName))
                .toString();

    }
}
