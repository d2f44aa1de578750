/*
 * Full-screen popup for typing one tag. show2 empties the text field each time it opens, and the
 * confirm button passes the trimmed text to the TagInputListener if one is set. A tap on the
 * background layout hides the keyboard.
 */
package com.jaldaren.feibao.shopping.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.popup.BasePopup;

public class TagInputPopup extends BasePopup{

	public interface TagInputListener {
		public void onTagInput(String tag);
	}

    private Button confirmButton;
    
    private Button cancelButton;
    
    private View layout;
    
    private TagInputListener listener = null;
    
    public TagInputPopup(BaseActivity activity) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    public void setListener(TagInputListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public void show2() {
        super.show2();
        ((EditText) contentView.findViewById(R.id.input_tag_text)).setText("");
    }
 
    @Override
    protected void bindListeners() {
    	cancelButton.setOnClickListener(this);
    	confirmButton.setOnClickListener(this);
    	// The background gets its own listener instead of this popup's handler, so a tap there
    	// hides the keyboard and is not passed to handleClick.
    	layout.setOnClickListener(new HideKeyboardClickListener(this));
    }

    @Override
    protected void findViews() {
        confirmButton = (Button) findView(R.id.input_tag_ok);
        cancelButton = (Button) findView(R.id.input_tag_cancel);
        layout = (View) findView(R.id.layout_tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_tag_layout;
    }

    @Override
    protected void onInit() {
    }
    
    @Override
    protected void handleClick(View view, PopupWindow window) {
        switch (view.getId()) {
        case R.id.input_tag_ok:
        	// Confirm does not close the popup in this method. Input is trimmed, so all-blank text
        	// reaches the listener as an empty string.
        	if (listener != null) {
        		listener.onTagInput(((EditText)contentView.findViewById(R.id.input_tag_text)).getText().toString().trim());
        	}
        	break;
        }
    }

}
