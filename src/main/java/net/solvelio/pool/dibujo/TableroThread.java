package net.solvelio.pool.dibujo;

/**
 * Hilo del tablero que permite realizar el bucle de renderizado y actualizado
 */
public class TableroThread extends Thread{
	
	private Tablero view;
	
	private volatile boolean ejecutando;
	
	private volatile boolean vivo;
	
	/**
	 * vivo always starts true; ejecutando decides whether updates run from the first pass.
	 */
	public TableroThread(Tablero view, boolean ejecutando){
		this.view = view;
		vivo = true;
		this.ejecutando = ejecutando;
	}
	
	/**
	 * Asigna si se debe de seguir ejecutando o no
	 * @param run
	 */
	public void setVivo(boolean run){
		vivo = run;
	}
	
	public void setEjecutando(boolean b){
		ejecutando = b;
	}
	
	public void run(){
		// The loop never sleeps; clearing ejecutando pauses updates while drawing goes on, and
		// clearing vivo ends the thread after the current pass.
		while(vivo){
			if (ejecutando)
				view.actualizar();
			
			view.render();
		}
	}

}
