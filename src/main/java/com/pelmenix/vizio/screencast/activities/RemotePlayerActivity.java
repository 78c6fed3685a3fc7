/*
 * Drives playback of a shared queue item on a connected TV and mirrors its state on screen. The
 * activity picks an item from AdState.mediaQueue, binds to ConnectionService and talks to it
 * through Messengers. Commands go out through sendMessage as an integer code with an optional item
 * or integer under "model". Status codes come back to IncomingHandler, which sets isPlaying and
 * updates the seek bar, time labels and dialogs. serviceConnection serves a service this activity
 * starts, restoreConnection one already running, and boundConnection records which was bound.
 * Commands are dropped until onServiceConnected has set connectionService and serviceMessenger.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.nativeTemplate.TemplateView;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import ads.AdState;
import ads.AdManager;
import ads.AdManager.AdsController;
import ads.AppPreferences;
import ads.MediaUtils;

import app.ui.dialog.CastDialogs;
import app.ui.dialog.StopCastDialog;

import models.MediaItem;
import styles.NativeAdStyles;

import java.io.Serializable;
import java.util.List;

import ui.splash.DeviceSelectListener;
import ui.splash.TextSetter;

/**
 * All state lives in public fields that the anonymous listeners and the inner handler read and
 * write, together with the inherited binding that holds the toolbar, title and start/stop buttons.
 */
public class RemotePlayerActivity extends BaseActivity {

    public TextView playButton;
    public TextView pauseButton;
    public TextView nextButton;
    public TextView prevButton;
    public TextView positionText;
    public TextView durationText;
    public TextView messageText;
    public AppCompatSeekBar seekBar;
    public ProgressBar progressFrame;
    /**
     * Set true only inside onServiceConnected, so it stays false between bindService and the
     * callback. startPlayback and onCreate test it before binding.
     */
    public boolean isBound = false;
    /**
     * The connection last passed to bindService, released on staying offline or in onDestroy.
     */
    public ServiceConnection boundConnection;
    public ConnectionService connectionService;
    public ConnectableDevice device;
    /**
     * Value written to the seek bar's secondary progress when a drag ends, which clears the
     * drag-start marker.
     */
    public static final int defaultValue = 0;
    /**
     * Starts as the same list object as AdState.mediaQueue; restoreConnection may replace it with
     * the service's own playlist.
     */
    public List<MediaItem> playlist;
    public Messenger serviceMessenger;
    public Messenger clientMessenger;
    /**
     * Replaced on every sendMessage call; it holds only the most recent command.
     */
    public Message outgoingMessage;
    public MediaPlayer mediaPlayer;
    /**
     * Index into playlist; the prev and next listeners keep it within 0..size-1.
     */
    public int currentIndex;
    public String mediaTitle;
    public Context context;
    public String className = getClass().getSimpleName();
    /**
     * Mirrors the last playback status reported by the service and decides which of play or pause
     * is shown.
     */
    public boolean isPlaying = false;
    public MediaItem currentMedia;
    public CastDialogs dialogHelper;
    public Dialog stopDialog;
    public StopCastDialog stopCastDialog;
    public TemplateView adsContainer;

