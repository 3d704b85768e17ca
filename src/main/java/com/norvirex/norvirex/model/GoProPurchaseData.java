/*
 * Holds the Go Pro purchase screen's content in read-only form: the class has getters but nothing
 * that sets a field. Values therefore come only from deserialisation, and a key the server leaves
 * out stays null. The caller has to check any section before drawing it.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The Go Pro purchase screen as the server sends it (Gson): header, benefits, videos, testimonials, plans. */
public class GoProPurchaseData extends JsonParcelable {
    /**
     * Static CREATOR that Android reads, built with this class so parcels rebuild
     * GoProPurchaseData.
     */
    public static final Creator<GoProPurchaseData> CREATOR = new JsonCreator<>(GoProPurchaseData.class);
    @SerializedName("title") @Expose private String title;
    @SerializedName("description") @Expose private String description;
    @SerializedName("benefit_pro_title") @Expose private String benefitProTitle;
    @SerializedName("benefit_of_pro") @Expose private BenefitOfPro benefitOfPro;
    @SerializedName("benefits_of_pro_other_cards") @Expose private List<BenefitsOfProOtherCard> benefitsOfProOtherCards;
    /**
     * Videos and testimonials share the CricInsightVideo shape, but they come from different keys
     * and fill separate fields.
     */
    @SerializedName("cric_videos") @Expose private CricInsightVideo cricInsightVideo;
    @SerializedName("testimonials") @Expose private CricInsightVideo cricTestimonials;
    @SerializedName("plans_data") @Expose private ProPlanData proPlanData;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getBenefitProTitle() { return benefitProTitle; }
    public BenefitOfPro getBenefitOfPro() { return benefitOfPro; }
    public List<BenefitsOfProOtherCard> getBenefitsOfProOtherCards() { return benefitsOfProOtherCards; }
    public CricInsightVideo getCricInsightVideo() { return cricInsightVideo; }
    public CricInsightVideo getCricTestimonials() { return cricTestimonials; }
    public ProPlanData getProPlanData() { return proPlanData; }
}
