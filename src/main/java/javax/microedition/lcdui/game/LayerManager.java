package javax.microedition.lcdui.game;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de camadas. A primeira inserida fica por cima das outras.
 */
public class LayerManager {

	private final List<Layer> camadas = new ArrayList<Layer>();
	
	public void append(Layer layer) {
		camadas.add(layer);
	}
	
	// Desenha da última camada para a primeira, deslocadas para x,y da tela
	public void paint(Canvas canvas, int x, int y) {
		// save/restore keeps the translation from reaching later drawing on the same Canvas.
		canvas.save();
		canvas.translate(x, y);
		// Index 0 is painted last, so the first appended layer covers the others.
		for (int i = camadas.size() - 1; i >= 0; i--) {
			camadas.get(i).paint(canvas);
		}
		canvas.restore();
	}
	
}
