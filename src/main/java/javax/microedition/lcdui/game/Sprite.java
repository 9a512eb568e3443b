package javax.microedition.lcdui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Sprite da MIDP: desenha o quadro 0 da imagem com a transformação atual. A transformação gira
 * em torno do pixel de referência, que fica no mesmo lugar da tela.
 */
public class Sprite extends Layer {

	// Graus no sentido horário de cada transformação da MIDP (0 a 7)
	private static final int[] GRAUS = {0, 180, 0, 180, 270, 90, 270, 90};
	
	private final Bitmap imagem;
	
	private final Rect quadro;
	
	private int referenciaX;
	private int referenciaY;
	
	// Leva o quadro transformado para a posição 0,0 do Sprite
	private Matrix transformacao = new Matrix();
	
	public Sprite(Bitmap imagem, int larguraQuadro, int alturaQuadro) {
		this.imagem = imagem;
		this.quadro = new Rect(0, 0, larguraQuadro, alturaQuadro);
	}
	
	public void defineReferencePixel(int x, int y) {
		referenciaX = x;
		referenciaY = y;
	}
	
	// 0 nenhuma, 3 gira 180, 5 gira 90, 6 gira 270; 1, 2, 4 e 7 espelham antes de girar
	public void setTransform(int transform) {
		// Taken before the matrix is replaced, to know where the reference sat relative to x,y.
		float[] antes = referenciaNoSprite();
		// Built from identity every call, so transforms replace each other and never compose.
		transformacao = new Matrix();
		if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
			transformacao.postScale(-1, 1);
		}
		// A transform outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
		transformacao.postRotate(GRAUS[transform]);
		RectF caixa = new RectF(quadro);
		transformacao.mapRect(caixa);
		// A 4x2 frame rotated 90 spans x from -2 to 0, so it is shifted by +2 to start at 0.
		transformacao.postTranslate(-caixa.left, -caixa.top);
		// Frame 4x2, reference (3,0), transform 5: before (3.5, 0.5), after (1.5, 3.5), so the
		// Sprite moves by (2, -3).
		float[] depois = referenciaNoSprite();
		// Desloca o Sprite para o pixel de referência ficar onde estava na tela
		move(Math.round(antes[0] - depois[0]), Math.round(antes[1] - depois[1]));
	}
	
	// Centro do pixel de referência, já transformado
	private float[] referenciaNoSprite() {
		// The pixel centre maps to a pixel centre under every rotation; a corner would land on a
		// neighbouring pixel.
		float[] ponto = {referenciaX + 0.5f, referenciaY + 0.5f};
		transformacao.mapPoints(ponto);
		return ponto;
	}
	
	@Override
	public void paint(Canvas canvas) {
		canvas.save();
		canvas.translate(x, y);
		canvas.concat(transformacao);
		// Source and destination are the same rectangle, so frame 0 is drawn unscaled.
		canvas.drawBitmap(imagem, quadro, quadro, null);
		canvas.restore();
	}
	
}
