// Stand-in for SmoothBottomBar's navigation helper (the library is not served): when the
// NavController's destination changes, marks the bar item whose id is that destination (or one of its
// parent graphs); once the bar is gone it unregisters itself. Plain replacement so the app's code runs.
package me.ibrahimsn.lib;

import android.os.Bundle;
import android.view.Menu;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.lang.ref.WeakReference;

public class NavDestinationListener implements NavController.OnDestinationChangedListener {
    private final WeakReference<SmoothBottomBar> barReference;
    private final NavController navController;
    private final Menu menu;

    /** bar is the same bar the reference holds; only the weak reference is kept. */
    public NavDestinationListener(WeakReference<SmoothBottomBar> barReference, NavController navController, Menu menu,
                                  SmoothBottomBar bar) {
        this.barReference = barReference;
        this.navController = navController;
        this.menu = menu;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        SmoothBottomBar bar = barReference.get();
        if (bar == null) {
            navController.removeOnDestinationChangedListener(this);
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            int itemId = menu.getItem(i).getItemId();
            for (NavDestination node = destination; node != null; node = node.getParent()) {
                if (node.getId() == itemId) {
                    bar.setItemActiveIndex(i);
                    return;
                }
            }
        }
    }
}
