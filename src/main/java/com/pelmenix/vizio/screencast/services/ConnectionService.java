/*
 * Casts local media to a Connect SDK device from a bound Android service and keeps a bound client
 * informed through numbered messages. onBind hands back a LocalBinder whose getService returns
 * this instance. Playback needs attachDevice to supply the device, player and client Messenger
 * first, and the slideshow needs setPlaylist to supply the queue. MessageHandler turns incoming
 * codes into play, pause, seek, stop or slideshow calls. playMedia serves the file from a local
 * NanoHTTPD server and asks the device to fetch it, after which play-state callbacks, a one-second
 * position timer and a slideshow Handler update the shared playing flag, the stored preferences,
 * the foreground notification and the client. A job-driven network check broadcasts the connection
 * type, and the first report that is not Wi-Fi stops casting.
 */
package com.pelmenix.vizio.screencast.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import fi.iki.elonen.NanoHTTPD;
import app.httpserver.FileServer;

import playback.AudioPlayListener;
import playback.DurationListener;
import playback.FastForwardListener;
import playback.ImageDisplayListener;
import playback.NotificationActionReceiver;
import playback.PauseListener;
import playback.PositionListener;
import playback.RewindListener;
import playback.SeekListener;
import playback.VideoPlayListener;

import ads.AdState;
import ads.MediaUtils;

import util.AdHostCallback;
import util.StringUtils;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

