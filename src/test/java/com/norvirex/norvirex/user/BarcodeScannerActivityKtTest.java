/*
 * Drives the QR flows of the scan screens. A player or team link is either decoded from a
 * generated bitmap through the activity's barcode processor or fed to the scanner's camera as a
 * raw preview frame. The screen then acts on it by opening a profile, returning a picked player or
 * team, or saying that no code was found. The tests also render the signed-in user's own tag,
 * decode its QR image back to the profile id, and save it as a PNG. Camera and storage permissions
 * are either granted on the application shadow up front or answered through
 * onRequestPermissionsResult, which decides which path each test reaches.
 */
package com.norvirex.norvirex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.google.gson.JsonParser;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.ApiServerTest;

import net.glxn.qrgen.android.QRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.barcode.BarcodeDecoder;
import app.core.common.barcode.BarcodeScanner;
import app.emailverify.BarcodeScanFragment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityKtTest extends ApiServerTest {
    /**
     * Grants the camera before the activity is built, so setup finds the permission already held
     * and does not ask for it. Idling the main looper then runs the work that setup posted.
     */
    private static BarcodeScannerActivityKt open(String scanType) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeScannerActivityKt.class).putExtra("barcodeScanType", scanType);
        BarcodeScannerActivityKt activity = Robolectric.buildActivity(BarcodeScannerActivityKt.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void codeFromGalleryPictureOpensThatPlayer() {
        BarcodeScannerActivityKt activity = open("globalScan");
        // Decoding a generated bitmap skips the camera. The number after player-profile/, which is
        // 5, must arrive as the playerId extra.
        activity.getBarcodeProcessor().decode(QRCode.from("https://scoreapp.example/player-profile/5/arjun-mehta").withSize(300, 300).bitmap());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("playerId", 0));
    }

    @Test
    public void cameraScanToAddAPlayerHandsThePlayerBack() throws Exception {
        BarcodeScannerActivityKt activity = open("addPlayer");
        BarcodeScanFragment scanFragment = (BarcodeScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
        BarcodeScanner scanner = (BarcodeScanner) scanFragment.getChildFragmentManager().getFragments().get(0);
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // Preview frames use the NV21 layout: a width × height luminance plane followed by half as
        // many chroma bytes. For example, 640 × 480 gives 307200 + 153600 = 460800 bytes. Filling
        // the frame with 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The code is a square as tall as the preview, so it fits the frame's height.
        BitMatrix code = new QRCodeWriter().encode("https://sportsapp.example/player-profile/5", BarcodeFormat.QR_CODE, size.height, size.height);
        // Writes only the luminance plane: black where the code has a module and white elsewhere.
        // White also fills every column to the right of the square, such as x 480 to 639 in a 640
        // × 480 frame.
        for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
        shadowOf(scanner.camera).invokePreviewCallback(frame);
        ShadowActivity shadow = shadowOf(activity);
        // Allows up to 300 rounds for the activity to finish with its result. Each round advances
        // the looper by 50 ms and sleeps 10 ms of real time, so work running off the main thread
        // can progress between looper turns.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The scanned link holds only id 5, so the name must come from a lookup of that id, not
        // from the code.
        Player player = shadow.getResultIntent().getParcelableExtra("Selected Player");
        assertEquals("Arjun Mehta", player.getName());
    }

    @Test
    public void myTagShowsMeAndItsCodeLinksToMyProfile() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"player_role\":\"Batter\",\"batting_hand\":\"Right hand bat\",\"bowling_type\":\"\",\"profile_photo\":\"\"}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewScanTagActivityKt.class).putExtra("barcodeScanType", "player");
        ViewScanTagActivityKt activity = Robolectric.buildActivity(ViewScanTagActivityKt.class, intent).setup().get();
        assertEquals("Arjun Mehta", ((android.widget.TextView) activity.findViewById(R.id.tvScanTagTitle)).getText().toString());
        // Role and batting hand are joined with a comma, and the empty bowling type adds nothing.
        assertEquals("Batter, Right hand bat", ((android.widget.TextView) activity.findViewById(R.id.tvScanTagMobile)).getText().toString());
        // Reads the rendered QR pixels and decodes them with the app's own decoder, so the test
        // checks what the image encodes, not just that an image was set.
        Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The id after player-profile/ in the decoded link must equal the signed-in user_id, 5.
        assertEquals(5, app.util.AppUtils.idInLink(BarcodeDecoder.decode(new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)).get(0).rawValue, "player-profile/"));
    }

    @Test
    public void teamCodeScannedToAddATeamHandsThatTeamBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalScanActivityKt.class).putExtra("barcodeScanType", "addTeam");
        GlobalScanActivityKt activity = Robolectric.buildActivity(GlobalScanActivityKt.class, intent).setup().get();
        // The number after team-profile/, which is 3, becomes the returned team's id. In add-team
        // mode the screen finishes with a result instead of opening a profile.
        activity.getBarcodeProcessor().decode(QRCode.from("https://scoreapp.example/team-profile/3/lakeside-lions").withSize(300, 300).bitmap());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        com.norvirex.norvirex.model.Team team = shadowOf(activity).getResultIntent().getParcelableExtra("Selected Team");
        assertEquals(3, team.getPk_teamID());
    }

    @Test
    public void savedTagIsAPngAndSaysSoInSuccessStyle() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"player_role\":\"Batter\",\"batting_hand\":\"Right hand bat\",\"bowling_type\":\"\",\"profile_photo\":\"\"}").getAsJsonObject());
        // Storage is granted up front, so the click saves at once without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewScanTagActivityKt.class).putExtra("barcodeScanType", "player");
        ViewScanTagActivityKt activity = Robolectric.buildActivity(ViewScanTagActivityKt.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ivSaveScanTag).performClick();
        // Files land under the app's external pictures directory in the package name's qr-code
        // folder, and exactly one must exist after a single save.
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), activity.getPackageName() + "/qr-code").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith(".png"));
        View message = activity.findViewById(R.id.tvActionMessage);
        assertEquals("QR code saved to the gallery", ((android.widget.TextView) message).getText().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The message bar is the last view added to the content frame, and its background must be
        // the success colour rgb(46, 125, 50).
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Color.rgb(46, 125, 50), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void teamCodeWithoutAnIdSaysNoCodeFound() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalScanActivityKt.class).putExtra("barcodeScanType", "globalScan");
        GlobalScanActivityKt activity = Robolectric.buildActivity(GlobalScanActivityKt.class, intent).setup().get();
        // This team link has no numeric segment, so no profile opens and the screen shows the
        // failure message instead.
        activity.getBarcodeProcessor().decode(QRCode.from("https://scoreapp.example/team-profile/lakeside-lions").withSize(300, 300).bitmap());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No player or team code found", ((android.widget.TextView) activity.findViewById(R.id.tvActionMessage)).getText().toString());
    }

    @Test
    public void myTagIsSavedOnceStorageIsAllowed() {
        NorviRex.getInstance().saveCurrentUser(JsonParser.parseString("{\"user_id\":5,\"name\":\"Arjun Mehta\",\"access_token\":\"t\",\"player_role\":\"Batter\",\"batting_hand\":\"Right hand bat\",\"bowling_type\":\"\",\"profile_photo\":\"\"}").getAsJsonObject());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalScanActivityKt.class).putExtra("barcodeScanType", "globalScan");
        GlobalScanActivityKt activity = Robolectric.buildActivity(GlobalScanActivityKt.class, intent).setup().get();
        // Advances one second of main-looper time so the scan page finishes setting up before the
        // save button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvSaveToGallery).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick(); // the storage explanation's OK
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application before delivering the result keeps any later permission
        // check in line with the answer given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), activity.getPackageName() + "/qr-code").listFiles();
        assertEquals(1, saved.length); // the My tag page hears the answer and saves
    }

    @Test
    public void cameraAllowedAtTheFirstAskIsOpenedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeScannerActivityKt.class).putExtra("barcodeScanType", "addPlayer");
        // The camera is not granted here, so setup asks for it and the request is captured next.
        ActivityController<BarcodeScannerActivityKt> controller = Robolectric.buildActivity(BarcodeScannerActivityKt.class, intent).setup();
        BarcodeScannerActivityKt activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        controller.pause(); // the system's question covers the screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The answer arrives while the activity is paused, before onResume runs again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        BarcodeScanFragment scanFragment = (BarcodeScanFragment) activity.getSupportFragmentManager().getFragments().get(0);
        BarcodeScanner scanner = (BarcodeScanner) scanFragment.getChildFragmentManager().getFragments().get(0);
        Camera atAnswer = scanner.camera;
        // Resuming after the answer mirrors the dialog closing, and the scanner must then preview
        // from the camera it holds.
        controller.resume();
        assertTrue(shadowOf(scanner.camera).isPreviewing());
        assertTrue(atAnswer == null || atAnswer == scanner.camera || shadowOf(atAnswer).isReleased()); // a phone's camera opens once at a time
    }
}
