// Stand-in for SmoothBottomBar's item listener (the library is not served): told the index of the
// tapped item; plain replacement so the app's code runs.
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {
    boolean onItemSelect(int pos);
}
