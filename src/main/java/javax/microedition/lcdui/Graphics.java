package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Graphics da MIDP sobre um Canvas do Android: as cores são RGB sem o byte alfa e o texto é
 * posicionado pela âncora da MIDP.
 */
public class Graphics {

	private final Canvas canvas;
	
	private final Paint paint;
	
	// Sem Paint, cria um novo (preto, opaco)
	public Graphics(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		this.paint = paint != null ? paint : new Paint();
	}
	
	// Cor RGB da MIDP (0x00RRGGBB): sempre opaca
	public void setColor(int rgb) {
		// Alpha bits passed in are overwritten, so 0x00FFFFFF paints opaque white rather than
		// transparent.
		paint.setColor(0xFF000000 | rgb);
	}
	
	public void fillRect(int x, int y, int largura, int altura) {
		// Right and bottom edges are exclusive: fillRect(0, 0, 10, 60) covers columns 0 to 9.
		canvas.drawRect(x, y, x + largura, y + altura, paint);
	}
	
	// A âncora diz qual ponto do texto fica em x,y
	public void drawString(String texto, int x, int y, int ancora) {
		float px = x;
		float py = y;
		// HCENTER is checked first, so it wins when both horizontal bits are set; LEFT (0) keeps
		// x.
		if ((ancora & 1) != 0) { // HCENTER
			px -= paint.measureText(texto) / 2;
		} else if ((ancora & 8) != 0) { // RIGHT
			px -= paint.measureText(texto);
		}
		Paint.FontMetrics metricas = paint.getFontMetrics();
		if ((ancora & 16) != 0) { // TOP
			// ascent is negative, so the baseline moves down and the top of the text lands on y.
			py -= metricas.ascent;
		} else if ((ancora & 32) != 0) { // BOTTOM
			// descent is positive, so the baseline moves up and the bottom of the text lands on y.
			py -= metricas.descent;
		}
		// BASELINE (64) fica como está
		canvas.drawText(texto, px, py, paint);
	}
	
	public Canvas getCanvas() {
		return canvas;
	}
	
}
