/*
 * Holds one set of alarm settings as public, serializable fields and turns them into a key=value
 * string for upload. copyData overwrites every field from another instance and returns this, so a
 * record can be duplicated or restored in one chained call. isAlertActive and getNrOfAlertsSets
 * look only at the two flags wsalarmactive and wgalarmactive. The sixteen wd… flags and wats are
 * used only when copying and uploading.
 */
package com.milavia.mobilealerts1.Records;

import com.milavia.mobilealerts1.RMMainRegister;

import java.io.Serializable;

public class RMWindmeterAlarmSettingsRecord  implements Serializable
{
    private static final long serialVersionUID = 10300L;              // Use when changing data structure

    /**
     * Id starts at -1 and is copied like any other field; nothing in this class assigns it
     * otherwise.
     */
    public int Id = -1;

    /**
     * These two flags are the only ones isAlertActive and getNrOfAlertsSets read; ws and wg are
     * floats but are uploaded rounded to whole numbers.
     */
    public boolean wsalarmactive = false;
    public float ws = 1.0f;
    public boolean wgalarmactive = false;
    public float wg =  1.0f;
    /**
     * Sixteen flags follow, grouped four by four and all on by default; each is uploaded under its
     * own field name, in the order declared here.
     */
    public boolean wdnalarmactive = true;
    public boolean wdnnealarmactive = true;
    public boolean wdnealarmactive = true;
    public boolean wdenealarmactive = true;

    public boolean wdealarmactive = true;
    public boolean wdesealarmactive = true;
    public boolean wdsealarmactive = true;
    public boolean wdssealarmactive = true;

    public boolean wdsalarmactive = true;
    public boolean wdsswalarmactive = true;
    public boolean wdswalarmactive = true;
    public boolean wdwswalarmactive = true;

    public boolean wdwalarmactive = true;
    public boolean wdwnwalarmactive = true;
    public boolean wdnwalarmactive = true;
    public boolean wdnnwalarmactive = true;

    /**
     * wats defaults to 360 and is uploaded as a plain integer through %d.
     */
    public int wats = 360;

    /**
     * Copies field by field, Id included; all fields are primitives, so the target shares nothing
     * with source afterwards. A null source throws NullPointerException at the first read.
     */
    public RMWindmeterAlarmSettingsRecord copyData(RMWindmeterAlarmSettingsRecord source) {

        Id = source.Id;

        wsalarmactive = source.wsalarmactive;
        ws = source.ws;
        wgalarmactive = source.wgalarmactive;
        wg =  source.wg;
        wdnalarmactive = source.wdnalarmactive;
        wdnnealarmactive = source.wdnnealarmactive;
        wdnealarmactive = source.wdnealarmactive;
        wdenealarmactive = source.wdenealarmactive;

        wdealarmactive = source.wdealarmactive;
        wdesealarmactive = source.wdesealarmactive;
        wdsealarmactive = source.wdsealarmactive;
        wdssealarmactive = source.wdssealarmactive;

        wdsalarmactive = source.wdsalarmactive;
        wdsswalarmactive = source.wdsswalarmactive;
        wdswalarmactive = source.wdswalarmactive;
        wdwswalarmactive = source.wdwswalarmactive;

        wdwalarmactive = source.wdwalarmactive;
        wdwnwalarmactive = source.wdwnwalarmactive;
        wdnwalarmactive = source.wdnwalarmactive;
        wdnnwalarmactive = source.wdnnwalarmactive;

        wats = source.wats;

        return this;
    }

    /**
     * The non-short-circuit | gives the same result as || here because both operands are plain
     * fields; the result is true if either of the two alarms is on.
     */
    public boolean isAlertActive() {
        return (wsalarmactive|wgalarmactive);
    }

    /**
     * The result is 0, 1 or 2; for example, only wgalarmactive on gives 1.
     */
    public int getNrOfAlertsSets() {
        int nr = 0;

        if(wsalarmactive) {nr++;}
        if(wgalarmactive) {nr++;}

        return nr;
    }

    /**
     * Every pair, the first included, starts with '&', so the result itself begins with '&'.
     * Booleans become the literal words true or false, and nothing is URL-encoded. With default
     * values the string begins
     * &wsalarmactive=false&ws=1&wgalarmactive=false&wg=1&wdnalarmactive=true and ends &wats=360.
     */
    public String getPostDataForSettingsUpload() {
        String postData = "";

        if(wsalarmactive) {postData += "&wsalarmactive=true";} else {postData += "&wsalarmactive=false";}// wsalarmactive
        // %.0f rounds half up to no decimals, so ws = 2.5 is sent as 3 and 12.4 as 12; the
        // fractional part never reaches the upload.
        postData += String.format("&ws=%.0f", ws);
        if(wgalarmactive) {postData += "&wgalarmactive=true";} else {postData += "&wgalarmactive=false";}// wgalarmactive
        postData += String.format("&wg=%.0f", wg);
        if(wdnalarmactive) {postData += "&wdnalarmactive=true";} else {postData += "&wdnalarmactive=false";}// wdnalarmactive
        if(wdnnealarmactive) {postData += "&wdnnealarmactive=true";} else {postData += "&wdnnealarmactive=false";}// wdnnealarmactive
        if(wdnealarmactive) {postData += "&wdnealarmactive=true";} else {postData += "&wdnealarmactive=false";}// wdnealarmactive
        if(wdenealarmactive) {postData += "&wdenealarmactive=true";} else {postData += "&wdenealarmactive=false";}// wdenealarmactive

        if(wdealarmactive) {postData += "&wdealarmactive=true";} else {postData += "&wdealarmactive=false";}// wdealarmactive
        if(wdesealarmactive) {postData += "&wdesealarmactive=true";} else {postData += "&wdesealarmactive=false";}// wdesealarmactive
        if(wdsealarmactive) {postData += "&wdsealarmactive=true";} else {postData += "&wdsealarmactive=false";}// wdsealarmactive
        if(wdssealarmactive) {postData += "&wdssealarmactive=true";} else {postData += "&wdssealarmactive=false";}// wdssealarmactive

        if(wdsalarmactive) {postData += "&wdsalarmactive=true";} else {postData += "&wdsalarmactive=false";}// wdsalarmactive
        if(wdsswalarmactive) {postData += "&wdsswalarmactive=true";} else {postData += "&wdsswalarmactive=false";}// wdsswalarmactive
        if(wdswalarmactive) {postData += "&wdswalarmactive=true";} else {postData += "&wdswalarmactive=false";}// wdswalarmactive
        if(wdwswalarmactive) {postData += "&wdwswalarmactive=true";} else {postData += "&wdwswalarmactive=false";}// wdwswalarmactive

        if(wdwalarmactive) {postData += "&wdwalarmactive=true";} else {postData += "&wdwalarmactive=false";}// wdwalarmactive
        if(wdwnwalarmactive) {postData += "&wdwnwalarmactive=true";} else {postData += "&wdwnwalarmactive=false";}// wdwnwalarmactive
        if(wdnwalarmactive) {postData += "&wdnwalarmactive=true";} else {postData += "&wdnwalarmactive=false";}// wdnwalarmactive
        if(wdnnwalarmactive) {postData += "&wdnnwalarmactive=true";} else {postData += "&wdnnwalarmactive=false";}// wdnnwalarmactive

        postData += String.format("&wats=%d", wats);

        return postData;
    }

    /**
     * Resolves a string resource id through the static RMMainRegister.mContext, which must be set
     * before this is called.
     */
    private String NSLocalizedString(int id) {
        return (RMMainRegister.mContext.getResources().getString(id));
    }
}
