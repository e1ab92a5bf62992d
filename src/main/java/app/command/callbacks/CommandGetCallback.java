/*
 * Receives the get-command reply and resumes a waiting Kotlin coroutine with the reply message, or
 * with an IOException when the call fails or the reply is unsuccessful. A successful reply
 * carrying command data first empties the investigate screen's four image galleries. It then
 * stores the data in the static CMDInvestigateActivity.commandData and in the screen's draft, so
 * later readers of either see the loaded command.
 */
package app.command.callbacks;

import app.baseui.BaseActivity;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.UI.ImageGalleryListView;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.services.RvpCMD04GetCommand;
import app.cyrolor.com.services.base.RvpAPIResult;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import id.Assertions;

import java.io.IOException;

public final class CommandGetCallback extends RvpCMD04GetCommand.Callback {
   public final CMDInvestigateActivity activity;
   public final Continuation<String> emitter;

   @Override
   public final void onFailure(Throwable t, RvpAPIResult result) {
      Assertions.checkParameter("t", t);
      Assertions.checkParameter("result", result);
      this.emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(result.getErrorMessage()))));
   }

   @Override
   public final void onResponse(RvpCMD04GetCommand.Response response, RvpAPIResult result) {
      Assertions.checkParameter("response", response);
      Assertions.checkParameter("serviceResult", result);
      String message;
      if (!response.isSuccess()) {
         Continuation<String> emitter = this.emitter;
         message = BaseActivity.resolveErrorMessage(response, result);
         emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(message))));
      } else {
         CommandData data = response.getData();
         // A successful reply without data leaves the galleries and the stored command untouched,
         // but still resumes with the message.
         if (data != null) {
            // Clear the galleries before the fresh command data replaces the old one
            CMDInvestigateActivity activity = this.activity;
            ImageGalleryListView gallery = activity.imageInfoView;
            // If any gallery view is unset, the thrown exception leaves this method before
            // commandData and the draft are replaced and before the continuation is resumed.
            if (gallery == null) {
               Assertions.missing("imageInfoView");
               throw null;
            }

            gallery.clear();
            gallery = activity.roadImageView;
            if (gallery == null) {
               Assertions.missing("roadImageView");
               throw null;
            }

            gallery.clear();
            gallery = activity.liableIDCardImageView;
            if (gallery == null) {
               Assertions.missing("liableIDCardImageView");
               throw null;
            }

            gallery.clear();
            gallery = activity.liablePolicyTableImageView;
            if (gallery == null) {
               Assertions.missing("liablePolicyTableImageView");
               throw null;
            }

            gallery.clear();
            // The other callbacks here read this static field, so it is set before the waiting
            // caller resumes.
            CMDInvestigateActivity.commandData = data;
            activity.draft.setCommandData(data);
         }

         this.emitter.resumeWith(response.getMessage());
      }
   }

   public CommandGetCallback(CMDInvestigateActivity activity, Continuation<String> emitter) {
      this.emitter = emitter;
      this.activity = activity;
   }
}
