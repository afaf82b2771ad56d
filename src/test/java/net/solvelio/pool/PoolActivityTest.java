/*
 * Robolectric tests that use the main menu activity as a user would. They check its window and
 * wake lock across lifecycle steps, the scores dialog fed from GestorPuntuaciones, the ad dialog
 * tied to focus changes, and the rating prompt over successive launches. Helpers open the scores
 * dialog, launch a fresh menu and report whether it showed a new dialog, and press dialog buttons
 * by their visible text. Each test gets a fresh Robolectric application with empty preferences, so
 * launch counts and scores start from nothing.
 */
package net.solvelio.pool;

import static net.solvelio.pool.Tableros.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;

import net.solvelio.pool.dialogo.DialogoPuntuaciones;
import net.solvelio.pool.puntuaciones.GestorPuntuaciones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PoolActivityTest {

	@Test
	public void menuStartsFullScreenAwakeWithItsThreeButtonsAtThirtyPercent() {
		ActivityController<PoolActivity> menu = Robolectric.buildActivity(PoolActivity.class).setup();
		PoolActivity activity = menu.get();
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		// Each button is expected to be 30% of the display width, truncated to int. For example, a
		// width of 480 gives 144.
		int ancho = activity.getWindowManager().getDefaultDisplay().getWidth();
		int[] ids = { R.id.botonPracticaMain, R.id.botonDosJugadoresMain, R.id.botonPuntuacionMain };
		String[] textos = { "Practice", "Two players", "Scores" };
		for (int i = 0; i < ids.length; i++) {
			Button boton = activity.findViewById(ids[i]);
			assertEquals(textos[i], boton.getText().toString());
			assertEquals((int) (ancho * 0.3), boton.getWidth());
		}

		// Leaving the menu for another app lets the screen go; coming back takes it again.
		menu.pause();
		assertFalse(wakeLock.isHeld());
		menu.resume();
		assertTrue(wakeLock.isHeld());

		// Destroying the menu also releases the lock.
		menu.destroy();
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void scoresDialogShowsBothTablesInRankOrderOkKeepsThemAndDeleteClearsBoth() {
		GestorPuntuaciones gp = new GestorPuntuaciones(RuntimeEnvironment.getApplication());
		// Fewer shots rank first, a tie goes after the stored one, and the sixth best falls off.
		int[] golpes = { 40, 55, 50, 30, 60, 50, 70 };
		// Each time string is "0:0" plus the entry's index, so the expected text shows where each
		// entry landed. 30 was index 3 (0:03), the second 50 was index 5 (0:05), and 60 and 70
		// dropped out.
		for (int i = 0; i < golpes.length; i++)
			gp.setPuntuacion(9, golpes[i], "0:0" + i);
		// Table 15 gets a single score, so its other four rows show the empty entry: 0 shots and
		// 0:00.
		gp.setPuntuacion(15, 80, "5:00");

		PoolActivity menu = Robolectric.buildActivity(PoolActivity.class).setup().get();
		DialogoPuntuaciones dialogo = abrirPuntuaciones(menu);
		assertEquals("1 Shots: 30 Time: 0:03\n2 Shots: 40 Time: 0:00\n3 Shots: 50 Time: 0:02\n"
				+ "4 Shots: 50 Time: 0:05\n5 Shots: 55 Time: 0:01\n",
				((TextView) dialogo.findViewById(R.id.puntuacionTexto1)).getText().toString());
		assertEquals("1 Shots: 80 Time: 5:00\n2 Shots: 0 Time: 0:00\n3 Shots: 0 Time: 0:00\n"
				+ "4 Shots: 0 Time: 0:00\n5 Shots: 0 Time: 0:00\n",
				((TextView) dialogo.findViewById(R.id.puntuacionTexto2)).getText().toString());

		// OK closes the dialog and leaves the stored scores as they were.
		dialogo.findViewById(R.id.puntuacionSiBoton).performClick();
		assertFalse(dialogo.isShowing());
		assertEquals(30, gp.getPuntuacion(9)[0]);

		dialogo = abrirPuntuaciones(menu);
		// The other button also closes the dialog, and it resets both tables to zero shots with
		// 0:00 times.
		dialogo.findViewById(R.id.puntuacionNoBoton).performClick();
		assertFalse(dialogo.isShowing());
		assertArrayEquals(new int[5], gp.getPuntuacion(9));
		assertArrayEquals(new int[5], gp.getPuntuacion(15));
		assertEquals("0:00", gp.getPuntuacionS(9)[0]);
	}

	private static DialogoPuntuaciones abrirPuntuaciones(PoolActivity menu) {
		menu.findViewById(R.id.botonPuntuacionMain).performClick();
		// getLatestDialog returns the last dialog created, so the cast fails if the button opened
		// some other dialog.
		DialogoPuntuaciones dialogo = (DialogoPuntuaciones) ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		return dialogo;
	}

	@Test
	public void theFifthFocusOfTheMenuShowsTheAdDialogAndExitClosesIt() {
		ActivityController<PoolActivity> menu = Robolectric.buildActivity(PoolActivity.class).setup();
		// The loop makes four focus losses and regains (i from 1 to 4), and these show no dialog.
		// The fifth regain is the one that shows it.
		for (int i = 1; i < 5; i++)
			menu.windowFocusChanged(false).windowFocusChanged(true);
		// Runs work posted to the main looper before checking for a dialog.
		idle();
		assertNull(ShadowDialog.getLatestDialog());

		menu.windowFocusChanged(false).windowFocusChanged(true);
		idle();
		Dialog anuncio = ShadowDialog.getLatestDialog();
		assertTrue(anuncio.isShowing());
		// The content frame holds one layout, and its first child must be the ad view.
		ViewGroup contenido = (ViewGroup) ((ViewGroup) anuncio.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(contenido.getChildAt(0) instanceof AdView);
		pulsar(anuncio, "Exit");
		assertFalse(anuncio.isShowing());
	}

	/** Launches the menu as the launcher does; returns the dialog it shows, or null. */
	private static Dialog lanzar() {
		// A launch that shows no dialog leaves the latest dialog unchanged, so comparing
		// identities with the one from before tells whether this launch showed one.
		Dialog antes = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(PoolActivity.class).setup();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		return dialogo == antes ? null : dialogo;
	}

	@Test
	public void ratePromptFromTheThirdLaunchAgainAfterLaterNeverAfterDecline() {
		// Launches one and two only count. The third shows the prompt. Later stores nothing, so
		// the fourth launch shows a new dialog. After No, thanks, the fifth shows none.
		assertNull(lanzar());
		assertNull(lanzar());
		Dialog nota = lanzar();
		assertEquals("Rate this game",
				((TextView) nota.findViewById(android.R.id.title)).getText().toString());
		pulsar(nota, "Later");
		assertFalse(nota.isShowing());
		Dialog otra = lanzar();
		assertNotSame(nota, otra);
		pulsar(otra, "No, thanks");
		assertFalse(otra.isShowing());
		assertNull(lanzar());
	}

	@Test
	public void rateOpensTheStorePageAndAsksNoMore() {
		lanzar();
		lanzar();
		// This is the third launch, kept as an activity so that the intent started by Rate it can
		// be read from it.
		PoolActivity menu = Robolectric.buildActivity(PoolActivity.class).setup().get();
		pulsar(ShadowDialog.getLatestDialog(), "Rate it");
		Intent tienda = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=net.solvelio.pool", tienda.getDataString());
		// Rating stores the flag, so the next launch shows nothing.
		assertNull(lanzar());
	}

	private static void pulsar(Dialog dialogo, String texto) {
		ArrayList<View> vistas = new ArrayList<>();
		// findViewsWithText matches text ignoring case and as a substring, so every button whose
		// text contains the words is clicked, not only an exact match.
		dialogo.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		for (View vista : vistas)
			if (vista instanceof Button)
				vista.performClick();
	}
}
