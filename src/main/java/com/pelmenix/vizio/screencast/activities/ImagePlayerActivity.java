/*
 * Shows the shared media queue as a swipeable pager with a horizontal thumbnail strip, arrow
 * buttons and a timed slideshow, and keeps a cast session in step with the item on screen.
 * onCreate takes the queue from AdState and the start index from the intent. Only when a connected
 * device exists does it build the pager and thumbnails, and then either bind to an already running
 * ConnectionService or let startCastPlayback start and bind one. Arrow clicks and slideshow ticks
 * move the pager, and onPageSelected makes the title, thumbnail highlight and cast follow each
 * page change. Messages reach the service through serviceMessenger, and replies come back on
 * PlayerMessageHandler through replyMessenger, while most button actions run only after the
 * interstitial ad callback completes.
 */
package com.pelmenix.vizio.screencast.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.nativeTemplate.TemplateView;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import ads.AdManager;
import ads.AdManager.AdsController;
import ads.AdState;
import ads.AppPreferences;
import ads.MediaUtils;
import styles.NativeAdStyles;

import app.adapters.ImageAdapter;
import app.adapters.SimpleListAdapter;
import app.adapters.SpinnerAdapter;
import app.ui.dialog.CastDialogs;
import app.ui.dialog.StopCastDialog;

import models.MediaItem;

import ui.splash.MediaPickerCallback;
import ui.splash.SlideshowCancelListener;
import ui.splash.SlideshowSubmitListener;
import ui.splash.SlideshowSwitchListener;
import ui.splash.TimerSelectedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen pager over AdState.mediaQueue with a thumbnail strip and a timed slideshow. It
 * mirrors the shown image to the cast device through ConnectionService.
 */
public class ImagePlayerActivity extends BaseActivity {

    public TemplateView adContainer;
    public String logTag = this.getClass().getSimpleName();

    /**
     * Start index used when the intent carries no extras, or no "position" extra.
     */
    public static final int defaultIndex = 0;
    public ImageAdapter thumbnailAdapter;
    public ViewPager viewPager;
    /**
     * Holds the AdState.mediaQueue reference from onCreate, and is replaced by the service's
     * playlist once mediaConnection connects or startCastPlayback runs.
     */
    public List<MediaItem> items = new ArrayList<>();
    /**
     * Index into items of the shown image; written by onPageSelected, the arrow listeners, the
     * slideshow runnable and mediaConnection.
     */
    public int position;
    public TextView prevButton, nextButton, rightArrow, leftArrow, playButton, pauseButton;
    public MediaItem currentItem;
    public Dialog slideDialog;
    public Handler slideshowHandler;
    public RecyclerView thumbnailRecyclerView;
    public String mediaTitle;
    public Context context;

    public ConnectableDevice connectedDevice;
    public MediaPlayer mediaPlayer;
    public Messenger replyMessenger;

    public ConnectionService connectionService;
    public boolean serviceBound = false;
    /**
     * The connection last passed to bindService, released on staying offline or in onDestroy.
     */
    public ServiceConnection boundConnection;
    /**
     * Overwritten from the saved slideshow duration before each use below and treated as seconds:
     * it is matched against labels such as "8s" and multiplied by 1000 for postDelayed, so a saved
     * 8 waits 8000 ms.
     */
    public int intervalSeconds = 5000;
    public StopCastDialog stopCastDialog;
    public CastDialogs dialogHelper;

    /**
     * Set when a bound service sees a connected device or an item of mediaType 2 is cast;
     * updatePlayPauseButtons does nothing while it is false.
     */
    public boolean castActive = false;
    /**
     * Each change is also saved through setAutoplayOn, so the stored autoplay flag mirrors it.
     */
    public boolean slideshowPlaying = false;

