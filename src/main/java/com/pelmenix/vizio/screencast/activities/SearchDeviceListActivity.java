/*
 * Finds cast-capable TVs on the local Wi-Fi through Connect SDK's DiscoveryManager, lists them,
 * and connects the one the user picks. Wi-Fi state broadcasts start or tear down
 * CastDeviceSearchServices. Once bound, serviceConnection attaches discoveryListener, which fills
 * the shared devices list that refreshDeviceList shows. A tap, or a sticky ConnectableDeviceEvent
 * from another screen, goes through connectDevice; deviceListener then handles pairing dialogs,
 * readiness, failure and disconnects, and connectToDevice records the device in
 * AdState.connectedDevice. Most buttons first run AdManager's interstitial and do their work only
 * in its completion callback.
 */
package com.pelmenix.vizio.screencast.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.gms.ads.nativead.NativeAd;
import com.microsoft.appcenter.analytics.Analytics;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.nativeTemplate.TemplateView;
import com.pelmenix.vizio.screencast.services.CastDeviceSearchServices;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import kotlin.text.StringsKt;

import ads.AdManager;
import ads.AdManager.AdsController.AdCompletionListener;
import ads.AdState;
import ads.MediaUtils;

import styles.NativeAdStyles;
import app.adapters.DeviceAdapter;
import app.adapters.PopupMenuAdapter;
import app.ui.dialog.CastDialogs;
import app.ui.dialog.ContextClickListener;
import app.ui.dialog.DialogCallbackClickListener;
import app.ui.dialog.ExitAppClickListener;
import app.ui.dialog.PassThroughTouchListener;
import app.ui.dialog.StopCastDialog;
import ui.splash.DeviceSearchCallback;
import ui.splash.ExitCancelRunnable;
import ui.splash.HideProgressRunnable;
import ui.splash.PairCancelClickListener;
import ui.splash.PairOkClickListener;
import ui.splash.PinCancelClickListener;
import ui.splash.PinOkClickListener;
import ui.splash.PopupItemClickListener;
import ui.splash.RefreshDevicesRunnable;
import ui.splash.SessionCloseCallback;
import ui.splash.ShineAnimationListener;
import model.AdConfig;
import model.ConnectableDeviceEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;
import www.sanju.motiontoast.ToastTimer;

