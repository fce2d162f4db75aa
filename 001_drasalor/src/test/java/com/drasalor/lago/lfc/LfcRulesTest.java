/*
 * Runs the lfc classes and managers against a live local PostgreSQL database that setUp builds
 * once with the creation script and seeds with rows several tests share: variants 100 and 200 of
 * catalog 10 with articles 101 to 106, rekeying articles in catalog type 2, the EDITOR user with
 * its role, and password policy entries. The session data source and a JdbcDb login both point at
 * that database, and most tests hand the login's one cursor, or cursors() built on it, to the code
 * under test. Tests write further rows through sql(), mostly deleting the same keys first, and
 * check outcomes with keys() or direct queries.
 */
package com.drasalor.lago.lfc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.common.tools.task.DefaultCMProgressMonitor;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.dbconsistency.DBConsistencyInfo;
import com.drasalor.lago.dbconsistency.DBConsistencyTools;
import com.drasalor.lago.lfc.article.ArtPrsKeyCorrection;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypesHierarchyBuilder;
import com.drasalor.lago.lfc.articletype.IArticleTypeDataProvider;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.StoryExtractUtils;
import com.drasalor.lago.lfc.blob.inxp.in.InPDFPlacePrefs;
import com.drasalor.lago.lfc.blob.inxp.in.IxStoryImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxXMLStoryUtilsImpl;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferWriter;
import com.drasalor.lago.lfc.blob.inxp.ix.IxLayoutPosition;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataWriter;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBoxNameSlug;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.component.ComponentCleanupLoader;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.LogoComponentUpdater;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.common.Article;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.model.CompressorArticle;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.document.equivalency.IDocEquivalencyModel;
import com.drasalor.lago.lfc.document.pagegeneration2.model.CashPointElement;
import com.drasalor.lago.lfc.document.pagegeneration2.model.ElementsAllocator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortEntry;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.document.proof.print.CorrDocumentPrinter;
import com.drasalor.lago.lfc.document.template.DocumentTemplateEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.squinch.SquinchDataEraser;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.CatalogFilterSQL;
import com.drasalor.lago.lfc.filter.DocumentFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.export.delta.DeltaKeyCollector;
import com.drasalor.lago.lfc.export.delta.DeltaKeyConfig;
import com.drasalor.lago.lfc.handler.AuthenticationHandler;
import com.drasalor.lago.lfc.interaction.admin.ProjectTypeModel;
import com.drasalor.lago.lfc.interaction.autojobsettings.AutoJobSettingsEditorModelFactory;
import com.drasalor.lago.lfc.interaction.autojobsettings.LFCEditAutoJobSettingsDataProvider;
import com.drasalor.lago.lfc.interaction.documentsync.PropertyConfigurationXMLWrapper;
import com.drasalor.lago.lfc.interaction.paginaversion.IPaginaVersionDataProvider;
import com.drasalor.lago.lfc.interaction.paginaversion.PaginaVersionModelFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.xmlexport.XMLExpDataProvLFC;
import com.drasalor.lago.lfc.interaction.xmlexport.XMLExportPropertyId;
import com.drasalor.lago.lfc.interaction.xmlexport.XMLImportExportModel;
import com.drasalor.lago.lfc.layout.LayoutApplierExt;
import com.drasalor.lago.lfc.layout.load.ModelPopulatorData;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModelUpdaterLFC;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.linkcategory.handler.LinkCategoryHandler;
import com.drasalor.lago.lfc.linkcategory.model.LinkCategoryModel;
import com.drasalor.lago.lfc.logo.LogoEraser;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.mediafilenamescanning.ShortcutMediaFileNameScanner;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.pdf.TextUtils;
import com.drasalor.lago.lfc.pickup.article.ArtAttrPickup;
import com.drasalor.lago.lfc.pickup.article.ArtPickupSettings;
import com.drasalor.lago.lfc.pickup.article.ArtPickupSettings.PickupPriceAflMode;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.print.ppimport.PrintingPlantImport;
import com.drasalor.lago.lfc.print.printplant.PrintOrderItemSource;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.retaillink.AezModificationHandler;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.scripting.ScriptVariableEnum;
import com.drasalor.lago.lfc.search.ContainerArticle;
import com.drasalor.lago.lfc.search.ContainerCatalog;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.EnumV3Fields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.autojobsettings.IAutoJobSettingsViewModelDataProvider;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.historyview.DataRow;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataProvider;
import com.drasalor.webservices.common.lfc.imageassignments.ImageAssignmentLoader;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rules of the lfc layer the programs' jobs rest on, on the database lago_lfct_test that
 * scripts/create-db.sh makes: filter SQL, rights of a role, central configuration, article rekeying.
 */
class LfcRulesTest {

	/**
	 * Database name given to the creation script as its argument and also the last part of URL, so
	 * the script builds the very database the connections open.
	 */
	private static final String DB = "lago_lfct_test";
	/**
	 * Every connection in this class logs in to this URL as postgres with an empty password: the
	 * session data source, the JdbcDb login and the plain JDBC connections of sql() and keys().
	 */
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	/**
	 * Login shared by all tests, opened in setUp and logged out in tearDown; cursors() and several
	 * views and handlers draw their cursors from it.
	 */
	private static JdbcDb db;
	/**
	 * The login's cursor, kept for the whole class: most tests pass it to the code under test, and
	 * a few compile, execute and fetch on it themselves, the catalog-list test ending its select
	 * with endSelect before the cursor is used again.
	 */
	private static SQLAccess sqlAcc;