import models.MediaItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ConnectionService extends Service {
    /**
     * Returned from onBind; in-process callers use getService on it to reach this instance
     * directly.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Wraps a MessageHandler, so commands sent through it are dispatched by the numeric code in
     * Message.what.
     */
    public final Messenger messenger = new Messenger(new MessageHandler());
    /**
     * Set by attachDevice and cleared by stopCasting; while null, stopCasting and playMedia do
     * nothing and the one-second connection poll stops rescheduling.
     */
    public ConnectableDevice connectedDevice;
    public MediaPlayer mediaPlayer;
    /**
     * Destination for sendMessage; while null, outgoing events are silently dropped.
     */
    public Messenger clientMessenger;


    /**
     * Item being cast; observePlayState, showNotification and message code 7 all read it, and it
     * must be non-null before observePlayState runs.
     */
    public MediaItem currentMedia;
    /**
     * Created by startPlayback to carry progressRunnable for the image slideshow; it stays null
     * until a slideshow has been started, which is why callers check it before removing callbacks.
     */
    public Handler tickHandler;
    /**
     * Queue walked by progressRunnable; set by setPlaylist and needed before a slideshow tick
     * runs.
     */
    public List<MediaItem> playlist;
    /**
     * Only one timer runs at a time: startPositionPolling, cancelTimer and stopCasting cancel the
     * old one and null the field.
     */
    public Timer positionTimer;
    /**
     * Guards onBind so networkReceiver and the job are set up only once, and tells onDestroy
     * whether to unregister.
     */
    public boolean receiverRegistered = false;

    /**
     * Listens for the status broadcast from NetworkService, which sends 2 on Wi-Fi; any other
     * value, including -1 when the extra is missing, counts as a lost connection, stops casting
     * and, if MediaUtils finds no network at all, sends code 18 to the client.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equalsIgnoreCase("net_connectivity_local_check")) {
                return;
            }
            int status = intent.getIntExtra("status", -1);
            String.valueOf(status);
            // networkLost is set before stopCasting so later non-Wi-Fi reports are ignored while
            // it stays true; for example, reports of 4 and then 4 stop casting only once.
            if (status != 2 && !networkLost) {
                networkLost = true;
                stopCasting();
                if (!MediaUtils.isNetworkAvailable(ConnectionService.this.context))
                    sendMessage(18, null);
            }
        }
    };
    /**
     * Rebuilds the foreground notification from the given item and the current playing flag after
     * each state change; because startForeground always uses id 1, each call replaces the previous
     * notification instead of adding another. A null item returns at once.
     */
    @SuppressLint({"NewApi", "CheckResult"})
    public void showNotification(MediaItem currentMedia) {
        if (currentMedia == null)
            return;
        long currentTimeMillis = System.currentTimeMillis();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.layout_small_notification);
        Bitmap decodeFile;
        // Without a path the launcher icon is used. Videos (type 1) get a frame taken
        // from path; other types decode path.
        if (currentMedia.path == null || currentMedia.path.equalsIgnoreCase("")) {
            decodeFile = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        } else {
            if(currentMedia.mediaType == 1)
                decodeFile = ThumbnailUtils.createVideoThumbnail(currentMedia.path, MediaStore.Images.Thumbnails.MINI_KIND);
            else
                decodeFile = BitmapFactory.decodeFile(currentMedia.path);
        }
        bigViews.setImageViewBitmap(R.id.notification_image, decodeFile);
        bigViews.setTextViewText(R.id.notification_main_text, currentMedia.name);
        // Falls back to plain "Casting" when no device is attached or it reports no friendly name;
        // otherwise it shows, for example, "Casting to Living Room".
        String str = "Casting";
        if (connectedDevice != null) {
            if (connectedDevice.getFriendlyName() != null) {
                StringBuilder a = new StringBuilder("Casting to ");
                a.append(connectedDevice.getFriendlyName());
                str = a.toString();
            }
        }
        bigViews.setTextViewText(R.id.notification_sub_text, str);

        // Each button fires a broadcast limited to this package; notificationActionReceiver,
        // registered below for the same three actions, handles them.
        Intent intent = new Intent("com.example.me.castnewproject1.delete");
        Intent intent2 = new Intent("com.example.me.castnewproject1.pause");
        Intent intent3 = new Intent("com.example.me.castnewproject1.play");
        intent.setPackage(context.getPackageName());
        intent2.setPackage(context.getPackageName());
        intent3.setPackage(context.getPackageName());
        // FLAG_IMMUTABLE exists only from API 23, so older releases get the plain update flag. All
        // three intents share request code 0, but they differ by action, so they stay separate
        // PendingIntents.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bigViews.setOnClickPendingIntent(R.id.notification_btn_stop, android.app.PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            bigViews.setOnClickPendingIntent(R.id.notification_btn_pause, android.app.PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
            bigViews.setOnClickPendingIntent(R.id.notification_btn_play, android.app.PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            bigViews.setOnClickPendingIntent(R.id.notification_btn_stop, android.app.PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            bigViews.setOnClickPendingIntent(R.id.notification_btn_pause, android.app.PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            bigViews.setOnClickPendingIntent(R.id.notification_btn_play, android.app.PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.me.castnewproject1.delete");
        intentFilter.addAction("com.example.me.castnewproject1.pause");
        intentFilter.addAction("com.example.me.castnewproject1.play");
        registerAppReceiver(notificationActionReceiver, intentFilter);
        // The play button shows while paused and the pause button while playing, so exactly one of
        // them is visible.
        if (playing) {
            bigViews.setViewVisibility(R.id.notification_btn_play, View.GONE);
            bigViews.setViewVisibility(R.id.notification_btn_pause, View.VISIBLE);
        } else {
            bigViews.setViewVisibility(R.id.notification_btn_play, View.VISIBLE);
            bigViews.setViewVisibility(R.id.notification_btn_pause, View.GONE);
        }
        // Images have no play/pause controls
        if(currentMedia.mediaType == 2)
            bigViews.setViewVisibility(R.id.si_play_pause_layout, View.GONE);
        else
            bigViews.setViewVisibility(R.id.si_play_pause_layout, View.VISIBLE);

        // Tapping the notification body opens the device list screen.
        Intent notificationIntent = new Intent(context, SearchDeviceListActivity.class);
        PendingIntent pendingIntent;
        // From API 31 every PendingIntent must state its mutability, so the S branch passes
        // FLAG_MUTABLE, while older releases accept 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.e("ConnectionService", "newNotification if....: ");
            pendingIntent = android.app.PendingIntent.getActivity(context, 0,
                    notificationIntent, android.app.PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = android.app.PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
        }
        // The builder starts with a null channel id; the channel is set below only on API 26 and
        // up, where channels exist.
        NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder(ConnectionService.this, (String) null);
        notificationbuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationbuilder.setAutoCancel(false);
        notificationbuilder.setCustomContentView(bigViews);
        notificationbuilder.setContentIntent(pendingIntent);
        // Creating a channel whose id already exists does not add a second one, so every refresh
        // posts to the same low-importance channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.example.me.10001", "Cast Notification", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationbuilder.setChannelId("com.example.me.10001");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = notificationbuilder.build();
        // The ongoing flag keeps the user from swiping the notification away while casting.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Promotes the service to the foreground; stopCasting removes both the foreground state
        // and the notification with stopForeground(true).
        startForeground(1, notification);
    }

    /**
     * Shared play flag that showNotification reads to choose the visible button. play, the
     * play-state callback, the slideshow methods and stopCasting write it, and each mirrors it to
     * the stored preferences.
     */
    public boolean playing = false;
    /**
     * Slideshow step length as read from getImageSlideShowDuration, multiplied by 1000 before
     * posting; a stored 5, for example, gives a 5000 ms delay. The initial value is always
     * replaced before it is used as a delay.
     */
    public int intervalSeconds = 5000;
    /**
     * Set to true by networkReceiver on the first non-Wi-Fi report.
     */
    public boolean networkLost = false;
    /**
     * Used by play, pause, seek, rewind, fast forward, position polling and the play-state
     * subscription; each of them checks it for null and does nothing while it is unset.
     */
    public MediaControl mediaControl = null;
    // Handles the commands sent by the bound client, keyed by message code.
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            MediaControl mediaControl;
            // Codes: 12 subscribes to play state, 7 casts currentMedia, 1 resumes, 2 pauses, 3
            // stops, 9 starts the slideshow, 10 pauses it, 5 rewinds, 4 fast-forwards and 15
            // seeks; any other code goes to Handler's default handling.
            switch (message.what) {
                case 12:
                    try {
                        observePlayState();
                    } catch (JSONException e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    String.valueOf(currentMedia);
                    try {
                        playMedia(currentMedia);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    play();
                    break;
                case 2:
                        mediaControl = ConnectionService.this.mediaControl;
                        if (mediaControl != null) {
                            try {
                                // The pause result reaches the client through PauseListener, not
                                // here.
                                mediaControl.pause(new PauseListener(ConnectionService.this));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    break;
                case 3:
                    stopCasting();
                    break;
                case 9:
                    // Starts the image slideshow's timed auto-advance.
                    startPlayback();
                    return;
                case 5:
                    try {
                        mediaControl = ConnectionService.this.mediaControl;
                        if (mediaControl != null) {
                            mediaControl.rewind(new RewindListener(ConnectionService.this));
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                case 4:
                    try {
                        mediaControl = ConnectionService.this.mediaControl;
                        if (mediaControl != null) {
                            mediaControl.fastForward(new FastForwardListener(ConnectionService.this));
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                case 10:
                    pausePlayback();
                    return;
                case 15:
                    try {
                        // The seek target is read as an int from the "model" key and widened to
                        // long for MediaControl.seek; a message without that key seeks to 0.
                        long position = message.getData().getInt("model");
                        mediaControl = ConnectionService.this.mediaControl;
                        if (mediaControl != null) {
                            mediaControl.seek(position, new SeekListener(ConnectionService.this));
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    super.handleMessage(message);
            }
        }
    }

    /**
     * Resumes playback on the device. On success it sets and saves playing, tells the client with
     * code 1 and refreshes the notification; on failure it shows the error as a toast and sends it
     * to the client as code 6.
     */
    public void play() {
        if(mediaControl != null){
            try {
                mediaControl.play(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        playing = true;
                        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                        sendMessage(1, null);
                        showNotification(currentMedia);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        // Posted to the main looper so the toast is shown from the UI thread,
                        // whichever thread delivers the callback.
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show());
                        sendMessage(6, String.valueOf(error));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Does nothing until a device is attached. Order: close the remote session, stop position
     * polling, tell the client (code 3), clear the stored flags, halt the slideshow, drop the
     * foreground notification, detach the device (so a stop sent back by the client does nothing),
     * then stop the service.
     */
    public void stopCasting() {
        if (connectedDevice == null)
            return;
        // The outcome of the close request is ignored, and the teardown below goes on without
        // waiting for it.
        if (mediaPlayer != null && AdState.launchSession != null) {
            mediaPlayer.closeMedia(AdState.launchSession, new ResponseListener<Object>() {
                public void onSuccess(Object object) {
                }

                public void onError(ServiceCommandError error) {
                }
            });
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        sendMessage(3, null);
        playing = false;
        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(false);
        if(tickHandler != null){
            // pausePlayback re-posts the notification and sends code 10, so it must run before
            // stopForeground below takes the notification down for good.
            pausePlayback();
        }
        stopForeground(true);
        connectedDevice = null;
        stopSelf();
    }

    /**
     * Casts one item: a local path becomes a URL on the embedded file server, the item becomes
     * currentMedia, and the device is asked to play video (type 1) or audio (type 3) or show an
     * image (type 2) if it has the matching capability. Other types, or no attached device, do
     * nothing beyond setting currentMedia and starting the server.
     */
    public void playMedia(MediaItem item) throws JSONException, UnsupportedEncodingException {
        String filename = item.path;
        if (filename != null && filename.startsWith("/")) {
            filename = StringUtils.concat("file://", filename);
        }
        // The device fetches the file from the local HTTP server, so make sure it is running.
        AdHostCallback.getPort();
        try {
            NanoHTTPD server = AdHostCallback.httpServer;
            // A new server is started if none exists or the existing one never started; a start
            // failure, such as the port already being in use, is swallowed and the method goes on
            // with whatever server there is.
            if (server == null || !server.wasStarted()) {
                AdHostCallback.httpServer = new FileServer(AdHostCallback.getPort());
                AdHostCallback.httpServer.start();
            }
        } catch (Exception e) {
            e.toString();
            String message = e.getMessage();
            if (message != null) {
                message.contains("already in use");
            }
        }
        String requestPath;
        if (filename == null) {
            requestPath = null;
        } else {
            String path = filename.replace("file:///", "").replace("file://", "");
            try {
                path = URLEncoder.encode(path, "UTF-8");
            } catch (Exception e) {
                // the path is used unencoded
            }
            // After a successful encode no spaces or slashes remain, so the space replacement and
            // the leading-slash trim change the path only when encoding failed.
            requestPath = path.replace(" ", "%20");
            if (requestPath.startsWith("/")) {
                requestPath = requestPath.replaceFirst("/", "");
            }
        }
        String serverUrl = AdHostCallback.getBaseUrl(context) + "/" + requestPath;
        String.valueOf(item.mediaType);
        // Stored before the device check, so currentMedia changes even when nothing ends up being
        // cast.
        currentMedia = item;
        int mediaType;
        if (connectedDevice != null) {
            mediaType = currentMedia.mediaType;
            if (mediaType == 1) {
                mediaType = currentMedia.mediaType;
                // Video and audio stop the slideshow and clear the autoplay flag. Images leave the
                // slideshow running, which is how progressRunnable moves from one picture to the
                // next.
                if(tickHandler != null) {
                    MyApplication.getInstance().getPrefsHelper().setAutoplayOn(false);
                    tickHandler.removeCallbacks(progressRunnable);
                }
                if (connectedDevice.hasCapability("MediaPlayer.Play.Video")) {
                    MediaInfo mediaInfo = new MediaInfo.Builder(serverUrl, "video/mp4").setTitle(item.name).build();
                    mediaPlayer.playMedia(mediaInfo, false, new VideoPlayListener(this));
                    return;
                }
            } else if (mediaType == 2) {
                if (connectedDevice.hasCapability("MediaPlayer.Display.Image")) {
                    MediaInfo mediaInfo2 = new MediaInfo.Builder(serverUrl, "image/jpeg").setTitle(item.name).build();
                    mediaPlayer.displayImage(mediaInfo2, new ImageDisplayListener(this, item));
                    // For images, any notification already posted is cleared after the display
                    // request.
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                        return;
                    }
                    return;
                }
            } else if(mediaType == 3){
                if(tickHandler != null) {
                    MyApplication.getInstance().getPrefsHelper().setAutoplayOn(false);
                    tickHandler.removeCallbacks(progressRunnable);
                }
                if (connectedDevice.hasCapability("MediaPlayer.Play.Audio")) {
                    MediaInfo mediaInfo = new MediaInfo.Builder(serverUrl, "audio/mp3").setTitle(item.name).build();
                    mediaPlayer.playMedia(mediaInfo, false, new AudioPlayListener(this));
                    return;
                }
            } else {
                return;
            }

            // Reached only when the type was 1, 2 or 3 but the device lacks the matching
            // capability.
            sendMessage(8, "Your Device is not compatible with this feature");
        }
    }
    /**
     * Starts the image slideshow: it sets the playing and autoplay flags, refreshes the
     * notification, schedules the first advance one interval from now and reports code 9. With a
     * stored duration of 3, for example, the current picture stays up for 3000 ms.
     */
    public void startPlayback(){
        String.valueOf(intervalSeconds);
        playing = true;
        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(playing);
        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
        showNotification(currentMedia);
        tickHandler = new Handler();
        intervalSeconds = MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration();
        String.valueOf(intervalSeconds);
        tickHandler.postDelayed(progressRunnable, intervalSeconds * 1000);
        sendMessage(9, null);
    }
    /**
     * Pauses the slideshow: it clears both flags, refreshes the notification, reports code 10 and
     * removes the pending advance when a slideshow Handler exists.
     */
    public void pausePlayback(){
        playing = false;
        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(playing);
        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
        showNotification(currentMedia);
        sendMessage(10, null);
        if (tickHandler != null) {
            tickHandler.removeCallbacks(progressRunnable);
        }
    }

    // Sends an event code, with an optional serializable extra, to the bound client.
    public void sendMessage(int code, Object extra) {
        // The extra must implement Serializable or the cast throws ClassCastException; error texts
        // and MediaItem values are passed here.
        Message message = Message.obtain(null, code);
        if (extra != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra", (Serializable) extra);
            message.setData(bundle);
        }
        if (clientMessenger != null) {
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                String.valueOf(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Index of the item last cast from playlist; progressRunnable increments it before reading, so
     * the item at index + 1 is the next one cast.
     */
    public int playlistIndex;
    // Advances to the next playlist item every intervalSeconds.
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            String.valueOf(playlist.size());
            String.valueOf(playlistIndex);
            // Example: a three-item playlist started at index 0 casts items 1 and 2 on the next
            // two ticks; on the third tick the index becomes 3, exceeds the last index 2, and
            // casting stops.
            int size = playlist.size() - 1;
            playlistIndex++;
            if (playlistIndex <= size) {
                String.valueOf(playlistIndex);
                MediaItem nextItem = playlist.get(playlistIndex);
                String.valueOf(nextItem.name);
                // Without a network the step still counts: the item goes to the client as code 11
                // instead of being cast, and the next tick moves past it.
                if (MediaUtils.isNetworkAvailable(context)) {
                    try {
                        playMedia(playlist.get(playlistIndex));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendMessage(11, nextItem);
                }
                // The duration is re-read on each tick, so a changed setting applies from the next
                // step.
                intervalSeconds = MyApplication.getInstance().getPrefsHelper().getImageSlideShowDuration();
                tickHandler.postDelayed(this, intervalSeconds * 1000);
                return;
            }
            stopCasting();
        }
    };
    /**
     * Carries deviceCheckRunnable; created in onCreate.
     */
    public Handler connectionCheckHandler;

    // Polls the device connection once a second while a device is attached.
    public Runnable deviceCheckRunnable = new Runnable() {
        // Reschedules itself only while a device is attached; if none is attached at the first
        // run, one second after onCreate, the loop ends there.
        public void run() {
            if (connectedDevice != null) {
                connectedDevice.isConnected();
                connectionCheckHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Replaces any running timer, then queries position and duration on the Timer's own thread
     * every positionIntervalMs, starting immediately. Position needs the MediaControl.Position
     * capability and duration needs MediaControl.Duration; the results arrive through
     * PositionListener and DurationListener.
     */
    public void startPositionPolling() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        positionTimer = new Timer();
        positionTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    if (mediaControl == null || connectedDevice == null || !connectedDevice.hasCapability("MediaControl.Position")) {
                    } else {
                        mediaControl.getPosition(new PositionListener(ConnectionService.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (mediaControl != null && connectedDevice.hasCapability("MediaControl.Duration")) {
                        mediaControl.getDuration(new DurationListener(ConnectionService.this));

                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }, 0, positionIntervalMs);
    }
    /**
     * Static so that the anonymous play-state listener can stop polling; it does nothing when no
     * timer is running.
     */
    public static void cancelTimer(ConnectionService connectionService) {
        if (connectionService.positionTimer != null) {

            connectionService.positionTimer.cancel();

            connectionService.positionTimer = null;
        }
    }

    /**
     * Polling period: one second expressed in milliseconds, that is 1000.
     */
    public final int positionIntervalMs = (int) TimeUnit.SECONDS.toMillis(1);
    /**
     * Skipped for images (type 2) and while mediaControl is unset; currentMedia must be non-null
     * before the call.
     */
    public void observePlayState() throws JSONException {
        /*
         * Subscribes to play state changes of the current media.
         */
        if (mediaControl != null && currentMedia.mediaType != 2) {
            // Playing sends code 1, refreshes the notification and starts position polling; Paused
            // sends 2 and stops polling; Buffering sends 13 and stops polling; Idle and Unknown
            // only stop polling, with Idle also clearing playing; Finished stops casting for items
            // that are not images. Subscription errors are ignored.
            mediaControl.subscribePlayState(new MediaControl.PlayStateListener() {
                @Override
                public void onError(ServiceCommandError serviceCommandError) {
                }

                @Override
                public void onSuccess(MediaControl.PlayStateStatus playStateStatus) {
                    /*
                     * Updates the controls and the notification when the play state changes.
                     */
                    switch (playStateStatus) {
                        case Idle:
                            playing = false;
                            MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                            cancelTimer(ConnectionService.this);
                            break;
                        case Playing:
                            playing = true;
                            MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                            sendMessage(1, currentMedia);
                            showNotification(currentMedia);
                            // currentMedia is read again here because playMedia can replace it,
                            // for example with an image, after the subscription began.
                            if (currentMedia.mediaType != 2) {
                                startPositionPolling();
                                return;
                            }
                            return;
                        case Paused:
                            playing = false;
                            MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                            sendMessage(2, currentMedia);
                            showNotification(currentMedia);
                            cancelTimer(ConnectionService.this);
                            break;
                        case Buffering:
                            playing = false;
                            cancelTimer(ConnectionService.this);
                            MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                            if (currentMedia.mediaType != 2) {
                                sendMessage(13, currentMedia);
                            }
                            return;
                        case Finished:
                            if (currentMedia.mediaType != 2) {
                                playing = false;
                                MyApplication.getInstance().getPrefsHelper().setMediaPlaying(playing);
                                stopCasting();
                                cancelTimer(ConnectionService.this);
                                return;
                            }
                            return;
                        case Unknown:
                            cancelTimer(ConnectionService.this);
                            break;
                    }
                }
            });
        }
    }
    /**
     * Obtained in showNotification; playMedia and onDestroy use it to cancel notifications and
     * skip it while it is still null.
     */
    public NotificationManager notificationManager;
    /**
     * Created in onCreate; it receives the stop, pause and play broadcasts from the notification
     * buttons.
     */
    public NotificationActionReceiver notificationActionReceiver;
    /**
     * Lets in-process clients call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    /**
     * The first bind registers networkReceiver and schedules NetJobService to run on any network
     * after 5 s; receiverRegistered keeps later binds from repeating this. The LocalBinder is
     * returned on each bind.
     */
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net_connectivity_local_check");
        if (!receiverRegistered) {
            receiverRegistered = true;
            registerAppReceiver(networkReceiver, intentFilter);
            // NetJobService starts NetworkService, which sends the broadcast above, and then
            // reschedules itself (same job id 0 and timing).
            ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(0, new ComponentName(this, NetJobService.class))
                    .setMinimumLatency(5000).setOverrideDeadline(5000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        }
        return binder;
    }

    /**
     * RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out; this
     * app's own broadcasts carry its package name, so they still arrive.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Sets context to the service itself, creates the notification receiver and starts the
     * one-second device check.
     */
    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.context = this;
        this.notificationActionReceiver = new NotificationActionReceiver(this);
        this.connectionCheckHandler = new Handler();
        this.connectionCheckHandler.postDelayed(deviceCheckRunnable, 1000);
    }

    /**
     * Points at this service once onCreate has run; methods use it for resources, toasts and the
     * network check.
     */
    public Context context;
    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when showNotification never ran. Each catch keeps the teardown
        // below running.
        try {
            if (this.notificationActionReceiver != null) {
                unregisterReceiver(this.notificationActionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.receiverRegistered) {
                this.receiverRegistered = false;
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the casting notification if one was ever shown.
        if (this.notificationManager != null) {
            this.notificationManager.cancelAll();
        }
        // Removing the callback ends the device-check loop so that nothing is posted after the
        // service is gone.
        if (this.connectionCheckHandler != null) {
            this.connectionCheckHandler.removeCallbacks(this.deviceCheckRunnable);
        }
    }
    /**
     * Hands the service its device, player and client Messenger; until this is called, playMedia
     * and stopCasting do nothing and sendMessage drops events. mediaControl is not set here.
     */
    public void attachDevice(ConnectableDevice connectableDevice, MediaPlayer player, Messenger client) {
        connectedDevice = connectableDevice;
        mediaPlayer = player;
        clientMessenger = client;
    }

    /**
     * Sets the current item, the queue and the index of that item; progressRunnable advances from
     * that index, so, for example, i = 0 makes list[1] the next item cast.
     */
    public void setPlaylist(MediaItem mediaItem, List<MediaItem> list, int i) {
        currentMedia = mediaItem;
        playlist = list;
        playlistIndex = i;
    }
}
