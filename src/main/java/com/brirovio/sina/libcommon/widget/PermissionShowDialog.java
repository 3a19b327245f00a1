/*
 * Shows a full-screen dialog that lists the permissions the app needs, with a close button and an
 * open-permission button. newInstence stores the permission list and a cancelable flag as fragment
 * arguments, and onCreate reads them back. onViewCreated then fills a vertical RecyclerView with
 * one row per permission and puts the app name into the title. onCreateDialog builds the styled
 * window and onStart sizes it to the display, applying the flag. Button clicks do not dismiss
 * anything themselves; they go to the listener set with setListener.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionShowDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstence and read in onCreate; they must stay in step with each
     * other.
     */
    public static final String PARAMS_PERMISSIONS = "PARAMS_PERMISSIONS";
    public static final String PARAMS_RESCISSIBLE = "PARAMS_RESCISSIBLE";

    /**
     * Optional; while null, both buttons do nothing.
     */
    private OnDialogListerer mOnDilaogListener;
    private ArrayList<String> mParamsPermissions;
    /**
     * Holds the PARAMS_RESCISSIBLE value, or false when there are no arguments; onStart uses it
     * for both back-press and outside-touch cancelling.
     */
    private boolean mParamsRescissble;
    private RecyclerView mRvPermission;

    /**
     * Passing the values as arguments rather than fields lets the fragment read them again in
     * onCreate when it is recreated.
     */
    public static PermissionShowDialog newInstence(List<String> permissions, boolean rescissible) {
        PermissionShowDialog typeConfirmDialog = new PermissionShowDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PARAMS_PERMISSIONS, (ArrayList<String>)permissions);
        bundle.putBoolean(PARAMS_RESCISSIBLE, rescissible);
        typeConfirmDialog.setArguments(bundle);
        return typeConfirmDialog;
    }

    public void setListener(OnDialogListerer onDialogListerer) {
        mOnDilaogListener = onDialogListerer;
    }

    /**
     * The current Dialog goes to the listener, which decides whether to dismiss it or request
     * permissions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_dialog) {
            if (mOnDilaogListener != null) {
                mOnDilaogListener.onCancel(getDialog());
            }
        } else if (v.getId() == R.id.btn_open_permission) {
            if (mOnDilaogListener != null) {
                mOnDilaogListener.onConfirm(getDialog());
            }
        }
    }

    /**
     * The close button calls the inherited onCancel and the open-permission button calls
     * onConfirm.
     */
    public interface OnDialogListerer extends DialogInterface.OnCancelListener {

        void onConfirm(Dialog dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the permission list stays null and the dialog cannot be cancelled.
        if (getArguments() != null) {
            mParamsPermissions = getArguments().getStringArrayList(PARAMS_PERMISSIONS);
            mParamsRescissble = getArguments().getBoolean(PARAMS_RESCISSIBLE, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_show, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_open_permission).setOnClickListener(this);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
        // The title resource is a format string whose single argument is the app name.
        tvTitle.setText(String.format(getResources().getString(R.string.permission_title_tip), AppUtils.getAppName(getActivity())));

        mRvPermission = (RecyclerView)view.findViewById(R.id.rv_permission);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvPermission.setLayoutManager(layoutManager);
        // Rows follow the order of the argument list.
        mRvPermission.setAdapter(new PermissionAdapter(mParamsPermissions));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        //设置是否能点击对话框外面的内容
        dialog.setCanceledOnTouchOutside(mParamsRescissble);
        // The same flag governs both outside touches and the back key, so a non-rescissible dialog
        // can only be left through the listener.
        dialog.setCancelable(mParamsRescissble);

        Window window = dialog.getWindow();
        // From KitKat, getRealMetrics gives the full physical display size, so the window can
        // cover the system bar area; older versions fall back to the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            window.setLayout(dm.widthPixels, dm.heightPixels);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            window.setLayout(dm.widthPixels, dm.heightPixels);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window animation and centred gravity are set before the dialog is returned and
        // shown.
        Dialog dialog = new Dialog(getActivity(), R.style.ShareStyle);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes().windowAnimations = R.style.mystyleforred;
        dialogWindow.setGravity(Gravity.CENTER);
        getActivity().getWindow();
        return dialog;
    }

    class PermissionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public PermissionAdapter(@Nullable List<String> data) {
            super(R.layout.item_permission_show, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each permission string is mapped by PermissionUtils to a title, a description and an
            // icon resource.
            helper.setText(R.id.tv_permission_title, PermissionUtils.getPermissionTitleRes(item));
            helper.setText(R.id.tv_permission_des, PermissionUtils.getPermissionDesRes(item));
            helper.setImageResource(R.id.iv_permission, PermissionUtils.getPermissionIconRes(item));
        }
    }
}
