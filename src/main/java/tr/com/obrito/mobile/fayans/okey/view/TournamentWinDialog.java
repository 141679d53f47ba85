/*
 * Shows the tournament-win dialog over OkeyGameScreen with two buttons. Cancelling the tournament
 * passes to the activity's finish(true). Starting a new game dismisses the dialog and advances the
 * same rate counter that CustomizeDialog uses.
 */
package tr.com.obrito.mobile.fayans.okey.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.util.RatePreferences;

public class TournamentWinDialog extends Dialog implements android.view.View.OnClickListener {

    private OkeyGameScreen mActivity;
    private Button btnCancelTournament;
    private Button btnNewGame;

    public TournamentWinDialog(OkeyGameScreen context) {
        super(context);
        mActivity = context;
        // The no-title feature must be requested before setContentView. The transparent background
        // removes the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_wintournament);
        btnCancelTournament = findViewById(R.id.btn_cancel_tournament);
        btnCancelTournament.setOnClickListener(this);
        btnNewGame = findViewById(R.id.btn_new_game);
        btnNewGame.setOnClickListener(this);
    }

    public void onClick(View view) {
        if(view.getId() == btnCancelTournament.getId()){
            mActivity.finish(true);
        }else {
            dismiss();
            RatePreferences ratePrefs = new RatePreferences(mActivity);
            if(ratePrefs.getCount()!=-1){
                ratePrefs.putCount(ratePrefs.getCount()+1);
                if(ratePrefs.getCount() != 0 && ratePrefs.getCount() % 10 == 0 ){
                    ratePrefs.showRateDialog(mActivity);
                }
            }
        }
    }

}
