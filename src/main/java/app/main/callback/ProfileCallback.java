/*
 * Applies a loaded user profile to MainActivity. It rejects the session with a logout dialog when
 * the data, branch or user type is missing. Otherwise it saves the profile into UserSession,
 * records the boot layout and loading icon in the "RvpConfigMain" preferences, recolours the
 * screen, and swaps in a main menu and side menu chosen by the user's role. It then fills in the
 * notification indicator, score, avatar, name and build text. Police users go on to the category
 * request, which leads to the police-station request; other users get the command badge refreshed.
 */
package app.main.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.AnalyticsHolder;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.services.RvpIM03GetAvatar;
import app.cyrolor.com.services.RvpMPA01GetCatagories;
import app.cyrolor.com.services.RvpPF01GetProfile;
import app.cyrolor.com.services.base.RvpAPIResult;

import com.google.firebase.analytics.FirebaseAnalytics;

import id.Assertions;

import imaging.ImageLoader;

import java.util.Map;

import app.cyrolor.com.R;

import session.UserSession;

import text.StringUtils;

import app.command.callbacks.AppUtils;

public final class ProfileCallback extends RvpPF01GetProfile.Callback {
	public final MainActivity activity;

	public ProfileCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, RvpAPIResult result) {
		Assertions.checkParameterNotNull("t", t);
		Assertions.checkParameterNotNull("result", result);
		this.activity.removeLoadingPanel();
		this.activity.showResultMessage(null, result);
	}

	@Override
	public final void onResponse(RvpPF01GetProfile.Response response, RvpAPIResult result) {
		Assertions.checkParameterNotNull("response", response);
		Assertions.checkParameterNotNull("serviceResult", result);
		// The panel is removed first, so every path below starts with it hidden, including the
		// early exits to the logout dialog.
		this.activity.removeLoadingPanel();
		if (!response.isSuccess()) {
			// Unlike the failure path, which shows a message, an unsuccessful reply is reported as
			// a toast.
			this.activity.showResultToast(response, result);
		} else {
			Map data = response.getData();
			// A successful reply that carries no data is treated as an invalid session, and logout
			// is offered with no custom message (null).
			if (data == null) {
				this.activity.showLogoutDialog(null);
			} else {
				String branchId = data.containsKey("branchId") ? (String) data.get("branchId") : null;
				// A missing "branchId" key and a key mapped to null both lead to the logout dialog
				// with a fixed message.
				if (branchId == null) {
					this.activity.showLogoutDialog("\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2a\u0e32\u0e02\u0e32 \u0e42\u0e1b\u0e23\u0e14\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07");
				} else {
					String userType = data.containsKey("userType") ? (String) data.get("userType") : null;
					Boolean isEmpty;
					// userType counts as empty when it is null or has length zero.
					if (userType != null && userType.length() != 0) {
						isEmpty = false;
					} else {
						isEmpty = true;
					}

					Boolean isValid;
					// The type is valid only when it is non-empty and is not the literal text
					// "null". For example, "" and "null" both lead to the logout dialog, while any
					// other text passes.
					if (!isEmpty && !Assertions.areEqual(userType, "null")) {
						isValid = true;
					} else {
						isValid = false;
					}

					if (!isValid) {
						this.activity.showLogoutDialog(null);
					} else {
						// One editor is used for both the boot-layout key and the loading-icon
						// key, and each put is applied immediately.
						SharedPreferences.Editor editor = this.activity.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE).edit();
						if (response.getData() != null) {
							UserSession session = UserSession.Companion.instance();
							Map profileData = response.getData();
							// The profile must be stored before any role check, because every
							// UserSession query below reads it.
							session.saveProfile(profileData);
							// Highway police is tested before police, so a user for whom both
							// checks hold gets the highway boot layout. Users matching neither get
							// the generic layout.
							int bootLayout;
							if (UserSession.Companion.instance().isHighwayPolice()) {
								bootLayout = R.layout.activity_boot_police_hw;
							} else if (UserSession.Companion.instance().isPolice()) {
								bootLayout = R.layout.activity_boot_police;
							} else {
								bootLayout = R.layout.activity_boot;
							}

							// Stored under "bootActivity", the key that LogoutCallback removes.
							editor.putInt("bootActivity", bootLayout).apply();
						}

						// The analytics user id comes from RvpAppInfo, not from the profile just
						// saved.
						String userId = RvpAppInfo.Companion.instance().getUserId();
						FirebaseAnalytics firebaseAnalytics = AnalyticsHolder.firebaseAnalytics;
						if (firebaseAnalytics != null && userId != null) {
							// The user id is passed on only when it is set and analytics is
							// set up.
							Assertions.checkNotNull(userId);
							firebaseAnalytics.setUserId(userId);
						}

						// The police theme gets the police GIF and every other user the ambulance
						// GIF. It is stored under "iconLoading", which logout also clears.
						String loadingIcon;
						if (UserSession.Companion.instance().isPoliceTheme()) {
							loadingIcon = "file:///android_asset/police.gif";
						} else {
							loadingIcon = "file:///android_asset/ambulance.gif";
						}

						editor.putString("iconLoading", loadingIcon).apply();
						// The drawer is made visible only after all the profile checks above have
						// passed.
						this.activity.findViewById(R.id.activity_drawer).setVisibility(View.VISIBLE);
						FrameLayout mainMenuLayout = (FrameLayout) this.activity.findViewById(R.id.mainMenuLayout);
						MainActivity mainActivity = this.activity;
						int notifyVisibility;
						int colorRes;
						// The same theme test as for the loading icon picks the main colour, which
						// is then applied to the title bar and to three background views.
						if (UserSession.Companion.instance().isPoliceTheme()) {
							colorRes = R.color.colorMainPolice;
						} else {
							colorRes = R.color.colorMainLight;
						}

						int color = ContextCompat.getColor(mainActivity, colorRes);
						this.activity.getTitleView().setBarColor(color);

						this.activity.findViewById(R.id.frameLayout).setBackgroundColor(color);
						this.activity.findViewById(R.id.linearLayout).setBackgroundColor(color);
						this.activity.findViewById(R.id.buildNameTxt).setBackgroundColor(color);
						// Old menu content is removed before the new view is added, so repeated
						// profile loads do not stack menus.
						mainMenuLayout.removeAllViews();
						View layoutView;
						// Roles are tried in the order foundation, police, rvp, hospital, highway
						// police, and the first match wins; police is tested before highway police
						// here, the reverse of the boot-layout order. A user who matches none of
						// them gets a logout dialog, and the method returns before any menu is
						// added. At that point the drawer, colours and preferences have already
						// been set.
						if (UserSession.Companion.instance().isFoundation()) {
							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_main_foundation, null);
							Assertions.checkExpressionNotNull("layoutInflater.inflate(R\u2026oundation, null\n        )", layoutView);
						} else if (UserSession.Companion.instance().isPolice()) {
							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_main_police, null);
							Assertions.checkExpressionNotNull("layoutInflater.inflate(R\u2026in_police, null\n        )", layoutView);
						} else if (UserSession.Companion.instance().isRvp()) {
							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_main_rvp, null);
							Assertions.checkExpressionNotNull("layoutInflater.inflate(R\u2026_main_rvp, null\n        )", layoutView);
						} else if (UserSession.Companion.instance().isHospital()) {
							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_main_hospital, null);
							Assertions.checkExpressionNotNull("layoutInflater.inflate(R\u2026_hospital, null\n        )", layoutView);
						} else {
							if (!UserSession.Companion.instance().isHighwayPolice()) {
								this.activity.showLogoutDialog("\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19");
								return;
							}

							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_main_police_hw, null);
							Assertions.checkExpressionNotNull("layoutInflater.inflate(R\u2026police_hw, null\n        )", layoutView);
						}

						mainMenuLayout.addView(layoutView);
						boolean rewardType1;
						// For police users exactly one of the two reward entries is shown, chosen
						// by isRewardTypeOne.
						if (UserSession.Companion.instance().isPolice()) {
							rewardType1 = UserSession.Companion.instance().isRewardTypeOne();
							this.activity.findViewById(R.id.mainMenuPintoReward).setVisibility(rewardType1 ? View.GONE : View.VISIBLE);
							this.activity.findViewById(R.id.mainMenuPintoRewardType1).setVisibility(rewardType1 ? View.VISIBLE : View.GONE);
						}

						LinearLayout sideMenuLayout = (LinearLayout) this.activity.findViewById(R.id.sideMenuFrameLayout);
						sideMenuLayout.removeAllViews();
						// The etc side menu is inflated first and is replaced by the
						// highway-police one when that role holds, so exactly one side menu is
						// added.
						layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_sidemenu_etc, null);
						if (UserSession.Companion.instance().isHighwayPolice()) {
							layoutView = this.activity.getLayoutInflater().inflate(R.layout.layout_sidemenu_hwpolice, null);
						}

						sideMenuLayout.addView(layoutView);
						// For highway police, sideMenuCommand and sideMenuNeg keep their layout
						// defaults. For everyone else they show only for rvp users.
						if (!UserSession.Companion.instance().isHighwayPolice()) {
							this.activity.findViewById(R.id.sideMenuCommand).setVisibility(UserSession.Companion.instance().isRvp() ? View.VISIBLE : View.GONE);
							this.activity.findViewById(R.id.sideMenuNeg).setVisibility(UserSession.Companion.instance().isRvp() ? View.VISIBLE : View.GONE);
						}

						// The change-password rows are visible for foundation users or the police
						// theme, and hidden for all others.
						this.activity.findViewById(R.id.changePassView).setVisibility(!UserSession.Companion.instance().isFoundation() && !UserSession.Companion.instance().isPoliceTheme() ? View.GONE : View.VISIBLE);
						this.activity.findViewById(R.id.changePassLinearLayout).setVisibility(!UserSession.Companion.instance().isFoundation() && !UserSession.Companion.instance().isPoliceTheme() ? View.GONE : View.VISIBLE);
						if (!UserSession.Companion.instance().isHighwayPolice()) {
							// Foundation and rvp users get the alert and activity menus. Of the
							// remaining users, only hospital users get the hospital and refer
							// menus.
							if (!UserSession.Companion.instance().isFoundation() && !UserSession.Companion.instance().isRvp()) {
								if (UserSession.Companion.instance().isHospital() || UserSession.Companion.instance().isRvp()) {
									this.activity.findViewById(R.id.menuHospital).setVisibility(View.VISIBLE);
									this.activity.findViewById(R.id.menuRefer).setVisibility(View.VISIBLE);
								}
							} else {
								this.activity.findViewById(R.id.menuAlert).setVisibility(View.VISIBLE);
								this.activity.findViewById(R.id.menuActivity).setVisibility(View.VISIBLE);
							}

							// menuReport is hidden for hospital users. For police users it is
							// hidden again further down, overriding this line.
							this.activity.findViewById(R.id.menuReport).setVisibility(UserSession.Companion.instance().isHospital() ? View.GONE : View.VISIBLE);
							this.activity.findViewById(R.id.iconFoundImageView).setVisibility(UserSession.Companion.instance().isFoundation() ? View.VISIBLE : View.GONE);
							this.activity.findViewById(R.id.iconNiemsImageView).setVisibility(UserSession.Companion.instance().isNiems() ? View.VISIBLE : View.GONE);
							this.activity.findViewById(R.id.iconPoliceImageView).setVisibility(UserSession.Companion.instance().isPolice() ? View.VISIBLE : View.GONE);
							this.activity.findViewById(R.id.iconHWPoliceImageView).setVisibility(UserSession.Companion.instance().isHighwayPolice() ? View.VISIBLE : View.GONE);
							this.activity.findViewById(R.id.sideMenuPintoClaim).setVisibility(UserSession.Companion.instance().isPolice() ? View.VISIBLE : View.GONE);
							// sildMenuPintoReward is first shown for everyone here, then hidden
							// again for police users whose reward type is one.
							this.activity.findViewById(R.id.sildMenuPintoReward).setVisibility(View.VISIBLE);
							if (UserSession.Companion.instance().isPolice()) {
								rewardType1 = UserSession.Companion.instance().isRewardTypeOne();
								this.activity.findViewById(R.id.sildMenuPintoReward).setVisibility(rewardType1 ? View.GONE : View.VISIBLE);
								this.activity.findViewById(R.id.menuReport).setVisibility(View.GONE);
							}
						} else {
							// Highway police skip all the per-role toggles above and only show
							// their own icon.
							this.activity.findViewById(R.id.iconHWPoliceImageView).setVisibility(View.VISIBLE);
						}

						// Asks the drawer to lay out again now that its contents have changed.
						this.activity.getDrawer().requestLayout();
						SharedPreferences preferences = this.activity.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE);
						// The indicator is touched only when the session's inbox id is positive.
						// It shows when that id differs from the stored "inboxId" (default -1):
						// for example, session 5 against stored 3 shows it, and 5 against 5 hides
						// it. For an id of 0 or below the indicator keeps its current state.
						if (UserSession.Companion.instance().getInboxId() > 0) {
							if (UserSession.Companion.instance().getInboxId() != preferences.getInt("inboxId", -1)) {
								notifyVisibility = View.VISIBLE;
							} else {
								notifyVisibility = View.GONE;
							}

							this.activity.getTitleView().setNotifyAlert(notifyVisibility);
						}

						((TextView) this.activity.findViewById(R.id.txtScore)).setText(UserSession.Companion.instance().getScoreText());
						String avatarUrl = UserSession.Companion.instance().getAvatarUrl();
						ImageView profileImage = this.activity.profileImage;
						// profileImage must already be set by the activity. If it is null, the
						// method stops with an uninitialized-property error.
						if (profileImage == null) {
							Assertions.throwUninitialized("profile_image");
							throw null;
						}

						// The avatar URL is loaded directly into the view, passing ic_user. When
						// the URL starts with the avatar service URL, a separate request also
						// fetches the bytes, and ProfileImageCallback sets them on the same view.
						ImageLoader.loadInto(avatarUrl, profileImage, R.drawable.ic_user);
						UserSession.Companion.instance();
						String avatarPath = UserSession.Companion.instance().getAvatarUrl();
						// The avatar path must be non-null here; a null value fails this check
						// before the prefix test runs.
						Assertions.checkNotNull(avatarPath);
						boolean isServiceAvatar;
						if (StringUtils.startsWith(avatarPath, RvpIM03GetAvatar.Companion.getServiceUrl())) {
							isServiceAvatar = true;
						} else {
							isServiceAvatar = false;
						}

						if (isServiceAvatar) {
							(new RvpIM03GetAvatar()).call(new ProfileImageCallback(this.activity));
						}

						TextView nameTextView = this.activity.nameView;
						if (nameTextView != null) {
							// Formats three values with "%s%s\n%s": the prefix and display name on
							// the first line, the subtitle on the second.
							AppUtils.formatIntoView(new Object[]{UserSession.Companion.instance().getNamePrefix(), UserSession.Companion.instance().getDisplayName(), UserSession.Companion.instance().getSubtitle()}, 3, "%s%s\n%s", "format(format, *args)", nameTextView);
							TextView foundationView = this.activity.foundationView;
							if (foundationView != null) {
								foundationView.setText(UserSession.Companion.instance().getFoundationName());
								// Even after a successful profile load, a missing user id in
								// RvpAppInfo triggers logout. The rest of this method still runs
								// afterwards.
								if (RvpAppInfo.Companion.instance().getUserId() == null) {
									this.activity.onLogout(null);
								}

								TextView buildNameText = (TextView) this.activity.findViewById(R.id.buildNameTxt);
								// The build text is the version label resource followed by a fixed
								// build literal.
								StringBuilder versionText = new StringBuilder();
								versionText.append(this.activity.getString(R.string.txt_main_version));
								versionText.append("3.0 (156)");
								buildNameText.setText(versionText.toString());
								// Police users see the incomplete-info dialog. The loading panel
								// is then shown again for the category request, which leads to the
								// police-station request; each of those callbacks hides the panel
								// when its request ends.
								if (UserSession.Companion.instance().isPolice()) {
									this.activity.showIncompleteInfoDialog();
									MainActivity owner = this.activity;
									owner.showLoadingPanel();
									(new RvpMPA01GetCatagories()).call(new CategoryCallback(owner));
								} else {
									this.activity.refreshCommandBadge();
								}

							} else {
								Assertions.throwUninitialized("foundationTextView");
								throw null;
							}
						} else {
							Assertions.throwUninitialized("nameTextView");
							throw null;
						}
					}
				}
			}
		}
	}
}
