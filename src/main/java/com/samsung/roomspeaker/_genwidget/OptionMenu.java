/*
 * Shows a bottom-anchored, animated option list whose entries depend on which activity opened it,
 * and routes a tap to that activity. The private OptionAdapter builds its item list once, when
 * onCreate attaches it to the list view. Each OptionMenuItem carries one of the MENU_ constants,
 * and getItemId returns that constant. onItemClick therefore dispatches on the constant rather
 * than on the row position, and the dialog closes after any tap.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.settings.BaseSettingsActivity;
import com.samsung.roomspeaker.settings.Tutorial;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;

public class OptionMenu extends CustomizedHomeTopDialog implements
        AdapterView.OnItemClickListener {

    /**
     * The layout id is set and the window is anchored to the bottom with its own animation before
     * the dialog is first shown.
     */
    public OptionMenu(Context context) {
        super(context, R.style.option_menu);
        setLayoutResID(R.layout.dialog_option_menu);
        WindowManager.LayoutParams lpW = getWindow().getAttributes();
        lpW.gravity = Gravity.BOTTOM;
        lpW.windowAnimations = R.style.option_menu_animation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = ((ListView) findViewById(R.id.option_list));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // The width is written into the list's existing layout params object before the adapter is
        // attached.
        params.width = getListViewWidth();

        OptionAdapter adapter = new OptionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Tutorial is offered everywhere except inside Tutorial, Settings only inside MainActivity,
     * and Exit always, so the list has one to three rows. For example, from a BaseSettingsActivity
     * that is neither Tutorial nor MainActivity the rows are Tutorial and Exit.
     */
    private ArrayList<OptionMenuItem> setListItems() {
        final ArrayList<OptionMenuItem> list = new ArrayList<>();

        if (!(context instanceof Tutorial)) {
            list.add(new OptionMenuItem(MENU_APP_TUTORIAL,
                    R.drawable.icon_question_nor, context.getString(R.string.app_tutorial)));
        }

        if (context instanceof MainActivity) {
            list.add(new OptionMenuItem(MENU_SETTINGS,
                    R.drawable.icon_setting_nor, context.getString(R.string.settings)));
        }

        list.add(new OptionMenuItem(MENU_EXIT,
                R.drawable.icon_x_03_w_nor, context.getString(R.string.exit)));

        return list;
    }

    @Override
    public void onScreenChanged() {
    }

    /**
     * The list is as wide as the screen minus the dimen_58dp dimension; on a 1080 px screen where
     * that dimension is 174 px, the width is 906 px.
     */
    private int getListViewWidth() {
        return DisplayUtil.getDisplayWidthPixel(context) -
                DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_58dp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes an open menu, and the event is still passed on to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.isShowing()) {
                OptionMenu.this.dismiss();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private static final int MENU_APP_TUTORIAL = 0;
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_EXIT = 2;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The id is the item's MENU_ constant, not its position. Opened from Tutorial inside
        // MainActivity, row 0 is Settings, so its id is 1. The Settings row exists only when the
        // context is a MainActivity, which is what the cast in that branch relies on. For Exit, a
        // context that is neither activity type only closes the menu.
        if (id == MENU_APP_TUTORIAL) {
            IntentSender.getInstance(context).startTutorialActivity();
        } else if (id == MENU_SETTINGS) {
            ((MainActivity) context).showSettings();
        } else if (id == MENU_EXIT) {
            if (context instanceof MainActivity) {
                ((MainActivity) context).showExitDialog();
            } else if (context instanceof BaseSettingsActivity) {
                ((BaseSettingsActivity) context).showExitDialog();
            }
        }
        OptionMenu.this.dismiss();
    }

    /**
     * The items are fixed when the adapter is constructed, so a later change of context does not
     * alter the rows.
     */
    private class OptionAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private final ArrayList<OptionMenuItem> list;

        public OptionAdapter() {
            list = setListItems();
            mInflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OptionMenuItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return list.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OptionMenuItem item = getItem(position);
            // Recycled rows are reused, and only a missing row is inflated; the title and icon are
            // rewritten every time, so stale values never remain.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_service_row,
                        null);
            }

            TextView tv;

            tv = (TextView) convertView.findViewById(R.id.service_name);
            tv.setText(item.title);

            ImageView ivIcon = (ImageView) convertView
                    .findViewById(R.id.service_icon);
            ivIcon.setImageResource(item.resId);
            return convertView;
        }

    }

    /**
     * The id must be one of the MENU_ constants for onItemClick to act on the row.
     */
    private class OptionMenuItem {
        int id;
        int resId;
        String title;

        public OptionMenuItem(int id, int resId, String title) {
            this.id = id;
            this.resId = resId;
            this.title = title;
        }
    }
}
