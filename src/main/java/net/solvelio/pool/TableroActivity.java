/*
 * Single-player game screen: it builds a TableroView for the ball count in the "BOLAS" extra, runs
 * a one-second clock, and ends the game with a result dialog. Timer ticks and the board's
 * finPartida event both reach the UI as messages to the Handler puente, with arg1 1 redrawing the
 * clock and arg1 2 ending the game. Ending stops the board and the timer, shows shots and time,
 * saves the score on dismissal and closes the screen if the dialog is accepted. A seek bar over
 * the board sends its released value to the board as a shot. Looping music and a screen wake lock
 * run for the screen's lifetime.
 */
package net.solvelio.pool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.solvelio.pool.dialogo.Dialogo;
import net.solvelio.pool.dibujo.TableroView;
import net.solvelio.pool.eventos.OnJuegoListener;
import net.solvelio.pool.puntuaciones.GestorPuntuaciones;

public class TableroActivity extends Activity {

	private PowerManager.WakeLock mWakeLock;
	private TextView reloj;
	private RelativeLayout rltLayout;
	private TableroView tablero;
	private Timer timer;
	private SeekBar progreso;
	/**
	 * min and sec are the elapsed clock, counted on the Timer thread and shown on the main thread.
	 * dp holds the shot count from finPartida. nbolas is the "BOLAS" extra: 1 selects the
	 * fifteen-ball score table and any other value the nine-ball one.
	 */
	private int min, sec, dp, nbolas;
	/**
	 * Set by the first finPartida; it stops the clock advancing, while the timer keeps posting
	 * ticks until it is cancelled.
	 */
	private boolean termino;
	private Handler puente;
	/**
	 * Timer period in milliseconds, so each tick adds one second to the clock.
	 */
	private final int frecuencia = 1000;
	private GestorPuntuaciones gp;
	private MediaPlayer sound;
	private String time;
	/**
	 * Subtracted, in dp, from the display height before the board, bar and clock are sized in
	 * colocarPantalla.
	 */
	private final int altoAdDP = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "My Tag");
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

		setContentView(R.layout.tablero);
		reloj = (TextView) findViewById(R.id.tableroTiempoTexto);
		rltLayout = (RelativeLayout) findViewById(R.id.tableroDibujoLayout);
		progreso = new SeekBar(this);
		progreso.setMax(100);
		// Removing the thumb leaves a bar with no handle; if that throws, the tras drawable
		// becomes the thumb instead.
		try {
			progreso.setThumb(null);
		} catch (Exception e) {
			progreso.setThumb(getResources().getDrawable(R.drawable.tras));
		}
		gp = new GestorPuntuaciones(this);

		Typeface font = Typeface.createFromAsset(getAssets(), "pantalla.ttf");
		reloj.setTypeface(font);
		// Needs the Intent to carry extras; a missing "BOLAS" key reads as 0, which takes the
		// nine-ball path.
		nbolas = getIntent().getExtras().getInt("BOLAS");
		tablero = new TableroView(this, nbolas);
		// Created here on the main thread, so both the Timer thread and the board listener can
		// change views through it.
		puente = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					// Only seconds are zero-padded: min 3, sec 7 shows "3:07", and min 12, sec 45
					// shows "12:45".
					if (sec <= 9)
						reloj.setText(min + ":0" + sec);
					else
						reloj.setText(min + ":" + sec);
				} else if (msg.arg1 == 2) {
					if (sec <= 9)
						time = min + ":0" + sec;
					else
						time = min + ":" + sec;
					// Stops the board and the clock before the dialog, so the time shown and the
					// time saved are both the one captured just above.
					tablero.finalizarEjecucion();
					timer.cancel();
					final Dialogo resultadoDialogo = new Dialogo(
							TableroActivity.this, true);
					resultadoDialogo
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// The score is saved on any dismissal, before the button is
									// checked; only accionSi then closes the screen with
									// RESULT_OK.
									if (gp != null) {
										if (nbolas == 1)
											gp.setPuntuacion(GestorPuntuaciones.quinceBolas, dp, time);
										else
											gp.setPuntuacion(GestorPuntuaciones.nueveBolas, dp, time);
									}
									if (resultadoDialogo.getAccion() == Dialogo.accionSi) {
										Intent resultIntent = new Intent();
										setResult(RESULT_OK, resultIntent);
										finish();
									}
								}
							});
					resultadoDialogo.setTexto(
							getString(R.string.golpes) + ": " + dp + "\n"
									+ getString(R.string.tiempo) + ": " + time,
							getString(R.string.aceptar), "");
					resultadoDialogo.show();
				}
			}
		};

		// adjust layout
		colocarPantalla();

		// inicia variables
		inicializar();

		tablero.setOnJuegoListener(new OnJuegoListener() {
			@Override
			public void infTurno(int turno) {
			}

			@Override
			public void infEquipo(int equipo) {
			}

			@Override
			public void finPartida(int disparos) {
				// A board whose surface is created again after the end reports it again: the game
				// ends once.
				if (termino)
					return;
				// Stores the shots and hands the ending to puente, so the dialog is built on the
				// main thread.
				dp = disparos;
				termino = true;
				Message msg = puente.obtainMessage();
				msg.arg1 = 2;
				puente.sendMessage(msg);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// sound is null when MediaPlayer.create returned null in inicializar.
		if(sound!=null)sound.stop();
		timer.cancel();
		mWakeLock.release();
	}

	// si pierde el foco detiene el tablero
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus pauses the board, and regaining it resumes the board.
		tablero.ejecutar(hasFocus);
	}

	private void inicializar() {
		sec = 0;
		min = 0;
		termino = false;
		// Must run after puente is assigned, since every tick posts through it.
		timer = new Timer();

		TimerTask tarea = new TimerTask() {
			public void run() {
				if (!termino) {
					sec++;
					if (sec > 59) {
						sec = 0;
						min++;
					}
				}
				Message msg = puente.obtainMessage();
				msg.arg1 = 1;
				puente.sendMessage(msg);
			}
		};
		// With zero delay the first tick runs at once, so the clock reads 0:01 straight away. Once
		// termino is set, ticks keep reposting the frozen time.
		timer.schedule(tarea, 0, frecuencia);

		// If create returns null, the game runs silently and onDestroy skips stop.
		sound = MediaPlayer.create(this, R.raw.musica);
		if (sound != null) {
			sound.setLooping(true);
			sound.start();
		}
	}

	@SuppressWarnings("deprecation")
	private void colocarPantalla() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Deprecated Display getters giving the screen size in pixels.
		int altoVision = display.getHeight();
		int anchoVision = display.getWidth();

		// convert 50 DP in pixels
		int altoAD = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, altoAdDP, getResources()
						.getDisplayMetrics());
		// At density 2 on a 1920 px tall screen, altoAD = 100 px, leaving 1820 px. The board then
		// starts 182 px down and is 1638 px tall.
		altoVision = altoVision - altoAD;

		RelativeLayout.LayoutParams lt = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lt.leftMargin = 0; // izquierda
		// The top 10% of the remaining height is left for the clock, and the board fills the other
		// 90% at full width.
		lt.topMargin = (int) (altoVision * 0.1); // arriba
		lt.width = anchoVision; // ancho
		lt.height = (int) (altoVision * 0.9); // alto
		rltLayout.addView(tablero, lt);

		RelativeLayout.LayoutParams lt2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lt2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lt2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lt2.leftMargin = (int) (anchoVision * 0.2); // izquierda
		// The bar sits at 95.3% of the height, over the board's lower edge, and is centred by its
		// 20% left margin and 60% width.
		lt2.topMargin = (int) (altoVision * 0.953); // arriba 0.953
		lt2.width = (int) (anchoVision * 0.6); // ancho
		lt2.height = (int) (altoVision * 0.045); // alto 0.045
		rltLayout.addView(progreso, lt2);

		// reloj
		RelativeLayout.LayoutParams lt3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lt3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lt3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lt3.leftMargin = 0; // izquierda
		lt3.topMargin = 0; // arriba
		lt3.width = (int) (anchoVision * 0.20); // ancho
		// Clock height follows the width at 8% of it, e.g. 86 px on a 1080 px wide screen.
		lt3.height = (int) (anchoVision * 0.08); // alto
		reloj.setLayoutParams(lt3);
		float density = getResources().getDisplayMetrics().density;
		// Dividing pixels by density turns the box height into a setTextSize value in scaled
		// pixels, e.g. 86 / 3 ≈ 28.7, so the digits roughly fill the box at the default font
		// scale.
		float textSize = lt3.height / density;
		reloj.setTextSize(textSize);

		progreso.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar barra) {
				// A shot is sent only when the finger lifts, with progress from 0 to 100 as set by
				// setMax. Resetting to 0 makes every drag start from empty.
				tablero.moverPieza(progreso.getProgress());
				// resetear
				progreso.setProgress(0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

}
