package com.drasalor.lago.automat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.automat.executors.AjxArchiveProject;
import com.drasalor.lago.automat.executors.AjxCertifiedPdfPreview;
import com.drasalor.lago.automat.executors.AjxExportDocumenFile;
import com.drasalor.lago.automat.executors.AjxGenerateLinks;
import com.drasalor.lago.automat.executors.AjxHistoryReport;
import com.drasalor.lago.automat.executors.AjxPlanningProof;
import com.drasalor.lago.automat.executors.AjxRefreshLayoutAndPreview;
import com.drasalor.lago.automat.executors.AjxSubmitTransferJob;
import com.drasalor.lago.lfc.automatjobs.AutoJobsUpdater;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layoutserver.ILayoutServerClient;
import com.drasalor.lago.lfc.layoutserver.LayoutServerClient;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.renderserverbridge.RenderServerConfig;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one polling cycle per call to run(). It claims pending aqu rows whose job type is in the
 * configured list and hands each one to an executor. On success the row is deleted; otherwise it
 * is written back with one try used up.
 */
public class Automat implements Runnable
{
	/**
	 * Number of put attempts in putIntoLfs. Waits of 5 s and then 10 s separate the three
	 * attempts, so the final failure comes after about 15 s of sleeping.
	 */
	private static final int ADD_FILE_RETRY_COUNT = 3;

	/** Executor return codes */
	private enum RC {
		/** Execution was successful. */
		SUCCESS,
		/** Execution failed. */
		FAILED,
		/** Job is not worked on by this Automat. */
		DISMISS
	};

	
	private static final Logger logger = Logger.APPLICATION;

	private final CMCursorFactory factory;
	private final LFSClient       lfsClient;
	private final String          typeInClause;
	private final String          name;
	private final AtomicBoolean   running;
	private final IAccessor       centralConfig;
	
	private final Locale   locale;
	private final long layoutServerTimeout;

	private final IMasterDataAccessor masterDataAccessor;
	private final PwCrypt pwCrypt;

	private final String transferServerName;
	
	private final String tmpFilesDir;

	/**
	 * Set only while run() is active, between initCursor and releaseCursor. getCursor() returns
	 * null outside that window.
	 */
	private SQLAccess sqlAcc;

	private static final String FAILURE_SUBJECT_EN = "%s-%s WP %s has failed";
	private static final String FAILURE_MESSAGE_EN = "Job %s has reported an error:";
	private static final String FAILURE_SUBJECT_DE = "%s-%s AS %s ist fehlgeschlagen";
	private static final String FAILURE_MESSAGE_DE = "Auftrag %s hat einen Fehler gemeldet:";


	public Automat(CMCursorFactory factory, LFSClient lfsClient, List<AutoJobTypeEnum> types, String name, String transferServerName, IMasterDataAccessor masterDataAccessor, IAccessor accessor, Locale locale, long layoutServerTimeout, String tmpFilesDir, final PwCrypt pwCrypt)
	{
		super();
		this.factory    = factory;
		this.lfsClient  = lfsClient;
		this.name       = name;
		this.transferServerName = transferServerName;
		this.masterDataAccessor = masterDataAccessor;
		running = new AtomicBoolean(false);

		// Types with values 3 and 7 produce "3, 7", which is pasted directly into the IN list of
		// the queue query.
		StringBuilder buf = new StringBuilder();
		int n = types.size();
		for (int i=0 ; i<n ; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			AutoJobTypeEnum type = types.get(i);
			buf.append(type.value);
		}
		this.typeInClause = buf.toString(); 
		
		this.centralConfig = accessor;
		this.locale = locale;
		
		this.layoutServerTimeout = layoutServerTimeout;
		
		this.tmpFilesDir = tmpFilesDir;
		
		this.pwCrypt = pwCrypt;
	}


	/**
	 * @return the name of the file transfer server the jobs should be created at. This name is stored in the aul table.
	 */
	public String getTransferServerName() {
		return this.transferServerName;
	}


