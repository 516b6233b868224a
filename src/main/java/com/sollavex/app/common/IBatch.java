/*
 * Pairs the two sides of a list edit mode: the activity side reports and toggles editing and hears
 * count changes, and the adapter side, itself a ListAdapter, tracks selection and deletion.
 */
package com.sollavex.app.common;

import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

public interface IBatch {
    interface IBatchActivity {
        public boolean isEdit();
        public void onEdit();
        public void onFinish();
        public void onNumberChanged(int number, boolean flag);
    }

    public  interface IBatchAdapter extends ListAdapter{
        public void onChecked(boolean isCheckAll);
        public boolean isSelectedAll();
        public void onItemClick(View view, int position);
        public int getSelectedSize();
        public String getSelected();
        public void clear();
        public void onDeleteFinish(List<String> ids);
    }
}
