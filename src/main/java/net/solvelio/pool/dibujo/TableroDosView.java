/*
 * Draws a pool table on a SurfaceView and runs its physics and turn rules, for either eight-ball
 * with sixteen ball slots or nine-ball with ten. surfaceCreated measures the view, racks the
 * balls, builds the cushion segments, scales the bitmaps, creates the sounds and starts a
 * TableroThread that is handed this view; surfaceDestroyed stops and joins that thread and then
 * releases the sounds. Touches move an aim point while no ball is moving. moverPieza turns that
 * point and a strength into cue-ball speed. actualizar advances the balls in collision-sized
 * sub-steps, removes pocketed balls, and once every ball has stopped applies the turn rules and
 * reports results through OnJuegoListener. actualizar and moverPieza share per-shot flags under
 * the view's lock.
 */
package net.solvelio.pool.dibujo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.solvelio.pool.R;
import net.solvelio.pool.eventos.OnJuegoListener;
import net.solvelio.pool.fisicas.ObstacleLineSegment;
import net.solvelio.pool.juego.BolaBillar;

public class TableroDosView extends SurfaceView implements SurfaceHolder.Callback, Tablero {

	/**
	 * Indexed by ball number, with slot 0 for the cue ball; a null slot means the ball has been
	 * pocketed or not yet placed.
	 */
	private BolaBillar[] bolas;
	private Bitmap mesa;

	private ObstacleLineSegment[] lineas;
	/**
	 * Aim point, set by touches: the shadow ball is drawn here, the cue rotates away from it, and
	 * moverPieza sends the cue ball toward it.
	 */
	private int xSombra;
	private int ySombra;
	private Bitmap palo;
	private Matrix mtr;
	Paint paint = new Paint();
	/**
	 * Cue-ball position taken at the last moverPieza; onTouchEvent compares a release point
	 * against it.
	 */
	private int origenX;
	private int origenY;
	private int ancho;
	private int alto;
	private Bitmap bolaSombra;
	private Bitmap bolaMarca;
	private float grados;
	private int partida;
	private MediaPlayer[] sonido;
	private MediaPlayer sonidoh;
	private TableroThread tableroThread;
	/**
	 * True only while every ball on the table has zero speed; recomputed each update and used to
	 * gate touches, shots and drawing of the aim and cue.
	 */
	private boolean dispara = true;
	private float incX;
	private float incY;
	private int anchoBola;
	private Rect areaDibujo;
	private final double fuerzaMax = 0.35;
	/**
	 * 0 until the first turn handling, which runs on the very first update; 1 or 2 after that.
	 */
	private int turno = 0;
	private boolean primerchoque;
	/**
	 * Group of each player in eight-ball: 0 while unassigned, 1 for balls 1 to 7, 2 for balls 9 to
	 * 15; asignarEquipo always sets the two together.
	 */
	private int equipo1 = 0;
	private int equipo2 = 0;
	/**
	 * Nine-ball shot flags: bolabien when the first ball struck was bolasig, boladentro when a
	 * ball other than the cue ball was pocketed.
	 */
	private boolean bolabien;
	private boolean boladentro;
	/**
	 * Eight-ball shot flags: first contact was legal, an own-group ball was pocketed, another ball
	 * was pocketed. gestionTurnos clears them.
	 */
	private boolean bolaprimera;
	private boolean bolamia;
	private boolean bolacontrario;
	private Context ct;
	private boolean turnoGestionado;
	private OnJuegoListener listener;
	/**
	 * Nine-ball target ball. It starts at 1 and moves to the next higher ball still on the table
	 * when it is pocketed.
	 */
	private int bolasig;

	private final int nsonidos = 5;
	private final int nLineas = 18;
	/**
	 * Slot counts include the cue ball, so 16 means cue plus fifteen and 10 means cue plus nine.
	 */
	private final int nbolas;
	private final int quinceBolas = 16;
	private final int nueveBolas = 10;
	private final int partidaQuince = 1;
	private final int partidaNueve = 2;
	/**
	 * Height of the rack's apex as a fraction of the view height.
	 */
	private final double altoinicio = 0.65;

	/**
	 * A tipoPartida other than partidaNueve gets sixteen slots, but surfaceCreated racks balls
	 * only for partidaQuince or partidaNueve.
	 */
	public TableroDosView(Context context, int tipoPartida) {
		super(context);

		this.lineas = new ObstacleLineSegment[nLineas];
		this.sonido = new MediaPlayer[nsonidos];
		this.mesa = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mesa);
		setFocusable(true);

