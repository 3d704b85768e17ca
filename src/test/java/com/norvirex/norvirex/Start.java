package com.norvirex.norvirex;

import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norvirex.android.view.RichEditor;
import com.norvirex.stubs.ApiServer;
import com.norvirex.stubs.MqttBroker;
import com.norvirex.stubs.VerificationServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The host's part of starting the program, as Android would: Robolectric creates the manifest's Application,
 * then this opens the launcher activity, or the one that -Dstart.intent names (a deep link URI, or an activity
 * class followed by extras: "--es key text", "--ei key n", "--el key n", "--ez key true|false", "--eia key n,m"
 * (int[]), "--eial key n,m" (ArrayList of Integer), "--esal key a,b" (ArrayList of String)). It takes the user
 * actions of -Dstart.actions, separated by ';': "click:id", "tap:id" (a finger's touch at the middle of its part in
 * sight), "swipe:id" (a swipe up from its middle), "type:id=text", "pick:list id=n" (row n from 0 of a list, a spinner's
 * item, an autocomplete suggestion, a chip, a tab or a row of the list a tapped view shows), "menu:item id" (an
 * options-menu, toolbar, drawer or bottom navigation item, or a shown popup menu's item by id or title), "scroll:id" (a
 * list or scroll view to its end), "mqtt:topic=payload" (a message published to the broker), "open:intent" (another
 * screen, in start.intent's forms) and "back". click, tap and type reach a shown dialog's views first; "list id/n/id" names a view in row n of a list;
 * tap and type on a RichEditor also do its page script's part. Screens open, pause, stop and finish as on Android, on a
 * phone-size screen; a screen that finishes hands its result to the one that started it for a result, a permission
 * request is allowed as a user would, and started services and enqueued work run. The phone's gallery holds one picture, and a pick or capture of a picture
 * is answered with it; any other intent for another app is printed. Each screen reached
 * is printed, with the dialog on top, a popup menu or list shown and the last toast. The stand-in API server, the MQTT broker and the
 * verification server from stubs/ start first; the system properties norvirex.api.url and norvirex.mqtt.url point
 * the app at them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.WorkQueue.class, qualifiers = "w411dp-h891dp")
public class Start {

