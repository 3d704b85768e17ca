package com.norvirex.squarecamera.stickercamera.app.camera.ui;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.util.AppConstants;
import app.util.SharedPrefs;

/**
 * The photo opened as data (a picked, taken or current profile photo) is copied to a local file and shown; Done
 * leaves that file's path under profileImagePathPref, where the calling profile screens read it back on resume.
 */
public class PhotoProcessActivity extends BaseActivity {
    public File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_process);
        findViewById(R.id.btnDone).setEnabled(false);
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            for (String prefs : new String[]{AppConstants.cameraPref, AppConstants.imagePref})
                SharedPrefs.getInstance(this, prefs).putString(AppConstants.profileImagePathPref, photoFile.getAbsolutePath());
            finish();
        });
        Uri uri = getIntent().getData();
        File file = new File(getFilesDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        new Thread(() -> { // a remote photo is read off the main thread
            try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http") ? new URL(uri.toString()).openStream()
                    : uri.getScheme() == null || uri.getScheme().equals("file") ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
                runOnUiThread(() -> show(file));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(this::finish);
            }
        }).start();
    }

    private void show(File file) {
        photoFile = file;
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        findViewById(R.id.btnDone).setEnabled(true);
    }
}
