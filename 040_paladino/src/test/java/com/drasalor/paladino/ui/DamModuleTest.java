/*
 * Exercises the DAM module's light table: assets are inserted as database rows, opened by key the
 * way an embedded link navigates, then checked through the UI and with plain HTTP requests from
 * the same logged in client. The asset helper writes a file row and an asset row that share one
 * key. openAssets navigates and then makes the light table visible as the client would, which must
 * happen before its items can be read. Image and download URLs taken from components are fetched
 * with the client and compared with what was stored. The check-in test posts a multipart upload to
 * the upload's target, confirms the dialog, and reads the created job and its file back.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.thumbnail.ThumbnailTools;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.views.common.ViewMode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.ifconnector.components.VPreview;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer.AbstractLightTableRenderer;
import com.drasalor.paladino.ui.modules.dam.DAMView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.router.QueryParameters;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The DAM module's jobs: assets opened by key on the light table, their files downloaded and checked in. */
class DamModuleTest {

	@BeforeAll
	static void start() throws Exception {
		PaladinoServer.start();
		// the asset editing of a selection resolves the user's language among the installation's languages
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// The language row is inserted once for the class; its key 701 is in the language
			// table and does not clash with asset 701.
			con.createStatement().execute("INSERT INTO lago.lan (lankeyi, lanbezc, lanlocc) VALUES (701, 'English', 'en')");
		}
	}

	/** An asset of type 1 with its file row: key, bid key, name, file name, file type. */
	private static void asset(int key, String name, String fileName, String fileType) throws Exception {
		// Each test uses its own asset keys, 701 to 706, because rows are never deleted and the
		// server is started once for the class.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// The file row is inserted first; the asset row then points to it by setting
			// bldbidkeyi to the same key.
			PreparedStatement bid = con.prepareStatement("INSERT INTO lago.bid (bidkeyi, bidfnmc, bidftyc, bidvnrs, bidmfud) VALUES (?, ?, ?, 1, now())");
			bid.setInt(1, key);
			bid.setString(2, fileName);
			bid.setString(3, fileType);
			bid.executeUpdate();
			PreparedStatement bld = con.prepareStatement("INSERT INTO lago.bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi, blddels, blderfd, blddlad)"
					+ " VALUES (?, 1, ?, ?, 0, now(), now())");
			bld.setInt(1, key);
			bld.setString(2, name);
			bld.setInt(3, key);
			bld.executeUpdate();
		}
	}

	/**
	 * The DAM opened with the assets of a link's bldKeys, as an embedded link navigates (the Link that confirms its token
	 * does not run here), its light table shown as the client scrolls it into view.
	 */
	private static HttpClient openAssets(String... bldKeys) throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "DAM", "");
		// The query repeats the bldKeys parameter once per key: keys 701 and 702 give
		// "projectTypeKey=1&bldKeys=701&bldKeys=702".
		inUi(browser, ui -> ((DAMView) ui.getInternals().getActiveRouterTargetsChain().get(0))
				.navigate(QueryParameters.fromString("projectTypeKey=1&bldKeys=" + String.join("&bldKeys=", bldKeys))));
		// A separate UI call after the navigation has run tells the light table these keys came
		// into view, standing in for the client's scroll callback.
		inUi(browser, ui -> lightTable(ui).onMakeVisibleCallback(bldKeys));
		return browser;
	}

	private static VLightTable lightTable(UI ui) {
		// The first VLightTable in the UI's component tree; orElseThrow fails the test when the
		// DAM shows none.
		return components(ui).filter(VLightTable.class::isInstance).map(VLightTable.class::cast).findFirst().orElseThrow();
	}

	@Test
	void assetsByKeyOnTheLightTable() throws Exception {
		asset(701, "Beach", "beach.jpg", "JPG");
		asset(702, "Dunes", "dunes.jpg", "JPG");
		// Beach's thumbnail stored for its file as the asset import stores it
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A 40 by 30 JPEG, so its size can be checked after the round trip through the server.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		ThnData thumbnail = new ThnData();
		// The thumbnail is tied to asset 701 with the asset thumbnail type, as the import stores
		// it.
		thumbnail.setThnobjkeyi(701);
		thumbnail.setThntyps(ThumbtypEnum.THN_BLD.value);
		thumbnail.setThnthnb(CMMediaBlob.wrapBlobData(jpg.toByteArray()));
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new ThumbnailTools(sql).insertThumbnail(thumbnail);
		}
		HttpClient browser = openAssets("701", "702");
		// A one-element array lets the lambda pass the URL out, since lambdas capture only
		// effectively final locals.
		String[] src = new String[1];
		inUi(browser, ui -> {
			assertTrue(components(ui).anyMatch(c -> "Beach".equals(c.getElement().getText())));
			assertTrue(components(ui).anyMatch(c -> "Dunes".equals(c.getElement().getText())));
			// Only the image whose source contains "key=701&" is taken, which is Beach's
			// thumbnail; the source is then used as an absolute URL, unlike the preview source
			// later, which is joined to PaladinoServer.url.
			src[0] = components(ui).filter(Image.class::isInstance).map(c -> ((Image) c).getSrc()).filter(url -> url.contains("key=701&"))
					.findFirst().orElseThrow();
		});
		// the browser loads the thumbnail as stored
		BufferedImage shown = ImageIO.read(browser.send(HttpRequest.newBuilder(URI.create(src[0])).build(), HttpResponse.BodyHandlers.ofInputStream()).body());
		// Width 40 and height 30 match the image stored above.
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
	}

	@Test
	void lightTableLoadedAgainShowsOnlyItsNewAssets() throws Exception {
		asset(705, "Cliff", "cliff.jpg", "JPG");
		asset(706, "Bay", "bay.jpg", "JPG");
		// The new assets Cliff and Bay get keys 705 and 706, which no other test uses.
		HttpClient browser = openAssets("705", "706");
		inUi(browser, ui -> {
			// loaded again with Bay alone, as hiding Cliff loads it: selecting all selects Bay only
			lightTable(ui).reload(List.of("706"));
			// After a reload with 706 alone, select all must reach only Bay; getValue gives the
			// keys of the selected items.
			lightTable(ui).selectAllItems();
			assertEquals(List.of("706"), lightTable(ui).getValue());
		});
	}

	@Test
	void previewDownloadedWithItsFilesBytes() throws Exception {
		// a PDF asset with its preview in LagoFS
		asset(703, "Flyer", "flyer.pdf", "PDF");
		// An 8 by 8 PNG is written under target and stored in LagoFS as the preview of object 703;
		// the test expects putFile to return 0 before going on.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Path preview = Path.of("target", "flyer.png");
		ImageIO.write(image, "png", preview.toFile());
		assertEquals(0, PaladinoContext.getInstance().getLFSClient().putFile(preview.toFile(), FileTypes.TYPE_PREV.name, 703, "", false));
		HttpClient browser = openAssets("703");
		// the details view chosen in the view switch, the asset clicked in its cover flow
		inUi(browser, ui -> {
			@SuppressWarnings("unchecked")
			RadioButtonGroup<IMenuOption> views = components(button(ui, "SwitchPresentationMode").getParent().orElseThrow())
					.filter(RadioButtonGroup.class::isInstance).map(RadioButtonGroup.class::cast).findFirst().orElseThrow();
			// The option whose object id equals the name of ViewMode.DETAILS is chosen.
			views.setValue(views.getListDataView().getItems().filter(view -> view.getObjectId().equals(ViewMode.DETAILS.name())).findFirst().orElseThrow());
		});
		// The light table is made visible again after the view change, so the asset is rendered in
		// the details view.
		inUi(browser, ui -> lightTable(ui).onMakeVisibleCallback(new String[] { "703" }));
		String[] src = new String[1];
		inUi(browser, ui -> {
			Component asset = components(ui).filter(AbstractLightTableRenderer.class::isInstance).findFirst().orElseThrow();
			// A single click, fired as from the client, on the first light table renderer opens
			// its preview.
			ComponentUtil.fireEvent(asset, new ClickEvent<>(asset, true, 0, 0, 0, 0, 1, 0, false, false, false, false));
			// The preview's source is relative; it is joined to PaladinoServer.url with "/" and
			// the bytes fetched must equal the stored PNG file exactly.
			src[0] = components(ui).filter(VPreview.class::isInstance).flatMap(PaladinoServer::components).filter(Image.class::isInstance)
					.map(Image.class::cast).findFirst().orElseThrow().getSrc();
		});
		// the browser loads the preview
		assertArrayEquals(Files.readAllBytes(preview), browser.send(HttpRequest.newBuilder(URI.create(PaladinoServer.url + "/" + src[0])).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body());
	}

	@Test
	void fileCheckedInAsAnImportOfTheAsset() throws Exception {
		asset(704, "Poster", "poster.jpg", "JPG");
		HttpClient browser = openAssets("704");
		String[] target = new String[1];
		inUi(browser, ui -> {
			// the asset selected; the target of its check-in button (an upload) as the next response gives it to the browser
			lightTable(ui).setValue(List.of("704"));
			// The check-in button is the Upload with id "checkInAction"; getId returns an
			// Optional, so components without an id compare as an empty string.
			Upload upload = components(ui).filter(c -> c instanceof Upload && c.getId().orElse("").equals("checkInAction")).map(Upload.class::cast)
					.findFirst().orElseThrow();
			// Running the pending executions sets the upload's target attribute as the next
			// response would send it to the browser.
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			target[0] = upload.getElement().getAttribute("target");
		});
		String boundary = "dam-upload";
		// A hand-built multipart body: one part named "file", file name poster-v2.jpg and content
		// "new poster", closed by the boundary followed by "--".
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"poster-v2.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
				+ "new poster\r\n--" + boundary + "--\r\n";
		// The target is relative, so it is joined to PaladinoServer.url; the upload must answer
		// with status 200.
		assertEquals(200, browser.send(HttpRequest.newBuilder(URI.create(PaladinoServer.url + "/" + target[0]))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString()).statusCode());
		// the check-in dialog (opened with the next response) confirmed: the file is stored under a media import job that is ready
		inUi(browser, ui -> {
			// Pending executions run first, so the dialog opened after the upload is present
			// before its OK button is looked up.
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			button(ui, "OK").click();
		});
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement jobs = con.prepareStatement("SELECT tsjkeyi, tsjstas FROM lago.tsj WHERE tsjtyps = ?")) {
			// Only media import jobs are read; the first row found must have the READY status.
			jobs.setShort(1, TransferServerJobTypeEnum.MEDIA_IMPORT.value);
			ResultSet job = jobs.executeQuery();
			assertTrue(job.next());
			assertEquals(TransferServerJobStatusEnum.READY.value, job.getShort(2));
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			// The job's file of type TYPE_ASSIMP is read by the job key into the stream; its text
			// must equal the uploaded part's content.
			assertEquals(0, PaladinoContext.getInstance().getLFSClient().read(job.getInt(1), FileTypes.TYPE_ASSIMP.name, new StringBuilder(), false, file));
			assertEquals("new poster", file.toString(StandardCharsets.UTF_8));
		}
	}
}
