/*
 * Adapter for the city grid. cityList is shared with its owner and edited here in place: deleting
 * a tile removes the city from the list and from CityRepository, then tells the owner through both
 * listeners before redrawing. editMode and selectedPosition are plain fields that getView reads on
 * each bind, so callers who use the setters must refresh the adapter themselves.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.CityRepository;

import java.util.List;

import listener.OnCityChangeListener;
import listener.OnEditFinishListener;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.CityManage;

/**
 * Tiles of the city grid. The last item of the list is the add tile; every other item is a saved
 * city. In edit mode each city tile shows a delete mark.
 */
public class CityManageAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Always ends with the add tile, so a list of size 1 holds no city.
     */
    private List<CityManage> cityList;
    private boolean editMode;
    /**
     * Position of the marked city, -1 for none.
     */
    private int selectedPosition = -1;
    private OnEditFinishListener onEditFinishListener;
    /**
     * Both listeners must be set before a delete mark is tapped, since deleteCity calls them
     * without a check.
     */
    private OnCityChangeListener onCityChangeListener;

    public CityManageAdapter(Activity activity, List<CityManage> cityList) {
        this.activity = activity;
        this.cityList = cityList;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnEditFinishListener(OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }

    public void setOnCityChangeListener(OnCityChangeListener onCityChangeListener) {
        this.onCityChangeListener = onCityChangeListener;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_city_manage, parent, false);
        }
        TextView nameTv = convertView.findViewById(R.id.tv_city_name);
        View addIv = convertView.findViewById(R.id.iv_city_add);
        View selectedIv = convertView.findViewById(R.id.iv_city_selected);
        View deleteIv = convertView.findViewById(R.id.iv_city_delete);

        // Every bind sets all three marks, because a recycled view may come from a tile of the
        // other kind.
        if (position == cityList.size() - 1) {
            nameTv.setText(null);
            addIv.setVisibility(View.VISIBLE);
            selectedIv.setVisibility(View.GONE);
            deleteIv.setVisibility(View.GONE);
            return convertView;
        }
        // A located city shows its located name, like CityManageActivity returns it.
        CityManage city = cityList.get(position);
        nameTv.setText(city.getLocationCity() == null ? city.getCityName() : city.getLocationCity());
        addIv.setVisibility(View.GONE);
        selectedIv.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        deleteIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The lambda keeps this bind's position; after a delete, notifyDataSetChanged rebinds the
        // tiles so each gets its new position.
        deleteIv.setOnClickListener(v -> deleteCity(position));
        return convertView;
    }

    /**
     * Deletes the city from the database and the list. When only the add tile is left, edit mode
     * ends and the activity is told so.
     */
    private void deleteCity(int position) {
        // remove returns the city, which is then deleted from the database.
        CityRepository.getInstance().delete(cityList.remove(position));
        // The mark stays on the same city, or goes when that city is deleted.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else if (position < selectedPosition) {
            selectedPosition--;
        }
        onCityChangeListener.onCityChange();
        // Size 1 means only the add tile remains, so there is nothing left to edit.
        if (cityList.size() == 1) {
            editMode = false;
            onEditFinishListener.onEditFinish();
        }
        // The redraw comes last so the tiles show the shorter list, the moved mark and the ended
        // edit mode together.
        notifyDataSetChanged();
    }
}
