// Stand-in for a first-run guide library (NewbieGuide, com.github.huburt-Hu:NewbieGuide, not
// served): told when a guide page's layout is inflated, with the controller that removes the guide.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
