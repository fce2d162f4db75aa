/*
 * Contract for one kind of upload: a handler receives the servlet request and response and may
 * throw ComoException.
 */
package com.drasalor.lago.upload;

import com.drasalor.common.tools.exceptions.ComoException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface IUploadHandler {

	public void handleUpload(HttpServletRequest req, HttpServletResponse resp) throws ComoException;

}
