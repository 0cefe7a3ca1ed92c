/*
 * Pairs an EditText with a clear button taken from a given layout. The button shows only while
 * there is text and hides when focus is lost, and text changes are relayed to one optional outside
 * listener. The constructor installs the internal watcher, the focus handler and the click
 * handler, so the passed view must contain both ids.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.inter.trade.R;

public class DeletableEditText {
    protected EditText editText;
    protected ImageButton clearTextButton;
    private Context context;
    /**
     * Only one listener is held; addTextChangedListener replaces any earlier one, and passing null
     * stops forwarding.
     */
    TextChangedListener editTextListener = null;

    public DeletableEditText(Context context, View view) {
        this.context = context;
        editText = (EditText) view.findViewById(R.id.et_deletetext);
        clearTextButton = (ImageButton) view.findViewById(R.id.ib_delete);
        editText.addTextChangedListener(txtEntered());
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus gain the button follows the current text, e.g. "abc" shows it and empty
                // text hides it; on focus loss it is always hidden.
                if (hasFocus) {
                    if (editText.getText().toString().length() > 0) {
                        clearTextButton.setVisibility(View.VISIBLE);
                    } else {
                        clearTextButton.setVisibility(View.GONE);
                    }
                } else {
                    clearTextButton.setVisibility(View.GONE);
                }
            }
        });
        clearTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which hides the button.
                editText.setText("");
            }
        });
    }

    public TextWatcher txtEntered() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (editTextListener != null) {
                    editTextListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextListener != null) {
                    editTextListener.afterTextChanged(s);
                }
                // This runs after the outside listener and ignores focus, so text set through
                // setText while unfocused can still show the button.
                if (editText.getText().toString().length() > 0) {
                    clearTextButton.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                if (editTextListener != null) {
                    editTextListener.beforeTextChanged(s, start, count, after);
                }
            }
        };
    }

    public void addTextChangedListener(TextChangedListener listener) {
        this.editTextListener = listener;
    }

    /**
     * Adds no methods; it only marks a TextWatcher as the forwarding target, so all three
     * callbacks must be implemented.
     */
    public interface TextChangedListener extends TextWatcher {
    }

    public void setText(String str) {
        if (editText != null) {
            editText.setText(str);
        }
    }

    public String getText() {
        if (editText != null) {
            // Appending "" turns the Editable into a String.
            return editText.getText() + "";
        }
        return "";
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public EditText getEditText() {
        return editText;
    }
}
