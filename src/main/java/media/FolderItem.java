package media;

/** A folder of images in the image picker's folder list. */
public class FolderItem {
}
