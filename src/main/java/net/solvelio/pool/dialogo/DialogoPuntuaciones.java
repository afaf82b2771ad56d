/*
 * Shows the saved scores in a dialog with two tabs, one for the GestorPuntuaciones nueveBolas mode
 * and one for quinceBolas. The constructor builds the tabs, fills both texts once from
 * GestorPuntuaciones and sizes the buttons. The first button only closes the dialog. The second
 * clears the saved scores through the same GestorPuntuaciones and then closes it, so the stale
 * texts are never shown again.
 */
package net.solvelio.pool.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import net.solvelio.pool.R;
import net.solvelio.pool.puntuaciones.GestorPuntuaciones;

/**
 * Clase que implementa un dialogo personalizado para mostrar las puntuaciones realizadas
 */
public class DialogoPuntuaciones extends Dialog implements View.OnClickListener {

	private Context ct;

	private GestorPuntuaciones gp;

	private TextView t1, t2;

	private Button btnSi, btnNo;

	public DialogoPuntuaciones(Context context) {
		super(context);

		ct = context;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialogopuntuaciones);

		gp = new GestorPuntuaciones(context);

		TabHost tabs = (TabHost) this.findViewById(android.R.id.tabhost);
		t1 = (TextView) this.findViewById(R.id.puntuacionTexto1);
		t2 = (TextView) this.findViewById(R.id.puntuacionTexto2);
		btnSi = (Button) this.findViewById(R.id.puntuacionSiBoton);
		btnNo = (Button) this.findViewById(R.id.puntuacionNoBoton);

		// setup is required before addTab when the TabHost comes from findViewById rather than a
		// TabActivity.
		tabs.setup();

		//Añadir cada una de las pestañas
		TabHost.TabSpec spec = tabs.newTabSpec("Nueve");
		// The tab content is a view that already exists in the layout, referenced by its id.
		spec.setContent(R.id.puntuacion1Layout);
		spec.setIndicator(context.getString(R.string.nueve));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("Quince");
		spec.setContent(R.id.puntuacion2Layout);
		spec.setIndicator(context.getString(R.string.quince));
		tabs.addTab(spec);

		tabs.setCurrentTab(0);

		//Añadir el texto a cada una de las pestañas
		setTexto();

		btnSi.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		Display dmetrics = ((WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int ancho;

		// Same sizing as the question dialog: a third of the shorter screen side for both buttons.
		if (dmetrics.getHeight() < dmetrics.getWidth())
			ancho = dmetrics.getHeight() / 3;
		else
			ancho = dmetrics.getWidth() / 3;

		LinearLayout.LayoutParams posB = (LinearLayout.LayoutParams) btnSi.getLayoutParams();
		posB.width = ancho;
		btnSi.setLayoutParams(posB);

		LinearLayout.LayoutParams posB1 = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
		posB1.width = ancho;
		btnNo.setLayoutParams(posB1);


	}

	/**
	 * Setea en cada una de los textos mostrados por pantalla
	 * el texto correspondiente a la puntuacion obtenida
	 */
	private void setTexto(){

		String texto1 = "";
		String texto2 = "";

		// The score array and the string array are read in parallel by rank. Each must have at
		// least puntuacionesGuardadas entries, or the loop throws ArrayIndexOutOfBoundsException.
		int[] puntuacion = gp.getPuntuacion(GestorPuntuaciones.nueveBolas);

		String [] time = gp.getPuntuacionS(GestorPuntuaciones.nueveBolas);


		// The rank is shown counting from 1 but indexes from 0. If puntuacion[0] is 12, the first
		// line is "1 ", the golpes string, ": 12 ", the tiempo string, ": ", then time[0] and a
		// newline.
		for (int i=1; i<= GestorPuntuaciones.puntuacionesGuardadas; i++)
			texto1 += i + " " + ct.getString(R.string.golpes) + ": " + puntuacion[i-1] + 
			" " + ct.getString(R.string.tiempo) +": " + time[i-1] +"\n";


		puntuacion = gp.getPuntuacion(GestorPuntuaciones.quinceBolas);

		time = gp.getPuntuacionS(GestorPuntuaciones.quinceBolas);

		for (int i=1; i<= GestorPuntuaciones.puntuacionesGuardadas; i++)
			texto2 += i + " " + ct.getString(R.string.golpes) + ": " + puntuacion[i-1] + 
			" " + ct.getString(R.string.tiempo) +": " + time[i-1] +"\n";

		t1.setText(texto1);
		t2.setText(texto2);

	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v == btnSi)
			this.dismiss();
		else if (v == btnNo){
			// The shown texts are not rebuilt after the reset, because the dialog closes straight
			// away.
			gp.resetPuntuacion();
			this.dismiss();
		}

	}

}
