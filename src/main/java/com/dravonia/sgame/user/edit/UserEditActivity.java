/*
 * Edits the signed-in user's profile, loaded from LocalManager. Sex, birthday and city live in
 * fields until save sends them with the nickname through UpdateUserInfo. Photo changes go to the
 * server at once through UserHeadOption: a picked image is cut to a square and uploaded, or the
 * head photo is deleted. The web answers reach onResult: the delete callback calls it directly,
 * and the save and upload requests are handed this activity. onResult moves each answer to the UI
 * thread, and onAnswer sorts it by request code. An invalid token logs out, a saved profile is
 * merged into the local user, and a photo change reloads the user from the server.
 */
package com.dravonia.sgame.user.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.audio.AudioPlayer;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.widget.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.widget.datapicker.LoopListener;
import com.brirovio.sina.libcommon.widget.datapicker.LoopView;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserImage;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.user.UserAudioActivity;
import com.dravonia.sgame.user.logic.IWebJsonListner;
import com.dravonia.sgame.user.logic.UpdateUserInfo;
import com.dravonia.sgame.user.logic.UserHeadOption;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The profile editor of the signed-in user: photos (the head photo is tapped to add one from the
 * system picker or to delete it), nickname, gender, birthday, city and the voice intro row. The
 * toolbar button saves; a new user who has no name yet (User.isNeadSetUserInfo) also gets the next
 * button, which saves and goes on to the main screen.
 */
public class UserEditActivity extends BaseActivity implements IWebJsonListner {

    /**
     * Request codes tag each web answer so onAnswer can tell a save from a photo change.
     * REQUEST_PICK_PHOTO is instead the code of the system picker started for a result.
     */
    private static final int REQUEST_UPDATE_INFO = 1;
    private static final int REQUEST_UPLOAD_PHOTO = 2;
    private static final int REQUEST_DELETE_PHOTO = 3;
    private static final int REQUEST_PICK_PHOTO = 4;

    /**
     * Item ids of the head photo menu; its click callback treats any id other than MENU_ALBUM as
     * delete.
     */
    private static final int MENU_ALBUM = 1;
    private static final int MENU_DELETE = 2;

