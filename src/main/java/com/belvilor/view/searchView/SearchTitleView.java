/*
 * Search title bar that turns back clicks, confirm clicks, the keyboard search action and clearing
 * of the input into calls on one registered listener. The back and confirm buttons share one click
 * handler that tells them apart by view id. Both search paths pass the raw input text, empty or
 * not, so any empty-keyword check is left to the listener. Nothing fires while no listener is set.
 */
package com.belvilor.view.searchView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvilor.platcommon.wisdom.R;

public class SearchTitleView extends FrameLayout implements View.OnClickListener {
    private Context context;

    private ImageView backButton;

    private EditText inputEdit;

    private AppCompatImageView sureButton;

    private SearchTitleView.SearchTitleListener listener;

    public interface SearchTitleListener {

        void onBackClick();

        void onSearch(String keyword);

        void onTextCleared();
    }

    public SearchTitleView(@NonNull Context context) {
        this(context, null);
    }

    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.search_title_view, this);
        initViews();
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(this::onClick);
        sureButton.setOnClickListener(this::onClick);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after any edit that leaves the field empty, whether by deleting the last
                // character or by setting empty text. Edits that leave text in the field notify
                // nothing.
                if (inputEdit.getText().length() == 0) {
                    if (listener != null) {
                        listener.onTextCleared();
                    }
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Returning false for other actions
                // lets the editor handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        String text = inputEdit.getText().toString();
                        listener.onSearch(text);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back id calls onBackClick and the confirm id sends the current text. Clicks from any
        // other view are ignored.
        if (R.id.iv_back == v.getId()) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (R.id.tv_sure == v.getId()) {
            if (listener != null) {
                // The text is sent as typed and untrimmed, so a keyword made only of spaces
                // reaches the listener as it is.
                String text = inputEdit.getText().toString();
                listener.onSearch(text);
            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        inputEdit = findViewById(R.id.ed_input_content);
        sureButton = findViewById(R.id.tv_sure);
    }

    /**
     * A later call replaces the listener; null silences all three events.
     */
    public void setOnSearchViewClick(SearchTitleListener listener) {
        this.listener = listener;
    }
}
