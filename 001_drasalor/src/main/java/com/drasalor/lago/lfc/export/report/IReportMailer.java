/*
 * Declares how an export report is mailed: a subject plus one attached file.
 */
package com.drasalor.lago.lfc.export.report;

import com.drasalor.common.tools.exceptions.ComoException;

import java.io.File;

public interface IReportMailer {
    
    public void sendCustomEmail(String subject, File attachmentFile) throws ComoException;
}
