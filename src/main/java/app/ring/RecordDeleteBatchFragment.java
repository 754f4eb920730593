/*
 * Deletes recordings chosen with check boxes. loadRecords builds records from the "record" folder
 * and sorts it. It then fills the list with the names in that same order, so a list position is an
 * index into records. deleteChecked deletes the files at the checked positions and calls
 * loadRecords, which lists the folder again and clears the old checks.
 */
package app.ring;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.media.AlarmScheduler;
import app.media.RecordNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.bean.RecordDeleteItem;

/**
 * Lists the recordings with a check box each; delete removes the checked files.
 */
public class RecordDeleteBatchFragment extends BaseFragment {
    private ListView recordList;
    private List<RecordDeleteItem> records;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_delete_batch, container, false);
        AlarmScheduler.applyTheme(view.findViewById(R.id.background), getActivity());
        recordList = view.findViewById(R.id.list_record);
        // Multiple choice mode makes the list keep the checked state per position. deleteChecked
        // reads that state, and the multiple-choice row layout draws it.
        recordList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        recordList.setEmptyView(view.findViewById(R.id.empty_view));
        view.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        loadRecords();
        return view;
    }

    /**
     * The recordings are the files in the app's "record" folder, named without their extension.
     */
    private void loadRecords() {
        records = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be read. The list then stays
        // empty and the empty view shows.
        File[] files = new File(getActivity().getFilesDir(), "record").listFiles();
        if (files != null) {
            for (File file : files) {
                RecordDeleteItem item = new RecordDeleteItem();
                item.setRingName(AlarmScheduler.toRingName(file.getName()));
                item.setRingUrl(file.getAbsolutePath());
                records.add(item);
            }
        }
        // Sorted before the names are taken, so row i of the adapter is records.get(i).
        Collections.sort(records, new RecordNameComparator());
        List<String> names = new ArrayList<>();
        for (RecordDeleteItem item : records) {
            names.add(item.getRingName());
        }
        // Checks are kept by position, so they must be cleared before the rows shift. Say row 1 of
        // 3 is deleted: the old row 2 becomes row 1 and would otherwise show as checked.
        recordList.clearChoices();
        recordList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void deleteChecked() {
        SparseBooleanArray checked = recordList.getCheckedItemPositions();
        for (int i = 0; i < records.size(); i++) {
            // get returns false for a position that was never checked.
            if (checked.get(i)) {
                new File(records.get(i).getRingUrl()).delete();
            }
        }
        // The folder is listed again, so a file whose delete failed is still listed.
        loadRecords();
    }
}
