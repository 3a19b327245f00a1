/*
 * Shows a dialog where the user picks one gender option and one age option, then hands both chosen
 * codes to a listener. Callers preset the codes with setGenderType and setAgeType, and onCreate
 * uses them as array indexes to highlight the matching views. Each click clears the selection
 * across its whole group, selects the tapped view and stores its FilterConst code in mGenderType
 * or mAgeType. Confirm sends the two stored codes to the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.dravonia.sgame.main.pk.fillter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;

public class MatchFilterDialog extends Dialog {

    IOnFilterListener mListener;

    // Indexed by the filter type constants; index 0 maps to the "none" option
    int[] gender = {R.id.tv_none_gender, R.id.tv_none_gender, R.id.tv_male, R.id.tv_female};
    /**
     * Age ids are laid out the same way, so codes 1 to 4 index none, same, bigger and smaller; for
     * example, age[AGE_TYPE_BIGGER] is R.id.tv_age_bigger.
     */
    int[] age = {R.id.tv_none_age, R.id.tv_none_age, R.id.tv_age_same, R.id.tv_age_bigger, R.id.tv_age_smaller};


    /**
     * These hold FilterConst codes. They start at 0 until a setter or a click changes them, and
     * index 0 maps to the none view in both arrays.
     */
    private int mGenderType;
    private int mAgeType;

    public MatchFilterDialog(@NonNull Context context) {
        super(context, R.style.match_filter);
    }

    /**
     * Radio-style selection: clearing every view in the group before selecting nId leaves exactly
     * one gender view selected.
     */
    private void onSelectGender(int nId) {
        for (int nTmpId : gender) {
            findViewById(nTmpId).setSelected(false);
        }

        findViewById(nId).setSelected(true);
    }

    /**
     * This is the same clear-then-select step as for gender, applied to the four age views.
     */
    private void onSelectAge(int nId) {
        for (int nTmpId : age) {
            findViewById(nTmpId).setSelected(false);
        }

        findViewById(nId).setSelected(true);
    }

    /**
     * The binding class calls this method. It highlights the tapped view, then turns the view id
     * into the matching AGE_TYPE code that onConfirm will report.
     */
    @OnClick({R.id.tv_none_age, R.id.tv_age_same, R.id.tv_age_bigger, R.id.tv_age_smaller})
    public void onAgeClicked(View view) {

        onSelectAge(view.getId());

        switch (view.getId()) {
            case R.id.tv_age_bigger:
                mAgeType = FilterConst.AGE_TYPE_BIGGER;

                break;
            case R.id.tv_age_same:
                mAgeType = FilterConst.AGE_TYPE_SAME;
                break;
            case R.id.tv_age_smaller:
                mAgeType = FilterConst.AGE_TYPE_SMALLER;
                break;
            case R.id.tv_none_age:
                mAgeType = FilterConst.AGE_TYPE_NONE;
                break;
            default:
                break;
        }

    }

    /**
     * This mirrors onAgeClicked for the three gender views and the GENDER_TYPE codes.
     */
    @OnClick({R.id.tv_none_gender, R.id.tv_male, R.id.tv_female})
    public void onViewGenderClicked(View view) {
        onSelectGender(view.getId());

        switch (view.getId()) {
            case R.id.tv_female:
                mGenderType = FilterConst.GENDER_TYPE_FEMALE;
                break;
            case R.id.tv_male:
                mGenderType = FilterConst.GENDER_TYPE_MALE;
                break;
            case R.id.tv_none_gender:
                mGenderType = FilterConst.GENDER_TYPE_NONE;
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_confrim)
    protected void onConfirm() {
        // The listener is optional; without one, confirm only closes the dialog.
        if (mListener != null) {
            mListener.onFilter(mGenderType, mAgeType);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_match_filter);
        // Binding runs after setContentView so the option views already exist when they are looked
        // up.
        ButterKnife.bind(this);

        // This restores the preset codes. For example, setAgeType(AGE_TYPE_SMALLER) selects
        // age[4], which is tv_age_smaller. A code beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        onSelectGender(gender[mGenderType]);
        onSelectAge(age[mAgeType]);
    }

    public void setListener(IOnFilterListener listener) {
        mListener = listener;
    }

    /**
     * Call this before the first show: onCreate reads the value once to pick the highlight. Later
     * calls change the code sent on confirm but not the highlighted view.
     */
    public void setGenderType(int genderType) {
        mGenderType = genderType;
    }

    public void setAgeType(int ageType) {
        mAgeType = ageType;
    }

    @Override
    public void show() {

        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A negative y offset from the vertical center moves the dialog up by 60 dp. lp.y is in
        // pixels, so dip2px converts the value first.
        lp.y = -UIUtils.dip2px(getContext(), 60.0F);
        window.setAttributes(lp);
        super.show();

    }


    /**
     * This interface receives the FilterConst gender and age codes at the moment the user
     * confirms.
     */
    public interface IOnFilterListener {
        void onFilter(int genderType, int ageType);
    }


}
