/*
 * Contract for one download type: read request parameters, write the file to the response and
 * report failures as ComoException.
 */
package com.drasalor.lago.download;

import com.drasalor.common.tools.exceptions.ComoException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface IDownloadHandler {

	public void handleDownload(HttpServletRequest request, HttpServletResponse response) throws ComoException;
}
