package callbacks;

/** Told when a file job (PDF build, split, merge or download) has finished or failed. */
public interface UploadImageCallback {
    void onFailure();

    void onSuccess();
}
