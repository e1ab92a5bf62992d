/*
 * Runs one recognition request off the main thread and turns its JSON answer into a single
 * PlateResult for the caller. The constructor wraps the given callback so each onResult and
 * onError is posted to the main looper. run starts a RecognitionTask, blocks on get() for its
 * response text, parses it as an array of plate_number/province objects and reports the last
 * entry. An empty array, the fixed error message, a non-JSON error text or an interrupted wait
 * each end in onError.
 */
package app.recognition;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.baseui.BaseActivity;

public final class ResultParser implements Runnable {

        public final PlateRecognizer recognizer;
        public final String link;
        public final Context context;
        public final Rect rect;
        public final byte[] imageBytes;
        public final PlateRecognizer.RecognitionCallback callback;

        public ResultParser(PlateRecognizer recognizer, String link, BaseActivity context, Rect rect, byte[] imageBytes, PlateRecognizer.RecognitionCallback callback) {
                this.recognizer = recognizer;
                this.link = link;
                this.context = context;
                this.rect = rect;
                this.imageBytes = imageBytes;
                // The parser runs on its own thread, so the result is handed to the callback on
                // the main thread, where it fills the form.
                Handler main = new Handler(Looper.getMainLooper());
                // Inside the wrapper, callback resolves to the constructor parameter rather than
                // this field, so calls are forwarded to the caller's callback instead of back into
                // the wrapper.
                this.callback = new PlateRecognizer.RecognitionCallback() {
                        @Override
                        public void onResult(PlateRecognizer.PlateResult result) {
                                main.post(() -> callback.onResult(result));
                        }

                        @Override
                        public void onError() {
                                main.post(callback::onError);
                        }
                };
        }

        @Override
        public void run() {
                for (PlateRecognizer.PlateResult result : recognizer.results) {
                        // The result of this comparison is not used
                        link.equals(null);
                }
                try {
                        // get() blocks this worker thread until doInBackground returns. The same
                        // text also reaches onPostExecute, which separately fills
                        // recognizer.results.
                        String response = recognizer.new RecognitionTask(context, rect).execute(imageBytes).get();
                        String errorMessage = "An error occurred while processing your request";
                        if (response.equals(errorMessage)) {
                                callback.onError();
                                return;
                        }
                        // Parse the response as JSON
                        JSONArray jsonArray = new JSONArray(response);
                        // Create an ArrayList of Result objects to hold the parsed results
                        ArrayList<PlateRecognizer.PlateResult> resultList = new ArrayList<>();
                        // The text "[]" means no plate was found and is reported as an error.
                        // Otherwise every entry is parsed, so a missing field throws and ends in
                        // onError.
                        if (!response.equals("[]")) {
                                // Iterate over each object in the JSON array
                                for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Parse the "plate_number" and "province" fields
                                        String plateNumber = jsonObject.getString("plate_number");
                                        String province = jsonObject.getString("province");
                                        PlateRecognizer.PlateResult result = new PlateRecognizer.PlateResult();
                                        result.plateNumber = plateNumber;
                                        result.province = province;
                                        resultList.add(result);
                                }
                                // Only the last parsed entry is reported, so a response with two
                                // plates yields the second one.
                                callback.onResult(resultList.get(resultList.size() - 1));
                        } else {
                                callback.onError();
                        }
                } catch (ExecutionException | InterruptedException | JSONException e) {
                        // A non-JSON response such as "Got non-200 response: 500" lands here
                        // through JSONException, as does an interrupted or failed wait.
                        callback.onError();
                }
        }
}
