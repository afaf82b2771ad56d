/*
 * Shows a question dialog with no title bar, built from a layout holding a text, an image and two
 * buttons. The constructor sizes both buttons and, if asked, removes the second one. A click on
 * either button stores which one was pressed in accion and closes the dialog, so callers read
 * getAccion only after the dialog is dismissed.
 */
package net.solvelio.pool.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solvelio.pool.R;

/**
 * Clase que implementa un dialogo de pregunta con uno o dos botones
 */
public class Dialogo extends Dialog implements View.OnClickListener {

	Context ct;
	
	private TextView tvFrase;

	private Button btnSi, btnNo;
	
	private ImageView imagen;
	
	private LinearLayout ll;
	
	public static final int accionSi = 1;
	public static final int accionNo = 2;
	
	private int accion;

	public Dialogo(Context context, boolean unBoton){
		super(context);
		
		ct = context;
		
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialogo);
		
	
		tvFrase = (TextView) this.findViewById(R.id.textoDialogo);
		
		btnSi= (Button) this.findViewById(R.id.botonSiDialogo);
		btnNo= (Button) this.findViewById(R.id.botonNoDialogo);
		
		imagen = (ImageView) this.findViewById(R.id.imagenDialogo);
		
		ll = (LinearLayout) this.findViewById(R.id.actuadoresDialogo);
				
		Display dmetrics = ((WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		int ancho;
		
		// Each button gets a third of the shorter screen side, so the width is the same in both
		// orientations; on a 480x800 screen both are 160 px wide.
		if (dmetrics.getHeight() < dmetrics.getWidth())
			ancho = dmetrics.getHeight() / 3;
		else
			ancho = dmetrics.getWidth() / 3;
		
		
		
		// The cast assumes the buttons' parent in the layout is a LinearLayout; any other parent
		// throws ClassCastException here.
		LinearLayout.LayoutParams posB = (LinearLayout.LayoutParams) btnSi.getLayoutParams();
		posB.width = ancho;
		btnSi.setLayoutParams(posB);
		
		LinearLayout.LayoutParams posB1 = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
		posB1.width = ancho;
		btnNo.setLayoutParams(posB1);
		
		


		
		btnSi.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		
		if (unBoton)
			this.unBoton();

	}
	
	
	public void unBoton(){
		// This only hides the button if btnNo is a direct child of ll. Later setTexto calls still
		// set its text, but it is not shown.
		ll.removeView(btnNo);
	}

	public void setImagen(int img){

		imagen.setBackgroundResource(img);
	}

	public void setTexto(String frase, String btn1, String btn2){
		// The sentence is padded with one space on each side.
		tvFrase.setText(" " + frase + " ");
		btnSi.setText(btn1);
		btnNo.setText(btn2);

	}

	/**
	 * Retorna la accion ejecutada por el usuario en el dialogo.
	 * @return accionSi o accionNo
	 */
	public int getAccion() {

		// This is 0 if no button has been clicked, since the field is never initialised. It keeps
		// its old value if the dialog is closed some other way.
		return accion;
	}

	public void onClick(View v) {
		// Any view other than btnSi counts as the second action.
		if (v == btnSi)
			accion = Dialogo.accionSi;
		else 
			accion = Dialogo.accionNo;

		this.dismiss();
	}

}
