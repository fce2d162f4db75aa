/*
 * Sends e-mail through an SMTP mailer built from the global central configuration. Two POST
 * endpoints feed one private send routine. send takes sender, recipients and subject from the
 * path, checks the sid session and reads the raw body as the UTF-8 message. sendMail takes a JSON
 * MailData, writes its attachments to temporary files, sends, then deletes those files. A static
 * debug runnable, when set, replaces the real send in the first endpoint only.
 */
package com.drasalor.webservices.services.rest.mail;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.email.ComoMailer;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.rest.MailData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Path("/mail")
public class MailResource extends BaseResource {

	/**
	 * Shared by all instances; when non-null, send runs it instead of contacting the SMTP server.
	 * It is set through setSendMailDebugStub.
	 */
	private static Runnable sendMailDebugStub;

	public MailResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("send/{from}/{to}/{subject}")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response send(
		@Context HttpServletRequest request,
		@PathParam("from") String from,
		@PathParam("to") String to,
		@PathParam("subject") String subject,
		@HeaderParam("sid") String sid) {

		// The session is checked before the body is read, so a request without a valid sid gets
		// 403 and its body is never consumed.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (ServletInputStream is = request.getInputStream();){
			String message = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			// This endpoint carries no attachments and no CC list; parseStrings of an empty string
			// yields an empty array.
			File[] attachments = new File[0];
			String[] toArr = parseStrings(to);
			String[] ccArr = parseStrings("");
			if (sendMailDebugStub != null){
				sendMail(sendMailDebugStub);
			} else {
				sendMail(from, toArr, ccArr, subject, message, false, attachments);
			}
			return Response.ok().build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@POST
	@Path("sendMail")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.TEXT_PLAIN)
	public Response sendMail(MailData data) {
		List<File> attachments = new ArrayList<>();
		try {
			if (data.getAttachments() != null && data.getAttachments().length > 0){
				handleAttachments(data, attachments);
			}

			// Recipient and CC strings are split here, so "a@x, b@y" becomes two receivers.
			sendMail(data.getFrom(), parseStrings(data.getTo()), parseStrings(data.getCc()), data.getSubject(), data.getMessage(), data.isHtml(), attachments.toArray(new File[0]));
			// On success the plain-text body is the number 1.
			return Response.ok(1).build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		} finally {
			// Removes every temp file that made it into the list, whether sending worked or not; a
			// failed delete is only logged.
			for (File file : attachments) {
				try {
					Files.deleteIfExists(file.toPath());
				} catch (IOException e) {
					Logger.APPLICATION.error("Not able to exceute rest call.", e);
				}
			}
		}
	}

	private void handleAttachments(MailData data, List<File> attachments) throws IOException {
		// Sender file names are used only when their array has exactly one entry per attachment;
		// otherwise every attachment keeps its generated temp name.
		boolean hasFileNames = data.getAttachmentFileNames() != null && data.getAttachmentFileNames().length == data.getAttachments().length;
		for (int i = 0; i < data.getAttachments().length; i++) {
			byte[] bytes = data.getAttachments()[i];
			String origFileName = hasFileNames ? data.getAttachmentFileNames()[i] : "";
			File file = File.createTempFile("attachment", ".tmp");

			if (StringUtils.isNotBlank(origFileName)){
				file = renameFile(origFileName, file);
			}
			// The file is added before its bytes are written, so a failing write still leaves it
			// in the list for the caller's cleanup.
			attachments.add(file);
			Files.write(file.toPath(), bytes);
		}
	}

	/**
	 * Moves the temp file to a name taken from the sender's file name in the same directory and
	 * returns the file that now holds it. If neither that name nor the randomised one can be
	 * claimed, it returns the original temp file.
	 */
	private File renameFile(String origFileName, File file) {
		// keep only the file name part so the attachment stays in the temp directory
		origFileName = new File(origFileName).getName();
		File renamedFile = new File(file.getParent(),origFileName);
		if (!claimFile(file, renamedFile)) {
			// Example: if report.pdf is taken, the split gives base report and extension .pdf, and
			// the retry uses report_<hex of nanoTime>.pdf. A name without a dot gets no extension.
			String ext = "";
			int dotIdx = origFileName.lastIndexOf('.');
			if (dotIdx >= 0){
				ext = origFileName.substring(dotIdx);
			}
			String baseName = dotIdx >= 0 ? origFileName.substring(0, dotIdx) : origFileName;
			String randomStr = Long.toHexString(System.nanoTime()); //NOSONAR
			String newFileName = baseName + "_" + randomStr + ext;
			File randomFile = new File(file.getParent(),newFileName);
			if (!claimFile(file, randomFile)) {
				Logger.APPLICATION.log(CMMessageFormat.format(
					"Could not rename temporary attachment file {0} to {1} or {2}", //NOSONAR
					file.getAbsolutePath(), renamedFile.getAbsolutePath(), randomFile.getAbsolutePath()
				));
			} else {
				file = randomFile;
			}
		} else {
			file = renamedFile;
		}
		return file;
	}

