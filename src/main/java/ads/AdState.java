/*
 * Static state kept across the ads package: the cached interstitial, the interstitial show
 * counter, media lists, and the ConnectSDK device and launch session.
 */
package ads;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import models.MediaItem;

public class AdState {
     public static MediaItem currentMedia = null;
     public static ArrayList<MediaItem> mediaQueue = null;
     public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
     public static boolean isAdsEnabled = true;
     /**
      * Counts skipped showInterstitial calls from 0 up to 5.
      */
     public static int interstitialCounter = 0;
     public static int viewType = 5;
     public static InterstitialAd interstitialAd = null;

     public static LaunchSession launchSession = null;

     public static ConnectableDevice connectedDevice = null;


}
