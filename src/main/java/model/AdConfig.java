/*
 * A plain data holder that Gson fills by field name and that parsers fill through setters. The
 * paired accessors let two key names write one field. For example, setAdAppOpen1 and
 * setOpenAppAdId both write openAdId, so whichever runs last wins, and getAdAppOpen1 and
 * getOpenAppAdId always return the same value.
 */
package model;

/**
 * The remote config: the answer of the config server (SplashActivity) and of the external ad API
 * (AdConfigListener), saved as JSON under KEY_REMOTE_CONFIG. Each ad unit id is kept once, under
 * the name AdManager reads; the names the parsers write are accessors onto those fields.
 */
public class AdConfig {
    public String adAppId;
    public String privacyPolicyUrl;
    public String adBanner1;
    public String adBanner2;
    public String adReward1;
    public String adReward2;
    /**
     * Read by AppOpenManager.loadAd; null or empty means no app-open ad is requested.
     */
    public String openAdId;
    public String customOpenAdId;
    public String nativeAdId;
    public String fallbackNativeAdId;
    public String interstitialAdId;
    public String fallbackInterstitialAdId;
    /**
     * The boolean fields and versionCode read as false and 0 when the saved JSON lacks them.
     */
    public boolean versionCheck;
    public int versionCode;
    public String versionName;
    public String versionDownloadUrl;
    public boolean versionForceUpdate;
    public boolean isAppSuspend;
    public String versionUpdateMsg;
    public String externalPrimaryAPI;
    public String versionUpdateImageUrl;
    public String externalThirdAPI;

    /**
     * An alias of privacyPolicyUrl. When the config is parsed from JSON, Gson fills the field
     * directly and does not call these methods.
     */
    public String getAppPrivacyUrl() { return privacyPolicyUrl; }
    public void setAppPrivacyUrl(String value) { privacyPolicyUrl = value; }
    public String getAdAppOpen1() { return openAdId; }
    public void setAdAppOpen1(String value) { openAdId = value; }
    public String getOpenAppAdId() { return openAdId; }
    public void setOpenAppAdId(String value) { openAdId = value; }
    public String getAdAppOpen2() { return customOpenAdId; }
    public void setAdAppOpen2(String value) { customOpenAdId = value; }
    public String getAdNative1() { return nativeAdId; }
    public void setAdNative1(String value) { nativeAdId = value; }
    public String getAdNative2() { return fallbackNativeAdId; }
    public void setAdNative2(String value) { fallbackNativeAdId = value; }
    public String getAdInterstitial1() { return interstitialAdId; }
    public void setAdInterstitial1(String value) { interstitialAdId = value; }
    public String getAdInterstitial2() { return fallbackInterstitialAdId; }
    public void setAdInterstitial2(String value) { fallbackInterstitialAdId = value; }
    /**
     * Reads adBanner1. adBanner2, the reward ids, the version fields and the external API fields
     * have no accessors here and are filled by field name.
     */
    public String getBannerAdId() { return adBanner1; }
    public void setBannerAdId(String value) { adBanner1 = value; }
}
