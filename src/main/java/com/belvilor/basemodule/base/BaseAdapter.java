/*
 * Supplies RecyclerView adapters with holders that inflate their own row layout, and with one
 * click dispatch shared by all holders. Row and child listeners are stored on the adapter. Each
 * bind rewires clicks through bindClicks, and onClick looks up the listener at tap time, so a
 * listener added after a row was bound takes effect once that row binds again. The RecyclerView
 * held while attached is the parent for inflation and the first argument passed to listeners.
 */
package com.belvilor.basemodule.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


/**
 * RecyclerView adapter base: holders are inner {@link ViewHolder}s built from a layout id, bound by
 * position, with row and child-view click listeners.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;

    /**
     * Set while attached and null otherwise. ViewHolder(layoutId) inflates against it, so a holder
     * built while detached gets no layout params from its root tag.
     */
    private RecyclerView recyclerView;

    private com.belvilor.basemodule.base.listener.OnItemClickListener itemClickListener;

    /**
     * Keyed by child view id; a second listener for the same id replaces the first.
     */
    private final SparseArray<com.belvilor.basemodule.base.listener.OnChildClickListener> childClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Clicks are rewired on every bind, so a recycled holder picks up the current listeners
        // before the subclass binds its row.
        holder.bindClicks();
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public void setOnItemClickListener(com.belvilor.basemodule.base.listener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, com.belvilor.basemodule.base.listener.OnChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    /** A row listener used for taps on the child view with this id. */
    public void setOnChildClickListener(@IdRes int id, final com.belvilor.basemodule.base.listener.OnItemClickListener listener) {
        setOnChildClickListener(id, new com.belvilor.basemodule.base.listener.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The child view, not the row, is passed as the view argument of onItemClick.
                listener.onItemClick(recyclerView, childView, position);
            }
        });
    }

    /**
     * A row holder; subclasses bind a position in {@link #onBindView(int)} (or {@link #bind(int)}).
     */
    public abstract class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int layoutId) {
            // attachToRoot is false because the RecyclerView adds the view itself; the parent only
            // supplies layout params.
            this(LayoutInflater.from(getContext()).inflate(layoutId, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void onBindView(int position) {
            bind(position);
        }

        public void bind(int position) {
        }

        void bindClicks() {
            // Without a row listener the item view's listener is cleared, so a recycled row stops
            // routing taps to this holder.
            itemView.setOnClickListener(itemClickListener != null ? this : null);
            for (int i = 0; i < childClickListeners.size(); i++) {
                // Ids missing from this row's layout are skipped, so one id map can serve rows
                // built from different layouts.
                View child = itemView.findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time. A row that was removed or is waiting for layout
            // reports NO_POSITION, and the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            // Children are matched by view id, so two children that share an id share one
            // listener.
            com.belvilor.basemodule.base.listener.OnChildClickListener listener = childClickListeners.get(view.getId());
            if (listener != null) {
                listener.onChildClick(recyclerView, view, position);
            }
        }
    }

    /** A tap on a row. */
    public interface OnItemClickListener extends com.belvilor.basemodule.base.listener.OnItemClickListener {
    }

    /** A tap on a child view of a row. */
    public interface OnChildClickListener extends com.belvilor.basemodule.base.listener.OnChildClickListener {
    }
}
