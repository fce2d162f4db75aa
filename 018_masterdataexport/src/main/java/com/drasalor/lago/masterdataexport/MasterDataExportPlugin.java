/*
 * Serves master data over HTTP on the message bus, choosing one of three actions from the
 * request's "action" parameter. "list" returns an HTML list of kty names, each linking back to
 * this service with action=export. "export" looks up the key for one kty name and returns its data
 * as XML. "xsd" returns the schema file from the classpath. The list and export actions read the
 * database through the context stored by start, so they need start to have run and stop not yet to
 * have run.
 */
package com.drasalor.lago.masterdataexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.masterdataexport.MasterDataExport;
import com.drasalor.lago.lfc.masterdataimport.schema.LagoMasterDataTransfer;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * A message bus plugin to export master data to an XML format that can be re-imported to a LAGO database.
 */
public class MasterDataExportPlugin implements ILagoMessageBusPlugin, IHttpServiceHandler {
  /**
   * Set by start and cleared by stop; doList and doExport open their cursors from it.
   */
  private LMBContext context;

  @Override
  public String getDisplayName() {
    return "Master Data Export";
  }

  @Override
  public String getPropertyPrefix() {
    return "masterdataexport";
  }

  @Override
  public void start(LMBContext context, CMProperties properties) throws ComoException {
    this.context = context;
  }

  @Override
  public void stop() throws ComoException {
    Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
    context = null;
    Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
  }

  @Override
  public String getServiceId() {
    // The service id is the property prefix "masterdataexport", and doList writes it into every
    // link so that clicks come back to this handler.
    return getPropertyPrefix();
  }

  @Override
  public void serve(HttpServiceEvent event) throws Exception {
    String action = event.getRequest().getParameter("action");

    // String.valueOf turns a missing action into "null", so the switch never gets a null; any
    // unmatched value writes no response.
    switch (String.valueOf(action)) {
    case "list":
      doList(event);
      break;
    case "export":
      doExport(event);
      break;
    case "xsd":
      doXsd(event);
      break;
    }
  }

  /**
   * The kty name is URL-encoded for the link target and HTML-escaped for the link text, so "A&B"
   * becomes type=A%26B in the href and A&amp;B as visible text.
   */
  private void doList(HttpServiceEvent event) throws ComoException, IOException {
    StringBuilder html = new StringBuilder("<ul>");
    try (SQLAccess sqlAcc = context.getCursor();) {
      sqlAcc.compile("SELECT ktybezc FROM kty ORDER BY ktybezc");
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        String ktybezc = sqlAcc.getStringValue(0);
        html.append("<li>");
        html.append("<a href=\"?serviceId=");
        html.append(getServiceId());
        html.append("&action=export&type=");
        html.append(URLEncoder.encode(String.valueOf(ktybezc), "UTF-8"));
        html.append("\">");
        html.append(escapeHtml(String.valueOf(ktybezc)));
        html.append("</a>");
        html.append("</li>");
      }
    }
    html.append("</ul>");

    // The content length is taken from the encoded bytes, not the string, so the header matches
    // the body.
    byte[] bytes = html.toString().getBytes();

    event.getResponse().setContentType("text/html");
    event.getResponse().setContentLength(bytes.length);
    try (OutputStream os = event.getResponse().getOutputStream()) {
      os.write(bytes);
    }
  }

  /**
   * Escapes the characters that are special in HTML text and attribute values.
   */
  private static String escapeHtml(String text) {
    // The ampersand must be replaced first. Otherwise the entities added by the later replacements
    // would be escaped again, e.g. "<" would become "&amp;lt;" instead of "&lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * If the type parameter is missing or no kty row has that name, nothing is written to the
   * response.
   */
  private void doExport(HttpServiceEvent event) throws ComoException, IOException {
    String type = event.getRequest().getParameter("type");

    if (type != null) {
      try (SQLAccess sqlAcc = context.getCursor();) {
        sqlAcc.compile("SELECT ktykeyi FROM kty WHERE ktybezc = :1");
        // Bind index 0 fills the placeholder named :1.
        sqlAcc.bind(0, type);
        sqlAcc.execute();
        if (sqlAcc.fetch()) {
          KtyKeyObj ktyKey = new KtyKeyObj(sqlAcc.getLongValue(0));
          // The lookup query is ended before the same cursor is handed to MasterDataExport for the
          // export queries.
          sqlAcc.endSelect();

          MasterDataExport x = new MasterDataExport(sqlAcc);
          LagoMasterDataTransfer xTransfer = x.exportData(ktyKey);

          // The XML is marshalled into memory first so that its byte length is known for the
          // Content-Length header.
          ByteArrayOutputStream buf = new ByteArrayOutputStream();
          XmlTools.marshal(xTransfer, buf);
          byte[] bytes = buf.toByteArray();

          event.getResponse().setCharacterEncoding("UTF-8");
          event.getResponse().setContentType("text/xml");
          event.getResponse().setContentLength(bytes.length);
          try (OutputStream os = event.getResponse().getOutputStream()) {
            os.write(bytes);
          }
        }
      }
    }
  }

  private void doXsd(HttpServiceEvent event) throws IOException {
    String path = "/com/drasalor/lago/lfc/masterdataimport/LagoMasterDataTransfer.xsd";
    // Class.getResourceAsStream returns null when the resource is not on the classpath.
    try (InputStream is = getClass().getResourceAsStream(path);) {
      String xsd = StreamTools.toString(is, "UTF-8");
      // The text is encoded back to UTF-8 bytes, matching the character encoding declared on the
      // response.
      byte[] bytes = xsd.getBytes("UTF-8");

      event.getResponse().setCharacterEncoding("UTF-8");
      event.getResponse().setContentType("text/xml");
      event.getResponse().setContentLength(bytes.length);
      try (OutputStream os = event.getResponse().getOutputStream()) {
        os.write(bytes);
      }
    }
  }
}
