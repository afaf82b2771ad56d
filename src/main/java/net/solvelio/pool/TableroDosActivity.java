/*
 * Runs a two-player pool board in a full-screen activity, building a TableroDosView for the ball
 * count passed in the starting Intent. The board, a seek bar and each player's label and image are
 * positioned by fractions of the display size. The board reports game over, turn changes and team
 * assignment through an OnJuegoListener. Each callback stores its value in a field and posts a
 * coded Message to a Handler, which updates the views on the main thread. Releasing the seek bar
 * sends its value to the board as a move. A wake lock and looping music follow the activity
 * lifecycle.
 */
package net.solvelio.pool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.solvelio.pool.dialogo.Dialogo;
import net.solvelio.pool.dibujo.TableroDosView;
import net.solvelio.pool.eventos.OnJuegoListener;

public class TableroDosActivity extends Activity{

	private TableroDosView tablero;
	private SeekBar progreso;
	private MediaPlayer sound;
	private PowerManager.WakeLock mWakeLock;
	private RelativeLayout rltLayout;
	private Handler puente;
	/**
	 * The board listener writes these fields before it sends a message, and the handler reads them
	 * when it handles codes 2, 3 and 4.
	 */
	private int ganador, turno,equipo1;
	private TextView jugador1,jugador2;
	private ImageView jugador1imagen,jugador2imagen;
	/**
	 * Height in dp that colocarPantalla subtracts from the screen height before it splits the rest
	 * between the board and the seek bar.
	 */
	private final int altoAdDP = 50;
	private int nbolas;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Oculta la barra
														// titulo
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // Oculta la barra
																// superior

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock keeps the screen on while the game is in the foreground. It is acquired
		// here and in onResume and released in onPause; it is not reference counted, so the
		// release in onDestroy is harmless.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "My Tag");
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

		
		setContentView(R.layout.tablero2);
		rltLayout = (RelativeLayout) findViewById(R.id.tableroDibujoLayout);
		
		jugador1 = (TextView) findViewById(R.id.tableroJugador1Texto);
		jugador2 = (TextView) findViewById(R.id.tableroJugador2Texto);
		
		jugador1imagen = (ImageView) findViewById(R.id.tableroJugador1Imagen);
		jugador2imagen = (ImageView) findViewById(R.id.tableroJugador2Imagen);
		// The seek bar is created in code rather than from the layout; its 0 to 100 value becomes
		// the argument to moverPieza.
		progreso = new SeekBar(this);
		progreso.setMax(100);
		// If removing the thumb throws, a drawable thumb is set instead.
		try {
		progreso.setThumb(null);
		}catch(Exception e){
			progreso.setThumb(getResources().getDrawable(R.drawable.tras));
		}
		
		Typeface font= Typeface.createFromAsset(getAssets(),"pantalla.ttf");
		jugador1.setTypeface(font);
		jugador2.setTypeface(font);
		
		// The starting Intent must carry extras; getInt returns 0 when the BOLAS key is absent.
		Bundle valores= getIntent().getExtras();
		this.nbolas=valores.getInt("BOLAS");
		// The board has to exist before colocarPantalla adds it to the layout and before the
		// listener is attached below.
		this.tablero=new TableroDosView(this,nbolas);
		