	/**
	 * Requests cursor.
	 */
	private void initCursor()
	{
		try {
			// On failure sqlAcc stays null and run() skips polling for this cycle.
			this.sqlAcc = this.factory.getCursor();
		} catch (ComoException e) {
			logger.error("Requesting cursor failed.", e);
		}
	}


	public CMCursorFactory getCursorFactory() {
		return factory;
	}
	

	/**
	 * Returns cursor.
	 */
	private void releaseCursor()
	{
		if (this.sqlAcc != null) {
			this.sqlAcc.close();
			this.sqlAcc = null;
		}
	}


	/**
	 * Stops this Automat. Typically called by a different thread than {@link #run()}.
	 */
	public void stop()
	{
		// poll() does not check this flag, so a cycle already working through its queue is not cut
		// short here.
		this.running.set(false);
	}
	
	
	public IMasterDataAccessor getMasterDataAccessor() throws ComoException {
		return this.masterDataAccessor;
	}


	/**
	 * "Main" method of this Automat: polls once for pending jobs and works on them.
	 */
	@Override
	public void run()
	{
		// The cursor must exist before polling. The finally block returns it even when polling
		// throws. Exceptions are logged rather than propagated.
		this.initCursor();
		try {
			if (this.sqlAcc != null) {
				this.running.set(true);
				try {
					this.poll();
				} catch (ComoException e) {
					logger.error("Polling for jobs failed.", e);
				} catch (Exception e) {
					logger.error("Unexpected exception.", e);
				}
			}
		}
		finally {
			this.releaseCursor();
		}
	}


	private List<AquData> getJobQueue()
	throws ComoException
	{
		// Selects rows claimed by nobody (aquwrkc empty or null) and not suspended (aquspes 0).
		// Order is highest priority first, then fewest remaining tries, then key. The list is a
		// snapshot, so each row still has to be grabbed before work starts.
		Query<AquData> q = new Query<AquData>(  "SELECT %A FROM aqu WHERE aqujobs IN ( "+this.typeInClause+" ) AND ( aquwrkc = '' OR aquwrkc IS NULL ) AND aquspes = 0 ORDER BY aqupris DESC, aqutrys, aqukeyi"
			                                  , AquData.class, this.sqlAcc);
		return q.list();
	}
	
	
	private boolean grab(AquData job)
	throws ComoException
	{
		AutoJobsUpdater updater = new AutoJobsUpdater(this.sqlAcc);
		return updater.grab(job, this.name);
	}
	

