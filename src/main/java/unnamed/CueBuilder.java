package unnamed;

/**
 * State collected from the sections of one bitmap subtitle display set: the plane and bitmap
 * geometry, the palette and the run-length encoded pixels.
 */
public class CueBuilder {
    public final ByteReader bitmapData = new ByteReader();
    public final int[] colors = new int[256];
    public boolean colorsSet;
    public int planeWidth;
    public int planeHeight;
    public int bitmapX;
    public int bitmapY;
    public int bitmapWidth;
    public int bitmapHeight;
}
