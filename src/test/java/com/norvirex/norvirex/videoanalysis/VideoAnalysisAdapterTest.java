/*
 * Binds one video-analysis row without a RecyclerView. row builds an adapter told the current
 * user's id, inflates the row layout and calls convert on it directly, and video makes a model
 * with a given upload state, progress and creator id. The tests vary the upload state and whether
 * the viewer is the creator. They check the download, progress and delete views and the formatted
 * date.
 */
package com.norvirex.norvirex.videoanalysis;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.VideoAnalysisModelKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video analysis rows: upload state, who may delete, the added date. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnalysisAdapterTest {
    private BaseViewHolder row(VideoAnalysisModelKt video, int currentUserId) {
        VideoAnalysisAdapter adapter = new VideoAnalysisAdapter();
        adapter.setCurrentUserId(currentUserId);
        // Inflated with no parent, so the holder's views exist for convert to fill without any
        // list or layout pass.
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.raw_video_analysis, null));
        adapter.convert(holder, video);
        return holder;
    }

    private static VideoAnalysisModelKt video(int uploaded, int progress, int createdBy) {
        VideoAnalysisModelKt video = new VideoAnalysisModelKt();
        video.setUploaded(uploaded);
        video.setUploadProgress(progress);
        video.setCreatedById(createdBy);
        video.setVideoDisplayName("Over 12");
        video.setTeamName("Riverside Strikers");
        // Shown as day name, two-digit day, short month and 12-hour time with AM or PM, without a
        // year.
        video.setCreatedDate("2020-01-05T14:30:00");
        return video;
    }

    @Test
    public void uploadedVideoOffersDownloadAndOnlyItsOwnerDeletesIt() {
        // Uploaded, created by user 7 and viewed by user 3: download shows, progress hides, and
        // delete hides because the viewer is not the creator.
        BaseViewHolder holder = row(video(1, 0, 7), 3);
        assertEquals(View.VISIBLE, holder.getView(R.id.ivDownload).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.progressUpload).getVisibility());
        assertEquals(View.GONE, holder.getView(R.id.ivDelete).getVisibility());
        assertEquals("Sun, 05 Jan, 02:30 PM", ((TextView) holder.getView(R.id.tvDateTime)).getText().toString());
    }

    @Test
    public void ownVideoBeingUploadedShowsItsProgress() {
        // Not uploaded, 40 per cent done, created and viewed by user 3: no download, the bar at
        // 40, and delete offered to the owner.
        BaseViewHolder holder = row(video(0, 40, 3), 3);
        assertEquals(View.GONE, holder.getView(R.id.ivDownload).getVisibility());
        assertEquals(40, ((ProgressBar) holder.getView(R.id.progressUpload)).getProgress());
        assertEquals(View.VISIBLE, holder.getView(R.id.ivDelete).getVisibility());
        assertEquals("Over 12", ((TextView) holder.getView(R.id.tvTitleVideo)).getText().toString());
    }
}
