/*
 * Builds a five-star rating dialog with a description field, five vote images, a level label and a
 * submit button, all backed by one RvpRW12RateSatisfaction.RequestData. createContentView inflates
 * the layout and wires the vote images to a shared ClickDispatcher. It also places this dialog in
 * front of the inherited button listener. setScore keeps the request, the star images, the label
 * and the button's serialized tag in step. onClick passes a press on to the saved listener only
 * once the description holds at least 8 characters, first tagging the clicked view with the
 * serialized request.
 */
package app.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.UI.InputHeaderEditTextView;
import app.cyrolor.com.services.RvpRW12RateSatisfaction;
import app.boot.callbacks.ClickDispatcher;
import id.Assertions;
import json.JsonSerializer;
import app.cyrolor.com.R;

public final class ScoreRewardDialog extends BaseDialog {
    /**
     * One dispatcher instance, bound to this dialog, is shared by all five vote images, so every
     * star tap goes through the same handler.
     */
    public ClickDispatcher voteClickListener = new ClickDispatcher(18, this);
    public RvpRW12RateSatisfaction.RequestData requestData;
    public TextView levelLabel;
    public InputHeaderEditTextView descriptionView;
    public ImageView vote1;
    public ImageView vote2;
    public ImageView vote3;
    public ImageView vote4;
    public ImageView vote5;
    public Button button;
    /**
     * Holds the button listener that was set before createContentView ran; onClick forwards to it
     * after validation, and while it is null, clicks are dropped.
     */
    public View.OnClickListener clickListener;

