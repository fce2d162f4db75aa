/*
 * Carries one changed layout component to the save step. It holds the component before and after
 * editing, its blob and thumbnail, copies of its z-order and copy-text lists, and lists of AkzData
 * records to add or AkzKeyObj keys to delete. The constructor fills the object, and callers then
 * append to the Akz lists through the getters, which return the live lists. LayoutData.dump reads
 * originalComponent directly. isAssetReplaced compares the two component versions, and clear()
 * drops every reference except the final replacement flag.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.AkzKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction object to give necessary data for saving changed component
 *
 */
public final class ChangedComponent {

    /**
     * z-order entries to be saved together with the component
     */
    final List<GkoData> zOrder = new ArrayList<GkoData>();

    /**
     * Both component versions must be set before isAssetReplaced or isAssetReplacedByAssignedOne
     * is called. clear() sets them to null.
     */
    KomData originalComponent;
    KomData editedComponent;
    BloData blob;
    ThnData thumbnail;

    final List<TczData> copyTexts = new ArrayList<>();

    /**
     * Empty after construction, because the constructor takes no AkzData; entries are added
     * through getNewAkzDatas and getDeletedAkzKeys.
     */
    final List<AkzData> newAkzDatas = new ArrayList<>();
    final List<AkzKeyObj> deletedAkzKeys = new ArrayList<>();
    
    /**
     * Set once by the constructor and kept by clear(). It only counts when isAssetReplaced also
     * holds.
     */
    private final boolean assetReplacedByAssignedOne;

    /**
     * Only list contents are copied, so later changes to the caller's order or copyTexts lists do
     * not reach this object, but the GkoData and TczData elements are shared. A null list leaves
     * the matching list empty, and the other arguments are stored as given, null included.
     */
    public ChangedComponent(KomData originalComponent, KomData editedComponent, BloData blob, List<GkoData> order, ThnData thumbnail, List<TczData> copyTexts, boolean assetReplacedByAssignedOne) {
        super();

        this.originalComponent = originalComponent;
        this.editedComponent = editedComponent;
        this.blob = blob;
        this.thumbnail=thumbnail;
        
        if (order != null) {
            this.zOrder.addAll(order);
        }
        if (copyTexts != null) {
            this.copyTexts.addAll(copyTexts);
        }
        this.assetReplacedByAssignedOne = assetReplacedByAssignedOne;
        
    }

    /**
     * The replacement flag is final and keeps its value. After this call isAssetReplaced throws
     * NullPointerException, because both component versions are null.
     */
    public void clear() {
        
    	originalComponent = null;
        editedComponent = null;
        blob = null;
        
        zOrder.clear();
        copyTexts.clear();
        newAkzDatas.clear();
        deletedAkzKeys.clear();
        thumbnail = null;        
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this object and its
     * hashCode.
     */
    public final List<GkoData> getZOrder() {
        return zOrder;
    }

    public final KomData getOriginalComponent() {
        return originalComponent;
    }

    public final KomData getEditedComponent() {
        return editedComponent;
    }

    public final BloData getBlob() {
        return blob;
    }
    
    public final ThnData getThumbnail() {
        return thumbnail;
    }

	public final List<TczData> getCopyTexts() {
		return copyTexts;
	}

    @Override
    public int hashCode() {
        // Combines the same nine fields that equals compares, so equal objects hash alike; 1231
        // and 1237 are the values Boolean.hashCode gives for true and false. With the flag true
        // the first step yields 31*1+1231 = 1262. The result changes whenever a field or list
        // changes, clear() included.
        final int prime = 31;
        int result = 1;
        result = prime * result + (assetReplacedByAssignedOne ? 1231 : 1237);
        result = prime * result + (blob == null ? 0 : blob.hashCode());
        result = prime * result + (copyTexts == null ? 0 : copyTexts.hashCode());
        result = prime * result + (deletedAkzKeys == null ? 0 : deletedAkzKeys.hashCode());
        result = prime * result + (editedComponent == null ? 0 : editedComponent.hashCode());
        result = prime * result + (newAkzDatas == null ? 0 : newAkzDatas.hashCode());
        result = prime * result + (originalComponent == null ? 0 : originalComponent.hashCode());
        result = prime * result + (thumbnail == null ? 0 : thumbnail.hashCode());
        result = prime * result + (zOrder == null ? 0 : zOrder.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        // Compares the nine fields in the same order as hashCode. Lists compare element by element
        // in order, so the same z-order entries in another order are not equal.
        final ChangedComponent other = (ChangedComponent) obj;
        if (assetReplacedByAssignedOne != other.assetReplacedByAssignedOne) {
            return false;
        }
        if (blob == null) {
            if (other.blob != null) {
                return false;
            }
        } else if (!blob.equals(other.blob)) {
            return false;
        }
        if (copyTexts == null) {
            if (other.copyTexts != null) {
                return false;
            }
        } else if (!copyTexts.equals(other.copyTexts)) {
            return false;
        }
        if (deletedAkzKeys == null) {
            if (other.deletedAkzKeys != null) {
                return false;
            }
        } else if (!deletedAkzKeys.equals(other.deletedAkzKeys)) {
            return false;
        }
        if (editedComponent == null) {
            if (other.editedComponent != null) {
                return false;
            }
        } else if (!editedComponent.equals(other.editedComponent)) {
            return false;
        }
        if (newAkzDatas == null) {
            if (other.newAkzDatas != null) {
                return false;
            }
        } else if (!newAkzDatas.equals(other.newAkzDatas)) {
            return false;
        }
        if (originalComponent == null) {
            if (other.originalComponent != null) {
                return false;
            }
        } else if (!originalComponent.equals(other.originalComponent)) {
            return false;
        }
        if (thumbnail == null) {
            if (other.thumbnail != null) {
                return false;
            }
        } else if (!thumbnail.equals(other.thumbnail)) {
            return false;
        }
        if (zOrder == null) {
            if (other.zOrder != null) {
                return false;
            }
        } else if (!zOrder.equals(other.zOrder)) {
            return false;
        }
        return true;
    }

    public List<AkzData> getNewAkzDatas() {
        return newAkzDatas;
    }

    public List<AkzKeyObj> getDeletedAkzKeys() {
        return deletedAkzKeys;
    }
    
	public final boolean isAssetReplaced() {
		// Needs both component versions set; with either one null the call throws
		// NullPointerException.
		ComponentTypeEnum type = ComponentTypeEnum.getEnum(this.getEditedComponent().getKomtyps());
		int oldAssetKey = this.getOriginalComponent().getKomlf1i();
		int newAssetKey = this.getEditedComponent().getKomlf1i();
		// True only for picture components whose komlf1i key differs between the versions:
		// original 10 and edited 12 give true, while equal keys or a non-picture type give false.
		// The type is read from the edited version.
		return type.equals(ComponentTypeEnum.TYPE_PICT) && oldAssetKey != newAssetKey;
	}
	
	public final boolean isAssetReplacedByAssignedOne() {
		// The constructor flag alone is not enough: with the flag true but equal komlf1i keys the
		// result is false.
		return isAssetReplaced() && assetReplacedByAssignedOne;
	}
}
