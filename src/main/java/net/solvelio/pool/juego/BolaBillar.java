/*
 * Animates one pool ball on top of the physics Ball base class. The constructor loads six frames
 * for the chosen ball number, scales them to the ball's diameter and shows the first. Each tick,
 * actualizar runs the physics step, caps the speed and applies friction. dibujar draws the current
 * frame and then moves to the next one at a rate that grows with speed. The methods share the
 * frame array, the frame index, the time of the last frame change and the screen width, which sets
 * the speed cap and every speed threshold.
 */
package net.solvelio.pool.juego;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;

import net.solvelio.pool.R;
import net.solvelio.pool.fisicas.Ball;

/**
 * Clase que extiende de la clase Ball y representa las bolas de billar
 */
public class BolaBillar extends Ball {

	// Lista con los bitmaps de las bolas de billar
	Bitmap[] bmbola = new Bitmap[nbitmaps];

	// El número de bitmaps cargados
	public final static int nbitmaps = 6;

	// El ancho de la pantalla
	private int anchoP;

	// La variable donde se almacena el tiempo en milisegundos del último cambio de bitmap
	private long tiempo = 0;

	// La velocidad máxima que puede alcanzar una bola de billar
	private int velocidadMax;

	// Índice de la bola actual
	private int bolaActual;

	/**
	 * Constructor de la clase
	 * 
	 * @param ct Contexto de la actividad en la que se ejecuta
	 * @param diametro Diámetro de la bola
	 * @param ancho Ancho de la pantalla
	 * @param centroy Coordenada y del centro de la bola.
	 * @param centrox Coordenada x del centro de la bola
	 * @param img Índice de la imagen que se asociará a la bola
	 */
	public BolaBillar(Context ct, int diametro, int centrox, int centroy,
			int ancho, int img) {

		// The radius uses integer division, so an odd diameter such as 45 gives a radius of 22.
		super(centrox, centroy, diametro / 2, 0, 0);

		// Velocidad máxima = 6% del ancho de la pantalla
		velocidadMax = (int) (ancho * 0.06);

		// Frames must be loaded before the next line reads bmbola[0]. Both sizes are the diameter,
		// so each frame becomes a square as wide as the ball. The array already has six slots here
		// because nbitmaps is a compile-time constant, so the field initializer sees 6 even though
		// it is declared below it.
		cargarBitmap(ct, img, diametro, diametro);
		// Frame 0 is shown first and bolaActual is set to match, so the first advance in dibujar
		// moves to frame 1.
		super.setBitmap(bmbola[0]);
		bolaActual = 0;
		// The stored screen width sets the stop and slowdown thresholds in actualizar and the
		// frame-rate thresholds in dibujar, so all of them scale with screen size.
		anchoP = ancho;
	}

