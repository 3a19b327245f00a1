/*
 * Full-screen dialog fragment that lists the permissions passed to newInstence, each row with a
 * switch that animates to on. Arguments are read in onCreate and the texts and list are set up in
 * onViewCreated. Once the dialog shows, a post delayed by 500 ms sets the adapter's switch state
 * and rebinds every row, so each row plays its press animation and then checks its switch. The
 * close and open buttons only forward to the OnDialogListerer; this class does not dismiss the
 * dialog itself. The rescissible flag decides in onStart whether back and outside touches cancel
 * the dialog.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingDialog extends DialogFragment implements View.OnClickListener {
    public static final String PARAMS_PERMISSIONS = "PARAMS_PERMISSIONS";
    public static final String PARAMS_RESCISSIBLE = "PARAMS_RESCISSIBLE";
    private RecyclerView mRvPermission;
    private PermissionAdapter mPermissionAdapter;
    private Handler mHandler;
    private ArrayList<String> mParamsPermissions;
    private boolean mParamsRescissble;

    /**
     * permissions must be an ArrayList, because it is cast to one for the Bundle; any other List
     * throws ClassCastException.
     */
    public static PermissionSettingDialog newInstence(List<String> permissions, boolean
            rescissible) {
        PermissionSettingDialog typeConfirmDialog = new PermissionSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PARAMS_PERMISSIONS, (ArrayList<String>) permissions);
        bundle.putBoolean(PARAMS_RESCISSIBLE, rescissible);
        typeConfirmDialog.setArguments(bundle);
        return typeConfirmDialog;
    }

    /**
     * onCancel comes from the close button and onConfirm from the open-permission button; both
     * receive the current Dialog.
     */
    public interface OnDialogListerer extends DialogInterface.OnCancelListener {
        void onConfirm(Dialog dialog);
    }

    private OnDialogListerer mOnDilaogListener;

    public void setListener(OnDialogListerer onDialogListerer) {
        this.mOnDilaogListener = onDialogListerer;
    }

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


    public PermissionSettingDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamsPermissions = getArguments().getStringArrayList(PARAMS_PERMISSIONS);
            mParamsRescissble = getArguments().getBoolean(PARAMS_RESCISSIBLE, false);
        }
        // Created in onCreate on the main thread, so the delayed rebinds and switch changes run on
        // the main looper.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_setting, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_open_permission).setOnClickListener(this);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Both texts insert the app name into a format string.
        tvTitle.setText(String.format(getResources().getString(R.string.permission_title_tip),
                AppUtils.getAppName(getActivity())));
        TextView tvSettingPath = (TextView) view.findViewById(R.id.tv_setting_path);
        tvSettingPath.setText(String.format(getResources().getString(R
                .string.permission_setting_path), AppUtils.getAppName(getActivity())));
        mRvPermission = (RecyclerView) view.findViewById(R.id.rv_permission);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPermission.setLayoutManager(layoutManager);
        mPermissionAdapter = new PermissionAdapter(mParamsPermissions);
        mRvPermission.setAdapter(mPermissionAdapter);

        if (getDialog() != null) {
            // Rows first appear unchecked. 500 ms after the dialog shows, every row is rebound
            // with the switch state on; the adapter is null-checked because the runnable runs
            // later.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPermissionAdapter != null) {
                                mPermissionAdapter.setSwitchState(true);
                                mPermissionAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 500);
                }
            });
        }
    }


    /**
     * 设置dialog 全屏展示
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With rescissible false, neither back nor an outside touch cancels the dialog, so only
        // the buttons reach the listener.
        dialog.setCanceledOnTouchOutside(mParamsRescissble);
        dialog.setCancelable(mParamsRescissble);
        Window window = dialog.getWindow();
        // From KITKAT, getRealMetrics gives the full display size, so the window covers it
        // entirely; earlier versions use the app's display metrics.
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
        // ShareStyle styles the dialog, mystyleforred gives its window animations, and the window
        // is centred.
        Dialog dialog = new Dialog(getActivity(), R.style.ShareStyle);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes().windowAnimations = R.style.mystyleforred;
        dialogWindow.setGravity(Gravity.CENTER);
        return dialog;
    }

    class PermissionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * False until the onShow post sets it, and it stays true afterwards, so any row rebound
         * later, for example by scrolling, replays the animation.
         */
        private boolean mSwitchState = false;

        public PermissionAdapter(@Nullable List<String> data) {
            super(R.layout.item_permission_setting, data);
        }

        public void setSwitchState(boolean isCheck) {
            this.mSwitchState = isCheck;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_permission_title, PermissionUtils.getPermissionTitleRes(item));
            if (mSwitchState) {
                final ImageView ivPress = helper.getView(R.id.iv_press);
                final AnimationDrawable animationDrawable = (AnimationDrawable) ivPress
                        .getBackground();
                animationDrawable.start();
                ivPress.setVisibility(View.VISIBLE);
                // Sums the frame durations for the total animation length: four 100 ms frames give
                // 400 ms. After that the press image hides and the switch is checked.
                int duration = 0;
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    duration += animationDrawable.getDuration(i);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivPress.setVisibility(View.INVISIBLE);
                        helper.setChecked(R.id.switch_open, true);
                    }
                }, duration);
            } else {
                // Before the switch state is set, rows show an unchecked switch and no press
                // image.
                helper.setChecked(R.id.switch_open, false);
                helper.setVisible(R.id.iv_press, false);
            }
        }
    }
}
