/*
 * Handles the update-command reply: a failure resumes the waiting Kotlin coroutine with an
 * IOException. On success it marks the investigate screen's result as RESULT_OK, then gathers the
 * ids of images cancelled on that screen into its deleteImageIdList before resuming with the reply
 * message. Ids come from the general and road galleries and from each car and each of its victims
 * in the static commandData. Only when the diagnostic liability is "Person" do they also come from
 * the liable ID card and policy table galleries. Ids are added to whatever the list already holds,
 * and it is not cleared here.
 */
package app.command.callbacks;

import android.app.Activity;

import app.baseui.BaseActivity;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.UI.ImageGalleryListView;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.data.EAccCar;
import app.cyrolor.com.data.EAccVictim;
import app.cyrolor.com.services.RvpCMD03UpdateCommand;
import app.cyrolor.com.services.base.RvpAPIResult;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import id.Assertions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class CommandUpdateCallback extends RvpCMD03UpdateCommand.Callback {
   public final CMDInvestigateActivity activity;
   public final Continuation<String> emitter;

   @Override
   public final void onFailure(Throwable t, RvpAPIResult result) {
      Assertions.checkParameter("t", t);
      Assertions.checkParameter("result", result);
      this.emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(result.getErrorMessage()))));
   }

   @Override
   public final void onResponse(RvpCMD03UpdateCommand.Response response, RvpAPIResult result) {
      Assertions.checkParameter("response", response);
      Assertions.checkParameter("serviceResult", result);
      CommandData data;
      String message;
      if (!response.isSuccess()) {
         Continuation<String> emitter = this.emitter;
         message = BaseActivity.resolveErrorMessage(response, result);
         emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(message))));
      } else {
         // The result is set before any ids are gathered, so it stays RESULT_OK even if a missing
         // view later stops this method with an exception.
         this.activity.setResult(Activity.RESULT_OK);
         // Gather the ids of every image removed on this screen so they can be deleted
         ArrayList deleteIds = this.activity.deleteImageIdList;
         // deleteImageIdList is read again before each append, and if it is unset the method stops
         // with an exception and nothing after it runs.
         if (deleteIds == null) {
            Assertions.missing("deleteImageIdList");
            throw null;
         } else {
            ImageGalleryListView gallery = this.activity.imageInfoView;
            if (gallery != null) {
               // Each gallery's getCancelImage supplies its ids, and the general gallery is added
               // before the road one, which fixes their order in the list.
               deleteIds.addAll(gallery.getCancelImage());
               deleteIds = this.activity.deleteImageIdList;
               if (deleteIds == null) {
                  Assertions.missing("deleteImageIdList");
                  throw null;
               } else {
                  gallery = this.activity.roadImageView;
                  if (gallery != null) {
                     deleteIds.addAll(gallery.getCancelImage());
                     // Car and victim images come from the shared static command data rather than
                     // from views, so that data must be set or the method stops before resuming.
                     data = CMDInvestigateActivity.commandData;
                     if (data == null) {
                        Assertions.missing("commandData");
                        throw null;
                     } else {
                        ArrayList cars = data.getCars();
                        if (cars == null) {
                           // A command with no car list is treated as having none, and the loop
                           // below then does not run.
                           cars = new ArrayList();
                        }

                        Iterator carIterator = cars.iterator();

                        while(carIterator.hasNext()) {
                           EAccCar car = (EAccCar)carIterator.next();
                           ArrayList carCancelImage = car.getCancelImage();
                           // A car without cancelled images adds nothing, and a victim without
                           // them adds an empty list. For example, general ["a"], road ["b"], one
                           // car with ["c"] and one victim with none add a, b, c in that order.
                           if (carCancelImage != null) {
                              deleteIds = this.activity.deleteImageIdList;
                              if (deleteIds == null) {
                                 Assertions.missing("deleteImageIdList");
                                 throw null;
                              }

                              deleteIds.addAll(carCancelImage);
                           }

                           // car.victims is iterated directly, so every car must carry a victims
                           // list.
                           Iterator victimIterator = car.victims.iterator();

                           while(victimIterator.hasNext()) {
                              EAccVictim victim = (EAccVictim)victimIterator.next();
                              deleteIds = this.activity.deleteImageIdList;
                              if (deleteIds == null) {
                                 Assertions.missing("deleteImageIdList");
                                 throw null;
                              }

                              ArrayList victimCancelImage = victim.getCancelImage();
                              ArrayList images = victimCancelImage;
                              if (victimCancelImage == null) {
                                 images = new ArrayList();
                              }

                              deleteIds.addAll(images);
                           }
                        }

                        data = CMDInvestigateActivity.commandData;
                        if (data == null) {
                           Assertions.missing("commandData");
                           throw null;
                        } else {
                           CommandData.DiagnosticData diagnostic = data.getDiagnostic();
                           // The liability is checked for null before being compared with
                           // "Person". Any other value, or no diagnostic at all, skips the two
                           // liable-party galleries.
                           if ((diagnostic != null ? diagnostic.getLiability() : null) != null) {
                              data = CMDInvestigateActivity.commandData;
                              if (data == null) {
                                 Assertions.missing("commandData");
                                 throw null;
                              }

                              diagnostic = data.getDiagnostic();
                              if (Assertions.equal(diagnostic != null ? diagnostic.getLiability() : null, "Person")) {
                                 deleteIds = this.activity.deleteImageIdList;
                                 if (deleteIds == null) {
                                    Assertions.missing("deleteImageIdList");
                                    throw null;
                                 }

                                 gallery = this.activity.liableIDCardImageView;
                                 if (gallery != null) {
                                    deleteIds.addAll(gallery.getCancelImage());
                                    deleteIds = this.activity.deleteImageIdList;
                                    if (deleteIds == null) {
                                       Assertions.missing("deleteImageIdList");
                                       throw null;
                                    }

                                    gallery = this.activity.liablePolicyTableImageView;
                                    if (gallery != null) {
                                       deleteIds.addAll(gallery.getCancelImage());
                                    } else {
                                       Assertions.missing("liablePolicyTableImageView");
                                       throw null;
                                    }
                                 } else {
                                    Assertions.missing("liableIDCardImageView");
                                    throw null;
                                 }
                              }
                           }

                           // Reached only after every list has been added. A missing view or
                           // missing commandData throws earlier, and the coroutine is then not
                           // resumed from here.
                           this.emitter.resumeWith(response.getMessage());
                        }
                     }
                  } else {
                     Assertions.missing("roadImageView");
                     throw null;
                  }
               }
            } else {
               Assertions.missing("imageInfoView");
               throw null;
            }
         }
      }
   }

   public CommandUpdateCallback(CMDInvestigateActivity activity, Continuation<String> emitter) {
      this.emitter = emitter;
      this.activity = activity;
   }
}
