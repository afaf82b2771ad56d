/*
 * Counts app launches in private SharedPreferences and, on every fifth launch, resets the count
 * and opens a dialog holding a banner ad above an exit button. The dialog is shown only after the
 * ad loads.
 */
package net.solvelio.pool.anuncio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import net.solvelio.pool.R;

public class Anuncio {
    private static final String prefencia = "futbolinAnuncio";
    
    // Setup the Ad ID
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    
    /**
     * Interval between ad dialogs, in launches.
     */
    private static final int TIMES_UNTIL_PROMPT = 5;    
    
    
	public static void app_launched(Context mContext,Activity act) {
		
	    SharedPreferences prefs = mContext.getSharedPreferences(prefencia, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    
	    // Increment launch counter
	    int numeroEjecucion = prefs.getInt("numeroEjecucion", 0);
	    numeroEjecucion ++;
	    editor.putInt("numeroEjecucion", numeroEjecucion);
	    editor.commit();
	    // For example, launches one to four store 1 to 4, the fifth stores 0 and shows the dialog,
	    // and the sixth stores 1 again.
	    if(numeroEjecucion % TIMES_UNTIL_PROMPT == 0 ) {
	    	editor.putInt("numeroEjecucion", 0);
		    editor.commit();
	    	
	    	showAnuncioDialog(mContext,act);
	    }
	}	
	
	public static void showAnuncioDialog(final Context mContext,final Activity act){
		
			// The dialog is built with a vertical layout: the ad view on top and a button below it
			// that dismisses the dialog.
			final Dialog dialog = new Dialog(mContext);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    LinearLayout ll = new LinearLayout(mContext);
		    ll.setOrientation(LinearLayout.VERTICAL);
		    
		    // Create the adView
		    AdView adView = new AdView(act, AdSize.IAB_MRECT, MY_AD_UNIT_ID);
		    
			// Initiate a generic request
			AdRequest adRequest = new AdRequest();
			
			// Load the adView with the ad request.
			adView.loadAd(adRequest); 
	    	
		    ll.addView(adView);
		    
		    Button b1 = new Button(mContext);
		    b1.setText(mContext.getString(R.string.salir));
		    b1.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
		    ll.addView(b1);
		 
		 	dialog.setContentView(ll);
		 	
		    // Set the AdListener to the adView.
		 	adView.setAdListener(new AdListener() {	
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
					
				}
				public void onDismissScreen(Ad ad) {
					
				}
				public void onLeaveApplication(Ad ad) {
					
				}
				public void onPresentScreen(Ad ad) {
					
				}
				// The dialog appears only when an ad is received, so a failed load shows nothing.
				// Any exception from show, such as when the activity is no longer valid, is
				// swallowed.
				public void onReceiveAd(Ad ad) {
					try {
						dialog.show();
					}catch(Exception e) {}
				
				}
			});
			    
			    
		
	}
}
