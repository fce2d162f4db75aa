/*
 * Sends an email through a REST mail endpoint. The five-argument send checks the sender and
 * receivers, joins the recipient addresses into comma-separated strings, and fills a MailData with
 * the subject, the message and the attachment bytes. It then posts that as JSON to the service URL
 * plus "/mail/sendMail". The Email overload only unpacks its argument into that call. The request
 * timeout comes from central config when the whole context chain is present, and is 60 seconds
 * otherwise.
 */
package com.drasalor.lago.webservices.clients.mailservice;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.rest.MailData;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Rest client for mail service.
 * <p/>
 */
public class MailRestResourceClient {
    private String serviceUrl;
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    public MailRestResourceClient(String serviceURL) {
        serviceUrl = serviceURL + "/mail";
    }

    public void send(EmailAddress from, List<EmailAddress> to, List<EmailAddress> cc, String subject, String body, List<File> attachments, boolean isHtml) throws ComoException {
        if (from == null || to == null || to.isEmpty()) {
            throw new IllegalArgumentException("Sender and receiver required at least.");
        }
        if (!from.isValid()) {
            throw new IllegalArgumentException("Sender email is not valid.");
        }

        // cc may be null, in which case extractAddresses yields an empty string rather than null.
        var toRecipients = extractAddresses(to);
        var ccRecipients = extractAddresses(cc);

        // The to list was already checked as non-empty, but the joined string can still be blank
        // if every full address is empty.
        if (toRecipients.isBlank()) {
            throw new IllegalArgumentException("No valid receiver email address.");
        }

        var mailData = new MailData();
        mailData.setFrom(from.getFullAddress());
        mailData.setTo(toRecipients);
        mailData.setCc(ccRecipients);
        mailData.setHtml(isHtml);
        // A null subject or body is sent as an empty string.
        mailData.setSubject(subject != null ? subject : "");
        mailData.setMessage(body != null ? body : "");
        try {
            int timeout = 60;
            // The 60-second default is kept when any link of this context chain is null.
            if (LagoContext.returnComplete() != null && LagoContext.getMasterAccessor() != null &&
                    LagoContext.getMasterAccessor().getMasterDataAccessor() != null
                    && LagoContext.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor() != null) {
                timeout = getEmailSendTimeOut(LagoContext.getMasterAccessor().getMasterDataAccessor().getGlobalCentralConfigAccessor());
            }
            // The configured value is in seconds, so a configured 30 becomes 30000 ms.
            var client = new RestResourceClient(serviceUrl + "/sendMail", webTargetSupplier, timeout * 1000); // sec to ms.
            if (attachments != null && !attachments.isEmpty()) {
                // The two arrays run in parallel: index f holds the bytes and the name of the same
                // file.
                mailData.setAttachments(new byte[attachments.size()][]);
                mailData.setAttachmentFileNames(new String[attachments.size()]);
                for (int f = 0; f < attachments.size(); f++) {
                    Path path = Paths.get(attachments.get(f).getAbsolutePath());
                    // Each file is read whole into memory, and an unreadable file throws before
                    // anything is posted.
                    mailData.getAttachments()[f] = Files.readAllBytes(path);
                    mailData.getAttachmentFileNames()[f] = attachments.get(f).getName();
                }
            }
            // The Integer the service returns is discarded.
            client.post(Entity.json(mailData), Integer.class);
        } catch (Exception ex) {
            // Failures in config reading, file reading or posting are only logged here, so the
            // caller sees a normal return.
            Logger.APPLICATION.error("Error during mail sending", ex);
        }
    }

    /**
     * The addresses are joined with a bare comma, so two addresses "a@x" and "b@y" become
     * "a@x,b@y".
     */
    private String extractAddresses(List<EmailAddress> addresses) {
        return Optional.ofNullable(addresses)
                .orElse(Collections.emptyList())
                .stream()
                .map(EmailAddress::getFullAddress)
                .collect(Collectors.joining(","));
    }

    public void send(Email email) throws ComoException {
        send(email.getSender(), email.getReceivers(), email.getCCs(), email.getSubject(), email.getBody(), email.getAttachments(), email.isHtml());
    }

    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }

    /**
     * Reads LAGO/WebServices/TimeoutSendMailService with 60 as the default value. A ComoException
     * is wrapped as a runtime exception, which send's handler then logs.
     */
    private int getEmailSendTimeOut(IAccessor config) {
        try {
            return config.getIntValue("LAGO", "WebServices", "TimeoutSendMailService", 60);
        } catch (ComoException ce) {
            Logger.APPLICATION.error("Emails: error reading emailSendTimeout", ce);
            throw new ComoRuntimeException(ce);
        }
    }
}
