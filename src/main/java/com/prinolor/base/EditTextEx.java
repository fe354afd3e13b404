/*
 * Extends Android's EditText with two optional hooks. A key listener, when set, takes over pre-IME
 * key handling. A layout listener is told after each layout pass. With neither set, EditText's
 * default behaviour applies.
 */
package com.prinolor.base;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx extends EditText {

	private OnKeyPreImeListener mOnKeyPreImeListener = null;
	private OnLayoutListener mOnLayoutListener = null;
	
    public interface OnKeyPreImeListener {
    	
        public boolean onKeyPreImeHandler(int keyCode, KeyEvent event);
        
    }
    
    public interface OnLayoutListener {
    	
        public void onLayoutHandler(boolean changed, int l, int t, int r, int b);
        
    }
    
    public EditTextEx(Context context) {
    	
        super(context);
        
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
    	
        this.mOnKeyPreImeListener = listener;
        
    }
    
    public void setOnLayoutListener(OnLayoutListener listener) {
    	
        this.mOnLayoutListener = listener;
        
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    	
        // When a listener is set, the default handling is skipped, and the listener's return value
        // decides whether the key is consumed.
        return null == this.mOnKeyPreImeListener ? super.onKeyPreIme(keyCode, event) : this.mOnKeyPreImeListener.onKeyPreImeHandler(keyCode, event);
        
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
        // The base layout runs first, so the listener gets the bounds from the finished layout
        // pass.
        super.onLayout(changed, l, t, r, b);
        
        if(null != this.mOnLayoutListener) {
        	
            this.mOnLayoutListener.onLayoutHandler(changed, l, t, r, b);
            
        }
        
    }

}
