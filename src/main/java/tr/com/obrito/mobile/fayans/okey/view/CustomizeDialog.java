/*
 * Shows the end-of-game dialog over OkeyGameScreen and routes its buttons. Cancel hands control to
 * the activity's finish(true), the achievements button opens ShowGameServices, and the OK button
 * dismisses the dialog and advances a stored count that brings up a rate prompt on every tenth
 * step. The tournamentEnd flag only changes what the constructor shows.
 */
package tr.com.obrito.mobile.fayans.okey.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;
import tr.com.obrito.mobile.fayans.okey.ShowGameServices;
import tr.com.obrito.mobile.fayans.okey.util.RatePreferences;

public class CustomizeDialog extends Dialog implements android.view.View.OnClickListener {

    private OkeyGameScreen mActivity;
    private Button okButton;
    private Button cancelButton;
    private ImageButton showAchievementsButton;

    public CustomizeDialog(OkeyGameScreen context, boolean tournamentEnd) {
        super(context);
        mActivity = context;
        // requestWindowFeature has to run before setContentView, or Android throws. The
        // transparent window background drops the default dialog frame so the layout draws its own
        // edges.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_endgame);
        okButton = findViewById(R.id.okey_button);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.okey_cancel_button);
        cancelButton.setOnClickListener(this);
        TextView textWinnerName = findViewById(R.id.textWinnerName);
        TextView textInfo = findViewById(R.id.textInfo);
        showAchievementsButton = findViewById(R.id.show_acvhievements_dialog);
        // The achievements button gets a listener only when the activity's API client exists and
        // is connected. Otherwise it keeps whatever visibility the layout gives it.
        if(context.getApiClient()!=null && context.getApiClient().isConnected()) {
            showAchievementsButton.setVisibility(View.VISIBLE);
            showAchievementsButton.setOnClickListener(this);
        }
        // This runs after the connection check, so a tournament end hides the achievements button
        // even when the client is connected.
        if(tournamentEnd){
            textWinnerName.setVisibility(View.GONE);
            showAchievementsButton.setVisibility(View.GONE);
            textInfo.setText(context.getString(R.string.tournament_time_finish));
        }
    }

    public void onClick(View view) {
        if(view.getId() == cancelButton.getId()){
            mActivity.finish(true);
        }else if (view.getId() == showAchievementsButton.getId()) {
            mActivity.startActivity(new Intent(mActivity, ShowGameServices.class));
            // The dialog is not dismissed here, so it is still showing when the player comes back.
            mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            dismiss();
            RatePreferences ratePrefs = new RatePreferences(mActivity);
            // A stored count of -1 turns off both counting and prompting. Otherwise the count goes
            // up by one: for example 9 becomes 10 and the rate dialog shows, while 10 becomes 11
            // and it does not.
            if(ratePrefs.getCount()!=-1){
                ratePrefs.putCount(ratePrefs.getCount()+1);
                if(ratePrefs.getCount() != 0 && ratePrefs.getCount() % 10 == 0 ){
                    ratePrefs.showRateDialog(mActivity);
                }
            }
        }
    }

}
