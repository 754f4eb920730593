package me.alvanor.loudalarmclock.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.PremiumRing;
import me.alvanor.loudalarmclock.bean.RingSelectItem;

/**
 * Ring list adapter. Types 1 to 5 share one layout. Types 6 to 11 get their layouts but convert
 * sets nothing on them.
 */
public class PremiumRingAdapter extends BaseMultiItemQuickAdapter<PremiumRing, BaseViewHolder> {

    /**
     * Must not be null: equals is called on it for every bound row.
     */
    private String selectedRingName;

    public PremiumRingAdapter(List<PremiumRing> data, String selectedRingName) {
        super(data);
        addItemType(0, R.layout.item_ring_text);
        addItemType(1, R.layout.item_premium_ring);
        addItemType(2, R.layout.item_premium_ring);
        addItemType(3, R.layout.item_premium_ring);
        addItemType(5, R.layout.item_premium_ring);
        addItemType(6, R.layout.item_ring_text_more);
        addItemType(8, R.layout.item_premium_ring1);
        addItemType(9, R.layout.item_premium_ring2);
        addItemType(10, R.layout.item_premium_ring3);
        addItemType(11, R.layout.item_premium_ring4);
        addItemType(7, R.layout.item_premium_ring_add);
        addItemType(4, R.layout.item_premium_ring);
        this.selectedRingName = selectedRingName;
    }

    private void convertWithIcon(BaseViewHolder helper, PremiumRing item, int iconRes) {
        helper.setImageResource(R.id.image_view_icon, iconRes)
                .setText(R.id.text_view_name, item.getRingName());
        updateSelection(helper, item);
    }

    /**
     * When the matching row is bound, its name and url are written to the RingSelectItem
     * singleton, so that state follows whichever row was bound last.
     */
    private void updateSelection(BaseViewHolder helper, PremiumRing item) {
        if (selectedRingName.equals(item.getRingName())) {
            helper.setImageResource(R.id.image_view_select, R.drawable.ic_done_white_24dp);
            RingSelectItem.getInstance().setName(selectedRingName);
            RingSelectItem.getInstance().setUrl(item.getRingUrl());
        } else {
            helper.setImageResource(R.id.image_view_select, 0);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PremiumRing item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.text_view_name, item.getRingName());
                updateSelection(helper, item);
                break;
            case 1:
                convertWithIcon(helper, item, R.drawable.ic_volume_up_orange_24dp);
                break;
            case 2:
                convertWithIcon(helper, item, R.drawable.ic_timer_blue_24dp);
                break;
            case 3:
                convertWithIcon(helper, item, R.drawable.ic_nature_green_24dp);
                break;
            case 5:
                convertWithIcon(helper, item, item.getIconId());
                break;
            case 4:
                // Marks the selection like updateSelection does, but does not write to
                // RingSelectItem.
                helper.setImageResource(R.id.image_view_icon, item.getIconId())
                        .setText(R.id.text_view_name, item.getRingName());
                if (selectedRingName.equals(item.getRingName())) {
                    helper.setImageResource(R.id.image_view_select, R.drawable.ic_done_white_24dp);
                } else {
                    helper.setImageResource(R.id.image_view_select, 0);
                }
        }
    }

    /**
     * Rows already shown keep their old mark until they are bound again.
     */
    public void setSelectedRingName(String selectedRingName) {
        this.selectedRingName = selectedRingName;
    }
}
