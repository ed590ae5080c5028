/* Stand-in for the IndexableRecyclerView library (not served by any registry): a layout holding
 * a RecyclerView that shows an IndexableAdapter's data grouped by initial. The group of an item is
 * the upper-cased first letter of getFieldIndexBy(), or for a Chinese first character the initial
 * of its pinyin (pinyin4j); anything else goes under "#". Groups run A to Z with "#" last, each led
 * by a title row, and each group is sorted by the whole index text. No side index bar is drawn, so
 * setIndexBarVisibility and setCompareMode do nothing. Only the members the app calls. */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexableLayout extends FrameLayout {

    private static final String INDEX_SIGN = "#";

    private final RecyclerView mRecyclerView;
    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        final GroupedAdapter<T> grouped = new GroupedAdapter<>(adapter);
        adapter.setDataObserver(new Runnable() {
            @Override
            public void run() {
                grouped.rebuild();
            }
        });
        grouped.rebuild();
        mRecyclerView.setAdapter(grouped);
    }

    public void setIndexBarVisibility(boolean visible) {
    }

    public void setCompareMode(int mode) {
    }

    /** "A".."Z" for a leading ASCII letter or Chinese character (by its pinyin), otherwise "#". */
    static String indexOf(String field) {
        if (field == null || field.length() == 0) {
            return INDEX_SIGN;
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(field.charAt(0));
        char c = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : field.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return INDEX_SIGN;
    }

    private static class Row<T> {
        final String title;
        final T entity;
        final int originalPosition;

        Row(String title, T entity, int originalPosition) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private static class GroupedAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 1;
        private static final int TYPE_CONTENT = 2;

        private final IndexableAdapter<T> adapter;
        private final List<Row<T>> rows = new ArrayList<>();

        GroupedAdapter(IndexableAdapter<T> adapter) {
            this.adapter = adapter;
        }

        void rebuild() {
            List<T> items = adapter.getItems();
            List<Row<T>> contents = new ArrayList<>();
            final List<String> keys = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                String field = item.getFieldIndexBy();
                contents.add(new Row<>(indexOf(field), item, i));
                keys.add(field == null ? "" : field.toUpperCase(Locale.ROOT));
            }
            Collections.sort(contents, new Comparator<Row<T>>() {
                @Override
                public int compare(Row<T> a, Row<T> b) {
                    boolean aSign = INDEX_SIGN.equals(a.title);
                    boolean bSign = INDEX_SIGN.equals(b.title);
                    if (aSign != bSign) {
                        return aSign ? 1 : -1;
                    }
                    int byTitle = a.title.compareTo(b.title);
                    if (byTitle != 0) {
                        return byTitle;
                    }
                    return keys.get(a.originalPosition).compareTo(keys.get(b.originalPosition));
                }
            });
            rows.clear();
            String lastTitle = null;
            for (Row<T> row : contents) {
                if (!row.title.equals(lastTitle)) {
                    rows.add(new Row<T>(row.title, null, -1));
                    lastTitle = row.title;
                }
                rows.add(row);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener<T> listener = adapter.getOnItemContentClickListener();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        Row<T> row = rows.get(position);
                        listener.onItemClick(v, row.originalPosition, position, row.entity);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row<T> row = rows.get(position);
            if (row.entity == null) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else {
                adapter.onBindContentViewHolder(holder, row.entity);
            }
        }
    }
}
