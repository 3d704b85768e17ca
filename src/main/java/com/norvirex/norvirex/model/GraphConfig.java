/*
 * Holds the display settings for one insights chart. Gson fills it from the keys shown, and the
 * graph classes nest it under "graph_config". It is parcelled through JsonParcelable with the
 * CREATOR below. Every field is a raw string or list, and nothing here checks that color, keys and
 * axisText have matching lengths or any content at all. Gson binds by the @SerializedName keys, so
 * Java field and accessor names can change without affecting parsing.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**  Chart settings sent with each insights graph: title, help, share text, axis labels and series colours. */
public class GraphConfig extends JsonParcelable {
    /**
     * Static CREATOR that Android reads, built with this class so parcels come back as
     * GraphConfig.
     */
    public static final Creator<GraphConfig> CREATOR = new JsonCreator<>(GraphConfig.class);
    @SerializedName("name") @Expose private String name;
    @SerializedName("help_text") @Expose private String helpText;
    @SerializedName("help_video") @Expose private String helpVideo;
    @SerializedName("share_text") @Expose private String shareText;
    /**
     * Colour strings kept in the order the server lists them; the list is null when the key is
     * absent.
     */
    @SerializedName("color") @Expose private List<String> color;
    /**
     * The accessors are named getXAxisText and setXAxisText, with a capital X, while the field
     * stays xAxisText. Its key is fixed by the annotation, so neither name affects parsing.
     */
    @SerializedName("x_axis_text") @Expose private String xAxisText;
    @SerializedName("y_axis_text") @Expose private String yAxisText;
    /**
     * Three extra y-axis labels beside y_axis_text; each is null when its key is missing.
     */
    @SerializedName("y_axis_text_one") @Expose private String yAxisTextOne;
    @SerializedName("y_axis_text_two") @Expose private String yAxisTextTwo;
    @SerializedName("y_axis_text_three") @Expose private String yAxisTextThree;
    @SerializedName("axis_text") @Expose private List<String> axisText;
    @SerializedName("keys") @Expose private List<String> keys;
    /**
     * Nested lists parsed into TitleBattingOrder and TitleValueModel objects rather than plain
     * strings.
     */
    @SerializedName("titles") @Expose private List<TitleBattingOrder> titles;
    @SerializedName("option_config") @Expose private List<TitleValueModel> optionConfig;

    /**
     * Empty constructor so Gson can create the object before setting fields.
     */
    public GraphConfig() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHelpText() { return helpText; }
    public void setHelpText(String helpText) { this.helpText = helpText; }
    public String getHelpVideo() { return helpVideo; }
    public void setHelpVideo(String helpVideo) { this.helpVideo = helpVideo; }
    public String getShareText() { return shareText; }
    public void setShareText(String shareText) { this.shareText = shareText; }
    public List<String> getColor() { return color; }
    public void setColor(List<String> color) { this.color = color; }
    public String getXAxisText() { return xAxisText; }
    public void setXAxisText(String xAxisText) { this.xAxisText = xAxisText; }
    public String getYAxisText() { return yAxisText; }
    public void setYAxisText(String yAxisText) { this.yAxisText = yAxisText; }
    public String getYAxisTextOne() { return yAxisTextOne; }
    public void setYAxisTextOne(String yAxisTextOne) { this.yAxisTextOne = yAxisTextOne; }
    public String getYAxisTextTwo() { return yAxisTextTwo; }
    public void setYAxisTextTwo(String yAxisTextTwo) { this.yAxisTextTwo = yAxisTextTwo; }
    public String getYAxisTextThree() { return yAxisTextThree; }
    public void setYAxisTextThree(String yAxisTextThree) { this.yAxisTextThree = yAxisTextThree; }
    public List<String> getAxisText() { return axisText; }
    public void setAxisText(List<String> axisText) { this.axisText = axisText; }
    public List<String> getKeys() { return keys; }
    public void setKeys(List<String> keys) { this.keys = keys; }
    public List<TitleBattingOrder> getTitles() { return titles; }
    public void setTitles(List<TitleBattingOrder> titles) { this.titles = titles; }
    public List<TitleValueModel> getOptionConfig() { return optionConfig; }
    public void setOptionConfig(List<TitleValueModel> optionConfig) { this.optionConfig = optionConfig; }
}
