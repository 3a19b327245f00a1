/*
 * Wraps an activity's toolbar so that the back icon and the optional right-side "finish" text
 * close that activity, and offers helpers to set the title, its color and the back icon. The
 * activity is held only weakly, so the toolbar does not keep it alive.
 */
package com.dravonia.sgame.app.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonia.sgame.R;

import java.lang.ref.WeakReference;

/**
 * Description : 顶部栏
 */
public class BaseBackToolBar implements View.OnClickListener {

    /**
     * Stays null when the toolbar is null or not visible; in that case no click listener is
     * attached either.
     */
    private WeakReference<BaseActivity> weakReference ;
    private Toolbar toolbar ;

    public BaseBackToolBar(Toolbar toolbar, BaseActivity activity) {
        this.toolbar = toolbar ;
        if(toolbar!=null && toolbar.getVisibility() == View.VISIBLE){
            weakReference = new WeakReference<BaseActivity>(activity) ;
            // Only the back icon gets this listener here; tv_right is routed to onClick only if a
            // listener is attached to it elsewhere.
            toolbar.findViewById(R.id.iv_back).setOnClickListener(this);
        }
    }

    /**
     * set toolbar title
     */
    public void setTitle(String title) {
        // A null toolbar or a missing view throws, and the catch turns the call into a no-op; the
        // other setters behave the same way.
        try{
            TextView textView = toolbar.findViewById(R.id.tv_title);
            textView.setText(title);
        }catch(Exception ex){}
    }

    public void setTitleColor(int color) {
        try{
            TextView textView = toolbar.findViewById(R.id.tv_title);
            textView.setTextColor(color);
        }catch(Exception ex){}
    }

    public void setTitle(int title) {
        try{
            TextView textView = toolbar.findViewById(R.id.tv_title);
            textView.setText(title);
        }catch(Exception ex){}
    }

    public void setBackRes(int res) {
        try{
            ImageView ivBack = toolbar.findViewById(R.id.iv_back);
            ivBack.setImageResource(res);
        }catch(Exception ex){}
    }

    public void showFinish() {
        try{
            TextView textView = toolbar.findViewById(R.id.tv_right);
            textView.setVisibility(View.VISIBLE);
        }catch(Exception ex){}
    }

    @Override
    public void onClick(View v) {
        try{
            // Both the back icon and the right text finish the activity; if the activity is gone,
            // the exception is swallowed.
            switch (v.getId()){
                case R.id.iv_back :
                    weakReference.get().finish();
                    break;
                //finish
                case R.id.tv_right :
                    weakReference.get().finish();
                    break;
            }
        }catch(Exception ex){

        }
    }
}
