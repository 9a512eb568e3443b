package javax.microedition.lcdui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * Camada de tiles da MIDP. Célula 0 é vazia; n > 0 é o n-ésimo tile da imagem, contado a partir
 * de 1, da esquerda para a direita e de cima para baixo; um índice negativo é um tile animado.
 */
public class TiledLayer extends Layer {

	// celulas[linha][coluna]
	private final int[][] celulas;
	
	private final Bitmap imagem;
	
	private final int larguraTile;
	private final int alturaTile;
	
	// Tile estático de cada tile animado: -1 é animados[0], -2 é animados[1] ...
	private int[] animados = new int[0];
	
	public TiledLayer(int colunas, int linhas, Bitmap imagem, int larguraTile, int alturaTile) {
		// Every cell starts at 0, that is, empty.
		this(new int[linhas][colunas], imagem, larguraTile, alturaTile);
	}
	
	// As linhas e colunas vêm da matriz[linha][coluna], que é copiada
	public TiledLayer(int[][] matriz, Bitmap imagem, int larguraTile, int alturaTile) {
		celulas = new int[matriz.length][];
		for (int linha = 0; linha < matriz.length; linha++) {
			// Each row is cloned, so later changes to the caller's array don't reach the layer;
			// rows may differ in length.
			celulas[linha] = matriz[linha].clone();
		}
		this.imagem = imagem;
		this.larguraTile = larguraTile;
		this.alturaTile = alturaTile;
	}
	
	public void setCell(int coluna, int linha, int indice) {
		celulas[linha][coluna] = indice;
	}
	
	public int createAnimatedTile(int indiceEstatico) {
		// Grows by one per call: the first call returns -1, the second -2.
		animados = Arrays.copyOf(animados, animados.length + 1);
		animados[animados.length - 1] = indiceEstatico;
		return -animados.length;
	}
	
	// Muda todas as células que têm o tile animado
	public void setAnimatedTile(int animado, int indiceEstatico) {
		// An index never created throws ArrayIndexOutOfBoundsException; -2 writes animados[1].
		animados[-animado - 1] = indiceEstatico;
	}
	
	@Override
	public void paint(Canvas canvas) {
		// Leftover pixels at the right edge are never used; a 4-pixel-wide image with 2-pixel
		// tiles gives 2 tiles per row.
		int tilesPorLinha = imagem.getWidth() / larguraTile;
		for (int linha = 0; linha < celulas.length; linha++) {
			for (int coluna = 0; coluna < celulas[linha].length; coluna++) {
				int indice = celulas[linha][coluna];
				if (indice < 0) {
					// Resolved to a static index, where 0 leaves the cell empty.
					indice = animados[-indice - 1];
				}
				if (indice > 0) {
					// Tile 3 with 2 per row: (3-1)%2 = 0 and (3-1)/2 = 1, so column 0, row 1 of
					// the image.
					int origemX = (indice - 1) % tilesPorLinha * larguraTile;
					int origemY = (indice - 1) / tilesPorLinha * alturaTile;
					// Unlike Sprite, the layer position is added here instead of translating the
					// Canvas.
					int destinoX = x + coluna * larguraTile;
					int destinoY = y + linha * alturaTile;
					canvas.drawBitmap(imagem,
							new Rect(origemX, origemY, origemX + larguraTile, origemY + alturaTile),
							new Rect(destinoX, destinoY, destinoX + larguraTile, destinoY + alturaTile), null);
				}
			}
		}
	}
	
}
