/*
 * Sends notification mails for the recipients of the given jobs and then updates the recipient
 * rows in the afn table. Jobs are hinted to the context and then read. Only jobs flagged to send
 * mail are used, and of their recipients only user recipients with a non-empty user name that were
 * either never mailed or whose mail failed. The mail builder and client are created lazily on
 * first need from central configuration and kept for later calls on the same instance.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.workflow2.tools.email.MailBuilder;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.ArrayList;
import java.util.List;

public class SendMailAutomaton extends WorkflowAutomaton {
  private MailBuilder mailBuilder;
  private EmailClient mailClient;

  public SendMailAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);
  }

  private static boolean isEligible(WfRecipient afn) {
    return afn.getRecipientType() == WfRecipientType.USER &&
        afn.getUser().length() > 0 && (!afn.isMailSent() || afn.isSentMailFailed());
  }

  private boolean checkMailingCapability() throws ComoException {
    if(mailBuilder == null || mailClient == null) {
      // The sender address and language come from the global central configuration, and a built-in
      // sender is used when the address value is null or empty.
      IAccessor config = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor()).getGlobalCentralConfigAccessor();
      String from = config.getValue("LAGO", "Workflow", "AdminMailAddress");
      if(from == null || from.isEmpty()) {
        from = "\"LAGO Workflow\" <no-reply@mailer.example>";
      }
      String lang = config.getValue("LAGO", "Workflow", "MailLanguage");
      // The builder gets English mode only when the language value is exactly "ENGLISH" or
      // "ENGLISCH"; any other value, including null, turns it off.
      mailBuilder = new MailBuilder(getContext(), new EmailAddress(from), "ENGLISH".equals(lang) || "ENGLISCH".equals(lang));
      mailClient = new EmailClient();
    }
    // The return value is always true, so the caller's check only ensures that lazy setup has run.
    return true;
  }

  public void sendMails(List<AufKeyObj> jobKeys) throws ComoException {
    // Hinting all keys first lets the context handle them together before the single gets in the
    // loop.
    getContext().getJobContext().hint(jobKeys);

    List<WfRecipient> sendMails = new ArrayList<>();
    for(AufKeyObj key : jobKeys) {
      WfJob job = getContext().getJobContext().get(key);
      if(job != null && job.isSendMail()) {
        for(WfRecipient afn : job.getRecipients()) {
          if(isEligible(afn)) {
            sendMails.add(afn);
          }
        }
      }
    }

    if(sendMails.size() > 0 && checkMailingCapability()) {
      mailClient.send(mailBuilder.build(sendMails));
    }

    // The update runs only after send returns, so an exception from the mail client leaves the
    // flags unchanged.
    if(sendMails.size() > 0) {
      getCursor().compile("UPDATE afn SET afnflgi = :1 WHERE afnaufkeyi = :2 AND afnrolkeyi = :3 AND afnagrkeyi = :4 AND afnbnunamc = :5 AND afnpros = :6");
      for(WfRecipient recipient : sendMails) {
        AfnData afn = recipient.createAfnData();
        // Flag values 1 and 2 are removed from the stored flags, and the result is written back
        // for each recipient.
        afn.setAfnflgi(FlagTools.removeFlag(afn.getAfnflgi(), 1));
        afn.setAfnflgi(FlagTools.removeFlag(afn.getAfnflgi(), 2));
        // Bind indexes 0 to 5 fill the placeholders :1 to :6 in the order of the compiled
        // statement.
        getCursor().bind(0, afn.getAfnflgi());
        getCursor().bind(1, afn.getAfnaufkeyi());
        getCursor().bind(2, afn.getAfnrolkeyi());
        getCursor().bind(3, afn.getAfnagrkeyi());
        getCursor().bind(4, afn.getAfnbnunamc());
        getCursor().bind(5, afn.getAfnpros());
        getCursor().execute();
      }
    }
  }
}
