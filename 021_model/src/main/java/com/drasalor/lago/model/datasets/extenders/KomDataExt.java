package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

/**
 * Static accessors that give the generic komlf slots a meaning for each component type.
 */
public final class KomDataExt {

	/**
	 * Returns the image key of the image component.
	 * @param dataSet Data set to use
	 * @return The image key
	 */
	public  static int getImageKey(KomData dataSet) {
		SafeGuard.notNull(dataSet, "Component object is null");
		// The image key and the price graphic key use komlf1i and komlf2i, the same slots the logo
		// data uses. No component type is checked here.
		return dataSet.getKomlf1i();
	}

	/**
	 * Sets the image key of the image component.
	 * @param dataSet Data set to use
	 * @param imgKey The new image key
	 */
	public  static void setImageKey(KomData dataSet, final int imgKey) {
		SafeGuard.notNull(dataSet, "Component object is null");
		dataSet.setKomlf1i(imgKey);
	}


    /**
     * Returns the price graphic key of the graphic component.
     * @param dataSet Data set to use
     * @return The price graphic key
     */
    public  static int getPriceGraphicKey(KomData dataSet) {
        SafeGuard.notNull(dataSet, "Component object is null");
        return dataSet.getKomlf2i();
    }

    /**
     * Sets the price graphic key of the graphic component.
     * @param dataSet Data set to use
     * @param pgrKey Key of the graphic
     */
    public  static void setPriceGraphicKey(KomData dataSet, final int pgrKey) {
        SafeGuard.notNull(dataSet, "Component object is null");
        dataSet.setKomlf2i(pgrKey);
    }

    /**
     * Static inner class as helperclass to simplify the use of the Logo component specific properties.
     */
    public static class LogoKomData {
        public final int lvakeyi;
        public final int lgokeyi;
        public final int lvavnrs;

        public LogoKomData(int lvakeyi, int lgokeyi, int lvavnrs) {
            this.lvakeyi = lvakeyi;
            this.lgokeyi = lgokeyi;
            this.lvavnrs = lvavnrs;
        }

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Example: lvakeyi 1, lgokeyi 2 and lvavnrs 3 give (31 + 2) * 31 + 1 = 1024, then 1024
			// * 31 + 3 = 31747.
			result = prime * result + lgokeyi;
			result = prime * result + lvakeyi;
			result = prime * result + lvavnrs;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Compares exact classes, so a subclass instance never equals a LogoKomData.
			if (getClass() != obj.getClass())
				return false;
			LogoKomData other = (LogoKomData) obj;
			if (lgokeyi != other.lgokeyi)
				return false;
			if (lvakeyi != other.lvakeyi)
				return false;
			if (lvavnrs != other.lvavnrs)
				return false;
			return true;
		}
    }

    /**
     * Method to set the new values for the logo component.
     * @param dataSet Data set to use
     * @param komData The new data
     */
    public static void setLogoComponentData(KomData dataSet, final LogoKomData komData) {
        SafeGuard.notNull(dataSet, "Component object is null");
        // Slots 1 to 3 are written in the order lvakeyi, lgokeyi, lvavnrs, and
        // getLogoComponentData reads them back in the same order.
        SafeGuard.isTrue(dataSet.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value, "Component is not a logo component.");
        // komData is not checked, so a null value throws NullPointerException here.
        dataSet.setKomlf1i(komData.lvakeyi);
        dataSet.setKomlf2i(komData.lgokeyi);
        dataSet.setKomlf3i(komData.lvavnrs);
    }

    /**
     * Returns the current data of a logo component.
     * @param dataSet Data set to use
     * @return The logo data
     */
    public static LogoKomData getLogoComponentData(KomData dataSet) {
        SafeGuard.notNull(dataSet, "Component object is null");
        SafeGuard.isTrue(dataSet.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value, "Component is not a logo component.");
        return new LogoKomData(dataSet.getKomlf1i(), dataSet.getKomlf2i(), dataSet.getKomlf3i());
    }

}
