/*
 * Declares the Retrofit endpoints; ApiClient2 or another caller enqueues the returned Call. Every
 * path lacks a leading slash, so it resolves relative to the base URL's path. Every parameter is
 * typed Object, so header and query values become strings through toString. A List is sent as one
 * value such as "[1, 2]", never as repeated keys. A null header, query or part value is left out.
 * A null body is rejected as the request is built and comes back through onFailure. Several
 * methods share one path and differ only in verb or parameters.
 */
package app.booking.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend REST API. Each path is the resource that the method name names (its verb dropped), relative to the
 * base URL; the device id and the access token go in headers, a request object in the body, the rest as query
 * parameters (page, datetime and pagesize for paged lists).
 */
public interface ApiService {
    /**
     * POST challenge with mappingId only; cancelChallenge and rejectChallenge use the same path
     * with arrangeMatchId instead.
     */
    @POST("challenge")
    Call<JsonObject> acceptChallenge(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mappingId") Object mappingId);

    /**
     * Shares POST chat-request with sendChatRequest, which sends obj where this sends playerId.
     */
    @POST("chat-request")
    Call<JsonObject> acceptChatRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * Query-only POST to market-place-post with marketPlaceId, isFromPlan and date; seven other
     * methods use this path, told apart by their parameters and, for removal, by DELETE.
     */
    @POST("market-place-post")
    Call<JsonObject> activateMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("isFromPlan") Object isFromPlan, @Query("date") Object date);

    /**
     * The same three query values as activateMarketPlacePost, but on market-place, so the two
     * reach different resources.
     */
    @POST("market-place")
    Call<JsonObject> activeMarketPlace(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("isFromPlan") Object isFromPlan, @Query("date") Object date);

    /**
     * Body POST to academy-coach; updateAcademyCoach sends exactly this form, and only the body's
     * content tells the two apart.
     */
    @POST("academy-coach")
    Call<JsonObject> addAcademyCoach(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to claim-t-shirt-data; getClaimTShirtData reads the same path with GET and no
     * parameters.
     */
    @POST("claim-t-shirt-data")
    Call<JsonObject> addClaimTShirtData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object param);

