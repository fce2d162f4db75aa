package com.drasalor.lago.indexing;

import com.drasalor.lago.messagebus.core.LMBContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP endpoint of the indexing engine.
 */
public class IndexingHTTPDispatcher {


    public IndexingHTTPDispatcher(LMBContext lmbContext) {
    }

    /**
     * Answer every HTTP request with a fixed plain-text message.
     *
     * @param req    HTTP request
     * @param resp   HTTP response
     * @throws IOException
     */
    public void dispatch(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Method, path and parameters are ignored, so every request gets the same answer.
        sendResponse(resp, "Nothing to see!");
    }


    /**
     * Convenience procedure for sending plain-text responses.
     * Sets the correct content-type and encoding.
     *
     * @param resp HTTP Response
     * @param html text that will be sent to the client
     * @throws IOException
     */
    private void sendResponse(HttpServletResponse resp, String html) throws IOException {
        // The content length comes from the encoded bytes, not the string length, so multi-byte
        // characters are counted correctly.
        byte[] bytes = html.getBytes("UTF-8");
        resp.setContentLength(bytes.length);
        resp.setContentType("text/plain; charset=utf-8");

        final OutputStream os = resp.getOutputStream();
        try {
            os.write(bytes);
        } finally {
            // Closing in finally ends the response even when the write fails.
            os.close();
        }
    }


    public void dispose() {
    }
}
