package com.drasalor.dashboard.rest.service.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.tools.UserTools;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.netix.component.common.core.NxException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.springframework.stereotype.Service;

/**
 * Operations on the logged-in user: avatar and password.
 */
@Service
public class UserService {

	/**
	 * The user's avatar (or the default one) scaled to 50x50, as Base64 PNG text.
	 */
	public String getAvatar() {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			BnuData user = DataSetTools.getRow(sqlAccess, LagoGlobalContext.getUser());
			BufferedImage avatar = PersonalizationHelper.getAvatar(LagoGlobalContext.getLFSClient(), user.getBnukeyi());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(ImageUtils.getScaledImage(avatar, 50, 50), "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			throw new NxException(e);
		}
	}

	/**
	 * Link answers a wrong current password with 401 and a password against the policy with 550
	 * (RestClientResponseException).
	 */
	public void setPassword(final String userName, final String currentPassword, final String newPassword) {
		UserTools.setPassword(userName, currentPassword, newPassword);
	}
}
