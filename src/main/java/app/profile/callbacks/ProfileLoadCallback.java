/*
 * Fills a ProfileActivity from the profile call. When a response succeeds and carries data, it
 * stores the data in the UserSession instance and reads every displayed value back from that
 * session, not from the response. It then sets the score, avatar, contact and base-location
 * request data, the last-login line and the role icons, and finally calls populateFields. The
 * avatar loads through ImageLoader and, when its URL contains the avatar service URL, a separate
 * RvpIM03GetAvatar call handled by ProfileAvatarCallback also runs. A required view that is null
 * ends the update through throwUninitialized.
 */
package app.profile.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.cyrolor.com.services.RvpIM03GetAvatar;
import app.cyrolor.com.services.RvpPF01GetProfile;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import app.command.callbacks.AppUtils;

import dates.DateFormatter;

import imaging.ImageLoader;

import app.cyrolor.com.R;

import session.UserSession;
import session.UserSession.SessionHolder;

import text.StringUtils;

public final class ProfileLoadCallback extends RvpPF01GetProfile.Callback {

    public final ProfileActivity activity;

    public ProfileLoadCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        activity.showResultToast(null, result);
        activity.removeLoadingPanel();
    }

    @Override
    public final void onResponse(RvpPF01GetProfile.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("response", response);
        Assertions.checkParameterNotNull("serviceResult", serviceResult);
        activity.removeLoadingPanel();

        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
        } else {
            // A successful response with null data changes nothing on screen beyond hiding the
            // loading panel.
            if (response.getData() != null) {
                SessionHolder sessionHolder = UserSession.holder;
                // The session is updated first because every later value is read back through
                // sessionHolder.getInstance().
                sessionHolder.getInstance().saveProfile(response.getData());
                TextView scoreTextView = activity.scoreTextView;
                if (scoreTextView != null) {
                    scoreTextView.setText(sessionHolder.getInstance().getScoreText());
                    String avatarUrl = sessionHolder.getInstance().getAvatarUrl();
                    ImageView profileImageView = activity.profileImageView;
                    if (profileImageView != null) {
                        // The URL, the view and R.drawable.ic_user go to ImageLoader before the
                        // check below decides whether the avatar service is also called.
                        ImageLoader.loadImage(avatarUrl, profileImageView, R.drawable.ic_user);
                        sessionHolder.getInstance();
                        String currentAvatarUrl = sessionHolder.getInstance().getAvatarUrl();
                        Assertions.checkNotNull(currentAvatarUrl);
                        // The avatar is fetched separately only when it is served by the avatar service
                        if (!StringUtils.contains(currentAvatarUrl, RvpIM03GetAvatar.Companion.getServiceUrl())) {
                            // With no separate fetch, the panel is removed again. Otherwise
                            // showLoadingPanel keeps it up until ProfileAvatarCallback removes it
                            // on response or failure.
                            activity.removeLoadingPanel();
                        } else {
                            activity.showLoadingPanel();
                            new RvpIM03GetAvatar().call(new ProfileAvatarCallback(activity));
                        }

                        // Phone and email are copied into the activity's request data for every
                        // successful profile, whatever the user's role.
                        activity.getRequestData().setPhoneNumber(sessionHolder.getInstance().getPhoneNumber());
                        activity.getRequestData().setEmail(sessionHolder.getInstance().getEmail());
                        // Three cases. If both base coordinates are stored, they are copied into
                        // the request data and applied. If either is missing, a Foundation or Rvp
                        // user gets the select-location prompt and the request data's current
                        // coordinates applied. Any other user has the location image view
                        // disabled. For example, a set latitude with a null longitude and isRvp
                        // true takes the second branch.
                        if (sessionHolder.getInstance().getBaseLatitude() != null && sessionHolder.getInstance().getBaseLongitude() != null) {
                            activity.getRequestData().setBaseLatitude(sessionHolder.getInstance().getBaseLatitude());
                            activity.getRequestData().setBaseLongitude(sessionHolder.getInstance().getBaseLongitude());
                            activity.applyLocation(activity.getRequestData().getBaseLatitude(), activity.getRequestData().getBaseLongitude());
                        } else if (sessionHolder.getInstance().isFoundation() || sessionHolder.getInstance().isRvp()) {
                            activity.findViewById(R.id.txtSelectLocation).setVisibility(View.VISIBLE);
                            // This branch does not set the request data's coordinates, so
                            // applyLocation receives whatever they already held.
                            activity.applyLocation(activity.getRequestData().getBaseLatitude(), activity.getRequestData().getBaseLongitude());
                        } else {
                            View locationImageView = activity.locationImageView;
                            if (locationImageView != null) {
                                locationImageView.setEnabled(false);
                            } else {
                                Assertions.throwUninitialized("locationImageView");
                                throw null;
                            }
                        }
                        if (sessionHolder.getInstance().getLastLogin() != null) {
                            // The stored last-login string is parsed with the pattern yyyy-MM-dd
                            // HH:mm and rewritten as dd MMM yy HH:mm, so the year shrinks to two
                            // digits and the month becomes a short name.
                            String lastLoginText = DateFormatter.format(DateFormatter.parse(sessionHolder.getInstance().getLastLogin(), "yyyy-MM-dd HH:mm"), "dd MMM yy HH:mm");
                            TextView lastLoginTextView = activity.lastLoginTextView;
                            if (lastLoginTextView != null) {
                                // Three arguments fill %s %s %s in order: the txt_lastLogin label,
                                // the reformatted time and the txt_short_time string, joined by
                                // single spaces.
                                AppUtils.formatIntoView(
                                        new Object[]{activity.getString(R.string.txt_lastLogin), lastLoginText, activity.getString(R.string.txt_short_time)},
                                        3,
                                        "%s %s %s",
                                        "format(format, *args)",
                                        lastLoginTextView
                                );
                            } else {
                                Assertions.throwUninitialized("lastLoginTextView");
                                throw null;
                            }
                        }

                        // Role icons are only made visible or gone here and never reset, so each
                        // flag adds to what the layout already shows, and several can apply at
                        // once.
                        if (sessionHolder.getInstance().isFoundation()) {
                            activity.findViewById(R.id.iconFoundImageView).setVisibility(View.VISIBLE);
                        }
                        if (sessionHolder.getInstance().isNiems()) {
                            activity.findViewById(R.id.iconNiemsImageView).setVisibility(View.VISIBLE);
                        }
                        if (sessionHolder.getInstance().isPolice()) {
                            activity.findViewById(R.id.iconPoliceImageView).setVisibility(View.VISIBLE);
                        }
                        if (sessionHolder.getInstance().isHighwayPolice()) {
                            // A highway-police user has both RVP icons hidden and the
                            // highway-police icon shown.
                            activity.findViewById(R.id.iconRVP1ImageView).setVisibility(View.GONE);
                            activity.findViewById(R.id.iconRVP2ImageView).setVisibility(View.GONE);
                            activity.findViewById(R.id.iconHWPoliceImageView).setVisibility(View.VISIBLE);
                        }
                        // populateFields runs only after every step above has completed, since a
                        // null required view throws before reaching it.
                        activity.populateFields();
                    } else {
                        Assertions.throwUninitialized("profileImageView");
                        throw null;
                    }
                } else {
                    Assertions.throwUninitialized("scoreTextView");
                    throw null;
                }
            }
        }
    }
}
