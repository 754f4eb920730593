/*
 * Shows a two-button confirmation inside its host activity's window, stretched to full width.
 * Cancel only finishes the activity, while Stop first reports RESULT_OK with the activity's own
 * launching intent, so the caller can tell the two outcomes apart.
 */
package app.ring;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.alvanor.loudalarmclock.R;

public class ConfirmDialogFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window cannot dismiss it, so only the two buttons ever close the
        // activity.
        getActivity().setFinishOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alarm, container, false);
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button cancel = view.findViewById(R.id.button_cancel);
        Button stop = view.findViewById(R.id.button_stop);
        cancel.setOnClickListener(this);
        stop.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                getActivity().finish();
                return;
            case R.id.button_stop:
                // Returning the launching intent as result data lets the caller read back what it
                // sent.
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                getActivity().finish();
                return;
            default:
                return;
        }
    }
}