    @Override
    public final View createContentView(Activity activity) {
        Assertions.checkParameter("activity", activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_score_reward, root, false);
        // A fresh RequestData is made for each created view, so a score or description from an
        // earlier view is not carried over.
        requestData = new RvpRW12RateSatisfaction.RequestData();
        levelLabel = dialogView.findViewById(R.id.levelTextView);
        Assertions.checkExpression("dialogView.findViewById(\u2026R.id.descriptionEditText)", descriptionView = dialogView.findViewById(R.id.descriptionEditText));
        // The error is shown before any text is typed, so an empty field already reports it.
        getDescriptionView().showError("\u0e42\u0e1b\u0e23\u0e14\u0e23\u0e30\u0e1a\u0e38\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 8 \u0e15\u0e31\u0e27\u0e2d\u0e31\u0e01\u0e29\u0e23");
        TextView view = getDescriptionView().getView();
        if (view != null) {
            view.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    Assertions.checkParameter("s", s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int i2, int i3, int i4) {
                    Assertions.checkParameter("s", s);
                }

                @Override
                public void onTextChanged(CharSequence s, int i2, int i3, int i4) {
                    Assertions.checkParameter("s", s);
                    // The error is only re-shown while fewer than 8 characters are present; this
                    // watcher never hides it.
                    if (s.length() < 8) {
                        getDescriptionView().showError("\u0e42\u0e1b\u0e23\u0e14\u0e23\u0e30\u0e1a\u0e38\u0e23\u0e32\u0e22\u0e25\u0e30\u0e40\u0e2d\u0e35\u0e22\u0e14\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 8 \u0e15\u0e31\u0e27\u0e2d\u0e31\u0e01\u0e29\u0e23");
                    }
                }
            });
        }
        Assertions.checkExpression("dialogView.findViewById(\u2026eaccident.com.R.id.vote1)", vote1 = dialogView.findViewById(R.id.vote1));
        Assertions.checkExpression("dialogView.findViewById(\u2026eaccident.com.R.id.vote2)", vote2 = dialogView.findViewById(R.id.vote2));
        Assertions.checkExpression("dialogView.findViewById(\u2026eaccident.com.R.id.vote3)", vote3 = dialogView.findViewById(R.id.vote3));
        Assertions.checkExpression("dialogView.findViewById(\u2026eaccident.com.R.id.vote4)", vote4 = dialogView.findViewById(R.id.vote4));
        Assertions.checkExpression("dialogView.findViewById(\u2026eaccident.com.R.id.vote5)", vote5 = dialogView.findViewById(R.id.vote5));
        vote1.setOnClickListener(voteClickListener);
        vote2.setOnClickListener(voteClickListener);
        vote3.setOnClickListener(voteClickListener);
        vote4.setOnClickListener(voteClickListener);
        vote5.setOnClickListener(voteClickListener);
        Button btnAdd = dialogView.findViewById(R.id.addNewButton);
        Assertions.checkExpression("dialogView.findViewById(\u2026nt.com.R.id.addNewButton)", button = btnAdd);
        // Keep the previous button listener and route the click through this dialog's validation first.
        clickListener = buttonListener;
        // This must follow the save above: overwriting first would lose the earlier listener and
        // leave onClick forwarding to itself.
        buttonListener = this;
        btnAdd.setOnClickListener(this);
        // The default score is 4; this call comes last because setScore reads the button and every
        // vote image assigned above.
        setScore(Integer.valueOf(4));
        return dialogView;
    }

    public final void setScore(Integer score) {
        if (score == null) {
            return;
        }
        // The button tag is refreshed on each score change, so anything reading it sees the
        // current score even before onClick serializes again.
        requestData.setScore(score);
        button.setTag(new JsonSerializer().serialize(requestData));
        ImageView imageView = vote1;
        int filledStar = R.drawable.ic_star;
        int emptyStar = R.drawable.ic_star2;
        // Star n is filled when score >= n, e.g. score 3 fills vote1 to vote3 and empties vote4
        // and vote5; a score of 0 or less empties all five.
        imageView.setImageResource((score >= 1 ? filledStar : emptyStar));
        vote2.setImageResource((score >= 2 ? filledStar : emptyStar));
        vote3.setImageResource((score >= 3 ? filledStar : emptyStar));
        vote4.setImageResource((score >= 4 ? filledStar : emptyStar));
        ImageView vote5 = this.vote5;
        // For vote5 the filledStar variable is reused as the chosen drawable: below 5 it is
        // swapped for the empty star.
        if (score < 5) {
            filledStar = emptyStar;
        }
        vote5.setImageResource((filledStar));

        // Only scores 1 to 5 change the label; any other value leaves the previous text in place.
        if (score == 1) {
            levelLabel.setText("\u0e44\u0e21\u0e48\u0e0a\u0e2d\u0e1a");
        }
        if (score == 2) {
            levelLabel.setText("\u0e40\u0e09\u0e22\u0e46");
        }
        if (score == 3) {
            levelLabel.setText("\u0e0a\u0e2d\u0e1a");
        }
        if (score == 4) {
            levelLabel.setText("\u0e0a\u0e2d\u0e1a\u0e21\u0e32\u0e01");
        }
        if (score == 5) {
            levelLabel.setText("\u0e0a\u0e2d\u0e1a\u0e21\u0e32\u0e01\u0e17\u0e35\u0e48\u0e2a\u0e38\u0e14");
        }
    }

    public final InputHeaderEditTextView getDescriptionView() {
        InputHeaderEditTextView view = descriptionView;
        if (view != null) {
            return view;
        }
        // A null field means createContentView has not run yet, and the missing view is reported
        // through Assertions.throwUninitialized.
        Assertions.throwUninitialized("descriptionEditText");
        return null;
    }

    @Override
    public final void onClick(View v) {
        Assertions.checkParameter("view", v);
        // With no saved listener, the click is ignored entirely, including the length check.
        if (clickListener != null) {
            CharSequence text = getDescriptionView().getText();
            // Null text counts as empty, so it fails the 8-character check rather than causing a
            // null dereference.
            if (text == null) text = "";
            if (text.length() >= 8) {
                requestData.setDescription(getDescriptionView().getText());
                // The clicked view's tag is replaced with the request including the description,
                // so the saved listener gets the score and the text together.
                v.setTag(new JsonSerializer().serialize(requestData));
                View.OnClickListener clickListener = this.clickListener;
                Assertions.checkNotNull(clickListener);
                clickListener.onClick(v);
            }
        }
    }
}