		// The Handler is created here on the main thread, so handleMessage runs there. The arg1
		// codes are: 1 does nothing, 2 ends the game, 3 changes the turn and 4 assigns teams.
		puente = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
				} else {
					if (msg.arg1 == 2) {
						// The board is stopped before the result dialog appears.
						tablero.finalizarEjecucion();
						final Dialogo resultadoDialogo = new Dialogo(
								TableroDosActivity.this, true);
						resultadoDialogo
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(
											DialogInterface dialog) {
										// Only the accionSi action returns RESULT_OK and finishes;
										// any other dismissal leaves the activity open.
										if (resultadoDialogo.getAccion() == Dialogo.accionSi) {
											Intent i = new Intent();
											setResult(RESULT_OK, i);
											finish();
										}
									}
								});
						// The message is the gana string followed by the winner's number, for
						// example the string plus "2" when player 2 wins.
						resultadoDialogo.setTexto(getString(R.string.gana)
								+ ganador, getString(R.string.aceptar), "");
						resultadoDialogo.show();
					} else {
						if (msg.arg1 == 3) {							
							// The active player's label turns red and the other turns gray. The
							// active player's image uses the drawable ending in r. For example,
							// turno 2 with equipo1 1 gives player 1 bolalisa and player 2
							// bolarayadar. Any other turno or equipo1 value leaves the views
							// unchanged.
							if (turno == 1) {
								jugador1.setTextColor(Color.RED);
								jugador2.setTextColor(Color.GRAY);
								if (equipo1 == 1) {
									jugador1imagen.setBackgroundResource(R.drawable.bolalisar); 
									jugador2imagen.setBackgroundResource(R.drawable.bolarayada);
								} else if (equipo1 == 2) {
									jugador1imagen.setBackgroundResource(R.drawable.bolarayadar); 
									jugador2imagen.setBackgroundResource(R.drawable.bolalisa);
								}

							} else {
								if (turno == 2) {
									jugador2.setTextColor(Color.RED);
									jugador1.setTextColor(Color.GRAY);
									if (equipo1 == 1) {
										jugador1imagen.setBackgroundResource(R.drawable.bolalisa); 
										jugador2imagen.setBackgroundResource(R.drawable.bolarayadar);
									} else if (equipo1 == 2) {
										jugador1imagen.setBackgroundResource(R.drawable.bolarayada); 
										jugador2imagen.setBackgroundResource(R.drawable.bolalisar);
									}
								}
							}
						} else {
							// Team assignment shows both plain drawables with no turn highlight;
							// the next turn message adds the highlight.
							if (msg.arg1 == 4) {
								if (equipo1 == 1) {
									jugador1imagen.setBackgroundResource(R.drawable.bolalisa);
									jugador2imagen.setBackgroundResource(R.drawable.bolarayada);
								} else if (equipo1 == 2) {
									jugador1imagen.setBackgroundResource(R.drawable.bolarayada);
									jugador2imagen.setBackgroundResource(R.drawable.bolalisa);
								}

							}
						}
					}
				}
			}
		};
		
		colocarPantalla();
		this.inicializar();
		
		// Each callback sets its field before sending, so the value is already in place when
		// handleMessage reads it.
		this.tablero.setOnJuegoListener(new OnJuegoListener() {

			public void finPartida(int ganador) {
				TableroDosActivity.this.ganador = ganador;
				Message m = puente.obtainMessage();
				m.arg1 = 2;
				puente.sendMessage(m);

			}

			public void infTurno(int tur) {
				TableroDosActivity.this.turno = tur;
				Message m = puente.obtainMessage();
				m.arg1 = 3;
				puente.sendMessage(m);

			}

			public void infEquipo(int eq) {
				TableroDosActivity.this.equipo1 = eq;
				Message m = puente.obtainMessage();
				m.arg1 = 4;
				puente.sendMessage(m);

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
		// sound is null when MediaPlayer.create failed in inicializar.
		if(sound!=null){
			sound.stop();
		}
		mWakeLock.release();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus, for example to the result dialog or another window, calls ejecutar(false),
		// and regaining it calls ejecutar(true).
		tablero.ejecutar(hasFocus);
	}
	
	
	private void inicializar(){
		// MediaPlayer.create returns null on failure; otherwise the music loops until onDestroy
		// stops it.
		sound = MediaPlayer.create(this, R.raw.musica);
		if (sound != null) {
			sound.setLooping(true);
			sound.start();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void colocarPantalla() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int altura = display.getHeight();
		int anchura = display.getWidth();

		// Converts 50 dp to pixels, e.g. 100 px at density 2.0, so an 800 px tall display leaves
		// altura at 700.
		int altoAd=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, altoAdDP, getResources().getDisplayMetrics()); 
		altura=altura-altoAd;
		// Ponemos en pantalla el Tablero
		RelativeLayout.LayoutParams lt = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lt.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lt.leftMargin = 0;
		// The board starts at 10% of altura and fills the remaining 90%, e.g. topMargin 70 and
		// height 630 when altura is 700, reaching the bottom of that area.
		lt.topMargin = (int) (altura * 0.1);
		lt.width = anchura;
		lt.height = (int) (altura * 0.9);
		rltLayout.addView(tablero, lt);

		// Ponemos en pantalla la barra de seleccion
		RelativeLayout.LayoutParams lt1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lt1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lt1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lt1.leftMargin = (int) (anchura * 0.2);
		// The bar spans the middle 60% of the width and sits over the board's lower edge, e.g. top
		// 667 and height 31 when altura is 700.
		lt1.topMargin = (int) (altura * 0.953);
		lt1.width = (int) (anchura * 0.6);
		lt1.height = (int) (altura * 0.045);
		rltLayout.addView(progreso, lt1);

		// Colocamos las imagenes de los jugadores
		RelativeLayout.LayoutParams lt2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lt2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lt2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Both player images are squares 10% of the screen width, pinned to the top-left and
		// top-right corners.
		lt2.width=(int)(anchura*0.1);
		lt2.height=(int)(anchura*0.1);
		jugador1imagen.setLayoutParams(lt2);
		RelativeLayout.LayoutParams lt3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lt3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lt3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lt3.width=(int)(anchura*0.1);
		lt3.height=(int)(anchura*0.1);
		jugador2imagen.setLayoutParams(lt3);

		// Ponemos el texto del primer jugador
		RelativeLayout.LayoutParams lt4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The labels are placed relative to the images, so the images need layout params first and
		// must keep their ids.
		lt4.addRule(RelativeLayout.RIGHT_OF, jugador1imagen.getId());
		lt4
				.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
		lt4.leftMargin = 0;
		lt4.topMargin = 0;
		lt4.width = (int) (anchura * 0.4);
		lt4.height = (int)  (anchura * 0.08);
		jugador1.setLayoutParams(lt4);
		// setTextSize takes sp, so dividing the pixel box height by density makes the text roughly
		// as tall as its box, e.g. 480 px width gives 38 px height and size 19 at density 2.
		jugador1.setTextSize(lt4.height/getResources().getDisplayMetrics().density);
		jugador1.setText(getString(R.string.juguno));

		// Ponemos el texto del segundo jugador
		RelativeLayout.LayoutParams lt5 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lt5
				.addRule(RelativeLayout.LEFT_OF,jugador2imagen.getId());
		lt5
				.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);	
		lt5.leftMargin = 0;
		lt5.topMargin = 0;
		lt5.width = (int) (anchura * 0.4);
		lt5.height =(int) (anchura * 0.08);
		jugador2.setLayoutParams(lt5);
		jugador2.setTextSize(lt5.height/getResources().getDisplayMetrics().density);
		jugador2.setText(getString(R.string.jugdos));

		progreso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Only the release counts: the final value is passed to moverPieza and the bar snaps
			// back to 0, so each drag makes one move and intermediate changes are ignored.
			public void onStopTrackingTouch(SeekBar seekBar) {
				tablero.moverPieza(progreso.getProgress());
				progreso.setProgress(0);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		
	}
}
