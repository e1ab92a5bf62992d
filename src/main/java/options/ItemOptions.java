package options;

/** The image picker's selection options handed to its item views. */
public class ItemOptions {
}
