package app.result;

import android.content.Intent;

/**
 * ActivityResultListener receives the activity results dispatched by {@link ResultFragment}.
 */
public interface ActivityResultListener {
  /**
   * Argument order is data first, then result code, unlike onActivityResult.
   */
  void onResult(Intent data, int resultCode);
}
