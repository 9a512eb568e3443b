package javax.microedition.lcdui.game;

import android.graphics.Canvas;

/**
 * Camada da MIDP: tem uma posição (canto superior esquerdo) e se desenha num Canvas.
 */
public abstract class Layer {

	protected int x;
	
	protected int y;
	
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Relative to the current position, with no bounds check.
	 */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}
	
	public abstract void paint(Canvas canvas);
	
}
