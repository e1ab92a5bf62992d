/*
 * An immutable record of a marker icon's texture. For example, a 64×32 icon stores width 32 and
 * height 16.
 */
package maps;

/** A marker icon already uploaded to GL: its texture id and half sizes in pixels. */
public final class TextureInfo {
    public final int key;
    public final int width;
    public final int height;

    public TextureInfo(int key, int width, int height) {
        this.key = key;
        this.width = width;
        this.height = height;
    }
}
