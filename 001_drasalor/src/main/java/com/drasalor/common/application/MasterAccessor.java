/*
 * Bundles one user's session data behind IMasterAccessor: locale, rights checker, master data
 * accessor, user name and password, temporary directories, LFS client, client platform and
 * program, and the PwCrypt helper. Each value is passed to the constructor once, and its getter
 * returns it unchanged. The exception is getLFSUrl, which asks the stored LFSClient for its
 * servlet URL on every call.
 */
package com.drasalor.common.application;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Locale;

//this is class is meant as central data transfer container.
//Don't extend it!
public class MasterAccessor implements IMasterAccessor {
	/**
	 * Every field is final, so an instance's references never change after construction; the
	 * referenced objects themselves may still change.
	 */
	private final Locale locale;
	private final RightsChecker rightsChecker;
	private final IMasterDataAccessor masterDataAccessor;
	private final String userName;
	private final String userPassword;
	private final String userTempDirectory;
	private final LFSClient lfsClient;
	private final String tempFilesDirectoryPath;
	private final OS clientPlatform;
	private final String clientProgram;
	private final PwCrypt pwCrypt;

	/**
	 * Stores each argument as given, with no null checks and no copying; a null lfsClient is
	 * accepted here but makes getLFSUrl throw a NullPointerException later.
	 */
	public MasterAccessor(Locale locale, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, String userName, String userPassword
			, String userTempDirectory, LFSClient lfsClient
			, String tempFilesDirectoryPath, OS clientPlatform, String clientProgram, PwCrypt pwCrypt) {
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
		this.userName = userName;
		this.userPassword = userPassword;
		this.userTempDirectory = userTempDirectory;
		this.lfsClient = lfsClient;
		this.tempFilesDirectoryPath = tempFilesDirectoryPath;
		this.clientPlatform = clientPlatform;
		this.clientProgram = clientProgram;
		this.pwCrypt = pwCrypt;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserPassword() {
		// Returns exactly the string passed to the constructor; nothing in this class uses pwCrypt
		// to transform it.
		return userPassword;
	}

	@Override
	public String getUserTempDirectory() {
		return userTempDirectory;
	}

	@Override
	public LFSClient getLFSClient() {
		return this.lfsClient;
	}

	@Override
	public String getLFSUrl() {
		// Not cached, so the result is whatever the client reports at the moment of the call.
		return this.lfsClient.getServletUrl();
	}

	@Override
	public String getTempFilesDirectoryPath() {
		return tempFilesDirectoryPath;
	}

	@Override
	public OS getClientPlatform() {
		return this.clientPlatform;
	}

	@Override
	public String getClientProgram() {
		return this.clientProgram;
	}

	@Override
	public PwCrypt getPwCrypt() {
		return this.pwCrypt;
	}
}
