/*
 * Checks that update copies every persisted AlarmClock field onto the row with the same id. The
 * test saves a default alarm, parcels it into a copy as another screen would, writes a distinct
 * value into each stored field by reflection, updates, then reloads and compares field by field.
 * storedFields picks the fields for both the writing and the checking.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.annotation.Column;
import org.robolectric.RobolectricTestRunner;

import me.alvanor.loudalarmclock.bean.AlarmClock;

/** AlarmRepository.update, which the edit sheet rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRepositoryTest {
    private final AlarmRepository repository = AlarmRepository.getInstance();

    @Test
    public void updateWritesEveryStoredFieldToTheRowOfItsId() throws Exception {
        AlarmClock original = new AlarmClock();
        repository.save(original);
        // The edited alarm comes back from another screen as a parcelled copy.
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AlarmClock edited = AlarmClock.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // n gives each field its own value, so a field written to the wrong column shows as a
        // mismatch. For example, the third field gets 3, 1003 or "value3", depending on its type.
        int n = 1;
        for (Field field : storedFields()) {
            if (field.getType() == int.class) {
                field.setInt(edited, n);
            } else if (field.getType() == long.class) {
                field.setLong(edited, 1000L + n);
            } else if (field.getType() == boolean.class) {
                // Booleans have no distinct values to spread, so every one is set to true.
                field.setBoolean(edited, true);
            } else {
                // Any other field type must accept a String, or set throws.
                field.set(edited, "value" + n);
            }
            n++;
        }

        repository.update(edited);

        List<AlarmClock> all = repository.loadAll();
        assertEquals(1, all.size());
        assertEquals(original.getId(), all.get(0).getId());
        for (Field field : storedFields()) {
            assertEquals(field.getName(), field.get(edited), field.get(all.get(0)));
        }
    }

    private static List<Field> storedFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : AlarmClock.class.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            // Static fields, the id and columns marked ignore are left out, so only the columns
            // the database stores are written and compared.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("id")
                    && (column == null || !column.ignore())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
