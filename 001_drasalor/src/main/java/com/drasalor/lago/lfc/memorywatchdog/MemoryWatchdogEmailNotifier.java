/*
 * Builds and sends one memory-alert email to a single recipient through the supplied EmailClient.
 * It fills fixed subject and body templates with the application name, the alert figures and the
 * local send time. The message goes out from a fixed system sender address.
 */
package com.drasalor.lago.lfc.memorywatchdog;

import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.tools.EmailClient;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class MemoryWatchdogEmailNotifier {

    private static final String SYSTEM_EMAIL_FROM = "system@mailer.example";
    private static final String SYSTEM_EMAIL_FULLNAME = "LAGO System";

    private static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * The text block ends with a newline, which is why sendMail trims the formatted subject.
     */
    private static final String SUBJECT_TEMPLATE = """
            [%s] Memory Usage Alert – %d%% reached
            """;

    private static final String BODY_TEMPLATE = """
            Dear User,

            The memory usage of the Tomcat on which the application "%s" is running has reached a critical level.

            Details:
            - Alert level: %d%%
            - Current usage: %d%%
            - Used memory: %d MB
            - Max memory: %d MB
            - Timestamp: %s

            This notification is generated automatically when memory usage exceeds defined levels.

            If memory usage remains high or continues to increase, please investigate the application or consider increasing available resources.

            If you did not expect this notification, please ignore this message.

            Best regards,
            Your LAGO Team
            """;

    private final EmailClient mailer;
    private final String applicationName;

    public MemoryWatchdogEmailNotifier(EmailClient mailer, String applicationName) {
        SafeGuard.notNull(mailer, "Mailer missing");
        SafeGuard.notNull(applicationName, "Application name missing");
        this.mailer = mailer;
        this.applicationName = applicationName;
    }

    public void sendMail(EmailAddress toAddress, int alertLevel, int currentUsage, long usedMemoryMb, long maxMemoryMb) {
        SafeGuard.notNull(toAddress, "To address missing");

        String subject = String.format(SUBJECT_TEMPLATE, applicationName, alertLevel).trim();

        // The argument order must match the body's six placeholders. The timestamp is the local
        // time when the mail is formatted, not when memory was measured.
        String body = String.format(
                BODY_TEMPLATE,
                applicationName,
                alertLevel,
                currentUsage,
                usedMemoryMb,
                maxMemoryMb,
                LocalDateTime.now().format(TIMESTAMP_FORMATTER)
        );

        // Only the masked form of the address reaches the log.
        Logger.APPLICATION.trace("Sending memory watchdog mail: to=%s, alertLevel=%d"
                .formatted(Email.maskEmail(toAddress), alertLevel));

        Email email = new Email(new EmailAddress(SYSTEM_EMAIL_FROM, SYSTEM_EMAIL_FULLNAME), subject, body);
        email.addReceiver(toAddress);

        // Exceptions from send propagate. MemoryWatchdog.sendAlert catches them for each recipient
        // so the remaining recipients still get mail.
        mailer.send(email);
    }
}
