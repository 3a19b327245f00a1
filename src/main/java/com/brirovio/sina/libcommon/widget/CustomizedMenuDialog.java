/*
 * Shows a bottom-anchored, full-width list of menu entries. Callers add id/label pairs with
 * insertMenu, and optionally a title, before the dialog is first shown, and onCreate builds the
 * list from them. Tapping an entry reports its id and label to the MenuClickListener and dismisses
 * the dialog. The cancel button dismisses it and calls onCancle. The context passed in must be an
 * Activity, because its window manager supplies the screen width.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.List;

public class CustomizedMenuDialog extends Dialog implements View.OnClickListener{
    private List<Item> mData;
    private ListView list_menu;
    private  Context context;
    private Button btn_cancel;
    private String title;
    private RelativeLayout rela_bg;

    /**
     * May be null; each callback site checks it first.
     */
    public MenuClickListener listener;


    public void insertMenu(int MenuId,String strMenu) {
        mData.add(new Item(MenuId,strMenu));
    }

    /**
     * Only stored here and read in onCreate, so it must be set before the first show. An empty
     * title keeps the title view hidden.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void resetMenu() {
        mData.clear();
    }

    public CustomizedMenuDialog(Context _context,MenuClickListener listener) {
        super(_context, R.style.MyDialog2);
        context=_context;
        this.listener=listener;
        mData = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customized_menu);
        initVars();
    }
    private void initVars(){
        btn_cancel=(Button)findViewById(R.id.btn_cancle);
        btn_cancel.setOnClickListener(this);
        list_menu=(ListView)findViewById(R.id.list_menu);

        initMenuList();
        if (!TextUtils.isEmpty(title)) {
            TextView tv_menu_title=(TextView)findViewById(R.id.tv_menu_title);
            tv_menu_title.setText(title);
            tv_menu_title.setVisibility(View.VISIBLE);
        }


        // Touching outside dismisses the dialog without calling onCancle, which only the cancel
        // button triggers.
        setCanceledOnTouchOutside(true);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        // Casts the constructor's context, so a non-Activity context fails here.
        WindowManager wm = ((Activity)context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width= d.getWidth();
        window.setAttributes(lp);


    }
    private void initMenuList() {
        // The adapter is backed by mData itself, so list positions map straight to mData entries.
        MenuAdapter adapter = new MenuAdapter(getContext(), R.layout.list_item_menu, mData);
        list_menu.setAdapter(adapter);
        list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = mData.get(position);
                if (listener!=null) {
                    listener.onclick(item.getMenuId(),item.getStrMenu());
                }

                // Dismisses after reporting, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
    }


    public interface MenuClickListener{
        void onclick(int MenuId,String strMenu);

        void onCancle();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling onCancle, the reverse of the item-click order.
        dismiss();
        if (listener!=null) {
            listener.onCancle();
        }

    }

    class MenuAdapter extends ArrayAdapter<Item> {

        private int mResource;

        public MenuAdapter(Context context, int resource, List<Item> items) {
            super(context, resource, items);

            mResource = resource;
        }
        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = getItem(position);
            View view;
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                view = getLayoutInflater().inflate(mResource, null);
            } else {
                view = convertView;
            }
            TextView btn = (TextView) view.findViewById(R.id.btn_menu);
            btn.setText(item.getStrMenu());
            return view;
        }
    }
    /**
     * Menu entry: an id reported back on click and a label shown in the row.
     */
    class Item {
        int menuId;
        String strMenu;

        public Item(int menuId, String strMenu) {
            this.menuId = menuId;
            this.strMenu = strMenu;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public String getStrMenu() {
            return strMenu;
        }

        public void setStrMenu(String strMenu) {
            this.strMenu = strMenu;
        }
    }

}
