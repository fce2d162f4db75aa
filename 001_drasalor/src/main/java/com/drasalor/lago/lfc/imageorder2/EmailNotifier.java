/*
 * Builds and sends the completion e-mail for one image order, choosing between a success message
 * and a cancelled-or-failed message based on the order status. sendMail works out that status once
 * and passes the flag to getSubject and getBody. These load a localized template, turn escaped
 * line breaks into real ones and fill placeholders such as %name and %creator. On success the body
 * gets a download URL, whose token carries the download file name, the creator name and the order
 * id for a set number of hours, plus the size in MB. On failure it gets the order log instead.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends e-mails to notify the user when an online image order has been completed.
 * <p>
 * In case the order has been cancelled or has failed, a different mail is sent.
 * </p>
 */
final class EmailNotifier {

    private final EmailClient mailer;
    private final EmailAddress fromAddress;
    private final ResourceMgr resourceMgr;
    /**
     * Used both in the %creator placeholder and in the token payload; a null value shows as an
     * empty string in the body but is put into the payload as given.
     */
    private final String creatorName;
    /**
     * Lifetime of the download token, turned into seconds in genarateToken.
     */
    private final int downloadLinkLifetimeInHours;

    public EmailNotifier(EmailClient mailer, EmailAddress fromAddress
            , Locale locale, int downloadLinkLifetimeInHours, String creatorName) {
        SafeGuard.notNull(mailer, "Mailer missing");
        SafeGuard.notNull(fromAddress, "From address missing");

        this.mailer = mailer;
        this.fromAddress = fromAddress;
        // Templates are looked up for the locale given here, so every mail from this instance uses
        // the same language.
        this.resourceMgr = ResourceMgr.getInstance(locale);

        this.creatorName = creatorName;
        this.downloadLinkLifetimeInHours = downloadLinkLifetimeInHours;

        Logger.APPLICATION.trace("\nE-mail notifier created.\nSMTP mailer: " + this.mailer
                + "\nFrom address: " + this.fromAddress);
    }

    /**
     * Sends an e-mail for the given job.
     */
    void sendMail(EmailAddress toAddress, CurrentOrder currentOrder)
            throws Exception {
        SafeGuard.notNull(toAddress, "To address missing");
        SafeGuard.notNull(currentOrder, "Current order missing");

        // Worked out once so the subject and the body always come from the same template pair.
        boolean isCancelled = isCancelled(currentOrder);
        String subject = getSubject(currentOrder, isCancelled);
        String body = getBody(currentOrder, isCancelled);

        Logger.APPLICATION.trace("\nSending image order job completion"
                + " notification mail:\nfrom=" + fromAddress.getFullAddress()
                + "\nto=" + toAddress.getFullAddress() + "\njobid="
                + currentOrder.getId() + "\ncompleted? "
                + (isCancelled ? "no" : "yes"));

        Email email = new Email(this.fromAddress, subject, body);
        email.addReceiver(toAddress);
        mailer.send(email);
    }

    /**
     * A cancelled order and a failed order both count as cancelled here, so they share the
     * cancelled templates and the %details placeholder.
     */
    private boolean isCancelled(CurrentOrder currentOrder) {
        return WIOStatusEnum.WIOStateCanceled.equals(currentOrder.getStatus()) ||
                WIOStatusEnum.WIOStateError.equals(currentOrder.getStatus());
    }

    private String getSubject(CurrentOrder currentOrder, boolean isCancelled) {
        String subjectTemplate = isCancelled
                ? resourceMgr.getText(ImageOrderResId.MailTemplateSubjectCancelled)
                : resourceMgr.getText(ImageOrderResId.MailTemplateSubject);

        return replaceLineBreaks(subjectTemplate)
                .replace("%name", safeString(currentOrder.getName()));
    }

    private String getBody(CurrentOrder currentOrder, boolean isCancelled) {
        String bodyTemplate = isCancelled
                ? resourceMgr.getText(ImageOrderResId.MailTemplateBodyCancelled)
                : resourceMgr.getText(ImageOrderResId.MailTemplateBody);

        //Replace supplied template arguments
        String body = replaceLineBreaks(bodyTemplate)
                .replace("%name", safeString(currentOrder.getName()))
                .replace("%creator", safeString(creatorName));

        // The cancelled body only gets %details filled, and the other body only %url and %size;
        // placeholders of the other branch stay as they are.
        if (isCancelled) {
            body = body.replace("%details", safeString(currentOrder.getLog()));
        } else {
            // The token is created only for orders that aren't cancelled. The URL has the form
            // base/rest/asset-collections/download?token=..., with the base taken from
            // getLagoBaseUrl.
            String downloadUrl = String.format("%s/rest/asset-collections/download?token=%s",
                    getLagoBaseUrl(),
                    genarateToken(currentOrder, downloadLinkLifetimeInHours));

            body = body.replace("%url", downloadUrl)
                    .replace("%size", formatSizeInMB(currentOrder.getSize()));
        }

        return body;
    }

    public String genarateToken(CurrentOrder currentOrder, int lifetimeInHours) {

        LinkAuthTokenTools.FieldsOnlyPayload payload = new LinkAuthTokenTools.FieldsOnlyPayload();
        payload.fields = new HashMap<>();
        payload.fields.put(ImageOrderCreator.PAYLOAD_PARAM_FILE_NAME,
                currentOrder.getDownloadFileName());
        payload.fields.put(ImageOrderCreator.PAYLOAD_PARAM_CREATOR_USERNAME, creatorName);
        payload.fields.put(ImageOrderCreator.PAYLOAD_PARAM_ASSET_COLLECTION_KEY,
                String.valueOf(currentOrder.getId()));

        // Example: a lifetime of 24 hours gives 86400 seconds; the long from Duration is narrowed
        // to int.
        return LinkAuthTokenTools.generateFieldsOnlyToken(payload,
                (int) Duration.ofHours(lifetimeInHours).getSeconds());
    }

    /**
     * Strips one trailing slash so the path added in getBody doesn't start with a double slash, so
     * base/ becomes base. A null or blank context URL gives null.
     */
    private static String getLagoBaseUrl() {
        return Optional.ofNullable(LagoContext.getLagoUrl())
                .filter(StringUtils::isNotBlank)
                .map(u -> u.endsWith("/") ? u.substring(0, u.length() - 1) : u)
                .orElse(null);
    }

    /**
     * Templates store line breaks as the two characters backslash and n; these become real newline
     * characters. Null text gives an empty string.
     */
    private static String replaceLineBreaks(String text) {
        return safeString(text).replace("\\n", "\n");
    }

    /**
     * Values below 1 MB keep two decimals with an English decimal point, and larger values are
     * rounded to whole MB. For example, 524288 bytes gives 0.50, 1572864 bytes (1.5 MB) gives 2,
     * and 0 bytes gives 0.
     */
    public static String formatSizeInMB(long bytes) {
        if (bytes == 0) {
            return "0";
        }

        double sizeInMb = bytes / (double) (1024 * 1024);

        if (sizeInMb < 1.0) {
            return String.format(Locale.ENGLISH, "%.2f", sizeInMb);
        }

        long rounded = Math.round(sizeInMb);
        return String.valueOf(rounded);
    }

    private static String safeString(String value) {
        return value == null ? "" : value;
    }

}
