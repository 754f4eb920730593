/*
 * Offers four ring sources in a small dialog. A tap stores a numeric "type" code in the host
 * activity's own launching intent and returns that intent as the OK result, so the caller gets
 * back its original extras plus the chosen code.
 */
package app.ring;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.alvanor.loudalarmclock.R;

public class RingTypeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * All four taps share this helper; the result is set before finish() so that it is delivered
     * to the caller.
     */
    private void setResultAndFinish() {
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ring_type, container, false);
        // Makes the dialog window screen-wide and only as tall as its content.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView typePremium = view.findViewById(R.id.type_premium);
        TextView typeRecent = view.findViewById(R.id.type_recent);

        TextView typeLocal = view.findViewById(R.id.type_local);
        TextView typeFavorite = view.findViewById(R.id.type_favorite);
        typePremium.setOnClickListener(this);
        typeRecent.setOnClickListener(this);
        typeLocal.setOnClickListener(this);
        typeFavorite.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The codes are premium 1, recent 2, local 3 and favorite 4.
            case R.id.type_recent:
                getActivity().getIntent().putExtra("type", 2);
                setResultAndFinish();
                return;
            case R.id.type_local:
                getActivity().getIntent().putExtra("type", 3);
                setResultAndFinish();
                return;
            case R.id.type_premium:
                getActivity().getIntent().putExtra("type", 1);
                setResultAndFinish();
                return;
            case R.id.type_favorite:
                getActivity().getIntent().putExtra("type", 4);
                setResultAndFinish();
                return;
            // Clicks on any other view are ignored and the activity stays open.
            default:
                return;
        }
    }
}
