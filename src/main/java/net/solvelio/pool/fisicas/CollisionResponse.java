package net.solvelio.pool.fisicas;

/**
 * Colision mas temprana encontrada para una bola: el instante t, dentro del paso en curso, y la
 * velocidad que tendra la bola despues del choque. Sin colision, t es Float.MAX_VALUE.
 */
public class CollisionResponse {

	public float t = Float.MAX_VALUE;

	float newSpeedX;
	float newSpeedY;

	void reset() {
		t = Float.MAX_VALUE;
	}

	void set(float t, float newSpeedX, float newSpeedY) {
		this.t = t;
		this.newSpeedX = newSpeedX;
		this.newSpeedY = newSpeedY;
	}
}
