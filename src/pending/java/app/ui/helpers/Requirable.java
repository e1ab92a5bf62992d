package app.ui.helpers;

/**
 * Input views that set themselves up and can report whether their content is acceptable.
 */
public interface Requirable {

    void initialize();

    boolean isValid();
}
