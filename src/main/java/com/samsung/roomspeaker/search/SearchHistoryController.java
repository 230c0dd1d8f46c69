/*
 * Shows past search queries loaded from shared preferences and lets the user rerun or delete them.
 * The constructor finds the list view inside the given parent, fills a HistoryAdapter from
 * getHistory and passes row taps to the registered OnHistoryClickListener. addQueryString moves a
 * query to the top of the in-memory list, capped at MAX_HISTORY_SIZE, and each row's delete button
 * removes its entry. Neither change reaches storage until saveHistory writes the adapter's list
 * back under the same preference key.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryController {

    /**
     * Preference key used by both getHistory and saveHistory, so they read and write the same
     * stored list.
     */
    private static final String PRE_UNIVERSAL_SEARCH_HISTORY = "pre_universal_search_history";
    /**
     * The cap is applied only in setItem; entries loaded through setItems are added without
     * trimming.
     */
    private final int MAX_HISTORY_SIZE = 100;
    private ListView mListView;
    private HistoryAdapter mHistoryAdapter;
    private OnHistoryClickListener mListener;
    private Context mContext;


    public SearchHistoryController(Context context, View parent) {
        mContext = context;
        init(parent);
    }


    private void init(View parent) {
        // The parent layout is expected to contain search_history_listview; if it does not,
        // findViewById returns null and setAdapter fails.
        mListView = (ListView) parent.findViewById(R.id.search_history_listview);
        mHistoryAdapter = new HistoryAdapter(mContext);
        mHistoryAdapter.setItems(getHistory());
        mListView.setAdapter(mHistoryAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter list, so the query passed on is
                // the text shown in the tapped row.
                String query = mHistoryAdapter.getItem(position);
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onHistoryQuery(query);
                }
            }
        });
    }


    public void setOnHistoryClickListener(OnHistoryClickListener l) {
        mListener = l;
    }


    public void show(boolean bShow) {
        if (bShow) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }


    public List<String> getHistory() {
        // Reads the stored list with an empty default; setItems copies its entries into the
        // adapter's own list, so later edits don't touch this result.
        return MultiRoomUtil.getSharedPreference().readStringArray(PRE_UNIVERSAL_SEARCH_HISTORY, "");
    }


    public void saveHistory() {
        // Passes the adapter's backing list itself, so whatever entries and order it holds at call
        // time are written.
        MultiRoomUtil.getSharedPreference().writeStringList(PRE_UNIVERSAL_SEARCH_HISTORY,
                mHistoryAdapter.getHistoryAll());
    }


    public void addQueryString(String query) {
        // An equal entry is removed first, so repeating a query only moves it to the top instead
        // of adding a duplicate.
        mHistoryAdapter.setItem(query);
    }

    class HistoryAdapter extends BaseAdapter {

        private List<String> mHistoryList;
        private LayoutInflater mInflater;


        public HistoryAdapter(Context context) {
            mHistoryList = new ArrayList<String>();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return mHistoryList.size();
        }


        @Override
        public String getItem(int position) {
            return mHistoryList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        public void setItem(String itemString) {
            // Removal comes before insertion so the size check sees the final count: with 100
            // entries and a new query the list reaches 101 and the last, oldest entry is dropped,
            // while re-adding an existing query keeps the size and drops nothing.
            removeItem(itemString);
            mHistoryList.add(0, itemString);
            if (mHistoryList.size() > MAX_HISTORY_SIZE) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
            notifyDataSetChanged();

        }


        public void setItems(List<String> items) {
            for (String data : items) {
                mHistoryList.add(data);
            }
            notifyDataSetChanged();
        }


        public List<String> getHistoryAll() {
            // Returns the backing list, not a copy; edits made through it skip
            // notifyDataSetChanged.
            return mHistoryList;
        }


        public void removeItem(int position) {
            mHistoryList.remove(position);
            notifyDataSetChanged();
        }


        /**
         * Removes at most the first equal entry and does not notify, leaving that to setItem after
         * it re-inserts.
         */
        private boolean removeItem(String itemString) {
            boolean removed = false;
            Iterator<String> ir = mHistoryList.iterator();
            while (ir.hasNext()) {
                String data = ir.next();
                if (data.equals(itemString)) {
                    ir.remove();
                    removed = true;
                    break;
                }
            }

            return removed;
        }


        class DeleteListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag holds the row position set in getView, so a recycled row deletes the
                // entry it currently shows.
                int position = (Integer) v.getTag();
                removeItem(position);

            }

        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                // Only new rows get a ViewHolder and delete listener; recycled rows reuse the
                // holder stored in the view tag.
                view = mInflater.inflate(R.layout.listview_search_history_row, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(getItem(position));
            // Refreshed on every bind, because the one DeleteListener per row view reads the
            // position at click time.
            holder.deleteBtn.setTag(position);
            return view;
        }

        class ViewHolder {
            TextView title;
            View deleteBtn;


            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.search_history_title);
                deleteBtn = view.findViewById(R.id.search_history_delete);
                deleteBtn.setOnClickListener(new DeleteListener());
            }
        }
    }

    /**
     * Receives the query text of a tapped history row.
     */
    interface OnHistoryClickListener {
        void onHistoryQuery(String query);
    }
}
