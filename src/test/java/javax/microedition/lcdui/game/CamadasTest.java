/*
 * Checks the drawing classes on plain bitmaps, with no surface or thread: MIDP colours and text
 * anchors in Graphics, LayerManager order, TiledLayer numbering and animated tiles, and Sprite
 * transforms around the reference pixel. A 4x4 image split into four 2x2 tiles is the tile sheet
 * for the layer tests. Each test draws into a new ARGB_8888 bitmap and reads single pixels back.
 */
package javax.microedition.lcdui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import br.android.gameapi.exemplos.ExecutorRobolectric;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * As regras do desenho: cores da MIDP, ordem das camadas, números dos tiles e transformações.
 */
@RunWith(ExecutorRobolectric.class)
public class CamadasTest {

	// Quatro tiles de 2x2: 1 vermelho, 2 verde (primeira linha), 3 azul, 4 amarelo (segunda)
	private static Bitmap tiles() {
		int[] cores = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		Bitmap imagem = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				// Pixel (x, y) takes colour y / 2 * 2 + x / 2; for example, (3,1) gives 0 * 2 + 1
				// = 1, green, the second tile.
				imagem.setPixel(x, y, cores[y / 2 * 2 + x / 2]);
			}
		}
		return imagem;
	}
	
	private static Bitmap tela(int largura, int altura) {
		// A new ARGB_8888 bitmap is fully transparent, so pixels that nothing drew on read
		// Color.TRANSPARENT.
		return Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
	}
	
	@Test
	public void asCoresDaMidpSaoOpacasEOTextoSegueAAncora() {
		Bitmap tela = tela(100, 60);
		Graphics g = new Graphics(new Canvas(tela), null);
		// Drawn with a 0 alpha byte, this colour would leave no mark; setColor makes it opaque, so
		// the strip is white. fillRect excludes its right edge: x 9 is filled, x 10 is not.
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, 10, 60);
		assertEquals(Color.WHITE, tela.getPixel(9, 30));
		assertEquals(Color.TRANSPARENT, tela.getPixel(10, 30));
		// TOP | HCENTER: o texto fica abaixo de y e dos dois lados de x
		g.setColor(0x000000);
		// 16 | 1 is TOP | HCENTER: drawString subtracts the negative ascent from y and half the
		// text width from x.
		g.drawString("WWW", 50, 20, 16 | 1);
		int acima = 0, esquerda = 0, direita = 0;
		for (int y = 0; y < 60; y++) {
			// Starts at x 10 to leave out the strip drawn earlier.
			for (int x = 10; x < 100; x++) {
				if (tela.getPixel(x, y) == Color.BLACK) {
					acima += y < 20 ? 1 : 0;
					esquerda += x < 50 ? 1 : 0;
					direita += x > 50 ? 1 : 0;
				}
			}
		}
		// No black above y 20: the text hangs below its anchor.
		assertEquals(0, acima);
		assertTrue(esquerda > 0 && direita > 0);
	}
	
	@Test
	public void aPrimeiraCamadaInseridaFicaPorCima() {
		Sprite sprite = new Sprite(tiles(), 2, 2);
		sprite.setPosition(1, 1);
		TiledLayer fundo = new TiledLayer(new int[][] {{3, 3}, {3, 3}}, tiles(), 2, 2);
		LayerManager camadas = new LayerManager();
		// The sprite is appended first, so it is painted last: its frame 0 (red) covers the blue
		// layer at (1,1), and blue stays at the corners the sprite misses.
		camadas.append(sprite);
		camadas.append(fundo);
		Bitmap tela = tela(4, 4);
		camadas.paint(new Canvas(tela), 0, 0);
		assertEquals(Color.RED, tela.getPixel(1, 1));
		assertEquals(Color.BLUE, tela.getPixel(0, 0));
		assertEquals(Color.BLUE, tela.getPixel(3, 3));
	}
	
	@Test
	public void osTilesContamDe1EOsAnimadosMudamTodasAsCelulas() {
		// 4 columns by 2 rows of 2x2 cells, all 0 (empty) at first.
		TiledLayer camada = new TiledLayer(4, 2, tiles(), 2, 2);
		// Column comes first. Tile 4 is the second tile of the second sheet row (index 3 gives x
		// 2, y 2), so it is yellow.
		camada.setCell(1, 0, 4);
		// Animated tiles are numbered -1, -2, ... in the order they are created.
		int animado = camada.createAnimatedTile(2);
		assertEquals(-1, animado);
		assertEquals(-2, camada.createAnimatedTile(1));
		camada.setCell(2, 0, animado);
		camada.setCell(3, 1, animado);
		Bitmap tela = tela(8, 4);
		camada.paint(new Canvas(tela));
		assertEquals(Color.TRANSPARENT, tela.getPixel(0, 0));
		assertEquals(Color.YELLOW, tela.getPixel(2, 0));
		// Cells holding -1 resolve to tile 2 (green), at x 4 and at (6,2).
		assertEquals(Color.GREEN, tela.getPixel(4, 0));
		assertEquals(Color.GREEN, tela.getPixel(6, 2));
		// One call changes both cells that hold -1.
		camada.setAnimatedTile(animado, 3);
		camada.paint(new Canvas(tela));
		assertEquals(Color.BLUE, tela.getPixel(4, 0));
		assertEquals(Color.BLUE, tela.getPixel(6, 2));
	}
	
	@Test
	public void aTransformacaoGiraEmTornoDoPixelDeReferencia() {
		// Quadro de 4x2 vermelho com o pixel de referência (3, 0) em azul
		Bitmap imagem = tela(4, 2);
		imagem.eraseColor(Color.RED);
		imagem.setPixel(3, 0, Color.BLUE);
		Sprite sprite = new Sprite(imagem, 4, 2);
		// With reference (3,0), the blue pixel starts at screen (13,10), and each setTransform
		// shifts the sprite so that it stays there.
		sprite.setPosition(10, 10);
		sprite.defineReferencePixel(3, 0);
		for (int transformacao = 0; transformacao < 8; transformacao++) {
			sprite.setTransform(transformacao);
			Bitmap tela = tela(30, 30);
			sprite.paint(new Canvas(tela));
			assertEquals(Color.BLUE, tela.getPixel(13, 10));
		}
		// 90 graus no sentido horário: o quadro fica em pé, a referência no canto inferior direito
		sprite.setTransform(5);
		Bitmap tela = tela(30, 30);
		sprite.paint(new Canvas(tela));
		// For 5 the frame is 2 wide and 4 tall. Keeping the reference centre at (13.5,10.5) puts
		// the box at x 12-13, y 7-10, so (12,7) is red while (12,6) and (14,10) fall outside it.
		assertEquals(Color.RED, tela.getPixel(12, 7));
		assertEquals(Color.TRANSPARENT, tela.getPixel(12, 6));
		assertEquals(Color.TRANSPARENT, tela.getPixel(14, 10));
	}
	
}