	/**
	 * 
	 * @throws ComoException
	 */
	private void poll()
	throws ComoException
	{
		// A false grab just skips the row and continues with the next one.
		for (AquData job : this.getJobQueue()) {
			this.tryExecute(job);
		}
	}
	
	
	private void tryExecute(AquData job)
	throws ComoException
	{
		// Rows that are unsuspended but have no tries left are never worked on.
		if (job.getAqutrys() > 0) {
			if (this.grab(job)) {
				logger.trace("Starting work on job "+job.getAqukeyi()+".");
				boolean bDelRow = false;
				
				// The error is cleared and a try is consumed before executing. The row written
				// back then carries only this attempt's error and the reduced count.
				job.setAquerrc("");
				job.setAqutrys( (short)(job.getAqutrys()-1) );
				
				switch (this.execute(job))
				{
					case SUCCESS:
						bDelRow = true;
						logger.trace("Job "+job.getAqukeyi()+" successfully done.");
						break;
						
					case FAILED:
						// Releasing the claim puts the row back into the queue for the next poll.
						job.setAquwrkc("");
						logger.trace("Job "+job.getAqukeyi()+" has failed.");
						break;
						
					case DISMISS:
						job.setAquwrkc("");
						// Example: 3 tries stored, 2 during execution, 3 written back. Because of
						// this, a dismissed row never reaches the suspend branch below.
						job.setAqutrys( (short)(job.getAqutrys()+1) ); // this row will be picked up disregarding of count of tries
						logger.trace("Job "+job.getAqukeyi()+" dismissed.");
						break;
				}
				
				if (bDelRow) {
					DataHandler.delRow(job, this.sqlAcc);
				} else {
					// Last try used up. The row stays claimed by this name and aquspes 1 keeps it
					// out of every queue query. Mail is sent only when AdminMail is configured.
					if (job.getAqutrys() < 1) {
						job.setAquwrkc(this.name);
						job.setAquspes((short)1);
						String adminMail = this.centralConfig.getValue("LAGO", "Automat", "AdminMail");
						if ( adminMail != null && adminMail.length() > 0 ) {
							this.sendFailureEmail(job, adminMail);
						}
					}
					DataHandler.updRow(job, this.sqlAcc);
				}
			}
		}
	}

	
	/**
	 * Executes the job.
	 * 
	 * @param job that was picked up.
	 * @return the result of the execution
	 */
	private RC execute(AquData job)
	{
		// FAILED covers both an executor returning false and a ComoException. Other exceptions
		// leave this method and tryExecute before the row is updated.
		RC rc = RC.FAILED;
		AutoJobTypeEnum type = AutoJobTypeEnum.getEnum(job.getAqujobs());
		if (type != null) {
			try {
				boolean success = false;
				AutomatJobExecutor executor;
				switch (type) {
					case AUTOJOB_EXPORT_LAYOUT_DOCUMENT:
						executor = new AjxExportDocumenFile();
						break;
					case AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW:
						executor = new AjxRefreshLayoutAndPreview();
						break;
					case AUTOJOB_CERTIFIED_PDF_PREVIEW:
						executor = new AjxCertifiedPdfPreview();
						break;
					case AUTOJOB_PLANNING_PROOF: 
						executor = new AjxPlanningProof(false, this.tmpFilesDir, this.pwCrypt); // not a certified planning proof
						break;
					case AUTOJOB_SUBMIT_TRANSFERJOB:
						// Read from central config for each job; defaults to false when unset.
						executor = new AjxSubmitTransferJob(centralConfig.getBooleanValue("LAGO", "Workflow", "GlobalElementWorkflow", false));
						break;
					case AUTOJOB_ARCHIVE_PROJECT:
						executor = new AjxArchiveProject();
						break;
					case AUTOJOB_DOC_CERTIFIED_PLANNING: // certified planning proof
						executor = new AjxPlanningProof(true, this.tmpFilesDir, this.pwCrypt);
						break;
					case AUTOJOB_GENERATE_LINKS:
						executor = new AjxGenerateLinks();
						break;
					case AUTOJOB_EXPORT_HISTORY_REPORT:
						executor = new AjxHistoryReport(this.tmpFilesDir);
						break;
					// A type known to the enum but without an executor here is dismissed rather
					// than failed, so the try is returned.
					default:
						executor = null;
						rc = RC.DISMISS;
						logger.error("Job "+job.getAqukeyi()+" type "+type+" must not be worked on by this Automat.");
				}
				if (executor != null) {
					success = executor.execute(this, job);
				}
				if (success) {
					rc = RC.SUCCESS;
				}
			}
			catch (ComoException e) {
				// Trimmed to the column width before updRow stores it.
				job.setAquerrc( Automat.fitAquerrc(e.getLocalizedMessage()) );
				logger.error(e);
			}
		}
		else {
			logger.error("Job "+job.getAqukeyi()+" is of unknown type.");
			rc = RC.DISMISS;
		}
		return rc;
	}


	/**
	 * Handles server-side errors: logs the error and stores its message in the job.
	 * 
	 * @param job
	 *            the job the error belongs to
	 * @param e
	 *            the {@link ComoException}
	 */
	public void handleWsError(AquData job, ComoException e)
	{
		String message = Automat.getErrorMessage(e);
		logger.error(message, e);
		job.setAquerrc( Automat.fitAquerrc(message) );
	}

