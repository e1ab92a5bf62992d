/*
 * Builds a scoring dialog with five vote rows and an add button, all five rows sharing one
 * ClickDispatcher. scoreFlags holds one flag for each row, in the order report, photo, map, note
 * and diagnostic. createContentView looks up the rows, wires the listeners, fills scoreFlags from
 * scoreData, and then passes each row once through the shared click handler, from vote1 to vote5.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.cyrolor.com.R;
import app.cyrolor.com.data.CommandData;
import id.Assertions;
import app.command.callbacks.ClickDispatcher;

public final class ScoreDialog extends BaseDialog {

    /**
     * Must be set before createContentView runs, because each flag is read from one of its scores.
     */
    public CommandData.ScoreData scoreData;
    public Button addButton;
	/**
	 * Index 0 is report, 1 photo, 2 map, 3 note and 4 diagnostic. All five stay true until
	 * createContentView fills them.
	 */
	public boolean[] scoreFlags = new boolean[] { true,true, true,true, true };

	/**
	 * Created along with the field, so one dispatcher instance serves all five rows and the
	 * initial calls as well.
	 */
	public ClickDispatcher voteClickListener = new ClickDispatcher(19,this);
    public LinearLayout voteLayout1;
    public LinearLayout voteLayout2;
    public LinearLayout voteLayout3;
    public LinearLayout voteLayout4;
    public LinearLayout voteLayout5;

    @Override
    public final View createContentView(final Activity activity) {
		Assertions.checkParameterNotNull("activity", activity);
        final ViewGroup group = activity.findViewById(android.R.id.content);
		LayoutInflater layoutinflater = LayoutInflater.from(activity);
		final View view = layoutinflater.inflate(R.layout.dialog_score, group, false);

		final View vote1 = view.findViewById(R.id.vote1);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote1)", vote1);
		voteLayout1 = (LinearLayout) vote1;
		final View vote2 = view.findViewById(R.id.vote2);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote2)", vote2);
		voteLayout2 = (LinearLayout) vote2;
		final View vote3 = view.findViewById(R.id.vote3);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote3)", vote3);
		voteLayout3 = (LinearLayout) vote3;
		final View vote4 = view.findViewById(R.id.vote4);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote4)", vote4);
		voteLayout4 = (LinearLayout) vote4;
		final View vote5 = view.findViewById(R.id.vote5);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026eaccident.com.R.id.vote5)", vote5);
		voteLayout5 = (LinearLayout) vote5;
		// The same listener instance goes to all five rows, so the clicked view is the only thing
		// that differs between their calls.
		LinearLayout layoutVote = voteLayout1;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote1");
			throw null;
		}
		layoutVote.setOnClickListener(voteClickListener);
		layoutVote = voteLayout2;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote2");
			throw null;
		}
		layoutVote.setOnClickListener(voteClickListener);
		layoutVote = voteLayout3;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote3");
			throw null;
		}
		layoutVote.setOnClickListener(voteClickListener);
		layoutVote = voteLayout4;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote4");
			throw null;
		}
		layoutVote.setOnClickListener(voteClickListener);
		layoutVote = voteLayout5;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote5");
			throw null;
		}
		layoutVote.setOnClickListener(voteClickListener);
		final View addButtonView = view.findViewById(R.id.addNewButton);
		Assertions.checkExpressionNotNull("dialogView.findViewById(\u2026nt.com.R.id.addNewButton)", addButtonView);
		addButton = (Button) addButtonView;
		// Tag 2 is carried on the button for the listener that handles it. buttonListener is the
		// inherited field, read at this point, so a listener assigned to it later does not reach
		// the button.
		addButton.setTag(2);
		if (addButton == null) {
			Assertions.throwUninitializedProperty("button");
			throw null;
		}
		addButton.setOnClickListener(buttonListener);
		// a vote row stays enabled unless its score has already been given
        boolean[] voteState = scoreFlags;
		final CommandData.ScoreData rData = this.scoreData;
		Assertions.checkNotNull(rData);
		// Index 0 follows getScoreReport, and only the value 1 turns a flag false.
		voteState[0] = rData.getScoreReport() != 1;
		voteState = scoreFlags;
		final CommandData.ScoreData pData = this.scoreData;
		Assertions.checkNotNull(pData);
		// Example: getScorePhoto() == 1 gives scoreFlags[1] = false. Any other value, 0 included,
		// keeps the row enabled.
		voteState[1] = pData.getScorePhoto() != 1;
		voteState = scoreFlags;
		final CommandData.ScoreData mData = this.scoreData;
		Assertions.checkNotNull(mData);
		// Indexes 2, 3 and 4 follow the map, note and diagnostic scores, each compared with 1 in
		// the same way.
		voteState[2] = mData.getScoreMap() != 1;
		voteState = scoreFlags;
		final CommandData.ScoreData nData = this.scoreData;
		Assertions.checkNotNull(nData);
		voteState[3] = nData.getScoreNote() != 1;
		voteState = scoreFlags;
		final CommandData.ScoreData dData = this.scoreData;
		Assertions.checkNotNull(dData);
		voteState[4] = dData.getScoreDiagnostic() != 1;
		// Each row goes through the same handler a tap would use, once, after scoreFlags is
		// filled. Moving these calls above that step would make the handler see only the initial
		// all-true array.
		layoutVote = voteLayout1;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote1");
			throw null;
		}
		// Calls are made in row order, vote1 to vote5, with the flags already final.
		voteClickListener.onClick(layoutVote);
		layoutVote = voteLayout2;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote2");
			throw null;
		}
		voteClickListener.onClick(layoutVote);
		layoutVote = voteLayout3;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote3");
			throw null;
		}
		voteClickListener.onClick(layoutVote);
		layoutVote = voteLayout4;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote4");
			throw null;
		}
		voteClickListener.onClick(layoutVote);
		layoutVote = voteLayout5;
		if (layoutVote == null) {
			Assertions.throwUninitializedProperty("vote5");
			throw null;
		}
		voteClickListener.onClick(layoutVote);
        return view;
    }
}
