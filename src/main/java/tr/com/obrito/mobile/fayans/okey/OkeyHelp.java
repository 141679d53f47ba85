/*
 * Displays the help screen from the okey_help layout. onCreate inflates the layout, binds fifteen
 * text views for the game, distribution, gameplay, objective, scoring and references sections, and
 * makes the links in the two reference texts tappable. It then gives every section header a bold
 * font and every body text a regular font. The steps must run in this order: findViewById needs
 * the inflated layout, and the later two methods dereference the fields that initViews fills.
 */
package tr.com.obrito.mobile.fayans.okey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import tr.com.obrito.mobile.fayans.okey.util.GeneralHelper;

public class OkeyHelp extends Activity {

    // GLOBALS
    private TextView textViewHeaderGame;
    private TextView textViewContentGame;
    private TextView textViewHeaderDistribution;
    private TextView textViewContentDistribution;
    private TextView textViewHeaderGamePlay;
    private TextView textViewContentGamePlay;
    private TextView textViewHeaderObjective;
    private TextView textViewContentObjective1;
    private TextView textViewContentObjective2;
    private TextView textViewContentObjective3;
    private TextView textViewHeaderScoring;
    private TextView textViewContentScoring;
    private TextView textViewHeaderReferences;
    private TextView textViewContentReferences1;
    private TextView textViewContentReferences2;

    /**
     * Both typefaces are created in setFonts each time the activity is created, and each is shared
     * by several text views.
     */
    private Typeface faceRegular;
    private Typeface faceBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before initViews; without an inflated layout, every findViewById returns
        // null.
        setContentView(R.layout.okey_help);
        initViews();
        setMovement();
        setFonts();
    }

    /**
     * Each field is bound to the view with the matching id. If the layout lacks one of these ids,
     * the field stays null, and setFonts fails on it.
     */
    private void initViews() {
        textViewHeaderGame = findViewById(R.id.textViewHeaderGame);
        textViewContentGame = findViewById(R.id.textViewContentGame);
        textViewHeaderDistribution = findViewById(R.id.textViewHeaderDistribution);
        textViewContentDistribution = findViewById(R.id.textViewContentDistribution);
        textViewHeaderGamePlay = findViewById(R.id.textViewHeaderGamePlay);
        textViewContentGamePlay = findViewById(R.id.textViewContentGamePlay);
        textViewHeaderObjective = findViewById(R.id.textViewHeaderObjective);
        textViewContentObjective1 = findViewById(R.id.textViewContentObjective1);
        textViewContentObjective2 = findViewById(R.id.textViewContentObjective2);
        textViewContentObjective3 = findViewById(R.id.textViewContentObjective3);
        textViewHeaderScoring = findViewById(R.id.textViewHeaderScoring);
        textViewContentScoring = findViewById(R.id.textViewContentScoring);
        textViewHeaderReferences = findViewById(R.id.textViewHeaderReferences);
        textViewContentReferences1 = findViewById(R.id.textViewContentReferences1);
        textViewContentReferences2 = findViewById(R.id.textViewContentReferences2);
    }

    /**
     * Referans metinlerindeki bağlantılar tıklanabilir yapılır.
     */
    private void setMovement() {
        // LinkMovementMethod makes link spans inside these two texts respond to taps. Only the
        // reference sections get it; the other texts stay plain.
        try {
            textViewContentReferences1.setMovementMethod(LinkMovementMethod.getInstance());
            textViewContentReferences2.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (ActivityNotFoundException ae) {
            Log.i("OKEY_GAME", "ActivityNotFoundException for HELP links");
            GeneralHelper.makeToast(R.string.movementMethodNotFound, OkeyHelp.this);
        }
    }

    /**
     * Tüm drawing alanlarınında font ataması yapılır.
     */
    private void setFonts() {

        // Both fonts are read from the app's assets folder by relative path, so renaming an asset
        // file means changing these strings.
        faceRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriadproregular.ttf");
        faceBold = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/myriadprobold.otf");

        // Header views get faceBold and content views get faceRegular.
        textViewHeaderGame.setTypeface(faceBold);
        textViewContentGame.setTypeface(faceRegular);
        textViewHeaderDistribution.setTypeface(faceBold);
        textViewContentDistribution.setTypeface(faceRegular);
        textViewHeaderGamePlay.setTypeface(faceBold);
        textViewContentGamePlay.setTypeface(faceRegular);
        textViewHeaderObjective.setTypeface(faceBold);
        textViewContentObjective1.setTypeface(faceRegular);
        textViewContentObjective2.setTypeface(faceRegular);
        textViewContentObjective3.setTypeface(faceRegular);
        textViewHeaderScoring.setTypeface(faceBold);
        textViewContentScoring.setTypeface(faceRegular);
        textViewHeaderReferences.setTypeface(faceBold);
        textViewContentReferences1.setTypeface(faceRegular);
        textViewContentReferences2.setTypeface(faceRegular);
    }

}
