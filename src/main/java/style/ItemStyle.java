package style;

/** The image picker's item style handed to its item views. */
public class ItemStyle {
}
