/*
 * Renames one recording. The dialog-styled host gets the current name and path as the "ring_name"
 * and "ring_url" extras. On OK, rename() builds the new file in the same folder, with the typed
 * name and the old extension. Only if the rename works does it write both extras back, set
 * RESULT_OK and finish. Otherwise it shows a toast and stays open.
 */
package app.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.media.ToastUtils;

import java.io.File;

import me.alvanor.loudalarmclock.R;

/**
 * Renames the recording named by the "ring_name"/"ring_url" extras within its folder, keeping the
 * extension, and returns the new name and url.
 */
public class RecordRenameFragment extends BaseFragment {
    private EditText nameEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window no longer closes the activity. It ends only through cancel or
        // a rename that works.
        getActivity().setFinishOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_rename, container, false);
        // Makes the host window full width, with its height following the content.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameEt = view.findViewById(R.id.et_ring_name);
        nameEt.setText(getActivity().getIntent().getStringExtra("ring_name"));
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename();
            }
        });
        return view;
    }

    private void rename() {
        // Trimmed, so a name of spaces only counts as empty.
        String newName = nameEt.getText().toString().trim();
        if (newName.isEmpty()) {
            ToastUtils.show(R.string.record_rename_empty);
            return;
        }
        Intent intent = getActivity().getIntent();
        File oldFile = new File(intent.getStringExtra("ring_url"));
        String fileName = oldFile.getName();
        // Example: "rec 1.amr" has its last dot at index 5, so the extension is ".amr" and the
        // name "wake" becomes "wake.amr". A name with no dot gets no extension.
        int dot = fileName.lastIndexOf('.');
        String extension = dot >= 0 ? fileName.substring(dot) : "";
        File newFile = new File(oldFile.getParentFile(), newName + extension);
        // renameTo reports failure only by returning false. No extras have been changed at this
        // point, so the caller sees no result.
        if (!oldFile.renameTo(newFile)) {
            ToastUtils.show(R.string.record_rename_failed);
            return;
        }
        // The incoming intent is sent back as the result. Any other extras the caller put in it go
        // back as well.
        intent.putExtra("ring_name", newName);
        intent.putExtra("ring_url", newFile.getAbsolutePath());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
