/*
 * Runs one session command in its own thread and hands the finished response to whichever thread
 * waits for it. The manager builds it with a private copy of the request stream, starts it and
 * calls getData with a timeout. run passes the command to the session manager and stores the
 * result in the Data monitor, which wakes any waiter. Once stored, the result stays, and later
 * getData calls return it at once.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.communication.RequestHeader;

import java.io.DataInputStream;

public class RequestThread extends Thread
	{
		private class Data
			{
			private RDbDataOutputStream	_aResponseDataStream;

			public Data()
				{
				_aResponseDataStream = null;
				}

			public synchronized RDbDataOutputStream getData(int nTimeoutSeconds)
				{
				if ((_nDebugFlags & 0x100) != 0)
					Debug.println("RequestThread.Data.getData " + _aDebugInfo);
				// Waits only once, not in a loop, so null comes back on timeout, an early wake-up
				// or an interrupt, which is swallowed; a timeout of 0 becomes wait(0) and waits
				// until setData.
				if (_aResponseDataStream == null)
					{
					try
						{
						if ((_nDebugFlags & 0x100) != 0)
							Debug.println("waiting... " + _aDebugInfo);
						wait(nTimeoutSeconds * 1000);
						}
					catch (InterruptedException e)
						{
						}
					}
				return (_aResponseDataStream);
				}

			public synchronized void setData(RDbDataOutputStream aData)
				{
				if ((_nDebugFlags & 0x100) != 0)
					Debug.println("RequestThread.Data.setData " + _aDebugInfo);
				_aResponseDataStream = aData;
				notifyAll();
				}
			}

		private RequestHeader _aRequestHeader;
		DataInputStream       _aInputStream;
		DBSessionMgr          _aSessionMgr;
		private boolean       _bDone = false;
		private int           _nDebugFlags;
		private String        _aDebugInfo;
		private Data          _aData;
        private int _nTimeoutSeconds;

		public RequestThread(RequestHeader aRequestHeader, DataInputStream aInputStream, DBSessionMgr aSessionMgr, int nDebugFlags, int timeoutSeconds)
			{
			_aRequestHeader = aRequestHeader;
			_aInputStream = aInputStream;
			_aSessionMgr = aSessionMgr;
			_nDebugFlags = nDebugFlags;
			_aData = new Data();
			_nTimeoutSeconds = timeoutSeconds;

			initDebugInfo();
			if ((_nDebugFlags & 0x100) != 0)
				Debug.println("Thread created " + _aDebugInfo);
			}

		@Override
		protected void finalize()
			{
			if ((_nDebugFlags & 0x100) != 0)
				Debug.println("Thread finalized " + _aDebugInfo);
			}

		private void initDebugInfo()
			{
			// The text is built only while flag 0x100 is set, which is why setDebugFlags rebuilds
			// it.
			if ((_nDebugFlags & 0x100) != 0)
				_aDebugInfo = "(SessionId " + _aRequestHeader.getSessionId() + " RequestId " + _aRequestHeader.getRequestId() + ")";
			}

		public RDbDataOutputStream getData(int nTimeoutSeconds)
			{
			return (_aData.getData(nTimeoutSeconds));
			}

		public RequestHeader getRequestHeader()
			{
			return (_aRequestHeader);
			}

		public void setDebugFlags(int nDebugFlags)
			{
			_nDebugFlags = nDebugFlags;
			initDebugInfo();
			}

		public boolean isDone()
			{
			return(_bDone);
			}

		/**
		 * Shared by all instances and incremented on each run, so the test delay hits every fifth
		 * started thread across all sessions.
		 */
		private static int _nSleepCounter = 0;

		@Override
		public void run()
			{
			if (_bDone)
				return;
			if ((_nDebugFlags & 0x100) != 0)
				Debug.println("Thread started " + _aDebugInfo);

			// test mode: every fifth request sleeps a random time
			_nSleepCounter++;
			if ((_nDebugFlags & 0x8000) != 0 && (_nSleepCounter % 5) == 0)
				{
				double nRand = Math.random();
				// The delay is up to 2*(timeout+1) seconds: with a 30-second timeout up to 62000
				// ms, longer than the manager waits, which drives the pending-reply path.
				double nWait = nRand * ((_nTimeoutSeconds + 1) * 1000 * 2);
				try
					{
					if ((_nDebugFlags & 0x100) != 0)
						Debug.println("Sleeping: " + nWait);
					sleep((int) nWait);
					}
				catch (InterruptedException e)
					{
					}
				}

			// Set before processing starts, so isDone reports true while the command still runs,
			// and a second run call returns at once.
			_bDone = true;
			RDbDataOutputStream aResponseDataStream = new RDbDataOutputStream();
			// The async path always passes false for useSchemaUser.
			_aSessionMgr.processCommand(_aRequestHeader, _aInputStream, aResponseDataStream, false);
			_aData.setData(aResponseDataStream);
			if ((_nDebugFlags & 0x100) != 0)
				Debug.println("Thread completed " + _aDebugInfo);
			}
	}
