/*
 * Walks the ad-posting photo and details steps with no server. The photo step's picker intent is
 * answered with one picked file, the details step is built from the intent the photo step started,
 * and the description is fed in through the RichEditor's JavaScript bridge and the text editor's
 * result. Each step's outcome is read from the next started intent, so nothing is actually
 * launched. The request object travels as the "add_post_request" extra and gains fields at each
 * step. The second test checks the description counter against the setting's limit before and
 * after the editor returns.
 */
package com.norvirex.norvirex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvirex.android.view.RichEditor;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.tournament.TextEditorActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Posting an ad, photos and details: picked photos go to the details step; a valid title and the edited description go on to the location step. */
@RunWith(RobolectricTestRunner.class)
public class AddPostDetailsTest {

    /**
     * Advances the paused main looper by ms of virtual time, running whatever was posted within
     * that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pickedPhotosAndTypedDetailsGoOnToTheLocationStep() throws Exception {
        // The field is private and static, so it is reached by reflection, and setLong with a null
        // target works.
        java.lang.reflect.Field lastClick = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L); // an earlier test's picker may have set it in this sandbox
        idle(1000); // the picker ignores taps in its first 600 ms
        // Category 1 is set only here, and the final assertion checks that it survives both steps.
        AddMarketPlaceDateRequestKt request = new AddMarketPlaceDateRequestKt();
        request.setCategoryId(1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseImageKt.class).putExtra("add_post_request", request);
        ActivityChooseImageKt photos = Robolectric.buildActivity(ActivityChooseImageKt.class, start).setup().get();
        // The photo step starts the picker while it is being created. Taking that intent lets
        // receiveResult answer it as the picker's reply.
        Intent picker = shadowOf(photos).getNextStartedActivity();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        LocalMedia bat = new LocalMedia();
        bat.setPath("content://media/external/images/media/1"); // the picker's address on this Android
        bat.setRealPath("/sdcard/bat.png"); // the file itself, which the upload opens
        picked.add(bat);
        // putIntentResult packs the list the way the picker returns it, and the photo step then
        // starts the details step.
        shadowOf(photos).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        Intent details = shadowOf(photos).getNextStartedActivity();
        assertEquals(ActivityAddPostDetailsKt.class.getName(), details.getComponent().getClassName());
        ArrayList<Media> images = details.getParcelableArrayListExtra("image_list");
        // The media URL is the real file path, not the content path.
        assertEquals("/sdcard/bat.png", images.get(0).getMediaUrl());

        ActivityController<ActivityAddPostDetailsKt> controller = Robolectric.buildActivity(ActivityAddPostDetailsKt.class, details).setup();
        ActivityAddPostDetailsKt activity = controller.get();
        RichEditor editor = activity.findViewById(R.id.rEditorPostDescription);
        // Fetches the object the editor registered under "Bridge". onChange is looked up on its
        // class and made accessible so it can be invoked whatever its access.
        Object bridge = shadowOf(editor).getJavascriptInterface("Bridge");
        Method onChange = bridge.getClass().getDeclaredMethod("onChange", String.class, String.class);
        onChange.setAccessible(true);
        onChange.invoke(bridge, "", ""); // a tap on the description opens the full editor
        idle(100);
        // The full editor's intent is kept so its result can be delivered to this activity.
        Intent editorIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        String description = "<b>English willow bat</b>, used for one season, knocked in and oiled, with a cover and grip.";
        // The editor hands back HTML under "extra_editor_text", and the request later has to carry
        // this exact string as its description.
        shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_OK, new Intent().putExtra("extra_editor_text", description));
        // A full second of looper time runs whatever the result handling posted, before the title
        // is typed.
        idle(1000);

        ((EditText) activity.findViewById(R.id.edtPostTitle)).setText("???");
        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        assertNull(shadowOf(activity).getNextStartedActivity()); // a title without a letter or digit is refused

        ((EditText) activity.findViewById(R.id.edtPostTitle)).setText("Cricket bat");
        ((EditText) activity.findViewById(R.id.edtPrice)).setText("2500");
        activity.findViewById(R.id.btnNext).performClick();
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChooseLocationKt.class.getName(), next.getComponent().getClassName());
        // The request moves on as a serializable extra, so the values are read from the copy the
        // next step would get.
        AddMarketPlaceDateRequestKt sent = (AddMarketPlaceDateRequestKt) next.getSerializableExtra("add_post_request");
        assertEquals("Cricket bat", sent.getTitle());
        assertEquals(description, sent.getDescription());
        assertEquals("2500", sent.getPrice());
        // The category id is an Integer, so it is compared with Integer.valueOf(1) and not with
        // the int 1.
        assertEquals(Integer.valueOf(1), sent.getCategoryId());
    }
    /** The description editor's Done brings its text back, and the details step counts it against the form's limit. */
    @Test
    public void theEditedDescriptionIsCountedOnTheDetailsStep() throws Exception {
        // The limit of 500 reaches the details step under "market_place_setting_data" and sets the
        // counter's denominator.
        com.norvirex.norvirex.marketplace.model.SettingData limits = new com.norvirex.norvirex.marketplace.model.SettingData();
        limits.setDesccharlimit(500);
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ActivityAddPostDetailsKt.class)
                .putExtra("add_post_request", new AddMarketPlaceDateRequestKt()).putExtra("market_place_setting_data", limits);
        ActivityAddPostDetailsKt activity = Robolectric.buildActivity(ActivityAddPostDetailsKt.class, details).setup().get();
        android.widget.TextView count = activity.findViewById(R.id.tvDescriptionCharacterLimit);
        RichEditor editor = activity.findViewById(R.id.rEditorPostDescription);
        Object bridge = shadowOf(editor).getJavascriptInterface("Bridge");
        Method onChange = bridge.getClass().getDeclaredMethod("onChange", String.class, String.class);
        onChange.setAccessible(true);
        onChange.invoke(bridge, "", ""); // a tap on the description opens the full editor
        idle(100);
        // Before the editor returns anything, the counter reads 0 against the limit.
        assertEquals("0/500", count.getText().toString());
        Intent editorIntent = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_OK, new Intent().putExtra("extra_editor_text", "<b>Barely used</b> junior pads"));
        // The counter counts visible text, not markup: "Barely used junior pads" is 6 + 1 + 4 + 1
        // + 6 + 1 + 4 = 23 characters, while the full HTML string is longer.
        assertEquals("23/500", count.getText().toString());
    }
}
