package me.alvanor.loudalarmclock.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.CityManageAdapter;
import app.data.CityRepository;
import listener.OnCityChangeListener;
import listener.OnEditFinishListener;
import app.media.AlarmScheduler;
import app.media.NetworkUtils;
import app.media.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.CityManage;

/**
 * Activity class for handling city management, such as changing city or entering edit mode...etc.
 */
public class CityManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * {@link ImageView} instance to save the reference
     * to the edit button.
     */
    private ImageView editButton;
    /**
     * {@link ImageView} instance to save the reference
     * to the done button.
     */
    private ImageView doneButton;
    /**
     * {@link GridView} instance to save the reference to the
     * <code>gv_city</code> included in R.layout.activity_city_manage.
     */
    private GridView cityGrid;
    /**
     * List of {@link CityManage} that displays in the grid view.
     */
    private List<CityManage> cityList;
    /**
     * {@link CityManageAdapter} to provide view for
     * the {@link GridView} represented by {@link #cityGrid}.
     */
    private CityManageAdapter cityAdapter;
    /**
     * {@link AdapterView.OnItemClickListener} instance listen to city item's clicking.
     *
     * @see CityItemClickListener
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Saves the status represents that if the city currently selected is different from the original one.
     */
    private boolean cityChanged = false;
    /**
     * Saves the status represents that if a new city has been added.
     */
    private boolean hasNewCity = false;
    /**
     * Saves the status represents if view of {@link #locationButton} is being clicked.
     */
    private boolean isLocating;
    /**
     * Location button represents that the locating city feature is being called.
     */
    private ImageView locationButton;
    /**
     * Used when city is being located, represents that location is in progress.
     */
    private ImageView locationLoadingIcon;
    /**
     * A temporary instance of {@link CityManage} to save a new city added.
     */
    private CityManage pendingCity;
    /**
     * Temporarily saves the weather code of a newly added city.
     */
    private String weatherCode;

    /**
     * Triggers edit mode.
     */
    private void enterEditMode() {
        // Item clicks are turned off while editing, so tapping a tile cannot select a city and
        // finish the activity.
        cityGrid.setOnItemClickListener(null);
        cityAdapter.setEditMode(true);
        cityAdapter.notifyDataSetChanged();
        editButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Quits edit mode.
     */
    private void exitEditMode() {
        cityGrid.setOnItemClickListener(itemClickListener);
        cityAdapter.setEditMode(false);
        cityAdapter.notifyDataSetChanged();
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * Setup city list, including gather city data and set items' click listener.
     */
    private void setupCityList() {
        cityList = new ArrayList<>();

        cityList = CityRepository.getInstance().loadAll();

        // A blank CityManage is always appended last as the add-city tile. Several checks below
        // treat position size() - 1 as that tile and never as a real city.
        cityList.add(new CityManage());
        cityAdapter = new CityManageAdapter(this, cityList);
        cityAdapter.setOnEditFinishListener(new OnEditFinishListener() {
            @Override
            public void onEditFinish() {
                cityGrid.setOnItemClickListener(itemClickListener);
                editButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        });
        // Once the adapter reports a change, leaving the screen returns the default city rather
        // than just finishing.
        cityAdapter.setOnCityChangeListener(new OnCityChangeListener() {
            @Override
            public void onCityChange() {
                cityChanged = true;
            }
        });
    }

    /**
     * Initialize views' instances and set up listeners.
     */
    private void bindViews() {
        // Created once and stored, so edit mode can detach it and later restore the same instance.
        itemClickListener = new CityItemClickListener();

        cityGrid = findViewById(R.id.gv_city);
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(itemClickListener);

        cityGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the add tile does nothing, but it still returns true so the
                // press is consumed.
                if (position != cityList.size() - 1) {
                    isLocating = false;
                    enterEditMode();
                }
                return true;
            }
        });
        ImageView actionBack = findViewById(R.id.iv_city_back);
        actionBack.setOnClickListener(this);

        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);
        locationButton = findViewById(R.id.iv_locate);
        locationButton.setOnClickListener(this);
        locationLoadingIcon = findViewById(R.id.iv_locate_loading);
        locationLoadingIcon.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_manage);

        LinearLayout backgroundLlyt = findViewById(R.id.llyt_city_manage_background);
        AlarmScheduler.applyTheme(backgroundLlyt, this);

        // This must run before bindViews, which passes cityAdapter to the grid. In the other order
        // the grid would receive a null adapter.
        setupCityList();

        bindViews();
    }

    /**
     * Click listener of {@link GridView#setOnItemClickListener(AdapterView.OnItemClickListener)}.
     */
    class CityItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isLocating = false;
            // The last position is the add tile, not a city.
            if (position == cityList.size() - 1) {
                AlarmScheduler.addCity(CityManageActivity.this);
            } else {
                CityManage cityManage = (CityManage) cityAdapter.getItem(position);
                String cityName;
                // A located city's name is used when present. Either way the stored weather code
                // is returned.
                if (cityManage.getLocationCity() == null) {
                    cityName = cityManage.getCityName();
                    finishWithCity(cityName, cityManage.getWeatherCode());
                } else {
                    cityName = cityManage.getLocationCity();
                    finishWithCity(cityName, cityManage.getWeatherCode());
                }
            }
        }
    }

    /**
     * Finishes entire activity with data.
     *
     * @param cityBrief   The simplified information of a city, usually it is the city's name.
     * @param weatherCode The weather code of the city, it can be fetched from {@link CityManage}'s instance.
     */
    private void finishWithCity(String cityBrief, String weatherCode) {
        // With a null name no result is set, so the caller receives RESULT_CANCELED. The incoming
        // intent is reused, so any extras it already carried go back too.
        if (cityBrief != null) {
            Intent intent = getIntent();
            intent.putExtra("city_name", cityBrief);
            intent.putExtra("weather_code", weatherCode);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Finishes entire activity with selected city.
     */
    private void exitWithSelection() {
        // If nothing changed and the caller's city still exists exactly once, the activity just
        // finishes. If the name is missing or duplicated, the default city is returned instead.
        if (cityChanged) {
            returnDefaultCity();
        } else {
            String cityName = getIntent().getStringExtra("city_name");
            if (CityRepository.getInstance().countByName(cityName) == 1) {
                finish();
            } else {
                returnDefaultCity();
            }
        }
    }

    /**
     * Returns the default city to the caller of this activity.
     */
    private void returnDefaultCity() {
        // With no saved default name, finishWithCity finishes without a result. The weather code
        // falls back to the string resource.
        SharedPreferences sharedPreferences = getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
        String cityName = sharedPreferences.getString("default_city_name", null);
        String weatherCode = sharedPreferences.getString("default_weather_code", getString(R.string.default_weather_code));
        finishWithCity(cityName, weatherCode);
    }

    /**
     * Refresh city that is selected.
     *
     * @param selectedPosition The index of the selected city in {@link #cityList}.
     */
    private void refreshCity(int selectedPosition) {
        cityAdapter.setSelectedPosition(selectedPosition);
        cityAdapter.notifyDataSetChanged();
        CityManage cityManage = cityList.get(selectedPosition);
        String cityName;
        String weatherCode = null;
        // Only cities that are not located get a weather code, formatted with weather_code_format.
        // A located city passes null.
        if (cityManage.getLocationCity() == null) {
            cityName = cityManage.getCityName();
            weatherCode = getString(R.string.weather_code_format, cityManage.getWeatherCode());
        } else {
            cityName = cityManage.getLocationCity();
        }
        onCityUpdated(weatherCode, selectedPosition, cityName);
    }

    /**
     * Called when city has been updated.
     */
    private void onCityUpdated(String weatherCode, int cityPositionInList, String cityName) {
        // -1 is a new city given by its code (kept raw in the field), -2 one given by its name; the
        // weather query takes either. Other positions are a listed city.
        CityManage city = cityPositionInList < 0 ? pendingCity : cityList.get(cityPositionInList);
        if (cityPositionInList < 0) {
            city.setCityName(cityPositionInList == -1 ? this.weatherCode : cityName);
            city.setWeatherCode(city.getCityName());
            hasNewCity = false;
            cityGrid.setOnItemClickListener(itemClickListener);
        }
        CityRepository.getInstance().save(city);
        cityAdapter.notifyDataSetChanged();
        isLocating = false;
        locationButton.setVisibility(View.VISIBLE);
        locationLoadingIcon.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Clicks stay off while the new city is pending. hasNewCity also blocks edit mode.
                cityGrid.setOnItemClickListener(null);

                hasNewCity = true;

                pendingCity = new CityManage();
                // The new city is inserted just before the add tile, which keeps that tile last.
                // Example: 3 cities plus the tile give size 4. After the insert the size is 5 and
                // the new city sits at index 3, which is size() - 2.
                cityList.add(cityList.size() - 1, pendingCity);
                cityAdapter.setSelectedPosition(cityList.size() - 2);
                cityAdapter.notifyDataSetChanged();

                String weatherCode = data.getStringExtra("weather_code");
                String cityName = data.getStringExtra("city_name");
                if (weatherCode != null) {
                    // The raw code is stored in the field, and only the formatted form is passed
                    // on.
                    this.weatherCode = weatherCode;
                    weatherCode = getString(R.string.weather_code_format, weatherCode);
                    onCityUpdated(weatherCode, -1, null);
                } else {
                    onCityUpdated(null, -2, cityName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While locating, back only cancels locating. A second back leaves the screen.
        if (isLocating) {
            isLocating = false;
        } else {
            exitWithSelection();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_city_back:
                isLocating = false;
                exitWithSelection();
                break;
            case R.id.iv_edit:
                // Editing is refused while a new city is pending, or when the grid shows a single
                // child, the add tile.
                if (hasNewCity || cityGrid.getChildCount() == 1) {
                    break;
                }
                isLocating = false;
                enterEditMode();
                break;
            case R.id.iv_done:
                exitEditMode();
                break;
            case R.id.iv_locate:
                // A size of 1 means the list holds only the add tile.
                if (cityList.size() == 1) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, getString(R.string.network_exception));
                    return;
                }
                // A hidden edit button means edit mode is on, and it is left before locating
                // starts.
                if (editButton.getVisibility() == View.GONE) {
                    exitEditMode();
                }
                locationButton.setVisibility(View.INVISIBLE);
                locationLoadingIcon.setVisibility(View.VISIBLE);
                isLocating = true;
                refreshCity(0);
                break;
            // Tapping the loading icon cancels locating and restores the locate button.
            case R.id.iv_locate_loading:
                isLocating = false;
                locationButton.setVisibility(View.VISIBLE);
                locationLoadingIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
