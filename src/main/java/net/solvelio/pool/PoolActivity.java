/*
 * Main menu that sizes its three buttons to a share of the screen width and turns each press into
 * the next screen. The two game buttons each open a Dialogo asking for the mode. From the dialog's
 * onDismiss listener they start TableroActivity or TableroDosActivity with a "BOLAS" extra: 2 for
 * the choice labelled "9" and 1 for the one labelled "15". The scores button opens
 * DialogoPuntuaciones. One wake lock field is shared by onCreate, onResume, onPause and onDestroy.
 */
package net.solvelio.pool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.solvelio.pool.anuncio.Anuncio;
import net.solvelio.pool.dialogo.Dialogo;
import net.solvelio.pool.dialogo.DialogoPuntuaciones;
import net.solvelio.pool.rater.AppRater;

/**
 * Main menu. A screen wake lock is taken in onCreate and onResume and released in onPause, so the
 * screen stays on while this activity is in the foreground.
 */
public class PoolActivity extends Activity {

	/**
	 * Set up in onCreate as not reference counted, so repeated acquires still amount to one hold
	 * that a single release drops.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on for a short time after the release in onPause.
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "My Tag");
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

		setContentView(R.layout.main);

		AppRater.app_launched(this);

		Button practica = (Button) findViewById(R.id.botonPracticaMain);
		Button dosjugadores = (Button) findViewById(R.id.botonDosJugadoresMain);
		Button puntuacion = (Button) findViewById(R.id.botonPuntuacionMain);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Each button gets 30% of the display width in pixels; 1080 px wide gives (int)(1080 *
		// 0.3) = 324 px. The params are changed in place after setContentView, before the first
		// layout pass reads them.
		int anchura = display.getWidth();

		RelativeLayout.LayoutParams lt = (RelativeLayout.LayoutParams) practica
				.getLayoutParams();
		lt.width = (int) (anchura * 0.3);
		RelativeLayout.LayoutParams lt3 = (RelativeLayout.LayoutParams) dosjugadores
				.getLayoutParams();
		lt3.width = (int) (anchura * 0.3);
		RelativeLayout.LayoutParams lt5 = (RelativeLayout.LayoutParams) puntuacion
				.getLayoutParams();
		lt5.width = (int) (anchura * 0.3);

		practica.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialogo resultadoDialogo = new Dialogo(PoolActivity.this,
						false);
				resultadoDialogo
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The choice is read only once the dialog has closed; an action
								// other than accionSi or accionNo starts nothing.
								if (resultadoDialogo.getAccion() == Dialogo.accionSi) {
									Intent juego = new Intent(
											PoolActivity.this,
											TableroActivity.class);
									Bundle objetoBundle = new Bundle();
									// TableroActivity files 1 under the fifteen-ball score table
									// and any other value, 2 included, under the nine-ball one.
									objetoBundle.putInt("BOLAS", 2);
									juego.putExtras(objetoBundle);
									startActivity(juego);
								} else if (resultadoDialogo.getAccion() == Dialogo.accionNo) {
									Intent juego = new Intent(
											PoolActivity.this,
											TableroActivity.class);
									Bundle objetoBundle = new Bundle();
									objetoBundle.putInt("BOLAS", 1);
									juego.putExtras(objetoBundle);
									startActivity(juego);
								}
							}
						});
				// The "9" text goes with the branch that sends 2 and the "15" text with the branch
				// that sends 1.
				resultadoDialogo.setTexto(getString(R.string.modo), "9 "
						+ getString(R.string.bolas), "15 "
						+ getString(R.string.bolas));
				resultadoDialogo.show();
			}
		});

		dosjugadores.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialogo resultadoDialogo = new Dialogo(PoolActivity.this,
						false);
				resultadoDialogo
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Same mapping as the practice button, but the extra goes to the
								// two-player board activity.
								if (resultadoDialogo.getAccion() == Dialogo.accionSi) {
									Intent juego = new Intent(
											PoolActivity.this,
											TableroDosActivity.class);
									Bundle objetoBundle = new Bundle();
									objetoBundle.putInt("BOLAS", 2);
									juego.putExtras(objetoBundle);
									startActivity(juego);
								} else if (resultadoDialogo.getAccion() == Dialogo.accionNo) {
									Intent juego = new Intent(
											PoolActivity.this,
											TableroDosActivity.class);
									Bundle objetoBundle = new Bundle();
									objetoBundle.putInt("BOLAS", 1);
									juego.putExtras(objetoBundle);
									startActivity(juego);
								}
							}
						});
				resultadoDialogo.setTexto(getString(R.string.modo), "9 "
						+ getString(R.string.bolas), "15 "
						+ getString(R.string.bolas));
				resultadoDialogo.show();
			}
		});

		puntuacion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogoPuntuaciones dg = new DialogoPuntuaciones(PoolActivity.this);
				dg.show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes back the hold onPause dropped; on first start it follows the acquire in onCreate,
		// which adds nothing since the lock is not reference counted.
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock is not reference counted, so this release is harmless after the one in onPause.
		mWakeLock.release();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs every time the window regains focus, such as after a dialog closes or on return
		// from a game screen, not only at launch.
		if (hasFocus)
			Anuncio.app_launched(PoolActivity.this, PoolActivity.this);
	}

}
