/*
 * Friend-search bar with a results list. Text typed into the search field is reported to an
 * OnSearchListener, and the caller sends results back through searchResult, which shows them in a
 * RecyclerView. Tapping a row opens that user's page. The mySearchFriends list is shared by
 * reference with the adapter, so each update changes that list in place and then calls
 * notifyDataSetChanged. Emptying the field by typing, the delete icon or reset runs resetData
 * through the text watcher, which clears the rows and hides the title.
 */
package com.dravonia.sgame.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.utils.KeyBoardUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.main.chat.friends.myfriend.adapter.MySearchFriendAdapter;
import com.dravonia.sgame.user.UserMainActivity;

import java.util.ArrayList;

public class SearchFriendLayout extends RelativeLayout implements View.OnClickListener {
    EditText editSearch;
    TextView tvSearchCancle;
    ImageView iv_del;
    RecyclerView recy_hit_friend;
    TextView tv_contacts_title;
    LinearLayoutManager linearLayoutManager;
    MySearchFriendAdapter adapter;
    private View mRootView;

    private OnSearchListener onSearchListener;
    /**
     * Latest field text, stored by the text watcher and sent again when the keyboard's done action
     * or Enter is used.
     */
    private String account = "";

    /**
     * 搜索信息
     */
    private ArrayList<User> mySearchFriends;

    public SearchFriendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFriendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    public SearchFriendLayout(Context context){
        this(context, null);
    }

    private void init(Context context) {
        mySearchFriends = new ArrayList<>();
        mRootView = View.inflate(context, R.layout.view_search_friend, this);
        // The adapter must exist before findview, which binds it to the RecyclerView.
        adapter = new MySearchFriendAdapter(R.layout.item_search_myfriend_list, mySearchFriends);
        findview(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so each keystroke that leaves non-empty text starts a new
                // search; typing "abc" sends "a", "ab" and "abc".
                account = editable.toString();
                if (!TextUtils.isEmpty(account)) {
                    if (onSearchListener != null) {
                        onSearchListener.goSearch(account);
                    }
                } else {
                    // Empty text clears the shown results instead of searching.
                    resetData();
                }
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Accepts either the IME done action or an Enter key-down; the key-up of the same
                // press does not match, so it returns false and is not handled a second time.
                boolean result = actionId == EditorInfo.IME_ACTION_DONE;
                if (!result) {
                    if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        result = true;
                    }
                }
                if (result) {
                    KeyBoardUtils.hideKeyboard(editSearch);
                    if (onSearchListener != null) {
                        // Unlike the watcher, this searches with the stored text even when it is
                        // empty.
                        onSearchListener.goSearch(account);
                    }
                }
                // Returning true consumes the action, so the default editor handling does not run.
                return result;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the list shared with the adapter.
                UserMainActivity.startUserMainActivity(view.getContext(),mySearchFriends.get(position).getUid(),"");
            }
        });
    }

    private void findview(SearchFriendLayout searchLayout) {
        iv_del = searchLayout.findViewById(R.id.iv_del);
        editSearch = searchLayout.findViewById(R.id.edit_search);
        tvSearchCancle = searchLayout.findViewById(R.id.tv_search_cancle);
        tv_contacts_title = searchLayout.findViewById(R.id.tv_contacts_title);
        // The title stays hidden until searchResult receives a non-empty list.
        tv_contacts_title.setVisibility(GONE);
        recy_hit_friend = searchLayout.findViewById(R.id.recy_hit_friend);
        tvSearchCancle.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(recy_hit_friend.getContext(), LinearLayoutManager.VERTICAL, false);
        recy_hit_friend.setLayoutManager(linearLayoutManager);
        adapter.bindToRecyclerView(recy_hit_friend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancle:
                if (onSearchListener != null) {
                    onSearchListener.cancle();
                }
                break;
            case R.id.iv_del:
                // Setting empty text fires the watcher, which calls resetData.
                editSearch.setText("");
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
     * Detaches the listener, so later edits and cancel taps report nothing.
     */
    public void clear() {
        if (onSearchListener != null) {
            onSearchListener = null;
        }
    }


    public void reset() {
        // Clearing the field fires the watcher's empty branch, which clears the results; account
        // is then set to an empty string as well.
        editSearch.requestFocus();
        editSearch.setText("");
        account = "";
    }

    public EditText getEditSearch() {
        return editSearch;
    }

    public void searchResult(ArrayList<User> search) {
        // Null or empty results only hide the title; rows from the previous search stay in the
        // list.
        if (search != null && search.size() > 0) {
            tv_contacts_title.setVisibility(View.VISIBLE);
            // The contents are replaced in place rather than by assigning a new list, because the
            // adapter holds this one.
            mySearchFriends.clear();
            mySearchFriends.addAll(search);
            adapter.notifyDataSetChanged();
        } else {
            tv_contacts_title.setVisibility(View.GONE);
        }
    }

    public interface OnSearchListener {
        void goSearch(String keyword);

        void cancle();
    }

    /**
     * Called from the watcher whenever the field becomes empty, and also callable directly.
     */
    public void resetData() {
        mySearchFriends.clear();
        adapter.notifyDataSetChanged();
        tv_contacts_title.setVisibility(View.GONE);
    }
}