    /**
     * Body-only POST to group-to-tournament with no query values.
     */
    @POST("group-to-tournament")
    Call<JsonObject> addGroupToTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Creates with POST; updateLiveStreamPaymentRequest sends its body to the same path with PUT.
     */
    @POST("live-stream-payment-request")
    Call<JsonObject> addLiveStreamPaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object payload);

    /**
     * Body POST to live-stream-provider; deleteLiveStreamProvider uses DELETE on the same path
     * with an id.
     */
    @POST("live-stream-provider")
    Call<JsonObject> addLiveStreamProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to looking-for-post, the same request form as updateLookingForPost, so only the
     * body separates creation from update.
     */
    @POST("looking-for-post")
    Call<JsonObject> addLookingForPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestObj);

    /**
     * One of four identical body POSTs to market-place-post (add, create, edit and update);
     * whichever name is called, the request has the same form.
     */
    @POST("market-place-post")
    Call<JsonObject> addMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPostRequest);

    /**
     * The draft path market-place-post-draft, with the same body-only form as addMarketPlacePost.
     */
    @POST("market-place-post-draft")
    Call<JsonObject> addMarketPlacePostDraft(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPostRequest);

    /**
     * POST creates at payment-request; updatePaymentRequest uses PUT on the same path.
     */
    @POST("payment-request")
    Call<JsonObject> addPaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObj);

    /**
     * The plain form of three add-player paths: player-to-team, player-to-team-secure and
     * player-to-team-with-security each take only a body.
     */
    @POST("player-to-team")
    Call<JsonObject> addPlayerToTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to player-to-team-secure, separate from player-to-team and
     * player-to-team-with-security.
     */
    @POST("player-to-team-secure")
    Call<JsonObject> addPlayerToTeamSecure(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPlayerToTeamRequest);

    /**
     * Body POST to player-to-team-with-security.
     */
    @POST("player-to-team-with-security")
    Call<JsonObject> addPlayerToTeamWithSecurity(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * The plural path players-to-team, distinct from the single-player player-to-team.
     */
    @POST("players-to-team")
    Call<JsonObject> addPlayersToTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object playersJson);

    /**
     * Body POST to playing-squad; removePlayingSquad deletes at the same path by pkMatchId.
     */
    @POST("playing-squad")
    Call<JsonObject> addPlayingSquad(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body-only POST to rounds-to-tournament.
     */
    @POST("rounds-to-tournament")
    Call<JsonObject> addRoundsToTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addRoundRequest);

    /**
     * The same request form as updateService: POST service with a body.
     */
    @POST("service")
    Call<JsonObject> addService(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestScorer);

    /**
     * POST team with a body; followTeam and leaveTeam also POST to team but with query values
     * only, and updateTeam uses PUT.
     */
    @POST("team")
    Call<JsonObject> addTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body-only POST to teams-to-tournament.
     */
    @POST("teams-to-tournament")
    Call<JsonObject> addTeamsToTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addRequest);

    /**
     * Body POST to tournament-ground-and-city.
     */
    @POST("tournament-ground-and-city")
    Call<JsonObject> addTournamentGroundAndCity(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object gsonObject);

    /**
     * Body POST to tournament-scorers; getTournamentScorers reads that path by tournamentId.
     */
    @POST("tournament-scorers")
    Call<JsonObject> addTournamentScorers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestBody);

    /**
     * Body POST to tournament-tags.
     */
    @POST("tournament-tags")
    Call<JsonObject> addTournamentTags(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object buildTagsJson);

    /**
     * Body POST to update-market-brand-custom-ad; removeMarketPlaceBrandAd deletes through another
     * path.
     */
    @POST("update-market-brand-custom-ad")
    Call<JsonObject> addUpdateMarketBrandCustomAd(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object data);

    /**
     * Body POST to update-other-service-provider; removal goes through DELETE
     * other-service-provider.
     */
    @POST("update-other-service-provider")
    Call<JsonObject> addUpdateOtherServiceProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to promo-code.
     */
    @POST("promo-code")
    Call<JsonObject> applyPromoCode(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object buildPromoRequest);

    /**
     * POST match with pk_teamID and teamId as query values and no body, unlike the four match
     * POSTs that carry a body.
     */
    @POST("match")
    Call<JsonObject> arrangeMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("teamId") Object teamId);

    /**
     * A read made with POST; only ecosystemId is sent, as a query value.
     */
    @POST("stats-by-innings")
    Call<JsonObject> ballStatsByInnings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ecosystemId") Object ecosystemId);

    /**
     * GET leaderboard with ten query values. bowlingLeaderboard and fieldingLeaderboard send the
     * same ten to the same path, so only the values passed, such as type, make their answers
     * differ.
     */
    @GET("leaderboard")
    Call<JsonObject> battingLeaderboard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("ballType") Object ballType, @Query("overSlot") Object overSlot, @Query("year") Object year, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("type") Object type, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * POST user with playerId; unblockUser sends exactly this request, and createUser posts a body
     * to the same path.
     */
    @POST("user")
    Call<JsonObject> blockUser(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * Body POST to slot.
     */
    @POST("slot")
    Call<JsonObject> bookSlot(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object body);

    /**
     * POST post with id and action; likePost uses the same path with id and type.
     */
    @POST("post")
    Call<JsonObject> bookmarkPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("action") Object action);

    /**
     * The same path and ten query values as battingLeaderboard.
     */
    @GET("leaderboard")
    Call<JsonObject> bowlingLeaderboard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("ballType") Object ballType, @Query("overSlot") Object overSlot, @Query("year") Object year, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("type") Object type, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Body POST to request.
     */
    @POST("request")
    Call<JsonObject> buildRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * POST booking with bookingId only.
     */
    @POST("booking")
    Call<JsonObject> cancelBooking(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("bookingId") Object bookingId);

    /**
     * The same request as rejectChallenge: POST challenge with arrangeMatchId.
     */
    @POST("challenge")
    Call<JsonObject> cancelChallenge(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("arrangeMatchId") Object arrangeMatchId);

    /**
     * POST subscription carrying nothing but the two headers.
     */
    @POST("subscription")
    Call<JsonObject> cancelSubscription(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Body POST to number-send-otp; unlike resendOtp it also sends the access token.
     */
    @POST("number-send-otp")
    Call<JsonObject> changeNumberSendOtp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object signinRequest);

    /**
     * GET buy-match-insight by matchId.
     */
    @GET("buy-match-insight")
    Call<JsonObject> checkBuyMatchInsight(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET for-create-expense-enable-or-not by teamId.
     */
    @GET("for-create-expense-enable-or-not")
    Call<JsonObject> checkForCreateExpenseEnableOrNot(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId);

    /**
     * GET match-exist with the pk_teamID and pk_teamID2 pair, the keys the team comparison calls
     * also use.
     */
    @GET("match-exist")
    Call<JsonObject> checkMatchExist(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * Body POST to media-button.
     */
    @POST("media-button")
    Call<JsonObject> checkMediaButton(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to player-exist.
     */
    @POST("player-exist")
    Call<JsonObject> checkPlayerExist(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object checkPlayerExistRequest);

    /**
     * GET player-in-team with only pk_teamID.
     */
    @GET("player-in-team")
    Call<JsonObject> checkPlayerInTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID);

    /**
     * GET seller-payment with sellerId and marketPlaceId; getSellerPayment reads the same path
     * with promotionId in place of marketPlaceId.
     */
    @GET("seller-payment")
    Call<JsonObject> checkSellerPayment(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sellerId") Object sellerId, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * Body POST to user-can-delete.
     */
    @POST("user-can-delete")
    Call<JsonObject> checkUserCanDelete(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object checkUserTokenRequest);

    /**
     * Body POST to user-can-start-match.
     */
    @POST("user-can-start-match")
    Call<JsonObject> checkUserCanStartMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * GET user-can-view-team-qr-code by teamId.
     */
    @GET("user-can-view-team-qr-code")
    Call<JsonObject> checkUserCanViewTeamQrCode(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId);

    /**
     * Body POST to user-create-match; postCheckUserCreateMatch posts to the differently named
     * check-user-create-match.
     */
    @POST("user-create-match")
    Call<JsonObject> checkUserCreateMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to user-token.
     */
    @POST("user-token")
    Call<JsonObject> checkUserToken(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object otpRequest);

    /**
     * GET user-upload-contacts with no parameters; uploadContacts posts a body to the same path.
     */
    @GET("user-upload-contacts")
    Call<JsonObject> checkUserUploadContacts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET version with platform, version and packageName.
     */
    @GET("version")
    Call<JsonObject> checkVersion(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("platform") Object platform, @Query("version") Object version, @Query("packageName") Object packageName);

    /**
     * POST recent-search with nothing but headers; getRecentSearch reads it with GET.
     */
    @POST("recent-search")
    Call<JsonObject> clearRecentSearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * POST market-place-post keyed by id, the one call on that path that uses id instead of
     * marketPlaceId.
     */
    @POST("market-place-post")
    Call<JsonObject> closeMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * Body POST to us without an Authorization header, so it needs no token; writeContactApi does
     * the same to contact-api.
     */
    @POST("us")
    Call<JsonObject> contactUs(@Header("device-id") Object deviceId, @Body Object contactUsRequest);

    /**
     * POST market-place-post with marketPlaceId and no body; copyMarketPost sends the same value
     * to market-post.
     */
    @POST("market-place-post")
    Call<JsonObject> copyMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * POST market-post with marketPlaceId.
     */
    @POST("market-post")
    Call<JsonObject> copyMarketPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * Body POST to ground; deleteGround uses DELETE on the same path with groundId.
     */
    @POST("ground")
    Call<JsonObject> createGround(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object mRegistrationRequest);

    /**
     * The same body POST to market-place-post as addMarketPlacePost, editMarketPlacePost and
     * updateMarketPlacePost.
     */
    @POST("market-place-post")
    Call<JsonObject> createMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPostRequest);

    /**
     * Body POST to match; deleteMatch, syncMatch and updateMatch send the same request form, so
     * only the body separates them.
     */
    @POST("match")
    Call<JsonObject> createMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to player, the same form endorsePlayer uses.
     */
    @POST("player")
    Call<JsonObject> createPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object createPlayerRequest);

    /**
     * Body POST to player-via-national-id.
     */
    @POST("player-via-national-id")
    Call<JsonObject> createPlayerViaNationalId(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object createPlayerViaNationalIdRequest);

    /**
     * The same request form as updateScorer: body POST to scorer.
     */
    @POST("scorer")
    Call<JsonObject> createScorer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addUmpireRequest);

    /**
     * Body POST to shop, matching updateShop; deleteShop uses DELETE with shopId.
     */
    @POST("shop")
    Call<JsonObject> createShop(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object createShopRequest);

    /**
     * Body POST to team-expense.
     */
    @POST("team-expense")
    Call<JsonObject> createTeamExpense(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to tournament-official.
     */
    @POST("tournament-official")
    Call<JsonObject> createTournamentOfficial(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object officialObject);

    /**
     * The answer is read as a JSON array rather than an object; getMetadata's token overload is
     * the only other call typed this way.
     */
    @POST("tournament-registration")
    Call<JsonArray> createTournamentRegistration(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * The same request form as updateUmpire: body POST to umpire.
     */
    @POST("umpire")
    Call<JsonObject> createUmpire(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to user, the path that blockUser and unblockUser use with a query value.
     */
    @POST("user")
    Call<JsonObject> createUser(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object createPlayerRequest);

    /**
     * DELETE academy by centerId.
     */
    @DELETE("academy")
    Call<JsonObject> deleteAcademy(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("centerId") Object centerId);

    /**
     * DELETE academy-coach keyed by tournamentId, the only academy-coach call without a body.
     */
    @DELETE("academy-coach")
    Call<JsonObject> deleteAcademyCoach(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * DELETE chat-conversation by conversationId.
     */
    @DELETE("chat-conversation")
    Call<JsonObject> deleteChatConversation(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("conversationId") Object conversationId);

    /**
     * DELETE chat-message with both the message id and its conversationId.
     */
    @DELETE("chat-message")
    Call<JsonObject> deleteChatMessage(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("conversationId") Object conversationId);

    /**
     * DELETE comment by id; reportComment posts the same id to the same path.
     */
    @DELETE("comment")
    Call<JsonObject> deleteComment(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * DELETE ground by groundId.
     */
    @DELETE("ground")
    Call<JsonObject> deleteGround(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("groundId") Object groundId);

    /**
     * DELETE live-stream-provider by id.
     */
    @DELETE("live-stream-provider")
    Call<JsonObject> deleteLiveStreamProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * A deletion sent as a body POST to match, not as DELETE; its form matches createMatch.
     */
    @POST("match")
    Call<JsonObject> deleteMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object checkUserTokenRequest);

    /**
     * DELETE notification by notificationId; readNotification posts to the same path.
     */
    @DELETE("notification")
    Call<JsonObject> deleteNotification(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("notificationId") Object notificationId);

    /**
     * The notification-v2 counterpart of deleteNotification, with the same key.
     */
    @DELETE("notification-v2")
    Call<JsonObject> deleteNotificationV2(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("notificationId") Object notificationId);

    /**
     * DELETE shop by shopId.
     */
    @DELETE("shop")
    Call<JsonObject> deleteShop(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("shopId") Object shopId);

    /**
     * DELETE team by pk_teamID.
     */
    @DELETE("team")
    Call<JsonObject> deleteTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID);

    /**
     * One of two overloads on DELETE team-from-tournament; this one names the link by
     * teamTournamentId alone.
     */
    @DELETE("team-from-tournament")
    Call<JsonObject> deleteTeamFromTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamTournamentId") Object teamTournamentId);

    /**
     * The overload that names the link by tournamentId and teamId together.
     */
    @DELETE("team-from-tournament")
    Call<JsonObject> deleteTeamFromTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("teamId") Object teamId);

    /**
     * A deletion sent as a body POST to tournament.
     */
    @POST("tournament")
    Call<JsonObject> deleteTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * DELETE tournament-round by roundId.
     */
    @DELETE("tournament-round")
    Call<JsonObject> deleteTournamentRound(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("roundId") Object roundId);

    /**
     * DELETE tournament-schedule by tournamentId.
     */
    @DELETE("tournament-schedule")
    Call<JsonObject> deleteTournamentSchedule(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * Query-only POST to sponsor-banner with six values; getSponsorBanner reads the same path with
     * GET and a different set, and getDtpSponsorBanner uses dtp-sponsor-banner.
     */
    @POST("sponsor-banner")
    Call<JsonObject> dtpSponsorBanner(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("ballType") Object ballType, @Query("year") Object year, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("leaderboardTypeKey") Object leaderboardTypeKey);

    /**
     * Body POST to market-place-post, the same form as add, create and update.
     */
    @POST("market-place-post")
    Call<JsonObject> editMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPostRequest);

    /**
     * Body POST to player-registration.
     */
    @POST("player-registration")
    Call<JsonObject> editPlayerRegistration(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * POST bonus-point with tournamentId and isBonusPoint.
     */
    @POST("bonus-point")
    Call<JsonObject> enableBonusPoint(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("isBonusPoint") Object isBonusPoint);

    /**
     * POST bonus-point-option with tournamentId and active.
     */
    @POST("bonus-point-option")
    Call<JsonObject> enableBonusPointOption(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("active") Object active);

    /**
     * Body POST to tournament-share-pin; getTournamentSharePin reads the path with GET.
     */
    @POST("tournament-share-pin")
    Call<JsonObject> enableTournamentSharePin(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to player, the same form as createPlayer.
     */
    @POST("player")
    Call<JsonObject> endorsePlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object upComingMatchRequest);

    /**
     * The third leaderboard GET, with the same path and ten values as battingLeaderboard.
     */
    @GET("leaderboard")
    Call<JsonObject> fieldingLeaderboard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("ballType") Object ballType, @Query("overSlot") Object overSlot, @Query("year") Object year, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("type") Object type, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * POST player with req; unfollowPlayer sends the same request, while unFollowPlayer, with a
     * capital F, goes to follow-player.
     */
    @POST("player")
    Call<JsonObject> followPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("req") Object req);

    /**
     * POST team with teamId and isFollow; unfollowTeamRequest sends the same pair to team-request.
     */
    @POST("team")
    Call<JsonObject> followTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("isFollow") Object isFollow);

    /**
     * Body POST to nrr.
     */
    @POST("nrr")
    Call<JsonObject> generateNrr(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to scoring-token.
     */
    @POST("scoring-token")
    Call<JsonObject> generateScoringToken(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * GET academy-coaches by academyId.
     */
    @GET("academy-coaches")
    Call<JsonObject> getAcademyCoaches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId);

    /**
     * GET academy-media by academyId; ground-media and shop-media also key on academyId.
     */
    @GET("academy-media")
    Call<JsonObject> getAcademyMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId);

    /**
     * GET all-liked-comment-users with newsFeedId, cardType, page and from, and no datetime.
     */
    @GET("all-liked-comment-users")
    Call<JsonObject> getAllLikedCommentUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("newsFeedId") Object newsFeedId, @Query("cardType") Object cardType, @Query("page") Object page, @Query("from") Object from);

    /**
     * The same four values as getAllLikedCommentUsers, on all-liked-users.
     */
    @GET("all-liked-users")
    Call<JsonObject> getAllLikedUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("newsFeedId") Object newsFeedId, @Query("cardType") Object cardType, @Query("page") Object page, @Query("from") Object from);

    /**
     * GET all-rounds by tournamentId.
     */
    @GET("all-rounds")
    Call<JsonObject> getAllRounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET all-teams by tournamentId.
     */
    @GET("all-teams")
    Call<JsonObject> getAllTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET all-tournaments by state, city, county and zone names, paged by page and datetime, with
     * isCacheEmpty and source.
     */
    @GET("all-tournaments")
    Call<JsonObject> getAllTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("stateName") Object stateName, @Query("cityName") Object cityName, @Query("countyName") Object countyName, @Query("zoneName") Object zoneName, @Query("page") Object page, @Query("datetime") Object datetime, @Query("isCacheEmpty") Object isCacheEmpty, @Query("source") Object source);

    /**
     * GET arrange-match-history with type and page, using currentTime where other lists use
     * datetime.
     */
    @GET("arrange-match-history")
    Call<JsonObject> getArrangeMatchHistory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("page") Object page, @Query("currentTime") Object currentTime);

    /**
     * GET arrange-match-teams with five filters and page and datetime; searchArrangeMatchTeams
     * uses the same path with text, nextPageNo and startwhere.
     */
    @GET("arrange-match-teams")
    Call<JsonObject> getArrangeMatchTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("city") Object city, @Query("teamNameFilter") Object teamNameFilter, @Query("categoryName") Object categoryName, @Query("matchFormat") Object matchFormat, @Query("teamStatus") Object teamStatus, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * Sends ASSOCIATION_ID and associationId as two separate query keys, along with a tab, three
     * filter id lists and paging values.
     */
    @GET("association")
    Call<JsonObject> getAssociation(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID, @Query("associationId") Object associationId, @Query("tabType") Object tabType, @Query("yearFilterIds") Object yearFilterIds, @Query("categoryFilterIds") Object categoryFilterIds, @Query("statusFilterIds") Object statusFilterIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("source") Object source);

    /**
     * GET association-app-config; the query key is the upper-case ASSOCIATION_ID as written.
     */
    @GET("association-app-config")
    Call<JsonObject> getAssociationAppConfig(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID);

    /**
     * GET association-detail keyed by ASSOCIATION_ID.
     */
    @GET("association-detail")
    Call<JsonObject> getAssociationDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID);

    /**
     * GET association-filter with ASSOCIATION_ID and isHavingLeagueOption.
     */
    @GET("association-filter")
    Call<JsonObject> getAssociationFilter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID, @Query("isHavingLeagueOption") Object isHavingLeagueOption);

    /**
     * GET association-players by associationId and role.
     */
    @GET("association-players")
    Call<JsonObject> getAssociationPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("role") Object role);

    /**
     * GET association-team-players with associationId, pk_teamID and pagesize, but no page.
     */
    @GET("association-team-players")
    Call<JsonObject> getAssociationTeamPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("pk_teamID") Object pk_teamID, @Query("pagesize") Object pagesize);

    /**
     * GET association-teams by childAssociationIds, paged by nextPageNo rather than page.
     */
    @GET("association-teams")
    Call<JsonObject> getAssociationTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("childAssociationIds") Object childAssociationIds, @Query("nextPageNo") Object nextPageNo, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET association-tournaments with associationId, location names, tabType, paging and source.
     */
    @GET("association-tournaments")
    Call<JsonObject> getAssociationTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("stateName") Object stateName, @Query("tabType") Object tabType, @Query("cityName") Object cityName, @Query("countyName") Object countyName, @Query("zoneName") Object zoneName, @Query("page") Object page, @Query("datetime") Object datetime, @Query("source") Object source);

    /**
     * GET attacking-batsman by proFromTypeId; getWicketTakingBowlers takes the same key.
     */
    @GET("attacking-batsman")
    Call<JsonObject> getAttackingBatsman(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("proFromTypeId") Object proFromTypeId);

    /**
     * GET avg-runs-given-comparison for the pk_teamID and pk_teamID2 pair.
     */
    @GET("avg-runs-given-comparison")
    Call<JsonObject> getAvgRunsGivenComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET avg-runs-scored-comparison for the same team pair.
     */
    @GET("avg-runs-scored-comparison")
    Call<JsonObject> getAvgRunsScoredComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * The unfiltered overload of GET award-list; the other overload adds role.
     */
    @GET("award-list")
    Call<JsonObject> getAwardList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * award-list filtered by role.
     */
    @GET("award-list")
    Call<JsonObject> getAwardList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("role") Object role);

    /**
     * GET ball-wise-boundary-past-match-bowling by matchId.
     */
    @GET("ball-wise-boundary-past-match-bowling")
    Call<JsonObject> getBallWiseBoundaryPastMatchBowling(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The match overload of ball-wise-boundary-percentage: matchId, inning and playerId.
     */
    @GET("ball-wise-boundary-percentage")
    Call<JsonObject> getBallWiseBoundaryPercentage(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * The player overload of the same path, with playerId and nine filter values and no matchId.
     */
    @GET("ball-wise-boundary-percentage")
    Call<JsonObject> getBallWiseBoundaryPercentage(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("cardTitle2") Object cardTitle2, @Query("bowlingStyle2") Object bowlingStyle2, @Query("battingStyle") Object battingStyle, @Query("orientation") Object orientation, @Query("weeksTitle") Object weeksTitle, @Query("matchTitle") Object matchTitle, @Query("bowlingStyle") Object bowlingStyle, @Query("extraGroundList") Object extraGroundList, @Query("filterKey") Object filterKey);

    /**
     * GET ball-wise-dot-ball with seven of those values; it drops bowlingStyle, extraGroundList
     * and filterKey.
     */
    @GET("ball-wise-dot-ball")
    Call<JsonObject> getBallWiseDotBall(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("cardTitle2") Object cardTitle2, @Query("bowlingStyle2") Object bowlingStyle2, @Query("battingStyle") Object battingStyle, @Query("orientation") Object orientation, @Query("weeksTitle") Object weeksTitle, @Query("matchTitle") Object matchTitle);

    /**
     * GET ball-wise-out-percentage; it takes currentFormTitle and bowlingPositionTitle where the
     * boundary overload takes orientation and weeksTitle.
     */
    @GET("ball-wise-out-percentage")
    Call<JsonObject> getBallWiseOutPercentage(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("cardTitle2") Object cardTitle2, @Query("bowlingStyle2") Object bowlingStyle2, @Query("battingStyle") Object battingStyle, @Query("currentFormTitle") Object currentFormTitle, @Query("matchTitle") Object matchTitle, @Query("bowlingPositionTitle") Object bowlingPositionTitle, @Query("bowlingStyle") Object bowlingStyle, @Query("extraGroundList") Object extraGroundList, @Query("filterKey") Object filterKey);

    /**
     * GET batsman-analysis-insights by matchId with the teamAId and teamBId pair.
     */
    @GET("batsman-analysis-insights")
    Call<JsonObject> getBatsmanAnalysisInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("teamAId") Object teamAId, @Query("teamBId") Object teamBId);

    /**
     * GET batsman-career-wagon-wheel with playerId and seven filters; getBowlerCareerWagonWheel
     * sends the same set.
     */
    @GET("batsman-career-wagon-wheel")
    Call<JsonObject> getBatsmanCareerWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("ballType") Object ballType, @Query("tournamentId") Object tournamentId, @Query("matchInning") Object matchInning, @Query("overs") Object overs, @Query("year") Object year, @Query("matchType") Object matchType, @Query("matchCategory") Object matchCategory);

    /**
     * GET with the typeId and insightType pair that a dozen insight calls share.
     */
    @GET("batsman-out-between-runs-insights")
    Call<JsonObject> getBatsmanOutBetweenRunsInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * The typeId and insightType pair, on batsman-out-type-insights.
     */
    @GET("batsman-out-type-insights")
    Call<JsonObject> getBatsmanOutTypeInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET batsman-player-stats with playerId, matchFormat and matchType.
     */
    @GET("batsman-player-stats")
    Call<JsonObject> getBatsmanPlayerStats(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("matchFormat") Object matchFormat, @Query("matchType") Object matchType);

    /**
     * GET batsman-wagon-wheel by playerId and teamId; getBowlerWagonWheel mirrors it.
     */
    @GET("batsman-wagon-wheel")
    Call<JsonObject> getBatsmanWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("teamId") Object teamId);

    /**
     * GET batting-insights with contentId, nine id-list filters and paging; getBowlingInsights
     * takes the identical list.
     */
    @GET("batting-insights")
    Call<JsonObject> getBattingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("contentId") Object contentId, @Query("teamIds") Object teamIds, @Query("tournamentIds") Object tournamentIds, @Query("ballTypeIds") Object ballTypeIds, @Query("matchInningIds") Object matchInningIds, @Query("overIds") Object overIds, @Query("yearIds") Object yearIds, @Query("groundIds") Object groundIds, @Query("opponentTeamIds") Object opponentTeamIds, @Query("otherIds") Object otherIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Like getBattingInsights without teamIds, and yearIds moves up to second place, so callers
     * must follow this order.
     */
    @GET("batting-insights-all-current-form")
    Call<JsonObject> getBattingInsightsAllCurrentForm(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("contentId") Object contentId, @Query("tournamentIds") Object tournamentIds, @Query("yearIds") Object yearIds, @Query("ballTypeIds") Object ballTypeIds, @Query("matchInningIds") Object matchInningIds, @Query("overIds") Object overIds, @Query("groundIds") Object groundIds, @Query("opponentTeamIds") Object opponentTeamIds, @Query("otherIds") Object otherIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET with the matchId, inning and playerId trio that the per-innings charts use.
     */
    @GET("batting-position-wise-wicket-chart")
    Call<JsonObject> getBattingPositionWiseWicketChart(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * GET best-bowler-in-inning-insights by matchId.
     */
    @GET("best-bowler-in-inning-insights")
    Call<JsonObject> getBestBowlerInInningInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET boundaries-in-an-over-insights by matchId.
     */
    @GET("boundaries-in-an-over-insights")
    Call<JsonObject> getBoundariesInAnOverInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET boundary-team-data by tournamentId.
     */
    @GET("boundary-team-data")
    Call<JsonObject> getBoundaryTeamData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET boundary-tracker-data by tournamentId and teamId.
     */
    @GET("boundary-tracker-data")
    Call<JsonObject> getBoundaryTrackerData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("teamId") Object teamId);

    /**
     * The bowler counterpart of getBatsmanAnalysisInsights, with the same three values.
     */
    @GET("bowler-analysis-insights")
    Call<JsonObject> getBowlerAnalysisInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("teamAId") Object teamAId, @Query("teamBId") Object teamBId);

    /**
     * The same eight values as getBatsmanCareerWagonWheel.
     */
    @GET("bowler-career-wagon-wheel")
    Call<JsonObject> getBowlerCareerWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("ballType") Object ballType, @Query("tournamentId") Object tournamentId, @Query("matchInning") Object matchInning, @Query("overs") Object overs, @Query("year") Object year, @Query("matchType") Object matchType, @Query("matchCategory") Object matchCategory);

    /**
     * The typeId and insightType pair, on bowler-extras-insights.
     */
    @GET("bowler-extras-insights")
    Call<JsonObject> getBowlerExtrasInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * The typeId and insightType pair, on bowler-types-of-wicket-insights.
     */
    @GET("bowler-types-of-wicket-insights")
    Call<JsonObject> getBowlerTypesOfWicketInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET bowler-wagon-wheel by playerId and teamId.
     */
    @GET("bowler-wagon-wheel")
    Call<JsonObject> getBowlerWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("teamId") Object teamId);

    /**
     * GET bowling-best-five-over-insights by matchId.
     */
    @GET("bowling-best-five-over-insights")
    Call<JsonObject> getBowlingBestFiveOverInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET bowling-extra-run-given-insights by matchId.
     */
    @GET("bowling-extra-run-given-insights")
    Call<JsonObject> getBowlingExtraRunGivenInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The same parameter list and order as getBattingInsights.
     */
    @GET("bowling-insights")
    Call<JsonObject> getBowlingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("contentId") Object contentId, @Query("teamIds") Object teamIds, @Query("tournamentIds") Object tournamentIds, @Query("ballTypeIds") Object ballTypeIds, @Query("matchInningIds") Object matchInningIds, @Query("overIds") Object overIds, @Query("yearIds") Object yearIds, @Query("groundIds") Object groundIds, @Query("opponentTeamIds") Object opponentTeamIds, @Query("otherIds") Object otherIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET bowling-type-of-wickets-insights by matchId.
     */
    @GET("bowling-type-of-wickets-insights")
    Call<JsonObject> getBowlingTypeOfWicketsInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET brilliant-catch by matchId; dropped-catch, missed-runs and saved-runs take the same
     * single key.
     */
    @GET("brilliant-catch")
    Call<JsonObject> getBrilliantCatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET buyer-posts by sellerId with page, datetime and pagesize; getSellerPosts has the same
     * form.
     */
    @GET("buyer-posts")
    Call<JsonObject> getBuyerPosts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sellerId") Object sellerId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET calva-lix with location ids, year, date, ballType, overs, page and datetime, but no
     * pagesize.
     */
    @GET("calva-lix")
    Call<JsonObject> getCalvaLix(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("year") Object year, @Query("date") Object date, @Query("ballType") Object ballType, @Query("overs") Object overs, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET calva-lix-help-text by cityId and typeCode.
     */
    @GET("calva-lix-help-text")
    Call<JsonObject> getCalvaLixHelpText(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId, @Query("typeCode") Object typeCode);

    /**
     * GET challenge-status for the pk_teamID and pk_teamID2 pair.
     */
    @GET("challenge-status")
    Call<JsonObject> getChallengeStatus(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET changes-log-data by matchId.
     */
    @GET("changes-log-data")
    Call<JsonObject> getChangesLogData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * Paged GET chat-users.
     */
    @GET("chat-users")
    Call<JsonObject> getChatUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET choose-your-role by languageCode; saveChooseYourRole posts to the same path.
     */
    @GET("choose-your-role")
    Call<JsonObject> getChooseYourRole(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("languageCode") Object languageCode);

    /**
     * GET cities by countryId and stateId.
     */
    @GET("cities")
    Call<JsonObject> getCities(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("stateId") Object stateId);

    /**
     * Unfiltered GET cities-data.
     */
    @GET("cities-data")
    Call<JsonObject> getCitiesData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET city-with-active-users by cityId.
     */
    @GET("city-with-active-users")
    Call<JsonObject> getCityWithActiveUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId);

    /**
     * GET claim-t-shirt-data with no parameters; addClaimTShirtData posts to it.
     */
    @GET("claim-t-shirt-data")
    Call<JsonObject> getClaimTShirtData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET coach-detail by centerId with currentLatitude, currentLongitude and isActive, the trio
     * the ground, shop and provider detail calls also send; updateCoachDetail posts to this path.
     */
    @GET("coach-detail")
    Call<JsonObject> getCoachDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("centerId") Object centerId, @Query("currentLatitude") Object currentLatitude, @Query("currentLongitude") Object currentLongitude, @Query("isActive") Object isActive);

    /**
     * The same coordinate trio, keyed by academyId.
     */
    @GET("coaching-center-detail")
    Call<JsonObject> getCoachingCenterDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId, @Query("currentLatitude") Object currentLatitude, @Query("currentLongitude") Object currentLongitude, @Query("isActive") Object isActive);

    /**
     * GET comment-replies by commentId with page and datetime; getReplies sends the same values to
     * replies.
     */
    @GET("comment-replies")
    Call<JsonObject> getCommentReplies(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("commentId") Object commentId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET commentary with matchId, teamId, inningNumber and a filterType and filterValue pair.
     */
    @GET("commentary")
    Call<JsonObject> getCommentary(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("teamId") Object teamId, @Query("inningNumber") Object inningNumber, @Query("filterType") Object filterType, @Query("filterValue") Object filterValue);

    /**
     * Paged by page, date (not datetime) and pagesize; searchContactsToInvite adds searchText on
     * the same path.
     */
    @GET("contacts-to-invite")
    Call<JsonObject> getContactsToInvite(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("date") Object date, @Query("pagesize") Object pagesize);

    /**
     * Paged GET conversations.
     */
    @GET("conversations")
    Call<JsonObject> getConversations(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET create-match-form-data with the upper-case key MATCH_TYPE, tournamentId and deviceType.
     */
    @GET("create-match-form-data")
    Call<JsonObject> getCreateMatchFormData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("MATCH_TYPE") Object MATCH_TYPE, @Query("tournamentId") Object tournamentId, @Query("deviceType") Object deviceType);

    /**
     * GET create-tournament-form-data with versionCode and language.
     */
    @GET("create-tournament-form-data")
    Call<JsonObject> getCreateTournamentFormData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("versionCode") Object versionCode, @Query("language") Object language);

    /**
     * GET daily-badge-performers with typeCode, ballType, date and cityId.
     */
    @GET("daily-badge-performers")
    Call<JsonObject> getDailyBadgePerformers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeCode") Object typeCode, @Query("ballType") Object ballType, @Query("date") Object date, @Query("cityId") Object cityId);

    /**
     * GET default-ads-sponsors-list by sponsorTournamentId and sponsorCityId.
     */
    @GET("default-ads-sponsors-list")
    Call<JsonObject> getDefaultAdsSponsorsList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sponsorTournamentId") Object sponsorTournamentId, @Query("sponsorCityId") Object sponsorCityId);

    /**
     * GET delete-tournament-reasons by language.
     */
    @GET("delete-tournament-reasons")
    Call<JsonObject> getDeleteTournamentReasons(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("language") Object language);

    /**
     * Despite the get prefix, this posts a body to dls-score.
     */
    @POST("dls-score")
    Call<JsonObject> getDlsScore(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object object);

    /**
     * GET dropped-catch by matchId.
     */
    @GET("dropped-catch")
    Call<JsonObject> getDroppedCatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET dtp-sponsor-banner; it takes countryId where dtpSponsorBanner takes teamId, and year
     * comes before ballType.
     */
    @GET("dtp-sponsor-banner")
    Call<JsonObject> getDtpSponsorBanner(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("year") Object year, @Query("ballType") Object ballType, @Query("countryId") Object countryId, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("leaderboardTypeKey") Object leaderboardTypeKey);

    /**
     * GET expense-detail-by-id by expenseId.
     */
    @GET("expense-detail-by-id")
    Call<JsonObject> getExpenseDetailById(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("expenseId") Object expenseId);

    /**
     * GET expense-list by teamId, paged by pagingNextPage and pagingDatetime; deleteExpense uses
     * DELETE on the same path.
     */
    @GET("expense-list")
    Call<JsonObject> getExpenseList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("pagingNextPage") Object pagingNextPage, @Query("pagingDatetime") Object pagingDatetime, @Query("pagesize") Object pagesize);

    /**
     * GET expense-split-users by expenseId.
     */
    @GET("expense-split-users")
    Call<JsonObject> getExpenseSplitUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("expenseId") Object expenseId);

    /**
     * GET favourite-tournaments paged by page and datetime.
     */
    @GET("favourite-tournaments")
    Call<JsonObject> getFavouriteTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET fielding-wagon-wheel-data by matchId and id.
     */
    @GET("fielding-wagon-wheel-data")
    Call<JsonObject> getFieldingWagonWheelData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("id") Object id);

    /**
     * GET fighting-total-insights by matchId and overType.
     */
    @GET("fighting-total-insights")
    Call<JsonObject> getFightingTotalInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("overType") Object overType);

    /**
     * GET filtered-media with ten filter values and page and datetime; mediaTypeFilter comes last,
     * after the paging pair.
     */
    @GET("filtered-media")
    Call<JsonObject> getFilteredMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("filterId") Object filterId, @Query("teamId") Object teamId, @Query("dateFilter") Object dateFilter, @Query("typeFilter") Object typeFilter, @Query("categoryFilter") Object categoryFilter, @Query("sortFilter") Object sortFilter, @Query("statusFilter") Object statusFilter, @Query("childAssociationIds") Object childAssociationIds, @Query("extraFilter") Object extraFilter, @Query("page") Object page, @Query("datetime") Object datetime, @Query("mediaTypeFilter") Object mediaTypeFilter);

    /**
     * GET filtered-teams with nine filter values and paging; sortBy is the last argument, after
     * the paging pair.
     */
    @GET("filtered-teams")
    Call<JsonObject> getFilteredTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("filterType") Object filterType, @Query("filterValue") Object filterValue, @Query("dateFilter") Object dateFilter, @Query("categoryName") Object categoryName, @Query("searchCity") Object searchCity, @Query("matchFormat") Object matchFormat, @Query("sortOrder") Object sortOrder, @Query("childAssociationIds") Object childAssociationIds, @Query("associationName") Object associationName, @Query("page") Object page, @Query("datetime") Object datetime, @Query("sortBy") Object sortBy);

    /**
     * GET following-teams paged by nextPageNo, datetime and pagesize.
     */
    @GET("following-teams")
    Call<JsonObject> getFollowingTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("nextPageNo") Object nextPageNo, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET gallery by type; live-stream-provider-gallery and tournament-gallery take the same
     * single key.
     */
    @GET("gallery")
    Call<JsonObject> getGallery(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type);

    /**
     * GET gamification-detail by gamificationId; getBadgeLeaderboard pages a list with the same
     * key.
     */
    @GET("gamification-detail")
    Call<JsonObject> getGamificationDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("gamificationId") Object gamificationId);

    /**
     * Parameterless GET global-recent-search.
     */
    @GET("global-recent-search")
    Call<JsonObject> getGlobalRecentSearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET global-search-tabs.
     */
    @GET("global-search-tabs")
    Call<JsonObject> getGlobalSearchTabs(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET go-pro-content by type and languageCode.
     */
    @GET("go-pro-content")
    Call<JsonObject> getGoProContent(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("languageCode") Object languageCode);

    /**
     * The typeId and insightType pair, on ground-avg-score-insights.
     */
    @GET("ground-avg-score-insights")
    Call<JsonObject> getGroundAvgScoreInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET ground-detail by groundId with the coordinate trio.
     */
    @GET("ground-detail")
    Call<JsonObject> getGroundDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("groundId") Object groundId, @Query("currentLatitude") Object currentLatitude, @Query("currentLongitude") Object currentLongitude, @Query("isActive") Object isActive);

    /**
     * GET ground-details (plural) by fkGroundId, a separate path from ground-detail.
     */
    @GET("ground-details")
    Call<JsonObject> getGroundDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("fkGroundId") Object fkGroundId);

    /**
     * GET ground-list with the upper-case key VERSION_CODE and page and datetime; searchGrounds,
     * on grounds, adds text.
     */
    @GET("ground-list")
    Call<JsonObject> getGroundList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("VERSION_CODE") Object VERSION_CODE, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET ground-media keyed by academyId.
     */
    @GET("ground-media")
    Call<JsonObject> getGroundMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId);

    /**
     * Sends only the Authorization header, no device-id; paged by page, metadataTime, prevPage and
     * pagesize.
     */
    @GET("ground-metadata")
    Call<JsonObject> getGroundMetadata(@Header("Authorization") Object accessToken, @Query("type") Object type, @Query("page") Object page, @Query("metadataTime") Object metadataTime, @Query("prevPage") Object prevPage, @Query("pagesize") Object pagesize);

    /**
     * GET ground-slot-ranges with the snake_case key booking_app_ground_id; getViewBooking sends
     * the same key to view-booking.
     */
    @GET("ground-slot-ranges")
    Call<JsonObject> getGroundSlotRanges(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("booking_app_ground_id") Object bookingAppGroundId);

    /**
     * GET ground-slot-config by slotConfigId and slotDate.
     */
    @GET("ground-slot-config")
    Call<JsonObject> getGroundSlotConfig(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("slotConfigId") Object slotConfigId, @Query("slotDate") Object slotDate);

    /**
     * The typeId and insightType pair, on ground-win-ratio-insights.
     */
    @GET("ground-win-ratio-insights")
    Call<JsonObject> getGroundWinRatioInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET grounds-by-city by cityId.
     */
    @GET("grounds-by-city")
    Call<JsonObject> getGroundsByCity(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId);

    /**
     * Sends device-id but no Authorization header; paged by page, datetime, prevPage and pagesize.
     */
    @GET("grounds-of-city")
    Call<JsonObject> getGroundsOfCity(@Header("device-id") Object deviceId, @Query("pkCityId") Object pkCityId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("prevPage") Object prevPage, @Query("pagesize") Object pagesize);

    /**
     * GET highest-partnership-comparison for the team pair.
     */
    @GET("highest-partnership-comparison")
    Call<JsonObject> getHighestPartnershipComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET highlight-wagon-wheel with matchId, playerId, matchOvers, tournamentMatchInning and
     * cardType.
     */
    @GET("highlight-wagon-wheel")
    Call<JsonObject> getHighlightWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("playerId") Object playerId, @Query("matchOvers") Object matchOvers, @Query("tournamentMatchInning") Object tournamentMatchInning, @Query("cardType") Object cardType);

    /**
     * GET innings-of-data by playerId and year.
     */
    @GET("innings-of-data")
    Call<JsonObject> getInningsOfData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("year") Object year);

    /**
     * GET insight-history paged by insightType; secondary-insight-history takes the same form.
     */
    @GET("insight-history")
    Call<JsonObject> getInsightHistory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("insightType") Object insightType, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET insight-trial-data paged by nextPageNum, datetime and pagesize.
     */
    @GET("insight-trial-data")
    Call<JsonObject> getInsightTrialData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("insightType") Object insightType, @Query("nextPageNum") Object nextPageNum, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET insights-history-by-type paged by page and loadDateTime.
     */
    @GET("insights-history-by-type")
    Call<JsonObject> getInsightsHistoryByType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("insightType") Object insightType, @Query("page") Object page, @Query("loadDateTime") Object loadDateTime, @Query("pagesize") Object pagesize);

    /**
     * GET insights-what-you-get by languageCode.
     */
    @GET("insights-what-you-get")
    Call<JsonObject> getInsightsWhatYouGet(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("languageCode") Object languageCode);

    /**
     * The parameterless overload goes to insights-what-you-get-page, not to the -data path of the
     * other overload.
     */
    @GET("insights-what-you-get-page")
    Call<JsonObject> getInsightsWhatYouGetData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The languageCode overload, on insights-what-you-get-data.
     */
    @GET("insights-what-you-get-data")
    Call<JsonObject> getInsightsWhatYouGetData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("languageCode") Object languageCode);

    /**
     * Parameterless GET leader-board-filter-kt.
     */
    @GET("leader-board-filter-kt")
    Call<JsonObject> getLeaderBoardFilterKT(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The parameterless overload of leaderboard-filter.
     */
    @GET("leaderboard-filter")
    Call<JsonObject> getLeaderboardFilter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * leaderboard-filter with selectedTeamId, tournamentId and filterTypeId.
     */
    @GET("leaderboard-filter")
    Call<JsonObject> getLeaderboardFilter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("selectedTeamId") Object selectedTeamId, @Query("tournamentId") Object tournamentId, @Query("filterTypeId") Object filterTypeId);

    /**
     * GET leaderboard-match-info by tournament, team, group and round ids.
     */
    @GET("leaderboard-match-info")
    Call<JsonObject> getLeaderboardMatchInfo(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("teamId") Object teamId, @Query("groupId") Object groupId, @Query("roundId") Object roundId);

    /**
     * Parameterless GET limited-offers.
     */
    @GET("limited-offers")
    Call<JsonObject> getLimitedOffers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET live-content-data.
     */
    @GET("live-content-data")
    Call<JsonObject> getLiveContentData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET live-stream-plan-landing by matchId and language.
     */
    @GET("live-stream-plan-landing")
    Call<JsonObject> getLiveStreamPlanLanding(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("language") Object language);

    /**
     * GET live-stream-plans-landing-detail with overs, currentInning, matchId and a key named s1.
     */
    @GET("live-stream-plans-landing-detail")
    Call<JsonObject> getLiveStreamPlansLandingDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("overs") Object overs, @Query("currentInning") Object currentInning, @Query("matchId") Object matchId, @Query("s1") Object s1);

    /**
     * GET live-stream-provider-details by ecosystemId with the coordinate trio.
     */
    @GET("live-stream-provider-details")
    Call<JsonObject> getLiveStreamProviderDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ecosystemId") Object ecosystemId, @Query("currentLatitude") Object currentLatitude, @Query("currentLongitude") Object currentLongitude, @Query("isActive") Object isActive);

    /**
     * GET live-stream-provider-gallery by type.
     */
    @GET("live-stream-provider-gallery")
    Call<JsonObject> getLiveStreamProviderGallery(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type);

    /**
     * GET live-stream-videos paged by page, date and pagesize.
     */
    @GET("live-stream-videos")
    Call<JsonObject> getLiveStreamVideos(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("date") Object date, @Query("pagesize") Object pagesize);

    /**
     * GET live-streaming-options by matchId; live-streaming-options-data takes the same key.
     */
    @GET("live-streaming-options")
    Call<JsonObject> getLiveStreamingOptions(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET live-streaming-options-data by matchId.
     */
    @GET("live-streaming-options-data")
    Call<JsonObject> getLiveStreamingOptionsData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * Parameterless GET looking-for-cities.
     */
    @GET("looking-for-cities")
    Call<JsonObject> getLookingForCities(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * First looking-for-feed overload: page, datetime and pagesize, then postType, cityId and
     * groundId.
     */
    @GET("looking-for-feed")
    Call<JsonObject> getLookingForFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize, @Query("postType") Object postType, @Query("cityId") Object cityId, @Query("groundId") Object groundId);

    /**
     * Second overload of the same path, with filter-prefixed keys, fromTimestamp and toTimestamp,
     * a camel-case pageSize and isCacheEmpty.
     */
    @GET("looking-for-feed")
    Call<JsonObject> getLookingForFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("filterPostType") Object filterPostType, @Query("filterLocation") Object filterLocation, @Query("filterGroundId") Object filterGroundId, @Query("fromTimestamp") Object fromTimestamp, @Query("toTimestamp") Object toTimestamp, @Query("pageSize") Object pageSize, @Query("isCacheEmpty") Object isCacheEmpty);

    /**
     * GET looking-for-post-detail by feedId.
     */
    @GET("looking-for-post-detail")
    Call<JsonObject> getLookingForPostDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("feedId") Object feedId);

    /**
     * GET looking-for-types by countryCode.
     */
    @GET("looking-for-types")
    Call<JsonObject> getLookingForTypes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryCode") Object countryCode);

    /**
     * GET man-hattan-chart with the per-innings trio.
     */
    @GET("man-hattan-chart")
    Call<JsonObject> getManHattanChart(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * GET market-place-brand-ad-details by marketBrandAdId; removeMarketPlaceBrandAd deletes by
     * the same key.
     */
    @GET("market-place-brand-ad-details")
    Call<JsonObject> getMarketPlaceBrandAdDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketBrandAdId") Object marketBrandAdId);

    /**
     * Parameterless GET market-place-brand-ad-form-data.
     */
    @GET("market-place-brand-ad-form-data")
    Call<JsonObject> getMarketPlaceBrandAdFormData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET market-place-brand-data.
     */
    @GET("market-place-brand-data")
    Call<JsonObject> getMarketPlaceBrandData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET market-place-brand-details by brandId.
     */
    @GET("market-place-brand-details")
    Call<JsonObject> getMarketPlaceBrandDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("brandId") Object brandId);

    /**
     * GET market-place-cities by cityId.
     */
    @GET("market-place-cities")
    Call<JsonObject> getMarketPlaceCities(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId);

    /**
     * GET market-place-cities-data by cityId.
     */
    @GET("market-place-cities-data")
    Call<JsonObject> getMarketPlaceCitiesData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId);

    /**
     * GET market-place-details by marketPlaceId, the same request getMarketPlacePostDetails makes.
     */
    @GET("market-place-details")
    Call<JsonObject> getMarketPlaceDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * The search overload of market-place-feed: searchText and subCategoryId with page and
     * datetime.
     */
    @GET("market-place-feed")
    Call<JsonObject> getMarketPlaceFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchText") Object searchText, @Query("subCategoryId") Object subCategoryId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * The filter overload of the same path: locationIds, filterIds and brandId, paged with a
     * camel-case pageSize, plus isCacheEmpty.
     */
    @GET("market-place-feed")
    Call<JsonObject> getMarketPlaceFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("locationIds") Object locationIds, @Query("filterIds") Object filterIds, @Query("brandId") Object brandId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pageSize") Object pageSize, @Query("isCacheEmpty") Object isCacheEmpty);

    /**
     * GET market-place-form-data by planId and marketPlaceId.
     */
    @GET("market-place-form-data")
    Call<JsonObject> getMarketPlaceFormData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("planId") Object planId, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * GET market-place-like-users by newsFeedID, with the same capital ID as getNewsFeedLikeUsers.
     */
    @GET("market-place-like-users")
    Call<JsonObject> getMarketPlaceLikeUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("newsFeedID") Object newsFeedID);

    /**
     * The countryId and isUpgradePlan overload of market-place-plan-data.
     */
    @GET("market-place-plan-data")
    Call<JsonObject> getMarketPlacePlanData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("isUpgradePlan") Object isUpgradePlan);

    /**
     * The overload with marketPlaceId, sellerId and timeZoneCurrent.
     */
    @GET("market-place-plan-data")
    Call<JsonObject> getMarketPlacePlanData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("sellerId") Object sellerId, @Query("timeZoneCurrent") Object timeZoneCurrent);

    /**
     * GET market-place-plans by cityName and lang.
     */
    @GET("market-place-plans")
    Call<JsonObject> getMarketPlacePlans(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityName") Object cityName, @Query("lang") Object lang);

    /**
     * The same request as getMarketPlaceDetails.
     */
    @GET("market-place-details")
    Call<JsonObject> getMarketPlacePostDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * The sellerId overload of market-place-profile-details.
     */
    @GET("market-place-profile-details")
    Call<JsonObject> getMarketPlaceProfileDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sellerId") Object sellerId);

    /**
     * The userId and languageCode overload of the same path.
     */
    @GET("market-place-profile-details")
    Call<JsonObject> getMarketPlaceProfileDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId, @Query("languageCode") Object languageCode);

    /**
     * GET market-place-tags with a single key named s.
     */
    @GET("market-place-tags")
    Call<JsonObject> getMarketPlaceTags(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("s") Object s);

    /**
     * Parameterless GET marketplace-country.
     */
    @GET("marketplace-country")
    Call<JsonObject> getMarketplaceCountry(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET marketplace-weekly-report with a key named obj, the key sendChatRequest also uses.
     */
    @GET("marketplace-weekly-report")
    Call<JsonObject> getMarketplaceWeeklyReport(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("obj") Object obj);

    /**
     * GET match-captaincy-grid-data by matchId.
     */
    @GET("match-captaincy-grid-data")
    Call<JsonObject> getMatchCaptaincyGridData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-data by matchId.
     */
    @GET("match-data")
    Call<JsonObject> getMatchData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-eco-system-rating by matchId.
     */
    @GET("match-eco-system-rating")
    Call<JsonObject> getMatchEcoSystemRating(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-filter-data with status, type, childAssociationIds and tournamentId;
     * getMatchFilters sends the same four to match-filters.
     */
    @GET("match-filter-data")
    Call<JsonObject> getMatchFilterData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("status") Object status, @Query("type") Object type, @Query("childAssociationIds") Object childAssociationIds, @Query("tournamentId") Object tournamentId);

    /**
     * The same four values as getMatchFilterData, on a separate path.
     */
    @GET("match-filters")
    Call<JsonObject> getMatchFilters(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("status") Object status, @Query("type") Object type, @Query("childAssociationIds") Object childAssociationIds, @Query("tournamentId") Object tournamentId);

    /**
     * Despite the get prefix, this posts a body to match-has-live-stream.
     */
    @POST("match-has-live-stream")
    Call<JsonObject> getMatchHasLiveStream(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object json);

    /**
     * GET match-heroes by matchId; updateMatchHeroes posts to the same path.
     */
    @GET("match-heroes")
    Call<JsonObject> getMatchHeroes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-insights-faqs by lang.
     */
    @GET("match-insights-faqs")
    Call<JsonObject> getMatchInsightsFaqs(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("lang") Object lang);

    /**
     * GET match-insights-history paged by page, page2 and pagesize.
     */
    @GET("match-insights-history")
    Call<JsonObject> getMatchInsightsHistory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("page2") Object page2, @Query("pagesize") Object pagesize);

    /**
     * GET match-media paged by page and datetime; removeMatchMedia deletes on the same path.
     */
    @GET("match-media")
    Call<JsonObject> getMatchMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET the singular match-official by id.
     */
    @GET("match-official")
    Call<JsonObject> getMatchOfficial(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * GET the plural match-officials by matchId; searchMatchOfficials uses that path with search
     * values.
     */
    @GET("match-officials")
    Call<JsonObject> getMatchOfficials(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-report-reasons by mMatchId.
     */
    @GET("match-report-reasons")
    Call<JsonObject> getMatchReportReasons(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mMatchId") Object mMatchId);

    /**
     * GET match-score-card by matchId, a separate path from score-card.
     */
    @GET("match-score-card")
    Call<JsonObject> getMatchScoreCard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The pkMatchId overload of match-settings; setMatchSettings posts to the same path with that
     * key.
     */
    @GET("match-settings")
    Call<JsonObject> getMatchSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId);

    /**
     * The overload with tournamentId and mMatchId.
     */
    @GET("match-settings")
    Call<JsonObject> getMatchSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("mMatchId") Object mMatchId);

    /**
     * GET match-summary by matchId.
     */
    @GET("match-summary")
    Call<JsonObject> getMatchSummary(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET match-teams-points by mMatchId.
     */
    @GET("match-teams-points")
    Call<JsonObject> getMatchTeamsPoints(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mMatchId") Object mMatchId);

    /**
     * GET match-type by matchId.
     */
    @GET("match-type")
    Call<JsonObject> getMatchType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET matches-by-ground by serviceId with page and datetime.
     */
    @GET("matches-by-ground")
    Call<JsonObject> getMatchesByGround(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("serviceId") Object serviceId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET meta-data, hyphenated, with Authorization but no device-id header, paged by page,
     * datetime and pagesize.
     */
    @GET("meta-data")
    Call<JsonObject> getMetaData(@Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Sends only device-id: no Authorization header and no query values.
     */
    @GET("metadata")
    Call<JsonObject> getMetadata(@Header("device-id") Object deviceId);

    /**
     * The token overload of metadata: no device-id header, and the answer is read as a JSON array.
     */
    @GET("metadata")
    Call<JsonArray> getMetadata(@Header("Authorization") Object accessToken, @Query("cityId") Object cityId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("prevPage") Object prevPage, @Query("pagesize") Object pagesize);

    /**
     * GET mini-score by matchId.
     */
    @GET("mini-score")
    Call<JsonObject> getMiniScore(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET mini-scorecard by mMatchId.
     */
    @GET("mini-scorecard")
    Call<JsonObject> getMiniScorecard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mMatchId") Object mMatchId);

    /**
     * GET missed-runs by matchId.
     */
    @GET("missed-runs")
    Call<JsonObject> getMissedRuns(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET monthly-top-performers; getWeeklyTopPerformers takes the identical list.
     */
    @GET("monthly-top-performers")
    Call<JsonObject> getMonthlyTopPerformers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("year") Object year, @Query("weekMonth") Object weekMonth, @Query("ballType") Object ballType, @Query("overs") Object overs, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * Parameterless GET my-academies.
     */
    @GET("my-academies")
    Call<JsonObject> getMyAcademies(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET my-grounds.
     */
    @GET("my-grounds")
    Call<JsonObject> getMyGrounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET my-live-stream-provider.
     */
    @GET("my-live-stream-provider")
    Call<JsonObject> getMyLiveStreamProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Paged GET my-looking-for-feed.
     */
    @GET("my-looking-for-feed")
    Call<JsonObject> getMyLookingForFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET my-other-service-provider by typeText.
     */
    @GET("my-other-service-provider")
    Call<JsonObject> getMyOtherServiceProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeText") Object typeText);

    /**
     * GET my-player-search with searchText and paging.
     */
    @GET("my-player-search")
    Call<JsonObject> getMyPlayerSearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchText") Object searchText, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Paged GET my-players.
     */
    @GET("my-players")
    Call<JsonObject> getMyPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Parameterless GET my-shops.
     */
    @GET("my-shops")
    Call<JsonObject> getMyShops(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET my-team-search with searchText and paging.
     */
    @GET("my-team-search")
    Call<JsonObject> getMyTeamSearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchText") Object searchText, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET my-teams with the upper-case key REQUEST_TYPE and paging; searchMyTeams uses the same
     * path with teamName, cityId, page, prevPage and pagesize.
     */
    @GET("my-teams")
    Call<JsonObject> getMyTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("REQUEST_TYPE") Object REQUEST_TYPE, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET my-tournaments with location names, childAssociationIds, paging and source.
     */
    @GET("my-tournaments")
    Call<JsonObject> getMyTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("stateName") Object stateName, @Query("cityName") Object cityName, @Query("countyName") Object countyName, @Query("childAssociationIds") Object childAssociationIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("source") Object source);

    /**
     * GET nearby-matches with cityId, latitude and longitude, paged by the snake_case key
     * next_page, datetime, prevPage and pagesize.
     */
    @GET("nearby-matches")
    Call<JsonObject> getNearbyMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId, @Query("latitude") Object latitude, @Query("longitude") Object longitude, @Query("next_page") Object next_page, @Query("datetime") Object datetime, @Query("prevPage") Object prevPage, @Query("pagesize") Object pagesize);

    /**
     * GET news-by-tournament by type and tournamentId with page and datetime.
     */
    @GET("news-by-tournament")
    Call<JsonObject> getNewsByTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("tournamentId") Object tournamentId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET news-by-type with a key named ALL in capitals, plus page and datetime.
     */
    @GET("news-by-type")
    Call<JsonObject> getNewsByType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ALL") Object ALL, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * First news-feed overload: feedId, relatedFeedType, subType and cityId, paged by pageKey,
     * datetime and pagesize.
     */
    @GET("news-feed")
    Call<JsonObject> getNewsFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("feedId") Object feedId, @Query("relatedFeedType") Object relatedFeedType, @Query("subType") Object subType, @Query("cityId") Object cityId, @Query("pageKey") Object pageKey, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Second overload of the same path, with countryId, page, a key named s, cachedFeed and
     * serverTime, and no subType.
     */
    @GET("news-feed")
    Call<JsonObject> getNewsFeed(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("feedId") Object feedId, @Query("relatedFeedType") Object relatedFeedType, @Query("cityId") Object cityId, @Query("countryId") Object countryId, @Query("page") Object page, @Query("s") Object s, @Query("pagesize") Object pagesize, @Query("cachedFeed") Object cachedFeed, @Query("serverTime") Object serverTime);

    /**
     * GET news-feed-comments by postFeedId with page and datetime.
     */
    @GET("news-feed-comments")
    Call<JsonObject> getNewsFeedComments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("postFeedId") Object postFeedId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET news-feed-detail by feedId.
     */
    @GET("news-feed-detail")
    Call<JsonObject> getNewsFeedDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("feedId") Object feedId);

    /**
     * GET news-feed-like-users by newsFeedID.
     */
    @GET("news-feed-like-users")
    Call<JsonObject> getNewsFeedLikeUsers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("newsFeedID") Object newsFeedID);

    /**
     * GET news-feeds-for-you with cityId, language, paging, isFilterEmpty and serverTime.
     */
    @GET("news-feeds-for-you")
    Call<JsonObject> getNewsFeedsForYou(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId, @Query("language") Object language, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize, @Query("isFilterEmpty") Object isFilterEmpty, @Query("serverTime") Object serverTime);

    /**
     * GET norvi-rex-verified-team-details by version.
     */
    @GET("norvi-rex-verified-team-details")
    Call<JsonObject> getNorviRexVerifiedTeamDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("version") Object version);

    /**
     * The parameterless overload of notification-settings.
     */
    @GET("notification-settings")
    Call<JsonObject> getNotificationSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The overload with notificationType, matchId and tournamentId; updateNotificationSettings
     * posts to the same path.
     */
    @GET("notification-settings")
    Call<JsonObject> getNotificationSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("notificationType") Object notificationType, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId);

    /**
     * GET notification-settings-all by categoryId; updateNotificationSettingsAll posts to it.
     */
    @GET("notification-settings-all")
    Call<JsonObject> getNotificationSettingsAll(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("categoryId") Object categoryId);

    /**
     * GET notifications; pagesize comes before page and datetime in the argument order.
     */
    @GET("notifications")
    Call<JsonObject> getNotifications(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userIdN") Object userIdN, @Query("type") Object type, @Query("tabType") Object tabType, @Query("pagesize") Object pagesize, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * Parameterless GET notifications-count.
     */
    @GET("notifications-count")
    Call<JsonObject> getNotificationsCount(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The v2 list, without userIdN or tabType and again with pagesize first.
     */
    @GET("notifications-v2")
    Call<JsonObject> getNotificationsV2(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("pagesize") Object pagesize, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET officials by pkMatchId; addMatchOfficial posts a body there with the same key.
     */
    @GET("officials")
    Call<JsonObject> getOfficials(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId);

    /**
     * GET opponent-teams by searchQuery and childAssociationIds, paged by nextPageNo.
     */
    @GET("opponent-teams")
    Call<JsonObject> getOpponentTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchQuery") Object searchQuery, @Query("childAssociationIds") Object childAssociationIds, @Query("nextPageNo") Object nextPageNo, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET other-pending-expense-list by id and datetime; the own-pending list has the same form.
     */
    @GET("other-pending-expense-list")
    Call<JsonObject> getOtherPendingExpenseList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("datetime") Object datetime);

    /**
     * GET other-service-provider-details by providerId.
     */
    @GET("other-service-provider-details")
    Call<JsonObject> getOtherServiceProviderDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("providerId") Object providerId);

    /**
     * GET outcome-of-all-insights by matchId.
     */
    @GET("outcome-of-all-insights")
    Call<JsonObject> getOutcomeOfAllInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET over-commentary with matchId, teamId and inningNumber, like getCommentary without its
     * filter pair.
     */
    @GET("over-commentary")
    Call<JsonObject> getOverCommentary(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("teamId") Object teamId, @Query("inningNumber") Object inningNumber);

    /**
     * The same form as getOtherPendingExpenseList.
     */
    @GET("own-pending-expense-list")
    Call<JsonObject> getOwnPendingExpenseList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("datetime") Object datetime);

    /**
     * GET past-insights with fromTypeId and insightType; getUpcomingInsights uses the same pair.
     */
    @GET("past-insights")
    Call<JsonObject> getPastInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("fromTypeId") Object fromTypeId, @Query("insightType") Object insightType);

    /**
     * GET past-match-quick-insights by matchId and insightType.
     */
    @GET("past-match-quick-insights")
    Call<JsonObject> getPastMatchQuickInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("insightType") Object insightType);

    /**
     * GET payment-screen-plan-data by planId.
     */
    @GET("payment-screen-plan-data")
    Call<JsonObject> getPaymentScreenPlanData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("planId") Object planId);

    /**
     * Parameterless GET payment-screen-setting.
     */
    @GET("payment-screen-setting")
    Call<JsonObject> getPaymentScreenSetting(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET performance-against-bowling-type with the per-innings trio.
     */
    @GET("performance-against-bowling-type")
    Call<JsonObject> getPerformanceAgainstBowlingType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * GET performance-against-spin-vs-pace with the per-innings trio.
     */
    @GET("performance-against-spin-vs-pace")
    Call<JsonObject> getPerformanceAgainstSpinVsPace(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * A player pair, playerAId and playerBId, with nine further values;
     * getPlayerCompareBowlingInsights sends the identical list.
     */
    @GET("player-batting-comparison-performance-against-bowling-type")
    Call<JsonObject> getPlayerBattingComparisonPerformanceAgainstBowlingType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerAId") Object playerAId, @Query("playerBId") Object playerBId, @Query("title") Object title, @Query("filterOvers") Object filterOvers, @Query("subtitle") Object subtitle, @Query("filterGround") Object filterGround, @Query("extrasPlayerAName") Object extrasPlayerAName, @Query("extrasPlayerBName") Object extrasPlayerBName, @Query("wicketsPlayerBName") Object wicketsPlayerBName, @Query("bowlingPositionPlayerAName") Object bowlingPositionPlayerAName, @Query("bowlingStyleFilter") Object bowlingStyleFilter);

    /**
     * GET player-batting-stats with the per-innings trio; the -for-side variant adds two side
     * selections.
     */
    @GET("player-batting-stats")
    Call<JsonObject> getPlayerBattingStats(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * The trio plus sideSelection and sideSelection2.
     */
    @GET("player-batting-stats-for-side")
    Call<JsonObject> getPlayerBattingStatsForSide(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId, @Query("sideSelection") Object sideSelection, @Query("sideSelection2") Object sideSelection2);

    /**
     * GET player-bowling-insights with playerId and nine filters, with bowlingPositionFilterKey
     * where similar calls take bowlingStyle.
     */
    @GET("player-bowling-insights")
    Call<JsonObject> getPlayerBowlingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("cardTitle2") Object cardTitle2, @Query("bowlingStyle2") Object bowlingStyle2, @Query("battingStyle") Object battingStyle, @Query("currentFormTitle") Object currentFormTitle, @Query("matchTitle") Object matchTitle, @Query("bowlingPositionTitle") Object bowlingPositionTitle, @Query("bowlingPositionFilterKey") Object bowlingPositionFilterKey, @Query("extraGroundList") Object extraGroundList, @Query("filterKey") Object filterKey);

    /**
     * GET player-bowling-stats with the per-innings trio.
     */
    @GET("player-bowling-stats")
    Call<JsonObject> getPlayerBowlingStats(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * The trio plus sideSelection and sideSelection2.
     */
    @GET("player-bowling-stats-for-side")
    Call<JsonObject> getPlayerBowlingStatsForSide(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId, @Query("sideSelection") Object sideSelection, @Query("sideSelection2") Object sideSelection2);

    /**
     * The same parameter list as the batting comparison against bowling type.
     */
    @GET("player-compare-bowling-insights")
    Call<JsonObject> getPlayerCompareBowlingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerAId") Object playerAId, @Query("playerBId") Object playerBId, @Query("title") Object title, @Query("filterOvers") Object filterOvers, @Query("subtitle") Object subtitle, @Query("filterGround") Object filterGround, @Query("extrasPlayerAName") Object extrasPlayerAName, @Query("extrasPlayerBName") Object extrasPlayerBName, @Query("wicketsPlayerBName") Object wicketsPlayerBName, @Query("bowlingPositionPlayerAName") Object bowlingPositionPlayerAName, @Query("bowlingStyleFilter") Object bowlingStyleFilter);

    /**
     * A player pair with nine filter values, from seasonFilter to yearFilter.
     */
    @GET("player-compare-fielding-insights")
    Call<JsonObject> getPlayerCompareFieldingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerAId") Object playerAId, @Query("playerBId") Object playerBId, @Query("seasonFilter") Object seasonFilter, @Query("teamFilter") Object teamFilter, @Query("matchTypeFilter") Object matchTypeFilter, @Query("venueFilter") Object venueFilter, @Query("opponentFilter") Object opponentFilter, @Query("formatFilter") Object formatFilter, @Query("leagueFilter") Object leagueFilter, @Query("ballTypeFilter") Object ballTypeFilter, @Query("yearFilter") Object yearFilter);

    /**
     * A player pair with matchType, season, tournament, ground, team, opponent, fromDate, toDate
     * and teamFilter; team and teamFilter are both sent.
     */
    @GET("player-compare-batting-insights")
    Call<JsonObject> getPlayerCompareBattingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerAId") Object playerAId, @Query("playerBId") Object playerBId, @Query("matchType") Object matchType, @Query("season") Object season, @Query("tournament") Object tournament, @Query("ground") Object ground, @Query("team") Object team, @Query("opponent") Object opponent, @Query("fromDate") Object fromDate, @Query("toDate") Object toDate, @Query("teamFilter") Object teamFilter);

    /**
     * GET player-connections by playerId.
     */
    @GET("player-connections")
    Call<JsonObject> getPlayerConnections(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * GET player-face-off-batting-insights by playerId and opponentsId; the bowling version
     * matches.
     */
    @GET("player-face-off-batting-insights")
    Call<JsonObject> getPlayerFaceOffBattingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("opponentsId") Object opponentsId);

    /**
     * The bowling face-off, with the same two keys.
     */
    @GET("player-face-off-bowling-insights")
    Call<JsonObject> getPlayerFaceOffBowlingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("opponentsId") Object opponentsId);

    /** The months a seller's weekly report can show ({month, year, text}); only the weekly report calls this overload. */
    @GET("marketplace-report-months")
    Call<JsonObject> getPlayerFilterData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The overload on player-filter-data with status, type and childAssociationIds;
     * get_player_filter_data reaches the same path with cityId and filterType instead.
     */
    @GET("player-filter-data")
    Call<JsonObject> getPlayerFilterData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("status") Object status, @Query("type") Object type, @Query("childAssociationIds") Object childAssociationIds);

    /**
     * GET player-filter-insights by playerId.
     */
    @GET("player-filter-insights")
    Call<JsonObject> getPlayerFilterInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * The parameterless overload goes to my-pro-profile, not to player-profile.
     */
    @GET("my-pro-profile")
    Call<JsonObject> getPlayerProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The playerId overload, on player-profile.
     */
    @GET("player-profile")
    Call<JsonObject> getPlayerProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * GET player-profile-by-mobile with countryCode and text.
     */
    @GET("player-profile-by-mobile")
    Call<JsonObject> getPlayerProfileByMobile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryCode") Object countryCode, @Query("text") Object text);

    /**
     * GET player-profile-insights by playerId.
     */
    @GET("player-profile-insights")
    Call<JsonObject> getPlayerProfileInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * The playerId overload of player-profile-mini.
     */
    @GET("player-profile-mini")
    Call<JsonObject> getPlayerProfileMini(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * The entityId and childAssociationIds overload of the same path.
     */
    @GET("player-profile-mini")
    Call<JsonObject> getPlayerProfileMini(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("entityId") Object entityId, @Query("childAssociationIds") Object childAssociationIds);

    /**
     * GET player-progress by userId.
     */
    @GET("player-progress")
    Call<JsonObject> getPlayerProgress(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId);

    /**
     * GET player-stat-ball-type-wise with playerId, statType and nine filters.
     */
    @GET("player-stat-ball-type-wise")
    Call<JsonObject> getPlayerStatBallTypeWise(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("statType") Object statType, @Query("teamId") Object teamId, @Query("tournamentId") Object tournamentId, @Query("seriesId") Object seriesId, @Query("matchInning") Object matchInning, @Query("overs") Object overs, @Query("year") Object year, @Query("matchType") Object matchType, @Query("associationIds") Object associationIds, @Query("matchCategory") Object matchCategory);

    /**
     * The identical parameter list to getBallWiseOutPercentage.
     */
    @GET("player-stats-year-by-year-bowling")
    Call<JsonObject> getPlayerStatsYearByYearBowling(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("cardTitle2") Object cardTitle2, @Query("bowlingStyle2") Object bowlingStyle2, @Query("battingStyle") Object battingStyle, @Query("currentFormTitle") Object currentFormTitle, @Query("matchTitle") Object matchTitle, @Query("bowlingPositionTitle") Object bowlingPositionTitle, @Query("bowlingStyle") Object bowlingStyle, @Query("extraGroundList") Object extraGroundList, @Query("filterKey") Object filterKey);

    /**
     * GET player-teams by pkPlayerId with eight id-list filters and paging.
     */
    @GET("player-teams")
    Call<JsonObject> getPlayerTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkPlayerId") Object pkPlayerId, @Query("tournamentIds") Object tournamentIds, @Query("ballTypeIds") Object ballTypeIds, @Query("matchInningIds") Object matchInningIds, @Query("overIds") Object overIds, @Query("yearIds") Object yearIds, @Query("groundIds") Object groundIds, @Query("opponentTeamIds") Object opponentTeamIds, @Query("otherIds") Object otherIds, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET player-wagon-wheel with matchId, playerId and playerFilterValue.
     */
    @GET("player-wagon-wheel")
    Call<JsonObject> getPlayerWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("playerId") Object playerId, @Query("playerFilterValue") Object playerFilterValue);

    /**
     * GET playing-style-chart-data with the per-innings trio.
     */
    @GET("playing-style-chart-data")
    Call<JsonObject> getPlayingStyleChartData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * Parameterless GET popular-actions; setPopularActions posts a body there.
     */
    @GET("popular-actions")
    Call<JsonObject> getPopularActions(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET power-play-data by pkMatchId and currentInning.
     */
    @GET("power-play-data")
    Call<JsonObject> getPowerPlayData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId, @Query("currentInning") Object currentInning);

    /**
     * GET power-play-detail by matchId and currentInning; submitPowerPlayDetail posts to the same
     * path.
     */
    @GET("power-play-detail")
    Call<JsonObject> getPowerPlayDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("currentInning") Object currentInning);

    /**
     * The parameterless overload of power-promote-data, one of three.
     */
    @GET("power-promote-data")
    Call<JsonObject> getPowerPromoteData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The locale overload.
     */
    @GET("power-promote-data")
    Call<JsonObject> getPowerPromoteData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("locale") Object locale);

    /**
     * The overload with matchId, tickerTheme and afterSelectionScreenFlag.
     */
    @GET("power-promote-data")
    Call<JsonObject> getPowerPromoteData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("tickerTheme") Object tickerTheme, @Query("afterSelectionScreenFlag") Object afterSelectionScreenFlag);

    /**
     * Parameterless GET premium-feature-landing-data.
     */
    @GET("premium-feature-landing-data")
    Call<JsonObject> getPremiumFeatureLandingData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET pricing-plans.
     */
    @GET("pricing-plans")
    Call<JsonObject> getPricingPlans(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET pro-active-offers.
     */
    @GET("pro-active-offers")
    Call<JsonObject> getProActiveOffers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET pro-drawer-plan-data by isRenewPlan.
     */
    @GET("pro-drawer-plan-data")
    Call<JsonObject> getProDrawerPlanData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("isRenewPlan") Object isRenewPlan);

    /**
     * GET pro-screen-data with type, fromTypeId and language.
     */
    @GET("pro-screen-data")
    Call<JsonObject> getProScreenData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("fromTypeId") Object fromTypeId, @Query("language") Object language);

    /**
     * GET purchase-pro-screen-data with a key named toUpperCase, then matchId and
     * heroPurchaseType.
     */
    @GET("purchase-pro-screen-data")
    Call<JsonObject> getPurchaseProScreenData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("toUpperCase") Object toUpperCase, @Query("matchId") Object matchId, @Query("heroPurchaseType") Object heroPurchaseType);

    /**
     * GET quiz-data by quizId; submitQuizData posts a body there.
     */
    @GET("quiz-data")
    Call<JsonObject> getQuizData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("quizId") Object quizId);

    /**
     * GET quiz-poll-list with type, dataType, the upper-case key PLATFORM and paging.
     */
    @GET("quiz-poll-list")
    Call<JsonObject> getQuizPollList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("dataType") Object dataType, @Query("PLATFORM") Object PLATFORM, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Parameterless GET recent-search; clearRecentSearch posts to the same path.
     */
    @GET("recent-search")
    Call<JsonObject> getRecentSearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET related-market-place-posts by marketPlaceId and mode; getRelatedPosts uses the same pair
     * on related-posts.
     */
    @GET("related-market-place-posts")
    Call<JsonObject> getRelatedMarketPlacePosts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("mode") Object mode);

    /**
     * The same pair, on related-posts.
     */
    @GET("related-posts")
    Call<JsonObject> getRelatedPosts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("mode") Object mode);

    /**
     * Parameterless GET relevant-post.
     */
    @GET("relevant-post")
    Call<JsonObject> getRelevantPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The same values as getCommentReplies, sent to replies.
     */
    @GET("replies")
    Call<JsonObject> getReplies(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("commentId") Object commentId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET representatives by type.
     */
    @GET("representatives")
    Call<JsonObject> getRepresentatives(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type);

    /**
     * Parameterless GET saved-post; the plural saved-posts is paged.
     */
    @GET("saved-post")
    Call<JsonObject> getSavedPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Paged GET saved-posts.
     */
    @GET("saved-posts")
    Call<JsonObject> getSavedPosts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET saved-runs by matchId.
     */
    @GET("saved-runs")
    Call<JsonObject> getSavedRuns(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET saved-story-detail by id; saved-story-details takes the same key.
     */
    @GET("saved-story-detail")
    Call<JsonObject> getSavedStoryDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * GET saved-story-details by id.
     */
    @GET("saved-story-details")
    Call<JsonObject> getSavedStoryDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * GET score-card by matchId, a separate path from match-score-card.
     */
    @GET("score-card")
    Call<JsonObject> getScoreCard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET scorer-leader-board with month, year, location ids and paging.
     */
    @GET("scorer-leader-board")
    Call<JsonObject> getScorerLeaderBoard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("month") Object month, @Query("year") Object year, @Query("countryId") Object countryId, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Parameterless GET scorer-tournaments.
     */
    @GET("scorer-tournaments")
    Call<JsonObject> getScorerTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET scoring-help-videos.
     */
    @GET("scoring-help-videos")
    Call<JsonObject> getScoringHelpVideos(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The same form as getInsightHistory, on secondary-insight-history.
     */
    @GET("secondary-insight-history")
    Call<JsonObject> getSecondaryInsightHistory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("insightType") Object insightType, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET seller-payment by sellerId and promotionId.
     */
    @GET("seller-payment")
    Call<JsonObject> getSellerPayment(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sellerId") Object sellerId, @Query("promotionId") Object promotionId);

    /**
     * GET seller-posts by sellerId, in the same form as getBuyerPosts.
     */
    @GET("seller-posts")
    Call<JsonObject> getSellerPosts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sellerId") Object sellerId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET service-matches with serviceId, matchTypeId, page and datetime.
     */
    @GET("service-matches")
    Call<JsonObject> getServiceMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("serviceId") Object serviceId, @Query("matchTypeId") Object matchTypeId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET service-profile by officialType; getUmpireDetails takes the same key.
     */
    @GET("service-profile")
    Call<JsonObject> getServiceProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("officialType") Object officialType);

    /**
     * Posts a body despite the get prefix; postServicesContactLog sends exactly this request,
     * while servicesContactLog goes to contact-log.
     */
    @POST("services-contact-log")
    Call<JsonObject> getServicesContactLog(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object servicesContactLogRequest);

    /**
     * GET services-details by ecosystemId.
     */
    @GET("services-details")
    Call<JsonObject> getServicesDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ecosystemId") Object ecosystemId);

    /**
     * Parameterless GET settle-payment-methods.
     */
    @GET("settle-payment-methods")
    Call<JsonObject> getSettlePaymentMethods(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET shop-detail by shopId with the coordinate trio.
     */
    @GET("shop-detail")
    Call<JsonObject> getShopDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("shopId") Object shopId, @Query("currentLatitude") Object currentLatitude, @Query("currentLongitude") Object currentLongitude, @Query("isActive") Object isActive);

    /**
     * GET shop-media, keyed by academyId.
     */
    @GET("shop-media")
    Call<JsonObject> getShopMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId);

    /**
     * GET side-menu-data by cityId.
     */
    @GET("side-menu-data")
    Call<JsonObject> getSideMenuData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId);

    /**
     * GET sponsor-banner with year, sportType, stateId, districtId, locationId and
     * leaderboardTypeKey.
     */
    @GET("sponsor-banner")
    Call<JsonObject> getSponsorBanner(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("year") Object year, @Query("sportType") Object sportType, @Query("stateId") Object stateId, @Query("districtId") Object districtId, @Query("locationId") Object locationId, @Query("leaderboardTypeKey") Object leaderboardTypeKey);

    /**
     * Parameterless GET sponsor-feeds.
     */
    @GET("sponsor-feeds")
    Call<JsonObject> getSponsorFeeds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET sqs-filter.
     */
    @GET("sqs-filter")
    Call<JsonObject> getSqsFilter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Parameterless GET sqs-static-content.
     */
    @GET("sqs-static-content")
    Call<JsonObject> getSqsStaticContent(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET standings by tournamentId; tournament-standings also takes selectedTeamId.
     */
    @GET("standings")
    Call<JsonObject> getStandings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET states by countryId.
     */
    @GET("states")
    Call<JsonObject> getStates(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId);

    /**
     * Parameterless GET static-content.
     */
    @GET("static-content")
    Call<JsonObject> getStaticContent(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The parameterless overload of stories.
     */
    @GET("stories")
    Call<JsonObject> getStories(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * The id overload of stories.
     */
    @GET("stories")
    Call<JsonObject> getStories(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * GET stories-by-type with typeCode and typeId.
     */
    @GET("stories-by-type")
    Call<JsonObject> getStoriesByType(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeCode") Object typeCode, @Query("typeId") Object typeId);

    /**
     * The id overload of story-detail.
     */
    @GET("story-detail")
    Call<JsonObject> getStoryDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * The typeCode and typeId overload of story-detail.
     */
    @GET("story-detail")
    Call<JsonObject> getStoryDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeCode") Object typeCode, @Query("typeId") Object typeId);

    /**
     * The plural story-details, with typeCode and typeId.
     */
    @GET("story-details")
    Call<JsonObject> getStoryDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeCode") Object typeCode, @Query("typeId") Object typeId);

    /**
     * GET story-list with typeCode and typeId.
     */
    @GET("story-list")
    Call<JsonObject> getStoryList(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeCode") Object typeCode, @Query("typeId") Object typeId);

    /**
     * Despite the get prefix, this posts a body to subscription-id.
     */
    @POST("subscription-id")
    Call<JsonObject> getSubscriptionId(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object payload);

    /**
     * GET suggested-batting-order-insights by matchId.
     */
    @GET("suggested-batting-order-insights")
    Call<JsonObject> getSuggestedBattingOrderInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET suggested-bowling-order-insights by matchId.
     */
    @GET("suggested-bowling-order-insights")
    Call<JsonObject> getSuggestedBowlingOrderInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET super-sponsor-data by locale.
     */
    @GET("super-sponsor-data")
    Call<JsonObject> getSuperSponsorData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("locale") Object locale);

    /**
     * GET sync-scoring-data by matchId; syncScoringData posts to scoring-data instead.
     */
    @GET("sync-scoring-data")
    Call<JsonObject> getSyncScoringData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The typeId and insightType pair, on team-avg-runs-insights.
     */
    @GET("team-avg-runs-insights")
    Call<JsonObject> getTeamAvgRunsInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET team-current-form-comparison for the team pair.
     */
    @GET("team-current-form-comparison")
    Call<JsonObject> getTeamCurrentFormComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-filter-data by teamId.
     */
    @GET("team-filter-data")
    Call<JsonObject> getTeamFilterData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId);

    /**
     * GET team-filter-insights by contentId.
     */
    @GET("team-filter-insights")
    Call<JsonObject> getTeamFilterInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("contentId") Object contentId);

    /**
     * GET team-media with teamId, six filters, page and datetime; unlike getFilteredMedia,
     * mediaTypeFilter comes before the paging pair.
     */
    @GET("team-media")
    Call<JsonObject> getTeamMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("dateFilter") Object dateFilter, @Query("typeFilter") Object typeFilter, @Query("categoryFilter") Object categoryFilter, @Query("sortFilter") Object sortFilter, @Query("statusFilter") Object statusFilter, @Query("mediaTypeFilter") Object mediaTypeFilter, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET team-members with teamId and six player filters.
     */
    @GET("team-members")
    Call<JsonObject> getTeamMembers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("playerRole") Object playerRole, @Query("playerSkill") Object playerSkill, @Query("battingStyle") Object battingStyle, @Query("bowlingStyle") Object bowlingStyle, @Query("ageGroup") Object ageGroup, @Query("playerCategory") Object playerCategory);

    /**
     * The singular team-player, with pk_teamID and pagesize.
     */
    @GET("team-player")
    Call<JsonObject> getTeamPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pagesize") Object pagesize);

    /**
     * The team-players overload without page or datetime.
     */
    @GET("team-players")
    Call<JsonObject> getTeamPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pagesize") Object pagesize);

    /**
     * The paged team-players overload.
     */
    @GET("team-players")
    Call<JsonObject> getTeamPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET team-players-by-role with the upper-case key PLAYER_TYPE, pk_teamID and pagesize.
     */
    @GET("team-players-by-role")
    Call<JsonObject> getTeamPlayersByRole(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("PLAYER_TYPE") Object PLAYER_TYPE, @Query("pk_teamID") Object pk_teamID, @Query("pagesize") Object pagesize);

    /**
     * GET team-players-new with versionCode and teamId, not pk_teamID.
     */
    @GET("team-players-new")
    Call<JsonObject> getTeamPlayersNew(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("versionCode") Object versionCode, @Query("teamId") Object teamId, @Query("pagesize") Object pagesize);

    /**
     * GET team-players-versioned with versionCode and pk_teamID.
     */
    @GET("team-players-versioned")
    Call<JsonObject> getTeamPlayersVersioned(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("versionCode") Object versionCode, @Query("pk_teamID") Object pk_teamID, @Query("pagesize") Object pagesize);

    /**
     * GET team-profile by entityId and mappingId.
     */
    @GET("team-profile")
    Call<JsonObject> getTeamProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("entityId") Object entityId, @Query("mappingId") Object mappingId);

    /**
     * GET team-profile-insights-stat with contentId and eight filter values.
     */
    @GET("team-profile-insights-stat")
    Call<JsonObject> getTeamProfileInsightsStat(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("contentId") Object contentId, @Query("filterType") Object filterType, @Query("currentFormTitle") Object currentFormTitle, @Query("battingTitle") Object battingTitle, @Query("filterSeries") Object filterSeries, @Query("filterKind") Object filterKind, @Query("fieldingTitle") Object fieldingTitle, @Query("ballFilter") Object ballFilter, @Query("bowlingTitle") Object bowlingTitle);

    /**
     * GET team-stats with teamId, matchType, season, fromDate, toDate, tournamentFilter and
     * groundId.
     */
    @GET("team-stats")
    Call<JsonObject> getTeamStats(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("matchType") Object matchType, @Query("season") Object season, @Query("fromDate") Object fromDate, @Query("toDate") Object toDate, @Query("tournamentFilter") Object tournamentFilter, @Query("groundId") Object groundId);

    /**
     * GET team-stats-comparison for the team pair.
     */
    @GET("team-stats-comparison")
    Call<JsonObject> getTeamStatsComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-top-batsman-comparison for the team pair.
     */
    @GET("team-top-batsman-comparison")
    Call<JsonObject> getTeamTopBatsmanComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-top-bowler-comparison for the team pair.
     */
    @GET("team-top-bowler-comparison")
    Call<JsonObject> getTeamTopBowlerComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-toss-comparison for the team pair.
     */
    @GET("team-toss-comparison")
    Call<JsonObject> getTeamTossComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * The typeId and insightType pair, on team-toss-insights.
     */
    @GET("team-toss-insights")
    Call<JsonObject> getTeamTossInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET team-types-of-runs-given-comparison for the team pair.
     */
    @GET("team-types-of-runs-given-comparison")
    Call<JsonObject> getTeamTypesOfRunsGivenComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-types-of-runs-scored-comparison for the team pair.
     */
    @GET("team-types-of-runs-scored-comparison")
    Call<JsonObject> getTeamTypesOfRunsScoredComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * GET team-with-players by teamId and limit.
     */
    @GET("team-with-players")
    Call<JsonObject> getTeamWithPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("limit") Object limit);

    /**
     * GET teams-by-search with both searchQuery and q.
     */
    @GET("teams-by-search")
    Call<JsonObject> getTeamsBySearch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchQuery") Object searchQuery, @Query("q") Object q);

    /**
     * GET top-performers with two id keys, id and id2, beside year, month, sportType, location ids
     * and paging.
     */
    @GET("top-performers")
    Call<JsonObject> getTopPerformers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("year") Object year, @Query("month") Object month, @Query("sportType") Object sportType, @Query("id") Object id, @Query("stateId") Object stateId, @Query("districtId") Object districtId, @Query("locationId") Object locationId, @Query("id2") Object id2, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET top-performers-filter by year.
     */
    @GET("top-performers-filter")
    Call<JsonObject> getTopPerformersFilter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("year") Object year);

    /**
     * The typeId and insightType pair, on tournament-avg-score-insights.
     */
    @GET("tournament-avg-score-insights")
    Call<JsonObject> getTournamentAvgScoreInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET tournament-awards by tournamentId; setTournamentAwards posts to it.
     */
    @GET("tournament-awards")
    Call<JsonObject> getTournamentAwards(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET with tournamentId, extraGroundId, playerId, matchId, tournamentMatchInning and
     * filterType; the bowling version takes the same six.
     */
    @GET("tournament-batting-wagon-wheel")
    Call<JsonObject> getTournamentBattingWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("extraGroundId") Object extraGroundId, @Query("playerId") Object playerId, @Query("matchId") Object matchId, @Query("tournamentMatchInning") Object tournamentMatchInning, @Query("filterType") Object filterType);

    /**
     * The same six values as the batting wagon wheel.
     */
    @GET("tournament-bowling-wagon-wheel")
    Call<JsonObject> getTournamentBowlingWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("extraGroundId") Object extraGroundId, @Query("playerId") Object playerId, @Query("matchId") Object matchId, @Query("tournamentMatchInning") Object tournamentMatchInning, @Query("filterType") Object filterType);

    /**
     * GET tournament-detail by tournamentId.
     */
    @GET("tournament-detail")
    Call<JsonObject> getTournamentDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET tournament-gallery by type.
     */
    @GET("tournament-gallery")
    Call<JsonObject> getTournamentGallery(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type);

    /**
     * GET tournament-ground-details by tournamentId.
     */
    @GET("tournament-ground-details")
    Call<JsonObject> getTournamentGroundDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET tournament-ground-insights with teamId, tournamentId, categoryName and dateFilter.
     */
    @GET("tournament-ground-insights")
    Call<JsonObject> getTournamentGroundInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("tournamentId") Object tournamentId, @Query("categoryName") Object categoryName, @Query("dateFilter") Object dateFilter);

    /**
     * GET tournament-grounds by tournamentId and cityId.
     */
    @GET("tournament-grounds")
    Call<JsonObject> getTournamentGrounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("cityId") Object cityId);

    /**
     * The tournamentId overload of tournament-groups.
     */
    @GET("tournament-groups")
    Call<JsonObject> getTournamentGroups(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * The overload with roundId, matchId and tournamentId.
     */
    @GET("tournament-groups")
    Call<JsonObject> getTournamentGroups(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("roundId") Object roundId, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId);

    /**
     * The unpaged overload of tournament-heroes.
     */
    @GET("tournament-heroes")
    Call<JsonObject> getTournamentHeroes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * The paged overload; setTournamentHeroes posts to the same path.
     */
    @GET("tournament-heroes")
    Call<JsonObject> getTournamentHeroes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET tournament-insight-history paged by nextPageNum.
     */
    @GET("tournament-insight-history")
    Call<JsonObject> getTournamentInsightHistory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("nextPageNum") Object nextPageNum, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET tournament-matches with team, round, group, ground and tournament ids, a fromDate and
     * toDate range, paging, filterText, statusId and source.
     */
    @GET("tournament-matches")
    Call<JsonObject> getTournamentMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("roundId") Object roundId, @Query("groupId") Object groupId, @Query("groundId") Object groundId, @Query("tournamentId") Object tournamentId, @Query("fromDate") Object fromDate, @Query("toDate") Object toDate, @Query("page") Object page, @Query("datetime") Object datetime, @Query("filterText") Object filterText, @Query("statusId") Object statusId, @Query("source") Object source);

    /**
     * GET tournament-officials with tournamentId, officialType and language.
     */
    @GET("tournament-officials")
    Call<JsonObject> getTournamentOfficials(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("officialType") Object officialType, @Query("language") Object language);

    /**
     * GET tournament-organizer-details by ecosystemId.
     */
    @GET("tournament-organizer-details")
    Call<JsonObject> getTournamentOrganizerDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ecosystemId") Object ecosystemId);

    /**
     * GET tournament-overall-stat with tournamentId, groundId and dateFilter.
     */
    @GET("tournament-overall-stat")
    Call<JsonObject> getTournamentOverallStat(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("groundId") Object groundId, @Query("dateFilter") Object dateFilter);

    /**
     * GET tournament-rounds by tournamentId.
     */
    @GET("tournament-rounds")
    Call<JsonObject> getTournamentRounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET tournament-scorers by tournamentId; addTournamentScorers posts to this path.
     */
    @GET("tournament-scorers")
    Call<JsonObject> getTournamentScorers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET tournament-search-tag by query with paging.
     */
    @GET("tournament-search-tag")
    Call<JsonObject> getTournamentSearchTag(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("query") Object query, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET tournament-share-pin with tournamentId and language; enableTournamentSharePin posts to
     * it.
     */
    @GET("tournament-share-pin")
    Call<JsonObject> getTournamentSharePin(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("language") Object language);

    /**
     * GET tournament-sponsor-detail by sponsorTournamentId and previousUpdateTimeStamp.
     */
    @GET("tournament-sponsor-detail")
    Call<JsonObject> getTournamentSponsorDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sponsorTournamentId") Object sponsorTournamentId, @Query("previousUpdateTimeStamp") Object previousUpdateTimeStamp);

    /**
     * GET tournament-sponsors by sponsorTournamentId and datetime.
     */
    @GET("tournament-sponsors")
    Call<JsonObject> getTournamentSponsors(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("sponsorTournamentId") Object sponsorTournamentId, @Query("datetime") Object datetime);

    /**
     * GET tournament-standings with tournamentId and selectedTeamId.
     */
    @GET("tournament-standings")
    Call<JsonObject> getTournamentStandings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("selectedTeamId") Object selectedTeamId);

    /**
     * GET tournament-teams by tournamentId, paged.
     */
    @GET("tournament-teams")
    Call<JsonObject> getTournamentTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET tournament-teams-group-wise by tournamentId.
     */
    @GET("tournament-teams-group-wise")
    Call<JsonObject> getTournamentTeamsGroupWise(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * The typeId and insightType pair, on tournament-win-ratio-insights.
     */
    @GET("tournament-win-ratio-insights")
    Call<JsonObject> getTournamentWinRatioInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("typeId") Object typeId, @Query("insightType") Object insightType);

    /**
     * GET tournaments-by-ground by serviceId, paged; tournaments-by-organizer has the same form.
     */
    @GET("tournaments-by-ground")
    Call<JsonObject> getTournamentsByGround(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("serviceId") Object serviceId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * The same form as getTournamentsByGround.
     */
    @GET("tournaments-by-organizer")
    Call<JsonObject> getTournamentsByOrganizer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("serviceId") Object serviceId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Parameterless GET tournaments-by-scorer.
     */
    @GET("tournaments-by-scorer")
    Call<JsonObject> getTournamentsByScorer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET types-of-runs-chart with the per-innings trio.
     */
    @GET("types-of-runs-chart")
    Call<JsonObject> getTypesOfRunsChart(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("inning") Object inning, @Query("playerId") Object playerId);

    /**
     * GET umpire-details by officialType.
     */
    @GET("umpire-details")
    Call<JsonObject> getUmpireDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("officialType") Object officialType);

    /**
     * GET upcoming-insights with fromTypeId and insightType.
     */
    @GET("upcoming-insights")
    Call<JsonObject> getUpcomingInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("fromTypeId") Object fromTypeId, @Query("insightType") Object insightType);

    /**
     * GET with playerId, ballType and matchInning; the bowler version matches.
     */
    @GET("upcoming-insights-batsman-wagon-wheel")
    Call<JsonObject> getUpcomingInsightsBatsmanWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("ballType") Object ballType, @Query("matchInning") Object matchInning);

    /**
     * The same three values, for the bowler wagon wheel.
     */
    @GET("upcoming-insights-bowler-wagon-wheel")
    Call<JsonObject> getUpcomingInsightsBowlerWagonWheel(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("ballType") Object ballType, @Query("matchInning") Object matchInning);

    /**
     * GET upcoming-match-info by matchId.
     */
    @GET("upcoming-match-info")
    Call<JsonObject> getUpcomingMatchInfo(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The matchId-only overload of upcoming-match-quick-insights.
     */
    @GET("upcoming-match-quick-insights")
    Call<JsonObject> getUpcomingMatchQuickInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * The overload that adds insightType.
     */
    @GET("upcoming-match-quick-insights")
    Call<JsonObject> getUpcomingMatchQuickInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("insightType") Object insightType);

    /**
     * GET upcoming-match-toss-insights by matchId.
     */
    @GET("upcoming-match-toss-insights")
    Call<JsonObject> getUpcomingMatchTossInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET user-chat by conversationId, paged.
     */
    @GET("user-chat")
    Call<JsonObject> getUserChat(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("conversationId") Object conversationId, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET user-payment-details by userId.
     */
    @GET("user-payment-details")
    Call<JsonObject> getUserPaymentDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId);

    /**
     * GET video-upload-url with fileNameWithExtention, mediaType and tournamentId.
     */
    @GET("video-upload-url")
    Call<JsonObject> getVideoUploadUrl(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("fileNameWithExtention") Object fileNameWithExtention, @Query("mediaType") Object mediaType, @Query("tournamentId") Object tournamentId);

    /**
     * Uses the same booking_app_ground_id key as getGroundSlotRanges.
     */
    @GET("view-booking")
    Call<JsonObject> getViewBooking(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("booking_app_ground_id") Object bookingAppGroundId);

    /**
     * The same list as getMonthlyTopPerformers.
     */
    @GET("weekly-top-performers")
    Call<JsonObject> getWeeklyTopPerformers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("countryId") Object countryId, @Query("stateId") Object stateId, @Query("cityId") Object cityId, @Query("year") Object year, @Query("weekMonth") Object weekMonth, @Query("ballType") Object ballType, @Query("overs") Object overs, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * Parameterless GET what-you-get-data.
     */
    @GET("what-you-get-data")
    Call<JsonObject> getWhatYouGetData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * GET whitelabel-app-setting with ASSOCIATION_ID and isChildAssociationFilterApply.
     */
    @GET("whitelabel-app-setting")
    Call<JsonObject> getWhitelabelAppSetting(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID, @Query("isChildAssociationFilterApply") Object isChildAssociationFilterApply);

    /**
     * GET wicket-taking-bowlers by proFromTypeId.
     */
    @GET("wicket-taking-bowlers")
    Call<JsonObject> getWicketTakingBowlers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("proFromTypeId") Object proFromTypeId);

    /**
     * GET your-app-data by locale.
     */
    @GET("your-app-data")
    Call<JsonObject> getYourAppData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("locale") Object locale);

    /**
     * The same path as getPlayerFilterData's three-value overload, with cityId and filterType in
     * place of status and type.
     */
    @GET("player-filter-data")
    Call<JsonObject> get_player_filter_data(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityId") Object cityId, @Query("filterType") Object filterType, @Query("childAssociationIds") Object childAssociationIds);

    /**
     * GET search-all with searchText and searchQuery, paged by startOffset and lastSeenItem like
     * the insight searches.
     */
    @GET("search-all")
    Call<JsonObject> globalSearchAll(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchText") Object searchText, @Query("searchQuery") Object searchQuery, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * POST contact with mobile and type.
     */
    @POST("contact")
    Call<JsonObject> inviteContact(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mobile") Object mobile, @Query("type") Object type);

    /**
     * POST team with teamId only.
     */
    @POST("team")
    Call<JsonObject> leaveTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId);

    /**
     * POST post with id and type.
     */
    @POST("post")
    Call<JsonObject> likePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("type") Object type);

    /**
     * The body overload of POST unlike-post.
     */
    @POST("unlike-post")
    Call<JsonObject> likeUnlikePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsRequest);

    /**
     * The query overload of the same path, with id and reaction.
     */
    @POST("unlike-post")
    Call<JsonObject> likeUnlikePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("reaction") Object reaction);

    /**
     * Body POST to score-ticker-with-match.
     */
    @POST("score-ticker-with-match")
    Call<JsonObject> linkScoreTickerWithMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * POST refer-and-earn-market-post with a key named param; makeReferAndEarnPro sends the same
     * key.
     */
    @POST("refer-and-earn-market-post")
    Call<JsonObject> makeReferAndEarnMarketPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("param") Object param);

    /**
     * POST refer-and-earn-pro with param.
     */
    @POST("refer-and-earn-pro")
    Call<JsonObject> makeReferAndEarnPro(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("param") Object param);

    /**
     * Body POST to market-place-post-as-sold; markPostAsSold posts to post-as-sold.
     */
    @POST("market-place-post-as-sold")
    Call<JsonObject> markMarketPlacePostAsSold(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to match-as-not-fake.
     */
    @POST("match-as-not-fake")
    Call<JsonObject> markMatchAsNotFake(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to post-as-sold.
     */
    @POST("post-as-sold")
    Call<JsonObject> markPostAsSold(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object body);

    /**
     * POST place-feed-like with id and action; setMarketPlaceFeedLike uses PUT
     * market-place-feed-like with actionLike.
     */
    @POST("place-feed-like")
    Call<JsonObject> marketPlaceFeedLike(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("action") Object action);

    /**
     * A query-only POST with playerId and teamId, despite the get in the path.
     */
    @POST("get-player-type-of-wickets")
    Call<JsonObject> newGetPlayerTypeOfWickets(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("teamId") Object teamId);

    /**
     * A query-only POST with tournamentId, groundId, playerId, matchId, matchInning and
     * filterType.
     */
    @POST("get-player-type-of-wickets-of-bowler-tournament")
    Call<JsonObject> newGetPlayerTypeOfWicketsOfBowlerTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("groundId") Object groundId, @Query("playerId") Object playerId, @Query("matchId") Object matchId, @Query("matchInning") Object matchInning, @Query("filterType") Object filterType);

    /**
     * A query-only POST with matchId, playerId, matchOvers, matchInning and cardType.
     */
    @POST("get-player-type-of-wickets-tournament")
    Call<JsonObject> newGetPlayerTypeOfWicketsTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("playerId") Object playerId, @Query("matchOvers") Object matchOvers, @Query("matchInning") Object matchInning, @Query("cardType") Object cardType);

    /**
     * A query-only POST with playerId, ballType and matchInnings.
     */
    @POST("get-worms-player-types-of-wickets")
    Call<JsonObject> newGetWormsPlayerTypesOfWickets(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("ballType") Object ballType, @Query("matchInnings") Object matchInnings);

    /**
     * Body POST to check-user-create-match.
     */
    @POST("check-user-create-match")
    Call<JsonObject> postCheckUserCreateMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object checkUserCreateMatchRequest);

    /**
     * Body POST to feed-view-and-click.
     */
    @POST("feed-view-and-click")
    Call<JsonObject> postFeedViewAndClick(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * The same request as getServicesContactLog.
     */
    @POST("services-contact-log")
    Call<JsonObject> postServicesContactLog(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object contactLogRequest);

    /**
     * A plain query POST to service-media with academyId and entityType; uploadServiceMedia sends
     * a multipart file to the same path.
     */
    @POST("service-media")
    Call<JsonObject> publishServiceMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("academyId") Object academyId, @Query("entityType") Object entityType);

    /**
     * POST to-comment with id and reaction.
     */
    @POST("to-comment")
    Call<JsonObject> reactToComment(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("reaction") Object reaction);

    /**
     * POST notification with frm.
     */
    @POST("notification")
    Call<JsonObject> readNotification(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("frm") Object frm);

    /**
     * The notification-v2 counterpart, with frm.
     */
    @POST("notification-v2")
    Call<JsonObject> readNotificationV2(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("frm") Object frm);

    /**
     * POST and-earn-details by userId.
     */
    @POST("and-earn-details")
    Call<JsonObject> referAndEarnDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId);

    /**
     * Body POST to coaching-center, the same form as updateCoachingCenter.
     */
    @POST("coaching-center")
    Call<JsonObject> registerCoachingCenter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object body);

    /**
     * The same request as cancelChallenge.
     */
    @POST("challenge")
    Call<JsonObject> rejectChallenge(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("arrangeMatchId") Object arrangeMatchId);

    /**
     * DELETE chat-user by userId; unblockChatUser posts playerId to the same path.
     */
    @DELETE("chat-user")
    Call<JsonObject> removeChatUser(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId);

    /**
     * DELETE conversation by userId.
     */
    @DELETE("conversation")
    Call<JsonObject> removeConversation(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("userId") Object userId);

    /**
     * DELETE market-place-brand-ad by marketBrandAdId.
     */
    @DELETE("market-place-brand-ad")
    Call<JsonObject> removeMarketPlaceBrandAd(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketBrandAdId") Object marketBrandAdId);

    /**
     * DELETE market-place-photo with a key named integer.
     */
    @DELETE("market-place-photo")
    Call<JsonObject> removeMarketPlacePhoto(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("integer") Object integer);

    /**
     * DELETE market-place-post by marketPlaceId.
     */
    @DELETE("market-place-post")
    Call<JsonObject> removeMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId);

    /**
     * DELETE match-media with uploadedById, mediaId and type.
     */
    @DELETE("match-media")
    Call<JsonObject> removeMatchMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("uploadedById") Object uploadedById, @Query("mediaId") Object mediaId, @Query("type") Object type);

    /**
     * DELETE official-from-tournament by tournamentOfficialId.
     */
    @DELETE("official-from-tournament")
    Call<JsonObject> removeOfficialFromTournament(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentOfficialId") Object tournamentOfficialId);

    /**
     * DELETE other-service-provider by id.
     */
    @DELETE("other-service-provider")
    Call<JsonObject> removeOtherServiceProvider(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * DELETE photo-from-academy by mediaId.
     */
    @DELETE("photo-from-academy")
    Call<JsonObject> removePhotoFromAcademy(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mediaId") Object mediaId);

    /**
     * DELETE photo-from-ground by mediaId.
     */
    @DELETE("photo-from-ground")
    Call<JsonObject> removePhotoFromGround(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mediaId") Object mediaId);

    /**
     * DELETE photo-from-shop by mediaId.
     */
    @DELETE("photo-from-shop")
    Call<JsonObject> removePhotoFromShop(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("mediaId") Object mediaId);

    /**
     * A removal sent as a body POST to player-from-team, not as DELETE.
     */
    @POST("player-from-team")
    Call<JsonObject> removePlayerFromTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * DELETE playing-squad by pkMatchId.
     */
    @DELETE("playing-squad")
    Call<JsonObject> removePlayingSquad(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId);

    /**
     * DELETE registered-device by trackerId.
     */
    @DELETE("registered-device")
    Call<JsonObject> removeRegisteredDevice(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("trackerId") Object trackerId);

    /**
     * DELETE uploaded-contacts with no parameters.
     */
    @DELETE("uploaded-contacts")
    Call<JsonObject> removeUploadedContacts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * POST comment with id.
     */
    @POST("comment")
    Call<JsonObject> reportComment(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id);

    /**
     * Body POST to match-fake.
     */
    @POST("match-fake")
    Call<JsonObject> reportMatchFake(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * POST upcoming-match-detail by matchId.
     */
    @POST("upcoming-match-detail")
    Call<JsonObject> requestUpcomingMatchDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * No Authorization header: a body POST to otp with device-id alone.
     */
    @POST("otp")
    Call<JsonObject> resendOtp(@Header("device-id") Object deviceId, @Body Object resendRequest);

    /**
     * No Authorization header; a body POST to otp-via-email.
     */
    @POST("otp-via-email")
    Call<JsonObject> resendOtpViaEmail(@Header("device-id") Object deviceId, @Body Object request);

    /**
     * Body POST to choose-your-role.
     */
    @POST("choose-your-role")
    Call<JsonObject> saveChooseYourRole(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object apiParams);

    /**
     * POST story with storyId and action; saveUnsaveStory sends the same pair to unsave-story.
     */
    @POST("story")
    Call<JsonObject> saveStory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("storyId") Object storyId, @Query("action") Object action);

    /**
     * The same pair, on unsave-story.
     */
    @POST("unsave-story")
    Call<JsonObject> saveUnsaveStory(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("storyId") Object storyId, @Query("action") Object action);

    /**
     * The same path as getArrangeMatchTeams, with text, nextPageNo and startwhere.
     */
    @GET("arrange-match-teams")
    Call<JsonObject> searchArrangeMatchTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("text") Object text, @Query("nextPageNo") Object nextPageNo, @Query("startwhere") Object startwhere);

    /**
     * GET association-officials with associationType, officialType, searchType, searchText and
     * paging.
     */
    @GET("association-officials")
    Call<JsonObject> searchAssociationOfficials(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationType") Object associationType, @Query("officialType") Object officialType, @Query("searchType") Object searchType, @Query("searchText") Object searchText, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Adds searchText to the contacts-to-invite paging of page, date and pagesize.
     */
    @GET("contacts-to-invite")
    Call<JsonObject> searchContactsToInvite(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchText") Object searchText, @Query("page") Object page, @Query("date") Object date, @Query("pagesize") Object pagesize);

    /**
     * GET empty-query with type, pagingStart and datetime.
     */
    @GET("empty-query")
    Call<JsonObject> searchEmptyQuery(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("type") Object type, @Query("pagingStart") Object pagingStart, @Query("datetime") Object datetime);

    /**
     * GET grounds with VERSION_CODE, text, page and datetime.
     */
    @GET("grounds")
    Call<JsonObject> searchGrounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("VERSION_CODE") Object VERSION_CODE, @Query("text") Object text, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET in-association with ASSOCIATION_ID, query, childCityIds, type, pagingStart and datetime.
     */
    @GET("in-association")
    Call<JsonObject> searchInAssociation(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("ASSOCIATION_ID") Object ASSOCIATION_ID, @Query("query") Object query, @Query("childCityIds") Object childCityIds, @Query("type") Object type, @Query("pagingStart") Object pagingStart, @Query("datetime") Object datetime);

    /**
     * GET insight-grounds paged by startOffset and lastSeenItem, with no search text.
     */
    @GET("insight-grounds")
    Call<JsonObject> searchInsightGrounds(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * GET insight-matches, paged the same way.
     */
    @GET("insight-matches")
    Call<JsonObject> searchInsightMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * GET insight-players, paged the same way.
     */
    @GET("insight-players")
    Call<JsonObject> searchInsightPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * GET insight-teams, paged the same way.
     */
    @GET("insight-teams")
    Call<JsonObject> searchInsightTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * GET insight-tournaments, paged the same way.
     */
    @GET("insight-tournaments")
    Call<JsonObject> searchInsightTournaments(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("startOffset") Object startOffset, @Query("lastSeenItem") Object lastSeenItem);

    /**
     * The same path as getMatchOfficials, with officialType, searchType, searchText and paging.
     */
    @GET("match-officials")
    Call<JsonObject> searchMatchOfficials(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("officialType") Object officialType, @Query("searchType") Object searchType, @Query("searchText") Object searchText, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * The same path as getMyTeams, with teamName, cityId, page, prevPage and pagesize.
     */
    @GET("my-teams")
    Call<JsonObject> searchMyTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamName") Object teamName, @Query("cityId") Object cityId, @Query("page") Object page, @Query("prevPage") Object prevPage, @Query("pagesize") Object pagesize);

    /**
     * GET player with associationId, playerQuery and paging.
     */
    @GET("player")
    Call<JsonObject> searchPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("playerQuery") Object playerQuery, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET team with associationId, teamQuery and paging.
     */
    @GET("team")
    Call<JsonObject> searchTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("teamQuery") Object teamQuery, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET teams with searchQuery and paging.
     */
    @GET("teams")
    Call<JsonObject> searchTeams(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("searchQuery") Object searchQuery, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * GET tournament-players with tournamentId, text, page and datetime.
     */
    @GET("tournament-players")
    Call<JsonObject> searchTournamentPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Query("text") Object text, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET v2 with query, type, pagingStart and datetime, the keys searchInAssociation uses without
     * its association values.
     */
    @GET("v2")
    Call<JsonObject> searchV2(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("query") Object query, @Query("type") Object type, @Query("pagingStart") Object pagingStart, @Query("datetime") Object datetime);

    /**
     * POST chat-request with obj.
     */
    @POST("chat-request")
    Call<JsonObject> sendChatRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("obj") Object obj);

    /**
     * Body POST to expense-notification.
     */
    @POST("expense-notification")
    Call<JsonObject> sendExpenseNotification(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to sponsor-ad-event.
     */
    @POST("sponsor-ad-event")
    Call<JsonObject> sendSponsorAdEvent(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * The same request form as verifyTeamOtp, a body POST to team-otp.
     */
    @POST("team-otp")
    Call<JsonObject> sendTeamOtp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObjectVerify);

    /**
     * The same request form as verifyUserEmailOtp, a body POST to user-email-otp.
     */
    @POST("user-email-otp")
    Call<JsonObject> sendUserEmailOtp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to view-click; sendViewClicks posts a query value named array to view-clicks.
     */
    @POST("view-click")
    Call<JsonObject> sendViewClick(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object object);

    /**
     * A List passed as array goes out as its single toString value.
     */
    @POST("view-clicks")
    Call<JsonObject> sendViewClicks(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("array") Object array);

    /**
     * Body POST to contact-log.
     */
    @POST("contact-log")
    Call<JsonObject> servicesContactLog(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object servicesContactLogRequest);

    /**
     * The body overload of POST end-inning.
     */
    @POST("end-inning")
    Call<JsonObject> setEndInning(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object matchStartInningRequest);

    /**
     * The PUT overload of the same path, with pkMatchId and currentInning.
     */
    @PUT("end-inning")
    Call<JsonObject> setEndInning(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId, @Query("currentInning") Object currentInning);

    /**
     * Body POST to ground-lat-long.
     */
    @POST("ground-lat-long")
    Call<JsonObject> setGroundLatLong(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to inning-request.
     */
    @POST("inning-request")
    Call<JsonObject> setInningRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object setMatchStartInningRequest);

    /**
     * Body POST to insights-review-feedback-data.
     */
    @POST("insights-review-feedback-data")
    Call<JsonObject> setInsightsReviewFeedbackData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object data);

    /**
     * PUT market-place-feed-book-mark; setMarketPlaceFeedBookmark uses market-place-feed-bookmark
     * with the same id and action.
     */
    @PUT("market-place-feed-book-mark")
    Call<JsonObject> setMarketPlaceFeedBookMark(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("action") Object action);

    /**
     * PUT market-place-feed-bookmark with id and action.
     */
    @PUT("market-place-feed-bookmark")
    Call<JsonObject> setMarketPlaceFeedBookmark(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("action") Object action);

    /**
     * PUT market-place-feed-like with id and actionLike.
     */
    @PUT("market-place-feed-like")
    Call<JsonObject> setMarketPlaceFeedLike(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("actionLike") Object actionLike);

    /**
     * Body POST to market-place-feed-view-and-click.
     */
    @POST("market-place-feed-view-and-click")
    Call<JsonObject> setMarketPlaceFeedViewAndClick(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to match-end.
     */
    @POST("match-end")
    Call<JsonObject> setMatchEnd(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object setMatchEndRequest);

    /**
     * POST match-settings with pkMatchId as a query value and the settings as the body;
     * setTournamentMatchSettings does the same keyed by tournamentId.
     */
    @POST("match-settings")
    Call<JsonObject> setMatchSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId, @Body Object jsonObject);

    /**
     * PUT news-feed-bookmark with id and action.
     */
    @PUT("news-feed-bookmark")
    Call<JsonObject> setNewsFeedBookmark(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("id") Object id, @Query("action") Object action);

    /**
     * Body POST to news-feed-view-and-click.
     */
    @POST("news-feed-view-and-click")
    Call<JsonObject> setNewsFeedViewAndClick(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to other-service-provider-view-click.
     */
    @POST("other-service-provider-view-click")
    Call<JsonObject> setOtherServiceProviderViewClick(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to pause-inning.
     */
    @POST("pause-inning")
    Call<JsonObject> setPauseInning(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object matchPauseRequest);

    /**
     * Body POST to pin.
     */
    @POST("pin")
    Call<JsonObject> setPin(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to popular-actions.
     */
    @POST("popular-actions")
    Call<JsonObject> setPopularActions(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * PUT rating with rating and message.
     */
    @PUT("rating")
    Call<JsonObject> setRating(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("rating") Object rating, @Query("message") Object message);

    /**
     * Body POST to start-inning.
     */
    @POST("start-inning")
    Call<JsonObject> setStartInning(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object setMatchStartInningRequest);

    /**
     * Body POST to story-impression.
     */
    @POST("story-impression")
    Call<JsonObject> setStoryImpression(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object issuePublicationJsonObject);

    /**
     * PUT tournament-as-favorite with req.
     */
    @PUT("tournament-as-favorite")
    Call<JsonObject> setTournamentAsFavorite(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("req") Object req);

    /**
     * Body POST to tournament-as-favourite, spelt differently and a different path from the PUT
     * one.
     */
    @POST("tournament-as-favourite")
    Call<JsonObject> setTournamentAsFavourite(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object teamRequest);

    /**
     * The same form as updateTournamentAward, a body POST to tournament-award.
     */
    @POST("tournament-award")
    Call<JsonObject> setTournamentAward(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateAwardRequest);

    /**
     * Body POST to tournament-awards.
     */
    @POST("tournament-awards")
    Call<JsonObject> setTournamentAwards(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestObject);

    /**
     * Body POST to tournament-favorite.
     */
    @POST("tournament-favorite")
    Call<JsonObject> setTournamentFavorite(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to tournament-heroes.
     */
    @POST("tournament-heroes")
    Call<JsonObject> setTournamentHeroes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to user-pin.
     */
    @POST("user-pin")
    Call<JsonObject> setUserPin(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object signinPinRequest);

    /**
     * Body POST to expense; unsettleExpense uses query values on the same path.
     */
    @POST("expense")
    Call<JsonObject> settleExpense(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to in with both headers.
     */
    @POST("in")
    Call<JsonObject> signIn(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * No Authorization header; a body POST to in-with-email-pin.
     */
    @POST("in-with-email-pin")
    Call<JsonObject> signInWithEmailPin(@Header("device-id") Object deviceId, @Body Object signInRequest);

    /**
     * No Authorization header; a body POST to in-with-pin.
     */
    @POST("in-with-pin")
    Call<JsonObject> signInWithPin(@Header("device-id") Object deviceId, @Body Object signInRequest);

    /**
     * No Authorization header; a body POST to in-with-verify-kit.
     */
    @POST("in-with-verify-kit")
    Call<JsonObject> signInWithVerifyKit(@Header("device-id") Object deviceId, @Body Object signInRequest);

    /**
     * POST out with headers only.
     */
    @POST("out")
    Call<JsonObject> signOut(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * POST out-all-devices with headers only.
     */
    @POST("out-all-devices")
    Call<JsonObject> signOutAllDevices(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);

    /**
     * Body POST to bonus-point-match.
     */
    @POST("bonus-point-match")
    Call<JsonObject> submitBonusPointMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object gsonObject);

    /**
     * Body POST to bonus-points.
     */
    @POST("bonus-points")
    Call<JsonObject> submitBonusPoints(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to power-play.
     */
    @POST("power-play")
    Call<JsonObject> submitPowerPlay(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to power-play-detail.
     */
    @POST("power-play-detail")
    Call<JsonObject> submitPowerPlayDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object json);

    /**
     * Body POST to quiz-data.
     */
    @POST("quiz-data")
    Call<JsonObject> submitQuizData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object myCustomModel);

    /**
     * Body POST to quiz-poll.
     */
    @POST("quiz-poll")
    Call<JsonObject> submitQuizPoll(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object mJson);

    /**
     * Body POST to survey.
     */
    @POST("survey")
    Call<JsonObject> submitSurvey(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * The same request form as createMatch.
     */
    @POST("match")
    Call<JsonObject> syncMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to scoring-data.
     */
    @POST("scoring-data")
    Call<JsonObject> syncScoringData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestBody);

    /**
     * A team-pair comparison sent as POST.
     */
    @POST("extras-comparison")
    Call<JsonObject> teamExtrasComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /** Two teams' overall statistics side by side (team_a, team_b, graph_config). */
    @GET("team-overall-comparison")
    Call<JsonObject> getTeamOverAllComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * A team pair sent as POST to face-off.
     */
    @POST("face-off")
    Call<JsonObject> teamFaceOff(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pk_teamID") Object pk_teamID, @Query("pk_teamID2") Object pk_teamID2);

    /**
     * Body POST to ad-sponsor.
     */
    @POST("ad-sponsor")
    Call<JsonObject> trackAdSponsor(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object dataObject);

    /**
     * POST follow-player with req.
     */
    @POST("follow-player")
    Call<JsonObject> unFollowPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("req") Object req);

    /**
     * POST chat-user with playerId.
     */
    @POST("chat-user")
    Call<JsonObject> unblockChatUser(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * The same request as blockUser.
     */
    @POST("user")
    Call<JsonObject> unblockUser(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * The same request as followPlayer.
     */
    @POST("player")
    Call<JsonObject> unfollowPlayer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("req") Object req);

    /**
     * POST team-request with teamId and isFollow.
     */
    @POST("team-request")
    Call<JsonObject> unfollowTeamRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("isFollow") Object isFollow);

    /**
     * POST expense with expenseMappingId and expenseId.
     */
    @POST("expense")
    Call<JsonObject> unsettleExpense(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("expenseMappingId") Object expenseMappingId, @Query("expenseId") Object expenseId);

    /**
     * The same request form as addAcademyCoach.
     */
    @POST("academy-coach")
    Call<JsonObject> updateAcademyCoach(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * PUT app-version with udid and version.
     */
    @PUT("app-version")
    Call<JsonObject> updateAppVersion(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("udid") Object udid, @Query("version") Object version);

    /**
     * Body POST to coach-detail.
     */
    @POST("coach-detail")
    Call<JsonObject> updateCoachDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object mJsonObject);

    /**
     * The same form as registerCoachingCenter.
     */
    @POST("coaching-center")
    Call<JsonObject> updateCoachingCenter(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object body);

    /**
     * Body PUT to live-stream-payment-request.
     */
    @PUT("live-stream-payment-request")
    Call<JsonObject> updateLiveStreamPaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateOrderDetail);

    /**
     * The same form as addLookingForPost.
     */
    @POST("looking-for-post")
    Call<JsonObject> updateLookingForPost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestObj);

    /**
     * Body PUT to market-place-payment-request.
     */
    @PUT("market-place-payment-request")
    Call<JsonObject> updateMarketPlacePaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateOrderDetail);

    /**
     * The same form as add, create and edit on market-place-post.
     */
    @POST("market-place-post")
    Call<JsonObject> updateMarketPlacePost(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addPostRequest);

    /**
     * The same form as createMatch.
     */
    @POST("match")
    Call<JsonObject> updateMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to match-heroes.
     */
    @POST("match-heroes")
    Call<JsonObject> updateMatchHeroes(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateNorviRexRequest);

    /**
     * Body POST to match-info.
     */
    @POST("match-info")
    Call<JsonObject> updateMatchInfo(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to notification-settings.
     */
    @POST("notification-settings")
    Call<JsonObject> updateNotificationSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object buildMatchSettingsRequest);

    /**
     * Body POST to notification-settings-all.
     */
    @POST("notification-settings-all")
    Call<JsonObject> updateNotificationSettingsAll(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object buildSettingsRequest);

    /**
     * Body POST to overs.
     */
    @POST("overs")
    Call<JsonObject> updateOvers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestParams);

    /**
     * Body PUT to payment-request.
     */
    @PUT("payment-request")
    Call<JsonObject> updatePaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateOrderDetail);

    /**
     * Body POST to player-profile-in-team.
     */
    @POST("player-profile-in-team")
    Call<JsonObject> updatePlayerProfileInTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to profile.
     */
    @POST("profile")
    Call<JsonObject> updateProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * PUT push-token with a key named updatePushToken.
     */
    @PUT("push-token")
    Call<JsonObject> updatePushToken(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("updatePushToken") Object updatePushToken);

    /**
     * Body PUT to score-ticker-payment-request.
     */
    @PUT("score-ticker-payment-request")
    Call<JsonObject> updateScoreTickerPaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateOrderDetail);

    /**
     * The same form as createScorer.
     */
    @POST("scorer")
    Call<JsonObject> updateScorer(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object addUmpireRequest);

    /**
     * Body POST to seller-profile.
     */
    @POST("seller-profile")
    Call<JsonObject> updateSellerProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object updateSellerProfileRequest);

    /**
     * The same form as addService.
     */
    @POST("service")
    Call<JsonObject> updateService(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object requestScorer);

    /**
     * Body POST to share-pin.
     */
    @POST("share-pin")
    Call<JsonObject> updateSharePin(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object json);

    /**
     * The same form as createShop.
     */
    @POST("shop")
    Call<JsonObject> updateShop(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object createShopRequest);

    /**
     * Body POST to subscription-payment-request.
     */
    @POST("subscription-payment-request")
    Call<JsonObject> updateSubscriptionPaymentRequest(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObject);

    /**
     * Body POST to toss-details.
     */
    @POST("toss-details")
    Call<JsonObject> updateTossDetails(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * The same form as setTournamentAward.
     */
    @POST("tournament-award")
    Call<JsonObject> updateTournamentAward(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * The same form as createUmpire.
     */
    @POST("umpire")
    Call<JsonObject> updateUmpire(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * Body POST to user-profile.
     */
    @POST("user-profile")
    Call<JsonObject> updateUserProfile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * POST youtube-video-with-match with matchId as a query value and a body.
     */
    @POST("youtube-video-with-match")
    Call<JsonObject> updateYoutubeVideoWithMatch(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Body Object jsonObject);

    /**
     * A multipart POST with twelve id-like query values and one file part. The part carries its
     * own name and headers, so the annotation names none.
     */
    @Multipart
    @POST("market-place-media")
    Call<JsonObject> uploadMarketPlaceMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkPlayerId") Object pkPlayerId, @Query("pk_teamID") Object pk_teamID, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId, @Query("type") Object type, @Query("serviceId") Object serviceId, @Query("academyId") Object academyId, @Query("groundId") Object groundId, @Query("shopId") Object shopId, @Query("marketPlaceId") Object marketPlaceId, @Query("sellerId") Object sellerId, @Query("id") Object id, @Part MultipartBody.Part fileBody);

    /**
     * A multipart overload with two parts, the file and a media-type part, and four query values.
     */
    @Multipart
    @POST("media")
    Call<JsonObject> uploadMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Part MultipartBody.Part profilePicture, @Part MultipartBody.Part mediaTypePart, @Query("userId") Object userId, @Query("id") Object id, @Query("tournamentId") Object tournamentId, @Query("userTournamentId") Object userTournamentId);

    /**
     * The overload with the twelve query values of uploadMarketPlaceMedia, on media.
     */
    @Multipart
    @POST("media")
    Call<JsonObject> uploadMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkPlayerId") Object pkPlayerId, @Query("pk_teamID") Object pk_teamID, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId, @Query("type") Object type, @Query("serviceId") Object serviceId, @Query("academyId") Object academyId, @Query("groundId") Object groundId, @Query("shopId") Object shopId, @Query("marketPlaceId") Object marketPlaceId, @Query("sellerId") Object sellerId, @Query("id") Object id, @Part MultipartBody.Part fileBody);

    /**
     * The same parameters, on media-file.
     */
    @Multipart
    @POST("media-file")
    Call<JsonObject> uploadMediaFile(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkPlayerId") Object pkPlayerId, @Query("pk_teamID") Object pk_teamID, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId, @Query("type") Object type, @Query("serviceId") Object serviceId, @Query("academyId") Object academyId, @Query("groundId") Object groundId, @Query("shopId") Object shopId, @Query("marketPlaceId") Object marketPlaceId, @Query("sellerId") Object sellerId, @Query("id") Object id, @Part MultipartBody.Part fileBody);

    /**
     * The same parameters, on service-media, where publishServiceMedia also posts.
     */
    @Multipart
    @POST("service-media")
    Call<JsonObject> uploadServiceMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkPlayerId") Object pkPlayerId, @Query("pk_teamID") Object pk_teamID, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId, @Query("type") Object type, @Query("serviceId") Object serviceId, @Query("academyId") Object academyId, @Query("groundId") Object groundId, @Query("shopId") Object shopId, @Query("marketPlaceId") Object marketPlaceId, @Query("sellerId") Object sellerId, @Query("id") Object id, @Part MultipartBody.Part imageFileBody);

    /**
     * A multipart POST with three named parts, fileNamr, orientation and type, plus the unnamed
     * file part; matchId and tournamentId stay query values.
     */
    @Multipart
    @POST("video-media")
    Call<JsonObject> uploadVideoMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId, @Query("tournamentId") Object tournamentId, @Part("fileNamr") RequestBody fileNamr, @Part("orientation") RequestBody orientation, @Part("type") RequestBody type, @Part MultipartBody.Part fileBody);

    /**
     * The same request form as sendTeamOtp.
     */
    @POST("team-otp")
    Call<JsonObject> verifyTeamOtp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object jsonObjectVerify);

    /**
     * The same request form as sendUserEmailOtp.
     */
    @POST("user-email-otp")
    Call<JsonObject> verifyUserEmailOtp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * POST market-place-data with marketPlaceId and planId.
     */
    @POST("market-place-data")
    Call<JsonObject> wipeMarketPlaceData(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("marketPlaceId") Object marketPlaceId, @Query("planId") Object planId);

    /**
     * No Authorization header; a body POST to contact-api.
     */
    @POST("contact-api")
    Call<JsonObject> writeContactApi(@Header("device-id") Object deviceId, @Body Object contactUsRequest);

    /**
     * No Authorization header; a body POST to otp-verify.
     */
    @POST("otp-verify")
    Call<JsonObject> verifyOtp(@Header("device-id") Object deviceId, @Body Object verifyOtpRequest);

    /**
     * GET match-mvp by matchId.
     */
    @GET("match-mvp")
    Call<JsonObject> getMatchMvp(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET live-match-detail by matchId.
     */
    @GET("live-match-detail")
    Call<JsonObject> getLiveMatchDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET over-wise-run-comparison by matchId.
     */
    @GET("over-wise-run-comparison")
    Call<JsonObject> getOverWiseRunComparison(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET live-actual-batting-order-insights by matchId.
     */
    @GET("live-actual-batting-order-insights")
    Call<JsonObject> getLiveActualBattingOrderInsights(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("matchId") Object matchId);

    /**
     * GET association-matches by associationId, paged by page and datetime.
     */
    @GET("association-matches")
    Call<JsonObject> getAssociationMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("associationId") Object associationId, @Query("page") Object page, @Query("datetime") Object datetime);

    /**
     * GET news-detail by newsId.
     */
    @GET("news-detail")
    Call<JsonObject> getNewsDetail(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("newsId") Object newsId);

    /**
     * GET team-leaderboard with teamId, type, tournamentId and five filters.
     */
    @GET("team-leaderboard")
    Call<JsonObject> getTeamLeaderboard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("type") Object type, @Query("tournamentId") Object tournamentId, @Query("ballType") Object ballType, @Query("inning") Object inning, @Query("overs") Object overs, @Query("year") Object year, @Query("category") Object category);

    /**
     * GET tournament-media by tournamentId.
     */
    @GET("tournament-media")
    Call<JsonObject> getTournamentMedia(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId);

    /**
     * GET ecosystem-reviews by serviceId and type; addEcosystemReview posts a body there.
     */
    @GET("ecosystem-reviews")
    Call<JsonObject> getEcosystemReviews(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("serviceId") Object serviceId, @Query("type") Object type);

    /**
     * GET team-matches with teamId and six id lists.
     */
    @GET("team-matches")
    Call<JsonObject> getTeamMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("teamId") Object teamId, @Query("tournamentIds") Object tournamentIds, @Query("ballTypeIds") Object ballTypeIds, @Query("inningIds") Object inningIds, @Query("overIds") Object overIds, @Query("yearIds") Object yearIds, @Query("categoryIds") Object categoryIds);

    /**
     * Paged GET suggested-players.
     */
    @GET("suggested-players")
    Call<JsonObject> getSuggestedPlayers(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("page") Object page, @Query("datetime") Object datetime, @Query("pagesize") Object pagesize);

    /**
     * Body POST to user-upload-contacts.
     */
    @POST("user-upload-contacts")
    Call<JsonObject> uploadContacts(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object contacts);

    /**
     * POST officials with pkMatchId and the official as the body.
     */
    @POST("officials")
    Call<JsonObject> addMatchOfficial(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("pkMatchId") Object pkMatchId, @Body Object official);
    /**
     * Parameterless GET insights-help-videos.
     */
    @GET("insights-help-videos")
    Call<JsonObject> getInsightsHelpVideos(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken);
    /**
     * GET matches with cityIds, ballTypes, matchTypeIds and status.
     */
    @GET("matches")
    Call<JsonObject> getMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("cityIds") Object cityIds, @Query("ballTypes") Object ballTypes, @Query("matchTypeIds") Object matchTypeIds, @Query("status") Object status);
    /**
     * GET my-matches with six filters, each sent as one value.
     */
    @GET("my-matches")
    Call<JsonObject> getMyMatches(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("locationIds") Object locationIds, @Query("tournamentIds") Object tournamentIds, @Query("ballTypes") Object ballTypes, @Query("matchTypeIds") Object matchTypeIds, @Query("teamIds") Object teamIds, @Query("otherIds") Object otherIds);

    /**
     * DELETE expense-list with the snake_case key expense_id.
     */
    @DELETE("expense-list")
    Call<JsonObject> deleteExpense(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("expense_id") Object expenseId);

    /**
     * GET player-stats by playerId.
     */
    @GET("player-stats")
    Call<JsonObject> getPlayerStat(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * GET player-awards with playerId and eight filters.
     */
    @GET("player-awards")
    Call<JsonObject> getPlayerAwards(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId, @Query("matchType") Object matchType, @Query("seasonId") Object seasonId, @Query("teamId") Object teamId, @Query("groundId") Object groundId, @Query("opponentId") Object opponentId, @Query("category") Object category, @Query("round") Object round, @Query("year") Object year);

    /**
     * GET badge-leaderboard with gamificationId, page and pagesize, and no datetime.
     */
    @GET("badge-leaderboard")
    Call<JsonObject> getBadgeLeaderboard(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("gamificationId") Object gamificationId, @Query("page") Object page, @Query("pagesize") Object pagesize);

    /**
     * Body PUT to team, the only PUT on that path.
     */
    @PUT("team")
    Call<JsonObject> updateTeam(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * GET match-squads with the snake_case key match_id.
     */
    @GET("match-squads")
    Call<JsonObject> getMatchSquads(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("match_id") Object matchId);

    /**
     * Body POST to ecosystem-reviews.
     */
    @POST("ecosystem-reviews")
    Call<JsonObject> addEcosystemReview(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Body Object request);

    /**
     * GET player-badges by playerId.
     */
    @GET("player-badges")
    Call<JsonObject> getPlayerBadges(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("playerId") Object playerId);

    /**
     * POST match-settings with tournamentId as a query value and a body.
     */
    @POST("match-settings")
    Call<JsonObject> setTournamentMatchSettings(@Header("device-id") Object deviceId, @Header("Authorization") Object accessToken, @Query("tournamentId") Object tournamentId, @Body Object jsonObject);
}
