package com.drasalor.lago.lfc.transfer.server;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

/** Maintains transfer server configuration attributes shared by all jobs and
 *  tasks.
 */
public abstract class TransferServerConfigurable
{

	/** @return the primary id of the job/task.
	 */
	public abstract int getKey();
	public abstract void setKey( int tsjdkeyi );

	/** @return the flags bitset.
	 *  @see com.drasalor.lago.model.enums.TransferServerJobFlags
	 */
	public abstract int getFlags();
	public abstract void setFlags( int flags );

	/** @return the type of this task/job.
	 */
	public abstract TransferServerJobTypeEnum getTransferType();

    /**
     * Rewrites the whole bitset through getFlags and setFlags, so every other flag keeps its value
     * and subclasses only have to store a plain int.
     */
    private void setFlag( TransferServerJobFlags flag, boolean enabled )
    {
        if ( enabled )
        {
            setFlags( FlagTools.setFlag( getFlags(), flag.value ) );
        }
        else
        {
            setFlags( FlagTools.removeFlag( getFlags(), flag.value ) );
        }
    }

    private boolean isFlag( TransferServerJobFlags flag )
    {
        return FlagTools.isFlag( getFlags(), flag.value );
    }

    /** Enables/disables the task/job.
     *
     *  @param enabled <b>true</b> to enable this task/job; <b>false</b>
     *  otherwise
     */
    public void setEnabled( boolean enabled )
    {
        // The bit is stored inverted as DISABLED, so a flags value of zero means enabled; enabling
        // clears the bit rather than setting one.
        setFlag( TransferServerJobFlags.DISABLED, !enabled );
    }

    /** @return <b>true</b> if this task/job is enabled; <b>false</b> otherwise
     */
    public boolean isEnabled()
    {
        // Inverse of the DISABLED bit, matching setEnabled.
        return !isFlag( TransferServerJobFlags.DISABLED );
    }

    /** Sets whether the task/job is mandatory or not.
     *
     *  @param enabled <b>true</b> to define this task/job to be mandatory;
     *  <b>false</b> otherwise
     */
    public void setMandatory( boolean enabled )
    {
        setFlag( TransferServerJobFlags.TRANSFER_MANDATORY, enabled );
    }

    /** @return <b>true</b> if this task/job is mandatory, <b>false</b>
     *  otherwise
     */
    public boolean isMandatory()
    {
        return isFlag( TransferServerJobFlags.TRANSFER_MANDATORY );
    }

    /** Sets the "hot folder" flag.
     *
     *  @param enabled <b>true</b> to enabled the hot folder option;
     *  <b>false</b> otherwise
     */
    public void setHotfolder( boolean enabled )
    {
        setFlag( TransferServerJobFlags.TRANSFER_HOTFOLDER, enabled );
    }

    /** Returns the status of the "hot folder" flag. Only import transfers
     *  are reported as hot folder transfers.
     *
     *  @return <b>true</b> if this is an import and the "hot folder" flag is
     *  enabled; <b>false</b> otherwise
     */
    public boolean isHotfolder()
    {
        // The bit is ignored for anything that is not an import: setHotfolder(true) on an export
        // still stores the bit, but this still returns false.
        return isImport() && isFlag( TransferServerJobFlags.TRANSFER_HOTFOLDER );
    }

    /** Defines whether the job should disable itself in case of an error.
     *
     *  @param enabled <b>true</b> to define that this job should disable
     *  itself on error, <b>false</b> otherwise
     */
    public void setDisableOnError( boolean enabled )
    {
        setFlag( TransferServerJobFlags.DISABLE_ON_ERROR, enabled );
    }

    /** @return <b>true</b> if this job should disable itself on error,
     *  <b>false</b> otherwise
     */
    public boolean isDisableOnError()
    {
        return isFlag( TransferServerJobFlags.DISABLE_ON_ERROR );
    }

