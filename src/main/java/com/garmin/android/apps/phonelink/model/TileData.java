/*
 * Describes one tile by a fixed id and name, an image id that can be changed, and an
 * offline-support flag. Equality and hashing cover all four fields, so two tiles with the same id
 * but different images are not equal.
 */
package com.garmin.android.apps.phonelink.model;

public class TileData {
    private final int mID;
    private final String mName;
    private boolean mIsOfflineSupported;
    private int mImageID;

    public TileData(final int id, final String name, final int imageID, boolean isOffline) {
        mID = id;
        mName = name;
        mImageID = imageID;
        mIsOfflineSupported = isOffline;
    }

    public int getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public int getImageID() {
        return mImageID;
    }

    /**
     * mImageID feeds both hashCode and equals. Changing it on an instance already held in a
     * HashSet, or used as a HashMap key, leaves that entry filed under its old hash.
     */
    public void setImageID(int id) {
        mImageID = id;
    }

    public boolean isOfflineSupportedTile() {
        return mIsOfflineSupported;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mID;
        result = prime * result + mImageID;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mIsOfflineSupported ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // TileData.
        if (getClass() != obj.getClass())
            return false;
        TileData other = (TileData) obj;
        if (mID != other.mID)
            return false;
        if (mImageID != other.mImageID)
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mIsOfflineSupported != other.mIsOfflineSupported)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "TileData [mID=" + mID + ", mName=" + mName + ", mIsOfflineSupported=" + mIsOfflineSupported + "]";
    }
}
