package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDefLoader;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Class to write settings to central config.
 *
 */
public final class SettingsWriter
{
    /**
     * Rethrows every error, so without a caller's handler the first failing write stops the
     * remaining writes.
     */
    private static final class DefaultErrorHandler implements IConfigErrorHandler

    {

        @Override
        public void handleError(String configuration,String section,String tag,ComoException error) throws ComoException
        {
            throw error;
        }
    }
    private SettingsWriter()
	{

	}

	/**
	 *Write settings to central config.
	 *
	 * @param settings Settings to write
	 * @param acc Accessor to use
	 * @param eh ErrorHandler to delegate errors to
	 * @throws ComoException Is thrown if writing fails
	 */
	public static void write(Settings settings, IAccessor acc, IConfigErrorHandler eh) throws ComoException
	{
		// A null handler is replaced so that the loader calls below never receive null.
		if(eh == null)
		{
			eh = new DefaultErrorHandler();
		}
		// Only the three keys and the update flag are written here. Customer, the filter modes and
		// the group-assign flag are not stored by this method.
		ExternalKeyDefLoader.writeArticleKeyElePickupSetting(settings.articleKey, acc, eh);
		ExternalKeyDefLoader.writeCopyFieldsSettingsCat(settings.copyFieldsSettingsCat, acc, eh);
		ExternalKeyDefLoader.writeCopyFieldsSettingsId(settings.copyFieldsSettingsId, acc, eh);
		AccessorBuddy.setBooleanValue(acc, eh, "LAGO", "ElementPickup", "UpdateAlreadyCopiedElements", settings.isUpdateAlredyCopiedElements);
	}
}
