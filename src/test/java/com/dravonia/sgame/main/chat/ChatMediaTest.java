/*
 * Runs the chat screen's voice and picture flows against a friend account made in setUp, and
 * checks both the screen and what the friend's side of the IM server holds. FakeMediaStore is
 * registered as the media store, so album picks and the picture strip read files the tests wrote,
 * by ids counted from 1 in insertion order. held and friendGot read messages as a given account
 * through ImServer.actAs, and friendSends sends as the friend, so one process checks both sides.
 * Waits on real-time work go through MainLooper.runUntil, while timed playback is moved on with
 * the shadow looper's idleFor.
 */
package com.dravonia.sgame.main.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.audio.Mp3RecordTest;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.manager.AudioPlayerControl;
import com.dravonia.sgame.main.chat.message.list.AudioDownloadStatus;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.chat.message.upload.ChatUploadOption;
import com.dravonia.sgame.main.chat.message.upload.IUploadListner;
import com.dravonia.sgame.main.chat.picture.PicPreviewActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.server.ImServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages and pictures in a friend chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {

    /**
     * Both uids as decimal strings, the form used for IM accounts and peers.
     */
    private String self;
    private String friend;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The signed-up user becomes self. friend is a second account made by a Weibo login with a
        // random UUID, so each test gets a new friend.
        TestApp.signUp();
        self = "" + LocalManager.getInstance().self().getUid();
        friend = "" + TestApp.weiboLogin(UUID.randomUUID().toString()).getLong("uid");
        // DIRECT_ADD adds the friend at once, with no verification request to answer.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        // Granted up front so the app's checks for recording, camera and storage permission pass.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The chat's player is process-wide; a new one for the new looper.
        Field player = AudioPlayerControl.class.getDeclaredField("singleton");
        player.setAccessible(true);
        player.set(null, null);
        // The list is static, so pictures from an earlier test are dropped before the provider is
        // registered.
        FakeMediaStore.pictures.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Busy-waits, with no time limit, until Fresco reports that it is initialised.
        while (!Fresco.hasBeenInitialized()) {
            Thread.sleep(10);
        }
        TestApp.idle();
    }

    @After
    public void tearDown() {
        // Removes the tone source so no later test's AudioRecord reads it.
        ShadowAudioRecord.clearSource();
    }

    /** The device's media store: pictures by id (from 1), their files as the data column. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Index i holds the file path for id i + 1. The list is static, so the tests and the
         * provider instance Robolectric builds share it.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            // Walks every id in order. A numeric last path segment keeps only that id, and
            // selection args keep only the path equal to args[0]. With three pictures, a URI
            // ending in 2 returns row 2 only, while a URI ending in media returns all three.
            for (int id = 1; id <= pictures.size(); id++) {
                String path = pictures.get(id - 1);
                // When args is given it needs at least one element, because only args[0] is
                // compared. projection must be non-null, since both the cursor and each row are
                // built from it.
                if ((last.matches("\\d+") && !last.equals("" + id)) || (args != null && !args[0].equals(path))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // The _ID column gets the id as an Integer. Every other requested column, the
                    // data column included, gets the file path.
                    row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? (Object) id : path;
                }
                cursor.addRow(row);
            }
            // If nothing matches, the cursor is empty but still has the requested columns.
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(TestApp.app().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a blank ARGB_8888 bitmap as PNG. A file of the same name is overwritten,
            // which the failed-picture test uses to turn its placeholder into a real image.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ChatActivity openChat() throws Exception {
        // Every test opens the chat with the friend made in setUp, as a TYPE_CLOUD chat.
        return ChatTest.openChat(friend, ChatActivity.TYPE_CLOUD);
    }

    private static void click(Activity activity, int id) {
        // Idles after the click so the work the click queued has run before the next step.
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    /** The messages account holds with peer, oldest first. */
    private static List<IMMessage> held(String account, final String peer) {
        final List<IMMessage> held = new ArrayList<>();
        ImServer.actAs(account, new Runnable() {
            @Override
            public void run() {
                // Anchors on an empty message to peer with time 0 and asks for at most 100 older
                // messages.
                NIMClient.getService(MsgService.class).queryMessageListEx(
                        MessageBuilder.createEmptyMessage(peer, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
                        .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                            @Override
                            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                                held.addAll(messages);
                            }
                        });
            }
        });
        // The idle lets the callback fill the list before it is returned; if the callback has not
        // run by then, the list comes back empty.
        TestApp.idle();
        return held;
    }

    /** The remote extensions of the custom messages of one type the friend got from this user. */
    private List<Map<String, Object>> friendGot(int type) {
        List<Map<String, Object>> got = new ArrayList<>();
        for (IMMessage m : held(friend, self)) {
            // equals(type) boxes type to an Integer, so it matches only extension values stored as
            // Integer. A custom message with no type entry would throw NullPointerException here.
            if (m.getMsgType() == MsgTypeEnum.custom && m.getRemoteExtension().get("type").equals(type)) {
                got.add(m.getRemoteExtension());
            }
        }
        return got;
    }

    private void friendSends(Map<String, Object> extension) {
        // The message is addressed to self and sent while acting as friend, so self receives it
        // from friend.
        final IMMessage message = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
        message.setRemoteExtension(extension);
        ImServer.actAs(friend, new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        });
        TestApp.idle();
    }

    /** The message list laid out whole; the view of row i. */
    private static View row(ChatActivity chat, int i) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        // Measures with an exact 1080 px width and an unspecified height, then lays out 100000 px
        // tall so every row gets a child view. getChildAt(i) is the i-th laid-out child, which is
        // row i while the first row sits at the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        return list.getChildAt(i);
    }

    private static byte[] download(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Fails the test unless the server answers 200. try-with-resources closes the response
            // after the body is read.
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    private static void touch(View view, int action, int dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Aims at the view's centre on screen, moved down by dy (a negative dy moves above it).
        // The down time and the event time are both the current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 + dy, 0));
    }

    /** Presses the record button for ms of real time (the microphone is paced in real time). */
    private static void hold(View button, final long ms, int releaseDy) throws Exception {
        final TextView seconds = ((View) button.getParent()).findViewById(R.id.tv_second);
        touch(button, MotionEvent.ACTION_DOWN, 0);
        // Recording: the seconds count shows.
        MainLooper.runUntil(() -> seconds.getVisibility() == View.VISIBLE && seconds.length() > 0);
        // end is wall-clock time, so the microphone source keeps being read while runUntil keeps
        // the main looper going.
        final long end = System.currentTimeMillis() + ms;
        MainLooper.runUntil(() -> System.currentTimeMillis() >= end);
        // A MOVE to the release offset comes before UP, so the button sees where the finger ends.
        // When dy is above the button, that UP cancels the take.
        touch(button, MotionEvent.ACTION_MOVE, releaseDy);
        touch(button, MotionEvent.ACTION_UP, releaseDy);
        // Converted to MP3.
        MainLooper.runUntil(() -> seconds.getVisibility() == View.GONE);
    }

    @Test
    public void holdingTheRecordButtonSendsTheTakeWithItsLength() throws Exception {
        // Every AudioRecord read in this test gets Mp3RecordTest's tone until tearDown clears it.
        ShadowAudioRecord.setSource(Mp3RecordTest.tone());
        final ChatActivity chat = openChat();
        click(chat, R.id.iv_chat_audio);
        View button = chat.findViewById(R.id.iv_audio_record);

        // Shorter than the 300 ms a take needs: nothing is recorded.
        touch(button, MotionEvent.ACTION_DOWN, 0);
        // idleFor moves only the looper's clock, by 200 ms.
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(button, MotionEvent.ACTION_UP, 0);
        // The seconds count is still empty, so no take was shown as recording.
        assertEquals("", ((TextView) chat.findViewById(R.id.tv_second)).getText().toString());
        // Slid up out of the button: cancelled.
        hold(button, 500, -button.getHeight() - 200);
        hold(button, 2200, 0);
        MainLooper.runUntil(() -> chat.getLstMessage().size() > 0);

        // Exactly one message: neither the short press nor the cancelled take left one.
        assertEquals(1, chat.getLstMessage().size());
        assertEquals(ChatMessageRender.MSG_TYPE_AUDIO_SELF, chat.getLstMessage().get(0).getItemType());
        // The 2200 ms take is expected to show as 2 and to be sent with duration 2.
        assertEquals("2\"", ((TextView) row(chat, 0).findViewById(R.id.tv_duration)).getText().toString());
        List<Map<String, Object>> got = friendGot(6);
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).get("duration"));
        // The uploaded MP3 is served back: an MPEG audio frame.
        byte[] clip = download((String) got.get(0).get("url"));
        // & 0xFF turns the signed byte into 0 to 255, so a first byte of all ones reads 255 rather
        // than -1.
        assertEquals(0xFF, clip[0] & 0xFF);
    }

    /** A clip uploaded as the chat uploads one; its URL. */
    private String uploadClip(String name) throws Exception {
        File clip = new File(TestApp.app().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(clip)) {
            // Each clip's bytes are just its name, so no two clips are the same.
            out.write(name.getBytes());
        }
        final String[] json = new String[1];
        // Either callback fills json[0]. An error string from onNetError would then make the
        // JSONObject parse below throw.
        new ChatUploadOption(new IUploadListner() {
            public void onNetError(String filePath, String error) {
                json[0] = error;
            }

            public void onResult(String filePath, int size, String answer) {
                json[0] = answer;
            }

            public void onUploading(String filePath) {
            }

            public void onProgress(String filePath, float percent) {
            }
        }).loadAuidoFile(clip.getPath(), self);
        MainLooper.runUntil(() -> json[0] != null);
        // The upload answer must be JSON with a url inside data.
        return new JSONObject(json[0]).getJSONObject("data").getString("url");
    }

    private static Map<String, Object> voice(String url) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("type", 6);
        extension.put("content", "voice");
        extension.put("url", url);
        // Type 6 is the type the voice test's friendGot filters on. The duration is 1, and the
        // time is a string of whole seconds.
        extension.put("duration", 1);
        extension.put("time", "" + System.currentTimeMillis() / 1000);
        return extension;
    }

    @Test
    public void tappingAReceivedVoiceMessagePlaysItThenTheNextUnreadOne() throws Exception {
        friendSends(voice(uploadClip("first.mp3")));
        friendSends(voice(uploadClip("second.mp3")));
        // Every source reports a 1000 ms length and no preparation delay, so each clip ends one
        // second into looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ChatActivity chat = openChat();
        // Lays the list out first, so the rows exist before the wait on their downloads.
        row(chat, 0);
        MainLooper.runUntil(() -> chat.getLstMessage().get(0).getAudioDownloadStatus() == AudioDownloadStatus.transferred
                && chat.getLstMessage().get(1).getAudioDownloadStatus() == AudioDownloadStatus.transferred);
        // Downloaded into the cache.
        assertTrue(new File(chat.getLstMessage().get(0).getChatAudio()).isFile());

        row(chat, 0).findViewById(R.id.rela_audio_content).performClick();
        assertTrue(AudioPlayerControl.getInstance().getmAudioPlayer().isPlaying());
        // Only the first message, the one tapped, is read; the second is still unread.
        assertEquals(Arrays.asList(MsgStatusEnum.read, MsgStatusEnum.unread), statuses());
        // The first ends after its second; the next unread one follows.
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(AudioPlayerControl.getInstance().getmAudioPlayer().isPlaying());
        assertEquals(Arrays.asList(MsgStatusEnum.read, MsgStatusEnum.read), statuses());
        // Another 1100 ms ends the second clip. With no further unread clip, the player is
        // expected to stop.
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(AudioPlayerControl.getInstance().getmAudioPlayer().isPlaying());
    }

    private List<MsgStatusEnum> statuses() {
        List<MsgStatusEnum> statuses = new ArrayList<>();
        for (IMMessage m : held(self, friend)) {
            statuses.add(m.getStatus());
        }
        return statuses;
    }

    /** Picks file in the album from the "+" panel and sends it from the preview. */
    private static void sendFromAlbum(ChatActivity chat, File file) throws Exception {
        // The new file's id equals the new list size, and that id is put in the picked URI below.
        FakeMediaStore.pictures.add(file.getPath());
        click(chat, R.id.iv_chat_show_extra);
        click(chat, R.id.tv_extra_album);
        Activity preview = TestApp.show(TestApp.nextStarted());
        // The preview asks for ACTION_GET_CONTENT and is answered at once with that media URI.
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + FakeMediaStore.pictures.size())));
        // The preview holds exactly one page, the picked picture.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Not idled: the upload's answers stay queued.
        preview.findViewById(R.id.cv_send).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aPictureFromTheAlbumOrTheCameraIsPreviewedUploadedAndSent() throws Exception {
        final ChatActivity chat = openChat();
        sendFromAlbum(chat, picture("album.png", 300, 200));
        // The row shows at once, uploading.
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.pb_upload).getVisibility());
        MainLooper.runUntil(() -> friendGot(7).size() == 1);

        // Clicked without reopening the extra panel, which was opened in sendFromAlbum.
        click(chat, R.id.tv_extra_camera);
        final Activity camera = TestApp.show(TestApp.nextStarted());
        MainLooper.runUntil(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must use the app's FileProvider authority.
        assertEquals("com.dravonia.sgame.fileprovider", output.getAuthority());
        // Writes a 100 by 200 JPEG through the output URI.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is RESULT_OK with no data, so the picture can only be read from the output
        // URI.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        click(camera, R.id.cv_send);
        MainLooper.runUntil(() -> friendGot(7).size() == 2);

        assertEquals(2, chat.getLstMessage().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(ChatMessageRender.MSG_TYPE_PIC_SELF, chat.getLstMessage().get(i).getItemType());
            // Once each upload has finished, its progress bar is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, row(chat, i).findViewById(R.id.pb_upload).getVisibility());
        }
        Map<String, Object> cameraPicture = friendGot(7).get(1);
        // The friend's extension carries the written image's 100 by 200 size, not the album
        // picture's 300 by 200.
        assertEquals(100, cameraPicture.get("width"));
        assertEquals(200, cameraPicture.get("height"));
        // Both sizes are served back.
        download((String) cameraPicture.get("small_img_url"));
        // size must equal the byte length served at url.
        assertEquals(cameraPicture.get("size"), download((String) cameraPicture.get("url")).length);
    }

    @Test
    public void aFailedPictureIsSentAgainOnlyAsAPicture() throws Exception {
        final ChatActivity chat = openChat();
        // The voice panel's uploads, opened before.
        click(chat, R.id.iv_chat_audio);
        // The file has the picture's name but text bytes, so its upload is expected to fail.
        File file = new File(TestApp.app().getExternalFilesDir(null), "later.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("not written yet".getBytes());
        }
        sendFromAlbum(chat, file);
        // Waits for upload state 4, at which point the resend control must be showing.
        MainLooper.runUntil(() -> chat.getLstMessage().get(0).getUploadChatPicState() == 4);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.tv_resend).getVisibility());

        // Overwrites the same path with a real 40 by 40 PNG before the resend.
        picture("later.png", 40, 40);
        row(chat, 0).findViewById(R.id.tv_resend).performClick();
        MainLooper.runUntil(() -> friendGot(7).size() == 1);
        // Another second of real time lets any extra send arrive before the counts are checked.
        final long end = System.currentTimeMillis() + 1000;
        MainLooper.runUntil(() -> System.currentTimeMillis() >= end);

        assertEquals(1, chat.getLstMessage().size());
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.tv_resend).getVisibility());
        // There is no type-6 message, so the resend did not go out as voice even though the voice
        // panel was open.
        assertEquals(0, friendGot(6).size());
        // The friend holds one message in all, so the failed first try left nothing on the server.
        assertEquals(1, held(friend, self).size());
    }

    @Test
    public void sendInThePreviewBeforeAnyPictureCameStaysThere() throws Exception {
        ChatActivity chat = openChat();
        click(chat, R.id.iv_chat_show_extra);
        click(chat, R.id.tv_extra_album);
        Activity preview = TestApp.show(TestApp.nextStarted());
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The pick comes back as RESULT_OK with no data, so no picture arrives; the send must then
        // keep the preview open and send nothing.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, null);
        preview.findViewById(R.id.cv_send).performClick();
        assertFalse(preview.isFinishing());
        assertEquals(0, chat.getLstMessage().size());
    }

    private static Map<String, Object> pictureMessage(String name) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("type", 7);
        extension.put("url", "http://api.upload-host.example/im/" + name + "_b.jpg");
        extension.put("small_img_url", "http://api.upload-host.example/im/" + name + "_s.jpg");
        extension.put("width", 64);
        extension.put("height", 64);
        extension.put("size", 100);
        return extension;
    }

    @Test
    public void tappingAPictureShowsAllPicturesOfTheChatFromThatOne() throws Exception {
        friendSends(pictureMessage("one"));
        friendSends(pictureMessage("two"));
        ChatActivity chat = openChat();
        // Taps the picture in row 1, the second message.
        row(chat, 1).findViewById(R.id.sdv_chat_pic).performClick();
        TestApp.idle();

        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        RecyclerView pages = viewer.findViewById(R.id.vp_main_content);
        assertEquals(2, pages.getAdapter().getItemCount());
        // The viewer holds both pictures and starts at position 1, the one tapped.
        assertEquals(1, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        // Child 0 is the first laid-out page, here position 1; tapping it must close the viewer.
        pages.getChildAt(0).performClick();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void theStripListsTheDevicesPicturesAndSendsTheSelectedOnes() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            FakeMediaStore.pictures.add(picture(name, 30, 60).getPath());
        }
        File notAPicture = new File(TestApp.app().getExternalFilesDir(null), "notes.png");
        // An empty file with a PNG name gets id 4. The strip is expected to leave it out and list
        // only the 3 real pictures.
        new FileOutputStream(notAPicture).close();
        FakeMediaStore.pictures.add(notAPicture.getPath());
        final ChatActivity chat = openChat();
        click(chat, R.id.iv_chat_show_extra);
        click(chat, R.id.tv_extra_picture);
        final RecyclerView strip = chat.findViewById(R.id.rv_picture_list);
        MainLooper.runUntil(() -> strip.getAdapter().getItemCount() == 3);

        // Lays the strip out at 1080 by 400 so its children exist to be clicked.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        strip.layout(0, 0, 1080, 400);
        strip.getChildAt(0).performClick();
        // Selects children 0 and 2, which are then sent together.
        strip.getChildAt(2).performClick();
        click(chat, R.id.tv_send_picture);
        MainLooper.runUntil(() -> friendGot(7).size() == 2);

        assertEquals(2, chat.getLstMessage().size());
        // The second message is expected to hold pictures.get(2), c.png, as a file URI.
        assertEquals("file://" + FakeMediaStore.pictures.get(2), chat.getLstMessage().get(1).getChatPic());
        // Each message carries its own picture.
        assertNotEquals(friendGot(7).get(0).get("url"), friendGot(7).get(1).get("url"));
    }
}