    /**
     * The longest nickname in getWordCount's measure: 15 Chinese characters (input_max_tips_15).
     */
    private static final int MAX_NICKNAME = 30;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_user_city)
    TextView tvUserCity;
    @BindView(R.id.tv_audio_length)
    TextView tvAudioLength;
    @BindView(R.id.ll_user_age)
    LinearLayout ll_user_age;
    @BindView(R.id.tv_set_age)
    TextView tv_set_age;
    @BindView(R.id.sdv_user_head)
    SimpleDraweeView sdv_user_head;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_set_user_audio)
    TextView tv_set_user_audio;

    /**
     * 0 for male and 1 for female, as the radio handlers set it.
     */
    private int mSex;
    /** Seconds, as the server keeps it. */
    private long mBirthday;
    private String mHome;
    /**
     * Read once in initData. It decides whether the next button shows and whether a successful
     * save opens MainActivity.
     */
    private boolean mIsRegister;

    public static void startEditAcitivity(Context context) {
        context.startActivity(new Intent(context, UserEditActivity.class));
    }

    /**
     * Text length as the app limits it: a character of the Latin range counts 1, any other
     * (Chinese and the rest) counts 2, as in the GB2312 byte length the add-friend dialog checks.
     */
    public static int getWordCount(String s) {
        // Example: "ab" counts 2 and two Chinese characters count 4, so 15 Chinese characters
        // reach MAX_NICKNAME exactly.
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) <= 0xff ? 1 : 2;
        }
        return count;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
        baseBackToolBar.setTitle(R.string.app_edit);
        baseBackToolBar.showFinish();
    }

    @Override
    protected void initData() {
        // initView reads mHome and mBirthday, so they must be set before it runs; after that,
        // edits live only in these fields until save.
        User self = LocalManager.getInstance().self();
        mSex = self.getSex();
        mBirthday = self.getBirthday();
        mHome = self.getHome();
        mIsRegister = self.isNeadSetUserInfo();
    }

    @Override
    protected void initView() {
        User self = LocalManager.getInstance().self();
        // The nickname is not kept in a field: save reads it back from the EditText.
        etNickname.setText(self.getNickname());
        (self.isMale() ? rbMale : rbFemale).setChecked(true);
        showBirthday();
        tvUserCity.setText(mHome);
        SImageLoader.display(this, sdv_user_head, self.getBigImage());
        sdv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoMenu();
            }
        });
        // The next button (with its label) is the sign-up's last step only.
        ((View) iv_next.getParent()).setVisibility(mIsRegister ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        // Runs again on every return, so an intro recorded in UserAudioActivity shows its new
        // length when the user comes back.
        super.onResume();
        User self = LocalManager.getInstance().self();
        // The voice intro's length in seconds, shown as chat shows a voice message's.
        if (!TextUtils.isEmpty(self.getAudio()) && !"0".equals(self.getAudio())) {
            // Integer division truncates, so a duration of 2900 ms shows as 2".
            tvAudioLength.setText(AudioPlayer.getDuration(self.getAudioUrl()) / 1000 + "\"");
        } else {
            tvAudioLength.setText("");
        }
    }

    private void showBirthday() {
        // The stored value is in seconds and DateTimeUtil takes milliseconds; 1000L keeps the
        // product in long.
        long ms = mBirthday * 1000L;
        tvAge.setText(DateTimeUtil.getAge(ms) + getString(R.string.age_one));
        tvMonth.setText(DateTimeUtil.getStarName(ms));
    }

    @OnClick(R.id.rb_male)
    void onRbMaleClicked() {
        mSex = 0;
    }

    @OnClick(R.id.rb_female)
    void onRbFemaleClicked() {
        mSex = 1;
    }

    @OnClick(R.id.tv_user_city)
    void onUserCityOnClicked() {
        final EditText city = new EditText(this);
        city.setSingleLine();
        city.setText(mHome);
        new AlertDialog.Builder(this).setTitle(R.string.app_city).setView(city)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed. An empty city is accepted and sent as it is.
                        mHome = city.getText().toString().trim();
                        tvUserCity.setText(mHome);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    @OnClick(R.id.ll_user_age)
    void onllUserAgetClicked() {
        showBirthdayPicker();
    }

    @OnClick(R.id.tv_set_age)
    void onTvSetAgeClicked() {
        showBirthdayPicker();
    }

    /**
     * Year, month and day wheels set to the birthday; OK takes the day as far as the month has it.
     */
    private void showBirthdayPicker() {
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(mBirthday * 1000L);
        // The year wheel covers the last 100 years up to the current one, which makes 101 entries.
        final int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 100;
        // Wheel positions, not values: the year as an offset from firstYear, the month 0 to 11 as
        // Calendar counts it, and the day minus 1. A birthday 30 years back sits at year position
        // 70.
        final int[] picked = {birthday.get(Calendar.YEAR) - firstYear, birthday.get(Calendar.MONTH),
                birthday.get(Calendar.DAY_OF_MONTH) - 1};
        int[] counts = {101, 12, 31};
        int[] firsts = {firstYear, 1, 1};
        LinearLayout wheels = new LinearLayout(this);
        for (int w = 0; w < 3; w++) {
            List<Integer> items = new ArrayList<>();
            for (int i = 0; i < counts[w]; i++) {
                items.add(firsts[w] + i);
            }
            LoopView wheel = new LoopView(this);
            wheel.setArrayList(items);
            wheel.setNotLoop();
            // A birthday outside the wheel's range is shown at the first or last entry instead of
            // failing.
            wheel.setPosition(Math.max(0, Math.min(counts[w] - 1, picked[w])));
            final int index = w;
            wheel.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    // The listener writes into the final array so that the OK handler reads the
                    // latest wheel positions.
                    picked[index] = item;
                }
            });
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(this).setTitle(R.string.app_birthday).setView(wheels)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar day = Calendar.getInstance();
                        // clear() zeroes the time fields, so the birthday becomes midnight in the
                        // default time zone.
                        day.clear();
                        day.set(firstYear + picked[0], picked[1], 1);
                        // The day is capped at the month's length. Example: 31 picked with
                        // February of a non-leap year gives 28.
                        day.set(Calendar.DAY_OF_MONTH, Math.min(picked[2] + 1, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // Back to seconds, the unit the server keeps.
                        mBirthday = day.getTimeInMillis() / 1000;
                        showBirthday();
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    @OnClick(R.id.rl_user_audio)
    void onTvSetUserAudioClicked() {
        startActivity(new Intent(this, UserAudioActivity.class));
    }

    @OnClick(R.id.iv_back)
    void onClickBack() {
        // Leaves without saving, so unsaved edits are lost. Photo changes are already on the
        // server.
        finish();
    }

    @OnClick(R.id.tv_right)
    void onClickFinish() {
        // The toolbar button and the next button both save. Only onAnswer's mIsRegister check
        // makes their outcome differ.
        save();
    }

    @OnClick(R.id.iv_next)
    void onIvNextClicked() {
        save();
    }

    private void save() {
        String name = etNickname.getText().toString().trim();
        // Checked after trimming, so a name of only spaces is also rejected.
        if (name.length() == 0) {
            ToastEx.showShort(this, R.string.please_input_something);
            return;
        }
        if (getWordCount(name) > MAX_NICKNAME) {
            ToastEx.showShort(this, R.string.input_max_tips_15);
            return;
        }
        // The screen stays open until the answer with REQUEST_UPDATE_INFO arrives in onAnswer.
        new UpdateUserInfo(this).update(REQUEST_UPDATE_INFO, name, mSex, mBirthday, mHome);
    }

    private void showPhotoMenu() {
        // Looked up once, before the menu shows. The delete branch uses this value.
        final UserImage head = headImage();
        CustomizedMenuDialog menu = new CustomizedMenuDialog(this, new CustomizedMenuDialog.MenuClickListener() {
            @Override
            public void onclick(int menuId, String strMenu) {
                if (menuId == MENU_ALBUM) {
                    // The chosen image comes back in onActivityResult under REQUEST_PICK_PHOTO.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            REQUEST_PICK_PHOTO);
                } else {
                    // head is not null here, because the delete item is only inserted when a head
                    // photo exists.
                    new UserHeadOption(UserEditActivity.this).deleteUserPhoto(head.getId(), new BaseHttpCallBack<String>() {
                        @Override
                        public String parse(String json) {
                            return json;
                        }

                        @Override
                        public void onData(String json) {
                            onResult(REQUEST_DELETE_PHOTO, json);
                        }

                        @Override
                        public void onError(String error) {
                            onNetError(REQUEST_DELETE_PHOTO, error);
                        }
                    });
                }
            }

            @Override
            public void onCancle() {
            }
        });
        menu.insertMenu(MENU_ALBUM, getString(R.string.app_album));
        if (head != null) {
            menu.insertMenu(MENU_DELETE, getString(R.string.delete));
        }
        menu.show();
    }

    /** The picture shown as the head photo, or null. */
    private UserImage headImage() {
        User self = LocalManager.getInstance().self();
        for (UserImage image : self.getImgList()) {
            // The head photo is the picture whose photo number matches the user's photo field.
            // Null is returned when none matches.
            if (image.getPhotoNum().equals(self.getPhoto())) {
                return image;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a URI is ignored.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadPhoto(data.getData());
        }
    }

    /** Adds the picked picture to the user's photos, after the last one. */
    private void uploadPhoto(Uri uri) {
        Bitmap picked = null;
        // The stream closes by itself. Any read or decode failure leaves picked null and ends in
        // the failure toast below.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            picked = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picked == null) {
            ToastEx.showShort(this, R.string.upload_userhead_failed);
            return;
        }
        // UserHeadOption scales to squares, so the centre square is cut out first.
        int side = Math.min(picked.getWidth(), picked.getHeight());
        // Example: a 400x300 image gives side 300 and a crop starting at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        User self = LocalManager.getInstance().self();
        // The new photo's sort is one past the highest sort already present, or 0 with no photos.
        // Sorts 0 and 2 give 3.
        int sort = 0;
        for (UserImage image : self.getImgList()) {
            sort = Math.max(sort, image.getSort() + 1);
        }
        new UserHeadOption(this).compressBitmapAndUpload(this, REQUEST_UPLOAD_PHOTO, square, "" + self.getUid(), self.getToken(), sort);
    }

    /**
     * Answers of the web API, which may come on a network thread; json is null when the request
     * failed.
     */
    @Override
    public void onResult(final int rCode, final String json) {
        // The answer is handled on the UI thread, because onAnswer touches views and shows toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAnswer(rCode, json);
            }
        });
    }

    @Override
    public void onNetError(int rCode, String erroMessage) {
        // A network error goes down the same path with a null answer, which onAnswer treats as a
        // failure.
        onResult(rCode, null);
    }

    private void onAnswer(int rCode, String json) {
        int code = -1;
        try {
            // A null or unreadable answer leaves code at -1, so it counts as a failure.
            code = new JSONObject(json).optInt("code", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == JsonCallBack.TOKEN_INVALID) {
            NotifyLogoutActivity.errorLogout();
            return;
        }
        if (code != 0) {
            // Any request other than a save, including a delete, shows the upload failure message.
            ToastEx.showShort(this, rCode == REQUEST_UPDATE_INFO ? R.string.save_faied : R.string.upload_userhead_failed);
            return;
        }
        if (rCode == REQUEST_UPDATE_INFO) {
            // The server's reply is merged into the local user and written to local storage before
            // the screen closes.
            LocalManager.getInstance().self().update(User.parse(json));
            LocalManager.getInstance().saveToLocal();
            ToastEx.showShort(this, R.string.save_suc);
            if (mIsRegister) {
                // A new user goes on to the main screen. Otherwise finish() returns to the screen
                // that opened this one.
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            // The photos changed on the server: self takes them over, then the head shows.
            LocalManager.getInstance().updateSelfFromServer(new LocalManager.IUserListner() {
                @Override
                public void onLoad(int requestType, User user) {
                    SImageLoader.display(UserEditActivity.this, sdv_user_head, user.getBigImage());
                }
            });
        }
    }
}
