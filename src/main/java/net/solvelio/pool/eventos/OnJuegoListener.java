package net.solvelio.pool.eventos;

/**
 * Interfaz que define los eventos que pueden lanzarse durante la partida
 */
public interface OnJuegoListener {
	
	/**
	 * Set del numero de equipos de la partida
	 * @param equipos
	 */
	public void infEquipo(int equipos);
	
	/**
	 * set del turno actual
	 * @param turno
	 */
	public void infTurno(int turno);
	
	/**
	 * Permite indicar el fin de la partida. 
	 * @param ganador ganador de la partida
	 */
	public void finPartida(int ganador);

}
