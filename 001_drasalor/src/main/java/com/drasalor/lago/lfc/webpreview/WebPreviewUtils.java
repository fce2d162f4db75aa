/*
 * Talks to a web preview servlet whose host, port, servlet name and user come from an
 * IWebPreviewDataProvider. getTemplates sends a raw HTTP/1.0 GET over a socket, reads the whole
 * response until the server closes it, and splits the body on ">" into templates that each have an
 * empty second field. getPreviewURL builds one browser URL per element key with a nonzero variant.
 * Each URL carries the template, the keys and an encoded "name;encrypted password" value.
 * showPreview builds those URLs and passes each one to openURL, which starts a browser chosen by
 * the operating system name.
 */
package com.drasalor.lago.lfc.webpreview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.RequestParamCodec;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows to call POtW preview servlet
 *
 */
public final class WebPreviewUtils {

    private static final String EMPTY_STR = "";
    /**
     * Separates template names in the body of the servlet's response.
     */
    private static final String TOKEN_SEPARATOR = ">";
    private static final String HOST_TOKEN = "%HOST%";
    private static final String PORT_TOKEN = "%PORT%";
    private static final String SERVLET_TOKEN = "%SERVLET%";
    private static final String CMD_TOKEN = "%CMD%";
    private static final String CMD_PATH_DELIM = "/";
    private static final String PARAM_TEMPL = "template";
    private static final String PARAM_PRO = "proKey";
    private static final String PARAM_KAV = "kavKey";
    private static final String PARAM_LOGIN_AND_PASS = "par1";
    private static final String PARAM_DELIM = "&";
    private static final String PARAM_ASSIGN = "=";
    /**
     * Appended after the servlet name; the leading "/" yields request paths such as
     * "/potw/servlet/start?action=getTemplatesList".
     */
    private static final String CMD_GET_TEMPLATES = CMD_PATH_DELIM + "servlet/start?action=getTemplatesList";
    private static final String CMD_PREVIEW_TEMPLATE = CMD_PATH_DELIM + "servlet/start?action=showPreview";
    /**
     * A blank line ends the HTTP headers. It ends the outgoing request and marks where the
     * response body starts.
     */
    private static final String HTTP_TERMINATOR = "\r\n\r\n";
    private static final String FULL_URL = "http://" + HOST_TOKEN + ":" + PORT_TOKEN;
    /**
     * With servlet "potw" and the template-list command this becomes "GET
     * /potw/servlet/start?action=getTemplatesList HTTP/1.0" followed by the blank line.
     */
    private static final String REQUEST = "GET /" + SERVLET_TOKEN + CMD_TOKEN + " HTTP/1.0" + HTTP_TERMINATOR;
    private static final int BUFFER_SIZE = 2048;

    /**
     * Only static methods are offered, so no instances are made.
     */
    private WebPreviewUtils() {
        //shouldn't be instantiated
    }

    /**
     * Get templates from preview servlet
     *
     * @return templates
     */
    public static PreviewTemplate[] getTemplates(final IWebPreviewDataProvider dataProvider) throws ComoException {

        try {
            // The URL is parsed only to check the host and port and to read them back; a malformed
            // value ends in the "Wrong preview servlet URL." ComoException.
            URL previewUrl = new URL(FULL_URL.replace(HOST_TOKEN, dataProvider.getHost()).replace(
                    PORT_TOKEN,
                    Short.toString(dataProvider.getPort())));

            String request = REQUEST.replace(SERVLET_TOKEN, dataProvider.getServletName()).replace(
                    CMD_TOKEN,
                    CMD_GET_TEMPLATES);

            // Under HTTP/1.0 the server closes the connection after the response, and that close
            // ends the read loop below.
            try (Socket socket = new Socket(previewUrl.getHost(), previewUrl.getPort());
                    OutputStream outStream = socket.getOutputStream()) {
                // Both the request bytes and the reader use the platform default charset.
                outStream.write(request.getBytes());
                outStream.flush();
                StringBuilder strBuffer = new StringBuilder();
                try (InputStream sis = socket.getInputStream();
                        InputStreamReader inStreamReader = new InputStreamReader(sis)) {
                    char[] buffer = new char[BUFFER_SIZE];
                    int readNum;
                    // Reads until read() returns -1 at end of stream; a return of 0 appends
                    // nothing and the loop continues.
                    do {
                        readNum = inStreamReader.read(buffer, 0, BUFFER_SIZE);
                        if (readNum > -1) {
                            strBuffer.append(buffer, 0, readNum);
                        }
                    } while (readNum > -1);
                }
                // Skips the headers by finding the first blank line. Example: "HTTP/1.0 200
                // OK\r\n...\r\n\r\nA>B" gives the body "A>B" and the templates A and B.
                int markerPos = strBuffer.indexOf(HTTP_TERMINATOR);
                String content = strBuffer.substring(markerPos + HTTP_TERMINATOR.length());
                // split drops trailing empty strings, and an empty body still yields one template
                // with an empty name.
                String[] names = content.split(TOKEN_SEPARATOR);
                int tokenCount = names.length;
                PreviewTemplate[] templates = new PreviewTemplate[tokenCount];
                for (int i = 0; i < tokenCount; i++) {
                    templates[i] = new PreviewTemplate(names[i], EMPTY_STR);
                }
                System.out.println(strBuffer.toString());
                return templates;
            }
        } catch (MalformedURLException urlE) {
            // MalformedURLException and UnknownHostException are subclasses of IOException, so
            // their catch blocks must come before the general one. All three are wrapped with the
            // same error type.
            throw new ComoException(
                "Wrong preview servlet URL.",
                ErrorType.WEB_PREVIEW_LOAD_TEMPLATES_FAILED,
                urlE);
        } catch (UnknownHostException hostE) {
            throw new ComoException(
                "Unknown host of web preview servlet.",
                ErrorType.WEB_PREVIEW_LOAD_TEMPLATES_FAILED,
                hostE);
        } catch (IOException ioE) {
            throw new ComoException(
                "Web preview servlet communication error.",
                ErrorType.WEB_PREVIEW_LOAD_TEMPLATES_FAILED,
                ioE);
        }
    }