    private static ApiServer api;
    private static MqttBroker broker;
    private static VerificationServer verification;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private int toasts;
    private int rounds;
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** An open activity, the intent that opened it and the activity that started it. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity opener;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity opener) {
            this.controller = controller;
            this.intent = intent;
            this.opener = opener;
        }
    }

    /** The job scheduler, keeping the work that JobIntentService.enqueueWork hands it so that it can run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[] {job.getService(), item.getIntent()});
            return super.enqueue(job, item);
        }
    }

    @BeforeClass
    public static void startStubs() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
        broker = MqttBroker.start();
        verification = VerificationServer.start(0);
        // a spinner tells its listener of a pick after its layout, with the picked item's view, as on a phone (Robolectric's own
        // spinner tells it at once, with no view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void stopStubs() {
        api.stop();
        broker.stop();
        verification.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The phone's gallery (MediaStore): its pictures, listed with the columns a query asks for, opened by their uri. */
    public static class Gallery extends ContentProvider {
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return query(uri, projection, 0, Integer.MAX_VALUE);
        }

        /** A page of the gallery, "n offset m" (a picker loads the gallery page by page). */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
            String[] limit = queryArgs == null ? new String[0] : String.valueOf(queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)).split("\\s*offset\\s*");
            return limit.length < 2 ? query(uri, projection, null, null, null) : query(uri, projection, Integer.parseInt(limit[1].trim()), Integer.parseInt(limit[0].trim()));
        }

        private Cursor query(Uri uri, String[] projection, int offset, int limit) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int id = offset + 1; id <= pictures.size() && cursor.getCount() < limit; id++) {
                if (isPicture(uri) && ContentUris.parseId(uri) != id) continue;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = column(columns[i], id, pictures.get(id - 1));
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object column(String name, int id, File file) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            switch (name) {
                case MediaStore.MediaColumns._ID: return id;
                case MediaStore.MediaColumns.DATA: return file.getPath();
                case MediaStore.MediaColumns.MIME_TYPE: return size.outMimeType != null ? size.outMimeType : "image/png";
                case MediaStore.MediaColumns.WIDTH: return size.outWidth;
                case MediaStore.MediaColumns.HEIGHT: return size.outHeight;
                case MediaStore.MediaColumns.SIZE: return file.length();
                case MediaStore.MediaColumns.DISPLAY_NAME: case MediaStore.MediaColumns.TITLE: return file.getName();
                case MediaStore.MediaColumns.BUCKET_ID: return file.getParent().hashCode();
                case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
                case MediaStore.MediaColumns.DATE_ADDED: case MediaStore.MediaColumns.DATE_MODIFIED: return file.lastModified() / 1000;
                case MediaStore.Files.FileColumns.MEDIA_TYPE: return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                default: return null;
            }
        }

        private static boolean isPicture(Uri uri) {
            return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        /** A picture the app saves (a screenshot to share) is added to the gallery. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return add(new File(pictures.get(0).getParentFile(), "picture-" + (pictures.size() + 1) + ".jpg"));
        }

        /**
         * Adds a picture, whose uri the app's content resolver reads and writes as the file: a stream over the
         * provider's file descriptor fails to close on this JDK (Robolectric can't reach FileDescriptor's fields).
         */
        static Uri add(File file) {
            pictures.add(file);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
            ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            resolver.registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            resolver.registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return isPicture(uri) ? 1 : 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!isPicture(uri) || ContentUris.parseId(uri) < 1 || ContentUris.parseId(uri) > pictures.size()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(pictures.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void start() throws Exception {
        gallery();
        open(intent(System.getProperty("start.intent", "").trim()));
        for (String action : System.getProperty("start.actions", "").split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            if (stack.isEmpty()) throw new IllegalStateException("no screen is open for " + action + ": the last one finished");
            Activity activity = stack.peek().controller.get();
            Dialog dialog = dialog();
            System.out.println("> " + action);
            String arg = action.substring(action.indexOf(':') + 1);
            if (action.equals("back")) {
                PopupMenu popup = popup();
                ListView listed = popupList();
                if (popup != null) popup.dismiss();
                else if (listed != null) back(listed.getRootView());
                else if (dialog != null) dialog.onBackPressed();
                else activity.onBackPressed();
            } else if (action.startsWith("click:")) {
                view(activity, dialog, arg).performClick();
            } else if (action.startsWith("tap:")) {
                View target = view(activity, dialog, arg);
                tap(target);
                if (target instanceof RichEditor) page((RichEditor) target, ((RichEditor) target).getHtml());
            } else if (action.startsWith("swipe:")) {
                swipe(view(activity, dialog, arg));
            } else if (action.startsWith("type:")) {
                String[] idText = arg.split("=", 2);
                View field = view(activity, dialog, idText[0]);
                String text = idText.length > 1 ? idText[1] : "";
                if (field instanceof RichEditor) page((RichEditor) field, TextUtils.htmlEncode(text));
                else ((TextView) field).setText(text);
            } else if (action.startsWith("pick:")) {
                String[] idRow = arg.split("=", 2);
                View list = view(activity, dialog, idRow[0]);
                if (!(list instanceof ViewGroup || list instanceof AutoCompleteTextView)) {
                    // a view that opens its list when tapped (a MaterialSpinner): the tap, then the row of the list it shows
                    tap(list);
                    idle();
                    list = popupList();
                    if (list == null) throw new IllegalArgumentException("no list shown by " + idRow[0]);
                }
                pick(list, Integer.parseInt(idRow[1]));
            } else if (action.startsWith("menu:")) {
                if (!choose(popup(), arg, id(activity, arg)) && !choose(popupList(), arg, id(activity, arg))) menu(activity, dialog, id(activity, arg));
            } else if (action.startsWith("scroll:")) {
                scroll(view(activity, dialog, arg));
            } else if (action.startsWith("mqtt:")) {
                String[] topicText = arg.split("=", 2);
                publish(topicText[0], topicText.length > 1 ? topicText[1] : "");
            } else if (action.startsWith("open:")) {
                open(intent(arg.trim()));
                continue;
            } else {
                throw new IllegalArgumentException("unknown action: " + action);
            }
            settle();
        }
    }

    /** Puts a picture, made here, in the phone's gallery: a photo taken with the camera. */
    private static void gallery() throws IOException {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File picture = new File(camera, "nets.png");
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.pictures.clear();
        Gallery.add(picture);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private Intent intent(String spec) {
        Application app = RuntimeEnvironment.getApplication();
        if (spec.isEmpty()) return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (spec.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalArgumentException("no activity takes " + spec);
            return intent.setClassName(app.getPackageName(), info.activityInfo.name);
        }
        String[] words = spec.split("\\s+");
        String name = words[0].startsWith(".") ? app.getPackageName() + words[0] : words[0];
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        for (int i = 1; i + 2 < words.length + 1; i += 3) {
            String key = words[i + 1];
            String value = words[i + 2];
            List<String> items = Arrays.asList(value.split(","));
            switch (words[i]) {
                case "--es": intent.putExtra(key, value); break;
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "--eia": intent.putExtra(key, items.stream().mapToInt(Integer::parseInt).toArray()); break;
                case "--eial": intent.putIntegerArrayListExtra(key, new ArrayList<>(items.stream().map(Integer::valueOf).toList())); break;
                case "--esal": intent.putStringArrayListExtra(key, new ArrayList<>(items)); break;
                default: throw new IllegalArgumentException("only --es, --ei, --el, --ez, --eia, --eial and --esal extras: " + words[i]);
            }
        }
        return intent;
    }

    /** Opens the activity over the one on top, which pauses and stops as on Android. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen below = stack.peek();
        if (below != null) below.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setIsTaskRoot(below == null); // the first screen is its task's root; one opened from another is not
        stack.push(new Screen(controller.setup(), intent, below == null ? null : below.controller.get()));
        if (below != null) below.controller.stop();
        settle();
    }

    /** Lets queued work run, runs started services, opens what was started, closes what finished, and prints the screen on top. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            // The paused main looper's clock moves only when told: 100 ms a step lets delayed posts (Splash's 1 s wait) run.
            frame();
            Thread.sleep(25);
        }
        // then waits, up to 10 s more, for the app's calls in flight (OkHttp names its thread after the call)
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")); i++) {
            frame();
            Thread.sleep(100);
        }
        frame();
        Application app = RuntimeEnvironment.getApplication();
        if (runServices(app) && ++rounds < 3) {
            settle();
            return;
        }
        rounds = 0;
        Intent first = shadowOf(app).getNextStartedActivity();
        boolean pictured = false;
        for (; first != null && first.getComponent() == null; first = shadowOf(app).getNextStartedActivity()) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(first.getAction())) pictured |= leave(first); // a permission is allowed below
        }
        Intent next = first;
        if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) screen.controller.get().finish();
        } else if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && next.getComponent() != null
                && stack.stream().anyMatch(screen -> isOf(screen, next))) {
            // the screens over the one of that class close, and so does it, to open anew
            for (Screen screen : stack) {
                screen.controller.get().finish();
                if (isOf(screen, next)) break;
            }
        }
        boolean closed = closeFinished();
        Intent started = next != null ? next : shadowOf(app).getNextStartedActivity(); // or what a screen started on the result it was handed
        if (started != null && started.getComponent() != null) {
            open(started);
            return;
        }
        if (!stack.isEmpty() && (closed || pictured || allowPermissions())) {
            // the screen below resumed with its result, the one on top got its picture or was allowed what it asked: let what it started run
            settle();
            return;
        }
        if (stack.isEmpty()) {
            System.out.println("(no screen left)");
            return;
        }
        Activity activity = stack.peek().controller.get();
        System.out.println("SCREEN " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), 1);
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("DIALOG " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 1);
        }
        PopupMenu popup = popup();
        ListView listed = popupList();
        if (popup != null) {
            System.out.println("POPUP");
            for (int i = 0; i < popup.getMenu().size(); i++) System.out.println("  \"" + popup.getMenu().getItem(i).getTitle() + "\"");
        } else if (listed != null) {
            System.out.println("POPUP");
            for (int i = 0; i < listed.getCount(); i++) System.out.println("  \"" + listed.getItemAtPosition(i) + "\"");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("TOAST \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /**
     * An intent for another app: a pick or capture of a picture, started for a result, gets the gallery's picture as
     * the phone's gallery or camera app would answer it; any other is printed as a chooser shows it (action, data, texts).
     */
    private boolean leave(Intent intent) throws IOException {
        Activity activity = stack.peek().controller.get();
        String action = intent.getAction();
        String asked = intent.getType() + " " + intent.getData();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) && asked.contains("image")) {
            Intent answer = new Intent();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                        Files.copy(Gallery.pictures.get(0).toPath(), out);
                    }
                } else {
                    answer.setData(Uri.fromFile(Gallery.pictures.get(0))); // where the camera app saved it
                }
                answer.putExtra("data", BitmapFactory.decodeFile(Gallery.pictures.get(0).getPath())); // and its thumbnail
            } else {
                answer.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            }
            if (result(activity, intent, Activity.RESULT_OK, answer)) {
                System.out.println("PICTURE " + Gallery.pictures.get(0).getName() + " for " + action);
                return true;
            }
        }
        Intent shown = Intent.ACTION_CHOOSER.equals(action) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        StringBuilder line = new StringBuilder("INTENT " + shown.getAction());
        if (shown.getData() != null) line.append(' ').append(shown.getData());
        if (shown.getExtras() != null) {
            for (String key : shown.getExtras().keySet()) {
                Object value = shown.getExtras().get(key);
                if (value instanceof CharSequence || value instanceof Uri) line.append(' ').append(key).append("=\"").append(value).append('"');
            }
        }
        System.out.println(line);
        return false;
    }

    /** Hands the result to the screen that started the request for one; false if it was started with startActivity. */
    private static boolean result(Activity opener, Intent request, int code, Intent data) {
        try {
            shadowOf(opener).receiveResult(request, code, data);
            return true;
        } catch (RuntimeException e) {
            // thrown in onActivityResult: it ends the run like the others
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
            return false;
        }
    }

    /** Answers the permission request of the screen on top as a user tapping Allow. */
    private boolean allowPermissions() {
        Activity activity = stack.peek().controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return false;
        System.out.println("ALLOW " + String.join(", ", request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // the answer comes back as Android brings it, through the activity's result, so the screen may ask again later
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        result(activity, activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions), Activity.RESULT_OK, answer);
        return true;
    }

    private static boolean isOf(Screen screen, Intent intent) {
        return screen.controller.get().getClass().getName().equals(intent.getComponent().getClassName());
    }

    /** Closes the finished screens; the one that started a finished screen gets its result before it resumes. */
    private boolean closeFinished() {
        boolean topClosed = false;
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.controller.get().isFinishing()) continue;
            boolean top = screen == stack.peek();
            stack.remove(screen);
            if (top) screen.controller.pause();
            Activity finished = screen.controller.get();
            if (screen.opener != null && !screen.opener.isFinishing()) {
                result(screen.opener, screen.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            topClosed |= top;
            screen.controller.stop().destroy();
        }
        if (!stack.isEmpty()) shadowOf(stack.peekLast().controller.get()).setIsTaskRoot(true); // the screen at the bottom is now the task's root
        if (topClosed && !stack.isEmpty()) stack.peek().controller.restart().resume();
        return topClosed;
    }

    /** Runs the services started since the last look, and the work enqueued for JobIntentServices; tells whether any ran. */
    @SuppressWarnings("unchecked")
    private static boolean runServices(Application app) throws Exception {
        boolean ran = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ran = true) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        List<Object[]> queued = new ArrayList<>(WorkQueue.work);
        WorkQueue.work.clear();
        for (Object[] work : queued) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(((ComponentName) work[0]).getClassName());
            Service service = Robolectric.buildService(type).create().get();
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            // JobIntentService does its work off the main thread
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, work[1]);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            });
            worker.start();
            // As on a phone, the main thread goes on (delivering the work's network answers) while the work runs
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(10);
            }
            ran = true;
        }
        return ran;
    }

    /** The dialog or bottom sheet showing over the screen on top, if any: a closed screen's dialogs go with it. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && owner == stack.peek().controller.get()) return shown.get(i);
        }
        return null;
    }

    /** The popup menu shown over the screen on top or its dialog, if any. */
    private PopupMenu popup() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null || !shadowOf(popup).isShowing() || stack.isEmpty()) return null;
        return views(stack.peek().controller.get(), dialog()).contains(ReflectionHelpers.<View>getField(popup, "mAnchor")) ? popup : null;
    }

    /** The list of the popup window shown last over the screen on top (an AppCompat popup menu, a spinner's list), if any. */
    private ListView popupList() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
            Context owner = windows.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (!windows.get(i).getClass().getName().equals("android.widget.PopupWindow$PopupDecorView") || owner != stack.peek().controller.get()) continue;
            List<View> views = new ArrayList<>();
            all(windows.get(i), views);
            for (View view : views) if (view instanceof ListView) return (ListView) view;
        }
        return null;
    }

    /** The phone's back key, pressed and let go over the window. */
    private static void back(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static int id(Activity activity, String name) {
        int res = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return res != 0 ? res : activity.getResources().getIdentifier(name, "id", "android");
    }

    /**
     * The view with that id: a shown dialog's first, then the screen's; one on the screen before one shown off it (a pager's
     * next page), before a hidden one. "list id/n/id" is the view with that id in row n of the list.
     */
    private static View view(Activity activity, Dialog dialog, String name) {
        String[] listRowId = name.split("/");
        if (listRowId.length == 3) {
            View found = row(view(activity, dialog, listRowId[0]), Integer.parseInt(listRowId[1])).findViewById(id(activity, listRowId[2]));
            if (found == null) throw new IllegalArgumentException("no view with id " + listRowId[2] + " in row " + listRowId[1]);
            return found;
        }
        int res = id(activity, name);
        View found = null;
        for (View view : views(activity, dialog)) {
            if (res != 0 && view.getId() == res && (found == null || rank(found) < rank(view))) found = view;
        }
        if (found == null) throw new IllegalArgumentException("no view with id " + name);
        return found;
    }

    private static int rank(View view) {
        return !view.isShown() ? 0 : view.getGlobalVisibleRect(new Rect()) ? 2 : 1;
    }

    /** Picks row n of a list, item n of a spinner, suggestion n of an autocomplete field, tab n or child n of another group (a chip), as a finger would. */
    private static void pick(View list, int n) {
        int rows = list instanceof AutoCompleteTextView ? ((AutoCompleteTextView) list).getAdapter().getCount()
                : list instanceof TabLayout ? ((TabLayout) list).getTabCount()
                : list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                : list instanceof RecyclerView ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                : list instanceof ViewGroup ? ((ViewGroup) list).getChildCount() : 0;
        if (n >= rows) throw new IllegalArgumentException("no row " + n + " of " + rows);
        if (list instanceof AutoCompleteTextView) {
            AutoCompleteTextView field = (AutoCompleteTextView) list;
            field.showDropDown();
            idle();
            // a tap on the suggestion: the drop-down's own item click completes the field and tells its listener
            if (!((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(n)) {
                throw new IllegalArgumentException("no suggestions shown");
            }
        } else if (list instanceof Spinner) {
            ((Spinner) list).setSelection(n);
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).performItemClick(row(list, n), n, ((AdapterView<?>) list).getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            tap(row(list, n));
        } else if (list instanceof TabLayout) {
            tap(((TabLayout) list).getTabAt(n).view);
        } else if (list instanceof ViewGroup) {
            tap(((ViewGroup) list).getChildAt(n));
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
    }

    /** Row n of a list or recycler view, scrolled into sight. */
    private static View row(View list, int n) {
        View row;
        if (list instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) list;
            items.setSelection(n);
            idle();
            row = items.getChildAt(n - items.getFirstVisiblePosition());
        } else if (list instanceof RecyclerView) {
            RecyclerView items = (RecyclerView) list;
            items.scrollToPosition(n);
            idle();
            row = items.getLayoutManager() == null ? null : items.getLayoutManager().findViewByPosition(n);
        } else {
            throw new IllegalArgumentException("not a list: " + list);
        }
        if (row == null) throw new IllegalArgumentException("no row " + n);
        return row;
    }

    /**
     * A finger's tap at the middle of the part of the view in sight, scrolled into sight first only when none of it is (a guide's
     * target is tapped where the guide shows it): it reaches whatever is on top there.
     */
    private static void tap(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            if (!view.getGlobalVisibleRect(shown)) {
                // still out of sight (a hidden view): its middle
                int[] at = new int[2];
                view.getLocationInWindow(at);
                shown.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            }
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        boolean taken = root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (!taken) view.performClick();
    }

    /** A finger's swipe up from the middle of the view, given to the view itself. */
    private static void swipe(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * Scrolls a list or scroll view to its end an eighth of a screen a frame, as a finger's flings would: its scroll listeners hear
     * each step, and what a step passes comes wholly in sight on the way.
     */
    private static void scroll(View view) {
        for (int i = 0; i < 800 && (view.canScrollVertically(1) || view.canScrollHorizontally(1)); i++) {
            view.scrollBy(view.canScrollHorizontally(1) ? view.getWidth() / 8 : 0, view.canScrollVertically(1) ? view.getHeight() / 8 : 0);
            frame();
        }
    }

    /** The editor page's script telling the app of a tap or of typed text, as the phone's web view runs it: Bridge.onChange with the page's HTML. */
    private static void page(RichEditor editor, String html) throws ReflectiveOperationException {
        Object bridge = shadowOf(editor).getJavascriptInterface("Bridge");
        Method onChange = bridge.getClass().getMethod("onChange", String.class, String.class);
        onChange.setAccessible(true);
        onChange.invoke(bridge, html, "");
    }

    /** Publishes a message to the broker that the settings name, as the other side (a scorer, a chat partner) would. */
    private static void publish(String topic, String payload) throws MqttException {
        String url = System.getProperty("norvirex.mqtt.url") + ":" + System.getProperty("norvirex.mqtt.port");
        MqttClient client = new MqttClient(url, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    /** Chooses the item of the shown popup menu with that id or title, as a finger would; false if it holds none such. */
    private static boolean choose(PopupMenu popup, String name, int id) {
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (id != 0 && item.getItemId() == id || name.equals(String.valueOf(item.getTitle()))) {
                if (shadowOf(popup).getOnMenuItemClickListener() != null) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                popup.dismiss();
                return true;
            }
        }
        return false;
    }

    /** Chooses the item with that id or title in the shown popup's list (an AppCompat popup menu), tapped as a finger would; false if it holds none such. */
    private static boolean choose(ListView list, String name, int id) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MenuItem && (id != 0 && ((MenuItem) item).getItemId() == id || name.equals(String.valueOf(((MenuItem) item).getTitle())))) {
                pick(list, i);
                return true;
            }
        }
        return false;
    }

    /** Selects an item of the toolbar, drawer or bottom navigation menu that holds it, else of the options menu. */
    private static void menu(Activity activity, Dialog dialog, int id) {
        for (View view : views(activity, dialog)) {
            Menu menu = view instanceof Toolbar ? ((Toolbar) view).getMenu()
                    : view instanceof android.widget.Toolbar ? ((android.widget.Toolbar) view).getMenu()
                    : view instanceof NavigationView ? ((NavigationView) view).getMenu()
                    : view instanceof NavigationBarView ? ((NavigationBarView) view).getMenu() : null;
            if (menu != null && menu.findItem(id) != null) {
                menu.performIdentifierAction(id, 0);
                return;
            }
        }
        if (!shadowOf(activity).clickMenuItem(id)) throw new IllegalArgumentException("no menu item " + id);
    }

    /** Every view of the shown dialog, then every view of the screen. */
    private static List<View> views(Activity activity, Dialog dialog) {
        List<View> views = new ArrayList<>();
        if (dialog != null) all(dialog.getWindow().getDecorView(), views);
        all(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void all(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), views);
        }
    }

    private static void idle() {
        for (int i = 0; i < 3; i++) frame();
    }

    /**
     * Lets the main looper run 100 ms, then draws each window as a phone draws a frame: what scrolls smoothly (a pager
     * turning to the picked tab's page, a smoothScrollTo) moves on as it draws, so it ends where it ends on a phone.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : new ArrayList<>(windows)) {
            // Android tells the view tree's scroll listeners from its draw, once a view has scrolled
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null && ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
                ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
                ReflectionHelpers.callInstanceMethod(window.getViewTreeObserver(), "dispatchOnScrollChanged");
            }
            if (window.getWidth() > 0 && window.getHeight() > 0) window.draw(new Canvas());
        }
        // A ripple drawn here (in software) runs a 7 s loop of main-thread frames, each moving the clock on; a phone's
        // render thread animates it apart, so it ends here
        List<Object> animations = ReflectionHelpers.getField(AnimationHandler.getInstance(), "mAnimationCallbacks");
        for (Object animation : new ArrayList<>(animations)) {
            if (animation instanceof ValueAnimator && ((ValueAnimator) animation).getListeners() != null && ((ValueAnimator) animation).getListeners()
                    .stream().anyMatch(listener -> listener.getClass().getName().startsWith("android.graphics.drawable.RippleAnimationSession"))) {
                ((ValueAnimator) animation).end();
            }
        }
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + id + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
