package net.solvelio.pool.fisicas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bola con posicion, radio y velocidad en pixeles por fotograma. En cada pasada, intersect guarda
 * la colision mas temprana dentro del limite con otra bola o con una banda, y update mueve la bola
 * hasta ese choque o durante todo el tiempo dado.
 */
public class Ball {

	private float x, y;
	private final float radio;
	private float speedX, speedY;
	private Bitmap bitmap;
	private final CollisionResponse earliestCollisionResponse = new CollisionResponse();

	public Ball(float x, float y, float radio, float speedX, float speedY) {
		this.x = x;
		this.y = y;
		this.radio = radio;
		this.speedX = speedX;
		this.speedY = speedY;
	}

	/**
	 * Choque elastico entre bolas de igual masa: se intercambian las componentes de la velocidad
	 * sobre la linea de centros. Se guarda en las dos bolas.
	 */
	public void intersect(Ball otra, float timeLimit) {
		float dx = otra.x - x, dy = otra.y - y;
		float wx = otra.speedX - speedX, wy = otra.speedY - speedY;
		float t = tiempoContacto(dx, dy, wx, wy, radio + otra.radio);
		if (t > timeLimit)
			return;
		float nx = dx + wx * t, ny = dy + wy * t;
		float d = (float) Math.sqrt(nx * nx + ny * ny);
		nx /= d;
		ny /= d;
		// p is the speed at which the centres close along the normal; it is negative.
		float p = wx * nx + wy * ny;
		if (t < earliestCollisionResponse.t)
			earliestCollisionResponse.set(t, speedX + p * nx, speedY + p * ny);
		if (t < otra.earliestCollisionResponse.t)
			otra.earliestCollisionResponse.set(t, otra.speedX - p * nx, otra.speedY - p * ny);
	}

	/**
	 * Choque con un tramo de banda, extremos incluidos: se invierte la componente normal de la
	 * velocidad en el punto de contacto.
	 */
	public void intersect(ObstacleLineSegment linea, float timeLimit) {
		float t = Float.MAX_VALUE, nx = 0, ny = 0;
		float ux = linea.x2 - linea.x1, uy = linea.y2 - linea.y1;
		float largo = (float) Math.sqrt(ux * ux + uy * uy);
		if (largo > 0) {
			ux /= largo;
			uy /= largo;
			float px = x - linea.x1, py = y - linea.y1;
			// Normal of the line, turned towards the side the centre is on.
			float mx = -uy, my = ux;
			float distancia = px * mx + py * my;
			if (distancia < 0) {
				distancia = -distancia;
				mx = -mx;
				my = -my;
			}
			float vn = speedX * mx + speedY * my;
			if (vn < 0) {
				float tc = Math.max(0, (distancia - radio) / -vn);
				float s = (px + speedX * tc) * ux + (py + speedY * tc) * uy;
				if (s >= 0 && s <= largo) {
					t = tc;
					nx = mx;
					ny = my;
				}
			}
		}
		float[] extremos = { linea.x1, linea.y1, linea.x2, linea.y2 };
		for (int i = 0; i < 4; i += 2) {
			float dx = extremos[i] - x, dy = extremos[i + 1] - y;
			float te = tiempoContacto(dx, dy, -speedX, -speedY, radio);
			if (te < t) {
				t = te;
				nx = dx - speedX * te;
				ny = dy - speedY * te;
			}
		}
		if (t > timeLimit || t >= earliestCollisionResponse.t)
			return;
		float d = (float) Math.sqrt(nx * nx + ny * ny);
		nx /= d;
		ny /= d;
		float vn = speedX * nx + speedY * ny;
		earliestCollisionResponse.set(t, speedX - 2 * vn * nx, speedY - 2 * vn * ny);
	}

	/**
	 * Time at which a point at (dx, dy) from this centre, moving at (wx, wy) relative to it,
	 * comes within distancia; 0 when it is already that close and still approaching, and
	 * Float.MAX_VALUE when it never does or moves away.
	 */
	private static float tiempoContacto(float dx, float dy, float wx, float wy, float distancia) {
		float b = dx * wx + dy * wy;
		if (b >= 0)
			return Float.MAX_VALUE;
		float c = dx * dx + dy * dy - distancia * distancia;
		if (c <= 0)
			return 0;
		float a = wx * wx + wy * wy;
		float disc = b * b - a * c;
		if (disc < 0)
			return Float.MAX_VALUE;
		return (float) ((-b - Math.sqrt(disc)) / a);
	}

	public CollisionResponse getEarliestCollisionResponse() {
		return earliestCollisionResponse;
	}

	/**
	 * Avanza la bola durante time, o hasta su colision guardada si llega antes, y toma la
	 * velocidad de despues del choque.
	 * 
	 * @return true si la bola choco en este paso
	 */
	public boolean update(float time) {
		boolean choque = earliestCollisionResponse.t <= time;
		float paso = choque ? earliestCollisionResponse.t : time;
		x += speedX * paso;
		y += speedY * paso;
		if (choque) {
			speedX = earliestCollisionResponse.newSpeedX;
			speedY = earliestCollisionResponse.newSpeedY;
		}
		earliestCollisionResponse.reset();
		return choque;
	}

	public void draw(Canvas canvas) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRadio() {
		return radio;
	}

	public float getSpeedX() {
		return speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeed() {
		return (float) Math.sqrt(speedX * speedX + speedY * speedY);
	}
}
