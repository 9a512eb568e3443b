package br.android.gameapi.exemplos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * Início do exemplo no Robolectric, que faz aqui a parte do host Android e nada mais: abre o
 * ExemploGameAPI (-Dtela=7 ou 8), dá a ele uma superfície de 320x480 do stand-in SombraSurfaceView,
 * segura as teclas de -Dteclas (direita, esquerda, cima, baixo ou fogo, cada uma por tantos
 * quadros: "direita:10,fogo:1"), mostra o log do app, grava o último quadro em target/tela.png e
 * termina destruindo a activity. O nome não termina em Test: só roda quando pedido com -Dtest.
 */
@RunWith(ExecutorRobolectric.class)
public class IniciarExemplo {

	@Test
	public void iniciar() throws Exception {
		ShadowLog.stream = System.out;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExemploGameAPI.class);
		intent.putExtra("tela", Integer.getInteger("tela", 7));
		ActivityController<ExemploGameAPI> controle = Robolectric.buildActivity(ExemploGameAPI.class, intent).setup();
		GameCanvas tela = (GameCanvas) ((ViewGroup) controle.get().findViewById(android.R.id.content)).getChildAt(0);
		SombraSurfaceView.Superficie superficie = ((SombraSurfaceView) Shadow.extract(tela)).getSuperficie();
		superficie.criar();
		superficie.mudar(320, 480);
		tela.requestFocus();
		superficie.aguardarQuadro(1);
		for (String passo : System.getProperty("teclas", "").split(",")) {
			if (passo.isEmpty()) {
				continue;
			}
			String[] partes = passo.split(":");
			int tecla = codigo(partes[0].trim());
			int quadros = partes.length > 1 ? Integer.parseInt(partes[1].trim()) : 1;
			tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, tecla));
			superficie.aguardarQuadro(superficie.getQuadros() + quadros);
			tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
		}
		// Deixa o jogo repassar o quadro seguinte (na tela 8, o de fim depois do fogo)
		Thread.sleep(300);
		File png = new File("target/tela.png");
		try (FileOutputStream saida = new FileOutputStream(png)) {
			superficie.getMostrado().compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Quadros repassados: " + superficie.getQuadros() + "; último em " + png.getAbsolutePath());
		controle.pause().stop().destroy();
	}
	
	private static int codigo(String nome) {
		switch (nome) {
		case "direita": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "esquerda": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "cima": return KeyEvent.KEYCODE_DPAD_UP;
		case "baixo": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "fogo": return KeyEvent.KEYCODE_DPAD_CENTER;
		}
		throw new IllegalArgumentException("Tecla desconhecida: " + nome);
	}
	
}
