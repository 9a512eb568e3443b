/*
 * Adapts an Android SurfaceView to a game canvas API in this package's style. The key handlers
 * turn the directional pad, enter/centre and space into flags in a shared Key record, and
 * getKeyStates later turns those flags into a bit mask that the isX helpers test. Drawing follows
 * a lock, draw, post cycle: getLockedCanvas or getGraphics locks the surface canvas, and
 * flushGraphics posts it once. Surface callbacks drive the game loop, so subclasses supply
 * startThread, run once the surface exists and has a size, and stopThread, run when the surface is
 * destroyed.
 */
package javax.microedition.lcdui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends SurfaceView implements SurfaceHolder.Callback {

	protected static final String TAG = "GameAPI";
	
	private SurfaceHolder mSurfaceHolder;
	private Canvas mCanvas;
	
	private Integer bufferKeyCode  = new Integer(0);
	
	
	// key state bits
    public static final int UP_PRESSED          = (1 << 1);
    public static final int DOWN_PRESSED        = (1 << 6);
    public static final int LEFT_PRESSED        = (1 << 2);
    public static final int RIGHT_PRESSED       = (1 << 5);
    public static final int FIRE_PRESSED        = (1 << 8);
    /**
     * 2 << 8 is 512, the bit just above FIRE_PRESSED (256), so space and fire stay separate in one
     * mask.
     */
    public static final int SPACE_PRESSED       = (2 << 8);
	public static final int GAME_A_PRESSED      = (1 << 10);
	public static final int GAME_B_PRESSED      = (1 << 11);
	public static final int GAME_C_PRESSED      = (1 << 12);
	public final static int GAME_D_PRESSED      = (1 << 13);
	
	/**
	 * Static switch shared by every canvas; when it is false, the key, touch and surface debug
	 * logging is skipped.
	 */
	public static boolean LOG_ON = false;
	
	/**
	 * Holds which mapped keys are down now: onKeyDown sets a flag, onKeyUp clears it and
	 * getKeyStates reads them, so a poll sees the latest state rather than queued presses.
	 */
	private class Key {
		public boolean space;
		public boolean fire;
		boolean left;
		boolean right;
		boolean down;
		boolean up;
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("[Keys:");
			if (up) {
				sb.append("\nup");
			}
			if (down) {
				sb.append("\ndown");
			}
			if (right) {
				sb.append("\nright");
			}
			if (left) {
				sb.append("\nleft");
			}
			if (fire) {
				sb.append("\nfire");
			}
			if (space) {
				sb.append("\nspace");
			}
			sb.append("\n]");
			return sb.toString();
		}
	}
	private Key tecla = new Key();

	/**
	 * Set once flushGraphics has posted the locked canvas and cleared by getLockedCanvas, so each
	 * lock is posted at most once.
	 */
	private boolean flushed = false;

	/**
	 * Width of the surface
	 */
	public static int width;
	
	/**
	 * Height of the surface
	 */
	public static int height;
	
	
	public GameCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( context );
	}

	public GameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}

	public GameCanvas(Context context) {
		super(context);
		init( context );
	}

	protected Context context;
	/**
	 * Shared by all three constructors; adding this object as the holder callback is what delivers
	 * the surface events that start and stop the game thread.
	 */
	protected void init(Context context) {
		this.context = context;
		// register our interest in hearing about changes to our surface
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true);
		setClickable(true); // retorna onTouch
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent msg) {
		if ( LOG_ON ) {
			Log.d(TAG, "GameCanvas.onKeyDown " + keyCode);
		}
		if ( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
			bufferKeyCode+=UP_PRESSED;
			tecla.up= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
			bufferKeyCode+=DOWN_PRESSED;
			tecla.down= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
			bufferKeyCode+=LEFT_PRESSED; 
			tecla.left= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
			bufferKeyCode+=RIGHT_PRESSED; 
			tecla.right= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_ENTER ) {
			bufferKeyCode+=FIRE_PRESSED; 
			tecla.fire= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
			bufferKeyCode+=FIRE_PRESSED; 
			tecla.fire= true;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_SPACE ) {
			bufferKeyCode+=SPACE_PRESSED; 
			tecla.space= true;
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ( LOG_ON ) {
			Log.d(TAG, "UP " + keyCode);
		}
		if ( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
			bufferKeyCode+=UP_PRESSED;
			tecla.up= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
			bufferKeyCode+=DOWN_PRESSED;
			tecla.down= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
			bufferKeyCode+=LEFT_PRESSED; 
			tecla.left= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
			bufferKeyCode+=RIGHT_PRESSED; 
			tecla.right= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_ENTER ) {
			bufferKeyCode+=FIRE_PRESSED; 
			tecla.fire= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
			bufferKeyCode+=FIRE_PRESSED; 
			tecla.fire= false;
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_SPACE ) {
			bufferKeyCode+=SPACE_PRESSED; 
			tecla.space= false;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * simulates polling for key codes
	 */
	public int getKeyStates() {
		// Sums one bit per held key. For example, up and fire held give 2 + 256 = 258.
		int keyStates = 0;
		// Each key has its own bit, so adding here gives the same result as a bitwise OR.
		if ( tecla.up ) {
			keyStates+=UP_PRESSED;
		}
		if ( tecla.down ) {
			keyStates+=DOWN_PRESSED;
		}
		if ( tecla.left ) {
			keyStates+=LEFT_PRESSED; 
		}
		if ( tecla.right ) {
			keyStates+=RIGHT_PRESSED; 
		}
		if ( tecla.fire ) {
			keyStates+=FIRE_PRESSED; 
		}
		if ( tecla.space ) {
			keyStates+=SPACE_PRESSED; 
		}
		return keyStates;
	}

	/**
	 * Each test masks one bit of a getKeyStates value; with 258 (up plus fire) isUp and isFire
	 * return true, and isLeft returns false because 258 & 4 is 0.
	 */
	public boolean isLeft(int keyStates) {
		return (keyStates & LEFT_PRESSED) !=0 ? true : false;
	}
	public boolean isRight(int keyStates) {
		return (keyStates & RIGHT_PRESSED) !=0 ? true : false;
	}
	public boolean isUp(int keyStates) {
		return (keyStates & UP_PRESSED) !=0 ? true : false;
	}
	public boolean isDown(int keyStates) {
		return (keyStates & DOWN_PRESSED) !=0 ? true : false;
	}
	public boolean isFire(int keyStates) {
		return (keyStates & FIRE_PRESSED) !=0 ? true : false;
	}
	public boolean isSpace(int keyStates) {
		return (keyStates & SPACE_PRESSED) !=0 ? true : false;
	}
	
   

    
    /**
     * Locks the surface through getLockedCanvas and wraps that canvas, so the caller must end the
     * frame with flushGraphics to post what it drew.
     */
    public Graphics getGraphics() {
       	return new Graphics(getLockedCanvas(), null);
    }
    
    public Canvas getLockedCanvas() {
        // lockCanvas can return null when the surface is not available, and flushGraphics then
        // skips the post.
        mCanvas = mSurfaceHolder.lockCanvas(null);
        flushed = false;
        return mCanvas;
    }
    
    /**
     * Returns the canvas from the latest lock without locking again; it is null before the first
     * lock.
     */
    public Canvas getCanvas() {
        return mCanvas;
    }

    public void flushGraphics() {
		// A second flush without a new lock only logs a warning and does not post again.
		if ( flushed ) {
			Log.w(TAG, "Graphics already flushed.");
			return;
		}
		try { 
	        if (mCanvas != null && mSurfaceHolder != null) {
	        	mSurfaceHolder.unlockCanvasAndPost(mCanvas);
	        }
		} finally {
			// Set in finally, so even if posting throws, the same lock is not posted a second
			// time.
			flushed = true;
		}
    }
	
	/**
	 * 0 before any surface exists, 1 once surfaceCreated has run, and 2 once startThread has
	 * succeeded in surfaceChanged.
	 */
	private int surfacedStatus = 0;

	/* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int largura, int altura) {
    	if ( LOG_ON ) { 
				Log.d(TAG, "surfaceChanged: "+largura+"/"+altura);
    	}
		/*
		 * E preciso iniciar a thread aqui, para que as dimensoes da janela 
		 * fica disponivel para que seja desenhada ...
		 */
		if ( surfacedStatus==1 ) {
				/* Thread ainda nao criada / estava habilitada! */
				Log.d(TAG, "surfaceChanged: startThread()");
				// Written before the thread starts so it can read the size; these static fields
				// are shared by every instance.
				width = largura;
				height = altura;
				// The status moves to 2 only if startThread returns normally; after an exception
				// it stays 1, so the next surfaceChanged tries again.
				try {
					startThread( largura,altura );
					surfacedStatus=2;
				} catch (Exception e) {
					Log.e(TAG, "Error to start the GameCanvas thread? "+e.getMessage(),e);
				}
		} else {
			// Thread ja estava iniciada
			Log.d(TAG, "surfaceChanged: Thread ja iniciada!");
		}
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	if ( LOG_ON ) { 
			Log.d(TAG, "surfaceCreated: "+holder);
    	}
    	// Setting 1 on each creation lets a surface that is created again after surfaceDestroyed
    	// restart the thread at its next surfaceChanged, while later size changes of a running
    	// surface do not.
    	surfacedStatus=1;
    }

    /**
     * Called from surfaceChanged with the new surface size, at most once per created surface.
     */
    public abstract void startThread(int width, int height);
    
    /**
     * Called from surfaceDestroyed; any exception it throws is logged and not passed on.
     */
    public abstract void stopThread();
    
	/* Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again! */
    public void surfaceDestroyed(SurfaceHolder holder) {
    	if ( LOG_ON ) { 
			Log.d(TAG, "surfaceDestroyed: "+holder);
    	}
		/* after this, we should stop drawing into this surface */
		try {
			if ( LOG_ON ) { 
				Log.d(TAG, "surfaceDestroyed stopThread()");
			}
			stopThread();
			if ( LOG_ON ) { 
				Log.d(TAG, "surfaceDestroyed stopThread() OK");
			}
		} catch (Exception e) {
			Log.e(TAG, "Error to sto the GameCanvas thread: "+e.getMessage(),e);
		}
    }

}
