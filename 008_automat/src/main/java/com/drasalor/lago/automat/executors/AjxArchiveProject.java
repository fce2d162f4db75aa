/*
 * Archives the project named by the job's first numeric field, then mails the job's user a notice
 * in the automat's language. The catalog row is loaded first, so a project that does not exist
 * fails with CATALOG_NOT_FOUND before CatalogEraser.archiveDB is called with the LFS client's
 * servlet URL and credentials. The loaded row also supplies the project name for the mail subject.
 * A mail is sent only when the user record has an address, and the sender comes from the central
 * configuration with a fixed fallback. The method returns true whenever no exception escapes.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Locale;

/**
 *===========================================================================<br>
 * Implements the automatic execution to archive projects.
 *===========================================================================<br>
 */
public class AjxArchiveProject implements AutomatJobExecutor
{
    @Override
    public boolean execute(final Automat automat, final AquData jobData) throws ComoException
    {
        final KatKeyObj katKey = new KatKeyObj(jobData.getAqulf1i());
        SafeGuard.notEmptyKey(katKey, "Project key missing.");
        
        final KatData katData = new KatData();
        katData.setKatkeyi(katKey.getKatkeyi());
        
        // selRow fills katData through the automat's cursor, and the same cursor is then handed to
        // the eraser.
        if(!DataHandler.selRow(katData, automat.getCursor()))
            throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
        
        final CatalogEraser eraser = new CatalogEraser(automat.getCursor());
        eraser.archiveDB(katKey, false, automat.getLfsClient().getServletUrl(), automat.getLfsClient().getLfsUser(), automat.getLfsClient().getLfsPassword());
        
        // send email 
        final EmailAddress address = getEmailAddress(automat.getCursor(), jobData.getAqutf1c());
        // A null address means the user row is missing or has an empty email field. In that case
        // no mail is sent and the job still counts as done.
        if(address != null)
        {
            String senderEmail = automat.getCentralConfig().getValue("LAGO", automat.getTransferServerName(), "Email");
            // Both a missing and an empty configuration value fall back to the fixed sender
            // address.
            if (senderEmail == null || senderEmail.isEmpty())
            {
                senderEmail = "no-reply@mailer.example";
            }
            
            final String subject = getSubject(katData, automat.getLocale());
			// The subject text is passed for both text arguments of the mail.
			final Email email = new Email(new EmailAddress(senderEmail), subject, subject);
            
            email.addReceiver(address);
            final EmailClient client = new com.drasalor.lago.lfc.tools.EmailClient();
            client.send(email);
        }
        
        return true;
    }

    /**
     * Looks up the user by upper-cased name and returns null when there is no row or the email
     * field is empty. The full-name field becomes the display name only when it is non-empty.
     */
    private EmailAddress getEmailAddress(SQLAccess sqlAcc, String user) throws ComoException
    {
        final BnuData bnuData = new BnuData();
        bnuData.setBnunamc(user.toUpperCase());
        
        if(!DataHandler.selRow(bnuData, sqlAcc) || bnuData.getBnuemac().length() <=0 )
            return null;
        
        if(bnuData.getBnufnac().length() > 0)
            return new EmailAddress(bnuData.getBnuemac(), bnuData.getBnufnac());
        
        return new EmailAddress(bnuData.getBnuemac());
    }
    
    private String getSubject(KatData katData, final Locale locale)
    {
        String subject = "Project '%s' has been successfully archived.";
        
        // Only the language part is compared, so any German locale, whatever its country, gets the
        // German text.
        if (Locale.GERMAN.getLanguage().equals(locale.getLanguage()))
        {
            subject = "Projekt '%s' wurde erfolgreich archiviert.";
        }
        
        // For a catalog named Alpha in a non-German locale this gives "Project 'Alpha' has been
        // successfully archived."
        return String.format(subject, katData.getKatbezc());
    }

}
