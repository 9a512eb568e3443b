package br.android.gameapi.exemplos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in da superfície de exibição que o Android dá a um SurfaceView (o Robolectric não tem
 * uma: o seu holder devolve um Canvas nulo e nunca avisa da superfície). É uma shadow do
 * Robolectric para os testes e o início: o holder guarda os callbacks, dá ao lockCanvas um Canvas
 * real sobre um bitmap largura x altura e guarda uma cópia do que unlockCanvasAndPost repassa;
 * essa cópia é o que a tela mostra.
 */
@Implements(SurfaceView.class)
public class SombraSurfaceView extends ShadowSurfaceView {

	private final Superficie superficie = new Superficie();
	
	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return superficie;
	}
	
	public Superficie getSuperficie() {
		return superficie;
	}
	
	public static class Superficie extends FakeSurfaceHolder {
		
		// Nulo enquanto não há superfície
		private Bitmap bitmap;
		
		private Bitmap mostrado;
		
		private int quadros;
		
		public void criar() {
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
		}
		
		public void mudar(int largura, int altura) {
			synchronized (this) {
				bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
			}
			emitSurfaceChanged(PixelFormat.RGBA_8888, largura, altura);
		}
		
		// A superfície some sem avisar os callbacks: o lockCanvas devolve nulo até o próximo mudar
		public synchronized void ocultar() {
			bitmap = null;
		}
		
		public void destruir() {
			ocultar();
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
		}
		
		@Override
		public synchronized Canvas lockCanvas(android.graphics.Rect sujo) {
			// The dirty rectangle is ignored, unlike Android, which clips drawing to it.
			return bitmap == null ? null : new Canvas(bitmap);
		}
		
		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			if (bitmap != null) {
				mostrado = bitmap.copy(Bitmap.Config.ARGB_8888, false);
				quadros++;
				notifyAll();
			}
		}
		
		public synchronized int getQuadros() {
			return quadros;
		}
		
		public synchronized Bitmap getMostrado() {
			return mostrado;
		}
		
		// Espera até que o quadro de número n seja repassado (no máximo 5 s) e devolve o último
		public synchronized Bitmap aguardarQuadro(int n) throws InterruptedException {
			long fim = System.currentTimeMillis() + 5000;
			while (quadros < n && System.currentTimeMillis() < fim) {
				wait(100);
			}
			return mostrado;
		}
		
	}
	
}