    public int lastPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_player_activity);
        MediaUtils.init(this);

        context = this;
        leftArrow = findViewById(R.id.btn_left_arrow);
        rightArrow = findViewById(R.id.btn_right_arrow);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        viewPager = findViewById(R.id.view_pager);
        thumbnailRecyclerView = findViewById(R.id.image_recyclerview);
        adContainer = findViewById(R.id.ads_container);

        AdManager.controller.loadCustomAds(this);
        // The native ad slot is shown only once an ad arrives and is hidden if loading fails.
        AdManager.controller.loadNativeAd(this, new AdsController.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                adContainer.setVisibility(View.VISIBLE);
                NativeAdStyles styles = new NativeAdStyles();

                adContainer.setStyles(styles);
                adContainer.setNativeAd(nativeAd);
            }

            @Override
            public void onNativeAdFailed() {
                adContainer.setVisibility(View.GONE);
            }
        });



        // Puts the header in its player form: title area and stop button shown, default header and
        // side actions hidden.
        binding.playerHeader.setVisibility(View.VISIBLE);
        binding.defaultHeader.setVisibility(View.GONE);
        binding.headerActionEnd.setVisibility(View.GONE);
        binding.headerActionStart.setVisibility(View.GONE);
        binding.btnStop.setVisibility(View.VISIBLE);

        dialogHelper = new CastDialogs(this);
        stopCastDialog = new StopCastDialog(this);

        // finish() only schedules closing, so onCreate keeps running; the isEmpty checks below
        // stop items.get(position) from running on an empty queue.
        items = AdState.mediaQueue;
        if (items.isEmpty()) finish();

        // Handed to the service in attachDevice so that replies are delivered to
        // PlayerMessageHandler on this screen.
        replyMessenger = new Messenger(new PlayerMessageHandler());

        Intent intent = getIntent();
        // Pager, thumbnails and cast setup all sit inside this branch and the connected-device
        // check below, so without extras or a connected device the pager gets no adapter and the
        // title is not set.
        if (intent.getExtras() != null) {
            position = intent.getIntExtra("position", defaultIndex);
            if (items != null && !items.isEmpty()) {
                currentItem = items.get(position);
                mediaTitle = currentItem.name;
                AdState.currentMedia = currentItem;
                binding.tvTitle.setText("" + mediaTitle);

                // A null device leaves mediaPlayer null; a device that exists but is not connected
                // still has its MediaPlayer capability read but skips the rest of the setup.
                ConnectableDevice device = AdState.connectedDevice;
                if (device == null) {
                    mediaPlayer = null;
                } else {
                    mediaPlayer = device.getCapability(MediaPlayer.class);
                    if (AdState.connectedDevice.isConnected()) {
                        // A running service is bound with flags 0, so it is reused and not
                        // created. In this branch connectedDevice stays null until
                        // onServiceConnected, so the startCastPlayback call further down does
                        // nothing and mediaConnection pushes the playlist instead.
                        if (MediaUtils.isServiceRunning(context, ConnectionService.class)) {
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            if (!serviceBound) {
                                boundConnection = mediaConnection;
                                context.bindService(serviceIntent, mediaConnection, 0);
                            }
                        } else {
                            // With no service running, the device is recorded now so
                            // startCastPlayback below will start and bind the service.
                            connectedDevice = AdState.connectedDevice;
                            updateCastButtons();
                        }

                        thumbnailRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        // The adapter gets the starting index for its highlight, and taps go to
                        // ImagePlayerItemListener.
                        thumbnailAdapter = new ImageAdapter(context, position, items, new ImagePlayerItemListener(ImagePlayerActivity.this));

                        if (items != null && !items.isEmpty()) {
                            SimpleListAdapter adapter = new SimpleListAdapter(this, items);
                            viewPager.setAdapter(adapter);
                            // The page is set before the listener is added, so onPageSelected does
                            // not run for the starting page; the initial cast and thumbnail scroll
                            // are done by hand after the listener.
                            viewPager.setCurrentItem(position);
                        }
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                Log.e(logTag, "onPageSelected: " + position);
                                // items may already be the service's playlist here if
                                // mediaConnection has replaced it.
                                currentItem = items.get(position);
                                AdState.currentMedia = currentItem;
                                ImagePlayerActivity.this.position = position;
                                if (currentItem != null) {
                                    binding.tvTitle.setText(currentItem.name);
                                    thumbnailRecyclerView.scrollToPosition(ImagePlayerActivity.this.position);
                                    // Moves the adapter's selectedPosition to the new page and
                                    // rebinds that row so its highlight shows.
                                    if (thumbnailAdapter != null) {
                                        thumbnailAdapter.selectedPosition = ImagePlayerActivity.this.position;
                                        thumbnailAdapter.notifyItemChanged(thumbnailAdapter.selectedPosition);
                                    }

                                    // Every page change casts the new item while the device is
                                    // connected, which also resets the service playlist to this
                                    // index.
                                    if (connectedDevice != null && connectedDevice.isConnected()) {
                                        startCastPlayback(currentItem, items, ImagePlayerActivity.this.position);
                                    }

                                    // On the first page "previous" is disabled and "next" enabled; elsewhere "previous" is enabled
                                    TextView button = prevButton;
                                    if (ImagePlayerActivity.this.position == 0) {
                                        button.setEnabled(false);
                                        button = nextButton;
                                    }
                                    button.setEnabled(true);

                                    // The last page overrides the result above. With one item,
                                    // index 0 is both first and last: previous is first disabled
                                    // and next enabled, then previous ends enabled and next
                                    // disabled.
                                    if (ImagePlayerActivity.this.position == items.size() - 1) {
                                        prevButton.setEnabled(true);
                                        nextButton.setEnabled(false);
                                    } else {
                                        nextButton.setEnabled(true);
                                    }
                                }
                            }


                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        // Casts the starting item and scrolls the thumbnails to it, because no
                        // page-selected callback fired for it.
                        currentItem = items.get(position);
                        startCastPlayback(currentItem, items, position);
                        thumbnailRecyclerView.setAdapter(thumbnailAdapter);
                        thumbnailRecyclerView.scrollToPosition(position);
                    }
                }
            }
        } else {
            position = defaultIndex;
        }

        // Stop and back both open the stop confirmation dialog; the on-screen arrows share the
        // listeners of the next and previous buttons.
        playButton.setOnClickListener(playClickListener);
        pauseButton.setOnClickListener(pauseClickListener);
        binding.btnStop.setOnClickListener(stopClickListener);
        binding.btnBack.setOnClickListener(stopClickListener);
        nextButton.setOnClickListener(nextClickListener);
        prevButton.setOnClickListener(prevClickListener);
        rightArrow.setOnClickListener(nextClickListener);
        leftArrow.setOnClickListener(prevClickListener);

        binding.btnCastConnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pending slideshow tick is cancelled before the stop-cast dialog;
                // slideshowPlaying and the play/pause buttons keep their state.
                AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        if (stopCastDialog != null) {
                            if (slideshowHandler != null) {
                                slideshowHandler.removeCallbacks(slideshowRunnable);
                            }
                            stopCastDialog.showStopCastDialog(context, new ImagePlayerDialogListener(ImagePlayerActivity.this));
                        }
                    }
                });
            }
        });

        binding.btnCastDisconnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {

                        // With no remembered devices the connection dialog opens; otherwise the
                        // device search runs directly with a null argument.
                        updateCastButtons();
                        if (MyApplication.getInstance().connectedDevices == null || MyApplication.getInstance().connectedDevices.isEmpty()) {
                            dialogHelper.showConnectionDialog(context, new MediaPickerCallback(ImagePlayerActivity.this));
                            return;
                        }
                        new MediaPickerCallback(ImagePlayerActivity.this).onSearchDevice(null);
                    }
                });
            }
        });

        binding.btnSlideshow.setVisibility(View.VISIBLE);
        binding.btnSlideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        // slideDialog is also used by showStopDialog, so any open dialog is
                        // dismissed before the field is replaced.
                        if (slideDialog != null && slideDialog.isShowing()) {
                            slideDialog.dismiss();
                        }
                        slideDialog = new Dialog(context, R.style.ThemeDialog);
                        slideDialog.setContentView(R.layout.dialog_slide_show);
                        slideDialog.setCancelable(false);

                        SwitchMaterial slideshowSwitch = slideDialog.findViewById(R.id.image_switch);
                        Spinner timer_Spinner = slideDialog.findViewById(R.id.timer_spinner_array);
                        TextView submitBtn = slideDialog.findViewById(R.id.btn_submit);
                        TextView cancelBtn = slideDialog.findViewById(R.id.btn_cancel);

                        String[] arrayItems = new String[]{
                                "5s", "8s", "10s", "15s"
                        };

                        ArrayList<String> array_spinner = new ArrayList<>(Arrays.asList(arrayItems));

                        SpinnerAdapter timerAdapter = new SpinnerAdapter(ImagePlayerActivity.this, R.layout.item_spinner, R.id.title, array_spinner);
                        timer_Spinner.setAdapter(timerAdapter);

                        // Preselects the entry whose label equals the saved duration plus "s": a
                        // saved 10 selects "10s" at index 2, and a value not in the list leaves
                        // the spinner on its first entry.
                        intervalSeconds = MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration();
                        for (int i = 0; i < array_spinner.size(); i++) {
                            if (array_spinner.get(i).equalsIgnoreCase(intervalSeconds + "s")){
                                timer_Spinner.setSelection(i);
                            }
                        }
                        // The spinner, switch and buttons act through listener objects holding
                        // this activity; submit also gets the label list to map the chosen index
                        // back to its text.
                        timer_Spinner.setOnItemSelectedListener(new TimerSelectedListener(ImagePlayerActivity.this));

                        slideshowSwitch.setOnCheckedChangeListener(new SlideshowSwitchListener(ImagePlayerActivity.this));
                        cancelBtn.setOnClickListener(new SlideshowCancelListener(ImagePlayerActivity.this));
                        submitBtn.setOnClickListener(new SlideshowSubmitListener(ImagePlayerActivity.this, array_spinner));

                        // The dialog is stretched to full screen after setContentView, since its
                        // window layout is otherwise sized by the theme.
                        slideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        slideDialog.show();
                    }
                });

            }
        });
    }

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                @Override
                public void onComplete() {
                    // Runs only after the interstitial closes, so the first slideshow interval
                    // starts then.
                    startSlideshow(ImagePlayerActivity.this);
                }
            });
        }
    };


    public View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                @Override
                public void onComplete() {
                    // Turns off autoplay in state and preferences and removes the pending tick so
                    // no further page change follows.
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    slideshowPlaying = false;
                    MyApplication.getInstance().getPrefsHelper().setAutoplayOn(slideshowPlaying);
                    if (slideshowHandler != null) {
                        slideshowHandler.removeCallbacks(slideshowRunnable);
                    }
                }
            });
        }
    };

    /**
     * Opens the confirmation dialog at once; its yes and no buttons show the interstitial instead.
     */
    public View.OnClickListener stopClickListener = v -> showStopDialog();

    public View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                @Override
                public void onComplete() {
                    // position is decremented first and the pager moved; onPageSelected then
                    // writes the same index back and casts the item.
                    if (position > 0) {
                        position--;
                        viewPager.setCurrentItem(position);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_no_prev_image), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdManager.controller.showInterstitial(ImagePlayerActivity.this, false, new AdsController.AdCompletionListener() {
                @Override
                public void onComplete() {
                    // The last valid index is size minus one: with 5 items, position 4 shows the
                    // toast instead of advancing.
                    if (position < items.size() - 1) {
                        position++;
                        viewPager.setCurrentItem(position);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.str_no_next_image), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Used when a ConnectionService was already running on entry. The device, player and reply
     * messenger are attached to it, then the service takes the screen's playlist and position.
     */
    public ServiceConnection mediaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder relies on the service running in this process and returning
            // that binder.
            ConnectionService.LocalBinder binder = (ConnectionService.LocalBinder) service;

            connectionService = binder.getService();
            serviceMessenger = connectionService.messenger;
            connectedDevice = AdState.connectedDevice;
            mediaPlayer = (connectedDevice == null) ? null : connectedDevice.getCapability(MediaPlayer.class);
            updateCastButtons();
            // Gives the service the device, its player and the reply messenger before any playlist
            // is sent.
            connectionService.attachDevice(connectedDevice, mediaPlayer, replyMessenger);
            serviceBound = true;

            MyApplication.getInstance().getPrefsHelper().mPreference.getBoolean("is_media_playing", false);
            // The running service takes this screen's playlist and casts the chosen image
            connectionService.setPlaylist(currentItem, items, position);
            // After setPlaylist, the screen reads back the service's playlist, index and current
            // media so both sides hold the same values.
            items = connectionService.playlist;
            position = connectionService.playlistIndex;
            currentItem = connectionService.currentMedia;
            // Sends message type 7 with the current item, the same message startCastPlayback sends
            // after updating the playlist.
            sendMessage(7, currentItem);

            // castActive is set only when the device reports connected; the play/pause buttons are
            // refreshed in either case while a device exists.
            if (connectedDevice != null) {
                int itemType = currentItem.mediaType;
                if (connectedDevice.isConnected()) {
                    castActive = true;
                }
                updatePlayPauseButtons();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the connection is lost, not on unbind; clearing the
            // messenger makes sendMessage stop sending.
            connectionService = null;
            serviceBound = false;
            serviceMessenger = null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // StopCastDialog.dialog is static, so it is dismissed here to keep an open dialog from
        // outliving this window.
        if (stopCastDialog != null && StopCastDialog.dialog != null && StopCastDialog.dialog.isShowing()) {
            StopCastDialog.dialog.dismiss();
        }
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        // Only the binding is released: a service still casting keeps its notification and
        // receivers until it is stopped.
        if (boundConnection != null) {
            unbindService(boundConnection);
        }
        // Removing the pending tick keeps slideshowRunnable from touching views after destruction.
        if (slideshowHandler != null) {
            slideshowHandler.removeCallbacks(slideshowRunnable);
        }
    }

    public Runnable slideshowRunnable = new Runnable() {
        public void run() {
            // Advance one image per interval and stop after the last one
            position++;
            // With 3 items, starting at 0, ticks move to 1, 2 and then 3; at 3 the stop block
            // below runs, and a stray tick at 4 returns at once.
            if (position > items.size()) return;
            Log.e(logTag, "run: " + position);
            viewPager.setCurrentItem(position);
            // The duration is reread each tick, so a change made in the slideshow dialog applies
            // from the next interval.
            intervalSeconds = MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration();
            // The next tick is posted before the end check, so the removeCallbacks below is what
            // cancels that final post.
            slideshowHandler.postDelayed(this, intervalSeconds * 1000);

            if (position == items.size()) {
                slideshowHandler.removeCallbacks(slideshowRunnable);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                slideshowPlaying = false;
                MyApplication.getInstance().getPrefsHelper().setAutoplayOn(slideshowPlaying);
            }
        }
    };

    public static void startSlideshow(ImagePlayerActivity imagePlayerActivity) {
        // position equals items.size() only after a slideshow has run past the last item, so
        // restarting then shows the no-next toast; starting from the last index runs one tick that
        // ends the show.
        if (imagePlayerActivity.position == imagePlayerActivity.items.size()) {
            Toast toast = Toast.makeText(imagePlayerActivity.context, imagePlayerActivity.getResources().getString(R.string.str_no_next_image), Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        imagePlayerActivity.pauseButton.setVisibility(View.VISIBLE);
        imagePlayerActivity.playButton.setVisibility(View.GONE);
        imagePlayerActivity.slideshowPlaying = true;
        // The no-argument Handler uses the calling thread's looper, the main thread here because
        // it is reached from click callbacks.
        imagePlayerActivity.slideshowHandler = new Handler();

        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(imagePlayerActivity.slideshowPlaying);

        imagePlayerActivity.intervalSeconds = MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration();
        if (imagePlayerActivity.slideshowHandler != null) {
            // The first tick comes after one full interval, so the current image stays up for the
            // chosen duration first.
            imagePlayerActivity.slideshowHandler.postDelayed(imagePlayerActivity.slideshowRunnable, imagePlayerActivity.intervalSeconds * 1000);
        }
    }

    /**
     * Bound after startCastPlayback starts the service; unlike mediaConnection, it sends this
     * screen's playlist without reading the service's back.
     */
    public ServiceConnection startServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ConnectionService.LocalBinder binder = (ConnectionService.LocalBinder) service;
            connectionService = binder.getService();
            serviceMessenger = connectionService.messenger;
            serviceBound = true;
            // Passes the connectedDevice and mediaPlayer stored in onCreate.
            connectionService.attachDevice(connectedDevice, mediaPlayer, replyMessenger);
            connectionService.setPlaylist(currentItem, items, position);
            sendMessage(7, currentItem);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            connectionService = null;
            serviceBound = false;
            serviceMessenger = null;
        }
    };

    /**
     * Does nothing while connectedDevice is null. Otherwise it stores the arguments, then either
     * updates the bound service's playlist or starts the service and binds startServiceConnection,
     * which sends the playlist once connected.
     */
    public void startCastPlayback(MediaItem currentItem, List<MediaItem> items, int position) {
        if (connectedDevice != null) {
            this.items = items;
            this.position = position;
            this.currentItem = currentItem;

            // For items whose mediaType is 2, records "is_service_started_from_image" with a
            // synchronous commit and marks casting as active.
            if (currentItem.mediaType == 2) {
                MyApplication myApp = MyApplication.getInstance();
                AppPreferences prefs = myApp.getPrefsHelper();
                prefs.mEditor.putBoolean("is_service_started_from_image", true);
                prefs.mEditor.commit();
                castActive = true;
            }

            // Once a service is known, the playlist is replaced in place and message 7 sent with
            // the item.
            if (connectionService != null || serviceBound) {
                connectionService.setPlaylist(this.currentItem, items, this.position);
                sendMessage(7, currentItem);
            } else {
                Intent serviceIntent = new Intent(context, ConnectionService.class);
                // startService keeps the service alive after unbinding; bindService with flags 0
                // does not create it, so this start call is what brings it up.
                context.startService(serviceIntent);
                if (!serviceBound) {
                    boundConnection = startServiceConnection;
                    context.bindService(serviceIntent, startServiceConnection, 0);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        showStopDialog();
    }

    public final void updateCastButtons() {
        // Reads the shared AdState.connectedDevice, not this screen's field, so the buttons
        // reflect the device whether or not the service is bound.
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            binding.btnCastConnected.setVisibility(View.VISIBLE);
            binding.btnCastDisconnected.setVisibility(View.GONE);
        } else {
            binding.btnCastDisconnected.setVisibility(View.VISIBLE);
            binding.btnCastConnected.setVisibility(View.GONE);
        }
    }

    public final void showStopDialog() {
        // Shares slideDialog with the slideshow dialog, so only one of the two is ever held and an
        // open one is closed first.
        if (slideDialog != null && slideDialog.isShowing()) {
            slideDialog.dismiss();
        }
        slideDialog = new Dialog(context, R.style.ThemeDialog);
        slideDialog.setContentView(R.layout.dialog_for_stop_player);
        slideDialog.setCancelable(false);
        TextView yesButton = slideDialog.findViewById(R.id.btn_yes);
        TextView noButton = slideDialog.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.controller.showInterstitial(ImagePlayerActivity.this, true, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        slideDialog.dismiss();
                        // Sends message type 3 to the service only for a connected device, stops
                        // the slideshow tick and closes the screen; onDestroy then releases the
                        // binding.
                        if (connectedDevice != null && connectedDevice.isConnected()) {
                            sendMessage(3, currentItem);
                        }
                        if (slideshowHandler != null) {
                            slideshowHandler.removeCallbacks(slideshowRunnable);
                        }
                        finish();
                    }
                });
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.controller.showInterstitial(ImagePlayerActivity.this, true, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        // "No" only closes the dialog, after the interstitial, and leaves the cast
                        // and slideshow as they were.
                        slideDialog.dismiss();
                    }
                });

            }
        });
        slideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        slideDialog.show();
    }

    /**
     * Set from connectionService.messenger in both service connections and cleared when the
     * connection drops.
     */
    public Messenger serviceMessenger;
    /**
     * Replaced on each sendMessage call.
     */
    public Message outgoingMessage;

    @SuppressLint("HandlerLeak")
    public class PlayerMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 9:
                case 10:
                    // The refresh changes nothing unless castActive is set.
                    updatePlayPauseButtons();
                    break;

                case 11:
                    Serializable serializable = message.getData().getSerializable("extra");
                    if (serializable instanceof MediaItem) {
                        MediaItem updated = (MediaItem) serializable;
                    }
                    // falls through
                case 6:
                    Serializable statusSerializable = message.getData().getSerializable("extra");
                    if (statusSerializable != null) {
                        boolean isPlaying = statusSerializable instanceof String;
                    }
                    break;

                case 8:
                    String tvState = (String) message.getData().getSerializable("extra");
                    break;

                case 16:
                case 17:
                    message.getData().getSerializable("extra");
                    break;

                case 18:
                    // Both choices stop the service. "Stay offline" also releases the binding, drops
                    // the local reference and resets the cast buttons. "Reconnect" opens
                    // MediaActivity and closes this screen.
                    dialogHelper.showDisconnectedDialog(context, new CastDialogs.DisconnectDialogListener() {
                        @Override
                        public void onStayOffline(Dialog dialog) {
                            connectionService = null;
                            serviceBound = false;
                            // boundConnection is nulled after unbinding so onDestroy does not
                            // unbind again, which would throw IllegalArgumentException for an
                            // unregistered connection.
                            if (boundConnection != null) {
                                unbindService(boundConnection);
                            }
                            boundConnection = null;
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            context.stopService(serviceIntent);
                            updateCastButtons();
                        }

                        @Override
                        public void onReconnect(Dialog dialog) {
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            context.stopService(serviceIntent);
                            Intent reconnectIntent = new Intent(context, MediaActivity.class);
                            context.startActivity(reconnectIntent);
                            ((Activity) context).finish();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    public void sendMessage(int type, Object data) {
        // Message.obtain takes a message from the pool, and each call attaches a new reply
        // Messenger backed by a new PlayerMessageHandler.
        outgoingMessage = Message.obtain(null, type);
        outgoingMessage.replyTo = new Messenger(new PlayerMessageHandler());

        // A MediaItem is put as Serializable under "model" and an Integer as an int under the same
        // key; any other non-null type sends an empty Bundle, and null sends no Bundle.
        if (data != null) {
            Bundle extras = new Bundle();
            if (data instanceof MediaItem) {
                extras.putSerializable("model", (MediaItem) data);
            } else if (data instanceof Integer) {
                extras.putInt("model", (Integer) data);
            }
            outgoingMessage.setData(extras);
        }

        // Without a bound service the message is not sent; a RemoteException from a target that
        // has gone away is only printed.
        if (connectionService != null && serviceMessenger != null) {
            try {
                serviceMessenger.send(outgoingMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void updatePlayPauseButtons() {
        // Outside a cast session the buttons are left alone; during one, pause shows while the
        // slideshow runs and play shows otherwise.
        if (castActive) {
            if (slideshowPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
