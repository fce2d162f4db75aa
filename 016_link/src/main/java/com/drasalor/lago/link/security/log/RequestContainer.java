package com.drasalor.lago.link.security.log;

import java.util.Map;

/**
 * What RequestLogFilter collects about one request and its response, for RequestLogDbWriter to
 * store as a request log row (ALG, with the full body as ALD blob).
 */
public class RequestContainer {

    private String remoteAddress;
    private String requestMethod;
    /** Request URI, with the query string appended (passwords masked). */
    private String requestURL;
    /** Request headers without the Authorization header. */
    private Map<String, String> requestHeaders;
    /** Session id of the call. */
    private String requestCallId;
    /** The first BODY_PREVIEW_SIZE characters of the request body, or "SKIPPED". */
    private String previewBody;
    /** The complete request body when it is longer than the preview. */
    private byte[] fullBody;
    /** Info stored by RequestLogFilter.setResponseAdditionalInfo while the request ran (e.g. performance). */
    private String additionalInfo;
    /** Response body as text, or a placeholder. */
    private String response;
    /** HTTP status of the response. */
    private int status;

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getRequestCallId() {
        return requestCallId;
    }

    public void setRequestCallId(String requestCallId) {
        this.requestCallId = requestCallId;
    }

    public String getPreviewBody() {
        return previewBody;
    }

    public void setPreviewBody(String previewBody) {
        this.previewBody = previewBody;
    }

    public byte[] getFullBody() {
        return fullBody;
    }

    public void setFullBody(byte[] fullBody) {
        this.fullBody = fullBody;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