	/**
	 * Carga los Bitmaps que contendrán las imágenes de las bolas de billar,
	 * a partir de las imágenes contenidas en la carpeta "drawable" del proyecto
	 * 
	 * @param ct
	 * @param bola
	 * @param ancho
	 * @param alto
	 */
	private void cargarBitmap(Context ct, int bola, int ancho, int alto) {
		// Las imágenes cargadas dependen del número de bola
		if (bola == 0) {
			// Ball number 0 decodes the same image into all six slots, so cycling frames in
			// dibujar shows no visible change for it.
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bolablanca), ancho, alto);
		
		} else if (bola == 1) {
			// Numbers 1 to 15 each load their own six images in order, with image k of ball n
			// going into slot k-1. A number outside 0 to 15 matches no branch and leaves every
			// slot null, and the constructor then passes that null to setBitmap.
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola1_6), ancho, alto);
		
		} else if (bola == 2) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola2_6), ancho, alto);
		
		} else if (bola == 3) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola3_6), ancho, alto);
		
		} else if (bola == 4) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola4_6), ancho, alto);
		
		} else if (bola == 5) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola5_6), ancho, alto);
			
		} else if (bola == 6) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola6_6), ancho, alto);
			
		} else if (bola == 7) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola7_6), ancho, alto);
		
		} else if (bola == 8) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola8_6), ancho, alto);
	
		} else if (bola == 9) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola9_6), ancho, alto);
		
		} else if (bola == 10) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola10_6), ancho, alto);
		
		} else if (bola == 11) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola11_6), ancho, alto);
		
		} else if (bola == 12) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola12_6), ancho, alto);
		
		} else if (bola == 13) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola13_6), ancho, alto);
		
		} else if (bola == 14) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola14_6), ancho, alto);
		
		} else if (bola == 15) {
			bmbola[0] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_1), ancho, alto);
			bmbola[1] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_2), ancho, alto);
			bmbola[2] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_3), ancho, alto);
			bmbola[3] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_4), ancho, alto);
			bmbola[4] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_5), ancho, alto);
			bmbola[5] = redimensionarBitmap(BitmapFactory.decodeResource(
					ct.getResources(), R.drawable.bola15_6), ancho, alto);
			
		}
		
	}

	/**
	 * Redimensiona una imagen asociada a un Bitmap
	 * 
	 * @param bm Bitmap a redimensionar
	 * @param nuevoAlto El nuevo alto para el Bitmap
	 * @param nuevoAncho El nuevo ancho para el Bitmap
	 * 
	 * @return El nuevo Bitmap redimensionado de la imagen que representaba el Bitmap original 
	 */
	private static Bitmap redimensionarBitmap(Bitmap bm, int nuevoAlto,
			int nuevoAncho) {

		// decodeResource returns null when the resource cannot be decoded, and that null is
		// returned as is instead of being scaled.
		if (bm == null) {
			return null;
		} else {
			int ancho = bm.getWidth();
			int alto = bm.getHeight();
			// Each scale factor is the target size divided by the source size on that axis: a 256
			// by 256 image scaled for a 64 pixel ball gives 0.25 on both axes. cargarBitmap passes
			// its ancho into nuevoAlto and its alto into nuevoAncho; both are the diameter, so the
			// result is the same either way.
			float escalaAncho = ((float) nuevoAncho) / ancho;
			float escalaAlto = ((float) nuevoAlto) / alto;

			Matrix matrix = new Matrix();
			matrix.postScale(escalaAncho, escalaAlto);
			// The whole source image is copied through the scaling matrix. With false, no
			// filtering is applied, so the scaled pixels are not smoothed.
			return Bitmap.createBitmap(bm, 0, 0, ancho, alto,
					matrix, false);
		}

	}

	/**
	 * Movimiento de la bola por la mesa de billar
	 * 
	 * @param segundos El tiempo transcurrido desde la última vez
	 * que se actualizó el estado del juego
	 * 
	 * @return true si se produjo colisión y false en otro caso
	 */
	public boolean actualizar(float segundos) {

		// The physics step runs first, with the speed left by the previous call. Its collision
		// result is returned unchanged, and the adjustments below only affect the next step.
		boolean choque = update(segundos);

		// Ajuste de la velocidad
		ajustarVelocidad();

		// Desaceleración de la bola con el rozamiento con la mesa
		setSpeedX((float) (getSpeedX() * 0.990));
		setSpeedY((float) (getSpeedY() * 0.990));

		// Friction is a fixed factor per call and is not scaled by segundos, so how fast the ball
		// slows per second depends on how often actualizar runs. When the speed reported by
		// getSpeed is at or below 0.5% of the screen width (5 on a 1000 pixel screen), an extra
		// 0.97 factor applies, giving 0.9603 in total for that call.
		if (getSpeed() <= anchoP * 0.005) {
			setSpeedX((float) (getSpeedX() * 0.970));
			setSpeedY((float) (getSpeedY() * 0.970));
		}

		// This check comes after both slowdowns. On a 1000 pixel screen, a speed at or below 1 is
		// set to zero, so the ball stops fully instead of creeping on. A ball at rest also stops
		// changing frames in dibujar.
		if (getSpeed() <= anchoP * 0.001) {
			setSpeedX(0);
			setSpeedY(0);
		}

		return choque;
	}

	/**
	 * Reducir la velocidad por el choque
	 */
	public void restarChoque() {
		// Each call removes 20% of both components and keeps the direction; two calls leave 64% of
		// the speed. Nothing here detects a collision, so the caller decides when to apply it.
		setSpeedX((float) (getSpeedX() * 0.800));
		setSpeedY((float) (getSpeedY() * 0.800));
	}

	/**
	 * Limita la velocidad a la velocidad máxima
	 */
	private void ajustarVelocidad() {
		float sX, sY;

		float actSX, actSY;

		actSX = getSpeedX();
		actSY = getSpeedY();

		// The cap compares the sum of the absolute components, not the Euclidean length, so a
		// diagonal motion reaches the cap at a lower true speed than a straight one. On a 1080
		// pixel screen velocidadMax is (int) 64.8 = 64. A ball at rest never enters this branch as
		// long as velocidadMax is not negative, so the division below never sees a zero sum.
		if (Math.abs(actSX) + Math.abs(actSY) > velocidadMax) {
			// Both components are divided by the same sum, so the direction is kept and the new
			// absolute sum equals velocidadMax. With a cap of 64 and speed (96, -32), the sum is
			// 128 and the result is (48, -16).
			sX = velocidadMax * actSX / (Math.abs(actSX) + Math.abs(actSY));
			sY = velocidadMax * actSY / (Math.abs(actSX) + Math.abs(actSY));
			setSpeedX(sX);
			setSpeedY(sY);
		}

	}

	/**
	 * Dibuja la bola en el Canvas que se le indique por parámetro
	 * 
	 * @param canvas
	 */
	public void dibujar(Canvas canvas) {
		// The ball is drawn before the frame changes, so a frame chosen below first appears on the
		// next call.
		this.draw(canvas);

		boolean flag = false;
		// elapsedRealtime counts milliseconds since boot on a monotonic clock, so changes to the
		// wall clock do not affect frame timing. Because tiempo starts at 0, the first interval
		// check compares against the whole time since boot.
		long tiempo2 = SystemClock.elapsedRealtime();

		// Faster balls change frames more often. On a 1000 pixel screen, an absolute component sum
		// of 50 or more changes the frame every 50 ms, 10 or more every 100 ms, and anything above
		// zero every 200 ms. A stopped ball keeps its current frame. This is the same absolute sum
		// that ajustarVelocidad caps, and the 6% cap lies above the 5% top threshold, so the
		// fastest rate can be reached.
		if (Math.abs(getSpeedX()) + Math.abs(getSpeedY()) >= anchoP * 0.050) {
			if (Math.abs(tiempo - tiempo2) >= 50)
				flag = true;
		} else if (Math.abs(getSpeedX()) + Math.abs(getSpeedY()) >= anchoP * 0.010) {
			if (Math.abs(tiempo - tiempo2) >= 100)
				flag = true;
		} else if (Math.abs(getSpeedX()) + Math.abs(getSpeedY()) > 0) {
			if (Math.abs(tiempo - tiempo2) >= 200)
				flag = true;
		}
		
		// flag stays false when the interval has not yet passed or the ball is at rest.
		if (flag == true) {
			bolaActual = bolaActual + 1;
			// The frames cycle through 0 to nbitmaps - 1.
			if (bolaActual == nbitmaps) {
				bolaActual = 0;
			}
			// Only the bitmap handed to Ball changes here. The timestamp is reset only after a
			// change, so each interval counts from the last frame change, not from the last draw.
			super.setBitmap(bmbola[bolaActual]);
			tiempo = SystemClock.elapsedRealtime();
		}
	}
}
