/*
 * Tests GameCanvas through a small GameCanvasTouch subclass that runs no game thread: startThread
 * and stopThread only count calls, and startThread throws on its first falhas calls. The surface
 * is driven by hand through the view's shadow holder, so each test decides when callbacks fire.
 * The tests cover held-key bits, when startThread and stopThread are called, how many frames
 * flushGraphics posts, and touch and trackball logging with LOG_ON.
 */
package javax.microedition.lcdui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import br.android.gameapi.exemplos.ExecutorRobolectric;
import br.android.gameapi.exemplos.SombraSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * A API para outros jogos: teclas, início da thread pela superfície, repasse do Canvas e toque.
 */
@RunWith(ExecutorRobolectric.class)
public class GameCanvasTest {

	// Um jogo que só usa a API; conta os inícios e falha nos primeiros "falhas" deles
	private static class Jogo extends GameCanvasTouch {
		int inicios;
		int paradas;
		/**
		 * Number of first startThread calls that throw; 0 makes none fail.
		 */
		int falhas;
		
		Jogo() {
			super(RuntimeEnvironment.getApplication());
		}
		
		@Override
		public void startThread(int largura, int altura) {
			inicios++;
			// Calls 1 to falhas throw, so a test can see whether a later surface change tries
			// again.
			if (inicios <= falhas) {
				throw new IllegalStateException("falhou");
			}
		}
		
		@Override
		public void stopThread() {
			paradas++;
		}
		
		SombraSurfaceView.Superficie superficie() {
			return ((SombraSurfaceView) Shadow.extract(this)).getSuperficie();
		}
		
		boolean tecla(int acao, int codigo) {
			// Returns whether the view consumed the key.
			return dispatchKeyEvent(new KeyEvent(acao, codigo));
		}
	}
	
	@Test
	public void asTeclasSeguradasFormamOEstado() {
		Jogo jogo = new Jogo();
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
		int estado = jogo.getKeyStates();
		// Held keys add up as separate bits: ENTER gives FIRE and SPACE has its own bit.
		assertEquals(GameCanvas.UP_PRESSED + GameCanvas.FIRE_PRESSED + GameCanvas.SPACE_PRESSED, estado);
		assertTrue(jogo.isUp(estado) && jogo.isFire(estado) && jogo.isSpace(estado));
		assertFalse(jogo.isDown(estado) || jogo.isLeft(estado) || jogo.isRight(estado));
		jogo.tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
		jogo.tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		jogo.tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
		// Each release clears its own bit, back to 0.
		assertEquals(0, jogo.getKeyStates());
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		estado = jogo.getKeyStates();
		assertTrue(jogo.isDown(estado) && jogo.isLeft(estado) && jogo.isRight(estado) && jogo.isFire(estado));
		// Uma tecla sem papel no jogo fica com a View
		assertFalse(jogo.tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(estado, jogo.getKeyStates());
	}
	
	@Test
	public void aThreadComecaUmaVezPorSuperficieETentaDeNovoSeFalhar() {
		Jogo jogo = new Jogo();
		jogo.falhas = 1;
		SombraSurfaceView.Superficie superficie = jogo.superficie();
		// A size change before any criar starts nothing.
		superficie.mudar(10, 10);
		assertEquals(0, jogo.inicios);
		superficie.criar();
		superficie.mudar(10, 10);
		superficie.mudar(10, 10);
		superficie.mudar(10, 10);
		// The first change after criar throws (falhas is 1), the second tries again and succeeds,
		// and the third starts nothing, for 2 calls.
		assertEquals(2, jogo.inicios);
		superficie.destruir();
		// Destroying the surface calls stopThread once.
		assertEquals(1, jogo.paradas);
		superficie.criar();
		superficie.mudar(10, 10);
		// A new surface starts the thread once more, making the third call.
		assertEquals(3, jogo.inicios);
	}
	
	@Test
	public void cadaCanvasEhRepassadoUmaVez() {
		Jogo jogo = new Jogo();
		SombraSurfaceView.Superficie superficie = jogo.superficie();
		// Sem superfície não há Canvas, e nada é repassado
		jogo.getGraphics();
		jogo.flushGraphics();
		superficie.criar();
		superficie.mudar(10, 10);
		jogo.getGraphics().fillRect(0, 0, 10, 10);
		jogo.flushGraphics();
		// The second flush has no new Canvas, so one lock still gives one post.
		jogo.flushGraphics();
		assertEquals(1, superficie.getQuadros());
		// getLockedCanvas locks a Canvas too, so the next flush posts frame 2.
		jogo.getLockedCanvas();
		jogo.flushGraphics();
		assertEquals(2, superficie.getQuadros());
	}
	
	@Test
	public void oToqueVaiParaAViewEAoLogComLogOn() {
		Jogo jogo = new Jogo();
		// LOG_ON is static; finally resets it so that later code does not log.
		GameCanvas.LOG_ON = true;
		try {
			// The touch reaches View handling: it is consumed and the view shows as pressed.
			assertTrue(jogo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0)));
			assertTrue(jogo.isPressed());
			jogo.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 2, 0));
		} finally {
			GameCanvas.LOG_ON = false;
		}
		assertEquals("GameCanvas.onTouch ACTION_DOWN x/y: 5.0/6.0", ShadowLog.getLogsForTag("GameAPI").get(0).msg);
		assertEquals("GameCanvas.onTrackballEvent ACTION_MOVE x/y: 1.0/2.0", ShadowLog.getLogsForTag("GameAPI").get(1).msg);
		jogo.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 6, 0));
		// With LOG_ON off again, ACTION_UP adds no log line, so the count stays at 2.
		assertEquals(2, ShadowLog.getLogsForTag("GameAPI").size());
	}
	
}
