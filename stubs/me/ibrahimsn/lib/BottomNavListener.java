// Stand-in for SmoothBottomBar's navigation helper (the library is not served): a tapped bar item
// navigates the NavController to that item's destination (menu item id == destination id); plain
// replacement so the app's code runs.
package me.ibrahimsn.lib;

import android.view.Menu;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

public class BottomNavListener implements OnItemSelectedListener {
    private final Menu menu;
    private final NavController navController;

    public BottomNavListener(Menu menu, NavController navController) {
        this.menu = menu;
        this.navController = navController;
    }

    @Override
    public boolean onItemSelect(int pos) {
        return NavigationUI.onNavDestinationSelected(menu.getItem(pos), navController);
    }
}
