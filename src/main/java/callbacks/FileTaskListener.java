/*
 * Callback with two outcomes for file jobs; the job calls one of them.
 */
package callbacks;

/** Told when a file job (PDF build, split, merge or download) has finished or failed. */
public interface FileTaskListener {
    void onFailure();

    void onSuccess();
}