public class SearchDeviceListActivity extends AppCompatActivity {
    /**
     * The same list instance is handed to DeviceAdapter in onCreate and published to MyApplication
     * in onDeviceAdded, so it is cleared and added to in place rather than replaced; replacing it
     * would leave the adapter showing a stale list.
     */
    public ArrayList<ConnectableDevice> devices = new ArrayList<>();
    public TextView wifiIcon, wifiInfoText, changeWifiText, connectText, refreshButton, moreSettingsText, goToMediaText, goToScreenMirrorText;
    public LinearLayout searchProgress, connectProgress;
    public Context context;
    public RecyclerView deviceList;
    public DeviceAdapter deviceAdapter;
    public CastDialogs activityHelper;
    public ConstraintLayout wifiLayout, searchingLayout, notFoundLayout;
    public CastDeviceSearchServices searchService;
    /**
     * At most one of each dialog is kept: an open one is dismissed before a new one is built, and
     * both are dismissed when a device becomes ready, disconnects, fails, or when the activity is
     * destroyed.
     */
    public Dialog firstScreenDialog, pinDialog;
    /**
     * Holds the device that most recently raised onPairingRequired.
     */
    public ConnectableDevice pairingDevice;
    public TemplateView nativeTemplate;
    public NativeAd nativeAd;
    public MediaPlayer mediaPlayer;
    public MediaControl mediaControl;
    public LaunchSession launchSession;
    public View shineView;
    public PopupWindow popupWindow;
    /**
     * Becomes true only at the end of onServiceConnected. It is reset when the Wi-Fi teardown
     * unbinds or the service connection drops. It guards against a second bind and against
     * unbinding in onDestroy when nothing is bound.
     */
    public boolean isServiceBound = false;
    /**
     * Created while the activity is constructed, on the main thread, so the no-argument
     * constructor ties it to the main looper and posted runnables run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Read once, when the activity object is constructed.
     */
    public AdConfig appConfig = MyApplication.getRemoteConfig();
    /**
     * Registered for NETWORK_STATE_CHANGED_ACTION in onResume and unregistered in onPause.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only network-state broadcasts are handled. Any other action leaves the screen
            // untouched.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Only CONNECTED and DISCONNECTED change anything; transitional states such as
                // CONNECTING fall through to default and keep the current UI.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                switch (info.getState()) {
                    case CONNECTED:
                        wifiIcon.setText(getResources().getString(R.string.fa_wifi));
                        wifiInfoText.setTextColor(getResources().getColor(R.color.white));
                        wifiInfoText.setText(getResources().getString(R.string.str_no_wifi_connected));
                        changeWifiText.setVisibility(View.VISIBLE);
                        connectText.setVisibility(View.GONE);
                        wifiLayout.setVisibility(View.GONE);
                        // Waits 1000 ms before starting discovery. startService comes first
                        // because bindService is called with flags 0 (no BIND_AUTO_CREATE), so the
                        // bind can only attach to a service that is already running.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(SearchDeviceListActivity.this.context, CastDeviceSearchServices.class);
                                SearchDeviceListActivity.this.context.startService(it);
                                String.valueOf(isServiceBound);
                                if (!isServiceBound) {
                                    SearchDeviceListActivity.this.context.bindService(it, serviceConnection, 0);
                                }
                                // A fresh native ad is requested each time Wi-Fi reconnects, in
                                // addition to the one loaded in onCreate.
                                AdManager.controller.loadNativeAd(SearchDeviceListActivity.this, new DeviceSearchCallback(SearchDeviceListActivity.this));
                            }
                        }, 1000);
                        break;
                    case DISCONNECTED:
                        wifiIcon.setText(getResources().getString(R.string.fa_no_wifi));
                        wifiInfoText.setTextColor(getResources().getColor(R.color.error_color));
                        wifiInfoText.setText(getResources().getString(R.string.str_no_wifi));
                        changeWifiText.setVisibility(View.GONE);
                        connectText.setVisibility(View.VISIBLE);
                        wifiLayout.setVisibility(View.VISIBLE);
                        // Emptying the list before refreshing makes refreshDeviceList switch to
                        // the not-found layout while Wi-Fi is down.
                        if (devices != null) {
                            devices.clear();
                        }
                        refreshDeviceList();
                        // Teardown runs only when a bound service exists. Discovery is stopped and
                        // its listener removed, then the service is unbound and stopped. The
                        // finally block resets isServiceBound even if unbindService throws, so the
                        // next CONNECTED broadcast binds again.
                        if (searchService != null) {
                            if (isServiceBound) {
                                refreshDeviceList();
                                DiscoveryManager.getInstance().removeListener(searchService.discoveryManagerListener);
                                DiscoveryManager.getInstance().onDestroy();
                                try {
                                    SearchDeviceListActivity.this.context.unbindService(serviceConnection);
                                } catch (Exception e) {
                                } finally {
                                    isServiceBound = false;
                                }
                                // Stopping after unbinding lets the started service actually shut
                                // down, because a started service survives only while it is
                                // started or still has bindings.
                                Intent it = new Intent(SearchDeviceListActivity.this.context, CastDeviceSearchServices.class);
                                SearchDeviceListActivity.this.context.stopService(it);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device_activity);
        MediaUtils.init(this);

        context = this;
        wifiIcon = findViewById(R.id.wifi_icon);
        wifiInfoText = findViewById(R.id.text_wifi_info);
        wifiLayout = findViewById(R.id.wifi_layout);
        changeWifiText = findViewById(R.id.text_change);
        connectText = findViewById(R.id.text_connect);
        deviceList = findViewById(R.id.recycler_devices);
        searchingLayout = findViewById(R.id.searching_layout);
        notFoundLayout = findViewById(R.id.device_not_found_layout);
        searchProgress = findViewById(R.id.layout_for_search_device_progress);
        refreshButton = findViewById(R.id.iv_refresh_devices);
        connectProgress = findViewById(R.id.layout_for_connect_progress);
        nativeTemplate = findViewById(R.id.my_template);
        moreSettingsText = findViewById(R.id.btn_more_settings);
        goToMediaText = findViewById(R.id.txt_go_to_media);
        goToScreenMirrorText = findViewById(R.id.txt_go_to_screen_mirror);
        shineView = findViewById(R.id.shine);

        // Starts the shine sweep on shineView; ShineAnimationListener receives the same Animation
        // object it listens to.
        Animation animation = AnimationUtils.loadAnimation(SearchDeviceListActivity.this, R.anim.left_right);
        shineView.startAnimation(animation);
        animation.setAnimationListener(new ShineAnimationListener(SearchDeviceListActivity.this, animation));

        activityHelper = new CastDialogs(context);
        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // also delivers any pending sticky ConnectableDeviceEvent to onConnectableDeviceEvent
        // right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdManager.controller.loadInterstitialAdFallback(this);
        AdManager.controller.loadNativeAd(this, new DeviceSearchCallback(SearchDeviceListActivity.this));

        goToMediaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MediaActivity.class));
            }
        });

        goToScreenMirrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system cast screen by its action string. On devices without that
                    // screen, starting the activity throws, and the catch shows a not-supported
                    // toast instead.
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_device_not_supported), Toast.LENGTH_LONG).show();
                }
            }
        });
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        // devices is passed by reference, so later add, remove and clear calls followed by
        // notifyDataSetChanged are what update the rows.
        deviceAdapter = new DeviceAdapter(context, 1, devices);
        deviceList.setAdapter(deviceAdapter);
        // The listener is set after the adapter is built, so row taps reach itemClickListener and
        // then connectDevice.
        deviceAdapter.listener = itemClickListener;
        moreSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                // The event name is the app name with spaces turned into underscores, a colon,
                // then the label; for example an app named "My Cast" gives "My_Cast:<label>". The
                // other buttons build their names the same way.
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_more_settings_clicked));
                AdManager.controller.showInterstitial(SearchDeviceListActivity.this, false, new AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        // An open popup is dismissed before a new one is built, so repeated taps
                        // never stack popups.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_popup, null);
                        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        // The popup uses the width from popup_dialog_width, wraps its content in
                        // height, and is created focusable.
                        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ConstraintLayout.LayoutParams.WRAP_CONTENT, true);

                        // The three menu entries, in display order. The same list goes to both the
                        // adapter and PopupItemClickListener.
                        ArrayList<String> itemList = new ArrayList<>();
                        itemList.add(getResources().getString(R.string.str_privacy_policy));
                        itemList.add(getResources().getString(R.string.str_rate_));
                        itemList.add(getResources().getString(R.string.str_share));

                        PopupMenuAdapter adapter = new PopupMenuAdapter(context, itemList, new PopupItemClickListener(SearchDeviceListActivity.this, itemList));
                        recyclerView.setAdapter(adapter);

                        if (popupWindow != null) {
                            if (anchor != null) {
                                // The popup drops down under the tapped button, with no offset.
                                popupWindow.showAsDropDown(anchor, 0, 0);
                            }
                        }
                    }
                });
            }
        });
        changeWifiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_change_wifi_clicked));
                AdManager.controller.showInterstitial(SearchDeviceListActivity.this, false, new AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        if (context != null) {
                            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // On Android Q and later the in-app Wi-Fi settings panel is tried
                            // first. If that fails, the system Wi-Fi settings activity is started
                            // by explicit component. Older versions open the full Wi-Fi settings
                            // screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    // FLAG_ACTIVITY_NEW_TASK is added to the panel intent only;
                                    // the fallback intents are started without it.
                                    context.startActivity(new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                } catch (Exception e) {
                                    try {
                                        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                        Intent intent = new Intent("com.android.settings.wifi.WifiSettings").setComponent(cn);
                                        context.startActivity(intent);
                                    } catch (Exception e1) {
                                        e.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                } catch (NullPointerException | SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
        connectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_connect_clicked));
                AdManager.controller.showInterstitial(SearchDeviceListActivity.this, false, new AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        if (context != null) {
                            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // Nothing happens when Wi-Fi is already enabled; the settings screen
                            // opens only when Wi-Fi is off.
                            if (!wifiManager.isWifiEnabled()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    try {
                                        context.startActivity(new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    } catch (Exception e) {
                                        try {
                                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                            Intent intent = new Intent("com.android.settings.wifi.WifiSettings").setComponent(cn);
                                            context.startActivity(intent);
                                        } catch (Exception e1) {
                                            e.printStackTrace();
                                        }
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    } catch (NullPointerException | SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_refresh_clicked));
                AdManager.controller.showInterstitial(SearchDeviceListActivity.this, false, new AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        // Shows the searching layout and waits 5000 ms before redrawing. The list
                        // is not cleared, so discovery keeps adding to it and the redraw shows
                        // what it found by then.
                        searchingLayout.setVisibility(View.VISIBLE);
                        connectProgress.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshDeviceList();
                            }
                        }, 5000);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered on pause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
        // Remove leftover converted files from the app's external folder
        File dir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_name));
        if (dir.isDirectory() && dir.exists()) {
            File[] listFile = dir.listFiles();
            if (listFile != null && listFile.length > 0) {
                for (int i = 0; i < listFile.length; i++) {
                    listFile[i].getName();
                    // Matches "convert_" anywhere in a file name, so "a_convert_1.mp4" is removed
                    // too. Only direct children are checked, and a failed delete is ignored.
                    if (listFile[i].getName().contains("convert_")) {
                        listFile[i].delete();
                    }
                }
            }
        }
        // With no connected device, the selected row is reset to -1 so no device appears selected
        // after returning from another screen.
        if (deviceAdapter != null) {
            if (AdState.connectedDevice == null) {
                deviceAdapter.selectedPosition = -1;
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the receiver is registered again on each
        // resume.
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Discovery is torn down on stop while the service binding is kept, and started again
        // in onRestart while the service is still bound.
        if (searchService != null) {
            DiscoveryManager.getInstance().removeListener(searchService.discoveryManagerListener);
            DiscoveryManager.getInstance().onDestroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // isServiceBound is checked first, so searchService, which onServiceConnected sets, is
        // present when the listener is reattached.
        if (isServiceBound) {
            DiscoveryManager.getInstance().addListener(searchService.discoveryManagerListener);
            DiscoveryManager.getInstance().start();
        }
    }

    /**
     * Stores the device in AdState.connectedDevice before the null check, so a null device clears
     * the stored device and does nothing else.
     */
    public void connectToDevice(final ConnectableDevice device, boolean autoNavigate) {
        AdState.connectedDevice = device;
        String icon = getResources().getString(R.string.str_app_main_image_url);
        String mediaName = getResources().getString(R.string.app_name);
        // The media item is the image at the URL in str_app_main_image_url, typed image/jpeg and
        // titled with the app name.
        MediaInfo mediaInfo = new MediaInfo.Builder(icon, "image/jpeg").setTitle(mediaName).build();

        mediaPlayer = device == null ? null : device.getCapability(MediaPlayer.class);
        if (device != null) {
            // Devices without a media player, or whose connected service names match this name,
            // ignoring case, skip the image launch. All others get the app image with the app name
            // as title.
            if (mediaPlayer != null && !device.getConnectedServiceNames().equalsIgnoreCase("Roku")) {
                mediaPlayer.displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
                    @Override
                    public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
                        // The launch session and media control are kept so the disconnect and
                        // failure handlers can close the session later.
                        launchSession = mediaLaunchObject.launchSession;
                        mediaControl = mediaLaunchObject.mediaControl;
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        error.getMessage();
                    }
                });
            }
            // With autoNavigate false, the connection is announced as a sticky event with navigate
            // set to false instead of opening a screen. With it true, the progress overlay is
            // hidden and MediaActivity is opened.
            if (!autoNavigate) {
                Log.e("SearchDeviceList", "registerSuccess: " + autoNavigate);
                showSuccessToast(getResources().getString(R.string.str_device_connected_successfully));
                EventBus.getDefault().postSticky(new ConnectableDeviceEvent(device, false));
            } else {
                connectProgress.setVisibility(View.GONE);
                showSuccessToast(getResources().getString(R.string.str_device_connected_successfully));
                startActivity(new Intent(context, MediaActivity.class));
            }
        }
    }

    public final void showSuccessToast(String message) {
        MotionToastStyle style = MotionToastStyle.SUCCESS;
        Typeface typeface = ResourcesCompat.getFont(SearchDeviceListActivity.this, R.font.helvetica_regular);
        LayoutInflater inflater = LayoutInflater.from(this);
        MotionToast.layoutInflater = inflater;
        // The toast view is built by hand from full_color_toast: a pulsing green check, a darkened
        // rounded background, and the message as the description.
        @SuppressLint("InflateParams") View view = MotionToast.layoutInflater.inflate(R.layout.full_color_toast, (ViewGroup) SearchDeviceListActivity.this.findViewById(R.id.color_toast_view));
        ((ImageView) view.findViewById(R.id.color_toast_image)).setImageDrawable(ContextCompat.getDrawable(SearchDeviceListActivity.this, R.drawable.ic_check_green));
        ImageView imageView = (ImageView) view.findViewById(R.id.color_toast_image);
        DrawableCompat.wrap(imageView.getDrawable()).setTint(ContextCompat.getColor(SearchDeviceListActivity.this, R.color.success_color));
        Animation animation = AnimationUtils.loadAnimation(SearchDeviceListActivity.this, R.anim.pulse);
        ((ImageView) view.findViewById(R.id.color_toast_image)).startAnimation(animation);

        @SuppressLint("UseCompatLoadingForDrawables") Drawable background = ContextCompat.getDrawable(SearchDeviceListActivity.this, R.drawable.toast_round_background);
        if (background != null) {
            // MULTIPLY blends the background drawable with dark_bg_color, darkening it without
            // replacing its shape.
            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(SearchDeviceListActivity.this, R.color.dark_bg_color), PorterDuff.Mode.MULTIPLY));
        }
        view.setBackground(background);
        ((TextView) view.findViewById(R.id.color_toast_text)).setTextColor(ContextCompat.getColor(SearchDeviceListActivity.this, R.color.success_color));
        TextView textView = view.findViewById(R.id.color_toast_text);
        // The literal is never blank, so the title always reads "Success".
        textView.setText(StringsKt.isBlank("Success") ? style.getName() : "Success");
        TextView textView2 = (TextView) view.findViewById(R.id.color_toast_description);
        textView2.setTextColor(Color.WHITE);
        textView2.setText(message);
        if (typeface != null) {
            textView2.setTypeface(typeface);
        }

        Toast toast = new Toast(getApplicationContext());
        ToastTimer countDownTimer = new ToastTimer(toast, 5000L, 5000L, 1000L);
        countDownTimer.start();
        // Shown at the bottom of the screen, 100 pixels up. ToastTimer is started with the toast
        // and the numbers 5000, 5000 and 1000.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setView(view);
        toast.show();
    }

    /**
     * Attached to a device in connectDevice and removed again in the disconnect and failure
     * handlers.
     */
    public ConnectableDeviceListener deviceListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            if (firstScreenDialog != null && firstScreenDialog.isShowing()) {
                firstScreenDialog.dismiss();
            }
            if (pinDialog != null && pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
            // Uses the current autoNavigate value: true after a tap, or whatever the last
            // ConnectableDeviceEvent carried.
            connectToDevice(device, autoNavigate);
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            connectProgress.setVisibility(View.GONE);
            // The list redraw is posted to the main handler rather than run inline.
            handler.post(new RefreshDevicesRunnable(SearchDeviceListActivity.this));
            if (firstScreenDialog != null && firstScreenDialog.isShowing()) {
                firstScreenDialog.dismiss();
            }
            if (pinDialog != null && pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
            // Cleanup runs only when a device was recorded. It clears the current media, detaches
            // this listener and closes any open launch session. It also deletes the app's external
            // folder, which File.delete only removes when it is empty.
            if (AdState.connectedDevice != null) {
                AdState.currentMedia = null;
                AdState.connectedDevice.removeListener(deviceListener);
                File file = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + File.separator + getResources().getString(R.string.app_name));
                try {
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (launchSession != null) {
                    launchSession.close(new SessionCloseCallback(SearchDeviceListActivity.this));
                }
            }
            // Cleared in every case, so the screen treats itself as unconnected after any
            // disconnect.
            AdState.connectedDevice = null;
        }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            // Same cleanup as onDeviceDisconnected, except the app folder is not deleted and the
            // list is not redrawn.
            connectProgress.setVisibility(View.GONE);
            if (firstScreenDialog != null && firstScreenDialog.isShowing()) {
                firstScreenDialog.dismiss();
            }
            if (pinDialog != null && pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
            if (AdState.connectedDevice != null) {
                AdState.currentMedia = null;
                AdState.connectedDevice.removeListener(deviceListener);
                AdState.connectedDevice = null;
                if (launchSession != null) {
                    launchSession.close(new SessionCloseCallback(SearchDeviceListActivity.this));
                }
            }
        }

        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {
        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            String deviceName = device.getIpAddress();
            pairingDevice = device;
            // FIRST_SCREEN shows a confirm dialog. PIN_CODE and MIXED share a PIN entry dialog
            // whose OK handler gets the typed field, the device and the input manager. Any other
            // pairing type shows nothing.
            switch (pairingType) {
                case FIRST_SCREEN:
                    if (firstScreenDialog != null && firstScreenDialog.isShowing()) {
                        firstScreenDialog.dismiss();
                    }
                    firstScreenDialog = new Dialog(context, R.style.ThemeDialog);
                    firstScreenDialog.setContentView(R.layout.pair_alert_dialog);
                    // Both pairing dialogs are non-cancelable and fill the screen, so they close
                    // only through their buttons or the device callbacks that dismiss them.
                    firstScreenDialog.setCancelable(false);
                    TextView buttonCancel = firstScreenDialog.findViewById(R.id.btn_cancel);
                    TextView buttonOk = firstScreenDialog.findViewById(R.id.btn_ok);
                    buttonCancel.setOnClickListener(new PairCancelClickListener(SearchDeviceListActivity.this));
                    buttonOk.setOnClickListener(new PairOkClickListener(SearchDeviceListActivity.this));
                    firstScreenDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    firstScreenDialog.show();
                    SearchDeviceListActivity.this.firstScreenDialog = firstScreenDialog;
                    break;
                case PIN_CODE:
                case MIXED:
                    if (pinDialog != null && pinDialog.isShowing()) {
                        pinDialog.dismiss();
                    }
                    pinDialog = new Dialog(context, R.style.ThemeDialog);
                    pinDialog.setContentView(R.layout.pairing_dialog);
                    pinDialog.setCancelable(false);
                    EditText editText = pinDialog.findViewById(R.id.edt_passcode);
                    TextView buttonCancels = pinDialog.findViewById(R.id.btn_cancel);
                    TextView buttonOks = pinDialog.findViewById(R.id.btn_ok);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    buttonCancels.setOnClickListener(new PinCancelClickListener(SearchDeviceListActivity.this, imm, editText));
                    buttonOks.setOnClickListener(new PinOkClickListener(SearchDeviceListActivity.this, editText, device, imm));
                    pinDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    pinDialog.show();
                    SearchDeviceListActivity.this.pinDialog = pinDialog;
                    break;
                default:
                    break;
            }
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works because the service returns its LocalBinder, which means it runs
            // in this process.
            CastDeviceSearchServices.LocalBinder castDeviceSearchService = (CastDeviceSearchServices.LocalBinder) service;
            searchService = castDeviceSearchService.getService();
            // Clears any earlier results before discovery starts, so the list holds only devices
            // seen during this binding.
            if (devices != null) {
                devices.clear();
            }
            // The listener is stored on the service so onStop, onRestart and the Wi-Fi teardown
            // can find it through searchService.
            searchService.discoveryManagerListener = discoveryListener;
            DiscoveryManager.getInstance().addListener(searchService.discoveryManagerListener);
            DiscoveryManager.getInstance().start();
            // After 10000 ms the search spinner is hidden and the list is redrawn, which shows the
            // not-found layout if nothing was discovered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchProgress.setVisibility(View.GONE);
                    refreshDeviceList();
                }
            }, 10000);
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service process is lost, not after unbindService. The flag is reset so
            // the next Wi-Fi connect binds again.
            isServiceBound = false;
            searchService = null;

        }
    };
    /**
     * Used in onDeviceAdded as the size of an empty list.
     */
    public static final int INITIAL_INDEX = 0;
    public DiscoveryManagerListener discoveryListener = new DiscoveryManagerListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice connectableDevice) {
            connectableDevice.getFriendlyName();
            boolean exists = false;
            if (devices.size() != INITIAL_INDEX) {
                for (ConnectableDevice device : devices) {
                    if (device != null && connectableDevice.getIpAddress().equals(device.getIpAddress())) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                // Devices reporting no connected service names are skipped and never listed.
                if (!TextUtils.isEmpty(connectableDevice.getConnectedServiceNames())) {
                    devices.add(connectableDevice);
                    MyApplication.getInstance().connectedDevices = devices;
                    handler.post(new RefreshDevicesRunnable(SearchDeviceListActivity.this));
                    // Each newly listed device shows the progress bar again; HideProgressRunnable
                    // is posted 8000 ms later.
                    searchProgress.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new HideProgressRunnable(SearchDeviceListActivity.this), 8000);
                }
            }
            // Runs on every callback, including duplicates and skipped devices, so the list view
            // is always redrawn.
            refreshDeviceList();
        }

        @Override
        public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
            device.toString();
        }

        @Override
        public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
            device.toString();
            // Removal relies on ConnectableDevice equality, unlike addition, which compares IP
            // addresses.
            devices.remove(device);
            refreshDeviceList();
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            error.getMessage();
            // A discovery failure empties the list, and the posted redraw then shows the not-found
            // layout.
            devices.clear();
            handler.post(new RefreshDevicesRunnable(SearchDeviceListActivity.this));
        }
    };

    public void disconnectDevice() {
        // Does nothing once the activity is finishing. Disconnecting a connected device leads to
        // onDeviceDisconnected through deviceListener. When no device is recorded, an existing PIN
        // dialog is shown again.
        if (!isFinishing()) {
            if (AdState.connectedDevice != null) {
                if (AdState.connectedDevice.isConnected()) {
                    AdState.connectedDevice.disconnect();
                }
            } else {
                if (pinDialog != null) {
                    pinDialog.show();
                }
            }
        }
    }

    /**
     * Read in onDeviceReady to decide whether to open MediaActivity. A tap sets it to true, and
     * onConnectableDeviceEvent copies it from the event.
     */
    public boolean autoNavigate = true;

    public void refreshDeviceList() {
        // Posted with runOnUiThread so callers on any thread can use it; view changes must run on
        // the main thread.
        runOnUiThread(new Runnable() {
            @SuppressLint({"NotifyDataSetChanged", "LongLogTag"})
            @Override
            public void run() {
                // An empty list shows only the not-found layout; a non-empty one shows only the
                // list. The searching layout is hidden in both cases.
                if (devices.isEmpty()) {
                    searchProgress.setVisibility(View.GONE);
                    notFoundLayout.setVisibility(View.VISIBLE);
                    searchingLayout.setVisibility(View.GONE);
                    deviceList.setVisibility(View.GONE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                    searchingLayout.setVisibility(View.GONE);
                    deviceList.setVisibility(View.VISIBLE);
                }
                deviceAdapter.notifyDataSetChanged();
            }
        });

    }

    public DeviceAdapter.DeviceSelectListener itemClickListener = new DeviceAdapter.DeviceSelectListener() {
        @SuppressLint({"RestrictedApi", "LongLogTag"})
        @Override
        public void onDeviceSelected(ConnectableDevice device, int position) {
            // Shows the connect progress, which stays visible until the device is ready, fails or
            // disconnects, and sets autoNavigate so a ready device opens MediaActivity.
            connectProgress.setVisibility(View.VISIBLE);
            autoNavigate = true;
            connectDevice(device);
        }
    };

    /**
     * Disconnects the connected device, if any, then attaches deviceListener to the given device
     * and connects it.
     */
    public void connectDevice(ConnectableDevice device) {
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            AdState.connectedDevice.disconnect();
        }
        // The listener is attached before connect so pairing and ready callbacks raised during the
        // connection are not missed.
        device.addListener(deviceListener);
        device.connect();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. After the interstitial, an exit dialog is
        // shown whose buttons decide what happens.
        AdManager.controller.showInterstitial(SearchDeviceListActivity.this, true, new AdCompletionListener() {
            @Override
            public void onComplete() {
                Context dialogContext = context;
                NativeAd ad = nativeAd;
                ExitCancelRunnable onCancel = new ExitCancelRunnable(SearchDeviceListActivity.this);
                // The exit dialog lives in the static StopCastDialog.dialog, so any earlier one is
                // dismissed before it is replaced.
                if (StopCastDialog.dialog != null && StopCastDialog.dialog.isShowing()) {
                    StopCastDialog.dialog.dismiss();
                }
                StopCastDialog.dialog = new Dialog(dialogContext, R.style.ThemeDialog);
                StopCastDialog.dialog.setContentView(R.layout.dialog_exit);
                StopCastDialog.dialog.setCancelable(false);
                TextView rateButton = StopCastDialog.dialog.findViewById(R.id.btn_rate_layout);
                TextView yesButton = StopCastDialog.dialog.findViewById(R.id.dialog_text_yes);
                TextView noButton = StopCastDialog.dialog.findViewById(R.id.dialog_text_no);
                TemplateView templateView = StopCastDialog.dialog.findViewById(R.id.my_template);
                // The native ad is shown if one has been stored in nativeAd. Otherwise the
                // template is made INVISIBLE, which keeps its space in the layout.
                if (ad != null) {
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setStyles(new NativeAdStyles());
                    templateView.setNativeAd(ad);
                } else {
                    templateView.setVisibility(View.INVISIBLE);
                }
                rateButton.setOnClickListener(new ContextClickListener(dialogContext));
                yesButton.setOnClickListener(new ExitAppClickListener(dialogContext));
                noButton.setOnClickListener(new DialogCallbackClickListener(onCancel));
                noButton.setOnTouchListener(new PassThroughTouchListener());
                StopCastDialog.dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                StopCastDialog.dialog.show();
            }
        });
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before registration arrives as
     * soon as onCreate registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectableDeviceEvent(ConnectableDeviceEvent event) {
        if (event != null) {
            autoNavigate = event.navigate;
            // The sticky event is removed once read, so it is not delivered again at the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
            // The event also comes back from this screen's own announcement of a ready device;
            // only a device that is not connected yet is connected here.
            if (event.device != null && !event.device.isConnected()) {
                connectDevice(event.device);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every resource opened by the screen is released here: the EventBus subscription, the
        // service binding, the native ad and any open dialogs or popup, which would otherwise leak
        // their windows.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // unbindService throws for a connection that is not bound, so it is called only while the
        // flag is set.
        if (isServiceBound) {
            unbindService(serviceConnection);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (activityHelper != null) {
            activityHelper.dismissDialog();
        }
        if (firstScreenDialog != null) {
            if (firstScreenDialog.isShowing()) {
                firstScreenDialog.dismiss();
            }
        }
        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
