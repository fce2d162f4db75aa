package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Carries only the ten lf/vf fields, so an update through this model cannot change the name,
 * service, version or other process data. Setters store values unchecked.
 */
@Schema
public class ProcessUpdateApiModel extends BaseApiModel {
    /**
     * lf1i to lf5i are primitive ints. An unset field reads 0, so "not changed" and "set to 0"
     * look the same in this model.
     */
    private int lf1i;                             // Javascript-Hilfsmerker.
    private int lf2i;                             // Javascript-Hilfsmerker.
    private int lf3i;                             // Javascript-Hilfsmerker.
    private int lf4i;                             // Javascript-Hilfsmerker.
    private int lf5i;                             // Javascript-Hilfsmerker.
    /**
     * vf1c to vf5c read null until set, and each setter also accepts null.
     */
    private String vf1c;                          // Javascript-Hilfsmerker.
    private String vf2c;                          // Javascript-Hilfsmerker.
    private String vf3c;                          // Javascript-Hilfsmerker.
    private String vf4c;                          // Javascript-Hilfsmerker.
    private String vf5c;                          // Javascript-Hilfsmerker.


    /**
     * Returns the lf1i.
     *
     * @return  lf1i.
     */
    public int getLf1i() {
        return lf1i;
    }

    /**
     * sets the lf1i.
     *
     * @param   lf1i   the lf1i.
     */
    public void setLf1i(final int lf1i) {
        // Overwrites the previous value. Nothing records whether the field was ever set.
        this.lf1i = lf1i;
    }

    /**
     * Returns the lf2i.
     *
     * @return  lf2i.
     */
    public int getLf2i() {
        return lf2i;
    }

    /**
     * sets the lf2i.
     *
     * @param   lf2i   the lf2i.
     */
    public void setLf2i(final int lf2i) {
        this.lf2i = lf2i;
    }

    /**
     * Returns the lf3i.
     *
     * @return  lf3i.
     */
    public int getLf3i() {
        return lf3i;
    }

    /**
     * sets the lf3i.
     *
     * @param   lf3i   the lf3i.
     */
    public void setLf3i(final int lf3i) {
        this.lf3i = lf3i;
    }

    /**
     * Returns the lf4i.
     *
     * @return  lf4i.
     */
    public int getLf4i() {
        return lf4i;
    }

    /**
     * sets the lf4i.
     *
     * @param   lf4i   the lf4i.
     */
    public void setLf4i(final int lf4i) {
        this.lf4i = lf4i;
    }

    /**
     * Returns the lf5i.
     *
     * @return  lf5i.
     */
    public int getLf5i() {
        return lf5i;
    }

    /**
     * sets the lf5i.
     *
     * @param   lf5i   the lf5i.
     */
    public void setLf5i(final int lf5i) {
        this.lf5i = lf5i;
    }

    /**
     * Returns the vf1c.
     *
     * @return  vf1c.
     */
    public String getVf1c() {
        return vf1c;
    }

    /**
     * sets the vf1c.
     *
     * @param   vf1c   the vf1c.
     */
    public void setVf1c(final String vf1c) {
        this.vf1c = vf1c;
    }

    /**
     * Returns the vf2c.
     *
     * @return  vf2c.
     */
    public String getVf2c() {
        return vf2c;
    }

    /**
     * sets the vf2c.
     *
     * @param   vf2c   the vf2c.
     */
    public void setVf2c(final String vf2c) {
        this.vf2c = vf2c;
    }

    /**
     * Returns the vf3c.
     *
     * @return  vf3c.
     */
    public String getVf3c() {
        return vf3c;
    }

    /**
     * sets the vf3c.
     *
     * @param   vf3c   the vf3c.
     */
    public void setVf3c(final String vf3c) {
        this.vf3c = vf3c;
    }

    /**
     * Returns the vf4c.
     *
     * @return  vf4c.
     */
    public String getVf4c() {
        return vf4c;
    }

    /**
     * sets the vf4c.
     *
     * @param   vf4c   the vf4c.
     */
    public void setVf4c(final String vf4c) {
        this.vf4c = vf4c;
    }

    /**
     * Returns the vf5c.
     *
     * @return  vf5c.
     */
    public String getVf5c() {
        return vf5c;
    }

    /**
     * sets the vf5c.
     *
     * @param   vf5c   the vf5c.
     */
    public void setVf5c(final String vf5c) {
        this.vf5c = vf5c;
    }
}