	/**
	 * Claims target by creating it, which fails if it already exists, so two requests with the
	 * same name cannot both take it. The move then replaces that empty placeholder with the
	 * source. A failed move is logged, and the method still returns true.
	 */
	private static boolean claimFile(File source, File target) {
		try {
			Files.createFile(target.toPath());
		} catch (IOException e) {
			return false;
		}
		try {
			Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.APPLICATION.error("Could not move temporary attachment file.", e);
		}
		return true;
	}

	public static void setSendMailDebugStub(Runnable sendMailDebugStub) {
		MailResource.sendMailDebugStub = sendMailDebugStub;
	}

	/**
	 * A ComoException from the stub passes through unchanged; any other exception is wrapped as
	 * SEND_EMAIL_FAILED, so callers see one exception type.
	 */
	private void sendMail(Runnable sendMail) throws ComoException {
		try {
			sendMail.run();
		} catch (Exception e) {
			if (e instanceof ComoException ce){
				throw ce;
			}else {
				throw new ComoException(ErrorType.SEND_EMAIL_FAILED, e);
			}
		}
	}
	private void sendMail(String from, String[] toArr, String[] ccArr, String subject, String message, boolean isHtml, File[] attachments) throws ComoException {
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()){
			// Null arrays become empty ones so the streams below never see null.
			if (toArr == null){
				toArr = new String[0];
			}
			if (ccArr == null){
				ccArr = new String[0];
			}
			if (attachments == null){
				attachments = new File[0];
			}
			Logger.APPLICATION.log("Send mail from: " + from + " to: " + Arrays.toString(toArr) + " cc: " + Arrays.toString(ccArr) + " subject: " + subject);
			// The configuration is read on every send rather than held by this resource.
			ComoMailer mailer = createMailer();
			EmailAddress sender = new EmailAddress(from);

			Email email = new Email(sender, subject, message, isHtml);
			// Each address string becomes an EmailAddress; an empty array adds no receivers.
			Arrays.stream(toArr).map(EmailAddress::new).forEach(email::addReceiver);
			Arrays.stream(ccArr).map(EmailAddress::new).forEach(email::addCC);
			Arrays.stream(attachments).forEach(email::addAttachment);
			mailer.send(email);

			Logger.APPLICATION.log(CMMessageFormat.format("Email sent: {0}", email));
		}
	}

	/**
	 * Reads host, port, encrypted credentials and the server identity flag from central
	 * configuration. A blank host, or a port of 0 (also the default passed to the lookup), fails
	 * with SMTP_PARAMS_MISSING before any mailer is built.
	 */
	private ComoMailer createMailer() throws ComoException {
		IAccessor config = LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor();

		int smtpPort = config.getIntValue("LAGO", "SMTP", "Port", 0);
		String smtpHost = config.getValue("LAGO", "SMTP", "Server");
		String smtpUserEncrypted = config.getValue("LAGO", "SMTP", "User");
		String smtpPasswordEncrypted = config.getValue("LAGO", "SMTP", "Password");
		boolean checkServerIdentity = config.getBooleanValue("LAGO", "SMTP", "ServerIdentity", false);

		if (StringUtils.isBlank(smtpHost)){
			throw new ComoException("SMTP server host entry is missing.", ErrorType.SMTP_PARAMS_MISSING);
		}
		if (smtpPort == 0){
			throw new ComoException("SMTP server port entry is missing.", ErrorType.SMTP_PARAMS_MISSING);
		}
		// User and password stay null when the password entry is blank; both are decrypted only
		// when it is set.
		String smtpUser = null;
		if (StringUtils.isNotBlank(smtpPasswordEncrypted)){
			smtpUser = LWSServletInstance.getInstance().getAppContext().getPwCrypt().decrypt(smtpUserEncrypted);
		}
		String smtpPassword = null;
		if (StringUtils.isNotBlank(smtpPasswordEncrypted)){
			smtpPassword = LWSServletInstance.getInstance().getAppContext().getPwCrypt().decrypt(smtpPasswordEncrypted);
		}

		return new ComoMailer(smtpHost, smtpPort, smtpUser, smtpPassword, StandardCharsets.UTF_8.name(), checkServerIdentity);

	}

	/**
	 * Splits on commas, strips spaces and drops empty parts, so " a@x, ,b@y " gives [a@x, b@y]. A
	 * null or blank input gives an empty array.
	 */
	private String[] parseStrings(String str){
		return StringUtils.isBlank(str) ? new String[0] :
				Arrays.stream(str.split(",")).map(String::strip).filter(s -> !s.isEmpty()).toArray(String[]::new);
	}
	
}
