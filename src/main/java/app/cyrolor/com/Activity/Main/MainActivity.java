/*
 * Runs the home screen: a side drawer, a title bar, a banner slider fed from RvpAppInfo, and menu
 * entries that each open another screen. onCreate binds the views, sets up the slider with a
 * Picasso-backed image loader, and starts the first profile load through RvpPF01GetProfile and
 * ProfileCallback. Menu handlers that need permissions pass a request code from 111 to 115 to
 * checkPermissions, and onRequestPermissionsResult maps the same codes back to their screens,
 * opening one only when the first grant result is granted. Code 116 marks a return from the
 * profile screen, which reloads the profile, and code 117 marks the address picker, whose
 * coordinates are sent with RvpPF02UpdateProfile. onResume refreshes the score and, once a command
 * list has been loaded, the command badge, which counts commands updated since the list was last
 * opened.
 */
package app.cyrolor.com.Activity.Main;

import app.command.callbacks.ActionClickListener;
import app.command.callbacks.ActionClickListener2;
import app.command.callbacks.ClickDispatcher;
import app.command.callbacks.ScreenClickListener;
import app.command.callbacks.ActivityClickListener;

import app.boot.callbacks.ActivityCallbacks;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.geo.SyneRaAddress;
import app.main.callback.ProfileCallback;
import app.main.callback.UpdateProfileCallback;
import app.cyrolor.com.R;
import app.cyrolor.com.Activity.Command.CMDAppointmentListActivity;
import app.cyrolor.com.Activity.Command.CMDListActivity;
import app.cyrolor.com.Activity.Contact.ContactActivity;
import app.cyrolor.com.Activity.EAccident.EAccListActivity;
import app.cyrolor.com.Activity.EClaim.EClaimListActivity;
import app.cyrolor.com.Activity.Event.EventListActivity;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.Activity.SyneRa.MapReportActivity;
import app.cyrolor.com.Activity.Manual.ManualListActivity;
import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity;
import app.cyrolor.com.Activity.Pinto.Reward.RewardListActivity;
import app.cyrolor.com.Activity.Profile.ChangePassActivity;
import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.cyrolor.com.Activity.Refer.ReferListActivity;
import app.cyrolor.com.Activity.Report.ReportActivity;
import app.cyrolor.com.Activity.Special.FixBranchAndOrgActivity;
import app.cyrolor.com.Activity.TermCondDisclaimer.TermAndDisclaimerActivity;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.services.RvpCMD02GetCommandList;
import app.cyrolor.com.services.RvpPF01GetProfile;
import app.cyrolor.com.services.RvpPF02UpdateProfile;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.theApplication;

import app.baseui.BaseActivity;

import com.nex3z.notificationbadge.NotificationBadge;

import handlers.BannerSlideClickListener;

import id.Assertions;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import json.JsonSerializer;

import session.UserSession;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;
import ss.com.bannerslider.Slider;

import guard.ClickGuard;

