/*
 * Shows discovered cast devices as cards with name, IP address and a model icon, and highlights
 * one row. A row is highlighted if it was last clicked or if its IP matches the connected device
 * in AdState. A click stores the row's position, reports the device to the listener and rebinds
 * all rows so the highlight moves.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdState;
import ads.MediaUtils;
import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.R;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ConnectableDevice> devices;
    public LayoutInflater inflater;
    public DeviceSelectListener listener;

    /**
     * -1 means no row is highlighted. The value is set both by binding a row that matches the
     * connected device and by clicks.
     */
    public int selectedPosition = -1;

    public DeviceAdapter(Context context, int resource, ArrayList<ConnectableDevice> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so onCreateViewHolder ignores the view type.
        return 1;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        final ConnectableDevice device = devices.get(position);
        Log.e("TAG", "onBindViewHolder: " + device.toString());
        // Concatenating with "" turns a null name or address into the text "null" rather than
        // failing in setText.
        holder.nameView.setText("" + device.getFriendlyName());
        holder.typeView.setText("" + device.getIpAddress());

        String friendlyName = "";
        if (!device.getFriendlyName().isEmpty()) {
            friendlyName = device.getFriendlyName();
        }

        // The icon key is the friendly name with spaces removed and lowercased, so "Living Room
        // TV" becomes "livingroomtv". A result of -1 means no icon, and the image view is left as
        // it was.
        String model = friendlyName.replace(" ", "").toLowerCase();
        int drawableresourceId = MediaUtils.getIconResId(model);
        if (drawableresourceId != -1) {
            holder.icon.setImageResource(drawableresourceId);
        }

        // If this row's IP matches a connected device, it takes the highlight: for example, a
        // match at position 2 sets selectedPosition to 2.
        if(AdState.connectedDevice!=null) {
            if (AdState.connectedDevice.isConnected()) {
                if (AdState.connectedDevice.getIpAddress().equalsIgnoreCase(device.getIpAddress())) {
                    selectedPosition = position;
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }else {
                holder.itemView.setSelected(false);
            }
        }else {
            holder.itemView.setSelected(false);
        }
        // Set the selected state based on `selectedPosition`
        holder.itemView.setSelected(selectedPosition == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Handle item click
                selectedPosition = position;  // Set the selected position
                if(listener!=null){
                    listener.onDeviceSelected(device,selectedPosition);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layoutId = R.layout.cardview_device;
        View view = inflater.inflate(layoutId, viewGroup, false);
        return new DeviceViewHolder(view);

    }


    /**
     * Holds the icon and two text views of one device card. typeView shows the IP address.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, typeView;
        public final ImageView icon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.device_image);
            nameView = itemView.findViewById(R.id.device_name);
            typeView = itemView.findViewById(R.id.device_type);
        }
    }

    /**
     * Receives the clicked device and its row position.
     */
    public interface DeviceSelectListener {
        public void onDeviceSelected(ConnectableDevice device,int position);
    }
}