		getHolder().addCallback(this);
		ct = context;

		if (tipoPartida == partidaNueve) {
			nbolas = nueveBolas;
		} else {
			nbolas = quinceBolas;
		}

		bolas = new BolaBillar[nbolas];

		partida = tipoPartida;

	}

	/**
	 * Sizes are read only in surfaceCreated, so nothing here relays out the table.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A null tableroThread marks the first creation: only then are the rack and the turn flags set
	 * up. Cushions, bitmaps, sounds and a new thread are made on every call.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ancho = this.getWidth();
		alto = this.getHeight();
		// Vertical spacing between rows of touching balls, equal to radius times the square root
		// of 3, plus 1 pixel; with ancho = 1000 the radius is 22.5 and the result is (int) 39.97 =
		// 39.
		int diagonal = (int) Math.sqrt(ancho * 3 * 0.0225 * ancho * 0.0225) + 1;

		int desplazamiento = diagonal;
		// Ball diameter is 4.5% of the width, for example 45 pixels on a 1000-pixel-wide view.
		anchoBola = (int) (ancho * 0.045);
		areaDibujo = new Rect(0, 0, ancho, alto);
		// Cue ball starts centred, 20% down the table, and is kept if it already exists.
		if (bolas[0] == null)
			bolas[0] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * 0.2), ancho, 0);

		// The balls are numbered by array index, and index 0 is always the cue ball. The apex sits
		// at altoinicio, and each further row is one diagonal lower. Horizontal offsets of 0.023,
		// 0.045, 0.068 and 0.090 of ancho are multiples of the ball radius, and ball 8 sits in the
		// middle of the third row. The rack, like the turn state below, is laid only on the first
		// creation: a surface created again keeps the game.
		if (partida == partidaQuince && tableroThread == null) {
			bolas[9] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio), ancho, 9);

			bolas[7] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 7);
			bolas[12] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 12);

			desplazamiento = desplazamiento + diagonal;

			bolas[15] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 15);
			bolas[8] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio + desplazamiento), ancho, 8);
			bolas[1] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 1);

			desplazamiento = desplazamiento + diagonal;

			bolas[6] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.068), (int) (alto * altoinicio + desplazamiento), ancho, 6);
			bolas[10] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 10);
			bolas[3] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 3);
			bolas[14] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.068), (int) (alto * altoinicio + desplazamiento), ancho, 14);

			desplazamiento = desplazamiento + diagonal;

			bolas[11] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.090), (int) (alto * altoinicio + desplazamiento), ancho, 11);
			bolas[2] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 2);
			bolas[13] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio + desplazamiento), ancho, 13);
			bolas[4] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 4);
			bolas[5] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.090), (int) (alto * altoinicio + desplazamiento), ancho, 5);

		} else if (partida == partidaNueve && tableroThread == null) {

			bolas[1] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio), ancho, 1);

			bolas[8] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 8);
			bolas[3] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 3);

			desplazamiento = desplazamiento + diagonal;

			bolas[4] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 4);
			bolas[9] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio + desplazamiento), ancho, 9);
			bolas[7] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.045), (int) (alto * altoinicio + desplazamiento), ancho, 7);

			desplazamiento = desplazamiento + diagonal;

			bolas[2] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 - ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 2);
			bolas[6] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.023), (int) (alto * altoinicio + desplazamiento), ancho, 6);

			desplazamiento = desplazamiento + diagonal;

			bolas[5] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5),
					(int) (alto * altoinicio + desplazamiento), ancho, 5);

		}

		// Eighteen cushion segments in fractions of the view size. The gaps between consecutive
		// segments are the four corner pockets and the two side pockets; for example, lineas[2]
		// ends at 0.471 and lineas[3] starts at 0.526, matching the side-pocket band that
		// comprobarHueco tests.
		this.lineas[0] = new ObstacleLineSegment((int) (ancho * 0.086),
				(int) (alto * 0.080), (int) (ancho * 0.130),
				(int) (alto * 0.112));
		this.lineas[1] = new ObstacleLineSegment((int) (ancho * 0.130),
				(int) (alto * 0.112), (int) (ancho * 0.130),
				(int) (alto * 0.458));
		this.lineas[2] = new ObstacleLineSegment((int) (ancho * 0.130),
				(int) (alto * 0.458), (int) (ancho * 0.088),
				(int) (alto * 0.471));
		this.lineas[3] = new ObstacleLineSegment((int) (ancho * 0.088),
				(int) (alto * 0.526), (int) (ancho * 0.130),
				(int) (alto * 0.544));
		this.lineas[4] = new ObstacleLineSegment((int) (ancho * 0.130),
				(int) (alto * 0.544), (int) (ancho * 0.130),
				(int) (alto * 0.894));
		this.lineas[5] = new ObstacleLineSegment((int) (ancho * 0.130),
				(int) (alto * 0.894), (int) (ancho * 0.088),
				(int) (alto * 0.917));
		this.lineas[6] = new ObstacleLineSegment((int) (ancho * 0.156),
				(int) (alto * 0.953), (int) (ancho * 0.208),
				(int) (alto * 0.931));
		this.lineas[7] = new ObstacleLineSegment((int) (ancho * 0.208),
				(int) (alto * 0.931), (int) (ancho * 0.795),
				(int) (alto * 0.931));
		this.lineas[8] = new ObstacleLineSegment((int) (ancho * 0.795),
				(int) (alto * 0.931), (int) (ancho * 0.836),
				(int) (alto * 0.953));
		this.lineas[9] = new ObstacleLineSegment((int) (ancho * 0.914),
				(int) (alto * 0.971), (int) (ancho * 0.868),
				(int) (alto * 0.894));
		this.lineas[10] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.894), (int) (ancho * 0.868),
				(int) (alto * 0.544));
		this.lineas[11] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.544), (int) (ancho * 0.911),
				(int) (alto * 0.526));
		this.lineas[12] = new ObstacleLineSegment((int) (ancho * 0.911),
				(int) (alto * 0.471), (int) (ancho * 0.868),
				(int) (alto * 0.458));
		this.lineas[13] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.458), (int) (ancho * 0.868),
				(int) (alto * 0.112));
		this.lineas[14] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.112), (int) (ancho * 0.910),
				(int) (alto * 0.080));
		this.lineas[15] = new ObstacleLineSegment((int) (ancho * 0.842),
				(int) (alto * 0.050), (int) (ancho * 0.797),
				(int) (alto * 0.067));
		this.lineas[16] = new ObstacleLineSegment((int) (ancho * 0.797),
				(int) (alto * 0.067), (int) (ancho * 0.203),
				(int) (alto * 0.067));
		this.lineas[17] = new ObstacleLineSegment((int) (ancho * 0.203),
				(int) (alto * 0.067), (int) (ancho * 0.164),
				(int) (alto * 0.050));

		this.bolaSombra = redimensionarBitmap(BitmapFactory.decodeResource(
				this.ct.getResources(), R.drawable.bolasombra), anchoBola,
				anchoBola);
		// Marker bitmap is 1.2 ball widths square; pintaMarca offsets it by 1.2 radii from the
		// ball centre.
		this.bolaMarca = redimensionarBitmap(BitmapFactory.decodeResource(
				this.ct.getResources(), R.drawable.marcabola), (int) (anchoBola + anchoBola
				* 0.2), (int) (anchoBola + anchoBola * 0.2));

		// Initial aim point, reset on every creation: centred, just below the rack's apex.
		xSombra = (int) (ancho * 0.5);
		ySombra = (int) (alto * 0.7 - anchoBola);

		paint.setColor(Color.BLUE);

		// redimensionarBitmap takes height first, so the cue comes out ancho long and 3% of ancho
		// thick, for example 1000 by 30.
		palo = redimensionarBitmap(BitmapFactory.decodeResource(
				this.ct.getResources(), R.drawable.palo),
				(int) (ancho * 0.03), ancho);

		mtr = new Matrix();
		grados = -90f;
		// Translating by half the cue's thickness and then rotating about the ball centre keeps
		// the cue's long axis through the ball. The starting -90 degrees matches moverPalo for an
		// aim point straight below the ball.
		mtr.setTranslate(bolas[0].getX() - (int) (ancho * 0.015),
				bolas[0].getY() - (int) (ancho * 0.015));
		mtr.postRotate(grados, bolas[0].getX(), bolas[0].getY());
		// Created on every surfaceCreated, together with the thread, and released in
		// surfaceDestroyed.
		for (int i = 0; i < this.nsonidos; i++) {
			// Five hit players let overlapping hits sound; playMusica starts the first idle one.
			this.sonido[i] = MediaPlayer.create(ct, R.raw.golpe);
		}
		sonidoh = MediaPlayer.create(ct, R.raw.hoyo);

		if (tableroThread == null) {
			turnoGestionado = false;
			bolabien = false;
			boladentro = false;

			bolasig = 1;
		}

		// A new thread is started on each creation; surfaceDestroyed joins the previous one.
		tableroThread = new TableroThread(this, true);
		tableroThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		tableroThread.setVivo(false);

		// Interruptions are swallowed and the join retried until it completes, so the sound
		// players are released only after the thread has finished.
		while (retry) {
			try {
				tableroThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		for (int i = 0; i < this.nsonidos; i++) {
			if (this.sonido[i] != null) {
				this.sonido[i].release();
			}
		}
		if (this.sonidoh != null) {
			this.sonidoh.release();
		}
	}

	@Override
	public void render() {

		Canvas canvas = null;
		SurfaceHolder holder = getHolder();

		try {
			// lockCanvas can return null while the surface is not ready; that frame is then
			// skipped, and only a locked canvas is posted in the finally block.
			canvas = holder.lockCanvas();

			synchronized (holder) {

				if (canvas != null) {

					// Table bitmap is stretched to the whole view rectangle each frame, covering
					// the previous frame.
					canvas.drawBitmap(mesa, null, areaDibujo, null);
					if (dispara && bolas[0] != null) {
						canvas.drawBitmap(bolaSombra, xSombra - anchoBola / 2,
								ySombra - anchoBola / 2, null);
						canvas.drawLine(bolas[0].getX(), bolas[0].getY(),
								xSombra, ySombra, paint);

						pintaMarca(canvas);

					}

					for (int i = 0; i < nbolas; i++) {

						if (bolas[i] != null) {
							bolas[i].dibujar(canvas);
						}

					}

					// A pocketed cue ball reappears at its starting spot, but only once every ball
					// has stopped.
					if (bolas[0] == null && dispara) {

						bolas[0] = new BolaBillar(ct, anchoBola,
								(int) (ancho * 0.5), (int) (alto * 0.2),
								ancho, 0);
					}

					if (dispara && bolas[0] != null) {

						moverPalo();
						canvas.drawBitmap(palo, mtr, null);
					}

				}

			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}

		}

	}

	/**
	 * In eight-ball, marks the remaining balls of the current shooter's group, or the 8 once
	 * groups are set and that group is empty; before groups are set, nothing is marked. In
	 * nine-ball, marks bolasig. Any turno other than 1 uses player 2's group.
	 */
	private void pintaMarca(Canvas canvas) {
		boolean todasNo = true;

		if (nbolas == quinceBolas) {

			if (this.turno == 1) {

				if (equipo1 == 1) {
					for (int i = 1; i < 8; i++) {

						if (bolas[i] != null) {
							canvas.drawBitmap(bolaMarca,
									bolas[i].getX() - bolas[i].getRadio() * 1.2f,
									bolas[i].getY() - bolas[i].getRadio() * 1.2f, null);
							todasNo = false;

						}
					}

				} else if (equipo1 == 2) {
					for (int i = 9; i < nbolas; i++) {

						if (bolas[i] != null) {
							canvas.drawBitmap(bolaMarca,
									bolas[i].getX() - bolas[i].getRadio() * 1.2f,
									bolas[i].getY() - bolas[i].getRadio() * 1.2f, null);
							todasNo = false;

						}
					}

				}

			} else {

				if (equipo2 == 1) {

					for (int i = 1; i < 8; i++) {

						if (bolas[i] != null) {
							canvas.drawBitmap(bolaMarca,
									bolas[i].getX() - bolas[i].getRadio() * 1.2f,
									bolas[i].getY() - bolas[i].getRadio() * 1.2f, null);
							todasNo = false;

						}
					}

				} else if (equipo2 == 2) {

					for (int i = 9; i < nbolas; i++) {

						if (bolas[i] != null) {
							canvas.drawBitmap(bolaMarca,
									bolas[i].getX() - bolas[i].getRadio() * 1.2f,
									bolas[i].getY() - bolas[i].getRadio() * 1.2f, null);
							todasNo = false;

						}
					}

				}

			}
			if (todasNo && equipo1 != 0) {
				if (bolaMarca != null && bolas[8] != null) {
					canvas.drawBitmap(bolaMarca, bolas[8].getX() - bolas[8].getRadio()
							* 1.2f, bolas[8].getY() - bolas[8].getRadio() * 1.2f,
							null);
				}
			}
		} else if (nbolas == nueveBolas) {
			if (bolaMarca != null && bolas[bolasig] != null) {
				canvas.drawBitmap(bolaMarca, bolas[bolasig].getX() - bolas[bolasig].getRadio()
						* 1.2f, bolas[bolasig].getY() - bolas[bolasig].getRadio() * 1.2f,
						null);
			}
		}

	}

	/**
	 * Does nothing before the first surface creation, since no thread exists yet.
	 */
	public void ejecutar(boolean ejecutar) {

		if (tableroThread != null) {
			tableroThread.setEjecutando(ejecutar);
		}

	}

	/**
	 * Actualización del estado de los elementos animados
	 */
	@Override
	public synchronized void actualizar() {

		// Collisions run first, then movimientos recomputes dispara. Turn rules run once per shot,
		// after every ball has stopped; moverPieza clears turnoGestionado for the next shot, and
		// both hold the view's lock, so a shot never lands inside a frame. The very first frame
		// also runs them, which moves turno from 0 to 1.
		gestionColisiones();
		movimientos();
		if (dispara && turnoGestionado == false) {
			if (nbolas == quinceBolas) {
				this.gestionTurnos();

			} else if (nbolas == nueveBolas) {
				this.gestionarTurnosN();

			}
			// Set only when every ball has stopped, so the rules run once per shot rather than on
			// every still frame.
			turnoGestionado = true;
		}

	}

	/**
	 * A single ball with nonzero speed on either axis makes dispara false.
	 */
	private void movimientos() {

		dispara = true;
		for (int i = 0; i < this.nbolas; i++) {

			if (bolas[i] != null
					&& (bolas[i].getSpeedX() != 0 || bolas[i].getSpeedY() != 0)) {
				dispara = false;
			}
		}

	}

	private void gestionColisiones() {

		// choques and bola accumulate over every sub-step of the frame, so the later single-hit
		// check sees the running total, not a per-step count.
		int choques = 0;
		int bola = 0;

		final float EPSILON_TIME = 0.01f;
		// One frame is 1.0 time unit. Each pass finds the earliest collision time tMin among ball
		// pairs and ball-cushion pairs, advances every ball by tMin, checks pockets, and subtracts
		// tMin; for example, a hit at 0.4 leaves 0.6 for the next pass. With no hit, tMin stays at
		// timeLeft and one pass ends the frame.
		float timeLeft = 1.0f;

		do {

			float tMin = timeLeft;

			// Evento de choque entre bolas
			for (int i = 0; i < this.nbolas; i++) {

				for (int j = 0; j < this.nbolas; j++) {

					// i < j tests each pair of balls once.
					if (i < j) {

						if (bolas[i] != null && bolas[j] != null) {
							// The current tMin is passed as the bound and then lowered to the
							// ball's earliest response, so later tests only look for earlier
							// events.
							bolas[i].intersect(bolas[j], tMin);

							if (bolas[i].getEarliestCollisionResponse().t < tMin) {
								tMin = bolas[i].getEarliestCollisionResponse().t;
							}
						}

					}
				}

			}

			// Evento de choque con las lineas obstaculo
			for (int i = 0; i < this.nLineas; i++) {
				for (int j = 0; j < this.nbolas; j++) {

					if (bolas[j] != null && lineas[i] != null) {
						bolas[j].intersect(lineas[i], tMin);

						if (bolas[j].getEarliestCollisionResponse().t < tMin) {
							tMin = bolas[j].getEarliestCollisionResponse().t;
						}
					}

				}
			}
			// Actualización de las bolas hasta el momento más cercano de
			// choque gestionado
			for (int i = 0; i < this.nbolas; i++) {

				if (bolas[i] != null) {

					if (bolas[i].actualizar(tMin)) {
						choques++;
						bola = i;
						this.playMusica();

						if (nbolas == quinceBolas) {
							// Only the first index reported in a shot is kept, because
							// primerchoque is set on that call.
							this.comprobarPrimerChoque(i);

						} else if (nbolas == nueveBolas) {
							this.comprobarPrimerChoqueN(i);

						}
					}

				}

			}

			if (choques == 1) {
				if (bolas[bola] != null) {
					bolas[bola].restarChoque();
				}

			}

			// Pockets are checked after every sub-step, so a ball is removed as soon as it enters
			// a pocket region, not only at the end of the frame.
			comprobarHueco();

			timeLeft -= tMin;

		} while (timeLeft > EPSILON_TIME);

	}

	/**
	 * If all five players are busy, that hit makes no sound.
	 */
	private void playMusica() {
		for (int i = 0; i < this.nsonidos; i++) {
			if (this.sonido[i] != null) {

				if (this.sonido[i].isPlaying() == false) {

					this.sonido[i].start();
					break;
				}
			}
		}
	}

	private void playMusicaH() {

		if (this.sonidoh != null) {

			if (this.sonidoh.isPlaying() == false) {

				this.sonidoh.start();
			}
		}

	}

	private void comprobarPrimerChoque(int i) {

		// Ball 8 never counts as the shooter's group; before groups are assigned, any first ball
		// other than the cue ball is legal.
		if (primerchoque == false && i != 0) {

			if (this.turno == 1) {

				if (equipo1 == 1) {
					if (i < 8)
						bolaprimera = true;
				} else if (equipo1 == 2) {
					if (i > 8)
						bolaprimera = true;
				} else {
					bolaprimera = true;

				}

			} else if (this.turno == 2) {
				if (equipo2 == 1) {
					if (i < 8)
						bolaprimera = true;
				} else if (equipo2 == 2) {
					if (i > 8)
						bolaprimera = true;
				} else {
					bolaprimera = true;

				}

			}

			primerchoque = true;

		}
	}

	private void comprobarPrimerChoqueN(int i) {
		if (primerchoque == false && i != 0) {

			if (i == bolasig) {
				bolabien = true;
			}

			primerchoque = true;
		}

	}

	/**
	 * The first pocketed ball other than the cue ball assigns the groups. If player 1 sinks ball
	 * 3, player 1 gets 1 to 7; if player 2 sinks ball 3, player 2 gets them and equipo1 becomes 2.
	 * Ball 8 falls to the else branch too.
	 */
	private void asignarEquipo(int i) {

		if (equipo1 == 0 && i != 0) {

			if ((i < 8 && this.turno == 1) || (i > 8 && this.turno == 2)) {

				equipo1 = 1;
				equipo2 = 2;
			} else {

				equipo1 = 2;
				equipo2 = 1;
			}

			if (listener != null) {

				listener.infEquipo(equipo1);
			}

		}
	}

	/**
	 * Runs after asignarEquipo, so groups are already set here. finPartida gets 1 when player 1
	 * sinks the 8 with none of their group left and 2 otherwise; the values are mirrored for
	 * player 2.
	 */
	private void comprobarBolaOcho(int i) {

		boolean quedan = false;

		if (i == 8) {

			if (this.turno == 1) {

				if (equipo1 == 1) {
					for (int j = 1; j < 8; j++) {
						if (bolas[j] != null) {
							quedan = true;

						}
					}
				} else if (equipo1 == 2) {
					for (int j = 9; j < nbolas; j++) {
						if (bolas[j] != null) {
							quedan = true;
						}
					}
				} else {
					if (listener != null) {
						listener.finPartida(2);
					}

				}

				if (quedan == false) {
					if (listener != null) {

						listener.finPartida(1);
					}

				} else {
					if (listener != null) {

						listener.finPartida(2);
					}

				}

			} else {

				if (equipo2 == 1) {
					for (int j = 1; j < 8; j++) {
						if (bolas[j] != null) {
							quedan = true;

						}
					}
				} else if (equipo2 == 2) {
					for (int j = 9; j < nbolas; j++) {
						if (bolas[j] != null) {
							quedan = true;
						}
					}
				} else {
					if (listener != null) {

						listener.finPartida(1);
					}
				}

				if (quedan == false) {
					if (listener != null) {

						listener.finPartida(2);
					}

				} else {
					if (listener != null) {

						listener.finPartida(1);
					}

				}
			}
		}
	}

	private void comprobarBolaNueve(int i) {
		if (i == 9) {
			if (bolabien == true) {
				if (listener != null) {

					listener.finPartida(this.turno);
				}
			} else {
				// After a foul first contact, the nine gives the game to the other player.
				if (listener != null) {
					if (this.turno == 1) {

						listener.finPartida(2);
					} else if (this.turno == 2) {
						listener.finPartida(1);
					}
				}

			}

		}
	}

	/**
	 * Before groups are assigned, any pocketed ball counts as the shooter's own. Otherwise a ball
	 * outside the shooter's group, including the cue ball and the 8, sets bolacontrario.
	 */
	private void comprobarBola(int i) {

		if (this.turno == 1) {

			if (equipo1 == 1) {
				if (i < 8 && i != 0) {
					bolamia = true;

				} else {
					bolacontrario = true;

				}
			} else if (equipo1 == 2) {
				if (i > 8) {
					bolamia = true;

				} else {
					bolacontrario = true;

				}
			} else {
				bolamia = true;
				bolacontrario = false;
			}

		} else {
			if (equipo2 == 1) {

				if (i < 8 && i != 0) {
					bolamia = true;

				} else {
					bolacontrario = true;

				}
			} else if (equipo2 == 2) {
				if (i > 8) {
					bolamia = true;

				} else {
					bolacontrario = true;

				}
			} else {
				bolamia = true;
				bolacontrario = false;
			}

		}

	}

	/**
	 * bolas[i] is still present here, since comprobarHueco nulls it afterward, so the search
	 * starts at i + 1. If balls 2 and 3 are gone and ball 1 is pocketed, bolasig becomes 4; if no
	 * higher ball remains, it stays put.
	 */
	private void comprobarBolaN(int i) {

		if (i != 0) {
			boladentro = true;

		}
		if (i == bolasig) {

			for (int j = i + 1; j < nbolas; j++) {

				if (bolas[j] != null) {
					bolasig = j;
					break;
				}

			}

		}

	}

	/**
	 * Pockets are rectangular regions in fractions of the view: four corners past x 0.170 or 0.823
	 * and y 0.085 or 0.910, and two sides in the band from 0.476 to 0.527. With ancho 1000 and
	 * alto 1600, a ball at (150, 120) is in the top-left pocket. Group assignment must run before
	 * the eight check and comprobarBola, which read the groups.
	 */
	private void comprobarHueco() {

		for (int i = 0; i < nbolas; i++) {

			if (bolas[i] != null) {

				if (bolas[i].getX() <= ancho * 0.170
						&& bolas[i].getY() <= alto * 0.085) {
					playMusicaH();
					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					// Nulling the slot removes the ball from physics, drawing and the remaining
					// checks; the cue ball is recreated by render.
					bolas[i] = null;

				} else if (bolas[i].getX() >= ancho * 0.823
						&& bolas[i].getY() <= alto * 0.085) {
					playMusicaH();
					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					bolas[i] = null;

				} else if (bolas[i].getX() <= ancho * 0.170
						&& bolas[i].getY() >= alto * 0.910) {
					playMusicaH();
					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					bolas[i] = null;

				} else if (bolas[i].getX() >= ancho * 0.823
						&& bolas[i].getY() >= alto * 0.910) {
					playMusicaH();

					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					bolas[i] = null;

				} else if (bolas[i].getX() <= ancho * 0.170
						&& (bolas[i].getY() >= alto * 0.476 && bolas[i].getY() <= alto * 0.527)) {
					playMusicaH();

					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					bolas[i] = null;

				} else if (bolas[i].getX() >= ancho * 0.870
						&& (bolas[i].getY() >= alto * 0.476 && bolas[i].getY() <= alto * 0.527)) {
					playMusicaH();

					if (nbolas == quinceBolas) {
						asignarEquipo(i);
						comprobarBolaOcho(i);
						comprobarBola(i);
					} else if (nbolas == nueveBolas) {

						comprobarBolaNueve(i);
						comprobarBolaN(i);

					}

					bolas[i] = null;

				}
			}

		}

	}

	/**
	 * Gestión de eventos de pantalla táctil
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		// Touches are ignored while any ball moves. Returning true keeps the gesture's later
		// events coming; ACTION_DOWN does not move the aim, so it jumps on the first move.
		if (dispara) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:

				if (bolas[0] != null) {

					// A release exactly at the cue ball's last shot position leaves the aim where
					// it was.
					if (Math.abs(this.origenY - y) + Math.abs(this.origenX - x) != 0
							&& dispara) {
						xSombra = x;
						ySombra = y;

					}
				}

				break;

			case MotionEvent.ACTION_MOVE:

				if (dispara) {
					xSombra = x;
					ySombra = y;

				}
				break;

			default:
				break;

			}

		}
		return true;
	}

	private void gestionTurnos() {

		boolean cambiarturno = true;

		// The shooter keeps the turn only after pocketing an own ball, pocketing no other ball,
		// and making a legal first contact.
		if (bolamia == true && bolacontrario == false
				&& bolaprimera == true) {
			cambiarturno = false;

		}

		System.out.println(bolamia + "" + bolacontrario + "" + bolaprimera);

		if (cambiarturno == true) {
			if (this.turno == 1) {
				this.turno = 2;
			} else if (this.turno == 2) {
				this.turno = 1;
			}
		}
		// Turns the initial 0 into 1. A switch from 0 does nothing, so the first call always gives
		// player 1 the turn.
		if (this.turno == 0) {
			this.turno = 1;
		}

		bolamia = false;
		bolacontrario = false;
		primerchoque = false;
		bolaprimera = false;
		if (listener != null) {

			listener.infTurno(this.turno);
		}

	}

	/**
	 * The shooter keeps the turn when the first ball struck was the target and any ball other than
	 * the cue ball was pocketed; the shot flags are then cleared for the next shot.
	 */
	public void gestionarTurnosN() {
		boolean cambiarturno = true;

		if (bolabien == true && boladentro == true) {
			cambiarturno = false;
		}

		if (cambiarturno == true) {
			if (this.turno == 1) {
				this.turno = 2;
			} else if (this.turno == 2) {
				this.turno = 1;
			}
		}
		if (this.turno == 0) {
			this.turno = 1;
		}

		bolabien = false;
		boladentro = false;
		primerchoque = false;
		if (listener != null) {
			listener.infTurno(this.turno);
		}
	}

	/**
	 * Aplica la fuerza con la que se lanza la bola
	 * 
	 * @param fuerza porcentaje de la fuerza máxima del golpe
	 */

	public synchronized void moverPieza(int fuerza) {

		// Shares the view's lock with actualizar, so a shot cannot change speeds during an update.
		if (dispara && bolas[0] != null) {

			origenX = (int) bolas[0].getX();
			origenY = (int) bolas[0].getY();

			// An aim point on the cue ball gives zero speed, and no sound plays. turnoGestionado
			// stays set, so no turn is spent.
			if (Math.abs(this.origenY - this.ySombra) + Math.abs(this.origenX - xSombra) == 0) {
				incX = 0;
				incY = 0;

			} else {

				this.playMusica();
				turnoGestionado = false;

				// Integer division of the offset by its Manhattan length gives components whose
				// absolute values sum to about 100. With the ball at (500,200) and the aim at
				// (800,600), the sum is 700, incX = 30000/700 = 42 and incY = 57; at fuerza 100
				// these become 14.7 and 19.95.
				incX = -(this.origenX - this.xSombra)
						* 100
						/ (Math.abs(this.origenY - this.ySombra) + Math.abs(this.origenX - this.xSombra));
				incY = -(this.origenY - this.ySombra)
						* 100
						/ (Math.abs(this.origenY - this.ySombra) + Math.abs(this.origenX - this.xSombra));

			}

			// fuerza is a percentage of fuerzaMax. With the ball at (500,200), the aim at (500,700)
			// and fuerza = 50, incY = 100 * 50 * 0.35 / 100 = 17.5 and incX = 0.
			incX = (float) (incX * (fuerza * fuerzaMax / 100));
			incY = (float) (incY * (fuerza * fuerzaMax / 100));

			bolas[0].setSpeedY(incY);
			bolas[0].setSpeedX(incX);

		}

	}

	/**
	 * The first size argument is the height. Scale factors are new size over old, and filtering is
	 * off.
	 */
	private static Bitmap redimensionarBitmap(Bitmap bm, int newHeight,
			int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
	}

	private void moverPalo() {

		// Converts atan2 to degrees, using 3.1416 for pi, and subtracts 180 so the cue extends
		// away from the aim. An aim directly to the right gives 0 - 180 = -180, pointing the cue
		// left.
		grados = (float) (180 * Math.atan2(ySombra - bolas[0].getY(), xSombra - bolas[0].getX()) / 3.1416) - 180;

		mtr.setTranslate(bolas[0].getX() - (int) (ancho * 0.015), bolas[0].getY()
				- (int) (ancho * 0.015));
		mtr.postRotate(grados, bolas[0].getX(), bolas[0].getY());

	}

	/**
	 * May be null; every listener call in this class is null-checked.
	 */
	public void setOnJuegoListener(OnJuegoListener listener) {

		this.listener = listener;

	}

	/**
	 * Only signals the thread to stop; unlike surfaceDestroyed, it does not wait for the thread or
	 * release the sounds.
	 */
	public void finalizarEjecucion() {

		if (tableroThread != null) {
			tableroThread.setVivo(false);
		}

	}

}
