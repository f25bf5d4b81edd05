// Stand-in for com.isapanah.awesomespinner.AwesomeSpinner (library not served by any registry here): a
// FrameLayout holding a Spinner. setAdapter(adapter, selection) fills it and selects that position; when the
// user then picks an item, the onSpinnerItemClickListener gets its position and its text (the selection made by
// setAdapter itself is not reported).
package com.isapanah.awesomespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

public class AwesomeSpinner extends FrameLayout {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner spinner;
    private onSpinnerItemClickListener<String> itemClickListener;
    private int programmaticSelection = AdapterView.INVALID_POSITION;

    public AwesomeSpinner(Context context) {
        this(context, null);
    }

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AwesomeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == programmaticSelection) {
                    programmaticSelection = AdapterView.INVALID_POSITION;
                    return;
                }
                programmaticSelection = AdapterView.INVALID_POSITION;
                if (itemClickListener != null) {
                    Object item = parent.getItemAtPosition(position);
                    itemClickListener.onItemSelected(position, item == null ? null : item.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setAdapter(ArrayAdapter<CharSequence> adapter, int selection) {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selection >= 0 && selection < adapter.getCount()) {
            programmaticSelection = selection;
            spinner.setSelection(selection, false);
        }
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        itemClickListener = listener;
    }
}
