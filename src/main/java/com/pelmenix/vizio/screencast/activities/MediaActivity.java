/*
 * Runs the media browsing screen. It links a navigation controller to a bottom bar and loads
 * native and interstitial ads. Header button clicks go either to the registered MediaCallbacks or
 * through an interstitial first, and the screen manages casting to a TV. Casting state lives in
 * two places: the static connectedDevices list, which onCreate points at the application's list,
 * and AdState.connectedDevice, which refreshCastState reads to choose which cast button shows. The
 * nested DeviceListDialog stores its recycler, empty text and wait layout in the activity's fields
 * through getInstance(), so discoveryListener can update the open sheet as devices arrive. When
 * the sheet finds no devices and the search service is not running, it starts and binds
 * CastDeviceSearchServices, and the resulting connection registers discoveryListener with
 * DiscoveryManager.
 */
package com.pelmenix.vizio.screencast.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.microsoft.appcenter.analytics.Analytics;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.nativeTemplate.TemplateView;
import com.pelmenix.vizio.screencast.services.CastDeviceSearchServices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.ibrahimsn.lib.SmoothBottomBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.AdManager;
import ads.AdState;
import ads.MediaUtils;
import styles.NativeAdStyles;
import me.ibrahimsn.lib.BottomNavListener;
import me.ibrahimsn.lib.NavDestinationListener;
import callbacks.CastActivityListener;
import ui.ActivityClickHandler;
import ui.splash.TextSetter;
import kotlin.jvm.functions.Function1;
import model.ConnectableDeviceEvent;
import models.MediaItem;
import app.adapters.DeviceAdapter;
import app.ui.dialog.CastDialogs;
import app.ui.dialog.StopCastDialog;

/**
 * Public fields and the static instance let the nested sheet and the separate click-handler
 * classes read and change this activity's state directly.
 */
public class MediaActivity extends BaseActivity implements CastActivityListener {

    /**
     * Set in onCreate and not reset in onDestroy, so it holds the most recently created activity;
     * DeviceListDialog needs it to be non-null.
     */
    public static MediaActivity instance;
    /**
     * Starts as this activity. DeviceListDialog.onAttach replaces it with the sheet's host
     * activity, which is then used for resources, the adapter, and starting and binding the search
     * service.
     */
    public Context appContext;
    /**
     * Starts as its own empty list and is reassigned to the application's list in onCreate and
     * again in DeviceListDialog.onCreateView.
     */
    public static ArrayList<ConnectableDevice> connectedDevices = new ArrayList<>();

    /**
     * Created only by DeviceListDialog; until a sheet has been shown it is null, and onDeviceAdded
     * then falls to its else branch, where the null-checked views are skipped.
     */
    public DeviceAdapter deviceAdapter;
    public List<String> menuTitles;

    public TemplateView adContainer;

    /**
     * These three views come from the device sheet's layout, not the activity's, and stay null
     * until DeviceListDialog.onCreateView assigns them, hence the null checks in onDeviceAdded.
     */
    public RecyclerView deviceRecycler;
    public TextView emptyText;
    public LinearLayout waitLayout;

