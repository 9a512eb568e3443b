package br.android.gameapi.exemplos;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import javax.microedition.lcdui.game.GameCanvas;

public class ExemploGameAPI extends Activity {

	/**
	 * Kept so onDestroy can stop the game thread.
	 */
	private GameCanvas gameCanvas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops the game loop so its thread does not keep running after the activity is gone.
		// A tela 7 é a padrão; o extra "tela" com 8 no Intent inicia a TelaGameCanvasSprite8
		if (getIntent().getIntExtra("tela", 7) == 8) {
			gameCanvas = new TelaGameCanvasSprite8(ExemploGameAPI.this);
		} else {
			gameCanvas = new TelaGameCanvasSprite7(ExemploGameAPI.this);
		}
		setContentView(gameCanvas);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("GameAPI", "ExemploGameAPI.onPause()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("GameAPI", "ExemploGameAPI.onStop()");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("GameAPI", "ExemploGameAPI.onSaveInstanceState()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("GameAPI", "ExemploGameAPI.onDestroy()");
		// Ends the loop and waits for the game thread to finish.
		gameCanvas.stopThread();
	}
	
}
