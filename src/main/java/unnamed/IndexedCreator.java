/*
 * One Parcelable.Creator shared by several metadata classes. kind picks the class rebuilt from a
 * parcel and the array type newArray makes; any kind other than 1, 5, 6 or 16 falls to
 * TrackInfoList.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator shared by the parcelable metadata classes; kind picks the class:
 * 1 ParcelableWrapper, 5 ParcelableBytes, 6 PictureFrame, 16 EmptyParcelable, 17 TrackInfoList.
 */
public final class IndexedCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public IndexedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        // Only ParcelableWrapper takes the class loader; the other kinds ignore it and read as
        // without one.
        if (this.kind == 1) {
            return new ParcelableWrapper(source, loader);
        }
        return createFromParcel(source);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (this.kind) {
            case 1:
                // Without a loader, the wrapper is built with null.
                return new ParcelableWrapper(source, null);
            case 5:
                return new ParcelableBytes(source);
            case 6:
                return new PictureFrame(source);
            case 16:
                // Nothing is read from the parcel for this kind.
                return new EmptyParcelable();
            default:
                return new TrackInfoList(source);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 1:
                return new ParcelableWrapper[size];
            case 5:
                return new ParcelableBytes[size];
            case 6:
                return new PictureFrame[size];
            case 16:
                return new EmptyParcelable[size];
            default:
                return new TrackInfoList[size];
        }
    }
}
