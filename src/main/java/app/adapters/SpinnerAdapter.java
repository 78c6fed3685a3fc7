/*
 * Supplies spinner rows from a list of strings. Each row is the item_spinner layout with the
 * string in its title view.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmenix.vizio.screencast.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    public LayoutInflater inflater;

    public SpinnerAdapter(Activity activity, int resource, int textViewResourceId, List<String> list) {
        super(activity, resource, textViewResourceId, list);
        // The inflater comes from the activity, so rows use the activity's theme.
        inflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        String player = getItem(i);
        // A new view is inflated on every call and the recycled view passed in is ignored; with a
        // null parent, no layout parameters come from the spinner.
        View view1 = inflater.inflate(R.layout.item_spinner, null, true);
        TextView textView = (TextView) view1.findViewById(R.id.title);
        // Concatenating with "" turns a null entry into the text "null".
        textView.setText("" + player);
        return view1;
    }
}
