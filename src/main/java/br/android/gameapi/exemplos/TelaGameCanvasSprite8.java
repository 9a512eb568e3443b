package br.android.gameapi.exemplos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import br.android.ui.utils.ImageUtils;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Game screen that builds its tiled background from a fixed matrix and draws straight to an
 * Android Canvas.
 */
public class TelaGameCanvasSprite8 extends GameCanvas implements Runnable {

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
	
	private Thread thread;

	/**
	 * Four rows of 12 tiles, each 32x32, so 384x128 px. Row 3 uses static tile 5 (the wave), which
	 * is not animated here.
	 */
	private final static int[][] matriz = {
		  
		  // 0 1 2 3 4 5 6 7 8 9 a b
		  {0,0,1,3,0,0,0,0,0,0,0,0},
		  {0,1,4,4,3,0,0,0,0,1,2,2},
		  {1,4,4,4,4,3,0,0,1,4,4,4},
		  {5,5,5,5,5,5,5,5,5,5,5,5}
	}; 
	
	public TelaGameCanvasSprite8(Context context) {
		super(context);
	}
	
	/**
	 * Carrega as imagens e monta o Sprite e o TiledLayer no LayerManager
	 * @param context
	 */
	@Override
	protected void init(Context context) {
		
		// Registra a superfície, guarda o context e deixa a view receber as teclas
		super.init(context);

		Bitmap bitmap = ImageUtils.getBitmap(context, R.drawable.smile);
		smileSprite = new Sprite(bitmap, 32, 32);
		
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
		// Os tiles são definidos pela matriz
		tiledLayer = new TiledLayer(matriz, bitmap, 32, 32); 

		// Insere o TiledLayer
		layerManager.append(tiledLayer);
	}
	
	// Método executado quando a Thread é iniciada 
	// através do método x.start()
	@Override
	public void run() {
		
		while (jogoAtivo) {
			
			// Obtém o Canvas para poder desenhar na tela
			// Graphics da API é um Canvas (android.graphics.Canvas)
			Canvas g = getLockedCanvas();
			
			// Trata os eventos digitados pelo usuário
			tratarEventosUsuario();
			
			// Desenha na tela (sem superfície o Canvas é nulo e o quadro é pulado)
			if (g != null) {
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
		
		// Setting fim after the loop makes the final frame show "Fim do Jogo" instead of the
		// layers.
		fim = true;
		
		// O último quadro precisa de um Canvas novo: o do loop já foi repassado para a tela
		Canvas c = getLockedCanvas();
		
		// getLockedCanvas returns null once the surface is gone, so drawing is skipped and the
		// flush posts nothing.
		if (c != null) {
			desenhar(c);
		}
		
		// Repassa o desenho final para a tela
		flushGraphics();

	}
	
	private void tratarEventosUsuario() {
		
		// Gerencia os botões digitados
		
		int keyStates = getKeyStates();
        
		final int VELOCIDADE = 2;
		
		// Em cada direção o Smile se move e recebe uma transformação
        if ((keyStates & LEFT_PRESSED) != 0) { // Esquerda
            smileSprite.move(-VELOCIDADE, 0);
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

        // Fire ends the loop, and run then draws the end message.
        if ((keyStates & FIRE_PRESSED) != 0) { // Fogo

            // Termina o Loop
            jogoAtivo = false;

        }
		
	}

	private void desenhar(Canvas g) {
		
		// A new Paint is created each frame, so colour changes never carry over between frames.
		Paint paint = new Paint();
		

		// Define a cor do preenchimento do fundo como branco
		paint.setColor(Color.WHITE);
		
			
		// Preenche o retangulo inteiro da tela emulada
		// Inicia na posição 0,0 e termina na largura e altura da tela emulada
		g.drawRect(0, 0, largura, altura, paint);
		
		if (fim) {
			
			
			paint.setColor(Color.BLACK);
	
			// Desenha a mensagem de fim a partir do meio da tela
	        g.drawText("Fim do Jogo", largura / 2, altura / 2, paint);
			
		} else {
			// Desenha o Layer com o Sprite (Smile)
			layerManager.paint(g, 0, 0);
		}
	}
	
	@Override
	public void startThread(int largura, int altura) {
		
		this.largura = largura;
		this.altura = altura;
		
		Log.d("GameAPI", "Largura: " + largura);
		Log.d("GameAPI", "Altura: " + altura);
		
		// Must come after largura and altura are stored, because init uses them to centre the
		// sprite.
		init(context);
		
		// Reativa o jogo: a superfície pode ter sido recriada depois do fim da thread anterior
		jogoAtivo = true;
		fim = false;
		
		// Cria e inicia uma Thread (Linha de Execução) paralela para executar
		// o métodor run()
		// A classe atual (TelaGameCanvasSprite8) implementa a interface Runnable
		// Isso permite colocá-la no Construtor de Thread
		thread = new Thread(this);
			
		// Inicializa a thread
		thread.start(); 
	}
	
	@Override
	public void stopThread() {
		// Termina o loop e espera a thread, que ainda mostra o quadro de fim, para que ela não
		// toque mais na superfície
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
