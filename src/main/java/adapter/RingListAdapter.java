/*
 * Binds ring rows and, as a side effect of binding, copies the name and url of the ticked row into
 * the RingSelectItem singleton. The tick is worked out again from selectedRingName on every bind,
 * and the list is shown in the order given.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

/**
 * Rows of ring names. Each item is a map with the keys "ring_name" and "ring_url"; the row whose
 * name equals the selected name carries a tick and becomes the picker's choice when bound.
 */
public class RingListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> rings;
    /**
     * Null ticks no row.
     */
    private String selectedRingName;

    public RingListAdapter(Context context, List<Map<String, String>> rings, String selectedRingName) {
        this.context = context;
        this.rings = rings;
        this.selectedRingName = selectedRingName;
    }

    /**
     * Takes effect when the rows are bound again, e.g. after notifyDataSetChanged().
     */
    public void setSelectedRingName(String selectedRingName) {
        this.selectedRingName = selectedRingName;
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public Object getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ring_list, parent, false);
        }
        String ringName = rings.get(position).get("ring_name");
        ((TextView) convertView.findViewById(R.id.tv_ring_name)).setText(ringName);
        // Names are compared exactly. Two rows with the same name both get the tick, and the one
        // bound last sets the choice.
        boolean selected = ringName.equals(selectedRingName);
        // Set on every bind because a recycled row may still carry the tick of another ring.
        convertView.findViewById(R.id.iv_ring_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            // As in PremiumRingAdapter, the bound selected row is the ring the picker returns.
            RingSelectItem.getInstance().setName(ringName);
            // Rows off screen are not bound, so the choice is set only once the selected row has
            // been shown.
            RingSelectItem.getInstance().setUrl(rings.get(position).get("ring_url"));
        }
        return convertView;
    }
}
