/*
 * Declares the update and draw steps a loop calls on a board.
 */
package net.solvelio.pool.dibujo;

public interface Tablero {
	public void actualizar();
	
	public void render();
}
