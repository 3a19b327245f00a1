/*
 * Embeds a search bar that reacts to typing. The bar's layout is inflated into this view, and a
 * text watcher copies every edit into account, showing a clickable result row only once the text
 * reaches six characters. Taps on the close icon, the result row and the cancel text all route
 * through onClick. The close icon clears the input. The row hands account to the registered
 * OnSearchListener's goSearch, and the cancel text calls its cancle. The keyboard's done or enter
 * key only hides the keyboard.
 */
package com.dravonia.sgame.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.KeyBoardUtils;
import com.dravonia.sgame.R;

public class SearchLayout extends RelativeLayout implements View.OnClickListener {

    ImageView iv_close;
    EditText editSearch;
    RelativeLayout relaSearch;
    TextView tvSearch;
    TextView tvSearchCancle;
    /**
     * Last text seen by the watcher; this is the value goSearch receives, and it is emptied again
     * by the watcher or reset.
     */
    private String account = "";
    private View mRootView;
    private OnSearchListener onSearchListener;

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this layout, so findview can
        // look them up on this; it must run before the listeners below, since editSearch is null
        // until then.
        mRootView = View.inflate(context, R.layout.dialog_search, this);
        findview(this);
        // 监听输入框的变化
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every edit, including setText calls from onClick and reset, passes through here,
                // so account and the row stay in step with the input.
                account = s.toString();
                tvSearch.setText(account);
                // A five-character input such as "abcde" keeps the row hidden, while "abcdef"
                // shows it.
                if (!TextUtils.isEmpty(account) && account.length() >= 6) {
                    relaSearch.setVisibility(View.VISIBLE);
                } else {
                    relaSearch.setVisibility(View.GONE);
                }
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action or an enter key-down is consumed; anything else returns
                // false and falls through to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    KeyBoardUtils.hideKeyboard(editSearch);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void findview(SearchLayout dialog_search) {
        iv_close = dialog_search.findViewById(R.id.iv_close);
        editSearch = dialog_search.findViewById(R.id.edit_search);
        relaSearch = dialog_search.findViewById(R.id.rela_search);
        tvSearch = dialog_search.findViewById(R.id.tv_search);
        tvSearchCancle = dialog_search.findViewById(R.id.tv_search_cancle);
        // All three views share this listener and are told apart by id in onClick.
        relaSearch.setOnClickListener(this);
        tvSearchCancle.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Setting empty text fires afterTextChanged, which empties account and hides the
                // result row.
                editSearch.setText("");
                break;
            case R.id.rela_search:
                if (onSearchListener != null) {
                    // The row is visible only when account has at least six characters, so a click
                    // here passes such a value unless the text changed in between.
                    onSearchListener.goSearch(account);
                }
                break;
            case R.id.tv_search_cancle:
                if (onSearchListener != null) {
                    onSearchListener.cancle();
                }
                break;
        }
    }

    public OnSearchListener getOnSearchListener() {
        return onSearchListener;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * Dropping the listener makes later row and cancel taps do nothing until setOnSearchListener
     * is called again.
     */
    public void clear() {
        if (onSearchListener != null) {
            onSearchListener = null;
        }
    }

    /**
     * 清空数据
     */
    public void reset() {
        editSearch.requestFocus();
        // The empty text also goes through the watcher, which hides the result row; account is
        // then set to "" directly as well.
        editSearch.setText("");
        account = "";
    }

    public EditText getEditSearch() {
        return editSearch;
    }

    public interface OnSearchListener {
        void goSearch(String content);

        void cancle();
    }
}
