/*
 * A SurfaceView that runs a pool game. surfaceCreated sizes everything from the view's width and
 * height: it lays out the rack, the 18 cushion segments, the aiming shadow and the cue, then loads
 * the sounds and starts a TableroThread. Each actualizar pass resolves collisions, pockets balls,
 * refreshes the dispara flag (true while every ball is still) and checks for the end of the game;
 * render draws the same bolas array. Touches move the aim point while dispara holds, and
 * moverPieza fires the cue ball towards it. Positions, cushions and bitmaps exist only after
 * surfaceCreated, so render, actualizar and moverPieza depend on it having run.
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

public class TableroView extends SurfaceView implements SurfaceHolder.Callback,
		Tablero {
	private OnJuegoListener listener;
	private Bitmap mesa;
	Paint paint;
	private int anchoBola;

	// LINEAS
	private final int nLineas = 18;
	/**
	 * Cushion segments, each built from fractions of the view size in surfaceCreated and tested
	 * against every ball in gestionColisiones.
	 */
	private ObstacleLineSegment[] lineas = new ObstacleLineSegment[nLineas];

	// DIMENSIONES
	private int ancho;
	private int alto;
	private Rect areaDibujo;

	// UTILIZACION DE HILO
	private TableroThread tableroThread;

	// BOLAS
	private Context ct;
	/**
	 * Array size: 16 for the fifteen-ball game (cue plus 15), 10 for nine-ball. Slot 0 is the cue
	 * ball, and a null slot means the ball has been pocketed.
	 */
	private final int nbolas;
	private BolaBillar[] bolas;
	private final int quinceBolas = 16;
	private final int nueveBolas = 10;

	/**
	 * Any tipoPartida other than 2 gets the 16-slot array, but surfaceCreated lays a rack only for
	 * 1 or 2. Other values leave just the cue ball.
	 */
	private final int partidaQuince = 1;
	private final int partidaNueve = 2;
	private int partida;

	/**
	 * Fraction of the height at which the front ball of the rack sits; each later row is one
	 * diagonal lower.
	 */
	private final double altoinicio = 0.65;

	// MOVIMIENTO BOLA
	private boolean dispara = true;
	/**
	 * Last shot velocity, built in moverPieza and handed to the cue ball.
	 */
	private float incX = 0;
	private float incY = 0;

	// OTROS
	private final double fuerzaMax = 0.35;
	/**
	 * Counts shots with a non-zero aim; it is passed to the listener when the game ends.
	 */
	private int disparos = 0;

	// SONIDOS
	private final int nsonidos = 5;
	/**
	 * Five players of the same hit sound let up to five hits overlap; playMusica takes the first
	 * idle one.
	 */
	private MediaPlayer[] sonido = new MediaPlayer[nsonidos];
	private MediaPlayer sonidoh;

	// ORIGEN FUERZA TACO
	@SuppressWarnings("unused")
	private int origenX;
	@SuppressWarnings("unused")
	private int origenY;

	// ESPIGA
	private int xSombra;
	/**
	 * Aim point, drawn as a shadow ball joined to the cue ball by a line. Touches move it, and
	 * moverPieza shoots towards it.
	 */
	private int ySombra;
	private Bitmap bolaSombra;

	// PALO
	private Bitmap palo;
	/**
	 * Places the cue bitmap: it is translated to the cue ball less half the cue thickness, then
	 * rotated by grados about the ball centre.
	 */
	private Matrix mtr;
	private float grados;

	/**
	 * Only the table bitmap and the empty ball array are set here; every position waits for
	 * surfaceCreated, which reads getWidth and getHeight.
	 */
	public TableroView(Context context, int tipoPartida) {
		super(context);
		paint = new Paint();
		mesa = BitmapFactory.decodeResource(getResources(), R.drawable.mesa);
		setFocusable(true);
		getHolder().addCallback(this);
		ct = context;
		if (tipoPartida == partidaNueve)
			nbolas = nueveBolas;
		else
			nbolas = quinceBolas;
		bolas = new BolaBillar[nbolas];
		partida = tipoPartida;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ancho = getWidth();
		alto = getHeight();
		// Row spacing of the rack, one ball radius times the square root of three, plus one pixel.
		// With ancho = 1000: sqrt(3000 * 22.5 * 0.0225) ≈ 38.97, so diagonal = 39, against a ball
		// width of 45.
		int diagonal = (int) Math.sqrt(ancho * 3 * 0.0225 * ancho * 0.0225) + 1;
		// desplazamiento steps the rack rows downwards from altoinicio.
		int desplazamiento = diagonal;
		// Rack columns are offset by 0.023, 0.045, 0.068 and 0.09 of the width, about half a ball
		// width per step. With ancho = 1000 the second row sits at x = 477 and 523, 46 apart for
		// balls 45 wide.
		anchoBola = (int) (ancho * 0.045);

		areaDibujo = new Rect(0, 0, ancho, alto);

		// The rack is laid only on the first creation: a surface created again keeps the game.
		if (bolas[0] == null)
			bolas[0] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * 0.2), ancho, 0);
		// tableroThread is assigned at the end of this method and never cleared, so these branches
		// lay the rack only on the first creation.
		if (partida == partidaQuince && tableroThread == null) {
			bolas[1] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio), ancho, 1);
			bolas[2] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 2);
			bolas[3] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 3);

			desplazamiento += diagonal;

			bolas[4] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 4);
			bolas[5] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio + desplazamiento), ancho, 5);
			bolas[6] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 6);

			desplazamiento += diagonal;

			bolas[7] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.068), (int) (alto * altoinicio
							+ desplazamiento), ancho, 7);
			bolas[8] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 8);
			bolas[9] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 9);
			bolas[10] = new BolaBillar(ct, anchoBola, (int) (ancho * 0.5 + ancho
					* 0.068), (int) (alto * altoinicio + desplazamiento), ancho, 10);

			desplazamiento += diagonal;

			bolas[11] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.09), (int) (alto * altoinicio
							+ desplazamiento), ancho, 11);
			bolas[12] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 12);
			bolas[13] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio + desplazamiento), ancho, 13);
			bolas[14] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 14);
			bolas[15] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.09), (int) (alto * altoinicio
							+ desplazamiento), ancho, 15);
		} else if (partida == partidaNueve && tableroThread == null) {

			// Diamond of rows 1, 2, 3, 2, 1. The last constructor argument differs from the array
			// slot here, for example slot 2 gets 8 and the centre slot 5 gets 9.
			bolas[1] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio), ancho, 1);
			bolas[2] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 8);
			bolas[3] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 3);

			desplazamiento += diagonal;

			bolas[4] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 4);
			bolas[5] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio + desplazamiento), ancho, 9);
			bolas[6] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.045), (int) (alto * altoinicio
							+ desplazamiento), ancho, 7);

			desplazamiento += diagonal;

			bolas[7] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 - ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 2);
			bolas[8] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5 + ancho * 0.023), (int) (alto * altoinicio
							+ desplazamiento), ancho, 6);

			desplazamiento += diagonal;

			bolas[9] = new BolaBillar(ct, anchoBola,
					(int) (ancho * 0.5), (int) (alto * altoinicio + desplazamiento), ancho, 5);
		}

		// Left rail is 0–5, bottom 6–8, right 9–14 and top 15–17. The gaps between segments, such
		// as 0.471 to 0.526 of the height on each side rail, line up with the pocket zones in
		// comprobarHueco.
		lineas[0] = new ObstacleLineSegment((int) (ancho * 0.086),
				(int) (alto * 0.08), (int) (ancho * 0.13),
				(int) (alto * 0.112));
		lineas[1] = new ObstacleLineSegment((int) (ancho * 0.13),
				(int) (alto * 0.112), (int) (ancho * 0.13),
				(int) (alto * 0.458));
		lineas[2] = new ObstacleLineSegment((int) (ancho * 0.13),
				(int) (alto * 0.458),
				(int) (ancho * 0.088), (int) (alto * 0.471));
		lineas[3] = new ObstacleLineSegment((int) (ancho * 0.088),
				(int) (alto * 0.526), (int) (ancho * 0.13),
				(int) (alto * 0.544));
		lineas[4] = new ObstacleLineSegment((int) (ancho * 0.13),
				(int) (alto * 0.544), (int) (ancho * 0.13),
				(int) (alto * 0.894));
		lineas[5] = new ObstacleLineSegment((int) (ancho * 0.13),
				(int) (alto * 0.894),
				(int) (ancho * 0.088), (int) (alto * 0.917));
		lineas[6] = new ObstacleLineSegment((int) (ancho * 0.156),
				(int) (alto * 0.953),
				(int) (ancho * 0.208), (int) (alto * 0.931));
		lineas[7] = new ObstacleLineSegment((int) (ancho * 0.208),
				(int) (alto * 0.931),
				(int) (ancho * 0.795), (int) (alto * 0.931));
		lineas[8] = new ObstacleLineSegment((int) (ancho * 0.795),
				(int) (alto * 0.931),
				(int) (ancho * 0.836), (int) (alto * 0.953));
		lineas[9] = new ObstacleLineSegment((int) (ancho * 0.914),
				(int) (alto * 0.971),
				(int) (ancho * 0.868), (int) (alto * 0.894));
		lineas[10] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.894),
				(int) (ancho * 0.868), (int) (alto * 0.544));
		lineas[11] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.544),
				(int) (ancho * 0.911), (int) (alto * 0.526));
		lineas[12] = new ObstacleLineSegment((int) (ancho * 0.911),
				(int) (alto * 0.471),
				(int) (ancho * 0.868), (int) (alto * 0.458));
		lineas[13] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.458),
				(int) (ancho * 0.868), (int) (alto * 0.112));
		lineas[14] = new ObstacleLineSegment((int) (ancho * 0.868),
				(int) (alto * 0.112),
				(int) (ancho * 0.91), (int) (alto * 0.08));
		lineas[15] = new ObstacleLineSegment((int) (ancho * 0.842),
				(int) (alto * 0.05),
				(int) (ancho * 0.797), (int) (alto * 0.067));
		lineas[16] = new ObstacleLineSegment((int) (ancho * 0.797),
				(int) (alto * 0.067),
				(int) (ancho * 0.203), (int) (alto * 0.067));
		lineas[17] = new ObstacleLineSegment((int) (ancho * 0.203),
				(int) (alto * 0.067),
				(int) (ancho * 0.164), (int) (alto * 0.05));
		// redimensionarBitmap takes height before width; both are the ball width here.
		bolaSombra = redimensionarBitmap(BitmapFactory.decodeResource(
				ct.getResources(), R.drawable.bolasombra), anchoBola, anchoBola);

		xSombra = (int) (ancho * 0.5);
		// The first aim point lies straight below the cue ball at 0.2 of the height, so a shot
		// taken before any touch goes down towards the rack.
		ySombra = (int) (alto * 0.7 - anchoBola);

		paint.setColor(Color.BLUE);

		// Height 3% of ancho, width ancho: the cue bitmap lies horizontally, and the 0.015 offsets
		// in mtr are half its thickness.
		palo = redimensionarBitmap(BitmapFactory.decodeResource(
				ct.getResources(), R.drawable.palo), (int) (ancho * 0.03),
				ancho);
		mtr = new Matrix();
		// Matches moverPalo for the first aim point: atan2(positive, 0) is 90°, and 90 − 180 =
		// −90.
		grados = -90;
		mtr.setTranslate(bolas[0].getX() - (int) (ancho * 0.015), bolas[0]
				.getY()
				- (int) (ancho * 0.015));
		mtr.postRotate(grados,
				bolas[0].getX(),
				bolas[0].getY());
		// Players are created on every surface creation and released in surfaceDestroyed.
		for (int i = 0; i < nsonidos; i++)
			sonido[i] = MediaPlayer.create(ct, R.raw.golpe);
		sonidoh = MediaPlayer.create(ct, R.raw.hoyo);
		tableroThread = new TableroThread(this, true);
		tableroThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The join is retried until the thread has ended, so no frame is drawn on the destroyed
		// surface after this returns. An interrupt is swallowed and the join is tried again.
		boolean retry = true;
		tableroThread.setVivo(false);
		while (retry) {
			try {
				tableroThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		// surfaceCreated makes the sounds again.
		for (int i = 0; i < nsonidos; i++)
			if (sonido[i] != null)
				sonido[i].release();
		if (sonidoh != null)
			sonidoh.release();
	}

	@Override
	public void render() {
		Canvas canvas = null;
		SurfaceHolder surfaceHolder = getHolder();
		try {
			// lockCanvas can return null; then nothing is drawn and nothing is posted.
			canvas = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {
				if (canvas != null) {
					canvas.drawBitmap(mesa, null, areaDibujo, null);

					// The aiming aids appear only while every ball is still.
					if (dispara && bolas[0] != null) {
						canvas.drawBitmap(bolaSombra,
								xSombra - anchoBola / 2, ySombra - anchoBola
										/ 2, null);
						canvas.drawLine(bolas[0].getX(),
								bolas[0].getY(), xSombra, ySombra, paint);
					}
					for (int i = 0; i < nbolas; i++) {
						if (bolas[i] != null){
							bolas[i].dibujar(canvas);
						}
					}
					// A pocketed cue ball comes back at its start spot once all balls stop. It is
					// created after the balls are drawn, so it shows from the next frame, though
					// the cue is drawn at it at once.
					if (bolas[0] == null && dispara){
						bolas[0] = new BolaBillar(ct, anchoBola,
								(int) (ancho * 0.5), (int) (alto * 0.2), ancho, 0);
					}
					if (dispara && bolas[0] != null)
					
					{
						moverPalo();
						canvas.drawBitmap(palo, mtr, null);
					}

				}
			}
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void ejecutar(boolean ejecutar) {
		if (tableroThread != null) {
			tableroThread.setEjecutando(ejecutar);
		}
	}

	/**
	 * Collisions and pocketing run first, so dispara and the end check see this step's final
	 * positions.
	 */
	@Override
	public void actualizar() {
		gestionColisiones();
		movimientos();
		comprobarFin();
	}

	/**
	 * The game is over when every slot from 1 up is null; the cue ball slot is ignored.
	 */
	private void comprobarFin() {
		for (int i = 1; i < nbolas; i++) {
			if (bolas[i] != null)
				return;
		}
		// The game ends once: the thread stops after this pass.
		finalizarEjecucion();
		if (listener != null)
			listener.finPartida(disparos);
	}

	/**
	 * dispara is recomputed each step and turns false if any remaining ball has a non-zero speed
	 * on either axis.
	 */
	private void movimientos() {
		dispara = true;
		for (int i = 0; i < nbolas; i++) {
			if (bolas[i] != null){
				if (bolas[i].getSpeedX() != 0 || bolas[i].getSpeedY() != 0){
					dispara = false;
				}
			}
		}
	}

	/**
	 * Splits one unit of time into sub-steps. Each pass finds the earliest collision time tMin
	 * among ball pairs and ball–cushion pairs (capped at timeLeft), advances every ball by tMin,
	 * pockets balls, and repeats until less than 0.01 remains. Example: a first hit at t = 0.3
	 * moves all balls 0.3, then the search runs again with 0.7 left.
	 */
	private void gestionColisiones() {
		int choques = 0;
		int bola = 0;
		final float EPSILON_TIME = 0.01f;
		float timeLeft = 1;
		float tMin ;
		do {

			tMin = timeLeft;
			for (int i = 0; i < nbolas; i++) {
				for (int j = 0; j < nbolas; j++) {
					if (i < j && bolas[i] != null && bolas[j] != null) {
						bolas[i].intersect(bolas[j], tMin);
						if (bolas[i].getEarliestCollisionResponse().t < tMin) {
							tMin = bolas[i].getEarliestCollisionResponse().t;
						}
					}
				}
			}
			for (int i = 0; i < nLineas; i++) {
				for (int j = 0; j < nbolas; j++) {
					if (bolas[j] != null && lineas[i] != null) {
						bolas[j].intersect(lineas[i], tMin);
						if (bolas[j].getEarliestCollisionResponse().t < tMin) {
							tMin = bolas[j].getEarliestCollisionResponse().t;
						}
					}
				}
			}
			for (int i = 0; i < nbolas; i++) {
				if (bolas[i] != null) {
					// Each ball whose actualizar returns true adds to choques and triggers a hit
					// sound.
					if (bolas[i].actualizar(tMin)) {
						choques++;
						bola = i;
						playMusica();
					}
				}
			}
			// choques and bola persist across sub-steps, so this call happens in every sub-step
			// while the running count stays at exactly one.
			if (choques == 1 && bolas[bola] != null)
				bolas[bola].restarChoque();
			// Pocketing runs every sub-step; a ball removed here becomes null, and the null checks
			// skip it in later passes.
			comprobarHueco();
			timeLeft -= tMin;
		} while (timeLeft > EPSILON_TIME);

	}

	/**
	 * If all five players are busy, the sound is dropped.
	 */
	private void playMusica() {
		for (int i = 0; i < nsonidos; i++) {
			if (sonido[i] != null && !sonido[i].isPlaying()) {
				sonido[i].start();
				return;
			}
		}
	}

	private void playMusicaH() {
		if (sonidoh != null && !sonidoh.isPlaying())
			sonidoh.start();
	}

	/**
	 * Six zones: corners at x ≤ 0.17 or ≥ 0.823 of the width with y ≤ 0.085 or ≥ 0.910 of the
	 * height, and side pockets at y between 0.476 and 0.527 with x ≤ 0.17 or ≥ 0.870. With
	 * 1000×2000 a ball at (160, 150) falls in the top-left zone. The cue ball can be removed too;
	 * render brings it back.
	 */
	private void comprobarHueco() {
		for (int i = 0; i < nbolas; i++) {
			if (bolas[i] != null) {
				if (bolas[i].getX() <= ancho * 0.17
						&& bolas[i].getY() <= alto * 0.085) {
					playMusicaH();
					bolas[i] = null;
				} else if (bolas[i].getX() >= ancho * 0.823
						&& bolas[i].getY() <= alto * 0.085) {
					playMusicaH();
					bolas[i] = null;
				} else if (bolas[i].getX() <= ancho * 0.17
						&& bolas[i].getY() >= alto * 0.910) {
					playMusicaH();
					bolas[i] = null;
				} else if (bolas[i].getX() >= ancho * 0.823
						&& bolas[i].getY() >= alto * 0.910) {
					playMusicaH();
					bolas[i] = null;
				} else if (bolas[i].getX() <= ancho * 0.17
						&& bolas[i].getY() >= alto * 0.476
						&& bolas[i].getY() <= alto * 0.527) {
					playMusicaH();
					bolas[i] = null;
				} else if (bolas[i].getX() >= ancho * 0.870
						&& bolas[i].getY() >= alto * 0.476
						&& bolas[i].getY() <= alto * 0.527) {
					playMusicaH();
					bolas[i] = null;
				}
			}
		}
	}

	/**
	 * Only MOVE and UP move the aim point, and only while dispara holds. DOWN is ignored, and
	 * returning true keeps the rest of the gesture coming. On UP the aim point moves unless the
	 * touch lands exactly on origenX/origenY, the cue ball position recorded by the last
	 * moverPieza call (0 before any shot).
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (dispara) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (bolas[0] != null){
					if (Math.abs(origenY - y) + Math.abs(origenX - x) != 0){
						if (dispara){
							xSombra = x;
							ySombra = y;
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (dispara) {
					xSombra = x;
					ySombra = y;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Direction is scaled with integer arithmetic so that |incX| + |incY| comes to about 100. Cue
	 * at (500, 400) and aim at (500, 900) give incX = 0 and incY = 100, and fuerza 100 then yields
	 * speed 100 × 100 × 0.35 / 100 = 35.
	 */
	public void moverPieza(int fuerza) {
		if (dispara && bolas[0] != null) {
			origenX = (int) bolas[0]
					.getX();
			origenY = (int) bolas[0]
					.getY();
			// A zero-length aim gives the cue ball zero speed, with no sound and no shot counted.
			if (Math.abs(origenY - ySombra) + Math.abs(origenX - xSombra) == 0) {
				incX = 0;
				incY = 0;
			} else {
				playMusica();

				incX = -(origenX - xSombra)
						* 100
						/ (Math.abs(origenY - ySombra) + Math
								.abs(origenX - xSombra));
				incY = -(origenY - ySombra)
						* 100
						/ (Math.abs(origenY - ySombra) + Math
								.abs(origenX - xSombra));
				disparos++;
				
			}

			incX = (float) (incX * ((fuerza * fuerzaMax) / 100));
			incY = (float) (incY * ((fuerza * fuerzaMax) / 100));
			bolas[0].setSpeedY(incY);
			bolas[0].setSpeedX(incX);
		}
	}

	/**
	 * Scales to the exact requested size, with the height argument first.
	 */
	private static Bitmap redimensionarBitmap(Bitmap bm, int newHeight,
			int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
	}

	/**
	 * Angle in degrees from the cue ball to the aim point, minus 180, so the cue points away from
	 * the aim. An aim straight to the right gives atan2 = 0, hence −180, and the bitmap extends to
	 * the left.
	 */
	private void moverPalo() {
		grados = (float) (Math.atan2(ySombra - bolas[0].getY(),
				xSombra - bolas[0].getX()) * 180 / 3.1416) - 180;
		mtr.setTranslate(bolas[0].getX() - (int) (ancho * 0.015), bolas[0]
				.getY()
				- (int) (ancho * 0.015));
		mtr.postRotate(grados,
				bolas[0].getX(),
				bolas[0].getY());
	}

	public void setOnJuegoListener(OnJuegoListener listener) {
		this.listener = listener;
	}

	/**
	 * Only flags the thread to stop; it does not wait for it.
	 */
	public void finalizarEjecucion() {
		if (tableroThread != null)
			tableroThread.setVivo(false);
	}
}
