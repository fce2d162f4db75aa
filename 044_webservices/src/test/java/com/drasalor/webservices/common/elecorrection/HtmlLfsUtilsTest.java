/*
 * Checks that HtmlLfsUtils.replaceLfsImages leaves the src of an image untouched when none of the
 * given assets matches it. The page refers to img/logo.png while the only asset is named
 * other.png, and the streamed result must equal the input HTML exactly.
 */
package com.drasalor.webservices.common.elecorrection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.lago.model.datasets.BidData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

class HtmlLfsUtilsTest {

	@Test
	void keepsTheSrcOfAnImageThatNoAssetMatches(@TempDir Path dir) throws Exception {
		Path page = Files.writeString(dir.resolve("page.html"), "<p><img src=\"img/logo.png\"></p>");
		BidData other = new BidData();
		other.setBidfnmc("other.png");
		// Only the page's file URI and the asset list are given; the three middle arguments are
		// left null in this case.
		byte[] content = HtmlLfsUtils.replaceLfsImages(page.toUri().toString(), null, null, null, List.of(other)).readAllBytes();
		assertEquals("<p><img src=\"img/logo.png\"></p>", new String(content, StandardCharsets.UTF_8));
	}
}
