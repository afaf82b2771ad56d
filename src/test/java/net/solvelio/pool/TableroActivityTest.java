/*
 * Robolectric tests that open the practice board through the menu and mode dialog, then play a
 * whole game against the board's own drawing thread, reading private fields through
 * Tableros.campo. jugar serves both the nine-ball and fifteen-ball cases. It aims and strikes,
 * waits for the balls to stop, leaves and returns, drops every other ball into a pocket, and
 * checks the end dialog, the stopped clock and the score saved in the matching table. The last
 * test checks that the clock's timer is cancelled when the board is left before the end.
 */
package net.solvelio.pool;

import static net.solvelio.pool.Tableros.aLaTronera;
import static net.solvelio.pool.Tableros.abrir;
import static net.solvelio.pool.Tableros.campo;
import static net.solvelio.pool.Tableros.esperar;
import static net.solvelio.pool.Tableros.idle;
import static net.solvelio.pool.Tableros.irseYVolver;
import static net.solvelio.pool.Tableros.superficie;
import static net.solvelio.pool.Tableros.tocar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.solvelio.pool.dialogo.Dialogo;
import net.solvelio.pool.dibujo.TableroView;
import net.solvelio.pool.juego.BolaBillar;
import net.solvelio.pool.puntuaciones.GestorPuntuaciones;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TableroActivityTest {

	@Before
	public void sonidos() {
		// Runs before every test, since each board creates its players during setup.
		Tableros.sonidos();
	}

	@Test
	public void nineBallsAimStrikeAndEndOnceWithOneScoreInTheNineTable() throws Exception {
		// The first mode button gives BOLAS 2 and a ten-entry ball array (the cue ball included),
		// and its score goes to table 9.
		jugar(R.id.botonSiDialogo, 2, 9);
	}

	@Test
	public void fifteenBallsSaveTheirScoreInTheFifteenTable() throws Exception {
		// The second mode button gives BOLAS 1 and sixteen entries, scored in table 15.
		jugar(R.id.botonNoDialogo, 1, 15);
	}

	private void jugar(int botonModo, int bolasExtra, int tabla) throws Exception {
		Intent intent = abrir(R.id.botonPracticaMain, botonModo);
		assertEquals(bolasExtra, intent.getIntExtra("BOLAS", 0));
		ActivityController<TableroActivity> controller = Robolectric
				.buildActivity(TableroActivity.class, intent).setup();
		idle();
		TableroActivity activity = controller.get();
		MediaPlayer musica = campo(activity, "sound");
		assertTrue(musica.isPlaying() && musica.isLooping());

		TableroView vista = campo(activity, "tablero");
		// The test creates the surface by calling the callbacks itself, and the finally block
		// destroys it whatever the outcome.
		superficie(vista, true);
		try {
			BolaBillar[] bolas = campo(vista, "bolas");
			assertEquals(tabla == 9 ? 10 : 16, bolas.length);
			BolaBillar blanca = bolas[0];
			float y0 = blanca.getY();
			BolaBillar cabeza = bolas[1];
			float yCabeza = cabeza.getY();

			// A touch below the cue ball aims at the rack; the bar released at its end strikes.
			tocar(vista, MotionEvent.ACTION_MOVE, blanca.getX(), y0 + 100);
			assertEquals((int) (y0 + 100), (int) campo(vista, "ySombra"));
			SeekBar barra = campo(activity, "progreso");
			// The board goes on after it loses and regains focus.
			controller.windowFocusChanged(false).windowFocusChanged(true);
			// Pressing and releasing at the bar's full width gives the strongest shot. The release
			// fires it, as the shot count of 1 and the bar's reset to 0 confirm.
			tocar(barra, MotionEvent.ACTION_DOWN, barra.getWidth(), 1);
			tocar(barra, MotionEvent.ACTION_UP, barra.getWidth(), 1);
			assertEquals(1, (int) campo(vista, "disparos"));
			assertEquals(0, barra.getProgress());
			assertTrue(((MediaPlayer[]) campo(vista, "sonido"))[0].isPlaying());
			// The balls move on the board thread, so esperar polls for up to ten seconds. Here the
			// cue ball must travel more than one diameter past its start.
			esperar(() -> blanca.getY() > y0 + 2 * blanca.getRadio());
			// The cue ball breaks the rack from its head, and friction stops every ball.
			esperar(() -> cabeza.getY() != yCabeza);
			esperar(() -> Arrays.stream(bolas).allMatch(b -> b == null || b.getSpeed() == 0));

			// Home and back: the table stays as it was.
			BolaBillar[] mesa = bolas.clone();
			irseYVolver(controller, vista);
			// assertArrayEquals compares slot by slot with equals, so each slot must hold a ball
			// equal to the one it held before leaving.
			assertArrayEquals(mesa, bolas);

			idle();
			TextView reloj = campo(activity, "reloj");
			// The clock shows minutes, a colon and two-digit seconds.
			assertTrue(reloj.getText().toString().matches("\\d+:\\d\\d"));

			// Counting the dialogs shown so far lets the later check prove exactly one more
			// appeared, even though the surface is created again after the end.
			int dialogos = ShadowDialog.getShownDialogs().size();
			// Balls 1 onwards each go to the pocket at their own index, leaving only the cue ball.
			for (int i = 1; i < bolas.length; i++)
				aLaTronera(vista, bolas, i, i);
			Thread hilo = campo(vista, "tableroThread");
			// join with a timeout waits at most one second for the board thread, and it does not
			// fail if the thread is still running.
			hilo.join(1000);
			assertTrue(((MediaPlayer) campo(vista, "sonidoh")).isPlaying());
			// A surface created again after the end does not end the game again.
			superficie(vista, false);
			superficie(vista, true);
			((Thread) campo(vista, "tableroThread")).join(1000);
			// The clock stops with the game: a tick after the end adds nothing.
			int segundos = campo(activity, "sec");
			Thread.sleep(1100);

			idle();
			assertEquals(dialogos + 1, ShadowDialog.getShownDialogs().size());
			Dialogo fin = (Dialogo) ShadowDialog.getLatestDialog();
			String texto = ((TextView) fin.findViewById(R.id.textoDialogo)).getText().toString();
			// The seconds must end as two digits of segundos, so 7 gives ":07 ". A tick after the
			// end would make them differ.
			assertTrue(texto, texto.matches(" Shots: 1\nTime: \\d+:\\d\\d ")
					&& texto.endsWith(String.format(":%02d ", segundos)));
			fin.findViewById(R.id.botonSiDialogo).performClick();
			idle();
			assertTrue(activity.isFinishing());

			GestorPuntuaciones gp = new GestorPuntuaciones(activity);
			// One shot was taken, so the matching table holds 1 in first place and the other table
			// stays empty.
			assertArrayEquals(new int[] { 1, 0, 0, 0, 0 }, gp.getPuntuacion(tabla));
			assertArrayEquals(new int[5], gp.getPuntuacion(tabla == 9 ? 15 : 9));
		} finally {
			superficie(vista, false);
		}
		controller.destroy();
		// Destroying the board also stops its music.
		assertFalse(musica.isPlaying());
	}

	@Test
	public void leavingBeforeTheEndStopsTheClock() {
		Intent intent = abrir(R.id.botonPracticaMain, R.id.botonSiDialogo);
		ActivityController<TableroActivity> controller = Robolectric
				.buildActivity(TableroActivity.class, intent).setup();
		// A cancelled java.util.Timer throws IllegalStateException on schedule, so the assertion
		// below proves that leaving cancelled it.
		controller.pause().stop().destroy();
		Timer timer = campo(controller.get(), "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