    /**
     * Set together by serviceConnection; serviceBound keeps the sheet from calling bindService
     * again while a connection is live.
     */
    public CastDeviceSearchServices discoveryServices = null;
    public boolean serviceBound = false;
    public SmoothBottomBar bottomBar;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return its LocalBinder, which holds only for a
            // service in this process.
            CastDeviceSearchServices.LocalBinder myBinder = (CastDeviceSearchServices.LocalBinder) service;
            discoveryServices = myBinder.getService();
            // Empties the list when a connection is made, so it holds only devices reported after
            // this discovery start.
            if (!connectedDevices.isEmpty()) {
                connectedDevices.clear();
            }
            // The listener is stored on the service and registered with DiscoveryManager before
            // start() begins discovery.
            discoveryServices.discoveryManagerListener = discoveryListener;
            DiscoveryManager.getInstance().addListener(discoveryServices.discoveryManagerListener);
            DiscoveryManager.getInstance().start();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            discoveryServices = null;
        }
    };

    public DiscoveryManagerListener discoveryListener = new DiscoveryManagerListener() {
        @Override
        public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
            // Keeps a device only if it is non-null, reports a connected service name and has "LG"
            // in its friendly name; contains() uses equals, so a device already in the list is not
            // added twice.
            if (device != null && !TextUtils.isEmpty(device.getConnectedServiceNames())) {
                if (device.getFriendlyName().contains("LG") && (connectedDevices.isEmpty() || !connectedDevices.contains(device))) {
                    connectedDevices.add(device);
                }
            }
            // The views are updated on every callback, even when the device was skipped. For
            // example, a first callback with a non-LG device and an empty list shows the empty
            // text and hides the wait layout.
            if (deviceAdapter != null && !connectedDevices.isEmpty()) {
                if (deviceRecycler != null) {
                    deviceRecycler.setVisibility(View.VISIBLE);
                }
                if (emptyText != null) {
                    emptyText.setVisibility(View.GONE);
                }
                if (waitLayout != null) {
                    waitLayout.setVisibility(View.GONE);
                }
                // Reassigning the shared list each time keeps the adapter on the same object this
                // listener mutates before notifyDataSetChanged redraws it.
                deviceAdapter.devices = connectedDevices;
                deviceAdapter.notifyDataSetChanged();
            } else {
                if (deviceRecycler != null) {
                    deviceRecycler.setVisibility(View.GONE);
                }
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (waitLayout != null) {
                    waitLayout.setVisibility(View.GONE);
                }
            }
        }

        // Updates, removals and failures change neither connectedDevices nor any view.
        @Override
        public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
            device.toString();
        }

        @Override
        public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
            device.toString();
        }

        @Override
        public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            error.getMessage();
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_media);

        // instance is set before any button below can open a sheet that calls getInstance().
        MediaUtils.init(this);
        instance = this;
        appContext = this;

        // EventBus throws on a second registration of the same subscriber, hence the check. As a
        // sticky subscriber, onConnectableDeviceEvent receives the last posted
        // ConnectableDeviceEvent as soon as registration happens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The bottom bar callback indexes this list by item index, so its order must match
        // menu_bottom: 0 images, 1 videos, 2 audios, 3 documents.
        menuTitles = new ArrayList<>();
        menuTitles.add(getResources().getString(R.string.menu_images));
        menuTitles.add(getResources().getString(R.string.menu_videos));
        menuTitles.add(getResources().getString(R.string.menu_audios));
        menuTitles.add(getResources().getString(R.string.menu_documents));

        // From here the static list and the application's connectedDevices are the same object, so
        // clearing or adding to one changes the other, including the clear() calls in this file.
        connectedDevices = MyApplication.instance.connectedDevices;

        // castOnButton uses stopCastDialog only when it is non-null; it is created here, before
        // that listener is set.
        stopCastDialog = new StopCastDialog(this);

        bottomBar = findViewById(R.id.bottomBar);
        adContainer = findViewById(R.id.ads_container);

        View v;
        // requireViewById exists from API 28. Below that, the same missing-view check is done by
        // hand, so both paths throw instead of passing null to findNavController.
        if (Build.VERSION.SDK_INT >= 28) {
            v = requireViewById(R.id.main_fragment);
        } else {
            v = findViewById(R.id.main_fragment);
            if (v == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = Navigation.findNavController(v);

        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + R.id.main_fragment);
        }

        // The popup is only a way to inflate menu_bottom into a Menu that both bottom bar
        // listeners share; it is not shown anywhere in this class.
        PopupMenu popupMenu = new PopupMenu(this, null);
        popupMenu.inflate(R.menu.menu_bottom);

        Menu menu = popupMenu.getMenu();

        // Set listener for item selection in the bottom navigation bar
        bottomBar.setOnItemSelectedListener(new BottomNavListener(menu, navController));

        // OnDestinationChangedListener for the bottom navigation bar
        NavDestinationListener destinationListener = new NavDestinationListener(new WeakReference(bottomBar), navController, menu, bottomBar);

        // Register the destination listener; if the back stack is not empty it is told the
        // current destination at once
        navController.addOnDestinationChangedListener(destinationListener);

        // The callback receives the selected index as an Integer. Indexes 0 to 3 pick a title from
        // menuTitles; any higher index would make get throw.
        bottomBar.setOnItemSelected(new Function1<Object, Object>() {
            @Override
            public Object invoke(Object o) {
                Integer itemId = (Integer) o;
                TextView textView = binding.titleText;
                TextSetter.appendAndSet(new StringBuilder(""), menuTitles.get(itemId), textView);
                // Listed documents get their own header (LoadDocumentsTask); the other tabs get theirs back.
                if (itemId != 3) {
                    binding.mediaHeader.setVisibility(View.VISIBLE);
                    binding.documentHeader.setVisibility(View.GONE);
                }
                return null;
            }
        });

        // Content appears at once and the placeholder hides; nothing here waits for data.
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.placeholderLayout.setVisibility(View.GONE);

        // The interstitial fallback is loaded here, ahead of the showInterstitial calls wired
        // below. A failed native ad makes the container INVISIBLE rather than GONE, so it keeps
        // its layout space.
        AdManager.AdsController controller = AdManager.controller;
        controller.loadInterstitialAdFallback(this);
        controller.loadNativeAd(this, new AdManager.AdsController.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setStyles(new NativeAdStyles());
                adContainer.setNativeAd(nativeAd);
            }

            @Override
            public void onNativeAdFailed() {
                adContainer.setVisibility(View.INVISIBLE);
            }
        });

        // Built with appContext before any listener below can call showConnectionDialog.
        dialogHelper = new CastDialogs(appContext);

        binding.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Event names are the app name with spaces changed to underscores, then a colon
                // and the action string; each tracked click in this file builds them this way.
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_back_clicked));
                // An interstitial is shown only for these four view types, and the activity
                // closes after the ad completes. The return stops the cancel callback from also
                // running in that case.
                if (AdState.viewType == 5 || AdState.viewType == 7 || AdState.viewType == 3 || AdState.viewType == 4) {
                    // onBackPressed is overridden below to call finish() only.
                    AdManager.controller.showInterstitial(MediaActivity.this, false, new AdManager.AdsController.AdCompletionListener() {

                        @Override
                        public void onComplete() {
                            onBackPressed();
                        }
                    });
                    return;
                }

                // With no callbacks set, a back click outside the listed view types does nothing.
                if (callbacks != null) {
                    callbacks.onCancelClick();
                }
            }
        });

        binding.castOffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cast_off_clicked));
                // Every tap first shows an interstitial. Once it completes, the device sheet opens
                // if devices are known; otherwise the connection dialog opens, and its search
                // action opens the sheet, which starts discovery. This is the same choice as
                // connectOrShowDialog.
                AdManager.controller.showInterstitial(MediaActivity.this, false, new AdManager.AdsController.AdCompletionListener() {

                    @Override
                    public void onComplete() {
                        if (connectedDevices != null && !connectedDevices.isEmpty()) {
                            showDeviceDialog();
                        } else {
                            dialogHelper.showConnectionDialog(appContext, new CastDialogs.ConnectionDialogListener() {

                                // Choosing OK takes no action here.
                                @Override
                                public void onOk(Dialog dialog) {
                                }

                                @Override
                                public void onSearchDevice(Dialog dialog) {
                                    showDeviceDialog();
                                }
                            });
                        }
                    }
                });
            }
        });

        binding.castOnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cast_on_clicked));
                // Appears only while a device is connected; MediaDisconnectDialogListener gets
                // this activity to act on the user's answer.
                if (stopCastDialog != null) {
                    stopCastDialog.showStopCastDialog(appContext, new MediaDisconnectDialogListener(MediaActivity.this));
                }
            }
        });

        // These handlers are separate classes built with this activity, so they work through its
        // public fields and methods.
        binding.showListButton.setOnClickListener(new MediaShowListClickListener(MediaActivity.this));
        binding.hideListButton.setOnClickListener(new MediaHideListClickListener(MediaActivity.this));
        binding.actionButton.setOnClickListener(new ActivityClickHandler(MediaActivity.this));
        binding.searchInput.addTextChangedListener(new MediaSearchWatcher(MediaActivity.this));

        // Mode 101 shows primaryButton and hides tertiaryButton; refreshCastState then sets the
        // cast buttons from the current connection.
        setCastMode(101);
        refreshCastState();

        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike the primary and tertiary buttons, the secondary action waits for an
                // interstitial to complete; with callbacks null, a tap only shows the ad.
                AdManager.controller.showInterstitial(MediaActivity.this, false, new AdManager.AdsController.AdCompletionListener() {

                    @Override
                    public void onComplete() {
                        if (callbacks != null) {
                            callbacks.onSecondaryClick();
                        }
                    }
                });
            }
        });

        binding.tertiaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callbacks != null) {
                    callbacks.onTertiaryClick();
                }
            }
        });

        binding.primaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callbacks != null) {
                    callbacks.onPrimaryClick();
                }
            }
        });
    }

    /**
     * The activity calls only the four click methods; onSearchResult is not called in this class.
     */
    public interface MediaCallbacks {
        void onSearchResult(ArrayList<MediaItem> items);

        void onCancelClick();

        void onSecondaryClick();

        void onPrimaryClick();

        void onTertiaryClick();
    }

    /**
     * A single slot: a later assignment replaces the earlier one, and every call site checks it
     * for null.
     */
    public MediaCallbacks callbacks;

    /**
     * Posting to the UI thread lets callers on any thread use this method. A device counts as
     * connected only when AdState.connectedDevice is non-null and isConnected(). That case shows
     * castOnButton, which stops casting, and hides castOffButton; otherwise it does the reverse.
     */
    public void refreshCastState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
                    binding.castOffButton.setVisibility(View.GONE);
                    binding.castOnButton.setVisibility(View.VISIBLE);
                } else {
                    binding.castOffButton.setVisibility(View.VISIBLE);
                    binding.castOnButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the main thread, including at registration for an event posted earlier, such as one
     * from the device sheet. A null event does nothing, the state is read 700 ms after the event,
     * and the sticky event is not removed here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectableDeviceEvent(ConnectableDeviceEvent event) {
        if (event != null) {
            // Refresh the cast buttons shortly after a device event
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCastState();
                }
            }, 700);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * DeviceListDialog reaches every activity field and method through this accessor.
     */
    public synchronized static MediaActivity getInstance() {
        return instance;
    }

    /**
     * Sets backButton to VISIBLE for true and GONE for false, then syncs the cast buttons.
     */
    public void setCastButtonVisible(boolean visible) {
        binding.backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        refreshCastState();
    }

    public CastDialogs dialogHelper;
    public StopCastDialog stopCastDialog;

    @Override
    public void onResume() {
        super.onResume();
        refreshCastState();
    }

    public void setTitleText(String title) {
        binding.titleText.setText(title);
    }

    /**
     * Only 102 and 101 are handled: 102 shows tertiaryButton and hides primaryButton, and 101 does
     * the reverse. Any other value leaves both unchanged.
     */
    public void setCastMode(int mode) {
        if (mode == 102) {
            binding.primaryButton.setVisibility(View.GONE);
            binding.tertiaryButton.setVisibility(View.VISIBLE);
        } else if (mode == 101) {
            binding.primaryButton.setVisibility(View.VISIBLE);
            binding.tertiaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * extraButton is hidden in both branches; true shows showListButton and secondaryButton, and
     * false hides them.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            binding.showListButton.setVisibility(View.VISIBLE);
            binding.extraButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.VISIBLE);
        } else {
            binding.showListButton.setVisibility(View.GONE);
            binding.extraButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Matches setControlsVisible except that showListButton stays hidden when true.
     */
    public void setStopControlsVisible(boolean visible) {
        if (visible) {
            binding.showListButton.setVisibility(View.GONE);
            binding.extraButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.VISIBLE);
        } else {
            binding.showListButton.setVisibility(View.GONE);
            binding.extraButton.setVisibility(View.GONE);
            binding.secondaryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows all three buttons whatever the argument is.
     */
    public void showCastControls(boolean visible) {
        binding.showListButton.setVisibility(View.VISIBLE);
        binding.secondaryButton.setVisibility(View.VISIBLE);
        binding.extraButton.setVisibility(View.VISIBLE);
    }

    /**
     * Both stay hidden until the next refreshCastState, which onResume, device events and
     * setCastButtonVisible trigger.
     */
    public void hideCastButtons() {
        binding.castOffButton.setVisibility(View.GONE);
        binding.castOnButton.setVisibility(View.GONE);
    }

    /**
     * Calls finish() without super, so neither a back press nor the ad path from backButton pops
     * the navigation back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Drops the EventBus registration and detaches discoveryListener from DiscoveryManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DiscoveryManager.getInstance().removeListener(discoveryListener);
    }

    /**
     * The same choice as the castOffButton handler, without the interstitial: the sheet if devices
     * are known, else the connection dialog, whose search action opens the sheet.
     */
    public void connectOrShowDialog() {
        if (connectedDevices != null && !connectedDevices.isEmpty()) {
            showDeviceDialog();
        } else {
            dialogHelper.showConnectionDialog(appContext, new CastDialogs.ConnectionDialogListener() {
                @Override
                public void onOk(Dialog dialog) {

                }

                @Override
                public void onSearchDevice(Dialog dialog) {
                    showDeviceDialog();
                }
            });
        }
    }

    public BottomSheetDialogFragment dialogFragment;

    /**
     * Dismissing a visible earlier sheet first means at most one sheet shows at a time. The tag
     * passed is the new fragment's getTag(), which is null before it is added.
     */
    public void showDeviceDialog() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
        dialogFragment = new DeviceListDialog();
        dialogFragment.setCancelable(true);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }


    /**
     * Holds no activity reference of its own and reaches MediaActivity through getInstance(), so
     * the activity must already have been created.
     */
    public static class DeviceListDialog extends BottomSheetDialogFragment {

        public TextView stopButton;
        public TextView cancelButton;
        public LinearLayout buttonLayout;
        public TextView titleText;

        @Override
        public void onAttach(Context context) {
            // appContext is pointed at the host before super.onAttach; the cast requires the sheet
            // to be attached to a FragmentActivity.
            MediaActivity mediaActivity = MediaActivity.getInstance();
            FragmentActivity activity = (FragmentActivity) context;
            mediaActivity.appContext = activity;
            super.onAttach(context);
        }

        @Override
        public void onCreate(Bundle b) {
            super.onCreate(b);
            // Set in onCreate so the custom bottom sheet theme applies before the dialog is built.
            int theme = R.style.CustomBottomSheetDialogTheme;
            setStyle(STYLE_NORMAL, theme);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.bottom_dialog_device_list, container, false);
            connectedDevices = MyApplication.instance.connectedDevices;
            // The recycler, empty text and wait layout are stored on the activity so
            // discoveryListener can update them; the title and buttons stay local to the sheet.
            getInstance().deviceRecycler = view.findViewById(R.id.recycler_view);
            stopButton = view.findViewById(R.id.stop_casting_stop);
            getInstance().emptyText = view.findViewById(R.id.txt_device_not_available);
            cancelButton = view.findViewById(R.id.stop_casting_cancel_one);
            buttonLayout = view.findViewById(R.id.double_btn_layout);
            titleText = view.findViewById(R.id.bottom_device_title);
            getInstance().waitLayout = view.findViewById(R.id.wait_layout);

            // While connected, the sheet shows the button pair and hides the single cancel button;
            // otherwise it does the reverse.
            if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
                titleText.setText("" + getInstance().appContext.getResources().getString(R.string.currently_cast_to));
                buttonLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else {
                titleText.setText("" + getInstance().appContext.getResources().getString(R.string.select_device_to_cast));
                buttonLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            // The sheet's list always gets the adapter, so devices found while it is open show up.
            getInstance().deviceRecycler.setLayoutManager(new LinearLayoutManager(getInstance().appContext, 1, false));
            getInstance().deviceAdapter = new DeviceAdapter(getInstance().appContext, 1, connectedDevices);
            getInstance().deviceRecycler.setAdapter(getInstance().deviceAdapter);
            getInstance().deviceAdapter.listener = new DeviceAdapter.DeviceSelectListener() {

                @Override
                public void onDeviceSelected(ConnectableDevice device, int position) {
                    // SearchDeviceListActivity, still below this screen, connects the device;
                    // navigate is false, so once ready it announces the device again instead of
                    // opening a second media screen. onConnectableDeviceEvent refreshes the
                    // cast buttons 700 ms after each event.
                    ConnectableDeviceEvent event = new ConnectableDeviceEvent(device, false);
                    (EventBus.getDefault()).postSticky(event);
                    // The sheet closes right after the post; the cast buttons update through the
                    // event, not here.
                    dismiss();
                }
            };
            // Three cases. With devices known, the list shows. With no devices and no running
            // search service, the wait layout shows, the service starts and binds, and the list is
            // checked again after 1500 ms. With no devices and the service already running, no
            // visibility changes here until discoveryListener reports.
            if (connectedDevices != null && !connectedDevices.isEmpty()) {
                getInstance().emptyText.setVisibility(View.GONE);
                getInstance().deviceRecycler.setVisibility(View.VISIBLE);
            } else {
                if (!MediaUtils.isServiceRunning(getInstance().appContext, CastDeviceSearchServices.class)) {
                    getInstance().waitLayout.setVisibility(View.VISIBLE);
                    connectedDevices.clear();
                    // Start device discovery and bind to the search service
                    MediaActivity activity = getInstance();
                    // startService keeps the service running by itself. bindService with flags 0
                    // (no BIND_AUTO_CREATE) only connects to the started service, and
                    // serviceConnection then clears the list, registers discoveryListener and
                    // starts discovery.
                    Intent intent = new Intent(activity.appContext, CastDeviceSearchServices.class);
                    activity.appContext.startService(intent);
                    if (!activity.serviceBound) {
                        activity.appContext.bindService(intent, activity.serviceConnection, 0);
                    }
                    // Show the empty state if no device was found meanwhile
                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // For example, if an LG device is added within 1500 ms the list stays;
                            // otherwise the empty text replaces the wait layout.
                            if (connectedDevices.isEmpty()) {
                                getInstance().deviceRecycler.setVisibility(View.GONE);
                                getInstance().emptyText.setVisibility(View.VISIBLE);
                                getInstance().waitLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 1500);
                }
            }

            // The stop_casting_cancel view and cancelButton act the same: they log the click and
            // dismiss the sheet.
            view.findViewById(R.id.stop_casting_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cancel_clicked));
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cancel_clicked));
                    dismiss();
                }
            });

            stopButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_stop_casting_clicked));
                    // Only a connected device is disconnected. AdState.connectedDevice stays set,
                    // so refreshCastState depends on isConnected() becoming false.
                    if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
                        AdState.connectedDevice.disconnect();
                    }
                    getInstance().refreshCastState();
                    dismiss();
                }
            });
            return view;
        }
    }
}
