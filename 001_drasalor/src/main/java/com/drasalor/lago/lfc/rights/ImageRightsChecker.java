package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobDataGhost;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides validation of the most common rights for the use cases around images.
 */
public final class ImageRightsChecker {

    private RightsChecker rightsChecker;

    public ImageRightsChecker(RightsChecker rightsChecker) {
        this.rightsChecker = rightsChecker;
    }

    protected WobData[] getItemWobs(BldKeyObj[] keys) throws ComoException {

        TypedKey[] refs = TypedKey.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_BLD);
        return this.rightsChecker.getDataProvider().getWorkflowObjects(refs);
    }

    /**
     * Tests if the visiblity of the given image type may be changed by the current user.
     * 
     * @param btykey a key to an image type.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayAdministrate(BtyKeyObj btykey) {
        // must have master data administration right
        if (!this.rightsChecker.mayAdministrateStammData()) {
            return false;
        }
        // and must have visibility for corresponding catalog type to edit
        if (this.rightsChecker.maySeeAllCatalogTypes()) {
            return true;
        } else
            return maySee(btykey);
    }

    /**
     * Tests if images of the given image type may be seen by current user.
     * 
     * @param btykey a key to an image type.
     * 
     * @return a flag indicating permission.
     */
    public boolean maySee(BtyKeyObj btykey) {
        return this.rightsChecker.getUserInfo().maySee(btykey);
    }

    /**
     * Tests if the given image may be seen by current user.
     * 
     * @param bldkey a reference to an image.
     * 
     * @return a flag indicating permission.
     */
    public boolean maySee(BldKeyObj bldkey) {
        return maySee(new BldKeyObj[] { bldkey });
    }

    /**
     * Tests if the given images may be seen by current user.
     * 
     * @param bldkeys references to a set of images.
     * 
     * @return a flag indicating permission.
     */
    public boolean maySee(BldKeyObj[] bldkeys) {
        try {

            BldKeyObj[] tmp = maySeeImages(bldkeys);
            if (null != tmp && bldkeys.length == tmp.length)
                return true;
        } catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
        }

        return false;
    }

    /**
     * Tests if images a given image type may be edited (attributes, order...).
     * 
     * @param btykey a key to an image type to check permissions for.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEdit(BtyKeyObj btykey) {

        // user without permission to edit image data may not edit
        if (!mayEditImageData()) {
            return false;
        }
        return this.rightsChecker.getUserInfo().mayEdit(btykey);
    }

    /**
     * Tests if the given image may be edited (attributes, order...).
     * 
     * @param bldkey a key to an image to check permissions for.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEdit(BldKeyObj bldkey) {
        return mayEdit(new BldKeyObj[] { bldkey });
    }

    /**
     * Tests if the given images may be edited (attributes, order...).
     * 
     * @param bldkeys a set of image keys to check permissions for.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEdit(BldKeyObj[] bldkeys) {
        try {

            BldKeyObj[] tmp = mayEditImages(bldkeys);
            if (null != tmp && bldkeys.length == tmp.length)
                return true;
        } catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
        }

        return false;
    }

    /**
     * Retrieves image types that may be seen by the current user.
     * 
     * @return image type keys.
     */
    public BtyKeyObj[] getVisibleImageTypes() {
        return this.rightsChecker.getUserInfo().getVisibleBtys();
    }

    /**
     * Checks whether visibility is granted for the given image types by the current user.
     * 
     * @param btykeys image types to test for visibility.
     * 
     * @return a subset of the provided image types that is visible by the current user.
     */
    public BtyKeyObj[] getVisibleImageTypes(BtyKeyObj[] btykeys) {
        List<BtyKeyObj> btykeysFiltered = new ArrayList<BtyKeyObj>();

        if (null != btykeys) {
            for (int i = 0; i < btykeys.length; i++) {
                if (maySee(btykeys[i])) {
                    btykeysFiltered.add(btykeys[i]);
                }
            }
        }
        return (btykeysFiltered.toArray(new BtyKeyObj[btykeysFiltered.size()]));
    }

    /**
     * Retrieves image types that may be edited by the current user.
     * 
     * @return image type keys.
     */
    public BtyKeyObj[] getEditableImageTypes() {
        return this.rightsChecker.getUserInfo().getEditableBtys();
    }

    /**
     * Checks whether editability is granted for the given image types by the current user.
     * 
     * @param btykeys image types to test for editability.
     * 
     * @return a subset of the provided image types that is editable by the current user.
     */
    public BtyKeyObj[] getEditableImageTypes(BtyKeyObj[] btykeys) {
        List<BtyKeyObj> btykeysFiltered = new ArrayList<BtyKeyObj>();

        if (null != btykeys) {
            for (int i = 0; i < btykeys.length; i++) {
                if (mayEdit(btykeys[i])) {
                    btykeysFiltered.add(btykeys[i]);
                }
            }
        }
        return (btykeysFiltered.toArray(new BtyKeyObj[btykeysFiltered.size()]));
    }

    /**
     * Returns the clusters the user has access to.
     * 
     * @return cluster keys.
     */
    public CltKeyObj[] getAccessibleClusters() {
        return this.rightsChecker.getAccessibleClusters();
    }
    
    /**
     * Get a list of all clusters in the system.
     * 
     * @return cluster keys.
     */
    public CltKeyObj[] getAllClusters() {
        return this.rightsChecker.getAllClusters();
    }

    /**
     * Removes images that may not be seen by the current user from the given set. <br>
     * 
     * @param bldkeys references to a set of images.
     * 
     * @return images that may be seen by the current user.
     * 
     * @throws ComoException passed along as thrown while checking permissions.
     */
    public BldKeyObj[] maySeeImages(BldKeyObj[] bldkeys) throws ComoException {
        return maySeeImages(bldkeys, -1);
    }

    /**
     * Removes images that may not be seen by the current user from the given set. <br>
     * 
     * @param bldkeys references to a set of images.
     * @param maxCount maximum number of images to filter.
     * 
     * @return images that may be seen by the current user.
     * 
     * @throws ComoException passed along as thrown while checking permissions.
     */
    public BldKeyObj[] maySeeImages(BldKeyObj[] bldkeys, int maxCount) throws ComoException {

        ObjectUserAssignmentEnum obztyps = ObjectUserAssignmentEnum.MediaObjectVisibility;
        boolean ignoreObz = this.rightsChecker.getUserInfo().hasRight(RightsFlagEnum.CMKAT_BILDADMIN);
        boolean ignoreBldhids = this.rightsChecker.getUserInfo().hasRight(
                RightsFlagEnum.CMKAT_EXND2_SEE_ALL_IMAGES);
        boolean ignoreBlddels = ignoreObz;

        // 1. filter image types for see permissions
        BtyKeyObj[] btykeys = getVisibleImageTypes();
        if (0 == btykeys.length || 0 == bldkeys.length) {
            return new BldKeyObj[0];
        }

        // 2. retrieve image from-cluster restrictions
        CltKeyObj[] clukeys = null;
        if (this.rightsChecker.getUserInfo().isClusterLimited()) {
            clukeys = this.rightsChecker.getAccessibleClusters();
        }

        // delegate
        return this.rightsChecker.getDataProvider().filterImages(bldkeys, this.rightsChecker.getUserName(), btykeys, false, clukeys,
                ignoreObz, ignoreBldhids, ignoreBlddels, obztyps, true, maxCount);
    }

    /**
     * Removes images that may not be seen or edited by the current user from the given set.
     * 
     * @param bldkeys references to a set of images.
     * 
     * @return images that may be seen and edited by the current user.
     * 
     * @throws ComoException passed along as thrown while checking permissions.
     */
    public BldKeyObj[] mayEditImages(BldKeyObj[] bldkeys) throws ComoException {
        return mayEditImages(bldkeys, false);
    }

    /**
     * Removes images that may not be seen or edited by the current user from the given set.
     * 
     * @param bldkeys references to a set of images.
     * @param ignoreBldspes
     *            flag to ignore limited editability.
     * @return images that may be seen and edited by the current user.
     * 
     * @throws ComoException passed along as thrown while checking permissions.
     */
    public BldKeyObj[] mayEditImages(BldKeyObj[] bldkeys, boolean ignoreBldspes) throws ComoException {

        ObjectUserAssignmentEnum obztyps = ObjectUserAssignmentEnum.MediaObjectEditability;
        boolean ignoreObz = this.rightsChecker.getUserInfo().hasRight(RightsFlagEnum.CMKAT_BILDADMIN);
        boolean ignoreBldhids = this.rightsChecker.getUserInfo().hasRight(
                RightsFlagEnum.CMKAT_EXND2_SEE_ALL_IMAGES);
        boolean ignoreBlddels = ignoreObz;

        // 1. retrieve image from-type restrictions
        BtyKeyObj[] btykeys = getEditableImageTypes();
        if (0 == btykeys.length || 0 == bldkeys.length) {
            return new BldKeyObj[0];
        }
        // 2. retrieve image from-cluster restrictions
        CltKeyObj[] clukeys = null;
        if (this.rightsChecker.getUserInfo().isClusterLimited()) {
            clukeys = this.rightsChecker.getAccessibleClusters();
        }

        // delegate
        return this.rightsChecker.getDataProvider().filterImages(bldkeys, 
                        this.rightsChecker.getUserName(), btykeys, true, clukeys,
                        ignoreObz, ignoreBldhids, ignoreBlddels, obztyps, ignoreBldspes);
    }

    /**
     * Removes images that may not be deleted or edited by the current user from the given set.
     * 
     * @param bldkeys references to a set of images.
     * 
     * @return images that may be deleted and edited by the current user.
     * 
     * @throws ComoException passed along as thrown while checking permissions.
     */
    public BldKeyObj[] mayDeleteImages(BldKeyObj[] bldkeys) throws ComoException {

        // check right for deletion in general
        if (!mayDeleteImages() || null == bldkeys) {

            // user is not able to delete. return new empty array for consistency.
            return new BldKeyObj[0];
        }

        // check for edit rights
        BldKeyObj[] filtered = mayEditImages(bldkeys);

        return filtered;
    }

    /**
     * Tests permission of the current user for importing images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayImportImage() {
        return this.rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_IMPORT);
    }

    /**
     * Tests permission of the current user for exporting images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayExportImage() {
        return this.rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_EXPORT);
    }

    /**
     * Tests permission of the current user for deleting images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayDeleteImages() {
        return Validators.deleteImage.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests permission of the current user for interacting with an image's preview.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditPreview() {
        return Validators.editImagePreview.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests permission of the current user for interacting with an image's metadata.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditImageData() {
        return Validators.editImageData.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests privileged permission of the current user for interacting with an image's metadata.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditImageDataPriv() {
        return Validators.editImageDataPriviledged.mayAccess(this.rightsChecker.getUserRights(),
                                                             StatusContext.getNeutralInstance());
    }

    /**
     * Tests permission of the current user for bulk importing images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayBulkImportImage() {
        return this.rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_BULK_IMGIMPORT);
    }

    /**
     * Tests permission of the current user for copying an image.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayCopyImage() {
        return Validators.copyImage.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may use protected image types.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayUseProtectedImageType() {
        return Validators.useProtectedImageType.mayAccess(this.rightsChecker.getUserRights(),
                                                          StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may update an image.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayUpdateImage() {
        return Validators.updateImage.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may administrate images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayAdminImages() {
        return Validators.administrateImages.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may order images. <br>
     * NOTE: Currently wraps the order image validator.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayOrderImages() {
        return Validators.orderImage.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may delete all image orders within a catalog or image ID block.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayDeleteAllImageOrders() {
        return Validators.deleteAllImageOrders.mayAccess(this.rightsChecker.getUserRights(),
                StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may edit image assignments to elements and articles.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditImageAssignments() {
        return this.rightsChecker.hasRight(RightsFlagEnum.CMKAT_EXND_IMG_ASSIGNMENTS);
    }

    /**
     * Tests if the current user may edit keyword assignments to images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditKeywordAssignments() {
        return this.rightsChecker.hasRight(RightsFlagEnum.CMKAT_EXND3_IMAGE_KEYWORDS);
    }

    /**
     * Tests if the current user may change the keyword definitions.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayCreateKeywords() {
        if (!this.rightsChecker.maySeeAllClusters()) {
            return false;
        }
        if (!this.rightsChecker.hasRight(RightsFlagEnum.CMKAT_EXND3_IMAGE_KEYWORDS)) {
            return false;
        }
        return true;
    }

    /**
     * Tests if the current user may change the keyword definitions by deleting keywords.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayDeleteKeywords() {
        return mayCreateKeywords();
    }

    /**
     * Tests the permission of the current user to download original images.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayDownloadOriginalImages() {
        return this.rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_DOWNLOAD_ORIG_IMGS);
    }

    /**
     * Tests the permission of the current user to see hidden images.
     * 
     * @return a flag indicating permission.
     */
    public boolean maySeeHiddenImages() {
        return this.rightsChecker.getUserRights().isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_SEE_ALL_IMAGES);
    }

    /**
     * Tests if the current user may edit the media hierarchy.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditMediaHierarchy() {
        if (!this.rightsChecker.maySeeAllClusters()) {
            return false;
        }
        return this.rightsChecker.hasRight(RightsFlagEnum.CMKAT_EXND2_EDIT_MEDIA_HIERARCHY);
    }

    /**
     * Tests if the current user may edit the media assets hierarchy assignments.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditMediaHierarchyAssignments() {
        if (!this.rightsChecker.maySeeAllClusters()) {
            return false;
        }
        return Validators.editAssetHierarchyAssigment.mayAccess(this.rightsChecker.getUserRights(),
                StatusContext.getNeutralInstance());
    }

    /**
     * Tests if the current user may assign / reassign media assets to asset type categories.
     * 
     * @return a flag indicating permission.
     */
    public boolean mayEditAssetTypeCategoryAssignments() {
        if (!this.rightsChecker.maySeeAllClusters()) {
            return false;
        }
        return Validators.administrateImages.mayAccess(this.rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
    }

    /**
     * Creates and returns a WobList of the given ids for Workflow lock.
     * 
     * @return a wob list filled with bld key objects with correct data type.
     */
    WobList getWobList(Collection<BldKeyObj> objKeys) throws ComoException {
        if (null == objKeys || objKeys.isEmpty()) {
            return new WobList();
        }

        // prepare array to be used for the actual lock
        BldKeyObj[] bldKeysArr = objKeys.toArray(new BldKeyObj[objKeys.size()]);

        // check write permissions
        if (!mayEdit(bldKeysArr)) {
            throw new RightsViolationException();
        }

        // create wob list
        WobList wobList = new WobList();
        WobData[] wobDatas = getItemWobs(bldKeysArr);
        if (null != wobDatas) {
            for (int i = 0; i < wobDatas.length; i++) {
                wobList.addWob(new WobDataGhost(wobDatas[i], 0, 0, 0, false, false));
            }
        }
        return wobList;
    }

    public boolean isSystemUSer() {
        return this.rightsChecker.isSystemUSer();
    }

} // class ImageRightsChecker
