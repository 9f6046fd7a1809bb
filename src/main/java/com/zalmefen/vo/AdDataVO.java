package com.zalmefen.vo;

import com.zalmefen.ad.interfaces.IAdContants;
import com.zalmefen.ad.interfaces.IAdDataVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDataVO implements IAdDataVO {
    public ArrayList<String> SU = new ArrayList<String>();
    public ArrayList<HashMap<String, String>> SUS = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> SUE = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> CUM = new ArrayList<HashMap<String, String>>();

    public String wmHtml5AdAssetURL;
    public String wmHtml5AdContent;
    public String RS;

    public int CF;
    public String RST;
    public int ST;
    public int AT;
    public String JS;
    public String CU;
    public String VC;

    public int H;
    public int W;

    public int VT;
    public int AL;

    public int contentVideoDuration;

    /**
     * Keys are read in the order AL, BRS, RS. BRS may be missing (a video-only ad); any other
     * missing or mistyped key throws, is logged, and leaves the fields after it null. A null
     * object leaves every field at its default.
     */
    public AdDataVO(JSONObject pObject) {
        if(pObject != null) {
            try {
                AL = pObject.getInt("AL");
                wmHtml5AdAssetURL = pObject.optString("BRS", null);
                RS = pObject.getString("RS");
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getVideoAdAssetURL() {
        return RS;
    }

    @Override
    public String getHTML5AdAssetURL() {
        return wmHtml5AdAssetURL;
    }

    @Override
    public String getHTML5AdContent() {
        return wmHtml5AdContent;
    }

    /**
     * AL is returned widened to double, so 15 becomes 15.0.
     */
    @Override
    public double getVideoAdDuration() {
        return AL;
    }

    @Override
    public IAdContants.ApiFramework getApiFramework() {
        return IAdContants.ApiFramework.FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE;
    }
}
