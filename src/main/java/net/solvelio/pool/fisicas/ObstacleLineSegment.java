package net.solvelio.pool.fisicas;

/**
 * Tramo de banda entre dos troneras, de (x1, y1) a (x2, y2). Sus extremos tambien cuentan para
 * el choque.
 */
public class ObstacleLineSegment {

	final float x1, y1, x2, y2;

	public ObstacleLineSegment(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
