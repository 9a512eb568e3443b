/*
 * Runs the ExemploGameAPI activity for screen 7 or 8 and checks each game only through the frames
 * posted to the view's SombraSurfaceView.Superficie holder. Every test calls iniciar first, which
 * builds the activity, takes its GameCanvas, creates a 320x480 surface and focuses the view; from
 * then on the game thread posts frames, and proximoQuadro waits for them. Keys go in through
 * dispatchKeyEvent. Pixels are read from copies of posted frames: tiles at the centres of 32-pixel
 * cells, and the smile by its exact yellow pixels. terminar destroys the activity after each test
 * unless the test already did.
 */
package br.android.gameapi.exemplos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * Os jogos das telas 7 e 8 pela activity, lidos nos pixels dos quadros que a superfície mostra.
 */
@RunWith(ExecutorRobolectric.class)
public class ExemploGameAPITest {

	/**
	 * Exact ARGB value of the smile; smile() matches it with ==, so a pixel of any other value is
	 * not counted.
	 */
	private static final int AMARELO = 0xFFFFD700;
	
	// Cores dos tiles 1 a 7 de sprites.png
	private static final int[] TILE = {0, 0xFF28A028, 0xFF146414, 0xFF966432, 0xFF643C14, 0xFF0000FF, 0xFF50AAFF, 0xFF00006E};
	
	private ActivityController<ExemploGameAPI> controle;
	private GameCanvas tela;
	/**
	 * The tests read this holder's count of posted frames and the copy of its last frame, always
	 * under its lock.
	 */
	private SombraSurfaceView.Superficie superficie;
	
	// Número do último quadro lido
	private int numero;
	
