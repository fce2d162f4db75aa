/*
 * Answers every HTTP request with the fixed plain-text body "Nothing to see!"; the constructor
 * does not keep the context it is given, and dispose does nothing.
 */
package com.drasalor.lago.consistency;

import com.drasalor.lago.messagebus.core.LMBContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;

public class ConsistencyCheckHTTPDispatcher {

	public ConsistencyCheckHTTPDispatcher( LMBContext lmbContext ) 
	{

	}


	public void dispatch( HttpServletRequest request, HttpServletResponse response  ) throws IOException 
	{
		sendResponse(response, "Nothing to see!");
	}


	private void sendResponse( HttpServletResponse response, String uiState ) throws IOException {
		// The content length is taken from the UTF-8 byte count rather than the string length, so
		// it matches the bytes written; the stream is closed even if the write throws.
		byte[] contentBytes = uiState.getBytes("UTF-8");

		// set headers
		response.setContentLength(contentBytes.length);
		response.setContentType("text/plain; charset=utf-8");

		// write content body

		OutputStream os = response.getOutputStream();

		try {
			os.write(contentBytes);
		} finally {
			os.close();
		}
	}


	/**
	 * Will be called from ConsistencyCheckPlugin.stop()
	 */
	public void dispose() 
	{

	}

}
