package com.welvalor.sdk.activity;

import com.valtatra.dev.TestWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.valtatra.dev.server.DevServer;
import com.welvalor.sdk.FeedbackAPI;
import com.welvalor.sdk.R;
import com.welvalor.sdk.cache.CacheHelper;
import com.welvalor.sdk.model.ImageItem;
import com.zendevan.library1.AccountClientTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback list, the form (length check, images, commit), the QQ row and my feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() {
        DevServer.start();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static FeedbackMainActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackAPI.init("test-app", "test-key");
        FeedbackAPI.setQQGroup("12345678", "group-key");
        FeedbackAPI.startFeedback(app, "mine", "imei:0,memory:1");
        Intent started = shadowOf(app).getNextStartedActivity();
        final FeedbackMainActivity activity = Robolectric.buildActivity(FeedbackMainActivity.class, started).setup().get();
        TestWait.await(() -> activity.listView.getAdapter().getCount() > 2);
        return activity;
    }

    @Test
    public void listFillsAndTheFirstPageIsCached() throws Exception {
        FeedbackMainActivity activity = open();
        assertNotNull(CacheHelper.getString(activity, "feedback_cache_key"));

        activity.findViewById(R.id.feedback_qq_contact_layout).performClick();
        assertEquals("QQ群号已复制", toast());
    }

    @Test
    public void shortContentIsRefusedThenAPictureIsUploadedAndCommitted() throws Exception {
        final FeedbackMainActivity activity = open();
        activity.contentEdit.setText("abc");
        activity.findViewById(R.id.commit_button).performClick();
        assertEquals("反馈内容不能少于5个字", toast());

        File picture = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity.findViewById(R.id.feedback_show_image_item_1).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(new ImageItem(7, picture.getPath()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_result", chosen));
        TestWait.await(() -> ((ImageItem) activity.selectedImages.get(0)).isUploadSuccess());

        activity.contentEdit.setText("夜间模式的字体希望更大一些");
        activity.findViewById(R.id.commit_button).performClick();
        TestWait.await(() -> "提交成功，感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()));

        final FeedbackMineActivity mine = Robolectric.buildActivity(FeedbackMineActivity.class).setup().get();
        TestWait.await(() -> mine.listView.getAdapter().getCount() > 1);
        assertTrue(mine.listView.getAdapter().getItem(0).toString(), mine.listView.getAdapter().getCount() >= 2);
        // the committed picture is shown from the bytes the server keeps for it
        final ImageView shown = (ImageView) ((ListAdapter) mine.listView.getAdapter()).getView(0, null, mine.listView)
                .findViewById(R.id.feedback_item_feedback_picture_1);
        TestWait.await(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