	/**
	 * Extracts error message from the given exception.
	 * 
	 * @param e
	 * @return exception message
	 */
	static String getErrorMessage(ComoException e)
	{
		// iterate over causes until we find an Axis fault with error message,
		// axis just wraps WebServiceException into some AxisFault without actual
		// error description
		Throwable cause = e;
		// Starts at e's cause, not e itself. Matching by simple class name needs no Axis class on
		// the classpath.
		do
		{
			cause = cause.getCause();
		} while (cause != null && !(cause.getClass().getSimpleName().equals("AxisFault")));
		String message = null;
		if (cause != null)
		{
			message = cause.getMessage();
		}
		// Fallback order: AxisFault message, then e's own message, then fixed text. The result is
		// never null or empty before trimming.
		if (message == null || message.length() == 0)
		{
			message = e.getMessage();
		}
		if (message == null || message.length() == 0)
		{
			message = "Communication problem with layout server.";
		}
		/*
		 *  We have very long center layout server messages because our AxisFault
		 *  messages contain tons of "Caused by: ". So better cut the "Caused by:" 
		 *  bit. The stack trace is logged anyway.
		 */
		String prefix = "org.apache.axis2.AxisFault: ";
		if (message.startsWith(prefix))
		{
			message = message.substring(prefix.length());
		}
		// "org.apache.axis2.AxisFault: Error X\nCaused by: ..." becomes "Error X\n", and the loop
		// below then drops the "\n".
		int index = message.indexOf("Caused by: ");
		if (index > -1)
		{
			message = message.substring(0, index);
		}
		// cut new line characters
		for (String newLine : new String[]{"\r\n", "\n", "\r"})
		{
			// Each ending is removed at most once, in this order. "x\r\n" becomes "x", but "x\n\n"
			// keeps one "\n".
			if (message.endsWith(newLine))
			{
				index = message.length() - newLine.length();
				message = message.substring(0, index);
			}
		}
		return message;
	}
	
	/**
	 * Fits the error message from the given exception to the max length of aquerrc.
	 * 
	 * @param message
	 * @return
	 */
	private static String fitAquerrc(String message)
	{
		int max = AquData.getAquFieldLength(7);
		// A longer message keeps only its first max characters.
		if (message.length() > max)
		{
			message = message.substring(0, max);
		}
		return message;
	}

	private void sendFailureEmail(AquData job, String recipient)
	throws ComoException
	{
		int kavkeyi  = job.getAqulf2i(); // storage variant of process step
		int dokkeyi  = 0; // document
		int dvakeyi  = 0; // document variant
		// aqulf1i holds a document key for export jobs and a document variant key for all other
		// types.
		if (job.getAqujobs() == AutoJobTypeEnum.AUTOJOB_EXPORT_LAYOUT_DOCUMENT.value) {
			dokkeyi  = job.getAqulf1i(); // document
		}
		else {
			dvakeyi  = job.getAqulf1i(); // document variant
		}
		String katbezc = "";
		String kvtbezc = "";
		// If a key is 0 or matches no row, the names stay empty and the page numbers stay 0.
		if (kavkeyi > 0) {
			this.sqlAcc.compile("SELECT katbezc, kvtbezc FROM kat, kav, kvt WHERE katkeyi = kavkatkeyi AND kavkvtkeyi = kvtkeyi AND kavkeyi = :1");
			this.sqlAcc.bind(0, kavkeyi);
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				katbezc = this.sqlAcc.getStringValue(0);
				kvtbezc = this.sqlAcc.getStringValue(1);
			}
		}
		if (dokkeyi > 0) {
			this.sqlAcc.compile("SELECT DISTINCT doksnei, doksnli FROM dok WHERE dokkeyi = :1");
			this.sqlAcc.bind(0, dokkeyi);
			this.sqlAcc.execute();
		}
		else if (dvakeyi > 0) {
			this.sqlAcc.compile("SELECT DISTINCT doksnei, doksnli FROM dok, dva WHERE dokkeyi = dvadokkeyi AND dvakeyi = :1");
			this.sqlAcc.bind(0, dvakeyi);
			this.sqlAcc.execute();
		}
		int doksnei = 0;
		int doksnli = 0;
		// The last fetched row wins.
		while (this.sqlAcc.fetch()) {
			doksnei = this.sqlAcc.getLongValue(0);
			doksnli = this.sqlAcc.getLongValue(1);
		}
		// Gives "12" when both page numbers are equal, "12-13" otherwise.
		String workingPage = Integer.toString(doksnei);
		if (doksnli != doksnei) {
			workingPage += "-"+doksnli;
		}
		String subject = FAILURE_SUBJECT_EN;
		String message = FAILURE_MESSAGE_EN;
		// German text is used only for a German language locale; every other locale gets English.
		if ( this.locale.getLanguage().equals(Locale.GERMAN.getLanguage()) ) {
			subject = FAILURE_SUBJECT_DE;
			message = FAILURE_MESSAGE_DE;
		}
		// put values into message
		subject = String.format(subject, katbezc, kvtbezc, workingPage);
		message = String.format(message, Integer.toString(job.getAqukeyi()));
		String error = job.getAquerrc();
		if ( error.length() == 0 ) { 
			error = "-";
		}
		message += "\n"+error;
		
