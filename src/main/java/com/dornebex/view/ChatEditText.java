/*
 * An EditText that tells a registered listener when the Back key goes down before the input method
 * sees it. It also defines an input connection wrapper that turns a one-character delete before
 * the cursor into DEL key events sent to this field. The listener is optional and is held in one
 * field that setOnKeyboardEvent replaces.
 */
package com.dornebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.bradera.util.Log;

public class ChatEditText extends EditText {

	private static final String TAG = ChatEditText.class.getSimpleName();
	
	public ChatEditText(Context context) 
	{
		super(context);
		Log.d(TAG,"ChatEditText(Context context)");
	}
	
	public ChatEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		Log.d(TAG,"ChatEditText(Context context, AttributeSet attrs)");
	}

	public ChatEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		Log.d(TAG,"ChatEditText(Context context, AttributeSet attrs, int defStyle)");
	}
	
	/**
	 * Both branches return false, so the key is never consumed here and the input method still
	 * handles Back. Only ACTION_DOWN notifies the listener, so one press gives one callback, not
	 * two.
	 */
	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN 
				&& keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mKeyboardEvent!=null)
				mKeyboardEvent.onBackKeyKeyboard();
			
			return false;
		}
		else 
		{
			return false;
		}
	}
	
	/**
	 * Stays null until setOnKeyboardEvent is called; while null, Back presses pass through with no
	 * callback.
	 */
	private onKeyboardEvent mKeyboardEvent = null;
	public void setOnKeyboardEvent(onKeyboardEvent keyboardEvent){
		mKeyboardEvent = keyboardEvent;
	}

	public interface onKeyboardEvent {

		void onBackKeyKeyboard();
	}

	/**
	 * Wraps another InputConnection so that backspace from a soft keyboard reaches the field as
	 * DEL key events.
	 */
	class AlbusInputConnection extends InputConnectionWrapper {
	    public AlbusInputConnection(InputConnection target,boolean mutable) {
	        super(target, mutable);
	    }

	    @Override
	    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
	    	Log.d("ChatEditText","back space clicked 2");
	        // a single character deleted before the cursor is handled as backspace
	        if (beforeLength == 1 && afterLength == 0) {
	        	Log.d("ChatEditText","back space clicked 2");
	        	  // Action 0 is ACTION_DOWN; the flags mark the event as coming from a soft
	        	  // keyboard and keep touch mode.
	        	  KeyEvent mevent=new KeyEvent(0, 
	          			 0, 
	          			 0, 
	          			 KeyEvent.KEYCODE_DEL, 
	          			 0, 
	          			 0, 
	          			 0, 
	          			 0, 
	          			 KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	          	 ChatEditText.this.dispatchKeyEvent(mevent);
	          	 
	             // The && stops early, so if the down event is not accepted, the up event is never
	             // sent and false is returned.
	             return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
	                     && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	        } else {
	            return super.deleteSurroundingText(beforeLength, afterLength);
	        }
	    }

	    @Override
	    public boolean sendKeyEvent(KeyEvent event) {
	    	
	    	Log.d("ChatEditText","back space clicked1");
	    	
	    	 // Any DEL event, down or up, first dispatches a synthetic DEL down to the field, then
	    	 // forwards the original event unchanged.
	    	 if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
	    		 Log.d("ChatEditText","back space clicked3");
	         	 KeyEvent mevent=new KeyEvent(0, 
	            			 0, 
	            			 0, 
	            			 KeyEvent.KEYCODE_DEL, 
	            			 0, 
	            			 0, 
	            			 0, 
	            			 0, 
	            			 KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	            
	         	ChatEditText.this.dispatchKeyEvent(mevent);	 
	    	 }
	    	 
	    	 return super.sendKeyEvent(event);  
	    }
	}
	
}
