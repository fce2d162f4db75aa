/*
 * Builds and sends one escalation e-mail that lists workflow objects, reading the sender, subject,
 * recipient list and per-object line template from central configuration under LAGO/Workflow. For
 * each object the placeholder context receives the object's document, element or build record, and
 * the info-line template is expanded inside a fresh scope. The expanded lines are joined with
 * newlines to form the body. Each recipient gets a separate Email with the same subject and body,
 * and all of them go to EmailClient in one send call. Nothing is sent when no recipients are
 * configured or no objects load.
 */
package com.drasalor.lago.lfc.workflow2.escalation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WfEscalationMailer {
    private SQLAccess sqlAcc;
    private IDataSetLoader daoMgr;
    private IAccessor centralCfg;
    private Locale locale;

    public WfEscalationMailer(SQLAccess sqlAcc, IAccessor centralCfg, Locale locale) {
        this.sqlAcc = sqlAcc;
        this.daoMgr = new DataSetLoader(sqlAcc);
        this.centralCfg = centralCfg;
        this.locale = locale;
    }

    /**
     * Returns true only when at least one recipient is configured and at least one object row is
     * loaded; recipients are read first, so with none configured no objects are loaded at all.
     */
    public boolean sendEscalationEmail(WobKeyObj[] objectKeys) throws ComoException {
        boolean isSent = false;
        List<EmailAddress> recipients = getEmailRecipients();
        if (!recipients.isEmpty()) {
            TokenParser parser = getTokenParser();
            String templateInfoLine = getEmailTemplateInfoLine();
            Context context = getContext();
            StringBuilder buf = new StringBuilder();
            WobData[] wobList = daoMgr.loadAll(objectKeys, WobData.class);
            for (int i = 0; i < wobList.length; i++) {
                WobData wobData = wobList[i];
                // Each object is prepared inside its own scope, which is left again after parsing,
                // while the parser's token context keeps whatever the last prepare set, and the
                // subject parsed later uses it.
                Scope scope = context.enterScope();
                prepare(context, parser, wobData);
                String infoLine = parser.parse(context, templateInfoLine);
                context.leaveScope(scope);
                // A newline goes only between lines, so the body has no trailing newline.
                if (i > 0) {
                    buf.append("\n");
                }
                buf.append(infoLine);
            }
            if (wobList.length > 0) {
                // Send workflow e-mail...
                EmailAddress sender = getWorkflowAdminEmail();
                String subject = getEmailSubject();
                // The subject is expanded after every object scope has been left.
                subject = parser.parse(context, subject);
                List<Email> emails = new ArrayList<>();
                for (EmailAddress recipient : recipients) {
                    // Every message names a single receiver, so no recipient's address appears in
                    // another's e-mail.
                    Email email = new Email(sender, subject, buf.toString());
                    email.addReceiver(recipient);
                    emails.add(email);
                    Logger.APPLICATION.trace("Sending escalation email to: " + recipient);
                }
                EmailClient emailClient = new EmailClient();
                emailClient.send(emails);
                isSent = true;
            }
        }

        return isSent;
    }

    private TokenParser getTokenParser() {
        // Placeholder data is read through the mailer's own SQLAccess.
        return new TokenParser(new PlaceholderDataProviderCursorFactory(sqlAcc),
                new DefaultFormatter(),
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "-", false),
                new DefaultTokenErrorHandler());
    }

    private EmailAddress getWorkflowAdminEmail() throws ComoException {
        return EmailAddress.parseSender(centralCfg.getValue("LAGO", "Workflow", "AdminMailAddress"));
    }

    private String getEmailSubject() throws ComoException {
        return centralCfg.getValue("LAGO", "Workflow", "EscalationSubject");
    }

    private String getEmailTemplateInfoLine() throws ComoException {
        return centralCfg.getValue("LAGO", "Workflow", "EscalationInfoLine");
    }

    private List<EmailAddress> getEmailRecipients() throws ComoException {
        return EmailAddress.parseRecipients(centralCfg.getValue("LAGO", "Workflow", "EscalationRecipients"));
    }

    private Context getContext() throws ComoException {
        // The context date is the database's current date, not the local clock.
        return new Context(new DefaultContextRevisor(), new PlaceholderDataProviderCursorFactory(sqlAcc), sqlAcc.getCurrentDate(), locale);
    }

    private void prepare(Context context, TokenParser parser, WobData wobData) throws ComoException {
        // Object types other than document, element and build leave the context and the token
        // context unchanged, so their info line is expanded without a bound record.
        switch (LagoDbObjType.getEnum(wobData.getWobtyps())) {
        case DBOBJTYPE_DOK:
            // Documents are keyed by the object key plus the variant key.
            DokData dokData = (DokData) daoMgr.load(new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi()));
            context.setDok(dokData);
            parser.setTokenContext(TokenContext.DOCUMENT);
            break;
        case DBOBJTYPE_PRO:
            ProKeyObj elementKey = new ProKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
            // No variant known: fall back to the first build containing the element
            if (elementKey.getProkavkeyi() == 0) {
                sqlAcc.compile("SELECT prokavkeyi FROM pro LEFT JOIN kat ON prokavkeyi = katkavkeyi "
                        + "WHERE prokeyi = :1 ORDER BY katkavkeyi");
                sqlAcc.bind(0, elementKey.getProkeyi());
                sqlAcc.execute();
                if (sqlAcc.fetch()) {
                    int variantKey = sqlAcc.getLongValue(0);
                    elementKey.setProkavkeyi(variantKey);
                    // Only the first row is needed, so the select is ended right after it.
                    sqlAcc.endSelect();
                }
            }
            ProData proData = (ProData) daoMgr.load(elementKey);
            context.setPro(proData);
            parser.setTokenContext(TokenContext.ELEMENT);
            break;
        case DBOBJTYPE_BLD:
            // Builds are keyed by the object key alone, and the variant key is not used.
            BldData bldData = (BldData) daoMgr.load(new BldKeyObj(wobData.getWobobjkeyi()));
            context.setBld(bldData);
            parser.setTokenContext(TokenContext.ELEMENT);
            break;
        default:
            break;
        }
    }
}