		Email email = new Email(new EmailAddress(this.name+"@automat.example", this.name),
				                subject, message);
		email.addReceiver(new EmailAddress(recipient));
		EmailClient emailClient = new EmailClient();
		emailClient.send(email);
	}


	public ILayoutServerClient getLayoutServer()
	throws ComoException
	{
		// Config is reloaded on every call, so central config changes apply to the next job. The
		// returned client enforces layoutServerTimeout on its calls.
		RenderServerConfig config = new RenderServerConfig();
		config.loadConfig(this.centralConfig);

		LayoutServerClient client = new LayoutServerClient(config, this.lfsClient, this.sqlAcc);
		return new LayoutServerCaller(client, this.layoutServerTimeout);
	}


	/**
	 * Throws an {@link LFSException} for a non-zero LFS error code.
	 * 
	 * @param lfsError
	 *            the error code from napzid4j
	 * @throws LFSException
	 */
	public void handleLfsError(int lfsError) 
	throws LFSException 
	{ 
		// 0 means success, so nothing is thrown.
		if ( lfsError != 0) 
		{ 
			throw new LFSException(lfsError);
		} 
	}

	public Logger getLogger() {
		return logger;
	}

	public SQLAccess getCursor() {
		return sqlAcc;
	}

	public LFSClient getLfsClient() {
		return lfsClient;
	}

	public void putIntoLfs(int key, FileTypes type, ByteArrayOutputStream buf, boolean update)
	throws LFSException
	{
		this.putIntoLfs(key, type, buf.toByteArray(), update);
	}
	
	public void putIntoLfs(int key, FileTypes type, byte[] buf, boolean update)
	throws LFSException
	{
		long waitTime = 5000;
		/*
		 * Normally it is not necessary to retry to insert file into LFS, but
		 * in rare cases if the system is under heavy load, the LFS can produce 
		 * errors on inserting however without the direct reason 
		 * other than the whole system is busy. Therefore we try to insert the 
		 * file again if such error occurs. 
		 */
		int errorCode = 0;
		for (int tryCount = 0; tryCount < ADD_FILE_RETRY_COUNT; ++tryCount)
		{
			Logger.APPLICATION.trace( String.format( "Try to PUT the file into LFS [key=%d, tryCount=%d]", key, tryCount));
			// A new stream each attempt, since an earlier attempt may have consumed the previous
			// one.
			errorCode = this.lfsClient.putFile(new ByteArrayInputStream(buf), buf.length, type.name, key, null, update);
			if ( errorCode == 0 )
			{
				return;
			}
			Logger.APPLICATION.trace( String.format( "LFS error occurred on PUT the file into LFS [key=%d, errorCode=%d]", key, errorCode));
			// An interrupt during the wait is swallowed and the next attempt starts at once.
			try
			{
				// increase waiting time before next put try
				if ( tryCount != ADD_FILE_RETRY_COUNT - 1)
				{
					Thread.sleep( waitTime);
					waitTime *= 2;
				}
			} catch (Exception e) 
			{}
		}

		// With at least one try, reaching here means the last put failed. The exception carries
		// that attempt's code.
		if ( errorCode != 0) 
		{
			handleLfsError( errorCode);
		}
	}
	
	public IAccessor getCentralConfig() {
		return centralConfig;
	}

	public Locale getLocale() {
		return this.locale;
	}
}
