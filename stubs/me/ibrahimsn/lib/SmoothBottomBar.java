// Stand-in for the SmoothBottomBar view (the library is not served): a plain bar, inflatable from XML,
// showing the items of the menu named by its app:menu attribute as tappable text. A tap marks the item
// and reports its index to the onItemSelected function and to the OnItemSelectedListener;
// setItemActiveIndex only marks an item (bold, full opacity; the others are dimmed).
package me.ibrahimsn.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelmenix.vizio.screencast.R;

import kotlin.jvm.functions.Function1;

public class SmoothBottomBar extends LinearLayout {
    private OnItemSelectedListener onItemSelectedListener;
    private Function1<? super Integer, ?> onItemSelected;
    private int itemActiveIndex;

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only app:menu is read here, and only the item titles are shown. The library's bar also
        // reads styling attributes, such as its colours and sizes, and draws each item's icon on
        // its own canvas. This stub does none of that.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmoothBottomBar);
        int menuRes;
        try {
            menuRes = array.getResourceId(R.styleable.SmoothBottomBar_menu, 0);
        } finally {
            array.recycle();
        }
        if (menuRes != 0) {
            PopupMenu popupMenu = new PopupMenu(context, this);
            popupMenu.inflate(menuRes);
            Menu menu = popupMenu.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                addItem(context, menu.getItem(i).getTitle(), i);
            }
        }
        setItemActiveIndex(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnItemSelected(Function1<? super Integer, ?> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public int getItemActiveIndex() {
        return itemActiveIndex;
    }

    public void setItemActiveIndex(int index) {
        itemActiveIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean active = i == index;
            item.setSelected(active);
            item.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            item.setAlpha(active ? 1f : 0.6f);
        }
    }

    private void addItem(Context context, CharSequence title, final int index) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemActiveIndex(index);
                if (onItemSelected != null) {
                    onItemSelected.invoke(index);
                }
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelect(index);
                }
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
