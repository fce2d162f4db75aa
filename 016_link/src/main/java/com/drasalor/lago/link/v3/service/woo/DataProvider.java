package com.drasalor.lago.link.v3.service.woo;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.woo.external.WooProductCreateRequest;
import com.drasalor.lago.link.v3.model.woo.external.WooProductUpdateRequest;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything WooExporter needs from outside: the LAGO data of one project (articles assigned to an
 * element, their prices, asset assignments and property values, read through the given cursor) and
 * the WordPress/WooCommerce REST calls.
 * <p>
 * WooCommerce products are addressed through the WooCommerce REST API v3
 * ({base}/wp-json/wc/v3/products), authenticated with consumer key and secret (basic auth, which
 * WooCommerce accepts over HTTPS). Media go through the WordPress REST API
 * ({base}/wp-json/wp/v2/media) with the WordPress user and its (application) password.
 * <p>
 * An uploaded asset preview is titled {@value #MEDIA_TITLE_PREFIX}&lt;bld key&gt;, which is how
 * {@link #findMedia(int)} finds it again. Lookups answer 0 when nothing was found.
 */
public class DataProvider {

    /** Title prefix of the WordPress media uploaded for a LAGO asset; the BLD key follows. */
    public static final String MEDIA_TITLE_PREFIX = "LAGO-BLD-";

    private static final String WC_PRODUCTS = "/wp-json/wc/v3/products";
    private static final String WP_MEDIA = "/wp-json/wp/v2/media";
    private static final Duration TIMEOUT = Duration.ofSeconds(60);

    /**
     * Connection data of the WordPress/WooCommerce installation and of the LFS the asset previews
     * are read from. All values are plain (already decrypted).
     */
    public record WooConfiguration(
            String wordPressBaseUrl,
            String wooCommerceConsumerKey,
            String wooCommerceConsumerSecret,
            String wordPressUser,
            String wordPressPassword,
            String lfsUrl,
            String lfsUser,
            String lfsPassword) {
    }

    /** One property value of an article: property type name and display value. */
    public record ProductAttribute(String name, String value) {
    }

    /** One asset assigned to an article: asset (BLD) key, its image (BID) key and its name. */
    public record AssetContainer(int bldKey, int bidKey, String name) {
    }

    private final SQLAccess sqlAccess;
    private final IMasterDataAccessor masterDataAccessor;
    private final KtyKeyObj projectTypeKey;
    private final WooConfiguration configuration;
    private final IWooLogger logger;
    private final HttpClient httpClient;
    private final ObjectMapper mapper;

    public DataProvider(final SQLAccess sqlAccess, final IMasterDataAccessor masterDataAccessor, final KtyKeyObj projectTypeKey,
            final WooConfiguration configuration, final IWooLogger logger) {
        this.sqlAccess = sqlAccess;
        this.masterDataAccessor = masterDataAccessor;
        this.projectTypeKey = projectTypeKey;
        this.configuration = configuration;
        this.logger = logger != null ? logger : msg -> {/* nop */};
        this.httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
        this.mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    // =============================================================================================
    // LAGO data
    // =============================================================================================

    /**
     * The articles assigned to the element (AEZ), each loaded once, in assignment order.
     */
    public List<ArtData> getAssignedArticles(final ProKeyObj proKey) throws ComoException {
        final List<AezData> assignments = new ArticleAssignmentLoader(this.sqlAccess).getAssignments(proKey);
        final Set<ArtKeyObj> keys = new LinkedHashSet<>();
        for (final AezData aez : assignments) {
            keys.add(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
        }
        if (keys.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(DataSetTools.getRows(this.sqlAccess, ArtData.class, new ArrayList<>(keys)));
    }

    /**
     * All prices (PRS) of the given articles, in the same project variant as the article.
     */
    @SuppressWarnings("unchecked")
    public List<PrsData> getPrices(final List<ArtData> articles) throws ComoException {
        final List<PrsData> prices = new ArrayList<>();
        for (final ArtData art : articles) {
            final PrsData condition = new PrsData();
            condition.setPrsartkeyi(art.getArtkeyi());
            condition.setPrskavkeyi(art.getArtkavkeyi());
            prices.addAll(DataSetTools.getRows(this.sqlAccess, PrsData.class, new AbstractDataSet[]{condition}));
        }
        return prices;
    }

    /**
     * The assets assigned to the article (BOZ, hidden ones left out), in assignment order. An
     * assignment whose asset no longer exists is skipped.
     */
    public List<AssetContainer> getArticleAssetAssignments(final ArtKeyObj artKey) throws ComoException {
        final List<AssetContainer> containers = new ArrayList<>();
        final BozData[] assignments = new MediaAssignmentLoader(this.sqlAccess).getAssignmentsForArticle(artKey.getArtkeyi(), false);
        for (final BozData boz : assignments) {
            final BldData condition = new BldData();
            condition.setBldkeyi(boz.getBozbldkeyi());
            final BldData bld = DataSetTools.getRow(this.sqlAccess, BldData.class, new AbstractDataSet[]{condition});
            if (bld != null) {
                containers.add(new AssetContainer(bld.getBldkeyi(), bld.getBldbidkeyi(), bld.getBldbezc()));
            }
        }
        return containers;
    }

    /**
     * The property values (AFL) of the articles as name/display value pairs, per article. Only
     * properties whose type belongs to the project type are returned; articles without such
     * values have no entry.
     */
    public Map<ArtKeyObj, List<ProductAttribute>> getArticleAttributes(final List<ArtKeyObj> artKeys) throws ComoException {
        final Map<ArtKeyObj, List<ProductAttribute>> retMap = new HashMap<>();
        if (artKeys.isEmpty()) {
            return retMap;
        }
        final Map<Integer, PropertyType> typesByFtyKey = new HashMap<>();
        for (final PropertyType type : this.masterDataAccessor.getPropertyTypes(this.projectTypeKey).getProperties()) {
            typesByFtyKey.put(type.getPropertyTypeDataKey().getFtykeyi(), type);
        }
        final List<AflData> properties = new PropertyLoader(this.sqlAccess).getProperties(new ArrayList<>(new LinkedHashSet<>(artKeys)));
        for (final AflData property : properties) {
            final PropertyType type = typesByFtyKey.get(property.getAflftykeyi());
            if (type == null) {
                continue;
            }
            final String value = CommonTools.getStandardFieldTypeDisplayValue(property.getAflfldc(),
                    FieldTypesEnum.getEnum(type.getPropertyTypeData().getFtytyps()));
            retMap.computeIfAbsent(new ArtKeyObj(property.getAflartkeyi(), property.getAflkavkeyi()), k -> new ArrayList<>())
                    .add(new ProductAttribute(type.getPropertyTypeData().getFtybezc(), value));
        }
        return retMap;
    }

    // =============================================================================================
    // WordPress media
    // =============================================================================================

    /**
     * Uploads the preview of the asset (LFS file type PREV of its BID key) as WordPress media
     * titled {@value #MEDIA_TITLE_PREFIX}&lt;bld key&gt;. Returns the media id, or 0 when WordPress
     * answered without one.
     */
    public int uploadMedia(final AssetContainer asset) throws ComoException {
        final byte[] imageData = readPreview(asset.bidKey());
        final FormatDetector.Format format = FormatDetector.detectFormat(new MemoryDataIO(imageData));
        String mimeType = MimeType.IMAGE_JPEG.getMimeType();
        String extension = "jpg";
        if (format != null && FormatDetector.Format.PNG.id.equals(format.id)) {
            mimeType = MimeType.IMAGE_PNG.getMimeType();
            extension = "png";
        }
        final String title = MEDIA_TITLE_PREFIX + asset.bldKey();
        final String fileName = title + "." + extension;

        final HttpRequest request = wordPressRequest(WP_MEDIA + "?title=" + encode(title))
                .header("Content-Type", mimeType)
                .header("Content-Disposition", "attachment; filename=\"" + fileName + "\"")
                .POST(HttpRequest.BodyPublishers.ofByteArray(imageData))
                .build();
        final JsonNode answer = send(request);
        final int mediaId = answer.path("id").asInt(0);
        this.logger.log("Uploaded media " + fileName + " as WordPress media " + mediaId);
        return mediaId;
    }

    /**
     * The id of the WordPress media uploaded for the asset, or 0.
     */
    public int findMedia(final int bldKey) {
        final String title = MEDIA_TITLE_PREFIX + bldKey;
        final JsonNode answer = send(wordPressRequest(WP_MEDIA + "?search=" + encode(title)).GET().build());
        for (final JsonNode media : answer) {
            if (title.equals(media.path("title").path("rendered").asText())) {
                return media.path("id").asInt(0);
            }
        }
        return 0;
    }

    /** Deletes the media for good (not to the trash). */
    public void deleteMedia(final int mediaId) {
        send(wordPressRequest(WP_MEDIA + "/" + mediaId + "?force=true").DELETE().build());
    }

    // =============================================================================================
    // WooCommerce products
    // =============================================================================================

    /**
     * The id of the product with the given SKU, or 0.
     */
    public int findProduct(final String sku) {
        final JsonNode answer = send(wooRequest(WC_PRODUCTS + "?sku=" + encode(sku)).GET().build());
        if (answer.isArray() && answer.size() > 0) {
            return answer.get(0).path("id").asInt(0);
        }
        return 0;
    }

    public void createProduct(final WooProductCreateRequest product) {
        send(wooRequest(WC_PRODUCTS).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofByteArray(toJson(product))).build());
    }

    public void updateProduct(final Integer productId, final WooProductUpdateRequest product) {
        send(wooRequest(WC_PRODUCTS + "/" + productId).header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofByteArray(toJson(product))).build());
    }

    /** Deletes the product for good (not to the trash). */
    public void deleteProduct(final Integer productId) {
        send(wooRequest(WC_PRODUCTS + "/" + productId + "?force=true").DELETE().build());
    }

    // =============================================================================================
    // helpers
    // =============================================================================================

    private byte[] readPreview(final int bidKey) throws ComoException {
        final LFSClient lfsClient = new LFSClient();
        lfsClient.setServlet(this.configuration.lfsUrl(), this.configuration.lfsUser(), this.configuration.lfsPassword());
        try (ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
            final int lfsError = lfsClient.read(bidKey, FileTypes.TYPE_PREV.name, new StringBuilder(), false, buf);
            if (lfsError != 0) {
                throw new LFSException(lfsError);
            }
            return buf.toByteArray();
        } catch (IOException e) {
            throw new ComoRuntimeException(e);
        }
    }

    private HttpRequest.Builder wooRequest(final String path) {
        return request(path, this.configuration.wooCommerceConsumerKey(), this.configuration.wooCommerceConsumerSecret());
    }

    private HttpRequest.Builder wordPressRequest(final String path) {
        return request(path, this.configuration.wordPressUser(), this.configuration.wordPressPassword());
    }

    private HttpRequest.Builder request(final String path, final String user, final String password) {
        String base = this.configuration.wordPressBaseUrl();
        if (base == null) {
            throw new ComoRuntimeException("WordPress base URL (LAGO/WooCommerce/WordPressBaseUrl) is not configured");
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        final String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return HttpRequest.newBuilder(URI.create(base + path))
                .timeout(TIMEOUT)
                .header("Accept", "application/json")
                .header("Authorization", "Basic " + credentials);
    }

    /**
     * Sends the request and parses the JSON answer. A status outside 2xx, an I/O failure or an
     * interruption becomes a ComoRuntimeException naming method, URI and status.
     */
    private JsonNode send(final HttpRequest request) {
        try {
            final HttpResponse<byte[]> response = this.httpClient.send(request, HttpResponse.BodyHandlers.ofByteArray());
            final byte[] body = response.body();
            if (response.statusCode() / 100 != 2) {
                throw new ComoRuntimeException(String.format("%s %s failed with status %d: %s", request.method(), request.uri(),
                        response.statusCode(), body != null ? new String(body, StandardCharsets.UTF_8) : ""));
            }
            return (body == null || body.length == 0) ? this.mapper.createObjectNode() : this.mapper.readTree(body);
        } catch (IOException e) {
            throw new ComoRuntimeException(String.format("%s %s failed", request.method(), request.uri()), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ComoRuntimeException(String.format("%s %s interrupted", request.method(), request.uri()), e);
        }
    }

    private byte[] toJson(final Object value) {
        try {
            return this.mapper.writeValueAsBytes(value);
        } catch (IOException e) {
            throw new ComoRuntimeException(e);
        }
    }

    private static String encode(final String value) {
        return URLEncoder.encode(value != null ? value : "", StandardCharsets.UTF_8);
    }
}
