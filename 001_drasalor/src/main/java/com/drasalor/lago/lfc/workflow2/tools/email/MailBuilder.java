/*
 * Turns a list of job recipients into notification emails, one per recipient who has both a known
 * job and an email address. The public build collects the distinct job keys and calls
 * prepareContent, which sorts jobs by workflow object type, runs one type-specific query per chunk
 * of keys, and wraps each fetched row in an IMailContent. It then calculates start and due dates
 * for every content. prepareAddresses loads user names and addresses for the same jobs, and the
 * private build pairs each recipient with its content and address. All queries share the single
 * cursor from the ContextProvider, so each content constructor reads the current row before the
 * next fetch moves it.
 */
package com.drasalor.lago.lfc.workflow2.tools.email;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlResource;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.JobDataFilterWrapper;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.schedule.JobSchedules;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataProvider;
import com.drasalor.lago.lfc.workplan.model.WfAttachment;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.JobRecipientEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Creates instances of {@link Email} for notifying users about their jobs.
 * </p>
 * <p>
 * The current implementation notifies users via email only if the user has an
 * email address defined.
 * </p>
 */
public class MailBuilder
{
	/**
	 * Contract shared by the three content kinds: getKey files the content in the map used by
	 * build, and calculateSchedules must run before buildBody, otherwise the time frame shows "-"
	 * for both dates.
	 */
	private static interface IMailContent
	{
		/**
		 * @return The key of the job of this content.
		 */
		public abstract AufKeyObj getKey();

		/**
		 * Build scheduling dates for the job's content.
		 */
		public abstract void calculateSchedules() throws ComoException;

		/**
		 * @return The body of the email text for the represented notification.
		 */
		public abstract String buildBody();

		/**
		 * @return The subject for the represented job's content related notification.
		 */
		public abstract String buildSubject();
	}



	/**
	 * Content made only from the WfJob's own data. prepareContent uses it directly for general
	 * jobs, and the other content kinds wrap one as a delegate for the basic body lines and the
	 * dates.
	 */
	private static class Content implements IMailContent
	{
		public AufKeyObj	key;
		public String		jobTitle;
		public String		jobDescription;
		/**
		 * The start and due dates of the job's period. <code>null</code> until
		 * calculated; may be a default {@link Date}.
		 */
		public java.util.Date start, due;

		/**
		 * The one JobSchedules instance created by MailBuilder and shared by all contents.
		 */
		protected JobSchedules		schedules;
		/**
		 * Chooses the English or German label in every line that addContent writes.
		 */
		protected boolean			isEnglish;
		/**
		 * Kept so that calculateSchedules can create the job data later.
		 */
		private WfJob 				job;

		/**
		 * @param schedules
		 * @param job
		 * @param isEnglish
		 */
		public Content( JobSchedules schedules, WfJob job, boolean isEnglish )
		{
			super();
			this.job = job;
			// The job must be non-null, because the constructor dereferences it immediately.
			this.key			= job.getKey();
			this.jobTitle		= job.getName();
			this.jobDescription	= job.getInfo();
			this.schedules		= schedules;
			this.isEnglish		= isEnglish;
		}

		/*
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#
		 * calculateSchedules()
		 */
		@Override
		public void calculateSchedules(  )
		{
			// Dates are computed only while both are still null, so a repeated call does nothing
			// once either date was found. If both lookups return null, the next call computes them
			// again.
			if( this.start == null && this.due == null )
			{
				// Seeds a filter wrapper with the job's end status, workflow object and
				// workflow-step key (object plus end status), so that the fill calls below load
				// data for this job.
				final AufData aufData	= this.job.createJobData();
				final JobDataFilterWrapper jobWrapper = new JobDataFilterWrapper();
				jobWrapper.addStaData( new StaKeyObj( aufData.getAufendstas() ), null );
				jobWrapper.addAufDate( new WobKeyObj( aufData.getAufwobkeyi() ), null );
				jobWrapper.addWfsData( new WfsKeyObj( aufData.getAufwobkeyi(), aufData.getAufendstas() ), null );

				// Status data and working plans are filled before getPredecessor, which receives
				// the same wrapper.
				this.schedules.fillStaData( jobWrapper );
				this.schedules.fillWorkingPlans( jobWrapper );

				final StaData preStaData = this.schedules.getPredecessor( jobWrapper, aufData );
				// The predecessor's step key is added before fillWfsKeys and fillWfsRows, so those
				// loads include it as well.
				if( preStaData != null )
					jobWrapper.addWfsData( new WfsKeyObj( aufData.getAufwobkeyi(), preStaData.getStakeys() ), null );

				this.schedules.fillWfsKeys( jobWrapper );
				this.schedules.fillWfsRows( jobWrapper );
				this.schedules.fillAufDates( jobWrapper );
				// The dates are read only after every fill call has populated the wrapper.
				this.start	= this.schedules.getStartDate( jobWrapper, aufData );
				this.due	= this.schedules.getDueDate( jobWrapper, aufData );
			}
		}

