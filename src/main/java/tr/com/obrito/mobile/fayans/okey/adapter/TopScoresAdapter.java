/*
 * Renders ScoreItem rows in the list_item_score layout using a view holder stored in each row's
 * tag. Styling is applied only when a row is first inflated: the bold asset font always, and the
 * tournament red text colour when the flag is set. Recycled rows keep that styling, which holds
 * because the flag is fixed for the adapter's lifetime. Each getView call only rewrites the three
 * texts.
 */
package tr.com.obrito.mobile.fayans.okey.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.model.ScoreItem;

/**
 * Custom adapter for top scores list
 */
public class TopScoresAdapter extends ArrayAdapter<ScoreItem> {
	/**
	 * This is the same list passed to super, so getView reads the rows the ArrayAdapter counts.
	 */
	private ArrayList<ScoreItem> scoreItemList;
	private Context context;
	private Typeface faceBold ,faceBoldHelve;
	private boolean tournament;
	/**
	 * Shared across calls and overwritten on each getView, so it holds only the most recent row's
	 * holder.
	 */
	ListItemRow itemRow;

	public TopScoresAdapter(Context context, ArrayList<ScoreItem> scoreItemList, boolean tournament) {
		super(context, R.layout.list_item_score, scoreItemList);
		this.scoreItemList = scoreItemList;
		this.context = context;
		this.tournament = tournament;

		// The font is loaded once per adapter, not once per row.
		faceBold = Typeface.createFromAsset(context.getAssets(), "fonts/myriadprobold.otf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflation and styling happen only when there is no recycled view to reuse.
		if (rowView == null) {
			itemRow = new ListItemRow();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item_score, null, false);
			itemRow.textViewRank = rowView.findViewById(R.id.textViewRank);
			itemRow.textViewName = rowView.findViewById(R.id.textViewName);
			itemRow.textViewScore = rowView.findViewById(R.id.textViewScore);

			if (tournament) {
				itemRow.textViewRank.setTextColor(context.getResources().getColor(R.color.tournamentRed));
				itemRow.textViewName.setTextColor(context.getResources().getColor(R.color.tournamentRed));
				itemRow.textViewScore.setTextColor(context.getResources().getColor(R.color.tournamentRed));
			}

			itemRow.textViewRank.setTypeface(faceBold);
			itemRow.textViewName.setTypeface(faceBold);
			itemRow.textViewScore.setTypeface(faceBold);

			// The tag lets later calls skip the findViewById lookups.
			rowView.setTag(itemRow);

		} else {
			itemRow = (ListItemRow) rowView.getTag();
		}

		// Dot-state rows show "..." as the rank and no name or score.
		if (!scoreItemList.get(position).isDotState()) {
			// A rank of 3 is shown as "3. ".
			itemRow.textViewRank.setText(String.valueOf(scoreItemList.get(position).getRank()) + ". ");
			itemRow.textViewName.setText(String.valueOf(scoreItemList.get(position).getName()));
			itemRow.textViewScore.setText(String.valueOf(scoreItemList.get(position).getScore()));
		} else {
			// Name and score are cleared because a recycled row may still show the previous item's
			// text.
			itemRow.textViewRank.setText("...");
			itemRow.textViewName.setText("");
			itemRow.textViewScore.setText("");
		}

		return rowView;
	}

	/**
	 * Holds the three text views of one row.
	 */
	private class ListItemRow {
		private TextView textViewRank;
		private TextView textViewName;
		private TextView textViewScore;
	}
}
