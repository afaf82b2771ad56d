package net.solvelio.pool;

import static net.solvelio.pool.Tableros.aLaTronera;
import static net.solvelio.pool.Tableros.abrir;
import static net.solvelio.pool.Tableros.campo;
import static net.solvelio.pool.Tableros.esperar;
import static net.solvelio.pool.Tableros.idle;
import static net.solvelio.pool.Tableros.irseYVolver;
import static net.solvelio.pool.Tableros.poner;
import static net.solvelio.pool.Tableros.superficie;
import static net.solvelio.pool.Tableros.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.solvelio.pool.dialogo.Dialogo;
import net.solvelio.pool.dibujo.TableroDosView;
import net.solvelio.pool.juego.BolaBillar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TableroDosActivityTest {

	private ActivityController<TableroDosActivity> controller;
	private TableroDosView vista;
	private BolaBillar[] bolas;

	/**
	 * Menu, two players, a mode; the surface is created and the first frame gives the turn. The
	 * board goes on after it loses and regains focus.
	 */
	private void empezar(int botonModo, int bolasExtra) throws InterruptedException {
		Tableros.sonidos();
		Intent intent = abrir(R.id.botonDosJugadoresMain, botonModo);
		assertEquals(bolasExtra, intent.getIntExtra("BOLAS", 0));
		controller = Robolectric.buildActivity(TableroDosActivity.class, intent).setup();
		idle();
		MediaPlayer musica = campo(controller.get(), "sound");
		assertTrue(musica.isPlaying() && musica.isLooping());
		vista = campo(controller.get(), "tablero");
		superficie(vista, true);
		bolas = campo(vista, "bolas");
		esperar(() -> (int) campo(vista, "turno") == 1);
		idle();
		assertEquals(Color.RED, texto(R.id.tableroJugador1Texto).getCurrentTextColor());
		assertEquals(Color.GRAY, texto(R.id.tableroJugador2Texto).getCurrentTextColor());
		controller.windowFocusChanged(false).windowFocusChanged(true);
	}

	/**
	 * Lays the given balls, then the cue ball, on one line across the left side pocket, the first
	 * given nearest the pocket, and strikes towards it: each ball hits the next one, and the first
	 * given falls.
	 */
	private void tirarALaTroneraLateral(int... numeros) throws InterruptedException {
		int ancho = vista.getWidth();
		int y = (int) (vista.getHeight() * 0.5);
		for (int k = 0; k < numeros.length; k++)
			poner(vista, bolas, numeros[k], numeros[k], (int) (ancho * (0.3 + 0.15 * k)), y);
		poner(vista, bolas, 0, 0, (int) (ancho * (0.3 + 0.15 * numeros.length)), y);
		tocar(vista, MotionEvent.ACTION_MOVE, ancho * 0.2f, y);
		SeekBar barra = campo(controller.get(), "progreso");
		tocar(barra, MotionEvent.ACTION_DOWN, barra.getWidth(), 1);
		tocar(barra, MotionEvent.ACTION_UP, barra.getWidth(), 1);
		esperar(() -> bolas[numeros[0]] == null);
	}

	private void entronerar(int... numeros) throws InterruptedException {
		for (int n : numeros)
			aLaTronera(vista, bolas, n, n);
		for (int n : numeros)
			esperar(() -> bolas[n] == null);
	}

	private TextView texto(int id) {
		return controller.get().findViewById(id);
	}

	private int imagen(int id) {
		ImageView imagen = controller.get().findViewById(id);
		return shadowOf(imagen.getBackground()).getCreatedFromResId();
	}

	/** The dialog names the winner, and its OK closes the board. */
	private void terminar(int ganador) {
		idle();
		try {
			Dialogo fin = (Dialogo) ShadowDialog.getLatestDialog();
			assertEquals(" The winner is player " + ganador + " ",
					((TextView) fin.findViewById(R.id.textoDialogo)).getText().toString());
			fin.findViewById(R.id.botonSiDialogo).performClick();
			idle();
			assertTrue(controller.get().isFinishing());
		} finally {
			superficie(vista, false);
		}
	}

	@Test
	public void fifteenBallsGiveTheGroupsAndTheEightWinsAfterTheShootersGroup() throws Exception {
		empezar(R.id.botonNoDialogo, 1);
		entronerar(3);
		idle();
		assertEquals(R.drawable.bolalisa, imagen(R.id.tableroJugador1Imagen));
		assertEquals(R.drawable.bolarayada, imagen(R.id.tableroJugador2Imagen));

		// Home and back: the game goes on as it was, with the same table, turn and groups.
		irseYVolver(controller, vista);
		entronerar(1);
		assertNull(bolas[3]);
		assertEquals(1, (int) campo(vista, "turno"));
		assertEquals(1, (int) campo(vista, "equipo1"));

		entronerar(2, 4, 5, 6, 7);
		entronerar(8);
		terminar(1);
	}

	@Test
	public void theEightBeforeTheShootersGroupIsClearedLoses() throws Exception {
		empezar(R.id.botonNoDialogo, 1);
		entronerar(3);
		entronerar(8);
		terminar(2);
	}

	@Test
	public void nineBallsFollowTheNextTargetAndTheNineEndsTheGame() throws Exception {
		empezar(R.id.botonSiDialogo, 2);
		entronerar(1);
		assertEquals(2, (int) campo(vista, "bolasig"));
		// The cue ball hits the 2, the next target, and the 2 sends the 9 in: the shooter wins.
		tirarALaTroneraLateral(9, 2);
		terminar(1);
	}

	@Test
	public void theNineAfterAFoulFirstContactGivesTheGameToTheOtherPlayer() throws Exception {
		empezar(R.id.botonSiDialogo, 2);
		// The cue ball hits the 9 before the 1, the target, and sends it in.
		tirarALaTroneraLateral(9);
		terminar(2);
	}
}
