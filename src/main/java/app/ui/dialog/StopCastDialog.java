/*
 * Shows a full-screen prompt asking whether to stop casting to the device held in
 * AdState.connectedDevice, showing its name, its IP address and an icon matched from its name. The
 * dialog lives in a static field so separate click listeners can dismiss it. The buttons here
 * never dismiss it themselves; that is left to the StopCastListener.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.R;

import ads.AdState;
import ads.MediaUtils;

public class StopCastDialog {

    /**
     * Shared across instances; each showStopCastDialog call dismisses the one it holds and
     * replaces it.
     */
    public static Dialog dialog;

    public interface StopCastMarker {

    }

    public StopCastDialog(Context context) {
    }

    @SuppressLint("SetTextI18n")
    public void showStopCastDialog(Context context, final StopCastListener listener) {
        String friendlyName;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.stop_cast_dialog);


        ImageView deviceImage = dialog.findViewById(R.id.device_image);
        TextView deviceName = dialog.findViewById(R.id.device_name);
        TextView deviceType = dialog.findViewById(R.id.device_type);

        TextView cancelTv = dialog.findViewById(R.id.stop_casting_cancel);
        TextView stopTv = dialog.findViewById(R.id.stop_casting_stop);
        // When no device is connected, the layout's default text and image stay as they are.
        ConnectableDevice selectedConnectableDevice = AdState.connectedDevice;

        if (selectedConnectableDevice != null) {

            String deviceConnect = "";
            deviceName.setText(deviceConnect + selectedConnectableDevice.getFriendlyName());
            deviceType.setText("" + selectedConnectableDevice.getIpAddress());
            if (!selectedConnectableDevice.getFriendlyName().isEmpty()) {
                friendlyName = selectedConnectableDevice.getFriendlyName();
            } else {
                friendlyName = "";
            }
            // The icon key is the friendly name lowercased with spaces removed, so "Living Room
            // TV" becomes "livingroomtv"; -1 means no icon matched, which keeps the default image.
            int drawable = MediaUtils.getIconResId(friendlyName.replace(" ", "")
                    .toLowerCase());
            if (drawable != -1)
                deviceImage.setImageResource(drawable);
        }

        // Neither button dismisses the dialog, and with a null listener taps have no effect,
        // though back press still closes it because cancelable is left at its default.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStopCancelled(dialog);
                }
            }
        });
        stopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStopConfirmed(dialog);
                }
            }
        });
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public interface StopCastListener {
        void onStopConfirmed(Dialog dialog);

        void onStopCancelled(Dialog dialog);
    }
}
