/*
 * Builds a star-rating dialog with five star images, a level text and a button. A tap on a star
 * goes to a shared ClickDispatcher. updateVoteView stores a score and redraws the stars and the
 * level text, starting from voteScore 4. The dialog takes the place of the inherited
 * buttonListener, and its onClick forwards button taps to the listener it replaced.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.R;
import compat.ColorUtils;
import app.boot.callbacks.ClickDispatcher;
import id.Assertions;

public final class VoteDialog extends BaseDialog {

	/**
	 * The activity's content group, stored by createContentView.
	 */
	public ViewGroup contentArea;
	/**
	 * The buttonListener that was in place when createContentView ran; onClick forwards to it.
	 */
	public View.OnClickListener previousListener;
	public TextView levelText;
    /**
     * The score drawn when the content is built, which updateVoteView then overwrites.
     */
    public int voteScore = 4;

    /**
     * A single dispatcher instance serves all five stars.
     */
    public ClickDispatcher voteClickListener = new ClickDispatcher(17,this);
    public ImageView voteStar1;
    public ImageView voteStar2;
    public ImageView voteStar3;
	public ImageView voteStar4;
	public ImageView voteStar5;

	public VoteDialog() {
        super();
    }

    @Override
    public final View createContentView(final Activity activity) {
		Assertions.checkParameterNotNull("activity", activity);
        final ViewGroup group = activity.findViewById(android.R.id.content);
		contentArea = group;
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		final View view = layoutinflater.inflate(R.layout.dialog_neg_approve, group, false);
		// Sets the inherited titleColor to colorYellowGold.
		titleColor = ColorUtils.getColor(activity, R.color.colorYellowGold);
		levelText = view.findViewById(R.id.levelTextView);
		final View vote1 = view.findViewById(R.id.vote1);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote1)", vote1);
		voteStar1 = (ImageView) vote1;
		final View vote2 = view.findViewById(R.id.vote2);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote2)", vote2);
		voteStar2 = (ImageView) vote2;
		final View vote3 = view.findViewById(R.id.vote3);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote3)", vote3);
		voteStar3 = (ImageView) vote3;
		final View vote4 = view.findViewById(R.id.vote4);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote4)", vote4);
		voteStar4 = (ImageView) vote4;
		final View vote5 = view.findViewById(R.id.vote5);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote5)", vote5);
		voteStar5 = (ImageView) vote5;
		ImageView voteStar = voteStar1;
		if (voteStar == null) {
			Assertions.throwUninitializedProperty("vote1");
			throw null;
		}
		voteStar.setOnClickListener(voteClickListener);
		voteStar	= voteStar2;
		if (voteStar == null) {
			Assertions.throwUninitializedProperty("vote2");
			throw null;
		}
		voteStar.setOnClickListener(voteClickListener);
		voteStar	= voteStar3;
		if (voteStar == null) {
			Assertions.throwUninitializedProperty("vote3");
			throw null;
		}
		voteStar.setOnClickListener(voteClickListener);
		voteStar	= voteStar4;
		if (voteStar == null) {
			Assertions.throwUninitializedProperty("vote4");
			throw null;
		}
		voteStar.setOnClickListener(voteClickListener);
		voteStar	= voteStar5;
		if (voteStar == null) {
			Assertions.throwUninitializedProperty("vote5");
			throw null;
		}
		voteStar.setOnClickListener(voteClickListener);
		final View addButtonView = view.findViewById(R.id.addNewButton);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026nt.com.R.id.addNewButton)", addButtonView);
		final Button addButton = (Button) addButtonView;
		// the dialog handles the button itself and forwards to the previously set listener
		previousListener = buttonListener;
		// From this point the inherited field points at this dialog, and the old listener is
		// reached only through onClick.
		buttonListener = this;
		addButton.setOnClickListener(this);
		// Drawing happens only after all five stars have been found, because updateVoteView needs
		// each of them.
		updateVoteView(voteScore);
		
		return view;
    }
	
	/**
	 * Star k uses ic_star when score >= k and ic_star2 otherwise. Example: score 3 gives ic_star
	 * on stars 1 to 3 and ic_star2 on stars 4 and 5. The level text is set only for scores 1 to 5;
	 * for 0 all stars use ic_star2, for 6 all use ic_star, and in both cases the text keeps its
	 * last value.
	 */
	public final void updateVoteView(int score) {
		int star;
		voteScore = score;
		ImageView voteStars = voteStar1;
		if (voteStars == null) {
			Assertions.throwUninitializedProperty("vote1");
			throw null;
		}
		if (score >= 1) {
			star = R.drawable.ic_star;
		}
		else {
			star = R.drawable.ic_star2;
		}
		voteStars.setImageResource(star);
		voteStars = voteStar2;
		if (voteStars == null) {
			Assertions.throwUninitializedProperty("vote2");
			throw null;
		}
		if (score >= 2) {
			star = R.drawable.ic_star;
		}
		else {
			star = R.drawable.ic_star2;
		}
		voteStars.setImageResource(star);
		voteStars = voteStar3;
		if (voteStars == null) {
			Assertions.throwUninitializedProperty("vote3");
			throw null;
		}
		if (score >= 3) {
			star = R.drawable.ic_star;
		}
		else {
			star = R.drawable.ic_star2;
		}
		voteStars.setImageResource(star);
		voteStars = voteStar4;
		if (voteStars == null) {
			Assertions.throwUninitializedProperty("vote4");
			throw null;
		}
		if (score >= 4) {
			star = R.drawable.ic_star;
		}
		else {
			star = R.drawable.ic_star2;
		}
		voteStars.setImageResource(star);
		voteStars = voteStar5;
		if (voteStars == null) {
			Assertions.throwUninitializedProperty("vote5");
			throw null;
		}
		if (score >= 5) {
			star = R.drawable.ic_star;
		}
		else {
			star = R.drawable.ic_star2;
		}
		voteStars.setImageResource(star);
		// levelText is checked only inside the branch that writes to it, so a score outside 1 to 5
		// never touches it.
		TextView localTv = levelText;
		star = score;
		if (star == 1) {
			Assertions.checkNotNull(localTv);
			localTv.setText("\u0e41\u0e22\u0e48");
		}
		if (star == 2) {
			Assertions.checkNotNull(localTv);
			localTv.setText("\u0e04\u0e27\u0e23\u0e1b\u0e23\u0e31\u0e1a\u0e1b\u0e23\u0e38\u0e07");
		}
		if (star == 3) {
			Assertions.checkNotNull(localTv);
			localTv.setText("\u0e1e\u0e2d\u0e43\u0e0a\u0e49");
		}
		if (star == 4) {
			Assertions.checkNotNull(localTv);
			localTv.setText("\u0e14\u0e35");
		}
		if (star == 5) {
			Assertions.checkNotNull(localTv);
			localTv.setText("\u0e14\u0e35\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21");
		}
	}
	
	/**
	 * Button taps land here and are passed on unchanged; with no earlier listener, a tap does
	 * nothing. The current score is not read here.
	 */
	@Override
	public final void onClick(final View view) {
		Assertions.checkParameterNotNull("view", view);
		final View.OnClickListener previousListener = this.previousListener;
		if (previousListener != null) {
			Assertions.checkNotNull(previousListener);
			previousListener.onClick(view);
		}
	}
}