    /** Defines whether a transfer should treat warnings as an error in terms
     *  of status update.
     *
     *  @param enabled <b>true</b> to treat warnings as error,
     *  <b>false</b> otherwise
     */
    public void setTreatWarningsAsError( boolean enabled )
    {
        setFlag( TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR, enabled );
    }

    /** @return <b>true</b> if the transfer should treat warnings as an error,
     *  <b>false</b> otherwise
     */
    public boolean isTreatWarningsAsError()
    {
        return isFlag( TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR );
    }

    /** @return <b>true</b> if the "omit concurrency check" flag is set
     */
    public boolean isOmitConcurrencyCheck()
    {
        // This class has no setter for this bit; it changes only through setFlags.
        return FlagTools.isFlag( getFlags(), TransferServerJobFlags.OMIT_CONCURRENCY_CHECK.value );
    }

    /** @return <b>true</b> if the task/job has been marked as an 'external'
     *  transfer job.
     *  @see com.drasalor.lago.model.enums.TransferServerJobFlags
     */
    public boolean isExternal()
    {
        return FlagTools.isFlag( getFlags(), TransferServerJobFlags.EXTERNAL_TASK.value );
    }

    /** Marks the task/job as an 'external' transfer job.
     *
     *  @param external <b>true</b> to mark this job as an external job,
     *  <b>false</b> otherwise
     *  @see com.drasalor.lago.model.enums.TransferServerJobFlags
     */
    public void setExternal( boolean external )
    {
        setFlag( TransferServerJobFlags.EXTERNAL_TASK, external );
    }

    /** @return <b>true</b> if the task/job is an import introduced job,
     *  <b>false</b> otherwise
     */
    public boolean isImport()
    {
        // getTransferType must return a non-null type here; isImport, isExport, isHotfolder and
        // isConfigRequired all call a method on it.
        return getTransferType().isImport();
    }

    /** @return <b>true</b> if the task/job is an export introduced job,
     *  <b>false</b> otherwise
     */
    public boolean isExport()
    {
        return getTransferType().isExport();
    }

    /** @return <b>true</b> if there is a certain TransferConfigurationType
     *  that matches this transfer task/job.
     */
    public boolean isConfigRequired()
    {
        // A config is required only when the job type maps to a transfer configuration type.
        return getTransferType().getTransferConfigType() != null;
    }

    /** @return the UntKeyObj of the Transfer Config of this task / job.
     */
    public abstract UntKeyObj getConfigKey();

    /** @return the KAT key object of the catalog associated to this job,
     *  which can be used to import to or to export from.
     */
    public abstract KatKeyObj getCatalogKey();

    /** Sets the KAT key object of the catalog associated to this job, which
     *  can be used to import to or to export from.
     *
     *  @param katkeyi the KAT key object of the relating catalog
     */
    public abstract void setCatalogKey( KatKeyObj katkeyi );

    /** @return the page (inclusive) starting point to export from the
     *  associated catalog
     */
    public abstract int getPageFrom();

    /** @param pageFrom the page (inclusive) starting point to export from
     *  the associated catalog
     */
    public abstract void setPageFrom( int pageFrom );

    /** @return the page (inclusive) ending point to export from the
     *  associated catalog
     */
    public abstract int getPageTo();

    /** @param pageTo the page (inclusive) ending point to export from
     *  the associated catalog
     */
    public abstract void setPageTo( int pageTo );

    /** @return <b>true</b> if the owner of this job should be notified
     *  about the transfer status by email.
     */
    public boolean isNotifyOwnerByEmail()
    {
	    return isFlag( TransferServerJobFlags.NOTIFY_OWNER_BY_EMAIL );
    }

    /** @param enabled <b>true</b> to set the notification by email.
     */
    public void setNotifyOwnerByEmail( boolean enabled )
    {
        setFlag( TransferServerJobFlags.NOTIFY_OWNER_BY_EMAIL, enabled );
    }
}
