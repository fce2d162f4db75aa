/*
 * Sends one image generation request to Google's generative language generateContent endpoint and
 * returns the first image in the reply. generateImage builds the JSON body by hand from the text
 * templates: each input image becomes a base64 inline_data part, followed by the prompt as a text
 * part. It posts the body with the API key as a query parameter and passes the response body to
 * extractInlineData. A new JAX-RS client is built and closed on every call, so an instance holds
 * only the key.
 */
package com.drasalor.lago.lfc.assetsgenai;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Base64;
import java.util.List;

public class AssetsGenAiClient {

    private static final String MODEL = "gemini-2.5-flash-image";
    private static final String ENDPOINT = "https://generativelanguage.googleapis.com/v1beta/models/"
            + MODEL
            + ":generateContent";

    /**
     * The %s receives the comma-separated parts list built in generateImage.
     */
    private static final String JSON_BODY_TEMPLATE = """
            {
              "contents": [
                {
                  "parts": [
                    %s
                  ]
                }
              ]
            }
            """;

    private static final String JSON_PART_IMAGE = """
            { "inline_data": {
                "mime_type": "%s",
                "data": "%s"
              } }
            """;

    /**
     * The prompt is inserted between the quotes by plain formatting, so it must already have
     * passed through escapeJson.
     */
    private static final String JSON_PART_TEXT = """
            { "text": "%s" }
            """;


    private final String apiKey;

    public AssetsGenAiClient(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Generate an image based on the provided text prompt.
     *
     * @param prompt the text prompt
     * @param inputImages list of input images as byte arrays
     * @param mimeType the MIME type of the input images (e.g. "image/png")
     * @return the generated image as a byte array
     */
    public byte[] generateImage(String prompt, List<byte[]> inputImages, String mimeType) {
        Client client = ClientBuilder.newBuilder().build();

        try {

            StringBuilder partsBuilder = new StringBuilder();
            // A comma goes before every image except the first; two images give image,image, and
            // the comma added below then joins the text part.
            for (int i = 0; i < inputImages.size(); i++) {
                String base64 = Base64.getEncoder().encodeToString(inputImages.get(i));
                if (i > 0) {
                    partsBuilder.append(",");
                }
                partsBuilder.append(JSON_PART_IMAGE.formatted(mimeType,base64));
            }
            // With no images the parts list holds only the text part, with no leading comma.
            if (!inputImages.isEmpty()) {
                partsBuilder.append(",");
            }
            partsBuilder.append(JSON_PART_TEXT.formatted(escapeJson(prompt)));


            String jsonBody = JSON_BODY_TEMPLATE.formatted(partsBuilder.toString());

            Response response = client.target(ENDPOINT + "?key=" + apiKey)
                    .request(MediaType.APPLICATION_JSON_TYPE)
                    .post(Entity.json(jsonBody));

            // Any status other than 200, including other 2xx codes, is treated as an error, and
            // the response body goes into the message.
            if (response.getStatus() != 200) {
                String errorBody = response.readEntity(String.class);
                response.close();
                throw new ComoRuntimeException(
                        "Gemini API error: HTTP " + response.getStatus() + "\n" + errorBody);
            }

            String body = response.readEntity(String.class);
            response.close();

            String base64Out = extractInlineData(body);
            // A 200 reply that carries no inline image, for example text only, is raised as an
            // error instead of yielding an empty array.
            if (base64Out == null || base64Out.isEmpty()) {
                throw new ComoRuntimeException("Gemini API response did not contain image data.");
            }

            return Base64.getDecoder().decode(base64Out);

        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ComoRuntimeException("Unexpected error during Gemini API call.", e);
        } finally {
            // Closing in finally releases the client on success and on every thrown exception.
            client.close();
        }
    }

    /**
     * Reads candidates[0].content.parts and returns the data of the first part that has
     * inlineData.data. Because path returns missing nodes instead of null, a reply without
     * candidates or parts simply yields null. The reply is read with the camelCase inlineData
     * name, while the request template uses inline_data.
     */
    public static String extractInlineData(String json) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(json);

        JsonNode parts = root.path("candidates").path(0).path("content").path("parts");

        String data = null;
        for (JsonNode part : parts) {
            JsonNode inline = part.path("inlineData").path("data");
            if (!inline.isMissingNode()) {
                data = inline.asText();
                break;
            }
        }
        return data;
    }


    /**
     * Backslashes are escaped first so that the backslashes added for quotes and control
     * characters are not doubled again; a"b becomes a\"b. Only these five characters are
     * rewritten.
     */
    private static String escapeJson(String text) {
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }


}
