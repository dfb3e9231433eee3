/*
 * Supplies the list's items in order: an optional header view at position 0, one cell per data
 * row, then an optional footer view. Each row's view type is a hash of the row's value under the
 * cell-type key. onCreateViewHolder turns that type back into a view by asking each template
 * whether it matches, and falls back to the first template. onBindViewHolder binds the row into
 * the cell and wires click and long-click to the callback. Every setter that changes templates,
 * header, footer, key or data calls notifyDataSetChanged.
 */
package com.dorrobex.listview;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.component.ContainerSerializer;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewBuilder;
import com.evdavex.io.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The items of a list-view: the header, one cell per data row, the footer. A row's cell is built
 * from the cell template whose cell-type equals the row's value under the cell-type key (the
 * first template when none does) and bound to the row.
 */
public class ListAdapter extends com.dorrobex.c.a.a.j.a<ListViewItemHolder> {

    /** The type of rows and cells without a cell type. */
    public static final int DEFAULT_TYPE = StringUtils.hashOf(null);

    /**
     * Fixed view types for the header and footer; onCreateViewHolder tests these two before
     * treating a type as a cell-type hash.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 1;

    private final ModuleContext host;
    /**
     * Templates in the order added; findTemplate takes the first that matches, so this order
     * decides ties and the fallback.
     */
    private final List<CellView> templates = new ArrayList<>();
    /**
     * Handed out by getData, so the list-view edits this same list in place and then notifies.
     */
    private List<Object> data = new ArrayList<>();
    private View header;
    private View footer;
    /**
     * Null gives every row the type of a row without a cell type.
     */
    private String cellTypeKey;
    private ItemClickCallback clickCallback;

    public ListAdapter(ModuleContext host) {
        this.host = host;
    }

    void addTemplate(CellView cell) {
        templates.add(cell);
        // A template change can change which cell a type maps to, so existing items are refreshed.
        notifyDataSetChanged();
    }

    void removeTemplate(CellView cell) {
        if (templates.remove(cell)) {
            notifyDataSetChanged();
        }
    }

    void setHeader(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void removeHeader(View view) {
        // Only the view that is currently the header is cleared; any other view is ignored.
        if (header == view) {
            setHeader(null);
        }
    }

    public void removeFooter(View view) {
        if (footer == view) {
            setFooter(null);
        }
    }

    void setCellTypeKey(String cellTypeKey) {
        this.cellTypeKey = cellTypeKey;
        notifyDataSetChanged();
    }

    void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    List<Object> getData() {
        return data;
    }

    void setData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The data index of an adapter position, or -1 for the header and footer. */
    int toDataIndex(int position) {
        // With a header every row shifts by one. Position 3 gives index 2, position 0 gives -1,
        // and a position past the last row (the footer) also gives -1.
        int index = position - (header != null ? 1 : 0);
        return index >= 0 && index < data.size() ? index : -1;
    }

    /** The adapter position of a data index. */
    int toPosition(int index) {
        // The inverse of toDataIndex for rows: with a header, index 2 is position 3.
        return index + (header != null ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // For example, 5 rows with a header and a footer gives 7 items; with no rows the header
        // and footer are still counted.
        return data.size() + (header != null ? 1 : 0) + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Tested first because toDataIndex(0) with a header is -1, which would otherwise be taken
        // for the footer.
        if (header != null && position == 0) {
            return HEADER_TYPE;
        }
        int index = toDataIndex(position);
        if (index < 0) {
            return FOOTER_TYPE;
        }
        // A row with no type (no key, not a map, or no entry) hashes null, which is the same value
        // DEFAULT_TYPE holds.
        return StringUtils.hashOf(typeOf(data.get(index)));
    }

    private Object typeOf(Object row) {
        if (cellTypeKey == null) {
            return null;
        }
        // A StyleMap is read as a string, while a plain Map yields whatever object it stores; any
        // other row has no cell type.
        if (row instanceof StyleMap) {
            return ((StyleMap) row).getString(cellTypeKey);
        }
        return row instanceof Map ? ((Map<?, ?>) row).get(cellTypeKey) : null;
    }

    private CellView findTemplate(int type) {
        for (CellView cell : templates) {
            if (cell.matchesType(type)) {
                return cell;
            }
        }
        // Null only when there are no templates at all, which onCreateViewHolder turns into an
        // exception.
        return templates.isEmpty() ? null : templates.get(0);
    }

    @Override
    public ListViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_TYPE) {
            // The header and footer views themselves are handed out, not copies.
            view = header;
        } else if (viewType == FOOTER_TYPE) {
            view = footer;
        } else {
            CellView template = findTemplate(viewType);
            if (template == null) {
                throw new IllegalStateException("list-view has no cell to show its rows");
            }
            // Each holder gets a fresh view built from the template; the template view itself is
            // never placed in the list.
            view = template.buildView();
        }
        ListViewItemHolder holder = new ListViewItemHolder(view, String.valueOf(viewType));
        // A section-header holder gets match-parent width and wrap-content height and is set to
        // span the full width.
        if (holder.isSectionHeader()) {
            view.setLayoutParams(new com.dorrobex.c.a.a.n.b(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.setFullSpan();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListViewItemHolder holder, int position) {
        // Header and footer have no row, so they are not bound and keep their own content.
        final int index = toDataIndex(position);
        if (index < 0) {
            return;
        }
        View view = holder.c;
        // Views that take data themselves get the index and row directly; any other view is bound
        // through ViewBuilder with the host.
        if (view instanceof ContainerSerializer) {
            ((ContainerSerializer) view).setPropertyValue(index, data.get(index));
        } else {
            ViewBuilder.bindData(host, view, data.get(index), index);
        }
        // Listeners are cleared when there is no callback, so a view bound earlier with a callback
        // does not keep calling it.
        if (clickCallback == null) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            return;
        }
        // The listener captures the data index from this bind, so the callback receives the row
        // index, not the adapter position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read again at click time, so one cleared after binding is not
                // called.
                if (clickCallback != null) {
                    clickCallback.onItemClick(v, v, index);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long click is consumed only when a callback handled it.
                if (clickCallback != null) {
                    clickCallback.onItemLongClick(v, index);
                    return true;
                }
                return false;
            }
        });
    }
}
