package net.solvelio.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.solvelio.pool.juego.BolaBillar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** What the board tests share: the menu's way to a board, its surface and its own state. */
final class Tableros {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers the music and the board sounds, so that MediaPlayer.create gives players. */
	static void sonidos() {
		for (int id : new int[] { R.raw.musica, R.raw.golpe, R.raw.hoyo })
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://net.solvelio.pool/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The menu button, then a button of the mode dialog, as a user opens a board. */
	static Intent abrir(int botonMenu, int botonModo) {
		PoolActivity menu = Robolectric.buildActivity(PoolActivity.class).setup().get();
		menu.findViewById(botonMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(botonModo).performClick();
		idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	static void superficie(SurfaceView vista, boolean creada) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(vista).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			if (creada)
				callback.surfaceCreated(holder);
			else
				callback.surfaceDestroyed(holder);
		}
	}

	/** Home and back: the board lets the screen go and releases its sounds, then takes the screen. */
	static void irseYVolver(ActivityController<?> controller, SurfaceView vista) {
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		MediaPlayer golpe = ((MediaPlayer[]) campo(vista, "sonido"))[0];
		controller.pause();
		superficie(vista, false);
		assertFalse(wakeLock.isHeld());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(golpe).getState());
		superficie(vista, true);
		controller.resume();
		assertTrue(wakeLock.isHeld());
	}

	static void tocar(View vista, int accion, float x, float y) {
		vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
	}

	/** The board thread works on its own: wait for it. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			assertTrue("the board did not get there", System.currentTimeMillis() < limite);
			Thread.sleep(5);
		}
	}

	/** Puts ball number n at index i in the top left pocket; the board takes it on its next frame. */
	static void aLaTronera(View vista, BolaBillar[] bolas, int i, int n) {
		poner(vista, bolas, i, n, (int) (vista.getWidth() * 0.1), (int) (vista.getHeight() * 0.04));
	}

	/** Puts ball number n, standing still, at index i and (x, y). */
	static void poner(View vista, BolaBillar[] bolas, int i, int n, int x, int y) {
		int ancho = vista.getWidth();
		bolas[i] = new BolaBillar(vista.getContext(), (int) (ancho * 0.045), x, y, ancho, n);
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object objeto, String nombre) {
		try {
			Field campo = objeto.getClass().getDeclaredField(nombre);
			campo.setAccessible(true);
			return (T) campo.get(objeto);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
