/*
 * Records the exchange amount chosen in PosterExchangeActivity's radio group by storing it as a
 * string in exchangeMoney.
 */
package com.jaldaren.feibao.mactivity;

import android.widget.RadioGroup;

import com.jaldaren.feibao.R;

class PosterDenominationListener implements RadioGroup.OnCheckedChangeListener {

    final PosterExchangeActivity activity;

    PosterDenominationListener(PosterExchangeActivity context) {
        this.activity = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of the checkedId argument. Any id outside the four
        // buttons, such as -1 when the selection is cleared, leaves exchangeMoney unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.pef_ten:
                activity.exchangeMoney = "1";
                break;
            case R.id.pef_thirty:
                activity.exchangeMoney = "10";
                break;
            case R.id.pef_fifty:
                activity.exchangeMoney = "30";
                break;
            case R.id.pef_hundred:
                activity.exchangeMoney = "50";
                break;
            default:
                break;
        }
    }
}
