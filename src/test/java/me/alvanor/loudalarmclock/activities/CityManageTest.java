/*
 * Drives CityManageActivity and AddCityActivity with Berlin and Paris stored before each test, so
 * the grid shows three tiles: the two cities and an add tile at the end. Tiles are fetched by
 * calling the adapter's getView with no recycled view. Results are read from each activity's
 * shadow: choosing a city returns its name and code, the add tile leads through AddCityActivity,
 * and leaving chooses between the caller's city and the saved default city.
 */
package me.alvanor.loudalarmclock.activities;

import static me.alvanor.loudalarmclock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.data.CityRepository;
import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.CityManage;

/** Job 20: the city list and the add-city screen. */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {

    @Before
    public void setUp() {
        save("Berlin", "berlin");
        save("Paris", "paris");
    }

    @Test
    public void choosingACityReturnsItsNameAndCode() {
        CityManageActivity activity = start(new Intent());
        GridView grid = activity.findViewById(R.id.gv_city);
        // Two stored cities plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is Paris, the second city saved. The click ends the screen with Paris's name
        // and code as an OK result.
        grid.performItemClick(tile(grid, 1), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Paris", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
        assertEquals("paris", shadowOf(activity).getResultIntent().getStringExtra("weather_code"));
    }

    @Test
    public void theAddTileOpensAddCityAndTheNewCityIsSavedBeforeIt() {
        CityManageActivity activity = start(new Intent());
        GridView grid = activity.findViewById(R.id.gv_city);
        // Position 2 is the add tile; it opens AddCityActivity for a result with request code 1.
        grid.performItemClick(tile(grid, 2), 2, 2);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddCityActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);

        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class, request.intent).setup().get();
        // An empty name only shows a toast and keeps the screen open. The later name "  Rome " is
        // stored as "Rome", so spaces around it are trimmed.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals(add.getString(R.string.add_city_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_city_name)).setText("  Rome ");
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing AddCityActivity's result back to the list saves Rome once, with the name also
        // used as weather code. Rome goes in at position 2, ahead of the add tile, which moves to
        // position 3.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, CityRepository.getInstance().countByName("Rome"));
        assertEquals(4, grid.getAdapter().getCount());
        CityManage rome = (CityManage) grid.getAdapter().getItem(2);
        assertEquals("Rome", rome.getCityName());
        assertEquals("Rome", rome.getWeatherCode());
        assertEquals(View.VISIBLE, tile(grid, 3).findViewById(R.id.iv_city_add).getVisibility());
    }

    @Test
    public void editModeDeletesCitiesAndLeavingReturnsTheDefaultCity() {
        // The saved default city, Tokyo, is what the screen returns once the caller's city,
        // Berlin, has been deleted.
        prefs().edit().putString("default_city_name", "Tokyo").putString("default_weather_code", "tokyo").commit();
        CityManageActivity activity = start(new Intent().putExtra("city_name", "Berlin"));
        GridView grid = activity.findViewById(R.id.gv_city);
        // A long press on the add tile does not start edit mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile(grid, 2), 2, 2);
        assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.iv_city_delete).getVisibility());

        // A long press on a city tile enters edit mode: the edit icon hides, the done icon shows,
        // and item clicks are switched off so that a tap cannot choose a city.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile(grid, 0), 0, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_done).getVisibility());
        assertNull(grid.getOnItemClickListener());
        // Deleting Berlin at position 0 removes it from the repository, and Paris moves to
        // position 0.
        tile(grid, 0).findViewById(R.id.iv_city_delete).performClick();
        assertEquals(0, CityRepository.getInstance().countByName("Berlin"));
        assertEquals("Paris", ((TextView) tile(grid, 0).findViewById(R.id.tv_city_name)).getText().toString());

        // Deleting the last city ends edit mode.
        tile(grid, 0).findViewById(R.id.iv_city_delete).performClick();
        assertTrue(CityRepository.getInstance().loadAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_done).getVisibility());
        assertTrue(grid.getOnItemClickListener() != null);

        // Back now returns the saved default name and code.
        activity.findViewById(R.id.iv_city_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Tokyo", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
        assertEquals("tokyo", shadowOf(activity).getResultIntent().getStringExtra("weather_code"));
    }

    @Test
    public void leavingUnchangedKeepsTheCallersCityWhileItExists() {
        // Only the default name is saved, so the code returned is the app's default_weather_code
        // string.
        prefs().edit().putString("default_city_name", "Tokyo").commit();
        CityManageActivity kept = start(new Intent().putExtra("city_name", "Paris"));
        // Paris is still stored, so back returns RESULT_CANCELED. Madrid was never stored, so back
        // returns OK with the default city.
        kept.onBackPressed();
        assertTrue(kept.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kept).getResultCode());

        CityManageActivity gone = start(new Intent().putExtra("city_name", "Madrid"));
        gone.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(gone).getResultCode());
        assertEquals("Tokyo", shadowOf(gone).getResultIntent().getStringExtra("city_name"));
        assertEquals(gone.getString(R.string.default_weather_code), shadowOf(gone).getResultIntent().getStringExtra("weather_code"));
    }

    private static CityManageActivity start(Intent intent) {
        // The tests pass intents with no component, so the target class is set here before
        // building.
        intent.setClass(RuntimeEnvironment.getApplication(), CityManageActivity.class);
        return Robolectric.buildActivity(CityManageActivity.class, intent).setup().get();
    }

    /** The tile the grid's adapter makes for a position. */
    private static View tile(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh tile, so the tile shows the
        // adapter's state at the time of the call.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void save(String name, String code) {
        CityManage city = new CityManage();
        city.setCityName(name);
        city.setWeatherCode(code);
        CityRepository.getInstance().save(city);
    }
}
