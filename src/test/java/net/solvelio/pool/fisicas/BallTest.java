/*
 * Unit tests for Ball's collision timing. Each test places balls or a cushion at round numbers,
 * calls intersect to store the earliest contact within a limit, then calls update to move the ball
 * and apply that contact, and checks the results against values worked by hand.
 */
package net.solvelio.pool.fisicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BallTest {

	private static void assertPunto(float x, float y, float realX, float realY) {
		assertEquals(x, realX, 1e-3);
		assertEquals(y, realY, 1e-3);
	}

	@Test
	public void headOnCollisionPassesTheSpeedOnAndOnlyWithinTheLimit() {
		Ball a = new Ball(0, 0, 5, 10, 0);
		Ball b = new Ball(30, 0, 5, 0, 0);
		// The 20-pixel gap between the surfaces (30 minus two radii of 5) closes at 10 per frame,
		// so t is 2, beyond the limit of 1.
		a.intersect(b, 1);
		assertEquals(Float.MAX_VALUE, a.getEarliestCollisionResponse().t, 0);

		a.intersect(b, 3);
		assertEquals(2, a.getEarliestCollisionResponse().t, 1e-4);
		// a moves 10 × 2 = 20, and head-on between equal masses it hands all of its speed to b.
		assertTrue(a.update(2));
		assertTrue(b.update(2));
		assertPunto(20, 0, a.getX(), a.getY());
		assertPunto(0, 0, a.getSpeedX(), a.getSpeedY());
		assertPunto(10, 0, b.getSpeedX(), b.getSpeedY());
	}

	@Test
	public void glancingCollisionSplitsTheSpeedAlongTheLineOfCentres() {
		// At contact the centres lie at 45 degrees, so each ball takes half of the speed.
		Ball a = new Ball(0, 0, 5, 10, 0);
		// At contact the centres are 10 apart, so with this offset the normal is (1, 1)/√2. The
		// closing speed then splits into (5, 5) for b and (5, -5) for a.
		Ball b = new Ball(30, (float) (10 / Math.sqrt(2)), 5, 0, 0);
		a.intersect(b, 5);
		float t = a.getEarliestCollisionResponse().t;
		a.update(t);
		b.update(t);
		assertPunto(5, -5, a.getSpeedX(), a.getSpeedY());
		assertPunto(5, 5, b.getSpeedX(), b.getSpeedY());
	}

	@Test
	public void ballsTouchingButMovingApartDoNotCollide() {
		Ball a = new Ball(0, 0, 5, -1, 0);
		// Centres 9 apart with radii of 5 already overlap, but the balls move apart, so no contact
		// is found and each ball moves its full step.
		Ball b = new Ball(9, 0, 5, 1, 0);
		a.intersect(b, 1);
		assertFalse(a.update(1));
		assertFalse(b.update(1));
		assertPunto(-1, 0, a.getX(), a.getY());
	}

	@Test
	public void cushionReversesTheNormalComponentAtTheContact() {
		ObstacleLineSegment banda = new ObstacleLineSegment(0, 0, 100, 0);
		Ball bola = new Ball(50, 20, 5, 3, -4);
		bola.intersect(banda, 5);
		// The centre is 20 from the line and must get to 5, closing at 4 per frame: (20 − 5) / 4 =
		// 3.75. Then x is 50 + 3 × 3.75 = 61.25.
		assertEquals(3.75f, bola.getEarliestCollisionResponse().t, 1e-4);
		assertTrue(bola.update(5));
		assertPunto(61.25f, 5, bola.getX(), bola.getY());
		// Only the y component flips, from -4 to 4.
		assertPunto(3, 4, bola.getSpeedX(), bola.getSpeedY());

		// Moving away from the cushion, it is not hit again.
		bola.intersect(banda, 5);
		// Moving up and away, the ball never reaches the line, and the end at (100, 0) stays out
		// of reach, so update(1) reports no collision.
		assertFalse(bola.update(1));
	}

	@Test
	public void theEndOfACushionCountsAndPastItTheBallGoesBy() {
		ObstacleLineSegment banda = new ObstacleLineSegment(10, 0, 100, 0);
		Ball bola = new Ball(0, 0, 5, 2, 0);
		// The ball runs along the cushion's own line, so it has no normal speed towards the line
		// and the end at (10, 0) decides. The gap of 10 minus the radius 5 closes at 2 per frame,
		// so t = 2.5 and x = 5, and the normal along x turns the speed to -2.
		bola.intersect(banda, 5);
		assertTrue(bola.update(5));
		assertPunto(5, 0, bola.getX(), bola.getY());
		assertPunto(-2, 0, bola.getSpeedX(), bola.getSpeedY());

		Ball lejos = new Ball(0, 10, 5, 0, -2);
		// lejos falls straight at x = 0. Where it would reach the line, its projection is -10,
		// before the start, and it never comes within 5 of (10, 0).
		lejos.intersect(banda, 10);
		assertFalse(lejos.update(10));
	}
}
