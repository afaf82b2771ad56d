/*
 * Counts app launches in private preferences and, once the count reaches three, shows a dialog
 * asking for a rating on every launch until a button stores the flag that stops it. app_launched
 * checks that flag before anything else, and showRateDialog reuses the editor from app_launched,
 * so its button handlers write into the same preferences file.
 */
package net.solvelio.pool.rater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solvelio.pool.R;

public class AppRater {
    private static final String prefencia = "poolRater";

    private static final int LAUNCHES_UNTIL_PROMPT = 3;

	/**
	 * Counts launches in preferences and, from the third one on, asks for a rating until the user
	 * rates or declines.
	 */
	public static void app_launched(Context mContext) {

	    SharedPreferences prefs = mContext.getSharedPreferences(prefencia, Context.MODE_PRIVATE);
	    // The flag is checked before counting, so once it is set the counter stops growing as
	    // well.
	    if (prefs.getBoolean("noMostrar", false))
	    	return;
	    SharedPreferences.Editor editor = prefs.edit();

	    // Increment launch counter
	    int numeroEjecucion = prefs.getInt("numeroEjecucion", 0);
	    numeroEjecucion ++;
	    editor.putInt("numeroEjecucion", numeroEjecucion);
	    // The count is committed before the dialog opens, so it is kept even if no button is
	    // pressed. For example, a stored 2 becomes 3 here and the dialog shows.
	    editor.commit();
	    // The test is greater-or-equal rather than equal, so after Later the count keeps rising
	    // (4, 5, ...) and the prompt returns on each launch.
	    if(numeroEjecucion >= LAUNCHES_UNTIL_PROMPT)
	    	showRateDialog(mContext, editor);
	}

	/**
	 * Rate opens the store page and Never declines; both ask no more. Later only closes.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor){

			final Dialog dialog = new Dialog(mContext);
			dialog.setTitle(mContext.getString(R.string.nota1));

		    LinearLayout ll = new LinearLayout(mContext);
		    ll.setOrientation(LinearLayout.VERTICAL);

		    TextView tv = new TextView(mContext);
		    tv.setText(mContext.getString(R.string.nota2));
		    ll.addView(tv);

		    Button b1 = new Button(mContext);
		    b1.setText(mContext.getString(R.string.nota3));
		    b1.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// The store link is built from this app's own package name.
	        		mContext.startActivity(new Intent(Intent.ACTION_VIEW,
	        				Uri.parse("market://details?id=" + mContext.getPackageName())));
	        		// This editor already committed the counter in app_launched, so this commit
	        		// writes the flag into the same file.
	        		editor.putBoolean("noMostrar", true);
	        		editor.commit();
	                dialog.dismiss();
	            }
	        });
		    ll.addView(b1);

		    Button b2 = new Button(mContext);
		    b2.setText(mContext.getString(R.string.nota4));
		    b2.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	                // Later only closes the dialog and stores nothing, so the next launch shows a
	                // new one.
	                dialog.dismiss();
	            }
	        });
		    ll.addView(b2);

		    Button b3 = new Button(mContext);
		    b3.setText(mContext.getString(R.string.nota5));
		    b3.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// No, thanks stores the same flag as Rate, without opening the store.
	        		editor.putBoolean("noMostrar", true);
	        		editor.commit();
	                dialog.dismiss();
	            }
	        });
		    ll.addView(b3);

		 	dialog.setContentView(ll);
		 	dialog.show();
	}
}
