/*
 * Holds one embedded picture and its descriptive fields. It is built either from a length-prefixed
 * binary layout read from a ByteReader or from a Parcel written by writeToParcel. Applied to media
 * metadata, it adds only the picture type and bytes as artwork. Equality and hashing cover every
 * field, and the picture bytes are compared by content.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 图片元数据帧。
 */
public final class PictureFrame implements MetadataEntry {
    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int colorDepth;
    public final int colorCount;
    public final byte[] pictureData;

    public PictureFrame(int type, String mimeType, String description, int width, int height, int colorDepth, int colorCount, byte[] pictureData) {
        this.pictureType = type;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.pictureData = pictureData;
    }

    /**
     * Reads in this order: type, mime length and ASCII mime, description length and UTF-8
     * description, width, height, colour depth, colour count, then data length and data. Each int
     * is consumed in that order, so the layout must match exactly.
     */
    public static PictureFrame parse(ByteReader data) {
        int type = data.readInt();
        String mimeType = MimeTypes.normalize(data.readString(data.readInt(), Charsets.US_ASCII));
        String description = data.readString(data.readInt(), Charsets.UTF_8);
        int width = data.readInt();
        int height = data.readInt();
        int colorDepth = data.readInt();
        int colorCount = data.readInt();
        int pictureDataLength = data.readInt();
        // The array is sized exactly from the stored length, and a negative length makes the
        // allocation throw NegativeArraySizeException.
        byte[] pictureData = new byte[pictureDataLength];
        data.readBytes(pictureData, 0, pictureDataLength);
        return new PictureFrame(type, mimeType, description, width, height, colorDepth, colorCount, pictureData);
    }

    @Override
    public final void populateMediaMetadata(MediaMetadataBuilder metadataBuilder) {
        metadataBuilder.setArtworkData(this.pictureType, this.pictureData);
    }

    @Override
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    @Override
    public final TrackFormat getWrappedMetadataFormat() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so an instance of any other class is never equal.
        if (obj != null && PictureFrame.class == obj.getClass()) {
            PictureFrame pictureFrame = (PictureFrame) obj;
            return this.pictureType == pictureFrame.pictureType && this.mimeType.equals(pictureFrame.mimeType) && this.description.equals(pictureFrame.description) && this.width == pictureFrame.width && this.height == pictureFrame.height && this.colorDepth == pictureFrame.colorDepth && this.colorCount == pictureFrame.colorCount && Arrays.equals(this.pictureData, pictureFrame.pictureData);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A chain of multiply-by-31 steps seeded with 527 (17 × 31) over each scalar and string
        // field; the content hash of pictureData is added to the final product.
        return Arrays.hashCode(this.pictureData) + ((((SharedHelpers.combineHash(SharedHelpers.combineHash((527 + this.pictureType) * 31, 31, this.mimeType), 31, this.description) + this.width) * 31 + this.height) * 31 + this.colorDepth) * 31 + this.colorCount) * 31;
    }

    public final String toString() {
        return "Picture: mimeType=" + this.mimeType + ", description=" + this.description;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.pictureType);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.colorDepth);
        parcel.writeInt(this.colorCount);
        parcel.writeByteArray(this.pictureData);
    }

    public PictureFrame(Parcel source) {
        this.pictureType = source.readInt();
        String mimeType = source.readString();
        int i = AndroidVersion.sdkInt;
        this.mimeType = mimeType;
        this.description = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.colorDepth = source.readInt();
        this.colorCount = source.readInt();
        // createByteArray reads back the array written by writeByteArray, including its length.
        this.pictureData = source.createByteArray();
    }

    public static final Parcelable.Creator<PictureFrame> CREATOR = new IndexedCreator(6);
}
