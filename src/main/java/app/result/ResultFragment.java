package app.result;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

/**
 * ResultFragment receives onActivityResult calls and sends each of them to the listener that was
 * registered for its request code.
 */
public final class ResultFragment extends Fragment {
  /** Listeners keyed by request code. */
  public SparseArray<ActivityResultListener> pendingResults = new SparseArray<>();

  /**
   * Shared random source, kept beside the request-code map.
   */
  public Random random = new Random();

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The entry is removed before dispatch, so each request code reaches its listener at most
    // once.
    ActivityResultListener listener = pendingResults.get(requestCode);
    pendingResults.remove(requestCode);
    // Results with no registered listener, such as unknown codes, are dropped silently.
    if (listener != null) {
      listener.onResult(data, resultCode);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retained across configuration changes so pending listeners survive a rotation.
    setRetainInstance(true);
  }
}
