/*
 * A text-entry dialog that shows a full-width input box with the keyboard raised and hands the
 * typed string to an OnTextConfirmedListener. Text given through setText is kept in a field until
 * onCreate has bound the views, then copied into the input. The confirm button and the keyboard's
 * Done action both go through confirm(), which closes the dialog and then reads the input. Any
 * other registered click only closes it. Dismissing always clears the stored text.
 */
package com.norvatec.arabdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.arabdesigner.R;

public class AddTextDialog extends Dialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {

    @BindView(R.id.cancel_btn)
    FrameLayout mBtnCancel;
    @BindView(R.id.icon_confirm)
    FrameLayout mBtnConfirm;
    @BindView(R.id.textInputField)
    EditText mInput;
    /**
     * Text waiting to be shown, which matters before onCreate when mInput is still null; onDismiss
     * resets it to null.
     */
    private String text;
    OnTextConfirmedListener listener;

    public AddTextDialog(Context context, final OnTextConfirmedListener listener) {
        super(context);
        this.listener = listener;
        setOnDismissListener(this);
    }

    /**
     * The dialog is dismissed before the listener runs, but the bound EditText still holds its
     * contents, so the string passed on is what the user typed.
     */
    private void confirm() {
        dismiss();
        if (listener != null) {
            listener.onTextEntered(mInput.getText().toString());
        }
    }

    public void setText(String text) {
        this.text = text;
        if (mInput != null) {
            mInput.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel and confirm views are registered, so the else branch in practice means
        // cancel.
        if (view.getId() == R.id.icon_confirm) {
            confirm();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set no title for this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The contents of this dialog
        setContentView(R.layout.add_text_tool);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that call installs.
        ButterKnife.bind(this);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm();
                    handled = true;
                }
                // Returning false for any action other than Done leaves that action to the default
                // editor handling.
                return handled;
            }
        });

        // Applies text stored by a setText call made before the view existed; a null value leaves
        // the field empty.
        mInput.setText(text);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the pending string is cleared; the EditText keeps whatever it shows.
        this.text = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = getWindow();

        if (win != null) {
            params.copyFrom(win.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // An alpha of 255 makes the content background fully opaque.
            findViewById(R.id.content).getBackground().setAlpha(255);
            win.setAttributes(params);
            // Requests that the soft keyboard be shown when the dialog window takes focus.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public interface OnTextConfirmedListener {
        void onTextEntered(String text);
    }
}
