/*
 * EditText that shows a clear icon as its right compound drawable and empties the text when a
 * touch ends over that icon. Two XML flags decide when the icon shows. With needShowDel off it
 * never shows, with alwaysShowDel on it always shows, and otherwise it shows only while the text
 * is non-empty. Losing focus hides it, and gaining focus with text shows it. Each text change
 * refreshes the icon and passes the full text to an optional TextStateListener. isImgInable
 * records whether the icon is currently shown, so a tap clears only then.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brametra.pocketassistedpat.R;

public class EditTextWithDel extends AppCompatEditText {

    /**
     * Default icon; replaced by the attribute at index 0 in the XML constructor.
     */
    private int edtClearIcon = R.mipmap.input_icon_delete;
    private Context mContext;

    private boolean alwaysShowDel;
    private boolean needShowDel;
    private boolean isImgInable;

    private Drawable imgAble;

    public boolean isAlwaysShowDel() {
        return alwaysShowDel;
    }

    /**
     * Only stores the flag; it takes effect at the next setDrawable call, that is, the next text
     * change.
     */
    public void setAlwaysShowDel(boolean alwaysShowDel) {
        this.alwaysShowDel = alwaysShowDel;
    }

    public int getEdtClearIcon() {
        return edtClearIcon;
    }

    /**
     * imgAble is loaded once in init, so changing the id afterwards does not change the drawn
     * icon.
     */
    public void setEdtClearIcon(int edtClearIcon) {
        this.edtClearIcon = edtClearIcon;
    }

    public EditTextWithDel(Context context) {
        // Instances created this way skip attribute reading and init: imgAble stays null, so no
        // icon appears and onTouchEvent never clears.
        super(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Attributes are read by index in styleable order. Defaults are no icon forced on
        // (alwaysShowDel false), icon allowed (needShowDel true), and the built-in delete icon.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDel, 0, 0);
        alwaysShowDel = a.getBoolean(1, false);
        needShowDel = a.getBoolean(2, true);
        edtClearIcon = a.getResourceId(0, R.mipmap.input_icon_delete);
        a.recycle();
        init();


    }

    private void init() {
        imgAble = ContextCompat.getDrawable(mContext, edtClearIcon);

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
                if (textStateListener != null){
                    textStateListener.checkText(s.toString());
                }
            }
        });


        // Initial call, so text preset from XML gets the right icon state before any edit.
        setDrawable();
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (EditTextWithDel.this.length() > 0) {
                        // getCompoundDrawables()[0] keeps any existing left drawable; the top and
                        // bottom slots are cleared.
                        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, imgAble, null);
                        isImgInable = true;
                    }
                } else {
                    // Losing focus hides the icon even when alwaysShowDel is set; setDrawable
                    // shows it again on the next text change.
                    setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
                    isImgInable = false;
                }
            }
        });

    }

    public interface TextStateListener {
        void checkText(String textState);
    }

    private TextStateListener textStateListener;

    public void setTextStateListener(TextStateListener textStateListener){
        this.textStateListener = textStateListener;
    }

    /**
     * Example: with needShowDel true and alwaysShowDel false, the text "ab" (length 2) shows the
     * icon and sets isImgInable; deleting down to "" hides it again.
     */
    private void setDrawable() {
        if (needShowDel) {
            if (alwaysShowDel) {
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, imgAble, null);
                isImgInable = true;
            } else {
                if (length() < 1) {
                    setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
                    isImgInable = false;
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, imgAble, null);
                    isImgInable = true;
                }
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
            isImgInable = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imgAble != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // the touch ended over the clear icon at the right edge
                boolean touchable =
                        (event.getX() > (getWidth() - getTotalPaddingRight()))
                                && (event.getX() < getWidth() - getPaddingRight());
                if (isImgInable && touchable) {
                    // setText("") fires afterTextChanged, which refreshes the icon and reports ""
                    // to the listener.
                    EditTextWithDel.this.setText("");
                }
            }
        }
        // The event always reaches super, so cursor placement and the keyboard keep working,
        // including on a tap that clears.
        return super.onTouchEvent(event);
    }
}
