package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.util.Log;

import com.dorrivan.integrate.bean.CustomerServiceParams;

/**
 * Stand-in of the channel SDK's customer-service component (not rebuilt here): it answers isSupport and
 * isSvip with what was set (false by default) and keeps what it got, so a run can read it.
 */
public class DYBCsComponent {

    private static DYBCsComponent instance;
    public boolean support;
    public boolean svip;
    public String historicalTotalRecharg;
    public CustomerServiceParams openedPage;

    public static DYBCsComponent getInstance() {
        if (instance == null) {
            instance = new DYBCsComponent();
        }
        return instance;
    }

    public boolean isSupport() { return support; }
    public boolean isSvip() { return svip; }

    public void setHistoricalTotalRecharg(String totalRecharg) {
        historicalTotalRecharg = totalRecharg;
    }

    public void openServicePage(Activity context, CustomerServiceParams params) {
        Log.d("DYBCsComponent", "openServicePage position " + params.position);
        openedPage = params;
    }
}
