package com.norvirex.norvirex.newsfeed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.NewsfeedViewClick;
import com.norvirex.norvirex.model.QuizAnswer;
import com.norvirex.norvirex.model.QuizModel;
import com.norvirex.norvirex.model.QuizQuestion;
import com.norvirex.norvirex.model.StoryHome;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.util.ToastUtils;
import app.booking.BaseFragment;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.booking.FeedReloadListener;
import app.booking.database.DbContract;
import app.util.DateTimePicker.DateTimeListener;
import app.logging.core.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

    public String searchQuery;
    @BindView(com.norvirex.norvirex.R.id.tvNewFeed)
    public TextView tvNewFeed;
    @BindView(com.norvirex.norvirex.R.id.cvNewFeed)
    public CardView cvNewFeed;
    @BindView(com.norvirex.gcc.R.id.viewHeader)
    public View headerView;
    @BindView(com.norvirex.gcc.R.id.imgPlayer)
    public CircleImageView imgPlayer;
    @BindView(com.norvirex.norvirex.R.id.imgPlayerBorder)
    public CircleImageView imgPlayerBorder;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.gcc.R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;
    public boolean hasMorePages2;
    public CustomLayoutManager layoutManager;
    public double latitude;
    public double longitude;
    public boolean isLoading;
    public ArrayList<MainNewsFeed> newsList;
    public ArrayList<MainNewsFeed> feedItems;
    public int errorCount;
    public String promoCode;
    public ArrayList<NewsfeedViewClick> pendingViewClicks;
    public boolean isRefreshRequested;
    public long lastUpdateTime;
    public BaseResponse lastResponse;
    public int likeClicks;


    /**
     * Records that a feed item was seen or clicked. View clicks are queued and sent in batches,
     * and sponsored or poll items also trigger their own sponsor report.
     */
    public void recordViewClick(String id, String sub_type, MainNewsFeed mainNewsFeed) {
        // An id of "-1" is never recorded, so it is never queued or reported.
        if (id.equalsIgnoreCase("-1")) {
            return;
        }
        // Nothing is recorded while a refresh is requested, so items shown during a reload are not
        // counted.
        if (!isRefreshRequested) {
            // Sponsored and poll items also report their click on their own
            if (mainNewsFeed.getItemType() == 15
                    || mainNewsFeed.getItemType() == 30 || mainNewsFeed.getSubType().equalsIgnoreCase("sponsered")) {
                sponsorsClick(id, sub_type, mainNewsFeed);
            }
            // View clicks are sent in batches of 20
            pendingViewClicks.add(new NewsfeedViewClick(id, sub_type));
            // The queue is sent once it holds 20 entries and is then emptied. Fewer than 20
            // entries stay queued until later calls fill it.
            if (pendingViewClicks.size() >= 20) {
                submitViewClick(pendingViewClicks);
                pendingViewClicks.clear();
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            new Thread(runnable).start();
        }
    }

    /**
     * Sends the user's poll choice for the first question of the quiz. On success it swaps in the
     * returned poll at the same adapter position.
     */
    public final void submitPollAnswer(QuizModel quizModel, int position, MainNewsFeed mainNewsFeed) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject requestObject = new JSONObject();
        JSONArray questionsArray = new JSONArray();
        try {
            // Only the first question is sent. An empty question list throws here, and that
            // exception is not a JSONException, so the catch below does not handle it.
            QuizQuestion question = (QuizQuestion) quizModel.getListQuestions().get(0);
            JSONObject questionObject = new JSONObject();
            questionObject.put("question_id", question.getQuestionId());
            questionObject.put("question", question.getQuestion());
            questionObject.put("photo", question.getPhoto());
            JSONArray answersArray = new JSONArray();
            // This stays 0 when no answer is marked as answered. When several answers are marked,
            // the last one in the list wins.
            int selectedAnswerId = 0;
            for (int i = 0; i < question.getListAnswers().size(); i++) {
                QuizAnswer answer = (QuizAnswer) question.getListAnswers().get(i);
                JSONObject answerObject = new JSONObject();
                answerObject.put("question_id", question.getQuestionId());
                answerObject.put("question", question.getQuestion());
                answerObject.put("photo", question.getPhoto());
                answerObject.put("answer", answer.getAnswer());
                answerObject.put("answer_id", answer.getAnswerId());
                answerObject.put("isCorrect", answer.getIsCorrect());
                answerObject.put("isAnswered", answer.getIsAnswered());
                if (answer.getIsAnswered() == 1) {
                    selectedAnswerId = answer.getAnswerId();
                }
                answersArray.put(answerObject);
            }
            questionObject.put("answers", answersArray);
            questionsArray.put(questionObject);
            // The full question with every answer and its flags is sent under "answers", next to
            // the chosen answer_id.
            requestObject.put("user_survey_id", quizModel.getUserEngagementId());
            requestObject.put("type", "POLL");
            requestObject.put("answer_id", selectedAnswerId);
            requestObject.put("question_id", question.getQuestionId());
            requestObject.put("answers", questionsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.logJson(requestObject.toString());
        // The org.json request is rebuilt as a Gson JsonObject, because that is the type the API
        // call takes.
        JsonObject request = new GsonBuilder().create().fromJson(requestObject.toString(), JsonObject.class);

        ApiClient2.call("submit-quiz_data", NorviRex.apiService.submitQuizData(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Callbacks can arrive after the fragment is detached. This check stops view and
                // adapter work on a fragment that is no longer added.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    return;
                }

                try {
                    JSONObject jsonObject = baseResponse.getJsonObject();
                    Logger2.log("jsonObject " + jsonObject.toString());
                    QuizModel pollModel = new QuizModel(jsonObject, true, getActivity());
                    mainNewsFeed.setPollNew(pollModel);
                    // The position is the one captured when the vote was cast. It must still point
                    // at the same feed item when the response arrives.
                    NewsFeedFragment.getAdapter(NewsFeedFragment.this).getData().set(position, mainNewsFeed);
                    NewsFeedFragment.getAdapter(NewsFeedFragment.this).notifyItemChanged(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(com.norvirex.norvirex.R.id.tvNewFeed)
    public void tvNewFeed(View view) {
        // Scrolls to the top, shows the header and hides the new-feed card. It then reloads
        // stories, which in turn reloads the feed.
        recyclerViewNewsFeed.w1(0);
        headerView.setVisibility(View.VISIBLE);
        cvNewFeed.setVisibility(View.GONE);
        loadStories(true);
    }


    /**
     * Fetches sponsor items and merges them into feedItems at their requested positions. The
     * adapter is refreshed on every outcome, including errors.
     */
    public final void loadSponsors() {

        ApiClient2.call("get_", NorviRex.apiService.getSponsorFeeds(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("err sponsor " + errorResponse);
                    if (NewsFeedFragment.getAdapter(NewsFeedFragment.this) != null) {
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).notifyDataSetChanged();
                    }

                    return;
                }

                Logger2.log("Sponsor response " + baseResponse);
                try {
                    JSONArray dataArray = baseResponse.getJsonArray();
                    Gson gson = new Gson();
                    // newsList is rebuilt from each response. feedItems is only added to here,
                    // never cleared.
                    newsList.clear();
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            MainNewsFeed mainNewsFeed = new MainNewsFeed(getActivity(), dataArray.getJSONObject(i));

                            // Items whose item type is 0 are dropped.
                            if (mainNewsFeed.getItemType() != 0) {
                                newsList.add(mainNewsFeed);
                            }
                        }
                    }

                    // Each sponsor item goes after its given position, or at the end of a shorter feed
                    if (newsList.size() > 0) {
                        for (int j = 0; j < newsList.size(); j++) {
                            // A sponsor with position 3 is inserted at index 4, right after the
                            // fourth item. If the feed holds only 2 items, it is appended instead.
                            // Each insert shifts the later indices, so server order matters.
                            int positionAt = newsList.get(j).getPosition() + 1;

                            if (feedItems.size() < positionAt)
                                feedItems.add(newsList.get(j));
                            else
                                feedItems.add(positionAt, newsList.get(j));
                        }

                    }
                    if (NewsFeedFragment.getAdapter(NewsFeedFragment.this) != null) {
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (NewsFeedFragment.getAdapter(NewsFeedFragment.this) != null) {
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Shows the profile picture. If a local photo path is stored, it is shown and uploaded when
     * new; otherwise the server photo of the current user is shown.
     */
    public final void loadProfileImage() {
        String filePath = SharedPrefs.getInstance(getActivity(), AppConstants.PREF_USER).getString(AppConstants.KEY_PROFILE_PHOTO_PATH);

        // An empty stored path means no local photo is waiting, so the server image is shown
        // instead.
        if (!filePath.equalsIgnoreCase("")) {
            Logger2.logTagged("filePath", "= " + filePath);
            if (AppUtils.isEmptyString(filePath)) {
                return;
            } else {
                File media = new File(filePath);

                // The first time a path is seen, or when the stored path differs from the last
                // one, the photo is uploaded. The same path again does nothing.
                if (searchQuery == null) {

                    Logger2.logTagged("userImagePath null", "= " + filePath);
                    searchQuery = filePath;
                    uploadProfilePicture();

                    AppUtils.loadImage(getActivity(), "", imgPlayer, false, false, -1, true, media, "s", "default/");
                } else if (!AppUtils.isEmptyString(searchQuery) && !searchQuery.equalsIgnoreCase(filePath)) {
                    searchQuery = filePath;
                    uploadProfilePicture();
                    AppUtils.loadImage(getActivity(), "", imgPlayer, false, false, -1, true, media, "", "");
                } else {
                    searchQuery = filePath;
                }


            }
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            AppUtils.loadImage(getActivity(), user.getProfilePhoto(), imgPlayer, false, false, -1, false, null, "s", "user_profile/");
        }
    }

    /**
     * Shows the profile border only when the host activity's proStatus is 2. This assumes the host
     * is a NewsFeedActivity.
     */
    public void updateProfileBorder() {

        // The views may already be unbound, or the fragment detached, when this runs.
        if (getActivity() == null || !isAdded() || imgPlayerBorder == null) {
            return;
        }

        if (((NewsFeedActivity) getActivity()).proStatus == 2) {
            imgPlayerBorder.setVisibility(View.VISIBLE);

        } else {
            imgPlayerBorder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfoClick(int itemType) {
        AppUtils.showAlertDialog(getActivity(), getString(com.norvirex.norvirex.R.string.title_daily_top_performers), getString(com.norvirex.norvirex.R.string.info_msg_daily_top_performers), getString(com.norvirex.norvirex.R.string.top_performers_popup_info), false, 4, getString(com.norvirex.norvirex.R.string.btn_ok), "", null, false);

    }


    /**
     * Uploads the file at the path held in searchQuery as the user's profile photo.
     */
    public final void uploadProfilePicture() {


        MultipartBody.Part userPart = ProgressRequestBody.createMultipartBodyPart(new File(searchQuery), null);
        final Dialog dialog = AppUtils.showProgress(getActivity(), true);

        // The access token is sent as null when the user is logged out.
        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().isLoggedOut() ? null : NorviRex.getInstance().getCurrentUser().getAccessToken(), NorviRex.getInstance().getCurrentUser().getUserId(), null, null, null, null, null, null, null, null, null, null, null, userPart), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;
                AppUtils.dismissProgress(dialog);

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    ToastUtils.showToast(getActivity(), errorResponse.getMessage());

                    return;
                }

                JsonObject jsonElement = (JsonObject) baseResponse.getData();
                Logger2.log("uploadPlayerProfilePic " + jsonElement);

                try {
                    // The stored local path is cleared after upload, so later loads show the
                    // server URL instead of uploading again.
                    SharedPrefs.getInstance(getActivity(), AppConstants.PREF_USER).putString(AppConstants.KEY_PROFILE_PHOTO_PATH, "");

                    User user = NorviRex.getInstance().getCurrentUser();
                    JSONObject jsonObject = new JSONObject(jsonElement.toString());
                    user.setProfilePhoto(jsonObject.optString("url"));
                    NorviRex.getInstance().getCurrentUser().setProfilePhoto(jsonObject.optString("url"));
                    NorviRex.getInstance().saveCurrentUser(user.toJson());
                    // The new photo URL is saved both in the current-user store and in the local
                    // users table.
                    NorviRex.getInstance().localStore.bulkInsert(DbContract.USERS, new ContentValues[]{user.getContentValue()});

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Loads stories, and when isNeedToCallFeed is true it then loads the news feed. The feed is
     * loaded even if the stories call fails or cannot be parsed.
     */
    public final void loadStories(boolean isNeedToCallFeed) {
        ApiClient2.call("get_stories", NorviRex.apiService.getStories(AppUtils.getDeviceId(getActivity()),
                NorviRex.getInstance().getAccessToken2()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    // Stories are cleared on error, so stale ones are not shown next to a fresh
                    // feed.
                    NewsFeedFragment.getStories(NewsFeedFragment.this).clear();
                    if (isNeedToCallFeed) {
                        loadNewsFeed(null, null, true);
                    } else {
                        NewsFeedFragment.stopLoading(NewsFeedFragment.this);
                    }
                    return;
                }

                Logger2.log("stories response " + baseResponse);

                try {
                    JSONArray dataArray = baseResponse.getJsonArray();
                    Gson gson = new Gson();
                    NewsFeedFragment.getStories(NewsFeedFragment.this).clear();
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i <dataArray.length(); i++) {

                            StoryHome storyHome = gson.fromJson(dataArray.optJSONObject(i).toString(), StoryHome.class);
                            // "data" may come as either an object or an array. Both are kept as
                            // raw JSON text.
                            JSONObject jsonObject = dataArray.optJSONObject(i).optJSONObject("data");
                            if (jsonObject != null) {
                                storyHome.setData(jsonObject.toString());
                            } else {
                                JSONArray jsonArray = dataArray.optJSONObject(i).optJSONArray("data");
                                if (jsonArray != null) {
                                    storyHome.setData(jsonArray.toString());
                                }
                            }

                            // Only type codes 1 to 25 are shown, except 5 and 7
                            if (storyHome.getTypeCode() <= 0 || storyHome.getTypeCode() == 7 || storyHome.getTypeCode() == 5 || storyHome.getTypeCode() > 25) {
                                continue;
                            }
                            NewsFeedFragment.getStories(NewsFeedFragment.this).add(storyHome);
                        }
                        // Sorts in ascending order of isViewed, so stories with a lower value,
                        // such as unviewed ones at 0, come first. Collections.sort is stable, so
                        // server order is kept within each group.
                        Collections.sort(NewsFeedFragment.getStories(NewsFeedFragment.this), new Comparator<StoryHome>() {
                            @Override
                            public int compare(StoryHome story1, StoryHome story2)     //overriding the compare method
                            {
                                return story1.isViewed() - story2.isViewed();             //returning the difference
                            }
                        });
                        // When the feed reloads right after this, the stories are not refreshed
                        // separately here.
                        if (!isNeedToCallFeed) {
                            NewsFeedFragment.refreshStories(NewsFeedFragment.this, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isNeedToCallFeed) {
                    loadNewsFeed(null, null, true);
                }
            }

        });
    }

    /**
     * Asks the server for the match type and opens the matching screen. Type 1 opens live, type 2
     * upcoming and type 3 past, each as either an insights screen or a normal screen. Any other
     * type opens nothing.
     */
    public final void openMatchByType(final int matchId, final boolean isOpenFromInsights) {
        ApiClient2.call("get_match_type", NorviRex.apiService.getMatchType(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) return;

                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);

                    return;
                }

                JsonObject jsonElement = (JsonObject) baseResponse.getData();

                Logger2.log("JSON match Type" + jsonElement);
                try {
                    JSONObject jsonObject = new JSONObject(jsonElement.toString());
                    // getInt throws when "type" is missing. The catch below handles that, and
                    // nothing opens.
                    int matchType = jsonObject.getInt("type");
                    User user = NorviRex.getInstance().getCurrentUser();

                    if (matchType == 1) {
                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                            intent.putExtra("showHeroes", false);
                            intent.putExtra("fromMatch", true);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("extra_from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    } else if (matchType == 2) {
                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                            // The upcoming-match screen reads "matchId", while the other screens
                            // use "match_id".
                            intent.putExtra("matchId", matchId);
                            intent.putExtra("from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    } else if (matchType == 3) {

                        if (isOpenFromInsights) {
                            Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.PastMatchInsightActivityKT.class);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("pro_from_tag", "Feed");
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        } else {
                            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                            intent.putExtra("showHeroes", true);
                            intent.putExtra("fromMatch", true);
                            intent.putExtra("match_id", matchId);
                            intent.putExtra("extra_from_notification", true);
                            startActivity(intent);
                            AppUtils.applyTransition(getActivity(), true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logged-out users are sent to login. Non-pro users and trial-pro users both get the Go Pro
     * screen, with different source types. Full pro users get the pro landing screen.
     */
    public void openProScreen(String openProFrom, String clickGroup, boolean isUpgrade) {
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.openLogin(getActivity());
        } else {

            User user = NorviRex.getInstance().getCurrentUser();
            if (user.getIsPro() != 1) {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", openProFrom);
                // Non-pro users are tagged with type "player" and their own user id. Trial users
                // instead carry the caller's clickGroup.
                intent.putExtra("isProFromType", "player");
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);

            } else if (SharedPrefs.getInstance(getActivity(), AppConstants.PREF_APP).getInteger("pref_is_trial_pro") == 1) {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.GoProActivityKt.class);
                intent.putExtra("insights_promo_code", promoCode);
                intent.putExtra("pro_from_tag", openProFrom);
                intent.putExtra("isProFromType", clickGroup);
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);


            } else {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.insights.ProLandingScreenActivityKt.class);
                intent.putExtra("pro_from_tag", "pro_from_tag");
                intent.putExtra("is_upgrade_plan", isUpgrade);
                startActivity(intent);
                AppUtils.applyTransition(getActivity(), true);
            }
        }
    }
}
