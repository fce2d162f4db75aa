/*
 * Wraps one TsjData record and exposes its columns as typed job properties, so that the flag,
 * import/export and page range logic inherited from TransferServerConfigurable reads and writes
 * that record. Each getter reads from the wrapped record and each setter writes to it, either
 * through a plain column or through TsjDataExt helpers. Most plain string setters store "" for
 * null and most date setters store CMDate's default date. The two message setters pass values
 * through StringTools.convertToDbString with a TsjData column length. createTsjData hands out a
 * clone, which JobContextTools adds to the token parser context.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.transfer.server.TransferServerConfigurable;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.util.Date;

public class TransferServerJob extends TransferServerConfigurable
{

	/**
	 * The constructor stores the caller's reference, so changes made here are visible to whoever
	 * else holds that TsjData; assign and clear change it in place and never replace it.
	 */
	private final TsjData job;

	public TransferServerJob( TsjData job )
	{
		this.job = job;
	}

	public TsjData createTsjData()
	{
		// Returns the record's clone rather than the wrapped record itself; JobContextTools places
		// this result among the parser's context objects.
		return this.job.clone();
	}

	public TsjKeyObj createTsjKey()
	{
		return this.job.createKeyObj();
	}

	public void assign( TsjData tsjData )
	{
		// Clearing first means a null argument resets the job to its defaults instead of leaving
		// the previous values in place.
		clear();
		if ( tsjData != null )
		{
			this.job.assign( tsjData );
		}
	}

	/**
	 * Clears all data and leaves the job with default set values.
	 */
	public void clear()
	{
		this.job.clear();
	}

	@Override
	public TransferServerJobTypeEnum getTransferType()
	{
		// getTransferType and getJobType decode the same tsjtyps column, so isImport, isExport,
		// isHotfolder and isConfigRequired all follow whatever setJobType last stored.
		return TransferServerJobTypeEnum.getEnum( this.job.getTsjtyps() );
	}

	@Override
	public UntKeyObj getConfigKey()
	{
		// A new key object is built from the stored id on each call, so changing the returned
		// object leaves the job unchanged; JobContextTools treats an id of 0 as no configuration
		// and skips loading it.
		return new UntKeyObj( this.job.getTsjuntkeyi() );
	}

	/**
	 * Associates the job to a new config.
	 * 
	 * @param configKey
	 *            the config's key where the association is made
	 */
	public void setConfigKey( UntKeyObj configKey )
	{
		// configKey must not be null because its id is read directly; setTaskKey,
		// setTransferJobKey, setJobStatus and setJobType have the same precondition.
		this.job.setTsjuntkeyi( configKey.getUntkeyi() );
	}

	public TscKeyObj getTaskKey()
	{
		return new TscKeyObj( this.job.getTsjtsckeyi() );
	}

	public void setTaskKey( TscKeyObj key )
	{
		this.job.setTsjtsckeyi( key.getTsckeyi() );
	}

	@Override
	public int getFlags()
	{
		// Backs every flag helper in the base class: each change there reads this int, sets or
		// removes one bit and writes the whole value back through setFlags.
		return this.job.getTsjflgi();
	}

	@Override
	public void setFlags( int flags )
	{
		this.job.setTsjflgi( flags );
	}

	public String getTransferFile()
	{
		return this.job.getTsjtfpc();
	}

	public void setTransferFile( String file )
	{
		// This setter never stores null; JobContextTools copies getTransferFile into the
		// configuration's import or export path depending on the job type.
		this.job.setTsjtfpc( file != null ? file : "" );
	}

	public String getOriginalFile()
	{
		return TsjDataExt.getOriginalFile( this.job );
	}

	public void setOriginalFile( String file )
	{
		TsjDataExt.setOriginalFile( this.job, file );
	}

	public String getArchiveFile()
	{
		return this.job.getTsjafpc();
	}

	public void setArchiveFile( String file )
	{
		this.job.setTsjafpc( file != null ? file : "" );
	}

	public String getJobLogFile()
	{
		return TsjDataExt.getJobLogFile( this.job );
	}

	public void setJobLogFile( String file )
	{
		TsjDataExt.setJobLogFile( this.job, file );
	}

	public int getTranslationBaseKey()
	{
		return TsjDataExt.getTranslationBaseKey( this.job );
	}

	public void setTranslationBaseKey( int baseKey )
	{
		TsjDataExt.setTranslationBaseKey( this.job, baseKey );
	}

	public int getTranslationTargetVariant()
	{
		return TsjDataExt.getTranslationTargetVariant( this.job );
	}

	public void setTranslationTargetVariant( int target )
	{
		TsjDataExt.setTranslationTargetVariant( this.job, target );
	}

	public int getTranslationSourceVariant()
	{
		return TsjDataExt.getTranslationSourceVariant( this.job );
	}

	public void setTranslationSourceVariant( int source )
	{
		TsjDataExt.setTranslationSourceVariant( this.job, source );
	}

	public boolean isCanceled()
	{
		// Any nonzero value counts as canceled, although setCanceled itself only ever writes 0 or
		// 1.
		return !( this.job.getTsjcafs() == 0 );
	}

	public void setCanceled( boolean canceled )
	{
		if ( canceled )
		{
			this.job.setTsjcafs( (short) 1 );
		} else
		{
			this.job.setTsjcafs( (short) 0 );
		}
	}

	public Date getCreationDate()
	{
		return this.job.getTsjcred();
	}

	public void setCreationDate( Date value )
	{
		// The creation, last change, finish, start and planned start setters all replace null with
		// CMDate's default date; setUserDiffDate does not.
		this.job.setTsjcred( value != null ? value : CMDate.getDefaultDate() );
	}

	public Date getLastChangeDate()
	{
		return this.job.getTsjdlad();
	}

	public void setLastChangeDate( Date value )
	{
		this.job.setTsjdlad( value != null ? value : CMDate.getDefaultDate() );
	}

	public Date getFinishDate()
	{
		return this.job.getTsjendd();
	}

	public void setFinishDate( Date value )
	{
		this.job.setTsjendd( value != null ? value : CMDate.getDefaultDate() );
	}

	public String getErrorMessage()
	{
		return this.job.getTsjerrc();
	}

	public void setErrorMessage( String value )
	{
		// The limit is the length of TsjData field 10, with "" given as the fallback;
		// setJobMessage does the same with field 9.
		this.job.setTsjerrc( StringTools.convertToDbString(
			value,
			"",
			TsjData.getTsjFieldLength( 10 ) ) );
	}

	public int getErrorCount()
	{
		return this.job.getTsjerri();
	}

	public void setErrorCount( int value )
	{
		this.job.setTsjerri( value );
	}

	public String getServerName()
	{
		return this.job.getTsjjdnc();
	}

	public void setServerName( String value )
	{
		this.job.setTsjjdnc( value != null ? value : "" );
	}

	@Override
	public int getKey()
	{
		return this.job.getTsjkeyi();
	}

	@Override
	public void setKey( int value )
	{
		this.job.setTsjkeyi( value );
	}

	public String getJobMessage()
	{
		return this.job.getTsjmsgc();
	}

	public void setJobMessage( String value )
	{
		this.job.setTsjmsgc( StringTools.convertToDbString(
			value,
			"",
			TsjData.getTsjFieldLength( 9 ) ) );
	}

	public String getCreator()
	{
		return this.job.getTsjnlbc();
	}

	public void setCreator( String value )
	{
		this.job.setTsjnlbc( value != null ? value : "" );
	}

	public String getProgressMessage()
	{
		return this.job.getTsjpmsc();
	}

	public void setProgressMessage( String value )
	{
		this.job.setTsjpmsc( value != null ? value : "" );
	}

	public short getProgress()
	{
		return this.job.getTsjpros();
	}

	public void setProgress( short value )
	{
		this.job.setTsjpros( value );
	}

	public Date getStartDate()
	{
		return this.job.getTsjstad();
	}

	public void setStartDate( Date value )
	{
		this.job.setTsjstad( value != null ? value : CMDate.getDefaultDate() );
	}

	public TransferServerJobStatusEnum getJobStatus()
	{
		return TransferServerJobStatusEnum.getEnum( this.job.getTsjstas() );
	}

	public void setJobStatus( TransferServerJobStatusEnum status )
	{
		this.job.setTsjstas( status.value );
	}

	public Date getPlannedStartDate()
	{
		return this.job.getTsjstpd();
	}

	public void setPlannedStartDate( Date value )
	{
		this.job.setTsjstpd( value != null ? value : CMDate.getDefaultDate() );
	}

	public int getParentKey()
	{
		return this.job.getTsjtsjkeyi();
	}

	public void setParentKey( int value )
	{
		this.job.setTsjtsjkeyi( value );
	}

	/**
	 * @return The job type of this job.
	 */
	public TransferServerJobTypeEnum getJobType()
	{
		// Decodes the same column as getTransferType, so both always return the same value.
		return TransferServerJobTypeEnum.getEnum( this.job.getTsjtyps() );
	}

	/** Sets the job type of this job.
	 * 
	 * @param type
	 *            The job type which to set
	 */
	public void setJobType( TransferServerJobTypeEnum type )
	{
		this.job.setTsjtyps( type.value );
	}

	public int getWarningCount()
	{
		return this.job.getTsjwari();
	}

	public void setWarningCount( int value )
	{
		this.job.setTsjwari( value );
	}

	public byte[] getXMLBlob()
	{
		return this.job.getTsjmemb();
	}

	@Override
	public KatKeyObj getCatalogKey()
	{
		// JobContextTools loads the catalog by this key when no KatData is supplied, or when this
		// key's id is nonzero and differs from the supplied catalog's id.
		return TsjDataExt.getImExCatalogKey( this.job );
	}

	@Override
	public void setCatalogKey( KatKeyObj katkeyi )
	{
		TsjDataExt.setImExCatalogKey( this.job, katkeyi );
	}

	/**
	 * @return the key object (referencing the transfer job).
	 */
	public UnjKeyObj getTransferJobKey()
	{
		return new UnjKeyObj( this.job.getTsjunjkeyi() );
	}

	/** Sets the associated transfer job to this job.
	 * 
	 * @param unjKey
	 *            The associated job's key
	 */
	public void setTransferJobKey( UnjKeyObj unjKey )
	{
		this.job.setTsjunjkeyi( unjKey.getUnjkeyi() );
	}

	@Override
	public int getPageFrom()
	{
		// JobContextTools only searches for a document when both page bounds are nonzero; for
		// example, from 3 and to 7 select dok rows of the catalog with doksnli >= 3 and doksnei <=
		// 7, so 0 in either bound means no range.
		return TsjDataExt.getExportPageFrom( this.job );
	}

	@Override
	public void setPageFrom( int pageFrom )
	{
		TsjDataExt.setExportPageFrom( this.job, pageFrom );
	}

	@Override
	public int getPageTo()
	{
		return TsjDataExt.getExportPageTo( this.job );
	}

	@Override
	public void setPageTo( int pageTo )
	{
		TsjDataExt.setExportPageTo( this.job, pageTo );
	}

	public int getLfsFileKey()
	{
		return TsjDataExt.getLfsFileKey( this.job );
	}

	public int getScopeDatatype()
	{
		return TsjDataExt.getScopeDatatype( this.job );
	}

	public void setScopeDatatype( int scopeType )
	{
		TsjDataExt.setScopeDatatype( this.job, scopeType );
	}

	public int getBaseKey()
	{
		return TsjDataExt.getBaseKey( this.job );
	}

	public int getElementVariantKey()
	{
		return TsjDataExt.getElementVariantKey( this.job );
	}

	public int getVariantKey()
	{
		return TsjDataExt.getVariantKey( this.job );
	}

	public void setLfsFileKey( int lfsFileKey )
	{
		TsjDataExt.setLfsFileKey( this.job, lfsFileKey );
	}

	public void setBinary( byte[] binary )
	{
		this.job.setTsjmemb( binary );
	}

	public void setProperties( CMProperties properties )
	{
		TsjDataExt.setProperties( this.job, properties );
	}

	/**
	 * @return the CMProperties stored in this data entity
	 * @see com.drasalor.lago.model.datasets.extenders.TsjDataExt#setProperties(TsjData,CMProperties)
	 */
	public CMProperties getProperties()
	{
		return TsjDataExt.getProperties( this.job );
	}

	public void setExportFileName( String exportFileName )
	{
		TsjDataExt.setExportFileName( this.job, exportFileName );
	}

	public String getExportFileName()
	{
		return TsjDataExt.getExportFileName( this.job );
	}

	/**
	 * @param diffDate
	 *            - the user diff date of this job
	 */
	public void setUserDiffDate( Date diffDate )
	{
		// Stored as given, so unlike the other date setters a null argument is not replaced by the
		// default date.
		this.job.setTsjsted( diffDate );
	}

	/**
	 * @return the user diff date of this job
	 * @see #setUserDiffDate
	 */
	public Date getUserDiffDate()
	{
		return this.job.getTsjsted();
	}

	public void setWorkingDirectory( String workingDirectory )
	{
		TsjDataExt.setWorkingDirectory( this.job, workingDirectory );
	}

	public String getWorkingDirectory()
	{
		return TsjDataExt.getWorkingDirectory( this.job );
	}
}
