/*
 * Declares the listing of every available report.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.List;

public interface IReportsProvider {
    public List<Report> getAllReports() throws ComoException;
}
