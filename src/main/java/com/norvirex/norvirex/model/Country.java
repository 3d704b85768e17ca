/*
 * Maps one country record between three forms: a server JSON object, ContentValues for writing to
 * the country table, and a Cursor row read back from that table. The JSON and Cursor constructors
 * fill the same fields, except that only the Cursor one sets the created and modified dates.
 * getContentValue writes neither date, so those values come from the database side alone. Position
 * is written only when it is positive.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.booking.database.CountryKeys;
import app.booking.database.CountryTable;

import org.json.JSONObject;

public class Country {

    private int pk_CountryId;
    private String countryName;
    private String countryShortName;
    private int mobileMaxLength;
    private int mobileMinLength;
    private String currencySymbol;
    private int isActive;
    private String createdDate;
    private String modifiedDate;
    private String countryCode;
    private int postion;
    private int isEmailLoginEnabled;
    private int isHavingState;
    /**
     * Read and written under the VERIFY_KIT key and column, so the field name and its storage
     * names differ; a rename must keep both mappings in step.
     */
    private int isEvteTraLoginEnabled;
    private int isCaptchaEnabled;

    /**
     * optInt and optString return 0 and "" for missing keys, so an incomplete object yields a
     * Country with zeroed flags and empty strings rather than an exception. createdDate and
     * modifiedDate are not read here and stay null.
     */
    public Country(JSONObject jsonObject) {
        setPk_CountryId(jsonObject.optInt(CountryKeys.KEY_COUNTRY_ID));
        setCountryName(jsonObject.optString(CountryKeys.KEY_COUNTRY_NAME));
        setCountryShortName(jsonObject.optString(CountryKeys.KEY_COUNTRY_SHORT_NAME));
        setMobileMaxLength(jsonObject.optInt(CountryKeys.KEY_MOBILE_MAX_LENGTH));
        setMobileMinLength(jsonObject.optInt(CountryKeys.KEY_MOBILE_MIN_LENGTH));
        setCurrencySymbol(jsonObject.optString(CountryKeys.KEY_CURRENCY_SYMBOL));
        setCountryCode(jsonObject.optString(CountryKeys.KEY_COUNTRY_CODE));
        setIsActive(jsonObject.optInt(CountryKeys.KEY_IS_ACTIVE));
        setPostion(jsonObject.optInt(CountryKeys.KEY_POSITION));
        setIsEmailLoginEnabled(jsonObject.optInt(CountryKeys.KEY_IS_EMAIL_LOGIN_ENABLED));
        setIsHavingState(jsonObject.optInt(CountryKeys.KEY_IS_HAVING_STATE));
        setIsEvteTraLoginEnabled(jsonObject.optInt(CountryKeys.KEY_IS_VERIFY_KIT_LOGIN_ENABLED));
        setIsCaptchaEnabled(jsonObject.optInt(CountryKeys.KEY_IS_CAPTCHA_ENABLED));
    }

    /**
     * Builds the column values for one row of the country table. The dates are left out, so an
     * update made with these values does not overwrite the stored dates.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CountryTable.COLUMN_COUNTRY_ID, this.getPk_CountryId());
        contentValues.put(CountryTable.COLUMN_COUNTRY_NAME, this.getCountryName());
        contentValues.put(CountryTable.COLUMN_COUNTRY_SHORT_NAME, this.getCountryShortName());
        contentValues.put(CountryTable.COLUMN_MOBILE_MAX_LENGTH, this.getMobileMaxLength());
        contentValues.put(CountryTable.COLUMN_MOBILE_MIN_LENGTH, this.getMobileMinLength());
        contentValues.put(CountryTable.COLUMN_CURRENCY_SYMBOL, this.getCurrencySymbol());
        contentValues.put(CountryTable.COLUMN_COUNTRY_CODE, this.getCountryCode());
        contentValues.put(CountryTable.COLUMN_IS_ACTIVE, this.getIsActive());
        contentValues.put(CountryTable.COLUMN_IS_EMAIL_LOGIN_ENABLED, this.getIsEmailLoginEnabled());
        contentValues.put(CountryTable.COLUMN_IS_HAVING_STATE, this.getIsHavingState());
        contentValues.put(CountryTable.COLUMN_IS_VERIFY_KIT_LOGIN_ENABLED, this.getIsEvteTraLoginEnabled());
        contentValues.put(CountryTable.COLUMN_IS_CAPTCHA_ENABLED, this.getIsCaptchaEnabled());

        // A position of 0, which is also what optInt gives when the JSON lacks it, is left out. An
        // update then keeps the stored position and an insert does not set it; a position of 3
        // would be written as 3.
        if (this.getPostion() > 0)
            contentValues.put(CountryTable.COLUMN_POSITION, this.getPostion());

        return contentValues;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsCaptchaEnabled() {
        return isCaptchaEnabled;
    }

    public int getIsEmailLoginEnabled() {
        return isEmailLoginEnabled;
    }

    public int getIsHavingState() {
        return isHavingState;
    }

    public int getIsEvteTraLoginEnabled() {
        return isEvteTraLoginEnabled;
    }

    public int getMobileMaxLength() {
        return mobileMaxLength;
    }

    public int getMobileMinLength() {
        return mobileMinLength;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public int getPk_CountryId() {
        return pk_CountryId;
    }

    public int getPostion() {
        return postion;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsCaptchaEnabled(int isCaptchaEnabled) {
        this.isCaptchaEnabled = isCaptchaEnabled;
    }

    public void setIsEmailLoginEnabled(int isEmailLoginEnabled) {
        this.isEmailLoginEnabled = isEmailLoginEnabled;
    }

    public void setIsHavingState(int isHavingState) {
        this.isHavingState = isHavingState;
    }

    public void setIsEvteTraLoginEnabled(int isEvteTraLoginEnabled) {
        this.isEvteTraLoginEnabled = isEvteTraLoginEnabled;
    }

    public void setMobileMaxLength(int mobileMaxLength) {
        this.mobileMaxLength = mobileMaxLength;
    }

    public void setMobileMinLength(int mobileMinLength) {
        this.mobileMinLength = mobileMinLength;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setPk_CountryId(int pk_CountryId) {
        this.pk_CountryId = pk_CountryId;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    /**
     * The cursor must already sit on a row and include every column named here: getColumnIndex
     * returns -1 for a missing column, and the getter then fails.
     */
    public Country(Cursor cursor) {
        setPk_CountryId(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_COUNTRY_ID)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_COUNTRY_CODE)));
        setCountryName(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_COUNTRY_NAME)));
        setCountryShortName(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_COUNTRY_SHORT_NAME)));
        setMobileMaxLength(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_MOBILE_MAX_LENGTH)));
        setMobileMinLength(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_MOBILE_MIN_LENGTH)));
        setCurrencySymbol(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_CURRENCY_SYMBOL)));
        setIsActive(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_IS_ACTIVE)));
        setPostion(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_POSITION)));
        setIsEmailLoginEnabled(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_IS_EMAIL_LOGIN_ENABLED)));
        setIsHavingState(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_IS_HAVING_STATE)));
        setIsEvteTraLoginEnabled(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_IS_VERIFY_KIT_LOGIN_ENABLED)));
        setIsCaptchaEnabled(cursor.getInt(cursor.getColumnIndex(CountryTable.COLUMN_IS_CAPTCHA_ENABLED)));
        // The dates are read only in this constructor, so a Country built from JSON has neither.
        setCreatedDate(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_CREATED_DATE)));
        setModifiedDate(cursor.getString(cursor.getColumnIndex(CountryTable.COLUMN_MODIFIED_DATE)));
    }
}
