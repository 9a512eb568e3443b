/*
 * Adds touch and trackball handlers to the key-driven canvas. When LOG_ON is set they log each
 * event's action and coordinates, then return whatever the inherited View handler returns. They
 * change no state, so input still reaches the game only through the key flags in GameCanvas.
 */
package javax.microedition.lcdui.game;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

public abstract class GameCanvasTouch extends GameCanvas {

	/**
	 * Only the one-argument constructor is offered, so this class cannot be inflated from a layout
	 * that passes attributes.
	 */
	public GameCanvasTouch(Context context) {
		super(context);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Get the action that was done on this touch event
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTouch ACTION_DOWN x/y: "+event.getX()+"/"+event.getY());
        	}
        }
        break;
        case MotionEvent.ACTION_UP: {
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTouch ACTION_UP x/y: "+event.getX()+"/"+event.getY());
        	}
        }
        break;
        case MotionEvent.ACTION_MOVE: { 
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTouch ACTION_MOVE x/y: "+event.getX()+"/"+event.getY());
        	}
        } 
        break;
        default:{ 
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTouch ("+event.getAction()+") x/y: "+event.getX()+"/"+event.getY());
        	}
        } 
        break;
        }
        // The result comes from the View default; because init made this view clickable, that
        // default treats touches as handled.
        return super.onTouchEvent(event);
    }
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		 // Get the action that was done on this touch event
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTrackballEvent ACTION_DOWN x/y: "+event.getX()+"/"+event.getY());
        	}
        }
        break;
        case MotionEvent.ACTION_UP: {
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTrackballEvent ACTION_UP x/y: "+event.getX()+"/"+event.getY());
        	}
        }
        break;
        case MotionEvent.ACTION_MOVE: { 
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTrackballEvent ACTION_MOVE x/y: "+event.getX()+"/"+event.getY());
        	}
        } 
        break;
        default:{ 
        	if ( LOG_ON ) { 
        		Log.d(TAG, "GameCanvas.onTrackballEvent ("+event.getAction()+") x/y: "+event.getX()+"/"+event.getY());
        	}
        } 
        break;
        }
        // Trackball events go on unchanged after logging; for trackballs, getX and getY give
        // relative movement rather than screen positions.
        return super.onTrackballEvent(event);
	}

}
