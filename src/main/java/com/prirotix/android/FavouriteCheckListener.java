/*
 * Keeps the owning SelectableFlightAdapter's selected row positions in step with one row's
 * checkbox, and shows or hides the adapter's bottom bar. It reads and writes the adapter's
 * selectedPositions, bottomBar and context fields directly.
 */
package com.prirotix.android;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

class FavouriteCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final SelectableFlightAdapter adapter;
    final int position;

    FavouriteCheckListener(SelectableFlightAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
        // The first half is true for any check, while an uncheck only acts while something is
        // selected.
        if((adapter.selectedPositions.size() >=0 && isChecked) || (adapter.selectedPositions.size() >0 && !isChecked)) {
            if (isChecked) {
                if (!adapter.selectedPositions.contains(position)) {
                    adapter.selectedPositions.add(position);
                }
            }
            else {
                // Boxing makes this remove the value, not the index: with [3] and position 3,
                // remove(3) taken as an int would throw.
                adapter.selectedPositions.remove(new Integer(position));
            }

            // show or hide the bottom bar
            if(adapter.selectedPositions.size() > 0) {
                // The slide-in runs only when the bar goes from hidden to visible, not on every
                // further check.
                if(adapter.bottomBar.getVisibility() == View.GONE) {
                    adapter.bottomBar.setVisibility(View.VISIBLE);
                    Animation objAnim =
                            AnimationUtils.loadAnimation(adapter.context,R.anim.slide_in_bottom);
                    adapter.bottomBar.startAnimation(objAnim);
                }
            }
            else {
                adapter.bottomBar.setVisibility(View.GONE);
                Animation objAnim =
                        AnimationUtils.loadAnimation(adapter.context,R.anim.slide_out_bottom);
                adapter.bottomBar.startAnimation(objAnim);
            }
        }
    }
}
