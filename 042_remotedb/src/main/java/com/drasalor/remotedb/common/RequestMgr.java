/*
 * Runs each remote command either directly through the session manager in the caller's thread or
 * in a background RequestThread, and keeps the last response per session so that an identical
 * repeated request is answered again without running it twice. Both maps are keyed by the session
 * id object, so a session has at most one pending thread and one buffered response. When a
 * background command outlasts the timeout, the caller gets a code-12 reply, and sending the same
 * request again, or command 9, waits on that thread once more. doHousekeeping drops entries of
 * sessions the session manager no longer accepts.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.util.RemoteDBError;
import com.drasalor.common.tools.io.StreamTools;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages pending request threads and buffered responses per session.
 */

public class RequestMgr
	{
		/**
		 * Pairs the header of a finished request with its response, so processCommand can tell a
		 * true repeat from a new request of the same session.
		 */
		private class ResponseData
			{
			private RequestHeader          _aRequestHeader;
			private RDbDataOutputStream	   _aData;

			public ResponseData(RequestHeader aRequestHeader, RDbDataOutputStream aData)
				{
				_aRequestHeader = aRequestHeader;
				_aData = aData;
				}

			public RequestHeader getRequestHeader()
				{
				return _aRequestHeader;
				}

			public RDbDataOutputStream getData()
				{
				return _aData;
				}
			}

    private final RemoteDBError                                         _aErrors;
    /**
     * One background command per session id, held until its result is fetched; putting a new one
     * for the same session replaces the old entry.
     */
    private final Map<Integer, RequestThread>                           _aRequests;
    private final DBSessionMgr                                          _aSessionMgr;
    private final Map<Integer, ResponseData>                            _aResponseDataBuffer;

    private final boolean                                               _bAsyncProcessing;
    /**
     * Seconds a caller waits for a background result before getting the pending reply; each thread
     * also receives it.
     */
    private final int                                                   _nTimeoutSeconds;

    /**
     * Flag value 4 prints built response headers and 8 prints caught exceptions; the whole value
     * is passed on to threads.
     */
    private int                                                         _nDebugFlags;

    public RequestMgr(DBSessionMgr aSessionMgr, RemoteDBError aErrors, boolean bAsyncProcessing, int nTimeoutSeconds)
		{
    	_aSessionMgr = aSessionMgr;
		_aErrors = aErrors;
		_nDebugFlags = 0;
		_aResponseDataBuffer = Collections.synchronizedMap(new HashMap<Integer, ResponseData>());
		_bAsyncProcessing = bAsyncProcessing;
		_aRequests = Collections.synchronizedMap(new HashMap<Integer, RequestThread>());
		_nTimeoutSeconds = nTimeoutSeconds;
		}

	public void setDebugFlags(int nDebugFlags)
		{
		_nDebugFlags = nDebugFlags;
		// The ArrayList constructor copies the synchronized map's values under the map's lock, so
		// the loop needs no lock; threads created later get the flags through their constructor.
		List<RequestThread> aRequests = new ArrayList<RequestThread>(_aRequests.values());
		for (RequestThread aRequest : aRequests)
			aRequest.setDebugFlags(nDebugFlags);
		}

	public void doHousekeeping()
		{
		for (RequestThread aRequest : new ArrayList<RequestThread>(_aRequests.values()))
			{
			// Entries whose session isSession(id, true) rejects are dropped from both maps,
			// iterating over copies so the maps can change inside the loops; removing a thread
			// entry does not stop the thread.
			if (!_aSessionMgr.isSession(aRequest.getRequestHeader().getSessionId(), true))
				removeRequest(aRequest);
			}
		for (ResponseData aResponse : new ArrayList<ResponseData>(_aResponseDataBuffer.values()))
			{
			if (!_aSessionMgr.isSession(aResponse.getRequestHeader().getSessionId(), true))
				removeBufferedResponse(aResponse.getRequestHeader());
			}
		}

	public RDbDataOutputStream processCommand(RequestHeader aRequestHeader, DataInputStream aInputStream, boolean useSchemaUser)
		{
		RDbDataOutputStream aResponseDataStream = null;

		// a repeated request gets the buffered response
		ResponseData aResponseData = getBufferedResponse(aRequestHeader);
		// Reuse needs the stored header to equal the new one by RequestHeader.equals; any other
		// request of the session falls through, and the old buffered response is discarded first.
		if (aResponseData != null && aResponseData.getRequestHeader().equals(aRequestHeader))
			aResponseDataStream = aResponseData.getData();
		if (aResponseDataStream == null)
			{
			removeBufferedResponse(aRequestHeader);
			aResponseData = null;
			short commandId = aRequestHeader.getCommandId();
			// Commands 1 and 11 always run synchronously and are never buffered, even when async
			// processing is on.
			if (_bAsyncProcessing && commandId != 1 && commandId != 11)
				aResponseDataStream = processAsync(aRequestHeader, aInputStream);
			else
				aResponseDataStream = processSync(aRequestHeader, aInputStream, useSchemaUser);
			}

		return(aResponseDataStream);
		}

	private RDbDataOutputStream processSync(RequestHeader aRequestHeader, DataInputStream aInputStream, boolean useSchemaUser)
		{
		// no async processing, call sessionmgr directly
		RDbDataOutputStream aResponseDataStream = new RDbDataOutputStream();
		// Blocks in the caller's thread until the session manager has written the whole response.
		_aSessionMgr.processCommand(aRequestHeader, aInputStream, aResponseDataStream, useSchemaUser);

		// save response data
		short commandId = aRequestHeader.getCommandId();
		if (commandId != 1 && commandId != 11)
			addBufferedResponse(aRequestHeader, aResponseDataStream);
		return(aResponseDataStream);
		}

	private RDbDataOutputStream processAsync(RequestHeader aRequestHeader, DataInputStream aInputStream)
		{
		RDbDataOutputStream aResponseDataStream = null;
		RequestThread      aPendingRequest = findRequest(aRequestHeader);

		aResponseDataStream = checkRequest(aRequestHeader, aPendingRequest);

		if (aResponseDataStream == null)
			{
			if (aPendingRequest == null)
				{
				DataInputStream aCopiedInputStream = null;
				try
					{
					// The caller's stream is read fully into memory first, because the thread
					// reads it later, possibly after this call has returned.
					aCopiedInputStream = new DataInputStream(StreamTools.toByteArrayInputStream(aInputStream));
					}
				catch (IOException e)
					{
					if ((_nDebugFlags & 8) != 0)
						Debug.print(e);
					aResponseDataStream = new RDbDataOutputStream();
					// If copying fails, no thread starts and the reply is just a header with code
					// 9 and its text.
					ResponseHeader aResponseHeader = new ResponseHeader(aRequestHeader.getRequestId(), aRequestHeader.getCommandId(), 9, 0, _aErrors.getErrorText(9));
					try
						{
						aResponseHeader.write(aResponseDataStream);
						}
					catch (Exception e1)
						{
						if ((_nDebugFlags & 8) != 0)
							Debug.print(e1);
						}
					if ((_nDebugFlags & 4) != 0)
						Debug.println(aResponseHeader.toString());
					}

				if (aCopiedInputStream != null)
					{
					aPendingRequest = new RequestThread(aRequestHeader, aCopiedInputStream, _aSessionMgr, _nDebugFlags, _nTimeoutSeconds);
					addRequest(aPendingRequest);
					// Registered before starting, so a following request of the same session finds
					// it while it runs.
					aPendingRequest.start();
					// Blocks up to the timeout; a result that arrives in time is buffered for
					// repeats and the thread entry removed, otherwise the code-12 reply is
					// returned and the thread stays registered.
					aResponseDataStream = getData(aPendingRequest);
					if (aResponseDataStream != null)
						{
						addBufferedResponse(aPendingRequest.getRequestHeader(), aResponseDataStream);
						removeRequest(aPendingRequest);
						}
					else
						aResponseDataStream = getPendingStream(aPendingRequest);
					}
				}
			else
				{
				// A follow-up to a pending command reports activity to the session manager, then
				// waits again up to the timeout on the same thread.
				_aSessionMgr.activity(aRequestHeader);
				aResponseDataStream = getData(aPendingRequest);
				if (aResponseDataStream != null)
					{
					addBufferedResponse(aPendingRequest.getRequestHeader(), aResponseDataStream);
					removeRequest(aPendingRequest);
					}
				else
					aResponseDataStream = getPendingStream(aPendingRequest);
				}
			}
		return(aResponseDataStream);
		}

	/**
	 * Returns an error reply, or null when the request may go on. With no pending thread only
	 * command 9 fails, with code 11. With a pending thread, a different command fails with 10
	 * unless it is 9, the same command with another request id fails with 10, and command 9
	 * matching both fails with 1 and a fixed text. Example: a thread runs command 5, request 7;
	 * command 5 request 7, or command 9, goes on to wait on it, while command 5 request 8 gets 10.
	 */
	private RDbDataOutputStream checkRequest(RequestHeader aNewRequestHeader, RequestThread aPendingRequest)
		{
		// check for nested calls (which are not allowed)
		short nCmdId = aNewRequestHeader.getCommandId();
		int nReqId = aNewRequestHeader.getRequestId();
		int nError = 0;
		String aErrorText = null;
		if (aPendingRequest == null)
			{
			if (nCmdId == 9)
				nError = 11;
			}
		else
			{
			int nThreadCmdId = aPendingRequest.getRequestHeader().getCommandId();
			int nThreadReqId = aPendingRequest.getRequestHeader().getRequestId();
			boolean bIsSameReqId = (nReqId == nThreadReqId);
			if (nThreadCmdId != nCmdId)
				{
				if (nCmdId != 9)
					nError = 10;
				}
			else if (!bIsSameReqId)
				nError = 10;
			else if (nCmdId == 9)
				{
				nError = 1;
				aErrorText = "Continue or cancel in request thread";
				}
			}

		RDbDataOutputStream aResponseDataStream = null;
		if (nError != 0)
			{
			aResponseDataStream = new RDbDataOutputStream();
			if (aErrorText == null)
				aErrorText = _aErrors.getErrorText(nError);
			ResponseHeader aResponseHeader = new ResponseHeader(nReqId, nCmdId, nError, 0, aErrorText);
			try
				{
				aResponseHeader.write(aResponseDataStream);
				}
			catch (Exception e1)
				{
				if ((_nDebugFlags & 8) != 0)
					Debug.print(e1);
				}
			if ((_nDebugFlags & 4) != 0)
				Debug.println(aResponseHeader.toString());
			}

		return(aResponseDataStream);
		}

	private RDbDataOutputStream getData(RequestThread aRequest)
		{
		// Null means the thread stored no result within _nTimeoutSeconds.
		RDbDataOutputStream aResponseDataStream = aRequest.getData(_nTimeoutSeconds);
		return(aResponseDataStream);
		}

	private RDbDataOutputStream getPendingStream(RequestThread aRequest)
		{
		RDbDataOutputStream aResponseDataStream = new RDbDataOutputStream();
		// Code 12 tells the client its command is still running; this reply is never buffered.
		ResponseHeader aResponseHeader = new ResponseHeader(aRequest.getRequestHeader().getRequestId(), aRequest.getRequestHeader().getCommandId(), 12, 0, _aErrors.getErrorText(12));
		try
			{
			aResponseHeader.write(aResponseDataStream);
			}
		catch (Exception e)
			{
			if ((_nDebugFlags & 8) != 0)
				Debug.print(e);
			}
		if ((_nDebugFlags & 4) != 0)
			Debug.println(aResponseHeader.toString());
		return(aResponseDataStream);
		}

	/**
	 * Helper methods
	 */
	private RequestThread findRequest(RequestHeader aRequestHeader)
		{
		RequestThread aRequest = _aRequests.get(aRequestHeader.getSessionIdObj());
		return(aRequest);
		}

	private void addRequest(RequestThread aRequest)
		{
		_aRequests.put(aRequest.getRequestHeader().getSessionIdObj(), aRequest);
		}

	private void removeRequest(RequestThread aRequest)
		{
		_aRequests.remove(aRequest.getRequestHeader().getSessionIdObj());
		}

	/**
	 * Looked up by session only; processCommand compares the full headers itself.
	 */
	private ResponseData getBufferedResponse(RequestHeader aRequestHeader)
		{
		ResponseData aResponseData = _aResponseDataBuffer.get(aRequestHeader.getSessionIdObj());
		return(aResponseData);
		}

	private void addBufferedResponse(RequestHeader aRequestHeader, RDbDataOutputStream aData)
		{
		ResponseData aResponseData = new ResponseData(aRequestHeader, aData);
		_aResponseDataBuffer.put(aRequestHeader.getSessionIdObj(), aResponseData);
		}

	private void removeBufferedResponse(RequestHeader aRequestHeader)
		{
		_aResponseDataBuffer.remove(aRequestHeader.getSessionIdObj());
		}

	public String[] printState()
		{
		List<String> aStrArr = new ArrayList<String>();
		String aStatusRunning = "Running";
		String aStatusCompleted = "Completed";
		if (_aRequests.size() == 0)
			{
			aStrArr.add("Pending commands: none");
			}
		else
			{
			aStrArr.add("Pending commands:");
			aStrArr.add("SessionId RequestId Status");
			List<RequestThread> aRequests = new ArrayList<RequestThread>(_aRequests.values());
			for (RequestThread aRequest : aRequests)
				{
				RequestHeader aHeader = aRequest.getRequestHeader();
				StringBuilder aLine = new StringBuilder();
				aLine.append(aHeader.getSessionId() + " ");
				aLine.append(aHeader.getRequestId() + " ");
				// isDone turns true when the thread begins processing, before its result is
				// stored, so a command shown as Completed may still be executing.
				if (aRequest.isDone())
					aLine.append(aStatusCompleted);
				else
					aLine.append(aStatusRunning);
				aStrArr.add(aLine.toString());
				}
			}
		return(aStrArr.toArray(new String[aStrArr.size()]));
		}
	}