	/**
	 * Runs once before any test: the script must finish with exit code 0 before the seed rows go
	 * in, and the seed deletes run before the inserts so the inserts do not meet rows of an
	 * earlier run under the same keys.
	 */
	@BeforeAll
	static void setUp() throws Exception {
		// Resolved against the working directory, one level up, so the tests have to be started
		// from a directory that sits beside scripts.
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// inheritIO sends the script's output to the test's console and waitFor blocks until it
		// ends; a nonzero exit code fails setUp, which in JUnit fails every test of the class.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		// Filter rows and rekeying rows are kept apart by catalog type, 1 and 2, so the rekeying
		// test, which reads back only rows of type 2, does not look at articles 101 to 106. Among
		// the filter rows artdels is NULL, 0 or 1, and article 14 appears twice, under variants
		// 300 and 400 with different numbers.
		sql("DELETE FROM art", "DELETE FROM kav", "DELETE FROM cnf WHERE cnfsecc = 'PasswordPolicy'",
				"DELETE FROM brz WHERE brzbnunamc = 'EDITOR'", "DELETE FROM bnu WHERE bnunamc = 'EDITOR'",
				"DELETE FROM rol WHERE rolkeyi = 2",
				// filter rows: variant 100 and 200 of catalog 10
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (100, 10, 1, 'Main'), (200, 10, 1, 'Other')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs, artdels) VALUES "
						+ "(101, 100, 1, 1, 'Hammer', 'H1', 0, NULL), (102, 100, 1, 1, 'hammer drill', 'H2', 0, 0), "
						+ "(103, 100, 1, 1, 'Saw', 'S_1', 0, NULL), (104, 100, 1, 1, 'Saw blade', 'SX1', 0, NULL), "
						+ "(105, 100, 1, 1, 'Hammer old', 'H5', 0, 1), (106, 200, 1, 1, 'Hammer', 'H1', 0, NULL)",
				// rekeying rows: catalogs 30 and 40 of catalog type 2
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (300, 30, 2, 'A'), (400, 40, 2, 'B')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs) VALUES "
						+ "(11, 300, 2, 1, 'a', 'A-1', 0), (12, 400, 2, 1, 'a', 'A-1', 0), (13, 400, 2, 1, 'b', 'B-2', 0), "
						+ "(14, 300, 2, 1, 'c', 'C-3', 0), (14, 400, 2, 1, 'd', 'D-4', 0)",
				// a role with only the master-data right (bit 2 of the first word)
				"INSERT INTO rol (rolkeyi, rolbezc, rolreci, rolrc2i, rolrc3i, rolrc4i) VALUES (2, 'Editor', 4, 0, 0, 0)",
				"INSERT INTO bnu (bnunamc, bnukeyi) VALUES ('EDITOR', 99)",
				"INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('EDITOR', 2)",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'PasswordPolicy', 'Enabled', '1'), "
						+ "('LAGO', 'PasswordPolicy', 'MinLength', '12')");
		// the managers reach the database through the one session of the process
		com.drasalor.lago.lfc.handler.DataSourceAccessHandler.getSession(null).setDataSource(new CMDataSource(
				new JdbcDataSourceConfiguration(new CMLoginToken("postgres", ""), URL)));
		// Second route to the same database besides the session data source: the JdbcDb login
		// whose cursor the tests pass directly to the lfc classes.
		db = new JdbcDb();
		Properties props = new Properties();
		// The URL goes to the login as a property; user name and password are passed as arguments
		// to login.
		props.setProperty(JdbcDb.CONNECTION_URL, URL);
		db.login("postgres", "", props);
		sqlAcc = db.getCursor();
	}

	/**
	 * Closes the cursor and then ends the login, the reverse of the order setUp opened them in;
	 * rows the tests wrote stay in the database.
	 */
	@AfterAll
	static void tearDown() throws Exception {
		sqlAcc.close();
		db.logout();
	}

	/**
	 * Checks the SQL text ArticleFilterSQL builds by running it through keys(). The items mix
	 * three field criteria (name like 'HAMMER%', number 'S_1', variant name 'Main') with control
	 * items given only by a code. 'HAMMER%' matches Hammer, hammer drill and Hammer old only when
	 * letter case is ignored; 106 is also called Hammer but lies in variant 200 ('Other') and
	 * drops out through the kav criterion, and an unescaped '_' in LIKE would let 'S_1' match SX1
	 * too.
	 */
	@Test
	void articleFilterSqlSelectsByCaseLikeEscapesJoinsAndHidesDeleted() throws Exception {
		SearchItemData[] items = {
				SearchItemDataExt.create((short) 8),
				SearchItemDataExt.create("art", "artbezc", (short) 2, "HAMMER%", 1),
				SearchItemDataExt.create((short) 51),
				SearchItemDataExt.create("art", "artanrc", (short) 2, "S_1", 2),
				SearchItemDataExt.create((short) 9),
				SearchItemDataExt.create((short) 50),
				SearchItemDataExt.create("kav", "kavbezc", (short) 1, "Main", 0) };
		// isOracle chooses the SQL dialect from the cursor's database, and getUpperFunc supplies
		// the name of the database's upper-case function for the criteria that ignore case.
		ArticleFilterSQL filter = new ArticleFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		String sql = filter.getSQLString(null, null, null, null, true, items, null, null);

		// ignore case finds both hammers, the escaped '_' misses SX1, kav joins, artdels 1 is hidden
		assertEquals(Set.of(101, 102, 103), keys(sql));
		// Same items with the fifth argument false: Hammer old (105, artdels 1) now comes back as
		// well, so that argument is what hides deleted articles, while 101 (artdels NULL) and 102
		// (artdels 0) are found both times.
		assertEquals(Set.of(101, 102, 103, 105), keys(filter.getSQLString(null, null, null, null, false, items, null, null)));
	}

	/**
	 * Only a name criterion 'Hammer%', with a different last argument than in the previous test:
	 * by name it matches 101, 105 and 106, while 102 ('hammer drill') stays out, so this criterion
	 * compares with letter case. 105 is dropped as deleted because the fifth argument is true.
	 * keys() gathers a set, so the test checks which article keys come back, not how many rows
	 * carry each.
	 */
	@Test
	void compressedArticleSearchWithoutSortFieldGroupsByArticleKey() throws Exception {
		SearchItemData[] items = { SearchItemDataExt.create("art", "artbezc", (short) 2, "Hammer%", 0) };
		ArticleFilterSQL filter = new ArticleFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());

		// no additional sort field: one row per article key, the deleted one hidden
		assertEquals(Set.of(101, 106), keys(filter.getSQLStringForCompression(null, null, null, null, true, items)));
	}

	/**
	 * DocumentFilterSQL is given a select list that renames dokkeyi to artkeyi, the column keys()
	 * reads, the user EDITOR and catalog 70 as the only restriction. Document 61 of that catalog
	 * has no department row and must still be found; its variant 700 has no kav row in the seed
	 * either, so finding it also shows the statement does not join it to one.
	 */
	@Test
	void documentSearchWithoutDepartmentItemsFindsEveryDocumentOfTheCatalog() throws Exception {
		sql("DELETE FROM dok WHERE dokkeyi = 61", "DELETE FROM kat WHERE katkeyi = 70",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (70, 1, 'Autumn', 0)",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (61, 700, 70, 0, 1, 4)");
		String sql = new DocumentFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc())
				.getSQLString("dokkeyi AS artkeyi", "EDITOR", true, true, null, null, new KatKeyObj(70), null, null, null, null,
						null, null);

		// no department is searched for, so the document without a department assignment is found
		assertEquals(Set.of(61), keys(sql));
	}

	/**
	 * RightsChecker reads a user's roles through RightsDataProviderLfc on the shared cursor.
	 * EDITOR holds only role 2 from setUp, whose first word 4 sets bit 2 alone; the expected
	 * values show that bit grants master data and menu items but not user data. ADMIN is not
	 * inserted by this class, so its rights are those the creation script gives it.
	 */
	@Test
	void roleFlagsGrantAdministrationRights() throws Exception {
		RightsChecker admin = new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN")));
		RightsChecker editor = new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("EDITOR")));

		assertTrue(admin.mayAdministrateUserData());
		assertTrue(admin.mayAdministrateStammData());
		assertFalse(editor.mayAdministrateUserData());
		assertTrue(editor.mayAdministrateStammData());
		assertTrue(editor.mayAdministrateMenuItems());
	}

	/**
	 * The two readers treat a missing tag differently: CentralConfigLoader returns null, while the
	 * master-data accessor returns the caller's default (1 for MinNumbers), an empty string from
	 * the three-argument getValue and the given text from the four-argument one. The stored
	 * MinLength 12 comes back as text from the loader and as an int from the accessor.
	 */
	@Test
	void centralConfigIsReadFromCnfWithDefaultsForAbsentTags() throws Exception {
		CentralConfigLoader loader = new CentralConfigLoader(sqlAcc);
		assertEquals("12", loader.getValue("LAGO", "PasswordPolicy", "MinLength"));
		assertNull(loader.getValue("LAGO", "PasswordPolicy", "MinNumbers"));

		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		// clear() makes the accessor read cnf again instead of answering from values it cached
		// earlier in the run.
		accessor.clear();
		assertEquals(12, accessor.getIntValue("LAGO", "PasswordPolicy", "MinLength", 10));
		assertEquals(1, accessor.getIntValue("LAGO", "PasswordPolicy", "MinNumbers", 1));
		assertEquals("", accessor.getValue("LAGO", "PasswordPolicy", "MinNumbers"));
		assertEquals("x", accessor.getValue("LAGO", "PasswordPolicy", "MinNumbers", "x"));

		// the stored minimum length 12 applies instead of the default 10, on both accessors
		for (IAccessor acc : new IAccessor[] { accessor, new PasswordPolicyTools.CentralConfigAccessor(sqlAcc) }) {
			// 'Abcdefg1!x3' has 11 characters and fails, 'Abcdefg1!x3k' has 12 and passes, so the
			// limit in force is the stored 12 and not the default 10; the two passwords differ
			// only in length. The loop repeats the checks through PasswordPolicyTools' own
			// accessor built on sqlAcc.
			assertFalse(PasswordPolicyTools.isUserPasswordOK("bob", "Abcdefg1!x3", acc));
			assertTrue(PasswordPolicyTools.isUserPasswordOK("bob", "Abcdefg1!x3k", acc));
		}
	}

	/**
	 * checkVersion is private, so the test opens it by reflection; anything it throws comes back
	 * wrapped in InvocationTargetException, whose cause must be the ServiceException with
	 * INVALID_VERSION. The version rows are removed again in finally, so the last call, which must
	 * return normally, runs with no range stored and later tests do not meet these rows.
	 */
	@Test
	void loginRefusesAProgramVersionOutsideTheCentralConfigRangeAndPassesWithoutOne() throws Exception {
		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		// The application is set on the version object, and the range row below is stored under a
		// tag of the same name, MANAGER_HOST.
		LagoVersion program = new LagoVersion(6, 13, 0);
		program.application = ApplicationId.MANAGER_HOST;
		AuthenticationHandler handler = new AuthenticationHandler(null, program, null);
		// getDeclaredMethod with the parameter type picks the one-argument checkVersion;
		// setAccessible lets invoke call it from this class.
		Method checkVersion = AuthenticationHandler.class.getDeclaredMethod("checkVersion", CMDataSource.class);
		checkVersion.setAccessible(true);
		CMDataSource ds = new CMDataSource(new JdbcDataSourceConfiguration(new CMLoginToken("postgres", ""), URL));
		sql("DELETE FROM cnf WHERE cnfsecc = 'ProgrammVersion'",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'ProgrammVersion', 'VersionCheck', 'true'), "
						+ "('LAGO', 'ProgrammVersion', 'MANAGER_HOST', '6.13.1-6.13.9')");
		// Drops cached values so the two rows just written are read.
		accessor.clear();
		try {
			// 6.13.0 is below the minimum 6.13.1
			InvocationTargetException refused = assertThrows(InvocationTargetException.class, () -> checkVersion.invoke(handler, ds));
			assertEquals(ErrorType.INVALID_VERSION, ((ServiceException) refused.getCause()).getErrorType());
		} finally {
			sql("DELETE FROM cnf WHERE cnfsecc = 'ProgrammVersion'");
			// Cleared after the delete as well, so the removed range is not served from the cache
			// to the final call or to later tests.
			accessor.clear();
		}
		// with no range configured, as in the seed database, the login goes on
		checkVersion.invoke(handler, ds);
	}

	/**
	 * Runs the rekeying for catalog type 2 with artanrc as the one key field and a logger that
	 * keeps each line, so a failing error count shows the whole protocol. Before it, A-1 is key 11
	 * in catalog 30 and key 12 in catalog 40, B-2 is 13, and key 14 carries C-3 in catalog 30 and
	 * D-4 in catalog 40. Afterwards each number must have one key and each key one number.
	 */
	@Test
	void articleKeyRepairGivesEachKeyStringOneKey() throws Exception {
		List<String> protocol = new ArrayList<>();
		// Anonymous logger: log() appends to protocol and getLogLocation returns a fixed text;
		// getErrorCount, asserted to be 0 below, comes from AbstractImportLogger.
		AbstractImportLogger logger = new AbstractImportLogger() {
			@Override
			public void log(String line) {
				protocol.add(line);
			}

			@Override
			public String getLogLocation() {
				return "test";
			}
		};
		new ArtPrsKeyCorrection(sqlAcc, 2).repairArtKeys(new String[] { "artanrc" }, new String[0], logger, false);
		assertEquals(0, logger.getErrorCount(), String.join("\n", protocol));

		Map<String, Set<Integer>> keysByNumber = new TreeMap<>();
		Map<Integer, Set<String>> numbersByKey = new TreeMap<>();
		// Reads through its own connection rather than sqlAcc, so it sees what the rekeying
		// committed.
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery("SELECT artkeyi, artanrc FROM art WHERE artktykeyi = 2")) {
			while (rs.next()) {
				// Indexes the rows both ways: number to keys shows whether equal numbers were
				// merged, key to numbers whether mixed keys were split; the TreeSets drop
				// duplicate pairs.
				keysByNumber.computeIfAbsent(rs.getString(2), k -> new TreeSet<>()).add(rs.getInt(1));
				numbersByKey.computeIfAbsent(rs.getInt(1), k -> new TreeSet<>()).add(rs.getString(2));
			}
		}
		// equal numbers in two catalogs merge onto the lowest key, the variants of 14 split apart
		assertEquals(Set.of(11), keysByNumber.get("A-1"));
		assertEquals(Set.of(13), keysByNumber.get("B-2"));
		// Keys 11 to 14 before; 12 merges into 11 and one of 14's two rows moves to a new key, so
		// four keys remain: 11, 13, 14 and the new one.
		assertEquals(4, numbersByKey.size());
		numbersByKey.values().forEach(numbers -> assertEquals(1, numbers.size()));
		assertTrue(numbersByKey.containsKey(14));
	}

	/**
	 * Elements 501 and 502 both name article 101 in proartkeyi and each has an aez row to it in
	 * variant 100. Erasing only the assignment of element 501 must clear 501's proartkeyi to 0 and
	 * leave 502's at 101, since 502's assignment still exists.
	 */
	@Test
	void erasingOneElementsAssignmentKeepsTheFlashArticleOfAnotherElement() throws Exception {
		sql("DELETE FROM aez WHERE aezprokeyi IN (501, 502)", "DELETE FROM pro WHERE prokeyi IN (501, 502)",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, proartkeyi, proprsnums, probezc, provnrs, prosnei, prosnli, proptys) "
						+ "VALUES (501, 100, 10, 1, 101, 1, 'Page 1', 0, 1, 1, 0), (502, 100, 10, 1, 101, 1, 'Page 2', 0, 2, 2, 0)",
				"INSERT INTO aez (aezprokeyi, aezkavkeyi, aezartkeyi) VALUES (501, 100, 101), (502, 100, 101)");

		// The key object is element 501, variant 100, article 101, in the order of the aez row's
		// columns.
		new ArticleAssignmentEraser(sqlAcc).eraseVariant(new AezKeyObj(501, 100, 101));

		assertEquals(Set.of(0), keys("SELECT proartkeyi AS artkeyi FROM pro WHERE prokeyi = 501"));
		assertEquals(Set.of(101), keys("SELECT proartkeyi AS artkeyi FROM pro WHERE prokeyi = 502"));
	}

	/**
	 * AutoJobInfoBuilder turns a documents-variants report job into an info text made of the
	 * catalog name and, in parentheses, the folio name. Catalog and folio get different keys, 60
	 * and 7, so looking one up in the other's table would give a wrong or no name and fail the
	 * assertion.
	 */
	@Test
	void variantsReportJobInfoNamesCatalogAndFolioOfTheJob() throws Exception {
		// folio 7 belongs to catalog 60; the keys differ, as they do in real data
		sql("DELETE FROM aqu WHERE aqukeyi = 900", "DELETE FROM pav WHERE pavkeyi = 7", "DELETE FROM kat WHERE katkeyi = 60",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (60, 1, 'Spring', 0)",
				"INSERT INTO pav (pavkeyi, pavkatkeyi, pavbezc) VALUES (7, 60, 'North')",
				"INSERT INTO aqu (aqukeyi, aqujobs, aqunxtd, aqupris, aquwtci, aqulf1i, aqulf2i) VALUES (900, "
						+ AutoJobTypeEnum.AUTOJOB_DOC_VARS_REPORT.value + ", now(), 0, 0, 60, 7)");
		// The job object repeats the stored row: aqulf1i holds catalog 60 and aqulf2i folio 7, the
		// fields the info text is built from.
		AquData job = new AquData();
		job.setAqukeyi(900);
		job.setAqujobs(AutoJobTypeEnum.AUTOJOB_DOC_VARS_REPORT.value);
		job.setAqulf1i(60);
		job.setAqulf2i(7);

		assertEquals("Spring (North)", new AutoJobInfoBuilder(sqlAcc, Locale.ENGLISH)
				.buildAutomateJobInfos(new AquData[] { job }).get(0).getInfoString());
	}

	/**
	 * Writes a box-name slug whose name contains ä, a character that takes more than one byte in
	 * multibyte encodings, followed by the count 7, and reads it into a fresh slug; only the count
	 * is checked, since it lies after the name in the buffer.
	 */
	@Test
	void boxNameSlugWithUmlautKeepsTheFieldsAfterIt() throws Exception {
		IxBoxNameSlug slug = new IxBoxNameSlug();
		slug.setName("K\u00e4stchen");
		slug.setCount((short) 7);
		IxStorageDataWriter writer = new IxStorageDataWriter();
		writer.write(slug);

		IxBoxNameSlug read = new IxBoxNameSlug();
		// The reader works on the writer's buffer, which holds just this one slug.
		new IxStorageDataReader(writer.getBuffer()).read(read);
		// the length prefix covers every byte of the name, so the count after it reads back
		assertEquals(7, read.getCount());
	}

	/**
	 * Round-trips every field of a layout position through getContent and setContent into a new
	 * object. 10.5 and 20.25 are exact in binary floating point, so comparing them without a
	 * tolerance is sound.
	 */
	@Test
	void layoutPositionReadsBackEveryField() throws Exception {
		IxLayoutPosition position = new IxLayoutPosition();
		position.setPoint(new DoublePoint(10.5, 20.25));
		position.setRelPage(2);
		position.setLayerName("Text");
		position.setOrderNum(3);

		IxLayoutPosition read = new IxLayoutPosition();
		read.setContent(position.getContent());
		assertEquals(10.5, read.getPoint().h);
		assertEquals(20.25, read.getPoint().v);
		assertEquals(2, read.getRelPage());
		assertEquals("Text", read.getLayerName());
		assertEquals(3, read.getOrderNum());
	}

	/**
	 * Only the transparent-background flag is set, to 0, and it must read back as 0 after
	 * getContent and setContent into a new object.
	 */
	@Test
	void pdfPlacePrefsReadBackAnOpaqueBackground() throws Exception {
		InPDFPlacePrefs prefs = new InPDFPlacePrefs();
		prefs.setTransparentBackground((short) 0);

		InPDFPlacePrefs read = new InPDFPlacePrefs();
		read.setContent(prefs.getContent());
		assertEquals(0, read.getTransparentBackground());
	}

	/**
	 * Builds two stored marks by hand with IxBufferWriter: a correction mark as its type code plus
	 * a zero short, and an overset mark as its type code alone. For each, MarkFactory makes a
	 * mark, getContent writes it back, and the bytes must match the stored ones exactly; a mark
	 * rebuilt from the written bytes must keep its type.
	 */
	@Test
	void storedMarksReadBackAndWriteTheSameBytes() throws Exception {
		// a correction mark without the object layout, and an overset mark
		ByteArrayOutputStream correction = new ByteArrayOutputStream();
		IxBufferWriter writer = new IxBufferWriter(correction);
		writer.writeLong(MarkTypeEnum.KORMARK.getValue());
		writer.writeShort((short) 0);
		ByteArrayOutputStream overset = new ByteArrayOutputStream();
		new IxBufferWriter(overset).writeLong(MarkTypeEnum.OVERSETMARK.getValue());

		for (byte[] stored : new byte[][] { correction.toByteArray(), overset.toByteArray() }) {
			IxMarkData mark = MarkFactory.createMark(0, 1, (short) 1, stored);
			ByteArrayOutputStream written = new ByteArrayOutputStream();
			mark.getContent(written);
			assertArrayEquals(stored, written.toByteArray());
			assertEquals(mark.getMarkType(), MarkFactory.createMark(0, 1, (short) 1, written.toByteArray()).getMarkType());
		}
		// Pins the overset bytes to OVERSETMARK, so the loop's checks cannot pass with both marks
		// read as one and the same wrong type.
		assertEquals(MarkTypeEnum.OVERSETMARK, MarkFactory.createMark(0, 1, (short) 1, overset.toByteArray()).getMarkType());
	}

	/**
	 * Imports a story of plain text followed by an empty aic:table element with two columns and
	 * one row, then exports it; the export must still contain an aic:table tag, so the table
	 * survives import into the story model.
	 */
	@Test
	void storyImportedFromXmlKeepsItsTable() throws Exception {
		IxXMLStoryUtilsImpl utils = new IxXMLStoryUtilsImpl();
		IxStoryImpl story = new IxStoryImpl();
		utils.importStory(story, "Offer<aic:table cols=\"2\" rows=\"1\" heads=\"0\" feet=\"0\"></aic:table>");

		assertTrue(utils.exportStory(story).contains("<aic:table"));
	}

	/**
	 * StoryExtractUtils built on one story must report the text of the story passed in later
	 * through setStory, so text it held for the first story is not given out for the second.
	 */
	@Test
	void storyExtractUtilsGivesTheTextOfTheStorySetLater() throws Exception {
		IxStoryImpl spring = new IxStoryImpl();
		spring.add("Spring offer");
		IxStoryImpl summer = new IxStoryImpl();
		summer.add("Summer offer");

		StoryExtractUtils utils = new StoryExtractUtils(spring, null, null);
		assertEquals("Spring offer", utils.getCacheText());
		utils.setStory(summer, null);
		assertEquals("Summer offer", utils.getCacheText());
	}

	/**
	 * Catalog 50 holds element 501, its component 502 shows image 503 through bvw, and no other
	 * row uses 503. eraseDB with the second argument true must set blddels of 503 to 1; the row
	 * itself has to remain, as rs.next() is asserted true.
	 */
	@Test
	void erasingACatalogWithImageDeletionFlagsItsOwnImage() throws Exception {
		sql("DELETE FROM pro WHERE prokeyi = 501", "DELETE FROM kom WHERE komkeyi = 502", "DELETE FROM bvw WHERE bvwbldkeyi = 503",
				"DELETE FROM bld WHERE bldkeyi = 503",
				// catalog 50: an element whose component shows image 503, used nowhere else
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES (501, 500, 50, 1, 'Offer', 1, 0, 0, 0)",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (502, 500, 501, 1, 'Picture', 1)",
				"INSERT INTO bvw (bvwobjkeyi, bvwtyps, bvwkavkeyi, bvwbldkeyi) VALUES (502, 0, 500, 503)",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, blddels) VALUES (503, 1, 'Image', 0)");
		new CatalogEraser(sqlAcc).eraseDB(new KatKeyObj(50), true);
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery("SELECT blddels FROM bld WHERE bldkeyi = 503")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	/**
	 * Component 701 of element 700 in variant 100 is placed (komplas 1). With the four filters
	 * passed as null and the status Placed, loading restricted to element 700 must return exactly
	 * component 701; the list comparison relies on KomKeyObj equality, not identity.
	 */
	@Test
	void cleanupLoaderFindsComponentsOfElementsWithoutCategoryOrTypeFilter() throws Exception {
		sql("DELETE FROM kom WHERE komprokeyi = 700",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs, komplas) VALUES (701, 100, 700, 1, 'Text', 0, 1)");
		List<KomKeyObj> keys = new ComponentCleanupLoader(sqlAcc).loadComponentKeys(null, null, null, null, true, true,
				ComponentPlacementStatusEnum.Placed, List.of(new ProKeyObj(700, 100)));
		assertEquals(List.of(new KomKeyObj(701, 100)), keys);
	}

	/**
	 * Component 801 belongs to element 7, while component 7 belongs to element 900, so a component
	 * key equals the element key passed in. eraseLocalComponents for element 7 must pick the akz
	 * links by the element's components, which removes 801's link and keeps component 7's.
	 */
	@Test
	void erasingLocalComponentsRemovesTheirArticleLinksOnly() throws Exception {
		sql("DELETE FROM kom WHERE komkeyi IN (7, 801)", "DELETE FROM akz WHERE akzkomkeyi IN (7, 801)",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (801, 100, 7, 1, 'Local', 0), (7, 100, 900, 1, 'Other', 0)",
				"INSERT INTO akz (akzartkeyi, akzkavkeyi, akzkomkeyi) VALUES (101, 100, 801), (101, 100, 7)");
		new ComponentEraser(sqlAcc).eraseLocalComponents(new ProKeyObj(7, 100));
		// the link of component 801 of element 7 goes; component 7 of element 900 keeps its link
		assertEquals(Set.of(7), keys("SELECT akzkomkeyi AS artkeyi FROM akz WHERE akzkomkeyi IN (7, 801)"));
	}

	/**
	 * Element 710 has a component 'Price' in variant 0; a component of that name for variant 100
	 * must get another name, and determineName returns 'Price_1'.
	 */
	@Test
	void componentNameInANewVariantAvoidsTheElementComponentNames() throws Exception {
		sql("DELETE FROM kom WHERE komprokeyi = 710",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (711, 0, 710, 1, 'Price', 0)");
		assertEquals("Price_1", new ComponentName(sqlAcc, 710).determineName(100, "Price"));
	}

	/**
	 * Document 900 has two equivalence rows at level 1: variants 300 and 301 in one group, 500 and
	 * 501 in another. loadEquivalence reads them for that level, and each group asked for by its
	 * first variant must be that variant followed by its member.
	 */
	@Test
	void equivalenceGroupsHoldTheirHeadVariant() throws Exception {
		sql("DELETE FROM dve WHERE dvedokkeyi = 900",
				"INSERT INTO dve (dvedokkeyi, dvekavkeyi, dvekvekeyi, dvelvls) VALUES (900, 300, 301, 1), (900, 500, 501, 1)");
		CMKeyGroups groups = DokEquivalenceUtil.loadEquivalence(sqlAcc, Integer.valueOf(900), 1);

		// the last group, like the first, holds its head variant
		assertArrayEquals(new int[] { 300, 301 }, groups.getGroup(300));
		assertArrayEquals(new int[] { 500, 501 }, groups.getGroup(500));
	}

	/**
	 * Allocation with a right-page layout of one test raster field and a predicate that answers
	 * false for every element key.
	 */
	@Test
	void rightPageLayoutLandsOnOddPagesInEveryDocument() {
		MPageLayout right = new MPageLayout(new MRasterField[] { MRasterField.createForTest() }, PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT, 7, "R");
		List<SortEntry> entries = sortEntriesOfElements1To3();
		// Arguments in order: sort entries, start page 1, page layout, pages per document 3, and
		// the element predicate.
		CashPointElement[] elements = new ElementsAllocator(entries, 1, right, 3, proKey -> false).getElements();

		// documents of three pages from page 1: the second one starts on page 4, so its right page is 5
		assertEquals(3, elements[1].getPageRange().getFirstPage());
		assertEquals(5, elements[2].getPageRange().getFirstPage());
	}

	/**
	 * Same three elements with a left-page layout of two raster fields, starting on page 20 with
	 * one page a document. assertTimeoutPreemptively runs the allocation in another thread and
	 * fails after ten seconds, so an allocation that never ends fails the test instead of blocking
	 * the run.
	 */
	@Test
	void aDocumentWithNothingPlacedPassesOnToThePageAfterIt() {
		MPageLayout left = new MPageLayout(new MRasterField[] { MRasterField.createForTest(), MRasterField.createForTest() },
				PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT, 7, "L");
		List<SortEntry> entries = sortEntriesOfElements1To3();
		CashPointElement[] elements = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new ElementsAllocator(entries, 20, left, 1, proKey -> false).getElements());

		// one page a document from page 20: the document on the right page 21 stays empty, the third one starts on 22
		assertEquals(List.of(20, 20, 22), Arrays.stream(elements).map(element -> element.getPageRange().getFirstPage()).toList());
	}

	/**
	 * Three sort entries for elements 1, 2 and 3 in that order; only the element key is set on
	 * each ProData.
	 */
	private static List<SortEntry> sortEntriesOfElements1To3() {
		List<SortEntry> entries = new ArrayList<>();
		for (int key = 1; key <= 3; key++) {
			ProData pro = new ProData();
			pro.setProkeyi(key);
			entries.add(new SortEntry(pro));
		}
		return entries;
	}

	/**
	 * Finds the consistency check for column pflosckeyi of table pfl, counts its problems, inserts
	 * one pfl row naming variant type 939 and counts again. Comparing with the count before, not
	 * with a fixed number, keeps problems already in the database from affecting the result;
	 * orElseThrow fails the test if no such check is offered.
	 */
	@Test
	void consistencyCheckCountsAVariantTypeAssignmentPropertyWhoseVariantTypeIsGone() throws Exception {
		DBConsistencyInfo check = DBConsistencyTools.getAvailableChecks().stream()
				.filter(info -> info.getTable().equals("pfl") && info.getField().equals("pflosckeyi")).findFirst().orElseThrow();
		sql("DELETE FROM pfl WHERE pflobjkeyi = 930");
		// getFirst takes the result of the only check passed in.
		int before = DBConsistencyTools.findProblems(sqlAcc, List.of(check)).getFirst().getCount();
		sql("INSERT INTO pfl (pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pflfldc) VALUES (930, 271, 0, 939, 1, 'x')");

		// owner type 271 keeps the variant type in pflosckeyi; variant type 939 does not exist
		assertEquals(before + 1, DBConsistencyTools.findProblems(sqlAcc, List.of(check)).getFirst().getCount());
	}

	/**
	 * Builds a one-page PDF in memory with PDFBox, passes it to putContentIntoPdf with Helvetica
	 * at size 12, the title 'Proof 1' and an empty print transfer object, and loads the returned
	 * stream; the result must hold exactly one page.
	 */
	@Test
	void proofWithTitleGetsATitlePage() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(pdf);
		}
		InputStream titled = CorrDocumentPrinter.putContentIntoPdf(new ByteArrayInputStream(pdf.toByteArray()), "Helvetica", 12,
				"Proof 1", new CorrectionDocumentPrintTO());
		try (PDDocument doc = Loader.loadPDF(titled.readAllBytes())) {
			assertEquals(1, doc.getNumberOfPages());
		}
	}

	/**
	 * Element 921 has correction 922 of type ELEMENT, and reply 923 answers that correction.
	 * PhysicalElementEraser erases by base key, here 921, and the reply must be gone afterwards;
	 * only krk is checked.
	 */
	@Test
	void erasingAnElementRemovesTheRepliesToItsCorrections() throws Exception {
		sql("DELETE FROM krk WHERE krkkeyi = 923", "DELETE FROM kor WHERE korkeyi = 922", "DELETE FROM pro WHERE prokeyi = 921",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES (921, 100, 10, 1, 'Offer', 0, 1, 1, 0)",
				"INSERT INTO kor (korkeyi, korsdskeyi, korobjkeyi, kortyps, korvarkeyi, korbezc, korsnrs, korpoxi, korpoyi) VALUES (922, 0, 921, "
						+ KorTypeEnum.ELEMENT.value + ", 100, 'Correction', 1, 0, 0)",
				"INSERT INTO krk (krkkeyi, krkkorkeyi, krksdskeyi, krktxtc) VALUES (923, 922, 0, 'Done')");
		IntArray baseKeys = new IntArray();
		baseKeys.add(921);
		new PhysicalElementEraser(sqlAcc).erase(baseKeys);
		// the reply goes with its correction
		assertEquals(Set.of(), keys("SELECT krkkeyi AS artkeyi FROM krk WHERE krkkeyi = 923"));
	}

	/**
	 * Element 931 in variant 100 has component 932, area 933 of that component, and an spz row
	 * linking the element variant to the area. eraseAll for the element variant must delete both
	 * the spz row and the srf row.
	 */
	@Test
	void erasingSquinchDataOfAnElementVariantRemovesItsAreas() throws Exception {
		sql("DELETE FROM spz WHERE spzprokeyi = 931", "DELETE FROM srf WHERE srfkeyi = 933", "DELETE FROM kom WHERE komkeyi = 932",
				"DELETE FROM pro WHERE prokeyi = 931",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES (931, 100, 10, 1, 'Offer', 0, 1, 1, 0)",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (932, 100, 931, 1, 'Text', 0)",
				"INSERT INTO srf (srfkeyi, srfkomkeyi, srfkavkeyi) VALUES (933, 932, 100)",
				"INSERT INTO spz (spzprokeyi, spzkavkeyi, spzsrfkeyi) VALUES (931, 100, 933)");
		new SquinchDataEraser(sqlAcc).eraseAll(new ProKeyObj(931, 100));
		// the area of the variant's component goes with its link
		assertEquals(Set.of(), keys("SELECT srfkeyi AS artkeyi FROM srf WHERE srfkeyi = 933"));
		assertEquals(Set.of(), keys("SELECT spzsrfkeyi AS artkeyi FROM spz WHERE spzprokeyi = 931"));
	}

	/**
	 * Serializes a change log holding one new component key and reads it into a new log. The read
	 * set must find an equal but separate KomKeyObj, so lookups work by value; adding that key
	 * again must leave one entry.
	 */
	@Test
	void changeLogReadBackFindsAndMergesItsKeys() throws Exception {
		SynchronizeChangeLog log = new SynchronizeChangeLog();
		log.getNewCmpKeys().add(new KomKeyObj(41, 100));
		SynchronizeChangeLog read = new SynchronizeChangeLog();
		read.setContent(log.getContent());
		// the key read back is found, and adding it again does not duplicate it
		assertTrue(read.getNewCmpKeys().contains(new KomKeyObj(41, 100)));
		read.getNewCmpKeys().add(new KomKeyObj(41, 100));
		assertEquals(1, read.getNewCmpKeys().size());
	}

	/**
	 * Image 901 and article 101 in variant 100 both carry tags 9001 and 9002 through goz.
	 * createBozForGoz for image 901 must link the image to article 101 in boz with sort number 1;
	 * keys() gathers a set, so the assertion checks that every such link carries number 1.
	 */
	@Test
	void imageAndArticleSharingTwoTagsAreLinkedOnceWithTheFirstSortNumber() throws Exception {
		short bld = GenericTagAssignmentTypeEnum.TYPE_BLD.value;
		short art = GenericTagAssignmentTypeEnum.TYPE_ART.value;
		sql("DELETE FROM boz WHERE bozbldkeyi = 901 OR (bozobjkeyi = 101 AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + ")",
				"DELETE FROM goz WHERE gozgtakeyi IN (9001, 9002)", "DELETE FROM gta WHERE gtakeyi IN (9001, 9002)",
				"INSERT INTO gta (gtakeyi, gtatagc, gtavalc) VALUES (9001, 'Colour', 'red'), (9002, 'Size', 'L')",
				// both tags on image 901 and on article 101
				"INSERT INTO goz (gozgtakeyi, gozobjkeyi, goztyps, gozvarkeyi) VALUES (9001, 901, " + bld + ", 0), "
						+ "(9002, 901, " + bld + ", 0), (9001, 101, " + art + ", 100), (9002, 101, " + art + ", 100)");

		new ArtBozFromGozCreator(sqlAcc).createBozForGoz(new BldKeyObj(901));

		assertEquals(Set.of(1), keys("SELECT boznums AS artkeyi FROM boz WHERE bozbldkeyi = 901 AND bozobjkeyi = 101"));
	}

	/**
	 * Deletes the categories of project type 1 so no earlier row shares the name. The first save
	 * stores a new global, manually imported product category and gives the model its id, which
	 * getById reads back; the second save, after a change of letter case only, must update that
	 * row to 'Spare Parts'.
	 */
	@Test
	void linkCategoryRenamedOnlyInLetterCaseIsSaved() throws Exception {
		sql("DELETE FROM lca WHERE lcaktykeyi = 1");
		LinkCategoryHandler handler = new LinkCategoryHandler(db, Locale.ENGLISH);
		handler.setContextProjectTypeId(1);
		LinkCategoryModel category = new LinkCategoryModel();
		category.setProjectTypeId(1);
		category.setName("Spare parts");
		category.setLinkType(LinkTypeEnum.PRODUCTS);
		category.setImportMode(LcaImportMode.LCAIMO_MANUAL);
		category.setLinkRange(LcaLinkRange.LINK_RANGE_GLOBAL);
		category.setControlFty(new FtyKeyObj(0));
		category.setControlValue("");
		handler.save(category);

		// the name check ignores case, so it must not find the category itself
		category.setName("Spare Parts");
		handler.save(category);
		assertEquals("Spare Parts", handler.getById(category.getId()).getName());
	}

	/**
	 * Image 911 is assigned to article 102 as an article image with number 1. In article mode,
	 * with an empty element list and article 102, getMediaAssignments must return exactly that
	 * image.
	 */
	@Test
	void articleModeLoadsTheArticleMediaWithoutElementKeys() throws Exception {
		short art = BoztypEnum.BOZ_ARTICLE.value;
		sql("DELETE FROM boz WHERE bozobjkeyi = 102 AND boztyps = " + art, "DELETE FROM bld WHERE bldkeyi = 911",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, blddels) VALUES (911, 1, 'Drill', 0)",
				"INSERT INTO boz (bozbldkeyi, bozobjkeyi, boztyps, boznums) VALUES (911, 102, " + art + ", 1)");

		List<BldKeyObj> media = new MediaAssignmentLoader(sqlAcc).getMediaAssignments(List.of(), List.of(102),
				MediaAssignmentsModeEnum.ARTICLES);

		assertEquals(List.of(new BldKeyObj(911)), media);
	}

	/**
	 * Article 103 has images 921 and 922 with sort number 0 and image 923 with number 2.
	 * getBozData with a limit of 1 must return 923, so rows numbered 0 come after the numbered
	 * ones.
	 */
	@Test
	void articleImagesUpToTheLimitAreTheNumberedOnesBeforeTheUnnumbered() throws Exception {
		short art = BoztypEnum.BOZ_ARTICLE.value;
		sql("DELETE FROM boz WHERE bozobjkeyi = 103 AND boztyps = " + art,
				"INSERT INTO boz (bozbldkeyi, bozobjkeyi, boztyps, boznums) VALUES (921, 103, " + art + ", 0), (922, 103, "
						+ art + ", 0), (923, 103, " + art + ", 2)");

		// the two unnumbered rows must not fill the limit of one
		assertEquals(List.of(923),
				ImageAssignmentLoader.getBozData(sqlAcc, 103, 1).stream().map(BozData::getBozbldkeyi).toList());
	}

	/**
	 * Images 9801 and 9802 belong to elements on pages 1 to 2 and 7 to 8 of variant 100. The delta
	 * export of catalog 10 for that variant, limited to pages 1 to 4, must list only image 9801
	 * among the element assets.
	 */
	@Test
	void elementAssetsOfAPageRangeExportAreThoseOfTheElementsOnThePages() throws Exception {
		short ele = BoztypEnum.BOZ_ELEMENT.value;
		sql("DELETE FROM pro WHERE prokeyi IN (9801, 9802)", "DELETE FROM boz WHERE bozobjkeyi IN (9801, 9802)",
				"DELETE FROM bld WHERE bldkeyi IN (9801, 9802)",
				// element 9801 on pages 1-2 and element 9802 on pages 7-8 of variant 100, each with an image
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, prodlad) VALUES "
						+ "(9801, 100, 10, 1, 'Front', 0, 1, 2, 0, now()), (9802, 100, 10, 1, 'Back', 0, 7, 8, 0, now())",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, blddels, bldtmps) VALUES (9801, 1, 'Front', 0, 0), (9802, 1, 'Back', 0, 0)",
				"INSERT INTO boz (bozbldkeyi, bozobjkeyi, boztyps, boznums) VALUES (9801, 9801, " + ele + ", 1), (9802, 9802, " + ele + ", 1)");
		// a full export of variant 100's elements and their assets on pages 1 to 4
		DeltaKeyConfig config = new DeltaKeyConfig(new KtyKeyObj(1), new KatKeyObj(10), List.of(new KavKeyObj(100)), new Date(), true);
		// The three settings the check depends on: export elements, include their assets, and keep
		// to pages 1 to 4.
		config.setExportElements(true);
		config.setElementAssets(true);
		config.setPageRange(new PageRange(1, 4));

		// only the element on pages 1 to 4 brings its image
		assertEquals(List.of(9801), new DeltaKeyCollector(sqlAcc, null, false).getDeltaKeys(config).getElementAssetKeys().stream()
				.map(BozKeyObj::getBozbldkeyi).toList());
	}

	/**
	 * obz holds two rows with object key 501 and variant 100, one of element type and one of
	 * document type. getElementAssignments for element 501 must map it to ELEUSER only, so the
	 * loader filters by object type as well as by keys.
	 */
	@Test
	void userAssignmentsOfAnElementLeaveOutThoseOfADocumentWithTheSameKeys() throws Exception {
		sql("DELETE FROM obz WHERE obzobjkeyi = 501",
				"INSERT INTO obz (obzobjkeyi, obztyps, obzvarkeyi, obzbnunamc) VALUES (501, " + LagoDbObjType.DBOBJTYPE_PRO.value
						+ ", 100, 'ELEUSER'), (501, " + LagoDbObjType.DBOBJTYPE_DOK.value + ", 100, 'DOKUSER')");
		// The loader takes a cursor factory rather than a cursor; this one opens a new data source
		// on the same URL with the same login.
		UserAssignmentsLoader loader = new UserAssignmentsLoader(new DataSourceAwareCursorFactory(
				new CMDataSource(new JdbcDataSourceConfiguration(
						new CMLoginToken("postgres", ""), URL))));

		assertEquals(Map.of(new ProKeyObj(501, 100), "ELEUSER"),
				loader.getElementAssignments(new ProKeyObj[] { new ProKeyObj(501, 100) }));
	}

	/**
	 * Runs a query on a new connection and collects the int column named artkeyi into a sorted
	 * set, which is why callers alias the column they check as artkeyi. Duplicates collapse, a
	 * NULL value reads as 0, and a query without that column makes getInt throw.
	 */
	private static Set<Integer> keys(String sql) throws Exception {
		Set<Integer> keys = new TreeSet<>();
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				keys.add(rs.getInt("artkeyi"));
			}
		}
		return keys;
	}

	/**
	 * Runs the statements in order on one new connection. JDBC connections start in auto-commit
	 * mode, so each statement is committed on its own and is visible to sqlAcc and to later
	 * connections; the first failing statement throws and the ones after it do not run.
	 */
	private static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}

	/**
	 * getMatchingObjects is called for what it leaves in the scanner; getArticleNumber then
	 * returns the number found in 'A-XA-100.jpg', which must be 'XA-100', the extension dropped
	 * and the inner 'A-' kept.
	 */
	@Test
	void mediaFileNameWithTheArticleTagInsideTheArticleNumberKeepsTheWholeNumber() throws Exception {
		ShortcutMediaFileNameScanner scanner = new ShortcutMediaFileNameScanner();
		scanner.getMatchingObjects("A-XA-100.jpg");
		// the article number runs to the end of the name, so the "A-" inside it is no tag
		assertEquals("XA-100", scanner.getArticleNumber());
	}

	/**
	 * eraseControlCharacters with the standard Helvetica font must leave the euro sign in place.
	 * wrapText at size 12 and width 60 must split the text without dropping or adding characters,
	 * since the lines joined with no separator must equal the input.
	 */
	@Test
	void proofTextKeepsTheEuroSignAndWrapsWithinTheWidth() throws Exception {
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		// the euro sign is in WinAnsi under another code than its Unicode value
		assertEquals("Price 5 \u20ac", TextUtils.eraseControlCharacters(font, "Price 5 \u20ac"));

		List<String> lines = TextUtils.wrapText(font, 12, "Proof of the spring catalogue", 60);
		assertEquals("Proof of the spring catalogue", String.join("", lines));
		for (String line : lines) {
			// Each line's width plus 12 × 0.3 = 3.6 units must fit in 60; the line is the failure
			// message, so an overlong line is shown.
			assertTrue(TextUtils.getTextWidth(font, 12, line) + 12 * 0.3 <= 60, line);
		}
	}

	/**
	 * Article 14 has the Colour value 'red' in variant 300 and 'blue' in variant 400. Picking up
	 * from the variant-400 row into the variant-300 row with 'Colour' listed must leave 'blue' in
	 * both, read back as the variant keys of the rows with that value.
	 */
	@Test
	void articlePropertyPickupWritesTheSourceValueToTheTarget() throws Exception {
		sql("DELETE FROM afl WHERE aflartkeyi = 14", "DELETE FROM fty WHERE ftykeyi = 941",
				"INSERT INTO fty (ftykeyi, ftyktykeyi, ftybezc, ftytyps) VALUES (941, 2, 'Colour', 1)",
				"INSERT INTO afl (aflartkeyi, aflkavkeyi, aflftykeyi, aflfldc) VALUES (14, 300, 941, 'red'), (14, 400, 941, 'blue')");
		ArtPickupSettings settings = new ArtPickupSettings(CopyMode.STRAIGHT_PREFERRED, CatalogFilterMode.ALL, new String[0],
				PickupPriceAflMode.DO_NOT_COPY, null, null, null, PickupPriceAflMode.COPY_AND_UPDATE_PRICE_AND_PRICE_ATTRIBUTES,
				new String[] { "Colour" }, false, true, false);
		ArtData target = new ArtData();
		target.setArtkeyi(14);
		target.setArtkavkeyi(300);
		ArtData source = new ArtData();
		source.setArtkeyi(14);
		source.setArtkavkeyi(400);

		IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		// read the stamps now: the pickup's PropertyUpdater makes its own accessor without a cursor
		masterData.getGlobalCentralConfigAccessor();
		new ArtAttrPickup(sqlAcc, masterData, settings).runPickup(target, source);

		// the article in variant 300 takes the value of the one in variant 400
		assertEquals(Set.of(300, 400), keys("SELECT aflkavkeyi AS artkeyi FROM afl WHERE aflftykeyi = 941 AND aflfldc = 'blue'"));
	}

	/**
	 * Job 952 for version 1 of image 951 with the instruction 'width=100' is done and carries a
	 * creation date long past. Ordering the same image, version and instruction again must reuse
	 * that job and move its date forward, checked as a date later than the stored one.
	 */
	@Test
	void orderingAMediaJobThatIsDoneRenewsItsDate() throws Exception {
		sql("DELETE FROM mjb WHERE mjbkeyi = 952",
				"INSERT INTO mjb (mjbkeyi, mjbbldkeyi, mjbbvns, mjbinsc, mjbstas, mjbcred) VALUES (952, 951, 1, 'width=100', "
						+ MediaJobStatusEnum.MJB_DONE.value + ", '2000-01-01')");

		new MediaJobDataHandler(sqlAcc).orderJob(new BldKeyObj(951), (short) 1, "width=100");

		// the handler made without bulk touch writes the date at once
		assertEquals(Set.of(952), keys("SELECT mjbkeyi AS artkeyi FROM mjb WHERE mjbkeyi = 952 AND mjbcred > '2000-01-01'"));
	}

	/**
	 * Both providers get 1 as last constructor argument, the cache size of the test name, and are
	 * preloaded with two keys. Each preloaded key must still be answered afterwards, for articles
	 * 101 and 103 and for the assignment of element 952, which maps to article 103.
	 */
	@Test
	void pickupProvidersKeepWhatAPreloadBeyondTheCacheSizeFound() throws Exception {
		sql("DELETE FROM aez WHERE aezprokeyi IN (951, 952)",
				"INSERT INTO aez (aezprokeyi, aezkavkeyi, aezartkeyi) VALUES (951, 100, 101), (952, 100, 103)");
		var articles = new com.drasalor.lago.lfc.pickup.tools.ArticleProvider(sqlAcc, new int[] { 0 }, 1);
		articles.preload(List.of(new ArtKeyObj(101, 100),
				new ArtKeyObj(103, 100)));
		assertEquals(101, articles.getArticle(new ArtKeyObj(101, 100)).getArtkeyi());
		assertEquals(103, articles.getArticle(new ArtKeyObj(103, 100)).getArtkeyi());

		var assignments = new com.drasalor.lago.lfc.pickup.tools.AssignedArticlesProvider(sqlAcc, 1);
		assignments.preload(List.of(new ProKeyObj(951, 100), new ProKeyObj(952, 100)));
		assertEquals(List.of(new ArtKeyObj(103, 100)),
				assignments.getAssignedArticles(new ProKeyObj(952, 100)));
	}

	/**
	 * Sets a DvaData and a VgbData into one Scope; both sets must report success and each getter
	 * must return the very object set, compared with ==, so the second set does not take the first
	 * one's slot.
	 */
	@Test
	void placeholderScopeKeepsEachVariantDataSetInItsOwnSlot() throws Exception {
		var scope = new com.drasalor.lago.lfc.placeholder.context.Scope();
		var dva = new com.drasalor.lago.model.datasets.DvaData();
		var vgb = new com.drasalor.lago.model.datasets.VgbData();
		assertTrue(scope.set(dva));
		assertTrue(scope.set(vgb));
		assertTrue(dva == scope.getDva());
		assertTrue(vgb == scope.getVgb());
	}

	/**
	 * An empty inner element <i></i> must turn into <i/> with the outer <b> still closed, and the
	 * processing instruction <?ACE 5?> must be removed with </b> still closing the text before it.
	 */
	@Test
	void tagCleanerClosesAnElementAfterAnEmptyChildOrADroppedCharacter() {
		var cleaner = new com.drasalor.lago.lfc.placeholder.util.TagCleaner();
		assertEquals("<b><i/></b>", cleaner.clean("<b><i></i></b>"));
		assertEquals("<b>x</b>", cleaner.clean("<b>x<?ACE 5?></b>"));
	}

	/**
	 * Article 9301 has price number 1 at 9.99 in variant 100, and elements 9301 and 9302 both
	 * assign it with number 1. The bulk load for the two elements must give each its own list
	 * holding that price; element 9301 also shares its key with the article.
	 */
	@Test
	void flashPricesOfTwoElementsSharingAnArticleAreLoadedForBoth() throws Exception {
		sql("DELETE FROM aez WHERE aezprokeyi IN (9301, 9302)", "DELETE FROM prs WHERE prsartkeyi = 9301",
				"DELETE FROM art WHERE artkeyi = 9301",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs, artdels) VALUES (9301, 100, 1, 1, 'Nail', 'N1', 0, 0)",
				"INSERT INTO prs (prsartkeyi, prskavkeyi, prsnums, prsprsc) VALUES (9301, 100, 1, '9.99')",
				"INSERT INTO aez (aezprokeyi, aezkavkeyi, aezartkeyi, aeznums) VALUES (9301, 100, 9301, 1), (9302, 100, 9301, 1)");

		var prices = new com.drasalor.lago.lfc.price.flash.FlashPriceDataLoader(sqlAcc,
				new com.drasalor.lago.lfc.price.flash.FlashPriceSettings())
				.getElementPriceDataBulk(List.of(new ProKeyObj(9301, 100), new ProKeyObj(9302, 100)));

		// the second element's rows follow the first's with the same article and price number
		assertEquals(List.of("9.99"), prices.get(new ProKeyObj(9301, 100)).stream().map(p -> p.getPrsData().getPrsprsc()).toList());
		assertEquals(List.of("9.99"), prices.get(new ProKeyObj(9302, 100)).stream().map(p -> p.getPrsData().getPrsprsc()).toList());
	}

	/**
	 * Four items, with items 2 and 3 fixed from the end. getStartPattern writes a start order into
	 * the six-slot array and returns how many entries it used; that order must pass
	 * isInsOrderAllowed for the same count.
	 */
	@Test
	void printOrderStartPatternWithTwoFixedEndItemsIsAllowed() {
		PrintOrderItemSource source = new PrintOrderItemSource();
		source.init(4);
		IntArray fixedEnd = new IntArray();
		fixedEnd.add(2);
		fixedEnd.add(3);
		source.setFixFromEnd(fixedEnd);
		source.setup();

		int[] order = new int[6];
		assertTrue(source.isInsOrderAllowed(order, source.getStartPattern(order)));
	}

	@Test
	void printOrderRelativePositionsArePercentsOfTheItems() {
		// item 0 within the first 20 % of 10 items: no later than position 2
		PrintOrderItemSource source = new PrintOrderItemSource();
		source.init(10);
		source.addRelFromStart(0, 20);
		source.setup();
		// The second argument is how many entries of the array count. Item 0 sits at index 5 here
		// and at index 1 in the next call.
		assertFalse(source.isInsOrderAllowed(new int[] {1, 2, 3, 4, 5, 0, 6}, 7));
		assertTrue(source.isInsOrderAllowed(new int[] {1, 0, 2}, 3));

		// item 0 within the last 20 %: at most 2 before the end
		source.init(10);
		// The init(10) just above starts the source over: the first check below rejects item 0 at
		// index 0 and the second accepts it at index 5, which the start rule would have refused.
		source.addRelFromEnd(0, 20);
		source.setup();
		assertFalse(source.isInsOrderAllowed(new int[] {0, 1, 2, 3, 4, 5, 6}, 7));
		assertTrue(source.isInsOrderAllowed(new int[] {1, 2, 3, 4, 5, 0, 6}, 7));
	}

	/**
	 * Imports one pipe-separated printing plant row ending in CR LF, whose last field is the mail
	 * address. The stored druvf8c must equal the address without the trailing carriage return.
	 */
	@Test
	void printingPlantImportOfCrLfRowsStoresTheMailWithoutCarriageReturn() throws Exception {
		sql("DELETE FROM dru WHERE druknrc = '901'");
		// The import writes its protocol to this temporary file; the test does not read it.
		Path log = Files.createTempFile("ppimport", ".log");
		new PrintingPlantImport(sqlAcc, log.toString()).insertAndUpdatePrintingPlants(
				new StringBuilder("901|North Print|Main St 1|DE|12345|Town|1|2|3|print@example.com\r\n"));

		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery("SELECT druvf8c FROM dru WHERE druknrc = '901'")) {
			assertTrue(rs.next());
			assertEquals("print@example.com", rs.getString(1));
		}
	}

	/**
	 * Shops 921 and 922 are global shops under master 2, and 922 has 921 as parent shop. Each has
	 * an assignment of element 1 in variant 920; deleting all assignments of shop 921 must remove
	 * 922's as well.
	 */
	@Test
	void deletingTheAssignmentsOfAGlobalShopReachesItsChildShops() throws Exception {
		short global = ShomtysEnum.MASTER_CATTYPE.value;
		sql("DELETE FROM psz WHERE pszshokeyi IN (921, 922)", "DELETE FROM sho WHERE shokeyi IN (921, 922)",
				"DELETE FROM kav WHERE kavkeyi = 920",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (920, 92, 9, 'Spring')",
				"INSERT INTO sho (shokeyi, shovarkeyi, shoshokeyi, shomaskeyi, shomtys, shobezc, shonumi, shogfgs) VALUES "
						+ "(921, 9, 0, 2, " + global + ", 'Tools', 1, 0), (922, 9, 921, 2, " + global + ", 'Saws', 1, 0)",
				"INSERT INTO psz (pszshokeyi, pszprokeyi, pszkavkeyi, psznumi, pszafgs) VALUES (921, 1, 920, 1, 0), (922, 1, 920, 1, 0)");

		new PszRemover(sqlAcc).deleteAllOfShop(new ShoKeyObj(921, 9), null);

		assertEquals(Set.of(), keys("SELECT pszshokeyi AS artkeyi FROM psz WHERE pszshokeyi IN (921, 922)"));
	}

	/**
	 * The stored V3 codes of element key and of element variant must each map back to their own
	 * EnumFields constant in the pro table, so neither code resolves to the other field.
	 */
	@Test
	void storedV3CodesOfElementKeyAndElementVariantFindTheirOwnFields() {
		assertEquals(EnumFields.PRO_PROKEY, EnumFields.getEnumByEncodedV3Field(EnumTables.pro, EnumV3Fields.PRO_PROKEY.value));
		assertEquals(EnumFields.PRO_PROKAVKEY,
				EnumFields.getEnumByEncodedV3Field(EnumTables.pro, EnumV3Fields.PRO_PROKAVKEY.value));
	}

	/**
	 * For integer, float and money criteria, setting the value text 'NULL' must serialize as an
	 * empty string; the type name is the failure message, so a failing type is named.
	 */
	@Test
	void numericCriteriaWithoutValueSerializeAsEmpty() {
		for (FieldTypesEnum type : List.of(FieldTypesEnum.FIELDTYPE_INTEGER, FieldTypesEnum.FIELDTYPE_FLOAT,
				FieldTypesEnum.FIELDTYPE_MONEY)) {
			SearchCriteria criteria = new SearchCriteria(EnumFields.PRO_PRONUM);
			criteria.setValue(type, "NULL");
			assertEquals("", criteria.serializedValue(), type.toString());
		}
	}

	/**
	 * obz ties catalog 81 to group 91 and catalog 82 to group 92; baz makes EDITOR a member of
	 * group 91 only, and catalog 83 has no obz row.
	 */
	@Test
	void catalogOfAnotherUsersGroupIsNotAccessible() throws Exception {
		sql("DELETE FROM kat WHERE katkeyi IN (81, 82, 83)", "DELETE FROM obz WHERE obzobjkeyi IN (81, 82, 83)",
				"DELETE FROM baz WHERE bazagrkeyi IN (91, 92)",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (81, 1, 'Own', 0), (82, 1, 'Foreign', 0), (83, 1, 'Open', 0)",
				"INSERT INTO obz (obzobjkeyi, obztyps, obzvarkeyi, obzagrkeyi) VALUES (81, 2, 0, 91), (82, 2, 0, 92)",
				"INSERT INTO baz (bazagrkeyi, bazbnunamc) VALUES (91, 'EDITOR')");
		RightsDataProviderLfc editor = new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("EDITOR"));

		// the catalog of the editor's group and the catalog of no group are open, that of another group is not
		assertTrue(editor.isCatalogAccessible(new KatKeyObj(81)));
		assertTrue(editor.isCatalogAccessible(new KatKeyObj(83)));
		assertFalse(editor.isCatalogAccessible(new KatKeyObj(82)));
	}

	/**
	 * Rules 51, 52 and 53 of catalog type 5 have type NULL, 1 and 0. The image-placement list must
	 * hold 52 alone, and the default list 53 and then 51, in the order getRulesList gives.
	 */
	@Test
	void imageRuleListOfNoFolderLeavesOutTheRulesWithoutType() throws Exception {
		sql("DELETE FROM pru WHERE pruktykeyi = 5",
				"INSERT INTO pru (prukeyi, pruktykeyi, prubezc, prutyps) VALUES (51, 5, 'Untyped', NULL), (52, 5, 'Image', 1), (53, 5, 'Default', 0)");

		// the rule without a type belongs to the default list only
		assertEquals(List.of(52), ruleKeys(com.drasalor.lago.model.enums.RuleTypeEnum.TYPE_PLACEMENT_IMAGE));
		assertEquals(List.of(53, 51), ruleKeys(com.drasalor.lago.model.enums.RuleTypeEnum.TYPE_PLACEMENT_DEFAULT));
	}

	/**
	 * Rules of catalog type 5 for the given type, with 0 as third argument, returned as their keys
	 * in the order of the list.
	 */
	private static List<Integer> ruleKeys(com.drasalor.lago.model.enums.RuleTypeEnum type) throws Exception {
		return com.drasalor.lago.lfc.rulesedit.RulesTools.getRulesList(sqlAcc, new KtyKeyObj(5), 0, type)
				.stream().map(com.drasalor.lago.model.datasets.PruData::getPrukeyi).toList();
	}

	/**
	 * One lso row carries the default text 'Save' and the alternative text 'Store' under a single
	 * key. The anonymous loader returns that row for any language and null for the language list;
	 * asked for the id with false as last argument, the provider must answer 'Save'.
	 */
	@Test
	void applicationMessageKeepsItsDefaultTextBesideAnAlternativeText() {
		com.drasalor.lago.model.enums.LsoObjectTypesEnum msg = com.drasalor.lago.model.enums.LsoObjectTypesEnum.MsgApplication;
		com.drasalor.lago.model.datasets.LsoData lso = new com.drasalor.lago.model.datasets.LsoData();
		// Object key, type and field are the same values the LagoTextId below is built from, which
		// is how the provider finds this row.
		lso.setLsoobjkeyi(0x00590007);
		lso.setLsotyps(msg.value);
		lso.setLsofldc("7");
		lso.setLsotxtc("Save");
		lso.setLsoatxc("Store");
		com.drasalor.lago.lfc.resources.registry.TextProvider provider = new com.drasalor.lago.lfc.resources.registry.TextProvider(
				new com.drasalor.lago.lfc.resources.ILagoResourcesLoader() {
					public com.drasalor.lago.model.datasets.LanData[] getAvailableLanguages() {
						return null;
					}

					public com.drasalor.lago.model.datasets.LsoData[] getResourceForLanguage(String lang) {
						return new com.drasalor.lago.model.datasets.LsoData[] { lso };
					}

					public com.drasalor.lago.model.datasets.LsoData[] getResourceForLanguage(String lang, int[] lsoTypes) {
						return new com.drasalor.lago.model.datasets.LsoData[] { lso };
					}
				}, java.util.EnumSet.of(msg));
		com.drasalor.lago.lfc.resources.registry.LagoTextId id = new com.drasalor.lago.lfc.resources.registry.LagoTextId(0x00590007, msg, "7");

		// default and alternative text of an application message share one key: the default text stays
		assertEquals("Save", provider.get(Locale.ITALY, id, false));
	}

	/**
	 * Property types 4 and 65540 differ by 65536, so 65540 cut to 16 bits would read as 4. Loading
	 * the type data for key 65540 must give 'Size', the row of that key, and not 'Colour'.
	 */
	@Test
	void propertyTypeOfAKeyBeyondTheShortRangeIsLoadedForEditing() throws Exception {
		sql("DELETE FROM pty WHERE ptykeyi IN (4, 65540)",
				"INSERT INTO pty (ptykeyi, ptyktykeyi, ptybezc, ptyotys, ptytyps, ptyflgi, ptylens, ptyscos) VALUES "
						+ "(4, 1, 'Colour', 0, 1, 0, 20, 0), (65540, 1, 'Size', 0, 1, 0, 20, 0)");
		com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesDataLoader loader =
				new com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesDataLoader(db, Locale.ENGLISH, null, null, null);

		// the selected row's key 65540 finds its own property type, not type 4
		assertEquals(List.of("Size"), loader.getTypeDatas(List.of(65540)).stream()
				.map(com.drasalor.lago.model.datasets.PtyData::getPtybezc).toList());
	}

	/**
	 * '1 && 2' applies a boolean operator to two integers and must give one message per operand,
	 * joined by a newline. '"Total " & -1' joins text and a negative number and must compile with
	 * no message; getCompileMessages is null then.
	 */
	@Test
	void scriptTypeErrorIsReportedButNotANegativeNumberInAText() {
		com.drasalor.lago.lfc.scripting.ScriptCompiler compiler = new com.drasalor.lago.lfc.scripting.ScriptCompiler();

		compiler.compile("$(result) = 1 && 2;", "f");
		assertEquals("Boolean expected, Integer'1' found.\nBoolean expected, Integer'2' found.", compiler.getCompileMessages());
		compiler.compile("$(result) = \"Total \" & -1;", "f");
		assertNull(compiler.getCompileMessages());
	}

	/**
	 * Object 70 has store 1 in variant 1 and store 2 in variant 2; setAssignments works on the
	 * typed key of object 70, variant 1.
	 */
	@Test
	void storeAssignmentsSetForOneVariantKeepThoseOfTheOtherVariant() throws Exception {
		short type = com.drasalor.lago.model.enums.StoreAssignmentTypeEnum.VARIANT.value;
		sql("DELETE FROM soz WHERE sozobjkeyi = 70",
				"INSERT INTO soz (sozstokeyi, sozobjkeyi, sozvarkeyi, soztyps) VALUES (1, 70, 1, " + type + "), (2, 70, 2, " + type + ")");

		new com.drasalor.lago.lfc.store.StoreAssignmentsHandler(sqlAcc).setAssignments(
				new com.drasalor.lago.model.structs.TypedKey(70, 1, type), List.of(new com.drasalor.lago.model.datasets.StoKeyObj(3)));

		// variant 1 gets store 3 instead of 1, variant 2 keeps store 2
		List<String> rows = new ArrayList<>();
		// Read back through the shared cursor with compile, execute and fetch; getLongValue takes
		// the column index, and the ORDER BY fixes the order the list is compared in.
		sqlAcc.compile("SELECT sozvarkeyi, sozstokeyi FROM soz WHERE sozobjkeyi = 70 ORDER BY sozvarkeyi, sozstokeyi");
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			rows.add(sqlAcc.getLongValue(0) + ":" + sqlAcc.getLongValue(1));
		}
		assertEquals(List.of("1:3", "2:2"), rows);
	}

	/**
	 * The 1001 field type keys 70001 to 71001 go to getFdfsForFtys. Of the two fdf rows for 71001,
	 * 'PROP' belongs to the property type and 'ARTTYPE' to an article type with the same key, and
	 * only 'PROP' may come back.
	 */
	@Test
	void fieldDefinitionsOfMoreThanOneInListOfPropertyTypesAreOnlyThoseOfPropertyTypes() throws Exception {
		sql("DELETE FROM fdf WHERE fdfobjkeyi BETWEEN 70001 AND 71001",
				"INSERT INTO fdf (fdfobjkeyi, fdfmtys, fdffldc) VALUES (71001, 4, 'PROP'), (71001, 1, 'ARTTYPE')");
		FtyKeyObj[] ftyKeys = java.util.stream.IntStream.rangeClosed(70001, 71001).mapToObj(FtyKeyObj::new).toArray(FtyKeyObj[]::new);

		// key 71001 falls into the second IN list; the article type row of the same key stays out
		assertEquals(List.of("PROP"), Arrays.stream(new com.drasalor.lago.lfc.types.FieldDefinitionLoader(sqlAcc).getFdfsForFtys(ftyKeys))
				.map(FdfData::getFdffldc).toList());
	}

	/**
	 * With the English locale, 0.1 must print as '0.1' and 2.0 as '2': the decimals follow the
	 * value instead of a fixed count, and no trailing zero or decimal point is added.
	 */
	@Test
	void realNumberIsFormattedWithItsOwnDecimalsOnly() {
		com.drasalor.lago.lfc.tools.format.DefaultFormatter formatter = new com.drasalor.lago.lfc.tools.format.DefaultFormatter(Locale.ENGLISH);

		assertEquals("0.1", formatter.formatReal(0.1, com.drasalor.lago.lfc.tools.format.FieldType.REAL));
		assertEquals("2", formatter.formatReal(2.0, com.drasalor.lago.lfc.tools.format.FieldType.REAL));
	}

	/**
	 * Template 71 belongs to catalog type 71, which has variant types 711 and 712. Format 71 has
	 * rows for 711 and for 713 and 714, which are not variant types of that catalog type.
	 */
	@Test
	void formatVariantsAreMatchedToTheVariantTypesOfTheirCatalogType() throws Exception {
		sql("DELETE FROM tbf WHERE tbfkeyi = 71", "DELETE FROM vgb WHERE vgbkeyi = 71", "DELETE FROM kvt WHERE kvtktykeyi = 71",
				"INSERT INTO vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs) VALUES (71, 71, 'Template', 0)",
				"INSERT INTO kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (711, 71, 'A'), (712, 71, 'B')",
				"INSERT INTO tbf (tbfkeyi, tbfkvtkeyi, tbfvgbkeyi, tbftbmkeyi, tbfbezc) VALUES (71, 711, 71, 1, 'F'), (71, 713, 71, 1, 'F'), (71, 714, 71, 1, 'F')");

		// Called for its effect on tbf: the returned variants are not checked, the table is read
		// back below.
		new com.drasalor.lago.lfc.tabledata.TableGenDataProvider(sqlAcc).getFormatVariants(new com.drasalor.lago.model.datasets.TbfKeyObj(71, 0));

		// the missing variant type 712 is added, both stale ones (713, 714) are deleted
		List<Integer> kvts = new ArrayList<>();
		sqlAcc.compile("SELECT tbfkvtkeyi FROM tbf WHERE tbfkeyi = 71 ORDER BY tbfkvtkeyi");
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			kvts.add(sqlAcc.getLongValue(0));
		}
		assertEquals(List.of(711, 712), kvts);
	}

	/**
	 * Users U71 and U72 belong to clusters 71 and 72 and are both assigned to catalog type 1
	 * through obz.
	 */
	@Test
	void usersOfAClusterLeaveOutThoseOfOtherClustersWhateverTheirCatalogTypes() throws Exception {
		sql("DELETE FROM obz WHERE obzbnunamc IN ('U71', 'U72')", "DELETE FROM bcz WHERE bczbnunamc IN ('U71', 'U72')",
				"DELETE FROM bnu WHERE bnunamc IN ('U71', 'U72')", "DELETE FROM clt WHERE cltkeyi IN (71, 72)",
				"INSERT INTO clt (cltkeyi, cltktykeyi, cltbezc) VALUES (71, 1, 'North'), (72, 1, 'South')",
				"INSERT INTO bnu (bnunamc, bnukeyi) VALUES ('U71', 71), ('U72', 72)",
				"INSERT INTO bcz (bczbnunamc, bczcltkeyi) VALUES ('U71', 71), ('U72', 72)",
				"INSERT INTO obz (obzobjkeyi, obztyps, obzvarkeyi, obzbnunamc) VALUES (1, 0, 0, 'U71'), (1, 0, 0, 'U72')");
		com.drasalor.lago.lfc.user.UserLoader loader = new com.drasalor.lago.lfc.user.UserLoader(sqlAcc);

		// U72 of cluster 72 stays out of cluster 71 though his catalog type is listed, and shares no cluster with U71
		assertEquals(Set.of("U71"), userNames(loader.getAllUsers(new KtyKeyObj[] {
				new KtyKeyObj(1) }, new com.drasalor.lago.model.datasets.CltKeyObj[] {
						new com.drasalor.lago.model.datasets.CltKeyObj(71) })));
		assertEquals(Set.of("U71"), userNames(Arrays.asList(loader.getAllUserInSameClusters("U71"))));
	}

	/**
	 * Keeps only names beginning with U7, so users made by the script or by other tests do not
	 * enter the comparison; U71 and U72 are the only such names this class inserts.
	 */
	private static Set<String> userNames(List<com.drasalor.lago.model.datasets.BnuData> users) {
		Set<String> names = new TreeSet<>();
		for (com.drasalor.lago.model.datasets.BnuData user : users) {
			if (user.getBnunamc().startsWith("U7")) {
				names.add(user.getBnunamc());
			}
		}
		return names;
	}

	/**
	 * Moves an object from status 5 to status 5 with statuses 4 and 5 given. No assertion follows:
	 * the test passes when updateWobStatusDates returns without throwing.
	 */
	@Test
	void statusDatesOfAnObjectThatStaysInItsStatusAreLeftAlone() throws Exception {
		com.drasalor.lago.model.datasets.WobData wob = new com.drasalor.lago.model.datasets.WobData();
		wob.setWobstakeys((short) 5);
		com.drasalor.lago.model.datasets.StaData[] statuses = { new com.drasalor.lago.model.datasets.StaData(),
				new com.drasalor.lago.model.datasets.StaData() };
		statuses[0].setStakeys((short) 4);
		statuses[1].setStakeys((short) 5);

		// from status 5 to status 5: no status lies between, nothing is set or reset
		new com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdater(sqlAcc).updateWobStatusDates(wob,
				new com.drasalor.lago.model.datasets.StaKeyObj((short) 5), statuses);
	}

	/**
	 * Converts report 7's parameters to a string and back. The trailing blank of 'North Hall ' and
	 * the characters ';' and '!' in 'A;B!C' must come back, so values are not trimmed and those
	 * characters inside a value do not split it.
	 */
	@Test
	void reportParametersComeBackWithTheirBlanksAndSeparatorCharacters() {
		com.drasalor.lago.lfc.webreports.ReportParameters params = new com.drasalor.lago.lfc.webreports.ReportParameters();
		params.setReportKey(7);
		params.addParam("HALL", "North Hall ");
		params.addParam("CODE", "A;B!C");

		com.drasalor.lago.lfc.webreports.ReportParameters back = com.drasalor.lago.lfc.webreports.ReportParametersConverter
				.convertFromString(com.drasalor.lago.lfc.webreports.ReportParametersConverter.convertToString(params));
		Map<String, String> values = new TreeMap<>();
		back.getParamsIterator().forEachRemaining(e -> values.put(e.getKey(), e.getValue()));
		assertEquals(7, back.getReportKey());
		assertEquals(Map.of("HALL", "North Hall ", "CODE", "A;B!C"), values);
	}

	@Test
	void verificationConfigurationWhoseModulesFailIsNotStored() throws Exception {
		// Removes any 'Twice' row of an earlier run, so the empty result at the end reflects this
		// run only.
		sql("DELETE FROM crc WHERE crcbezc = 'Twice'");
		com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO config =
				new com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO();
		config.setName("Twice");
		config.setCatalogTypeKey(1);

		// the same module twice breaks the assignment insert: the configuration row goes too
		assertThrows(Exception.class, () -> new com.drasalor.lago.lfc.verifier.VerificationModifier(sqlAcc, Locale.ENGLISH)
				.createConfiguration(config, List.of(new com.drasalor.lago.model.datasets.CrmKeyObj(1),
						new com.drasalor.lago.model.datasets.CrmKeyObj(1))));
		assertEquals(Set.of(), keys("SELECT crckeyi AS artkeyi FROM crc WHERE crcbezc = 'Twice'"));
	}

	/**
	 * ElementResolver must find document 63 through the page row of its variant for page 3, the
	 * element's page. AutoJobInfo, with the global element workflow flag off and on, must report
	 * document key 0, so document 511 is not taken just because its key equals the element's.
	 */
	@Test
	void elementWorkflowFindsTheDocumentOfItsPageButNotADocumentSharingItsKey() throws Exception {
		// element 511 lies on page 3 of document 63; document 511 only shares the element's key
		sql("DELETE FROM wob WHERE wobkeyi = 811", "DELETE FROM pro WHERE prokeyi = 511",
				"DELETE FROM dpg WHERE dpgdokkeyi IN (63, 511)", "DELETE FROM dok WHERE dokkeyi IN (63, 511)",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, proartkeyi, proprsnums, probezc, provnrs, prosnei, prosnli, proptys, prodels) "
						+ "VALUES (511, 100, 10, 1, 0, 1, 'Page 3', 0, 3, 3, 0, 0)",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (63, 100, 10, 0, 1, 4), (511, 100, 10, 0, 9, 9)",
				"INSERT INTO dpg (dpgdokkeyi, dpgkavkeyi, dpgsnrs) VALUES (63, 100, 3)",
				"INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (811, 1, 1, 511, "
						+ LagoDbObjType.DBOBJTYPE_PRO.value + ", 100)");
		// The workflow object repeats row 811: element 511 in variant 100 with the element object
		// type.
		com.drasalor.lago.model.datasets.WobData wob = new com.drasalor.lago.model.datasets.WobData();
		wob.setWobkeyi(811);
		wob.setWobobjkeyi(511);
		wob.setWobvarkeyi(100);
		wob.setWobtyps(LagoDbObjType.DBOBJTYPE_PRO.value);
		com.drasalor.lago.model.datasets.WobKeyObj wobKey = new com.drasalor.lago.model.datasets.WobKeyObj(811);

		assertEquals(63, new com.drasalor.lago.lfc.workflow2.tools.recipient.ElementResolver(sqlAcc).getPages(List.of(wob), false)
				.get(wobKey).get(0).getMasterObjectKey().getDpgdokkeyi());
		for (boolean globalElementWorkflow : new boolean[] { false, true }) {
			assertEquals(0, com.drasalor.lago.lfc.workflow2.tools.statustask.AutoJobInfo
					.getAutoJobInfo(sqlAcc, List.of(wobKey), globalElementWorkflow).get(0).documentKey.getDokkeyi());
		}
	}

	/**
	 * Two free-day rows for a period running from late in the last month into the first days of
	 * the next year, one with year 0 for every year and one bound to a single year. The yearly row
	 * covers days on both sides of the turn of the year but not a day after its end; the
	 * single-year row covers the start of the following year, where its period ends, but not the
	 * start of its own year.
	 */
	@Test
	void freeDaysOverTheTurnOfTheYearAreFreeOnBothSides() {
		com.drasalor.lago.model.datasets.FrdData yearly = freeDays(0, 12, 24, 1, 2);
		com.drasalor.lago.model.datasets.FrdData in2026 = freeDays(2026, 12, 24, 1, 2);
		com.drasalor.lago.lfc.freedays.FreeDaysChecker checker = new com.drasalor.lago.lfc.freedays.FreeDaysChecker(true, true);

		assertFalse(checker.isWorkDay(day(2026, 12, 28), new com.drasalor.lago.model.datasets.FrdData[] { yearly }));
		assertFalse(checker.isWorkDay(day(2027, 1, 1), new com.drasalor.lago.model.datasets.FrdData[] { yearly }));
		assertTrue(checker.isWorkDay(day(2027, 1, 5), new com.drasalor.lago.model.datasets.FrdData[] { yearly }));
		assertFalse(checker.isWorkDay(day(2027, 1, 1), new com.drasalor.lago.model.datasets.FrdData[] { in2026 }));
		assertTrue(checker.isWorkDay(day(2026, 1, 1), new com.drasalor.lago.model.datasets.FrdData[] { in2026 }));
	}

	/**
	 * Builds a free-day row from year, start month and day, and end month and day, all passed on
	 * unchanged.
	 */
	private static com.drasalor.lago.model.datasets.FrdData freeDays(int year, int fromMonth, int fromDay, int toMonth, int toDay) {
		com.drasalor.lago.model.datasets.FrdData frd = new com.drasalor.lago.model.datasets.FrdData();
		frd.setFrdyeas((short) year);
		frd.setFrdfmos((short) fromMonth);
		frd.setFrdfdys((short) fromDay);
		frd.setFrdtmos((short) toMonth);
		frd.setFrdtdys((short) toDay);
		return frd;
	}

	/**
	 * Calendar counts months from 0, so month - 1 turns the month as written into Calendar's; the
	 * time is midnight in the default time zone.
	 */
	private static java.util.Date day(int year, int month, int day) {
		return new java.util.GregorianCalendar(year, month - 1, day).getTime();
	}

	/**
	 * A PlaceholderDataProvider on session 'test' asks for the elements of catalog 96, then 97,
	 * then 96 again. Each call must return the element of its own catalog, so loading the second
	 * catalog does not take away what the first gets on the third call.
	 */
	@Test
	void placeholderElementsOfASecondCatalogAreLoadedAndTheFirstKeepsItsOwn() throws Exception {
		sql("DELETE FROM dok WHERE dokkeyi IN (961, 971)", "DELETE FROM pro WHERE prokeyi IN (961, 971)",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (961, 961, 96, 0, 1, 2), (971, 971, 97, 0, 1, 2)",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES "
						+ "(961, 961, 96, 1, 'Tools', 0, 1, 1, 0), (971, 971, 97, 1, 'Saws', 0, 2, 2, 0)");
		var provider = new com.drasalor.lago.managers.PlaceholderDataProvider("test");

		assertEquals(List.of(961), elementKeys(provider, 96, 961));
		assertEquals(List.of(971), elementKeys(provider, 97, 971));
		assertEquals(List.of(961), elementKeys(provider, 96, 961));
	}

	/**
	 * The document's variant key is katkeyi * 10 + 1, so catalog 96 gives 961 and 97 gives 971, as
	 * the dok rows have it.
	 */
	private static List<Integer> elementKeys(com.drasalor.lago.managers.PlaceholderDataProvider provider, int katkeyi, int dokkeyi) throws Exception {
		return Arrays.stream(provider.getElements(new KatKeyObj(katkeyi),
				new DokKeyObj[] { new DokKeyObj(dokkeyi, katkeyi * 10 + 1) }, false, false, false))
				.map(ProData::getProkeyi).toList();
	}

	/**
	 * Shops 981 and 982 of master catalog 10 share shop group 98 and each assign element 1 in
	 * variant 100. deleteInAllVariants for 981's assignment with true must remove 982's assignment
	 * too.
	 */
	@Test
	void deletingAShopAssignmentInLinkedShopsReachesTheShopsOfItsGroup() throws Exception {
		short master = ShomtysEnum.MASTER_CATALOG.value;
		sql("DELETE FROM psz WHERE pszshokeyi IN (981, 982)", "DELETE FROM sho WHERE shokeyi IN (981, 982)",
				"INSERT INTO sho (shokeyi, shovarkeyi, shoshokeyi, shomaskeyi, shomtys, shobezc, shonumi, shogfgs, shosgrkeyi) VALUES "
						+ "(981, 100, 0, 10, " + master + ", 'Tools', 1, 0, 98), (982, 100, 0, 10, " + master + ", 'Tools too', 2, 0, 98)",
				"INSERT INTO psz (pszshokeyi, pszprokeyi, pszkavkeyi, psznumi, pszafgs) VALUES (981, 1, 100, 1, 0), (982, 1, 100, 1, 0)");

		new com.drasalor.lago.managers.ShopAssignmentMgr("test").deleteInAllVariants(new com.drasalor.lago.model.datasets.PszKeyObj(981, 1, 100), true);

		assertEquals(Set.of(), keys("SELECT pszshokeyi AS artkeyi FROM psz WHERE pszshokeyi IN (981, 982)"));
	}

	/**
	 * Status 92 follows status 91 in workplan 991, and the object's wfs row holds a date for 92
	 * that is older than the new due date.
	 */
	@Test
	void newDueDateOfAMilestoneGoesToTheStatusesAfterIt() throws Exception {
		sql("DELETE FROM wfs WHERE wfswobkeyi = 991", "DELETE FROM wob WHERE wobkeyi = 991", "DELETE FROM sta WHERE stakeys IN (91, 92)",
				"DELETE FROM abp WHERE abpkeyi = 991",
				"INSERT INTO abp (abpkeyi, abpbezc, abpdels, abptyps) VALUES (991, 'Print', 0, 2)",
				"INSERT INTO sta (stakeys, staabpkeyi, stastakeys, stabezc, stanums) VALUES (91, 991, 0, 'Start', 1), (92, 991, 91, 'Layout', 2)",
				"INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi, wobdfsd) VALUES (991, 991, 91, 991, 2, 0, '2000-01-01')",
				"INSERT INTO wfs (wfswobkeyi, wfsstakeys, wfsetsd) VALUES (991, 92, '2001-01-01')");
		// Sets the workplans stamp after the abp and sta rows are written and before the manager
		// reads them.
		new com.drasalor.lago.lfc.centralconfig.StampTools(sqlAcc).setStamp(com.drasalor.lago.lfc.centralconfig.StampTools.STAMP_WORKPLANS);

		new com.drasalor.lago.managers.ScheduleMgr("test").setStatusDueDate(new com.drasalor.lago.model.datasets.WobKeyObj[] {
				new com.drasalor.lago.model.datasets.WobKeyObj(991) }, new com.drasalor.lago.model.datasets.StaKeyObj((short) 91),
				java.sql.Timestamp.valueOf("2030-05-05 00:00:00"));

		// the status after the milestone takes the milestone's new date, not the document's
		assertEquals(Set.of(91, 92), keys("SELECT wfsstakeys AS artkeyi FROM wfs WHERE wfswobkeyi = 991 AND wfsetsd = '2030-05-05'"));
	}

	/**
	 * rptvf1c holds the parameters a, b and c separated by ';'. Deleting index 1 removes b and
	 * leaves 'a;c', so the index counts from 0; index 2 then lies past the two that remain and
	 * must leave 'a;c' untouched.
	 */
	@Test
	void deletingAReportParameterRemovesOnlyThatOneAndAStaleIndexKeepsAll() throws Exception {
		sql("DELETE FROM rpt WHERE rptkeyi = 81",
				"INSERT INTO rpt (rptkeyi, rpttyps, rptbezc, rptflgi, rptvnrs, rptvf1c) VALUES (81, 0, 'Sales', 0, 0, 'a;b;c')");
		var provider = new com.drasalor.lago.views.admin.report.parameter.ReportParametersViewDataProvider(Locale.ENGLISH, db, null, null, null);

		provider.deleteReportParameter(new com.drasalor.lago.model.datasets.RptKeyObj(81), 1);
		assertEquals(Set.of(81), keys("SELECT rptkeyi AS artkeyi FROM rpt WHERE rptvf1c = 'a;c'"));
		// an order number beyond the stored parameters leaves them as they are
		provider.deleteReportParameter(new com.drasalor.lago.model.datasets.RptKeyObj(81), 2);
		assertEquals(Set.of(81), keys("SELECT rptkeyi AS artkeyi FROM rpt WHERE rptvf1c = 'a;c'"));
	}

	/**
	 * The default time zone is set to UTC for the test and restored in finally, so the literal
	 * timestamps are read as UTC and later tests run in the zone they started with.
	 */
	@Test
	void loginHistoryCountsOnlyLoginsOfTheUsersDay() throws Exception {
		java.util.TimeZone serverZone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
		try {
			sql("DELETE FROM epr WHERE eprkeyi IN (9801, 9802, 9803)",
					"INSERT INTO epr (eprkeyi, epraidi, eprinfc, eprlgdd, eprupdd, eprrfgs) VALUES "
							+ "(9801, 1, 'anna', '2026-03-09 02:00', '2026-03-09 02:00', 0), "
							+ "(9802, 1, 'bert', '2026-03-10 02:00', '2026-03-10 02:00', 0), "
							+ "(9803, 1, 'carl', '2026-03-10 10:00', '2026-03-10 10:00', 0)");
			// Timestamp.valueOf reads the text in the default zone, UTC here, so day is midnight
			// UTC; the same instant is passed as start and end of the period.
			java.util.Date day = new java.util.Date(java.sql.Timestamp.valueOf("2026-03-10 00:00:00").getTime());

			// for a user five hours behind the server, that midnight lies on 9 March, whose day runs
			// from 05:00 on the 9th to 05:00 on the 10th server time: only bert's login is counted
			List<com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO> rows =
					com.drasalor.lago.views.monitor.MonitorModuleViewFactory.getLoginInfos(db, day, day,
							com.drasalor.lago.views.monitor.database.enums.PeriodType.DAILY,
							ApplicationId.EXPLORER, java.util.TimeZone.getTimeZone("GMT-05:00"));
			assertEquals(1, rows.size());
			assertEquals(Map.of(ApplicationId.EXPLORER, 1), rows.get(0).getLoginsByApplication());
		} finally {
			java.util.TimeZone.setDefault(serverZone);
		}
	}

	/**
	 * Two documents, pages 1 to 10 and pages 3 to 4; getPages must join them into the single range
	 * 1 to 10.
	 */
	@Test
	void promoPagesOfADocumentInsideAnEarlierOneKeepTheEarlierEnd() {
		List<com.drasalor.lago.model.datasets.DokData> doks = List.of(
				new com.drasalor.lago.model.datasets.DokData.Builder().setDoksnei(1).setDoksnli(10).build(),
				new com.drasalor.lago.model.datasets.DokData.Builder().setDoksnei(3).setDoksnli(4).build());

		// pages 3 to 4 lie within 1 to 10, so pages 5 to 10 stay in the joined range
		assertEquals(Set.of(new com.drasalor.common.tools.types.Ranges.Range(1, 10)), com.drasalor.menards.PromoAccessor.getPages(doks));
	}

	/**
	 * Article 811 exists in variants 820 and 821, article 812 in variant 822, all under number
	 * RK-1 in catalog 82; only 812 has an image assignment, to image 5. The remap for catalog 82
	 * and that number works through cursors(), with false as second constructor argument.
	 */
	@Test
	void remappedArticleVariantTakesItsImageAssignmentsToTheSurvivingKey() throws Exception {
		short article = BoztypEnum.BOZ_ARTICLE.value;
		sql("DELETE FROM boz WHERE bozobjkeyi IN (811, 812)", "DELETE FROM kav WHERE kavkeyi IN (820, 821, 822)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (820, 82, 1, 'A'), (821, 82, 1, 'B'), (822, 82, 1, 'C')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs) VALUES "
						+ "(811, 820, 1, 1, 'r', 'RK-1', 0), (811, 821, 1, 1, 'r', 'RK-1', 0), (812, 822, 1, 1, 'r', 'RK-1', 0)",
				"INSERT INTO boz (bozbldkeyi, bozobjkeyi, boztyps, boznums) VALUES (5, 812, " + article + ", 1)");
		CMCursorFactory cursors = cursors();

		new com.drasalor.raja.ArticleKeyRemapper(cursors, false).remap(List.of(new KatKeyObj(82)), List.of("RK-1"));

		// 812 is renamed to 811, which had no image of its own, so the image assignment moves along
		assertEquals(Set.of(811), keys("SELECT bozobjkeyi AS artkeyi FROM boz WHERE bozbldkeyi = 5 AND boztyps = " + article));
	}

	/**
	 * Article types 1 and 2, with 2 a child of 1, each define a field in the artvf1c slot,
	 * 'Colour' for 1 and 'Shade' for 2.
	 */
	@Test
	void fieldThatAChildArticleTypeSetsInTheSlotOfItsParentsFieldIsTheChilds() throws Exception {
		AtyData root = new AtyData();
		root.setAtykeyi(1);
		AtyData child = new AtyData();
		child.setAtykeyi(2);
		child.setAtyatykeyi(1);
		FdfData rootField = new FdfData(1, (short) 0, "artvf1c");
		rootField.setFdfbezc("Colour");
		FdfData childField = new FdfData(2, (short) 0, "artvf1c");
		childField.setFdfbezc("Shade");
		// Anonymous provider: it returns both types and both field definitions for any catalog
		// type, and null from the other methods.
		IArticleTypeDataProvider provider = new IArticleTypeDataProvider() {
			public AtyData getArticleType(AtyKeyObj atyKey) { return null; }
			public AtyData[] getArticleTypes(KtyKeyObj ktyKey) { return new AtyData[] { root, child }; }
			public FdfData[] getArticleTypesFieldDefs(KtyKeyObj ktyKey) { return new FdfData[] { rootField, childField }; }
			public FazData[] getArtPropAssignments(KtyKeyObj ktyKey) { return null; }
			public FtyData[] getFtys(KtyKeyObj ktyKey) { return null; }
			public FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) { return null; }
			public PozData[] getGenPricePropAssignments(KtyKeyObj ktyKey) { return null; }
		};
		// The second argument gives each type a new empty ListMap; loadArticleTypesRoot returns
		// the roots, here type 1 with type 2 as its child.
		ArticleType[] roots = new ArticleTypesHierarchyBuilder(provider,
				type -> new com.drasalor.common.tools.types.ListMap<>()).loadArticleTypesRoot(new KtyKeyObj(1));

		// the child's own definition of artvf1c wins over the root's, the root keeps its own
		assertEquals("Shade", roots[0].getChildren().get(0).getField(ArtData.ART_ARTVF1C_IDX).getName());
		assertEquals("Colour", roots[0].getField(ArtData.ART_ARTVF1C_IDX).getName());
	}

	/**
	 * Types 1 to 4 are built by hand: 1 has children 2 and 3, and 4 hangs under both.
	 * getArticleTypeAllChildren of type 1 must list 1, 2, 4, 3, each once, and type 3 must still
	 * have 4 as its only child afterwards.
	 */
	@Test
	void listingAllChildrenOfAnArticleTypeLeavesTheHierarchyAsItWas() {
		ArticleType[] types = new ArticleType[4];
		for (int i = 0; i < types.length; i++) {
			AtyData aty = new AtyData();
			aty.setAtykeyi(i + 1);
			aty.setAtybezc("Type " + i);
			types[i] = new ArticleType(aty);
		}
		// type 4 hangs under both types 2 and 3
		types[0].addChild(types[1]);
		types[0].addChild(types[2]);
		types[1].addChild(types[3]);
		types[2].addChild(types[3]);
		ArticleTypeHierarchyAccessor accessor = new ArticleTypeHierarchyAccessor(
				new ArticleType[] { types[0] });

		assertEquals(List.of(types[0], types[1], types[3], types[2]), accessor.getArticleTypeAllChildren(new AtyKeyObj(1)));
		assertEquals(List.of(types[3]), types[2].getChildren());
	}

	/**
	 * The LdapRules configuration maps catalog types Food (81) and Tools (82) to the same group
	 * LAGO_Buyers under CatTypeAssignments, beside the connection entries of the Base section.
	 * loadConfig must collect both type keys under that group.
	 */
	@Test
	void ldapGroupMappedToTwoCatalogTypesGetsBoth() throws Exception {
		sql("DELETE FROM cnf WHERE cnfnamc = 'LdapRules'", "DELETE FROM kty WHERE ktykeyi IN (81, 82)",
				"INSERT INTO kty (ktykeyi, ktybezc, ktyflgi) VALUES (81, 'Food', 0), (82, 'Tools', 0)",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LdapRules', 'Base', 'LdapGroupPrefix', 'LAGO_'), "
						+ "('LdapRules', 'Base', 'LdapURL', 'ldap://localhost'), ('LdapRules', 'Base', 'LdapBaseDN', 'DC=lago'), "
						+ "('LdapRules', 'Base', 'LdapQueryIsMemberOfLago', 'member'), ('LdapRules', 'Base', 'LdapQueryGetUserGroups', 'groups'), "
						+ "('LdapRules', 'Base', 'LdapQueryGetUserDN', 'dn'), "
						+ "('LdapRules', 'CatTypeAssignments', 'Food', 'LAGO_Buyers'), ('LdapRules', 'CatTypeAssignments', 'Tools', 'LAGO_Buyers')");
		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		accessor.clear();

		com.drasalor.lago.lfc.authenticate.ldap.AuthConfig config = new com.drasalor.lago.lfc.authenticate.ldap.AuthConfigLoader(sqlAcc, accessor)
				.loadConfig("LdapRules");

		// members of LAGO_Buyers are given both catalog types
		assertEquals(Set.of(81, 82), config.getCatTypeAssignments().get("LAGO_Buyers").stream()
				.map(KtyKeyObj::getKtykeyi).collect(java.util.stream.Collectors.toSet()));
	}

	/**
	 * KVTUSER is assigned to variant type 1 only. Deleting variant type 721, which no variant
	 * uses, through a modifier checking KVTUSER's rights must throw ComoException and leave row
	 * 721.
	 */
	@Test
	void unusedVariantTypeIsNotDeletedForAUserWithoutAccessToIt() throws Exception {
		sql("DELETE FROM obz WHERE obzbnunamc = 'KVTUSER'", "DELETE FROM bnu WHERE bnunamc = 'KVTUSER'", "DELETE FROM kvt WHERE kvtkeyi = 721",
				"INSERT INTO kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (721, 1, 'Unused')",
				"INSERT INTO bnu (bnunamc, bnukeyi) VALUES ('KVTUSER', 97)",
				// the user is assigned to variant type 1 only
				"INSERT INTO obz (obzobjkeyi, obztyps, obzvarkeyi, obzbnunamc) VALUES (1, 1, 0, 'KVTUSER')");
		com.drasalor.webservices.common.lfc.catalogvarianttype.CatalogVariantTypeModifier modifier =
				new com.drasalor.webservices.common.lfc.catalogvarianttype.CatalogVariantTypeModifier(sqlAcc,
						new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("KVTUSER"))), Locale.ENGLISH);

		// no variant uses type 721, but the user may not reach it, so it stays
		assertThrows(ComoException.class,
				() -> modifier.deleteCatalogVariantType(new com.drasalor.lago.model.datasets.KvtKeyObj(721)));
		assertEquals(Set.of(721), keys("SELECT kvtkeyi AS artkeyi FROM kvt WHERE kvtkeyi = 721"));
	}

	/**
	 * Builds catalog type 97 with article type 9710, a price field definition for prsprsc, and
	 * catalog, variant and article 9710, then creates the price model for a new price on that
	 * article as EDITOR, through LFCEditPriceDataProvider with the master accessor and the
	 * placeholder provider.
	 */
	@Test
	void fieldsOfANewPriceAreReadOnlyForAUserWithoutPriceRights() throws Exception {
		sql("DELETE FROM art WHERE artkeyi = 9710", "DELETE FROM kav WHERE kavkeyi = 9710", "DELETE FROM kat WHERE katkeyi = 9710",
				"DELETE FROM fdf WHERE fdfobjkeyi = 9710", "DELETE FROM aty WHERE atykeyi = 9710", "DELETE FROM kty WHERE ktykeyi = 97",
				"INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (97, 'Garden', 9710)",
				"INSERT INTO aty (atykeyi, atyktykeyi, atybezc) VALUES (9710, 97, 'Tools')",
				// an editable money field for the price value
				"INSERT INTO fdf (fdfobjkeyi, fdfmtys, fdffldc, fdfbezc, fdftyps, fdfflgi, fdflens) VALUES (9710, 1, 'prsprsc', 'Price', 6, 4, 20)",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9710, 97, 'Winter', 0)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (9710, 9710, 1, 'Main')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs) VALUES (9710, 9710, 97, 9710, 'Rake', 'R1', 0)");
		// the catalog types that other tests read are cached: the new one is read again
		LFCMasterDataAccessorFactory.getInstance().getCache().clear(StampId.TYPES);
		CMCursorFactory cursors = cursors();
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		var placeholders = new com.drasalor.lago.managers.PlaceholderDataProvider("test");
		var editor = new com.drasalor.common.application.MasterAccessor(Locale.ENGLISH,
				new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("EDITOR"))), master, "EDITOR", null, null, null, null, null, null, null);
		var article = new ArtKeyObj(9710, 9710);

		var model = com.drasalor.lago.lfc.interaction.price.EditPriceModel.createEditPriceModelForCreation(
				new com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider(cursors, editor, article, placeholders), Locale.ENGLISH,
				article, null, new com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider(master, placeholders, Locale.ENGLISH));
		model.init();

		// the editor's role holds no price right, so the value of the new price cannot be typed in
		assertTrue(model.getPropertyData(com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId.PriceValue).isReadOnly());
	}

	/**
	 * Catalog type 98 has field type 9801. After the TYPES cache is cleared, the master accessor's
	 * catalog type 98 must list 9801 as its only property type.
	 */
	@Test
	void propertyTypesOfACatalogTypeAreTheFieldTypesOfThatType() throws Exception {
		sql("DELETE FROM fty WHERE ftykeyi IN (98, 9801)", "DELETE FROM kty WHERE ktykeyi = 98",
				"INSERT INTO kty (ktykeyi, ktybezc, ktyflgi) VALUES (98, 'Garden', 0)",
				"INSERT INTO fty (ftykeyi, ftyktykeyi, ftybezc, ftytyps) VALUES (9801, 98, 'Colour', 1)");
		LFCMasterDataAccessorFactory.getInstance().getCache().clear(StampId.TYPES);
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);

		// field type 9801 of catalog type 98 is its property type, though its own key is not 98
		assertEquals(List.of(9801), Arrays.stream(master.getCatalogType(new KtyKeyObj(98)).getPropertyTypes())
				.map(FtyKeyObj::getFtykeyi).toList());
	}

	/**
	 * Project type 96 has property type 9601 owned by elements and 9602 owned by catalogs;
	 * ElementPropertyTypesLoader for type 96 must return 'Colour' alone.
	 */
	@Test
	void elementPropertyTypesOfAProjectTypeAreThoseOwnedByElements() throws Exception {
		sql("DELETE FROM pty WHERE ptykeyi IN (9601, 9602)",
				"INSERT INTO pty (ptykeyi, ptyktykeyi, ptybezc, ptyotys, ptytyps, ptyflgi, ptylens, ptyscos) VALUES "
						+ "(9601, 96, 'Colour', " + com.drasalor.lago.model.enums.GenericPropertyOwnerEnum.Element.value + ", 1, 0, 20, 0), "
						+ "(9602, 96, 'Season', " + com.drasalor.lago.model.enums.GenericPropertyOwnerEnum.Catalog.value + ", 1, 0, 20, 0)");

		// the element's text property is listed, the catalog's property is not
		assertEquals(List.of("Colour"), new com.drasalor.lago.lfc.elementpropertytype.ElementPropertyTypesLoader(sqlAcc, new KtyKeyObj(96))
				.getElementPropertyTypes().stream().map(type -> type.getPtyData().getPtybezc()).toList());
	}

	/**
	 * For additional sort fields 29 and 30 the catalog list statement is compiled and executed on
	 * the shared cursor only to learn its column count; getResultFieldTypes for the same sort item
	 * must give one type per column.
	 */
	@Test
	void catalogListWithTheDateOfLastModificationOrValidToDateTypesEachColumn() throws Exception {
		for (short field : new short[] { 29, 30 }) {
			com.drasalor.lago.model.datasets.SortItemData additional = new com.drasalor.lago.model.datasets.SortItemData();
			additional.setField(field);
			sqlAcc.compile(new com.drasalor.lago.lfc.filter.CatalogFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc())
					.getSQLString(additional, new SearchItemData[] { SearchItemDataExt.create("kat", "katkeyi", (short) 1, 70, 0) }, null));
			sqlAcc.execute();
			int columns = sqlAcc.getColumnCount();
			// Ends the select so the shared cursor is free for the next pass and for later tests.
			sqlAcc.endSelect();

			// key, the date and the name: a type for each of the three columns
			assertEquals(columns, com.drasalor.lago.lfc.filter.CatalogFilterSQL.getResultFieldTypes(additional).length);
		}
	}

	/**
	 * Images 7601 and 7602 sit on elements 7601 and 7602, whose documents' pag rows put them in
	 * folios 76 and 77. The request holds one criteria collection, bound with OR and without a
	 * field of its own, whose only criterion is page folio = 76; searched in the element and
	 * article image-usage mode with ADMIN's rights, only image 7601 may come back.
	 */
	@Test
	void assetSearchWithAPageCriteriaCollectionWithoutFieldFindsTheAssetsOnThosePages() throws Exception {
		sql("DELETE FROM bld WHERE bldkeyi IN (7601, 7602)", "DELETE FROM bid WHERE bidkeyi IN (7601, 7602)",
				"DELETE FROM boz WHERE bozbldkeyi IN (7601, 7602)", "DELETE FROM pro WHERE prokeyi IN (7601, 7602)",
				"DELETE FROM dok WHERE dokkeyi IN (7601, 7602)", "DELETE FROM pag WHERE pagdokkeyi IN (7601, 7602)",
				"INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi) VALUES (7601, 1, 'Tent', 7601), (7602, 1, 'Boat', 7602)",
				"INSERT INTO bid (bidkeyi, bidvnrs) VALUES (7601, 0), (7602, 0)",
				"INSERT INTO boz (bozbldkeyi, bozobjkeyi, boztyps, boznums) VALUES (7601, 7601, " + BoztypEnum.BOZ_ELEMENT.value + ", 0), "
						+ "(7602, 7602, " + BoztypEnum.BOZ_ELEMENT.value + ", 0)",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES "
						+ "(7601, 7601, 76, 1, 'Tent', 0, 1, 2, 0), (7602, 7602, 77, 1, 'Boat', 0, 1, 2, 0)",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (7601, 7601, 76, 0, 1, 4), (7602, 7602, 77, 0, 1, 4)",
				// the tent's document is in folio 76, the boat's in folio 77
				"INSERT INTO pag (pagdokkeyi, pagkavkeyi, pagpavkeyi) VALUES (7601, 7601, 76), (7602, 7602, 77)");
		var pages = new com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria();
		pages.setBindOperator(com.drasalor.lago.lfc.filter.operatorSupport.BindOperator.OR);
		pages.setValue(List.of(com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory.getIntegerCriteria(EnumFields.PAG_PAGPAVKEY,
				com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator.equal, 76)));
		var request = new com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest(List.of(pages), null,
				new com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl(
						new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN")))));
		request.setSearchMode(com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetSearchMode.IMAGE_USAGE_ELE_ART);

		// the collection's page criteria applies: only the tent is on a page of folio 76
		assertEquals(List.of(new BldKeyObj(7601)),
				new com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter(sqlAcc).filterKeys(request, null));
	}

	/**
	 * Catalog 74 has variants 7411 and 7412 of variant type 741. Advertising circle 74 hangs in
	 * hierarchy folder 74 of catalog type 74, and avz links the circle to variant type 741. Built
	 * for ADMIN, the tree must hold under parent 'adc_74' one row per variant, keyed by
	 * 'kvt_adc_', the circle key and the variant key.
	 */
	@Test
	void variantSelectionListsEveryVariantOfATypeUnderItsAdvertisingCircle() throws Exception {
		sql("DELETE FROM kav WHERE kavkeyi IN (7411, 7412)", "DELETE FROM kat WHERE katkeyi = 74", "DELETE FROM kvt WHERE kvtkeyi = 741",
				"DELETE FROM hir WHERE hirkeyi = 74", "DELETE FROM ohz WHERE ohzhirkeyi = 74", "DELETE FROM adc WHERE adckeyi = 74",
				"DELETE FROM avz WHERE avzkeyi = 74",
				"INSERT INTO kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (741, 74, 'Region')",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (74, 74, 'Spring', 0)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (7411, 74, 741, 'North'), (7412, 74, 741, 'South')",
				// circle 74 in folder 74 of catalog type 74, assigned to variant type 741
				"INSERT INTO hir (hirkeyi, hirvarkeyi, hirbezc, hirmaskeyi, hirmtys, hirdtys, hirnumi) VALUES (74, 0, 'Circles', 74, "
						+ com.drasalor.lago.model.enums.HirMasterTypeEnum.MASTER_CATTYPE.value + ", "
						+ com.drasalor.lago.model.enums.HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value + ", 0)",
				"INSERT INTO ohz (ohzhirkeyi, ohzvarkeyi, ohzobjkeyi, ohztyps, ohzafgs) VALUES (74, 0, 74, "
						+ com.drasalor.lago.model.enums.HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value + ", 0)",
				"INSERT INTO adc (adckeyi, adcktykeyi, adcbezc) VALUES (74, 74, 'Coast')",
				"INSERT INTO avz (avzkeyi, avzadckeyi, avzkvtkeyi) VALUES (74, 74, 741)");
		var admin = new com.drasalor.common.application.MasterAccessor(Locale.ENGLISH,
				new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN"))), LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc),
				"ADMIN", null, null, null, null, null, null, null);

		List<com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO> rows =
				new com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder(null, cursors(), admin)
						.buildVariantSelectionTreeData(List.of(new KavKeyObj(7411), new KavKeyObj(7412)));

		// both variants of type 741 can be chosen through the circle
		assertEquals(Set.of("kvt_adc_74_7411", "kvt_adc_74_7412"), rows.stream().filter(row -> "adc_74".equals(row.getParentKey()))
				.map(com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO::getKey).collect(java.util.stream.Collectors.toSet()));
	}

	/**
	 * Element 9311's logo component 9311 has version 1 and image 66, and logo variant 9311 has
	 * image 77. updateAllLogoCmps runs inside beginWork on the shared cursor and reports one
	 * updated component; finally rolls that work back, and afterwards version 1 and image 66 must
	 * be found again, so the updater worked in the caller's transaction.
	 */
	@Test
	void updatingLogoComponentsInACallersTransactionIsUndoneByItsRollback() throws Exception {
		sql("DELETE FROM kom WHERE komkeyi = 9311", "DELETE FROM pro WHERE prokeyi = 9311", "DELETE FROM lva WHERE lvakeyi = 9311",
				"DELETE FROM blo WHERE bloobjkeyi = 9311", "DELETE FROM bvw WHERE bvwobjkeyi = 9311",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys) VALUES (9311, 0, 931, 1, 'Offer', 0, 1, 1, 0)",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (9311, 0, 9311, 5, 'Brand', 1)",
				"INSERT INTO lva (lvakeyi, lvakvtkeyi, lvalgokeyi, lvabezc, lvavnrs) VALUES (9311, 0, 9312, 'Brand', 2)",
				"INSERT INTO blo (bloobjkeyi, blotyps, blokavkeyi) VALUES (9311, 2, 0), (9311, 3, 0)",
				// the logo's image 77, and the component's image 66 that the update replaces
				"INSERT INTO bvw (bvwobjkeyi, bvwtyps, bvwkavkeyi, bvwbldkeyi) VALUES (9311, 2, 0, 77), (9311, 0, 0, 66)");
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);

		sqlAcc.beginWork();
		try {
			assertEquals(1, new LogoComponentUpdater(sqlAcc, master, "test").updateAllLogoCmps(new KatKeyObj(931), new LvaKeyObj(9311, 0)).size());
		} finally {
			sqlAcc.rollBack();
		}

		// the caller rolled back: the component keeps its version and its image
		assertEquals(Set.of(9311), keys("SELECT komkeyi AS artkeyi FROM kom WHERE komkeyi = 9311 AND komvnrs = 1"));
		assertEquals(Set.of(66), keys("SELECT bvwbldkeyi AS artkeyi FROM bvw WHERE bvwobjkeyi = 9311 AND bvwtyps = 0"));
	}

	/**
	 * Article 31 has rows in the global variant 0 and in variants 100 and 200, which form one
	 * equivalence group. Both compressors run on these rows, the older Article and the newer
	 * VEArticle, and each must delete only the row of variant 200.
	 */
	@Test
	@SuppressWarnings("unchecked")
	void compressionKeepsAnArticleVariantThatBelongsToNoEquivalenceGroup() throws Exception {
		List<Object> deleted = new ArrayList<>();
		// Proxy for the modifier: every method call records its first argument and returns null,
		// so the list shows what each compressor asked to change.
		ICompressorDataModifier modifier = (ICompressorDataModifier) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICompressorDataModifier.class }, (proxy, method, args) -> {
					deleted.add(args[0]);
					return null;
				});
		// article 31 in the global variant 0 and in variants 100 and 200, which are equivalent
		ArtData[] arts = new ArtData[3];
		AezData[] aezs = new AezData[3];
		int[] variants = { 0, 100, 200 };
		for (int i = 0; i < variants.length; i++) {
			arts[i] = new ArtData.Builder().setArtkeyi(31).setArtkavkeyi(variants[i]).build();
			aezs[i] = new AezData.Builder().setAezprokeyi(1).setAezartkeyi(31).setAezkavkeyi(variants[i]).build();
		}

		Article article = new Article(31);
		article.setRows(1, aezs, arts, null, null);
		com.drasalor.lago.lfc.compression.EquList groups = new com.drasalor.lago.lfc.compression.EquList();
		groups.add(IntArray.newInstance(new int[] { 100, 200 }));
		article.compress(modifier, null, groups, true);

		// VEArticle is loaded by name and built through its declared int constructor made
		// accessible; its row list is filled through the private field artDataArray, reached by
		// reflection.
		Class<?> veArticleClass = Class.forName("com.drasalor.lago.lfc.compression2.common.VEArticle");
		Constructor<?> create = veArticleClass.getDeclaredConstructor(int.class);
		create.setAccessible(true);
		CompressorArticle veArticle = (CompressorArticle) create.newInstance(31);
		Field rows = CompressorArticle.class.getDeclaredField("artDataArray");
		rows.setAccessible(true);
		((List<ArtData>) rows.get(veArticle)).addAll(Arrays.asList(arts));
		com.drasalor.lago.lfc.compression2.EquList veGroups = new com.drasalor.lago.lfc.compression2.EquList();
		veGroups.add(new EquArray(List.of(100, 200)));
		veArticle.compress(modifier, null, veGroups);

		// in each compressor only variant 200 gives way to the head 100 of its group; the global row stays
		assertEquals(List.of(new ArtKeyObj(31, 200), new ArtKeyObj(31, 200)), deleted);
	}

	/**
	 * The anonymous model throws on its first getData call and answers one equivalence row
	 * afterwards. The accessor must pass the first failure on and read the data again on the next
	 * query.
	 */
	@Test
	void equivalencesAreReadAgainAfterAFailedRead() throws Exception {
		// A one-element array so the anonymous class can count calls; a plain local int could not
		// be changed from inside it.
		int[] reads = { 0 };
		IDocEquivalencyModel model = new IDocEquivalencyModel() {
			public DveData[] getData(KatKeyObj catKey) throws ComoException {
				if (reads[0]++ == 0) {
					throw new ComoException("connection lost", ErrorType.DATABASE_EXECUTE_FAILED);
				}
				return new DveData[] { new DveData.Builder().setDvedokkeyi(7).setDvekavkeyi(3).setDvekvekeyi(5).build() };
			}

			public KavKeyObj getHeaderVariant(DokKeyObj documentKey) {
				return null;
			}
		};
		DocEquivalencyAccessor accessor = new DocEquivalencyAccessor(model, new KatKeyObj(1), (short) 0);
		DokKeyObj head = new DokKeyObj(7, 3);

		assertThrows(ComoException.class, () -> accessor.getEquivalentVariants(head));
		// the next query reads the data it could not read before
		assertArrayEquals(new DokKeyObj[] { new DokKeyObj(7, 5) }, accessor.getEquivalentVariants(head));
	}

	/**
	 * Template 9351 has one kyp row and one pvg row. deleteVgbs with an LFSClient whose del
	 * answers 0 for any file must remove all three rows; one UNION query checks them, taking its
	 * column name artkeyi from the first SELECT.
	 */
	@Test
	void deletingADocumentTemplateDeletesItsRows() throws Exception {
		sql("DELETE FROM vgb WHERE vgbkeyi = 9351", "DELETE FROM kyp WHERE kypvgbkeyi = 9351", "DELETE FROM pvg WHERE pvgvgbkeyi = 9351",
				"INSERT INTO vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs) VALUES (9351, 1, 'Flyer', 0)",
				"INSERT INTO kyp (kypkeyi, kypkvtkeyi, kypvgbkeyi, kypbezc, kyptyps) VALUES (9351, 0, 9351, 'Title', 0)",
				"INSERT INTO pvg (pvgvgbkeyi, pvgkvtkeyi, pvgfldc) VALUES (9351, 0, 'dokvf1c')");
		// the template files are found and deleted
		LFSClient lfs = new LFSClient() {
			@Override
			public int del(int key, String fileType, boolean local) {
				return 0;
			}
		};

		DocumentTemplateEraser.deleteVgbs(sqlAcc, new VgbKeyObj(9351), lfs);

		assertEquals(Set.of(), keys("SELECT vgbkeyi AS artkeyi FROM vgb WHERE vgbkeyi = 9351 UNION SELECT kypkeyi FROM kyp WHERE kypvgbkeyi = 9351 "
				+ "UNION SELECT pvgvgbkeyi FROM pvg WHERE pvgvgbkeyi = 9351"));
	}

	/**
	 * Workplan 9730 is not yet tied to a catalog type (abpktykeyi 0). A project type saved with
	 * the name 'Autumn' and 9730 as default workplan must get a positive key, and the workplan row
	 * must then carry that key. The WORKPLANS cache is cleared so the new workplan is seen.
	 */
	@Test
	void defaultWorkplanOfANewProjectTypeIsAssignedToTheNewType() throws Exception {
		sql("DELETE FROM abp WHERE abpkeyi = 9730", "DELETE FROM kty WHERE ktybezc = 'Autumn'",
				"INSERT INTO abp (abpkeyi, abpabpkeyi, abpktykeyi, abpbezc, abpmfgs, abpdels, abptyps) VALUES (9730, 0, 0, 'Autumn plan', 1, 0, 150)");
		LFCMasterDataAccessorFactory.getInstance().getCache().clear(StampId.WORKPLANS);
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		ProjectTypeModel model = new ProjectTypeModel(master, new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN"))),
				cursors(), Locale.ENGLISH, null);
		model.getPropertyData(DefaultPropertyId.valueOf("NAME")).setValue("Autumn");
		model.getPropertyData(DefaultPropertyId.valueOf("DEFAULT_WORKPLAN")).setValue(9730);

		KtyKeyObj type = (KtyKeyObj) model.saveChanges(null, null);

		assertTrue(type.getKtykeyi() > 0);
		assertEquals(Set.of(type.getKtykeyi()), keys("SELECT abpktykeyi AS artkeyi FROM abp WHERE abpkeyi = 9730"));
	}

	/**
	 * The editor model reaches its data through two proxies: AdminDataProvider returns the
	 * view-model provider for any call, and that provider returns the LFC settings provider for
	 * any call. AutomatINAC of job setting 9740 is set to 'RL-1' and saved, and the jse row must
	 * then hold that value.
	 */
	@Test
	void inacTypedIntoARefreshLayoutJobSettingIsSaved() throws Exception {
		sql("DELETE FROM jse WHERE jsekeyi = 9740",
				"INSERT INTO jse (jsekeyi, jsebezc, jsetyps, jsepris) VALUES (9740, 'Refresh', " + AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.value + ", 1)");
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		var settings = new LFCEditAutoJobSettingsDataProvider(cursors(), master,
				new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN"))), Locale.ENGLISH);
		var views = (IAutoJobSettingsViewModelDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAutoJobSettingsViewModelDataProvider.class }, (proxy, method, args) -> settings);
		var admin = (AdminDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AdminDataProvider.class },
				(proxy, method, args) -> views);
		IPEModel model = AutoJobSettingsEditorModelFactory.createForEditMode(Locale.ENGLISH, admin, new JseKeyObj(9740), new KtyKeyObj(1));
		model.init();
		model.getPropertyData(DefaultPropertyId.valueOf("AutomatINAC")).setValue("RL-1");

		model.saveChanges(null, null);

		assertEquals(Set.of(9740), keys("SELECT jsekeyi AS artkeyi FROM jse WHERE jseinac = 'RL-1'"));
	}

	/**
	 * Cursor factory over the shared login: getCursor asks db for a cursor, and releaseCursor does
	 * nothing with the cursor it gets back.
	 */
	private static CMCursorFactory cursors() {
		return new CMCursorFactory() {
			@Override
			public SQLAccess getCursor() throws ComoException {
				return db.getCursor();
			}

			@Override
			public void releaseCursor(SQLAccess cursor) {
			}
		};
	}

	/**
	 * 'Attribute_CatalogVariantType_Colour' begins with 'Attribute_CatalogVariant', so this checks
	 * that the type name gives PFL_PROPERTY_KVT and the variant name PFL_PROPERTY_KAV.
	 */
	@Test
	void scriptAttributeOfACatalogVariantTypeIsReadFromTheVariantType() {
		assertEquals(ScriptVariableEnum.PFL_PROPERTY_KVT, ScriptVariableEnum.getEnum("Attribute_CatalogVariantType_Colour"));
		assertEquals(ScriptVariableEnum.PFL_PROPERTY_KAV, ScriptVariableEnum.getEnum("Attribute_CatalogVariant_Colour"));
	}

	/**
	 * Two article-number criteria, at least H1 and at most H2, are added to one container and
	 * turned into search items. Compared as text, H1 in variants 100 and 200 (101, 106) and H2
	 * (102) lie in the range; S_1, SX1 and H5 sort after H2.
	 */
	@Test
	void articleNumberBetweenALowerAndAnUpperBoundFindsTheArticlesInTheRange() throws Exception {
		ContainerArticle articles = new ContainerArticle(new SearchConfig(HirDestinationTypeEnum.DEST_ARTICLEFOLDER));
		articles.addCriteria(EnumFields.ART_ARTANR, 0, SearchItemOperator.greaterEqual, FieldTypesEnum.FIELDTYPE_CHAR, "H1");
		articles.addCriteria(EnumFields.ART_ARTANR, 0, SearchItemOperator.lessEqual, FieldTypesEnum.FIELDTYPE_CHAR, "H2");
		List<SearchItemData> items = new ArrayList<>();
		articles.addCriteria(items, (short) 0);
		ArticleFilterSQL filter = new ArticleFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());

		// both bounds apply: H1 in both variants and H2, not S_1 or SX1
		assertEquals(Set.of(101, 102, 106),
				keys(filter.getSQLString(null, null, null, null, true, items.toArray(new SearchItemData[0]), null, null)));
	}

	/**
	 * Catalog 9681 has a value for property type 9680 and catalog 9682 one for 9689. An exists
	 * criterion on property type 9680 with no value must find 9681 only. The generated SQL is
	 * wrapped as a subquery so that its katkeyi column can be renamed for keys().
	 */
	@Test
	void catalogSearchForAPropertyWithoutValueFindsTheCatalogsThatHaveIt() throws Exception {
		sql("DELETE FROM kat WHERE katkeyi IN (9681, 9682)", "DELETE FROM pfl WHERE pflobjkeyi IN (9681, 9682)",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9681, 1, 'Red', 0), (9682, 1, 'Blue', 0)",
				"INSERT INTO pfl (pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pflfldc) VALUES (9681, "
						+ LagoDbObjType.DBOBJTYPE_KAT.value + ", 0, 0, 9680, 'Red'), (9682, " + LagoDbObjType.DBOBJTYPE_KAT.value
						+ ", 0, 0, 9689, 'Blue')");
		ContainerCatalog catalogs = new ContainerCatalog(HirMasterTypeEnum.MASTER_CATTYPE,
				new SearchConfig(HirDestinationTypeEnum.DEST_CATALOGFOLDER), 0, true, false);
		catalogs.addCriteria(EnumFields.PFL_PFLFLDC, 9680, SearchItemOperator.exists, FieldTypesEnum.FIELDTYPE_CHAR, null);
		List<SearchItemData> items = new ArrayList<>();
		catalogs.addCriteria(null, items, (short) 0);
		String sql = new CatalogFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc())
				.getSQLString(null, items.toArray(new SearchItemData[0]), null);

		// only the catalog with a value of property type 9680
		assertEquals(Set.of(9681), keys("SELECT katkeyi AS artkeyi FROM (" + sql + ") found"));
	}

	/**
	 * Logo 9611 sits under logo 9612 through llz, and both logos have a variant, a layout row and
	 * an image row, the image rows pointing to the same image 77.
	 */
	@Test
	void deletingALogoDeletesItsRowsAndLeavesTheOtherLogos() throws Exception {
		sql("DELETE FROM lgo WHERE lgokeyi IN (9611, 9612)", "DELETE FROM lva WHERE lvakeyi IN (9611, 9612)",
				"DELETE FROM blo WHERE bloobjkeyi IN (9611, 9612)", "DELETE FROM bvw WHERE bvwobjkeyi IN (9611, 9612)",
				"DELETE FROM llz WHERE llzsubkeyi IN (9611, 9612)",
				"INSERT INTO lgo (lgokeyi, lgoktykeyi, lgobezc) VALUES (9611, 1, 'Brand'), (9612, 1, 'Other brand')",
				"INSERT INTO lva (lvakeyi, lvakvtkeyi, lvalgokeyi, lvabezc, lvavnrs) VALUES (9611, 0, 9611, 'Brand', 1), (9612, 0, 9612, 'Other brand', 1)",
				"INSERT INTO blo (bloobjkeyi, blotyps, blokavkeyi) VALUES (9611, 3, 0), (9612, 3, 0)",
				"INSERT INTO bvw (bvwobjkeyi, bvwtyps, bvwkavkeyi, bvwbldkeyi) VALUES (9611, 2, 0, 77), (9612, 2, 0, 77)",
				"INSERT INTO llz (llzlgokeyi, llzsubkeyi) VALUES (9612, 9611)");

		LogoEraser.deleteLgos(sqlAcc, new LgoKeyObj(9611));

		// logo 9611 goes with its variant, its layout, its image and its place under logo 9612; logo 9612 stays
		assertEquals(Set.of(9612), keys("SELECT lgokeyi AS artkeyi FROM lgo WHERE lgokeyi IN (9611, 9612)"));
		assertEquals(Set.of(9612), keys("SELECT lvakeyi AS artkeyi FROM lva WHERE lvakeyi IN (9611, 9612)"));
		assertEquals(Set.of(9612), keys("SELECT bloobjkeyi AS artkeyi FROM blo WHERE bloobjkeyi IN (9611, 9612)"));
		assertEquals(Set.of(9612), keys("SELECT bvwobjkeyi AS artkeyi FROM bvw WHERE bvwobjkeyi IN (9611, 9612)"));
		assertEquals(Set.of(), keys("SELECT llzlgokeyi AS artkeyi FROM llz WHERE llzsubkeyi = 9611"));
	}

	/**
	 * Builds a user field transfer object for artvf1c with editable, indexable,
	 * create-head-variant and hide-during-export set; getLagoField must turn each of the four into
	 * its flag.
	 */
	@Test
	void aFieldKeepsItsIndexableHeadVariantAndHideDuringExportFlagsThroughItsTransferObject() throws Exception {
		UserFieldTO transfer = new UserFieldTO();
		transfer.setName("Claim");
		transfer.setType(FieldTypesEnum.FIELDTYPE_CHAR.value);
		transfer.setRealDBModelName("artvf1c");
		transfer.setEditable(true);
		transfer.setIndexable(true);
		transfer.setCreateHeadVariantIfDiffers(true);
		transfer.setHideDuringExportAllowed(true);

		int flags = UserFieldTools.getLagoField(transfer).getFlags();

		assertTrue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(flags));
		assertTrue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(flags));
		assertTrue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(flags));
		assertTrue(LagoFieldFlags.EDITABLE.isSet(flags));
	}

	/**
	 * Articles 9661 and 9662 share 'K9' in artvf1c. The change record carries 'Feature' for 9661's
	 * assignment to element 961, whose aez row now holds 'Plain'. The handler gets artvf1c as the
	 * field, 'Feature' in the list and 'Link' as its last argument.
	 */
	@Test
	void anAssignmentWhoseFeatureMarkIsChangedToAnotherMarkReleasesItsFollowers() throws Exception {
		sql("DELETE FROM art WHERE artkeyi IN (9661, 9662)", "DELETE FROM aez WHERE aezartkeyi IN (9661, 9662)",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs, artvf1c) VALUES"
						+ " (9661, 9660, 1, 1, 'Apples', 1, 'K9'), (9662, 9660, 1, 1, 'Apples loose', 1, 'K9')",
				// the feature row of article 9661 got the mark Plain; 9662 followed it as Link
				"INSERT INTO aez (aezartkeyi, aezprokeyi, aezkavkeyi, aeztmtc) VALUES (9661, 961, 9660, 'Plain'), (9662, 961, 9660, 'Link')");
		AezhData change = new AezhData.Builder().setAezhartkeyi(9661).setAezhprokeyi(961).setAezhkavkeyi(9660).setAezhtmtc("Feature").build();

		new AezModificationHandler(cursors(), "artvf1c", List.of("Feature"), "Link").processAezModification(change);

		// as when the feature row is deleted, the follower goes and the changed row stays
		assertEquals(Set.of(9661), keys("SELECT aezartkeyi AS artkeyi FROM aez WHERE aezprokeyi = 961 AND aezkavkeyi = 9660"));
	}

	@Test
	void propertyConfigsAreReadWhenOneHasAnEmptyGroupByValue() throws Exception {
		String xml = "<propertyConfigList>"
				+ "<propertyConfig><property><name>ID_CONFIG_NAME</name><value>Weekly</value></property></propertyConfig>"
				+ "<propertyConfig><property><name>ID_CONFIG_NAME</name><value/></property></propertyConfig>"
				+ "<propertyConfig><property><name>ID_CONFIG_NAME</name><value>Autumn</value></property></propertyConfig>"
				+ "</propertyConfigList>";

		// Each configuration is keyed by its ID_CONFIG_NAME value; the ConfigXMLModel arguments
		// besides the XML are passed as given.
		Map<String, Map<String, String>> configs = PropertyConfigurationXMLWrapper
				.getAllPropertiesFromXML(new ConfigXMLModel("Copy", xml, 1, true), "ID_CONFIG_NAME");

		// the config without a name is left out, the others are read in name order
		assertEquals(List.of("Autumn", "Weekly"), new ArrayList<>(configs.keySet()));
	}

	/**
	 * The provider proxy forwards a call to LFCUncheckedDataSetLoader when the loader implements
	 * the method's interface and answers null otherwise. With pagina version 9520 deleted, and
	 * again with no key, createForEditMode must return null.
	 */
	@Test
	void editingAPaginaVersionWhoseRecordIsGoneGivesNoModel() throws Exception {
		sql("DELETE FROM pav WHERE pavkeyi = 9520");
		LFCUncheckedDataSetLoader loader = new LFCUncheckedDataSetLoader(cursors());
		var provider = (IPaginaVersionDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPaginaVersionDataProvider.class },
				(proxy, method, args) -> method.getDeclaringClass().isInstance(loader) ? method.invoke(loader, args) : null);

		// no model to edit, as when the rights are missing, instead of a NullPointerException
		assertNull(PaginaVersionModelFactory.createForEditMode(Locale.ENGLISH, provider, new PavKeyObj(9520), null));
		assertNull(PaginaVersionModelFactory.createForEditMode(Locale.ENGLISH, provider, null, null));
	}

	/**
	 * The provider subclass saves the import job and, while refused[0] is true, marks it FAILED in
	 * tsj right away. The first pass must end its wait with one reported error; in the second the
	 * job is never started and the monitor is canceled beforehand, and the wait must end without
	 * error. Each pass is bounded at twenty seconds.
	 */
	@Test
	void catalogImportStopsWaitingWhenItsJobFailsOrTheWaitIsCanceled() throws Exception {
		sql("DELETE FROM tsj WHERE tsjuntkeyi = 9560", "DELETE FROM unt WHERE untkeyi = 9560", "DELETE FROM tsc WHERE tsckeyi = 9560",
				"INSERT INTO tsc (tsckeyi, tsctyps, tscsnmc) VALUES (9560, 0, 'Transfer1')",
				"INSERT INTO unt (untkeyi, untktykeyi, untarts, untbezc) VALUES (9560, 1, " + UntTypeEnum.STDIMPORT.value + ", 'Merch import')");
		boolean[] refused = { true };
		XMLExpDataProvLFC provider = new XMLExpDataProvLFC(cursors()) {
			@Override
			public TsjKeyObj saveImportJob2(String username, String serverName, UntKeyObj configKey, KatKeyObj catalog)
					throws ComoException {
				TsjKeyObj job = super.saveImportJob2(username, serverName, configKey, catalog);
				try {
					if (refused[0]) {
						sql("UPDATE tsj SET tsjstas = " + TransferServerJobStatusEnum.FAILED.value + " WHERE tsjkeyi = " + job.getTsjkeyi());
					}
				} catch (Exception e) {
					// sql() throws Exception, but the overriding method may only throw
					// ComoException, so the failure is wrapped.
					throw new ComoException(e.getMessage(), ErrorType.UNDEFINED);
				}
				return job;
			}
		};
		for (boolean fails : new boolean[] { true, false }) {
			refused[0] = fails;
			XMLImportExportModel model = XMLImportExportModel.createForCatalogExport(provider, List.of(new KatKeyObj(10)),
					Locale.ENGLISH, new KtyKeyObj(1), null, "ADMIN", UntTypeEnum.STDIMPORT, cursors());
			model.init();
			model.getPropertyData(XMLExportPropertyId.TransferConfig).setValue(provider.load(new UntKeyObj(9560)));
			List<Exception> errors = new ArrayList<>();
			DefaultCMProgressMonitor monitor = new DefaultCMProgressMonitor() {
				@Override
				public void errorOccurred(Exception exception) {
					errors.add(exception);
				}
			};
			if (!fails) {
				// the job is never started; the user cancels the wait
				monitor.cancel();
			}

			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> model.saveChanges(monitor, null));
			assertEquals(fails ? 1 : 0, errors.size());
		}
	}

	/**
	 * ScheduleCalculator is built by reflection and calculateEndDate is called on it. The proxy
	 * provider answers the settings, one status of number 1 and a three-day duration for time plan
	 * 5, and null for anything else. The given start is a Monday, and the expected end is two days
	 * after it: the three days counted include the start.
	 */
	@Test
	void endDateOfAWorkflowIsCountedFromTheGivenStartDate() throws Exception {
		com.drasalor.lago.model.datasets.StaData status = new com.drasalor.lago.model.datasets.StaData();
		status.setStakeys((short) 1);
		status.setStanums((short) 1);
		com.drasalor.lago.model.datasets.StdData duration = new com.drasalor.lago.model.datasets.StdData();
		duration.setStdzplkeyi(5);
		duration.setStdstakeys((short) 1);
		duration.setStddaus((short) 3);
		var provider = (com.drasalor.lago.lfc.interaction.workflow.IScheduleCalculatorDataProvider) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { com.drasalor.lago.lfc.interaction.workflow.IScheduleCalculatorDataProvider.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getScheduleCalculatorSettings" -> new com.drasalor.lago.lfc.interaction.workflow.ScheduleCalculatorSettings(null, true, true, false);
					case "getStatuses" -> List.of(status);
					case "getStatusDurations" -> List.of(duration);
					// no milestones and no stored status dates
					default -> null;
				});
		Class<?> calculatorClass = Class.forName("com.drasalor.lago.lfc.interaction.workflow.ScheduleCalculator");
		Constructor<?> constructor = calculatorClass.getDeclaredConstructor(com.drasalor.lago.lfc.interaction.workflow.IScheduleCalculatorDataProvider.class);
		constructor.setAccessible(true);
		Method calculateEndDate = calculatorClass.getDeclaredMethod("calculateEndDate", com.drasalor.lago.model.datasets.WobData.class, Date.class);
		calculateEndDate.setAccessible(true);
		com.drasalor.lago.model.datasets.WobData wob = new com.drasalor.lago.model.datasets.WobData();
		wob.setWobzplkeyi(5);
		wob.setWobstakeys((short) 1);
		wob.setWobdstd(day(2020, 1, 6));

		// three days from the given start, not from the object's stored start
		assertEquals(day(2030, 5, 8), calculateEndDate.invoke(constructor.newInstance(provider), wob, day(2030, 5, 6)));
	}

	/**
	 * Status 2 is a milestone following status 1 in time plan 5. applyTimeplan places the object's
	 * statuses from its start; the two planning rows give status 2 a date in variant 100 and in
	 * variant 200, and each check is given one of the two variants.
	 */
	@Test
	void milestoneIsCheckedOnlyAgainstThePlanningOfItsOwnCatalogVariant() throws Exception {
		com.drasalor.lago.model.datasets.StaData work = new com.drasalor.lago.model.datasets.StaData();
		work.setStakeys((short) 1);
		work.setStanums((short) 1);
		com.drasalor.lago.model.datasets.StaData milestone = new com.drasalor.lago.model.datasets.StaData();
		milestone.setStakeys((short) 2);
		milestone.setStanums((short) 2);
		milestone.setStastakeys((short) 1);
		com.drasalor.lago.lfc.workflow2.schedule.TimeplanStatusInfo info = new com.drasalor.lago.lfc.workflow2.schedule.TimeplanStatusInfo(5,
				null, new com.drasalor.lago.model.datasets.StaData[] { work, milestone }, null, null, 1, true, true, null);
		com.drasalor.lago.model.datasets.WobData wob = new com.drasalor.lago.model.datasets.WobData();
		wob.setWobvarkeyi(100);
		wob.setWobdstd(day(2030, 5, 6));
		com.drasalor.lago.model.datasets.KplData own = new com.drasalor.lago.model.datasets.KplData();
		own.setKplkavkeyi(100);
		own.setKplstakeys((short) 2);
		own.setKpletsd(day(2030, 6, 1));
		com.drasalor.lago.model.datasets.KplData other = new com.drasalor.lago.model.datasets.KplData();
		other.setKplkavkeyi(200);
		other.setKplstakeys((short) 2);
		other.setKpletsd(day(2030, 5, 1));
		com.drasalor.lago.model.datasets.KplData[] planning = { own, other };

		// the milestone falls on 6 May: before variant 100's date, after variant 200's
		info.applyTimeplan(wob, planning, true);
		assertEquals(-1, info.checkForMilestoneConflicts(planning, 100));
		assertEquals(1, info.checkForMilestoneConflicts(planning, 200));
	}

	/**
	 * Catalog 9750 has one variant and no elements. Products are asked for between startExport and
	 * endExport, and the list must be empty.
	 */
	@Test
	void webShopProductsAreReadAfterTheExportStarted() throws Exception {
		sql("DELETE FROM kav WHERE kavkatkeyi = 9750", "DELETE FROM kat WHERE katkeyi = 9750",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9750, 1, 'Web shop', 0)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (9750, 9750, 1, 'Web shop')");
		var source = new com.drasalor.lago.lfc.webshops.DefaultWebShopSource(sqlAcc, new LFSClient(), new KatKeyObj(9750));

		source.startExport();
		// a project without elements has no products
		assertEquals(List.of(), source.getProducts());
		source.endExport();
	}

	/**
	 * Channel 9760 is assigned to document 9761 of catalog 976 and to document 9762 of catalog
	 * 977; DocumentMgr asked for catalog 976 must return only 9761 in variant 9761.
	 */
	@Test
	void documentsOfAChannelAreThoseOfTheRequestedCatalog() throws Exception {
		short document = com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum.DOCUMENT.value;
		sql("DELETE FROM chz WHERE chzchakeyi = 9760", "DELETE FROM dok WHERE dokkeyi IN (9761, 9762)",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (9761, 9761, 976, 0, 1, 2), (9762, 9762, 977, 0, 1, 2)",
				"INSERT INTO chz (chzobjkeyi, chztyps, chzvarkeyi, chzchakeyi) VALUES (9761, " + document + ", 9761, 9760), (9762, " + document + ", 9762, 9760)");

		// the channel is assigned to a document of each catalog: only catalog 976's is asked for
		assertEquals(List.of(new DokKeyObj(9761, 9761)), new com.drasalor.lago.managers.DocumentMgr("test").getDocuments(new KatKeyObj(976),
				new com.drasalor.lago.model.datasets.ChaKeyObj(9760)));
	}

	/**
	 * Sets up catalog 9350 with variant 9351, template 9352 with an empty layout blob, raster
	 * component type 9353, kyp 9354, element layout 9355 with one raster component 9356, and
	 * element 9357 using that layout. applyElementLayoutForTempDocument must report in the change
	 * set one new component of element 9357.
	 */
	@Test
	void elementLayoutForATemplateLaysTheElementOutOnAVirtualDocument() throws Exception {
		sql("DELETE FROM kav WHERE kavkeyi = 9351", "DELETE FROM kat WHERE katkeyi = 9350", "DELETE FROM vgb WHERE vgbkeyi = 9352",
				"DELETE FROM blo WHERE bloobjkeyi IN (9352, 9356)", "DELETE FROM rak WHERE rakkeyi = 9353", "DELETE FROM kyp WHERE kypkeyi = 9354",
				"DELETE FROM raf WHERE rafkeyi = 9355", "DELETE FROM rkp WHERE rkpkeyi = 9356", "DELETE FROM kom WHERE komprokeyi = 9357",
				"DELETE FROM pro WHERE prokeyi = 9357", "DELETE FROM dok WHERE dokkatkeyi = 9350",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9350, 1, 'Layout', 0)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (9351, 9350, 1, 'Main')",
				"INSERT INTO vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (9352, 1, 'A4', 1, 38993920, 55181312)",
				"INSERT INTO blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (9352, 0, 0, '')",
				"INSERT INTO rak (rakkeyi, rakktykeyi, rakbezc, rakvnrs, raktyps, rakbrei, rakhoei) VALUES (9353, 1, 'Text', 1, 1, 6553600, 6553600)",
				"INSERT INTO kyp (kypkeyi, kypkvtkeyi, kypvgbkeyi, kypbezc, kyptyps, kyplf1i) VALUES (9354, 1, 9352, 'Text', 1, 1)",
				"INSERT INTO raf (rafkeyi, rafvgbkeyi, rafbezc, rafvnrs, rafbrei, rafhoei) VALUES (9355, 9352, 'Offer', 1, 6553600, 6553600)",
				"INSERT INTO rkp (rkpkeyi, rkprafkeyi, rkprakkeyi, rkpnums, rkppoxi, rkppoyi, rkpkypkeyi, rkpbrei, rkphoei) "
						+ "VALUES (9356, 9355, 9353, 1, 0, 0, 9354, 6553600, 6553600)",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, prorafkeyi) "
						+ "VALUES (9357, 9351, 9350, 1, 'Offer', 1, 1, 1, 0, 9355)",
				// a stored document with the virtual document's key, whose z-order the new component continues
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (1, 9351, 9350, 9352, 1, 1)");

		DataSetArrayBinary changes = new LayoutApplierExt(sqlAcc).applyElementLayoutForTempDocument(new VgbKeyObj(9352),
				new ProKeyObj(9357, 9351), false, "ADMIN", true, new DataSetArrayBinary());

		// the raster component of the element layout gives the element a new component
		assertEquals(List.of(9357), changes.getNewList(KomData.class).stream().map(KomData::getKomprokeyi).toList());
	}

	/**
	 * Documents 9330 and 9340 share variant 9331 and layout variant 9332. Each gets an adjustment
	 * keyed document key + 3, so 9333 and 9343, and one department row on that adjustment.
	 * getDocumentData for 9330 must hold the department of 9333 alone.
	 */
	@Test
	void documentDataTakesOnlyTheAdditionalDepartmentsOfItsOwnAdjustments() throws Exception {
		DokData first = new DokData();
		first.setDokkeyi(9330);
		first.setDokkavkeyi(9331);
		first.setDokdvakeyi(9332);
		DokData second = new DokData(first);
		second.setDokkeyi(9340);
		DpgData page = new DpgData();
		page.setDpgdokkeyi(9330);
		page.setDpgkavkeyi(9331);
		DvaData layoutVariant = new DvaData();
		layoutVariant.setDvakeyi(9332);
		List<DataSet> rows = new ArrayList<>(List.of(first, second, page, layoutVariant));
		for (DokData document : List.of(first, second)) {
			RfaData adjustment = new RfaData();
			adjustment.setRfakeyi(document.getDokkeyi() + 3);
			adjustment.setRfakavkeyi(9331);
			adjustment.setRfadokkeyi(document.getDokkeyi());
			OdzData department = new OdzData();
			department.setOdzdepkeyi(7);
			department.setOdzobjkeyi(adjustment.getRfakeyi());
			department.setOdztyps(LagoDbObjType.DBOBJTYPE_RFA.value);
			department.setOdzvarkeyi(9331);
			rows.addAll(List.of(adjustment, department));
		}
		ModelPopulatorData data = new ModelPopulatorData(null, null);
		data.setData(rows);

		// the department of the other document's adjustment stays with that document
		assertEquals(List.of(9333), Arrays.stream(data.getDocumentData(first).getAdditionalDepartments())
				.map(OdzData::getOdzobjkeyi).toList());
	}

	/**
	 * Adjustment 9301 (field 1) exists only in variant 9310, adjustment 9305 (field 2) in 9310 and
	 * 9320, and department 7 is on 9305 in 9310. The page is document 9300, variant 9310, page 0,
	 * synchronized into variant 9320.
	 */
	@Test
	void rasterFieldAdjustmentSyncMatchesADestinationRowFetchedAheadOfItsSourceRow() throws Exception {
		sql("DELETE FROM odz WHERE odzobjkeyi IN (9301, 9305)", "DELETE FROM rfa WHERE rfadokkeyi = 9300",
				"INSERT INTO rfa (rfakeyi, rfakavkeyi, rfadokkeyi, rfasnrs, rfarfns, rfawidi, rfaheii, rfapoxi, rfapoii) VALUES "
						+ "(9301, 9310, 9300, 0, 1, 10, 10, 0, 0), (9305, 9310, 9300, 0, 2, 20, 20, 0, 0), "
						+ "(9305, 9320, 9300, 0, 2, 20, 20, 0, 0)",
				"INSERT INTO odz (odzdepkeyi, odzobjkeyi, odztyps, odzvarkeyi) VALUES (7, 9305, "
						+ LagoDbObjType.DBOBJTYPE_RFA.value + ", 9310)");

		new RasterFieldAdjustmentsHandler(sqlAcc).synchronize(new DpgKeyObj(9300, 9310, (short) 0), new KavKeyObj(9320));

		// field 2 is in both variants, so its department is copied; field 1 is added to the destination
		assertEquals(Set.of(9305), keys("SELECT odzobjkeyi AS artkeyi FROM odz WHERE odzvarkeyi = 9320"));
		assertEquals(Set.of(9301, 9305), keys("SELECT rfakeyi AS artkeyi FROM rfa WHERE rfakavkeyi = 9320"));
	}

	/**
	 * Adjustment 9381 with department 7 exists only in variant 9390; the destination 9391 holds no
	 * adjustment of document 9380 before the sync.
	 */
	@Test
	void rasterFieldAdjustmentSyncCopiesTheDepartmentsOfAnAdjustmentNewToTheDestination() throws Exception {
		sql("DELETE FROM odz WHERE odzobjkeyi = 9381", "DELETE FROM rfa WHERE rfadokkeyi = 9380",
				"INSERT INTO rfa (rfakeyi, rfakavkeyi, rfadokkeyi, rfasnrs, rfarfns, rfawidi, rfaheii, rfapoxi, rfapoii) "
						+ "VALUES (9381, 9390, 9380, 0, 1, 10, 10, 0, 0)",
				"INSERT INTO odz (odzdepkeyi, odzobjkeyi, odztyps, odzvarkeyi) VALUES (7, 9381, "
						+ LagoDbObjType.DBOBJTYPE_RFA.value + ", 9390)");

		new RasterFieldAdjustmentsHandler(sqlAcc).synchronize(new DpgKeyObj(9380, 9390, (short) 0), new KavKeyObj(9391));

		// the field is new in the destination variant and takes its department along
		assertEquals(Set.of(9381), keys("SELECT rfakeyi AS artkeyi FROM rfa WHERE rfakavkeyi = 9391"));
		assertEquals(Set.of(9381), keys("SELECT odzobjkeyi AS artkeyi FROM odz WHERE odzvarkeyi = 9391"));
	}

	/**
	 * Document 9370 in variant 9371 has one raster field adjustment, and dve makes 9378 and 9379
	 * virtual variants of it. The master is added to the layout model before the update, and
	 * afterwards the model must hold one adjustment for the master and for each virtual variant.
	 */
	@Test
	void updatingAMasterDocumentGivesEachVirtualVariantTheMastersAdjustments() throws Exception {
		sql("DELETE FROM kav WHERE kavkeyi IN (9371, 9378, 9379)", "DELETE FROM kat WHERE katkeyi = 9375",
				"DELETE FROM vgb WHERE vgbkeyi = 9372", "DELETE FROM blo WHERE bloobjkeyi = 9372", "DELETE FROM ras WHERE raskeyi = 9373",
				"DELETE FROM dva WHERE dvakeyi = 9374", "DELETE FROM dok WHERE dokkeyi = 9370", "DELETE FROM dpg WHERE dpgdokkeyi = 9370",
				"DELETE FROM rfa WHERE rfadokkeyi = 9370", "DELETE FROM dve WHERE dvedokkeyi = 9370",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9375, 1, 'Variants', 0)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (9371, 9375, 1, 'Main'), (9378, 9375, 1, 'North'), "
						+ "(9379, 9375, 1, 'South')",
				"INSERT INTO vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (9372, 1, 'A4', 1, 38993920, 55181312)",
				"INSERT INTO blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (9372, 0, 0, '')",
				"INSERT INTO ras (raskeyi, rasvgbkeyi, rasbezc, rasvnrs, rasszls, rastyps) VALUES (9373, 9372, 'Grid', 1, 1, 0)",
				"INSERT INTO dva (dvakeyi, dvadokkeyi, dvakavkeyi, dvavgbkeyi, dvabezc) VALUES (9374, 9370, 9371, 9372, 'A4')",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli, dokdvakeyi) VALUES (9370, 9371, 9375, 9372, 1, 1, 9374)",
				"INSERT INTO dpg (dpgdokkeyi, dpgkavkeyi, dpgsnrs, dpgraskeyi) VALUES (9370, 9371, 0, 9373)",
				"INSERT INTO rfa (rfakeyi, rfakavkeyi, rfadokkeyi, rfasnrs, rfarfns, rfawidi, rfaheii, rfapoxi, rfapoii) "
						+ "VALUES (9376, 9371, 9370, 0, 1, 10, 10, 0, 0)",
				// two virtual variants of the master document
				"INSERT INTO dve (dvedokkeyi, dvekavkeyi, dvekvekeyi, dvelvls) VALUES (9370, 9371, 9378, 0), (9370, 9371, 9379, 0)");
		PlaceholderDataProviderCursorFactory placeholders = new PlaceholderDataProviderCursorFactory(sqlAcc);
		LayoutModel model = new LayoutModel(new LayoutModelDataProvider(placeholders.getMasterDataAccessor(), sqlAcc, placeholders),
				new KtyKeyObj(1));
		LayoutModelUpdaterLFC updater = new LayoutModelUpdaterLFC(model, sqlAcc, new Cache(), placeholders);
		DokKeyObj[] master = { new DokKeyObj(9370, 9371) };
		updater.addDocuments(master);

		updater.updateDocuments(master);

		// each variant keeps the raster field adjustment of the master
		for (int variant : new int[] { 9371, 9378, 9379 }) {
			assertEquals(1, model.getDocument(new DokKeyObj(9370, variant)).getRasterFieldAdjustments().size());
		}
	}

	/**
	 * Document 6641 has standard variant 6643 (dokdvakeyi) and a further variant 6644; an LFS host
	 * entry under section LFS6640 and a user for session 'test' are set first.
	 * deleteAdditionalDocumentVariants must report 6644 as deleted and leave 6643 in dva.
	 */
	@Test
	void deletingTheAdditionalVariantsOfADocumentKeepsOnlyItsStandardVariant() throws Exception {
		sql("DELETE FROM dva WHERE dvadokkeyi = 6641", "DELETE FROM dok WHERE dokkeyi = 6641",
				"DELETE FROM cnf WHERE cnfnamc = 'LAGO' AND cnfsecc = 'LFS6640'",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli, dokdvakeyi) VALUES (6641, 6642, 6640, 1, 1, 1, 6643)",
				"INSERT INTO dva (dvakeyi, dvadokkeyi, dvakavkeyi, dvavgbkeyi, dvabezc) VALUES (6643, 6641, 6642, 1, 'A4'), (6644, 6641, 6642, 1, 'A5')",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'LFS6640', 'HostURL', 'http://localhost:1')");
		com.drasalor.lago.lfc.handler.DataSourceAccessHandler.getSession("test")
				.setLagoUser(new com.drasalor.common.tools.misc.LagoUser(new CMLoginToken("postgres", ""), "Test"));

		com.drasalor.lago.managers.DocumentVariantMgr.DocVariantDeleteLog log = new com.drasalor.lago.managers.DocumentVariantMgr("test")
				.deleteAdditionalDocumentVariants(new DokKeyObj[] { new DokKeyObj(6641, 6642) }, "LFS6640");

		assertArrayEquals(new com.drasalor.lago.model.datasets.DvaKeyObj[] { new com.drasalor.lago.model.datasets.DvaKeyObj(6644) }, log.deletedDvaKeys);
		assertEquals(Set.of(6643), keys("SELECT dvakeyi AS artkeyi FROM dva WHERE dvadokkeyi = 6641"));
	}

	/**
	 * The manager loads the two variants of document 6651; then a deletion message for document
	 * 6654 of the same variant goes through the ManagerCache. The variants of 6651 must still be
	 * served, both of them.
	 */
	@Test
	void deletingADocumentWithoutCachedVariantsKeepsTheCachedVariantsOfOthers() throws Exception {
		sql("DELETE FROM dva WHERE dvadokkeyi = 6651",
				"INSERT INTO dva (dvakeyi, dvadokkeyi, dvakavkeyi, dvavgbkeyi, dvabezc) VALUES (6652, 6651, 6650, 1, 'A4'), (6653, 6651, 6650, 1, 'A5')");
		com.drasalor.lago.managers.DocumentVariantMgr mgr = new com.drasalor.lago.managers.DocumentVariantMgr("test");
		mgr.getDocumentVariants(new DokKeyObj(6651, 6650));

		// the cache is scanned for the variants of the deleted document
		com.drasalor.lago.lfc.handler.ManagerCache.getInstance().send(new com.drasalor.lago.messages.SidMsg("test",
				new com.drasalor.lago.messages.DocDeletedMsg(new DokKeyObj(6654, 6650))));

		assertEquals(2, mgr.getDocumentVariants(new DokKeyObj(6651, 6650)).length);
	}

	/**
	 * Hierarchy 6661 has an assignment of object 6662 in variant 100 and in variant 200; asked for
	 * variant 100 alone, the manager must return that variant's key only.
	 */
	@Test
	void hierarchyAssignmentsOfATypeAreReadForTheRequestedVariantsOnly() throws Exception {
		sql("DELETE FROM ohz WHERE ohzhirkeyi = 6661",
				"INSERT INTO ohz (ohzhirkeyi, ohzvarkeyi, ohzobjkeyi, ohztyps, ohznums, ohzafgs) VALUES "
						+ "(6661, 100, 6662, 4, 1, 0), (6661, 200, 6662, 4, 1, 0)");

		com.drasalor.lago.model.datasets.OhzKeyObj[] keys = new com.drasalor.lago.managers.HirAssignmentMgr("test").getByTypeAndVariants(
				new com.drasalor.lago.model.datasets.HirKeyObj(6661, 1),
				com.drasalor.lago.model.enums.HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTLAYOUT, new int[] { 100 });

		assertEquals(List.of(100), Arrays.stream(keys).map(com.drasalor.lago.model.datasets.OhzKeyObj::getOhzvarkeyi).toList());
	}

	/**
	 * Job 6674 on the workflow object of document 6671 in catalog 6670 has one recipient, EDITOR.
	 * The first getRecipients loads it; after deleteCatJobsNoProgress for catalog 6670 the same
	 * query must return none.
	 */
	@Test
	void deletingTheJobsOfACatalogDropsTheirCachedRecipients() throws Exception {
		sql("DELETE FROM afn WHERE afnaufkeyi = 6674", "DELETE FROM auf WHERE aufkeyi = 6674", "DELETE FROM wob WHERE wobkeyi = 6673",
				"DELETE FROM dok WHERE dokkeyi = 6671",
				"INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (6671, 6672, 6670, 1, 1, 1)",
				"INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (6673, 1, 1, 6671, "
						+ LagoDbObjType.DBOBJTYPE_DOK.value + ", 6672)",
				"INSERT INTO auf (aufkeyi, aufwobkeyi, aufbezc, auftyps, aufcons) VALUES (6674, 6673, 'Check', 0, 0)",
				"INSERT INTO afn (afnaufkeyi, afnbnunamc, afnpros) VALUES (6674, 'EDITOR', 1)");
		com.drasalor.lago.managers.JobMgr mgr = new com.drasalor.lago.managers.JobMgr("test");
		com.drasalor.lago.model.datasets.AufKeyObj[] job = { new com.drasalor.lago.model.datasets.AufKeyObj(6674) };
		assertEquals(1, mgr.getRecipients(job).length);

		mgr.deleteCatJobsNoProgress(new KatKeyObj(6670));

		assertEquals(0, mgr.getRecipients(job).length);
	}

	/**
	 * Loading catalog type 6680's configurations first lets the manager hold them; after
	 * configuration 6681 is deleted, the same query must return 6682 alone.
	 */
	@Test
	void aDeletedTransferConfigurationIsGoneFromItsCatalogTypesConfigurations() throws Exception {
		sql("DELETE FROM unt WHERE untktykeyi = 6680",
				"INSERT INTO unt (untkeyi, untktykeyi, untbezc) VALUES (6681, 6680, 'Export'), (6682, 6680, 'Import')");
		com.drasalor.lago.managers.TransferConfigMgr mgr = new com.drasalor.lago.managers.TransferConfigMgr("test");
		mgr.getTransferConfigs(new KtyKeyObj(6680), null);

		mgr.delete(new com.drasalor.lago.model.datasets.UntKeyObj[] { new com.drasalor.lago.model.datasets.UntKeyObj(6681) });

		assertEquals(List.of(6682), Arrays.stream(mgr.getTransferConfigs(new KtyKeyObj(6680), null))
				.map(com.drasalor.lago.model.datasets.UntData::getUntkeyi).toList());
	}

	/**
	 * Document 6692 in variant 6693 has workflow object 6691, which the first query loads. The row
	 * is then deleted and the deletion message sent, and the manager must answer no workflow
	 * object.
	 */
	@Test
	void aDeletedWorkflowObjectIsNoLongerServedFromTheCache() throws Exception {
		sql("DELETE FROM wob WHERE wobkeyi = 6691",
				"INSERT INTO wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi) VALUES (6691, 1, 1, 6692, "
						+ LagoDbObjType.DBOBJTYPE_DOK.value + ", 6693)");
		com.drasalor.lago.managers.WorkflowObjectMgr mgr = new com.drasalor.lago.managers.WorkflowObjectMgr("test");
		DokKeyObj[] doc = { new DokKeyObj(6692, 6693) };
		assertEquals(1, mgr.getDocumentWorkflow(doc).length);

		// the message of the deleting session comes after the row is gone
		sql("DELETE FROM wob WHERE wobkeyi = 6691");
		com.drasalor.lago.lfc.handler.ManagerCache.getInstance().send(new com.drasalor.lago.messages.SidMsg("test",
				new com.drasalor.lago.messages.WorkflowObjectDeletedMsg(new com.drasalor.lago.model.datasets.WobKeyObj(6691))));

		assertEquals(0, mgr.getDocumentWorkflow(doc).length);
	}

	/**
	 * Removes stored rule content, gets a rule source for a new shop, writes '<rules/>' and
	 * flushes without closing; the input source must then read the written text.
	 */
	@Test
	void shopAssignmentRulesFlushedToTheirWriterAreReadBack() throws Exception {
		sql("DELETE FROM xcg WHERE xcgbezc = '" + com.drasalor.lago.managers.rules.ShopAssignmentsRuleContentId.CONTEXT_ID + "'");
		com.drasalor.common.rules.RuleSource rules = new com.drasalor.lago.managers.rules.ShopAssignmentsRuleContentId(
				new com.drasalor.lago.model.datasets.ShoData(), "test").initRuleSource();
		java.io.Writer writer = rules.getOutputSource();
		writer.write("<rules/>");

		writer.flush();

		assertEquals("<rules/>", new java.io.BufferedReader(rules.getInputSource()).readLine());
	}

	/**
	 * The admin provider proxy answers getMasterDataAccessor with the master accessor and any
	 * other call with the folder data provider; the configuration storage proxy answers null. The
	 * interface configuration holds Delete with false for the folder toolbar subgroup, and after
	 * configure the view's Delete action must not be visible.
	 */
	@Test
	void placementRuleFolderViewHidesTheActionsHiddenInItsOwnToolbar() throws Exception {
		IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		var folders = new com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderViewDataProviderLFC(Locale.ENGLISH, cursors());
		var admin = (AdminDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AdminDataProvider.class },
				(proxy, method, args) -> method.getName().equals("getMasterDataAccessor") ? master : folders);
		var storage = (com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfigurationStorageAccessor) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfigurationStorageAccessor.class },
				(proxy, method, args) -> null);
		var view = new com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderView(Locale.ENGLISH,
				new com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext(new KtyKeyObj(1),
						com.drasalor.lago.model.enums.RuleTypeEnum.TYPE_PLACEMENT_DEFAULT),
				admin, com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.getInstance("FOLDERS", storage), null);
		String delete = com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction.DELETE.id;
		var uic = new com.drasalor.lago.lfc.uiconfig.model.UicConfigModel(1, "Folders");
		// Delete hidden in the folder toolbar of the interface configuration
		uic.addItem(new com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem(delete,
				com.drasalor.lago.views.admin.placementrulesfolder.PlacementRulesFolderViewConfigItem.SUBGROUP_PLACEMENT_RULE_FOLDER_TOOLBAR.getId(), false));

		view.configure(null, uic, false);

		assertFalse(view.getActionById(delete).isVisible());
	}

	/**
	 * Catalog 9380 has one history row of a name change, logged as 9381 by ADMIN, and hch records
	 * ADMIN's check of 9381 at a stored time. loadGeneric over all time up to a minute from now
	 * must yield a row checked by ADMIN whose checked date text equals that time formatted by
	 * CMDate for English.
	 */
	@Test
	void aCheckedHistoryRowShowsTheDateItWasChecked() throws Exception {
		sql("DELETE FROM kath WHERE kathkeyi = 9380", "DELETE FROM hch WHERE hchobjkeyi = 9381", "DELETE FROM kat WHERE katkeyi = 9380",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (9380, 1, 'Checked', 0)",
				// an update of the catalog's name, logged as 9381 and checked by ADMIN
				"INSERT INTO kath (kathlogkeyi, kathaccs, kathatsd, kathainc, kathkeyi, kathktykeyi, kathbezc, kathspes) "
						+ "VALUES (9381, 1, '2026-01-05 10:00', 'ADMIN', 9380, 1, 'Draft', 0)",
				"INSERT INTO hch (hchobjkeyi, hchtyps, hchbnunamc, hchdlad) VALUES (9381, 130, 'ADMIN', '2026-01-06 09:30')");
		HistoryViewDataProvider provider = new HistoryViewDataProvider(cursors(), null, Locale.ENGLISH, new KatKeyObj(9380),
				EnumSet.allOf(ChangeLogAction.class), new HistoryCache(10), false, false, null);

		List<DataRow> rows = provider.loadGeneric(new KatKeyObj(9380), LagoDbObjType.DBOBJTYPE_KAT, new Date(0),
				new Date(System.currentTimeMillis() + 60000), null, false, false, true, null);

		DataRow checked = rows.stream().filter(row -> "ADMIN".equals(row.getCheckedUser())).findFirst().orElseThrow();
		assertEquals(CMDate.getInstance(Locale.ENGLISH).datetimeToString(new GregorianCalendar(2026, Calendar.JANUARY, 6, 9, 30).getTime()),
				checked.getCheckedDateTime());
	}
}
