package br.android.gameapi.exemplos;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.android.ui.utils.ImageUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Game screen that animates a row of wave tiles under a movable 32x32 smile sprite. A game thread
 * runs the update, draw and flush loop until jogoAtivo turns false.
 */
public class TelaGameCanvasSprite7 extends GameCanvas implements Runnable {

	private Sprite smileSprite;
	
	private LayerManager layerManager;
	
	private TiledLayer tiledLayer;
	
	private int largura;
	private int altura;
	
	// Indica que o jogo está ativo. Quando for verdadeiro, permanece 
	// no loop do jogo, caso contrário, termina o loop e a thread
	private boolean jogoAtivo = true;
	
	// Indica que o jogo chegou ao final
	// Pode ser usado para indicar que o jogador "morreu", um fim de fase, etc.
	// É através desse indicador que se controla a mostrada da mensagem "Fim do Jogo"
	private boolean fim;
	
	private int tileAnimado;
	
	private int animacao;
	
	private Thread thread;
	
	public TelaGameCanvasSprite7(Context context) {
		super(context);
	}
	
	// Método executado quando a Thread é iniciada 
	// através do método x.start()
	@Override
	public void run() {
		
		// Each pass takes about 100 ms plus the work, so the wave changes frame about ten times a
		// second.
		while (jogoAtivo) {
			
			// Trata os eventos digitados pelo usuário
			tratarEventosUsuario();
			
			// Alterna o quadro da onda entre os tiles 5, 6 e 7
			if (animacao == 5) {
				animacao++;
			} else if (animacao == 6) {
				animacao++;
			} else if (animacao == 7) {
				animacao = 5;
			}
			
			// Atualiza o tile animado
			tiledLayer.setAnimatedTile(tileAnimado, animacao);
			
			// Obtém o Graphics para poder desenhar na tela
			Graphics g = getGraphics();
			
			// Desenha na tela (sem superfície o Canvas é nulo e o quadro é pulado)
			if (g.getCanvas() != null) {
				desenhar(g);
			}
			
			// Repassa o desenho para a tela
			flushGraphics();
		
			// Aguarda 100 milisegundos - velocidade do jogo
			// Evitar altos valores, pois isso deixa jogo lento
			// Evitar baixos valores, pois isso eleva consumo de bateria
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
		
		// Runs once after the loop ends, whether from the fire key or from stopThread.
		try {
			// Repassa o último desenho para a tela
			flushGraphics();
		} catch (Exception e) {
			Log.e("GameAPI", e.getMessage(), e);
		}

	}
	
	private void tratarEventosUsuario() {
		
		// Gerencia os botões digitados
		
		int keyStates = getKeyStates();
        
		// Pixels moved per frame. At about 10 frames per second this is roughly 20 px/s.
		final int VELOCIDADE = 2;
		
		// Em cada direção o Smile se move e recebe uma transformação
        if ((keyStates & LEFT_PRESSED) != 0) { // Esquerda
            smileSprite.move(-VELOCIDADE, 0);
			// Transforms turn around the reference pixel. With it at the centre, the sprite
			// rotates in place instead of shifting.
			smileSprite.setTransform(5);
        }

        if ((keyStates & RIGHT_PRESSED) != 0) { // Direita
            smileSprite.move(VELOCIDADE, 0);
			smileSprite.setTransform(6);
        }

        if ((keyStates & UP_PRESSED) != 0) { // Cima
            smileSprite.move(0, -VELOCIDADE);
			smileSprite.setTransform(3);
        }

        if ((keyStates & DOWN_PRESSED) != 0) { // Baixo
            smileSprite.move(0, VELOCIDADE);
            smileSprite.setTransform(0);
        }

        if ((keyStates & FIRE_PRESSED) != 0) { // Fogo

            // Termina o Loop
            jogoAtivo = false;

        }
		
	}

	private void desenhar(Graphics g) {
		
		// Define a cor do preenchimento do fundo como branco
		g.setColor(0x00FFFFFF);
			
		// Preenche o retangulo inteiro da tela emulada
		// Inicia na posição 0,0 e termina na largura e altura da tela emulada
		g.fillRect(0, 0, largura, altura);
		
		if (fim) {
			
			g.setColor(0x00000000);
	
			// Mensagem de fim no meio da tela
	        g.drawString("Fim do Jogo", largura / 2, altura / 2, 80);
			
		} else {
			
			// Desenha o Layer com o Sprite (Smile)
			layerManager.paint(g.getCanvas(), 0, 0);
			
		}
		
	}
	
	@Override
	public void startThread(int largura, int altura) {
		
		this.largura = largura;
		this.altura = altura;
		
		Context context = getContext();
		
		Bitmap bitmap = ImageUtils.getBitmap(context, R.drawable.smile);
		smileSprite = new SmileSprite(bitmap);
		
		// Centres the 32x32 sprite. For example, 320x480 gives 144,224.
		smileSprite.setPosition(largura / 2 - 16, altura / 2 - 16);
		
		// Obtém o centro do Sprite (32x32) para definir como pixel de referência no Layer
		smileSprite.defineReferencePixel(16, 16);
		
		// Cria o Layer. Inicia com um só Layer
		layerManager = new LayerManager();
		
		// Insere o Smile no Layer (diagrama de classes).
		layerManager.append(smileSprite);
		
		// Obtém a Imagem do spritesheet para o TiledLayer
		bitmap = ImageUtils.getBitmap(context, R.drawable.sprites);
		
		// Adiciona o TiledLayer com o spritesheet e cada tile com 32x32 pixels
		// Este TiledLayer irá preencher 8 colunas e 10 linhas (8 x 10 tiles)
		tiledLayer = new TiledLayer(8, 10, bitmap, 32, 32); // 32*8 = 256
		
		// -------------------------------------------------
		// Preenche a matriz com 8 posições "x" e 10 linhas "y"
		// Tiles que estão em uso
		tiledLayer.setCell(0, 0, 0);
		tiledLayer.setCell(1, 0, 0);
		tiledLayer.setCell(2, 0, 1);
		tiledLayer.setCell(3, 0, 3);
		tiledLayer.setCell(4, 0, 0);
		tiledLayer.setCell(5, 0, 0);
		
		tiledLayer.setCell(0, 1, 0);
		tiledLayer.setCell(1, 1, 1);
		tiledLayer.setCell(2, 1, 4);
		tiledLayer.setCell(3, 1, 4);
		tiledLayer.setCell(4, 1, 3);
		tiledLayer.setCell(5, 1, 0);
		
		tiledLayer.setCell(0, 2, 1);
		tiledLayer.setCell(1, 2, 4);
		tiledLayer.setCell(2, 2, 4);
		tiledLayer.setCell(3, 2, 4);
		tiledLayer.setCell(4, 2, 4);
		tiledLayer.setCell(5, 2, 3);
		
		// Onda
		animacao = 5;
		// The animated tile index is negative and starts on static tile 5.
		tileAnimado = tiledLayer.createAnimatedTile(animacao);
		// A linha 3 usa o tile animado
		tiledLayer.setCell(0, 3, tileAnimado);
		tiledLayer.setCell(1, 3, tileAnimado);
		tiledLayer.setCell(2, 3, tileAnimado);
		tiledLayer.setCell(3, 3, tileAnimado);
		tiledLayer.setCell(4, 3, tileAnimado);
		tiledLayer.setCell(5, 3, tileAnimado);
		
		// Insere o TiledLayer
		layerManager.append(tiledLayer);
		
		// -------------------------------------------------
		
		// Inicialia o indicador de jogo ativo em verdadeiro
		jogoAtivo = true;
		
		// Cria e inicia uma Thread (Linha de Execução) paralela para executar
		// o métodor run()
		// A classe atual (TelaGameCanvasSprite7) implementa a interface Runnable
		// Isso permite colocá-la no Construtor de Thread
		thread = new Thread(this);
		
		// Inicializa a thread
		thread.start(); 
		
	}
	
	@Override
	public void stopThread() {
		// Termina o loop e espera a thread sair do sleep, para que ela não toque mais na superfície
		// nem volte a rodar junto da próxima
		jogoAtivo = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
