/*
 * Sprite whose bitmap is split into 32 by 32 pixel frames.
 */
package br.android.gameapi.exemplos;

import android.graphics.Bitmap;

import javax.microedition.lcdui.game.Sprite;

class SmileSprite extends Sprite {
	
	// Método construtor
	public SmileSprite(Bitmap bitmap) {
		super(bitmap, 32, 32);
	}
	
}
