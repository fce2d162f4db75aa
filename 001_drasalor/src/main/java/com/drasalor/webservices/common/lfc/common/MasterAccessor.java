/*
 * Holds an immutable set of context values that implements IMasterAccessor and is filled through a
 * builder. Callers get a Builder from builder(), chain its setters, then call build(). build()
 * checks that four values are present and passes the builder to the private constructor, which
 * copies each field once. Every field is final and the accessor has no setters, so an instance
 * never changes after build, though the objects it refers to may still be mutable.
 */
package com.drasalor.webservices.common.lfc.common;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;

import java.util.Locale;
import java.util.Objects;

public final class MasterAccessor implements IMasterAccessor
{

    /**
     * Locale, rightsChecker, masterDataAccessor and pwCrypt are never null after build; the other
     * fields may be.
     */
    private final Locale locale;
    private final RightsChecker rightsChecker;
    private final IMasterDataAccessor masterDataAccessor;
    private final String userName;
    private final String userPassword;
    private final String userTempDirectory;
    private final LFSClient lfsClient;
    private final String lfsUrl;
    private final String tempFilesDirectoryPath;
    private final OS clientPlatform;
    private final String clientProgram;
    private final PwCrypt pwCrypt;

    /**
     * Private, so build() is the only way to create an instance. It copies the builder's values at
     * that moment, so later changes to the builder leave this accessor as it was.
     */
    private MasterAccessor(Builder builder)
    {
        this.locale = builder.locale;
        this.rightsChecker = builder.rightsChecker;
        this.masterDataAccessor = builder.masterDataAccessor;
        this.userName = builder.userName;
        this.userPassword = builder.userPassword;
        this.userTempDirectory = builder.userTempDirectory;
        this.lfsClient = builder.lfsClient;
        this.lfsUrl = builder.lfsUrl;
        this.tempFilesDirectoryPath = builder.tempFilesDirectoryPath;
        this.clientPlatform = builder.clientPlatform;
        this.clientProgram = builder.clientProgram;
        this.pwCrypt = builder.pwCrypt;
    }

    /**
     * Each call returns a fresh Builder whose fields all start as null.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public Locale getLocale()
    {
        return this.locale;
    }

    @Override
    public RightsChecker getRightsChecker()
    {
        return this.rightsChecker;
    }

    @Override
    public IMasterDataAccessor getMasterDataAccessor()
    {
        return this.masterDataAccessor;
    }

    @Override
    public String getUserName()
    {
        return this.userName;
    }

    @Override
    public String getUserPassword()
    {
        // Returns the password exactly as it was passed to the builder; no encoding is applied
        // here.
        return this.userPassword;
    }

    @Override
    public String getUserTempDirectory()
    {
        return this.userTempDirectory;
    }

    @Override
    public LFSClient getLFSClient()
    {
        return this.lfsClient;
    }

    @Override
    public String getLFSUrl()
    {
        return this.lfsUrl;
    }

    @Override
    public String getTempFilesDirectoryPath()
    {
        return this.tempFilesDirectoryPath;
    }

    @Override
    public OS getClientPlatform()
    {
        return this.clientPlatform;
    }

    @Override
    public String getClientProgram()
    {
        return this.clientProgram;
    }

    @Override
    public PwCrypt getPwCrypt()
    {
        // Never null, because build() rejects a missing pwCrypt.
        return this.pwCrypt;
    }

    /**
     * Mutable and unsynchronized. Each setter overwrites any earlier value and returns the same
     * builder for chaining, and one builder can produce several accessors.
     */
    public static final class Builder
    {
        private Locale locale;
        private RightsChecker rightsChecker;
        private IMasterDataAccessor masterDataAccessor;
        private String userName;
        private String userPassword;
        private String userTempDirectory;
        private LFSClient lfsClient;
        private String lfsUrl;
        private String tempFilesDirectoryPath;
        private OS clientPlatform;
        private String clientProgram;
        private PwCrypt pwCrypt;

        /**
         * Private, so builder() is the only entry point.
         */
        private Builder()
        {
        }

        public Builder locale(Locale locale)
        {
            this.locale = locale;
            return this;
        }

        public Builder rightsChecker(RightsChecker rightsChecker)
        {
            this.rightsChecker = rightsChecker;
            return this;
        }

        public Builder masterDataAccessor(IMasterDataAccessor masterDataAccessor)
        {
            this.masterDataAccessor = masterDataAccessor;
            return this;
        }

        public Builder userName(String userName)
        {
            this.userName = userName;
            return this;
        }

        public Builder userPassword(String userPassword)
        {
            this.userPassword = userPassword;
            return this;
        }

        public Builder userTempDirectory(String userTempDirectory)
        {
            this.userTempDirectory = userTempDirectory;
            return this;
        }

        public Builder lfsClient(LFSClient lfsClient)
        {
            this.lfsClient = lfsClient;
            return this;
        }

        /**
         * Sets the value that getLFSUrl returns.
         */
        public Builder lfsSUrl(String lfsUrl)
        {
            this.lfsUrl = lfsUrl;
            return this;
        }

        public Builder tempFilesDirectoryPath(String tempFilesDirectoryPath)
        {
            this.tempFilesDirectoryPath = tempFilesDirectoryPath;
            return this;
        }

        public Builder clientPlatform(OS clientPlatform)
        {
            this.clientPlatform = clientPlatform;
            return this;
        }

        public Builder clientProgram(String clientProgram)
        {
            this.clientProgram = clientProgram;
            return this;
        }

        public Builder pwCrypt(PwCrypt pwCrypt)
        {
            this.pwCrypt = pwCrypt;
            return this;
        }

        /**
         * Throws NullPointerException for the first missing value among locale, rightsChecker,
         * masterDataAccessor and pwCrypt, checked in that order; the other eight values may stay
         * null. Example: a builder with only locale set fails on rightsChecker.
         */
        public MasterAccessor build()
        {
            Objects.requireNonNull(locale, "locale must not be null");
            Objects.requireNonNull(rightsChecker, "rightsChecker must not be null");
            Objects.requireNonNull(masterDataAccessor, "masterDataAccessor must not be null");
            Objects.requireNonNull(pwCrypt, "pwCrypt must not be null");

            return new MasterAccessor(this);
        }
    }
}