	/**
	 * Does the host's part by hand, because the shadow holder calls its callbacks only when told
	 * to. The game view is the first child of the content view, and focus is requested so that
	 * later keys reach it.
	 */
	private void iniciar(int numeroTela) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExemploGameAPI.class).putExtra("tela", numeroTela);
		controle = Robolectric.buildActivity(ExemploGameAPI.class, intent).setup();
		tela = (GameCanvas) ((ViewGroup) controle.get().findViewById(android.R.id.content)).getChildAt(0);
		superficie = ((SombraSurfaceView) Shadow.extract(tela)).getSuperficie();
		// criar must run before mudar: GameCanvasTest shows that a size change with no created
		// surface starts no thread.
		superficie.criar();
		superficie.mudar(320, 480);
		tela.requestFocus();
	}
	
	@After
	public void terminar() {
		// Skips a second destroy when the test already destroyed the activity.
		if (!controle.get().isDestroyed()) {
			controle.destroy();
		}
	}
	
	// Espera o quadro seguinte e o devolve, com o seu número em numero
	private Bitmap proximoQuadro() throws InterruptedException {
		// Waits for one frame more than the current count, for at most 5 s; if the thread has
		// stopped, the wait times out and the old frame comes back.
		superficie.aguardarQuadro(superficie.getQuadros() + 1);
		// Number and bitmap are read under one lock so that they belong to the same post, even if
		// the game thread posts again right after.
		synchronized (superficie) {
			numero = superficie.getQuadros();
			return superficie.getMostrado();
		}
	}
	
	/**
	 * Sends the key straight to the focused view, as the system would deliver it.
	 */
	private void tecla(int acao, int codigo) {
		tela.dispatchKeyEvent(new KeyEvent(acao, codigo));
	}
	
	// A thread do jogo não repassa mais nada
	private void assertParado() throws InterruptedException {
		// The first sleep lets a frame already being drawn arrive. After that, no new post in 400
		// ms counts as stopped: for example 57 after 300 ms and still 57 after 700 ms.
		Thread.sleep(300);
		int quadros = superficie.getQuadros();
		Thread.sleep(400);
		assertEquals(quadros, superficie.getQuadros());
	}
	
	// Por 300 ms o lockCanvas devolve nulo, como quando a superfície some no meio de um passo;
	// depois ela volta e a mesma thread repassa um quadro novo
	private Bitmap ocultarEVoltar() throws InterruptedException {
		int antes = superficie.getQuadros();
		// Only the bitmap is dropped and no callback runs, so stopThread is not called and the
		// running thread gets a null Canvas.
		superficie.ocultar();
		Thread.sleep(300);
		// A new bitmap and another surfaceChanged follow; GameCanvasTest shows that this does not
		// start a second thread once one has started.
		superficie.mudar(320, 480);
		Bitmap q = proximoQuadro();
		// A frame numbered after the hide shows that drawing resumed without a new start.
		assertTrue(numero > antes);
		return q;
	}
	
	// Retângulo dos pixels amarelos (o smile)
	private static Rect smile(Bitmap quadro) {
		// Bounding box of every yellow pixel. An empty Rect means no smile was drawn. For example,
		// yellow at (150,230) and at (169,249) gives Rect(150,230,170,250), whose centre is
		// (160,240).
		Rect r = new Rect();
		for (int y = 0; y < quadro.getHeight(); y++) {
			for (int x = 0; x < quadro.getWidth(); x++) {
				if (quadro.getPixel(x, y) == AMARELO) {
					r.union(new Rect(x, y, x + 1, y + 1));
				}
			}
		}
		return r;
	}
	
	private static int centro(int coluna, int linha, Bitmap quadro) {
		// Reads the middle of the 32x32 cell so that tile edges are never sampled; for example,
		// cell (2,0) is read at (80,16).
		return quadro.getPixel(coluna * 32 + 16, linha * 32 + 16);
	}
	
	@Test
	public void aTela7AbreEmTelaCheiaEDesenhaOPrimeiroQuadro() throws Exception {
		iniciar(7);
		assertTrue(tela instanceof TelaGameCanvasSprite7);
		// The activity must set the fullscreen flag on its window.
		assertTrue((controle.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Bitmap q = proximoQuadro();
		// Near the bottom-right corner the white background must show.
		assertEquals(Color.WHITE, q.getPixel(300, 460));
		assertEquals(Color.WHITE, centro(0, 0, q));
		assertEquals(TILE[1], centro(2, 0, q));
		assertEquals(TILE[3], centro(3, 0, q));
		assertEquals(TILE[4], centro(2, 1, q));
		assertEquals(TILE[3], centro(5, 2, q));
		assertEquals(Color.WHITE, centro(6, 3, q));
		Rect r = smile(q);
		// The smile is centred on the 320x480 surface.
		assertEquals(160, r.centerX());
		assertEquals(240, r.centerY());
		// onDestroy para a thread
		controle.destroy();
		assertParado();
	}
	
	@Test
	public void aOndaPassaPelosTiles5_6E7() throws Exception {
		iniciar(7);
		// The frame number, not the loop index, picks the expected tile, so frames posted between
		// reads do not break the check.
		for (int i = 0; i < 4; i++) {
			Bitmap q = proximoQuadro();
			// O quadro n mostra o tile 5 + n % 3: 6, 7, 5, 6 ...
			assertEquals(TILE[5 + numero % 3], centro(0, 3, q));
			assertEquals(TILE[5 + numero % 3], centro(5, 3, q));
		}
	}
	
	@Test
	public void oDPadMoveEGiraOSmileAteSoltar() throws Exception {
		iniciar(7);
		proximoQuadro();
		tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		// One frame is let through after the press, so that q1 is already drawn with the key held.
		proximoQuadro();
		Bitmap q1 = proximoQuadro();
		int n1 = numero;
		Bitmap q2 = proximoQuadro();
		Rect r1 = smile(q1);
		Rect r2 = smile(q2);
		// Each frame moves the smile 2 pixels: reading frames 5 and 7 means the left edge moves 4.
		assertEquals(2 * (numero - n1), r2.left - r1.left);
		assertEquals(r1.top, r2.top);
		// Virado para a direita: a base do triângulo fica à esquerda
		assertEquals(AMARELO, q2.getPixel(r2.left, r2.top));
		assertFalse(q2.getPixel(r2.right - 1, r2.top) == AMARELO);
		tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		// One frame after the release is skipped; two equal boxes after it show the smile stopped.
		proximoQuadro();
		Rect r3 = smile(proximoQuadro());
		assertEquals(r3, smile(proximoQuadro()));
	}
	
	@Test
	public void oFogoTerminaOLoopDaTela7() throws Exception {
		iniciar(7);
		proximoQuadro();
		// GameCanvasTest maps ENTER to fire; on screen 7, fire ends the loop.
		tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		assertParado();
	}
	
	@Test
	public void aTela8MostraAMatrizEOFimDoJogo() throws Exception {
		iniciar(8);
		assertTrue(tela instanceof TelaGameCanvasSprite8);
		Bitmap q = proximoQuadro();
		// All 10 cells of row 3 (320 / 32) hold tile 5.
		for (int coluna = 0; coluna < 10; coluna++) {
			assertEquals(TILE[5], centro(coluna, 3, q));
		}
		assertEquals(TILE[1], centro(9, 1, q));
		assertEquals(TILE[4], centro(3, 2, q));
		assertEquals(Color.WHITE, centro(7, 2, q));
		assertEquals(160, smile(q).centerX());
		tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		proximoQuadro();
		proximoQuadro();
		tecla(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
		// Held for two frames, the smile must end left of centre.
		assertTrue(smile(proximoQuadro()).centerX() < 160);
		// After the hide, the same scene is drawn again.
		assertEquals(TILE[5], centro(0, 3, ocultarEVoltar()));
		// Recriada a superfície, o jogo volta a rodar
		superficie.destruir();
		superficie.criar();
		superficie.mudar(320, 480);
		assertEquals(TILE[5], centro(0, 3, proximoQuadro()));
		// DPAD_CENTER also sets fire; screen 8 then posts its end frame and stops.
		tecla(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertParado();
		// O último quadro: "Fim do Jogo" em preto no branco, sem tiles nem smile
		Bitmap fim = superficie.getMostrado();
		assertEquals(Color.WHITE, centro(0, 3, fim));
		assertTrue(smile(fim).isEmpty());
		boolean preto = false;
		// Box right of centre where the text should fall; one black pixel is enough, so font size
		// and anti-aliasing do not matter.
		for (int x = 160; x < 260; x++) {
			for (int y = 220; y < 242; y++) {
				preto |= fim.getPixel(x, y) == Color.BLACK;
			}
		}
		assertTrue(preto);
	}
	
	@Test
	public void aSuperficieParaEReiniciaAThreadEOCicloDeVidaVaiAoLog() throws Exception {
		iniciar(7);
		proximoQuadro();
		ocultarEVoltar();
		superficie.destruir();
		assertParado();
		// Count at the stop; the next frame must be numbered higher, which shows the game posting
		// again.
		int parado = superficie.getQuadros();
		superficie.criar();
		superficie.mudar(320, 480);
		proximoQuadro();
		assertTrue(numero > parado);
		// Lifecycle steps the host would take; the activity logs each under the tag "GameAPI",
		// read back from ShadowLog.
		controle.pause().saveInstanceState(new Bundle()).stop();
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAPI")) {
			log.add(item.msg);
		}
		assertTrue(log.contains("ExemploGameAPI.onPause()"));
		assertTrue(log.contains("ExemploGameAPI.onSaveInstanceState()"));
		assertTrue(log.contains("ExemploGameAPI.onStop()"));
	}
	
}
