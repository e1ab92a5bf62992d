/*
 * One object implements several callback interfaces for different screens. Each callback casts
 * owner to the activity it expects, so an instance has to be registered only where its owner type
 * matches. Only onLocationChanged reads kind: 1 means the e-claim screen, 2 the event screen, and
 * any other value the map picker. onComplete stores the Firebase token in the "App.Data"
 * preferences and then starts the version request. That request continues in VersionCallback and,
 * when needed, in AddressCallback.
 */
package app.boot.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.animation.LatLng2;
import app.baseui.BaseActivity;
import app.dialog.click.ActionCallback;
import app.geo.SyneRaAddress;
import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.Activity.OCR.OCRActivity;
import app.geo.AppHelper;

import com.otaliastudios.cameraview.BitmapCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import app.cyrolor.com.Activity.EClaim.EClaimActivity;
import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.Activity.SyneRa.SyneRaPickerActivity;
import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity;
import app.cyrolor.com.services.RvpIF01GetVersion;
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim;

import com.google.android.material.tabs.TabLayout;

import id.Assertions;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import me.relex.circleindicator.CircleIndicator;

import service.SingleLocationRequest;

import ss.com.bannerslider.event.OnSlideChangeListener;

public final class ActivityCallbacks implements OnCompleteListener, SingleLocationRequest.Callback,
        OnSlideChangeListener, ActivityResultCallback, BitmapCallback {
    /**
     * Selects the branch in onLocationChanged; the other callbacks cast owner directly and ignore
     * this value.
     */
    public final int kind;
    public final BaseActivity owner;

    /**
     * Parameter order is (owner, kind), the reverse of the field order.
     */
    public ActivityCallbacks(final BaseActivity owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 5, OCRActivity: the photo is saved as the OCR file and handed back as a camera shot
     * (isCamera), which the plate form then reads.
     */
    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        final OCRActivity activity = (OCRActivity) this.owner;
        // A null bitmap skips the write, but the activity still finishes with RESULT_OK and
        // isCamera set.
        if (bitmap != null) {
            // Try-with-resources closes the stream on every path; a failed write is only logged,
            // and the result below is still delivered.
            try (FileOutputStream out = new FileOutputStream(AppHelper.getOcrImageFile(activity))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Log.e("OCRActivity", "The photo could not be saved", e);
            }
        }
        // TaskRunner's opcode 1 reads this isCamera flag and, when it is true, points the intent
        // at the OCR image file.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isCamera", true));
        activity.finish();
    }

    @Override
    public final void onActivityResult(final Object o) {
        // Reloads the claim list after a child screen returns RESULT_OK.
        final PintoClaimListActivity pintoClaimListActivity = (PintoClaimListActivity) this.owner;
        final ActivityResult result = (ActivityResult) o;
        Assertions.checkNotNullParameter("this$0", pintoClaimListActivity);
        Assertions.checkNotNullParameter("result", result);
        // Other results leave the list unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            final TabLayout tabLayout = pintoClaimListActivity.tabLayout;
            // If throwUninitialized returns instead of throwing, `throw null` raises a
            // NullPointerException, so the method never continues without a tab layout.
            if (tabLayout == null) {
                Assertions.throwUninitialized("tabLayout");
                throw null;
            }
            // Tab position 0 loads with PIN01; any other position, for example 1, loads with
            // PIN02, and both use the user's branches.
            pintoClaimListActivity.loadClaims(tabLayout.getSelectedTabPosition() == 0
                    ? RvpPIN0102GetListOfClaim.Companion.getPIN01()
                    : RvpPIN0102GetListOfClaim.Companion.getPIN02(), pintoClaimListActivity.getUserBranches());
        }
    }

    @Override
    public final void onLocationChanged(final Location location) {
        switch (kind) {
            case 1: {
                final EClaimActivity eClaimActivity = (EClaimActivity) this.owner;
                Assertions.checkNotNullParameter("this$0", eClaimActivity);
                Assertions.checkNotNullParameter("location", location);
                // The fix is written to the shared current claim first, and the lookup below reads
                // the coordinates back from it.
                EClaimActivity.getCurrentClaim().setAccLattitude(location.getLatitude());
                EClaimActivity.getCurrentClaim().setAccLongitude(location.getLongitude());
                eClaimActivity.lookupAddress(eClaimActivity, EClaimActivity.getCurrentClaim().getAccLattitude(), EClaimActivity.getCurrentClaim().getAccLongitude());
                return;
            }
            case 2: {
                final EventActivity eventActivity = (EventActivity) this.owner;
                final int defaultCode = EventActivity.DEFAULT_CODE;
                Assertions.checkNotNullParameter("this$0", eventActivity);
                Assertions.checkNotNullParameter("location", location);
                // only the first fix fills the event position
                if (eventActivity.getFirstLoad()) {
                    eventActivity.getEventData().setLatitude(location.getLatitude());
                    eventActivity.getEventData().setLongitude(location.getLongitude());
                    final Double latitude = eventActivity.getEventData().getLatitude();
                    final Double longitude = eventActivity.getEventData().getLongitude();
                    if (latitude != null && longitude != null) {
                        eventActivity.showLoadingPanel();
                        // Any address lookup still pending is cancelled before a new one starts,
                        // so only the latest result reaches ActionCallback.
                        SyneRaAddress.holder.cancel();
                        SyneRaAddress.lookupAddress(1, new ActionCallback(eventActivity),
                                latitude, longitude);
                    }
                    // firstLoad is cleared even when a coordinate came back null, so later fixes
                    // never retry.
                    eventActivity.setFirstLoad(false);
                }
                return;
            }
            // Covers every kind other than 1 and 2, including 0 and 5.
            default: {
                final SyneRaPickerActivity syneRaPickerActivity = (SyneRaPickerActivity) this.owner;
                final int defaultFlags = SyneRaPickerActivity.DEFAULT_FLAG;
                Assertions.checkNotNullParameter("this$0", syneRaPickerActivity);
                Assertions.checkNotNullParameter("location", location);
                final com.synera.api.MapView ldmap = syneRaPickerActivity.syneraMap;
                if (ldmap == null) {
                    Assertions.throwUninitialized("ldmap");
                    throw null;
                }
                // LatLng2 is given longitude first and latitude second.
                ldmap.setLocation(new LatLng2(location.getLongitude(), location.getLatitude()), false);
                return;
            }
        }
    }

    @Override
    public final void onSlideChange(final int n) {
        final MainActivity mainActivity = (MainActivity) this.owner;
        final int defaultFlags = MainActivity.DEFAULT_FLAGS;
        Assertions.checkNotNullParameter("this$0", mainActivity);
        final CircleIndicator indicator = mainActivity.bannerIndicator;
        if (indicator == null) {
            Assertions.throwUninitialized("indicator");
            throw null;
        }
        // Moves the banner's page indicator to slide n.
        indicator.animatePageSelected(n);
    }

    @Override
    public final void onComplete(final Task task) {
        final BootActivity bootActivity = (BootActivity) this.owner;
        final int zero = BootActivity.ZERO;
        Assertions.checkNotNullParameter("this$0", bootActivity);
        Assertions.checkNotNullParameter("task", task);
        // On failure the task's exception is only logged, and the version request is never
        // started.
        if (!task.isSuccessful()) {
            Log.w("3P", "getInstanceId failed", task.getException());
        } else {
            bootActivity.firebaseToken = ((InstanceIdResult) task.getResult()).getToken();
            // "App" + ".Data" joins to "App.Data", the preferences file the boot callbacks write
            // to.
            final SharedPreferences sharedPreferences = bootActivity.getSharedPreferences("App" +
                    ".Data", Context.MODE_PRIVATE);
            Assertions.checkNotNullExpression("getSharedPreferences(\"App.Data\", MODE_PRIVATE)", sharedPreferences);
            bootActivity.prefs = sharedPreferences;
            // prefs is assigned just above, so getPrefs returns it here; the editor is then kept
            // on the activity for the later callbacks.
            final SharedPreferences.Editor edit = bootActivity.getPrefs().edit();
            Assertions.checkNotNullExpression("sp.edit()", edit);
            bootActivity.editor = edit;
            bootActivity.getEditor().putString("firebaseToken", bootActivity.firebaseToken);
            // commit writes synchronously, so the token is stored before the version request
            // starts.
            bootActivity.getEditor().commit();
            new RvpIF01GetVersion().call(new VersionCallback(bootActivity));
        }
    }
}