    /**
     * Get preview url which can be opened in internet browser.
     *
     * @param pwCrypt used to encrypt the user password
     * @param dataProvider provides servlet and user data
     * @param previewTemplate template to preview
     * @param proKeys elements to preview
     * @return one url per element with a variant key
     * @throws ComoException
     */
    public static String[] getPreviewURL(final PwCrypt pwCrypt,
        final IWebPreviewDataProvider dataProvider,
        final PreviewTemplate previewTemplate,
        final ProKeyObj[] proKeys) throws ComoException {
        LagoUser user = dataProvider.getUser();
        List<String> urls = new ArrayList<String>();
        String userAndPass;
        try {
            // Joins the user name and the encrypted password with ";" and encodes the result so it
            // can travel as one request parameter.
            userAndPass = RequestParamCodec.encode(user.getName() + ";" + pwCrypt.crypt(user
                    .getPassword()));
        } catch (ComoException parseE) {
            // A failure to encrypt or encode is rethrown under the show-failed error type.
            throw new ComoException("Cannot parse user password", ErrorType.WEB_PREVIEW_SHOW_FAILED, parseE);
        }

        String cmdFixed =
            FULL_URL.replace(HOST_TOKEN, dataProvider.getHost()).replace(
                PORT_TOKEN,
                Short.toString(dataProvider.getPort()))
                + CMD_PATH_DELIM
                + dataProvider.getServletName()
                + CMD_PREVIEW_TEMPLATE
                + PARAM_DELIM
                + PARAM_TEMPL
                + PARAM_ASSIGN
                + previewTemplate.getName();
        for (int i = 0; i < proKeys.length; i++) {
            // Keys with variant 0 are skipped, so the array can be shorter than proKeys or empty.
            if (proKeys[i].getProkavkeyi() != 0) {
                StringBuilder cmd = new StringBuilder(cmdFixed);
                // Example: key (42, 3) adds "&proKey=42&kavKey=3&par1=" followed by the encoded
                // credentials.
                cmd.append(PARAM_DELIM).append(PARAM_PRO).append(PARAM_ASSIGN).append(
                    Integer.toString(proKeys[i].getProkeyi())).append(PARAM_DELIM).append(PARAM_KAV).append(
                    PARAM_ASSIGN).append(Integer.toString(proKeys[i].getProkavkeyi())).append(PARAM_DELIM).append(
                    PARAM_LOGIN_AND_PASS).append(PARAM_ASSIGN).append(userAndPass);
                urls.add(cmd.toString());
            }
        }
        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Opens the URLs in order; the first launch that fails throws, and the remaining URLs are not
     * opened.
     */
    public static void showPreview(final PwCrypt pwCrypt,
        final IWebPreviewDataProvider dataProvider,
        final PreviewTemplate previewTemplate,
        final ProKeyObj[] proKeys) throws ComoException {
        String[] urls = null;
        urls = WebPreviewUtils.getPreviewURL(pwCrypt, dataProvider, previewTemplate, proKeys);
        for (int i = 0; i < urls.length; i++) {
            WebPreviewUtils.openURL(urls[i]);
        }
    }

    /**
     * Open url in browser
     *
     * @param url the url to open
     * @throws ComoException
     */
    public static void openURL(final String url) throws ComoException {

        // The os.name prefix chooses how the browser is started.
        String osName = System.getProperty("os.name");
        String cmd;
        try {
            if (osName.startsWith("Mac OS")) {
                // On Mac OS the file manager's openURL method is looked up and invoked by
                // reflection.
                Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
                openURL.invoke(null, new Object[] {url});
            } else if (osName.startsWith("Windows")) {
                // On Windows the call blocks until the launcher exits, then logs its exit code.
                cmd = "rundll32 url.dll,FileProtocolHandler " + url;
                Logger.APPLICATION.log("Open URL exit code: " + Runtime.getRuntime().exec(cmd).waitFor());
            } else { // assume Unix or Linux
                // Candidate browser commands are tried in order, and the first for which `which`
                // exits with 0 is used.
                String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape", "chrome"};
                String browser = null;
                for (int count = 0; count < browsers.length && browser == null; count++) {
                    if (Runtime.getRuntime().exec(new String[] {"which", browsers[count]}).waitFor() == 0) {
                        browser = browsers[count];
                    }
                }
                if (browser == null) {
                    // A plain Exception, which the catch below turns into a ComoException.
                    throw new Exception("Could not find web browser");
                } else {
                    // The browser process is started and not waited for.
                    Runtime.getRuntime().exec(new String[] {browser, url});
                    Logger.APPLICATION.log("Open URL started browser: " + browser);
                }
            }
        } catch (Exception e) {
            // Every failure, including reflection errors and interrupted waits, is rethrown under
            // the show-failed error type.
            throw new ComoException(
                "Cannot start internet browser",
                ErrorType.WEB_PREVIEW_SHOW_FAILED,
                e);
        }

    }
}
