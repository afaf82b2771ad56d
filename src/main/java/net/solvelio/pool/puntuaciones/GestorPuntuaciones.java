/*
 * Keeps two five-slot score tables, one for nine-ball and one for fifteen-ball games, in a private
 * shared-preferences file. Each slot is an int under a prefix plus its index, with its time string
 * under the same key plus "S". setPuntuacion inserts a score in ascending order and writes the
 * table back, the getters read scores or times, and resetPuntuacion zeroes both tables. Any level
 * other than 9 or 15 uses an empty prefix.
 */
package net.solvelio.pool.puntuaciones;

import android.content.Context;
import android.content.SharedPreferences;

public class GestorPuntuaciones
{
	public static final int puntuacionesGuardadas = 5;
	public static final int nueveBolas = 9;
	public static final int quinceBolas = 15;

	private SharedPreferences puntuaciones;
	private SharedPreferences.Editor editorPuntuaciones;

	public GestorPuntuaciones(Context contexto)
	{
		this.puntuaciones = contexto.getSharedPreferences("PoolPuntuaciones", Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime, and each write method reuses it and
		// commits synchronously.
		this.editorPuntuaciones = this.puntuaciones.edit();
	}

	public void setPuntuacion(int nivel, int puntuacion, String t)
	{
		String nombre = "";
		String nombreP = "";
		int puntuacionAct[] = new int[puntuacionesGuardadas];
		int puntuacionNew[] = new int[puntuacionesGuardadas];
		String timeAct[] = new String[puntuacionesGuardadas];
		String timeNew[] = new String[puntuacionesGuardadas];
		
		if(nivel == nueveBolas)
			nombre = "nueve";
		else if(nivel == quinceBolas)
			nombre = "quince";
		
		// The table is loaded twice so that shifting can read the old values while the new copy
		// changes.
		for(int i=0; i<puntuacionesGuardadas; i++)
		{
			nombreP = nombre+i;
			puntuacionAct[i]=this.puntuaciones.getInt(nombreP, 0);
			puntuacionNew[i]=this.puntuaciones.getInt(nombreP, 0);
			timeAct[i]=this.puntuaciones.getString(nombreP+"S", "0:00");
			timeNew[i]=this.puntuaciones.getString(nombreP+"S", "0:00");
		}
		
		// Lower scores rank first; an empty slot (0) takes the new score
		for(int i=0; i<puntuacionesGuardadas; i++)
			if(puntuacion<puntuacionAct[i] || puntuacionAct[i]==0)
			{
				// With scores 3,5,0,0,0 and a new 4, slot 1 takes 4 and later slots take their
				// predecessors, giving 3,4,5,0,0; the last old entry drops off.
				puntuacionNew[i]=puntuacion;
				timeNew[i] = t;
				
				for(int j=i+1; j<puntuacionesGuardadas; j++)
				{
					puntuacionNew[j]=puntuacionAct[j-1];
					timeNew[j]=timeAct[j-1];
				}
				break;
			}

		for(int i=0; i<puntuacionesGuardadas; i++)
		{
			nombreP = nombre+i;
			this.editorPuntuaciones.putInt(nombreP, puntuacionNew[i]);
			this.editorPuntuaciones.putString(nombreP+"S", timeNew[i]);
		}
		
		this.editorPuntuaciones.commit();
	}

	public int[] getPuntuacion(int nivel)
	{
		String nombre = "";
		String nombreP = "";
		int puntuacionAct[] = new int[puntuacionesGuardadas];
		
		if(nivel == nueveBolas)
			nombre = "nueve";
		else if(nivel == quinceBolas)
			nombre = "quince";
		
		for(int i=0; i<puntuacionesGuardadas; i++)
		{
			nombreP = nombre+i;
			puntuacionAct[i] = this.puntuaciones.getInt(nombreP, 0);
		}

		return puntuacionAct;
	}
	
	public String[] getPuntuacionS(int nivel)
	{
		String nombre = "";
		String nombreP = "";
		String timeAct[] = new String[puntuacionesGuardadas];
		
		if(nivel == nueveBolas)
			nombre = "nueve";
		else if(nivel == quinceBolas)
			nombre = "quince";
		
		for(int i=0; i<puntuacionesGuardadas; i++)
		{
			nombreP = nombre+i;
			timeAct[i] = this.puntuaciones.getString(nombreP+"S", "0:00");
		}
		
		return timeAct;
	}
	
	public void resetPuntuacion()
	{
		String nombre = "";
		String nombreP = "";
		
		// Counters 1 and 2 only select the two prefixes and are not the level constants.
		for(int nivel=1; nivel<=2; nivel++)
		{
			if(nivel == 1)
				nombre = "nueve";
			else if(nivel == 2)
				nombre = "quince";
			
			for(int i=0; i<puntuacionesGuardadas; i++)
			{
				nombreP = nombre+i;
				this.editorPuntuaciones.putInt(nombreP, 0);
				this.editorPuntuaciones.putString(nombreP+"S", "0:00");
			}
		}
		this.editorPuntuaciones.commit();
	}
}
