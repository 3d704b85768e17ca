/*
 * Handles picking, capturing and uploading of match and tournament media for a host activity, and
 * reports each uploaded Media to the host when the host is a MediaSelectionListener. Photos come
 * from ImagePicker or a multi-select gallery and are posted as multipart uploads. A video goes
 * through four steps: it is recorded, a thumbnail is chosen in a dialog, an upload URL is
 * requested, and the renamed file is sent there before the thumbnail is posted with the file name.
 * The host must forward its activity results, permission results and saved state to this object,
 * because request codes 188, 6969 and 23 and the picker's own codes are dispatched here.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.scorecard.VideoThumSelectionDialogFragment;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.norvirex.gcc.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.ImagePickerCallbacks;
import app.booking.MediaSelectionListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.api.UploadService;
import app.picker.FileHelper;
import app.core.image.ImagePicker;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import app.logging.core.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MediaUploader implements ProgressRequestBody.UploadCallbacks, ImagePickerCallbacks, VideoThumSelectionDialogFragment.ThumbnailSelectionListener {

    public androidx.appcompat.app.AppCompatActivity activity;
    /**
     * The constructor sets only one of matchId and tournamentId. The other stays 0 and is still
     * sent by requests that take both.
     */
    public int matchId = 0;
    public int tournamentId = 0;
    public ImagePicker mPhotoPicker;
    public MediaSelectionListener mediaCallback;
    public File mCurrentFile;
    public boolean isPhoto = false;
    /**
     * Queue of gallery picks still waiting to upload. uploadNextMedia sends the head of the queue
     * and removes it after a successful upload.
     */
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * uploadedPath is the renamed video that was sent, and compressedPath is the recorded file.
     * deleteTempFiles removes both after the final thumbnail upload.
     */
    public String uploadedPath;
    public String compressedPath;

    /**
     * galleryTeamId is the tournament id when isPhoto is true and the match id otherwise. isPhoto
     * also decides whether openMediaPicker shows the gallery chooser or the capture chooser.
     */
    public MediaUploader(final androidx.appcompat.app.AppCompatActivity activity, int galleryTeamId, boolean isPhoto) {
        this.activity = activity;
        if(isPhoto) {
            tournamentId = galleryTeamId;
        }else {
            matchId = galleryTeamId;
        }
        this.isPhoto = isPhoto;

        // Only these two host types become the upload listener. For any other host, uploads still
        // run, but no one is told about the new Media.
        if(activity instanceof ScoreBoardActivity) {
            mediaCallback = (MediaSelectionListener) activity;
        }

        if(activity instanceof TournamentMatchesActivity) {
            mediaCallback = (MediaSelectionListener) activity;
        }

        // The picker is built in the constructor, so result, permission and state calls can be
        // forwarded to it straight away.
        initPicker();
    }

    public final void initPicker() {
        mPhotoPicker = new ImagePicker(activity);
        mPhotoPicker.setPickerListener(new ImagePicker.PickerListener() {
            @Override
            public void onSuccess(final String fileUri) {
                // An empty path counts as a failed pick and only shows an error. A valid path is
                // uploaded at once as a match photo through uploadPhoto.
                if (!TextUtils.isEmpty(fileUri)) {
                    mCurrentFile = new File(fileUri);
                    Logger2.d("mCurrentSelectFile - " + mCurrentFile.getPath());
                    uploadPhoto(mCurrentFile.getPath());

                } else {
                    MarketUtilKt.showErrorToastWithTitle(activity, activity.getString(R.string.error_select_file));
                }
            }

            @Override
            public void onFailure() {
                MarketUtilKt.showErrorToastWithTitle(activity, activity.getString(R.string.error_select_file));
            }
        });
    }

    /**
     * Does nothing unless the result is RESULT_OK. Code 188 is the multi-select gallery from
     * openImagePicker and starts the sequential upload with the first item. Code 6969 is the
     * recorded video from showVideoCamera and opens a thumbnail dialog that cannot be cancelled
     * and that calls back onThumbnailSelected. Any other code goes to ImagePicker.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                selectedMedia = PictureSelector.obtainSelectorList(data);
                if(selectedMedia.size()>0)
                uploadNextMedia(selectedMedia.get(0).getRealPath());

            } else if (requestCode == 6969) {
                Uri vUri = data.getData();
                File file=new File(vUri.getPath());

                // The recorded file's path is kept so that deleteTempFiles can remove the file
                // once the whole video upload has succeeded.
                compressedPath = file.getAbsolutePath();
                Logger2.d("before compression", "" + file.getAbsolutePath());
                Logger2.d("before compression size", "" + AppUtils.getFileSize(file));

                FragmentManager fm = activity.getSupportFragmentManager();
                VideoThumSelectionDialogFragment fragment =
                        VideoThumSelectionDialogFragment.newInstance(file.getAbsolutePath(),"");
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                fragment.setCancelable(false);
                fragment.show(fm, "fragment_alert");
                fragment.setListener(this);

            } else {
                if (mPhotoPicker != null) {
                    mPhotoPicker.onActivityResult(requestCode, resultCode, data);
                }
            }

        }
    }

    /**
     * Code 23 is the camera permission requested in requestCameraPermission. The camera starts
     * only when there is exactly one result and it is granted. Other codes belong to ImagePicker.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23) {
            if (grantResults.length == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                MarketUtilKt.showErrorToastWithTitle(activity, activity.getString(R.string.error_grand_camera));
            }
        } else {
            if (mPhotoPicker != null) {
                mPhotoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }


    @Override
    public void onGallerySelected() {
        if (mPhotoPicker == null)
            return;

        mPhotoPicker.setMaxImageSize(1000, 1000);
        mPhotoPicker.openGallery(activity);
    }

    /**
     * Progress reported by ProgressRequestBody is ignored, so no percentage is shown.
     */
    @Override
    public void onProgressUpdate(int percentage) {

    }

    /**
     * If camera permission is not yet granted, the explanation dialog is shown first. The grant
     * comes back through handlePermissionResult, which then calls startCamera.
     */
    public void checkCameraPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            startCamera();
        }
    }

    @Override
    public void onVideoSelected() {
        showVideoCamera();
    }

    /**
     * Allows one to five images in a three-column grid. Each picked image is later uploaded to the
     * tournament by uploadNextMedia, one after another.
     */
    public final void openImagePicker() {
        // The final .forResult(188) launches with the request code that handleActivityResult checks.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(5)
                .setMinSelectNum(1)
                .setImageSpanCount(3)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isPreviewAudio(false)
                .isDisplayCamera(true)
                .isSelectZoomAnim(true)
                .setCameraImageFormat(".png")
                .setImageEngine(new GlideEngine(160,160))
                .isGif(false)
                .isOpenClickSound(false)
                .forResult(188);
    }

    public void startCamera() {
        if (mPhotoPicker == null)
            return;

        mPhotoPicker.setMaxImageSize(1000, 1000);
        mPhotoPicker.openCamera(activity);
    }

    /**
     * Only a click with the btnAction id sends the system permission request with code 23. Any
     * other view id does nothing in this listener.
     */
    public final void requestCameraPermission() {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnAction:
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 23);
                        break;
                }
            }
        };
        AppUtils.showPermissionDialog(activity, R.drawable.camera_graphic, activity.getString(R.string.permission_title),
                activity.getString(R.string.camera_permission_msg), activity.getString(R.string.im_ok),
                activity.getString(R.string.not_now), listener, false);
    }

    /**
     * Forwards to the picker so it can keep its own state when the activity is recreated.
     * restoreState forwards the saved bundle back the same way.
     */
    public void saveState(Bundle outState) {
        if (mPhotoPicker != null) {
            mPhotoPicker.onSaveInstanceState(outState);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (mPhotoPicker != null) {
            mPhotoPicker.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Posts one photo as a match upload. The progress dialog is dismissed in the callback on both
     * success and error. On success the response JSON becomes a Media that is passed to the host,
     * and then a success toast is shown. A parsing failure is only printed.
     */
    public void uploadPhoto(String filePath) {

        Dialog progressDialog = AppUtils.showProgressDialog(activity, true);

        File file = new File(filePath);
        MultipartBody.Part fileBody = ProgressRequestBody.createMultipartBodyPart(file, this);
        ProgressRequestBody.createMultipartBodyPartString("media");

        // Most arguments are null. Only the device id, access token, matchId and the file part are
        // sent.
        ApiClient2.call("upload_match_media", NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(activity), NorviRex.
                getInstance().getAccessToken2(), null, null, matchId, null, null, null, null, null, null, null, null,null, fileBody), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(progressDialog);

                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    MarketUtilKt.showErrorToastWithTitle(activity, errorResponse.getMessage());
                } else {
                    Logger2.d("response " + baseResponse);
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Media media = new Media(jsonObject);
                        if (mediaCallback != null) {
                            mediaCallback.onMediaUploaded(media);
                        }
                        MarketUtilKt.showSuccessToastWithTitle(activity, "", activity.getString(R.string.upload_photo_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Wraps a plain string as a form-data text part for the multipart video-metadata request.
     */
    public final RequestBody toRequestBody(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }
    /**
     * Final step of a video upload. Posts the thumbnail file with the server file name, a fixed
     * portrait orientation, the video/mp4 type, and both ids.
     */
    public final void uploadMatchMedia(File file, String filePathWithName) {

        MultipartBody.Part fileBody = ProgressRequestBody.createMultipartBodyPart(file, this);
        RequestBody fileNamr = toRequestBody(filePathWithName);
        RequestBody orientation = toRequestBody("portrait");
        RequestBody type = toRequestBody("video/mp4");

        ApiClient2.call("upload_match_media", NorviRex.apiService.uploadVideoMedia(AppUtils.getDeviceId(activity), NorviRex.
                getInstance().getAccessToken2(), matchId, tournamentId, fileNamr, orientation, type, fileBody), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {


                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);

                    MarketUtilKt.showErrorToastWithTitle(activity, errorResponse.getMessage());
                } else {
                    MarketUtilKt.showSuccessToastWithTitle(activity, "", activity.getString(R.string.upload_video_success));
                    // The temporary files are deleted before the response is parsed, so cleanup
                    // still happens if the JSON cannot be used. The resulting Media is marked as a
                    // video, with thumb_url as its media URL and url as its video URL.
                    deleteTempFiles();
                    Logger2.d("response " + baseResponse);
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Media media = new Media(jsonObject);
                        media.setIsPhoto(0);
                        media.setMediaUrl(jsonObject.optString("thumb_url"));
                        media.setVideoUrl(jsonObject.optString("url"));
                        if (mediaCallback != null) {
                            mediaCallback.onMediaUploaded(media);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }


    /**
     * Passes this object as the dialog's callbacks, so the user's choice comes back to the
     * ImagePickerCallbacks overrides in this class. showGalleryChooser works the same way.
     */
    public void showCaptureChooser() {
        AppUtils.showCaptureChooserDialog(activity, this, true,activity.getString(R.string.tak_photo_or_video));

    }

    public void showGalleryChooser() {
        AppUtils.showGalleryChooserDialog(activity, this, true,activity.getString(R.string.tak_photo_or_video));

    }

    @Override
    public void onCameraSelected() {

        checkCameraPermission();
    }

    @Override
    public void onMultipleGallerySelected() {
        openImagePicker();
    }

    /**
     * Called by the thumbnail dialog. Starts the video upload using the recorded file's own name
     * and a fixed video/mp4 type.
     */
    @Override
    public void onThumbnailSelected(String path, Bitmap thumb) {
        File file = new File(path);
        requestUploadUrl(file.getName(), "video/mp4", file, thumb);
    }

    /**
     * First step of a video upload. Asks the server for an upload URL for this file name and
     * tournament. The reply gives upload and download URLs and a server file name. The local file
     * is renamed to that name in the same folder and is uploaded only if the rename succeeds. An
     * API error or a failed rename is only logged, so the user sees no message.
     */
    public final void requestUploadUrl(final String fileNameWithExtention, String mediaType, final File file, final Bitmap thumbnail) {
        ApiClient2.call("get_video_upload_url", NorviRex.apiService.getVideoUploadUrl(AppUtils.getDeviceId(activity), NorviRex.
                getInstance().getAccessToken2(), fileNameWithExtention, mediaType, tournamentId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);

                } else {
                    Logger2.d("getVideoUploadUrl response " + baseResponse);
                    // The Gson data is parsed again as an org.json object, so optString returns an
                    // empty string for any missing field.
                    JsonElement jsonElement = (JsonObject) baseResponse.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonElement.toString());
                        String upLoadUrl = jsonObject.optString("media_upload_url");
                        String downloadUrl = jsonObject.optString("media_download_url");
                        String filename = jsonObject.optString("file_name");

                        File newFile = new File(file.getParent(), filename);
                        boolean isRename = file.renameTo(newFile);
                        Logger2.d("isRename " + isRename);
                        if (isRename)
                            uploadVideoFile(upLoadUrl, newFile, thumbnail);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Second step. The raw video bytes are sent to the server-given URL with their length.
     * onResponse continues to the thumbnail upload only for a successful HTTP status.
     */
    public void uploadVideoFile(String uploadUrl, final File file, final Bitmap thumbnail) {
        Logger2.d("path " + file.getAbsolutePath());
        Logger2.d("NAME " + file.getName());

        // Stored so that deleteTempFiles can remove the renamed video after the thumbnail upload.
        uploadedPath = file.getAbsolutePath();

        RequestBody requestFile =
                RequestBody.create(MediaType.get("video/mp4"), file);

        Logger2.d("lenth " + file.length());
        // A separate Retrofit client is built for this call. The step-one upload URL is passed to
        // UploadService together with the content type and byte length. BASE_URL is set because
        // the builder needs a base URL.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .build();

        UploadService client1 = client.create(UploadService.class);
        Call<Void> call = client1.uploadFile("video/mp4", file.length(), uploadUrl, requestFile);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logger2.d("response " + response.isSuccessful());
                Logger2.d("response code " + response.code());
                Logger2.d("response msg " + response.message());
                Logger2.d("response body " + response.body());
                // A failed HTTP status shows the server's message and stops, so neither the
                // thumbnail upload nor the file cleanup takes place.
                if (!response.isSuccessful()) {
                    MarketUtilKt.showErrorToastWithTitle(activity, response.message());
                    return;
                }

                // The thumbnail is saved under the video name with .mp4 removed, so abc.mp4
                // becomes abc. It is then posted with the full video file name.
                String name = file.getName().replace(".mp4", "");
                File thumbFile = AppUtils.saveBitmapToFile(activity, thumbnail, name);
                if (thumbFile.exists()) {
                    uploadMatchMedia(thumbFile, file.getName());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                MarketUtilKt.showErrorToastWithTitle(activity, t.getMessage() != null ? t.getMessage() : t.toString());
                call.cancel();
            }
        });

    }

    /**
     * Deletes the recorded file and the renamed uploaded file, and logs whether each delete worked
     * or that the file was missing. Both paths are set earlier in the video flow: compressedPath
     * by the 6969 result and uploadedPath by uploadVideoFile.
     */
    public final void deleteTempFiles() {
        File file = new File(compressedPath);
        if (file.exists()) {
            boolean isdelete = file.delete();
            Logger2.d(compressedPath, " isdelete " + isdelete);
        } else {
            Logger2.d("NOT EXIST ", " PATH>>  " + compressedPath);
        }

        file = new File(uploadedPath);
        if (file.exists()) {
            boolean isdelete = file.delete();
            Logger2.d(uploadedPath, " isdelete " + isdelete);
        } else {
            Logger2.d("NOT EXIST ", " PATH>>  " + uploadedPath);
        }

    }

    /**
     * Posts one gallery image to the tournament with a media type part. After each success it
     * removes the head of selectedMedia and calls itself with the next item, so uploads run one at
     * a time in the order they were picked. An error stops the chain and leaves the remaining
     * items queued. Example: three picks lead to three calls, and the third call empties the list.
     */
    public void uploadNextMedia(String filePath) {

        File file = new File(filePath);
        MultipartBody.Part fileBody = ProgressRequestBody.createMultipartBodyPart(file, this);
        MultipartBody.Part type = ProgressRequestBody.createMultipartBodyPartString("media");

        // Sends tournamentId and the type part and leaves the other fields null, whereas
        // uploadPhoto sends matchId.
        ApiClient2.call("upload_match_media", NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(activity), NorviRex.
                getInstance().getAccessToken2(), null, null, null, tournamentId, type, null, null, null, null, null,null, null, fileBody), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    MarketUtilKt.showErrorToastWithTitle(activity, errorResponse.getMessage());
                } else {
                    Logger2.d("response " + baseResponse);
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Media media = new Media(jsonObject);
                        if (mediaCallback != null) {
                            mediaCallback.onMediaUploaded(media);
                        }

                        // Upload the remaining selected items one after another
                        if (selectedMedia.size() > 0) {
                            selectedMedia.remove(0);
                            if (selectedMedia.size() > 0) {
                                uploadNextMedia(selectedMedia.get(0).getRealPath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the recording screen. It saves into the helper's output folder, with MEG_BITE as the
     * file-size limit and 1.3333334 as the preferred aspect. The recorded result is handled in
     * handleActivityResult.
     */
    public final void showVideoCamera() {
        final int MEG_BITE = 2048000;
        File videoFIle = FileHelper.getOutputFile(activity, "");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The final .start(6969) uses the request code that handleActivityResult checks for a recorded
        // video.
        new com.afollestad.materialcamera.MaterialCamera(activity)
                .saveDir(videoFIle)
                .showPortraitWarning(false)
                .allowRetry(false)
                .defaultToFrontFacing(false)
                .maxAllowedFileSize(MEG_BITE)
                .audioEncodingBitRate(50000)
                .countdownMillis(15000L)
                .autoSubmit(true)
                .videoFrameRate(24)
                .videoPreferredAspect(1.3333334F)
                .qualityProfile(1)
                .videoEncodingBitRate(1)
                .iconRecord(R.drawable.video_record)                           // recording icon
                .iconStop(R.drawable.video_stop)                           // stop icon
                .iconRearCamera(R.drawable.camera_flip)                            // toggle camera icon
                .iconFrontCamera(R.drawable.swap_camera)
                .labelConfirm(R.string.mcam_use_video)
                .start(6969);

    }

    /** The screen's upload button: a match offers a photo, a gallery photo or a video; a tournament, gallery photos. */
    public void openMediaPicker() {
        if (isPhoto) showGalleryChooser(); else showCaptureChooser();
    }

    // The host screens call these under their own names.
    public void start() { openMediaPicker(); }
    /**
     * Each alias below only forwards to another method, so any change in behaviour belongs in the
     * method it calls.
     */
    public void showOptions() { openMediaPicker(); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { handleActivityResult(requestCode, resultCode, data); }
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) { handlePermissionResult(requestCode, permissions, grantResults); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { handlePermissionResult(requestCode, permissions, grantResults); }
    public void saveInstanceState(Bundle outState) { saveState(outState); }
    public void onSaveInstanceState(Bundle outState) { saveState(outState); }
    public void restoreInstanceState(Bundle savedInstanceState) { restoreState(savedInstanceState); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { restoreState(savedInstanceState); }
    public void onSaveState(Bundle outState) { saveState(outState); }
    public void onRestoreState(Bundle savedInstanceState) { restoreState(savedInstanceState); }
}