		/**
		 * @param buf The buffer to append to.
		 * @param token Type of the content.
		 * @param str The value.
		 */
		protected void addContent( StringBuilder buf, Token token, String str )
		{
			// Null or empty values add no line, so fields that are absent simply vanish from the
			// body. For example, JOB_TITLE with "Review" in English appends "Title: Review\n".
			if( str != null && str.length() > 0 )
			{
				buf.append( token.getText( this.isEnglish ) );
				buf.append( ": " );
				buf.append( str );
				buf.append( "\n" );
			}
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildBody()
		 */
		@Override
		public String buildBody( )
		{
			final StringBuilder body = new StringBuilder();

			this.addContent( body, Token.JOB_TITLE, this.jobTitle );
			// The job id is never empty, so this line is always present.
			this.addContent( body, Token.JOB_IDENTIFIER, Integer.toString( this.key.getAufkeyi() ) );

			final StringBuilder buf = new StringBuilder();
			// Default dates count as missing, and present dates are written with Date.toString().
			// With no start and a set due date the value is "- - <due>". With neither date it is
			// "- - -", so the time frame line is always written.
			if( this.start != null && !CMDate.isDefaultDate( this.start ) )
				buf.append( this.start );
			else
				buf.append( "-" );

			buf.append( " - " );
			if( this.due != null && !CMDate.isDefaultDate( this.due ) )
				buf.append( this.due );
			else
				buf.append( "-" );

			this.addContent( body, Token.JOB_TIME_FRAME, buf.toString() );

			this.addContent( body, Token.JOB_DESCRIPTION, this.jobDescription );

			return body.toString();
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildSubject()
		 */
		@Override
		public String buildSubject()
		{
			// The plain job title is the whole subject.
			return this.jobTitle;
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#getKey()
		 */
		@Override
		public AufKeyObj getKey()
		{
			return this.key;
		}
	}



	/**
	 * Content for DOK and PRO jobs, built from the current cursor row of ContentDOK.sql or
	 * ContentPRO.sql. It adds catalog, variant, pages and info to the delegate's body, and it
	 * delegates the dates.
	 */
	private static class PageBasedContent implements IMailContent
	{
		/**
		 * Catalog, variant and info of the job.
		 */
		public String catalog, variant, info;
		/**
		 * Page range of the job (applicable to DOKs and PROs). May be 0.
		 */
		public int pagefrom, pageto;

		/**
		 * Label for the info column: SECTION for DOK jobs and ELEMENT_NAME for PRO jobs, as chosen
		 * in createForType.
		 */
		private final Token		infoToken;
		private AufKeyObj		key;
		private final Content	delegate;

		/**
		 * @param ctx
		 * @param schedules
		 * @param infoToken
		 * @param isEnglish
		 * @throws ComoException
		 */
		public PageBasedContent( ContextProvider ctx, JobSchedules schedules, Token infoToken, boolean isEnglish ) throws ComoException
		{
			super();

			this.infoToken		= infoToken;

			// Reads the row the cursor is on now. Columns are 0 job key, 1 catalog, 2 variant, 3
			// first page, 4 last page, 5 info, so the query's select list must keep this order.
			final SQLAccess sqlAcc = ctx.getCursor();

			this.key			= new AufKeyObj( sqlAcc.getLongValue( 0 ) );
			this.catalog		= sqlAcc.getStringValue( 1 );
			this.variant		= sqlAcc.getStringValue( 2 );
			this.pagefrom		= sqlAcc.getLongValue( 3 );
			this.pageto			= sqlAcc.getLongValue( 4 );
			this.info			= sqlAcc.getStringValue( 5 );
			// The delegate's WfJob is looked up in the job context by the key read from the row.
			this.delegate = new Content( schedules, ctx.getJobContext().get( this.key ), isEnglish );
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildBody()
		 */
		@Override
		public String buildBody( )
		{
			final StringBuilder body = new StringBuilder( this.delegate.buildBody() );

			this.delegate.addContent( body, Token.CATALOG_NAME, this.catalog );
			this.delegate.addContent( body, Token.CATALOG_VARIANT_NAME, this.variant );

			// A page line appears only when both bounds are nonzero. Pages 3 and 3 give "3", pages
			// 3 and 5 give "3 - 5", and 0 for either bound gives no line.
			if( this.pagefrom != 0 && this.pageto != 0 )
			{
				if( this.pagefrom == this.pageto )
					this.delegate.addContent( body, Token.WORKING_PAGE, Integer.toString( this.pagefrom ) );
				else
					this.delegate.addContent( body, Token.WORKING_PAGE, pagefrom + " - " + pageto );
			}
			if( this.info != null && this.info.length() > 0 )
				this.delegate.addContent( body, this.infoToken, this.info );

			return body.toString();
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildSubject()
		 */
		@Override
		public String buildSubject()
		{
			// Unlike the body, the subject always contains the page part. Catalog "Cat", variant
			// "A", pages 3 to 5, info "Intro" and title "Proof" give "Cat[A], Working pages 3 - 5,
			// Intro, Proof" in English.
			final StringBuilder subject = new StringBuilder();
			subject.append( this.catalog );
			subject.append( "[" );
			subject.append( this.variant );
			subject.append( "], " );
			subject.append( Token.WORKING_PAGE.getText( this.delegate.isEnglish ) );
			subject.append( " " );
			subject.append( this.pagefrom );
			if( this.pagefrom != this.pageto )
			{
				subject.append( " - " );
				subject.append( this.pageto );
			}
			subject.append( ", " );
			if( this.info != null && this.info.length() > 0 )
			{
				subject.append( this.info );
				subject.append( ", " );
			}
			subject.append( this.delegate.jobTitle );
			return subject.toString();
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#getKey()
		 */
		@Override
		public AufKeyObj getKey( )
		{
			return this.key;
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#
		 * calculateSchedules()
		 */
		@Override
		public void calculateSchedules(  )
		{
			this.delegate.calculateSchedules();
		}
	}



	/**
	 * Content for BLD jobs, built from the current ContentBLD.sql row. Columns are 0 job key, 1
	 * image name and 2 numeric image key, and the image key is stored as text.
	 */
	private static class ImageContent implements IMailContent
	{
		/**
		 * Name and key of the image of the job (applicable to BLDs).
		 */
		public final String	bldbezc, bldkeyi;

		private AufKeyObj	key;
		private final Content	delegate;

		/**
		 * @param ctx
		 * @param schedules
		 * @param isEnglish
		 * @throws ComoException
		 */
		public ImageContent( ContextProvider ctx, JobSchedules schedules, boolean isEnglish ) throws ComoException
		{
			super();
			final SQLAccess sqlAcc = ctx.getCursor();

			this.key			= new AufKeyObj( sqlAcc.getLongValue( 0 ) );
			this.bldbezc		= sqlAcc.getStringValue( 1 );
			this.bldkeyi		= String.valueOf( sqlAcc.getLongValue( 2 ) );
			this.delegate = new Content( schedules, ctx.getJobContext().get( this.key ), isEnglish );
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildBody()
		 */
		@Override
		public String buildBody()
		{
			final StringBuilder body = new StringBuilder( this.delegate.buildBody() );

			// Adds a line such as "Asset: Logo (42)".
			this.delegate.addContent( body, Token.IMAGE_NAME, this.bldbezc + " (" + this.bldkeyi + ")" );

			return body.toString();
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#buildSubject()
		 */
		@Override
		public String buildSubject()
		{
			// Image name "Logo", key 42 and title "Proof" give the subject "Logo (42), Proof".
			final StringBuilder subject = new StringBuilder();
			subject.append( this.bldbezc );
			subject.append( " (" );
			subject.append( this.bldkeyi );
			subject.append( ")" );
			subject.append( ", " );
			subject.append( this.delegate.jobTitle );
			return subject.toString();
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#getKey()
		 */
		@Override
		public AufKeyObj getKey( )
		{
			return this.key;
		}

		/**
		 * @see com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder.IMailContent#
		 * calculateSchedules()
		 */
		@Override
		public void calculateSchedules(  )
		{
			this.delegate.calculateSchedules();
		}
	}



	/**
	 * SQL command for querying the recipients' names, email addresses.
	 */
	private static final String EMAIL_SELECT = 	"SELECT bnunamc, bnuemac, bnufnac FROM bnu JOIN afn ON afnbnunamc = bnunamc AND " +
	                                            "afnpros = " + JobRecipientEnum.Username.value + " WHERE bnuemac IS NOT NULL AND " +
	                                            "length( bnuemac ) > 0 AND afnaufkeyi IN ";

	/**
	 * Supplies the one cursor used for every query here, plus the job and workflow-object
	 * contexts.
	 */
	private final ContextProvider ctx;
	private final EmailAddress		sender;
	private final JobSchedules		schedules;
	private final boolean			english;

	/**
	 * Line labels in English and German. getText returns the English text only when its flag is
	 * true.
	 */
	@SuppressWarnings( "javadoc" )
	private enum Token
	{
		JOB_TITLE ( "Title", "Titel" ),
		JOB_IDENTIFIER( "Job-Id", "Auftragskennung" ),
		JOB_TIME_FRAME ( "Start- and due date", "Start- und Fälligkeitsdatum" ),
		JOB_DESCRIPTION( "Description", "Beschreibung" ),
		CATALOG_NAME( "Project", "Projekt" ),
		CATALOG_VARIANT_NAME( "Variant", "Variante" ),
		WORKING_PAGE( "Working pages", "Arbeitsseite" ),
		SECTION( "Section", "Strecke" ),
		ELEMENT_NAME ("Product", "Element"),
		IMAGE_NAME( "Asset", "Asset" );

		private final String en, de;

		/**
		 * @param en
		 * @param de
		 */
		private Token( String en, String de )
		{
			this.en = en;
			this.de = de;
		}

		public String getText( boolean isEnglish )
		{
			if( isEnglish )
				return this.en;
			return this.de;
		}
	}


	/**
	 * @param ctx
	 * @param sender
	 * @param english
	 */
	public MailBuilder( ContextProvider ctx, EmailAddress sender, boolean english )
	{
		super();
		this.ctx		= ctx;
		this.sender		= sender;
		this.english	= english;
		// The schedule loader is given the same cursor that the content and address queries use.
		this.schedules	= new JobSchedules( new JobToolsDataProvider( new JobToolsDataLoader( ctx.getCursor() ) ) );
	}

	/**
	 * @param afn
	 * @param contents
	 * @param addresses
	 * @return
	 */
	private Email build( WfRecipient afn, Map<AufKeyObj, IMailContent> contents, Map<String, EmailAddress> addresses )
	{
		// Returns null when the recipient's user has no address row or the job has no content. The
		// caller drops these nulls. Each recipient yields its own email with one receiver, and the
		// subject and body are rebuilt on every call.
		final AufKeyObj jobKey	= afn.getJobKey();
		final IMailContent content = contents.get( jobKey );
		final EmailAddress address	= addresses.get( afn.getUser() );
		if( address == null || content == null )
			return null;

		final Email email	= new Email( this.sender, content.buildSubject(), content.buildBody() );
		email.addReceiver( address );

		return email;
	}

	/**
	 * @param recipients
	 * @return
	 */
	private static String[] getInClauses( List<WfRecipient> recipients )
	{
		// Turns the recipients' distinct job keys into IN-clause strings. Each string is appended
		// to a query on its own, as prepareAddresses does.
		return SqlTools.getInClauses( getAufKeys( recipients ), AUF_DESC );
	}

	/**
	 * @param recipients
	 * @return
	 */
	private static Set<AufKeyObj> getAufKeys( List<WfRecipient> recipients )
	{
		// The set drops job keys that several recipients share.
		final Set<AufKeyObj> keys = new HashSet<>();
		for( final WfRecipient afn : recipients )
			keys.add( afn.getJobKey() );
		return keys;
	}

	/**
	 * Describes AufKeyObj keys so that SqlTools can render them inside IN clauses.
	 */
	private static final SqlTools.IDataDescriptor AUF_DESC = new SqlTools.DataSetKeyDescriptor( AufKeyObj.class );

	/**
	 * @param aufKeys
	 * @return
	 * @throws ComoException
	 */
	private Map<AufKeyObj, IMailContent> prepareContent( Set<AufKeyObj> aufKeys ) throws ComoException
	{
		// Passes the whole key set to the job context before the per-key get calls below.
		this.ctx.getJobContext().hint( aufKeys );

		// rearrange jobs by wobtypes


		final ListMap<WorkflowObjType, AufKeyObj> jobsByType = new ListMap<>();

		for( final AufKeyObj jobKey : aufKeys )
		{
			// Jobs missing from the context are skipped, so they get no content and their
			// recipients get no email.
			final WfJob job = this.ctx.getJobContext().get( jobKey );

			if( job == null )
				continue;

			// The type comes from the workflow object when its key is nonzero, and stays general
			// if that object is not found. Otherwise a single attachment decides it, and zero or
			// several attachments keep the job general.
			WorkflowObjType wobType = WorkflowObjType.DBOBJTYPE_GENERAL;

			if( job.getWorkflowObjectKey().getWobkeyi() != 0 )
			{
				final WobData wobData = this.ctx.getWorkflowObjectContext().get( job.getWorkflowObjectKey() );
				if( wobData != null )
					wobType = WorkflowObjType.getEnum( wobData.getWobtyps() );
			}
			else
			{
				if( job.getAttachments().size() == 1 )
				{
					final WfAttachment attachment = job.getAttachments().get( 0 );

					switch( attachment.getType() )
					{
						case Document:
							wobType = WorkflowObjType.DBOBJTYPE_DOK;
							break;
						case Element:
							wobType = WorkflowObjType.DBOBJTYPE_PRO;
							break;
						case Image:
							wobType = WorkflowObjType.DBOBJTYPE_BLD;
							break;
						default:
							break;
					}
				}
			}

			jobsByType.add( wobType, jobKey );
		}

		// query contents for each wobtype in bulks

		final Map<AufKeyObj, IMailContent> contents = new HashMap<>();

		// Each type is handled in bulk: BLD, DOK and PRO use their own SQL resource and attachment
		// kind, and any other type has no query.
		for( final WorkflowObjType type : jobsByType.keySet() )
		{
			String baseCmd;
			JobAttachmentEnum attachmentType = JobAttachmentEnum.Undefined;
			final List<AufKeyObj> jobs = jobsByType.get( type );

			switch( type )
			{
				case DBOBJTYPE_BLD:
					baseCmd = SqlResource.get( this.getClass(), "ContentBLD.sql" );
					attachmentType = JobAttachmentEnum.Image;
					break;

				case DBOBJTYPE_DOK:
					baseCmd = SqlResource.get( this.getClass(), "ContentDOK.sql" );
					attachmentType = JobAttachmentEnum.Document;
					break;

				case DBOBJTYPE_PRO:
					baseCmd = SqlResource.get( this.getClass(), "ContentPRO.sql" );
					attachmentType = JobAttachmentEnum.Element;
					break;

				default:
					baseCmd = null;
			}

			if( baseCmd != null )
			{
				// Each chunk of keys replaces the {0} placeholder in the SQL. Parameter 0 binds
				// the type's database value, and parameter 1 binds the attachment kind.
				final String[] inClauses = SqlTools.getInClauses( jobs, AUF_DESC );
				for( final String inClause : inClauses )
				{
					this.ctx.getCursor().compile( CMMessageFormat.format( baseCmd, new Object[] { inClause } ) );
					this.ctx.getCursor().bind( 0, type.dbRepresentation );
					this.ctx.getCursor().bind( 1, attachmentType.value );
					this.ctx.getCursor().execute();

					// Every fetched row becomes a content. put replaces an earlier entry for the
					// same key, so the last row wins. A job whose query returns no row gets no
					// content.
					while( this.ctx.getCursor().fetch() )
					{
						final IMailContent content = createForType( type, this.ctx, this.schedules, this.english );
						if( content != null )
							contents.put( content.getKey(), content );
					}
				}
			}
			else 	// general job: only the raw job data, no attachment content.
			{
				// General jobs need no query. Their keys came from jobs already found in the
				// context.
				for( final AufKeyObj jobKey : jobs )
					contents.put( jobKey, new Content( this.schedules, this.ctx.getJobContext().get( jobKey ), this.english ) );
			}

		}

		// Dates are computed only after every fetch loop has ended, so that schedule loading on
		// the shared cursor does not interleave with a content result that is still being read.
		final Collection<IMailContent> allContents = contents.values();

		for( final IMailContent content : allContents )
			content.calculateSchedules();

		return contents;
	}

	/**
	 * @param type
	 * @param ctx
	 * @param schedules
	 * @param english
	 * @return
	 * @throws ComoException
	 */
	private IMailContent createForType( WorkflowObjType type, ContextProvider ctx, JobSchedules schedules, boolean english )
		throws ComoException
	{
		// Only BLD, DOK and PRO reach this method, because prepareContent runs no query for other
		// types.
		switch( type )
		{
			case DBOBJTYPE_BLD:
				return new ImageContent( ctx, schedules, english );
			case DBOBJTYPE_DOK:
				return new PageBasedContent( ctx, schedules, Token.SECTION, english );
			case DBOBJTYPE_PRO:
				return new PageBasedContent( ctx, schedules, Token.ELEMENT_NAME, english );
			default:
		}

		return null;
	}

	/**
	 * @return
	 * @throws ComoException
	 */
	private Map<String, EmailAddress> prepareAddresses( String[] inClauses ) throws ComoException
	{
		// Rows come from users who are username-type recipients of the given jobs and have a
		// non-empty email. The map is keyed by user name, so a user on several jobs is stored
		// once.
		final Map<String, EmailAddress> addresses = new HashMap<>();

		final SQLAccess sqlAcc = this.ctx.getCursor();
		for( final String inClause : inClauses )
		{
			sqlAcc.compile( EMAIL_SELECT + inClause );
			sqlAcc.execute();

			while( sqlAcc.fetch() )
			{
				final String lagoName	= sqlAcc.getStringValue( 0 );
				final String mailAddr	= sqlAcc.getStringValue( 1 );
				String fullName = sqlAcc.getStringValue( 2 );
				// A missing or empty full name falls back to the user name as the display name.
				if( fullName == null || fullName.isEmpty() )
					fullName	= lagoName;

				addresses.put( lagoName, new EmailAddress( mailAddr, fullName ) );
			}
		}

		return addresses;
	}

	/**
	 * @return A list of newly created emails.
	 * @throws ComoException
	 */
	public List<Email> build( List<WfRecipient> recipients ) throws ComoException
	{
		// Contents are prepared before addresses. Both use the same cursor in turn, and the key
		// set and the IN clauses come from the same recipients.
		final String[] inClauses			= getInClauses( recipients );
		final Map<AufKeyObj, IMailContent> contents	= this.prepareContent( getAufKeys( recipients ) );
		final Map<String, EmailAddress> addresses	= this.prepareAddresses( inClauses );
		final List<Email> mails			= new ArrayList<>();

		// Recipients are processed in list order, and the result keeps that order.
		for( final WfRecipient afn : recipients )
		{
			final Email mail = this.build( afn, contents, addresses );
			if( mail != null )
				mails.add( mail );
		}

		return mails;
	}

}