import app.dialog.BaseDialog;
import app.dialog.HwPoliceDialog;
import app.dialog.MessageDialog;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Must stay distinct from 111 to 116, which the permission flows and the profile screen use in
     * onRequestPermissionsResult and onActivityResult.
     */
    public final int addressRequestCode = 117;
    public Slider bannerSlider;
    public CircleIndicator bannerIndicator;
    public TitleView titleView;
    public DrawerLayout drawerLayout;
    public ImageView profileImage;
    public TextView nameView;
    public TextView foundationView;
    /**
     * Stays true until a command list with at least one entry arrives in refreshCommandBadge;
     * while it is true, onResume skips the badge refresh.
     */
    public boolean isFirstLoad = true;
    /**
     * Time in milliseconds of the first command in the last loaded list; onMenuCommand saves it
     * under viewDate, so later refreshes count only commands updated after it.
     */
    public long lastViewDate;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // After the profile screen returns OK, the profile is fetched again, with the loading
        // panel shown before the call.
        if (requestCode == 116) {
            showLoadingPanel();
            new RvpPF01GetProfile().call(new ProfileCallback(this));
        } else if (requestCode == addressRequestCode) {
            if (data == null) {
                return;
            }
            // The picker returns its result as JSON in the addressData extra; without that extra
            // data there is nothing to save.
            SyneRaAddress.AddressResult result = new JsonSerializer().fromJson(SyneRaAddress.AddressResult.class, data.getStringExtra("addressData"));
            Double d = result.latitude;
            // A null coordinate falls back to -99.0, so a result with latitude 13.7 and no
            // longitude sends 13.7 and -99.0.
            double lat = d != null ? d.doubleValue() : -99.0d;
            Double d2 = result.longitude;
            double lng = d2 != null ? d2.doubleValue() : -99.0d;
            showLoadingPanel();
            RvpPF02UpdateProfile rvpPF02UpdateProfile = new RvpPF02UpdateProfile();
            rvpPF02UpdateProfile.getRequest().getData().setBaseLatitude(lat);
            rvpPF02UpdateProfile.getRequest().getData().setBaseLongitude(lng);
            // UpdateProfileCallback receives the same pair that was put into the request.
            rvpPF02UpdateProfile.call(new UpdateProfileCallback(this, lat, lng));
        }
    }

    /**
     * Reads the banner list from RvpAppInfo on every call and keeps no copy, so the count and the
     * binding follow whatever list is current; a null list counts as zero slides.
     */
    public final class BannerAdapter extends SliderAdapter {
        @Override
        public final int getItemCount() {
            return RvpAppInfo.Companion.instance().getBanner() == null ? 0 : RvpAppInfo.Companion.instance().getBanner().size();
        }

        @Override
        public final void onBindImageSlide(int position, ImageSlideViewHolder holder) {
            // Guards against the list shrinking or being cleared between getItemCount and binding;
            // a slide whose URL is null gets no image load.
            if (RvpAppInfo.Companion.instance().getBanner() != null && position < RvpAppInfo.Companion.instance().getBanner().size()) {
                String bannerUrl = RvpAppInfo.Companion.instance().getBannerUrl(position);
                if (bannerUrl != null) {
                    // Goes through the loader registered with Slider.init in onCreate, which is
                    // BannerImageLoader.
                    Slider.getImageLoadingService().loadImage(bannerUrl, holder.imageView);
                }
            }
        }
    }

    public static final class BannerImageLoader implements ImageLoadingService {
        /**
         * The context is only null-checked, not kept.
         */
        public BannerImageLoader(Context context) {
            Assertions.checkParameterIsNotNull("context", context);
        }

        @Override
        public final void loadImage(String url, ImageView imageView) {
            Assertions.checkParameterIsNotNull("imageView", imageView);
            // A failed download shows banner_error; the crop scale type is set right after the
            // load starts, and no completion callback is passed.
            Picasso.get().load(url).error(R.drawable.banner_error).into(imageView, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public final void loadImage(int resource, ImageView imageView) {
            imageView.setImageResource(resource);
        }

        /**
         * Uses the caller's placeholder and error images and leaves the scale type unchanged,
         * unlike the URL-only overload.
         */
        @Override
        public final void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
            Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View findViewById = findViewById(R.id.activity_drawer);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.activity_drawer)", findViewById);
        this.drawerLayout = (DrawerLayout) findViewById;
        View findViewById2 = findViewById(R.id.frameTitle);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.frameTitle)", findViewById2);
        this.titleView = (TitleView) findViewById2;
        getTitleView().setOnClickedLeftIcon(this.leftIconListener);
        getTitleView().setOnClickedRightIcon(this.rightIconListener);
        View findViewById3 = findViewById(R.id.profile_image);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.profile_image)", findViewById3);
        this.profileImage = (ImageView) findViewById3;
        View findViewById4 = findViewById(R.id.btnEditProfile);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.btnEditProfile)", findViewById4);
        ((FrameLayout) findViewById4).setOnClickListener(this.editProfileListener);
        // Registers the loader before the adapter is set, because BannerAdapter loads its images
        // through Slider.getImageLoadingService.
        Slider.init(new BannerImageLoader(this));
        View findViewById5 = findViewById(R.id.sliderBanner);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.sliderBanner)", findViewById5);
        this.bannerSlider = (Slider) findViewById5;
        this.bannerSlider.setAdapter(new BannerAdapter());
        Slider slider = this.bannerSlider;
        if (slider == null) {
            Assertions.throwUninitializedProperty("sliderBanner");
            throw null;
        }
        slider.setOnSlideClickListener(new BannerSlideClickListener(4, this));
        View findViewById6 = findViewById(R.id.indicator1);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.indicator1)", findViewById6);
        this.bannerIndicator = (CircleIndicator) findViewById6;
        // Indicator dots are created once, from the banner count at this moment, with the first
        // one selected; if no banner list exists yet, none are created.
        ArrayList<RvpAppInfo.Banner> banner = RvpAppInfo.Companion.instance().getBanner();
        if (banner != null) {
            CircleIndicator circleIndicator = this.bannerIndicator;
            if (circleIndicator == null) {
                Assertions.throwUninitializedProperty("indicator");
                throw null;
            }
            circleIndicator.createIndicators(banner.size(), 0);
        }
        Slider slider3 = this.bannerSlider;
        if (slider3 == null) {
            Assertions.throwUninitializedProperty("sliderBanner");
            throw null;
        }
        slider3.setSlideChangeListener(new ActivityCallbacks(this, 4));
        if (slider3 == null) {
            Assertions.throwUninitializedProperty("sliderBanner");
            throw null;
        }
        View findViewById7 = findViewById(R.id.txtName);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.txtName)", findViewById7);
        this.nameView = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.txtFoundation);
        Assertions.checkExpressionValueIsNotNull("findViewById(R.id.txtFoundation)", findViewById8);
        this.foundationView = (TextView) findViewById8;
        // The first profile load starts here, with the loading panel shown before the call.
        showLoadingPanel();
        new RvpPF01GetProfile().call(new ProfileCallback(this));
    }

    /** The profile opens once camera, location and storage may be used (code 114 resumes it). */
    public final boolean isInfoComplete() {
        return checkPermissions(114);
    }

    /**
     * Checks permissions without a request code, as the plain menu entries do.
     */
    public final boolean isLocationReady() {
        return checkPermissions();
    }

    /** The address picker's request code. */
    public final int getRequestCode() {
        return addressRequestCode;
    }

    /**
     * Throws if called before onCreate has bound the title view; onCreate itself uses it right
     * after binding.
     */
    public final TitleView getTitleView() {
        TitleView titleView = this.titleView;
        if (titleView != null) {
            return titleView;
        }
        Assertions.throwUninitializedProperty("frameTitle");
        throw null;
    }

    /**
     * Same rule as getTitleView, for the drawer bound in onCreate.
     */
    public final DrawerLayout getDrawer() {
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            return drawerLayout;
        }
        Assertions.throwUninitializedProperty("mDrawer");
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An open drawer is closed, so coming back from a menu screen shows the main content
        // rather than the menu.
        boolean z = getDrawer().isDrawerOpen(Gravity.START);
        if (z) {
            getDrawer().closeDrawers();
        }
        View specialToolsView = findViewById(R.id.specialToolsView);
        // The entry is hidden first so that it stays hidden for every other account.
        specialToolsView.setVisibility(View.GONE);
        // the special tools entry is shown to a single account only
        if (RvpAppInfo.Companion.instance().getUserId() != null && Assertions.areEqual(RvpAppInfo.Companion.instance().getUserId(), "A123456789")) {
            specialToolsView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.txtScore)).setText(UserSession.holder.get().getScoreText());
        if (!this.isFirstLoad) {
            refreshCommandBadge();
        }
    }

    /**
     * Field initializers run when the activity is constructed, so these listeners exist before
     * onCreate attaches them to the title bar and the edit button.
     */
    public app.boot.callbacks.ClickDispatcher leftIconListener = new app.boot.callbacks.ClickDispatcher(7, this);
    public ClickDispatcher editProfileListener = new ClickDispatcher(12, this);
    public ScreenClickListener rightIconListener = new ScreenClickListener(9, this);

    @Override
    public final void onBackPressed() {
    }

    /**
     * Each handler with a request code opens its screen only when checkPermissions returns true;
     * the same code is handled again in onRequestPermissionsResult.
     */
    public final void onAddAlertClicked(View view) {
        ClickGuard.guard(view);
        if (checkPermissions(112)) {
            startActivity(new Intent(this, EAccListActivity.class));
        }
    }

    public final void onMenuEventList(View view) {
        ClickGuard.guard(view);
        if (checkPermissions()) {
            startActivity(new Intent(this, EventListActivity.class));
        }
    }

    public final void onClickRefer(View view) {
        ClickGuard.guard(view);
        if (checkPermissions()) {
            startActivity(new Intent(this, ReferListActivity.class));
        }
    }

    public final void onClickEClaim(View view) {
        ClickGuard.guard(view);
        if (checkPermissions(113)) {
            startActivity(new Intent(this, EClaimListActivity.class));
        }
    }

    /**
     * Opens without any permission check.
     */
    public final void onClickUploadClaim(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, PintoClaimListActivity.class));
    }

    /**
     * Uses code 111, which onRequestPermissionsResult maps back to SyneRaActivity.
     */
    public final void onClickMap(View view) {
        if (checkPermissions(111)) {
            startActivity(new Intent(this, SyneRaActivity.class));
        }
    }

    public final void onClickReward(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, RewardListActivity.class));
    }

    public final void onMenuReport(View view) {
        ClickGuard.guard(view);
        if (checkPermissions()) {
            startActivity(new Intent(this, ReportActivity.class));
        }
    }

    /**
     * The same two extras are set again for code 115 in onRequestPermissionsResult, so both paths
     * open the report screen the same way.
     */
    public final void onMenuReportApp(View view) {
        ClickGuard.guard(view);
        if (checkPermissions(115)) {
            Intent intent = new Intent(this, MapReportActivity.class);
            intent.putExtra("titleReport", getString(R.string.txt_main_issue));
            intent.putExtra("fromActivity", "Main");
            startActivity(intent);
        }
    }

    public final void onMenuTermAndCond(View view) {
        ClickGuard.guard(view);
        Intent intent = new Intent(this, TermAndDisclaimerActivity.class);
        intent.putExtra("fromActivity", "mainActivity");
        intent.putExtra("Term_Disclaimer", "Term");
        startActivity(intent);
    }

    public final void onMenuContact(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, ContactActivity.class));
    }

    public final void onChangePassClicked(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, ChangePassActivity.class));
    }

    public final void onMenuCommand(View view) {
        // Saves lastViewDate as viewDate before opening the list and hides the badge at once, so
        // the next refresh counts only commands updated after that time.
        ClickGuard.guard(view);
        if (checkPermissions()) {
            SharedPreferences.Editor edit = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit();
            edit.putLong("viewDate", this.lastViewDate);
            edit.apply();
            findViewById(R.id.badge).setVisibility(View.INVISIBLE);
            startActivity(new Intent(this, CMDListActivity.class));
        }
    }

    public final void onMenuAppointmentListClicked(View view) {
        ClickGuard.guard(view);
        if (checkPermissions()) {
            startActivity(new Intent(this, CMDAppointmentListActivity.class));
        }
    }

    public final void onHWPoliceClicked(View view) {
        ClickGuard.guard(view);
        if (checkPermissions()) {
            new HwPoliceDialog().showDialog(this);
        }
    }

    /**
     * Only asks for confirmation; ActionClickListener2 handles the answer.
     */
    public final void onLogout(View view) {
        ClickGuard.guard(view);
        MessageDialog messageDialog = new MessageDialog(3, getString(R.string.popup_msg_logout));
        String string = getString(R.string.txt_logout);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.txt_logout)", string);
        messageDialog.title = string;
        messageDialog.buttonListener = new ActionClickListener2(messageDialog, this, 8);
        messageDialog.showLabeledDialog(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Assertions.checkParameterIsNotNull("permissions", permissions);
        Assertions.checkParameterIsNotNull("grantResults", grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent;
        int length = grantResults.length;
        boolean z = length != 0;
        if (z) {
            z = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case 111:
                if (z) {
                    intent = new Intent(this, SyneRaActivity.class);
                    break;
                } else {
                    return;
                }
            case 112:
                if (z) {
                    intent = new Intent(this, EAccListActivity.class);
                    break;
                } else {
                    return;
                }
            case 113:
                if (z) {
                    intent = new Intent(this, EClaimListActivity.class);
                    break;
                } else {
                    return;
                }
            // Code 114 starts the profile screen for a result under 116, so onActivityResult
            // reloads the profile when it returns OK.
            case 114:
                if (z) {
                    startActivityForResult(new Intent(this, ProfileActivity.class), 116);
                }
                return;
            case 115:
                if (z) {
                    intent = new Intent(this, MapReportActivity.class);
                    intent.putExtra("titleReport", getString(R.string.txt_main_issue));
                    intent.putExtra("fromActivity", "Main");
                    break;
                } else {
                    return;
                }
            // Unknown codes open nothing.
            default:
                return;
        }
        // Reached only by a break, that is, after a granted 111, 112, 113 or 115.
        startActivity(intent);
    }

    public final void onManualClicked(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, ManualListActivity.class));
    }

    public final void onSpecialToolClick(View v) {
        // Target of the entry that onResume shows for a single account only.
        startActivity(new Intent(this, FixBranchAndOrgActivity.class));
    }

    /**
     * Runs the incomplete-info check first, then, for command users only, fetches the command list
     * and updates the badge.
     */
    public final void refreshCommandBadge() {
        showIncompleteInfoDialog();
        if (UserSession.holder.get().isCommandUser()) {
            showLoadingPanel();
            new RvpCMD02GetCommandList().call(new RvpCMD02GetCommandList.Callback() {
                    @Override
                    public final void onResponse(RvpCMD02GetCommandList.Response response, RvpAPIResult serviceResult) {
                        Assertions.checkParameterIsNotNull("response", response);
                        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);
                        MainActivity.this.removeLoadingPanel();
                        if (!response.isSuccess()) {
                            MainActivity.this.showResultToast(response, serviceResult);
                            return;
                        }
                        // A missing or empty list leaves the badge, lastViewDate and isFirstLoad
                        // unchanged.
                        if (response.getData() != null && response.getData().size() > 0) {
                            MainActivity.this.isFirstLoad = false;
                            int commandCount = 0;
                            SharedPreferences sharedPreferences = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("App.Data", Context.MODE_PRIVATE);
                            // Starts from the time saved by onMenuCommand, or 0 when nothing was
                            // saved, so on first use every matching command counts.
                            MainActivity.this.lastViewDate = sharedPreferences.getLong("viewDate", 0);
                            // count unfinished type-1 commands updated since the list was last opened
                            for (RvpCMD02GetCommandList.Command command : response.getData()) {
                                // For example, with viewDate 1000, a type 1 command at step 500
                                // updated at 2000 counts, while one at step 900 or one updated at
                                // 800 does not.
                                if (command.getLastUpdate() != null && command.getLastUpdate().getTimeInMillis() > MainActivity.this.lastViewDate && !Assertions.areEqual(command.getCmdStep(), "900") && Assertions.areEqual(command.getCmdType(), "1")) {
                                    commandCount++;
                                }
                            }
                            if (!(response.getData().get(0) == null || response.getData().get(0).getLastUpdate() == null)) {
                                // The first entry's time becomes lastViewDate, but it is saved
                                // only when the command list is opened.
                                MainActivity.this.lastViewDate = response.getData().get(0).getLastUpdate().getTimeInMillis();
                            }
                            NotificationBadge notificationBadge = (NotificationBadge) MainActivity.this.findViewById(R.id.badge);
                            if (notificationBadge != null) {
                                notificationBadge.setVisibility(commandCount > 0 ? View.VISIBLE : View.INVISIBLE);
                                // The shown number is capped at 99, so 150 new commands show as
                                // 99, and a count of zero clears the badge.
                                int badgeCount = Math.min(commandCount, 99);
                                boolean animate = notificationBadge.getAnimationEnabled();
                                if (badgeCount == 0) {
                                    notificationBadge.clear(animate);
                                } else {
                                    notificationBadge.setText(String.valueOf(badgeCount), animate);
                                }
                            }
                        }
                    }

                    @Override
                    public final void onFailure(Throwable t, RvpAPIResult result) {
                        Assertions.checkParameterIsNotNull("t", t);
                        Assertions.checkParameterIsNotNull("result", result);
                        MainActivity.this.removeLoadingPanel();
                        MainActivity.this.showDialogOnUi(MainActivity.this, MainActivity.this.getString(R.string.txtError), true);
                    }
                });
        }
    }

    public final void showIncompleteInfoDialog() {
        // Prompts only users who are not command users, whose location is not optional, and who
        // lack either base coordinate; ActionClickListener handles the choice.
        UserSession.SessionHolder sessionHolder = UserSession.holder;
        if (!sessionHolder.get().isCommandUser() && !sessionHolder.get().isLocationOptional() && (sessionHolder.get().getBaseLatitude() == null || sessionHolder.get().getBaseLongitude() == null)) {
            BaseDialog messageDialog = new MessageDialog(3, "ไม่มีข้อมูลพิกัดของหน่วยงาน\nท่านต้องการเพิ่มข้อมูล");
            messageDialog.buttonListener = new ActionClickListener(messageDialog, 10, this);
            String string = getString(R.string.warning);
            Assertions.checkExpressionValueIsNotNull("getString(R.string.warning)", string);
            messageDialog.showDialogWithButtons(this, string, getString(R.string.txt_cancel), getString(R.string.ok));
        }
    }

    public final void showLogoutDialog(String message) {
        // A null message falls back to a fixed text; the dialog is shown with the txtError and ok
        // strings, and ActivityClickListener handles the press.
        if (message == null) {
            message = "โปรดเข้าสู่ระบบใหม่อีกครั้ง";
        }
        MessageDialog messageDialog = new MessageDialog(3, message);
        String string = getString(R.string.txt_logout);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.txt_logout)", string);
        messageDialog.title = string;
        messageDialog.buttonListener = new ActivityClickListener(this, 13, messageDialog);
        String string2 = getString(R.string.txtError);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.txtError)", string2);
        String string3 = getString(R.string.ok);
        Assertions.checkExpressionValueIsNotNull("getString(R.string.ok)", string3);
        messageDialog.showMessage(this, string2, string3);
    }
}