    /**
     * While dragging, the secondary progress marks where the drag began. Example: touch at
     * progress 40000, release at 90000; secondary goes 40000 then 0, and command 15 carries 90000.
     * The units match the duration the service reports in message 16.
     */
    public SeekBar.OnSeekBarChangeListener seekListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seekBar.setSecondaryProgress(seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekBar.setSecondaryProgress(defaultValue);
                    // getProgress returns an int, so sendMessage stores it with putInt rather than
                    // as a serializable item.
                    sendMessage(15, seekBar.getProgress());
                }
            };

    /**
     * Used after startPlayback has started the service. It hands over device, player and client
     * messenger, then the playlist, then sends command 7 for the current item.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            connectionService = ((ConnectionService.LocalBinder) service)
                    .getService();

            // Must be assigned before sendMessage below, because sendMessage drops any command
            // while serviceMessenger is null.
            serviceMessenger = connectionService.messenger;

            isBound = true;
            // attachDevice runs before setPlaylist and command 7, so the service has a device and
            // a reply messenger when playback is requested.
            connectionService
                    .attachDevice(device, mediaPlayer, clientMessenger);

            connectionService.setPlaylist(currentMedia, playlist ,currentIndex);

            sendMessage(7, currentMedia);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing these makes sendMessage drop commands and lets a later startPlayback start
            // and bind the service again.
            connectionService = null;
            isBound = false;
            serviceMessenger = null;
        }
    };

    // Rebinds to a service that is already running and takes over its playback state.
    public ServiceConnection restoreConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            connectionService = ((ConnectionService.LocalBinder) service)
                    .getService();

            serviceMessenger = connectionService.messenger;
            // The device comes from the service, not from AdState; when it is null the media
            // player capability is null as well.
            device = connectionService.connectedDevice;
            mediaPlayer = device == null ? null : device
                    .getCapability(MediaPlayer.class);
            // updateControls reads AdState.connectedDevice, so the start/stop buttons do not
            // depend on the device just read.
            updateControls();
            connectionService
                    .attachDevice(device, mediaPlayer, clientMessenger);
            isBound = true;
            // Playing state is restored from the "is_media_playing" preference, defaulting to
            // false when it was never written.
            isPlaying = MyApplication.getInstance().getPrefsHelper().mPreference.getBoolean("is_media_playing", false);
            // The activity's playlist is pushed first, then playlist, index and media are read
            // back from the service. After a rebind the activity holds whatever the service keeps.
            // An item other than the one the service holds was chosen here, so it is played.
            boolean chosen = connectionService.currentMedia != currentMedia;
            connectionService.setPlaylist(currentMedia, playlist ,currentIndex);
            playlist = connectionService.playlist;
            currentIndex = connectionService.playlistIndex;
            currentMedia = connectionService.currentMedia;
            if (chosen)
                sendMessage(7, currentMedia);
            // The service may hold no media, in which case the buttons keep their current state.
            if(currentMedia != null)
                updatePlayPauseButtons();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            connectionService = null;
            isBound = false;
            serviceMessenger = null;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmp_activity);
        MediaUtils.init(this);
        context = this;
        binding.btnMenu.setVisibility(View.VISIBLE);
        binding.txtTitle.setVisibility(View.GONE);
        binding.btnHistory.setVisibility(View.GONE);
        binding.btnBack.setVisibility(View.GONE);
        binding.btnPro.setVisibility(View.GONE);
        binding.btnSetting.setVisibility(View.VISIBLE);

        seekBar = findViewById(R.id.seek_bar);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        positionText = findViewById(R.id.txt_position);
        durationText = findViewById(R.id.txt_duration);
        progressFrame = findViewById(R.id.progress_frame);
        messageText = findViewById(R.id.txt_message);
        adsContainer = findViewById(R.id.ads_container);

        // Registered before any messages arrive, so drag tracking works as soon as the bar is
        // shown.
        seekBar.setOnSeekBarChangeListener(seekListener);

        dialogHelper = new CastDialogs(this);
        stopCastDialog = new StopCastDialog(this);

        AdManager.controller.loadInterstitialAdFallback(this);
        // The native ad slot is shown only once an ad has loaded and is hidden when loading fails,
        // leaving no empty space in the layout.
        AdManager.controller.loadNativeAd(this, new AdsController.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                adsContainer.setVisibility(View.VISIBLE);
                NativeAdStyles styles = new NativeAdStyles();
                adsContainer.setStyles(styles);
                adsContainer.setNativeAd(nativeAd);
            }

            @Override
            public void onNativeAdFailed() {
                adsContainer.setVisibility(View.GONE);
            }
        });

        // This is the shared AdState list itself, and prev/next index AdState.mediaQueue on the
        // assumption that both are the same list.
        playlist = AdState.mediaQueue;

        // The handler is created here on the main thread, so service replies run on the UI thread
        // and may touch views directly.
        clientMessenger = new Messenger(new IncomingHandler());

        // Placeholder so currentMedia is never null when there are no extras or the queue is
        // empty; the prev and next listeners read its mediaType.
        currentMedia = new MediaItem();

        Intent intent = getIntent();

        // Without extras the index stays 0 and nothing is cast; the screen shows controls only.
        if (intent.getExtras() != null) {
            // The "position" extra defaults to 0 and must be a valid index into the queue, since
            // playlist.get reads it directly.
            currentIndex = intent.getIntExtra("position", 0);
            if (playlist != null && !playlist.isEmpty()) {
                currentMedia = playlist.get(currentIndex);
                mediaTitle = currentMedia.name;
                AdState.currentMedia = currentMedia;
                TextSetter.appendAndSet(new StringBuilder(""), mediaTitle, binding.txtContentTitle);

                if (AdState.connectedDevice == null) {
                    mediaPlayer = null;
                } else {
                    // mediaType 3 selects the audio message; every other type gets the video
                    // message.
                    if(currentMedia.mediaType == 3){
                        messageText.setText(new StringBuilder("").append(getResources().getString(R.string.str_your_audio_play_on_tv)).toString());
                    }else {
                        messageText.setText(new StringBuilder("").append(getResources().getString(R.string.str_your_video_play_on_tv)).toString());
                    }

                    mediaPlayer = AdState.connectedDevice
                            .getCapability(MediaPlayer.class);
                    // Playback starts only for a device that is connected; otherwise the screen
                    // just shows the title and start button.
                    if (AdState.connectedDevice.isConnected()) {
                        if (MediaUtils.isServiceRunning(context, ConnectionService.class)) {
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            // Flags 0 bind only to an already running service and do not create
                            // one. onServiceConnected runs later on the main thread, so device is
                            // still null when startPlayback is reached below, and that call
                            // returns at once. restoreConnection takes over the state and plays
                            // a newly chosen item instead.
                            if (!isBound) {
                                boundConnection = restoreConnection;
                                context.bindService(serviceIntent, restoreConnection, 0);
                            }
                        }else {
                            // No running service: the device is set here so startPlayback passes
                            // its null check and starts the service itself.
                            device = AdState.connectedDevice;
                            updateControls();
                        }
                        currentMedia = playlist.get(currentIndex);
                        startPlayback(currentMedia, playlist, currentIndex);
                    }
                }
            }
        } else {
            currentIndex = 0;
        }

        playButton.setOnClickListener(playListener);
        pauseButton.setOnClickListener(pauseListener);
        binding.btnSetting.setOnClickListener(stopListener);
        binding.btnStopPlayer.setOnClickListener(stopListener);
        nextButton.setOnClickListener(nextListener);
        prevButton.setOnClickListener(prevListener);

        // Sets the start/stop buttons from AdState.connectedDevice after all the setup above.
        updateControls();

        binding.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop-cast dialog opens only after the interstitial finishes, through its
                // completion callback.
                AdManager.controller.showInterstitial(RemotePlayerActivity.this,false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        if (stopCastDialog != null) {
                            stopCastDialog.showStopCastDialog(context, new StopCastListener(RemotePlayerActivity.this));
                        }
                    }
                });
            }
        });

        binding.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.controller.showInterstitial(RemotePlayerActivity.this,false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        // The buttons are refreshed first, so they match the shared device state
                        // before a dialog opens.
                        updateControls();
                        // Devices already known to MyApplication go to the MediaActivity device
                        // sheet, shown over this screen; otherwise the connection dialog is shown.
                        if (MyApplication.getInstance().connectedDevices != null && !MyApplication.getInstance().connectedDevices.isEmpty()) {
                            new DeviceSelectListener(RemotePlayerActivity.this).onSearchDevice(null);
                        } else {
                            dialogHelper.showConnectionDialog(context, new DeviceSelectListener(RemotePlayerActivity.this));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // StopCastDialog.dialog is static, so an open dialog is dismissed here, before its window
        // outlives the activity.
        if (stopCastDialog != null && StopCastDialog.dialog != null) {
            if (StopCastDialog.dialog.isShowing()) {
                StopCastDialog.dialog.dismiss();
            }
        }
        if (dialogHelper != null)
            dialogHelper.dismissDialog();

        // Only the binding is released: a service still casting keeps its notification and
        // receivers until it is stopped.
        if (boundConnection != null)
            unbindService(boundConnection);
    }

    /**
     * Returns at once while device is null; device is set only in onCreate's no-service branch or
     * by restoreConnection. Otherwise it records the item, then either starts and binds the
     * service or, once connected, sends the playlist and command 7 directly.
     */
    public void startPlayback(MediaItem media, List<MediaItem> playlist, int index) {
        if (device == null)
            return;
        this.playlist = playlist;
        currentIndex = index;
        currentMedia = media;
        AppPreferences prefs = MyApplication.getInstance().getPrefsHelper();
        // Stores whether the item is type 2; commit writes it synchronously before the service is
        // started or sent the item.
        prefs.mEditor.putBoolean("is_service_started_from_image", media.mediaType == 2);
        prefs.mEditor.commit();
        if (connectionService == null && !isBound) {
            Intent intent = new Intent(context, ConnectionService.class);
            // The service is started before binding because bindService with flags 0 does not
            // create it; being started also keeps it running after unbinding.
            context.startService(intent);
            if (!isBound) {
                boundConnection = serviceConnection;
                context.bindService(intent, serviceConnection, 0);
            }
        }else {
            // Service already connected: the new playlist position is pushed first, then command 7
            // asks it to play the item.
            connectionService.setPlaylist(currentMedia, playlist ,currentIndex);
            sendMessage(7, media);
        }
    }

    public View.OnClickListener playListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Command 1 carries no payload; the buttons switch only when the service
                    // reports a status back.
                    sendMessage(1, null);
                }
            };

    public View.OnClickListener pauseListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Command 2 carries no payload; as with play, the visible button changes when
                    // the service answers.
                    sendMessage(2, null);
                }
            };

    public View.OnClickListener stopListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stop button and the toolbar setting button share this listener and both
                    // open the confirmation dialog.
                    showStopDialog();
                }
            };

    public View.OnClickListener prevListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.controller.showInterstitial(RemotePlayerActivity.this,false, new AdsController.AdCompletionListener() {
                        @Override
                        public void onComplete() {
                            // Example: at index 2 it moves to 1 and plays that item; at index 0 it
                            // shows a toast instead.
                            if (currentIndex > 0) {
                                currentIndex--;
                                // The item is read from AdState.mediaQueue, and
                                // AdState.currentMedia is updated so other screens see the same
                                // choice.
                                currentMedia = AdState.mediaQueue.get(currentIndex);
                                AdState.currentMedia = currentMedia;
                                // Progress and the play button are reset at once, before the
                                // service confirms the new item.
                                seekBar.setProgress(0);
                                isPlaying = false;
                                updatePlayPauseButtons();
                                // The title is replaced only when the name is non-empty and not
                                // the literal text "null".
                                if(currentMedia !=null &&
                                        currentMedia.name != null && !currentMedia.name.equalsIgnoreCase("null") && !currentMedia.name.isEmpty()){
                                    TextSetter.appendAndSet(new StringBuilder(""), currentMedia.name, binding.txtContentTitle);
                                }
                                // Playback is requested only with a connected shared device;
                                // startPlayback additionally needs the device field to be set.
                                if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
                                    startPlayback(currentMedia, playlist, currentIndex);
                                }
                            } else {
                                // mediaType 1 gets the "no previous video" text; every other type
                                // gets the audio text.
                                if(currentMedia.mediaType == 1)
                                    Toast.makeText(context, getResources().getString(R.string.str_no_prev_video), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, getResources().getString(R.string.str_no_prev_audio), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            };

    public View.OnClickListener nextListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.controller.showInterstitial(RemotePlayerActivity.this,false, new AdsController.AdCompletionListener() {
                        @Override
                        public void onComplete() {
                            // Example: with 5 items the valid indices are 0..4; at index 3 it
                            // moves to 4, at index 4 it shows a toast.
                            if (currentIndex < playlist.size() - 1) {
                                currentIndex++;
                                currentMedia = AdState.mediaQueue.get(currentIndex);
                                AdState.currentMedia = currentMedia;
                                seekBar.setProgress(0);
                                isPlaying = false;
                                updatePlayPauseButtons();
                                if(currentMedia !=null &&
                                        currentMedia.name != null && !currentMedia.name.equalsIgnoreCase("null") && !currentMedia.name.isEmpty()){
                                    TextSetter.appendAndSet(new StringBuilder(""), currentMedia.name, binding.txtContentTitle);
                                }
                                if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
                                    startPlayback(currentMedia, playlist, currentIndex);
                                }
                            } else {
                                // mediaType 1 gets the "no next video" text; every other type gets
                                // the audio text.
                                if(currentMedia.mediaType == 1)
                                    Toast.makeText(context, getResources().getString(R.string.str_no_next_video), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(context, getResources().getString(R.string.str_no_next_audio), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            };

    // Handles the status messages that ConnectionService sends back.
    @SuppressLint("HandlerLeak")
    public class IncomingHandler extends Handler {

        /**
         * Built with the no-argument Handler constructor, so it runs on the looper of the thread
         * that creates it, here the main thread.
         */
        public IncomingHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            // Cases that break fall to updatePlayPauseButtons at the end; cases that return leave
            // the buttons as they are.
            switch (message.what) {
                case 1:
                    // Hides the progress frame that message 13 shows while the service is
                    // preparing.
                    progressFrame.setVisibility(View.GONE);
                    isPlaying = true;
                    break;
                case 2:
                    isPlaying = false;
                    break;
                case 3:
                    isPlaying = false;
                    updatePlayPauseButtons();
                    // The service has stopped casting (its answer to command 3, or its own stop):
                    // the screen closes without sending 3 back. With no network at all the
                    // disconnected dialog (18) follows, and the screen stays for its choice.
                    if (MediaUtils.isNetworkAvailable(context))
                        finish();
                    return;
                case 4:
                    isPlaying = false;
                    break;
                case 5:
                    isPlaying = false;
                    break;
                case 11: {
                    Serializable model = message.getData().getSerializable("extra");
                    if (model instanceof MediaItem) {
                        String.valueOf(((MediaItem) model).mediaType);
                    }
                }
                // falls through
                case 6: {
                    // Shown only when the "extra" payload is a String, as a long toast; message 11
                    // also ends here.
                    Serializable errorModel = message.getData().getSerializable("extra");
                    if (errorModel != null && errorModel instanceof String) {
                        Toast.makeText(context,(String)errorModel,Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                case 7: {
                    Serializable model = message.getData().getSerializable("extra");
                    // Any item that is not type 2 marks playback as running; the buttons are not
                    // refreshed until a later status arrives.
                    if (model instanceof MediaItem && ((MediaItem) model).mediaType != 2) {
                        isPlaying = true;
                    }
                    return;
                }
                case 8: {
                    isPlaying = false;
                    String platErrorModel = (String) message.getData().getSerializable("extra");
                    // finishPlayback sends command 3 if the device is still connected, then closes
                    // the screen.
                    finishPlayback(RemotePlayerActivity.this);
                    return;
                }
                case 9:
                    isPlaying = true;
                    break;
                case 10:
                    isPlaying = false;
                    break;
                case 13:
                    progressFrame.setVisibility(View.VISIBLE);
                    return;
                case 16: {
                    Serializable duration = message.getData().getSerializable("extra");
                    if (duration instanceof Integer) {
                        // The duration becomes the seek bar's maximum, so later positions from
                        // message 17 map onto the same scale.
                        seekBar.setMax((Integer) duration);
                        durationText.setText(MediaUtils.formatTime((Integer) duration));
                    }
                    return;
                }
                case 17: {
                    Serializable position = message.getData().getSerializable("extra");
                    if (position instanceof Integer) {
                        positionText.setText(MediaUtils.formatTime((Integer) position));
                        // Moves the thumb during playback; a user drag reports its own value
                        // through command 15 when released.
                        seekBar.setProgress((Integer) position);
                    }
                    return;
                }
                case 18:
                    dialogHelper.showDisconnectedDialog(context, new CastDialogs.DisconnectDialogListener() {
                        @Override
                        public void onStayOffline(Dialog dialog) {
                            // Choosing to stay offline releases the binding, clears the shared
                            // device and stops the service, so updateControls shows the start
                            // button again.
                            isPlaying = false;
                            connectionService = null;
                            isBound = false;
                            if (boundConnection != null)
                                unbindService(boundConnection);
                            // Cleared after unbinding so onDestroy does not unbind the same
                            // connection a second time.
                            boundConnection = null;
                            AdState.connectedDevice = null;
                            Intent intent = new Intent(context, ConnectionService.class);
                            context.stopService(intent);
                            updateControls();
                        }

                        @Override
                        public void onReconnect(Dialog dialog) {
                            // Stops the service and opens MediaActivity to pick a device again,
                            // closing this screen.
                            Intent intent = new Intent(context, ConnectionService.class);
                            context.stopService(intent);
                            Intent deviceIntent = new Intent(context, MediaActivity.class);
                            context.startActivity(deviceIntent);
                            ((Activity) context).finish();
                        }
                    });
                    return;
                default:
                    return;
            }
            updatePlayPauseButtons();
        }
    };

    /**
     * Exactly one of play or pause is visible at any time, chosen from isPlaying.
     */
    public void updatePlayPauseButtons() {
        if (isPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Static and given the activity explicitly. Command 3 goes to the service only while the
     * device is connected; the activity finishes in either case.
     */
    public static void finishPlayback(RemotePlayerActivity activity) {
        ConnectableDevice device = activity.device;

        if (device != null && device.isConnected()) {
            activity.sendMessage(3,
                    activity.currentMedia);
        }
        activity.finish();
    }

    public void sendMessage(int cmd, Object obj) {
        // A new Message is taken from the pool on each call, so the previous outgoingMessage is
        // never reused.
        outgoingMessage = Message.obtain(null, cmd);
        // Replies come back through a new handler instance rather than clientMessenger; both run
        // the same handleMessage code.
        outgoingMessage.replyTo = new Messenger(new IncomingHandler());
        if (obj != null) {
            Bundle bundle = new Bundle();
            // A MediaItem is stored as a Serializable and an Integer with putInt, both under
            // "model". Any other type leaves the bundle empty, and null adds no bundle. Example:
            // sendMessage(15, 90000) sends what 15 with model=90000.
            if (obj instanceof MediaItem) {
                bundle.putSerializable("model",
                        (MediaItem) obj);
            } else if (obj instanceof Integer) {
                bundle.putInt("model", (int) obj);

            }
            outgoingMessage.setData(bundle);
        }
        // With no connected service the command is dropped silently; a RemoteException is only
        // printed.
        if (connectionService != null && serviceMessenger != null) {
            try {
                serviceMessenger.send(outgoingMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The media key only refreshes the buttons from isPlaying; the key event still
                // goes on to the superclass.
                updatePlayPauseButtons();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the same stop confirmation as the stop
        // button.
        showStopDialog();
    }

    public final void updateControls() {
        // Reads the shared AdState device, so a device set only in the device field does not show
        // the stop button.
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            binding.btnStop.setVisibility(View.VISIBLE);
            binding.btnStart.setVisibility(View.GONE);
        } else {
            binding.btnStart.setVisibility(View.VISIBLE);
            binding.btnStop.setVisibility(View.GONE);
        }
    }

    public final void showStopDialog(){
        // An open dialog is dismissed before a new one is built, so only one confirmation is shown
        // at a time.
        if(stopDialog != null && stopDialog.isShowing()){
            stopDialog.dismiss();
        }
        stopDialog = new Dialog(context, R.style.ThemeDialog);
        stopDialog.setContentView(R.layout.dialog_for_stop_player);
        // Not cancelable, so only Yes or No closes it.
        stopDialog.setCancelable(false);
        TextView btnYes = (TextView) stopDialog.findViewById(R.id.btn_yes);
        TextView btnNo = (TextView) stopDialog.findViewById(R.id.btn_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog.dismiss();
                // After Yes, the interstitial runs first and playback is finished in its
                // completion callback.
                AdManager.controller.showInterstitial(RemotePlayerActivity.this,false, new AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        finishPlayback(RemotePlayerActivity.this);
                    }
                });
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog.dismiss();
            }
        });

        // The dialog window is sized to fill the screen to match its full-screen layout.
        stopDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT);
        stopDialog.show();
    }
}
